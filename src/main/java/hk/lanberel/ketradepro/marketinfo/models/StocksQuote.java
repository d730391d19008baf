/*
 * A plain list of quote rows, filled in server order by StocksQuoteRequest.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

public class StocksQuote extends ArrayList<Quote> {
}
