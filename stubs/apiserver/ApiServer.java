// Stand-in for the app's API server (the https://api.example host that ApiService calls), which
// cannot be had here. A small HTTP server on 127.0.0.1 serving the seven ApiService endpoints in
// the {"code":..,"msg":..,"data":..} envelope ApiResponseInterceptor reads: server lines, products
// and the app version from the JSON files beside this one (lines.json, products.json,
// app_version.json, read from stubs/apiserver/ under the working directory); a user record per
// device id ("did"), created as a free user on its first request, with credentials from
// account.json and a random password; clear_traffic empties that user's traffic. Order
// verification and subscription stand for the purchase check and always refuse.
// Run alone: java -cp <classes and gson> apiserver.ApiServer [port]
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApiServer {

    static final String DATA_DIR = "stubs/apiserver/";

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    /** User records by device id. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts on 127.0.0.1 and the given port, 0 for a free one. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in cannot listen on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject reply;
        try {
            switch (path) {
                case "/api/server/list":
                    reply = ok(readData("lines.json"));
                    break;
                case "/payment/product_list":
                    reply = ok(readData("products.json"));
                    break;
                case "/api/app_version":
                    reply = ok(readData("app_version.json"));
                    break;
                case "/api/user":
                    reply = user(query);
                    break;
                case "/api/clear_traffic":
                    reply = clearTraffic(query);
                    break;
                case "/payment/order_verify":
                case "/payment/subscribe":
                    reply = envelope(403, "purchase not verified", null);
                    break;
                default:
                    send(exchange, 404, envelope(404, "no such endpoint: " + path, null));
                    return;
            }
        } catch (IOException | RuntimeException e) {
            reply = envelope(500, "server error: " + e.getMessage(), null);
        }
        send(exchange, 200, reply);
    }

    private JsonObject user(Map<String, String> query) throws IOException {
        String did = query.get("did");
        if (did == null || did.isEmpty()) {
            return envelope(400, "missing did", null);
        }
        JsonObject account = readData("account.json").getAsJsonObject();
        JsonObject record = users.computeIfAbsent(did, d -> newFreeUser(account));
        synchronized (record) {
            JsonObject data = record.deepCopy();
            long now = System.currentTimeMillis() / 1000;
            data.addProperty("rs", Math.max(0, record.get("vip_end_time").getAsLong() - now));
            return ok(data);
        }
    }

    private JsonObject newFreeUser(JsonObject account) {
        byte[] secret = new byte[12];
        random.nextBytes(secret);
        String password = Base64.getEncoder().encodeToString(secret);
        JsonObject record = new JsonObject();
        int id = nextUserId.incrementAndGet();
        record.addProperty("id", id);
        record.addProperty("is_vip", 0);
        record.addProperty("user_name", "user" + id);
        record.addProperty("port", account.get("port").getAsInt());
        record.addProperty("password", Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        record.addProperty("method", account.get("method").getAsString());
        record.addProperty("protocol", account.get("protocol").getAsString());
        record.addProperty("protocol_param", Base64.getEncoder().encodeToString((id + ":" + password).getBytes(StandardCharsets.UTF_8)));
        record.addProperty("obfs", account.get("obfs").getAsString());
        record.addProperty("obfs_param", account.get("obfs_param").getAsString());
        // A free user's VIP time ends when the record is made.
        record.addProperty("vip_end_time", System.currentTimeMillis() / 1000);
        record.addProperty("traffic", account.get("free_traffic").getAsLong());
        return record;
    }

    private JsonObject clearTraffic(Map<String, String> query) {
        String userId = query.get("user_id");
        for (JsonObject record : users.values()) {
            synchronized (record) {
                if (record.get("id").getAsString().equals(userId)) {
                    record.addProperty("traffic", 0L);
                    JsonObject data = new JsonObject();
                    data.addProperty("id", record.get("id").getAsInt());
                    data.addProperty("traffic", 0L);
                    return ok(data);
                }
            }
        }
        return envelope(404, "no user " + userId, null);
    }

    private JsonElement readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_DIR + name)), StandardCharsets.UTF_8);
        return new JsonParser().parse(text);
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(200, "ok", data);
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }
}
