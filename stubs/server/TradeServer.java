// Stand-in for the broker's trade server (SessionManager.setServer; its *.example host cannot be
// reached). Plain HTTP on 127.0.0.1: form parameters in, XML out (JSON for /exchange_entitlement);
// the session token comes in the X-Session header. Data: trade_data.txt beside this file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TradeServer {
    private final List<String[]> rows = new ArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;

    private TradeServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/trade_data.txt"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static TradeServer start() throws IOException {
        return new TradeServer();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private List<String[]> find(String kind, int col, String value) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(kind) && r[col].equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (ex.getRequestURI().getRawQuery() != null) {
            q += "&" + ex.getRequestURI().getRawQuery();
        }
        for (String kv : q.split("&")) {
            String[] s = kv.split("=", 2);
            if (s.length == 2) {
                p.put(URLDecoder.decode(s[0], "UTF-8"), URLDecoder.decode(s[1], "UTF-8"));
            }
        }
        String path = ex.getRequestURI().getPath().substring(1);
        String token = ex.getRequestHeaders().getFirst("X-Session");
        String body;
        if (path.equals("login")) {
            body = login(p.get("account"), p.get("password"));
        } else if (token == null || !sessions.containsKey(token)) {
            body = path.equals("exchange_entitlement") ? "{\"status\":\"2\",\"data\":[]}" : error("2", "Session ended, please log in again");
        } else {
            String[] acc = find("account", 1, sessions.get(token)).get(0);
            switch (path) {
                case "portfolio": body = portfolio(acc, p.get("client")); break;
                case "logout": sessions.remove(token); body = "<logout_log_enq_response><status>0</status></logout_log_enq_response>"; break;
                case "change_password": body = changePassword(acc, p.get("old_password"), p.get("new_password")); break;
                case "usage": body = usage(acc); break;
                case "exchange_entitlement": body = entitlements(acc); break;
                default: body = error("1", "Unknown request " + path);
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String f2(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String error(String status, String message) {
        return "<error_response><status>" + status + "</status><message>" + message + "</message></error_response>";
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private String login(String account, String password) {
        List<String[]> acc = find("account", 1, String.valueOf(account));
        if (acc.isEmpty() || !acc.get(0)[2].equals(password)) {
            return error("1", "Invalid account or password");
        }
        String[] a = acc.get(0);
        String token = UUID.randomUUID().toString();
        sessions.put(token, a[1]);
        StringBuilder sb = new StringBuilder("<client_auth_response><status>0</status>").append(el("session_token", token))
                .append(el("license_type", a[3])).append(el("quotemeter_enabled", Integer.parseInt(a[5]) > 0 ? "Y" : "N"))
                .append("<user_setting>").append(el("portfolio_auto_refresh_interval", a[4])).append("</user_setting>");
        for (String m : a[7].split(",")) {
            sb.append(el("market", m));
        }
        for (String[] c : find("client", 1, a[1])) {
            sb.append(el("managed_client_code", c[2])).append(el("managed_client_name", c[3]));
        }
        return sb.append("</client_auth_response>").toString();
    }

    private String portfolio(String[] acc, String client) {
        List<String[]> c = find("client", 2, String.valueOf(client));
        if (c.isEmpty() || !c.get(0)[1].equals(acc[1])) {
            return error("1", "Client " + client + " is not managed by this account");
        }
        double value = 0, cost = 0;
        StringBuilder rowsXml = new StringBuilder();
        for (String[] h : find("holding", 1, client)) {
            double qty = Double.parseDouble(h[5]), avg = Double.parseDouble(h[6]), price = Double.parseDouble(h[7]);
            value += qty * price;
            cost += qty * avg;
            rowsXml.append("<holding>").append(el("exchange_code", h[2])).append(el("product_code", h[3])).append(el("product_name", h[4]))
                    .append(el("quantity", h[5])).append(el("avg_cost", h[6])).append(el("price", h[7]))
                    .append(el("market_value", f2(qty * price))).append(el("profit_loss", f2(qty * (price - avg))))
                    .append("</holding>");
        }
        return "<portfolio_response><status>0</status>" + el("__lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                + el("client_acc_code", client) + el("client_name", c.get(0)[3]) + el("currency", "HKD") + el("cash_balance", c.get(0)[4])
                + el("total_market_value", f2(value)) + el("total_cost", f2(cost))
                + el("total_profit_loss", f2(value - cost)) + rowsXml + "</portfolio_response>";
    }

    private static String changePassword(String[] acc, String oldPwd, String newPwd) {
        if (!acc[2].equals(oldPwd)) {
            return error("1", "Old password is incorrect");
        }
        if (newPwd == null || newPwd.length() < 6 || newPwd.equals(oldPwd)) {
            return error("1", "New password must have at least 6 characters and differ from the old one");
        }
        acc[2] = newPwd;
        return "<change_password_response><status>0</status><message>Password changed</message></change_password_response>";
    }

    private static String usage(String[] acc) {
        int quota = Integer.parseInt(acc[5]), used = Integer.parseInt(acc[6]);
        return "<usage_response><status>0</status>" + el("quotemeter_quota", quota) + el("quotemeter_usage", used)
                + el("quotemeter_balance", Math.max(quota - used, 0)) + "</usage_response>";
    }

    private String entitlements(String[] acc) {
        String[] keys = {"market", "exchange", "market_depth", "broker_queue", "pricequote_entitlement", "list_entitlement",
                "portfolio_entitlement", "watchlist_entitlement", "price_quote_url"};
        StringBuilder sb = new StringBuilder("{\"status\":\"0\",\"data\":[");
        for (String m : acc[7].split(",")) {
            String[] r = find("market", 1, m).get(0);
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "{" : ",{");
            for (int i = 0; i < keys.length; i++) {
                sb.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"").append(r[i + 1]).append('"');
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }
}
