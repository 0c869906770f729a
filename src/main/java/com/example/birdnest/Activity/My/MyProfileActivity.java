// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Activity.My;

import android.app.Activity;

public class MyProfileActivity extends Activity {
}
