package com.example.birdnest.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Object {
    /** Decodes the Base64 text a rich-text diary body is stored as. */
    public static String base64ToString(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
