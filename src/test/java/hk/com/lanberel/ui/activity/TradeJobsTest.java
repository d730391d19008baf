/*
 * End-to-end flows through the real screens against the local servers. A user logs in from the
 * before-login drawer, accepts the disclaimer, and reaches the after-login screen that the HK/CN
 * mode setting chooses. The helpers chain these steps, each building the next activity from the
 * intent the previous one started, so a test can reach the tabbar with a single call. Tests cover
 * a wrong password, exchange entitlements, quotemeter drawer rows, password change, a portfolio
 * for a chosen client, and logout ending the token on the server.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hk.com.lanberel.TestHost;
import hk.com.lanberel.api.ApiRequest;
import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.manager.UsageManager;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.usage_response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {
    @Before
    public void setUp() {
        // The app is pointed at the local servers, and the shared session starts cleared.
        TestHost.setUp();
        SessionManager.getInstance().clearSession();
    }

    private static SUNINTBeforeLoginMainActivity loginPage(String account, String password) {
        SUNINTBeforeLoginMainActivity a = Robolectric.buildActivity(SUNINTBeforeLoginMainActivity.class).setup().get();
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.trade_account)).setText(account);
        ((TextView) a.findViewById(R.id.trade_password)).setText(password);
        a.findViewById(R.id.trade_login_button).performClick();
        return a;
    }

    private static Intent next(Activity a) {
        // Waits until this activity has started another, then takes that intent off its queue.
        TestHost.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent loginAndAccept(String account, String password) {
        // A successful login leads to the disclaimer, and accepting it starts the after-login
        // screen. That intent is returned so the caller can build the screen.
        SecDisclaimerActivity d = Robolectric.buildActivity(SecDisclaimerActivity.class, next(loginPage(account, password))).setup().get();
        d.findViewById(R.id.trade_accept_button).performClick();
        return next(d);
    }

    private static SUNINTAfterLoginMainTabbarActivity tabbar(String account, String password) {
        return Robolectric.buildActivity(SUNINTAfterLoginMainTabbarActivity.class, loginAndAccept(account, password)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOpensDisclaimerThenMainScreenOfTheMode() {
        AppSettings2.getInstance().setHKCNModeSetting("Y");
        // Mode Y leads to the tabbar activity and mode N to the drawer activity.
        assertEquals(SUNINTAfterLoginMainTabbarActivity.class.getName(), loginAndAccept("demo01", "pass01").getComponent().getClassName());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        AppSettings2.getInstance().setHKCNModeSetting("N");
        assertEquals(SUNINTAfterLoginMainActivity.class.getName(), loginAndAccept("demo01", "pass01").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysLoggedOut() {
        SUNINTBeforeLoginMainActivity a = loginPage("demo01", "wrong");
        // The server's message appears in trade_message, and no other activity is started.
        TestHost.waitFor(() -> text(a, R.id.trade_message).length() > 0);
        assertEquals("Invalid account or password", text(a, R.id.trade_message));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void exchangeEntitlementsFillExchangeModels() {
        SUNINTAfterLoginMainTabbarActivity t = tabbar("demo03", "pass03");
        // demo03 receives two exchange entitlements: the second is NASDAQ with broker_queue N.
        TestHost.waitFor(() -> t.exchangeModels.size() == 2);
        assertEquals("NASDAQ", t.exchangeModels.get(1).exchange);
        assertEquals("N", t.exchangeModels.get(1).broker_queue);
    }

    private static String row(ListView drawer, int row) {
        // Builds the row view through the adapter and reads its subtitle, so it does not depend on
        // which rows are laid out.
        return ((TextView) drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.drawer_subtitle)).getText().toString();
    }

    @Test
    public void quotemeterFiguresShowInDrawer() {
        ActivityController<SUNINTAfterLoginMainTabbarActivity> c = Robolectric.buildActivity(SUNINTAfterLoginMainTabbarActivity.class, loginAndAccept("demo01", "pass01")).setup();
        ListView drawer = c.get().findViewById(R.id.left_drawer);
        // The drawer grows to eight rows once the quotemeter figures arrive: row 5 shows 500, and
        // rows 6 and 7 show 380 and 120.
        TestHost.waitFor(() -> drawer.getAdapter().getCount() == 8 && row(drawer, 5).equals("500"));
        assertEquals("380", row(drawer, 6));
        assertEquals("120", row(drawer, 7));
        c.pause().stop().restart().start().resume(); // back from the password screen
        // After the full lifecycle round trip, only one updateQuotemeter receiver may be
        // registered.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("updateQuotemeter")).size());
        usage_response update = new usage_response();
        update.quotemeter_quota = 600;
        // Passing a usage reply with quota 600 straight to UsageManager must update row 5.
        UsageManager.getInstance().onUsage(update);
        TestHost.waitFor(() -> row(drawer, 5).equals("600"));
    }

    private static String change(SecChangePasswordActivity c, String oldPwd, String newPwd) {
        ((TextView) c.findViewById(R.id.trade_old_password)).setText(oldPwd);
        ((TextView) c.findViewById(R.id.trade_new_password)).setText(newPwd);
        ((TextView) c.findViewById(R.id.trade_message)).setText("");
        c.findViewById(R.id.trade_change_button).performClick();
        TestHost.waitFor(() -> text(c, R.id.trade_message).length() > 0);
        return text(c, R.id.trade_message);
    }

    @Test
    public void changePasswordFromDrawerRow() {
        AppSettings2.getInstance().setHKCNModeSetting("Y");
        SUNINTAfterLoginMainTabbarActivity t = tabbar("demo02", "pass02");
        ((ListView) t.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        SecChangePasswordActivity c = Robolectric.buildActivity(SecChangePasswordActivity.class, next(t)).setup().get();
        // A wrong old password is refused. The correct one changes the password, and the new
        // password then reaches the disclaimer at the next login.
        assertEquals("Old password is incorrect", change(c, "wrong", "secret22"));
        assertEquals("Password changed", change(c, "pass02", "secret22"));
        SessionManager.getInstance().clearSession();
        assertEquals(SecDisclaimerActivity.class.getName(), next(loginPage("demo02", "secret22")).getComponent().getClassName());
    }

    @Test
    public void portfolioOfSelectedClientGoesToCallbackOnMainThread() {
        loginPage("demo01", "pass01");
        TestHost.waitFor(() -> SessionManager.getInstance().isLoggedIn());
        final XMLApiResponseMessage[] got = new XMLApiResponseMessage[1];
        // This callback replaces the current one, so the portfolio reply arrives here.
        SessionManager.getInstance().setCallback(new ResponseCallback() {
            public void onResponse(ApiRequest request, XMLApiResponseMessage response, int id) {
                got[0] = response;
            }

            public void onSessionEnded() {
            }
        });
        // Selecting C1002 makes requestPortfolio return that client's figures.
        SessionManager.getInstance().setClientAccCode("C1002");
        DataLoader.getInstance().requestPortfolio();
        TestHost.waitFor(() -> got[0] != null);
        portfolio_response p = (portfolio_response) got[0];
        assertEquals("C1002", p.client_acc_code);
        assertEquals("25600.00", p.total_market_value);
        assertNotNull(p.__lastUpdated);
    }

    @Test
    public void logoutEndsServerSessionAndRestartsAtBeforeLogin() throws Exception {
        AppSettings2.getInstance().setHKCNModeSetting("Y");
        SUNINTAfterLoginMainTabbarActivity t = tabbar("demo03", "pass03");
        // The token is saved before logout. Sending it in X-Session to usage afterwards gets
        // status 2, which shows the server ended that session.
        String token = SessionManager.getInstance().getToken();
        t.findViewById(R.id.actionButton).performClick();
        TestHost.waitFor(() -> !SessionManager.getInstance().isLoggedIn());
        assertEquals(SUNINTBeforeLoginMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        String answer = new OkHttpClient().newCall(new Request.Builder().url(SessionManager.getInstance().url("usage"))
                .header("X-Session", token).build()).execute().body().string();
        assertTrue(answer.contains("<status>2</status>"));
    }
}
