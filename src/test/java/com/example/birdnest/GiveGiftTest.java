/*
 * Runs the app's gift flows under Robolectric against the stub server's in-memory tables: giving a
 * gift to phone numbers, sending a targeted flyer, binding a notice to a gift, viewing, claiming,
 * returning and expiry. Each test seeds users and gifts in server.db, moves from screen to screen
 * by clicking views and following the activity each screen starts, and then checks both the text
 * shown and the rows the server wrote (balance, order, delivery). The helpers chain as giveScreen,
 * then phone and addPhoneRow, then then or payFromWallet. matching recounts, from the userfrom and
 * userxq tables, the audience the market screen should show.
 */
package com.example.birdnest;

import static com.example.birdnest.GiftTest.as;
import static com.example.birdnest.GiftTest.delivered;
import static com.example.birdnest.GiftTest.gift;
import static com.example.birdnest.GiftTest.giftTab;
import static com.example.birdnest.GiftTest.row;
import static com.example.birdnest.GiftTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.GiftSucceedActivity;
import com.example.birdnest.Activity.Gift.GiveGiftActivity;
import com.example.birdnest.Activity.Gift.GiveImgGiftActivity;
import com.example.birdnest.Activity.Gift.GiveTextGiftActivity;
import com.example.birdnest.Activity.Gift.MarketActivity;
import com.example.birdnest.Activity.Gift.MarketGiveActivity;
import com.example.birdnest.Activity.Gift.MyRewardListActivity;
import com.example.birdnest.Activity.Gift.RebateActivity;
import com.example.birdnest.Activity.Gift.RecycleActivity;
import com.example.birdnest.Activity.Gift.SelectGiveGiftActivity;
import com.example.birdnest.Activity.Gift.TextGifiActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import stubserver.Db;
import stubserver.StubServer;

/** Giving a gift, flyers, binding a notice, viewing sent and received gifts, claiming and returning. */
public class GiveGiftTest extends AppTest {

