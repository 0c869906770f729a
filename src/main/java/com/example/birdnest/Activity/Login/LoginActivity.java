/*
 * Signs a user in with phone number and password. The login button first checks the phone format
 * with Utils.isPhone, then userLogin posts both values. On code 200, the first user in "obj" has
 * its id and phone saved to SharedPreferences, and other screens treat a non-empty stored id as
 * logged in. MainActivity then opens in a new task with the extra "int" set to "3". The
 * forget-password and register links open their screens and close this one.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机号密码登录：成功后保存 id 和 phone，并打开"我的"页
 */
@ContentView(R.layout.login_activity)
public class LoginActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_login_back)
    private ImageView iv_login_back;
    @ViewInject(R.id.ed_login_phone)
    private EditText ed_login_phone;
    @ViewInject(R.id.ed_login_password)
    private EditText ed_login_password;
    @ViewInject(R.id.button_login)
    private Button button_login;
    @ViewInject(R.id.tv_login_forget)
    private TextView tv_login_forget;
    @ViewInject(R.id.tv_login_register)
    private TextView tv_login_register;
    /**
     * Keeps the activity as a context for starting other screens and for the status-bar helper.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initview, which attaches listeners to the injected views.
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_login_back.setOnClickListener(this);
        button_login.setOnClickListener(this);
        tv_login_forget.setOnClickListener(this);
        tv_login_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_back:
                finish();
                break;
            case R.id.button_login:
                // Only the phone format is checked here. The password is sent exactly as typed,
                // including when it is empty.
                if (Utils.isPhone(ed_login_phone.getText().toString())) {
                    userLogin(ed_login_phone.getText().toString(), ed_login_password.getText().toString());
                } else {
                    AppUtil.myToast("请输入正确的手机号码");
                }
                break;
            //忘记密码和注册完成后都会重新打开登录页
            case R.id.tv_login_forget:
                // ForgetActivity receives "alter" = false.
                startActivity(new Intent(mActivity, ForgetActivity.class).putExtra("alter", false));
                // Closing this page means a login page opened later is not stacked on top of this
                // one.
                finish();
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(mActivity, RegisterActivity.class));
                finish();
                break;
        }
    }

    /**
     * 登录
     */
    private void userLogin(String phone, String password) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userLogin");
        params.addBodyParameter("username", phone);
        params.addBodyParameter("password", password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userLogin" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 reply shows the server message and stays on this page, so the user
                    // can correct their input.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        JSONObject user = JB.getJSONArray("obj").getJSONObject(0);
                        // The id is the value other screens check, and it is sent as u_id in their
                        // requests. Saving it is what makes the user count as logged in.
                        SharedPreferencesUtils.put("id", user.getString("id"));
                        SharedPreferencesUtils.put("phone", user.getString("phone"));
                        // NEW_TASK together with CLEAR_TASK removes every earlier activity in the
                        // task, so Back from MainActivity cannot return to login screens.
                        startActivity(new Intent(mActivity, MainActivity.class).putExtra("int", "3")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the user gets no message.
                LOG.E("userLogin" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userLogin结束了");
            }
        });
    }
}
