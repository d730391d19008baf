/*
 * Drives the market screens under Robolectric from start to finish. Most tests log in first, host
 * a fragment in a bare Activity, then wait for a list adapter to reach an exact row count before
 * reading the bound rows. Data comes from the server that MarketConstants.baseUrl and the login
 * request point at. One test briefly swaps baseUrl for a local HttpServer and then restores it.
 * MarketRulesTest also uses the static helpers login, host, text, list and row through a static
 * import, so changing their signatures or waiting rules affects both classes.
 */
package hk.com.lanberel.ui.cn.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashSet;

import hk.com.lanberel.TestHost;
import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.cn.CNTradeManager;
import hk.com.lanberel.ui.fragment.DividendsFragment;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.ThemeManager;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.enums.NewsListType;
import hk.lanberel.ketradepro.marketinfo.fragments.StockDetailFragment;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    @Before
    public void setUp() {
        // Resets the test host, the session and the CN trade manager before every test, so a login
        // or a product code chosen by one test does not carry into the next.
        TestHost.setUp();
        SessionManager.getInstance().clearSession();
        CNTradeManager.getInstance().reset();
    }

    static void login(String account, String password) {
        // Sends the login request, then waits with TestHost.waitFor until SessionManager reports a
        // logged-in session, so the steps after a login start with a session in place.
        DataLoader.getInstance().requestLogin(account, password);
        TestHost.waitFor(() -> SessionManager.getInstance().isLoggedIn());
    }

    static Activity host(Fragment f) {
        // Builds and sets up a plain Activity, then adds the fragment into android.R.id.content.
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    static String text(View v, int id) {
        // The id must name a TextView, or the cast throws. An id missing under v makes
        // findViewById return null, and getText then throws a NullPointerException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView list(View v, int rows) {
        // Accepts either the ListView itself or a view containing R.id.quote_list. It then waits
        // until the adapter reports exactly rows items, so it serves both as a wait for
        // asynchronous loads and as the row-count check. list(view, 0) waits for an empty list,
        // and a Load more footer counts as a row.
        ListView l = v instanceof ListView ? (ListView) v : (ListView) v.findViewById(R.id.quote_list);
        TestHost.waitFor(() -> l.getAdapter().getCount() == rows);
        return l;
    }

    static View row(ListView l, int i) {
        // Asks the adapter to bind row i with no view to recycle, so the result does not depend on
        // what the ListView currently has on screen.
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void marketTabsShowOneServerListPerStockType() {
        login("demo01", "pass01");
        MarketTabsFragment tabs = MarketTabsFragment.newInstance();
        host(tabs);
        LinearLayout bar = (LinearLayout) tabs.getTabBar();
        // The three arrays run in parallel: tab i must carry titles[i] and, once clicked, show
        // rows[i] entries whose first stock code is first[i]. For example, the fifth tab, A+H
        // Shares, expects 4 rows starting with CCB.
        String[] titles = {"Indexes", "Top Volume", "Top Gainers", "Top Losers", "A+H Shares", "H Shares", "Red Chips", "Blue Chips", "Top 20 CBBC", "Top 20 Warrants", "Top 20 Stocks"};
        String[] first = {"HSI", "61234", "61234", "62345", "CCB", "00857", "00688", "00001", "61234", "21234", "00700"};
        int[] rows = {3, 27, 15, 11, 4, 6, 4, 10, 2, 2, 11};
        // The tab bar must hold exactly one child per expected title, 11 in all.
        assertEquals(titles.length, bar.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            bar.getChildAt(i).performClick();
            assertEquals(titles[i], ((TextView) bar.getChildAt(i)).getText());
            // list waits for the count after each click, so a slow load is waited for rather than
            // read early.
            assertEquals(first[i], text(row(list(tabs.getSelectedFragment().getView(), rows[i]), 0), R.id.stock_code));
        }
    }

    @Test
    public void snapshotListFillsOnTapOfShownTab() {
        login("demo03", "pass03");
        MarketTabsFragment tabs = MarketTabsFragment.newInstance();
        host(tabs);
        // Index 5 is the H Shares tab, in the tab order checked by the test above.
        View hShares = ((LinearLayout) tabs.getTabBar()).getChildAt(5);
        hShares.performClick();
        View page = tabs.getSelectedFragment().getView();
        // The first tap only selects the tab: no request is in flight and the list is still empty.
        assertFalse(((StockQuoteFragment) tabs.getSelectedFragment()).requesting);
        assertEquals(0, ((ListView) page.findViewById(R.id.quote_list)).getAdapter().getCount());
        // A second tap on the tab already shown is what starts the load, filling 6 rows that begin
        // with 00857.
        hShares.performClick();
        assertEquals("00857", text(row(list(page, 6), 0), R.id.stock_code));
        // The status label must read Realtime quotes followed by a timestamp in yyyy/MM/dd
        // HH:mm:ss form.
        assertTrue(text(page, R.id.status_label).matches("Realtime quotes \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void quoteListBindsRowsAndLoadsIndustryPagesWithoutDuplicates() throws Exception {
        login("demo03", "pass03");
        StockQuoteFragment f = StockQuoteFragment.newInstance();
        f.setStockType(StockType.AHShares);
        host(f);
        // A throwaway server on an ephemeral port (port 0) answers every path with an empty JSON
        // array. The length 2 passed to sendResponseHeaders is the byte count of "[]".
        HttpServer noPairs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noPairs.createContext("/", ex -> { ex.sendResponseHeaders(200, 2); ex.getResponseBody().write("[]".getBytes()); ex.close(); });
        noPairs.start();
        String market = MarketConstants.getInstance().baseUrl;
        // baseUrl points at that server only for the A+H refresh, and is restored before
        // setIndustryCode, so the industry pages come from the usual server.
        MarketConstants.getInstance().baseUrl = "http://127.0.0.1:" + noPairs.getAddress().getPort() + "/";
        f.refreshMarketInfo();
        // Waiting for requesting to drop to false ensures the refresh has finished before the
        // server is stopped.
        TestHost.waitFor(() -> !f.requesting);
        noPairs.stop(0);
        MarketConstants.getInstance().baseUrl = market;
        f.setIndustryCode("HKEX:ALL-GP");
        // The industry list shows 21 rows: 20 quotes plus the Load more row at index 20, which is
        // checked below.
        ListView l = list(f.getView(), 21);
        View up = row(l, 0), down = row(l, 1);
        assertEquals("CKH HOLDINGS", text(up, R.id.stock_name));
        assertEquals("47.850", text(up, R.id.nominal));
        assertEquals("+0.850", text(up, R.id.change));
        assertEquals("46.900-48.000", text(up, R.id.low_high));
        assertEquals("Volume   3,200,000", text(up, R.id.volume));
        // Row 0 rises and row 1 falls, so their nominal prices take the colours for positive and
        // negative change.
        assertEquals(ThemeManager.getInstance().getChangeColor(1), ((TextView) up.findViewById(R.id.nominal)).getCurrentTextColor());
        assertEquals(ThemeManager.getInstance().getChangeColor(-1), ((TextView) down.findViewById(R.id.nominal)).getCurrentTextColor());
        // Without this check, both colour assertions would pass if the two colours were equal.
        assertNotEquals(ThemeManager.getInstance().getChangeColor(1), ThemeManager.getInstance().getChangeColor(-1));
        assertTrue(text(f.getView(), R.id.status_label).startsWith("Realtime quotes 2"));
        assertEquals(1, l.getAdapter().getItemViewType(20));
        assertEquals("Load more", text(row(l, 20), android.R.id.text1));
        // Clicking the Load more row fetches the next page, after which the list settles at 23
        // rows.
        l.performItemClick(null, 20, 20);
        list(f.getView(), 23);
        // Collecting codes in a set proves the merged quotes hold 23 distinct stock codes after
        // page 2 is added.
        HashSet<String> codes = new HashSet<>();
        for (Quote q : f.quotes) {
            codes.add(q.getStock().getCode());
        }
        assertEquals(23, codes.size());
        assertEquals(2, f.pageNumber);
        // Switching the type to H Shares must keep the name header and the extra column visible.
        f.setStockType(StockType.HShares);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.header_name).getVisibility());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.header_extra_column).getVisibility());
    }

    @Test
    public void gotoQuoteOpensDetailWithStockCompanyNewsAndDividends() {
        // No login here; the hosted tabs fragment is what receives the goto-quote broadcast below.
        host(MarketTabsFragment.newInstance());
        // Code 1 with no exchange extra is expected to become product 00001 on HKEX.
        AppContext.getGlobalContext().sendBroadcast(AppContext.createIntent("CNGotoQuote").putExtra("AYStockCode", "1"));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // on the next line.
        TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CNMarketDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("00001", CNTradeManager.getInstance().getProduct_code());
        assertEquals("HKEX", CNTradeManager.getInstance().getExchange_code());
        // The detail activity is built from the very intent that was started, so that intent's
        // extras drive what it shows.
        Activity d = Robolectric.buildActivity(CNMarketDetailActivity.class, intent).setup().get();
        StockDetailFragment detail = (StockDetailFragment) d.getFragmentManager().findFragmentById(hk.com.lanberel.sunint.trade.R.id.content_frame);
        NewsTabsFragment news = (NewsTabsFragment) detail.getChildFragmentManager().findFragmentById(R.id.detail_news);
        assertEquals("00001", text(d.getWindow().getDecorView(), R.id.detail_code));
        // The stock name arrives asynchronously, unlike the code, which is checked at once.
        TestHost.waitFor(() -> text(d.getWindow().getDecorView(), R.id.detail_name).equals("CKH HOLDINGS"));
        assertEquals("Final HKD 1.51", text(row(list(d.findViewById(R.id.dividends_list), 2), 0), android.R.id.text1));
        // Company news is preselected in the detail and its tab bar is hidden, so only the
        // company's headlines show.
        assertEquals(NewsListType.Company, news.getCurrentTabItem());
        assertEquals(View.GONE, news.getTabBar().getVisibility());
        assertEquals("2025-05-30 12:20  CKH Holdings reviews ports sale", text(row(list(news.getSelectedFragment().getView(), 1), 0), android.R.id.text1));
        // With no active network, switching the dividends fragment to 00700 must leave its list
        // empty; list(..., 0) waits for that.
        shadowOf(d.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((DividendsFragment) detail.getChildFragmentManager().findFragmentById(R.id.detail_dividends)).setStockCode("00700");
        list(d.findViewById(R.id.dividends_list), 0);
    }

    @Test
    public void newsTabsShowHeadlinesAndFollowNewsTabAction() {
        NewsTabsFragment news = NewsTabsFragment.newInstance();
        Activity a = host(news);
        // Hosted without a login, the news tabs open on Latest with 7 headlines.
        assertEquals(NewsListType.Latest, news.getCurrentTabItem());
        assertEquals("2025-06-03 09:05  Tencent lifts buyback budget", text(row(list(news.getSelectedFragment().getView(), 7), 0), android.R.id.text1));
        // The NewsTabAction broadcast carries a tab and a stock code. It must switch to Company
        // news for 00005, which has one headline.
        AppContext.getGlobalContext().sendBroadcast(AppContext.createIntent("NewsTabAction")
                .putExtra("TabItemKey", NewsListType.Company).putExtra("StockCodeKey", "00005"));
        TestHost.waitFor(() -> news.getCurrentTabItem() == NewsListType.Company);
        assertEquals("2025-06-02 16:30  HSBC to review Asia wealth unit", text(row(list(news.getSelectedFragment().getView(), 1), 0), android.R.id.text1));
        // Removing the fragment must also unregister its NewsTabAction receiver.
        a.getFragmentManager().beginTransaction().remove(news).commitNow();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("NewsTabAction")));
    }
}
