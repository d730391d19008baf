package hk.lanberel.ketradepro.marketinfo.models;

import org.json.JSONObject;

/** An A/H pair: the A price (CNY) and the H price (HKD), with the spread and premium of A over H in HKD. */
public class AHStock {
    public final String name, aCode, hCode, response;
    public final double aNominal, hNominal, spread, premium;

    public AHStock(JSONObject o) {
        name = o.optString("name");
        aCode = o.optString("aCode");
        hCode = o.optString("hCode");
        aNominal = o.optDouble("aNominal");
        hNominal = o.optDouble("hNominal");
        spread = o.optDouble("spread");
        premium = o.optDouble("premium");
        response = o.optString("response");
    }

    public String getaCode() {
        return aCode;
    }

    public String gethCode() {
        return hCode;
    }
}
