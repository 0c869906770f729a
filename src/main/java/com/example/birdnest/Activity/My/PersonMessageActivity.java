/*
 * Lets the user view and change a memo and a phone number that the server keeps for the user id
 * stored in shared preferences. onCreate sets up the views and then calls loadUserVipInfo, which
 * fetches the record and copies the memo and phone of its first entry into the two edit boxes. The
 * save button checks that both boxes hold text, and only then calls updateRlInfo. updateRlInfo
 * posts the current box contents and closes the screen when the server answers 200.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetUserRlInfo;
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

@ContentView(R.layout.activity_person_message)
public class PersonMessageActivity extends Activity {

    private Activity mActivity;
    private Gson mGson;
    private GetUserRlInfo getUserRlInfo;
    /**
     * The first entry of the last fetched response, which is the source of the values echoed into
     * the boxes.
     */
    private GetUserRlInfo.ObjBean objBean;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.person_message_info)
    private EditText person_message_info;
    @ViewInject(R.id.person_message_phone)
    private EditText person_message_phone;
    @ViewInject(R.id.person_message_save)
    private Button person_message_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        //Gson解析
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        //初始化视图
        initview();
        //加载数据
        loadUserVipInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadUserVipInfo() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getRLUserInfo");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code == 200) {
                        getUserRlInfo = mGson.fromJson(result, new TypeToken<GetUserRlInfo>() {
                        }.getType());
                        //获取到信息列表
                        objBean = getUserRlInfo.getObj().get(0);
                        //设置回显数据
                        person_message_info.setText(objBean.getRluser_memo());
                        person_message_phone.setText(objBean.getRluser_phone());

                    } else {
                        // On a non-200 code the server's message is shown and the boxes keep
                        // whatever they held.
                        AppUtil.myToast(JB.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged, so the boxes stay as they were and the user
                // can still type and save.
                LOG.E("getHelpTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    private void initview() {
        one_title.setText("信息留存");

        one_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        person_message_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The memo is checked before the phone. With both boxes empty, the user is asked
                // for the message first, and the phone prompt appears only once the memo has text.
                if (person_message_info.getText().toString() != null && !person_message_info.getText().toString().isEmpty()) {
                    if (person_message_phone.getText().toString() != null && !person_message_phone.getText().toString().isEmpty()) {
                        updateRlInfo();
                    } else {
                        AppUtil.myToast("请输入联系电话");
                    }
                } else {
                    AppUtil.myToast("请输入留言");
                }
            }
        });
    }

    /**
     * Sends whatever the two boxes hold at the moment of the call; the click handler has already
     * required both to be non-empty.
     */
    private void updateRlInfo() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "updateRLUserInfo");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rluser_phone", person_message_phone.getText().toString());
        params.addBodyParameter("rluser_memo", person_message_info.getText().toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    // On success the server's message is shown and the screen closes. Any other
                    // code shows the message and keeps the screen open with the typed values for
                    // another try.
                    if (code == 200) {
                        AppUtil.myToast(JB.getString("message"));
                        finish();

                    } else {
                        AppUtil.myToast(JB.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged; the screen stays open and the user can press
                // save again.
                LOG.E("getHelpTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }
}
