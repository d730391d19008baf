/*
 * Loads its ranking list through the spice manager of StockQuoteFragment. refreshMarketInfo sends
 * one StocksQuoteRequest with the ranking code, the licence type, and 1 and 20. On success it
 * replaces the shown quotes and records the update time.
 */
package hk.com.lanberel.ui.cn.market;

import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.MarketWrapper;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

/** A quote list of the top 20 of its V2 ranking code. */
public final class V2RankingFragment extends StockQuoteFragment {

    public static V2RankingFragment newInstance() {
        V2RankingFragment fragment = new V2RankingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void refreshMarketInfo() {
        // Skips the call while a request is in flight or while the wrapper blocks requests, so
        // repeated refreshes do not stack requests.
        if (requesting || MarketWrapper.getWrapperInstance().isRequestBlocked()) {
            return;
        }
        // Set before execute so that a refresh during the request returns early; both listener
        // paths clear it.
        requesting = true;
        StocksQuoteRequest request = new StocksQuoteRequest();
        request.setRequest(getV2RankingCode(), MarketConstants.getInstance().getLicenseType());
        request.setRequest(1, 20);
        getSpiceManager().execute(request, new RequestListener<StocksQuote>() {
            @Override
            public void onRequestSuccess(StocksQuote data) {
                // Cleared and refilled rather than appended to, so each refresh shows only the
                // latest result.
                quotes.clear();
                quotes.addAll(data);
                lastUpdateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
                reloadData();
                requesting = false;
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // On failure only the flag is cleared; the old quotes and update time stay shown.
                requesting = false;
            }
        });
    }
}
