/*
 * Parses the dividends answer into the stock object and the list array, turning each array entry
 * into a Dividend in array order.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A company's dividends, newest first. */
public class CoInfoDividends {
    private final Stock stock;
    private final List<Dividend> list = new ArrayList<>();

    public CoInfoDividends(JSONObject o) {
        stock = new Stock(o.optJSONObject("stock"));
        // optJSONArray returns null when "list" is missing, so the answer must carry that array
        // for the loop below.
        JSONArray a = o.optJSONArray("list");
        for (int i = 0; i < a.length(); i++) {
            list.add(new Dividend(a.optJSONObject(i)));
        }
    }

    public Stock getStock() {
        return stock;
    }

    public List<Dividend> getList() {
        return list;
    }

    /**
     * Dates and details are kept as the server's strings, and missing fields become empty strings
     * through optString.
     */
    public static class Dividend {
        public final String exDate, payDate, details;

        Dividend(JSONObject o) {
            exDate = o.optString("exDate");
            payDate = o.optString("payDate");
            details = o.optString("details");
        }
    }
}
