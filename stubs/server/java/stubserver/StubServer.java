package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's back end, run on 127.0.0.1. The app reaches it through the JVM proxy
 * setting, so every host arrives here and answers are chosen by the URI path only.
 * One context "/" is registered; a test may add a more specific context on {@link #http()}
 * to override one path (for instance a paid answer for "/wapServer/1.0/crbt/order").
 */
public final class StubServer implements HttpHandler {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    final JsonObject catalogue;
    final JsonObject site;
    final Api api;
    final Carrier carrier;
    final Media media;

    /** Users learned from requests (and seeded from site.json), by phone number. */
    final Map<String, User> users = new HashMap<>();
    /** Carrier session tokens issued by smsLoginAuth: token to phone. */
    final Map<String, String> tokens = new HashMap<>();
    /** SMS codes issued and not used yet, per phone (smsLoginAuth accepts only these). */
    final Map<String, String> codes = new HashMap<>();
    /** Last SMS code issued per phone, kept after use for {@link #issuedCode}. */
    final Map<String, String> issued = new HashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final AtomicLong started = new AtomicLong();
    private final AtomicLong ended = new AtomicLong();

    private StubServer(int port, Path dataDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        catalogue = load(dataDir.resolve("catalogue.json"));
        site = load(dataDir.resolve("site.json"));
        api = new Api(this);
        carrier = new Carrier(this);
        media = new Media(this);
        api.seedUsers();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(16, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port), data from -Dstub.data. */
    public static StubServer start(int port) {
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        try {
            StubServer s = new StubServer(port, dir);
            System.out.println("stub server on 127.0.0.1:" + s.port() + " data " + dir.toAbsolutePath());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public HttpServer http() {
        return http;
    }

    /** The last SMS code the carrier stand-in issued for that phone, or null. */
    public synchronized String issuedCode(String phone) {
        return issued.get(phone);
    }

    /**
     * Requests the server recorded, oldest first: "giveOrderCrt", "orderCrbtBox", "feedback",
     * "device", "exchange", "addMusicNum". Each entry holds the request parameters.
     */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> l = records.get(kind);
        return l == null ? Collections.emptyList() : new ArrayList<>(l);
    }

    /** The number of requests received so far, or -1 while one is being answered. */
    public long activity() {
        long n = started.get();
        return n == ended.get() ? n : -1;
    }

    synchronized void record(String kind, Map<String, String> params) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
    }

    public static void main(String[] a) throws InterruptedException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8099);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    private static JsonObject load(Path p) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(p), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonObject.class);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        started.incrementAndGet();
        try {
            boolean done;
            synchronized (this) {
                done = carrier.handle(r) || api.handle(r);
            }
            if (!done && !media.handle(r)) {
                JsonObject o = new JsonObject();
                o.addProperty("msgCode", 404);
                o.addProperty("message", "no such path");
                r.json(404, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!r.sent) r.send(500, "text/plain; charset=UTF-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            ended.incrementAndGet();
        }
    }

    /** A learned user, keyed by phone number. */
    static final class User {
        final String phone;
        String nickname = "";
        int gold;
        boolean crbtOpen;
        final List<String> box = new ArrayList<>();
        String defaultTone;
        final Set<Integer> favourites = new LinkedHashSet<>();
        byte[] avatar;
        int avatarVersion;
        String lastSignDay;
        int streak;
        long lastGrantAt;
        int lastGrantBefore;
        String lastShareDay;

        User(String phone) {
            this.phone = phone;
        }
    }

    /** One request: path, query and form parameters, raw body; answers are sent through it. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String body;
        boolean sent;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = type != null && type.toLowerCase().contains("form-urlencoded");
            if (form || (type == null && body.contains("=") && !body.trim().startsWith("<"))) parse(body.trim());
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = decode(i < 0 ? kv : kv.substring(0, i));
                String v = i < 0 ? "" : decode(kv.substring(i + 1));
                if (!k.isEmpty()) params.put(k, v);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        String header(String k) {
            String v = ex.getRequestHeaders().getFirst(k);
            return v == null ? "" : v;
        }

        void json(JsonElement e) {
            json(200, e);
        }

        void json(int status, JsonElement e) {
            send(status, "application/json; charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String type, byte[] bytes) {
            try {
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                if (bytes.length > 0) {
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(bytes);
                    }
                }
                sent = true;
                System.out.println("stub " + method + " " + path + " " + status);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