    @Before
    public void media() {
        // Each data source is described as lasting 3000 ms with no preparation delay, so any clip
        // a gift screen loads is accepted by the shadow player and is not rejected as an unknown
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Gift tab -> 赠送祝福 -> the gift -> its viewer's 赠送: the screen that gives it. */
    private GiveGiftActivity giveScreen(MainActivity main, String name) {
        // Each follow opens the activity that the previous screen started, so these steps have to
        // run in order: selection list, gift viewer, give screen.
        click(main.findViewById(R.id.tv_give_gift));
        SelectGiveGiftActivity select = follow(main);
        click(row(select.findViewById(R.id.xr_select_gift), name, R.id.rl_select_gift));
        TextGifiActivity v = follow(select);
        click(v.findViewById(R.id.tv_text_give_gift));
        return follow(v);
    }

    /** Types a number into the last phone row, the one that has the focus. */
    private static void phone(GiveGiftActivity g, int index, String phone) {
        RecyclerView rows = g.findViewById(R.id.xr_give_phone);
        // Waits until the list holds exactly index + 1 rows. For index 1, this means the row that
        // addPhoneRow added has been laid out before anything is typed into it.
        waitFor(() -> rows.getChildCount() == index + 1);
        EditText ed = rows.getChildAt(index).findViewById(R.id.ed_give_phone);
        // Focus is requested before the text is set, which keeps the rule in the doc comment that
        // the row typed into is the focused one.
        ed.requestFocus();
        ed.setText(phone);
    }

    private static void addPhoneRow(GiveGiftActivity g) {
        // Clicks the add icon on the first row. In these tests this grows the list from one row to
        // two, and phone(g, 1, ...) then waits for the second row.
        click(((RecyclerView) g.findViewById(R.id.xr_give_phone)).getChildAt(0).findViewById(R.id.iv_add_or_del_phone));
    }

    /** Waits for the screen to start the next one and opens it. */
    private <T extends Activity> T then(Activity a) {
        // Only peeks at the queue, so follow can still take the intent. An intent with no
        // component does not count as the next screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && shadowOf(a).peekNextStartedActivity().getComponent() != null);
        return follow(a);
    }

    /** Pays the order on PayActivity from the wallet and opens the result screen. */
    private GiftSucceedActivity payFromWallet(Activity from) {
        PayActivity p = then(from);
        click(p.findViewById(R.id.rl_wallet_pay));
        click(p.findViewById(R.id.button_pay));
        // The result screen is followed only after PayActivity is finishing, because it is started
        // as the pay screen closes.
        waitFor(p::isFinishing);
        return follow(p);
    }

    private static List<Map<String, Object>> deliveries(Predicate<Map<String, Object>> p) { return server.db.where("delivery", p); }

    /**
     * Returns the user's first order, matched on u_id, or null when the user has none, as
     * everyPhoneIsChecked expects.
     */
    private static Map<String, Object> order(Map<String, Object> u) { return server.db.first("order", o -> u.get("id").equals(o.get("u_id"))); }

    private static void region(MarketActivity m, String province, String city) {
        click(m.findViewById(R.id.rl_market_address));
        // The province has to be picked before the city. The picker is opened again for every
        // call.
        pickOption(province);
        pickOption(city);
    }

    /** A user whose targeting area and interest are stored (as 我的广告 stores them). */
    private Map<String, Object> targeted(String p, String c, String a, String sub) {
        Map<String, Object> t = login();
        server.db.t("userfrom").add(Db.row("u_id", t.get("id"), "p_id", p, "c_id", c, "a_id", a));
        // m_id is the first character of the sub-interest, so "11" is stored with m_id "1" and
        // s_id "11".
        server.db.t("userxq").add(Db.row("u_id", t.get("id"), "m_id", sub.substring(0, 1), "s_id", sub));
        return t;
    }

    private static long matching(Predicate<Map<String, Object>> from, String sub) {
        // Counts users who have a userfrom row that passes `from` and, unless sub is null, a
        // userxq row with that s_id. In the flyer test, t1 and t2 count and `elsewhere` does not,
        // because its a_id is 130104.
        return server.db.t("user").stream().filter(u -> server.db.first("userfrom", f -> u.get("id").equals(f.get("u_id")) && from.test(f)) != null
                && (sub == null || server.db.first("userxq", x -> u.get("id").equals(x.get("u_id")) && sub.equals(x.get("s_id"))) != null)).count();
    }

    @Test
    public void giveAGiftToPhonesThenTheRecipientReceivesIt() {
        // u is logged in last, and the screens act as u until as(friend) switches the session.
        Map<String, Object> friend = login(), u = login();
        u.put("balance", "100.00");
        // Two recipients at 5.00 each cost 10.00, so the balance goes from 100.00 to the 90.00
        // checked below.
        gift(u, "3", "新年快乐", "5.00");
        MainActivity main = giftTab().get();
        GiveGiftActivity g = giveScreen(main, "新年快乐");
        phone(g, 0, (String) friend.get("phone"));
        addPhoneRow(g);
        // The second number belongs to no seeded user, but it still produces one of the two
        // deliveries counted below.
        phone(g, 1, "13800000001");
        type(g, R.id.ed_give_my_name, "小明");
        type(g, R.id.ed_give_leave, "新年好");
        click(g.findViewById(R.id.button_affirm_give));
        GiftSucceedActivity ok = payFromWallet(g);

        assertEquals("赠送成功", text(ok, R.id.tv_gift_succeed));
        assertTrue(g.isFinishing());
        // The selection screen is reached through its static mActivity field, and it must also be
        // closing after a successful gift.
        assertTrue(SelectGiveGiftActivity.mActivity.isFinishing());
        assertEquals("90.00", u.get("balance"));
        assertEquals("新年好", order(u).get("message"));
        assertEquals(2, deliveries(d -> u.get("id").equals(d.get("from_id"))).size());
        click(ok.findViewById(R.id.button_gift_succeed_back));
        Intent back = next(ok);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The back button returns to MainActivity with the extra "int" set to "1".
        assertEquals("1", back.getStringExtra("int"));

        as(friend);
        MainActivity theirs = giftTab().get();
        click(theirs.findViewById(R.id.rl_receive_gift));
        // The friend's received list labels the row with the giver's phone, so the row is found by
        // that label.
        View r = row(theirs.findViewById(R.id.xr_receive_gift), "赠送人：" + u.get("phone"), R.id.swipelayout_gift);
        assertTrue(texts(r).contains("新年快乐"));
    }

    @Test
    public void aFailedPageOfTheGiftsToChooseIsLoadedAgain() {
        Map<String, Object> u = login();
        // Twelve gifts are seeded so that the helper can check that the whole list still arrives
        // after a page fails.
        for (int i = 0; i < 12; i++) gift(u, "3", "礼物" + i, "1.00");
        MainActivity main = giftTab().get();
        click(main.findViewById(R.id.tv_give_gift));
        SelectGiveGiftActivity select = follow(main);
        RecyclerView list = select.findViewById(R.id.xr_select_gift);
        pagesOnAfterAFailedPage(list, null, 12);
    }

    @Test
    public void aFlyerGoesToTheUsersOfTheChosenInterestAndArea() {
        // t1 and t2 share area 130102 and interest 11. `elsewhere` differs only by area, so it
        // must not receive the flyer.
        Map<String, Object> t1 = targeted("130000", "130100", "130102", "11"), t2 = targeted("130000", "130100", "130102", "11");
        Map<String, Object> elsewhere = targeted("130000", "130100", "130104", "11"), u = login();
        u.put("balance", "1000.00");
        gift(u, "3", "火锅店开业", "2.00");
        MainActivity main = giftTab().get();
        click(main.findViewById(R.id.tv_precision_marketing));
        MarketActivity m = follow(main);
        click(row(m.findViewById(R.id.xr_market_interest), "美食", R.id.tv_interest_name));
        // The sub-interest list opens in a dialog once a category row is clicked. The choice takes
        // effect only on confirm.
        click(row(dialogView(), "火锅", R.id.tv_interest_name));
        click(dialogView().findViewById(R.id.tv_affirm_interest));
        region(m, "河北省", "石家庄市");
        click(row(m.findViewById(R.id.xr_address), "长安区", R.id.tv_address_name));
        long n = matching(f -> "130102".equals(f.get("a_id")), "11");
        // The screen's audience figure must match the count taken from the database, for example
        // "2人" if only t1 and t2 match.
        waitFor(() -> (n + "人").equals(text(m, R.id.tv_check_pople_number)));

        click(m.findViewById(R.id.button_market_next));
        SelectGiveGiftActivity select = follow(m);
        assertEquals("选择传单", text(select, R.id.tv_select_gift));
        click(row(select.findViewById(R.id.xr_select_gift), "火锅店开业", R.id.rl_select_gift));
        TextGifiActivity v = follow(select);
        assertEquals("投放", text(v, R.id.tv_text_give_gift));
        click(v.findViewById(R.id.tv_text_give_gift));
        MarketGiveActivity give = follow(v);
        // An eleven-digit quantity is above any possible audience, so the screen rejects it with a
        // toast.
        type(give, R.id.ed_market_number, "12345678901");
        assertEquals("投递数量不能大于最大数量", toast());
        click(give.findViewById(R.id.tv_market_all));
        // "All" fills in the whole audience n at 2.00 each. With n = 2, the price reads "4.00元".
        assertEquals(String.format("%.2f元", 2.0 * n), text(give, R.id.tv_market_give_price));
        type(give, R.id.ed_market_give_my_name, "火锅店");
        click(give.findViewById(R.id.button_market_give_next));
        GiftSucceedActivity ok = payFromWallet(give);

        assertEquals("投放成功", text(ok, R.id.tv_gift_succeed));
        assertTrue(m.isFinishing());
        assertEquals("flyer", order(u).get("kind"));
        // The wallet is charged n × 2.00, so with n = 2 it goes from 1000 to "996.00".
        assertEquals(String.format("%.2f", 1000 - 2.0 * n), u.get("balance"));
        for (Map<String, Object> t : List.of(t1, t2))
            assertEquals(1, deliveries(d -> t.get("phone").equals(d.get("gift_to")) && "火锅店开业".equals(d.get("gift_name"))).size());
        assertTrue(deliveries(d -> elsewhere.get("phone").equals(d.get("gift_to"))).isEmpty());
    }

    @Test
    public void bindAndUnbindANoticeOnTheGiftSent() {
        Map<String, Object> u = login();
        u.put("balance", "10.00");
        String id = server.db.next();
        // The seeded notice belongs to u, so it appears in u's reward list for binding.
        server.db.insert("notice", Db.row("offer_reward_id", id, "u_id", u.get("id"), "offer_reward_name", "李四", "offer_reward_price", "500",
                "offer_reward_status", "赏金已冻结", "offer_status", 3, "offer_apply", "0", "ontop", "0", "lose_filepath", server.base() + "/img/lisi.png",
                "lose_date", "2026-01-01", "lose_sex", "男", "lose_age", "1950-01-01", "lose_place", "北京", "lose_desc", "走失", "offer_phone", u.get("phone")));
        gift(u, "3", "寻人祝福", "1.00");
        GiveGiftActivity g = giveScreen(giftTab().get(), "寻人祝福");
        // On the first pass a notice is bound and then cancelled. On the second pass it is bound
        // again and kept for the order.
        for (int i = 0; i < 2; i++) {
            click(g.findViewById(R.id.rl_unbing_reward));
            Intent request = next(g);
            // Robolectric does not carry out a for-result launch by itself. The list is started
            // from the same intent, and its result is handed back below through receiveResult.
            MyRewardListActivity list = start(MyRewardListActivity.class, request);
            click(row(list.findViewById(R.id.xr_my_reward), "李四", R.id.rl_my_reward_details));
            assertTrue(list.isFinishing());
            shadowOf(g).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
            assertEquals(View.VISIBLE, g.findViewById(R.id.rl_bing_reward).getVisibility());
            assertEquals("悬赏金额500元", text(g, R.id.tv_bing_rewards));
            if (i == 0) {
                click(g.findViewById(R.id.tv_cancel_bing));
                assertEquals(View.GONE, g.findViewById(R.id.rl_bing_reward).getVisibility());
                assertEquals(View.VISIBLE, g.findViewById(R.id.rl_unbing_reward).getVisibility());
            }
        }
        phone(g, 0, "13800000002");
        type(g, R.id.ed_give_my_name, "李四家人");
        click(g.findViewById(R.id.button_affirm_give));
        // Only waits for the pay screen to start and pays nothing. The order row, with the bound
        // notice's id, already exists by then.
        then(g);
        assertEquals(id, order(u).get("offer_reward_id"));
    }

    @Test
    public void aFailedPageOfTheNoticesToBindIsLoadedAgain() {
        Map<String, Object> u = login();
        for (int i = 0; i < 12; i++)
            server.db.insert("notice", Db.row("offer_reward_id", server.db.next(), "u_id", u.get("id"), "offer_reward_name", "寻人" + i,
                    "offer_reward_price", "0", "offer_reward_status", "", "offer_status", 3, "offer_apply", "0", "ontop", "0",
                    "lose_filepath", server.base() + "/img/x.png", "lose_date", "2026-01-01", "lose_sex", "男", "lose_age", "1950-01-01",
                    "lose_place", "北京", "lose_desc", "走失", "offer_phone", u.get("phone")));
        // The notice list is started directly rather than reached from the give screen.
        MyRewardListActivity list = start(MyRewardListActivity.class);
        RecyclerView rows = list.findViewById(R.id.xr_my_reward);
        pagesOnAfterAFailedPage(rows, null, 12);
    }

    @Test
    public void viewASentAndAReceivedGift() {
        Map<String, Object> friend = login(), u = login();
        // The delivery goes from u to friend, so u sees it under sent gifts and friend under
        // received gifts.
        Map<String, Object> d = delivered(u, gift(u, "1", "全家福", "9.00"), (String) friend.get("phone"));
        MainActivity main = giftTab().get();
        click(main.findViewById(R.id.rl_give_gift));
        tap(row(main.findViewById(R.id.xr_send_gift), "全家福", R.id.swipelayout_gift));
        GiveImgGiftActivity sent = follow(main);
        assertEquals("受赠人：" + friend.get("phone"), text(sent, R.id.tv_give_person));
        assertEquals(d.get("gift_addtime"), text(sent, R.id.tv_give_time));
        assertEquals(View.GONE, sent.findViewById(R.id.tv_img_edit).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.iv_img_del).getVisibility());
        // On the sender's own view, edit, delete and return are all hidden. The receiver's view
        // shows return, as checked below.
        assertEquals(View.GONE, sent.findViewById(R.id.tv_give_rebate).getVisibility());

        as(friend);
        MainActivity theirs = giftTab().get();
        click(theirs.findViewById(R.id.rl_receive_gift));
        tap(row(theirs.findViewById(R.id.xr_receive_gift), "全家福", R.id.swipelayout_gift));
        GiveImgGiftActivity got = follow(theirs);
        assertEquals("赠送人：" + u.get("phone"), text(got, R.id.tv_give_person));
        assertEquals("全家福", text(got, R.id.tv_img_gift_title));
        assertEquals("领取", text(got, R.id.tv_img_give_gift));
        assertEquals(View.VISIBLE, got.findViewById(R.id.tv_give_rebate).getVisibility());
        waitFor(() -> ((RecyclerView) got.findViewById(R.id.xr_img_list)).getChildCount() == 2);
    }

