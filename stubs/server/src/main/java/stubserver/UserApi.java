// Stand-in for the app's backend (see StubServer): accounts, SMS codes, profiles, follows, blacklist, messages,
// addresses, cities and identity certification.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

class UserApi extends Store {
    static final List<String> BINDS = Arrays.asList("qqOpenid", "wxOpenid", "wbOpenid");
    static final List<String> EDITABLE = Arrays.asList("nickname", "sex", "signature", "headImg", "tradePwd", "pushSys", "pushLike",
            "pushComment", "pushFollow", "pushSign", "seeLike", "autoPlay", "selectFlag", "qqOpenid", "qqNickname", "wxOpenid",
            "wxNickname", "unionid", "wbOpenid", "wbNickname");
    static final List<String> NUMERIC = Arrays.asList("sex", "pushSys", "pushLike", "pushComment", "pushFollow", "pushSign", "seeLike",
            "autoPlay", "selectFlag", "cardType", "category", "defFlag");
    static final List<String> AUTH_FIELDS = Arrays.asList("realName", "mobile", "cardNo", "organization", "organizationNo", "professional",
            "occupationImg", "frontImg", "backImg", "authDesc", "cardType", "category");
    static final List<String> ADDR_FIELDS = Arrays.asList("contactName", "contactTel", "addrDec", "provinceName", "cityName", "districtName");
    static final String[] AUTH_DESC = {"未认证", "", "个人认证", "", "机构认证", "", "优质创作者"};

