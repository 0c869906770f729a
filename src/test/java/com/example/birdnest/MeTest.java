/*
 * Checks the Me tab of the logged-in app under Robolectric against the stub server's tables in
 * server.db. Each test starts from login(), which returns the user's record as a map; tests edit
 * that map before screens load, and assert on it afterwards, because the server reads and writes
 * it. meTab opens the main screen on the Me tab and keeps its controller so back() can pause and
 * resume the same activity. The helpers row, holder and tapInDialog find shown rows and dialog
 * entries by their text, so the tests can tap through lists and dialogs. WeChat is replaced by
 * recorder proxies and by intents built with fromWeChat.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Login.LoginActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.My.AdvertisingActivity;
import com.example.birdnest.Activity.My.HelpActivity;
import com.example.birdnest.Activity.My.JoinBirdVipActivity;
import com.example.birdnest.Activity.My.JoinHappyVipActivity;
import com.example.birdnest.Activity.My.MyProfileActivity;
import com.example.birdnest.Activity.My.QuestionActivity;
import com.example.birdnest.Activity.My.WebViewActvity;
import com.example.birdnest.Fragment.Me;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Db;

/** The Me tab's header and rows, from the app's start, logged in. */
public class MeTest extends AppTest {
    /**
     * Set by meTab, so back() only works in a test that called meTab first.
     */
    private ActivityController<MainActivity> tab;

    /** The main screen on the Me tab once the user's header has loaded. */
    private MainActivity meTab(Map<String, Object> u) {
        // setup() runs create, start and resume, so the tab row is ready to take a click.
        tab = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = tab.get();
        click(main.findViewById(R.id.rl_me));
        TextView name = main.findViewById(R.id.tv_my_name);
        // u must hold a "name"; matching it shows the header was filled from the server's answer
        // and not from a default.
        waitFor(() -> u.get("name").equals(name.getText().toString()));
        return main;
    }

    /** Back on the Me tab from a screen it opened. */
    private void back() { tab.pause().resume(); }

    /** Waits for a shown dialog holding the text and taps it (or the row around it with the given id). */
    private static void tapInDialog(String s, int rowId) {
        // A dialog must exist, be showing and contain the text; find is run again below because
        // the lambda cannot hand its result back.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && find(dialogView(), s) != null);
        View v = find(dialogView(), s);
        while (rowId != 0 && v.getId() != rowId) v = (View) v.getParent();
        click(v);
    }

    /** The shown view of id rowId that holds the text s. */
    private static View row(View root, String s, int rowId) {
        // A one-element array lets the polling lambda keep the view it found.
        View[] found = new View[1];
        // Polls, because list rows are bound after their data arrives.
        waitFor(() -> (found[0] = holder(root, s, rowId, null)) != null);
        return found[0];
    }

