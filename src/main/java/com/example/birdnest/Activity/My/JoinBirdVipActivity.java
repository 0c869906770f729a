/*
 * Collects a volunteer application form and submits it under the stored user id. The two sex
 * checkboxes act as a pair: checking one sets sex and clears the other. Submitting requires the
 * agreement checkbox. saveVolunteer then posts every field as typed and closes the page on code
 * 200. The notice row opens AgreementActivity with the page address held in userurl.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.birdnest.Activity.Login.AgreementActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 加入小鸟归巢志愿者
 */
@ContentView(R.layout.join_bird_vip_activity)
public class JoinBirdVipActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_bird_back)
    private ImageView iv_bird_back;                         //返回键
    @ViewInject(R.id.edit_bird_name)
    private EditText edit_bird_name;                        //姓名
    @ViewInject(R.id.edit_bird_phone)
    private EditText edit_bird_phone;                       //联系方式
    @ViewInject(R.id.edit_bird_code)
    private EditText edit_bird_code;                        //身份证号
    @ViewInject(R.id.cb_bird_sex_boy)
    private CheckBox cb_bird_sex_boy;                       //性别
    @ViewInject(R.id.cb_bird_sex_girl)
    private CheckBox cb_bird_sex_girl;                      //性别
    @ViewInject(R.id.edit_bird_work)
    private EditText edit_bird_work;                        //所属单位
    @ViewInject(R.id.edit_bird_post)
    private EditText edit_bird_post;                        //职位
    @ViewInject(R.id.edit_bird_speciality)
    private EditText edit_bird_speciality;                  //特长
    @ViewInject(R.id.button_submit_bird)
    private Button button_submit_bird;                      //提交按钮
    @ViewInject(R.id.cb_bird_xieyi)
    private CheckBox cb_bird_xieyi;                         //同意使用协议
    @ViewInject(R.id.ll_bird_xuzhi)
    private LinearLayout ll_bird_xuzhi;                     //使用协议

    private Activity mActivity;
    /**
     * Starts at "1", the value the boy checkbox sets. It is sent even if neither box was ever
     * touched.
     */
    private String sex = "1";
    /**
     * Picks the notice page from the "birdnest.server" system property. When the property is
     * unset, a fixed page is used. When it is set, the page comes from Constants.SERVER with
     * "App_VirtualGifts.ashx" replaced by "page/xuzhi". If SERVER lacks that text, replace leaves
     * it unchanged.
     */
    private String userurl = System.getProperty("birdnest.server") == null ? "http://cdn.birdnest.example/admin/xuzhi.htm" : Constants.SERVER.replace("App_VirtualGifts.ashx", "page/xuzhi");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_bird_back.setOnClickListener(this);
        button_submit_bird.setOnClickListener(this);
        ll_bird_xuzhi.setOnClickListener(this);
        cb_bird_sex_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check changes sex. Clearing a checked box leaves sex at its last value,
                // even when neither box ends up checked.
                if (isChecked) {
                    sex = "1";
                    // Unchecking the other box calls its listener with isChecked false, which does
                    // nothing, so the two listeners do not call each other in a loop.
                    cb_bird_sex_girl.setChecked(false);
                }
            }
        });
        cb_bird_sex_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "2";
                    cb_bird_sex_boy.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit_bird:
                // Without agreement the break skips the submission entirely.
                if (!cb_bird_xieyi.isChecked()) {
                    AppUtil.myToast("请阅读并同意《用户须知》");
                    break;
                }
                // The form fields are not validated here, so empty or malformed values go to the
                // server unchanged.
                saveVolunteer(edit_bird_name.getText().toString(), edit_bird_phone.getText().toString(), edit_bird_code.getText().toString(),
                        sex, edit_bird_work.getText().toString(), edit_bird_post.getText().toString(), edit_bird_speciality.getText().toString());
                break;
            case R.id.iv_bird_back:
                finish();
                break;
            case R.id.ll_bird_xuzhi:
                startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", userurl));
                break;
        }
    }

    /**
     * 志愿者交纳资料
     */
    private void saveVolunteer(String username, String phone, String ic, String user_sex, String company, String position, String hobby) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "saveVolunteer");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("username", username);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("ic", ic);
        params.addBodyParameter("user_sex", user_sex);
        params.addBodyParameter("company", company);
        params.addBodyParameter("position", position);
        params.addBodyParameter("hobby", hobby);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("saveVolunteer" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // The server message is shown in every case. Only code 200 closes the page, so
                    // a rejected form stays open for correction.
                    AppUtil.myToast(JB.getString("message"));
                    if (JB.getInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, and the form stays as entered.
                LOG.E("saveVolunteer" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("saveVolunteer结束了");
            }
        });
    }
}
