/*
 * Fetches one company's dividends and parses the whole answer object into CoInfoDividends.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import org.json.JSONObject;

import java.net.URLEncoder;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;

public class CoInfoDividendsRequest extends MarketRequest<CoInfoDividends> {
    private final String stockCode;

    public CoInfoDividendsRequest(String stockCode) {
        super(CoInfoDividends.class);
        this.stockCode = stockCode;
    }

    @Override
    public CoInfoDividends loadDataFromNetwork() throws Exception {
        // The code is URL-encoded with the platform default charset, so a code such as 0005.HK
        // passes through unchanged.
        return new CoInfoDividends(new JSONObject(get("dividends?code=" + URLEncoder.encode(stockCode))));
    }
}
