/*
 * Robolectric tests cover the gift lists and gift making against the stub server: they seed gift
 * rows and delivered orders, act as a user through login() or by writing preferences, open
 * MainActivity on the Gift tab, and reach each make screen through the make dialog. Picking and
 * recording are simulated by writing small cache files and passing results back with receiveResult
 * for the intent the screen started. Uploaded files are then checked on the server by content.
 * Every media source is reported to last 3000 ms.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.AudioGiftActivity;
import com.example.birdnest.Activity.Gift.CheckImgActivity;
import com.example.birdnest.Activity.Gift.ImgGiftActivity;
import com.example.birdnest.Activity.Gift.MakeAudioGiftActivity;
import com.example.birdnest.Activity.Gift.MakeImgGifiActivity;
import com.example.birdnest.Activity.Gift.MakeTextGiftActivity;
import com.example.birdnest.Activity.Gift.MakeVedioGiftActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Db;

/** The Gift tab's three lists, making the four kinds of gift, viewing, editing and deleting one. */
public class GiftTest extends AppTest {

    @Before
    public void media() {
        // Every source reports a 3000 ms duration and no preparation delay, so audio previews show
        // a three-second length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A gift the user made earlier, as giftAdd2 stores it. */
    static Map<String, Object> gift(Map<String, Object> u, String type, String name, String money) {
        String base = server.base();
        // Path by type: "1" joins two image URLs with a comma, "2" is one mp4, "6" one mp3, and
        // any other type (such as text "3") gets an empty path. Text gifts instead keep their text
        // in gift_txt.
        String path = type.equals("1") ? base + "/img/" + name + "1.png," + base + "/img/" + name + "2.png"
                : type.equals("2") ? base + "/media/" + name + ".mp4" : type.equals("6") ? base + "/media/" + name + ".mp3" : "";
        Map<String, Object> g = server.db.insert("gift", Db.row("u_id", u.get("id"), "gift_typeid", type, "gift_name", name,
                "gift_money", money, "gift_filepath", path, "gift_firstpic", "", "gift_txt", type.equals("3") ? name + "的祝福" : "",
                "gift_des", "", "gift_addtime", Db.now()));
        // The generated id is copied under gift_id, the key orders and lists use.
        g.put("gift_id", g.get("id"));
        return g;
    }

    /** A paid order of a gift from one user to a phone, delivered by the server (its completion after payment). */
    static Map<String, Object> delivered(Map<String, Object> from, Map<String, Object> gift, String phone) {
        // A paid order in state "1" with a snapshot of the gift's fields picked from the row, as a
        // purchase would store it.
        Map<String, Object> o = server.db.insert("order", Db.row("u_id", from.get("id"), "kind", "gift", "price", gift.get("gift_money"),
                "state", "1", "paytype", "0", "inserttime", Db.now(), "gift_id", gift.get("gift_id"), "phones", phone, "message", "",
                "send_sms", "0", "from_name", from.get("name"), "offer_reward_id", "", "gift", Db.pick(gift, "gift_id", "gift_typeid",
                        "gift_name", "gift_money", "gift_filepath", "gift_firstpic", "gift_txt", "gift_to", "gift_from", "gift_addtime",
                        "gift_buyback", "buy_id")));
        // Runs the server's paid handler for gift orders. It creates the delivery row found by
        // order_id, whose from_hidden and to_hidden flags tests check after deletions.
        server.onPaid.get("gift").accept(o);
        return server.db.first("delivery", d -> o.get("id").equals(d.get("order_id")));
    }

    static void as(Map<String, Object> u) {
        // Makes the app act as u by writing its id and phone to preferences. This switches back to
        // a user after a later login() made another one current.
        SharedPreferencesUtils.put("id", u.get("id"));
        SharedPreferencesUtils.put("phone", u.get("phone"));
    }

    /** The app from its main screen, on the Gift tab. */
    static ActivityController<MainActivity> giftTab() {
        // setup() runs the activity through create, start and resume, so the tab click lands on a
        // live screen; each call builds a new MainActivity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get().findViewById(R.id.rl_gift));
        return c;
    }

    /** Waits for the text under root and returns the view with the given id around it (a list row). */
    static View row(View root, String s, int rowId) {
        // Waits until the text is shown under root. The climb below needs the text to sit inside a
        // view with rowId.
        waitFor(() -> find(root, s) != null);
        View v = find(root, s);
        while (v.getId() != rowId) v = (View) v.getParent();
        return v;
    }

    /** A tap on a gift row: GiftAdapter opens a row only after a touch that did not swipe. */
    static void tap(View row) {
        // Down at (10,10), then up 50 ms later at (20,10): a 10 px move, then the click that opens
        // the row.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 10, 0));
        click(row);
    }

    /** A small real file in the app's cache dir, as a picker or the recorder leaves it. */
    static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Content "content of NAME" lets later checks match an uploaded file back to its source.
        Files.write(f.toPath(), ("content of " + name).getBytes());
        return f;
    }