    @Test
    public void claimAReceivedGiftOnce() {
        Map<String, Object> friend = login(), u = login();
        // friend gives u a gift worth 5.05. Claiming pays 90.0% of it, 4.545, which the screen
        // shows as "4.54".
        Map<String, Object> d = delivered(friend, gift(friend, "3", "红包", "5.05"), (String) u.get("phone"));
        ActivityController<MainActivity> c = giftTab();
        // The second pass claims the same gift again. It must be refused with a toast and leave
        // the balance unchanged.
        for (int i = 0; i < 2; i++) {
            click(c.get().findViewById(R.id.rl_receive_gift));
            tap(row(c.get().findViewById(R.id.xr_receive_gift), "红包", R.id.swipelayout_gift));
            GiveTextGiftActivity v = follow(c.get());
            click(v.findViewById(R.id.tv_text_give_gift));
            RecycleActivity r = follow(v);
            waitFor(() -> "4.54".equals(text(r, R.id.tv_recycle_price)));
            assertEquals("90.0%", text(r, R.id.tv_recycle_ratio));
            assertTrue(text(r, R.id.tv_recycle_rule).contains("原价值90.0%领取"));
            click(r.findViewById(R.id.button_recycle));
            if (i == 0) {
                waitFor(r::isFinishing);
                // A first claim closes the claim screen, opens the success screen and also closes
                // the gift viewer.
                assertEquals("com.example.birdnest.Activity.Gift.RecycleSucceedActivity", next(r).getComponent().getClassName());
                assertTrue(v.isFinishing());
            } else {
                waitFor(() -> "礼物已领取".equals(toast()));
            }
            // After both passes the balance equals the single payout shown, so the second claim
            // has not credited anything.
            assertEquals(text(r, R.id.tv_recycle_price), u.get("balance")); // credited as shown
            assertEquals("1", d.get("gift_buyback"));
            // The main screen is paused and resumed before the next pass opens the gift again from
            // the tab.
            c.pause().resume();
        }
    }

