/*
 * Stand-in for the app's backend, which can't be had here: a small server on this machine, http on
 * port 80 and https on port 443, that answers the app's calls (app/login, app/auto_login, app/my,
 * app/logout, wlt/feedback) from the accounts in stubs/backend/accounts.txt and serves the update
 * feed and its package from stubs/backend/update/. The app's host names reach it through the hosts
 * file stubs/hosts; its certificate for those names is the key store that the build makes in
 * target/backend.p12. Only the JDK: start it by hand from the project's folder with
 * `java stubs/backend/com/caldevel/backend/Backend.java` (as root, for the ports).
 */
package com.caldevel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    private static final Path DATA = Paths.get("stubs", "backend");
    private static final String KEY_STORE = "target/backend.p12";
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final String JSON = "application/json; charset=utf-8";

    /** The tokens handed out, each with its account's fields as in accounts.txt. */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in: http on port 80, https on port 443");
    }

    /**
     * Starts the server, once per JVM. Tests call it in @Before, not @BeforeClass: under Robolectric the
     * TLS context has to come from the provider installed for the test (Conscrypt).
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[] { http, https }) {
            server.createContext("/", Backend::answer);
            server.start();
        }
        started = true;
    }

    /** What was posted to wlt/feedback, oldest first. */
    public static List<Map<String, String>> feedback() {
        return feedback;
    }

    /** TLS with the build's key store, in the default provider's SSLContext (Conscrypt under Robolectric). */
    private static SSLContext tls() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/update/")) {
                Path file = DATA.resolve("update").resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, file.toString().endsWith(".json") ? JSON : "application/octet-stream",
                            Files.readAllBytes(file));
                } else {
                    send(exchange, 404, JSON, new byte[0]);
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, JSON, new byte[0]);
                return;
            }
            Map<String, String> params = form(exchange.getRequestBody());
            String json;
            switch (path) {
            case "/app/login":
                json = login(params);
                break;
            case "/app/auto_login":
                json = autoLogin(params);
                break;
            case "/app/my":
                json = my(params);
                break;
            case "/app/logout":
                tokens.remove(String.valueOf(params.get("token")));
                json = "{\"status\":\"200\"}";
                break;
            case "/wlt/feedback":
                feedback.add(params);
                json = "{\"status\":\"200\"}";
                break;
            default:
                send(exchange, 404, JSON, new byte[0]);
                return;
            }
            send(exchange, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static String login(Map<String, String> params) throws IOException {
        for (String[] account : accounts()) {
            if (account[0].equals(params.get("userName")) && account[1].equals(params.get("password"))
                    && account[2].equals(params.get("tenantCode"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, account);
                return "{\"status\":\"200\",\"token\":" + quote(token) + ",\"data\":{\"role\":" + quote(account[4])
                        + ",\"tenantId\":" + quote(account[3]) + "}}";
            }
        }
        return "{\"status\":\"401\",\"message\":\"wrong userName, password or tenantCode\"}";
    }

    private static String autoLogin(Map<String, String> params) {
        String token = String.valueOf(params.get("token"));
        if (!tokens.containsKey(token)) {
            return "{\"status\":\"401\",\"message\":\"unknown token\"}";
        }
        return "{\"status\":\"200\",\"token\":" + quote(token) + "}";
    }

    private static String my(Map<String, String> params) {
        String[] account = tokens.get(String.valueOf(params.get("token")));
        if (account == null) {
            return "{\"status\":\"401\",\"message\":\"unknown token\"}";
        }
        return "{\"status\":\"200\",\"data\":{\"userName\":" + quote(account[0]) + ",\"roleName\":" + quote(account[5])
                + ",\"projectNum\":" + quote(account[6]) + ",\"agentNum\":" + quote(account[7])
                + ",\"adviserNum\":" + quote(account[8]) + "}}";
    }

    /** accounts.txt: one account a line, its fields parted by spaces; # starts a comment line. */
    private static List<String[]> accounts() throws IOException {
        List<String[]> accounts = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve("accounts.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                accounts.add(line.trim().split("\\s+"));
            }
        }
        return accounts;
    }

    /** An application/x-www-form-urlencoded body. */
    private static Map<String, String> form(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = body.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
