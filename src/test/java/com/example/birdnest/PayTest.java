/*
 * Checks the payment screen against the stub server's order, recharge and user records. A top-up
 * goes from the wallet to the recharge screen, then to the payment screen; an order is paid from
 * an intent carrying its id and price. WeChat payment leaves the order unpaid until a broadcast
 * reports success, and Alipay succeeds only while AlipayPaid is set. The balance must never change
 * for an unpaid order or when the wallet holds less than the price.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.AlipayPaid;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import stubserver.Db;

/** Paying on PayActivity — a top-up through the pay stand-ins, an order from the wallet — and the order rules. */
public class PayTest extends AppTest {

    /**
     * The user's orders, in insertion order.
     */
    static List<Map<String, Object>> orders(Map<String, Object> u) { return server.db.where("order", r -> u.get("id").equals(r.get("u_id"))); }

    @Test
    public void topUpStaysUnpaidWithTheStandInsUntilAlipayAnswersPaid() {
        Map<String, Object> u = login();
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        click(main.findViewById(R.id.rl_to_my_wallet));
        MyWalletActivity w = follow(main);
        click(w.findViewById(R.id.tv_wallet_recharge));
        RechargeActivity r = follow(w);
        type(r, R.id.ed_recharge_price, "50");
        click(r.findViewById(R.id.button_recharge));
        PayActivity p = follow(r);
        // The recharge screen closes once payment opens.
        assertTrue(r.isFinishing());
        assertEquals("50", text(p, R.id.tv_pay_price));
        // A top-up cannot be paid from the wallet, so that option is hidden.
        assertEquals(View.GONE, p.findViewById(R.id.rl_wallet_pay).getVisibility());

        click(p.findViewById(R.id.rl_wechat_pay));
        click(p.findViewById(R.id.button_pay));
        waitFor(() -> orders(u).size() == 1);
        settle();
        // Without an answer from WeChat the order stays unpaid ("0").
        assertEquals("0", orders(u).get(0).get("state"));
        assertEquals("0", u.get("balance"));

        click(p.findViewById(R.id.rl_ali_pay));
        click(p.findViewById(R.id.button_pay));
        // With the Alipay flag off the payment fails, yet the attempt still adds an order.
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
        // Index 2 is the third order: the WeChat one, the failed Alipay one, then this paid one.
        assertEquals("1", orders(u).get(2).get("state"));
        // Paying by Alipay records paytype "1" on the recharge.
        assertEquals("1", server.db.first("recharge", x -> u.get("id").equals(x.get("u_id"))).get("paytype"));
    }

    @Test
    public void ordersAreNotCompletedShortOrBeforeWeChatAnswers() {
        Map<String, Object> u = login();
        u.put("balance", "10.00");
        Map<String, Object> o = server.db.insert("order", Db.row("u_id", u.get("id"), "kind", "gift", "price", "30.00", "state", "0",
                "paytype", "", "inserttime", Db.now()));
        // The row also carries its id under "orderid".
        o.put("orderid", o.get("id"));
        PayActivity p = start(PayActivity.class, new Intent().putExtra("isgive", true)
                .putExtra("order_id", (String) o.get("id")).putExtra("price", "30.00").putExtra("view_price", "单价30.00元 × 1人"));
        click(p.findViewById(R.id.rl_wallet_pay));
        click(p.findViewById(R.id.button_pay));
        // A balance of 10.00 is below the price of 30.00, so nothing is charged.
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("10.00", u.get("balance"));

        ActivityController<PayActivity> t = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("isrecharge", true)
                .putExtra("price", "20")).setup();
        click(t.get().findViewById(R.id.rl_wechat_pay));
        click(t.get().findViewById(R.id.button_pay));
        waitFor(() -> orders(u).size() == 2);
        Map<String, Object> topUp = orders(u).get(1);
        // Resuming with no answer leaves the top-up unpaid.
        t.pause().resume();
        settle();
        assertEquals(List.of("0", "10.00"), List.of(topUp.get("state"), u.get("balance")));

        // WeChat's answer, as WXPayEntryActivity broadcasts it: paid.
        t.get().sendBroadcast(new Intent("com.nangch.broadcasereceiver.MYRECEIVER").putExtra("code", 0));
        settle();
        t.pause().resume();
        waitFor(t.get()::isFinishing);
        // 10.00 plus the 20 top-up gives 30.00.
        assertEquals(List.of("1", "30.00"), List.of(topUp.get("state"), u.get("balance")));
    }
}
