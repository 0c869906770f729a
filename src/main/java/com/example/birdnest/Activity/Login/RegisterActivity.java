// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Activity.Login;

import android.app.Activity;

public class RegisterActivity extends Activity {
    public static Activity mActivity;
}
