package hk.com.lanberel.xml.model;

/** Answer to logout: the server has ended the session. */
public class logout_log_enq_response extends XMLApiResponseMessage {
}
