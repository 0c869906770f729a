package com.example.birdnest.Utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {
    /** The server every request posts to; the system property birdnest.server overrides it. */
    public static String SERVER = System.getProperty("birdnest.server", "https://api.example/App_VirtualGifts.ashx");
    public static IWXAPI wx_api;
}
