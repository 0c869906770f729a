/*
 * Walks the wallet from the Me tab: the balance and entry screens, ordinary and large Alipay
 * withdrawals, and the record lists for withdrawals, refunds, spending, frozen rewards and
 * recharges. Each test sets the balance on the logged-in user's map, seeds rows with
 * server.db.insert, opens screens through wallet() and open(), then checks screen texts and stored
 * rows. Fragment screens are reached by fragment tag, so the tags here must match the ones those
 * activities register. The paging tests share pagesOnAfterFailures, which needs 25 matching rows
 * so the first page holds 10 and the second brings the count to 20.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Wallet.DepositActivity;
import com.example.birdnest.Activity.Wallet.DepositLargeAmountActivity;
import com.example.birdnest.Activity.Wallet.DepositRecordActivity;
import com.example.birdnest.Activity.Wallet.ExpenseRecordActivity;
import com.example.birdnest.Activity.Wallet.FreezeRecordActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Activity.Wallet.RefundRecordActivity;
import com.example.birdnest.Activity.Wallet.WithdrawalsRecordActivity;
import com.example.birdnest.Fragment.FreezeMe;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubserver.Db;

/** The wallet hub, withdrawals to Alipay and the wallet's records, from Me -> 我的钱包. */
public class WalletTest extends AppTest {

    /** A logged-in user with this balance. */
    Map<String, Object> user(String balance) {
        Map<String, Object> u = login();
        // Tests later read the balance back from this same map after the app acts, as in 100.00
        // becoming 70.00.
        u.put("balance", balance);
        return u;
    }

