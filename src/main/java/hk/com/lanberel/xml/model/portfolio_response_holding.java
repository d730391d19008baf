package hk.com.lanberel.xml.model;

/** One holding row: quantity, avg_cost and price as held; market_value and profit_loss computed. */
public class portfolio_response_holding {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String quantity;
    public String avg_cost;
    public String price;
    public String market_value;
    public String profit_loss;
}
