/*
 * An immutable holder of one exchange's entitlement strings and its price quote URL, with every
 * field set once by the constructor. It has no no-argument constructor and its fields are final,
 * so XMLApiResponseMessage.read cannot build it; code creates it directly.
 */
package hk.com.lanberel.xml.model;

/** One exchange entitlement of the logged-in account. */
public class CNHomeExchangeModel {
    public final String market, exchange, market_depth, broker_queue, pricequote_entitlement, list_entitlement,
            portfolio_entitlement, watchlist_entitlement, price_quote_url;

    /**
     * The arguments are in the same order as the fields.
     */
    public CNHomeExchangeModel(String market, String exchange, String market_depth, String broker_queue, String pricequote_entitlement,
                               String list_entitlement, String portfolio_entitlement, String watchlist_entitlement, String price_quote_url) {
        this.market = market;
        this.exchange = exchange;
        this.market_depth = market_depth;
        this.broker_queue = broker_queue;
        this.pricequote_entitlement = pricequote_entitlement;
        this.list_entitlement = list_entitlement;
        this.portfolio_entitlement = portfolio_entitlement;
        this.watchlist_entitlement = watchlist_entitlement;
        this.price_quote_url = price_quote_url;
    }
}
