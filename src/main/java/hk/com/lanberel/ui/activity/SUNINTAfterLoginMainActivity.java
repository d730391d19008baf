/*
 * Builds the HK-mode main screen on top of BeforeLoginMainActivity by giving it a layout, the left
 * drawer rows and a page for each tab position. createTabFragment gives pages for positions 0 to
 * 3. onTabChanged treats index 4 as a switch to CN mode rather than a page.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.adapter.DrawerListAdapter;
import hk.com.lanberel.ui.cn.market.MarketTabsFragment;
import hk.com.lanberel.ui.cn.market.NewsTabsFragment;
import hk.com.lanberel.ui.fragment.CNTradeHomeFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.LeftDrawerHost;

/** The HK-mode main screen: drawer rows for the trade home, market, news and portfolio pages, then CN mode. */
public class SUNINTAfterLoginMainActivity extends BeforeLoginMainActivity implements LeftDrawerHost.LeftDrawerAdapterProvider {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_before_login_main;
    }

    @Override
    public DrawerListAdapter getLeftDrawerListViewAdapter() {
        // Five rows are chained in this order. Each passes an empty subtitle and extra, and
        // addItem stores icon 0 for every one of them.
        return new DrawerListAdapter(R.layout.cell_cn_kimeng_left_drawer)
                .addItem(getString(R.string.CN_Tabbar_item_1_title_text), "", "")
                .addItem(getString(R.string.CN_Tabbar_item_2_title_text), "", "")
                .addItem(getString(R.string.CN_Tabbar_item_4_title_text), "", "")
                .addItem(getString(R.string.CN_Tabbar_item_5_title_text), "", "")
                .addItem(getString(R.string.CN_leftdrawer_cn_mode_title_text), "", "");
    }

    @Override
    protected final Fragment createTabFragment(int position) {
        switch (position) {
            case 0:
                return new CNTradeHomeFragment();
            case 1:
                return MarketTabsFragment.newInstance();
            case 2:
                return NewsTabsFragment.newInstance();
            case 3:
                return new PortfolioFragment();
            // Positions other than 0 to 3, including 4, get null instead of a page.
            default:
                return null;
        }
    }

    @Override
    protected final void onTabChanged(int tabIndex) {
        super.onTabChanged(tabIndex);
        // The base handling runs first. The mode setting is stored as "Y" before restartApp is
        // called, so it is already saved when the restart happens.
        if (tabIndex == 4) {
            AppSettings2.getInstance().setHKCNModeSetting("Y");
            ExtendedApplication.getInstance().restartApp();
        }
    }
}
