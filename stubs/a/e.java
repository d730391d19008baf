// Stand-in for the obfuscated HTTP client's call type `a.e` that the tabbar activity imports.
// It hands on to OkHttp 3: it wraps the okhttp3.Call that manager.ApiClient made.
package a;

public final class e {
    final okhttp3.Call call;

    public e(okhttp3.Call call) {
        this.call = call;
    }
}
