package hk.com.lanberel.ui.adapters;

import hk.lanberel.ketradepro.marketinfo.adapters.QuoteAdapter;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;

/** The quote list of the CN/HK market screens. */
public class QuoteListAdapter extends QuoteAdapter {

    public QuoteListAdapter(StockType stockType, StocksQuote quotes, boolean hasMoreData) {
        super(stockType, quotes, hasMoreData);
    }

    /** CNHK is the only display mode these screens have. */
    public void setDisplayMode(DisplayMode displayMode) {
    }
}
