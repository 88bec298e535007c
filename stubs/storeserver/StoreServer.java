package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the shop's REST server, not the real one: a small HTTP server on 127.0.0.1 that
 * answers every route of the app's ApiInterface (index.php?route=..., operations told apart by HTTP
 * method and parameters) from Store's state, for tests and local runs in the same JVM.
 * <p>
 * Tokens: gettoken checks the Basic credentials of the API client and issues an access token;
 * with an OldToken body ({"old_token": ...}) the new token takes over that token's session.
 * Tokens expire after the lifetime given at start (0: never). Every other index.php route needs
 * "Authorization: Bearer &lt;live token&gt;", else HTTP 401. Open without a token: image/&lt;name&gt;
 * (a tiny PNG for every image URL) and payment-failed (where the billing stand-in ends).
 */
public final class StoreServer {

    /** A 1x1 light grey PNG, the picture behind every image URL of the catalogue. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGO4e/cuAAUyApjDDfqPAAAAAElFTkSuQmCC");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final class Token {
        Store.Sess sess;
        long expires;
    }

    private final HttpServer http;
    private final Store store;
    private final long lifetime;
    private final Map<String, Token> tokens = new HashMap<>();

    private StoreServer(int port, long lifetime) throws IOException {
        this.lifetime = lifetime;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on port (0: any free port); access tokens live tokenLifetimeMillis (0: no limit). */
    public static StoreServer start(int port, long tokenLifetimeMillis) {
        try {
            return new StoreServer(port, tokenLifetimeMillis);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the store server", e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/", the base URL the app's API client is pointed at. */
    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Rotates the API client's secret: a later gettoken with the old credentials is refused. */
    public void setApiSecret(String secret) {
        synchronized (store) {
            store.seed.apiClient.secret = secret;
        }
    }

    /** The device registered (rest/notification) under an access token, "type:device_id status", or null. */
    public String device(String accessToken) {
        synchronized (store) {
            Token t = tokens.get(accessToken);
            return t == null || t.sess.device == null ? null : t.sess.device + " " + t.sess.notification;
        }
    }

    /** Standalone run; args: port (default 0), token lifetime in ms (default 0). */
    public static void main(String[] args) {
        StoreServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Long.parseLong(args[1]) : 0);
        System.out.println(server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            synchronized (store) {
                answer(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Store.fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/image/")) {
            send(ex, 200, "image/png", PNG);
            return;
        }
        if (path.equals("/payment-failed")) {
            html(ex, Billing.failedPage());
            return;
        }
        if (!path.equals("/index.php")) {
            json(ex, 404, Store.fail("Not found: " + path));
            return;
        }
        Store.Req r = new Store.Req();
        r.method = ex.getRequestMethod();
        parse(ex.getRequestURI().getRawQuery(), r.query);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("x-www-form-urlencoded")) {
            Map<String, List<String>> fields = new HashMap<>();
            parse(body, fields);
            fields.forEach((k, v) -> r.form.put(k, v.get(0)));
        } else if (body.trim().startsWith("{")) {
            r.json = JsonParser.parseString(body).getAsJsonObject();
        }
        r.route = r.q("route") == null ? "" : r.q("route");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (r.route.equals("feed/rest_api/gettoken")) {
            json(ex, 200, token(auth, r));
            return;
        }
        Token t = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (t == null || lifetime > 0 && System.currentTimeMillis() > t.expires) {
            json(ex, 401, Store.fail("Invalid or expired access token"));
            return;
        }
        if (r.method.equals("GET") && r.route.equals("rest/confirm/confirm") && "pay".equals(r.q("page"))) {
            html(ex, Billing.payPage(store, t.sess));
            return;
        }
        Object reply = store.handle(r, t.sess);
        json(ex, reply == null ? 404 : 200, reply == null ? Store.fail("Unknown route: " + r.method + " " + r.route) : reply);
    }

    /** gettoken: a refused client gets HTTP 200 with success 0 and no data, as the app's callers check data. */
    private Object token(String auth, Store.Req r) {
        Store.Client client = store.seed.apiClient;
        String pair = auth != null && auth.startsWith("Basic ")
                ? new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.ISO_8859_1) : "";
        if (!pair.equals(client.id + ":" + client.secret)) return Store.fail("Invalid API client credentials");
        String old = r.f("old_token").replaceFirst("^Bearer ", "");
        Token previous = old.isEmpty() ? null : tokens.remove(old);
        Token t = new Token();
        t.sess = previous != null ? previous.sess : new Store.Sess();
        t.expires = System.currentTimeMillis() + lifetime;
        String id = UUID.randomUUID().toString().replace("-", "");
        tokens.put(id, t);
        return Store.ok(Store.m("access_token", id, "token_type", "Bearer", "expires_in", lifetime / 1000));
    }

    private static void parse(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, int status, Object reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
