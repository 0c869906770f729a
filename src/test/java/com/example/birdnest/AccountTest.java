/*
 * Robolectric tests that drive account flows through the real screens against the stub server.
 * Each one checks both what the user sees (toasts, texts, which screen opens) and the rows in the
 * server's store. Each test makes its own user with a random phone, so tests don't share accounts.
 * The helpers chain tap-then-follow steps, and sendCode and submit wait for the server's reply
 * before assertions read toasts or rows. SMS codes are read back from the store's sms table, as a
 * user would read the message.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.Login.AgreementActivity;
import com.example.birdnest.Activity.Login.ForgetActivity;
import com.example.birdnest.Activity.Login.LoginActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.Login.RegisterActivity;
import com.example.birdnest.Activity.Login.SettingPasswordActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Register, log in, passwords, phone, freeze, delete, log out, push settings, agreement, from the app's start. */
public class AccountTest extends AppTest {

    /**
     * Registers a fresh number, first with mismatched passwords to see the refusal, then with
     * matching ones. The password lands in the store, and both screens close toward the login
     * screen. A second try with the same number is refused before any SMS is sent, so the sms
     * table keeps exactly one row for it.
     */
    @Test
    public void registerThroughTheLoginPrompt() {
        String phone = newPhone();
        RegisterActivity reg = follow(pressed(loginPrompt(), R.id.button_to_register));
        type(reg, R.id.ed_register_phone, phone);
        sendCode(reg, R.id.tv_register_send_code);
        type(reg, R.id.ed_register_code, code(phone));
        SettingPasswordActivity pwd = follow(pressed(reg, R.id.button_register));
        type(pwd, R.id.ed_set_password_one, "abc123");
        type(pwd, R.id.ed_set_password_two, "abc124");
        submit(pwd, R.id.button_set_password);
        assertEquals("两次密码输入不一致", toast());
        type(pwd, R.id.ed_set_password_two, "abc123");
        submit(pwd, R.id.button_set_password);
        assertEquals("注册成功", toast());
        assertEquals(LoginActivity.class.getName(), next(pwd).getComponent().getClassName());
        assertTrue(reg.isFinishing() && pwd.isFinishing());
        assertEquals("abc123", userOf(phone).get("password"));

        RegisterActivity again = follow(pressed(loginPrompt(), R.id.button_to_register));
        type(again, R.id.ed_register_phone, phone);
        sendCode(again, R.id.tv_register_send_code);
        assertEquals("该手机号已注册", toast());
        assertEquals(1, server.db.where("sms", r -> phone.equals(r.get("phone"))).size());
    }

    @Test
    public void logInOpensMeWithTheUsersName() {
        Map<String, Object> u = account();
        // Clearing logintime lets the test see that a successful login stamps it anew.
        u.put("logintime", "");
        LoginActivity login = loginScreen();
        type(login, R.id.ed_login_phone, (String) u.get("phone"));
        type(login, R.id.ed_login_password, "654321");
        submit(login, R.id.button_login);
        assertEquals("密码错误", toast());
        type(login, R.id.ed_login_password, "123456");
        submit(login, R.id.button_login);
        assertEquals(u.get("id"), SharedPreferencesUtils.get("id", ""));
        assertEquals(u.get("phone"), SharedPreferencesUtils.get("phone", ""));
        assertNotEquals("", u.get("logintime"));
        // Main opens on a cleared task at page index 3. The name appears only after the server
        // answers, hence waitFor rather than an assert.
        MainActivity main = followCleared(login);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        TextView name = main.findViewById(R.id.tv_my_name);
        waitFor(() -> u.get("name").equals(name.getText().toString()));
    }

    /**
     * The new password must be stored, and the login screen that the reset screen starts next must
     * accept it.
     */
    @Test
    public void resetForgottenPasswordThenLogIn() {
        Map<String, Object> u = account();
        String phone = (String) u.get("phone");
        LoginActivity login = loginScreen();
        ForgetActivity forget = follow(pressed(login, R.id.tv_login_forget));
        type(forget, R.id.ed_forget_phone, phone);
        sendCode(forget, R.id.tv_forget_send_code);
        type(forget, R.id.ed_forget_code, code(phone));
        type(forget, R.id.ed_forget_password_one, "new456");
        type(forget, R.id.ed_forget_password_two, "new456");
        submit(forget, R.id.button_forget);
        assertEquals("修改成功", toast());
        assertEquals("new456", u.get("password"));
        LoginActivity again = follow(forget);
        type(again, R.id.ed_login_phone, phone);
        type(again, R.id.ed_login_password, "new456");
        submit(again, R.id.button_login);
        assertEquals(u.get("id"), SharedPreferencesUtils.get("id", ""));
    }

