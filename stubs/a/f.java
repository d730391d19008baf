// Stand-in for the obfuscated HTTP client's callback type `a.f` that the tabbar activity imports.
// It hands on to OkHttp 3 (okhttp3.Callback): manager.ApiClient calls it from OkHttp's callback.
package a;

import java.io.IOException;

public interface f {
    void onFailure(e call, IOException e);

    void onResponse(e call, ac response) throws IOException;
}
