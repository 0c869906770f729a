package com.example.birdnest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.Start.StartActivit;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The README's start command: opens the app under Robolectric as a user would, against the stub server, and
 * prints each screen it reaches with its visible texts. Not a test (surefire's patterns skip it).
 */
@Config(qualifiers = "w400dp-h1200dp")
public class StartApp extends AppTest {
    @Test
    public void run() {
        System.out.println("stub server: " + server.url());
        Activity guide = launch("first run");
        ViewPager pager = guide.findViewById(R.id.start_index_viewpager);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            show(guide, "guide page " + (i + 1));
        }
        click(guide.findViewById(R.id.button_start));
        show(follow(guide), "main");
        launch("second run");
    }

    /** Starts the launcher activity, lets the splash timer run and opens the screen it routes to. */
    private Activity launch(String run) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivit splash = start(StartActivit.class, launcher);
        show(splash, run + ": splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Activity next = follow(splash);
        return show(next, run + ": " + next.getClass().getSimpleName());
    }

    private Activity show(Activity a, String title) {
        settle();
        System.out.println("== " + title + " (" + a.getClass().getSimpleName() + ")");
        print(a.getWindow().getDecorView());
        return a;
    }

    /** Prints the texts of the views that show on the screen (not the pages beside the current one). */
    private static void print(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("   " + ((TextView) v).getText().toString().replace('\n', ' '));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