    /**
     * Settings reuses ForgetActivity with the title 修改密码 and the phone already filled in from the
     * logged-in user; on success the screen closes.
     */
    @Test
    public void changePasswordFromSettings() {
        Map<String, Object> u = login();
        ForgetActivity forget = follow(pressed(openSettings(u), R.id.rl_setting_login_password));
        assertEquals("修改密码", text(forget, R.id.tv_forget_name));
        assertEquals(u.get("phone"), text(forget, R.id.ed_forget_phone));
        sendCode(forget, R.id.tv_forget_send_code);
        type(forget, R.id.ed_forget_code, code((String) u.get("phone")));
        type(forget, R.id.ed_forget_password_one, "pw7788");
        type(forget, R.id.ed_forget_password_two, "pw7788");
        submit(forget, R.id.button_forget);
        assertEquals("修改成功", toast());
        assertEquals("pw7788", u.get("password"));
        assertTrue(forget.isFinishing());
    }

    /**
     * Changing the bound phone takes two steps: an SMS code sent to the old number, then a new
     * number. The new number's send button reacts to what is typed: a taken number disables it
     * with 手机号已注册, and a free one enables it again in its normal color. Afterwards the store and
     * preferences both hold the new number, and after logging out the user logs in with it and the
     * old password.
     */
    @Test
    public void changeBoundPhoneThenLogInWithIt() {
        // other exists only to supply a registered phone. account() leaves no one logged in, so
        // login() must come second.
        Map<String, Object> other = account(), u = login();
        SettingActivity settings = openSettings(u);
        Activity change = follow(pressed(settings, R.id.rl_setting_change_phone));
        sendCode(change, R.id.tv_change_send_code);
        type(change, R.id.ed_change_code, code((String) u.get("phone")));
        Activity next = follow(pressed(change, R.id.button_change_next));
        TextView send = next.findViewById(R.id.tv_change_next_send_code);
        type(next, R.id.ed_change_next_phone, (String) other.get("phone"));
        waitFor(() -> "手机号已注册".equals(send.getText().toString()) && !send.isEnabled());
        String phone = newPhone();
        type(next, R.id.ed_change_next_phone, phone);
        waitFor(() -> send.isEnabled() && send.getCurrentTextColor() == Color.parseColor("#FF83CDD2"));
        sendCode(next, R.id.tv_change_next_send_code);
        type(next, R.id.ed_change_next_code, code(phone));
        submit(next, R.id.button_change);
        assertEquals("换绑成功", toast());
        assertEquals(phone, u.get("phone"));
        assertEquals(phone, SharedPreferencesUtils.get("phone", "")); // the wallet's SMS codes go to it

        click(settings.findViewById(R.id.button_out_login));
        logIn(phone, "123456");
        assertEquals(u.get("id"), SharedPreferencesUtils.get("id", ""));
    }

    /**
     * Freezing sets state 1, and login then answers with the frozen-account refusal.
     */
    @Test
    public void freezeAccount() {
        closeAccount(R.id.rl_setting_freeze_account, R.id.tv_freeze_send_code, R.id.ed_freeze_code, R.id.button_freeze, "1", "该账号已冻结，请联系客服");
    }

    /**
     * Deleting sets state 2 and frees the phone. The register screen's send-code request is then
     * accepted and adds an sms row, whose code_type the test expects to be "1".
     */
    @Test
    public void deleteAccountFreesItsPhone() {
        Map<String, Object> u = closeAccount(R.id.rl_setting_logout_account, R.id.tv_logout_send_code, R.id.ed_logout_code,
                R.id.button_logout, "2", "该账号已注销");
        RegisterActivity reg = follow(pressed(loginPrompt(), R.id.button_to_register));
        type(reg, R.id.ed_register_phone, (String) u.get("phone"));
        sendCode(reg, R.id.tv_register_send_code);
        assertEquals("1", last(server.db.where("sms", r -> u.get("phone").equals(r.get("phone")))).get("code_type"));
    }

    /**
     * Logging out empties both preferences and reopens Main on a cleared task. Tapping Me then
     * stays on page 0 and shows the login prompt dialog.
     */
    @Test
    public void logOutClearsLoginAndMeAsksAgain() {
        SettingActivity settings = openSettings(login());
        click(settings.findViewById(R.id.button_out_login));
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        assertEquals("", SharedPreferencesUtils.get("phone", ""));
        MainActivity main = followCleared(settings);
        click(main.findViewById(R.id.rl_me));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertTrue(texts(dialogView()).contains("请登录再进行操作"));
    }

