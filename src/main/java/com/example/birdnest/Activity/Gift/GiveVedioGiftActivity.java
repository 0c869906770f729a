// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Activity.Gift;

import android.app.Activity;

public class GiveVedioGiftActivity extends Activity {
    public static Activity mActivity;
}
