/*
 * Tests the Home tab under Robolectric: the horizontal video row and its player, the grid of all
 * videos, and the platform message list with paging, pull-to-refresh and recovery after a failure.
 * A @Before hook records every DataSource the app hands to the shadow media player. Assertions
 * compare the last entry of `played` with a source built from the stub server's video table. card
 * and swipe idle the main looper, so the app's layout and handlers have run before anything is
 * checked.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Msg.AllMsgActivity;
import com.example.birdnest.Activity.Msg.MsgActivity;
import com.example.birdnest.Activity.Video.AllVideoActivity;
import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Home tab's videos and platform messages, from the app's start. */
public class HomeTest extends AppTest {
    /** What the app handed to the media player, in order (Robolectric's player plays any source it is told of). */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void player() {
        // Each source is recorded in the order it was set and reported as 10000 ms long, so the
        // seek bar has room to advance.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
    }

    private static DataSource source(Object url) {
        // Builds the source from the URL in the same Uri-based form the app uses, so it compares
        // equal to an entry in `played`.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(String.valueOf(url)));
    }

    /**
     * y stays at 100 and only x moves. Going from 300 to 50 is a 250 px left swipe, while 300 to
     * 290 moves only 10 px.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View card(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolling and idling for 100 ms lets the holder be laid out. If the position has not
        // been bound, the holder is null and this line throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videoRowOpensThePlayerWhichSwitchesVideosAndMoreListsThemAll() {
        List<Map<String, Object>> videos = server.db.t("video");
        MainActivity main = start(MainActivity.class);
        RecyclerView row = main.findViewById(R.id.ll_horizont_list);
        waitFor(() -> row.getAdapter().getItemCount() == videos.size());

        click(card(row, 1).findViewById(R.id.rl_to_play));
        PlayVideoActivity player = follow(main);
        getIndexInfo.ObjBean chosen = (getIndexInfo.ObjBean) player.getIntent().getSerializableExtra("data");
        assertEquals(videos.get(1).get("info"), chosen.getInfo());
        assertEquals(videos.get(1).get("info2"), chosen.getInfo2());
        assertEquals(videos.get(1).get("firstpic"), chosen.getFirstpic());
        assertEquals(source(videos.get(1).get("path")), played.get(played.size() - 1));

        View surface = player.findViewById(R.id.surfaceView), cover = player.findViewById(R.id.play_vedio_bg);
        settle();
        // A 10 px move is too short to switch videos, so video 1 keeps playing and its cover stays
        // up.
        swipe(surface, 300, 290);
        assertEquals(source(videos.get(1).get("path")), played.get(played.size() - 1));
        assertEquals(View.VISIBLE, cover.getVisibility());
        // A long left swipe plays the next video and hides both the cover and the play icon.
        swipe(surface, 300, 50);
        assertEquals(source(videos.get(2).get("path")), played.get(played.size() - 1));
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.iv_play_video).getVisibility());
        swipe(surface, 300, 50);
        // From the third video, a further left swipe plays the first one, index 0.
        assertEquals(source(videos.get(0).get("path")), played.get(played.size() - 1));

        // Only the last card shows the "more" link. The first card hides it.
        View last = card(row, videos.size() - 1).findViewById(R.id.ll_video_more);
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(View.GONE, card(row, 0).findViewById(R.id.ll_video_more).getVisibility());
        click(last);
        AllVideoActivity all = follow(main);
        RecyclerView grid = all.findViewById(R.id.xr_video);
        waitFor(() -> grid.getAdapter().getItemCount() == videos.size());
        View cell = card(grid, 2);
        assertEquals(videos.get(2).get("info"), ((TextView) cell.findViewById(R.id.tv_all_video_title)).getText().toString());
        click(cell.findViewById(R.id.rl_allvideo_to_play));
        follow(all);
        assertEquals(source(videos.get(2).get("path")), played.get(played.size() - 1));
    }

    /** The player opened from the Home row's card at the position, with the network down while it opens if asked. */
    private PlayVideoActivity open(int position, boolean offline) {
        MainActivity main = start(MainActivity.class);
        RecyclerView row = main.findViewById(R.id.ll_horizont_list);
        waitFor(() -> row.getAdapter().getItemCount() > position);
        click(card(row, position).findViewById(R.id.rl_to_play));
        // The player is captured through a list because follow may run inside the offline lambda.
        List<PlayVideoActivity> opened = new ArrayList<>();
        if (offline) offline(() -> opened.add(follow(main)));
        else opened.add(follow(main));
        return opened.get(0);
    }