    /**
     * The first visit runs with the network down, so the screen has no saved config and its tap
     * fails; the later visits show the screen still works once the server is back. Turning the
     * master switch off hides the single switches and stores 0 for both. Turning the gift switch
     * on shows them again and stores only msg_gift as 1. A fresh screen reads the config back as
     * gift on and message off, and its tap saves msg_others.
     */
    @Test
    public void pushSwitchesSaveAndReadBack() {
        Map<String, Object> u = login();
        SettingActivity settings = openSettings(u);
        offline(() -> click(follow(pressed(settings, R.id.rl_setting_push)).findViewById(R.id.iv_new_gift_push))); // no config yet
        Activity push = follow(pressed(settings, R.id.rl_setting_push));
        View off = push.findViewById(R.id.tv_phsh_is_off), singles = push.findViewById(R.id.ll_is_push);
        click(push.findViewById(R.id.iv_push_off_on));
        waitFor(() -> off.getVisibility() == View.VISIBLE && singles.getVisibility() == View.GONE);
        assertEquals(List.of("0", "0"), List.of(u.get("msg_gift"), u.get("msg_others")));
        click(push.findViewById(R.id.iv_new_gift_push));
        waitFor(() -> off.getVisibility() == View.GONE);
        assertEquals(List.of("1", "0"), List.of(u.get("msg_gift"), u.get("msg_others")));

        Activity again = follow(pressed(settings, R.id.rl_setting_push));
        waitFor(() -> shadowOf(again.findViewById(R.id.iv_new_msg_push).getBackground()).getCreatedFromResId() == R.mipmap.off_icon);
        assertEquals(R.mipmap.on_icon, shadowOf(again.findViewById(R.id.iv_new_gift_push).getBackground()).getCreatedFromResId());
        click(again.findViewById(R.id.iv_new_msg_push));
        waitFor(() -> "1".equals(u.get("msg_others")));
        assertEquals("1", u.get("msg_gift"));
    }

    /**
     * The register screen's agreement link shows text from the server. The two membership pages'
     * notice links instead load the server's /page/xuzhi into a WebView and leave the text view
     * empty. The URL is also fetched for real to confirm that the stub serves the notice heading.
     */
    @Test
    public void readAgreementAndTheMembershipNotices() throws Exception {
        AgreementActivity agreement = follow(pressed(follow(pressed(loginPrompt(), R.id.button_to_register)), R.id.tv_register_agreement));
        waitFor(() -> text(agreement, R.id.tv_agreement).contains("用户注册"));

        // The membership pages sit under Me, which needs a logged-in user.
        login();
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        for (int[] form : new int[][] {{R.id.rl_join_happy_vip, R.id.ll_user_xuzhi}, {R.id.rl_join_bird_vip, R.id.ll_bird_xuzhi}}) {
            AgreementActivity notice = follow(pressed(follow(pressed(main, form[0])), form[1]));
            WebView page = notice.findViewById(R.id.wv_agreement);
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(server.base() + "/page/xuzhi", shadowOf(page).getLastLoadedUrl());
            assertTrue(new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>用户须知</h1>"));
            assertEquals("", text(notice, R.id.tv_agreement));
        }
    }

    /**
     * The gene-code row opens a dialog, and its confirm button dismisses it.
     */
    @Test
    public void geneNoteOpensAndCloses() {
        SettingActivity settings = openSettings(login());
        click(settings.findViewById(R.id.rl_setting_gene));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && texts(dialogView()).contains("基因密码"));
        click(dialog.findViewById(R.id.tv_gene_sure));
        assertFalse(dialog.isShowing());
    }

    /**
     * Three refusals, each of which must leave the store as it was: an unknown phone at login, a
     * wrong SMS code when resetting the password, and a wrong code when freezing.
     */
    @Test
    public void refusals() {
        Map<String, Object> u = account();
        String phone = (String) u.get("phone");
        logIn(newPhone(), "123456");
        assertEquals("该手机号未注册", toast());

        ForgetActivity forget = follow(pressed(loginScreen(), R.id.tv_login_forget));
        type(forget, R.id.ed_forget_phone, phone);
        sendCode(forget, R.id.tv_forget_send_code);
        // The wrong code is chosen to differ from the real one, so the check can't pass by chance
        // when the server happens to send 000000.
        type(forget, R.id.ed_forget_code, code(phone).equals("000000") ? "111111" : "000000");
        type(forget, R.id.ed_forget_password_one, "x1");
        type(forget, R.id.ed_forget_password_two, "x1");
        submit(forget, R.id.button_forget);
        assertEquals("验证码错误", toast());
        assertEquals("123456", u.get("password"));

        Map<String, Object> v = login();
        Activity freeze = follow(pressed(openSettings(v), R.id.rl_setting_freeze_account));
        sendCode(freeze, R.id.tv_freeze_send_code);
        type(freeze, R.id.ed_freeze_code, "x");
        submit(freeze, R.id.button_freeze);
        assertEquals("验证码错误", toast());
        assertEquals("0", v.get("state"));
    }