    @Test
    public void returnAGiftToItsSender() {
        Map<String, Object> friend = login(), u = login();
        u.put("balance", "10.00");
        // u receives the gift that is to be returned, and also owns "回礼", which is used as the
        // return gift.
        delivered(friend, gift(friend, "3", "谢谢你", "3.00"), (String) u.get("phone"));
        gift(u, "3", "回礼", "2.00");
        MainActivity main = giftTab().get();
        click(main.findViewById(R.id.rl_receive_gift));
        tap(row(main.findViewById(R.id.xr_receive_gift), "谢谢你", R.id.swipelayout_gift));
        GiveTextGiftActivity got = follow(main);
        click(got.findViewById(R.id.tv_give_rebate));
        SelectGiveGiftActivity select = follow(got);
        click(row(select.findViewById(R.id.xr_select_gift), "回礼", R.id.rl_select_gift));
        TextGifiActivity v = follow(select);
        click(v.findViewById(R.id.tv_text_give_gift));
        RebateActivity rebate = follow(v);
        // The return screen fills in the original sender's phone, so no number is typed.
        assertEquals(friend.get("phone"), text(rebate, R.id.tv_rebate_phone_number));
        type(rebate, R.id.ed_rebate_my_name, "小红");
        click(rebate.findViewById(R.id.button_affirm_rebate));
        PayActivity p = then(rebate);
        // A return goes to a single person, so the price line reads 2.00 × 1.
        assertEquals("单价2.00元 × 1人", text(p, R.id.tv_price_details));
        click(p.findViewById(R.id.rl_wallet_pay));
        click(p.findViewById(R.id.button_pay));
        waitFor(p::isFinishing);
        GiftSucceedActivity ok = follow(p);
        assertEquals("赠送成功", text(ok, R.id.tv_gift_succeed));
        // One 2.00 gift is taken from 10.00, leaving 8.00.
        assertEquals("8.00", u.get("balance"));
        assertEquals("rebate", order(u).get("kind"));
        assertEquals(1, deliveries(d -> friend.get("phone").equals(d.get("gift_to")) && "回礼".equals(d.get("gift_name"))).size());
    }

