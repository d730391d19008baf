/*
 * A quote-list request that is set up in steps. One of the two-argument setRequest forms picks the
 * query by stock type or by group code, and the int-int form sets the page. loadDataFromNetwork
 * sends all of these and parses each array entry into a Quote.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import org.json.JSONArray;

import java.net.URLEncoder;

import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;

/** Quotes of a stock type, or one page of an industry or V2 ranking code. */
public class StocksQuoteRequest extends MarketRequest<StocksQuote> {
    /**
     * Must be set by one of the query setRequest forms before the request runs.
     */
    private String query;
    private int licenseType, pageNumber, pageSize;

    public StocksQuoteRequest() {
        super(StocksQuote.class);
    }

    public void setRequest(StockType stockType, int licenseType) {
        query = "type=" + stockType;
        this.licenseType = licenseType;
    }

    public void setRequest(String groupCode, int licenseType) {
        query = "group=" + URLEncoder.encode(groupCode);
        this.licenseType = licenseType;
    }

    /**
     * The page number and size stay 0 unless this form is called.
     */
    public void setRequest(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public StocksQuote loadDataFromNetwork() throws Exception {
        // For example, group HSI, licence 1, page 2 and size 20 give
        // quotes?group=HSI&licence=1&page=2&size=20.
        JSONArray a = new JSONArray(get("quotes?" + query + "&licence=" + licenseType + "&page=" + pageNumber + "&size=" + pageSize));
        StocksQuote quotes = new StocksQuote();
        for (int i = 0; i < a.length(); i++) {
            quotes.add(new Quote(a.getJSONObject(i)));
        }
        return quotes;
    }
}
