/*
 * Builds a row of equal-width TextView cells, one per TabItem, and marks one cell as selected.
 * setTabs must run before setSelected, because it records the mode, the items and the default text
 * colours that setSelected reads. Each cell's tag holds its index, so one shared click listener
 * can tell which tab was tapped.
 */
package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The tab strip: one cell per tab, text only in TEXT mode, else icon over text. */
public final class SlidingTabLayout extends LinearLayout {
    public enum TabbarMode { ICON_TEXT, TEXT }

    /**
     * A translucent tint of the selection orange, used as the selected cell's background when
     * highlighting is on.
     */
    private static final int HIGHLIGHT = 0x33E07800;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setTabs(List<TabItem> items, TabbarMode mode, OnClickListener listener) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView cell = new TextView(getContext());
            cell.setText(items.get(i).titleRes);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            // The click listener reads this index back to know which tab was tapped.
            cell.setTag(i);
            cell.setOnClickListener(listener);
            // Width 0 with weight 1 splits the strip evenly among the cells.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        this.mode = mode;
        this.items = items;
        // The default colours of a fresh TextView, restored on cells that are not selected.
        plain = new TextView(getContext()).getTextColors();
    }

    private TabbarMode mode;
    private List<TabItem> items;
    private ColorStateList plain;

    void setSelected(int index, boolean highlight) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView cell = (TextView) getChildAt(i);
            boolean on = i == index;
            // TEXT mode sets no icons; other modes put the selected or the plain icon above the
            // text.
            if (mode != TabbarMode.TEXT) {
                TabItem item = items.get(i);
                cell.setCompoundDrawablesWithIntrinsicBounds(0, on ? item.selectedIconRes : item.iconRes, 0, 0);
            }
            if (on) {
                cell.setTextColor(0xFFE07800);
            } else {
                cell.setTextColor(plain);
            }
            // Unselected cells, and every cell when highlight is false, get a transparent
            // background.
            cell.setBackgroundColor(on && highlight ? HIGHLIGHT : 0);
        }
    }
}
