/*
 * Holds, in one process-wide instance, the product and exchange code that trade screens share;
 * reset clears both to null.
 */
package hk.com.lanberel.ui.cn;

/** The product the trade screens work on. */
public final class CNTradeManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CNTradeManager instance = new CNTradeManager();
    private String product_code;
    private String exchange_code;

    public static CNTradeManager getInstance() {
        return instance;
    }

    /**
     * After reset both getters return null until they are set again.
     */
    public void reset() {
        product_code = null;
        exchange_code = null;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getExchange_code() {
        return exchange_code;
    }

    public void setExchange_code(String exchange_code) {
        this.exchange_code = exchange_code;
    }
}
