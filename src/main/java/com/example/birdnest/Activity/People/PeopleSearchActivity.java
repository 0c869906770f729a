// Compile skeleton: the screen itself comes with its job issue.
package com.example.birdnest.Activity.People;

import android.app.Activity;

public class PeopleSearchActivity extends Activity {
}