    static String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return m;
    }

    void checkCode(String mobile, String code, boolean use) {
        if (code.isEmpty() || !code.equals(sms.get(mobile))) throw fail("验证码错误或已失效");
        if (use) sms.remove(mobile);
    }

    JsonObject newUser(JsonObject u) {
        return add("users", "userId", defaults(u, "userDefaults"));
    }

    JsonObject seeUser(Req r, String key) {
        JsonObject u = user(r.p(key).isEmpty() ? r.uid() : r.p(key));
        if (u == null) throw fail("用户不存在");
        return u;
    }

    /** Users the signed-in one might follow: not self, not followed, not blocked, most fans first. */
    List<JsonObject> strangers(Req r) {
        JsonArray follows = r.me == null ? new JsonArray() : arr(r.me, "follows"), black = r.me == null ? new JsonArray() : arr(r.me, "blacklist");
        List<JsonObject> l = rows("users", u -> !s(u, "userId").equals(r.uid()) && !u.has("removed")
                && !has(follows, s(u, "userId")) && !has(black, s(u, "userId")));
        l.sort((a, b) -> fans(s(b, "userId")).size() - fans(s(a, "userId")).size());
        return l;
    }

    JsonObject auth(String uid, int type) {
        for (JsonObject a : rows("auths")) if (s(a, "userId").equals(uid) && n(a, "authType") == type) return a;
        return null;
    }

    Object login(Req r) {
        int type = r.i("loginType", 0);
        JsonObject u;
        if (type == 2 || type == 10) {
            // One-tap sign-in (10) gets the number from the JVerify token (no carrier here: the token is the number).
            String m = mobile(type == 2 ? r.p("mobile") : r.p("jiGuangToken"));
            if (type == 2) checkCode(m, r.p("smsCode"), true);
            u = find("users", "mobile", m);
            if (u == null) u = newUser(obj("mobile", m, "nickname", "用户" + m.substring(7)));
        } else if (type == 3) {
            u = find("users", "mobile", mobile(r.p("mobile")));
            if (u == null || s(u, "pwd").isEmpty() || !s(u, "pwd").equalsIgnoreCase(r.p("pwd"))) throw fail("手机号或密码错误");
        } else if (type >= 4 && type <= 6) {
            String k = BINDS.get(type == 4 ? 1 : type == 5 ? 0 : 2), name = r.p("nickname").isEmpty() ? "新用户" : r.p("nickname");
            if (r.p(k).isEmpty()) throw fail("授权失败，请重试");
            u = find("users", k, r.p(k));
            if (u == null) u = newUser(obj(k, r.p(k), k.replace("Openid", "Nickname"), name, "nickname", name,
                    "headImg", r.p("headImg"), "sex", r.i("sex", 0), "unionid", r.p("unionid")));
        } else throw fail("不支持的登录方式");
        if (n(u, "banUse") == 2) throw fail("账号已被禁用");
        for (String k : new String[]{"deviceNo", "pushId"}) if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "userId"));
        return obj("token", token);
    }

    void userRoutes() {
        on("sms/public/getSmsCode", r -> {
            String m = mobile(r.p("mobile")), code = String.format("%06d", new Random().nextInt(1000000));
            sms.put(m, code);
            System.out.println("[stubserver] SMS code for " + m + " (type " + r.p("type") + "): " + code);
            return null;
        });
        on("sms/public/smsCodeValid", r -> {
            checkCode(r.p("mobile"), r.p("code"), false);
            return null;
        });
        on("user/public/login", this::login);
        on("user/getUser", r -> userOut(r.me(), r.token));
        on("user/public/updateUserPwd", r -> {
            JsonObject u = get("users", "mobile", mobile(r.p("mobile")), "该手机号未注册");
            checkCode(r.p("mobile"), r.p("smsCode"), true);
            if (r.p("pwd").isEmpty()) throw fail("请输入新密码");
            u.addProperty("pwd", r.p("pwd"));
            return null;
        });
        on("user/public/checkUserIsRegister", r -> {
            JsonObject u = null;
            for (String k : new String[]{"mobile", "qqOpenid", "wxOpenid", "wbOpenid"}) if (!r.p(k).isEmpty()) u = find("users", k, r.p(k));
            return obj("nickname", s(u, "nickname"), "mobile", s(u, "mobile"), "qqOpenid", s(u, "qqOpenid"), "wxOpenid", s(u, "wxOpenid"), "wbOpenid", s(u, "wbOpenid"));
        });
        on("user/updateUserData", r -> {
            JsonObject me = r.me();
            if (r.p.containsKey("nickname") && r.p("nickname").trim().isEmpty()) throw fail("昵称不能为空");
            for (String k : BINDS) {
                JsonObject other = find("users", k, r.p(k));
                if (other == null || other == me) continue;
                if (!"1".equals(r.p("force"))) throw fail("该账号已绑定其他用户");
                other.addProperty(k, "");
                other.addProperty(k.replace("Openid", "Nickname"), "");
            }
            for (String k : EDITABLE) {
                if (!r.p.containsKey(k)) continue;
                if (NUMERIC.contains(k)) me.addProperty(k, r.i(k, 0));
                else me.addProperty(k, r.p(k));
            }
            if (r.p.containsKey("signature")) me.addProperty("defSignature", 2);
            return null;
        });
        on("user/updateMobile", r -> {
            JsonObject me = r.me(), other = find("users", "mobile", mobile(r.p("newMobile")));
            if (!r.p("oldMobile").isEmpty() && !r.p("oldMobile").equals(s(me, "mobile"))) throw fail("原手机号不正确");
            checkCode(r.p("newMobile"), r.p("newSmsCode"), true);
            if (other != null && other != me) {
                if (!"1".equals(r.p("force"))) throw fail("该手机号已注册");
                other.addProperty("mobile", "");
            }
            me.addProperty("mobile", r.p("newMobile"));
            return null;
        });
        on("user/userLogout", r -> {
            JsonObject me = r.me();
            String id = r.uid();
            for (String k : new String[]{"mobile", "pwd", "headImg", "qqOpenid", "wxOpenid", "wbOpenid", "unionid"}) me.addProperty(k, "");
            me.addProperty("nickname", "已注销用户");
            me.addProperty("removed", 1);
            drop("shares", x -> s(x, "userId").equals(id));
            tokens.values().removeIf(id::equals);
            return null;
        });

        on("user/public/getUserHome", r -> {
            JsonObject u = seeUser(r, "seeUserId");
            String id = s(u, "userId");
            long likes = rows("shares", x -> s(x, "userId").equals(id)).stream().mapToLong(x -> arr(x, "likes").size()).sum();
            return obj("userId", u.get("userId"), "nickname", s(u, "nickname"), "headImg", s(u, "headImg"), "sex", n(u, "sex"),
                    "signature", s(u, "signature"), "defSignature", s(u, "signature").isEmpty() ? 1 : 0, "addr", s(u, "addr"),
                    "authType", n(u, "authType"), "authTypeDesc", AUTH_DESC[(int) n(u, "authType")], "fansCount", fans(id).size(),
                    "followCount", arr(u, "follows").size(), "followStatus", follow(r.uid(), id), "level", s(u, "userLevel"),
                    "levelDesc", "Lv" + s(u, "userLevel"), "likeCount", String.valueOf(likes), "seeLike", n(u, "seeLike"),
                    "likeShareCount", rows("shares", x -> has(arr(x, "likes"), id)).size(),
                    "shareCount", rows("shares", x -> s(x, "userId").equals(id)).size());
        });
        on("retweet/public/getRetweetHome", r -> {
            JsonObject u = seeUser(r, "seeUserId");
            String id = s(u, "userId");
            List<JsonObject> shares = rows("shares", x -> s(x, "userId").equals(id));
            return obj("userId", id, "nickname", s(u, "nickname"), "headImg", s(u, "headImg"), "sex", n(u, "sex"), "signature", s(u, "signature"),
                    "fansCount", "" + fans(id).size(), "shareCount", "" + shares.size(), "retweetTitle", s(u, "nickname") + "的主页",
                    "likeCount", "" + shares.stream().mapToLong(x -> arr(x, "likes").size()).sum(), "retweetUrl", WEB + "h5/user/" + id);
        });

        on("user/addFollowFriend", r -> {
            for (String id : ids(r.p("followUserIds"))) {
                if (id.equals(r.uid()) || user(id) == null || has(arr(r.me(), "follows"), id)) continue;
                set(arr(r.me(), "follows"), id, true);
                message(id, 4, r.me(), "", "关注了你");
            }
            return null;
        });
        on("user/deleteFollowFriend", r -> {
            for (String id : ids(r.p("followUserIds"))) set(arr(r.me(), "follows"), id, false);
            return null;
        });
        on("user/listMyFollow", r -> page(usersIn(arr(seeUser(r, "seeUserId"), "follows")), r, u -> brief(u, r.uid())));
        on("user/listMyFans", r -> page(fans(s(seeUser(r, "seeUserId"), "userId")), r, u -> brief(u, r.uid())));
        on("user/listRecommendFriend", r -> page(strangers(r), r, u -> brief(u, r.uid())));
        on("user/listRemindUser", r -> page(usersIn(arr(r.me(), "follows")), r, u -> brief(u, r.uid())));
        on("user/listSearchUser", r -> page(rows("users", u -> !s(u, "userId").equals(r.uid()) && !u.has("removed")
                && s(u, "nickname").contains(r.p("key"))), r, u -> brief(u, r.uid())));
        on("search/public/searchUser", r -> page(rows("users", u -> !u.has("removed") && s(u, "nickname").contains(r.p("key"))), r, u -> brief(u, r.uid())));
        on("user/listMyFollowPinyinGroup", r -> {
            TreeMap<String, JsonArray> groups = new TreeMap<>();
            for (JsonObject u : usersIn(arr(seeUser(r, "seeUserId"), "follows"))) groups.computeIfAbsent(s(u, "letter"), k -> new JsonArray()).add(brief(u, r.uid()));
            JsonArray out = new JsonArray();
            groups.forEach((k, v) -> out.add(obj("key", k, "friendList", v)));
            return out;
        });
        on("user/addUserLikeType", r -> {
            r.me().add("likeTypes", json(ids(r.p("typeIds"))));
            r.me().addProperty("selectFlag", 2);
            return null;
        });
        on("user/addBlacklist", r -> {
            String id = s(seeUser(r, "blackUserId"), "userId");
            if (id.equals(r.uid())) throw fail("不能拉黑自己");
            set(arr(r.me(), "blacklist"), id, true);
            set(arr(r.me(), "follows"), id, false);
            return null;
        });
        on("user/listBlacklist", r -> page(usersIn(arr(r.me(), "blacklist")), r, u -> brief(u, r.uid())));
        on("user/deleteBlacklist", r -> {
            set(arr(r.me(), "blacklist"), r.p("blackUserId"), false);
            return null;
        });

        on("message/listUserMsg", r -> {
            Set<String> types = new HashSet<>(ids(r.p("msgTypes")));
            List<JsonObject> l = mine("messages", r).stream().filter(m -> types.contains(s(m, "msgType"))).collect(Collectors.toList());
            l.sort(latest("msgId"));
            return page(l, r, m -> {
                JsonObject o = m.deepCopy(), from = user(s(m, "sendUserId"));
                o.addProperty("sendNickname", s(from, "nickname"));
                o.addProperty("sendHeadImg", s(from, "headImg"));
                o.addProperty("authType", n(from, "authType"));
                return o;
            });
        });
        on("message/readUserMsg", r -> {
            List<String> read = ids(r.p("msgIds"));
            for (JsonObject m : mine("messages", r)) if (read.contains(s(m, "msgId"))) m.addProperty("seeStatus", 1);
            return null;
        });
        on("message/updateAllUserMsgSee", r -> {
            for (JsonObject m : mine("messages", r)) m.addProperty("seeStatus", 1);
            return null;
        });
        on("message/statisticsMsgNoSee", r -> obj("allMessageCount", mine("messages", r).stream().filter(m -> n(m, "seeStatus") == 0).count()));
        on("message/deleteUserMsg", r -> {
            drop("messages", m -> s(m, "userId").equals(r.uid()) && s(m, "msgId").equals(r.p("id")));
            return null;
        });

        on("user/listUserAddr", r -> page(mine("addresses", r), r, a -> a));
        on("user/saveUserAddr", r -> {
            JsonObject a = r.p("addrId").isEmpty() ? null : mine("addresses", r).stream().filter(x -> s(x, "addrId").equals(r.p("addrId"))).findFirst()
                    .orElseThrow(() -> fail("地址不存在"));
            if (a == null) {
                for (String k : new String[]{"contactName", "contactTel", "addrDec"}) if (r.p(k).trim().isEmpty()) throw fail("请完善收货信息");
                a = add("addresses", "addrId", obj("userId", r.me().get("userId"), "latitude", "", "longitude", "", "provinceName", "", "cityName", "", "districtName", ""));
            }
            for (String k : ADDR_FIELDS) if (r.p.containsKey(k)) a.addProperty(k, r.p(k));
            if (r.i("defFlag", 0) == 1) for (JsonObject x : mine("addresses", r)) x.addProperty("defFlag", 0);
            a.addProperty("defFlag", r.i("defFlag", 0));
            return null;
        });
        on("user/deleteUserAddr", r -> {
            drop("addresses", a -> s(a, "userId").equals(r.uid()) && s(a, "addrId").equals(r.p("addrId")));
            return null;
        });

        on("city/cityList", r -> {
            JsonArray open = new JsonArray(), history = new JsonArray();
            for (JsonObject c : rows("cities")) open.add(cityOut(c, ""));
            if (r.me != null) for (JsonElement id : arr(r.me, "cityHistory")) history.add(cityOut(find("cities", "id", id.getAsString()), ""));
            return obj("openCityList", open, "userCityHistoryList", history);
        });
        on("city/saveUserCityHistory", r -> {
            JsonArray h = arr(r.me(), "cityHistory"), now = new JsonArray();
            now.add(s(get("cities", "id", r.p("cityId"), "城市不存在"), "id"));
            for (JsonElement e : h) if (now.size() < 6 && !has(now, e.getAsString())) now.add(e);
            r.me().add("cityHistory", now);
            return null;
        });
        on("city/userCityGis", r -> {
            JsonObject best = null;
            for (JsonObject c : rows("cities")) if (best == null || dist(c, r) < dist(best, r)) best = c;
            return dist(best, r) > 1 ? null : cityOut(best, r.p("cityId")); // a point about 100 km from every city lies in none
        });

        on("user/userIdcardAuth", r -> {
            if (r.p("realName").trim().length() < 2 || !r.p("cardNo").matches("\\d{17}[\\dXx]")) throw fail("请填写正确的姓名和身份证号");
            r.me().addProperty("realName", r.p("realName").trim());
            r.me().addProperty("cardNo", r.p("cardNo"));
            return null;
        });
        on("user/addUserAuth", r -> {
            int type = r.i("authType", 0);
            JsonObject old = auth(r.uid(), type);
            if (type != 2 && type != 4 && type != 6) throw fail("认证类型有误");
            if (old != null && n(old, "authStatus") != 0 && n(old, "authStatus") != 4) throw fail("认证审核中，请勿重复提交");
            drop("auths", a -> a == old);
            JsonObject a = add("auths", "authId", obj("userId", r.me().get("userId"), "authType", type, "authStatus", 2, "handleDesc", "", "createTime", now()));
            for (String k : AUTH_FIELDS) if (NUMERIC.contains(k)) a.addProperty(k, r.i(k, 0));
            else a.addProperty(k, r.p(k));
            return null;
        });
        on("user/getUserAuth", r -> auth(r.uid(), r.i("authType", 0)));
        on("user/cancelUserAuth", r -> {
            int type = r.i("authType", 0);
            drop("auths", a -> s(a, "userId").equals(r.uid()) && n(a, "authType") == type);
            if (n(r.me(), "authType") == type) r.me().addProperty("authType", 0);
            return null;
        });
        on("user/getUserAuthCondition", r -> {
            String id = r.uid();
            List<JsonObject> shares = rows("shares", x -> s(x, "userId").equals(id));
            JsonArray out = new JsonArray();
            for (JsonObject c : rows("authConditions")) {
                String kind = s(c, "kind");
                long done = kind.equals("fans") ? fans(id).size() : kind.equals("shares") ? shares.size()
                        : shares.stream().mapToLong(x -> arr(x, "likes").size()).sum();
                out.add(obj("title", s(c, "title"), "img", s(c, "img"), "needVal", n(c, "needVal"), "completeVal", done));
            }
            return out;
        });
    }

    static double dist(JsonObject c, Req r) {
        return Math.hypot(d(c, "lat") - r.d("latitude"), d(c, "lng") - r.d("longitude"));
    }

    static JsonObject cityOut(JsonObject c, String current) {
        JsonObject o = c.deepCopy();
        o.addProperty("selected", false);
        o.addProperty("isCityChange", current.isEmpty() || current.equals(s(c, "id")) ? 0 : 1);
        return o;
    }
}
