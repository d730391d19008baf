/*
 * A plain product holder set by its constructor; without a no-argument constructor the reflective
 * XML reader can't build it.
 */
package hk.com.lanberel.xml.model;

/** A product: exchange, code and board lot. */
public class product_lite_response_product {
    public String exchange_code;
    public String product_code;
    public String lot_size;

    public product_lite_response_product(String exchange, String code, String lotSize) {
        exchange_code = exchange;
        product_code = code;
        lot_size = lotSize;
    }
}
