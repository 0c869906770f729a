// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;

public class RefundDetailsActivity extends Activity {
}
