package hk.com.lanberel.api;

import hk.com.lanberel.session.SessionManager;

/** One trade server call: its path, form parameters (name, value, name, value, ...) and the session it is sent in. */
public class ApiRequest {
    public final String path;
    final String[] params;
    final String token = SessionManager.getInstance().getToken();

    ApiRequest(String path, String... params) {
        this.path = path;
        this.params = params;
    }
}
