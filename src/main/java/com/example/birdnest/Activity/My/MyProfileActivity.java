/*
 * Shows the signed-in user's profile. The phone passed in the intent extra appears right away,
 * then getUserInfo fetches name, phone and avatar for the stored id. A code-200 reply overwrites
 * the fields with the first returned user and loads the avatar as a circle.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetUserInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.CircleTransform;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的资料: avatar, name and phone of the signed-in user.
 */
@ContentView(R.layout.my_profile_activity)
public class MyProfileActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_profile_back)
    private ImageView iv_profile_back;
    @ViewInject(R.id.iv_profile_head)
    private ImageView iv_profile_head;
    @ViewInject(R.id.tv_profile_name)
    private TextView tv_profile_name;
    @ViewInject(R.id.tv_profile_phone)
    private TextView tv_profile_phone;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Holds the parsed reply; only its first obj entry is displayed.
     */
    private GetUserInfo GUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        iv_profile_back.setOnClickListener(this);
        // The caller's phone is shown before the network reply arrives. It stays on screen if the
        // request fails or returns a non-200 code.
        tv_profile_phone.setText(getIntent().getStringExtra("phone"));
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_profile_back:
                finish();
                break;
        }
    }

    private void getUserInfo() {
        RequestParams rp = new RequestParams(Constants.SERVER);
        rp.addBodyParameter("actionname", "getUserInfo");
        // The stored id selects the user, and an empty string is sent when none is stored.
        rp.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 reply shows the server message and leaves the initial phone in
                    // place.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GUI = mGson.fromJson(result, new TypeToken<GetUserInfo>() {}.getType());
                        tv_profile_name.setText(GUI.getObj().get(0).getName());
                        // The server's phone replaces the value taken from the intent.
                        tv_profile_phone.setText(GUI.getObj().get(0).getPhone());
                        // CircleTransform is applied to the downloaded avatar before it is placed
                        // in the head view.
                        Picasso.get().load(GUI.getObj().get(0).getImgpath()).transform(new CircleTransform()).into(iv_profile_head);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, and the name and avatar stay as laid out.
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }
}
