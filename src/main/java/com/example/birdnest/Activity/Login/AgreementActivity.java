/*
 * Shows an agreement either as a web page or as HTML text fetched from the server. When the
 * launching intent carries a non-empty "url" extra, the WebView loads that address. Otherwise
 * acquisitionProtocol posts the "getXieyi" action to Constants.SERVER, parses the reply with Gson
 * into an Agreement, and renders the info of its first entry as HTML in a scrollable TextView. The
 * back icon finishes the activity.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.Agreement;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.agreement_activity)
public class AgreementActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_agreement_back)
    private ImageView iv_agreement_back;
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;
    @ViewInject(R.id.wv_agreement)
    private WebView wv_agreement;
    private Activity mActivity;
    private Gson mGson;
    private String url = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, because the @ViewInject fields stay null until this
        // call fills them.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // getStringExtra returns null when the extra is absent, and initview treats null the same
        // as an empty string.
        url = mActivity.getIntent().getStringExtra("url");
        initview();
    }

    private void initview() {
        iv_agreement_back.setOnClickListener(this);
        if (url != null && !url.isEmpty()) {
            // Only this branch makes the WebView visible; the fallback path fills the TextView
            // instead.
            wv_agreement.setVisibility(View.VISIBLE);
            wv_agreement.loadUrl(url);
        } else {
            acquisitionProtocol();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_agreement_back:
                finish();
                break;
        }
    }

    private void acquisitionProtocol() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getXieyi");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userlogin" + result);
                // Only element 0 of the parsed obj list is shown; any further entries are ignored.
                Agreement agreement = mGson.fromJson(result, new TypeToken<Agreement>() {
                }.getType());
                // Android N added the Html.fromHtml overload that takes flags, so older versions
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_agreement.setText(Html.fromHtml(agreement.getObj().get(0).getInfo(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_agreement.setText(Html.fromHtml(agreement.getObj().get(0).getInfo()));
                }
                // Lets the TextView scroll long text by itself, without a surrounding ScrollView.
                tv_agreement.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userlogin" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userlogin结束了");
            }
        });
    }
}
