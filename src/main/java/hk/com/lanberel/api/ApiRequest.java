package hk.com.lanberel.api;

/** One trade server call: its path and form parameters (name, value, name, value, ...). */
public class ApiRequest {
    public final String path;
    final String[] params;

    ApiRequest(String path, String... params) {
        this.path = path;
        this.params = params;
    }
}
