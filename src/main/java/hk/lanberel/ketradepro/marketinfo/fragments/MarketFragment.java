package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Fragment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;

/** A page of market data. Its requests run on a SpiceManager that runs while the page is started. */
public class MarketFragment extends Fragment {
    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    private TabBarItem tabBarItem;

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public TabBarItem getTabBarItem() {
        return tabBarItem;
    }

    public void setTabBarItem(TabBarItem tabBarItem) {
        this.tabBarItem = tabBarItem;
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public void initData() {
    }

    /** Asks the server for the page's data. */
    public void refreshMarketInfo() {
    }

    /** Shows the data last received. */
    public void reloadData() {
    }

    /** Called when the page becomes the shown tab. */
    public void onFragmentShown() {
    }
}
