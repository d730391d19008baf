/*
 * Fetches the A/H share list for a licence type and turns each JSON array entry into an AHStock.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import org.json.JSONArray;

import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;

public class AHSharesRequest extends MarketRequest<AHShares> {
    private final int licenseType;

    public AHSharesRequest(int licenseType) {
        super(AHShares.class);
        this.licenseType = licenseType;
    }

    @Override
    public AHShares loadDataFromNetwork() throws Exception {
        // The path spells the parameter "licence", so licenseType 2 requests ahshares?licence=2.
        // getJSONObject throws on any entry that is not an object, which fails the whole request.
        JSONArray a = new JSONArray(get("ahshares?licence=" + licenseType));
        AHShares shares = new AHShares();
        for (int i = 0; i < a.length(); i++) {
            shares.add(new AHStock(a.getJSONObject(i)));
        }
        return shares;
    }
}