    @Test
    public void everyPhoneIsChecked() throws Exception {
        Map<String, Object> u = login();
        gift(u, "3", "试试", "1.00");
        GiveGiftActivity g = giveScreen(giftTab().get(), "试试");
        phone(g, 0, "13800000003");
        addPhoneRow(g);
        // The first number is valid and the second has only seven digits. The bad second row alone
        // blocks the order.
        phone(g, 1, "1380000");
        type(g, R.id.ed_give_my_name, "我");
        click(g.findViewById(R.id.button_affirm_give));
        settle();
        assertEquals("请输入正确的手机号", toast());
        assertNull(order(u));
    }

    @Test
    public void confirmingWithoutAPhoneKeepsARowToTypeItIn() {
        Map<String, Object> u = login();
        gift(u, "3", "再试", "1.00");
        GiveGiftActivity g = giveScreen(giftTab().get(), "再试");
        type(g, R.id.ed_give_my_name, "我");
        click(g.findViewById(R.id.button_affirm_give));
        // With no phone entered, the first confirm only shows a toast and leaves row 0 in place,
        // so phone(g, 0, ...) can still type into it.
        assertEquals("请填写受赠者电话", toast());
        phone(g, 0, "13800000004");
        click(g.findViewById(R.id.button_affirm_give));
        then(g);
        // The order stores just the single number that was typed.
        assertEquals("13800000004", order(u).get("phones"));
    }

