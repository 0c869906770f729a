package com.example.birdnest.Utils;

import java.text.DecimalFormat;

public class TextFormater {
    /** A byte count as B, KB, MB or GB with up to two decimals, e.g. 1536 -> "1.5KB". */
    public static String getDataSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024) + "MB";
        }
        return format.format(size / 1024.0 / 1024 / 1024) + "GB";
    }
}
