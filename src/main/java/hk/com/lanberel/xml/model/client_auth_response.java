/*
 * The parsed login answer. Its lists start empty and grow by one entry for each repeated child
 * element of that name, because XMLApiResponseMessage.read appends to them.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

/** The login answer: session token, managed clients, markets, licence type and settings. */
public class client_auth_response extends XMLApiResponseMessage {
    public String session_token;
    public int license_type;
    public String quotemeter_enabled;
    public user_setting user_setting;
    public List<String> market = new ArrayList<>();
    public List<String> managed_client_code = new ArrayList<>();
    public List<String> managed_client_name = new ArrayList<>();

    /**
     * Codes and names are parsed into separate lists, so index i pairs a code with a name only if
     * the server sends them in matching order.
     */
    public String[] managed_client_codes() {
        return managed_client_code.toArray(new String[0]);
    }

    public String[] managed_client_names() {
        return managed_client_name.toArray(new String[0]);
    }
}
