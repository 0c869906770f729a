/*
 * Entry screen with three buttons: back, which closes it, and login and register, which open
 * LoginActivity and RegisterActivity. This screen stays open beneath them, unlike LoginActivity,
 * which closes itself when it opens the register or forget-password screen.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录/注册入口
 */
@ContentView(R.layout.login_register_activity)
public class LoginRegisterActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_login_register_back)
    private ImageView iv_login_register_back;
    @ViewInject(R.id.button_to_login)
    private Button button_to_login;
    @ViewInject(R.id.button_to_register)
    private Button button_to_register;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the annotated views before the listeners below are attached to them.
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        iv_login_register_back.setOnClickListener(this);
        button_to_login.setOnClickListener(this);
        button_to_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_register_back:
                finish();
                break;
            case R.id.button_to_login:
                // No finish() follows, so returning from login or register comes back to this
                // entry screen unless the task is cleared.
                startActivity(new Intent(mActivity, LoginActivity.class));
                break;
            case R.id.button_to_register:
                startActivity(new Intent(mActivity, RegisterActivity.class));
                break;
        }
    }
}
