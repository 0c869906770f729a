/*
 * First step of changing the bound phone number. It shows the current number from the "phone"
 * extra, requests an SMS code for that number, and passes the entered code to ChangeNextActivity
 * as "old_code". A successful code request starts a 60-second countdown that disables the send
 * link. The Next button is enabled only while the code box is non-empty. This screen finishes
 * after starting the next step, so going back from step two does not return here.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.change_phone_activity)
public class ChangePhoneActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_change_back)
    private ImageView iv_change_back;
    @ViewInject(R.id.tv_change_phone)
    private TextView tv_change_phone;
    @ViewInject(R.id.tv_change_send_code)
    private TextView tv_change_send_code;
    @ViewInject(R.id.ed_change_code)
    private EditText ed_change_code;
    @ViewInject(R.id.button_change_next)
    private Button button_change_next;
    private GetSmsCode GSC;
    private Activity mActivity;
    private Gson mGson;
    private CountDownTimer timer;
    /**
     * Target of the code request and the text shown in tv_change_phone; null if the extra is
     * missing.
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
        initview();
    }

    private void initview () {
        iv_change_back.setOnClickListener(this);
        tv_change_send_code.setOnClickListener(this);
        button_change_next.setOnClickListener(this);
        tv_change_phone.setText(phone);
        ed_change_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                // Mirrors ChangeNextActivity: the button is enabled only while the code box has
                // text, with the background swapped to match.
                if (s.length() > 0) {
                    button_change_next.setEnabled(true);
                    button_change_next.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    button_change_next.setEnabled(false);
                    button_change_next.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });

    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.iv_change_back:
                finish();
                break;
            case R.id.tv_change_send_code:
                // The code always goes to the number passed in, not to anything the user can edit
                // here.
                getSMSCodeByPhone(phone);
                break;
            case R.id.button_change_next:
                // The code is not verified on this screen; it is forwarded as old_code and sent
                // with the userChangePhone request on the next screen.
                if(!ed_change_code.getText().toString().isEmpty()){
                    startActivity(new Intent(mActivity, ChangeNextActivity.class).putExtra("old_code", ed_change_code.getText().toString()));
                    finish();
                }else {
                    AppUtil.myToast("验证码错误");
                }
                break;
        }
    }

    private void getSMSCodeByPhone (String phone) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        // Fixed code_type, the same value used when requesting the new number's code.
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
                        // The countdown starts only on a 200 answer; other codes just show the
                        // server message.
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

    private void stratsendcode () {
        // 60-second countdown with one-second ticks: the label shows the seconds left, e.g. 30000
        // ms gives "30S重新发送", and the link stays disabled until onFinish restores it.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick (long millisUntilFinished) {
                tv_change_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                tv_change_send_code.setEnabled(false);
            }

            @Override
            public void onFinish () {
                tv_change_send_code.setText("发送验证码");
                tv_change_send_code.setEnabled(true);
            }
        };
        timer.start();
    }
}
