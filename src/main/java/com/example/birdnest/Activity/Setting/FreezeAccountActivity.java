/*
 * Screen for freezing the signed-in account after SMS verification. onCreate injects the layout
 * and views, reads the phone number passed by the caller and wires one click handler. Tapping the
 * send-code label posts a code request for that phone; on a 200 reply it starts a 60-second
 * countdown that keeps the label disabled. Tapping the freeze button posts the typed code with the
 * stored user id. A 200 reply to that request clears the stored id and phone and restarts at the
 * login screen in a fresh task; other replies only toast the server message.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.GetSmsCode;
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
 * The xUtils annotation names the layout, but it takes effect only when x.view().inject(this) runs
 * in onCreate.
 */
@ContentView(R.layout.freeze_account_activity)

public class FreezeAccountActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.iv_freeze_back)
    private ImageView iv_freeze_back;//返回键

    @ViewInject(R.id.tv_freeze_phone)
    private TextView tv_freeze_phone;//手机号

    @ViewInject(R.id.ed_freeze_code)
    private EditText ed_freeze_code;//输入验证码

    @ViewInject(R.id.tv_freeze_send_code)
    private TextView tv_freeze_send_code;//发送验证码

    @ViewInject(R.id.button_freeze)
    private Button button_freeze;//冻结

    @ViewInject(R.id.tv_freeze_tips)
    private TextView tv_freeze_tips;//注意提示

    /**
     * Used only to map a successful code reply into GetSmsCode.
     */
    private Gson mGson;
    private Activity mActivity;
    /**
     * Parsed body of the most recent successful code request.
     */
    private GetSmsCode GSC;

    /**
     * Countdown of the latest successful code request; each new success assigns a new timer here.
     */
    private CountDownTimer timer;
    /**
     * Overwritten in onCreate from the caller's "phone" extra, and becomes null if that extra is
     * absent.
     */
    private String phone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content view and fills every @ViewInject field; it must run before initview,
        // whose listener and text calls would otherwise reach null views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity,true);
        phone = mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {
        iv_freeze_back.setOnClickListener(this);
        tv_freeze_send_code.setOnClickListener(this);
        button_freeze.setOnClickListener(this);

        tv_freeze_phone.setText(phone);

        String string = "注意：申请冻结后，手机号将不能登录。若需解除冻结恢复登录，请联系客服。";
        SpannableString spanColor = new SpannableString(string);
        // Colours only the leading "注意：" prefix: indexOf gives 0 for it and 3 for "申", so the span
        // covers characters 0 to 2.
        spanColor.setSpan(new ForegroundColorSpan(Color.parseColor("#D24F4F")), string.indexOf("注意："), string.indexOf("申"), 0);
        tv_freeze_tips.setText(spanColor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_freeze_back:
                finish();
                break;
            case R.id.button_freeze:
                // Only an exactly empty field is rejected; whitespace or any other text goes to
                // the server as typed.
                if (ed_freeze_code.getText().toString().equals("")){
                    AppUtil.myToast("请输入验证码");
                }else {
                    userFreeze(ed_freeze_code.getText().toString());
                }
                break;
            case R.id.tv_freeze_send_code:
                // Sends the number received from the intent, not one typed on this screen.
                getSMSCodeByPhone(phone);
                break;
            default:
                break;
        }
    }

    //获取验证码
    private void getSMSCodeByPhone(String phone) {
        // Every request goes to the same endpoint; actionname selects the server operation and
        // code_type is sent as a fixed value.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code_type", "8");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getSMSCodeByPhone" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the send label
                    // enabled, so the user may retry at once.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The whole 200 reply is mapped again with Gson before the countdown
                        // starts.
                        GSC  = mGson.fromJson(result,
                                new TypeToken<GetSmsCode>() {
                                }.getType());
                        stratsendcode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the label stays enabled.
                LOG.E("getSMSCodeByPhone" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getSMSCodeByPhone结束了");
            }
        });
    }

    //冻结账号
    private void userFreeze(String code) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userFreeze");
        // The account is identified by the stored user id, which defaults to an empty string when
        // none is saved; the phone number is not sent with this request.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("code", code);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userFreeze" + result);
                JSONObject JB;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // NEW_TASK with CLEAR_TASK discards every activity in the task, so back
                        // cannot return to settings after the freeze.
                        startActivity(new Intent(mActivity, LoginRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        // Clearing id and phone leaves no stored login, the same two keys
                        // SettingActivity clears on logout.
                        SharedPreferencesUtils.put("id","");
                        SharedPreferencesUtils.put("phone","");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userFreeze" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userFreeze结束了");
            }
        });
    }

    private void stratsendcode() {
        // Sixty seconds in total, ticking once per second.
        timer = new CountDownTimer(60000, 1000) {  //毫秒为单位
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 42500 ms left the label reads "42S重新发送".
                tv_freeze_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                // Disabled on each tick so repeated taps cannot request another code during the
                // countdown.
                tv_freeze_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // After the countdown the label text is reset and tapping is allowed again.
                tv_freeze_send_code.setText("发送验证码");
                tv_freeze_send_code.setEnabled(true);
            }
        }.start();
    }
}
