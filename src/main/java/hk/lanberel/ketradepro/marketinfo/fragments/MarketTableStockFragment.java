/*
 * Shows the quotes of one stock type in a list and fetches them again each time the page is shown.
 * refreshMarketInfo sends a StocksQuoteRequest on the SpiceManager for getRequestType and the
 * current licence type. On success the quotes list is refilled in place, and reloadData passes it
 * to the adapter with the stored stock type. Subclasses can override getRequestType to ask for a
 * different kind than the one passed to the adapter.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.adapters.QuoteAdapter;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;

/** The quote table of one stock type, refreshed each time it is shown. */
public class MarketTableStockFragment extends MarketFragment {
    private StockType stockType;
    /**
     * The same list object is given to the adapter at construction and again in reloadData.
     */
    private final StocksQuote quotes = new StocksQuote();
    /**
     * Starts with no stock type and no load-more row.
     */
    private final QuoteAdapter adapter = new QuoteAdapter(null, quotes, false);

    public void setStockType(StockType stockType) {
        this.stockType = stockType;
    }

    /** The stock type that the request asks for. */
    protected StockType getRequestType() {
        return stockType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.market_quote_fragment, container, false);
        ((ListView) view.findViewById(R.id.quote_list)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onFragmentShown() {
        refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {
        StocksQuoteRequest request = new StocksQuoteRequest();
        // The licence type is read on every request, so a change applies to the next refresh.
        request.setRequest(getRequestType(), MarketConstants.getInstance().getLicenseType());
        getSpiceManager().execute(request, new RequestListener<StocksQuote>() {
            @Override
            public void onRequestSuccess(StocksQuote data) {
                // Cleared and refilled rather than replaced, so the list the adapter already holds
                // stays the same object.
                quotes.clear();
                quotes.addAll(data);
                reloadData();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
            }
        });
    }

    @Override
    public void reloadData() {
        // hasMoreData is false here, so the adapter never adds a load-more row.
        adapter.updateData(stockType, quotes, false);
    }
}
