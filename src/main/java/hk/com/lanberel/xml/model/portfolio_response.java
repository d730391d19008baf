package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio of one client: client_acc_code, client_name, currency, and totals computed by
 * the server (cash_balance, total_market_value, total_cost, total_profit_loss, formatted "%.2f"),
 * holding rows, and __lastUpdated (server time, "yyyy-MM-dd HH:mm:ss").
 */
public class portfolio_response extends XMLApiResponseMessage {
    public String client_acc_code;
    public String client_name;
    public String currency;
    public String cash_balance;
    public String total_market_value;
    public String total_cost;
    public String total_profit_loss;
    public List<portfolio_response_holding> holding = new ArrayList<>();
}
