/*
 * Sends GET and form POST calls on one shared OkHttpClient, adding the session token while logged
 * in and the secret key when one is set. Calls run asynchronously: the caller's Callback is
 * invoked on OkHttp's threads, and the response is closed once it returns.
 */
package hk.com.lanberel.manager;

import java.io.IOException;

import hk.com.lanberel.session.SessionManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** HTTP calls to the trade server on OkHttp's threads, carrying the session token and secret key. */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();
    private final OkHttpClient http = new OkHttpClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public void requestAsync(String url, Callback callback) {
        enqueue(new Request.Builder().url(url), callback);
    }

    public void post(String url, String[] params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // params hold name/value pairs, so their length must be even; a pair with a null value is
        // left out of the form.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.add(params[i], params[i + 1]);
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()), callback);
    }

    private void enqueue(Request.Builder request, final Callback callback) {
        SessionManager session = SessionManager.getInstance();
        if (session.isLoggedIn()) {
            request.header("X-Session", session.getToken());
        }
        if (session.getSecretKey() != null) {
            request.header("X-Secret-Key", session.getSecretKey());
        }
        http.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                callback.onFailure(call, ex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed when the callback returns, so its body must be read
                // inside onResponse.
                try (Response r = response) {
                    callback.onResponse(call, r);
                }
            }
        });
    }
}
