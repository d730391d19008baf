/*
 * Pins the smaller rules behind the market screens under Robolectric. These cover how a goto-quote
 * broadcast normalises product and exchange codes, the sort order of the three rankings, and the
 * V2 ranking tab. They also cover how a load-more page merges into StockQuoteFragment, which
 * status label each licence type and response gives, and the number formats. Several tests set
 * StockQuoteFragment fields directly and call QuoteRequestListener by hand instead of going
 * through the network. The V2 ranking flag and the licence type are shared state, so each is put
 * back after use.
 */
package hk.com.lanberel.ui.cn.market;

import static hk.com.lanberel.ui.cn.market.MarketJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TestHost;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.cn.CNTradeManager;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.fragments.RankingFragment;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;
import hk.lanberel.ketradepro.marketinfo.utils.NumberFormatter;

@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        // useV2Ranking is a static flag, so it is cleared after every test; otherwise the V2 tab
        // would carry into later tests.
        ExtendedApplication.useV2Ranking = false;
    }

    static Quote quote(String code, String response) throws Exception {
        // Builds a Quote from JSON holding only code and response, the two fields the merge and
        // status-label tests use.
        return new Quote(new JSONObject().put("code", code).put("response", response));
    }

    @Test
    public void gotoQuoteNormalisesTheProductCodeByExchange() {
        MarketTabsFragment tabs = MarketTabsFragment.newInstance();
        Activity a = host(tabs);
        Application app = RuntimeEnvironment.getApplication();
        // Each case is {code, exchange extra, expected product code, expected exchange}. 5 with no
        // exchange pads to five digits on HKEX, 36 on SHA pads to six digits (000036), and aapl is
        // upper-cased on US.
        String[][] cases = {{"5", null, "00005", "HKEX"}, {"36", "SHA", "000036", "SHA"}, {"aapl", null, "AAPL", "US"}};
        for (String[] c : cases) {
            AppContext.getGlobalContext().sendBroadcast(AppContext.createIntent("CNGotoQuote").putExtra("AYStockCode", c[0]).putExtra("AYExchangeCode", c[1]));
            // getNextStartedActivity removes the intent it returns, so each wait sees only the
            // activity started by the current broadcast.
            TestHost.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
            assertEquals(c[2], CNTradeManager.getInstance().getProduct_code());
            assertEquals(c[3], CNTradeManager.getInstance().getExchange_code());
        }
        // A broadcast without AYStockCode must start no activity.
        AppContext.getGlobalContext().sendBroadcast(AppContext.createIntent("CNGotoQuote"));
        TestHost.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Removing the fragment must also unregister its CNGotoQuote receiver.
        a.getFragmentManager().beginTransaction().remove(tabs).commitNow();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("CNGotoQuote")));
    }

    @Test
    public void rankingsFollowTheirArgumentAndOrder() {
        MarketConstants c = MarketConstants.getInstance();
        // types, rows and the sort key all share the index t: 0 is top volume, 1 is gainers, 2 is
        // losers. The row counts match those of the same tabs in MarketJobsTest.
        int[] types = {c.RANKING_TOP_VOLUME, c.RANKING_TOP_GAINERS, c.RANKING_TOP_LOSERS};
        int[] rows = {27, 15, 11};
        for (int t = 0; t < 3; t++) {
            RankingFragment f = RankingFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt(MarketConstants.RANKING_TYPE_KEY, types[t]);
            f.setArguments(args);
            host(f);
            // The fragment is hosted alone, without a tab bar, so onFragmentShown is called
            // directly before the list is awaited.
            f.onFragmentShown();
            ListView l = list(f.getView(), rows[t]);
            for (int i = 0; i < rows[t]; i++) {
                Quote q = (Quote) l.getAdapter().getItem(i);
                // The key lets one rule cover all three lists: volume must never rise, gainers use
                // the negated change percent, and losers use the plain one; both change keys must
                // be negative. For example, gainers at 5.0 then 3.2 give keys -5.0 then -3.2, and
                // -5.0 <= -3.2 passes.
                double key = t == 0 ? Double.parseDouble(q.getVolume()) : t == 1 ? -q.changePer : q.changePer;
                assertTrue(t == 0 || key < 0);
                if (i > 0) {
                    Quote p = (Quote) l.getAdapter().getItem(i - 1);
                    assertTrue(t == 0 ? Double.parseDouble(p.getVolume()) >= key : (t == 1 ? -p.changePer : p.changePer) <= key);
                }
            }
        }
    }

    @Test
    public void v2RankingTabListsTheFirstPageOfItsCodeWithoutLoadMore() {
        // The flag is set before login and hosting, and tearDown clears it.
        ExtendedApplication.useV2Ranking = true;
        login("demo01", "pass01");
        MarketTabsFragment tabs = MarketTabsFragment.newInstance();
        host(tabs);
        LinearLayout bar = (LinearLayout) tabs.getTabBar();
        // Tab 10, Top 20 Stocks, becomes a V2RankingFragment listing 20 rows from 00001; the plain
        // tab in MarketJobsTest shows 11 rows from 00700. A count of exactly 20 means no Load more
        // row is added.
        bar.getChildAt(10).performClick();
        assertTrue(tabs.getSelectedFragment() instanceof V2RankingFragment);
        assertEquals("00001", text(row(list(tabs.getSelectedFragment().getView(), 20), 0), R.id.stock_code));
        // Tab 6, Red Chips, keeps its usual 4 rows with the flag on.
        bar.getChildAt(6).performClick();
        list(tabs.getSelectedFragment().getView(), 4);
    }

    @Test
    public void loadMorePageMergesWithoutDuplicatesAndFailureKeepsThePage() throws Exception {
        StockQuoteFragment f = StockQuoteFragment.newInstance();
        host(f);
        // The list starts with 00001 and 00002; the page then brings 00002 again plus the new
        // 00003.
        f.quotes.add(quote("00001", "OK"));
        f.quotes.add(quote("00002", "OK"));
        StocksQuoteRequest request = new StocksQuoteRequest();
        request.setRequest(2, 2);
        StocksQuote page = new StocksQuote();
        page.add(quote("00002", "OK"));
        page.add(quote("00003", "OK"));
        // requesting is set first so the listener's reset to false can be observed.
        f.requesting = true;
        new QuoteRequestListener(f, request).onRequestSuccess(page);
        // The repeated 00002 is dropped, leaving 3 quotes with 00003 appended last, and pageNumber
        // takes the request's first argument, 2.
        assertEquals(3, f.quotes.size());
        assertEquals("00003", f.quotes.get(2).getStock().getCode());
        assertTrue(f.hasMoreData);
        assertEquals(2, f.pageNumber);
        assertFalse(f.requesting);
        // A failed request for page 3 leaves pageNumber at 2 and still clears requesting; the
        // listener also accepts a null error.
        request.setRequest(3, 2);
        f.requesting = true;
        new QuoteRequestListener(f, request).onRequestFailure(null);
        assertEquals(2, f.pageNumber);
        assertFalse(f.requesting);
    }

    @Test
    public void statusLabelFollowsLicenceTypeAndErrorResponses() throws Exception {
        StockQuoteFragment f = StockQuoteFragment.newInstance();
        host(f);
        f.setStockType(StockType.HShares);
        f.quotes.add(quote("00939", "OK1"));
        // Each case is {licence type, response of the single quote, expected label}. Type 0 gives
        // the delayed label whatever the response, and type 1 says Realtime quotes without a time.
        // Type 2 appends lastUpdateTime for OK1 or an empty response, but falls back to delayed on
        // ERR. The expected strings read lastUpdateTime before any reloadData, so they match only
        // while reloadData leaves it unchanged.
        String[][] cases = {{"0", "OK", "Quotes delayed at least 15 minutes"}, {"1", "ERR", "Realtime quotes"},
                {"2", "OK1", "Realtime quotes " + f.lastUpdateTime}, {"2", "", "Realtime quotes " + f.lastUpdateTime}, {"2", "ERR", "Quotes delayed at least 15 minutes"}};
        try {
            for (String[] c : cases) {
                MarketConstants.getInstance().setLicenseType(Integer.parseInt(c[0]));
                f.quotes.get(0).response = c[1];
                f.reloadData();
                assertEquals(c[2], text(f.getView(), R.id.status_label));
            }
        } finally {
            // The licence type lives on the MarketConstants instance, so it is set back to 0 even
            // when an assertion fails.
            MarketConstants.getInstance().setLicenseType(0);
        }
    }

    @Test
    public void numberFormats() {
        // 0.1 with 3 decimals keeps its trailing zeros (0.100), and 365.4 with none drops the
        // fraction.
        assertEquals("0.100", NumberFormatter.formatNumber(0.1, 3));
        assertEquals("365", NumberFormatter.formatNumber(365.4, 0));
        // Formatting convertAmount("1234567.8") with 0 decimals rounds it up and groups thousands,
        // giving 1,234,568.
        assertEquals("1,234,568", NumberFormatter.formatAmount(NumberFormatter.convertAmount("1234567.8"), 0));
        assertEquals("1,234.50", NumberFormatter.formatAmount(1234.5, 2));
    }
}
