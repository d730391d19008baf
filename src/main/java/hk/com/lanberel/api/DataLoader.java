/*
 * Each request method builds an ApiRequest, which records the session token at that moment, and
 * send() posts it through ApiClient. Answers and failures arrive on OkHttp's threads, each becomes
 * one XMLApiResponseMessage, and each is moved to the main thread. There deliver() drops answers
 * from an ended session, updates SessionManager or UsageManager according to the answer's type,
 * and then calls the current ResponseCallback.
 */
package hk.com.lanberel.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import hk.com.lanberel.manager.ApiClient;
import hk.com.lanberel.manager.UsageManager;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.error_response;
import hk.com.lanberel.xml.model.logout_log_enq_response;
import hk.com.lanberel.xml.model.usage_response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Sends trade requests and hands the parsed answers to the session's callback on the main thread, unless their session has ended. */
public class DataLoader {
    private static final DataLoader instance = new DataLoader();

    public static DataLoader getInstance() {
        return instance;
    }

    public void requestLogin(String account, String password) {
        send(new ApiRequest("login", "account", account, "password", password));
    }

    public void requestPortfolio() {
        send(new ApiRequest("portfolio", "client", SessionManager.getInstance().getClientAccCode()));
    }

    public void requestLogout() {
        send(new ApiRequest("logout"));
    }

    public void requestChangePassword(String oldPwd, String newPwd) {
        send(new ApiRequest("change_password", "old_password", oldPwd, "new_password", newPwd));
    }

    public void requestUsage() {
        send(new ApiRequest("usage"));
    }

    private void send(final ApiRequest request) {
        ApiClient.getInstance().post(SessionManager.getInstance().url(request.path), request.params, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                // A transport failure becomes an error_response with status "1" and code -1, so
                // callbacks see failures as ordinary answers.
                error_response r = new error_response();
                r.status = "1";
                r.message = ex.getMessage();
                post(request, r, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    post(request, XMLApiResponseMessage.parse(response.body().string()), response.code());
                } catch (Exception ex) {
                    // Reading or parsing errors take the same path as a network failure.
                    onFailure(call, new IOException(ex));
                }
            }
        });
    }

    private void post(final ApiRequest request, final XMLApiResponseMessage message, final int code) {
        // The handler hands delivery to the main thread, so session state and callbacks are only
        // touched there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(request, message, code);
            }
        });
    }

    void deliver(ApiRequest request, XMLApiResponseMessage message, int code) {
        SessionManager session = SessionManager.getInstance();
        ResponseCallback callback = session.getCallback();
        // A request sent while logged out carries no token and always passes, so a login answer
        // gets through. A request sent under a token that has since been cleared or replaced is
        // dropped.
        if (request.token != null && !request.token.equals(session.getToken())) {
            return; // sent in a session that has ended since
        }
        // Status "2" ends the session on the client too, and the callback hears onSessionEnded
        // instead of onResponse.
        if ("2".equals(message.status)) {
            session.clearSession();
            if (callback != null) {
                callback.onSessionEnded();
            }
            return;
        }
        if (message instanceof client_auth_response && message.isSuccess()) {
            // The session starts before the callback runs, so the callback already sees the new
            // token and client code.
            session.startSession((client_auth_response) message);
        } else if (message instanceof usage_response) {
            UsageManager.getInstance().onUsage((usage_response) message);
            // Usage answers go only to UsageManager, never to the session callback.
            return;
        } else if (message instanceof logout_log_enq_response) {
            session.clearSession();
            if (session.getLogoutCallback() != null) {
                callback = session.getLogoutCallback();
            }
        }
        if (callback != null) {
            callback.onResponse(request, message, code);
        }
    }
}