    /** Freezes or deletes a logged-in account from Settings with its SMS code; the login screen then refuses it. */
    private Map<String, Object> closeAccount(int row, int send, int codeField, int button, String state, String refusal) {
        Map<String, Object> u = login();
        Activity screen = follow(pressed(openSettings(u), row));
        sendCode(screen, send);
        type(screen, codeField, code((String) u.get("phone")));
        submit(screen, button);
        // state is the value the store should then hold. Both login preferences must be emptied.
        assertEquals(state, u.get("state"));
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        assertEquals("", SharedPreferencesUtils.get("phone", ""));
        // Closing the account reopens the app on a cleared task at a screen with a login button,
        // which leads to the login screen.
        LoginActivity login = follow(pressed(followCleared(screen), R.id.button_to_login));
        type(login, R.id.ed_login_phone, (String) u.get("phone"));
        type(login, R.id.ed_login_password, "123456");
        submit(login, R.id.button_login);
        assertEquals(refusal, toast());
        assertEquals("", SharedPreferencesUtils.get("id", ""));
        return u;
    }

    /** A registered user who is not logged in. */
    private Map<String, Object> account() {
        // The store row stays; only the preferences that mark a login are emptied.
        Map<String, Object> u = login();
        SharedPreferencesUtils.put("id", "");
        SharedPreferencesUtils.put("phone", "");
        return u;
    }

    /** Main -> the Me tab -> the login prompt's 是. */
    private LoginRegisterActivity loginPrompt() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        click(dialogView().findViewById(R.id.tv_apply));
        return follow(main);
    }

    private LoginActivity loginScreen() { return follow(pressed(loginPrompt(), R.id.button_to_login)); }

    private void logIn(String phone, String password) {
        LoginActivity login = loginScreen();
        type(login, R.id.ed_login_phone, phone);
        type(login, R.id.ed_login_password, password);
        submit(login, R.id.button_login);
    }

    /** Main -> Me (once its header has loaded) -> Settings, as Me opens it. */
    private SettingActivity openSettings(Map<String, Object> u) {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        waitFor(() -> u.get("name").equals(text(main, R.id.tv_my_name)));
        return follow(pressed(main, R.id.rl_to_setting));
    }

    /** Follows a screen started on a cleared task, so that Back can't lead to the screens before it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T followCleared(Activity from) {
        Intent i = next(from);
        // The flag is asserted on the recorded intent; the activity is then started like any
        // other.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        try {
            return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the same activity, so a tap and a follow chain in one expression, as in
     * follow(pressed(a, id)).
     */
    private static <T extends Activity> T pressed(T a, int id) { click(a.findViewById(id)); return a; }

    /** Taps "send code" and waits for the countdown or a refusal. */
    private static void sendCode(Activity a, int id) {
        TextView v = a.findViewById(id);
        int toasts = ShadowToast.shownToastCount();
        click(v);
        // Counting toasts before the tap lets a refusal end the wait even when its text equals the
        // previous toast's. The countdown text ends in S重新发送.
        waitFor(() -> v.getText().toString().endsWith("S重新发送") || ShadowToast.shownToastCount() > toasts);
    }

    /** Taps a button and waits for the reply: a toast or the screen closing. */
    private static void submit(Activity a, int id) {
        int toasts = ShadowToast.shownToastCount();
        click(a.findViewById(id));
        // Waiting on isFinishing covers screens that close without a toast on success.
        waitFor(() -> ShadowToast.shownToastCount() > toasts || a.isFinishing());
    }

    /** The latest SMS code sent to a phone, as the user reads it from the message. */
    private static String code(String phone) {
        return (String) last(server.db.where("sms", r -> phone.equals(r.get("phone")))).get("code");
    }

    private static Map<String, Object> userOf(String phone) { return server.db.first("user", r -> phone.equals(r.get("phone"))); }

    /**
     * An empty list throws IndexOutOfBoundsException, since size() - 1 is -1.
     */
    private static Map<String, Object> last(List<Map<String, Object>> rows) { return rows.get(rows.size() - 1); }

    /**
     * A random 137 number with 8 digits; for example, nextInt returning 42 gives 13700000042.
     * login() uses 139, so numbers made here never match users made there.
     */
    private static String newPhone() { return "137" + String.format("%08d", new Random().nextInt(100000000)); }
}
