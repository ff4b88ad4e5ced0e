// Stand-in for the app's backend, which can't be had: a small working server for every path the app calls (JSON API,
// uploads, images, web pages, update download). Its public port is an HTTP proxy, so the app keeps its many hosts.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AnbServer {
    static final String KEYSTORE = "stubs/backend/anb-test.p12", KEYSTORE_PASSWORD = "anbtest";

    /** What the handlers return when a call can't be answered with state 0. */
    static class Fail extends RuntimeException {
        final int state;
        final Object data;

        Fail(int state, String msg, Object data) {
            super(msg);
            this.state = state;
            this.data = data;
        }

        Fail(int state, String msg) {
            this(state, msg, null);
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    interface Api {
        Object call(Req r);
    }

    /** One JSON call: its body and the user its access token names. */
    static class Req {
        final Store db;
        final JsonObject q;

        Req(Store db, JsonObject q) {
            this.db = db;
            this.q = q;
        }

        JsonObject userOrNull() {
            Integer id = db.tokens.get(s("accessToken"));
            return id == null ? null : db.user(id);
        }

        JsonObject user() {
            JsonObject u = userOrNull();
            // a guest has no token and is told to log in; 11 (forced logout) is for a token the server no longer knows
            if (u == null) throw s("accessToken") == null ? new Fail(1, "请先登录") : new Fail(11, "登录已失效，请重新登录");
            return u;
        }

        int uid() {
            return Store.iv(user(), "userId");
        }

        String s(String k) {
            String v = Store.s(q, k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        Integer i(String k) {
            return Store.i(q, k);
        }

        Double d(String k) {
            return Store.d(q, k);
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v == null) throw fail(msg);
            return v;
        }

        Integer needInt(String k, String msg) {
            Integer v = i(k);
            if (v == null) throw fail(msg);
            return v;
        }
    }

    static final Map<String, Api> ROUTES = new HashMap<>();

    static {
        UserApi.routes(ROUTES);
        HouseApi.routes(ROUTES);
        CircleApi.routes(ROUTES);
        BrokerApi.routes(ROUTES);
    }

    static volatile Store store;
    private static AnbServer running;

    public final int port;
    private final ServerSocket front;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "anb-server");
        t.setDaemon(true);
        return t;
    });

    AnbServer(int port) throws Exception {
        if (store == null) store = new Store();
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            pool.submit(s::start).get(); // started from a daemon thread, so its dispatcher doesn't hold the JVM open
        }
        front = new ServerSocket(port, 50, lo);
        this.port = front.getLocalPort();
        pool.execute(this::accept);
    }

    /** Starts the server in this JVM on a free port (once) and points the JVM's proxy and trust settings at it. */
    public static synchronized AnbServer startForApp() throws Exception {
        if (running == null) running = new AnbServer(0);
        String p = String.valueOf(running.port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.setProperty("javax.net.ssl.trustStore", new File(KEYSTORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return running;
    }

    public static void main(String[] args) throws Exception {
        AnbServer s = new AnbServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("anb backend: proxy on 127.0.0.1:" + s.port + ", trust store " + KEYSTORE + " (" + KEYSTORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    // ---- test support ----

    /** Reloads the seed, dropping everything the server was told since. */
    public static synchronized void reset() {
        store = new Store();
    }

    /** The last SMS code sent to a mobile (any purpose), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (store) {
            String code = null;
            for (Map.Entry<String, String> e : store.sms.entrySet()) if (e.getKey().endsWith(":" + mobile)) code = e.getValue().split(":")[0];
            return code;
        }
    }

    /** The stored record of the user with this mobile (a copy), or null. */
    public static JsonObject user(String mobile) {
        synchronized (store) {
            JsonObject u = store.find("users", "mobile", mobile);
            return u == null ? null : u.deepCopy();
        }
    }

    /** Gives a seeded account, which the seed leaves without one, a login: the password as the app sends it. */
    public static void setPassword(String mobile, String password) {
        synchronized (store) {
            store.find("users", "mobile", mobile).addProperty("password", password);
        }
    }

    /** Copies of a table's rows, e.g. "houses", "collections", "orders", "friends", "posts". */
    public static List<JsonObject> rows(String table) {
        synchronized (store) {
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject o : store.rows(table)) r.add(o.deepCopy());
            return r;
        }
    }

    /** Adds a row (a copy) numbered under idKey as the server numbers its own, e.g. a system message no app path makes. */
    public static void insert(String table, String idKey, JsonObject row) {
        synchronized (store) {
            store.insert(table, idKey, row.deepCopy());
        }
    }

    /** Publishes another app version on /sys/app/getLastVersionInfo. */
    public static void setAppVersion(String appVersion, String appName, String versionDesc) {
        synchronized (store) {
            Store.put(store.app, "appVersion", appVersion);
            Store.put(store.app, "appName", appName);
            Store.put(store.app, "versionDesc", versionDesc);
        }
    }

    // ---- proxy front: CONNECT goes to the TLS server, anything else to the plain one ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> tunnel(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            Socket target;
            if (line.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) ; // proxy headers
                target = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            } else {
                target = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
                target.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            try (Socket t = target) {
                pool.execute(() -> pipe(t, c));
                pipe(c, t);
            }
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) throw new IOException("closed");
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("GET".equals(ex.getRequestMethod())) {
                Pages.get(store, ex, path);
            } else if (type != null && type.startsWith("multipart/") && path.startsWith("/file/")) {
                send(ex, 200, "application/json; charset=utf-8", Pages.upload(store, type, body).getBytes(StandardCharsets.UTF_8));
            } else if (ROUTES.containsKey(path)) {
                send(ex, 200, "application/json; charset=utf-8", call(path, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs one JSON call and wraps its answer in the app's {state, msg, data} envelope. */
    static String call(String path, String body) {
        JsonObject env = new JsonObject();
        Store db = store;
        synchronized (db) {
            try {
                JsonElement q = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                Object data = ROUTES.get(path).call(new Req(db, q.getAsJsonObject()));
                env.addProperty("state", 0);
                env.addProperty("msg", "成功");
                Store.put(env, "data", data);
            } catch (Fail f) {
                env.addProperty("state", f.state);
                env.addProperty("msg", f.getMessage());
                Store.put(env, "data", f.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.addProperty("state", 1);
                env.addProperty("msg", "请求参数有误");
            }
        }
        return env.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }
}
