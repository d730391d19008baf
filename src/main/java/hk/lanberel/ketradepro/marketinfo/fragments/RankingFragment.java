/*
 * Supplies the stock type that the parent MarketTableStockFragment requests, read from this
 * fragment's arguments.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;

/** A ranking (top volume, gainers or losers) chosen by the RANKING_TYPE_KEY argument. */
public class RankingFragment extends MarketTableStockFragment {
    public static RankingFragment newInstance() {
        return new RankingFragment();
    }

    @Override
    protected StockType getRequestType() {
        MarketConstants c = MarketConstants.getInstance();
        int type = getArguments().getInt(MarketConstants.RANKING_TYPE_KEY);
        // Arguments must be set by the caller, because newInstance sets none. Only the gainers and
        // losers constants are matched, and any other value gives TopVolume.
        return type == c.RANKING_TOP_GAINERS ? StockType.TopGainers : type == c.RANKING_TOP_LOSERS ? StockType.TopLosers : StockType.TopVolume;
    }
}
