// Stand-in for the app's API server: a plain-JDK HTTP server (no libraries) that serves the
// app's endpoints from editable data files in a data folder, re-read on every request.
// Run: java stubs/api/ApiServer.java 8080 stubs/api/data   (tests: new ApiServer(0, dir).start())
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private final HttpServer http;
    private final Path data;
    private final Map<String, String> plans = new HashMap<>();
    private final List<String> logs = new ArrayList<>();

    public ApiServer(int port, Path dataDir) throws IOException {
        data = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try { handle(ex); } catch (Exception e) { send(ex, 500, "{\"error\":" + quote(String.valueOf(e)) + "}"); }
        });
    }

    public void start() { http.start(); }
    public void stop() { http.stop(0); }
    public int port() { return http.getAddress().getPort(); }
    public synchronized void setPlan(String token, String planJson) { plans.put(token, planJson); }
    public synchronized List<String> logs() { return new ArrayList<>(logs); }

    private void handle(HttpExchange ex) throws Exception {
        String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (m.equals("GET") && p.equals("/config")) send(ex, 200, read("config.json"));
        else if (m.equals("GET") && p.equals("/ranks")) send(ex, 200, read("ranks.json"));
        else if (m.equals("GET") && p.equals("/servers")) servers(ex);
        else if (m.equals("GET") && p.equals("/plan")) {
            String t = ex.getRequestHeaders().getFirst("Authorization"), plan;
            synchronized (this) { plan = t == null ? null : plans.get(t); }
            if (plan == null) send(ex, 404, "{\"error\":\"no plan\"}"); else send(ex, 200, plan);
        } else if (m.equals("POST") && p.equals("/token")) {
            String id = field(body, "deviceId");
            if (id == null || id.isEmpty()) send(ex, 400, "{\"error\":\"deviceId missing\"}");
            else send(ex, 200, "{\"token\":\"" + token(id) + "\"}");
        } else if (m.equals("GET") && p.equals("/ip")) {
            String geo = read("geo.json"), out = "{\"ip\":" + quote(ex.getRemoteAddress().getAddress().getHostAddress());
            for (String k : new String[] {"country", "countryCode", "city", "regionName"}) out += ",\"" + k + "\":" + quote(field(geo, k));
            send(ex, 200, out + "}");
        } else if (m.equals("POST") && p.equals("/servers/public/addlogv9")) {
            synchronized (this) { logs.add(body); }
            System.out.println("log: " + body.replaceAll("\\s*[\\r\\n]+\\s*", " "));
            send(ex, 200, "{\"status\":\"ok\"}");
        } else if (m.equals("GET") && p.equals("/backup")) {
            byte[] b = read("backup.html").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        } else send(ex, 404, "{\"error\":\"not found\"}");
    }

    private void servers(HttpExchange ex) throws IOException {
        if (read("usage.json").matches("(?s).*\"limitReached\"\\s*:\\s*true.*")) { send(ex, 429, "{\"error\":\"usage limit\"}"); return; }
        String q = ex.getRequestURI().getQuery();
        boolean test = q != null && ("&" + q + "&").contains("&test=true&");
        StringBuilder out = new StringBuilder("[");
        for (String o : objects(read("servers.json")))
            if (o.matches("(?s).*\"test\"\\s*:\\s*true.*") == test) out.append(out.length() > 1 ? "," : "").append(o);
        send(ex, 200, out.append("]").toString());
    }

    /** Splits a JSON array into its top-level elements' text, respecting strings and nesting. */
    static List<String> objects(String json) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = -1;
        boolean str = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (str) { if (c == '\\') i++; else if (c == '"') str = false; }
            else if (c == '"') str = true;
            else if (c == '{' || c == '[') { if (depth++ == 1) start = i; }
            else if (c == '}' || c == ']') { if (--depth == 1) out.add(json.substring(start, i + 1)); }
        }
        return out;
    }

    /** The string value of "key" in a flat JSON object, or null. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    static String token(String deviceId) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8));
        return "tok-" + HexFormat.of().formatHex(h, 0, 12);
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private String read(String name) throws IOException {
        return Files.readString(data.resolve(name), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(Integer.parseInt(args[0]), Path.of(args[1]));
        s.start();
        System.out.println("ApiServer listening on http://localhost:" + s.port() + "/");
    }
}
