/*
 * Each intent goes to the shared WeChat API object. Only in onCreate does an unhandled intent
 * close the screen; a later intent is passed on without that check. Every reply, whatever its
 * type, is logged and then closes the screen.
 */
package com.example.birdnest.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MyReceiver;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调：把 errCode 广播给支付页的 MyReceiver
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Constants.wx_api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Constants.wx_api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LOG.E("WXPayEntryActivity errCode " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // setPackage keeps the broadcast inside this app. It carries errCode under
            // MyReceiver.EXTRA_CODE, so a receiver registered for this action on the pay page gets
            // the result.
            sendBroadcast(new Intent("com.nangch.broadcasereceiver.MYRECEIVER").setPackage(getPackageName())
                    .putExtra(MyReceiver.EXTRA_CODE, resp.errCode));
        }
        finish();
    }
}
