package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.AlipayPaid;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.google.gson.Gson;

import org.junit.Test;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.Db;

/** Issue 12: paying on PayActivity — a top-up through the pay stand-ins, an order from the wallet — and the order rules. */
public class PayTest extends AppTest {

    static List<Map<String, Object>> orders(Map<String, Object> u) { return server.db.where("order", r -> u.get("id").equals(r.get("u_id"))); }

    /** A request as the app posts it; the reply as a map. */
    static Map<?, ?> post(String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        HttpRequest r = HttpRequest.newBuilder(URI.create(server.url())).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(b.toString())).build();
        return new Gson().fromJson(HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body(), Map.class);
    }

    @Test
    public void job9_topUpStaysUnpaidWithTheStandInsUntilAlipayAnswersPaid() {
        Map<String, Object> u = login();
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        click(main.findViewById(R.id.rl_to_my_wallet));
        MyWalletActivity w = follow(main);
        click(w.findViewById(R.id.tv_wallet_recharge));
        RechargeActivity r = follow(w);
        WalletTest.type(r, R.id.ed_recharge_price, "50");
        click(r.findViewById(R.id.button_recharge));
        PayActivity p = follow(r);
        assertTrue(r.isFinishing());
        assertEquals("50", WalletTest.text(p, R.id.tv_pay_price));
        assertEquals(View.GONE, p.findViewById(R.id.rl_wallet_pay).getVisibility());

        click(p.findViewById(R.id.rl_wechat_pay));
        click(p.findViewById(R.id.button_pay));
        waitFor(() -> orders(u).size() == 1);
        settle();
        assertEquals("0", orders(u).get(0).get("state"));
        assertEquals("0", u.get("balance"));

        click(p.findViewById(R.id.rl_ali_pay));
        click(p.findViewById(R.id.button_pay));
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("0", u.get("balance"));

        AlipayPaid.set(true);
        try {
            click(p.findViewById(R.id.button_pay));
            waitFor(p::isFinishing);
        } finally {
            AlipayPaid.set(false);
        }
        assertEquals("50.00", u.get("balance"));
        assertEquals("1", orders(u).get(2).get("state"));
        assertEquals("1", server.db.first("recharge", x -> u.get("id").equals(x.get("u_id"))).get("paytype"));
    }

    @Test
    public void job10_faceMembershipPaidFromTheWallet() {
        Map<String, Object> u = login();
        u.put("balance", "100.00");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        click(main.findViewById(R.id.rl_to_rlsb));
        PersonFaceActivity f = follow(main);
        waitFor(() -> "99元/年".equals(WalletTest.text(f, R.id.rlsbxr_price_tv)));
        click(f.findViewById(R.id.rlsbxr_novip_buy));
        PayActivity p = follow(f);
        waitFor(() -> orders(u).size() == 1);
        assertEquals("开通", WalletTest.text(p, R.id.tv_pay_title));
        assertEquals("人脸识别寻人(365天)", WalletTest.text(p, R.id.tv_price_details));
        click(p.findViewById(R.id.rl_wallet_pay));
        click(p.findViewById(R.id.button_pay));
        waitFor(p::isFinishing);
        assertEquals("1.00", u.get("balance"));
        assertEquals("1", orders(u).get(0).get("state"));
        assertEquals("102", server.db.first("cost", x -> u.get("id").equals(x.get("u_id"))).get("cost_type"));

        click(main.findViewById(R.id.rl_to_rlsb));
        PersonFaceActivity again = follow(main);
        waitFor(() -> "服务生效中".equals(WalletTest.text(again, R.id.rlsbxr_vip_time_tv)));
    }

    @Test
    public void ordersAreNotCompletedUnpaidShortOrTwice() throws Exception {
        Map<String, Object> u = login();
        u.put("balance", "10.00");
        Map<String, Object> o = server.db.insert("order", Db.row("u_id", u.get("id"), "kind", "gift", "price", "30.00", "state", "0",
                "paytype", "", "inserttime", Db.now()));
        o.put("orderid", o.get("id"));
        PayActivity p = start(PayActivity.class, new Intent().putExtra("isgive", true).putExtra("order_id", (String) o.get("id"))
                .putExtra("price", "30.00").putExtra("view_price", "单价30.00元 × 1人"));
        settle();
        assertNull(next(p));
        click(p.findViewById(R.id.rl_wallet_pay));
        click(p.findViewById(R.id.button_pay));
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("10.00", u.get("balance"));
        assertEquals("0", o.get("state"));

        assertEquals("订单未支付", post("actionname", "orderSuccess2", "order_id", (String) o.get("id")).get("message"));
        assertEquals("订单不存在", post("actionname", "orderSuccess2", "order_id", "999999").get("message"));
        String id = (String) post("actionname", "rechargePay", "userID", (String) u.get("id"), "paytype", "1", "total_money", "5").get("orderid");
        assertEquals(200.0, post("actionname", "orderSuccess2", "order_id", id).get("code"));
        assertEquals("订单已完成", post("actionname", "orderSuccess2", "order_id", id).get("message"));
        assertEquals("15.00", u.get("balance"));
    }
}
