/*
 * Builds the tab list in onCreate, before CNTabBarFragment creates its view, by asking the
 * subclass for a page for each StockType in declaration order.
 */
package hk.com.lanberel.ui.cn.market;

import android.os.Bundle;

import java.util.ArrayList;

import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketFragment;

/** Market tabs: one page for each stock type that createTabFragment gives a page. */
public abstract class MarketBaseFragment extends CNTabBarFragment {

    public abstract MarketFragment createTabFragment(StockType stockType);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<MarketFragment> fragments = new ArrayList<>();
        for (StockType type : StockType.values()) {
            MarketFragment fragment = createTabFragment(type);
            // A null result drops that stock type, so tab positions count only the types that got
            // a page.
            if (fragment != null) {
                fragments.add(fragment);
            }
        }
        setFragments(fragments);
    }
}
