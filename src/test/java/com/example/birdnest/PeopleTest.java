/*
 * Drives the app's missing-person notice screens under Robolectric and checks both what the
 * screens show and what ends up in server.db. Each test logs in, seeds notice rows through
 * notice(), walks from MainActivity or a screen started directly, and waits for lists to fill
 * before asserting. The static helpers build a picked image (png with pick), find views and rows
 * by text, confirm date dialogs and post raw actions, keeping no state between calls. Several
 * assertions read the maps that notice() and login() return after the app has acted, so they rely
 * on those maps being the stored rows.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.People.IssuePeopleActivity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Activity.SearchPeople.SearchPeopleActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import stubserver.Db;

/** Missing-person notices (browse, publish, my notices, freeze/thaw, lock/release) and their rules. */
public class PeopleTest extends AppTest {

    // ---- helpers shared with FaceTest ----

    /** A small real PNG in the app's cache dir, grey value per pixel from the function. */
    static File png(Context c, String name, IntBinaryOperator grey) throws IOException {
        // Fixed 32 by 32 RGB canvas; the operator gets x and y in 0..31 and must return 0..255,
        // because the packing below does not clamp and a larger value would spill into other bits.
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        // Copies one grey value into all three channels, so g = 8 becomes 0x080808.
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) { int g = grey.applyAsInt(x, y); img.setRGB(x, y, g << 16 | g << 8 | g); }
        File f = new File(c.getCacheDir(), name);
        // Writes under the cache dir and replaces any earlier file of the same name, so a name can
        // be reused within a test.
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * FACE_A ramps left to right from 0 at x = 0 to 248 at x = 31; FACE_A2 is the same ramp with
     * 12 added on every fourth row, clamped so x = 31 gives 255 instead of 260; FACE_B ramps top
     * to bottom from 255 down to 7.
     */
    static final IntBinaryOperator FACE_A = (x, y) -> x * 8, FACE_A2 = (x, y) -> Math.min(255, x * 8 + (y % 4 == 0 ? 12 : 0)),
            FACE_B = (x, y) -> 255 - y * 8;

    /** Clicks the view that opens PictureSelector, then hands the screen the picked file as PictureSelector returns it. */
    static void pick(Activity a, View opener, File f) throws InterruptedException {
        Thread.sleep(810); // PictureSelector ignores a second open within 800 ms
        click(opener);
        // The class-name check fails the test if the opener started anything other than
        // PictureSelector.
        Intent request = next(a);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", request.getComponent().getClassName());
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        // Delivers RESULT_OK with a one-item list holding the file's path, packed by
        // PictureSelector's own putIntentResult so the screen unpacks it as it would a real pick.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(m))));
    }

    /** Posts an action to the stub server as the app does and returns the reply. */
    static JSONObject call(String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Reads the varargs as key, value pairs: call("a", "b c", "d", "e") sends a=b+c&d=e. An
        // odd count throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // Every action goes to the one server.url(); the action travels in the form body, not in
        // the path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        // The whole reply is parsed as one JSON object; a non-JSON body throws JSONException, and
        // an HTTP error status makes getInputStream throw IOException.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void resume(Activity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Pause before resume so the activity goes through a real onPause and onResume pair and
        // whatever it does on resume, such as reloading its list, runs again.
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
    }

    /**
     * The most recently shown dialog, so callers must use it right after the click that opens one;
     * any later dialog replaces it.
     */
    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    static void clickIn(Dialog d, int id) { click(d.findViewById(id)); }

    /** The row of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched, so a row scrolled out of view is
        // not found; the first matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Picks a day in the date dialog that is showing and confirms it. */
    static void date(int year, int month, int day) {
        // Assumes the date dialog is the latest dialog; if no DatePicker is found the cast of null
        // and updateDate throw.
        View root = dialog().getWindow().getDecorView();
        ((DatePicker) find(root, DatePicker.class, null)).updateDate(year, month, day);
        // Months are zero-based as DatePicker takes them, so date(2015, 5, 1) picks June; the
        // confirm button is found by its visible text 确定.
        click(find(root, Button.class, "确定"));
    }

