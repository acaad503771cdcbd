// Stand-in for the app's backend (see StubServer): coins (豌豆) — recharge and city-promotion orders (created
// unpaid), withdrawals, the coin mall, daily sign-in and tasks — and the OSS upload settings.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class PayApi extends ShareApi {
    String lastTrade;

    JsonObject pay() {
        return db.getAsJsonObject("pay");
    }

    String tradeNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
    }

    /** What the WeChat SDK needs to pay the order, signed with the stand-in's key. */
    JsonObject wx(String tradeNo) {
        JsonObject w = obj("appid", s(pay(), "wxAppId"), "partnerid", s(pay(), "wxPartnerId"), "prepayid", "wx" + tradeNo,
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", System.currentTimeMillis() / 1000);
        // Signed with the md5 helper over this object's JSON text plus signKey. WeChat's own APP
        // payment signing is instead an MD5 over the sorted key=value pairs with the API key
        // appended as key=.
        w.addProperty("sign", md5(w + s(pay(), "signKey")));
        return w;
    }

    /** The order string the Alipay SDK's payV2 takes. */
    String alipay(String tradeNo, String amount, String subject) {
        String q = "app_id=" + s(pay(), "alipayAppId") + "&biz_content={\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + amount
                + "\",\"subject\":\"" + subject + "\"}&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + now();
        // Signed with the md5 helper over the query text plus signKey. Alipay's app payment order
        // strings are instead signed with RSA keys, named by a sign_type parameter.
        return q + "&sign=" + md5(q + s(pay(), "signKey"));
    }

    long ratio() {
        return n(db.getAsJsonObject("withdrawRule"), "ratio");
    }

    /** Coins the user may put towards a promotion price: capped by the balance, the tier's maximum and the price. */
    long deductible(JsonObject me, JsonObject price) {
        return Math.min(Math.min(n(me, "wanCoin"), n(price, "deductMaxCoin")), (long) (d(price, "price") * ratio()));
    }

    static String money(double yuan) {
        return String.format("%.2f", yuan);
    }

    /** The paid notice for a recharge or promotion order: credits the coins, or takes the deducted coins and starts the promotion. */
    boolean paid(String tradeNo) {
        JsonObject o = find("recharges", "tradeNo", tradeNo);
        if (o != null && n(o, "payStatus") == 0) {
            coins(user(s(o, "userId")), n(o, "wanCoin"), "豌豆充值");
            o.addProperty("payStatus", 1);
            return true;
        }
        o = find("topOrders", "tradeNo", tradeNo);
        if (o == null || n(o, "payStatus") != 0) return false;
        if (n(o, "deductCoin") > 0) coins(user(s(o, "userId")), -n(o, "deductCoin"), "置顶抵扣");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, (int) n(o, "topDayCount"));
        o.addProperty("payStatus", 1);
        o.addProperty("startTime", now());
        o.addProperty("endTime", new SimpleDateFormat(TIME).format(end.getTime()));
        return true;
    }

    long progress(JsonObject me, String task) {
        String id = s(me, "userId"), today = day(0);
        switch (task) {
            case "10": return s(me, "headImg").isEmpty() || s(me, "signature").isEmpty() ? 0 : 1;
            case "11": return s(me, "cardNo").isEmpty() ? 0 : 1;
            case "12": return rows("shares", x -> s(x, "userId").equals(id)).size();
            case "21": return rows("shares", x -> s(x, "userId").equals(id) && s(x, "createTime").startsWith(today)).size();
            case "22": return rows("comments", x -> s(x, "userId").equals(id) && s(x, "createTime").startsWith(today)).size();
            case "24": return rows("retweets", x -> s(x, "userId").equals(id) && s(x, "createTime").startsWith(today)).size();
            default: return 0;
        }
    }

    /** Days in a row signed in, counting only if the last sign-in was today or yesterday. */
    static long streak(JsonObject me) {
        return s(me, "signDate").equals(day(0)) || s(me, "signDate").equals(day(-1)) ? n(me, "signDay") : 0;
    }

    JsonObject goodsOut(JsonObject g, Req r) {
        JsonObject o = g.deepCopy();
        o.addProperty("meBuyCount", mine("goodsOrders", r).stream().filter(x -> s(x, "goodsId").equals(s(g, "goodsId"))).mapToLong(x -> n(x, "buyCount")).sum());
        return o;
    }

    void payRoutes() {
        on("config/public/listRechargeMoney", r -> db.get("rechargeMoney"));
        on("pay/wanCoinRecharge", r -> {
            JsonObject tier = get("rechargeMoney", "money", r.p("payPrice"), "充值金额有误");
            int type = r.i("type", 1);
            String no = lastTrade = tradeNo("R");
            add("recharges", "rechId", obj("tradeNo", no, "userId", r.me().get("userId"), "payType", type, "tradePrice", s(tier, "money"),
                    "wanCoin", n(tier, "wancoin"), "tradeType", 0, "tradeDesc", "豌豆充值", "payStatus", 0, "createTime", now()));
            return type == 2 ? alipay(no, s(tier, "money"), "豌豆充值") : wx(no).toString();
        });
        on("pay/listWanCoinRecharge", r -> {
            List<JsonObject> l = mine("recharges", r);
            l.removeIf(x -> n(x, "payStatus") != 1);
            return page(sorted(l, latest("rechId")), r, x -> x);
        });

        on("live/topPriceList", r -> db.get("topPrices"));
        on("live/coinToPrice", r -> {
            JsonObject price = get("topPrices", "id", r.p("priceId"), "请选择置顶时长");
            long coin = "1".equals(r.p("deductCoin")) ? deductible(r.me(), price) : 0;
            return obj("price", money(d(price, "price") - (double) coin / ratio()), "deductCoin", "" + coin);
        });
        on("pay/liveTopOrder", r -> {
            JsonObject sh = own(r), price = get("topPrices", "id", r.p("priceId"), "请选择置顶时长"), city = get("cities", "id", r.p("cityId"), "请选择置顶城市");
            long coin = r.i("deductCoin", 0);
            if (arr(sh, "listCamera").size() == 0) throw fail("只有直播动态可以付费置顶");
            if (coin < 0 || coin > deductible(r.me(), price)) throw fail("豌豆抵扣数量有误");
            String no = lastTrade = tradeNo("T"), amount = money(d(price, "price") - (double) coin / ratio());
            add("topOrders", null, obj("tradeNo", no, "userId", r.me().get("userId"), "shareId", sh.get("shareId"), "cityId", s(city, "id"),
                    "cityName", s(city, "name"), "priceId", s(price, "id"), "priceName", s(price, "name"), "topDayCount", s(price, "count"),
                    "price", amount, "deductCoin", "" + coin, "payType", r.i("type", 1), "payStatus", 0, "orderTime", now(), "startTime", "", "endTime", ""));
            return obj("tradeNo", no, "wx", wx(no), "alipay", alipay(no, amount, s(price, "name")));
        });
        on("live/liveTopOrderCancel", r -> {
            drop("topOrders", o -> s(o, "tradeNo").equals(r.p("tradeNo")) && s(o, "userId").equals(r.uid()) && n(o, "payStatus") == 0);
            return null;
        });
        on("live/liveTopOrderList", r -> {
            List<JsonObject> l = mine("topOrders", r);
            l.sort((a, b) -> s(b, "orderTime").compareTo(s(a, "orderTime")));
            return page(l, r, o -> {
                JsonObject out = o.deepCopy(), sh = find("shares", "shareId", s(o, "shareId"));
                out.addProperty("shareTitle", s(sh, "shareTitle"));
                out.addProperty("homeImg", s(sh, "homeImg"));
                out.addProperty("topStatus", n(o, "payStatus") == 1 && s(o, "endTime").compareTo(now()) > 0 ? 1 : 0);
                return out;
            });
        });

        on("config/getWithdrawMoneyRule", r -> {
            JsonObject rule = db.getAsJsonObject("withdrawRule").deepCopy();
            List<JsonObject> mine = mine("withdrawals", r);
            rule.addProperty("examineCount", mine.stream().filter(x -> n(x, "status") == 0).count());
            rule.addProperty("allowCount", Math.max(0, n(rule, "dailyCount") - mine.stream().filter(x -> s(x, "createTime").startsWith(day(0))).count()));
            return rule;
        });
        on("user/withdrawMoney", r -> {
            JsonObject me = r.me(), rule = (JsonObject) api.get("config/getWithdrawMoneyRule").call(r);
            int money = r.i("money", 0);
            if (s(me, "tradePwd").isEmpty() || !s(me, "tradePwd").equals(r.p("tradePwd"))) throw fail("支付密码错误");
            if (r.p("account").isEmpty()) throw fail("请填写收款账户");
            if (n(rule, "examineCount") > 0) throw fail("已有提现申请在审核中");
            if (n(rule, "allowCount") <= 0) throw fail("今日提现次数已达上限");
            if (money <= 0) throw fail("请选择提现金额");
            coins(me, -money * ratio(), "提现");
            if (r.i("type", 0) == 2) {
                me.addProperty("alipayNo", r.p("account"));
                me.addProperty("alipayName", r.p("realName"));
            }
            add("withdrawals", "withdrawId", obj("userId", me.get("userId"), "money", money, "type", r.i("type", 0), "account", r.p("account"),
                    "realName", r.p("realName"), "status", 0, "createTime", now()));
            return null;
        });

        on("goods/listGoods", r -> page(rows("goods"), r, g -> goodsOut(g, r)));
        on("goods/getGoodsDetail", r -> goodsOut(get("goods", "goodsId", r.p("goodsId"), "商品不存在"), r));
        on("goods/saveOrder", r -> {
            JsonObject me = r.me(), g = goodsOut(get("goods", "goodsId", r.p("goodsId"), "商品不存在"), r), stored = find("goods", "goodsId", r.p("goodsId"));
            JsonObject addr = mine("addresses", r).stream().filter(a -> s(a, "addrId").equals(r.p("addrId"))).findFirst().orElseThrow(() -> fail("请选择收货地址"));
            int count = Math.max(1, r.i("buyCount", 1));
            if (n(g, "goodsStock") < count) throw fail("商品库存不足");
            if (n(g, "newEnjoy") == 2 && n(g, "meBuyCount") > 0) throw fail("新人专享商品限兑一次");
            coins(me, -n(g, "wanCoin") * count, "兑换" + s(g, "goodsName"));
            stored.addProperty("goodsStock", n(g, "goodsStock") - count);
            stored.addProperty("sellCount", n(g, "sellCount") + count);
            JsonArray list = new JsonArray();
            list.add(g);
            add("goodsOrders", "orderId", obj("orderNo", tradeNo("G"), "userId", me.get("userId"), "goodsId", g.get("goodsId"), "buyCount", count,
                    "goodsList", list, "wanCoin", "" + n(g, "wanCoin") * count, "orderStatus", 2, "contactName", s(addr, "contactName"),
                    "contactTel", s(addr, "contactTel"), "address", s(addr, "provinceName") + s(addr, "cityName") + s(addr, "districtName") + s(addr, "addrDec"),
                    "createTime", now()));
            return null;
        });
        on("goods/listUserOrder", r -> page(sorted(mine("goodsOrders", r), latest("orderId")), r, o -> o));

        on("user/getRewardRule", r -> {
            JsonObject me = r.me(), rule = db.getAsJsonObject("rewardRule").deepCopy();
            for (String k : new String[]{"noviceReward", "dayReward"})
                for (JsonElement e : arr(rule, k)) {
                    JsonObject t = e.getAsJsonObject();
                    t.addProperty("completeCount", Math.min(n(t, "totalCount"), progress(me, s(t, "type"))));
                }
            rule.addProperty("wanCoin", n(me, "wanCoin"));
            rule.addProperty("signDate", s(me, "signDate"));
            rule.addProperty("signinDay", streak(me));
            return rule;
        });
        on("user/signReward", r -> {
            JsonObject me = r.me();
            if (s(me, "signDate").equals(day(0))) throw fail("今日已签到");
            long d = streak(me) % 7 + 1;
            coins(me, n(arr(db.getAsJsonObject("rewardRule"), "signinReward").get((int) d - 1).getAsJsonObject(), "wanCoin"), "签到奖励");
            me.addProperty("signDate", day(0));
            me.addProperty("signDay", d);
            return null;
        });
        on("user/listWancoinLog", r -> page(sorted(mine("coinLogs", r), latest("logId")), r, x -> x));

        // The OSS client puts an IP endpoint's objects at "//key", which the JDK server refuses, so it gets a host name.
        on("config/getAliOss", r -> {
            JsonObject o = db.getAsJsonObject("oss").deepCopy();
            o.addProperty("endPoint", base.replace("127.0.0.1", "localhost").replaceAll("/$", ""));
            return o;
        });
    }
}