    /** Main -> Me tab -> 我的钱包, once the balance is shown. */
    MyWalletActivity wallet() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        click(main.findViewById(R.id.rl_to_my_wallet));
        MyWalletActivity w = follow(main);
        // The balance arrives after the screen opens, so reading it before this wait could see an
        // empty field.
        waitFor(() -> text(w, R.id.tv_wallet_balance).length() > 0);
        return w;
    }

    <T extends Activity> T open(Activity from, int id) {
        click(from.findViewById(id));
        return follow(from);
    }

    static View shown(Activity a) { return a.getWindow().getDecorView(); }

    /**
     * findFragmentByTag returns null for an unknown tag, and getView then throws
     * NullPointerException.
     */
    static View fragment(FragmentActivity a, String tag) { return a.getSupportFragmentManager().findFragmentByTag(tag).getView(); }

    static RecyclerView list(FragmentActivity a, String tag, int id) { return fragment(a, tag).findViewById(id); }

    /** With 25 rows on the server: a refresh and a load-more each fail, refused and offline; the next load-more still brings page 2. */
    static void pagesOnAfterFailures(RecyclerView list, String action) {
        // Page size 10 follows from the numbers: of 25 rows the first load shows 10 and one good
        // load-more shows 20.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        Runnable more = () -> loadMore(list);
        // Four failures in turn: refresh refused, refresh offline, load-more refused, load-more
        // offline.
        for (Runnable load : new Runnable[]{() -> pullDown(list), more}) {
            refusing(action, load);
            offline(load);
        }
        // This load-more must still fetch page 2, so none of the failed loads may have lost or
        // skipped the page position.
        more.run();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    static void bind(Map<String, Object> u) {
        // A zhifubao row binds the user's Alipay account, so the withdrawal screens show
        // tv_unbundle and need no SMS code.
        server.db.insert("zhifubao", Db.row("u_id", u.get("id"), "u_name", "张三", "u_zhanghu", "13800001234"));
    }

    static List<Map<String, Object>> withdrawals(Map<String, Object> u) { return server.db.where("withdrawal", r -> u.get("id").equals(r.get("u_id"))); }

    static void withdrawal(Map<String, Object> u, String large, String state, String price, String memo) {
        // withdrawal_id is W plus the price, which yields the W30.00 the detail shows; large 0 is
        // ordinary, 1 large, and state chooses the large tab, 1, 3 or 8.
        server.db.insert("withdrawal", Db.row("u_id", u.get("id"), "large", large, "withdrawal_id", "W" + price, "withdrawal_price", price,
                "withdrawal_inserttime", "2026-01-02 10:00:00", "withdrawal_updatetime", "2026-01-03 10:00:00", "withdrawal_paytype", "1",
                "withdrawal_info", "138****1234", "withdrawal_state", state, "memo", memo));
    }

    @Test
    public void walletShowsBalanceAndOpensEachEntry() {
        user("88.50");
        MyWalletActivity w = wallet();
        assertEquals("88.50", text(w, R.id.tv_wallet_balance));
        click(w.findViewById(R.id.tv_wallet_deposit));
        Intent deposit = next(w);
        assertEquals(DepositActivity.class.getName(), deposit.getComponent().getClassName());
        // The deposit screen gets the balance as shown in the yue extra, and the large screen gets
        // the same below.
        assertEquals("88.50", deposit.getStringExtra("yue"));
        click(w.findViewById(R.id.tv_wallet_large));
        assertEquals("88.50", next(w).getStringExtra("yue"));
        // ids and screens are paired by index, so both arrays must keep the same order and length.
        int[] ids = {R.id.tv_wallet_recharge, R.id.tv_wallet_withdrawal_record, R.id.tv_wallet_refund_record, R.id.tv_wallet_expense_record,
                R.id.tv_wallet_freeze_record};
        Class<?>[] screens = {RechargeActivity.class, WithdrawalsRecordActivity.class, RefundRecordActivity.class, ExpenseRecordActivity.class,
                FreezeRecordActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(w.findViewById(ids[i]));
            assertEquals(screens[i].getName(), next(w).getComponent().getClassName());
        }
    }

    @Test
    public void withdrawToAlipayBindsWithSmsCodeThenUnbinds() {
        Map<String, Object> u = user("100.00");
        DepositActivity d = open(wallet(), R.id.tv_wallet_deposit);
        // The hint holds the daily cap, so waiting for it means the limits have loaded before any
        // input.
        waitFor(() -> "单日最多提现5000.0元".equals(String.valueOf(((EditText) d.findViewById(R.id.ed_deposit_price)).getHint())));
        type(d, R.id.ed_deposit_ali_name, "李四");
        type(d, R.id.ed_deposit_ali_code, "13912345678");
        click(d.findViewById(R.id.tv_send_code));
        waitFor(() -> text(d, R.id.tv_send_code).contains("重新发送"));
        // code_type 12 picks the codes sent here; the last row is taken as the newest when more
        // than one was sent.
        List<Map<String, Object>> sms = server.db.where("sms", r -> u.get("phone").equals(r.get("phone")) && "12".equals(r.get("code_type")));
        type(d, R.id.ed_sms_code, String.valueOf(sms.get(sms.size() - 1).get("code")));
        type(d, R.id.ed_deposit_price, "30");
        click(d.findViewById(R.id.button_apply_deposit));
        // Applying with an unbound account first asks to confirm the binding in a dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bind_zfb_confirm));
        waitFor(() -> "申请提现成功".equals(toast()) && d.findViewById(R.id.tv_unbundle).getVisibility() == View.VISIBLE);
        // 100.00 - 30 = 70.00.
        assertEquals("70.00", u.get("balance"));
        assertEquals("30.00", withdrawals(u).get(0).get("withdrawal_price"));
        // Once bound, the name keeps its first character and the account its first three and last
        // four digits.
        assertEquals("李*", text(d, R.id.ed_deposit_ali_name));
        assertEquals("139****5678", text(d, R.id.ed_deposit_ali_code));

        click(d.findViewById(R.id.tv_unbundle));
        // Unbinding brings the SMS section back and clears the name field.
        waitFor(() -> d.findViewById(R.id.rl_sms_verification).getVisibility() == View.VISIBLE);
        assertEquals("", text(d, R.id.ed_deposit_ali_name));
        assertTrue(server.db.where("zhifubao", r -> u.get("id").equals(r.get("u_id"))).isEmpty());
    }

    @Test
    public void largeWithdrawalToTheBoundAccount() {
        Map<String, Object> u = user("20000.00");
        bind(u);
        DepositLargeAmountActivity d = open(wallet(), R.id.tv_wallet_large);
        // The tips show the large range, 5000.0 to 50000.0.
        waitFor(() -> text(d, R.id.tv_withdrawal_tips).contains("5000.0元至50000.0元") && d.findViewById(R.id.tv_unbundle).getVisibility() == View.VISIBLE);
        type(d, R.id.ed_deposit_price, "6000");
        click(d.findViewById(R.id.button_apply_deposit));
        waitFor(() -> "提交成功，请到大额提现记录中查看".equals(toast()));
        assertTrue(d.isFinishing());
        // 20000.00 - 6000 = 14000.00, stored with large 1 and state 1.
        assertEquals("14000.00", u.get("balance"));
        assertEquals("1", withdrawals(u).get(0).get("large"));
        assertEquals("1", withdrawals(u).get(0).get("withdrawal_state"));
    }

    @Test
    public void withdrawalRecordsOrdinaryAndTheLargeTabsThreeStates() {
        Map<String, Object> u = user("0");
        // One ordinary withdrawal and three large ones, one per large state: 1 in progress, 3
        // paid, 8 refused with a memo.
        withdrawal(u, "0", "1", "30.00", "");
        withdrawal(u, "1", "1", "6000.00", "");
        withdrawal(u, "1", "3", "7000.00", "");
        withdrawal(u, "1", "8", "8000.00", "账户信息有误");
        WithdrawalsRecordActivity r = open(wallet(), R.id.tv_wallet_withdrawal_record);
        waitFor(() -> texts(fragment(r, "WithdrawalRecordFragment")).contains("30.00元"));
        click(fragment(r, "WithdrawalRecordFragment").findViewById(R.id.rl_to_deposit_details));
        Activity detail = follow(r);
        assertTrue(texts(shown(detail)).containsAll(List.of("30.00元", "支付宝(138****1234)", "W30.00")));

        click(r.findViewById(R.id.tv_large_withdrawals));
        // The underline views mark which large tab is selected.
        assertEquals(View.VISIBLE, r.findViewById(R.id.view_make_gift).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.view_give_gift).getVisibility());
        waitFor(() -> texts(fragment(r, "LargeWithdrawalFragment1")).containsAll(List.of("6000.00元", "后台处理中")));
        click(r.findViewById(R.id.rl_give_gift));
        waitFor(() -> texts(fragment(r, "LargeWithdrawalFragment2")).containsAll(List.of("7000.00元", "已支付")));
        click(r.findViewById(R.id.rl_receive_gift));
        waitFor(() -> texts(fragment(r, "LargeWithdrawalFragment3")).containsAll(List.of("8000.00元", "已被拒绝", "账户信息有误")));
        // Each large tab lists only its own state, so the state-1 row must not appear among the
        // refused ones.
        assertFalse(texts(fragment(r, "LargeWithdrawalFragment3")).contains("6000.00元"));
    }

    @Test
    public void withdrawalRecordListsPageOnAfterFailedLoads() {
        Map<String, Object> u = user("0");
        // 25 rows of each of the four kinds, so every tab sees exactly 25.
        for (int i = 0; i < 25; i++) for (String[] w : new String[][]{{"0", "1"}, {"1", "1"}, {"1", "3"}, {"1", "8"}}) withdrawal(u, w[0], w[1], i + ".00", "");
        WithdrawalsRecordActivity r = open(wallet(), R.id.tv_wallet_withdrawal_record);
        pagesOnAfterFailures(list(r, "WithdrawalRecordFragment", R.id.xr_deposit_record), "userTixianList");
        click(r.findViewById(R.id.tv_large_withdrawals));
        pagesOnAfterFailures(list(r, "LargeWithdrawalFragment1", R.id.xr_deposit_record), "userTixianLargeList");
        click(r.findViewById(R.id.rl_give_gift));
        pagesOnAfterFailures(list(r, "LargeWithdrawalFragment2", R.id.xr_deposit_record), "userTixianLargeList");
        click(r.findViewById(R.id.rl_receive_gift));
        pagesOnAfterFailures(list(r, "LargeWithdrawalFragment3", R.id.xr_deposit_record), "userTixianLargeList");
        // DepositRecordActivity lists the same ordinary withdrawals; no screen opens it yet.
        pagesOnAfterFailures(start(DepositRecordActivity.class).findViewById(R.id.xr_deposit_record), "userTixianList");
    }

    @Test
    public void refundRecordsAndADetail() {
        Map<String, Object> u = user("0");
        // paytype 0 is the refund back into the wallet, which the detail shows as 退回钱包.
        server.db.insert("refund", Db.row("u_id", u.get("id"), "paytype", "0", "price", "12.50", "inserttime", "2026-01-05 09:00:00", "typename", "礼物退回"));
        RefundRecordActivity r = open(wallet(), R.id.tv_wallet_refund_record);
        waitFor(() -> texts(r.findViewById(R.id.xr_refund_record)).contains("12.50元"));
        click(r.findViewById(R.id.rl_to_refund_details));
        Activity detail = follow(r);
        assertTrue(texts(shown(detail)).containsAll(List.of("退款详情", "12.50元", "2026-01-05 09:00:00", "退回钱包")));
    }

    @Test
    public void refundRecordsPageOnAfterFailedLoads() {
        Map<String, Object> u = user("0");
        for (int i = 0; i < 25; i++) server.db.insert("refund", Db.row("u_id", u.get("id"), "paytype", "0", "price", i + ".00", "inserttime", "2026-01-05 09:00:00"));
        pagesOnAfterFailures(open(wallet(), R.id.tv_wallet_refund_record).findViewById(R.id.xr_refund_record), "userTuiList");
    }

    @Test
    public void spendingRecordsFilteredByType() {
        Map<String, Object> u = user("0");
        server.db.insert("cost", Db.row("u_id", u.get("id"), "cost_type", "101", "typename", "传单/祝福", "paytype", "0", "price", "20.00",
                "inerttime", "2026-01-06 09:00:00", "memo", ""));
        server.db.insert("cost", Db.row("u_id", u.get("id"), "cost_type", "103", "typename", "人脸比对", "paytype", "1", "price", "5.00",
                "inerttime", "2026-01-07 09:00:00", "memo", "87"));
        ExpenseRecordActivity e = open(wallet(), R.id.tv_wallet_expense_record);
        View list = e.findViewById(R.id.xr_expense);
        waitFor(() -> texts(list).containsAll(List.of("20.00元", "5.00元")));
        click(e.findViewById(R.id.rl_expense_screen));
        // tv_screen_four keeps only cost_type 103, so the 20.00 row of type 101 drops out.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_screen_four));
        waitFor(() -> !texts(list).contains("20.00元"));
        assertTrue(texts(list).contains("5.00元"));
        // A type-103 row shows its memo 87 as 87%, and paytype 1 as 支付宝支付.
        assertTrue(texts(list).stream().anyMatch(t -> t.contains("87%")));
        assertTrue(texts(list).stream().anyMatch(t -> t.contains("支付宝支付")));
    }

    @Test
    public void spendingRecordsPageOnAfterFailedLoads() {
        Map<String, Object> u = user("0");
        for (int i = 0; i < 25; i++) server.db.insert("cost", Db.row("u_id", u.get("id"), "cost_type", "101", "typename", "传单/祝福", "paytype", "0", "price", i + ".00",
                "inerttime", "2026-01-06 09:00:00", "memo", ""));
        pagesOnAfterFailures(open(wallet(), R.id.tv_wallet_expense_record).findViewById(R.id.xr_expense), "costList");
    }

    @Test
    public void frozenRewardRecordsInThreeTabs() {
        Map<String, Object> u = user("0");
        // The three tabs read three sources: freeze_self by u_id, freeze_lock where the user
        // locked (u_id), and freeze_lock where the user owns the notice (owner_id).
        server.db.insert("freeze_self", Db.row("u_id", u.get("id"), "offer_reward_id", "1", "offer_reward_name", "王奶奶", "dongtime",
                "2026-01-01 08:00:00", "dongprice", "300", "state", "1", "jietime", ""));
        server.db.insert("freeze_lock", Db.row("u_id", u.get("id"), "owner_id", "x", "offer_reward_id", "2", "offer_reward_name", "赵爷爷",
                "offer_reward_price", "500", "lose_filepath", server.base() + "/img/a.png", "lose_sex", "男", "lose_age", "1950-01-01",
                "lose_place", "北京", "dongphone", u.get("phone"), "beidongphone", "13700000000", "locktime", "2026-01-02 08:00:00",
                "state", "1", "unlocktime", ""));
        // State 3 with an unlock time shows as 已解冻.
        server.db.insert("freeze_lock", Db.row("u_id", "y", "owner_id", u.get("id"), "offer_reward_id", "3", "offer_reward_name", "李阿姨",
                "offer_reward_price", "800", "lose_filepath", "", "lose_sex", "女", "lose_age", "1955-01-01", "lose_place", "上海",
                "dongphone", "13600000000", "beidongphone", u.get("phone"), "locktime", "2026-01-03 08:00:00", "state", "3",
                "unlocktime", "2026-01-04 08:00:00"));
        FreezeRecordActivity f = open(wallet(), R.id.tv_wallet_freeze_record);
        waitFor(() -> texts(fragment(f, "FreezeMe")).containsAll(List.of("冻结悬赏王奶奶", "300元", "已冻结")));
        // Exactly one FreezeMe fragment, so the first tab is not added twice.
        assertEquals(1, f.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof FreezeMe).count());

        click(f.findViewById(R.id.tv_freeze_two));
        waitFor(() -> texts(fragment(f, "FreezeHe")).contains("赵爷爷"));
        assertTrue(fragment(f, "FreezeMe").getVisibility() != View.VISIBLE);
        click(f.findViewById(R.id.tv_freeze_three));
        waitFor(() -> texts(fragment(f, "HeFreezeMe")).containsAll(List.of("800元", "已解冻")));
        assertTrue(fragment(f, "FreezeHe").getVisibility() != View.VISIBLE);
        // The hidden first tab yields no texts at all.
        assertEquals(List.of(), texts(fragment(f, "FreezeMe")));
    }

    @Test
    public void frozenRecordListsPageOnAfterFailedLoads() {
        Map<String, Object> u = user("0");
        for (int i = 0; i < 25; i++) {
            server.db.insert("freeze_self", Db.row("u_id", u.get("id"), "offer_reward_id", "1", "offer_reward_name", "王奶奶", "dongtime",
                    "2026-01-01 08:00:00", "dongprice", "300", "state", "1", "jietime", ""));
            // u_id and owner_id both name the user, so the same 25 lock rows fill both lock tabs.
            server.db.insert("freeze_lock", Db.row("u_id", u.get("id"), "owner_id", u.get("id"), "offer_reward_id", "2", "offer_reward_name", "赵爷爷",
                    "offer_reward_price", "500", "lose_filepath", "", "lose_sex", "男", "lose_age", "1950-01-01", "lose_place", "北京",
                    "dongphone", u.get("phone"), "beidongphone", u.get("phone"), "locktime", "2026-01-02 08:00:00", "state", "1", "unlocktime", ""));
        }
        FreezeRecordActivity f = open(wallet(), R.id.tv_wallet_freeze_record);
        pagesOnAfterFailures(list(f, "FreezeMe", R.id.xr_freeze_me), "freezeMyselfList");
        click(f.findViewById(R.id.tv_freeze_two));
        pagesOnAfterFailures(list(f, "FreezeHe", R.id.xr_freeze_he), "freezeOthersList");
        click(f.findViewById(R.id.tv_freeze_three));
        pagesOnAfterFailures(list(f, "HeFreezeMe", R.id.xr_he_freeze_me), "freezedByOthersList");
    }

    @Test
    public void rechargeRecordsAndADetail() {
        Map<String, Object> u = user("0");
        // Recharge records are listed on the wallet screen itself, with paytype 1 shown as 支付宝充值.
        server.db.insert("recharge", Db.row("u_id", u.get("id"), "paytype", "1", "price", "50.00", "inserttime", "2026-01-08 09:00:00"));
        MyWalletActivity w = wallet();
        waitFor(() -> texts(w.findViewById(R.id.xr_recharge_record)).containsAll(List.of("支付宝充值", "50.00元")));
        click(w.findViewById(R.id.rl_to_recharge_details));
        Activity detail = follow(w);
        assertTrue(texts(shown(detail)).containsAll(List.of("充值详情", "50.00元", "2026-01-08 09:00:00", "支付宝充值")));
    }

    @Test
    public void rechargeRecordsPageOnAfterFailedLoads() {
        Map<String, Object> u = user("0");
        for (int i = 0; i < 25; i++) server.db.insert("recharge", Db.row("u_id", u.get("id"), "paytype", "1", "price", i + ".00", "inserttime", "2026-01-08 09:00:00"));
        pagesOnAfterFailures(wallet().findViewById(R.id.xr_recharge_record), "userRuList");
    }

    @Test
    public void withdrawalLimitsIncludeTheirBoundsAndHoldForBoundAccounts() {
        Map<String, Object> u = user("6000.00");
        bind(u);
        DepositActivity d = open(wallet(), R.id.tv_wallet_deposit);
        waitFor(() -> String.valueOf(((EditText) d.findViewById(R.id.ed_deposit_price)).getHint()).startsWith("单日") && d.findViewById(R.id.tv_unbundle).getVisibility() == View.VISIBLE);
        // 0.05 is below the 0.1 minimum.
        type(d, R.id.ed_deposit_price, "0.05");
        click(d.findViewById(R.id.button_apply_deposit));
        assertEquals("提现金额不能低于0.1元", toast());
        // 5000.01 is over the daily cap of 5000.0, while the cap itself is accepted below.
        type(d, R.id.ed_deposit_price, "5000.01");
        click(d.findViewById(R.id.button_apply_deposit));
        assertEquals("提现金额不能超过5000.0元", toast());
        // The all button fills the cap 5000.0 although the balance is 6000.00.
        click(d.findViewById(R.id.tv_deposit_all));
        assertEquals("5000.0", text(d, R.id.ed_deposit_price));
        click(d.findViewById(R.id.button_apply_deposit));
        waitFor(() -> "申请提现成功".equals(toast()));
        // 6000.00 - 5000.0 = 1000.00.
        assertEquals("1000.00", u.get("balance"));
        type(d, R.id.ed_deposit_price, "0.1");
        click(d.findViewById(R.id.button_apply_deposit));
        // The day's total has reached 5000.0, so even 0.1 is refused and no second row is written.
        waitFor(() -> "单日最多提现5000.0元".equals(toast()));
        assertEquals(1, withdrawals(u).size());
    }

    @Test
    public void largeWithdrawalChecksItsLimitsAndTheBalance() {
        Map<String, Object> u = user("6000.00");
        bind(u);
        DepositLargeAmountActivity d = open(wallet(), R.id.tv_wallet_large);
        waitFor(() -> text(d, R.id.tv_withdrawal_tips).length() > 0 && d.findViewById(R.id.tv_unbundle).getVisibility() == View.VISIBLE);
        // An empty amount is refused before any range check.
        click(d.findViewById(R.id.button_apply_deposit));
        assertEquals("请输入提款金额", toast());
        // 4999 is under the 5000.0 minimum.
        type(d, R.id.ed_deposit_price, "4999");
        click(d.findViewById(R.id.button_apply_deposit));
        assertEquals("大额提现单笔金额为5000.0元至50000.0元", toast());
        // 6000.01 is inside the range but above the 6000.00 balance, so the screen stays open and
        // nothing is stored.
        type(d, R.id.ed_deposit_price, "6000.01");
        click(d.findViewById(R.id.button_apply_deposit));
        waitFor(() -> "余额不足".equals(toast()));
        assertFalse(d.isFinishing());
        assertEquals("6000.00", u.get("balance"));
        assertTrue(withdrawals(u).isEmpty());
    }
}
