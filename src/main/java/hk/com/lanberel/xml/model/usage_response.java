package hk.com.lanberel.xml.model;

/** Quotemeter figures of the session's account. */
public class usage_response extends XMLApiResponseMessage {
    public int quotemeter_quota;
    public int quotemeter_usage;
    public int quotemeter_balance;
}
