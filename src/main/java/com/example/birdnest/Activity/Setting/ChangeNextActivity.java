/*
 * Second step of changing the account's bound phone number: the user enters a new number and the
 * SMS code sent to it, then submits both together with the old code passed in by the previous
 * screen. Typing a number that Utils.isPhone accepts triggers checkIsRegister, which enables or
 * disables the send-code link depending on the server's answer. A successful code request starts a
 * 60-second countdown that keeps the link disabled. The submit button is enabled only while the
 * code box has text. A successful userChangePhone stores the new number in SharedPreferences and
 * closes the screen.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.change_next_activity)
public class ChangeNextActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_change_next_back)
    private ImageView iv_change_next_back;
    @ViewInject(R.id.tv_change_next_send_code)
    private TextView tv_change_next_send_code;
    @ViewInject(R.id.button_change)
    private Button button_change;
    @ViewInject(R.id.ed_change_next_phone)
    private EditText ed_change_next_phone;
    @ViewInject(R.id.ed_change_next_code)
    private EditText ed_change_next_code;
    private Activity mActivity;
    private Gson mGson;
    private CountDownTimer timer;
    private GetSmsCode GSC;
    /**
     * Code from the first step, read from the "old_code" extra and forwarded as old_code in
     * userChangePhone; getStringExtra yields null if the extra is absent, replacing the empty
     * default.
     */
    private String old_code = "";
    /**
     * Read from the "phone" extra; null replaces the empty default when the extra is absent.
     */
    private String phone = "";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        phone=mActivity.getIntent().getStringExtra("phone");
        old_code=mActivity.getIntent().getStringExtra("old_code");
        initview();
    }

    private void initview () {
        iv_change_next_back.setOnClickListener(this);
        tv_change_next_send_code.setOnClickListener(this);
        button_change.setOnClickListener(this);
        ed_change_next_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                // The button's enabled state and background follow the code box, so submit can
                // only be pressed with a non-empty code.
                if (s.length() > 0) {
                    button_change.setEnabled(true);
                    button_change.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    button_change.setEnabled(false);
                    button_change.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
        ed_change_next_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                // Partial input sends nothing; only text that Utils.isPhone accepts is sent to
                // checkIsRegister, once per accepted edit.
                if (Utils.isPhone(s.toString())){
                    checkIsRegister(s.toString());
                }

            }
        });
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.iv_change_next_back:
                finish();
                break;
            case R.id.tv_change_next_send_code:
                // Sends whatever the phone box holds; the link itself is enabled or disabled by
                // checkIsRegister and the countdown.
                getSMSCodeByPhone(ed_change_next_phone.getText().toString());
                break;
            case R.id.button_change:
                // Only emptiness is checked here; the code's correctness is decided by the
                // userChangePhone response.
                if(!ed_change_next_code.getText().toString().isEmpty()){
                    userChangePhone(ed_change_next_phone.getText().toString(),ed_change_next_code.getText().toString());
                }else {
                    AppUtil.myToast("验证码不正确");
                }
                break;
        }
    }

    private void getSMSCodeByPhone (String phone) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        // Same fixed code_type that ChangePhoneActivity sends for the current number.
        params.addBodyParameter("code_type", "9");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess (String result) {
                LOG.E("getSMSCodeByPhone" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // The countdown starts only after the server answers 200; a failure just
                        // shows its message and leaves the link usable.
                        stratsendcode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError (Throwable ex, boolean isOnCallback) {
                LOG.E("getSMSCodeByPhone" + ex.getMessage());
            }

            @Override
            public void onCancelled (CancelledException cex) {

            }

            @Override
            public void onFinished () {
                LOG.E("getSMSCodeByPhone结束了");
            }
        });
    }
    private void userChangePhone (String new_phone,String code) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userChangePhone");
        // The account id stored under "id" in SharedPreferences, or an empty string if none is
        // stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("new_phone", new_phone);
        params.addBodyParameter("code", code);
        // The old-number code travels with the new-number code, so one request carries both.
        params.addBodyParameter("old_code", old_code);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess (String result) {
                LOG.E("userChangePhone" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("换绑成功");
                        // Stores the new number under "phone" so later reads of the preference see
                        // it, then closes this step.
                        SharedPreferencesUtils.put("phone", new_phone);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError (Throwable ex, boolean isOnCallback) {
                LOG.E("userChangePhone" + ex.getMessage());
            }

            @Override
            public void onCancelled (CancelledException cex) {

            }

            @Override
            public void onFinished () {
                LOG.E("userChangePhone结束了");
            }
        });
    }
    private void checkIsRegister (String phone) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "checkIsRegister");
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess (String result) {
                LOG.E("checkIsRegister" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any non-200 answer is shown as already registered: red label and disabled
                    // link until a later check returns 200. During a running countdown the next
                    // tick overwrites this label text, and onFinish re-enables the link.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        tv_change_next_send_code.setText("手机号已注册");
                        tv_change_next_send_code.setTextColor(Color.parseColor("#D24F4F"));
                        tv_change_next_send_code.setEnabled(false);
                    } else {
                        tv_change_next_send_code.setText("发送验证码");
                        tv_change_next_send_code.setTextColor(Color.parseColor("#FF83CDD2"));
                        tv_change_next_send_code.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError (Throwable ex, boolean isOnCallback) {
                LOG.E("checkIsRegister" + ex.getMessage());
            }

            @Override
            public void onCancelled (CancelledException cex) {

            }

            @Override
            public void onFinished () {
                LOG.E("checkIsRegister结束了");
            }
        });
    }

    private void stratsendcode () {
        // 60000 ms counted down in 1000 ms ticks; the label shows whole seconds left, e.g. 45000
        // ms remaining shows "45S重新发送".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick (long millisUntilFinished) {
                tv_change_next_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                tv_change_next_send_code.setEnabled(false);
            }

            @Override
            public void onFinish () {
                // Restores the label and re-enables the link so another code can be requested.
                tv_change_next_send_code.setText("发送验证码");
                tv_change_next_send_code.setEnabled(true);
            }
        };
        timer.start();
    }
}
