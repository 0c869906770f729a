// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Activity.Gift;

import android.app.Activity;

public class MakeImgGifiActivity extends Activity {
}
