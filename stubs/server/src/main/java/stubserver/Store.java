// Stand-in for the app's backend (see StubServer): the in-memory state seeded from data.json, the JSON helpers
// and the answer shapes (users, shares, comments) shared by the endpoint classes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {
    /** Pages the app opens in its web view or shares out live on the app's own host, not on this server. */
    static final String WEB = "https://app.example/";
    static final List<String> PRIVATE = Arrays.asList("pwd", "follows", "blacklist", "likeTypes", "cityHistory", "letter", "removed");

    interface Api {
        Object call(Req r);
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(500, msg);
    }

    /** One request: its form and query parameters and the user its token belongs to (null if none). */
    static class Req {
        final Map<String, String> p;
        final JsonObject me;
        final String token;

        Req(Map<String, String> p, JsonObject me, String token) {
            this.p = p;
            this.me = me;
            this.token = token;
        }

        String p(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(p(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String uid() {
            return me == null ? "" : s(me, "userId");
        }

        JsonObject me() {
            if (me == null) throw new Fail(401, "请先登录");
            return me;
        }
    }

    final Map<String, Api> api = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    JsonObject db;
    long seq = 1000;
    String base;

    void on(String path, Api a) {
        api.put(path, a);
    }

    // ---- JSON access ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /** Puts v into the id list a, or takes it out. */
    static void set(JsonArray a, String v, boolean on) {
        a.remove(new JsonPrimitive(v));
        if (on) a.add(v);
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) v) a.add(json(o));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray parseArray(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** Comma-separated ids, without blanks. */
    static List<String> ids(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tables ----

    List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(db, table)) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> f) {
        return rows(table).stream().filter(f).collect(Collectors.toList());
    }

    List<JsonObject> mine(String table, Req r) {
        return rows(table, x -> s(x, "userId").equals(r.uid()));
    }

    JsonObject find(String table, String key, String v) {
        for (JsonObject o : rows(table)) if (!v.isEmpty() && s(o, key).equals(v)) return o;
        return null;
    }

    JsonObject get(String table, String key, String v, String missing) {
        JsonObject o = find(table, key, v);
        if (o == null) throw fail(missing);
        return o;
    }

    JsonObject add(String table, String idKey, JsonObject o) {
        if (idKey != null) o.addProperty(idKey, ++seq);
        arr(db, table).add(o);
        return o;
    }

    void drop(String table, Predicate<JsonObject> f) {
        for (Iterator<JsonElement> it = arr(db, table).iterator(); it.hasNext(); ) if (f.test(it.next().getAsJsonObject())) it.remove();
    }

    /** Fills the keys o lacks from the defaults object of that name in data.json. */
    JsonObject defaults(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject(name).entrySet()) if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    static JsonArray page(List<JsonObject> l, Req r, Function<JsonObject, JsonObject> f) {
        int size = r.i("pageSize", 10), from = (Math.max(r.i("currentPage", 1), 1) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(l.size(), from + size); i++) a.add(f.apply(l.get(i)));
        return a;
    }

    JsonObject config(String key) {
        JsonObject c = db.getAsJsonObject("config").getAsJsonObject(key);
        if (c == null) throw fail("配置不存在");
        return obj("configKey", key, "configName", s(c, "configName"), "configDesc", "", "configValue", s(c, "configValue"));
    }

    // ---- time ----

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String ago(String time) {
        try {
            long m = (System.currentTimeMillis() - new SimpleDateFormat(TIME).parse(time).getTime()) / 60000;
            return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m < 43200 ? m / 1440 + "天前" : time.substring(0, 10);
        } catch (ParseException e) {
            return time;
        }
    }

    // ---- users ----

    JsonObject user(String id) {
        return find("users", "userId", id);
    }

    JsonObject userOut(JsonObject u, String token) {
        JsonObject o = u.deepCopy();
        PRIVATE.forEach(o::remove);
        o.addProperty("token", token);
        return o;
    }

    /** How viewer a stands to user b: 0 not following, 1 following, 2 following each other. */
    int follow(String a, String b) {
        JsonObject ua = user(a), ub = user(b);
        if (ua == null || ub == null || !has(arr(ua, "follows"), b)) return 0;
        return has(arr(ub, "follows"), a) ? 2 : 1;
    }

    /** A user as the follow, fans, search, blacklist and @ lists show one. */
    JsonObject brief(JsonObject u, String viewer) {
        return obj("userId", u.get("userId"), "nickname", s(u, "nickname"), "headImg", s(u, "headImg"), "sex", n(u, "sex"),
                "authType", n(u, "authType"), "signature", s(u, "signature"), "level", s(u, "userLevel"),
                "mutualFollow", follow(viewer, s(u, "userId")));
    }

    List<JsonObject> fans(String id) {
        return rows("users", u -> has(arr(u, "follows"), id));
    }

    List<JsonObject> usersIn(JsonArray ids) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : ids) if (user(e.getAsString()) != null) l.add(0, user(e.getAsString()));
        return l;
    }

    /** Adds delta coins to the user's balance (refusing to go below zero) and writes the coin log. */
    void coins(JsonObject u, long delta, String why) {
        if (n(u, "wanCoin") + delta < 0) throw fail("豌豆余额不足");
        u.addProperty("wanCoin", n(u, "wanCoin") + delta);
        String val = (delta > 0 ? "+" : "") + delta;
        add("coinLogs", "logId", obj("userId", u.get("userId"), "tradeVal", val, "tradeDesc", why, "remark", why + " " + val + "豌豆", "createTime", now()));
    }

    void message(String to, int type, JsonObject from, String shareId, String desc) {
        if (from != null && s(from, "userId").equals(to) || user(to) == null) return;
        JsonObject sh = find("shares", "shareId", shareId);
        add("messages", "msgId", obj("userId", to, "msgType", type, "msgTitle", s(db.getAsJsonObject("messageTitles"), "" + type),
                "msgDesc", desc, "msgImg", s(sh, "homeImg"), "sendUserId", s(from, "userId"), "shareId", shareId, "seeStatus", 0, "createTime", now()));
    }

    // ---- shares ----

    static final Comparator<JsonObject> NEW = Comparator.comparing((JsonObject x) -> s(x, "createTime")).reversed();

    static Comparator<JsonObject> latest(String idKey) {
        return (a, b) -> Long.compare(n(b, idKey), n(a, idKey));
    }

    JsonObject share(String id) {
        return get("shares", "shareId", id, "动态不存在或已删除");
    }

    boolean live(JsonObject sh) {
        for (JsonElement c : arr(sh, "listCamera")) if (n(c.getAsJsonObject(), "onLineStatus") == 1) return true;
        return false;
    }

    List<JsonObject> comments(String shareId, String parentId) {
        List<JsonObject> l = rows("comments", c -> s(c, "shareId").equals(shareId) && s(c, "parentId").equals(parentId));
        if (parentId.isEmpty()) l.sort(NEW);
        return l;
    }

    JsonObject commentOut(JsonObject c, String viewer) {
        JsonObject u = user(s(c, "userId")), replied = find("comments", "comId", s(c, "replyId"));
        JsonArray replies = new JsonArray();
        if (s(c, "parentId").isEmpty()) for (JsonObject x : comments(s(c, "shareId"), s(c, "comId"))) replies.add(commentOut(x, viewer));
        return obj("comId", c.get("comId"), "shareId", c.get("shareId"), "userId", c.get("userId"), "comDesc", s(c, "comDesc"),
                "createTime", s(c, "createTime"), "remindUserDesc", s(c, "remindUserDesc"), "giveCount", arr(c, "likes").size(),
                "isGiveLike", has(arr(c, "likes"), viewer) ? 1 : 0, "nickname", s(u, "nickname"), "headImg", s(u, "headImg"),
                "sex", n(u, "sex"), "authType", n(u, "authType"), "userLevel", s(u, "userLevel"),
                "parentNickname", replied == null ? "" : s(user(s(replied, "userId")), "nickname"), "replyList", replies);
    }

    JsonObject topicOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("shareCount", rows("shares", x -> s(x, "topicId").equals(s(t, "topicId"))).size());
        o.addProperty("retweetUrl", WEB + "h5/topic/" + s(t, "topicId"));
        return o;
    }

    JsonObject voteOut(JsonObject v, String viewer) {
        JsonObject o = v.deepCopy();
        JsonArray voters = new JsonArray();
        for (JsonElement e : arr(o, "voteItemList")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray a = arr(item, "voters");
            for (JsonElement id : a) if (!voters.contains(id)) voters.add(id);
            item.remove("voters");
            item.addProperty("voteId", s(v, "voteId"));
            item.addProperty("joinCount", a.size());
            item.addProperty("selectStatus", has(a, viewer) ? 1 : 0);
        }
        o.addProperty("joinCount", voters.size());
        o.addProperty("selectStatus", has(voters, viewer) ? 1 : 0);
        return o;
    }

    /** A share as every feed and the details page show it; comments = how many top-level comments to include. */
    JsonObject shareOut(JsonObject sh, String viewer, int comments) {
        String id = s(sh, "shareId"), uid = s(sh, "userId");
        JsonObject o = sh.deepCopy(), u = user(uid), good = find("products", "goodId", s(sh, "goodsId")), topic = find("topics", "topicId", s(sh, "topicId"));
        JsonArray likes = arr(sh, "likes"), votes = new JsonArray(), listComment = new JsonArray(), listReward = new JsonArray();
        for (String k : new String[]{"likes", "dislikes", "cityId"}) o.remove(k);
        for (JsonElement v : arr(sh, "voteList")) votes.add(voteOut(v.getAsJsonObject(), viewer));
        List<JsonObject> top = comments(id, "");
        for (JsonObject c : top.subList(0, Math.min(comments, top.size()))) listComment.add(commentOut(c, viewer));
        List<JsonObject> tips = rows("rewards", x -> s(x, "shareId").equals(id));
        for (int i = tips.size() - 1; i >= 0 && listReward.size() < 10; i--) {
            JsonObject b = brief(user(s(tips.get(i), "userId")), viewer);
            b.addProperty("userLevel", s(b, "level"));
            b.addProperty("wanCoin", s(tips.get(i), "wanCoin"));
            listReward.add(b);
        }
        for (String k : new String[]{"goodId", "goodImg", "goodUrl", "goodsName", "minPrice", "maxPrice", "wantGo"}) o.addProperty(k, s(good, k));
        o.addProperty("goodType", n(good, "goodType"));
        o.add("voteList", votes);
        o.add("listComment", listComment);
        o.add("listReward", listReward);
        o.add("shareTopic", topic == null ? JsonNull.INSTANCE : topicOut(topic));
        o.add("ailAireTrace", obj("traceId", "", "traceInfo", ""));
        o.addProperty("typeName", s(find("types", "typeId", s(sh, "typeId")), "typeName"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("headImg", s(u, "headImg"));
        o.addProperty("authType", n(u, "authType"));
        o.addProperty("userLevel", s(u, "userLevel"));
        o.addProperty("createTimeDesc", ago(s(sh, "createTime")));
        o.addProperty("giveLikeCount", likes.size());
        o.addProperty("isGiveLike", has(likes, viewer) ? 1 : 0);
        o.addProperty("connentCount", rows("comments", c -> s(c, "shareId").equals(id)).size());
        o.addProperty("mutualFollow", follow(viewer, uid));
        o.addProperty("retweetUrl", WEB + "h5/share/" + id);
        o.addProperty("cameraCount", arr(sh, "listCamera").size());
        o.addProperty("liveOnlineStatus", live(sh) ? 1 : 0);
        if (s(sh, "remindUserDesc").isEmpty()) o.addProperty("remindUserDesc", s(sh, "shareDesc")); // the app shows the content from here
        o.addProperty("contentUnFold", false);
        o.addProperty("ellipsisCount", 0);
        return o;
    }
}
