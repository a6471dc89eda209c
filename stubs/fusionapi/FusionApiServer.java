/*
 * Stand-in for the fusion API server, which cannot be had here: a small HTTP server on loopback
 * (JDK com.sun.net.httpserver). POST init and login check the sign, MD5 of the other params sorted
 * as k=v&... followed by the api key, and answer {"code":1,"msg":"sign error"} when it differs.
 * init answers the normal version status with the channel named by sdkName; login turns the
 * channel's apiLoginAccount into a fusion user; GET bi takes a report.
 */
package fusionapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request's decoded params are kept under its path name without the leading slash, replacing
 * any earlier ones for that path. A POST is read from its body and a GET from its query string.
 * Any other path or method gets a bare 404. An exception while building the answer, for example a
 * missing apiLoginAccount, gives {"code":2}. The login userId is the first 16 hex digits of the
 * MD5 of client_id:code, and the token is the MD5 of that userId followed by the api key.
 */
public class FusionApiServer implements HttpHandler {
    private final HttpServer server;
    private final String apiKey;
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();

    public FusionApiServer(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The params of the last request to one api (init, login, bi), or null. */
    public Map<String, String> lastParams(String api) {
        return lastParams.get(api);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(1);
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = parse(post ? read(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery());
        lastParams.put(api, params);
        JSONObject answer = new JSONObject();
        try {
            if (!post && api.equals("bi")) {
                answer.put("code", 0);
            } else if (post && (api.equals("init") || api.equals("login"))) {
                if (!sign(params).equals(params.get("sign"))) {
                    answer.put("code", 1).put("msg", "sign error");
                } else if (api.equals("init")) {
                    answer.put("code", 0).put("msg", "ok").put("data", new JSONObject()
                            .put("versionStatus", 0).put("channelName", params.get("sdkName"))
                            .put("creative", "").put("isReview", 0));
                } else {
                    JSONObject account = new JSONObject(params.get("apiLoginAccount"));
                    String userId = md5(account.getString("client_id") + ":" + account.getString("code")).substring(0, 16);
                    answer.put("code", 0).put("msg", "ok").put("data", new JSONObject()
                            .put("userId", userId).put("token", md5(userId + apiKey))
                            .put("exts", new JSONObject().put("access_token", md5("access:" + account.getString("code")))));
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = new JSONObject(java.util.Collections.singletonMap("code", 2));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String sign(Map<String, String> params) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                source.append(source.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5(source + apiKey);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new TreeMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
