/*
 * Hands each launching intent to the shared WeChat API object, which calls back onReq or onResp;
 * an intent it can't handle closes the screen. A successful auth reply posts its code, with the
 * stored user id, to the server. An answer with code 200 is parsed with Gson and its openid is
 * saved in preferences; any other answer's message is shown as a toast. The screen closes in
 * onFinished, which runs after success, error or cancel alike.
 */
package com.example.birdnest.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * WeChat's answer to the sign-in that Me asks for (its code is traded for the openid that the share
 * sends) and to Me's share, which only closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        // When handleIntent returns false, the screen closes at once; when it returns true, onReq
        // or onResp is left to close it.
        if (!Constants.wx_api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch when this instance is reused.
        setIntent(intent);
        if (!Constants.wx_api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in reaches the server; a denied or cancelled one, or any other
        // reply type such as a share, just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            addUserOpenid(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void addUserOpenid(String code) {
        RequestParams rp = new RequestParams(Constants.SERVER);
        rp.addBodyParameter("actionname", "addUserOpenid");
        // An empty u_id is sent when no user id is stored.
        rp.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        rp.addBodyParameter("code", code);
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("addUserOpenid" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GetUserOpenid GUO = mGson.fromJson(result, new TypeToken<GetUserOpenid>() {}.getType());
                        SharedPreferencesUtils.put("openid", GUO.getOpenid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("addUserOpenid" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                finish();
            }
        });
    }
}