    /**
     * Depth-first search that carries in row the innermost enclosing view whose id is rowId;
     * hidden subtrees are skipped. When the text view itself has the id, as tv_interest_name does,
     * the text view is returned.
     */
    private static View holder(View v, String s, int rowId, View row) {
        if (!v.isShown()) return null;
        if (v.getId() == rowId) row = v;
        // A matching text outside any view with rowId is ignored.
        if (row != null && v instanceof TextView && s.equals(((TextView) v).getText().toString())) return row;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View h = holder(((ViewGroup) v).getChildAt(i), s, rowId, row);
            // The first match in child order wins.
            if (h != null) return h;
        }
        return null;
    }

    @Test
    public void headerShowsTheUserAndTheLastLogin() {
        Map<String, Object> u = login();
        u.put("logintime", "2026-12-01 08:00:00"); // the login before this one
        // Logs in again through the form, so the previous time set above becomes the "last" login.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ed_login_phone, (String) u.get("phone"));
        type(login, R.id.ed_login_password, "123456");
        click(login.findViewById(R.id.button_login));
        // The login screen finishing is the sign that login succeeded.
        waitFor(login::isFinishing);
        MainActivity main = meTab(u);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_my_name).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_is_happy_vip_show).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_is_bird_vip_show).getVisibility());
        // The login stores the phone in shared preferences.
        assertEquals(u.get("phone"), SharedPreferencesUtils.get("phone", ""));
        ImageView head = main.findViewById(R.id.iv_my_head);
        // The avatar loads asynchronously, so this polls until the placeholder is replaced by a
        // bitmap of the expected width.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);

        click(main.findViewById(R.id.rl_to_lasttime_login));
        assertNotNull(find(dialogView(), "上次登录时间：2026-12-01 08:00:00"));
        // The IP is the loopback address because the app talks to the local stub server.
        assertNotNull(find(dialogView(), "上次登录IP地址：127.0.0.1(本机)"));
        click(find(dialogView(), "确定"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileShowsTheUsersData() {
        Map<String, Object> u = login();
        // Changed before the tab opens, so both the header wait and the profile read the new name.
        u.put("name", "王五");
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_to_my_data));
        MyProfileActivity profile = follow(main);
        // The profile screen is handed the phone as an intent extra.
        assertEquals(u.get("phone"), profile.getIntent().getStringExtra("phone"));
        TextView name = profile.findViewById(R.id.tv_profile_name);
        // The name is filled in after a request, so the test waits for any text first.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("王五", name.getText().toString());
        assertEquals(u.get("phone"), ((TextView) profile.findViewById(R.id.tv_profile_phone)).getText().toString());
    }

    @Test
    public void volunteerFormJoinsAndMeShowsTheBadge() {
        Map<String, Object> u = login();
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_join_bird_vip));
        JoinBirdVipActivity form = follow(main);
        type(form, R.id.edit_bird_name, "李四");
        type(form, R.id.edit_bird_phone, "13900001111");
        type(form, R.id.edit_bird_code, "370102195005010011");
        // Ticking this box is what makes the saved user_sex "2".
        click(form.findViewById(R.id.cb_bird_sex_girl));
        type(form, R.id.edit_bird_work, "社区服务中心");
        type(form, R.id.edit_bird_post, "社工");
        type(form, R.id.edit_bird_speciality, "寻人");
        click(form.findViewById(R.id.cb_bird_xieyi));
        click(form.findViewById(R.id.button_submit_bird));
        waitFor(form::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> saved = server.db.first("volunteer", r -> u.get("id").equals(r.get("u_id")));
        // Db.pick keeps only the listed columns, so columns the server fills itself do not affect
        // the comparison.
        assertEquals(Db.row("u_id", u.get("id"), "username", "李四", "phone", "13900001111", "ic", "370102195005010011", "user_sex", "2",
                "company", "社区服务中心", "position", "社工", "hobby", "寻人"), Db.pick(saved, "u_id", "username", "phone", "ic", "user_sex",
                "company", "position", "hobby"));
        // The server marks the user as a volunteer when the form is accepted.
        assertEquals(true, u.get("isvolunteer"));

        // Resuming the main screen makes the Me tab reload the header, which now shows the
        // volunteer badge.
        back();
        waitFor(() -> main.findViewById(R.id.iv_is_bird_vip_show).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_my_name_isvip).getVisibility());
    }

    @Test
    public void happyOldAgeFormPicksRegionAndBirthdayAndMeShowsTheBadge() {
        Map<String, Object> u = login();
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_join_happy_vip));
        JoinHappyVipActivity form = follow(main);
        type(form, R.id.edit_happy_name, "赵老");
        // This form reuses the volunteer form's field ids for phone, ID number and speciality.
        type(form, R.id.edit_bird_phone, "13900002222");
        type(form, R.id.edit_bird_code, "370202195005010022");
        click(form.findViewById(R.id.rl_select_happy_address));
        // The region is picked in three steps: province, then city, then district.
        pickOption("山东省");
        pickOption("青岛市");
        pickOption("市南区");
        // The three names are joined with no separator.
        assertEquals("山东省青岛市市南区", ((TextView) form.findViewById(R.id.tv_select_happy_address)).getText().toString());
        click(form.findViewById(R.id.rl_select_happy_birthday));
        // DatePicker months start at 0, so month 4 is May and the field shows 1950-05-01.
        find(dialogView(), DatePicker.class).updateDate(1950, 4, 1);
        click(find(dialogView(), "确定"));
        assertEquals("1950-05-01", ((TextView) form.findViewById(R.id.tv_select_happy_birthday)).getText().toString());
        type(form, R.id.edit_bird_speciality, "书法");
        click(form.findViewById(R.id.cb_happy_xieyi));
        click(form.findViewById(R.id.button_submit_happy));
        waitFor(form::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> saved = server.db.first("oldage", r -> u.get("id").equals(r.get("u_id")));
        // No sex box was ticked, so the saved user_sex is "1".
        assertEquals(Db.row("username", "赵老", "user_sex", "1", "province", "山东省青岛市市南区", "birthday", "1950-05-01", "hobby", "书法"),
                Db.pick(saved, "username", "user_sex", "province", "birthday", "hobby"));

        back();
        waitFor(() -> main.findViewById(R.id.iv_is_happy_vip_show).getVisibility() == View.VISIBLE);
        // Only the happy old-age badge appears; the volunteer badge stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.iv_is_bird_vip_show).getVisibility());
    }

    @Test
    public void formsRefuseWithoutAgreementOrARequiredField() {
        Map<String, Object> u = login();
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_join_happy_vip));
        JoinHappyVipActivity happy = follow(main);
        type(happy, R.id.edit_bird_phone, "13900003333");
        // The agreement is checked before any field, so an empty name gives the agreement toast
        // first.
        click(happy.findViewById(R.id.button_submit_happy));
        assertEquals("请阅读并同意《用户须知》", toast());
        click(happy.findViewById(R.id.cb_happy_xieyi));
        click(happy.findViewById(R.id.button_submit_happy));
        // Once the agreement is ticked, the missing name is reported next.
        waitFor(() -> "请输入姓名".equals(toast()));
        assertFalse(happy.isFinishing());

        // The main screen is still running under the open form, so its row can open the volunteer
        // form directly.
        click(main.findViewById(R.id.rl_join_bird_vip));
        JoinBirdVipActivity bird = follow(main);
        type(bird, R.id.edit_bird_name, "李四");
        type(bird, R.id.edit_bird_phone, "13900003333");
        click(bird.findViewById(R.id.cb_bird_xieyi));
        click(bird.findViewById(R.id.button_submit_bird));
        // Name and phone are filled, so the ID number is the first missing field.
        waitFor(() -> "请输入身份证号".equals(toast()));
        assertFalse(bird.isFinishing());
        // Refused forms change neither flag on the user and save no row.
        assertEquals(false, u.get("ishappyoldage"));
        assertEquals(false, u.get("isvolunteer"));
        assertNull(server.db.first("oldage", r -> u.get("id").equals(r.get("u_id"))));
    }

    @Test
    public void advertisingStoresAreaAndInterestsAndShowsThemAgain() {
        Map<String, Object> u = login();
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_to_advertising));
        AdvertisingActivity adv = follow(main);
        View content = adv.findViewById(android.R.id.content);
        click(adv.findViewById(R.id.rl_adv_address));
        pickOption("广东省");
        pickOption("广州市");
        pickOption("越秀区");
        // Choosing the district saves the region at once; the test does not need to press save.
        waitFor(() -> server.db.first("userfrom", r -> u.get("id").equals(r.get("u_id"))) != null);
        assertEquals(Db.row("u_id", u.get("id"), "p_id", "440000", "c_id", "440100", "a_id", "440104"),
                server.db.first("userfrom", r -> u.get("id").equals(r.get("u_id"))));

        // The match is the interest name's own text view, which is then clicked.
        click(row(content, "美食", R.id.tv_interest_name));
        tapInDialog("火锅", 0);
        tapInDialog("烧烤", 0);
        // Each tap in the dialog is written to the server at once, in tap order.
        waitFor(() -> subs(u).equals(List.of("11", "12")));
        tapInDialog("确定", 0);
        click(row(content, "美食", R.id.tv_interest_name));
        // Tapping a chosen sub type again removes it, leaving only the first pick.
        tapInDialog("烧烤", 0);
        waitFor(() -> subs(u).equals(List.of("11")));
        tapInDialog("确定", 0);
        // Picks from another category are added to the same list.
        click(row(content, "旅游", R.id.tv_interest_name));
        tapInDialog("登山", 0);
        waitFor(() -> subs(u).equals(List.of("11", "22")));
        tapInDialog("确定", 0);
        // The chosen sub types are listed on the page itself.
        assertNotNull(find(content, "火锅"));
        assertNotNull(find(content, "登山"));

        click(adv.findViewById(R.id.button_sure_setting));
        assertEquals("保存成功", toast());
        // Opening the page again shows what the server holds.
        click(main.findViewById(R.id.rl_to_advertising));
        AdvertisingActivity again = follow(main);
        View shown = again.findViewById(android.R.id.content);
        waitFor(() -> find(shown, "登山") != null);
        assertEquals("广东省广州市越秀区", ((TextView) again.findViewById(R.id.tv_adv_address)).getText().toString());
        assertNotNull(find(shown, "火锅"));
        // The removed pick must not show up joined with the kept one.
        assertNull(find(shown, "火锅,烧烤"));
    }

    /**
     * Sub-type ids saved for the user, in the table's order.
     */
    private static List<String> subs(Map<String, Object> u) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : server.db.where("userxq", r -> u.get("id").equals(r.get("u_id")))) out.add((String) r.get("s_id"));
        return out;
    }

    @Test
    public void interestsStopAtTenAndClearAllEmptiesThem() {
        Map<String, Object> u = login();
        // Ten saved picks; each m_id is the first digit of its s_id, e.g. "41" gives "4".
        for (String s : List.of("11", "12", "13", "21", "22", "23", "31", "32", "33", "41"))
            server.db.t("userxq").add(Db.row("u_id", u.get("id"), "m_id", s.substring(0, 1), "s_id", s));
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_to_advertising));
        AdvertisingActivity adv = follow(main);
        View content = adv.findViewById(android.R.id.content);
        click(row(content, "阅读", R.id.tv_interest_name));
        tapInDialog("历史", 0);
        // An eleventh pick is refused with a toast.
        assertEquals("最多只能选10个", toast());
        tapInDialog("取消", 0);
        // Lets pending work finish before counting, so a late write would also be seen.
        settle();
        assertEquals(10, subs(u).size());

        click(adv.findViewById(R.id.button_clear_setting));
        // Clearing empties the user's picks and hides the "chosen" heading and list.
        waitFor(() -> subs(u).isEmpty() && adv.findViewById(R.id.tv_have_chosen).getVisibility() == View.GONE);
        assertEquals(View.GONE, adv.findViewById(R.id.xr_my_interest).getVisibility());
    }

    @Test
    public void interestsShowWithoutSavedPicksAndWaitForTheirSubTypes() {
        Map<String, Object> u = login();
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_to_advertising));
        List<AdvertisingActivity> opened = new ArrayList<>();
        // The request for the saved picks is refused, yet the page still has to show the
        // interests.
        refusing("getUserXQ", () -> opened.add(follow(main)));
        AdvertisingActivity adv = opened.get(0);
        View content = adv.findViewById(android.R.id.content);
        click(row(content, "美食", R.id.tv_interest_name));
        tapInDialog("火锅", 0);
        waitFor(() -> subs(u).equals(List.of("11")));
        tapInDialog("确定", 0);

        offline(() -> click(row(content, "旅游", R.id.tv_interest_name)));
        tapInDialog("烧烤", 0); // still 美食's sub types: 旅游's have not come
        tapInDialog("确定", 0);
        // The pick from the old list is not saved, and the dialog stays open after the confirm
        // tap.
        settle();
        assertEquals(List.of("11"), subs(u));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapInDialog("取消", 0);
        // Back online, opening the category loads its own sub types.
        click(row(content, "旅游", R.id.tv_interest_name));
        tapInDialog("登山", 0);
        waitFor(() -> subs(u).equals(List.of("11", "22")));
    }

    @Test
    public void helpListsTopicsWithAnswersAndPages() throws Exception {
        Map<String, Object> u = login();
        MainActivity main = meTab(u);
        click(main.findViewById(R.id.rl_to_help));
        HelpActivity help = follow(main);
        RecyclerView topics = help.findViewById(R.id.xr_help);
        click(row(topics, "常见问题", R.id.rl_help_item));
        QuestionActivity faq = follow(help);
        View qa = faq.findViewById(R.id.xr_question);
        click(row(qa, "忘记密码怎么办？", R.id.rl_question));
        // Tapping a question shows its answer in the same list.
        assertNotNull(find(qa, "在登录页点击忘记密码，通过短信验证码重新设置密码。"));

        click(row(topics, "关于我们", R.id.rl_help_item));
        WebViewActvity page = follow(help);
        WebView web = page.findViewById(R.id.webview);
        // The page loads after the activity starts, so the test waits for a URL first.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.base() + "/page/about", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpIsPulledAgainAfterAFailedPull() {
        HelpActivity help = start(HelpActivity.class);
        RecyclerView topics = help.findViewById(R.id.xr_help);
        // Waits for the first load before trying pulls that fail.
        row(topics, "常见问题", R.id.rl_help_item);
        offline(() -> pullDown(topics));
        refusing("getHelpTypeList", () -> pullDown(topics));
        // A new topic added after the failed pulls has to appear on the next pull.
        Map<String, Object> added = server.db.insert("help_type", Db.row("help_typeid", "99", "help_typename", "新的话题",
                "help_path", server.base() + "/img/help1.png"));
        try {
            pullDown(topics);
            row(topics, "新的话题", R.id.rl_help_item);
        } finally {
            // server is shared between tests, so the added row is taken out again.
            server.db.t("help_type").remove(added);
        }
    }

    /** Stands in for WeChat's SDK: records what the app sends; with no WeChat app here it answers false. */
    private static IWXAPI recorder(List<BaseReq> sent) {
        // Only sendReq calls are recorded; methods returning boolean get false, int methods get 0,
        // and all others get null.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
        });
    }

    /** The intent WeChat opens the app's callback with, carrying its answer. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle b = new Bundle();
        // The response is written into the bundle in the SDK's own format.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID", wechat = "com.tencent.mm";
        int version = 0x28000000;
        // The checksum extra is computed from the same content, version and package that the
        // intent carries.
        return new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, wechat));
    }

    @Test
    public void shareSignsInWithWeChatThenSendsThePage() throws Exception {
        Map<String, Object> u = login();
        MainActivity main = meTab(u);
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI sdk = Constants.wx_api;
        // Me holds its own API object besides Constants.wx_api, so both are swapped for recorders
        // that write to the same list.
        Field own = Me.class.getDeclaredField("wxapi");
        own.setAccessible(true);
        // Every Me fragment present gets the recorder.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof Me) own.set(f, recorder(sent));
        Constants.wx_api = recorder(sent);
        try {
            click(main.findViewById(R.id.rl_to_share));
            waitFor(() -> !sent.isEmpty());
        } finally {
            // The global object is restored even if the click fails, so later tests get the real
            // one.
            Constants.wx_api = sdk;
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Sharing first asks the user to sign in with WeChat, with the userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "c0de42";
        // The answer carries back the state from the request.
        auth.state = ((SendAuth.Req) sent.get(0)).state;
        WXEntryActivity entry = start(WXEntryActivity.class, fromWeChat(auth));
        waitFor(entry::isFinishing);
        // The stub server turns code c0de42 into openid wx_c0de42, which is stored on the user and
        // in preferences.
        assertEquals("wx_c0de42", u.get("openid"));
        assertEquals("wx_c0de42", SharedPreferencesUtils.get("openid", ""));

        // Once signed in, sharing to a chat sends a web page message to that openid.
        click(sheet.findViewById(R.id.rl_share_wechat));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(1);
        assertEquals("小鸟归巢", req.message.title);
        assertEquals("www.app-home.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("wx_c0de42", req.userOpenId);
        // Choosing a target closes the share sheet.
        assertFalse(sheet.isShowing());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        shared.transaction = req.transaction;
        assertTrue(start(WXEntryActivity.class, fromWeChat(shared)).isFinishing());
        // The callback activity also finishes on an intent carrying no answer.
        assertTrue(start(WXEntryActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void lastLoginBeforeUserInfoHasArrivedShowsNothing() {
        login();
        // Nothing listens on port 1, so the user info request fails.
        Constants.SERVER = "http://127.0.0.1:1/App_VirtualGifts.ashx";
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main.findViewById(R.id.rl_me));
            Dialog before = ShadowDialog.getLatestDialog();
            click(main.findViewById(R.id.rl_to_lasttime_login));
            // With no user info, tapping "last login" opens no dialog.
            assertEquals(before, ShadowDialog.getLatestDialog());
        } finally {
            // Points the app back at the stub server for later tests.
            Constants.SERVER = server.url();
        }
    }
}
