/*
 * Base for the market requests. A subclass builds a path and query and calls get, which prefixes
 * the configured base URL and returns the whole body decoded as UTF-8.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import hk.lanberel.ketradepro.marketinfo.MarketConstants;

/** A GET to the market data server (MarketConstants.baseUrl); the answer is JSON text. */
public abstract class MarketRequest<T> extends SpiceRequest<T> {
    MarketRequest(Class<T> type) {
        super(type);
    }

    static String get(String path) throws Exception {
        // The base URL is read on every call, so requests built later pick up whatever value is
        // set then.
        HttpURLConnection c = (HttpURLConnection) new URL(MarketConstants.getInstance().baseUrl + path).openConnection();
        // getInputStream throws for an HTTP error status, so such answers surface as exceptions
        // from loadDataFromNetwork.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            // Runs after the stream is closed, whether the read succeeded or threw.
            c.disconnect();
        }
    }
}
