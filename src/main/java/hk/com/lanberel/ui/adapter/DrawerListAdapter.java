/*
 * Backs a left drawer list with rows built by chained addItem or addIconItem calls, each row
 * stored as an array. getView inflates the given cell layout and fills only the views that layout
 * contains, so the same rows work in cells with a subtitle, an icon, both or neither.
 */
package hk.com.lanberel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.sunint.trade.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of a left drawer: a title with an icon or with a subtitle, in the given cell layout. */
public class DrawerListAdapter extends BaseAdapter {
    private final int cellLayout;
    /**
     * Each entry is {title, subtitle, icon}. getItem returns index 0, and index 2 is always an
     * Integer.
     */
    private final List<Object[]> items = new ArrayList<>();

    public DrawerListAdapter(int cellLayout) {
        this.cellLayout = cellLayout;
    }

    public DrawerListAdapter addItem(String title, String subtitle, String extra) {
        // The extra argument is not stored, and the icon slot is 0.
        items.add(new Object[]{title, subtitle, 0});
        return this;
    }

    public DrawerListAdapter addIconItem(String title, int icon) {
        // Icon rows have a null subtitle, which setText shows as empty.
        items.add(new Object[]{title, null, icon});
        return this;
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position)[0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as is; every field below is set again, so no old title,
        // subtitle or icon stays.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(cellLayout, parent, false);
        }
        Object[] item = items.get(position);
        ((TextView) view.findViewById(R.id.drawer_title)).setText((String) item[0]);
        TextView subtitle = view.findViewById(R.id.drawer_subtitle);
        if (subtitle != null) {
            subtitle.setText((String) item[1]);
        }
        ImageView icon = view.findViewById(R.id.drawer_icon);
        if (icon != null) {
            // Rows from addItem pass resource 0, which leaves the icon without an image.
            icon.setImageResource((Integer) item[2]);
        }
        return view;
    }
}
