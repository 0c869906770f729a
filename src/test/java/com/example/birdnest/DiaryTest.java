/*
 * Robolectric tests that drive MainActivity's Diary tab and the screens it opens. They run against
 * a stub server whose database (server.db) each test seeds beforehand and inspects afterwards. The
 * private helpers build activities and return to them, hand picked media to a screen, send
 * touches, and lay out list rows so a row's views can be found. Each test logs in, opens the tab,
 * acts through clicks and typing, waits for the asynchronous loads to finish, and then asserts on
 * both the views and the stored rows. The main field keeps MainActivity's controller, so a test
 * can pause and resume the tab after a child screen finishes.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Diary.AddImgDiaryActivity;
import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Activity.Diary.CheckZhiFoActivity;
import com.example.birdnest.Activity.Diary.EditDiaryActivity;
import com.example.birdnest.Activity.Diary.WriteThinkingActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Fragment.Edu;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.Db;

/** The Diary tab — ZhiFo records with messages and offerings, the four diary categories, add, read, edit. */
public class DiaryTest extends AppTest {
    /**
     * Set only by diaryTab(). Any test that calls back(main) must open the tab through diaryTab()
     * first, or back(main) throws on null.
     */
    private ActivityController<MainActivity> main;

    /**
     * Runs before every test. The provider answers every data source with a 5000 ms duration and
     * no preparation delay, so the audio rows read "时长00:05" and the fake clip files never have to
     * be real media.
     */
    @Before
    public void mediaLasts5s() {
        // The host's media player knows no clip: each one the app opens lasts 5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** MainActivity on its Diary tab, as a user opens it. */
    private MainActivity diaryTab() {
        // setup() takes the activity through create, start and resume and makes it visible. The
        // controller is kept in main so the tab can be paused and resumed later.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.rl_diary));
        return main.get();
    }

    /** Opens the screen the given one started, keeping its lifecycle for back(). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
        // The Intent comes from next(from), which the caller uses as the last screen that from
        // started. Its component names the class to build.
        Intent i = next(from);
        // The class is loaded by name, so the caller's T is an unchecked guess. The Intent is
        // passed along so the new screen's extras reach its onCreate.
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
    }

    /** Back on a screen from the one it opened: it pauses and resumes, and reloads what it shows. */
    private static void back(ActivityController<?> c) {
        // The pair imitates a return from a child screen. A screen that reloads in onResume
        // fetches its lists again here, which is why tests call this before they wait for new
        // rows.
        c.pause().resume();
    }

    /** Opens PictureSelector from the view and hands the screen the picked files (made in its cache dir) as PictureSelector returns them. */
    private static void pick(Activity a, View opener, String... names) throws Exception {
        Thread.sleep(810); // PictureSelector ignores a second open within 800 ms
        click(opener);
        // This is the Intent the click on opener fired. The next line checks that it targets the
        // picker and not some other screen.
        Intent request = next(a);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", request.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            File f = new File(a.getCacheDir(), name);
            // PNG names get a real 16×16 image. The first pixel is set from the name's hash so
            // that different names give files with different bytes.
            if (name.endsWith(".png")) {
                BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                img.setRGB(0, 0, name.hashCode());
                ImageIO.write(img, "png", f);
            } else {
                // Any other name, such as .mp4 or .mp3, gets a short text file. It is never
                // decoded, because the media player shadow supplies the clip's duration.
                Files.write(f.toPath(), ("clip " + name).getBytes());
            }
            // Only the path is set. The screen reads each pick's file from here.
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            picked.add(m);
        }
        // The RESULT_OK result reaches the screen's onActivityResult with the request that opened
        // the picker, packed the same way the picker library packs it.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** Waits as waitFor does, letting the clock run for Picasso's batches and the views' layout. */
    private static void frames(BooleanSupplier condition) {
        // Each poll moves the main looper 250 ms ahead before it checks, so delayed posts such as
        // image-loading batches and layout passes can run between checks.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /**
     * A list with no adapter counts as 0. A wait on count() can then start before the list is
     * bound without throwing.
     */
    private static int count(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(list)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    /** The row view at i of a list, laid out. */
    private static View row(Activity a, int list, int i) {
        RecyclerView r = a.findViewById(list);
        // The list is forced to 480 px wide and at most 4000 px tall so that it creates and binds
        // view holders. A row that falls beyond this height has no holder, and the lookup below
        // gets null.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        r.layout(0, 0, 480, r.getMeasuredHeight());
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void top(RecyclerView list) {
        // The scroll is posted and takes effect only after the looper runs. Idling 500 ms makes
        // sure the list sits at its top before a pull-down.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void type(View v, String s) {
        // The field takes focus before its text changes, as it would under a user's finger.
        v.requestFocus();
        ((EditText) v).setText(s);
    }

    /** A finger on the view, moved and lifted (coordinates in the view). */
    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        // All three events share the same down time and run 50 ms apart. The coordinates are local
        // because the events go straight to v and not through its parent.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A tap on a diary row: DiaryAdapter takes a click as a tap only after a touch that did not swipe. */
    private static void tap(View row) {
        // A 2 px horizontal move stays below a swipe, so the swipe row registers a plain touch and
        // the click that follows counts as a tap.
        drag(row.findViewById(R.id.swipelayout_diary), 40, 20, 42, 20);
        click(row.findViewById(R.id.swipelayout_diary));
    }

    private static Map<String, Object> entry(Map<String, Object> u, String category, String title, String key, String value) {
        // Every media and rich-text column starts as an empty string, and the body text is the
        // title plus a fixed suffix. Each test then sets the one column it needs through key and
        // value.
        Map<String, Object> d = server.db.insert("diary", Db.row("u_id", u.get("id"), "category", category, "diary_title", title, "diary_text", title + "的正文",
                "diary_inserttime", Db.now(), "diary_pathcover", "", "diary_showpathpaper", "", "diary_richtext", "", "diary_pathvideo", "", "diary_pathaudio", ""));
        // The row's id is copied to diary_id, the name the app's replies use for the entry's id.
        d.put("diary_id", d.get("id"));
        // The value is set on the returned map after the insert. Tests such as
        // readEntriesAndEditOne later read this same map to see the entry as stored, so they
        // depend on it tracking the stored row.
        d.put(key, value);
        return d;
    }

    private static String html(Map<String, Object> d) {
        // diary_richtext holds Base64 of UTF-8 HTML. For example, the entry seeded in
        // readEntriesAndEditOne stores the encoding of "<p>按时吃饭</p>", and this method returns that
        // HTML again.
        return new String(Base64.decode(String.valueOf(d.get("diary_richtext")), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // ---- jobs ----

    @Test
    public void createZhiFoRecordShowsInGrid() throws Exception {
        Map<String, Object> u = login();
        MainActivity home = diaryTab();
        click(home.findViewById(R.id.iv_add_diary));
        click(home.findViewById(R.id.tv_add_zhifo));
        AddZhifoActivity add = follow(home);
        // Both background lists load three options before any choice is made.
        waitFor(() -> count(add, R.id.xr_bg) == 3 && count(add, R.id.xr_hlv_bg) == 3);
        // Choosing the third option in the first list changes the second list to two options. The
        // second of those is the background that gets saved, bg_xingkong1.
        click(row(add, R.id.xr_bg, 2).findViewById(R.id.rl_retro_bg));
        waitFor(() -> count(add, R.id.xr_hlv_bg) == 2);
        click(row(add, R.id.xr_hlv_bg, 1).findViewById(R.id.iv_people_bg));
        pick(add, add.findViewById(R.id.iv_add_zhifo_head), "head.png");
        View pic = add.findViewById(R.id.drag_add_zhifo_pic);
        frames(() -> pic.getVisibility() == View.VISIBLE);
        // The ratios below are relative to this 320 px wide area. The y ratio implies a height of
        // 300 px.
        assertEquals(320, add.findViewById(R.id.rl_add_zhifo_bg).getWidth());
        // The picture starts at 120×120. Dragging from its middle moves it and leaves its size
        // unchanged.
        drag(pic, 60, 60, 100, 90);   // moved by (40, 30)
        // The drag starts at its lower-right corner, at 115 of 120, so it resizes the picture to
        // 140×140.
        drag(pic, 115, 115, 135, 135); // its corner pulled out by (20, 20)
        type(add.findViewById(R.id.ed_zhifo_name), "祖父");
        click(add.findViewById(R.id.button_add_zhifo));
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());

        // first() returns the user's single record.
        Map<String, Object> r = server.db.first("xluser", x -> u.get("id").equals(x.get("u_id")));
        assertEquals("祖父", r.get("xluser_name"));
        // The saved photo path must name a file that the stub server received as an upload.
        assertTrue(server.file(String.valueOf(r.get("xluser_path"))) != null);
        assertEquals("/img/bg_xingkong1.png", r.get("xluser_pathbg"));
        assertEquals("0.1250", r.get("location_x")); // 40 of 320
        assertEquals("0.1000", r.get("location_y")); // 30 of 300
        // 140 of 320 is 0.4375. The height below is 140 of 300, which is 0.46666… and is stored
        // with four decimals as 0.4667.
        assertEquals("0.4375", r.get("location_width"));
        assertEquals("0.4667", r.get("location_height"));
        // Resuming the tab reloads the ZhiFo grid, so the new record shows up there.
        back(main);
        waitFor(() -> count(home, R.id.xr_zhifo) == 1);
        assertTrue(texts(home.findViewById(R.id.xr_zhifo)).contains("祖父"));
    }

    @Test
    public void zhiFoRatiosKeepADecimalPointUnderAGermanLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Locale.GERMANY formats decimals with a comma. The finally block restores the previous
        // default so that later tests format numbers as before.
        Locale.setDefault(Locale.GERMANY);
        try {
            Map<String, Object> u = login();
            // The screen starts directly in add mode, with no trip through the tab.
            AddZhifoActivity add = start(AddZhifoActivity.class, new Intent().putExtra("isadd", true));
            pick(add, add.findViewById(R.id.iv_add_zhifo_head), "head.png");
            frames(() -> add.findViewById(R.id.drag_add_zhifo_pic).getVisibility() == View.VISIBLE);
            type(add.findViewById(R.id.ed_zhifo_name), "祖父");
            click(add.findViewById(R.id.button_add_zhifo));
            waitFor(add::isFinishing);
            Map<String, Object> r = server.db.first("xluser", x -> u.get("id").equals(x.get("u_id")));
            // The picture is saved without a drag, so it keeps its 120 px starting width.
            assertEquals("0.3750", r.get("location_width")); // 120 of 320, read back by Double.parseDouble
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void zhiFoRecordMessagesOfferingsEditAndDelete() throws Exception {
        Map<String, Object> u = login();
        // The seeded record places its picture at x 0.25 and y 0.1, with a size of 0.5 by 0.4 of
        // the background, and it starts with two incense offerings.
        Map<String, Object> r = server.db.insert("xluser", Db.row("u_id", u.get("id"), "xluser_name", "外婆", "xluser_path", "/img/waipo.png",
                "xluser_pathbg", "/img/bg_shanshui1.png", "xluser_jisi", "0", "xluser_xiang", "2",
                "location_width", "0.5000", "location_height", "0.4000", "location_x", "0.2500", "location_y", "0.1000"));
        // The ZhiFo screens read the record's id under xluser_id.
        r.put("xluser_id", r.get("id"));
        MainActivity home = diaryTab();
        waitFor(() -> count(home, R.id.xr_zhifo) == 1);
        click(row(home, R.id.xr_zhifo, 0).findViewById(R.id.rl_zhifo_item));
        ActivityController<CheckZhiFoActivity> c = open(home);
        CheckZhiFoActivity check = c.get();
        View bg = check.findViewById(R.id.rl_check_zhifo_bg);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) check.findViewById(R.id.iv_check_zhifo_pic).getLayoutParams();
        // The picture's layout parameters are set only once the background has a size, so the wait
        // ends when the width is positive.
        frames(() -> lp.width > 0);
        assertEquals("外婆", text(check, R.id.tv_check_zhifo_name));
        // The width ratio applies to the background's width and the y ratio to its height. A 320
        // px background, for example, gives a 160 px picture with an 80 px left margin.
        assertEquals(Math.round(bg.getWidth() * 0.5), lp.width);
        assertEquals(Math.round(bg.getWidth() * 0.25), lp.leftMargin);
        assertEquals(Math.round(bg.getHeight() * 0.1), lp.topMargin);

        click(check.findViewById(R.id.tv_add_think));
        WriteThinkingActivity write = follow(check);
        type(write.findViewById(R.id.edit_write_thinking), "想念您");
        click(write.findViewById(R.id.button_write_thinking));
        waitFor(write::isFinishing);
        // The message list reloads when the screen resumes after the writing screen closes.
        back(c);
        waitFor(() -> texts(check.findViewById(R.id.xr_think)).contains("想念您"));
        click(row(check, R.id.xr_think, 0).findViewById(R.id.rl_to_think));
        write = follow(check);
        // The first tap on this button switches an existing message into edit mode, and the second
        // tap submits it.
        click(write.findViewById(R.id.button_write_thinking)); // 编辑
        type(write.findViewById(R.id.edit_write_thinking), "永远想念您");
        click(write.findViewById(R.id.button_write_thinking)); // 提交修改
        waitFor(write::isFinishing);
        back(c);
        waitFor(() -> texts(check.findViewById(R.id.xr_think)).contains("永远想念您"));
        click(row(check, R.id.xr_think, 0).findViewById(R.id.rl_to_think));
        write = follow(check);
        click(write.findViewById(R.id.iv_del_thinking));
        waitFor(write::isFinishing);
        back(c);
        waitFor(() -> count(check, R.id.xr_think) == 0);
        // Deleting the message also deletes its stored row.
        assertTrue(server.db.where("xlusermsg", m -> r.get("id").equals(m.get("xluser_id"))).isEmpty());

        // Four offering choices are shown. The second one is the candle image that the assertion
        // below expects.
        waitFor(() -> count(check, R.id.xr_bendiction) == 4);
        click(row(check, R.id.xr_bendiction, 1).findViewById(R.id.rl_isselect_bendiction));
        click(check.findViewById(R.id.button_offer));
        waitFor(() -> count(check, R.id.xr_wish) == 1);
        // The gift is stored as a full URL built on the server's base address.
        assertEquals(server.base() + "/img/blessing_lazhu.png", server.db.first("xlusergift", g -> r.get("id").equals(g.get("xluser_id"))).get("xlusermsg_gift"));
        click(check.findViewById(R.id.tv_zhifo_xiang));
        // Tapping the incense label raises the count from 2 to 3, both on screen and in the stored
        // record.
        waitFor(() -> text(check, R.id.tv_zhifo_xiang).equals("上香 3"));
        assertEquals("3", r.get("xluser_xiang"));

        click(check.findViewById(R.id.tv_edit_zhifo));
        AddZhifoActivity edit = follow(check);
        assertEquals("外婆", text(edit, R.id.ed_zhifo_name));
        type(edit.findViewById(R.id.ed_zhifo_name), "外祖母");
        click(edit.findViewById(R.id.button_add_zhifo));
        // Saving an edit finishes the edit screen and also the record screen that opened it.
        waitFor(() -> edit.isFinishing() && check.isFinishing());
        assertEquals("外祖母", r.get("xluser_name"));
        // Renaming keeps the incense count unchanged.
        assertEquals("3", r.get("xluser_xiang"));

        back(main);
        waitFor(() -> texts(home.findViewById(R.id.xr_zhifo)).contains("外祖母"));
        // A long press on a grid item opens the same add screen, with a delete button.
        row(home, R.id.xr_zhifo, 0).findViewById(R.id.rl_zhifo_item).performLongClick();
        AddZhifoActivity del = follow(home);
        click(del.findViewById(R.id.iv_del_zhifo));
        waitFor(del::isFinishing);
        back(main);
        waitFor(() -> count(home, R.id.xr_zhifo) == 0);
        // The record's offerings are deleted with it, as the next line checks.
        assertEquals(null, server.db.get("xluser", (String) r.get("id")));
        assertTrue(server.db.where("xlusergift", g -> r.get("id").equals(g.get("xluser_id"))).isEmpty());
    }

    @Test
    public void browseEachCategoryAndDeleteAnEntry() {
        Map<String, Object> u = login();
        entry(u, "Guxiang", "老家的河", "diary_richtext", "");
        entry(u, "Yangyu", "第一次走路", "diary_richtext", "");
        entry(u, "Jiashu", "给儿子的信", "diary_richtext", "");
        entry(u, "Dingzhu", "天冷加衣", "diary_richtext", "");
        MainActivity home = diaryTab();
        // Each pair is a tab button and its list, in the same order as the categories seeded
        // above: Guxiang, Yangyu, Jiashu, Dingzhu.
        int[][] tabs = {{R.id.rl_hometown, R.id.xr_hometown}, {R.id.rl_edu, R.id.xr_edu}, {R.id.rl_jiashu, R.id.xr_jiashu}, {R.id.rl_dingzhu, R.id.xr_dingzhu}};
        String[] titles = {"老家的河", "第一次走路", "给儿子的信", "天冷加衣"};
        for (int i = 0; i < 4; i++) {
            // The list id is copied into a local variable because the lambda below needs an
            // effectively final variable.
            int list = tabs[i][1];
            click(home.findViewById(tabs[i][0]));
            waitFor(() -> count(home, list) == 1);
            assertEquals(titles[i], ((TextView) row(home, list, 0).findViewById(R.id.tv_diary_title)).getText().toString());
        }
        click(home.findViewById(R.id.rl_edu));
        // The edu tab lists the Yangyu entries, so this deletes 第一次走路.
        click(row(home, R.id.xr_edu, 0).findViewById(R.id.tv_del_diary));
        waitFor(() -> count(home, R.id.xr_edu) == 0);
        assertEquals("删除成功", toast());
        // Three of the four entries remain, and none of them is Yangyu.
        assertEquals(3, server.db.where("diary", d -> u.get("id").equals(d.get("u_id"))).size());
        assertEquals(null, server.db.first("diary", d -> u.get("id").equals(d.get("u_id")) && "Yangyu".equals(d.get("category"))));
    }

    @Test
    public void aCategoryLoadsAFailedPageAndRefreshesAgain() {
        Map<String, Object> u = login();
        String[] categories = {"Guxiang", "Yangyu", "Jiashu", "Dingzhu"};
        // Each action name matches the tab at the same index. The fifth tab is the ZhiFo grid,
        // which loads through xlUserList.
        String[] actions = {"XLGuxiangList", "XLYangyuList", "XLJiashuList", "XLDingzhuList", "xlUserList"};
        int[][] tabs = {{R.id.rl_hometown, R.id.xr_hometown}, {R.id.rl_edu, R.id.xr_edu}, {R.id.rl_jiashu, R.id.xr_jiashu},
                {R.id.rl_dingzhu, R.id.xr_dingzhu}, {R.id.rl_zhifo, R.id.xr_zhifo}};
        // Twelve rows per list gives one page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            for (String c : categories) entry(u, c, c + i, "diary_richtext", "");
            server.db.insert("xluser", Db.row("u_id", u.get("id"), "xluser_name", "亲人" + i, "xluser_path", "/img/waipo.png", "xluser_pathbg", "/img/bg_shanshui1.png",
                    "xluser_jisi", "0", "xluser_xiang", "0", "location_width", "0.5000", "location_height", "0.4000", "location_x", "0.2500", "location_y", "0.1000"));
        }
        MainActivity home = diaryTab();
        for (int t = 0; t < tabs.length; t++) {
            int id = tabs[t][1];
            click(home.findViewById(tabs[t][0]));
            // The first load shows only the first page.
            waitFor(() -> count(home, id) == 10);
            replies(); // a tab may ask for its first page twice (shown and resumed)
            RecyclerView list = home.findViewById(id);
            offline(() -> loadMore(list));   // the load-more fails: its page is asked for again
            loadMore(list);
            // After the failed attempt and the retry, the second page adds the last 2 rows.
            waitFor(() -> count(home, id) == 12);
            top(list);
            refusing(actions[t], () -> pullDown(list)); // the refresh is refused: a later pull refreshes
            pullDown(list);
            // A refresh replaces the list with the first page only, so the count drops back to 10.
            waitFor(() -> count(home, id) == 10);
        }
    }

    @Test
    public void addPictureVideoAndAudioEntries() throws Exception {
        Map<String, Object> u = login();
        MainActivity home = diaryTab();
        // The hometown tab is selected first. The menu's hometown entry then leads to the picture
        // screen with the header 添加家乡.
        click(home.findViewById(R.id.rl_hometown));
        click(home.findViewById(R.id.iv_add_diary));
        click(home.findViewById(R.id.tv_add_hometown));
        click(home.findViewById(R.id.tv_add_pic));
        AddImgDiaryActivity add = follow(home);
        assertEquals("添加家乡", text(add, R.id.tv_is_add_diary));
        type(add.findViewById(R.id.ed_diary_title), "老宅");
        type(add.findViewById(R.id.ed_diary_text), "村口的老宅");
        ImageView cover = add.findViewById(R.id.iv_diary_cover);
        // The old drawable is kept so the wait below can tell when Picasso has shown the chosen
        // cover.
        Drawable before = cover.getDrawable();
        pick(add, cover, "cover.png");
        waitFor(() -> count(add, R.id.xr_paper) == 3);
        // The second paper option is saved as paper_lan.png.
        click(row(add, R.id.xr_paper, 1).findViewById(R.id.iv_people_bg));
        pick(add, add.findViewById(R.id.tv_add_media), "yard.png", "tree.png");
        // Picking two images gives a body of three rows. Rows 0 and 2 are the text fields filled
        // below.
        frames(() -> count(add, R.id.xr_diary_body) == 3 && cover.getDrawable() != before);
        type(row(add, R.id.xr_diary_body, 0).findViewById(R.id.ed_diary_content), "老家的春天");
        // The angle brackets come back escaped in the saved HTML, as &lt; and &gt;.
        type(row(add, R.id.xr_diary_body, 2).findViewById(R.id.ed_diary_content), "院子里的<枣树>");
        click(add.findViewById(R.id.tv_save_diary));
        waitFor(add::isFinishing);

        // Pass 1 adds a video entry and pass 2 an audio entry. Each picks one file, which becomes
        // the single body row.
        for (int kind = 1; kind <= 2; kind++) {
            click(home.findViewById(R.id.iv_add_diary));
            click(home.findViewById(R.id.tv_add_hometown));
            click(home.findViewById(kind == 1 ? R.id.tv_add_vedio : R.id.tv_add_audio));
            AddImgDiaryActivity media = follow(home);
            type(media.findViewById(R.id.ed_diary_title), kind == 1 ? "庙会" : "乡音");
            pick(media, media.findViewById(R.id.tv_add_media), kind == 1 ? "fair.mp4" : "voice.mp3");
            waitFor(() -> count(media, R.id.xr_diary_body) == 1);
            click(media.findViewById(R.id.tv_save_diary));
            waitFor(media::isFinishing);
        }
        back(main);
        // The list reloads when the tab resumes and then holds all three new hometown entries.
        waitFor(() -> count(home, R.id.xr_hometown) == 3);
        assertTrue(texts(home.findViewById(R.id.xr_hometown)).containsAll(java.util.List.of("老宅", "庙会", "乡音")));

        Map<String, Object> pic = server.db.first("diary", d -> "老宅".equals(d.get("diary_title")));
        assertEquals("Guxiang", pic.get("category"));
        assertEquals(u.get("id"), pic.get("u_id"));
        assertTrue(server.file(String.valueOf(pic.get("diary_pathcover"))) != null);
        assertEquals(server.base() + "/img/paper_lan.png", pic.get("diary_showpathpaper"));
        String html = html(pic);
        // The HTML keeps the body order: the first paragraph, then image tags pointing at files
        // uploaded to the server, and last the escaped second paragraph.
        assertTrue(html, html.startsWith("<p>老家的春天</p><img src=\"" + server.base() + "/files/") && html.endsWith("<p>院子里的&lt;枣树&gt;</p>"));
        assertTrue(server.file(String.valueOf(server.db.first("diary", d -> "庙会".equals(d.get("diary_title"))).get("diary_pathvideo"))) != null);
        assertTrue(server.file(String.valueOf(server.db.first("diary", d -> "乡音".equals(d.get("diary_title"))).get("diary_pathaudio"))) != null);
    }

    @Test
    public void sevenAudioOrVideoRowsKeepTheirButtonsWhenOnePlays() throws Exception {
        login();
        MainActivity home = diaryTab();
        // Each triple holds the add-menu entry, that kind's play button and that kind's delete
        // button.
        int[][] kinds = {{R.id.tv_add_audio, R.id.iv_play_add_audio, R.id.iv_del_add_audio}, {R.id.tv_add_vedio, R.id.iv_add_vedio_play, R.id.iv_del_vedio_diary}};
        for (int[] k : kinds) {
            click(home.findViewById(R.id.iv_add_diary));
            click(home.findViewById(R.id.tv_add_hometown));
            click(home.findViewById(k[0]));
            AddImgDiaryActivity add = follow(home);
            String[] names = new String[7];
            for (int i = 0; i < 7; i++) names[i] = "clip" + i + (k[0] == R.id.tv_add_audio ? ".mp3" : ".mp4");
            pick(add, add.findViewById(R.id.tv_add_media), names);
            waitFor(() -> count(add, R.id.xr_diary_body) == 7);
            // Row 1 starts playing. For video, the dialog shown for the load is kept for the
            // comparison at the end.
            click(row(add, R.id.xr_diary_body, 1).findViewById(k[1]));
            Dialog loading = ShadowDialog.getLatestDialog();
            // Row 6 is deleted through its own button while row 1 plays, and the list shrinks to
            // 6.
            click(row(add, R.id.xr_diary_body, 6).findViewById(k[2])); // the rows keep their own buttons
            waitFor(() -> count(add, R.id.xr_diary_body) == 6);
            // The audio pass ends here. The video pass goes on to check which row plays next.
            if (k[0] == R.id.tv_add_audio) continue;
            // Deleting row 0 moves the row that played to index 0, so index 1 is now the row after
            // it.
            click(row(add, R.id.xr_diary_body, 0).findViewById(k[2]));
            waitFor(() -> count(add, R.id.xr_diary_body) == 5);
            click(row(add, R.id.xr_diary_body, 1).findViewById(k[1])); // now the row after the one that played
            // A new loading dialog shows that the tapped row loads its own video.
            assertNotSame(loading, ShadowDialog.getLatestDialog()); // its own video loads
        }
    }

    @Test
    public void readEntriesAndEditOne() throws Exception {
        Map<String, Object> u = login();
        Map<String, Object> rich = entry(u, "Dingzhu", "嘱咐", "diary_richtext",
                Base64.encodeToString("<p>按时吃饭</p>".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Media paths are stored relative to the server. The app requests them under the server's
        // base address, as the exception URL in the next test shows.
        entry(u, "Dingzhu", "看病", "diary_pathvideo", "/media/doctor.mp4");
        entry(u, "Dingzhu", "唠叨", "diary_pathaudio", "/media/talk.mp3");
        MainActivity home = diaryTab();
        click(home.findViewById(R.id.rl_dingzhu));
        waitFor(() -> count(home, R.id.xr_dingzhu) == 3);

        tap(row(home, R.id.xr_dingzhu, 1)); // newest first: 唠叨, 看病, 嘱咐
        CheckDiaryActivity video = follow(home);
        assertEquals("看病", text(video, R.id.tv_check_diary_title));
        View play = row(video, R.id.xr_check_diary_diary, 0).findViewById(R.id.iv_add_vedio_play);
        click(play);
        // The play button hides once the video plays.
        waitFor(() -> play.getVisibility() == View.GONE);
        tap(row(home, R.id.xr_dingzhu, 0));
        CheckDiaryActivity audio = follow(home);
        View audioRow = row(audio, R.id.xr_check_diary_diary, 0);
        // The 5000 ms duration from mediaLasts5s is shown as minutes and seconds.
        assertEquals("时长00:05", ((TextView) audioRow.findViewById(R.id.tv_add_audio_time_long)).getText().toString());
        click(audioRow.findViewById(R.id.iv_play_add_audio));
        // Once playing, the button's background is the pause icon resource.
        assertEquals(R.mipmap.audio_pause_icon, shadowOf(audioRow.findViewById(R.id.iv_play_add_audio).getBackground()).getCreatedFromResId());

        tap(row(home, R.id.xr_dingzhu, 2));
        CheckDiaryActivity read = follow(home);
        assertTrue(((jp.wasabeef.richeditor.RichEditor) read.findViewById(R.id.editor_check_diary)).getHtml().contains("<p>按时吃饭</p>"));
        // The edit button closes the reading screen before the edit screen appears, and that
        // screen is reached through follow(read).
        click(read.findViewById(R.id.tv_edit_zhifo));
        assertTrue(read.isFinishing());
        EditDiaryActivity edit = follow(read);
        // The header joins 编辑 with the label of the entry's category, here 叮嘱.
        assertEquals("编辑叮嘱", text(edit, R.id.tv_is_add_diary));
        assertEquals("嘱咐", text(edit, R.id.ed_diary_title));
        EditText body = row(edit, R.id.xr_diary_body, 0).findViewById(R.id.ed_diary_content);
        // The saved paragraph fills the first body row as plain text, without its tags.
        assertEquals("按时吃饭", body.getText().toString());
        type(edit.findViewById(R.id.ed_diary_title), "嘱咐（新）");
        type(body, "按时吃饭，早点睡");
        click(edit.findViewById(R.id.tv_save_diary));
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        // The edit is stored as Base64 HTML again, with the new text in a single paragraph.
        assertEquals("<p>按时吃饭，早点睡</p>", html(rich));

        back(main);
        waitFor(() -> texts(home.findViewById(R.id.xr_dingzhu)).contains("嘱咐（新）"));
        // Editing the title leaves the entry in the same list position, so index 2 still opens it.
        tap(row(home, R.id.xr_dingzhu, 2));
        CheckDiaryActivity again = follow(home);
        assertEquals("嘱咐（新）", text(again, R.id.tv_check_diary_title));
        assertTrue(((jp.wasabeef.richeditor.RichEditor) again.findViewById(R.id.editor_check_diary)).getHtml().contains("早点睡"));
    }

    @Test
    public void anUnreadableVideoCanBeTappedAgainAndAResumedAudioKeepsItsProgress() throws Exception {
        Map<String, Object> u = login();
        entry(u, "Dingzhu", "看病", "diary_pathvideo", "/media/gone.mp4");
        entry(u, "Dingzhu", "唠叨", "diary_pathaudio", "/media/talk.mp3");
        // setDataSource on this exact URL throws an IOException, so preparing the video fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.base() + "/media/gone.mp4"), new IOException("unreadable"));
        MainActivity home = diaryTab();
        click(home.findViewById(R.id.rl_dingzhu));
        waitFor(() -> count(home, R.id.xr_dingzhu) == 2);

        tap(row(home, R.id.xr_dingzhu, 1));
        CheckDiaryActivity video = follow(home);
        View play = row(video, R.id.xr_check_diary_diary, 0).findViewById(R.id.iv_add_vedio_play);
        click(play);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is dismissed after the failure.
        assertFalse(loading.isShowing()); // the loading dialog does not stay up
        click(play);
        // A second tap builds a new dialog, so the row has returned to a state where it can be
        // played.
        assertNotSame(loading, ShadowDialog.getLatestDialog()); // the next tap loads it again

        tap(row(home, R.id.xr_dingzhu, 0));
        CheckDiaryActivity audio = follow(home);
        View audioRow = row(audio, R.id.xr_check_diary_diary, 0);
        View button = audioRow.findViewById(R.id.iv_play_add_audio);
        SeekBar bar = audioRow.findViewById(R.id.add_audio_seekbar);
        click(button); // play
        click(button); // pause
        // Resuming keeps the progress reached so far. The checks below need it to keep rising from
        // there.
        click(button); // play again: the progress goes on
        int before = bar.getProgress();
        // Both the looper and the real clock move forward, so the bar can advance through posted
        // updates or through time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1300);
        assertTrue(bar.getProgress() > before);
    }

    @Test
    public void categoryTabsAddMenuAndLetterTips() {
        login();
        MainActivity home = diaryTab();
        View add = home.findViewById(R.id.iv_add_diary);
        click(home.findViewById(R.id.rl_edu));
        // Edu.edu.type is a static field, and choosing the edu tab sets it to 0.
        assertEquals(0, Edu.edu.type);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_edu).getVisibility());

        click(home.findViewById(R.id.rl_dingzhu));
        // The dingzhu tab shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        click(home.findViewById(R.id.rl_jiashu));
        // The jiashu tab shows a tip dialog the first time.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertTrue(texts(tips.getWindow().getDecorView()).contains("我知道了"));
        click(tips.findViewById(R.id.tv_jiashu_tip_know));
        assertFalse(tips.isShowing());
        // Dismissing the tip stores jiashu_isknow = 1.
        assertEquals(1, (int) SharedPreferencesUtils.get("jiashu_isknow", 0));
        click(home.findViewById(R.id.rl_hometown));
        click(home.findViewById(R.id.rl_jiashu));
        // With the flag stored, a later visit to jiashu opens no new dialog, so the latest dialog
        // is still the first one.
        assertEquals(tips, ShadowDialog.getLatestDialog());

        click(add);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_add_diary).getVisibility());
        click(home.findViewById(R.id.tv_add_jiashu));
        // The jiashu submenu offers picture, video and audio letters.
        assertTrue(texts(home.findViewById(R.id.ll_add_item)).containsAll(java.util.List.of("图文家书", "视频家书", "音频家书")));
        click(home.findViewById(R.id.tv_add_vedio));
        // Choosing an item hides the add menu before the next screen starts.
        assertEquals(View.GONE, home.findViewById(R.id.rl_add_diary).getVisibility());
        Intent i = next(home);
        assertEquals(AddImgDiaryActivity.class.getName(), i.getComponent().getClassName());
        // Video maps to type 1. The category label goes into typename, and isenvelope is false for
        // this item.
        assertEquals(1, i.getIntExtra("type", -1));
        assertEquals("家书", i.getStringExtra("typename"));
        assertFalse(i.getBooleanExtra("isenvelope", true));
    }

    // ---- rules ----

    @Test
    public void zhiFoNeedsLoginNameAndAnUploadedPhoto() throws Exception {
        // No user is logged in yet, so the tab reports it with a toast.
        MainActivity home = diaryTab();
        waitFor(() -> "请先登录".equals(toast()));
        click(home.findViewById(R.id.iv_add_diary));
        click(home.findViewById(R.id.tv_add_zhifo));
        AddZhifoActivity add = follow(home);
        click(add.findViewById(R.id.button_add_zhifo));
        // Saving while logged out brings up a dialog asking the user to log in, not a toast.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请登录再进行操作"));

        Map<String, Object> u = login();
        type(add.findViewById(R.id.ed_zhifo_name), "祖母");
        // Port 9 on the local host refuses connections, so the photo upload fails and no photo
        // path is stored.
        Constants.SERVER = "http://127.0.0.1:9/App_VirtualGifts.ashx"; // the network is down: the upload fails
        pick(add, add.findViewById(R.id.iv_add_zhifo_head), "head.png");
        settle();
        Constants.SERVER = server.url();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the save button takes one tap in 2 s
        click(add.findViewById(R.id.button_add_zhifo));
        // The name is filled in, but the failed upload leaves no photo, so the save stops at the
        // photo check.
        assertEquals("请选择照片", toast());
        settle();
        assertFalse(add.isFinishing());
        // Nothing was saved for the user.
        assertEquals(null, server.db.first("xluser", x -> u.get("id").equals(x.get("u_id"))));
    }

    @Test
    public void diaryEntryNeedsTitleAndItsMedia() throws Exception {
        Map<String, Object> u = login();
        MainActivity home = diaryTab();
        click(home.findViewById(R.id.iv_add_diary));
        // This adds an audio entry to the edu category.
        click(home.findViewById(R.id.tv_add_edu));
        click(home.findViewById(R.id.tv_add_audio));
        AddImgDiaryActivity add = follow(home);
        // The cover picker is still shown for an audio entry.
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_diary_cover).getVisibility());
        click(add.findViewById(R.id.tv_save_diary));
        // The title is checked before the media.
        assertEquals("请填写标题", toast());
        type(add.findViewById(R.id.ed_diary_title), "摇篮曲");
        click(add.findViewById(R.id.tv_save_diary));
        // With a title present, the missing audio is what blocks the save.
        assertEquals("请添加音频", toast());
        settle();
        assertFalse(add.isFinishing());
        // Neither failed save stored an entry.
        assertEquals(null, server.db.first("diary", d -> u.get("id").equals(d.get("u_id"))));
    }
}