    @Test
    public void aSwipeWaitsForTheListAndTheBarFollowsPlaybackButNotAHeldThumb() {
        PlayVideoActivity player = open(1, true);
        // The network was down while the player opened, so the swipe has no other video to go to
        // and video 1 stays.
        swipe(player.findViewById(R.id.surfaceView), 300, 50); // the other videos have not come
        assertEquals(source(server.db.t("video").get(1).get("path")), played.get(played.size() - 1));

        SeekBar bar = player.findViewById(R.id.vedio_seekbar);
        click(player.findViewById(R.id.iv_play_video));
        waitFor(() -> bar.getProgress() > 0);
        click(player.findViewById(R.id.iv_start_video));
        // The two clicks pause and then resume playback. The bar has to move on again from the
        // point where it was resumed.
        click(player.findViewById(R.id.iv_start_video));
        int resumed = bar.getProgress();
        waitFor(() -> bar.getProgress() > resumed);

        swipe(player.findViewById(R.id.surfaceView), 300, 300); // shows the bar
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        // The thumb is held at 90% and not released until the last event. While it is held,
        // playback ticks must not move the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.9f, 5, 0));
        int held = bar.getProgress();
        for (int i = 0; i < 4; i++) settle(); // two ticks and more
        assertEquals(held, bar.getProgress());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, bar.getWidth() * 0.9f, 5, 0));
    }

    @Test
    public void aVideoThatCannotBeOpenedIsNotStarted() {
        // Robolectric's player ignores a call in a wrong state unless told to refuse it.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Only the third video's source fails to open. The ASSERT behaviour above turns any start
        // in a wrong state into a test failure.
        ShadowMediaPlayer.addException(source(server.db.t("video").get(2).get("path")), new IOException("unreachable"));
        PlayVideoActivity player = open(1, false);
        settle();
        click(player.findViewById(R.id.iv_play_video));
        swipe(player.findViewById(R.id.surfaceView), 300, 50);
        click(player.findViewById(R.id.iv_start_video));

        PlayVideoActivity failed = open(2, false);
        click(failed.findViewById(R.id.iv_play_video));
        // A player opened directly on the failing video keeps its play icon visible instead of
        // starting.
        click(failed.findViewById(R.id.iv_start_video));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_play_video).getVisibility());
    }

    @Test
    public void noticeBarOpensMessagesThatPageRefreshAndOpen() {
        List<Map<String, Object>> messages = server.db.t("message");
        MainActivity main = start(MainActivity.class);
        TextView bar = main.findViewById(R.id.tv_inform_content);
        waitFor(() -> bar.getText().length() > 0);
        assertEquals("新年活动预告", bar.getText().toString());

        click(main.findViewById(R.id.rl_all_msg));
        AllMsgActivity all = follow(main);
        RecyclerView list = all.findViewById(R.id.xr_all_msg);
        // The first page holds 10 messages. Scrolling to the end loads the rest, and further
        // scrolls add nothing.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("新年活动预告", ((TextView) card(list, 0).findViewById(R.id.tv_msg_title)).getText().toString());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == messages.size());
        assertEquals("平台上线通知", ((TextView) card(list, messages.size() - 1).findViewById(R.id.tv_msg_title)).getText().toString());
        scrollToEnd(list);
        settle();
        scrollToEnd(list);
        settle();
        assertEquals(messages.size(), list.getAdapter().getItemCount());

        card(list, 0);
        // Pulling down resets the list to its first page of 10.
        pullDown(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        click(card(list, 1).findViewById(R.id.rl_msg));
        MsgActivity msg = follow(all);
        assertEquals("志愿者招募", ((TextView) msg.findViewById(R.id.tv_msg_details_title)).getText().toString());
        assertEquals("平台招募寻人志愿者，请在我的页面报名。", ((TextView) msg.findViewById(R.id.tv_msg_details_content)).getText().toString());
        assertEquals("2026-11-01 09:00:00", ((TextView) msg.findViewById(R.id.tv_msg_details_time)).getText().toString());
    }

    @Test
    public void messagesPageAndPullAgainAfterAFailure() {
        int all = server.db.t("message").size();
        AllMsgActivity msgs = start(AllMsgActivity.class);
        RecyclerView list = msgs.findViewById(R.id.xr_all_msg);
        pagesOnAfterAFailedPage(list, "messageList", all);

        card(list, 0);
        // A refresh that fails while offline does not stop the next pull from restoring the first
        // page.
        offline(() -> pullDown(list));
        pullDown(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void anEmptyMessageListKeepsHomeAndAFailedFirstPageIsPulledAgain() {
        // A copy of the table is kept and put back in finally, so later tests still see the seeded
        // messages.
        List<Map<String, Object>> saved = new ArrayList<>(server.db.t("message"));
        try {
            server.db.t("message").clear();
            MainActivity main = start(MainActivity.class);
            RecyclerView videos = main.findViewById(R.id.ll_horizont_list);
            waitFor(() -> videos.getAdapter().getItemCount() > 0);
            settle();
            assertEquals("", ((TextView) main.findViewById(R.id.tv_inform_content)).getText().toString());
        } finally {
            server.db.t("message").addAll(saved);
        }

        // The server address is pointed where the request fails, so the first page is empty until
        // the address is restored and the list is pulled again.
        Constants.SERVER = "http://127.0.0.1:1/App_VirtualGifts.ashx";
        AllMsgActivity all = start(AllMsgActivity.class);
        RecyclerView list = all.findViewById(R.id.xr_all_msg);
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        Constants.SERVER = server.url();
        pullDown(list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }
}