    /** Hands the screen what PictureSelector returns for the picked files. */
    static void picked(Activity a, File... files) {
        List<LocalMedia> list = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            list.add(m);
        }
        // The result goes to the last intent the activity started, so the picker must have been
        // opened by a click just before.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, PictureSelector.putIntentResult(list));
    }

    static List<Map<String, Object>> gifts(Map<String, Object> u) { return server.db.where("gift", g -> u.get("id").equals(g.get("u_id"))); }

    /** Gift tab -> 制作 -> the make dialog's option. */
    private <T extends Activity> T maker(MainActivity main, int option) {
        // Opens the make dialog from the Gift tab, taps the given option in it and returns the
        // screen it starts.
        click(main.findViewById(R.id.tv_make_gift));
        click(dialogView().findViewById(option));
        return follow(main);
    }

    private static void nameAndPrice(Activity a, String name, String price) {
        // Waits for the price range in the hint, since making before it arrives does nothing (see
        // the last-but-one test).
        waitFor(() -> ((EditText) a.findViewById(R.id.ed_make_gift_price)).getHint().toString().contains("1元-1000元"));
        type(a, R.id.ed_make_gift_name, name);
        type(a, R.id.ed_make_gift_price, price);
        click(a.findViewById(R.id.button_make_gift));
        // Making succeeds only if the screen finishes and the success toast shows.
        waitFor(a::isFinishing);
        assertEquals("制作成功", toast());
    }

    @Test
    public void threeListsAndDeletingFromEach() {
        // The second login makes friend current, so as(u) is needed further down.
        Map<String, Object> u = login(), friend = login();
        Map<String, Object> mine = gift(u, "3", "我的文字", "5.00"), theirs = gift(friend, "3", "好友的文字", "6.00");
        // sent goes from u to friend's phone; got goes from friend to u's phone.
        Map<String, Object> sent = delivered(u, mine, (String) friend.get("phone")), got = delivered(friend, theirs, (String) u.get("phone"));
        as(u);
        MainActivity main = giftTab().get();
        View made = main.findViewById(R.id.xr_make_gift);
        click(row(made, "我的文字", R.id.swipelayout_gift).findViewById(R.id.tv_del_gift));
        click(dialogView().findViewById(R.id.tv_del_sure));
        waitFor(() -> find(made, "我的文字") == null);
        assertEquals("删除成功", toast());
        // Deleting from the made list removes the gift row itself.
        assertTrue(gifts(u).isEmpty());

        click(main.findViewById(R.id.rl_give_gift));
        View sentList = main.findViewById(R.id.xr_send_gift);
        View s = row(sentList, "受赠人：" + friend.get("phone"), R.id.swipelayout_gift);
        assertTrue(texts(s).contains("我的文字"));
        click(s.findViewById(R.id.tv_del_gift));
        click(dialogView().findViewById(R.id.tv_del_sure));
        waitFor(() -> find(sentList, "我的文字") == null);
        // Deleting a sent gift only sets the sender's hidden flag on its delivery.
        assertEquals(true, sent.get("from_hidden"));

        click(main.findViewById(R.id.rl_receive_gift));
        View received = main.findViewById(R.id.xr_receive_gift);
        View r = row(received, "赠送人：" + friend.get("phone"), R.id.swipelayout_gift);
        assertTrue(texts(r).contains("6.00元"));
        click(r.findViewById(R.id.tv_del_gift));
        click(dialogView().findViewById(R.id.tv_del_sure));
        waitFor(() -> find(received, "好友的文字") == null);
        // Deleting a received gift sets to_hidden and leaves from_hidden false, so the sender
        // still sees it.
        assertEquals(true, got.get("to_hidden"));
        assertEquals(false, got.get("from_hidden"));
    }

    @Test
    public void aFailedRefreshOrPageOfEachListIsLoadedAgain() {
        Map<String, Object> u = login(), friend = login();
        // Twelve gifts each way fill every list past its first page of 10.
        for (int i = 0; i < 12; i++) {
            delivered(u, gift(u, "3", "送" + i, "1.00"), (String) friend.get("phone"));
            delivered(friend, gift(friend, "3", "收" + i, "1.00"), (String) u.get("phone"));
        }
        MainActivity main = giftTab().get();
        // Each entry gives the tab button, its list and the paging action refused for that list.
        Object[][] tabs = {{R.id.rl_make_gift, R.id.xr_make_gift, "indexGiftListByUser"}, {R.id.rl_give_gift, R.id.xr_send_gift, "sendGift"},
                {R.id.rl_receive_gift, R.id.xr_receive_gift, "receiveGift"}};
        for (Object[] t : tabs) {
            click(main.findViewById((int) t[0]));
            RecyclerView list = main.findViewById((int) t[1]);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            // Same pattern as the history test: a refused refresh and an offline page, then a
            // plain page must still reach 12.
            refusing((String) t[2], () -> pullDown(list));
            offline(() -> loadMore(list));
            loadMore(list);
            waitFor(() -> list.getAdapter().getItemCount() == 12);
        }
    }


    @Test
    public void makeATextGift() {
        Map<String, Object> u = login();
        ActivityController<MainActivity> c = giftTab();
        MakeTextGiftActivity m = maker(c.get(), R.id.iv_make_text_gift);
        waitFor(() -> ((EditText) m.findViewById(R.id.ed_text_gifi_price)).getHint().toString().contains("1元-1000元"));
        type(m, R.id.ed_text_gift, "生日快乐");
        type(m, R.id.ed_text_gifi_name, "生日祝福");
        type(m, R.id.ed_text_gifi_price, "8.888");
        click(m.findViewById(R.id.button_make_text_gifi));
        waitFor(m::isFinishing);
        Map<String, Object> g = gifts(u).get(0);
        assertEquals("3", g.get("gift_typeid"));
        // The price "8.888" is stored as "8.88", cut to two decimals rather than rounded to 8.89.
        assertEquals("8.88", g.get("gift_money"));
        assertEquals("生日快乐", g.get("gift_txt"));
        // Pausing and resuming reloads the made list, which now holds the new gift.
        c.pause().resume();
        assertNotNull(row(c.get().findViewById(R.id.xr_make_gift), "生日祝福", R.id.swipelayout_gift));
    }

    @Test
    public void makeAnImageGift() throws Exception {
        Map<String, Object> u = login();
        ActivityController<MainActivity> c = giftTab();
        MakeImgGifiActivity m = maker(c.get(), R.id.iv_make_img_gift);
        RecyclerView grid = m.findViewById(R.id.xr_make_img);
        // The empty grid has one cell, the add button.
        waitFor(() -> grid.getChildCount() == 1);
        click(grid.getChildAt(0).findViewById(R.id.iv_add_pic));
        picked(m, file("a.jpg"), file("b.jpg"));
        // Two pictures plus the add cell make 3 items.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);

        click(grid.getChildAt(0).findViewById(R.id.iv_add_pic));
        // Tapping a picture starts the viewer; the first entry of its list is the picture that
        // gets deleted.
        Intent request = next(m);
        String deleted = request.getStringArrayListExtra("list").get(0);
        CheckImgActivity check = start(CheckImgActivity.class, request);
        // Opened from the maker, the viewer shows the delete button.
        assertEquals(View.VISIBLE, check.findViewById(R.id.iv_check_img_del).getVisibility());
        click(check.findViewById(R.id.iv_check_img_del));
        click(check.findViewById(R.id.iv_check_img_back));
        // The viewer's result intent is fed back to the maker, leaving one picture plus the add
        // cell.
        shadowOf(m).receiveResult(request, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        assertEquals(2, grid.getAdapter().getItemCount());

        nameAndPrice(m, "风景照", "12");
        Map<String, Object> g = gifts(u).get(0);
        assertEquals("1", g.get("gift_typeid"));
        String url = (String) g.get("gift_filepath");
        // With one picture left, the stored path is a single URL with no comma.
        assertFalse(url.contains(",") || url.equals(deleted));
        // The server file must hold the bytes of one of the two picked files.
        assertTrue(new String(Files.readAllBytes(server.file(url).toPath())).matches("content of [ab].jpg"));
        c.pause().resume();
        assertNotNull(row(c.get().findViewById(R.id.xr_make_gift), "风景照", R.id.swipelayout_gift));
    }

    @Test
    public void makeAVideoGift() throws Exception {
        Map<String, Object> u = login();
        MakeVedioGiftActivity m = maker(giftTab().get(), R.id.iv_make_vedio_gift);
        click(m.findViewById(R.id.iv_add_vedio));
        picked(m, file("v.mp4"));
        RecyclerView preview = m.findViewById(R.id.xr_make_vedio);
        waitFor(() -> preview.getAdapter().getItemCount() == 1);
        // After one video is picked the add button is hidden, so only one video can be added.
        assertEquals(View.GONE, m.findViewById(R.id.iv_add_vedio).getVisibility());
        nameAndPrice(m, "毕业视频", "20");
        Map<String, Object> g = gifts(u).get(0);
        assertEquals("2", g.get("gift_typeid"));
        assertTrue(((String) g.get("gift_filepath")).endsWith(".mp4"));
        assertNotNull(server.file((String) g.get("gift_filepath")));
    }

    @Test
    public void makeAudioGiftsFromAChosenFileAndARecording() throws Exception {
        Map<String, Object> u = login();
        MainActivity main = giftTab().get();
        MakeAudioGiftActivity chosen = maker(main, R.id.iv_make_audio_gift);
        click(chosen.findViewById(R.id.tv_select_audio));
        Intent request = next(chosen);
        // The select option opens the voice chooser; its result is faked with a MusicInfo of 3000
        // ms, shown as 00:03.
        assertEquals("com.example.birdnest.Activity.Gift.SelectVoiceActivity", request.getComponent().getClassName());
        shadowOf(chosen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("entity", new MusicLoader.MusicInfo("歌", 3000, 20, file("song.mp3").getPath())));
        RecyclerView preview = chosen.findViewById(R.id.xr_make_audio);
        waitFor(() -> preview.getChildCount() == 1);
        assertTrue(texts(preview).contains("时长00:03"));
        nameAndPrice(chosen, "一首歌", "3");

        MakeAudioGiftActivity recorded = maker(main, R.id.iv_make_audio_gift);
        click(recorded.findViewById(R.id.tv_record_audio));
        // The first tap starts recording and the button turns to the stop text.
        assertEquals("停止录音", text(recorded, R.id.tv_record_audio));
        // The test writes record.m4a into the cache dir while recording, so the file exists with
        // known content when recording stops.
        file("record.m4a");
        click(recorded.findViewById(R.id.tv_record_audio));
        assertEquals("录音", text(recorded, R.id.tv_record_audio));
        waitFor(() -> ((RecyclerView) recorded.findViewById(R.id.xr_make_audio)).getChildCount() == 1);
        nameAndPrice(recorded, "一段话", "4");

        List<Map<String, Object>> made = gifts(u);
        assertEquals("6", made.get(0).get("gift_typeid"));
        assertTrue(((String) made.get(0).get("gift_filepath")).endsWith(".mp3"));
        // Both are type "6". The chosen file uploads as .mp3, and the recorded gift's uploaded
        // file must hold exactly record.m4a's content.
        assertEquals("content of record.m4a", new String(Files.readAllBytes(server.file((String) made.get(1).get("gift_filepath")).toPath())));
    }

    @Test
    public void viewEditAndDeleteOneOfMyGifts() {
        Map<String, Object> u = login();
        // A type "1" gift has two image URLs, so the viewer lists two pictures.
        Map<String, Object> g = gift(u, "1", "相册", "30.00");
        MainActivity main = giftTab().get();
        tap(row(main.findViewById(R.id.xr_make_gift), "相册", R.id.swipelayout_gift));
        ImgGiftActivity v = follow(main);
        RecyclerView pics = v.findViewById(R.id.xr_img_list);
        waitFor(() -> pics.getChildCount() == 2);
        click(pics.getChildAt(1).findViewById(R.id.iv_add_pic));
        CheckImgActivity check = follow(v);
        // Opened from a gift's viewer, the picture viewer hides its delete button.
        assertEquals(View.GONE, check.findViewById(R.id.iv_check_img_del).getVisibility());

        click(v.findViewById(R.id.tv_img_edit));
        ((EditText) dialogView().findViewById(R.id.edit_gift_name)).setText("新相册");
        ((EditText) dialogView().findViewById(R.id.edit_gift_price)).setText("35");
        click(dialogView().findViewById(R.id.tv_edit_apply));
        waitFor(() -> "新相册".equals(text(v, R.id.tv_img_gift_title)));
        assertEquals("35元", text(v, R.id.tv_img_gift_price));
        // The price "35" is shown as "35元" and stored as "35.00".
        assertEquals("35.00", g.get("gift_money"));

        click(v.findViewById(R.id.iv_img_del));
        waitFor(v::isFinishing);
        // Deleting from the viewer finishes it and removes the gift row.
        assertTrue(gifts(u).isEmpty());
    }

    @Test
    public void closingAnAudioGiftReleasesItsPlayer() {
        Map<String, Object> u = login();
        gift(u, "6", "歌声", "2.00");
        MainActivity main = giftTab().get();
        tap(row(main.findViewById(R.id.xr_make_gift), "歌声", R.id.swipelayout_gift));
        // The AudioGiftActivity is built from the intent the tap started, so its lifecycle can be
        // driven step by step.
        ActivityController<AudioGiftActivity> c = Robolectric.buildActivity(AudioGiftActivity.class, next(main)).setup();
        MediaPlayer player = ReflectionHelpers.getField(c.get(), "player");
        c.pause().stop().destroy();
        // The shadow player ends in END only after release(), so destroying the screen must
        // release its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }


    @Test
    public void makingKeepsToThePriceRange() throws Exception {
        Map<String, Object> u = login();
        MakeImgGifiActivity m = maker(giftTab().get(), R.id.iv_make_img_gift);
        type(m, R.id.ed_make_gift_name, "太贵了");
        type(m, R.id.ed_make_gift_price, "1001");
        click(m.findViewById(R.id.button_make_gift));
        // With no picture, the picture check comes first, before the price is looked at.
        assertEquals("请添加图片", toast());
        click(((RecyclerView) m.findViewById(R.id.xr_make_img)).getChildAt(0).findViewById(R.id.iv_add_pic));
        picked(m, file("c.jpg"));
        waitFor(() -> ((RecyclerView) m.findViewById(R.id.xr_make_img)).getAdapter().getItemCount() == 2);
        waitFor(() -> ((EditText) m.findViewById(R.id.ed_make_gift_price)).getHint().toString().contains("1元-1000元"));
        click(m.findViewById(R.id.button_make_gift));
        // With a picture and a price of 1001, a tip dialog reports the 1000 limit.
        assertEquals("金额不能大于1000", ((TextView) dialogView().findViewById(R.id.tv_tip_content)).getText().toString());
        settle();
        // After settling, the screen is still open and no gift was made.
        assertFalse(m.isFinishing());
        assertTrue(gifts(u).isEmpty());
    }

    @Test
    public void makingBeforeThePriceRangeHasComeDoesNothing() throws Exception {
        Map<String, Object> u = login();
        MainActivity main = giftTab().get();
        File v = file("v.mp4");
        // With the price range request refused, neither the text screen nor the video screen makes
        // a gift, even with every field filled.
        refusing("getPriceRange", () -> {
            MakeTextGiftActivity text = maker(main, R.id.iv_make_text_gift);
            type(text, R.id.ed_text_gift, "祝福");
            type(text, R.id.ed_text_gifi_name, "名称");
            type(text, R.id.ed_text_gifi_price, "5");
            click(text.findViewById(R.id.button_make_text_gifi));
            assertFalse(text.isFinishing());
            MakeVedioGiftActivity video = maker(main, R.id.iv_make_vedio_gift);
            click(video.findViewById(R.id.iv_add_vedio));
            picked(video, v);
            waitFor(() -> ((RecyclerView) video.findViewById(R.id.xr_make_vedio)).getAdapter().getItemCount() == 1);
            type(video, R.id.ed_make_gift_name, "名称");
            type(video, R.id.ed_make_gift_price, "5");
            click(video.findViewById(R.id.button_make_gift));
            assertFalse(video.isFinishing());
        });
        assertTrue(gifts(u).isEmpty());
    }

    @Test
    public void deletingTheLastPictureReturnsTheEmptyLists() {
        // The viewer is opened with one picture and check false, the same extras the maker passes.
        CheckImgActivity check = start(CheckImgActivity.class, new Intent().putExtra("check", false).putExtra("int", 0)
                .putStringArrayListExtra("list", new ArrayList<>(List.of(server.base() + "/img/x.png")))
                .putStringArrayListExtra("savelist", new ArrayList<>(List.of("/files/x.png"))));
        click(check.findViewById(R.id.iv_check_img_del));
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // Deleting the only picture finishes the viewer with RESULT_OK and an empty savelist, so
        // the maker's list empties too.
        assertTrue(shadowOf(check).getResultIntent().getStringArrayListExtra("savelist").isEmpty());
        // No other screen is started on the way out.
        assertNull(next(check));
    }
}
