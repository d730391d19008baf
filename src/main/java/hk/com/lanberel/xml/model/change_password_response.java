package hk.com.lanberel.xml.model;

/** Answer to a password change; message tells the result. */
public class change_password_response extends XMLApiResponseMessage {
}
