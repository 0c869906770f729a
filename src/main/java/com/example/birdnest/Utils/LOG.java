/*
 * Logs errors under the tag "birdnest" in debug builds only; String.valueOf turns a null message
 * into "null".
 */
package com.example.birdnest.Utils;

import android.util.Log;

import com.example.birdnest.BuildConfig;

public class LOG {
    private static final String TAG = "birdnest";

    public static void E(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
