/*
 * Starts the trade and market servers once, while trade is still null, and then reuses them. On
 * every call it points the session, market constants and exchange entitlement URL at the servers'
 * local ports. It also registers an UncachedSpiceService binder with the Robolectric application,
 * so bindService calls for that component connect. Tests call setUp before sending any request,
 * then use waitFor to drive the main looper until an asynchronous answer has been handled.
 */
package hk.com.lanberel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.octo.android.robospice.UncachedSpiceService;

import hk.com.lanberel.session.SessionManager;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.MarketServer;
import server.TradeServer;

/** The host's part: the two server stand-ins, the app pointed at them, the RoboSpice service binder. */
public final class TestHost {
    public static TradeServer trade;
    public static MarketServer market;

    public static void setUp() {
        try {
            if (trade == null) {
                trade = TradeServer.start();
                market = MarketServer.start();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The addresses are set again on each call, even when the servers already run, so a test
        // that pointed the session elsewhere (TradeRulesTest uses a closed port) does not affect
        // later tests.
        SessionManager.getInstance().setServer("127.0.0.1", trade.port());
        MarketConstants.getInstance().baseUrl = "http://127.0.0.1:" + market.port() + "/";
        ExtendedApplication.exchangeEntitlementUrl = "http://127.0.0.1:" + trade.port() + "/exchange_entitlement";
        Application app = RuntimeEnvironment.getApplication();
        // The binder comes from a service created through Robolectric and is returned for the
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UncachedSpiceService.class),
                Robolectric.buildService(UncachedSpiceService.class).create().get().onBind(new Intent()));
    }

    /** Runs the main looper (its clock too) until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because the servers answer on real sockets. idleFor
        // only advances the looper's clock, so each pass also sleeps for real.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true on
            // the last pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