    static View find(View v, Class<?> type, String text) {
        // Depth-first, parent before children, returning the first match; a non-null text casts
        // the view to TextView, so type must then be TextView or a subclass such as Button.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), type, text);
            if (r != null) return r;
        }
        // null when nothing under v matches.
        return null;
    }

    /**
     * The MainActivity most recently started by openMine or by a test.
     */
    MainActivity main;

    /** Main -> Me tab -> 人员甄别. */
    PeopleSearchActivity openMine() {
        // No login happens here; callers log in first, since without a login the Me tab shows a
        // dialog and stays put.
        main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        click(main.findViewById(R.id.rl_to_people_search));
        return follow(main);
    }

    static Map<String, Object> notice(Map<String, Object> owner, String name, String price, int status) {
        // Status 1, 2 and 3 pick the matching offer_reward_status text; lose_place is 上海 plus the
        // name, which lets a search for 上海王 match only the notice named 王设赏.
        Map<String, Object> n = server.db.insert("notice", Db.row("u_id", owner.get("id"), "offer_reward_name", name, "offer_reward_price", price,
                "offer_reward_status", status == 1 ? "暂无赏金" : status == 2 ? "赏金已添加（未冻结）" : "赏金已添加（已冻结）", "offer_status", status,
                "offer_apply", "0", "ontop", "0", "ontop_apply", "0", "lose_filepath", server.base() + "/img/notice.png", "lose_date", "2026-01-01", "lose_sex", "男",
                "lose_age", "1950-03-01", "lose_place", "上海" + name, "lose_desc", "走失时穿灰色外套", "offer_phone", owner.get("phone")));
        // Mirrors the row id into offer_reward_id, the key the freeze tables and later lookups
        // use.
        n.put("offer_reward_id", n.get("id"));
        // A status-3 notice also gets its freeze_self row with state 1 and the price as dongprice,
        // the same shape freezing in the app produces in myNoticePinFreezeAndThaw.
        if (status == 3) server.db.insert("freeze_self", Db.row("u_id", owner.get("id"), "offer_reward_id", n.get("id"),
                "offer_reward_name", name, "dongtime", Db.now(), "dongprice", price, "state", "1", "jietime", "", "applytime", 0L));
        // Tests read this map after the app acts, for example offer_status moving from 2 to 3.
        return n;
    }

    /** A tap on a MyPeopleAdapter row: its touch listener tells a tap from a swipe, then the click opens the details. */
    static void tap(View swipeRow) {
        View.OnTouchListener l = shadowOf(swipeRow).getOnTouchListener();
        // DOWN at x 40 and UP at x 45 after 50 ms is a 5 px move; the onTouch return values are
        // ignored.
        l.onTouch(swipeRow, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 10, 0));
        l.onTouch(swipeRow, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 45, 10, 0));
        click(swipeRow);
    }

    @Test
    public void browseSearchAndOpenPublicNotices() {
        // Three notices from one owner, one per status: 3 frozen, 2 priced but not frozen, 1
        // without a reward.
        Map<String, Object> owner = login();
        notice(owner, "李冻结", "800", 3);
        notice(owner, "王设赏", "100", 2);
        notice(owner, "赵无赏", "0", 1);
        main = start(MainActivity.class);
        click(main.findViewById(R.id.ll_more_search_people));
        SearchPeopleActivity search = follow(main);
        RecyclerView list = search.findViewById(R.id.xr_all_search);
        // By default only the frozen notice is listed; the priced but unfrozen one appears only
        // after tv_all_search.
        waitFor(() -> texts(list).contains("李冻结"));
        assertFalse(texts(list).contains("王设赏"));

        click(search.findViewById(R.id.tv_all_search));
        waitFor(() -> texts(list).contains("赵无赏") && texts(list).contains("王设赏"));
        EditText box = search.findViewById(R.id.ed_search_people);
        // 上海王 matches only the place 上海王设赏, so 赵无赏 must drop out while 王设赏 and its price line
        // remain.
        box.setText("上海王");
        // The search runs from the keyboard's search action, not from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !texts(list).contains("赵无赏"));
        assertTrue(texts(list).contains("悬赏金额100元"));

        click(row(list, "王设赏").findViewById(R.id.rl_people_details));
        PeopleDetailsActivity details = follow(search);
        List<String> shown = texts(details.findViewById(android.R.id.content));
        assertTrue(shown.containsAll(List.of("王设赏", "丢失时间：2026-01-01", "100元", "上海王设赏", "走失时穿灰色外套", owner.get("phone"))));
        // The owner is logged in, yet the delete icon stays hidden when the details come from the
        // public list, while from 人员甄别 it shows, so the entry point decides, not ownership.
        assertEquals(View.GONE, details.findViewById(R.id.iv_is_del_my_people).getVisibility());
    }

    /** Twelve frozen notices whose names hold the word, and the keyboard's search for it in the box. */
    static void searchTwelve(Map<String, Object> owner, String word, EditText box) {
        // All twelve are frozen, status 3, which both the public notice list and the reward list
        // show.
        for (int i = 1; i <= 12; i++) notice(owner, word + i, "100", 3);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void noticesPageOnAfterAFailedPage() {
        // The screen starts before login and before the rows exist; the keyboard search typed
        // afterwards is what loads the twelve.
        SearchPeopleActivity search = start(SearchPeopleActivity.class);
        RecyclerView list = search.findViewById(R.id.xr_all_search);
        searchTwelve(login(), "翻页甲", search.findViewById(R.id.ed_search_people));
        // loseUser is the list's action passed to the helper, and 12 the total number of notices
        // the search matches.
        pagesOnAfterAFailedPage(list, "loseUser", 12);
    }

    @Test
    public void publishNoticeShowsInMineAndOnHome() throws Exception {
        Map<String, Object> me = login();
        PeopleSearchActivity mine = openMine();
        click(mine.findViewById(R.id.tv_issue_people));
        IssuePeopleActivity issue = follow(mine);
        // The headshot is a generated PNG; after publishing, lose_filepath must point at an
        // uploaded file that server.file resolves.
        pick(issue, issue.findViewById(R.id.iv_add_people_head), png(issue, "lost.png", FACE_A));
        ((EditText) issue.findViewById(R.id.edit_people_name)).setText("陈小明");
        click(issue.findViewById(R.id.rl_select_birthday));
        // Month index 5 lands as month 06 in lose_age, and the last-seen date with month 0 lands
        // as month 01 in lose_date.
        date(2015, 5, 1);
        click(issue.findViewById(R.id.rl_last_time));
        date(2026, 0, 2);
        ((EditText) issue.findViewById(R.id.edit_last_address)).setText("杭州西湖");
        ((EditText) issue.findViewById(R.id.edit_last_desc)).setText("穿红色外套");
        // The girl checkbox gives lose_sex 女.
        click(issue.findViewById(R.id.cb_sex_girl));
        click(issue.findViewById(R.id.rl_set_reward_price));
        // Setting a reward takes three dialog steps: choose to set one, type the amount, confirm.
        clickIn(dialog(), R.id.tv_setting_reward);
        ((EditText) dialog().findViewById(R.id.edit_price)).setText("500");
        clickIn(dialog(), R.id.tv_price_sure);
        click(issue.findViewById(R.id.button_issue));
        // The form finishes itself once publishing succeeds.
        waitFor(issue::isFinishing);

        Map<String, Object> n = server.db.first("notice", r -> me.get("id").equals(r.get("u_id")));
        // offer_status 2 means a reward is set but not frozen; the phone comes from the logged-in
        // user, not from a field on the form.
        assertEquals(List.of("陈小明", "500", "女", "2015-06-01", "2026-01-02", "杭州西湖", me.get("phone"), 2), List.of(n.get("offer_reward_name"),
                n.get("offer_reward_price"), n.get("lose_sex"), n.get("lose_age"), n.get("lose_date"), n.get("lose_place"), n.get("offer_phone"), n.get("offer_status")));
        assertNotNull(server.file(String.valueOf(n.get("lose_filepath"))));

        // Brings 人员甄别 back to the front as returning from the form would, so it reloads and shows
        // the new notice.
        resume(mine);
        RecyclerView list = mine.findViewById(R.id.xr_my_people);
        waitFor(() -> texts(list).contains("陈小明"));
        assertTrue(texts(list).contains("悬赏金额500元"));
        // A fresh main screen must also show the new status-2 notice on the home feed.
        MainActivity home = start(MainActivity.class);
        RecyclerView people = home.findViewById(R.id.xr_search_people);
        waitFor(() -> texts(people).contains("陈小明"));
    }

    // ---- details as owner, pin request, freeze and thaw ----
    @Test
    public void myNoticePinFreezeAndThaw() {
        Map<String, Object> me = login();
        // 1000.00 covers the 300 reward, so the freeze goes through: 1000.00 - 300 = 700.00.
        me.put("balance", "1000.00");
        Map<String, Object> n = notice(me, "周一", "300", 2);
        PeopleSearchActivity mine = openMine();
        RecyclerView list = mine.findViewById(R.id.xr_my_people);
        waitFor(() -> texts(list).contains("周一"));
        // Opened from 人员甄别, the owner's details show the delete icon.
        tap(row(list, "周一").findViewById(R.id.swlaoout));
        PeopleDetailsActivity details = follow(mine);
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_is_del_my_people).getVisibility());

        click(details.findViewById(R.id.tv_apply_top));
        clickIn(dialog(), R.id.tv_apply);
        waitFor(() -> dialog().findViewById(R.id.tv_sure_content) != null);
        // Asking to pin only sets ontop_apply; ontop itself is not checked.
        assertEquals("1", n.get("ontop_apply"));

        TextView button = details.findViewById(R.id.tv_freeze_or_thaw_reward);
        click(button);
        clickIn(dialog(), R.id.tv_apply);
        // The button text tracks the state: 冻结赏金 before, 解冻赏金 once frozen, 解冻申请中 once a thaw is
        // requested.
        waitFor(() -> button.getText().toString().equals("解冻赏金"));
        assertEquals("700.00", me.get("balance"));
        assertEquals(3, n.get("offer_status"));
        Map<String, Object> escrow = server.db.first("freeze_self", r -> n.get("id").equals(r.get("offer_reward_id")));
        // The escrow row keeps the price as the string 300 and state 1 while held.
        assertEquals(List.of("300", "1"), List.of(escrow.get("dongprice"), escrow.get("state")));

        click(button);
        // Once frozen, the same button opens a thaw confirmation instead of a freeze.
        assertEquals("确认解冻", ((TextView) dialog().findViewById(R.id.tv_apply)).getText().toString());
        clickIn(dialog(), R.id.tv_apply);
        waitFor(() -> button.getText().toString().equals("解冻申请中"));
        // A thaw is only a request: offer_apply turns 1 and the escrow row moves to state 2.
        assertEquals(List.of("1", "2"), List.of(n.get("offer_apply"), escrow.get("state")));
        click(button);
        // With offer_apply set, a further click is answered by the 已经申请解冻过 toast.
        assertEquals("已经申请解冻过", toast());
    }

    // ---- delete by swipe and from the details ----
    @Test
    public void deleteMyNoticesBySwipeAndFromDetails() {
        Map<String, Object> me = login();
        // One notice with no reward and one frozen at 200, covering deletion with and without
        // escrow.
        Map<String, Object> a = notice(me, "吴二", "0", 1), b = notice(me, "郑三", "200", 3);
        PeopleSearchActivity mine = openMine();
        RecyclerView list = mine.findViewById(R.id.xr_my_people);
        waitFor(() -> texts(list).contains("吴二") && texts(list).contains("郑三"));

        // The delete button inside the swipe row is clicked without swiping the row open.
        click(row(list, "吴二").findViewById(R.id.tv_del_my_people));
        waitFor(() -> !texts(list).contains("吴二"));
        // List.contains compares maps by content, so this checks that the whole row is gone from
        // the table.
        assertFalse(server.db.t("notice").contains(a));

        tap(row(list, "郑三").findViewById(R.id.swlaoout));
        PeopleDetailsActivity details = follow(mine);
        click(details.findViewById(R.id.iv_is_del_my_people));
        waitFor(details::isFinishing);
        assertEquals("删除成功", toast());
        assertFalse(server.db.t("notice").contains(b));
        // After the frozen notice is deleted the balance reads 200.00, the frozen price of 郑三.
        assertEquals("200.00", me.get("balance"));
    }

    @Test
    public void lockSomeoneElsesRewardAndReleaseIt() {
        Map<String, Object> owner = login();
        Map<String, Object> n = notice(owner, "孙悬赏", "150", 3);
        // The second login switches to another user, who sees the first user's notice in the
        // reward list.
        Map<String, Object> me = login();
        me.put("balance", "500.00");
        PeopleSearchActivity mine = openMine();
        click(mine.findViewById(R.id.tv_to_reward_list));
        RewardListActivity rewards = follow(mine);
        RecyclerView list = rewards.findViewById(R.id.xr_all_reward);
        waitFor(() -> texts(list).contains("孙悬赏"));
        click(row(list, "孙悬赏").findViewById(R.id.rl_people_details));
        PeopleDetailsActivity details = follow(rewards);
        click(details.findViewById(R.id.tv_apply_freeze_reward));
        // Locking costs the locker the reward: 500.00 - 150 = 350.00, and the notice moves to
        // status 4.
        clickIn(dialog(), R.id.tv_apply_freeze_dialog);
        waitFor(details::isFinishing);
        assertEquals("冻结成功", toast());
        // Success closes both the details and the reward list beneath them.
        assertTrue(rewards.isFinishing());
        assertEquals(List.of("350.00", 4), List.of(me.get("balance"), n.get("offer_status")));
        Map<String, Object> lock = server.db.first("freeze_lock", r -> n.get("id").equals(r.get("offer_reward_id")));
        // The lock row links the locker and the owner by id and by phone, state 1 while locked.
        assertEquals(List.of(me.get("id"), owner.get("id"), me.get("phone"), owner.get("phone"), "1"),
                List.of(lock.get("u_id"), lock.get("owner_id"), lock.get("dongphone"), lock.get("beidongphone"), lock.get("state")));

        // The reward list finished above, so it is opened again from 人员甄别 to reach the locked
        // notice.
        click(mine.findViewById(R.id.tv_to_reward_list));
        RewardListActivity again = follow(mine);
        RecyclerView list2 = again.findViewById(R.id.xr_all_reward);
        waitFor(() -> texts(list2).contains("孙悬赏"));
        click(row(list2, "孙悬赏").findViewById(R.id.rl_people_details));
        PeopleDetailsActivity locked = follow(again);
        // While this user holds the lock, the lock button is hidden and tv_thaw_reward releases
        // it.
        assertEquals(View.GONE, locked.findViewById(R.id.tv_apply_freeze_reward).getVisibility());
        click(locked.findViewById(R.id.tv_thaw_reward));
        clickIn(dialog(), R.id.tv_apply_freeze_dialog);
        waitFor(locked::isFinishing);
        assertEquals("解冻成功，保证金已退回", toast());
        // Release restores 500.00, returns the notice to status 3 and marks the lock row state 3.
        assertEquals(List.of("500.00", 3, "3"), List.of(me.get("balance"), n.get("offer_status"), lock.get("state")));
    }

    @Test
    public void rewardsSearchFromTheKeyboardAndPageOnAfterAFailedPage() {
        RewardListActivity rewards = start(RewardListActivity.class);
        RecyclerView list = rewards.findViewById(R.id.xr_all_reward);
        // Logs in after the screen has started; the keyboard search in ed_search_reward loads the
        // twelve.
        searchTwelve(login(), "翻页乙", rewards.findViewById(R.id.ed_search_reward));
        // Seeing 翻页乙12 confirms the search reached the reward list before paging is tested.
        waitFor(() -> texts(list).contains("翻页乙12"));
        pagesOnAfterAFailedPage(list, "loseUser", 12);
    }

    // ---- rules ----
    @Test
    public void freezingMoreThanTheBalanceIsRefused() {
        Map<String, Object> me = login();
        // 100.00 is below the 300 reward, so the freeze must be refused.
        me.put("balance", "100.00");
        Map<String, Object> n = notice(me, "周二", "300", 2);
        PeopleSearchActivity mine = openMine();
        RecyclerView list = mine.findViewById(R.id.xr_my_people);
        waitFor(() -> texts(list).contains("周二"));
        tap(row(list, "周二").findViewById(R.id.swlaoout));
        PeopleDetailsActivity details = follow(mine);
        TextView button = details.findViewById(R.id.tv_freeze_or_thaw_reward);
        click(button);
        clickIn(dialog(), R.id.tv_apply);
        waitFor(() -> "余额不足".equals(toast()));
        assertEquals("冻结赏金", button.getText().toString());
        assertEquals(List.of("100.00", 2), List.of(me.get("balance"), n.get("offer_status")));
        // A refusal writes no escrow row and leaves the notice at status 2.
        assertNull(server.db.first("freeze_self", r -> n.get("id").equals(r.get("offer_reward_id"))));
    }
}
