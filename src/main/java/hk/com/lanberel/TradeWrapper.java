/*
 * One shared MarketWrapper whose isRequestBlocked is true only while MarketConstants has trade
 * mode on and SessionManager holds no session token, so market data requests wait until a login
 * stores one.
 */
package hk.com.lanberel;

import hk.com.lanberel.session.SessionManager;
import hk.lanberel.ketradepro.MarketWrapper;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;

/** In trade mode, market data requests wait for a login. */
public class TradeWrapper extends MarketWrapper {
    private static final TradeWrapper INSTANCE = new TradeWrapper();

    public static TradeWrapper getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isRequestBlocked() {
        return MarketConstants.getInstance().tradeModeEnabled && !SessionManager.getInstance().isLoggedIn();
    }
}
