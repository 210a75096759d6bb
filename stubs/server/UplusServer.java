/*
 * Stand-in for the app's backend, which cannot be had here (README: "stubs/").
 * A small HTTP server on the JDK's com.sun.net.httpserver: it routes on the tail of the path
 * (the part after ".../2.1.4/", else the last segment: "pc.php", "Business/get_coupon.php"), since the
 * many hosts and interface folders in the app are one server, and answers JSON from its own in-memory
 * state, seeded from seed.json beside this file. It checks no signature. code "1" is success,
 * "2" no data, "205" a bad session. Endpoints live in the *Endpoints classes of this package.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UplusServer {

    /** One endpoint: answers a request with a value that is sent as JSON (a String is sent as it is). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** The form or query parameters of one request. */
    public static class Request {
        public final String tail;
        public final Map<String, String> params;

        Request(String tail, Map<String, String> params) {
            this.tail = tail;
            this.params = params;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** The image that every unrouted picture URL of the stand-in shows: one grey pixel. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mOYOXPmfwAGZQLLYH/n1AAAAABJRU5ErkJggg==");

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer http;

    public UplusServer() {
        state = State.seeded();
        ShellEndpoints.register(this);
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        PayEndpoints.register(this);
        WalletEndpoints.register(this);
        MallEndpoints.register(this);
        RecordEndpoints.register(this);
        SocialEndpoints.register(this);
        MessageEndpoints.register(this);
    }

    public void route(String tail, Endpoint endpoint) {
        routes.put(tail, endpoint);
    }

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        state.base = "http://127.0.0.1:" + http.getAddress().getPort();
        return state.base;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    static String tailOf(String path) {
        int i = path.indexOf("/2.1.4/");
        return i >= 0 ? path.substring(i + 7) : path.substring(path.lastIndexOf('/') + 1);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String tail = tailOf(exchange.getRequestURI().getPath());
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Endpoint endpoint = routes.get(tail);
        if (endpoint == null) {
            endpoint = routes.get(tail.substring(tail.lastIndexOf('/') + 1));
        }
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Object answer;
            synchronized (state) {
                answer = endpoint == null ? null : endpoint.handle(new Request(tail, params));
            }
            if (answer == null && tail.matches(".*\\.(png|jpg)")) {
                answer = PNG;
            } else if (answer == null && tail.matches(".*\\.html?")) {
                answer = "<html><body><h3>" + tail.substring(tail.lastIndexOf('/') + 1) + "</h3></body></html>";
            }
            if (answer == null) {
                status = 404;
                body = ("no endpoint " + tail).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = "application/octet-stream";
                body = (byte[]) answer;
            } else if (answer instanceof String) {
                type = tail.endsWith(".php") ? type : "text/html; charset=utf-8";
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An answer {"code": code, "detail": detail}. */
    public static Map<String, Object> answer(String code, String detail) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("detail", detail);
        return map;
    }

    /** Runs the stand-in on its own: java server.UplusServer [port] */
    public static void main(String[] args) throws IOException {
        UplusServer server = new UplusServer();
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8448));
    }
}
