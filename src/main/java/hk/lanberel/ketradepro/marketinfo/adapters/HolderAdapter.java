/*
 * A base for list adapters. getView inflates a row only when no recycled view is passed, using the
 * layout the subclass gives for the row's view type, and stores a ViewHolder in the row's tag.
 * Subclasses fill rows in bindView and look views up through the holder, which caches each
 * findViewById result by id.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** An adapter whose rows keep their looked-up views in a ViewHolder. */
public abstract class HolderAdapter extends BaseAdapter {

    protected abstract int getLayoutId(int viewType);

    protected abstract void bindView(int position, ViewHolder holder);

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when rows move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is, and its tag still holds the holder made here;
        // ListView recycles within one view type.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(getItemViewType(position)), parent, false);
            view.setTag(new ViewHolder(view));
        }
        bindView(position, (ViewHolder) view.getTag());
        return view;
    }

    public static class ViewHolder {
        private final View row;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View row) {
            this.row = row;
        }

        public View getView(int id) {
            // A null found here is looked up again, so an id absent from the row is searched on
            // every call.
            View v = views.get(id);
            if (v == null) {
                v = row.findViewById(id);
                views.put(id, v);
            }
            return v;
        }

        public TextView getTextView(int id) {
            return (TextView) getView(id);
        }
    }
}
