package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.Activity.MainActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Issue 10: the Diary tab — ZhiFo records with messages and offerings, the four diary categories, add, read, edit. */
public class DiaryTest extends AppTest {
    private ActivityController<MainActivity> main;

    /** MainActivity on its Diary tab, as a logged-in user opens it. */
    private MainActivity diaryTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.rl_diary));
        return main.get();
    }

    /** Back on the main screen: it resumes, and the page on screen reloads. */
    private void back() {
        main.pause().resume();
    }

    /** Opens PictureSelector from the view and hands the screen the picked files (in its cache dir) as PictureSelector returns them. */
    private static void pick(Activity a, View opener, String... names) throws Exception {
        Thread.sleep(810); // PictureSelector ignores a second open within 800 ms
        click(opener);
        Intent request = next(a);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", request.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            File f = new File(a.getCacheDir(), name);
            if (name.endsWith(".png")) {
                BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                img.setRGB(0, 0, name.hashCode());
                ImageIO.write(img, "png", f);
            } else {
                Files.write(f.toPath(), ("media " + name).getBytes());
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            picked.add(m);
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /** Waits as waitFor does, letting the clock run: Picasso delivers images in batches after a short delay. */
    private static void images(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    private static int count(View list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) list).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    private static View row(View list, int i) {
        RecyclerView r = (RecyclerView) list;
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        r.layout(0, 0, 480, 4000);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void createZhiFoRecordShowsInGrid() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Map<String, Object> u = login();
        MainActivity home = diaryTab();
        click(home.findViewById(R.id.iv_add_diary));
        click(home.findViewById(R.id.tv_add_zhifo));
        AddZhifoActivity add = follow(home);
        View types = add.findViewById(R.id.xr_bg), bgs = add.findViewById(R.id.xr_hlv_bg);
        waitFor(() -> count(types) == 3 && count(bgs) == 3);
        click(row(types, 2).findViewById(R.id.rl_retro_bg));
        waitFor(() -> count(bgs) == 2);
        click(row(bgs, 1).findViewById(R.id.iv_people_bg));
        pick(add, add.findViewById(R.id.iv_add_zhifo_head), "head.png");
        View pic = add.findViewById(R.id.drag_add_zhifo_pic);

        images(() -> pic.getVisibility() == View.VISIBLE);
        drag(pic, 60, 60, 100, 90);
        drag(pic, 115, 115, 135, 135);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("pic " + pic.getLeft() + "," + pic.getTop() + " " + pic.getWidth() + "x" + pic.getHeight()
                + " bg " + add.findViewById(R.id.rl_add_zhifo_bg).getWidth() + "x" + add.findViewById(R.id.rl_add_zhifo_bg).getHeight());
        ((EditText) add.findViewById(R.id.ed_zhifo_name)).setText("祖父");
        click(add.findViewById(R.id.button_add_zhifo));
        waitFor(add::isFinishing);
        System.out.println(server.db.t("xluser"));
    }
}
