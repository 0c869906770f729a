package com.example.birdnest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.luck.picture.lib.tools.DoubleUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.Db;
import stubserver.StubServer;

/** Runs the app under Robolectric against the stub server, which starts once on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) server = StubServer.start(0);
        System.setProperty("birdnest.server", server.url());
        Constants.SERVER = server.url();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // PictureSelector ignores an open within 800 ms of the last one: each test starts as a new user would.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    /** A new user in the server's store, logged in as LoginActivity does (preferences `id` and `phone`). */
    protected Map<String, Object> login() {
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        Map<String, Object> u = server.db.insert("user", Db.row("phone", phone, "password", "123456", "name", "用户" + phone.substring(7),
                "state", "0", "balance", "0", "imgpath", "", "logintime", Db.now(), "loginip", "127.0.0.1", "loginaddress", "本机",
                "ishappyoldage", false, "isvolunteer", false));
        SharedPreferencesUtils.put("id", u.get("id"));
        SharedPreferencesUtils.put("phone", phone);
        return u;
    }

    protected <T extends Activity> T start(Class<T> type) { return start(type, new Intent()); }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type));
        return c.setup().get();
    }

    /** Runs the main looper until the condition holds (server replies arrive from xUtils' threads); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Idles a short while so that requests in flight come back. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Runs the main looper with its clock moved on as real time passes, so that delayed posts (Picasso's image delivery) come. */
    private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); }

    /** Runs an action while the network is down (requests fail), waits for their failures, then brings the server back. */
    protected static void offline(Runnable action) {
        Constants.SERVER = "http://127.0.0.1:1/App_VirtualGifts.ashx";
        try { action.run(); replies(); } finally { Constants.SERVER = server.url(); }
    }

    /** Runs an action while the server refuses the named request (code 500), then restores that request. */
    protected static void refusing(String name, Runnable action) {
        StubServer.Action a = server.actions.get(name);
        server.on(name, q -> { throw new StubServer.Refuse(500, "服务器繁忙"); });
        try { action.run(); replies(); } finally { server.on(name, a); }
    }

    /** Waits until xUtils has no request left in flight, then runs the replies' callbacks. */
    protected static void replies() {
        ThreadPoolExecutor http = ((PriorityExecutor) ReflectionHelpers.getStaticField(HttpTask.class, "HTTP_EXECUTOR")).getThreadPoolExecutor();
        waitFor(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        settle();
    }

    /** Scrolls a list to its end and lets it come to rest, as a fling would. */
    protected static void scrollToEnd(RecyclerView rv) {
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Scrolls a list back to its top, then to its end, so that it asks for its next page again. */
    protected static void loadMore(RecyclerView list) {
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        scrollToEnd(list);
    }

    /**
     * Waits for a list's first page of 10, fails a load-more with the network down (then with the server refusing
     * `action`, when one is named), and checks that the next load-more brings the list to `all` rows.
     */
    protected static void pagesOnAfterAFailedPage(RecyclerView list, String action, int all) {
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        offline(() -> loadMore(list));
        if (action != null) refusing(action, () -> loadMore(list));
        loadMore(list);
        waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    protected static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() { return ShadowToast.getTextOfLatestToast(); }

    protected static void click(View v) { v.performClick(); shadowOf(Looper.getMainLooper()).idle(); }

    /** The next activity the given one started, as Robolectric recorded it. */
    protected static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /** Starts the activity that the given one started last, with its intent, as the app would open it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) {
        Intent i = next(from);
        while (i != null && i.getComponent() == null) i = next(from); // e.g. MainActivity's permission request
        if (i == null) throw new AssertionError("no activity started");
        try {
            return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    protected static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /** The shown text view with this text under a view, or null. */
    protected static TextView find(View v, String s) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    /** The first view of a type under a view, or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    protected static View dialogView() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }

    /** Picks an option in the option picker on screen: its row, then 确定. */
    protected static void pickOption(String option) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(dialogView(), ListView.class) != null && find(dialogView(), option) != null);
        ListView list = find(dialogView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (option.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
        click(find(dialogView(), "确定"));
    }

    /** The texts of the visible text views under a view. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
