// Stand-in for the app's own server (which can't be had): JDK HttpServer + Gson, all data in memory.
package golfserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * URL layout: /golfpk/&lt;name&gt;.php (the API and the grade-card pages), /backstage/&lt;name&gt;.php (same
 * API), /html/match_share/*.html, /apis/v1/card_recognite/card_rec.php, /data/* (the data
 * library's Base64 protocol) and /files/&lt;name&gt; (stored uploads).
 */
public class GolfServer {
    private final HttpServer http;
    final Store store = new Store();
    final Map<String, Function<Req, Object>> api = new HashMap<>();

    private GolfServer(int port) throws IOException {
        new Users(store).register(api);
        new Matches(store).register(api);
        new Teams(store).register(api);
        new Social(store).register(api);
        Pages pages = new Pages(store);
        pages.register(api);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", ex -> {
            try {
                Req r = new Req(ex);
                String p = r.path;
                Object out;
                if (p.startsWith("/golfpk/") || p.startsWith("/backstage/")) {
                    Function<Req, Object> h = api.get(p.substring(p.indexOf('/', 1) + 1).trim());
                    if (h == null) { send(ex, 404, "text/plain", "0".getBytes(StandardCharsets.UTF_8)); return; }
                    synchronized (store) { out = h.apply(r); }
                } else {
                    if (p.startsWith("/apis/")) out = pages.other(r);
                    else synchronized (store) { out = pages.other(r); }
                    if (out == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                }
                if (out instanceof Store.Raw) {
                    Store.Raw raw = (Store.Raw) out;
                    send(ex, 200, raw.type, raw.bytes);
                } else if (out instanceof String) {
                    String s = (String) out;
                    send(ex, 200, s.startsWith("<!DOCTYPE") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    public static GolfServer start(int port) {
        try {
            return new GolfServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The last verification code "sent" by SMS to this phone (also printed to stdout), or null. */
    public String smsCode(String phone) {
        synchronized (store) { return store.codes.containsKey(phone) ? Store.s(store.codes.get(phone), "code") : null; }
    }

    public static void main(String[] args) throws InterruptedException {
        GolfServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("golf server on http://127.0.0.1:" + s.port() + "/golfpk/");
        Thread.currentThread().join();
    }

    /** One request: path, query and form fields, raw body, and the base URL the client used. */
    static class Req {
        final String path, method, base, contentType;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                in.transferTo(bo);
                body = bo.toByteArray();
            }
            parse(ex.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8));
        }

        private void parse(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        Map<String, Object> json(String name) {
            return Store.obj(p(name));
        }
    }
}
