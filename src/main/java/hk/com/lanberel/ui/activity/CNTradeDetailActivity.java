/*
 * Builds one text-mode tab per entry of ExtendedApplication.tradeMarkets, in array order. Each tab
 * holds a CNWatchlistFragment for that market and takes its title from titleOf. The tab bar then
 * goes into the content frame.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.CNWatchlistFragment;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.TabItem;
import hk.com.lanberel.ui.tabbar.TabbarFragment;

import java.util.ArrayList;

/** A tab per trade market, each the watchlist of that market; the "initTab" tab shows first. */
public final class CNTradeDetailActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<TabItem> items = new ArrayList<>();
        // An empty tradeMarkets array gives a tab bar with no tabs.
        for (String market : ExtendedApplication.tradeMarkets) {
            items.add(TabbarFragment.createTabItem(titleOf(market), R.drawable.theme_10_tabbar_item3,
                    R.drawable.theme_10_tabbar_item3_selected, CNWatchlistFragment.newInstance(market), 3));
        }
        TabbarFragment tabbar = new TabbarFragment();
        tabbar.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        tabbar.setPageItems(items);
        // Negative values become 0, so an initTab of -1 opens the first tab; values past the last
        // tab are passed on unchanged.
        tabbar.setSelectedIndex(Math.max(0, getIntent().getIntExtra("initTab", 0)));
        getFragmentManager().beginTransaction().replace(R.id.content_frame, tabbar).commit();
    }

    private static int titleOf(String market) {
        switch (market) {
            case "SHA":
                return R.string.CN_watchlist_item1_text;
            case "HKEX":
                return R.string.CN_watchlist_item2_text;
            case "US":
                return R.string.CN_watchlist_item3_text;
            default:
                // Market codes other than SHA, HKEX and US share the generic title.
                return R.string.CN_watchlist_other_text;
        }
    }
}
