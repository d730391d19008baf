// Stand-in for the market data server (MarketConstants.baseUrl; its *.example host cannot be reached).
// Plain HTTP on 127.0.0.1: query parameters in, JSON out, every answer computed from market_data.txt beside this file.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class MarketServer {
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer http;

    private MarketServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/market_data.txt"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static MarketServer start() throws IOException {
        return new MarketServer();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private List<String[]> find(String kind, Predicate<String[]> p) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(kind) && p.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    private String[] quote(String code) {
        List<String[]> q = find("quote", r -> r[1].equals(code));
        return q.isEmpty() ? null : q.get(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            String[] s = kv.split("=", 2);
            p.put(s[0], URLDecoder.decode(s.length > 1 ? s[1] : "", "UTF-8"));
        }
        String body;
        switch (ex.getRequestURI().getPath().replaceAll("^/+", "")) {
            case "quotes": body = quotes(p.get("type"), p.get("group"), Integer.parseInt(p.getOrDefault("page", "0")), Integer.parseInt(p.getOrDefault("size", "0"))); break;
            case "ahshares": body = ahShares(); break;
            case "dividends": body = dividends(p.get("code")); break;
            case "news": body = news(p.get("type"), p.get("code")); break;
            default: body = null;
        }
        byte[] out = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static double changePer(String[] r) {
        return (num(r[5]) - num(r[6])) / num(r[6]) * 100;
    }

    private static String str(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i > 0 ? "," : "").append(str((String) kv[i])).append(':')
                    .append(v instanceof Double ? String.format(Locale.ROOT, "%.3f", v) : v instanceof String ? str((String) v) : v);
        }
        return sb.append('}').toString();
    }

    /**
     * Rankings take every HK code (5 digits): top volume by volume, gainers (rising) and losers (falling) by change
     * percent, the top 20 of a Top20 type by turnover. Other types and groups keep the data order.
     */
    private String quotes(String type, String group, int page, int size) {
        boolean ranking = type != null && type.matches("Top(Volume|Gainers|Losers)");
        List<String[]> list = find("quote", r -> group != null ? Arrays.asList(r[4].split(",")).contains(group)
                : ranking ? r[1].matches("\\d{5}") && (!type.equals("TopGainers") || changePer(r) > 0) && (!type.equals("TopLosers") || changePer(r) < 0)
                : Arrays.asList(r[3].split(",")).contains(type));
        if ("TopVolume".equals(type)) {
            list.sort(Comparator.comparingDouble(r -> -num(r[9])));
        } else if ("TopGainers".equals(type)) {
            list.sort(Comparator.comparingDouble(r -> -changePer(r)));
        } else if ("TopLosers".equals(type)) {
            list.sort(Comparator.comparingDouble(MarketServer::changePer));
        } else if (type != null && type.startsWith("Top20")) {
            list.sort(Comparator.comparingDouble(r -> -num(r[5]) * num(r[9])));
            list = list.subList(0, Math.min(20, list.size()));
        }
        if (size > 0) {
            list = list.subList(Math.min((page - 1) * size, list.size()), Math.min(page * size, list.size()));
        }
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : list) {
            sb.append(sb.length() > 1 ? "," : "").append(obj("code", r[1], "name", r[2], "nominal", num(r[5]), "low", num(r[7]), "high", num(r[8]),
                    "change", num(r[5]) - num(r[6]), "changePer", changePer(r), "volume", r[9],
                    "turnover", String.format(Locale.ROOT, "%.0f", num(r[5]) * num(r[9])), "response", "OK"));
        }
        return sb.append(']').toString();
    }

    /** The A price in HKD (at the fx rate) against the H price: spread = A - H, premium = (A / H - 1) in percent. */
    private String ahShares() {
        double rate = num(find("fx", r -> true).get(0)[1]);
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : find("ah", x -> true)) {
            double h = num(quote(r[2])[5]), a = num(quote(r[3])[5]);
            sb.append(sb.length() > 1 ? "," : "").append(obj("name", r[1], "hCode", r[2], "aCode", r[3], "hNominal", h, "aNominal", a,
                    "spread", a * rate - h, "premium", (a * rate / h - 1) * 100, "response", "OK"));
        }
        return sb.append(']').toString();
    }

    private String dividends(String code) {
        String[] q = quote(code);
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : find("dividend", x -> x[1].equals(code))) {
            sb.append(sb.length() > 1 ? "," : "").append(obj("exDate", r[2], "payDate", r[3], "details", r[4]));
        }
        return obj("stock", new StringBuilder(obj("code", code, "name", q == null ? "" : q[2])), "list", sb.append(']'));
    }

    /** Newest first: a company's news when a code is given, else all (Latest) or those of the list type. */
    private String news(String type, String code) {
        List<String[]> list = find("news", r -> code != null ? r[3].equals(code) : "Latest".equals(type) || r[2].equals(type));
        list.sort(Comparator.comparing((String[] r) -> r[1]).reversed());
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : list) {
            sb.append(sb.length() > 1 ? "," : "").append(obj("time", r[1], "headline", r[4]));
        }
        return sb.append(']').toString();
    }
}