    @Test
    public void expiredGiftsCannotBeClaimedAndGoBackToTheSender() throws Exception {
        Map<String, Object> friend = login(), u = login();
        Map<String, Object> d = delivered(friend, gift(friend, "3", "过期的", "6.00"), (String) u.get("phone"));
        // Backdating the delivery makes it expired. The row shows rl_out_time, and the gift's 6.00
        // is back in the sender's balance.
        d.put("gift_addtime", "2020-01-01 08:00:00");
        MainActivity main = giftTab().get();
        click(main.findViewById(R.id.rl_receive_gift));
        View r = row(main.findViewById(R.id.xr_receive_gift), "过期的", R.id.swipelayout_gift);
        assertEquals(View.VISIBLE, r.findViewById(R.id.rl_out_time).getVisibility());
        assertEquals("6.00", friend.get("balance"));
        tap(r);
        GiveTextGiftActivity v = follow(main);
        assertEquals("已过期", text(v, R.id.tv_text_give_gift));
        // Intents queued earlier are cleared, so a null from next(v) proves that the click started
        // nothing.
        shadowOf(v).clearNextStartedActivities();
        click(v.findViewById(R.id.tv_text_give_gift));
        assertEquals("礼物已过期，不能领取", toast());
        assertNull(next(v));
        // The receiver's balance stays "0".
        assertEquals("0", u.get("balance"));
    }

