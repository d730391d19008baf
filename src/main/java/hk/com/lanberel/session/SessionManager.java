/*
 * One shared holder of the server address, the secret key and the login state. DataLoader calls
 * startSession on a successful login answer; it keeps the answer and its token and selects the
 * first managed client. clearSession empties those three but keeps the address, the key and both
 * callbacks. ApiClient reads the token and key for its headers, and DataLoader compares each
 * request's token with the current one.
 */
package hk.com.lanberel.session;

import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.manager.UsageManager;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.user_setting;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;

/** The trade server's address and the logged-in session: token, client-auth answer, selected client. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private String secretKey;
    private String host;
    private int port;
    private String token;
    private client_auth_response auth;
    private String clientAccCode;
    private ResponseCallback callback;
    private ResponseCallback logoutCallback;

    public static SessionManager getInstance() {
        return instance;
    }

    public void setSecretKey(String key) {
        secretKey = key;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String url(String path) {
        return "http://" + host + ":" + port + "/" + path;
    }

    public void startSession(client_auth_response response) {
        auth = response;
        token = response.session_token;
        // The first managed client code becomes the selected account; setClientAccCode can switch
        // it later.
        clientAccCode = response.managed_client_codes()[0];
        MarketConstants.getInstance().setLicenseType(response.license_type);
        UsageManager.getInstance().setQuotemeterEnabled("Y".equals(response.quotemeter_enabled));
    }

    public void clearSession() {
        token = null;
        auth = null;
        clientAccCode = null;
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public client_auth_response getClientAuthResponse() {
        return auth;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public void setClientAccCode(String code) {
        clientAccCode = code;
    }

    public user_setting getUserSetting() {
        // Only valid while a session is held, since auth is null after clearSession.
        return auth.user_setting;
    }

    public boolean hasMarket(String market) {
        return auth != null && auth.market.contains(market);
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        // DataLoader reads this at delivery time, so the answer goes to the callback set then, not
        // the one set when the request was sent.
        this.callback = callback;
    }

    public ResponseCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(ResponseCallback callback) {
        logoutCallback = callback;
    }
}
