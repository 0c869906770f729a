/*
 * Shows a help page in a WebView for one help type. onCreate reads the "typeid" and "typename"
 * extras, shows typename as the title and posts a getHelpInfo request for that type id. On a code
 * 200 reply the JSON is parsed with Gson, and the help_info of the first obj entry is loaded into
 * the WebView as a URL. The back icon finishes the activity.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetHelpInfo;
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

@ContentView(R.layout.web_view_actvity)
public class WebViewActvity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_webview_back)
    private ImageView iv_webview_back;
    @ViewInject(R.id.tv_webview_name)
    private TextView tv_webview_name;
    @ViewInject(R.id.webview)
    private WebView webview;
    private GetHelpInfo GHI;
    /**
     * These "" defaults are overwritten in onCreate by getStringExtra, which returns null when the
     * extra is absent.
     */
    private String typeid = "";
    private String typename = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview and before any callback touches the views, because it both sets
        // the content view and binds the injected fields.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        typeid = mActivity.getIntent().getStringExtra("typeid");
        typename = mActivity.getIntent().getStringExtra("typename");
        getHelpInfo(typeid);
        initview();
    }

    private void initview() {
        iv_webview_back.setOnClickListener(this);
        tv_webview_name.setText(typename);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_webview_back:
                finish();
                break;
        }
    }

    private void getHelpInfo(String help_typeid) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getHelpInfo");
        params.addBodyParameter("help_typeid", help_typeid);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // 解析result
                LOG.E("getHelpInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the WebView
                    // empty; a reply without "code" throws JSONException, which is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GHI = mGson.fromJson(result, new TypeToken<GetHelpInfo>() {
                        }.getType());
                        // Relies on obj holding at least one entry; only the first entry's
                        // help_info is used, and it is treated as the page URL.
                        webview.loadUrl(GHI.getObj().get(0).getHelp_info());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, so the page stays blank.
                LOG.E("getHelpInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpInfo");
            }
        });
    }
}
