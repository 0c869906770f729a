/*
 * Settings hub that routes each row to its own screen and handles logging out. onCreate injects
 * the views, keeps the phone number passed in by the caller and registers this activity as the
 * click listener for every row and button. The password, change-phone, freeze and logout rows
 * forward that phone number to the screens they open; the general row shows a local dialog
 * instead. Logging out clears the stored id and phone and restarts MainActivity in a cleared task.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.ForgetActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.setting_activity)

public class SettingActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.iv_setting_back)
    private ImageView iv_setting_back;

    @ViewInject(R.id.rl_setting_push)
    private RelativeLayout rl_setting_push;

    @ViewInject(R.id.rl_setting_gene)
    private RelativeLayout rl_setting_gene;

    @ViewInject(R.id.rl_setting_login_password)
    private RelativeLayout rl_setting_login_password;

    @ViewInject(R.id.rl_setting_change_phone)
    private RelativeLayout rl_setting_change_phone;

    @ViewInject(R.id.rl_setting_freeze_account)
    private RelativeLayout rl_setting_freeze_account;

    @ViewInject(R.id.rl_setting_logout_account)
    private RelativeLayout rl_setting_logout_account;

    @ViewInject(R.id.button_out_login)
    private Button button_out_login;

    private Gson mGson;
    private Activity mActivity;
    /**
     * Holds the latest dialog so its confirm listener can dismiss it; showgene replaces it on each
     * call.
     */
    private AlertDialog dialog;

    /**
     * Replaced in onCreate by the caller's "phone" extra, null if the extra is missing, and
     * forwarded unchanged to four sub-screens.
     */
    private String phone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected fields before initview registers listeners on them.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity,true);

        phone = mActivity.getIntent().getStringExtra("phone");

        initview();
    }

    private void initview() {
        iv_setting_back.setOnClickListener(this);
        rl_setting_push.setOnClickListener(this);
        rl_setting_gene.setOnClickListener(this);
        rl_setting_login_password.setOnClickListener(this);
        rl_setting_change_phone.setOnClickListener(this);
        rl_setting_freeze_account.setOnClickListener(this);
        rl_setting_logout_account.setOnClickListener(this);
        // All eight views share the single onClick below, which dispatches on the view id.
        button_out_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_setting_back:
                finish();
                break;
            case R.id.rl_setting_push:
                startActivity(new Intent(mActivity, SettingPushActivity.class));
                break;
            case R.id.rl_setting_gene:
                showgene();
                break;
            case R.id.rl_setting_login_password:
                // Opens ForgetActivity with the extra alter set to true together with the phone
                // number.
                startActivity(new Intent(mActivity, ForgetActivity.class).putExtra("alter",true).putExtra("phone",phone));
                break;
            case R.id.rl_setting_change_phone:
                startActivity(new Intent(mActivity, ChangePhoneActivity.class).putExtra("phone",phone));
                break;
            case R.id.rl_setting_freeze_account:
                startActivity(new Intent(mActivity, FreezeAccountActivity.class).putExtra("phone",phone));
                break;
            case R.id.rl_setting_logout_account:
                startActivity(new Intent(mActivity, LogoutAccountActivity.class).putExtra("phone",phone));
                break;
            case R.id.button_out_login:
                //将本地存储的id和手机号清除
                SharedPreferencesUtils.put("id","");
                SharedPreferencesUtils.put("phone","");
                // The cleared task means back cannot return to any screen that was open before
                // logout.
                startActivity(new Intent(mActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
            default:
                break;
        }
    }

    //显示提示说明的弹出框
    private void showgene() {
        // Inflated without a parent; the builder's setView attaches it to the dialog.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.gene_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();

        TextView tv_gene_sure = (TextView) view.findViewById(R.id.tv_gene_sure);
        tv_gene_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Taps outside are ignored, so the confirm label or the back key closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
