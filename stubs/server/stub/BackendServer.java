/*
 * STAND-IN, not the real service: a small HTTPS server that replaces the merchant back-end the app
 * calls (many host names under .example, one API). It listens on 127.0.0.1:443 (-Dstub.ip=... picks
 * another loopback address), routes on the path
 * alone, answers from the demo merchant in stubs/server/merchant.json, keeps what the app posts
 * (in memory, until /_stub/reset), checks the MCrypt payload with MCrypt's key, and serves the
 * images that the data names from the placeholder files in stubs/server/images.
 *
 * Run from the project root after a build: java -cp target/test-classes:<android-all jar> stub.BackendServer
 * (the tests start it themselves). Routes for each part of the app are in the *Routes classes.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    public static final int PORT = 443;
    public static final int PAGE_SIZE = 10;
    static final Path DIR = Paths.get("stubs", "server");
    static final String API = "/customer/native_api/v2/merchant/(\\w+)";

    // MCrypt's key and IV, shared with the app (src/main/java/my/com/privevel/Helper/MCrypt.java).
    private static final String IV = "privevel-iv-0001";
    private static final String SECRET_KEY = "privevel-key-001";

    /** One request, as a route handler sees it. */
    public interface Handler {
        /** A JSONObject or JSONArray, a String, image bytes, or null for 404. */
        Object handle(Call call) throws Exception;
    }

    private static class Route {
        final Pattern pattern;
        final boolean needsPayload;
        final Handler handler;

        Route(String regex, boolean needsPayload, Handler handler) {
            this.pattern = Pattern.compile(regex);
            this.needsPayload = needsPayload;
            this.handler = handler;
        }
    }

    public class Call {
        public final String path;
        final Matcher match;
        final Map<String, String> query;
        final Map<String, String> form;
        final Map<String, byte[]> files;

        Call(String path, Matcher match, Map<String, String> query, Map<String, String> form, Map<String, byte[]> files) {
            this.path = path;
            this.match = match;
            this.query = query;
            this.form = form;
            this.files = files;
        }

        /** A group of the route's pattern. */
        public String group(int i) {
            return match.group(i);
        }

        public int intGroup(int i) {
            return Integer.parseInt(match.group(i));
        }

        public String query(String name) {
            return query.getOrDefault(name, "");
        }

        /** A form field (urlencoded or multipart); "" when absent. */
        public String form(String name) {
            return form.getOrDefault(name, "");
        }

        public byte[] file(String name) {
            return files.get(name);
        }

        public JSONObject data() {
            return data;
        }

        public String deviceId() {
            return form("device_id");
        }

        /** True when the id is the demo merchant's company id. */
        public boolean isMerchant(String companyId) throws JSONException {
            return data.getString("company_id").equals(companyId);
        }
    }

    private final HttpsServer server;
    private final List<Route> routes = new ArrayList<>();
    volatile JSONObject data;
    /** What the app has posted, by collection name; tests read it through /_stub/kept/{name}. */
    final Map<String, JSONArray> kept = new ConcurrentHashMap<>();

    public BackendServer() throws Exception {
        reset();
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", this::serve);

        route("/_stub/reset", false, call -> {
            reset();
            return ok("reset");
        });
        route("/_stub/kept/(\\w+)", false, call -> kept(call.group(1)));
        route("/_stub/data", false, call -> data);
        route("/_stub/put/(\\w+)", false, call -> {
            data.put(call.group(1), new JSONTokener(call.form("json")).nextValue());
            return ok("put");
        });
        StartRoutes.register(this);
        ShipmentRoutes.register(this);
        LuckyRoutes.register(this);
        NewsRoutes.register(this);
        TimelineRoutes.register(this);
        NotifyRoutes.register(this);
        ContactRoutes.register(this);
        CareersRoutes.register(this);
        MoreRoutes.register(this);
        // Last, so that the routes above can answer particular pages and images themselves.
        route(".*\\.(png|jpg|jpeg|gif)", false, call -> image(call.path));
        route(".*\\.html", false, call -> data.getJSONObject("pages").optString(call.path, null));
    }

    public static void main(String[] args) throws Exception {
        new BackendServer().server.start();
        System.out.println("stub back-end listening on https://" + System.getProperty("stub.ip", "127.0.0.1") + ":" + PORT);
    }

    /** Adds a route; its regex must match the whole path. Merchant API routes check the payload. */
    public void route(String regex, boolean needsPayload, Handler handler) {
        routes.add(new Route(regex, needsPayload, handler));
    }

    /** Reloads the demo merchant and forgets everything posted. */
    synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("merchant.json")), StandardCharsets.UTF_8));
        kept.clear();
    }

    /** Keeps a posted record (stamped with its position) and returns it. */
    public JSONObject keep(String collection, JSONObject record) throws JSONException {
        JSONArray list = kept(collection);
        synchronized (list) {
            record.put("kept_id", list.length() + 1);
            list.put(record);
        }
        return record;
    }

    public JSONArray kept(String collection) {
        return kept.computeIfAbsent(collection, k -> new JSONArray());
    }

    public static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("status", "1").put("data", payload);
    }

    public static JSONObject fail(Object payload) throws JSONException {
        return new JSONObject().put("status", "0").put("data", payload);
    }

    /** Page {page} (1-based) of a list, PAGE_SIZE rows; past the end, an empty list. */
    public static JSONObject page(JSONArray list, int page) throws JSONException {
        return ok(slice(list, page));
    }

    public static JSONArray slice(JSONArray list, int page) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.length() && i < page * PAGE_SIZE; i++) {
            rows.put(list.get(i));
        }
        return rows;
    }

    /** The row of a list whose key holds the value (compared as text), or null. */
    public static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.getJSONObject(i);
            if (value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    /** A placeholder image from stubs/server/images, by the URL's file name (a leading "{id}-" is dropped). */
    public static byte[] image(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("^\\d+-", "");
        Path file = DIR.resolve("images").resolve(name);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** True when the payload is hex that decrypts, with MCrypt's key and IV, to a non-empty text. */
    static boolean payloadValid(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(bytes).length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readBody(exchange, form, files);
            Object answer = null;
            boolean routed = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    routed = true;
                    answer = (route.needsPayload && !payloadValid(form.getOrDefault("payload", "")))
                            ? fail("Invalid payload")
                            : route.handler.handle(new Call(path, m, query, form, files));
                    break;
                }
            }
            if (answer == null) {
                status = 404;
                body = ("no " + (routed ? "such item" : "route") + " for " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png";
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                if (answer instanceof String) {
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readBody(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            readMultipart(raw, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), form, files);
        } else {
            form.putAll(decodeForm(new String(raw, StandardCharsets.UTF_8)));
        }
    }

    static Map<String, String> decodeForm(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Splits a multipart/form-data body: text parts become fields, parts with a filename become files. */
    private static void readMultipart(byte[] raw, byte[] boundary, Map<String, String> form, Map<String, byte[]> files) {
        int start = indexOf(raw, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(raw, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

}
