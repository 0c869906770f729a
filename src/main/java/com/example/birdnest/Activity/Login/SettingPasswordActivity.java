/*
 * Final step of sign-up: the screen receives a phone number and a verification code from its
 * launching Intent, asks for the password twice, and posts a userRegister request to
 * Constants.SERVER. Clicks go through onClick, and the confirm button sends the request only when
 * both fields match. A reply with code 200 opens LoginActivity and finishes this screen, along
 * with the activity referenced by RegisterActivity's mActivity. Any other code shows the server's
 * message.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.setting_password_activity)
public class SettingPasswordActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_set_passwor_back)
    private ImageView iv_set_passwor_back;
    @ViewInject(R.id.ed_set_password_one)
    private EditText ed_set_password_one;
    @ViewInject(R.id.ed_set_password_two)
    private EditText ed_set_password_two;
    @ViewInject(R.id.button_set_password)
    private Button button_set_password;
    /**
     * Context used for status bar styling and for building the Intent to LoginActivity.
     */
    private Activity mActivity;
    private Gson mGson; 
    /**
     * Both are overwritten in onCreate by the Intent extras, and getStringExtra returns null when
     * an extra is absent, so the empty defaults do not survive a missing extra.
     */
    private String phone = "";
    private String code = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, because initview dereferences the @ViewInject
        // fields, which stay null until then.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        phone = mActivity.getIntent().getStringExtra("phone");
        code = mActivity.getIntent().getStringExtra("code");
        initview();
    }

    private void initview() {
        iv_set_passwor_back.setOnClickListener(this);//返回
        button_set_password.setOnClickListener(this);//确认
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_passwor_back:
                finish();
                break;
            //确认注册
            case R.id.button_set_password:
                //判断输入两次密码是否一致
                if (ed_set_password_one.getText().toString().equals(ed_set_password_two.getText().toString())){
                    // Reached only when both texts are equal, including when both are empty. The
                    // second field's text is sent because it equals the first.
                    userRegister(ed_set_password_two.getText().toString());
                }else {
                    AppUtil.myToast("两次密码输入不一致");
                }
                break;
        }
    }
    /**
     * 用戶注冊
     */
    private void userRegister(String password) {
        // The form fields go out as POST body parameters: actionname selects the server operation,
        // and username carries the phone number passed in from the previous screen.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","userRegister");
        params.addBodyParameter("username",phone);
        params.addBodyParameter("password",password);
        params.addBodyParameter("code",code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("ChangeCollect"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // getInt throws JSONException if code is missing or not numeric. That
                    // exception is caught below and only printed, with no toast.
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        AppUtil.myToast("注册成功");
                        // The login screen is started before this screen and the earlier
                        // registration screen are finished, so the user lands on login.
                        startActivity(new Intent(mActivity,LoginActivity.class));
                        // A new RegisterActivity instance is built just to read mActivity. When
                        // that reference is non-null, the activity it points to is finished too.
                        RegisterActivity RA = new RegisterActivity();
                        if (RA.mActivity != null) RA.mActivity.finish();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged. The user sees no message and stays on this
                // screen with the entered passwords.
                LOG.E("registerSMSCode"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("registerSMSCode"+"结束了");
            }
        });
    }
}
