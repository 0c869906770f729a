/*
 * Static helpers shared across screens: toasts and dp conversion, status-bar styling, uri-to-path
 * lookup, HTML wrapping, time text, keyboard hiding, a login prompt and bitmap-to-PNG bytes. The
 * helpers keep no state of their own. myToast, dp2px and every caller of MyApplication.getContext
 * need MyApplication.onCreate to have run first; before that the context is null.
 */
package com.example.birdnest.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.MyApplication;
import com.example.birdnest.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {

    public static void myToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. At density 2.75, 10 dp gives
        // 27.5 + 0.5, which truncates to 28 px rather than 27.
        return (int) (dp * MyApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Dark status-bar icons (dark = true) or light ones, over the window's own status-bar colour. */
    public static void setNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags, so only the light-status-bar bit changes and any other
        // system UI flags already set are kept.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Lays the content out under a transparent status bar, with dark or light icons. */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // Unlike setNativeLightStatusBar, this replaces all system UI flags with the two layout
        // flags. Content then draws behind the transparent bar, and flags set earlier are dropped.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    /** The file path behind a file:// or content:// uri, or a plain path given as a uri. */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A uri with no scheme is treated as a bare path, so a plain path parsed into a Uri comes
        // back unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // path stays null for any other scheme, such as http, and when the query returns no row.
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is queried. try-with-resources closes the cursor even if
            // getColumnIndexOrThrow throws, and skips closing when the query returns null.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            }
        }
        return path;
    }

    /** Wraps an HTML fragment in a page that fits the screen width, images included. */
    public static String getHtmlData(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>";
    }

    /** 75 -> "01:15". */
    public static String secondsToFormat(int seconds) {
        // Minutes are not wrapped at 60: 3725 seconds gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Hides the soft keyboard when a touch lands outside the focused text field. */
    public static void hideKeyboard(MotionEvent ev, View focus, Activity activity) {
        // instanceof is false for null, so a null focus also returns here.
        if (!(focus instanceof EditText)) {
            return;
        }
        int[] loc = new int[2];
        focus.getLocationInWindow(loc);
        float x = ev.getX(), y = ev.getY();
        // Compares the touch point with the field's bounds in window coordinates. The tests are
        // strict, so a touch exactly on the border counts as inside and keeps the keyboard.
        if (x < loc[0] || x > loc[0] + focus.getWidth() || y < loc[1] || y > loc[1] + focus.getHeight()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /** Asks the user to log in; "是" opens LoginRegisterActivity, "否" only closes the dialog. */
    public static void showapplyLogin(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.apply_top_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText("请登录再进行操作");
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText("是否登录？");
        TextView cancel = view.findViewById(R.id.tv_cancel_apply);
        TextView apply = view.findViewById(R.id.tv_apply);
        cancel.setText("否");
        apply.setText("是");
        cancel.setOnClickListener(v -> dialog.dismiss());
        apply.setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog is dismissed first so it does not stay attached to this activity's window
            // once the login screen opens.
            activity.startActivity(new Intent(activity, LoginRegisterActivity.class));
        });
        // A touch outside does not close the dialog. The back key still can, because setCancelable
        // is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /** Formats a millisecond timestamp given as text with the pattern, in the device's time zone. */
    public static String stampToDate(String millis, String pattern) {
        // millis must be decimal digits; Long.parseLong throws NumberFormatException on null,
        // empty or non-numeric text. A new SimpleDateFormat is built on every call. Example: "0"
        // with "yyyy-MM-dd" gives 1970-01-01 only in zones at or east of UTC.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output. The bitmap is
        // not recycled here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
