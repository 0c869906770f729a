package com.example.birdnest.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the WeChat pay result broadcast "com.nangch.broadcasereceiver.MYRECEIVER", whose int
 * extra "code" is the PayResp errCode: 0 means paid. Until a result arrives the code is -1, unpaid.
 */
public class MyReceiver extends BroadcastReceiver {
    public static final String EXTRA_CODE = "code";
    private int code = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        code = intent.getIntExtra(EXTRA_CODE, -1);
        LOG.E("MyReceiver code " + code);
    }

    public int getCode() {
        return code;
    }
}
