/*
 * Splash screen that waits about two seconds and then leaves for MainActivity when the stored
 * "isfrist" flag is true, or for GuideActivity otherwise. It finishes itself either way and
 * cancels the timer if it is destroyed first.
 */
package com.example.birdnest.Activity.Start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 启动页
 */
@ContentView(R.layout.startactivit)
public class StartActivit extends Activity {
    private Activity mActivity;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(this, true);
        initview();
    }

    private void initview() {
        // Counts down 2000 ms with a tick every 1000 ms; the ticks only write an empty log line,
        // and all routing happens in onFinish.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LOG.E("");
            }

            @Override
            public void onFinish() {
                // The flag defaults to false when it was never stored, so a fresh install goes to
                // the guide.
                if ((Boolean) SharedPreferencesUtils.get("isfrist", false)) {
                    startActivity(new Intent(mActivity, MainActivity.class));
                    // Finishing takes the splash off the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                } else {
                    startActivity(new Intent(mActivity, GuideActivity.class));
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting the next screen after the splash was already
        // closed.
        if (timer != null) {
            timer.cancel();
        }

    }
}
