/*
 * The code and optional name of one stock.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import org.json.JSONObject;

public class Stock {
    private final String code, name;

    public Stock(JSONObject o) {
        code = o.optString("code");
        // A missing name stays null, while a missing code becomes an empty string.
        name = o.optString("name", null);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
