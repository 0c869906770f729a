// Stub server actions of the Gift tab: made gifts, their orders (gift to phones, flyer, return) and deliveries,
// claiming a delivery's money, and the targeting lists of the flyers (regions and interests that Me stores).
package stubserver;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Gifts {
    static final String[] BEAN = {"gift_id", "gift_typeid", "gift_name", "gift_money", "gift_filepath", "gift_firstpic", "gift_txt",
            "gift_to", "gift_from", "gift_addtime", "gift_buyback", "buy_id"};
    static final long CLAIM_HOURS = 48;

    static void register(StubServer s) {
        // Gifts made by u_id, newest first; keyword matches the name, gift_typeid the type.
        s.on("indexGiftListByUser", q -> {
            String uid = String.valueOf(q.user().get("id")), key = q.p("keyword"), type = q.p("gift_typeid");
            return beans(q.page(newest(s.db.where("gift", g -> uid.equals(g.get("u_id"))
                    && String.valueOf(g.get("gift_name")).contains(key) && (type.isEmpty() || type.equals(g.get("gift_typeid")))))));
        });
        s.on("getPriceRange", q -> {
            Map<String, Object> body = Db.row("code", 200, "message", "成功", "obj", Db.pick(s.db.t("config").get(0), "price_min", "price_max"));
            return new StubServer.Raw(body);
        });
        // A new gift: text (3) keeps gift_filetxt, image (1, comma list), video (2) and audio (6) keep uploaded paths.
        s.on("giftAdd2", q -> {
            Map<String, Object> u = q.user();
            String type = q.p("gift_type");
            if (!Arrays.asList("1", "2", "3", "6").contains(type)) throw new StubServer.Refuse("礼物类型不正确");
            if (type.equals("3") ? q.p("gift_filetxt").isEmpty() : q.p("gift_path").isEmpty()) throw new StubServer.Refuse("请添加礼物内容");
            checkNamePrice(s, q);
            List<String> urls = new ArrayList<>();
            for (String p : q.p("gift_path").split(",")) if (!p.trim().isEmpty()) urls.add(url(s, p.trim()));
            Map<String, Object> g = s.db.insert("gift", Db.row("u_id", u.get("id"), "gift_typeid", type, "gift_name", q.p("gift_name"),
                    "gift_money", money(q.d("gift_price")), "gift_filepath", String.join(",", urls),
                    "gift_firstpic", q.p("gift_path_firstpic").isEmpty() ? "" : url(s, q.p("gift_path_firstpic")),
                    "gift_txt", q.p("gift_filetxt"), "gift_des", q.p("gift_des"), "gift_addtime", Db.now()));
            g.put("gift_id", g.get("id"));
            return new StubServer.Ok("制作成功", null);
        });
        s.on("giftEdit", q -> {
            Map<String, Object> g = own(s, q);
            checkNamePrice(s, q);
            g.put("gift_name", q.p("gift_name"));
            g.put("gift_money", money(q.d("gift_price")));
            return new StubServer.Ok("修改成功", null);
        });
        s.on("userGiftDelete", q -> {
            s.db.t("gift").remove(own(s, q));
            return new StubServer.Ok("删除成功", null);
        });

        // An unpaid order for one of the sender's gifts: to the typed phones (gift), to gift_count of the targeted
        // phones (flyer, from MarketGiveActivity) or back to the phone a gift came from (rebate, no offer_reward_id).
        s.on("giftSend", q -> {
            Map<String, Object> u = q.user("from_uerid");
            Map<String, Object> g = s.db.first("gift", r -> r.get("gift_id").equals(q.p("gift_id")) && r.get("u_id").equals(u.get("id")));
            if (g == null) throw new StubServer.Refuse("礼物不存在");
            if (q.p("from_name").isEmpty()) throw new StubServer.Refuse("请输入您的姓名");
            List<String> phones = new ArrayList<>();
            for (String p : q.p("to_userphone").split(",")) {
                if (p.trim().isEmpty()) continue;
                if (!p.trim().matches("1\\d{10}")) throw new StubServer.Refuse("请输入正确的手机号：" + p.trim());
                phones.add(p.trim());
            }
            if (phones.isEmpty()) throw new StubServer.Refuse("请填写受赠者电话");
            String kind = q.params.containsKey("gift_count") ? "flyer" : q.params.containsKey("offer_reward_id") ? "gift" : "rebate";
            if (kind.equals("flyer")) {
                if (q.n("gift_count") < 1 || q.n("gift_count") > phones.size()) throw new StubServer.Refuse("投递数量不正确");
                phones = phones.subList(0, q.n("gift_count"));
            }
            if (!q.p("offer_reward_id").isEmpty() && s.db.first("notice", n -> q.p("offer_reward_id").equals(n.get("offer_reward_id"))
                    && u.get("id").equals(n.get("u_id"))) == null) throw new StubServer.Refuse("悬赏寻人信息不存在");
            double unit = Double.parseDouble(String.valueOf(g.get("gift_money")));
            Map<String, Object> o = s.db.insert("order", Db.row("u_id", u.get("id"), "kind", kind, "price", money(unit * phones.size()),
                    "state", "0", "paytype", "", "inserttime", Db.now(), "gift_id", g.get("gift_id"), "phones", String.join(",", phones),
                    "message", q.p("message"), "send_sms", q.p("send_sms"), "from_name", q.p("from_name"),
                    "offer_reward_id", q.p("offer_reward_id"), "gift", Db.pick(g, BEAN)));
            o.put("orderid", o.get("id"));
            return List.of(Db.row("orderid", o.get("id"), "orderprice", o.get("price"),
                    "view_price", "单价" + money(unit) + "元 × " + phones.size() + "人"));
        });
        // A paid order delivers the gift as ordered to each phone; the sender's phone is where a return goes.
        for (String kind : new String[]{"gift", "flyer", "rebate"}) {
            s.onPaid.put(kind, o -> {
                @SuppressWarnings("unchecked") Map<String, Object> g = (Map<String, Object>) o.get("gift");
                Map<String, Object> from = s.db.get("user", String.valueOf(o.get("u_id")));
                for (String phone : String.valueOf(o.get("phones")).split(",")) {
                    Map<String, Object> d = Db.pick(g, BEAN);
                    d.putAll(Db.row("order_id", o.get("id"), "from_id", from.get("id"), "gift_from", from.get("phone"), "gift_to", phone,
                            "from_name", o.get("from_name"), "message", o.get("message"), "gift_addtime", Db.now(), "gift_buyback", "0",
                            "from_hidden", false, "to_hidden", false));
                    s.db.insert("delivery", d).put("buy_id", d.get("id"));
                }
            });
        }

        s.on("sendGift", q -> {
            Map<String, Object> u = q.user();
            expire(s);
            return beans(q.page(newest(s.db.where("delivery", d -> u.get("id").equals(d.get("from_id")) && d.get("from_hidden").equals(false)))));
        });
        s.on("receiveGift", q -> {
            Map<String, Object> u = q.user();
            expire(s);
            return beans(q.page(newest(s.db.where("delivery", d -> u.get("phone").equals(d.get("gift_to")) && d.get("to_hidden").equals(false)))));
        });
        s.on("sendGiftDelete", q -> hide(s, q, "from_id", "id", "from_hidden"));
        s.on("receiveGiftDelete", q -> hide(s, q, "gift_to", "phone", "to_hidden"));

        // Claiming a received gift: price × the buy-back ratio of its price band goes to the balance, once, within 48 h.
        s.on("userBuyBack", q -> {
            Map<String, Object> u = q.user();
            expire(s);
            Map<String, Object> d = s.db.first("delivery", r -> r.get("buy_id").equals(q.p("u_buyresultid")) && u.get("phone").equals(r.get("gift_to")));
            if (d == null) throw new StubServer.Refuse("礼物不存在");
            if ("1".equals(d.get("gift_buyback"))) throw new StubServer.Refuse("礼物已领取");
            if ("8".equals(d.get("gift_buyback"))) throw new StubServer.Refuse("礼物已过期，不能领取");
            double price = Double.parseDouble(String.valueOf(d.get("gift_money")));
            Map<String, Object> c = s.db.t("config").get(0);
            double ratio = Double.parseDouble(String.valueOf(c.get(price <= 50 ? "huigou1" : price <= 100 ? "huigou2" : "huigou3")));
            String amount = new DecimalFormat("0.00").format(price * ratio); // as RecycleActivity shows it
            StubServer.addBalance(u, Double.parseDouble(amount));
            d.put("gift_buyback", "1");
            s.db.insert("buyback", Db.row("u_id", u.get("id"), "typename", "领取礼物：" + d.get("gift_name"), "price", amount, "inerttime", Db.now()));
            return new StubServer.Ok("领取成功", null);
        });

        // Flyer targeting: regions with the 全国/全省 entries the app handles, and the users whose area and interests match.
        s.on("getYXProvinceList", q -> regions(s, "province", null, null, "全国"));
        s.on("getYXCityList", q -> regions(s, "city", "p_id", q.p("p_id"), "全省"));
        s.on("getYXAreaList", q -> regions(s, "area", "c_id", q.p("c_id"), null));
        s.on("getUserByAreaXQ", q -> {
            List<String> areas = ids(q.p("a_id")), subs = ids(q.p("s_id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : s.db.t("user")) {
                Map<String, Object> f = s.db.first("userfrom", r -> u.get("id").equals(r.get("u_id")));
                boolean place = q.p("p_id").isEmpty() || f != null && q.p("p_id").equals(f.get("p_id"))
                        && (q.p("c_id").isEmpty() || q.p("c_id").equals(f.get("c_id"))) && (areas.isEmpty() || areas.contains(f.get("a_id")));
                boolean likes = subs.isEmpty() || s.db.first("userxq", r -> u.get("id").equals(r.get("u_id")) && subs.contains(r.get("s_id"))) != null;
                if (place && likes) out.add(Db.row("phone_send", u.get("phone")));
            }
            return out;
        });
    }

    static void checkNamePrice(StubServer s, StubServer.Req q) {
        Map<String, Object> c = s.db.t("config").get(0);
        if (q.p("gift_name").isEmpty()) throw new StubServer.Refuse("请填写名称");
        if (q.d("gift_price") < Double.parseDouble(String.valueOf(c.get("price_min")))) throw new StubServer.Refuse("金额不能小于" + c.get("price_min"));
        if (q.d("gift_price") > Double.parseDouble(String.valueOf(c.get("price_max")))) throw new StubServer.Refuse("金额不能大于" + c.get("price_max"));
    }

    /** The user's own gift named by gift_id. */
    static Map<String, Object> own(StubServer s, StubServer.Req q) {
        Map<String, Object> u = q.user(), g = s.db.first("gift", r -> r.get("gift_id").equals(q.p("gift_id")));
        if (g == null || !u.get("id").equals(g.get("u_id"))) throw new StubServer.Refuse("礼物不存在");
        return g;
    }

    /** Hides a delivery from the sender's or the receiver's list (who: the delivery key matched to the user key). */
    static Object hide(StubServer s, StubServer.Req q, String who, String userKey, String flag) {
        Map<String, Object> u = q.user(), d = s.db.first("delivery", r -> r.get("buy_id").equals(q.p("buy_id")) && u.get(userKey).equals(r.get(who)));
        if (d == null) throw new StubServer.Refuse("记录不存在");
        d.put(flag, true);
        return new StubServer.Ok("删除成功", null);
    }

    /** Unclaimed deliveries older than 48 h expire ("8") and their price goes back to the sender. */
    static void expire(StubServer s) throws Exception {
        long limit = System.currentTimeMillis() - CLAIM_HOURS * 3600_000;
        for (Map<String, Object> d : s.db.t("delivery")) {
            if (!"0".equals(d.get("gift_buyback"))
                    || new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(d.get("gift_addtime"))).getTime() > limit) continue;
            d.put("gift_buyback", "8");
            StubServer.addBalance(s.db.get("user", String.valueOf(d.get("from_id"))), Double.parseDouble(String.valueOf(d.get("gift_money"))));
            s.db.insert("refund", Db.row("u_id", d.get("from_id"), "paytype", "0", "price", d.get("gift_money"), "inserttime", Db.now(),
                    "typename", "礼物过期退回"));
        }
    }

    static List<Object> regions(StubServer s, String table, String parent, String id, String whole) {
        List<Object> out = new ArrayList<>();
        if (whole != null) out.add(Db.row("id", "", "name", whole));
        for (Map<String, Object> r : s.db.t(table)) if (parent == null || id.equals(r.get(parent))) out.add(Db.pick(r, "id", "name"));
        return out;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> Long.parseLong(String.valueOf(r.get("id")))).reversed());
        return rows;
    }

    static List<Object> beans(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(Db.pick(r, BEAN));
        return out;
    }

    static List<String> ids(String csv) {
        return csv.isEmpty() ? Collections.emptyList() : Arrays.asList(csv.split(","));
    }

    static String url(StubServer s, String path) { return path.startsWith("http") ? path : s.base() + path; }

    static String money(double v) { return String.format("%.2f", v); }
}
