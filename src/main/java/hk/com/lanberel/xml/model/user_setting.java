package hk.com.lanberel.xml.model;

/** The account's settings from the login answer. */
public class user_setting {
    public int portfolio_auto_refresh_interval;

    /** Milliseconds; 0 turns auto-refresh off. */
    public int getPortfolioAutoRefreshTimeInterval() {
        return portfolio_auto_refresh_interval;
    }
}
