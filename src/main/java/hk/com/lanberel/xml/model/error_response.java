package hk.com.lanberel.xml.model;

/** The server's refusal: status and message only. */
public class error_response extends XMLApiResponseMessage {
}
