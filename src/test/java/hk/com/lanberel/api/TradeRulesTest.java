/*
 * Checks the XML reply parser and the way DataLoader.deliver routes parsed replies. A login reply
 * fills the session, market constants and quotemeter flag. A usage reply reaches UsageManager.
 * Logout and status 2 end the session. Every callback is recorded by name in got, and the expected
 * order of those entries is asserted. A recorder also marks any callback that runs off the main
 * looper, which lets the last test show that a failed connection still answers on the main thread.
 */
package hk.com.lanberel.api;

import static org.junit.Assert.*;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.TestHost;
import hk.com.lanberel.manager.UsageManager;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;

@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {
    private final SessionManager session = SessionManager.getInstance();
    private final List<Object> got = new ArrayList<>();

    /**
     * Each entry reads name:ReplyClass, with :off-main added when the callback ran outside the
     * main looper. onSessionEnded adds name:ended. The expected lists are compared against these
     * strings.
     */
    private ResponseCallback recorder(final String name) {
        return new ResponseCallback() {
            public void onResponse(ApiRequest request, XMLApiResponseMessage response, int id) {
                got.add(name + ":" + response.getClass().getSimpleName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : ":off-main"));
            }

            public void onSessionEnded() {
                got.add(name + ":ended");
            }
        };
    }

    private static XMLApiResponseMessage xml(String s) throws Exception {
        return XMLApiResponseMessage.parse(s);
    }

    /**
     * The two managed clients come as repeated sibling elements and pair by position: C1 goes with
     * "Ann & Co" (the parser unescapes &amp;) and C2 goes with Bo.
     */
    private static final String LOGIN = "<client_auth_response><status>0</status><session_token>T</session_token><license_type>2</license_type>"
            + "<quotemeter_enabled>Y</quotemeter_enabled><user_setting><portfolio_auto_refresh_interval>15000</portfolio_auto_refresh_interval>"
            + "</user_setting><market>HKEX</market><managed_client_code>C1</managed_client_code><managed_client_name>Ann &amp; Co</managed_client_name>"
            + "<managed_client_code>C2</managed_client_code><managed_client_name>Bo</managed_client_name></client_auth_response>";

    @Before
    public void setUp() {
        // SessionManager is a shared singleton, so each test starts with a cleared session, no
        // logout callback and the recorder as the main callback.
        session.clearSession();
        session.setLogoutCallback(null);
        session.setCallback(recorder("cb"));
    }

    @Test
    public void parsesByRootAndElementNames() throws Exception {
        client_auth_response a = (client_auth_response) xml(LOGIN);
        assertTrue(a.isSuccess());
        assertEquals(2, a.license_type);
        assertEquals(15000, a.user_setting.getPortfolioAutoRefreshTimeInterval());
        assertArrayEquals(new String[]{"C1", "C2"}, a.managed_client_codes());
        assertEquals("Ann & Co", a.managed_client_names()[0]);
        portfolio_response p = (portfolio_response) xml("<portfolio_response>\n <__lastUpdated>t</__lastUpdated>\n"
                + " <holding><product_code>1</product_code></holding><holding><product_code>5</product_code></holding></portfolio_response>");
        assertEquals("t", p.getLastUpdated());
        assertEquals("5", p.holding.get(1).product_code);
        // The root element name selects the reply class, so an unknown root ends in
        // ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> xml("<no_such_response/>"));
    }

    @Test
    public void answersSetAndEndTheSession() throws Exception {
        DataLoader loader = DataLoader.getInstance();
        ApiRequest none = new ApiRequest("login");
        // A status 1 error delivered before login is passed to the callback as cb:error_response.
        loader.deliver(none, xml("<error_response><status>1</status><message>m</message></error_response>"), 200);
        loader.deliver(none, xml(LOGIN), 200);
        assertTrue(session.isLoggedIn());
        // After login, the first managed client code is the selected account.
        assertEquals("C1", session.getClientAccCode());
        assertTrue(session.hasMarket("HKEX") && !session.hasMarket("US"));
        assertEquals(2, MarketConstants.getInstance().getLicenseType());
        assertTrue(UsageManager.getInstance().isQuotemeterEnabled());
        final int[] figures = new int[3];
        UsageManager.getInstance().setUsageCallback(new UsageManager.UsageCallback() {
            public void onUsageReported(String s, int i, ArrayList<String> a, ArrayList<String> b) {
            }

            public void onQuotemeterUpdated(int balance, int quota, int usage) {
                figures[0] = balance;
                figures[1] = quota;
                figures[2] = usage;
            }
        });
        // Tag order does not matter: the callback receives balance 5, quota 9 and usage 4, in that
        // order, which gives {5, 9, 4}.
        loader.deliver(none, xml("<usage_response><status>0</status><quotemeter_quota>9</quotemeter_quota><quotemeter_usage>4</quotemeter_usage>"
                + "<quotemeter_balance>5</quotemeter_balance></usage_response>"), 200);
        assertArrayEquals(new int[]{5, 9, 4}, figures);
        // This request is created during the first session. Its error reply, delivered at the end
        // after the session has ended, adds nothing to got, unlike the same error sent with none
        // at the start.
        ApiRequest old = new ApiRequest("portfolio");
        session.setLogoutCallback(recorder("logout"));
        // While a logout callback is set, the logout reply goes to it
        // (logout:logout_log_enq_response) and not to cb.
        loader.deliver(none, xml("<logout_log_enq_response><status>0</status></logout_log_enq_response>"), 200);
        assertFalse(session.isLoggedIn());
        loader.deliver(none, xml(LOGIN), 200);
        // Status 2 ends the session: cb receives onSessionEnded (cb:ended) and not the error reply
        // itself.
        loader.deliver(none, xml("<error_response><status>2</status></error_response>"), 200);
        assertFalse(session.isLoggedIn());
        loader.deliver(old, xml("<error_response><status>1</status></error_response>"), 200);
        assertEquals(List.of("cb:error_response", "cb:client_auth_response", "logout:logout_log_enq_response",
                "cb:client_auth_response", "cb:ended"), got);
    }

    @Test
    public void unreachableServerAnswersWithErrorOnMainThread() throws Exception {
        int closed;
        // Binding and closing a socket yields a port with no listener at that moment, so the login
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        session.setServer("127.0.0.1", closed);
        DataLoader.getInstance().requestLogin("demo01", "pass01");
        // waitFor spins the main looper so the failure can be handed over. An entry without
        // :off-main shows that the error reached the callback on the main thread.
        TestHost.waitFor(() -> !got.isEmpty());
        assertEquals("cb:error_response", got.get(0));
    }
}
