// Stand-in for the app's backend (see StubServer): shares (feeds, details, publishing, likes, comments, tips, votes),
// topics, circles, search, adverts and the config answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class ShareApi extends UserApi {
    final Comparator<JsonObject> hot = Comparator.comparing((JsonObject x) -> arr(x, "likes").size()
            + rows("comments", c -> s(c, "shareId").equals(s(x, "shareId"))).size()).reversed().thenComparing(NEW);

    /** Shares the viewer may see (not by users they blocked) that pass f. */
    List<JsonObject> visible(Req r, Predicate<JsonObject> f) {
        JsonArray black = r.me == null ? new JsonArray() : arr(r.me, "blacklist");
        return rows("shares", x -> !has(black, s(x, "userId")) && f.test(x));
    }

    /** The shares a recommendation feed may offer: visible ones that the viewer did not mark as unwanted. */
    List<JsonObject> recommended(Req r, Predicate<JsonObject> f) {
        return visible(r, x -> !has(arr(x, "dislikes"), r.uid()) && f.test(x));
    }

    JsonArray shares(List<JsonObject> l, Req r) {
        return page(l, r, x -> shareOut(x, r.uid(), 0));
    }

    static List<JsonObject> sorted(List<JsonObject> l, Comparator<JsonObject> c) {
        l.sort(c);
        return l;
    }

    static boolean matches(JsonObject sh, String key) {
        return key.isEmpty() || (s(sh, "shareTitle") + s(sh, "shareDesc") + s(sh, "addr")).contains(key);
    }

    static boolean video(JsonObject sh) {
        return !s(sh, "shareVideo").isEmpty();
    }

    /** Metres between the share's place and the request's latitude/longitude. */
    static double metres(JsonObject sh, Req r) {
        double la1 = Math.toRadians(d(sh, "latitude")), la2 = Math.toRadians(r.d("latitude")), dl = Math.toRadians(d(sh, "longitude") - r.d("longitude"));
        return 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
    }

    JsonObject own(Req r) {
        JsonObject sh = share(r.p("shareId"));
        if (!s(sh, "userId").equals(r.uid())) throw fail("只能操作自己的动态");
        return sh;
    }

    /** A paid city promotion of the share that is running now. */
    boolean promoted(JsonObject sh, String city) {
        return rows("topOrders", o -> s(o, "shareId").equals(s(sh, "shareId")) && s(o, "cityId").equals(city) && n(o, "payStatus") == 1
                && s(o, "endTime").compareTo(now()) > 0).size() > 0;
    }

    void shareRoutes() {
        on("search/public/intelligentRecommend", r -> shares(sorted(recommended(r, x -> !s(x, "shareId").equals(r.p("shareId"))
                && (!"4".equals(r.p("type")) || video(x)) && matches(x, r.p("searchKey"))), order(r.p("sortType"), false)), r));
        on("search/public/searchNearByShare", r -> {
            List<JsonObject> l = visible(r, x -> d(x, "latitude") != 0);
            l.sort(r.d("latitude") == 0 ? NEW : Comparator.comparing((JsonObject x) -> metres(x, r)));
            return shares(l, r);
        });
        on("search/public/searchLiveShareCity", r -> {
            String city = r.p("cityId");
            List<JsonObject> l = visible(r, x -> live(x) && (city.isEmpty() || s(x, "cityId").equals(city)));
            l.sort(Comparator.comparing((JsonObject x) -> promoted(x, city) ? 0 : 1).thenComparing(NEW));
            return shares(l, r);
        });
        on("share/public/listShareByTopicOrTypeOrLink", r -> {
            boolean near = r.p.containsKey("key") || r.p.containsKey("addr");
            String place = r.p("key") + r.p("addr");
            return shares(sorted(visible(r, x -> (r.p("topicId").isEmpty() || s(x, "topicId").equals(r.p("topicId")))
                    && (r.p("typeId").isEmpty() || s(x, "typeId").equals(r.p("typeId"))) && matches(x, r.p("searchKey"))
                    && (!near || !place.isEmpty() && s(x, "addr").contains(place) || r.d("latitude") != 0 && d(x, "latitude") != 0 && metres(x, r) < 1000)),
                    order(r.p("sortType"), near)), r);
        });
        on("share/public/followRecommend", r -> {
            List<String> goneShares = ids(r.p("removeShardIds")), goneUsers = ids(r.p("removeUserIds"));
            boolean follows = "2".equals(r.p("searchType"));
            JsonArray mine = r.me == null ? new JsonArray() : arr(r.me, "follows");
            Predicate<JsonObject> f = x -> !goneShares.contains(s(x, "shareId")) && !goneUsers.contains(s(x, "userId"))
                    && matches(x, r.p("searchKey")) && (!follows || has(mine, s(x, "userId")));
            List<JsonObject> l = follows ? visible(r, f) : recommended(r, f);
            List<JsonObject> friends = strangers(r).stream().filter(u -> !goneUsers.contains(s(u, "userId"))).limit(6).collect(Collectors.toList());
            return obj("friendList", friends.stream().map(u -> brief(u, r.uid())).collect(Collectors.toList()),
                    "recommendShareList", shares(sorted(l, follows ? NEW : hot), r));
        });
        on("search/public/searchRecommendShare", r -> shares(sorted(recommended(r, x -> n(x, "good") != 0), hot), r));
        on("share/public/listShareByShare", r -> {
            JsonObject sh = share(r.p("shareId"));
            return shares(sorted(recommended(r, x -> x != sh && (s(x, "typeId").equals(s(sh, "typeId")) || !s(sh, "topicId").isEmpty()
                    && s(x, "topicId").equals(s(sh, "topicId")))), hot), r);
        });
        on("share/public/listUserHomeShare", r -> {
            String id = s(seeUser(r, "seeUserId"), "userId");
            List<JsonObject> l = visible(r, x -> s(x, "userId").equals(id) && (!"4".equals(r.p("type")) || video(x)));
            return shares(sorted(l, Comparator.comparing((JsonObject x) -> -n(x, "topStatus")).thenComparing(NEW)), r);
        });
        on("share/public/listUserHomeShareGiveLike", r -> {
            JsonObject u = seeUser(r, "seeUserId");
            if (n(u, "seeLike") == 2 && !s(u, "userId").equals(r.uid())) return new JsonArray();
            return shares(sorted(visible(r, x -> has(arr(x, "likes"), s(u, "userId"))), NEW), r);
        });
        on("share/public/getShare", r -> {
            JsonObject sh = share(r.p("shareId"));
            sh.addProperty("seeNum", n(sh, "seeNum") + 1);
            return shareOut(sh, r.uid(), r.i("pageSize", 5));
        });
        on("retweet/public/getRetweetShare", r -> shareOut(share(r.p("shareId")), r.uid(), 0));

        on("share/saveShare", r -> {
            JsonObject me = r.me();
            JsonArray imgs = parseArray(r.p("shareImgs")), votes = new JsonArray();
            if (n(me, "banShare") == 2) throw fail("您已被禁止发布动态");
            get("types", "typeId", r.p("typeId"), "请选择圈子");
            if (!r.p("topicId").isEmpty()) get("topics", "topicId", r.p("topicId"), "话题不存在");
            if (imgs.size() == 0 && r.p("shareVideo").isEmpty()) throw fail("请上传图片或视频");
            JsonObject sh = r.p("shareId").isEmpty()
                    ? add("shares", "shareId", defaults(obj("userId", me.get("userId"), "cityId", r.p("cityId"), "createTime", now()), "shareDefaults")) : own(r);
            for (String k : new String[]{"shareTitle", "shareDesc", "shareVideo", "imgSize", "topicId", "typeId", "goodsId", "remindUserDesc", "addr", "latitude", "longitude"})
                if (r.p.containsKey(k)) sh.addProperty(k, r.p(k));
            sh.addProperty("videoDuration", r.i("videoDuration", 0));
            sh.addProperty("homeImg", r.p("homeImg").isEmpty() && imgs.size() > 0 ? imgs.get(0).getAsString() : r.p("homeImg"));
            sh.add("shareImgs", imgs);
            for (JsonElement e : parseArray(r.p("strVoteList"))) {
                JsonObject v = e.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement t : arr(v, "voteItems")) items.add(obj("itemId", ++seq, "itemTitle", t.getAsString(), "voters", new JsonArray()));
                votes.add(obj("voteId", ++seq, "shareId", sh.get("shareId"), "voteTitle", s(v, "voteTitle"), "voteType", n(v, "voteType"),
                        "maxLimit", n(v, "maxLimit"), "voteItemList", items));
            }
            sh.add("voteList", votes);
            for (JsonElement id : parseArray(r.p("remindUserIds"))) message(id.getAsString(), 6, me, s(sh, "shareId"), "在动态中提到了你");
            return null;
        });
        on("share/topShare", r -> {
            own(r).addProperty("topStatus", "2".equals(r.p("topStatus")) ? 2 : 0);
            return null;
        });
        on("share/deleteShare", r -> {
            JsonObject sh = own(r);
            drop("shares", x -> x == sh);
            drop("comments", c -> s(c, "shareId").equals(s(sh, "shareId")));
            return null;
        });
        on("share/addLikeCollection", r -> {
            JsonObject sh = share(r.p("shareId"));
            if ("2".equals(r.p("dislike"))) {
                set(arr(sh, "dislikes"), r.uid(), true);
                return null;
            }
            boolean like = "2".equals(r.p("giveLike"));
            if (like && !has(arr(sh, "likes"), r.uid())) message(s(sh, "userId"), 0, r.me(), s(sh, "shareId"), "赞了你的动态");
            set(arr(sh, "likes"), r.uid(), like);
            return null;
        });
        on("share/addShareReport", r -> {
            if (r.p("repDesc").isEmpty()) throw fail("请选择举报原因");
            add("reports", "repId", obj("userId", r.me().get("userId"), "shareId", r.p("shareId"), "comId", r.p("comId"), "repUserId", r.p("repUserId"),
                    "repDesc", r.p("repDesc"), "repType", r.i("repType", 0), "createTime", now()));
            return null;
        });
        on("share/public/listShareComment", r -> page(comments(s(share(r.p("shareId")), "shareId"), ""), r, c -> commentOut(c, r.uid())));
        on("share/addShareComment", r -> {
            JsonObject sh = share(r.p("shareId")), me = r.me();
            if (n(me, "banMsg") == 2) throw fail("您已被禁言，暂时无法评论");
            if (r.p("comDesc").trim().isEmpty()) throw fail("请输入评论内容");
            String reply = r.p("replyId").isEmpty() ? r.p("parentId") : r.p("replyId");
            JsonObject replied = reply.isEmpty() ? null : get("comments", "comId", reply, "评论不存在");
            // A reply goes under the top-level comment of its thread: the one replied to, or that one's parent.
            String parent = replied == null ? "" : s(replied, "parentId").isEmpty() ? reply : s(replied, "parentId");
            JsonObject c = add("comments", "comId", obj("shareId", sh.get("shareId"), "userId", me.get("userId"), "parentId", parent, "replyId", reply,
                    "comDesc", r.p("comDesc"), "remindUserDesc", r.p("remindUserDesc"), "likes", new JsonArray(), "createTime", now()));
            message(replied == null ? s(sh, "userId") : s(replied, "userId"), 2, me, s(sh, "shareId"), r.p("comDesc"));
            for (JsonElement id : parseArray(r.p("remindUserIds"))) message(id.getAsString(), 6, me, s(sh, "shareId"), "在评论中提到了你");
            return commentOut(c, r.uid());
        });
        on("share/addShareCommentGive", r -> {
            set(arr(get("comments", "comId", r.p("comId"), "评论不存在"), "likes"), r.uid(), "0".equals(r.p("flag"))); // the app sends 0 to like, 2 to unlike
            return null;
        });
        on("share/deleteShareComment", r -> {
            JsonObject c = get("comments", "comId", r.p("comId"), "评论不存在");
            if (!s(c, "userId").equals(r.uid()) && !s(find("shares", "shareId", s(c, "shareId")), "userId").equals(r.uid())) throw fail("无权删除该评论");
            drop("comments", x -> x == c || s(x, "parentId").equals(s(c, "comId")));
            return null;
        });
        on("share/addShareReward", r -> {
            JsonObject sh = share(r.p("shareId")), me = r.me();
            int coin = r.i("wanCoin", 0);
            if (coin <= 0) throw fail("请输入打赏数量");
            if (s(sh, "userId").equals(r.uid())) throw fail("不能打赏自己的动态");
            coins(me, -coin, "打赏动态");
            coins(user(s(sh, "userId")), coin, "收到打赏");
            add("rewards", null, obj("shareId", sh.get("shareId"), "userId", me.get("userId"), "wanCoin", coin, "createTime", now()));
            message(s(sh, "userId"), 8, me, s(sh, "shareId"), "打赏了你" + coin + "豌豆");
            return null;
        });
        on("share/listShareReward", r -> {
            Map<String, Long> sums = new LinkedHashMap<>();
            List<JsonObject> tips = rows("rewards", x -> s(x, "shareId").equals(s(share(r.p("shareId")), "shareId")));
            for (int i = tips.size() - 1; i >= 0; i--) sums.merge(s(tips.get(i), "userId"), n(tips.get(i), "wanCoin"), Long::sum);
            List<JsonObject> l = new ArrayList<>();
            sums.forEach((id, sum) -> {
                JsonObject o = brief(user(id), r.uid());
                o.addProperty("wanCoin", "" + sum);
                l.add(o);
            });
            return page(l, r, o -> o);
        });
        on("vote/saveVoteLog", r -> {
            for (JsonElement e : parseArray(r.p("strVoteList"))) {
                JsonObject pick = e.getAsJsonObject(), vote = null;
                for (JsonObject sh : rows("shares")) for (JsonElement v : arr(sh, "voteList")) if (s(v.getAsJsonObject(), "voteId").equals(s(pick, "voteId"))) vote = v.getAsJsonObject();
                if (vote == null) throw fail("投票不存在");
                JsonArray chosen = arr(pick, "voteItemIds");
                if (n(voteOut(vote, r.uid()), "selectStatus") == 1) throw fail("您已参与过该投票");
                if (chosen.size() == 0 || n(vote, "voteType") == 0 && chosen.size() > 1 || n(vote, "maxLimit") > 0 && chosen.size() > n(vote, "maxLimit"))
                    throw fail("投票选项数量不符合要求");
                for (JsonElement id : chosen) {
                    JsonObject item = null;
                    for (JsonElement it : arr(vote, "voteItemList")) if (s(it.getAsJsonObject(), "itemId").equals(id.getAsString())) item = it.getAsJsonObject();
                    if (item == null) throw fail("投票选项不存在");
                    set(arr(item, "voters"), r.uid(), true);
                }
            }
            return null;
        });
        on("retweet/addRetweet", r -> {
            add("retweets", null, obj("userId", r.me().get("userId"), "shareId", r.p("shareId"), "retMode", r.i("retMode", 0), "retType", r.i("retType", 0), "createTime", now()));
            return null;
        });
        on("spreadGood/statisticsSpread", r -> {
            add("spreads", null, obj("userId", r.me().get("userId"), "shareId", s(share(r.p("shareId")), "shareId"), "createTime", now()));
            return null;
        });
        on("retweet/public/getRetweetInvite", r -> obj("retweetImg", s(config("inviteImg"), "configValue"), "retweetTitle", s(config("inviteTitle"), "configValue"),
                "retweetUrl", WEB + "h5/invite?inviter=" + r.uid()));

        on("share/public/listShareTopic", r -> {
            List<JsonObject> l = rows("topics", t -> s(t, "topicName").contains(r.p("key"))).stream().map(this::topicOut).collect(Collectors.toList());
            if ("4".equals(r.p("sortType"))) l.sort(Comparator.comparing((JsonObject t) -> -n(t, "shareCount")));
            return page(l, r, t -> t);
        });
        on("share/public/getShareTopic", r -> topicOut(get("topics", "topicId", r.p("topicId"), "话题不存在")));
        on("share/public/listShareType", r -> page(rows("types", t -> s(t, "typeName").contains(r.p("key"))), r, t -> t));
        on("search/public/searchStatistics", r -> {
            String k = r.p("key");
            List<JsonObject> found = visible(r, x -> matches(x, k));
            return obj("shareCount", found.size(), "topicCount", rows("topics", t -> s(t, "topicName").contains(k)).size(),
                    "userCount", rows("users", u -> !u.has("removed") && s(u, "nickname").contains(k)).size(),
                    "latelyCount", found.stream().filter(x -> s(x, "createTime").compareTo(day(-7)) >= 0).count(),
                    "goodCount", visible(r, x -> goodMatches(x, k)).size());
        });
        on("search/public/searchShare", r -> shares(sorted(visible(r, x -> matches(x, r.p("key"))), hot), r));
        on("search/public/searchShareTopic", r -> page(rows("topics", t -> s(t, "topicName").contains(r.p("key"))), r, this::topicOut));
        on("search/public/searchShareGood", r -> shares(sorted(visible(r, x -> goodMatches(x, r.p("key"))), hot), r));
        on("config/public/listSearchShareContent", r -> db.get("searchHot"));
        on("config/public/listAdvert", r -> page(rows("adverts", a -> s(a, "adType").equals(r.p("adType"))), r, a -> a));

        on("config/public/getOfficialTel", r -> config("officialTel"));
        on("config/public/getUserLogout", r -> config("userLogout"));
        on("config/public/getCompany", r -> config("company"));
        // These four are read by the app as a JSON object encoded in a string.
        on("config/public/commonSingleConfig", r -> config(r.p("configKey")).toString());
        on("config/public/getWithdrawRule", r -> config("withdrawRule").toString());
        on("config/public/getAboutWanCoin", r -> config("aboutWanCoin").toString());
        on("config/public/getLivePayTopServiceUrl", r -> config("livePayTopServiceUrl").toString());
        on("config/public/searchShareTips", r -> obj("tips", s(config("searchShareTips"), "configValue")).toString());
        on("config/public/listReport", r -> db.get("reportReasons"));
        on("config/public/listFeedbackType", r -> db.get("feedbackTypes"));
        on("switch/public/config", r -> rows("switchConfig").get(0));
        on("switch/public/userHomeGood", r -> {
            String id = s(seeUser(r, "homeUserId"), "userId");
            JsonObject o = rows("switchConfig").get(0).deepCopy();
            o.addProperty("sellCenterSwitch", rows("shares", x -> s(x, "userId").equals(id) && !s(x, "goodsId").isEmpty()).isEmpty() ? 0 : 1);
            return o;
        });
        on("user/addFeedback", r -> {
            if (r.p("feedDesc").trim().isEmpty()) throw fail("请填写反馈内容");
            add("feedback", "feedId", obj("userId", r.me().get("userId"), "feedType", r.p("feedType"), "feedDesc", r.p("feedDesc"),
                    "feedImgs", parseArray(r.p("feedImgs")), "createTime", now()));
            return null;
        });
    }

    boolean goodMatches(JsonObject sh, String key) {
        JsonObject good = find("products", "goodId", s(sh, "goodsId"));
        return good != null && (matches(sh, key) || s(good, "goodsName").contains(key));
    }

    /** sortType 6 and 8 ask for the hottest first, 2 and 4 for the newest; on place pages 2 is the hot tab. */
    Comparator<JsonObject> order(String sortType, boolean place) {
        return "6".equals(sortType) || "8".equals(sortType) || place && "2".equals(sortType) ? hot : NEW;
    }
}
