/*
 * Builds a tabbed news screen whose tabs are chosen once in onCreate from the market settings, the
 * display language and the app package, with each tab backed by a CNNewsListFragment that is
 * handed to the base class through setFragments. The tabItems list and the fragment list are
 * filled in the same order, so a selected index maps straight back to a NewsListType in
 * getCurrentTabItem and setCurrentTabItem. While the view exists, a broadcast receiver on the
 * application context lets other screens switch the tab and start a company news query. It is
 * unregistered in onDestroyView, so it does not outlive the view.
 */
package hk.com.lanberel.ui.cn.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.enums.Language;
import hk.lanberel.ketradepro.marketinfo.enums.NewsListType;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.NewsListFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;
import hk.lanberel.ketradepro.marketinfo.utils.StringUtils;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.cn.CNTradeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NewsTabsFragment extends CNTabBarFragment {

    /**
     * Tab types in display order, set in onCreate; position i here is the tab at selected index i,
     * and this list is null until onCreate has run.
     */
    private List<NewsListType> tabItems;
    /**
     * One receiver instance per fragment, so the same object passed to registerReceiver is the one
     * unregistered later.
     */
    private final BroadcastReceiver newsTabReceiver = new NewsTabReceiver();

    /**
     * An empty Bundle still counts as non-null arguments, so the Company tabs built from this
     * instance are product-specific as well.
     */
    public static NewsTabsFragment newInstance() {
        NewsTabsFragment instance = new NewsTabsFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    /**
     * The stored code is not read by onCreate here; there only the presence of arguments matters,
     * and the Company tabs take their code from CNTradeManager.
     */
    public static NewsTabsFragment newInstanceForProduct(String productCode) {
        NewsTabsFragment instance = new NewsTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productcode", productCode);
        instance.setArguments(bundle);
        return instance;
    }

    public NewsTabsFragment() {
        this.setFragmentLiveCycle(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Six market tabs appear only when the Chinese market is enabled, the language is CHS or
        // CHT, and marketNewsTabsEnabled is set. For example, with the market enabled but the
        // language not CHS or CHT, the else branch gives Latest and Company, plus CompanyWebPage
        // for one specific package.
        if (MarketConstants.getInstance().isChineseMarketEnabled()
                && (MarketConstants.getInstance().getLanguage() == Language.CHS
                || MarketConstants.getInstance().getLanguage() == Language.CHT)) {
            if (MarketConstants.getInstance().marketNewsTabsEnabled) {
                NewsListType[] mainTabs = {NewsListType.HK, NewsListType.GGT, NewsListType.CN, NewsListType.HGT, NewsListType.Latest, NewsListType.Company};
                this.tabItems = new ArrayList<>(Arrays.asList(mainTabs));
            } else {
                // The package name check decides whether the extra CompanyWebPage tab is added;
                // every other app gets only Latest and Company.
                if (this.getContext().getPackageName().equals("hk.com.lanberel.rsl.trade")) {
                    NewsListType[] mainTabs = {NewsListType.Latest, NewsListType.Company, NewsListType.CompanyWebPage};
                    this.tabItems = new ArrayList<>(Arrays.asList(mainTabs));
                } else {
                    NewsListType[] mainTabs = {NewsListType.Latest, NewsListType.Company};
                    this.tabItems = new ArrayList<>(Arrays.asList(mainTabs));
                }
            }

        } else {
            if (this.getContext().getPackageName().equals("hk.com.lanberel.rsl.trade")) {
                NewsListType[] mainTabs = {NewsListType.Latest, NewsListType.Company, NewsListType.CompanyWebPage};
                this.tabItems = new ArrayList<>(Arrays.asList(mainTabs));
            } else {
                NewsListType[] mainTabs = {NewsListType.Latest, NewsListType.Company};
                this.tabItems = new ArrayList<>(Arrays.asList(mainTabs));
            }
        }

        // Add fragments
        ArrayList<MarketFragment> fragments = new ArrayList<>();
        // Each type gets a new list fragment tagged with its own type and a localized tab title. A
        // type with no case leaves fragment null and is skipped, but it would still occupy a slot
        // in tabItems.
        for (NewsListType tabItem : tabItems) {
            NewsListFragment fragment = null;

            switch (tabItem) {
                case HK:
                    fragment = CNNewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.news_tab_hk)));
                    fragment.setListType(tabItem);
                    break;
                case GGT:
                    fragment = CNNewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.news_tab_ggt)));
                    fragment.setListType(tabItem);
                    break;
                case CN:
                    fragment = CNNewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.news_tab_cn)));
                    fragment.setListType(tabItem);
                    break;
                case HGT:
                    fragment = CNNewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.news_tab_hgt)));
                    fragment.setListType(tabItem);
                    break;
                case Latest:
                    fragment = CNNewsListFragment.newInstance();
                    fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.news_tab_latest)));
                    fragment.setListType(tabItem);
                    break;
                case Company:
                    fragment = CNNewsListFragment.newInstance();
                    // With any arguments, the fragment is replaced by a product-bound one that
                    // uses the product code current in CNTradeManager at creation time.
                    if (arguments != null) {
                        fragment = CNNewsListFragment.newInstanceForProduct(CNTradeManager.getInstance()
                                .getProduct_code());
                    }
                    fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.news_tab_company)));
                    fragment.setListType(tabItem);
                    break;
                case CompanyWebPage:
                    fragment = CNNewsListFragment.newInstance();
                    if (arguments != null) {
                        fragment = CNNewsListFragment.newInstanceForProduct(CNTradeManager.getInstance()
                                .getProduct_code());
                    }
                    fragment.setTabBarItem(new TabBarItem(this.getActivity().getString(R.string.news_tab_company_web_page)));
                    fragment.setListType(tabItem);
                    break;
                default:
                    break;
            }

            if (fragment != null) {
                fragments.add(fragment);
            }
        }

        // The base class shows these fragments as tabs, in the same order as tabItems.
        this.setFragments(fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_tabs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // While the view exists, the receiver listens on the application context for
        // "NewsTabAction". It switches to the tab named by "TabItemKey" and, when "StockCodeKey" is
        // non-empty, queries company news for that code.
        IntentFilter filter = new IntentFilter("NewsTabAction");
        // Must be paired with the unregister in onDestroyView, because registering on the
        // application context keeps the receiver alive beyond this fragment otherwise.
        AppContext.getGlobalContext().registerReceiver(newsTabReceiver, filter);

        // Hide header controls
        TextView timeLabel = view.findViewById(R.id.time_label);
        timeLabel.setVisibility(View.GONE);
        // The host activity is recognized by a substring of its class name; such a host hides the
        // tab bar and fixes the selection.
        String tag = this.getActivity().getClass().toString();
        if (tag.contains("CNMarketDetailActivity")) {
            this.getTabBar().setVisibility(View.GONE);
            // Index 1 is Company in the two- or three-tab lists, but GGT in the six-tab list.
            this.setCurrentTabItembyIndex(1);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the base teardown, so no broadcast reaches the fragment after its
        // view is gone.
        AppContext.getGlobalContext().unregisterReceiver(newsTabReceiver);
        super.onDestroyView();
    }

    private final class NewsTabReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent is dropped before getAction, which is dereferenced without a null
            // check below.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            // Only an action exactly equal to "NewsTabAction" is acted on; anything else is
            // ignored.
            if (action.equals("NewsTabAction")) {
                // A missing or unknown tab key gives null or a type not in tabItems;
                // setCurrentTabItem then finds index -1 and keeps the current tab.
                NewsListType tabItem = (NewsListType) intent.getSerializableExtra("TabItemKey");
                NewsTabsFragment.this.setCurrentTabItem(tabItem);
                String stockCode = intent.getStringExtra("StockCodeKey");
                // The query goes to whichever fragment is selected after the switch above; every
                // fragment built in onCreate is a NewsListFragment, so the cast holds.
                if (StringUtils.isNotEmpty(stockCode)) {
                    ((NewsListFragment) getSelectedFragment()).setQueryCompanyNews(stockCode);
                }
            }
        }
    }

    /**
     * An index at or past the list size yields None instead of throwing; for example, index 2 with
     * only Latest and Company returns None.
     */
    public final NewsListType getCurrentTabItem() {
        if (this.getSelectedIndex() < this.tabItems.size()) {
            return this.tabItems.get(this.getSelectedIndex());
        }
        return NewsListType.None;
    }

    /**
     * Types not in this screen's list, such as HK when only Latest and Company exist, are ignored,
     * and reselecting the current tab is skipped.
     */
    public final void setCurrentTabItem(NewsListType tabItem) {
        int newIndex = this.tabItems.indexOf(tabItem);
        if (newIndex != -1 && newIndex != this.getSelectedIndex()) {
            this.setSelectedIndex(newIndex);
        }
    }

    /**
     * Only -1 and the current index are filtered out; any other value goes straight to
     * setSelectedIndex.
     */
    public final void setCurrentTabItembyIndex(int index) {
        if (index != -1 && index != this.getSelectedIndex()) {
            this.setSelectedIndex(index);
        }
    }
}
