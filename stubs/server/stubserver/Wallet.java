// Stub server actions of the wallet: config, balance, orders and their payment (wallet, WeChat, Alipay), top-ups,
// the Alipay account, withdrawals and the wallet's records.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers handlers on the stub server for wallet actions: balance, paying orders from the
 * balance or starting a WeChat or Alipay payment, top-ups, the bound Alipay account and
 * withdrawals, all kept in the tables read through s.db.
 */
class Wallet {
    static void register(StubServer s) {
        s.on("getConfig", q -> List.of(new LinkedHashMap<>(s.db.t("config").get(0))));
        s.on("userBalance", q -> List.of(Db.row("user_balance", q.user().get("balance"))));

        // Pays an order from the balance: the order must be the user's and unpaid.
        s.on("userBuy", q -> {
            Map<String, Object> u = q.user(), o = order(s, q.p("order_id"));
            if (!u.get("id").equals(o.get("u_id"))) throw new StubServer.Refuse("订单不存在");
            if ("0".equals(o.get("pay"))) throw new StubServer.Refuse("订单已支付");
            StubServer.addBalance(u, -Double.parseDouble(String.valueOf(o.get("price"))));
            o.put("pay", "0");
            o.put("paytype", "0");
            cost(s, o);
            return new StubServer.Ok("支付成功", null);
        });

        // Completes an order the wallet or a pay SDK has paid: marks it paid and runs its kind's completion.
        s.on("orderSuccess2", q -> {
            Map<String, Object> o = order(s, q.p("order_id"));
            if (!o.containsKey("pay")) throw new StubServer.Refuse("订单未支付");
            o.put("state", "1");
            if (!"0".equals(o.get("pay"))) {
                o.put("paytype", o.get("pay"));
                cost(s, o);
            }
            s.onPaid.get(String.valueOf(o.get("kind"))).accept(o);
            return null;
        });
        s.onPaid.put("recharge", o -> {
            StubServer.addBalance(s.db.get("user", String.valueOf(o.get("u_id"))), Double.parseDouble(String.valueOf(o.get("price"))));
            s.db.insert("recharge", Db.row("u_id", o.get("u_id"), "paytype", o.get("paytype"), "price", o.get("price"), "inserttime", Db.now()));
        });

        // A top-up: a recharge order and the payment for WeChat (2) or Alipay (1).
        s.on("rechargePay", q -> {
            Map<String, Object> u = q.user("userID");
            if (q.d("total_money") <= 0) throw new StubServer.Refuse("请输入充值金额");
            Map<String, Object> o = s.db.insert("order", Db.row("u_id", u.get("id"), "kind", "recharge",
                    "price", String.format("%.2f", q.d("total_money")), "state", "0", "paytype", q.p("paytype"), "inserttime", Db.now()));
            o.put("orderid", o.get("id"));
            return payment(q.p("paytype"), o);
        });
        // The face-search membership (a year) at the configured price; People's onPaid "face" extends it.
        s.on("addPayRLDiscern", q -> {
            Map<String, Object> o = s.db.insert("order", Db.row("u_id", q.user().get("id"), "kind", "face",
                    "price", s.db.t("config").get(0).get("rlprice"), "state", "0", "paytype", "", "inserttime", Db.now()));
            o.put("orderid", o.get("id"));
            return List.of(Db.row("orderid", o.get("id"), "orderprice", o.get("price"), "view_price", "人脸识别寻人(365天)"));
        });
        s.on("giftSendPay", q -> {
            Map<String, Object> u = q.user("userID"), o = order(s, q.p("order_id"));
            if (!u.get("id").equals(o.get("u_id"))) throw new StubServer.Refuse("订单不存在");
            if ("0".equals(o.get("pay"))) throw new StubServer.Refuse("订单已支付");
            o.put("paytype", q.p("paytype"));
            return payment(q.p("paytype"), o);
        });

        s.on("userRuList", q -> q.page(pick(mine(s, "recharge", q.user()), "paytype", "inserttime", "price")));
        s.on("userTuiList", q -> q.page(pick(mine(s, "refund", q.user()), "paytype", "inserttime", "price")));
        s.on("costList", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : mine(s, "cost", q.user())) {
                if (q.p("cost_type").isEmpty() || q.p("cost_type").equals(r.get("cost_type"))) out.add(Db.pick(r, "paytype", "typename", "inerttime", "price", "memo"));
            }
            return q.page(out);
        });
        s.on("freezeMyselfList", q -> q.page(pick(mine(s, "freeze_self", q.user()), "offer_reward_name", "dongtime", "dongprice", "state", "jietime")));
        s.on("freezeOthersList", q -> q.page(pick(mine(s, "freeze_lock", q.user()), "offer_reward_name", "offer_reward_price", "lose_filepath",
                "lose_sex", "lose_age", "lose_place", "locktime", "state", "unlocktime")));
        s.on("freezedByOthersList", q -> {
            String id = String.valueOf(q.user().get("id"));
            List<Map<String, Object>> rows = s.db.where("freeze_lock", r -> id.equals(r.get("owner_id")));
            Collections.reverse(rows);
            return q.page(pick(rows, "dongphone", "beidongphone", "locktime", "offer_reward_price", "state", "unlocktime"));
        });

        // The Alipay account withdrawals go to, bound with an SMS code (code_type 12) sent to the user's phone.
        s.on("getZhifubao", q -> {
            Map<String, Object> a = account(s, q.user());
            if (a == null) return null;
            String name = String.valueOf(a.get("u_name")), no = String.valueOf(a.get("u_zhanghu"));
            return List.of(Db.row("u_name", name, "u_zhanghu", no, "u_name_show", name.charAt(0) + "*".repeat(name.length() - 1), "u_zhanghu_show", mask(no)));
        });
        s.on("bindZhifubao", q -> {
            Map<String, Object> u = q.user();
            Map<String, Object> sms = null;
            for (Map<String, Object> r : s.db.where("sms", r -> u.get("phone").equals(r.get("phone")) && "12".equals(r.get("code_type")))) sms = r;
            if (sms == null || !sms.get("code").equals(q.p("code"))) throw new StubServer.Refuse("验证码不正确");
            if (q.p("u_name").isEmpty() || q.p("u_zhanghu").isEmpty()) throw new StubServer.Refuse("请输入收款人姓名和转入账号");
            s.db.t("zhifubao").removeIf(r -> r.get("u_id").equals(u.get("id")));
            s.db.insert("zhifubao", Db.row("u_id", u.get("id"), "u_name", q.p("u_name"), "u_zhanghu", q.p("u_zhanghu")));
            return new StubServer.Ok("绑定成功", null);
        });
        s.on("deleteZhifubao", q -> {
            Map<String, Object> u = q.user();
            if (!s.db.t("zhifubao").removeIf(r -> r.get("u_id").equals(u.get("id")))) throw new StubServer.Refuse("未绑定支付宝");
            return new StubServer.Ok("解绑成功", null);
        });
        s.on("checkZhifubao", q -> {
            Map<String, Object> u = q.user();
            if (account(s, u) == null) throw new StubServer.Refuse("未绑定支付宝");
            return null;
        });

        // Withdrawals to the bound account: the amount leaves the balance and waits for the back office (state "1").
        s.on("userWithdrawal2", q -> {
            double max = config(s, "tipricemax"), today = 0;
            for (Map<String, Object> r : mine(s, "withdrawal", q.user())) {
                if ("0".equals(r.get("large")) && String.valueOf(r.get("withdrawal_inserttime")).startsWith(Db.now().substring(0, 10))) {
                    today += Double.parseDouble(String.valueOf(r.get("withdrawal_price")));
                }
            }
            if (q.d("u_price") < 0.1) throw new StubServer.Refuse("提现金额不能低于0.1元");
            if (today + q.d("u_price") > max + 0.0001) throw new StubServer.Refuse("单日最多提现" + max + "元");
            withdraw(s, q, "0");
            return new StubServer.Ok("申请提现成功", null);
        });
        s.on("userWithdrawalLarge", q -> {
            double min = config(s, "tipricelargemin"), max = config(s, "tipricelarge");
            if (q.d("u_price") < min - 0.0001 || q.d("u_price") > max + 0.0001) throw new StubServer.Refuse("大额提现单笔金额为" + min + "元至" + max + "元");
            withdraw(s, q, "1");
            return new StubServer.Ok("提交成功", null);
        });
        s.on("userTixianList", q -> {
            List<Map<String, Object>> rows = mine(s, "withdrawal", q.user());
            rows.removeIf(r -> !"0".equals(r.get("large")));
            return q.page(pick(rows, "withdrawal_id", "withdrawal_price", "withdrawal_inserttime", "withdrawal_paytype", "withdrawal_info"));
        });
        s.on("userTixianLargeList", q -> {
            String state = q.p("ti_state");
            List<Map<String, Object>> rows = mine(s, "withdrawal", q.user());
            rows.removeIf(r -> !"1".equals(r.get("large")) || !(state.equals(r.get("withdrawal_state")) || "1".equals(state) && "2".equals(r.get("withdrawal_state"))));
            return q.page(pick(rows, "withdrawal_price", "withdrawal_inserttime", "withdrawal_updatetime", "withdrawal_state", "memo"));
        });
    }

    /** An unpaid order by id; refuses an unknown or completed one. */
    static Map<String, Object> order(StubServer s, String id) {
        Map<String, Object> o = s.db.get("order", id);
        if (o == null) throw new StubServer.Refuse("订单不存在");
        if ("1".equals(o.get("state"))) throw new StubServer.Refuse("订单已完成");
        return o;
    }

    /** The user's rows of a table, newest first. */
    static List<Map<String, Object>> mine(StubServer s, String table, Map<String, Object> u) {
        List<Map<String, Object>> rows = s.db.where(table, r -> u.get("id").equals(r.get("u_id")));
        Collections.reverse(rows);
        return rows;
    }

    static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(Db.pick(r, keys));
        return out;
    }

    static Map<String, Object> account(StubServer s, Map<String, Object> u) { return s.db.first("zhifubao", r -> u.get("id").equals(r.get("u_id"))); }

    static double config(StubServer s, String key) { return Double.parseDouble(String.valueOf(s.db.t("config").get(0).get(key))); }

    static String mask(String s) { return s.length() <= 7 ? s.charAt(0) + "***" : s.substring(0, 3) + "****" + s.substring(s.length() - 4); }

    /** Takes a withdrawal off the balance and records it; the money goes to the bound Alipay account. */
    static void withdraw(StubServer s, StubServer.Req q, String large) {
        Map<String, Object> u = q.user();
        Map<String, Object> a = account(s, u);
        if (a == null) throw new StubServer.Refuse("请先绑定支付宝");
        StubServer.addBalance(u, -q.d("u_price"));
        Map<String, Object> w = s.db.insert("withdrawal", Db.row("u_id", u.get("id"), "large", large, "withdrawal_price", String.format("%.2f", q.d("u_price")),
                "withdrawal_inserttime", Db.now(), "withdrawal_updatetime", "", "withdrawal_paytype", "1",
                "withdrawal_info", mask(String.valueOf(a.get("u_zhanghu"))), "withdrawal_state", "1", "memo", ""));
        w.put("withdrawal_id", w.get("id"));
    }

    /** The spending record of a paid order (top-ups are not spending). */
    static void cost(StubServer s, Map<String, Object> o) {
        if ("recharge".equals(o.get("kind"))) return;
        boolean face = "face".equals(o.get("kind"));
        s.db.insert("cost", Db.row("u_id", o.get("u_id"), "cost_type", face ? "102" : "101", "typename", face ? "人脸入库" : "传单/祝福",
                "paytype", o.get("paytype"), "price", o.get("price"), "inerttime", Db.now(), "memo", ""));
    }

    /** The reply that starts a payment: `data` is WeChat's pay request (paytype 2) or Alipay's order string (1). */
    static StubServer.Raw payment(String paytype, Map<String, Object> o) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Object data;
        if ("2".equals(paytype)) {
            // In WeChat Pay the app's pay request carries a sign computed over its fields with the
            // merchant's key. Here the sign is just the random nonce in upper case, and appid and
            // partnerid are fixed values. So the WeChat SDK would not accept this request as a
            // real payment.
            data = Db.row("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + o.get("id") + nonce.substring(0, 8),
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", nonce.toUpperCase());
        } else if ("1".equals(paytype)) {
            // In Alipay an app order string is signed with the merchant's private key over all its
            // parameters and carries more required fields. Here the sign is just the random nonce,
            // so the Alipay SDK would not accept it as a real payment.
            data = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\"" + o.get("id")
                    + "\",\"total_amount\":\"" + o.get("price") + "\"}&sign=" + nonce;
        } else {
            throw new StubServer.Refuse("请选择支付方式");
        }
        o.put("pay", paytype);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 200);
        body.put("message", "成功");
        body.put("data", data);
        body.put("orderid", o.get("id"));
        return new StubServer.Raw(body);
    }
}
