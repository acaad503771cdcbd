// Stand-in for the app's backend, which cannot be had here. It answers, on 127.0.0.1, every "app/..." form POST
// the app makes (envelope {"code","msg","data"}; 401 without a known token outside the /public/ and city/ paths), the Baidu
// place-suggestion GET, and the Aliyun OSS client's object PUTs, serving the stored objects back on GET. State lives
// in memory, seeded from data.json (classpath resource stubserver/data.json, else the file stubs/server/data.json).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer extends PayApi {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, byte[]> objects = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubserver/data.json");
        db = JsonParser.parseString(new String(read(in != null ? in : new FileInputStream("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("objects").entrySet())
            objects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        for (JsonObject u : rows("users")) defaults(u, "userDefaults");
        for (JsonObject sh : rows("shares")) defaults(sh, "shareDefaults");
        userRoutes();
        shareRoutes();
        payRoutes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the mobile (there is no SMS; it is also printed). */
    public synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    /** The rows of a stored table, live: tests read what the app sent and set up states the app cannot reach. */
    public synchronized List<JsonObject> table(String name) {
        return rows(name);
    }

    /** The trade number of the newest recharge or promotion order. */
    public synchronized String lastTradeNo() {
        return lastTrade;
    }

    /** The payment provider's paid notice for an unpaid order; false if there is no such unpaid order. */
    public synchronized boolean markPaid(String tradeNo) {
        return paid(tradeNo);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceAll("/+", "/").substring(1), type = "application/json;charset=utf-8";
        byte[] body = read(x.getRequestBody()), out;
        int status = 200;
        synchronized (this) {
            if (path.startsWith("app/")) {
                out = answer(path.substring(4), x, body);
            } else if (path.equals("place/v2/suggestion")) {
                out = GSON.toJson(suggestion(form(x.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
            } else if (x.getRequestMethod().equals("PUT")) {
                objects.put(path, body);
                x.getResponseHeaders().set("ETag", "\"" + md5(new String(body, StandardCharsets.ISO_8859_1)) + "\"");
                x.getResponseHeaders().set("x-oss-request-id", Long.toString(++seq));
                out = new byte[0];
            } else {
                out = objects.get(path);
                type = URLConnection.guessContentTypeFromName(path);
                // A missing object gets a 404 with an empty body in this stub, unlike Aliyun OSS,
                // which answers a GET for an absent key with an XML error body whose code is
                // NoSuchKey.
                if (out == null) status = 404;
            }
        }
        if (out == null) out = new byte[0];
        x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) x.getResponseBody().write(out);
        x.close();
    }

    private byte[] answer(String path, HttpExchange x, byte[] body) {
        Map<String, String> p = form(x.getRequestURI().getRawQuery());
        p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        String auth = x.getRequestHeaders().getFirst("Authorization"), token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (token.isEmpty() && p.get("token") != null) token = p.get("token");
        JsonObject env = new JsonObject();
        try {
            Api a = api.get(path);
            JsonObject me = user(tokens.getOrDefault(token, ""));
            if (a == null) throw new Fail(404, "接口不存在");
            if (me == null && !path.contains("/public/") && !path.startsWith("city/")) throw new Fail(401, "登录已失效，请重新登录");
            Object data = a.call(new Req(p, me, token));
            env.addProperty("code", 200);
            env.addProperty("msg", "操作成功");
            env.add("data", json(data));
        } catch (Fail f) {
            env.addProperty("code", f.code);
            env.addProperty("msg", f.getMessage());
            env.add("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("code", 500);
            env.addProperty("msg", "服务器开小差了，请稍后再试");
            env.add("data", null);
        }
        return GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    /** Baidu's place suggestion answer for the places in data.json whose name or address holds the query. */
    private JsonObject suggestion(Map<String, String> q) {
        if (q.getOrDefault("ak", "").isEmpty()) return obj("status", 101, "message", "AK参数不存在");
        String query = q.getOrDefault("query", ""), region = q.getOrDefault("region", "全国").replaceFirst("市$", ""); // 重庆市 or 重庆
        JsonArray result = new JsonArray();
        for (JsonObject pl : rows("places"))
            if (!query.isEmpty() && (s(pl, "name") + s(pl, "address")).contains(query) && (region.equals("全国") || s(pl, "city").contains(region)))
                result.add(obj("name", s(pl, "name"), "address", s(pl, "address"), "city", s(pl, "city"),
                        "location", obj("lat", d(pl, "lat"), "lng", d(pl, "lng"))));
        return obj("status", 0, "message", "ok", "result", result);
    }

    /**
     * Form or query parameters; of a repeated key the first value counts, as a server reads a form (the app's
     * request hook appends its own cityId after the one a screen sets). The OSS client builds the public URL of
     * an upload without the port, so such URLs coming back (avatars, photos, videos) are pointed at this server's port.
     */
    private Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        try {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                m.putIfAbsent(k.trim(), v.replace("http://localhost/", base));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }
}
