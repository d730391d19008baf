/*
 * Hosts a strip of tabs above a container of page fragments, configured by the setters before its
 * view is created. onViewCreated wires the strip, adds every page to the child FragmentManager
 * once with all but the selected page hidden, and marks the selection. select hides the old page,
 * shows the new one and broadcasts the new tab's barId, and onResume repeats that broadcast.
 */
package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.sunint.trade.R;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

import java.util.ArrayList;

/**
 * A tab strip over pages. Every page fragment is added up front and the selected one is shown;
 * selecting a tab announces its bar id with the "changeActionBarTitleText" broadcast.
 */
public class TabbarFragment extends Fragment {
    private boolean highlightEnabled = true;
    private SlidingTabLayout.TabbarMode mode = SlidingTabLayout.TabbarMode.ICON_TEXT;
    private ArrayList<TabItem> items = new ArrayList<>();
    private int layoutID = R.layout.tabbar_plain;
    /**
     * Index into items of the shown page; it is 0 unless setSelectedIndex changes it.
     */
    private int selected;
    private SlidingTabLayout strip;

    /**
     * TabItem's constructor is package-private, so code outside this package builds tabs through
     * this method.
     */
    public static TabItem createTabItem(int titleRes, int iconRes, int selectedIconRes, Fragment fragment, int barId) {
        return new TabItem(titleRes, iconRes, selectedIconRes, fragment, barId);
    }

    /** Pages change by the strip only; there is no swipe gesture to turn off. */
    public void setSwipeAble(boolean swipeAble) {
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setTabbarMode(SlidingTabLayout.TabbarMode mode) {
        this.mode = mode;
    }

    /**
     * Must be set before the view is created; the list is kept as given, not copied.
     */
    public void setPageItems(ArrayList<TabItem> items) {
        this.items = items;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    /** The tab shown first. */
    public void setSelectedIndex(int index) {
        // Read when the view is built; after that, select changes the shown tab.
        selected = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutID, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        strip = view.findViewById(R.id.tabbar_strip);
        // The tag of each cell is its index, which is what select receives.
        strip.setTabs(items, mode, v -> select((Integer) v.getTag()));
        // Pages are added only when the child manager holds none, so pages the manager already has
        // are not added a second time.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < items.size(); i++) {
                t.add(R.id.tabbar_pages, items.get(i).fragment);
                // Every page is added, but only the selected one stays visible, so a tab switch is
                // a hide and show without recreating any page.
                if (i != selected) {
                    t.hide(items.get(i).fragment);
                }
            }
            t.commit();
        }
        strip.setSelected(selected, highlightEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No broadcast while hidden or with no tabs; announce reads items.get(selected) and needs
        // a tab there.
        if (!isHidden() && !items.isEmpty()) {
            announce();
        }
    }

    void select(int index) {
        // Hides the old page before selected changes; tapping the current tab hides and shows the
        // same fragment.
        getChildFragmentManager().beginTransaction().hide(items.get(selected).fragment)
                .show(items.get(index).fragment).commit();
        selected = index;
        strip.setSelected(index, highlightEnabled);
        announce();
    }

    private void announce() {
        Intent intent = new Intent("changeActionBarTitleText");
        // barId goes out as a string, so 5 is sent as "5".
        intent.putExtra("barID", String.valueOf(items.get(selected).barId));
        AppContext.getGlobalContext().sendBroadcast(intent);
    }
}
