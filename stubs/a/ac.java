// Stand-in for the obfuscated HTTP client's response type `a.ac` that the tabbar activity imports.
// It hands on to OkHttp 3: it wraps okhttp3.Response; e() is its body, whose e() is the text.
package a;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ac {
    private final Response response;

    public ac(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public Body e() {
        return new Body(response.body());
    }

    @Override
    public String toString() {
        return response.toString();
    }

    public static final class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public String e() throws IOException {
            return body.string();
        }
    }
}
