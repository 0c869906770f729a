/*
 * Every call opens the "birdnest" file through the application context, so MyApplication.onCreate
 * must have run first. put writes one key per call, and get returns an Object the caller must
 * cast.
 */
package com.example.birdnest.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.birdnest.MyApplication;

/**
 * The app's preferences file "birdnest". A value is stored and read by the type of the value or
 * default given: String, Boolean or Integer.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "birdnest";

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, such as Long or Float, is stored as its toString text. A null value
            // becomes putString(key, null), which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // defaultValue must be a String or null here, or the cast throws ClassCastException.
        // getString also throws if the key holds a non-string value.
        return sp.getString(key, (String) defaultValue);
    }
}
