/*
 * Stand-in for the shop's backend, which can't be had: a small local HTTP server for the app's
 * tests and start command. This file is the server and router: it binds 127.0.0.1 on a free port,
 * serves the JSON API under /api/ with the envelope {data, meta:{msg,msgType,code}}, and a few
 * plain pages (/media/*, /pay/*, /page/*). The work itself is done by Shop on state from seed.json.
 * The stand-in for the app's resources server (ResourcesStub) answers under /resources/ on the same port.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStub {

    /** An error the app sees as a non-2xx status with meta.msg set. */
    public static final class ApiError extends RuntimeException {
        public final int status;
        public ApiError(int status, String msg) { super(msg); this.status = status; }
    }

    /** One API request: method, decoded path segments below /api/, headers, JSON body. */
    public static final class Req {
        public final String method;
        public final List<String> seg;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final JsonObject body;
        Req(String method, List<String> seg, JsonObject body) { this.method = method; this.seg = seg; this.body = body; }
        public String header(String name) {
            String v = headers.get(name);
            return v == null || v.isBlank() ? null : v.trim();
        }
    }

    /** Handles a matched route; params are the path segments matched by "{}". */
    public interface Handler { Object handle(Req req, String[] params); }

    private record Route(String method, String[] parts, Handler handler) {}

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final Shop shop;
    private final ResourcesStub resources;
    private HttpServer server;
    private ExecutorService pool;

    public BackendStub() { this(Seed.load()); }

    public BackendStub(JsonObject seed) {
        shop = new Shop(seed);
        resources = new ResourcesStub(seed.getAsJsonObject("icons"), seed.getAsJsonObject("fonts"));
        shop.routes(this);
    }

    /** Registers a route such as ("GET", "area/{}/boundary"); earlier routes win. */
    public void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
    }

    /** Starts on a free port (the OS picks); returns the port. */
    public synchronized int start() { return start(0); }

    public synchronized int start(int port) {
        if (server != null) return port();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.createContext("/resources/", resources::serve);
        server.start();
        shop.setRoot("http://127.0.0.1:" + port() + "/");
        return port();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public int port() { return server == null ? -1 : server.getAddress().getPort(); }

    /** The URL the app's Retrofit uses, e.g. http://127.0.0.1:PORT/api/ */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    /** The URL of the resources server's stand-in (ResourcesStub), for db.ApiClient: http://127.0.0.1:PORT/ */
    public String resourcesUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** The state and logic, for test hooks (markPaid, outbox, messages, ...). */
    public Shop shop() { return shop; }

    /** Test hook: marks an order's online payment as paid (the payment page itself never pays). */
    public boolean markPaid(int orderId) { return shop.markPaid("o" + orderId); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            List<String> seg = new ArrayList<>();
            for (String s : raw.split("/")) if (!s.isEmpty()) seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            if (raw.endsWith("/") && seg.size() > 1) seg.add("");      // an empty last path value, e.g. a first page's cursor ""
            if (seg.isEmpty() || !seg.get(0).equals("api")) {
                Shop.Page page = shop.page(seg, ex.getRequestURI().getRawQuery());
                send(ex, page.status(), page.type(), page.bytes());
                return;
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonObject body = new JsonObject();
            if (in.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                } catch (RuntimeException bad) {
                    sendJson(ex, 400, JsonNull.INSTANCE, "Malformed JSON body");
                    return;
                }
            }
            Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), seg.subList(1, seg.size()), body);
            ex.getRequestHeaders().forEach((k, v) -> { if (!v.isEmpty()) req.headers.put(k, v.get(0)); });
            Object data;
            int status = 200;
            String msg = null;
            try {
                data = dispatch(req);
            } catch (ApiError e) {
                data = JsonNull.INSTANCE; status = e.status; msg = e.getMessage();
            } catch (RuntimeException e) {
                data = JsonNull.INSTANCE; status = 500; msg = "Server error: " + e;
            }
            sendJson(ex, status, data, msg);
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req req) {
        boolean pathKnown = false;
        for (Route r : routes) {
            String[] p = match(r.parts, req.seg);
            if (p == null) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            synchronized (shop) { return r.handler.handle(req, p); }
        }
        if (pathKnown) throw new ApiError(405, "Method not allowed");
        throw new ApiError(404, "No such endpoint: " + String.join("/", req.seg));
    }

    private static String[] match(String[] parts, List<String> seg) {
        if (parts.length != seg.size()) return null;
        List<String> params = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("{}")) params.add(seg.get(i));
            else if (!parts[i].equals(seg.get(i))) return null;
        }
        return params.toArray(new String[0]);
    }

    private static void sendJson(HttpExchange ex, int status, Object data, String msg) throws IOException {
        JsonObject env = new JsonObject();
        env.add("data", data instanceof JsonElement je ? je : GSON.toJsonTree(data));
        JsonObject meta = new JsonObject();
        meta.addProperty("msg", msg);
        meta.addProperty("msgType", status < 300 ? 0 : 1);
        meta.addProperty("code", status);
        env.add("meta", meta);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Runs the stand-in: java stubs.backend.BackendStub [port] (default: a free port). */
    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = new BackendStub();
        int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening on " + stub.baseUrl() + " (port " + port + "); Ctrl-C stops it.");
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        Thread.currentThread().join();
    }
}