    @Test
    public void aNewRegionDropsTheOldCityAndAreas() {
        // The seeded user lives in province 370000, which makes the whole-province count below at
        // least 1.
        targeted("370000", "370100", "370102", "21");
        MarketActivity m = start(MarketActivity.class);
        region(m, "河北省", "石家庄市");
        click(row(m.findViewById(R.id.xr_address), "长安区", R.id.tv_address_name));
        // A selected area is drawn in a colour other than 0xFF333333, which is the unselected
        // colour.
        waitFor(() -> find(m.findViewById(R.id.xr_address), "长安区").getCurrentTextColor() != 0xFF333333);
        region(m, "河北省", "唐山市");
        waitFor(() -> find(m.findViewById(R.id.xr_address), "路南区") != null);
        // Changing the city replaces the area list, and the new city's areas start unselected.
        assertEquals(0xFF333333, find(m.findViewById(R.id.xr_address), "路南区").getCurrentTextColor());

        region(m, "山东省", "全省");
        // "全省" selects the whole province, so the count filters only on p_id and uses no interest.
        long n = matching(f -> "370000".equals(f.get("p_id")), null);
        assertTrue(n >= 1);
        waitFor(() -> (n + "人").equals(text(m, R.id.tv_check_pople_number)));
    }
    @Test
    public void interestsAndRegionsWaitForTheirLists() {
        targeted("130000", "130200", "130202", "11");
        MarketActivity m = start(MarketActivity.class);
        View interests = m.findViewById(R.id.xr_market_interest);
        // With the sub-list request refused, confirming does nothing and the dialog stays open.
        refusing("getShopTypeSubList", () -> click(row(interests, "旅游", R.id.tv_interest_name)));
        click(dialogView().findViewById(R.id.tv_affirm_interest));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(dialogView().findViewById(R.id.tv_cancel_interest));
        click(row(interests, "美食", R.id.tv_interest_name));
        waitFor(() -> find(dialogView(), "火锅") != null);
        click(dialogView().findViewById(R.id.tv_cancel_interest));
        refusing("getShopTypeSubList", () -> click(row(interests, "运动", R.id.tv_interest_name)));
        // A refused category must not show the sub-list left over from the previous category.
        assertNull(find(dialogView(), "火锅"));
        click(dialogView().findViewById(R.id.tv_cancel_interest));
        StubServer.Action sub = server.actions.get("getShopTypeSubList");
        AtomicBoolean late = new AtomicBoolean();
        // The reply for m_id 4 is held back for one second. It therefore arrives after the reply
        // for the next category opened, and it must not replace that category's list.
        server.on("getShopTypeSubList", q -> { if ("4".equals(q.p("m_id"))) { Thread.sleep(1000); late.set(true); } return sub.run(q); });
        try {
            click(row(interests, "阅读", R.id.tv_interest_name));
            click(dialogView().findViewById(R.id.tv_cancel_interest));
            click(row(interests, "美食", R.id.tv_interest_name));
            waitFor(late::get);
            settle();
            assertNull(find(dialogView(), "小说"));
            assertTrue(find(dialogView(), "火锅") != null);
            click(dialogView().findViewById(R.id.tv_cancel_interest));
        } finally {
            // The stub's original handler is put back even if an assertion fails, so the region
            // steps below get normal replies.
            server.on("getShopTypeSubList", sub);
        }

        region(m, "河北省", "石家庄市");
        click(row(m.findViewById(R.id.xr_address), "长安区", R.id.tv_address_name));
        click(m.findViewById(R.id.rl_market_address));
        waitFor(() -> find(dialogView(), "取消") != null && find(dialogView(), "河北省") != null);
        click(find(dialogView(), "取消"));
        // Cancelling the province picker clears the areas chosen before.
        waitFor(() -> find(m.findViewById(R.id.xr_address), "长安区") == null);
        click(row(interests, "美食", R.id.tv_interest_name));
        click(row(dialogView(), "火锅", R.id.tv_interest_name));
        click(dialogView().findViewById(R.id.tv_affirm_interest));
        // With no area kept, the count falls back to city 130100 and interest 11, so the seeded
        // user in 130200 does not count.
        long n = matching(f -> "130100".equals(f.get("c_id")), "11");
        waitFor(() -> (n + "人").equals(text(m, R.id.tv_check_pople_number)));
    }

}
