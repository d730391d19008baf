/*
 * One quote row parsed from a JSON object. The stock part (code and name) is read from the same
 * object, not from a nested one.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import org.json.JSONObject;

/** One row of a quote list, as the market data server sends it. */
public class Quote {
    private final Stock stock;
    public double nominal, low, high, change, changePer;
    private final String name, turnover, volume;
    public String response;

    public Quote(JSONObject o) {
        stock = new Stock(o);
        // name is taken from the "code" field, so getName returns the code, not the stock name.
        name = o.optString("code");
        // Numeric fields that are missing or not numbers become NaN through optDouble.
        nominal = o.optDouble("nominal");
        low = o.optDouble("low");
        high = o.optDouble("high");
        change = o.optDouble("change");
        changePer = o.optDouble("changePer");
        turnover = o.optString("turnover");
        volume = o.optString("volume");
        response = o.optString("response");
    }

    public Stock getStock() {
        return stock;
    }

    public String getName() {
        return name;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getVolume() {
        return volume;
    }
}
