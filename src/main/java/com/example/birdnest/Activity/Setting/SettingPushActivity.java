/*
 * Shows the stored user's push notification settings and changes them on the server. On create it
 * posts getConfigMsg with the user id kept in shared preferences. On a 200 reply it keeps the
 * parsed config in GCM, sets giftpush and msgpush and their icons from the first obj entry, then
 * setpush works out the master switch. Each tap posts setConfigMsg with both values, and a 200
 * reply triggers a fresh getConfigMsg, so flags and icons change only to what the server reports
 * back. The flags start as true, so a master-switch tap before the first reply sends ("0","0").
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.birdnest.Modle.Getconfigmsg;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 推送设置
 */
@ContentView(R.layout.setting_push_activity)
public class SettingPushActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_setting_push_back)
    private ImageView iv_setting_push_back;
    @ViewInject(R.id.iv_push_off_on)
    private ImageView iv_push_off_on;
    @ViewInject(R.id.iv_new_gift_push)
    private ImageView iv_new_gift_push;
    @ViewInject(R.id.iv_new_msg_push)
    private ImageView iv_new_msg_push;
    @ViewInject(R.id.ll_is_push)
    private LinearLayout ll_is_push;
    @ViewInject(R.id.tv_phsh_is_off)
    private TextView tv_phsh_is_off;
    /**
     * Last config parsed from a 200 reply, null until then; the gift and message taps read its
     * first obj entry to resend the value they are not changing.
     */
    private Getconfigmsg GCM;
    /**
     * These three flags mirror the server state shown on screen; only the getConfigMsg reply and
     * setpush change them, never a tap.
     */
    private boolean giftpush = true;
    private boolean msgpush = true;
    private boolean push = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is used: xUtils sets the layout from @ContentView and
        // fills the @ViewInject fields here, so initview would otherwise hit null views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The request is asynchronous, so initview below has set the listeners before the reply
        // can update icons and flags.
        Getconfigmsg();
        initview();
    }

    private void initview() {
        iv_setting_push_back.setOnClickListener(this);
        iv_push_off_on.setOnClickListener(this);
        iv_new_gift_push.setOnClickListener(this);
        iv_new_msg_push.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_push_back://返回
                finish();
                break;
            case R.id.iv_push_off_on://推送开关
                // Turns both kinds off together when the master switch shows on, and both on when
                // it shows off; the icon only changes once the re-fetch after a 200 reply lands.
                if (push) {
                    setConfigMsg("0", "0");
                } else {
                    setConfigMsg("1", "1");
                }
                break;
            case R.id.iv_new_gift_push://新礼物推送
                // Only msg_gift changes; msg_others is resent from the last fetched config so the
                // other setting is kept, e.g. gift on and others "1" sends ("0","1"). Before any
                // config has come there is nothing to resend, so the tap does nothing yet.
                if (GCM == null) break;
                // The value sent is the opposite of the current flag: on sends "0", off sends "1".
                if (giftpush) {
                    setConfigMsg("0", GCM.getObj().get(0).getMsg_others());
                } else {
                    setConfigMsg("1", GCM.getObj().get(0).getMsg_others());
                }
                break;
            case R.id.iv_new_msg_push://新消息推送
                if (GCM == null) break;
                // Mirror of the gift case: msg_gift is resent unchanged from GCM and only
                // msg_others flips.
                if (msgpush) {
                    setConfigMsg(GCM.getObj().get(0).getMsg_gift(), "0");
                } else {
                    setConfigMsg(GCM.getObj().get(0).getMsg_gift(), "1");
                }
                break;
        }
    }

    /**
     * 获取推送设置
     */
    private void Getconfigmsg() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getConfigMsg");
        // Falls back to an empty id when no "id" is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("Getconfigmsg" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Only code 200 is treated as success; any other code shows the server's
                    // message. A reply with no code key throws JSONException, which is only
                    // printed.
                    if (JB.getInt("code") == 200) {
                        // Only the first element of obj is read, both here and in the taps.
                        GCM = mGson.fromJson(result, new TypeToken<Getconfigmsg>() {
                        }.getType());
                        // Exactly "1" means on; any other value, such as "0", counts as off.
                        if (GCM.getObj().get(0).getMsg_gift().equals("1")) {
                            giftpush = true;
                            iv_new_gift_push.setBackgroundResource(R.mipmap.on_icon);
                        } else {
                            giftpush = false;
                            iv_new_gift_push.setBackgroundResource(R.mipmap.off_icon);
                        }
                        if (GCM.getObj().get(0).getMsg_others().equals("1")) {
                            msgpush = true;
                            iv_new_msg_push.setBackgroundResource(R.mipmap.on_icon);
                        } else {
                            msgpush = false;
                            iv_new_msg_push.setBackgroundResource(R.mipmap.off_icon);
                        }
                        // Runs after both flags are set, because the master switch is derived from
                        // both.
                        setpush();
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; flags and icons keep their previous state.
                LOG.E("Getconfigmsg" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("Getconfigmsg结束了");
            }
        });
    }

    /**
     * 设置推送
     */
    private void setConfigMsg(String gift, String msg) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "setConfigMsg");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("msg_gift", gift);
        params.addBodyParameter("msg_others", msg);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("setConfigMsg" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                       // Re-fetching instead of flipping the flags locally keeps the screen
                       // matching what the server stored.
                       Getconfigmsg();
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("setConfigMsg" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("setConfigMsg结束了");
            }
        });
    }

    /**
     * The master switch is on when at least one of gift or message push is on, and off only when
     * both are off. For example, gift "0" with others "1" gives push = true. tv_phsh_is_off
     * shows only when push is off.
     */
    private void setpush() {
        if (!giftpush && !msgpush) {
            push = false;
            // ll_is_push is hidden together with the off icon and shown again with the on icon.
            iv_push_off_on.setBackgroundResource(R.mipmap.off_icon);
            ll_is_push.setVisibility(View.GONE);
            tv_phsh_is_off.setVisibility(View.VISIBLE);
        } else {
            push = true;
            iv_push_off_on.setBackgroundResource(R.mipmap.on_icon);
            ll_is_push.setVisibility(View.VISIBLE);
            tv_phsh_is_off.setVisibility(View.GONE);
        }
    }
}
