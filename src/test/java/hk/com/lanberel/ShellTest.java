/*
 * End-to-end checks of the app shell under Robolectric. They cover start-up configuration, the
 * splash handing over to the before-login screen, the drawer and footer, and the welcome images.
 * They also cover language changes, restarts, the home screen chosen by login state and mode, and
 * forwarding of an incoming token. Screens are driven through real views, and next() reads the
 * activity or link each step opens from the application's started-activity queue. Tests that need
 * a session go through login(), which waits until the session reports logged in.
 */
package hk.com.lanberel;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.settings.UserPreferences;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.activity.*;
import hk.com.lanberel.ui.fragment.*;
import hk.lanberel.ketradepro.MarketWrapper;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.enums.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final SUNINTApplication app = (SUNINTApplication) RuntimeEnvironment.getApplication();

    /**
     * Returns the class name for an explicit intent, or else its data URI, so link openings can be
     * compared with page URLs.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /**
     * Builds the row view and clicks it, passing the row as both position and id. It then idles
     * the main looper so posted work such as fragment changes finishes before the assertions.
     */
    private static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page is the fragment in the content frame, found through the platform fragment manager.
     */
    private static Fragment page(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Logs in with the demo credentials and blocks until SessionManager reports a session, because
     * the login finishes asynchronously.
     */
    private static void login() {
        TestHost.setUp();
        DataLoader.getInstance().requestLogin("demo01", "pass01");
        TestHost.waitFor(() -> SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void startConfiguresTheAppAndTheSplashOpensBeforeLogin() {
        // Start-up wiring: the production environment, the trade wrapper with requests blocked,
        // and the market base URL taken from the application.
        assertEquals(ServerEnvironment.PRODUCTION, app.serverEnvironment);
        assertTrue(MarketWrapper.getWrapperInstance() instanceof TradeWrapper);
        assertTrue(MarketWrapper.getWrapperInstance().isRequestBlocked());
        assertEquals(app.marketInfoBaseUrl, MarketConstants.getInstance().baseUrl);
        assertEquals(List.of("HKEX", "US"), List.of(ExtendedApplication.marketCodes));
        assertSame(app.exchangeCodes, ExtendedApplication.tradeMarkets);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SUNINTSplashActivity.class, launch).setup().get();
        // Two seconds of main-looper time let the splash's delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SUNINTBeforeLoginMainActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void beforeLoginDrawerRowsShowTheirPagesAndTheFooterOnlyOnHome() {
        SUNINTBeforeLoginMainActivity activity = Robolectric.setupActivity(SUNINTBeforeLoginMainActivity.class);
        View footer = activity.getFooterBarFragment().getView();
        TextView text = footer.findViewById(R.id.footer_text);
        assertEquals(activity.getString(R.string.disclaimer_providedby_lanberel), text.getText().toString());
        text.performClick();
        // With the default English language, tapping the footer text opens the English disclaimer
        // page.
        assertEquals(app.extraPageUrlEn, next());
        assertTrue(page(activity) instanceof WelcomeFragment);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The drawer is opened through the action bar button before any row is tapped.
        activity.findViewById(R.id.action_left_drawer).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // Row 1 is the disclaimer, row 2 is settings and row 0 is home. Choosing a row closes the
        // drawer, and the footer is hidden on every page except home.
        tap(drawer, 1);
        assertTrue(page(activity) instanceof DisclaimerFragment);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(View.GONE, drawer.getVisibility());
        tap(drawer, 2);
        assertTrue(page(activity) instanceof SettingsFragment);
        assertEquals(View.GONE, footer.getVisibility());
        tap(drawer, 0);
        assertTrue(page(activity) instanceof WelcomeFragment);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void welcomeImageOpensItsPageInTheAppLanguage() {
        // Language 3 (simplified Chinese) is set before the activity starts, so the welcome page
        // uses the simplified Chinese links.
        AppSettings.getInstance().setCurrentAppLanguage(3);
        View welcome = page(Robolectric.setupActivity(SUNINTBeforeLoginMainActivity.class)).getView();
        int[] ids = {R.id.landing_1, R.id.landing_2, R.id.landing_3, R.id.landing_4, R.id.landing_5, R.id.landing_6};
        for (int id : ids) {
            // Each of the six landing images must have a decoded bitmap.
            assertNotNull(((BitmapDrawable) ((ImageView) welcome.findViewById(id)).getDrawable()).getBitmap());
        }
        welcome.findViewById(R.id.landing_4).performClick();
        assertEquals(SUNINTApplication.pageUrlSc4, next());
    }

    @Test
    public void settingsStoresTheLanguageInBothStoresAndRestarts() {
        SUNINTBeforeLoginMainActivity activity = Robolectric.setupActivity(SUNINTBeforeLoginMainActivity.class);
        tap(activity.findViewById(R.id.left_drawer), 2);
        // In the settings list, row 1 selects traditional Chinese, which is index 2 in AppSettings
        // and LANGUAGE_TC in the second store.
        tap((ListView) page(activity).getView(), 1);
        assertEquals(2, AppSettings.getInstance().getCurrentAppLangauge());
        assertEquals(AppSettings2.LANGUAGE_TC, app.getSharedPreferences("app_settings2", 0).getInt("language", 0));
        assertEquals(Language.CHT, MarketConstants.getInstance().getLanguage());
        // peek leaves the restart intent in the queue, so next() below still finds it.
        Intent restart = shadowOf(app).peekNextStartedActivity();
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals(SUNINTBeforeLoginMainActivity.class.getName(), next());
        // The restarted screen builds its drawer in the new language, and the first row's title
        // shows which language that is.
        assertEquals("首頁", homeRow(restart));
        // Row 2 switches to simplified Chinese and row 0 back to English, and each choice starts
        // another restart.
        tap((ListView) page(activity).getView(), 2);
        assertEquals("首页", homeRow(shadowOf(app).getNextStartedActivity()));
        tap((ListView) page(activity).getView(), 0);
        assertEquals("Home", homeRow(shadowOf(app).getNextStartedActivity()));
    }

    private static String homeRow(Intent restart) {
        // Builds a fresh before-login activity from the restart intent and reads the title of its
        // first drawer row.
        ListView drawer = Robolectric.buildActivity(SUNINTBeforeLoginMainActivity.class, restart).setup().get().findViewById(R.id.left_drawer);
        return ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.drawer_title)).getText().toString();
    }

    @Test
    public void restartWithMessageEndsTheSessionAndShowsTheMessage() {
        login();
        // A restart with a message must log out, clear the task and show the message in a dialog
        // on the new screen.
        app.restartWithMessage("Session ended");
        assertFalse(SessionManager.getInstance().isLoggedIn());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        Robolectric.buildActivity(SUNINTBeforeLoginMainActivity.class, restart).setup();
        assertEquals("Session ended", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void openHomeScreenFollowsTheLoginAndTheMode() {
        // Before login, the home screen is the before-login activity.
        app.openHomeScreen();
        assertEquals(SUNINTBeforeLoginMainActivity.class.getName(), next());
        login();
        app.openHomeScreen();
        assertEquals(SUNINTAfterLoginMainTabbarActivity.class.getName(), next());
        // Turning the HK/CN mode setting off and reapplying the current mode disables CN mode, so
        // the home screen becomes SUNINTAfterLoginMainActivity instead of the tabbar one.
        AppSettings2.getInstance().setHKCNModeSetting("N");
        UserPreferences.getInstance();
        UserPreferences.applyMode(UserPreferences.currentMode);
        assertFalse(ExtendedApplication.cnModeEnabled);
        app.openHomeScreen();
        assertEquals(SUNINTAfterLoginMainActivity.class.getName(), next());
        // The session comes from a getInstance singleton, so it is cleared for the tests that
        // follow.
        SessionManager.getInstance().clearSession();
    }

    @Test
    public void newIntentForwardsParaAsSwapTradingToken() {
        // A "para" extra delivered to a running activity must be rebroadcast as swap_tradingToken,
        // limited to this package, with its value unchanged.
        Robolectric.buildActivity(SUNINTBeforeLoginMainActivity.class).setup().newIntent(new Intent().putExtra("para", "t1"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast is the one checked.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("swap_tradingToken", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertEquals("t1", broadcast.getStringExtra("para"));
    }
}
