/*
 * Builds the tab pages of a market screen and opens a quote detail screen when a "CNGotoQuote"
 * broadcast arrives. onViewCreated registers the single receiver on the global context and
 * onDestroyView unregisters it, so the two calls must stay paired for each view. createTabFragment
 * maps a StockType to an index, ranking, stock-quote or V2 ranking fragment, gives it a tab label
 * and hands it the stock type. The receiver turns the broadcast's stock code and optional exchange
 * code into a product code, stores both in the CNTradeManager singleton, then starts
 * CNMarketDetailActivity.
 */
package hk.com.lanberel.ui.cn.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.fragments.IndexFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.RankingFragment;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.LanguageRefresher;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.cn.CNTradeManager;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;

public final class MarketTabsFragment extends MarketBaseFragment {
    /**
     * One instance is kept for the fragment's life, so registration and unregistration act on the
     * same object; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private final BroadcastReceiver gotoQuoteReceiver = new GotoQuoteReceiver();

    /**
     * Arguments are set to an empty Bundle, so getArguments() returns non-null even though nothing
     * is stored in it.
     */
    public static MarketTabsFragment newInstance() {
        MarketTabsFragment fragment = new MarketTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so it must stay.
     */
    public MarketTabsFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("CNGotoQuote");
        // The RECEIVER_NOT_EXPORTED constant exists only from API 33, and with it the receiver
        // gets only broadcasts sent from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The receiver is registered on the global context while the view exists.
            AppContext.getGlobalContext().registerReceiver(gotoQuoteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.getGlobalContext().registerReceiver(gotoQuoteReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the receiver is removed while the view is still being torn down.
        AppContext.getGlobalContext().unregisterReceiver(gotoQuoteReceiver);
        super.onDestroyView();
    }

    /**
     * Every handled branch calls getActivity().getString, so the fragment must be attached when
     * this runs. The shared args Bundle is attached only by the three ranking tabs.
     */
    @Override
    public MarketFragment createTabFragment(StockType stockType) {
        MarketFragment fragment;
        Bundle args = new Bundle();
        switch (stockType) {
            case Indexes: {
                fragment = IndexFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_indexes)));
                break;
            }
            case TopVolume: {
                fragment = RankingFragment.newInstance();
                // The three RankingFragment tabs differ only in the ranking value stored under
                // RANKING_TYPE_KEY and in their label.
                args.putInt(MarketConstants.RANKING_TYPE_KEY, MarketConstants.getInstance().RANKING_TOP_VOLUME);
                fragment.setArguments(args);
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_volume)));
                break;
            }
            case TopGainers: {
                fragment = RankingFragment.newInstance();
                args.putInt(MarketConstants.RANKING_TYPE_KEY, MarketConstants.getInstance().RANKING_TOP_GAINERS);
                fragment.setArguments(args);
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_gainers)));
                break;
            }
            case TopLosers: {
                fragment = RankingFragment.newInstance();
                args.putInt(MarketConstants.RANKING_TYPE_KEY, MarketConstants.getInstance().RANKING_TOP_LOSERS);
                fragment.setArguments(args);
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top_losers)));
                break;
            }
            case AHShares: {
                fragment = StockQuoteFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_ah_shares)));
                break;
            }
            case HShares: {
                // With useV2Ranking set, the tab is a V2RankingFragment given a ranking code
                // string; otherwise it falls back to a StockQuoteFragment with no code. The same
                // pattern repeats for the following tabs.
                if (ExtendedApplication.useV2Ranking) {
                    fragment = V2RankingFragment.newInstance();
                    ((V2RankingFragment)fragment).setV2RankingCode("HKEX:HSCE");
                } else {
                    fragment = StockQuoteFragment.newInstance();
                }
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_h_shares)));
                break;
            }
            case RedChips: {
                if (ExtendedApplication.useV2Ranking) {
                    fragment = V2RankingFragment.newInstance();
                    ((V2RankingFragment)fragment).setV2RankingCode("HKEX:HSCC");
                } else {
                    fragment = StockQuoteFragment.newInstance();
                }
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_red_chips)));
                break;
            }
            case BlueChips: {
                if (ExtendedApplication.useV2Ranking) {
                    fragment = V2RankingFragment.newInstance();
                    ((V2RankingFragment)fragment).setV2RankingCode("HKEX:HSI");
                } else {
                    fragment = StockQuoteFragment.newInstance();
                }
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_blue_chips)));
                break;
            }
            case Top20CBBC: {
                if (ExtendedApplication.useV2Ranking) {
                    fragment = V2RankingFragment.newInstance();
                    ((V2RankingFragment)fragment).setV2RankingCode("HKEX:WRCB-GP");
                } else {
                    fragment = StockQuoteFragment.newInstance();
                }
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_cbbc)));
                break;
            }
            case Top20Warrant: {
                if (ExtendedApplication.useV2Ranking) {
                    fragment = V2RankingFragment.newInstance();
                    ((V2RankingFragment)fragment).setV2RankingCode("HKEX:WRCB-GP");
                } else {
                    fragment = StockQuoteFragment.newInstance();
                }
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_warrant)));
                break;
            }
            case Top20Stock: {
                // Here the flag also chooses the label: the all-stock ranking label for the V2
                // page, the top 20 stock label otherwise.
                if (ExtendedApplication.useV2Ranking) {
                    fragment = V2RankingFragment.newInstance();
                    ((V2RankingFragment)fragment).setV2RankingCode("HKEX:ALL-GP");
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_all_stock_ranking)));
                } else {
                    fragment = StockQuoteFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_top20_stock)));
                }
                break;
            }
            // Any other StockType yields null, and the stock-type assignment below is skipped.
            default:
                return null;
        }

        // The three checks are separate because each type has its own setStockType. A fragment
        // matching none of them gets no stock type.
        if (fragment instanceof MarketTableStockFragment) {
            ((MarketTableStockFragment) fragment).setStockType(stockType);
        }
        if (fragment instanceof StockQuoteFragment) {
            ((StockQuoteFragment) fragment).setStockType(stockType);
        }
        if (fragment instanceof V2RankingFragment) {
            ((V2RankingFragment) fragment).setStockType(stockType);
        }

        return fragment;
    }

    // Opens the quote detail screen when a "CNGotoQuote" broadcast arrives.
    private final class GotoQuoteReceiver extends BroadcastReceiver {

        private GotoQuoteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored rather than dereferenced.
            if (intent == null) {
                return;
            }

            // Any exception, such as a NullPointerException from a null action or a
            // ClassCastException from a non-String extra, is caught so a malformed broadcast
            // cannot crash the app.
            try {
                if (intent.getAction().equals("CNGotoQuote")) {
                    // The extras are read as Serializable and cast to String. Without a stock code
                    // nothing is opened and the trade manager is left untouched.
                    String stockCode = (String) intent.getSerializableExtra("AYStockCode");
                    if (null == stockCode) return;
                    String exchangeCode = (String) intent.getSerializableExtra("AYExchangeCode");

                    String productCode;
                    // With no exchange code, the product code comes from the stock code alone and
                    // the exchange is then derived from that product code. With an exchange code,
                    // both are combined into the product code and the given exchange is kept.
                    if (null == exchangeCode) {
                        productCode = LanguageRefresher.getInstance().toProductCode(stockCode);
                        exchangeCode = LanguageRefresher.getInstance().exchangeCodeOf(productCode);
                    } else {
                        productCode = LanguageRefresher.getInstance().toExchangeProductCode(stockCode, exchangeCode);
                    }

                    final boolean FROM_SEARCH = true;
                    // The application context is used for the intent's component, so building it
                    // does not depend on the broadcast's context.
                    Intent detailIntent = new Intent(ExtendedApplication.getAppContext(), CNMarketDetailActivity.class);
                    // The detail screen shows a back button and a title but no menu button.
                    detailIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                    detailIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_TITLE, true);
                    detailIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU_BUTTON, false);
                    // Reset runs before the new product and exchange are set, so it cannot clear
                    // them. The trade manager gets the normalised code, not the raw one.
                    CNTradeManager.getInstance().reset();
                    CNTradeManager.getInstance().setProduct_code(productCode);
                    CNTradeManager.getInstance().setExchange_code(exchangeCode);

                    // Always true here; the flag marks the detail screen as opened this way rather
                    // than from a list.
                    detailIntent.putExtra("fromSearch", FROM_SEARCH);
                    // This is the fragment's startActivity. If the fragment is no longer attached
                    // it throws IllegalStateException, which the catch below absorbs.
                    startActivity(detailIntent);
                }
            } catch (Exception e) {
                // Failures are only printed, so the detail screen simply does not open.
                e.printStackTrace();
            }
        }
    }
}
