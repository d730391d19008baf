package hk.com.lanberel.res;

/**
 * The resource ids under the names the screens look them up by.
 */
public final class ResourceIds {

    public static final class attr {
        public static final int header_background_color = R.attr.header_background_color;
        public static final int header_secondary_color = R.attr.header_secondary_color;
        public static final int header_text_color = R.attr.header_text_color;
        public static final int page_background_color = R.attr.page_background_color;
    }

    public static final class StringKeys {
        public static final int hkexAccountLabel = R.string.hkexAccountLabel;
        public static final int lastUpdatedPrefix = R.string.lastUpdatedPrefix;
        public static final int otherAccountLabel = R.string.otherAccountLabel;
        public static final int refreshCountdownLabel = R.string.refreshCountdownLabel;
        public static final int refreshingSuffix = R.string.refreshingSuffix;
        public static final int refreshStatus = R.string.refreshStatus;
        public static final int news_tab_cn = R.string.news_tab_cn;
        public static final int news_tab_company = R.string.news_tab_company;
        public static final int news_tab_company_web_page = R.string.news_tab_company_web_page;
        public static final int news_tab_ggt = R.string.news_tab_ggt;
        public static final int news_tab_hgt = R.string.news_tab_hgt;
        public static final int news_tab_hk = R.string.news_tab_hk;
        public static final int news_tab_latest = R.string.news_tab_latest;
    }

    public static final class layout {
        public static final int news_tabs_fragment = R.layout.news_tabs_fragment;
    }

    public static final class id {
        public static final int time_label = R.id.time_label;
    }

    public static final class Layouts {
        public static final int portfolioFragment = R.layout.portfolio_fragment;
    }

    public static final class ViewIds {
        public static final int accountNumberLayout = R.id.accountNumberLayout;
        public static final int accountText = R.id.accountText;
        public static final int actionButton = R.id.actionButton;
        public static final int depositLayout = R.id.depositLayout;
        public static final int detailContainer = R.id.detailContainer;
        public static final int greyTradeButton = R.id.greyTradeButton;
        public static final int hkexLayout = R.id.hkexLayout;
        public static final int ipoLayout = R.id.ipoLayout;
        public static final int lastUpdatedText = R.id.lastUpdatedText;
        public static final int shaLayout = R.id.shaLayout;
        public static final int statementLayout = R.id.statementLayout;
        public static final int statusText = R.id.statusText;
        public static final int summaryContainer = R.id.summaryContainer;
        public static final int usLayout = R.id.usLayout;
    }
}
