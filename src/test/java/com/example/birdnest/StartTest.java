/*
 * Checks the app's first screens under Robolectric: the splash timer's routing, the four-page
 * guide, the bottom tabs with their login gate, and the home feed filled from the server. The
 * splash and guide tests meet at the isfrist preference, which the guide's last button sets and
 * the splash reads to choose GuideActivity or MainActivity. Time is moved forward on the paused
 * main looper instead of sleeping.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.Start.GuideActivity;
import com.example.birdnest.Activity.Start.StartActivit;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Db;

/** Launch, guide, main tabs and the Home feed, from the app's start. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensGuideOnFirstRunAndMainLater() {
        StartActivit splash = start(StartActivit.class);
        // At 1000 ms the splash has started nothing; by 2100 ms it has routed, so its delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With isfrist set, as the guide leaves it, the splash goes straight to MainActivity.
        SharedPreferencesUtils.put("isfrist", true);
        StartActivit again = start(StartActivit.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void guideHasFourPagesAndItsLastButtonOpensMain() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.start_index_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last of the four pages without animation; idle lets the page change settle
        // before the button is clicked.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(guide.findViewById(R.id.button_start));
        assertEquals(true, SharedPreferencesUtils.get("isfrist", false));
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndMeAsksForLogin() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        TextView gift = main.findViewById(R.id.tv_gift), home = main.findViewById(R.id.tv_home);
        click(main.findViewById(R.id.rl_gift));
        assertEquals(1, pager.getCurrentItem());
        // Selecting a tab recolours its label, so the gift label no longer matches the home label.
        assertNotEquals(gift.getCurrentTextColor(), home.getCurrentTextColor());
        click(main.findViewById(R.id.rl_diary));
        assertEquals(2, pager.getCurrentItem());

        click(main.findViewById(R.id.rl_me));
        // Without a login the Me tab keeps page 2 and shows a dialog instead.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        login();
        click(main.findViewById(R.id.rl_me));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void homeFeedShowsVideosMessageAndNotices() {
        // Only this notice is inserted; the message 新年活动预告 and the video 小鸟归巢平台介绍 come from rows
        // the server already holds.
        server.db.insert("notice", Db.row("offer_reward_id", "n1", "u_id", "x", "offer_reward_name", "张三", "offer_reward_price", "0",
                "offer_reward_status", "暂无赏金", "offer_status", 1, "offer_apply", "0", "ontop", "0", "lose_filepath", "",
                "lose_date", "2026-01-01", "lose_sex", "男", "lose_age", "1950-01-01", "lose_place", "北京", "lose_desc", "走失", "offer_phone", "13900000000"));
        MainActivity main = start(MainActivity.class, new Intent());
        TextView notice = main.findViewById(R.id.tv_inform_content);
        RecyclerView videos = main.findViewById(R.id.ll_horizont_list), people = main.findViewById(R.id.xr_search_people);
        // The three parts load separately, so all are awaited; the null check covers the moment
        // before the people list gets its adapter.
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() > 0 && videos.getAdapter().getItemCount() > 0
                && notice.getText().length() > 0);
        assertEquals("新年活动预告", notice.getText().toString());
        assertTrue(texts(people).contains("张三"));
        assertTrue(texts(videos).contains("小鸟归巢平台介绍"));
    }
}
