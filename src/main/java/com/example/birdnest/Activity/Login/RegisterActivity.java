/*
 * First registration step. A send-code tap checks the phone format, then checkIsRegister asks the
 * server about the number. Only a code-200 reply leads to getSMSCodeByPhone, which requests the
 * SMS. A successful send starts a 60-second countdown and records the number in the phone field.
 * The register button needs that recorded number and a non-empty code, and passes both to
 * SettingPasswordActivity; the code is not checked here.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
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

/**
 * 注册第一步：手机号和验证码，通过后到 SettingPasswordActivity 设置密码（它会关闭本页）
 */
@ContentView(R.layout.register_activity)
public class RegisterActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_register_back)
    private ImageView iv_register_back;
    @ViewInject(R.id.ed_register_phone)
    private EditText ed_register_phone;
    @ViewInject(R.id.ed_register_code)
    private EditText ed_register_code;
    @ViewInject(R.id.tv_register_send_code)
    private TextView tv_register_send_code;
    @ViewInject(R.id.button_register)
    private Button button_register;
    @ViewInject(R.id.tv_register_agreement)
    private TextView tv_register_agreement;

    /**
     * Public and static so another screen can reach this activity. Each onCreate overwrites it
     * with the newest instance.
     */
    public static Activity mActivity;
    private Gson mGson;
    private GetSmsCode GSC;
    /**
     * Stays empty until an SMS code is sent successfully, and that blocks the register button. It
     * holds the number that received the code, not whatever the edit box shows now.
     */
    private String phone = "";
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_register_back.setOnClickListener(this);
        tv_register_send_code.setOnClickListener(this);
        button_register.setOnClickListener(this);
        tv_register_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.tv_register_send_code:
                // An invalid format shows a toast and makes no server call.
                if (Utils.isPhone(ed_register_phone.getText().toString())) {
                    checkIsRegister(ed_register_phone.getText().toString());
                } else {
                    AppUtil.myToast("请输入正确的手机号码");
                }
                break;
            case R.id.button_register:
                // Uses the recorded phone rather than re-reading the edit box. A number edited
                // after sending is therefore ignored.
                if (!phone.isEmpty() && !ed_register_code.getText().toString().isEmpty()) {
                    startActivity(new Intent(mActivity, SettingPasswordActivity.class).putExtra("phone", phone).putExtra("code", ed_register_code.getText().toString()));
                } else {
                    AppUtil.myToast("验证码不正确");
                }
                break;
            case R.id.tv_register_agreement:
                startActivity(new Intent(mActivity, AgreementActivity.class));
                break;
        }
    }

    /**
     * 手机号未注册时才发送验证码
     */
    private void checkIsRegister(String phone) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "checkIsRegister");
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("checkIsRegister" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 reply shows the server message, and no SMS is requested.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        getSMSCodeByPhone(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("checkIsRegister" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("checkIsRegister结束了");
            }
        });
    }

    /**
     * 获取注册验证码
     */
    private void getSMSCodeByPhone(String phone) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code_type", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getSMSCodeByPhone" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // The countdown starts before the phone is recorded. Both happen only on
                        // code 200, so a failed send neither disables the button nor enables
                        // registering.
                        stratsendcode();
                        RegisterActivity.this.phone = phone;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private void stratsendcode() {
        // Lasts 60,000 ms and ticks every 1,000 ms. Integer division shows the remaining whole
        // seconds, for example 59,400 ms shows as 59.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_register_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                // Disabling the button on each tick keeps it unclickable for the whole countdown.
                tv_register_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the original label returns and the button can send
                // again.
                tv_register_send_code.setText("发送验证码");
                tv_register_send_code.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until a code has been sent, and the check skips that case. Cancelling
        // stops ticks from updating views after the activity is destroyed.
        if (ObjectUtils.isNotEmpty(timer)) {
            timer.cancel();
        }
    }
}
