/*
 * Handles the load-more page of an industry quote list for StockQuoteFragment, writing straight
 * into its package-private fields. On success it records the page number, decides whether more
 * pages exist, drops rows whose stock code is already listed, appends the rest, and redraws. Both
 * outcomes clear the fragment's requesting flag so that later loads can start.
 */
package hk.com.lanberel.ui.cn.market;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

import java.util.Iterator;

final class QuoteRequestListener implements RequestListener<StocksQuote> {
    final StockQuoteFragment fragment;
    final StocksQuoteRequest request;

    QuoteRequestListener(StockQuoteFragment fragment, StocksQuoteRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    public final void onRequestSuccess(final StocksQuote data) {
        if (data != null) {
            // The page number only advances on success, so after a failure the same next page is
            // requested again.
            fragment.pageNumber = request.getPageNumber();
            // A full page suggests more remain: with a page size of 20, 20 rows keep loading
            // enabled, while 13 rows end it.
            fragment.hasMoreData = (data.size() >= request.getPageSize());
            Iterator<Quote> iterator = data.iterator();
            // Rows already shown, matched by stock code, are removed from the response in place,
            // so a list shifted between pages does not show duplicates.
            while (iterator.hasNext()) {
                Quote newQuote = iterator.next();
                for (Quote quote : fragment.quotes) {
                    if (newQuote.getStock().getCode().equals(quote.getStock().getCode())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            fragment.quotes.addAll(data);
            fragment.lastUpdateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
            fragment.reloadData();
        }
        // Cleared even when data is null; otherwise the fragment would refuse every later request.
        fragment.requesting = false;
    }

    @Override
    public final void onRequestFailure(final SpiceException e) {
        fragment.requesting = false;
    }
}
