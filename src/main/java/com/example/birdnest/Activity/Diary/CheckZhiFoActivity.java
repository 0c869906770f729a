// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Activity.Diary;

import android.app.Activity;

public class CheckZhiFoActivity extends Activity {
    public static Activity mActivity;
}
