/*
 * Robolectric tests of the screens shown after login. Each test logs in through DataLoader against
 * the local trade server, then drives either the tabbar activity or the drawer activity. Static
 * helpers find child fragments, the tab strip and views, and take the next started activity's
 * intent after idling the main looper. The tests assert titles, visibility, drawer actions that
 * change settings and restart at the before-login screen, tile targets and the portfolio countdown
 * text. Session, settings and ExtendedApplication statics are shared singletons, so the order of
 * steps inside a test matters.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TestHost;
import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.manager.ApiClient;
import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.fragment.CNTradeHomeFragment;
import hk.com.lanberel.ui.fragment.CNWatchlistFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.TabbarFragment;
import hk.com.lanberel.util.DeviceInfo;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** The after-login jobs, logged in against the trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    @Before
    public void setUp() {
        // The app is re-pointed at the local servers, then the session and its callback are
        // cleared so nothing from an earlier test is left behind.
        TestHost.setUp();
        SessionManager.getInstance().clearSession();
        SessionManager.getInstance().setCallback(null);
    }

    static void login(String account) {
        // The password is "pass" plus the account text from index 4 on, so demo01 logs in with
        // pass01. The method returns only once the session reports logged in.
        DataLoader.getInstance().requestLogin(account, "pass" + account.substring(4));
        TestHost.waitFor(() -> SessionManager.getInstance().isLoggedIn());
    }

    static <T> T child(Fragment parent, Class<T> type, int n) {
        // Returns the n-th (zero-based) child fragment of that type, in the order the child
        // fragment manager lists them. get() throws NoSuchElementException when fewer than n+1
        // exist.
        return type.cast(parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).skip(n).findFirst().get());
    }

    static Fragment page(Activity a) {
        // This is the fragment currently placed in content_frame.
        return a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static SlidingTabLayout strip(Fragment tabbar) {
        ViewGroup root = (ViewGroup) tabbar.getView();
        // Walks the root view's direct children in order and returns the first SlidingTabLayout.
        for (int i = 0; ; i++) {
            if (root.getChildAt(i) instanceof SlidingTabLayout) {
                return (SlidingTabLayout) root.getChildAt(i);
            }
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View in(View v, int id) {
        return ((ViewGroup) v.findViewById(id)).getChildAt(0);
    }

    static Activity main() {
        Activity a = Robolectric.buildActivity(SUNINTAfterLoginMainTabbarActivity.class).setup().get();
        // Waits for the action bar title to read Trade Home before any test touches the screen.
        TestHost.waitFor(() -> text(a.getWindow().getDecorView(), R.id.action_title).equals("Trade Home"));
        return a;
    }

    static Intent next(Class<?> expected) {
        // Idling first runs any posted startActivity calls. The next intent is then taken off the
        // application's queue, and its target class is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static void pick(int item) {
        // The 300 ms idle lets delayed work on the looper run before the item at that index in the
        // latest alert dialog is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static Dispatcher calls() throws Exception {
        // Reads ApiClient's private OkHttpClient by reflection to reach its dispatcher. Its
        // runningCallsCount shows when the network calls in flight have finished.
        Field http = ApiClient.class.getDeclaredField("http");
        http.setAccessible(true);
        return ((OkHttpClient) http.get(ApiClient.getInstance())).dispatcher();
    }

    @Test
    public void tabbar() {
        login("demo01");
        Activity a = main();
        View d = a.getWindow().getDecorView();
        // The strip has five tabs: child 4 leads to Portfolio and child 2 to Watchlist.
        SlidingTabLayout strip = strip(page(a));
        assertEquals(5, strip.getChildCount());
        strip.getChildAt(4).performClick();
        TestHost.waitFor(() -> text(d, R.id.action_title).equals("Portfolio"));
        // On Portfolio, both the left drawer button and the footbar are gone.
        assertEquals(GONE, d.findViewById(R.id.action_left_drawer).getVisibility());
        assertEquals(GONE, page(a).getView().findViewById(R.id.footbarFragment).getVisibility());
        strip.getChildAt(2).performClick();
        TestHost.waitFor(() -> text(d, R.id.action_title).equals("Watchlist"));
        assertEquals(VISIBLE, d.findViewById(R.id.action_refresh).getVisibility());
        // The Watchlist tab holds its own tabbar with two watchlist pages: the first lists 00001
        // and the second lists only AAPL.
        TabbarFragment watchlist = child(page(a), TabbarFragment.class, 0);
        assertEquals(2, strip(watchlist).getChildCount());
        ListView hk = (ListView) child(watchlist, CNWatchlistFragment.class, 0).getView();
        ListView us = (ListView) child(watchlist, CNWatchlistFragment.class, 1).getView();
        assertEquals("00001", hk.getAdapter().getItem(0));
        assertEquals("AAPL", us.getAdapter().getItem(0));
        assertEquals(1, us.getAdapter().getCount());
        // Clicking a watchlist row opens market detail.
        shadowOf(hk).performItemClick(0);
        next(CNMarketDetailActivity.class);

        // With the session cleared, creating the tabbar activity again starts the before-login
        // screen.
        SessionManager.getInstance().clearSession();
        Robolectric.buildActivity(SUNINTAfterLoginMainTabbarActivity.class).setup();
        next(SUNINTBeforeLoginMainActivity.class);
    }

    @Test
    public void drawerRows() throws Exception {
        login("demo01");
        Activity a = main();
        ListView drawer = a.findViewById(R.id.left_drawer);
        // Drawer row 0, choice 1: the language settings become 2 and traditional Chinese, the
        // session ends and the before-login screen starts.
        shadowOf(drawer).performItemClick(0);
        pick(1);
        assertEquals(2, AppSettings.getInstance().getCurrentAppLangauge());
        assertEquals(AppSettings2.LANGUAGE_TC, AppSettings2.getInstance().getLanguageSetting());
        next(SUNINTBeforeLoginMainActivity.class);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // Row 2, choice 1 also restarts at before-login. Its intent is kept so the theme can be
        // checked below.
        shadowOf(drawer).performItemClick(2);
        pick(1);
        Intent restart = next(SUNINTBeforeLoginMainActivity.class);
        // Row 3, choice 1 sets the red-rise up/down colour and restarts.
        shadowOf(drawer).performItemClick(3);
        pick(1);
        assertEquals(AppSettings2.UP_DOWN_RED_RISE, AppSettings2.getInstance().getUpDownColourSetting());
        next(SUNINTBeforeLoginMainActivity.class);
        // The before-login screen built from the row 2 restart intent must resolve
        // page_background_color to 0xFF202020.
        TypedValue bg = new TypedValue();
        Robolectric.buildActivity(SUNINTBeforeLoginMainActivity.class, restart).setup().get().getTheme()
                .resolveAttribute(hk.com.lanberel.res.R.attr.page_background_color, bg, true);
        assertEquals(0xFF202020, bg.data);

        // Row 4 opens change password, which shows the back button and hides the drawer button.
        shadowOf(drawer).performItemClick(4);
        Intent password = next(SecChangePasswordActivity.class);
        View p = Robolectric.buildActivity(SecChangePasswordActivity.class, password).setup().get().getWindow().getDecorView();
        assertEquals(VISIBLE, p.findViewById(R.id.action_back).getVisibility());
        assertEquals(GONE, p.findViewById(R.id.action_left_drawer).getVisibility());

        // After logging in again, row 1 sets HK/CN mode to N and restarts at before-login.
        login("demo01");
        shadowOf(drawer).performItemClick(1);
        assertEquals("N", AppSettings2.getInstance().getHKCNModeSetting());
        Dispatcher calls = calls();
        TestHost.waitFor(() -> calls.runningCallsCount() == 0); // the portfolio answer of the ended session is delivered
        next(SUNINTBeforeLoginMainActivity.class);
        login("demo01");
        // With mode N, openHomeScreen starts the drawer activity, SUNINTAfterLoginMainActivity.
        ExtendedApplication.getInstance().openHomeScreen();
        Activity hk = Robolectric.buildActivity(SUNINTAfterLoginMainActivity.class, next(SUNINTAfterLoginMainActivity.class)).setup().get();
        ListView rows = hk.findViewById(R.id.left_drawer);
        // On that activity, drawer row 3 opens the portfolio. After the reply, three holding rows
        // appear, and the first is expected in 0xFFD02020 while the red-rise setting chosen
        // earlier is still active.
        shadowOf(rows).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup holdings = (ViewGroup) in(page(hk).getView(), R.id.detailContainer);
        TestHost.waitFor(() -> holdings.getChildCount() == 3);
        assertEquals(0xFFD02020, ((TextView) holdings.getChildAt(0)).getCurrentTextColor());
        // Row 4 there switches the mode back to Y and restarts.
        shadowOf(rows).performItemClick(4);
        assertEquals("Y", AppSettings2.getInstance().getHKCNModeSetting());
        next(SUNINTBeforeLoginMainActivity.class);
    }

    @Test
    public void tradeHome() {
        login("demo01");
        Activity a = main();
        CNTradeHomeFragment home = child(page(a), CNTradeHomeFragment.class, 0);
        View v = home.getView();
        // For demo01, the SHA tile is hidden and the HKEX tile is shown.
        assertEquals(GONE, v.findViewById(R.id.cn_home_sha).getVisibility());
        assertEquals(VISIBLE, v.findViewById(R.id.cn_home_hkex).getVisibility());
        ShadowWebView web = shadowOf(home.webView);
        // The extra parameters are appended starting with &, so cnHomeUrl is expected to already
        // contain a query string.
        assertEquals(ExtendedApplication.cnHomeUrl + "&app_id=hk.com.lanberel.sunint.trade&device_id=" + DeviceInfo.getDeviceId()
                + "&model=" + Build.MODEL, web.getLastLoadedUrl());
        boolean[] granted = new boolean[2];
        // The trade portal origin is granted location access and another origin is refused.
        // granted[1] stores the negation, so both slots end true.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://tradeportal.example", (o, allow, r) -> granted[0] = allow);
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example", (o, allow, r) -> granted[1] = !allow);
        assertTrue(granted[0] && granted[1]);
        v.findViewById(R.id.cn_home_deposit).performClick();
        next(CNTradeDepositActivity.class);
        // The US tile opens trade detail. There the first watchlist page is hidden and the second,
        // which lists AAPL first, is shown.
        v.findViewById(R.id.cn_home_us).performClick();
        Intent i = next(CNTradeDetailActivity.class);
        Activity detail = Robolectric.buildActivity(CNTradeDetailActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CNWatchlistFragment us = child(page(detail), CNWatchlistFragment.class, 1);
        assertTrue(child(page(detail), CNWatchlistFragment.class, 0).isHidden());
        assertFalse(us.isHidden());
        assertEquals("AAPL", ((ListView) us.getView()).getAdapter().getItem(0));
    }

    @Test
    public void portfolio() {
        login("demo01");
        Activity a = main();
        strip(page(a)).getChildAt(4).performClick();
        View v = child(page(a), PortfolioFragment.class, 0).getView();
        // The account line first shows client C1001 once the portfolio reply has been handled.
        TestHost.waitFor(() -> text(v, R.id.accountText).equals("C1001 (HKEX account)"));
        assertTrue(((TextView) in(v, R.id.summaryContainer)).getText().toString().contains("Chan Tai Man"));
        assertEquals(3, ((ViewGroup) in(v, R.id.detailContainer)).getChildCount());
        assertTrue(text(v, R.id.lastUpdatedText).startsWith("Last updated: "));
        v.findViewById(R.id.accountNumberLayout).performClick();
        // Item 1 of the account picker selects C1002, and the account line changes once the new
        // reply arrives.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestHost.waitFor(() -> text(v, R.id.accountText).startsWith("C1002"));
        v.findViewById(R.id.hkexLayout).performClick();
        // The HKEX row opens trade detail on tab 0.
        assertEquals(0, next(CNTradeDetailActivity.class).getIntExtra("initTab", -1));
        // The action button logs out, and the app restarts at before-login.
        v.findViewById(R.id.actionButton).performClick();
        TestHost.waitFor(() -> !SessionManager.getInstance().isLoggedIn());
        next(SUNINTBeforeLoginMainActivity.class);
    }

    @Test
    public void tileRules() {
        // This test runs without logging in. With trade markets SHA and OTHER, the SHA tile shows
        // and the US tile is gone, yet clicking the US tile still opens detail with initTab 1.
        ExtendedApplication.tradeMarkets = new String[]{"SHA", "OTHER"};
        Activity hk = Robolectric.buildActivity(SUNINTAfterLoginMainActivity.class).setup().get();
        View home = page(hk).getView();
        assertEquals(VISIBLE, home.findViewById(R.id.cn_home_sha).getVisibility());
        assertEquals(GONE, home.findViewById(R.id.cn_home_us).getVisibility());
        home.findViewById(R.id.cn_home_us).performClick();
        assertEquals(1, next(CNTradeDetailActivity.class).getIntExtra("initTab", 9));
        // With only OTHER as the market code, the portfolio page shows usLayout and hides
        // hkexLayout. Both the SHA and US rows open tab 0.
        ExtendedApplication.marketCodes = new String[]{"OTHER"};
        shadowOf((ListView) hk.findViewById(R.id.left_drawer)).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        View p = page(hk).getView();
        assertEquals(VISIBLE, p.findViewById(R.id.usLayout).getVisibility());
        assertEquals(GONE, p.findViewById(R.id.hkexLayout).getVisibility());
        p.findViewById(R.id.shaLayout).performClick();
        assertEquals(0, next(CNTradeDetailActivity.class).getIntExtra("initTab", 9));
        p.findViewById(R.id.usLayout).performClick();
        assertEquals(0, next(CNTradeDetailActivity.class).getIntExtra("initTab", 9));
        // While usTabOnly is set, the US row sends initTab -1. The flag is static, so it is reset
        // right after the click.
        ExtendedApplication.usTabOnly = true;
        p.findViewById(R.id.usLayout).performClick();
        ExtendedApplication.usTabOnly = false;
        assertEquals(-1, next(CNTradeDetailActivity.class).getIntExtra("initTab", 9));
    }

    @Test
    public void titlePerBarId() {
        login("demo01");
        View d = main().getWindow().getDecorView();
        // Each pair is a barID extra and the title expected after the broadcast. 2 gives Market
        // and 4 gives News; after x the title still reads News, and 9 leaves it empty.
        for (String[] c : new String[][]{{"2", "Market"}, {"4", "News"}, {"x", "News"}, {"9", ""}}) {
            AppContext.getGlobalContext().sendBroadcast(new Intent("changeActionBarTitleText").putExtra("barID", c[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], text(d, R.id.action_title));
        }
        assertEquals(VISIBLE, d.findViewById(R.id.action_right_drawer).getVisibility());
    }

    @Test
    public void sameOrigin() throws Exception {
        // Both helpers are private and static, so they are reached by reflection and invoked with
        // a null target.
        Method same = CNTradeHomeFragment.class.getDeclaredMethod("isSameOrigin", String.class, String.class);
        Method port = CNTradeHomeFragment.class.getDeclaredMethod("effectivePort", Uri.class);
        same.setAccessible(true);
        port.setAccessible(true);
        // Scheme, host and effective port are compared, with the host ignoring case. An explicit
        // 443 equals the https default, so these two count as the same origin.
        assertEquals(true, same.invoke(null, "https://trade.example", "https://Trade.example:443/p?x=1"));
        // A null origin, a missing scheme, a different scheme, a different port and a different
        // host each fail.
        for (String o : new String[]{null, "trade.example", "http://trade.example", "https://trade.example:8443", "https://b.example"}) {
            assertEquals(false, same.invoke(null, o, "https://trade.example/p"));
        }
        // http defaults to 80, a scheme with no known default gives -1, and an explicit port is
        // used as written.
        assertEquals(80, port.invoke(null, Uri.parse("http://a")));
        assertEquals(-1, port.invoke(null, Uri.parse("ftp://a")));
        assertEquals(81, port.invoke(null, Uri.parse("https://a:81")));
    }

    @Test
    public void countdownText() throws Exception {
        login("demo01");
        ActivityController<SUNINTAfterLoginMainActivity> c = Robolectric.buildActivity(SUNINTAfterLoginMainActivity.class).setup();
        Activity hk = c.get();
        shadowOf((ListView) hk.findViewById(R.id.left_drawer)).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        View p = page(hk).getView();
        // ts matches 19 characters of digits, dashes, colons and spaces. substring(14, 33) cuts it
        // out right after the 14-character "Last updated: " prefix.
        String ts = "[-\\d: ]{19}";
        TestHost.waitFor(() -> text(p, R.id.lastUpdatedText).matches("Last updated: " + ts + ", refresh in \\d+"));
        String time = text(p, R.id.lastUpdatedText).substring(14, 33);
        // During the second with the countdown turned off, the text is rewritten to the bare
        // timestamp alone.
        MarketConstants.getInstance().countdownEnabled = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MarketConstants.getInstance().countdownEnabled = true;
        assertEquals(time, text(p, R.id.lastUpdatedText));
        // 31 more seconds run the countdown out. The text then reads the timestamp followed by "
        // (refreshing)".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(time + " (refreshing)", text(p, R.id.lastUpdatedText));
        c.pause(); // the answer to that refresh comes in while paused and starts no countdown
        Dispatcher calls = calls();
        TestHost.waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(time + " (refreshing)", text(p, R.id.lastUpdatedText));
        // After resume, the countdown suffix comes back.
        c.resume();
        TestHost.waitFor(() -> text(p, R.id.lastUpdatedText).matches("Last updated: " + ts + ", refresh in \\d+"));
        SessionManager.getInstance().clearSession();
        login("demo02");
        DataLoader.getInstance().requestPortfolio();
        // For demo02, the portfolio text shows two spaces after the colon and no refresh
        // countdown.
        TestHost.waitFor(() -> text(p, R.id.lastUpdatedText).matches("Last updated:  " + ts));
    }
}
