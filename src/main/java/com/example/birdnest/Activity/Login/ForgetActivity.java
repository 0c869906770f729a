/*
 * Serves two password flows on one screen: resetting a forgotten password by phone and SMS code,
 * and changing the password when the intent sets the boolean extra "alter". Tapping send validates
 * the phone, posts getSMSCodeByPhone, and on success starts a 60-second countdown that disables
 * the send button. Submitting first requires both password fields to match. Alter mode then posts
 * userUpdateFindPwd with the stored user id, and reset mode posts userUpdatePwd2 with the phone.
 * Each reply is judged by its JSON "code" field: anything but 200 shows the server "message".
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

@ContentView(R.layout.forget_activity)
public class ForgetActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_forget_back)
    private ImageView iv_forget_back;
    @ViewInject(R.id.tv_forget_name)
    private TextView tv_forget_name;
    @ViewInject(R.id.ed_forget_phone)
    private EditText ed_forget_phone;
    @ViewInject(R.id.ed_forget_code)
    private EditText ed_forget_code;
    @ViewInject(R.id.ed_forget_password_one)
    private EditText ed_forget_password_one;
    @ViewInject(R.id.ed_forget_password_two)
    private EditText ed_forget_password_two;
    @ViewInject(R.id.button_forget)
    private Button button_forget;
    @ViewInject(R.id.tv_forget_send_code)
    private TextView tv_forget_send_code;

    private Activity mActivity;
    private Gson mGson;
    /**
     * Read once in onCreate. It picks the title, whether the phone field is locked, and which
     * endpoint the submit button calls.
     */
    private boolean alter = false;
    private GetSmsCode GSC;
    /**
     * Stays null until a code is sent successfully, which is why onDestroy checks it before
     * cancelling.
     */
    private CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Defaults to false, so starting the screen without the extra gives the reset flow.
        alter = mActivity.getIntent().getBooleanExtra("alter", false);
        initivew();
    }

    private void initivew() {
        iv_forget_back.setOnClickListener(this);
        button_forget.setOnClickListener(this);
        tv_forget_send_code.setOnClickListener(this);
        //修改密码模式：手机号由调用方传入且不可编辑
        if (alter) {
            tv_forget_name.setText("修改密码");
            ed_forget_phone.setFocusable(false);
            ed_forget_phone.setFocusableInTouchMode(false);
            // Turning off focus stops the user from editing the field, but setText still fills it
            // with the caller's phone.
            ed_forget_phone.setText(mActivity.getIntent().getStringExtra("phone"));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget_back:
                finish();
                break;
            case R.id.tv_forget_send_code:
                // The same text is read again for the request, so the number sent is the one just
                // validated.
                if (Utils.isPhone(ed_forget_phone.getText().toString())) {
                    getSMSCodeByPhone(ed_forget_phone.getText().toString());
                } else {
                    AppUtil.myToast("请输入正确的手机号码");
                }
                break;
            case R.id.button_forget:
                // Plain string equality is checked first, so two empty fields also count as
                // matching.
                if (ed_forget_password_one.getText().toString().equals(ed_forget_password_two.getText().toString())) {
                    if (alter) {
                        // Only alter mode checks the code for emptiness on the client; reset mode
                        // sends the fields as they are and leaves the check to the server.
                        if (!ed_forget_code.getText().toString().isEmpty()) {
                            userUpdateFindPwd(ed_forget_code.getText().toString(), ed_forget_password_one.getText().toString());
                        } else {
                            AppUtil.myToast("验证码不正确");
                        }
                    } else {
                        userUpdatePwd2(ed_forget_phone.getText().toString(), ed_forget_code.getText().toString(), ed_forget_password_one.getText().toString());
                    }
                } else {
                    AppUtil.myToast("两次密码输入不一致");
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getSMSCodeByPhone(String phone) {
        RequestParams params = new RequestParams(Constants.SERVER);
        // Every request in this class posts to the same Constants.SERVER URL, and the "actionname"
        // body field selects the operation.
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code_type", "4");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject JB = new JSONObject(result);
                    // If "code" or "message" is missing, the JSONException is caught and only
                    // printed, so no toast appears and no countdown starts.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button enabled for a retry.
                        stratsendcode();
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

    /**
     * 通过手机验证码找回密码
     */
    private void userUpdatePwd2(String phone, String smscode, String password) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userUpdatePwd2");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", smscode);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdatePwd2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("修改成功");
                        // After a successful reset, the screen opens LoginActivity and finishes
                        // itself, so Back does not return to this form.
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdatePwd2" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userUpdatePwd2结束了");
            }
        });
    }

    /**
     * 修改密码
     */
    private void userUpdateFindPwd(String smscode, String new_pwd) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userUpdateFindPwd");
        // The user id is read from the SharedPreferences key "id", with "" as the default. The
        // cast assumes the value was stored as a String.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("code", smscode);
        params.addBodyParameter("new_pwd", new_pwd);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdateFindPwd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("修改成功");
                        // Unlike the reset flow, the change flow just finishes and returns to
                        // whichever screen started it.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdateFindPwd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userUpdateFindPwd结束了");
            }
        });
    }

    private void stratsendcode() {
        // The timer runs for 60,000 ms and ticks every 1,000 ms. Integer division truncates the
        // remaining time, so a tick at 59,800 ms shows "59S".
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_forget_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                // The button is disabled again on every tick and stays disabled until onFinish
                // restores the label and enables it.
                tv_forget_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_forget_send_code.setText("发送验证码");
                tv_forget_send_code.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips cancelling when no code was ever sent. Cancelling stops pending ticks
        // from updating views after the activity is destroyed.
        if (ObjectUtils.isNotEmpty(timer)) {
            timer.cancel();
        }
    }
}
