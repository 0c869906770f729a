package com.example.birdnest;

import android.app.Application;
import android.content.Context;

import com.example.birdnest.Utils.Constants;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * Readies what the screens take for granted: xUtils, the app-wide context and the WeChat API.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
        Constants.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        Constants.wx_api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static Context getContext() {
        return context;
    }
}
