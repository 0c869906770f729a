package com.example.birdnest.Utils;

import java.util.Locale;

public class DateUtils {
    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String toTime(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
