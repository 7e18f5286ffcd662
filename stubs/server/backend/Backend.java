// Stands in for the app's HTTP backend (all of its hosts): form POSTs answered with {status, message, data},
// served from in-memory state seeded from stubs/server/seed.json. Each area registers its paths in its own file.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** One path's behaviour: returns the envelope's data (null for none) or throws ApiError. */
    public interface Handler {
        JsonElement handle(Req r);
    }

    /** A refusal: answered with this status and message. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A signed-in user and the supplying unit chosen for the session (null until one is chosen). */
    public static class Session {
        public final String id;
        public final JsonObject user;
        public String supplierId;

        Session(String id, JsonObject user, String supplierId) {
            this.id = id;
            this.user = user;
            this.supplierId = supplierId;
        }
    }

    /** One request: its form and query parameters, its session, and the base URL it reached. */
    public static class Req {
        public final Map<String, String> params;
        public final Session session;
        final String host;

        Req(Map<String, String> params, Session session, String host) {
            this.params = params;
            this.session = session;
            this.host = host;
        }

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public JsonObject user() {
            return session.user;
        }

        public boolean admin() {
            return "1".equals(str(session.user, "admin"));
        }

        public String supplierId() {
            if (session.supplierId == null) throw new ApiError(1, "请先选择供货单位");
            return session.supplierId;
        }

        /** The item is the chosen unit's and, unless the user is its admin, this salesman's. */
        public boolean mine(JsonObject o) {
            return eq(o, "supplierId", supplierId()) && (admin() || eq(o, "providerUserId", str(user(), "id")));
        }

        public String base() {
            return "http://" + host;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SEED = "stubs/server/seed.json";

    private final JsonObject state;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Set<String> publicPaths = new HashSet<String>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    private HttpServer server;

    Backend(JsonObject state) {
        this.state = state;
    }

    public static Backend start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        Backend b = new Backend(JsonParser.parseString(dates(seed)).getAsJsonObject());
        UserRoutes.register(b);
        FundRoutes.register(b);
        OrderRoutes.register(b);
        NoticeRoutes.register(b);
        TrainRoutes.register(b);
        SettleRoutes.register(b);
        CustomerRoutes.register(b);
        ProductRoutes.register(b);
        ControlRoutes.register(b);
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final Backend self = b;
        b.server.createContext("/", ex -> self.serve(ex));
        b.server.createContext("/contract/", ex -> FundRoutes.contract(self, ex));
        StorageRoutes.register(b, b.server);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live state tree (the seed as changed by writes since start). */
    public JsonObject state() {
        return state;
    }

    /** The last code user/sendPhoneCode/ issued for this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.port());
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public void publicRoute(String path, Handler h) {
        routes.put(path, h);
        publicPaths.add(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            JsonObject env = call(path, params, cookieSession(ex.getRequestHeaders().getFirst("Cookie")), host);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject call(String path, Map<String, String> params, String sessionId, String host) {
        JsonObject env = new JsonObject();
        try {
            Handler h = routes.get(path);
            if (h == null) throw new ApiError(404, "未知接口: " + path);
            Session s = sessionId == null ? null : sessions.get(sessionId);
            if (s == null && !publicPaths.contains(path)) throw new ApiError(4002, "登录已失效，请重新登录");
            JsonElement data = h.handle(new Req(params, s, host));
            env.addProperty("status", 0);
            env.addProperty("message", "操作成功");
            if (data != null) env.add("data", data);
        } catch (ApiError e) {
            env.addProperty("status", e.status);
            env.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("status", 500);
            env.addProperty("message", "服务器内部错误: " + e);
        }
        return env;
    }

    /** GET of a file listed in the seed's "files" (path: size in bytes); its bytes are a fixed pattern. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        JsonObject files = state.getAsJsonObject("files");
        if (files == null || !files.has(path)) {
            send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = new byte[files.get(path).getAsInt()];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", body);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
            }
        }
        return m;
    }

    private static String cookieSession(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && "JSESSIONID".equalsIgnoreCase(kv[0])) return kv[1];
        }
        return null;
    }

    /** Seed strings may say {today} or {today-N} (N days ago); they become yyyy-MM-dd. */
    private static String dates(String seed) {
        Matcher m = Pattern.compile("\\{today(?:-(\\d+))?\\}").matcher(seed);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, day(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))));
        m.appendTail(out);
        return out.toString();
    }

    // ---- shared helpers for the area files ----

    Session newSession(JsonObject user, String supplierId) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), user, supplierId);
        sessions.put(s.id, s);
        return s;
    }

    /** A collection of the state (created empty if the seed has none). */
    public JsonArray list(String name) {
        if (!state.has(name)) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    public JsonObject find(String collection, String key, String value) {
        for (JsonElement e : list(collection)) {
            if (eq(e.getAsJsonObject(), key, value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The next free numeric id in a collection. */
    public String nextId(String collection) {
        long max = 0;
        for (JsonElement e : list(collection)) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** The items (a JsonArray of objects or a list of them) that pass the test, in order. */
    public static List<JsonObject> select(Iterable<? extends JsonElement> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : items) {
            if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean eq(JsonObject o, String key, String value) {
        return str(o, key).equals(value);
    }

    /** Every named parameter that was sent non-empty equals the item's field of that name. */
    public static boolean match(JsonObject o, Req r, String... keys) {
        for (String k : keys) {
            if (!r.p(k).isEmpty() && !eq(o, k, r.p(k))) return false;
        }
        return true;
    }

    /** The text is empty or found in one of the fields. */
    public static boolean contains(JsonObject o, String text, String... keys) {
        if (text.isEmpty()) return true;
        for (String k : keys) {
            if (str(o, k).contains(text)) return true;
        }
        return false;
    }

    /** A date/time string lies within beg..end (either may be empty; compared at their own length). */
    public static boolean between(String v, String beg, String end) {
        if (!beg.isEmpty() && v.substring(0, Math.min(v.length(), beg.length())).compareTo(beg) < 0) return false;
        return end.isEmpty() || v.substring(0, Math.min(v.length(), end.length())).compareTo(end) <= 0;
    }

    public static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public static BigDecimal sum(List<JsonObject> items, String key) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject o : items) {
            if (!str(o, key).isEmpty()) total = total.add(new BigDecimal(str(o, key)));
        }
        return total;
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An object from key, value pairs (values: String, Number, Boolean or JsonElement). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** A copy holding only the named fields the item has. */
    public static JsonObject copy(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) c.add(k, o.get(k).deepCopy());
        }
        return c;
    }

    /** One page of items as PageDataBean: pageIndex (1-based) and pageSize (default 10, 0 = default). */
    public static JsonObject page(List<JsonObject> items, Req r) {
        int size = r.num("pageSize", 10);
        if (size <= 0) size = 10;
        int index = Math.max(1, r.num("pageIndex", 1));
        int count = items.size();
        int totalPage = Math.max(1, (int) ((count + (long) size - 1) / size));
        int start = (int) Math.min(count, (long) (index - 1) * size);
        int end = (int) Math.min(count, (long) start + size);
        JsonArray list = new JsonArray();
        for (JsonObject o : items.subList(start, end)) list.add(o);
        return obj("pageIndex", index, "prePage", index > 1, "totalPage", totalPage, "nextPage", index < totalPage,
                "start", start, "pageSize", size, "end", end, "list", list, "dataCount", count);
    }
}
