/*
 * setFragmentLiveCycle and setFragments must be called before the view is created, because
 * onViewCreated builds the frames and tab titles from the list at that moment. The selection lives
 * in selectedIndex. showSelected recolours the titles, toggles frame visibility, adds pages in one
 * child transaction and then tells the selected page it is shown.
 */
package hk.com.lanberel.ui.cn.market;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketFragment;

/**
 * A strip of tab titles over market pages, each in its own frame; one frame is shown at a time. With the
 * fragment life cycle on, every page is added with this view and lives as long as it; otherwise a page is
 * added when first shown. A tap on the shown tab refreshes its page.
 */
public class CNTabBarFragment extends Fragment {
    /**
     * Opaque ARGB background colours for the selected and unselected tab titles.
     */
    private static final int SELECTED = 0xFF1E5AA8, UNSELECTED = 0xFFE0E0E0;
    /**
     * Empty until setFragments is called; the list is kept by reference, not copied.
     */
    private List<? extends MarketFragment> fragments = new ArrayList<>();
    private boolean fragmentLiveCycle;
    private int selectedIndex;
    private LinearLayout tabBar;
    /**
     * One frame per page, parallel to fragments and to the tab bar's children, so index i in each
     * refers to the same page.
     */
    private FrameLayout[] pages;

    public void setFragmentLiveCycle(boolean fragmentLiveCycle) {
        this.fragmentLiveCycle = fragmentLiveCycle;
    }

    public void setFragments(List<? extends MarketFragment> fragments) {
        this.fragments = fragments;
    }

    public View getTabBar() {
        return tabBar;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public MarketFragment getSelectedFragment() {
        return fragments.get(selectedIndex);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Before the view exists only the index is stored, and onViewCreated applies it.
        if (tabBar != null) {
            showSelected();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cn_tabbar_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabBar = (LinearLayout) view.findViewById(R.id.tab_bar);
        // Sized from the list as it is now, so pages set later get no frame or tab.
        pages = new FrameLayout[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            pages[i] = new FrameLayout(getActivity());
            // Each frame gets a generated id, because the child transaction needs a container id
            // to add a page into.
            pages[i].setId(View.generateViewId());
            ((ViewGroup) view.findViewById(R.id.tab_content)).addView(pages[i]);
            TextView tab = new TextView(getActivity());
            tab.setText(fragments.get(i).getTabBarItem().getTitle());
            tab.setPadding(24, 16, 24, 16);
            // Copied to a final local so each listener keeps its own tab position.
            final int index = i;
            tab.setOnClickListener(v -> {
                // Any tab other than the shown one goes through setSelectedIndex, so the whole bar
                // is redrawn.
                if (index == selectedIndex) {
                    getSelectedFragment().refreshMarketInfo();
                } else {
                    setSelectedIndex(index);
                }
            });
            tabBar.addView(tab);
        }
        // Applies the initial selection. This adds the selected page and, with the life cycle flag
        // on, every other page.
        showSelected();
    }

    private void showSelected() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            MarketFragment fragment = fragments.get(i);
            boolean selected = i == selectedIndex;
            TextView tab = (TextView) tabBar.getChildAt(i);
            tab.setBackgroundColor(selected ? SELECTED : UNSELECTED);
            tab.setTextColor(selected ? Color.WHITE : Color.BLACK);
            pages[i].setVisibility(selected ? View.VISIBLE : View.GONE);
            // Pages already added are never added again or removed; once shown, a page stays
            // attached and is only hidden with its frame. Example: with the flag off and tab 0
            // then tab 2 selected, pages 0 and 2 end up added and page 1 does not.
            if (!fragment.isAdded() && (selected || fragmentLiveCycle)) {
                transaction.add(pages[i].getId(), fragment);
            }
        }
        // commitNow runs the adds at once, so the selected page is attached before onFragmentShown
        // below.
        transaction.commitNow();
        // Runs on every showSelected call, including the first one from onViewCreated.
        getSelectedFragment().onFragmentShown();
    }
}
