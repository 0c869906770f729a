/*
 * Shows the entries that the server returns for one type id, which arrives as an intent extra
 * together with the title to display. onCreate reads both extras, posts the first request and sets
 * up the list. Pulling to refresh repeats the same request. Load-more is disabled and isLoadMore
 * is never set true, so each 200 response replaces helplist entirely before it is handed to the
 * adapter.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.QuestionAdapter;
import com.example.birdnest.Modle.GetHelpInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.question_activity)
public class QuestionActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_question_back)
    private ImageView iv_question_back;
    @ViewInject(R.id.tv_question_name)
    private TextView tv_question_name;
    @ViewInject(R.id.xr_question)
    private XRecyclerView xr_question;


    private Activity mActivity;
    private Gson mGson;
    private QuestionAdapter questionAdapter;
    /**
     * The same list instance is given to the adapter and is cleared and refilled in place by the
     * request callback.
     */
    private List<GetHelpInfo.ObjBean> helplist = new ArrayList<>();


    private boolean isLoadMore = false;
    private int pagenum = 1;
    private String typeid = "";
    private String typename = "";

    private GetHelpInfo GHI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        //Gson解析
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        //获取id和 name
        typeid = mActivity.getIntent().getStringExtra("typeid");
        typename = mActivity.getIntent().getStringExtra("typename");
        // The request is sent before initview. Its response is handled asynchronously, after
        // onCreate has built the adapter that the callback fills.
        getHelpInfo(typeid);

        initview();
    }

    private void initview() {
        iv_question_back.setOnClickListener(this);
        tv_question_name.setText(typename);
        questionAdapter = new QuestionAdapter(mActivity, helplist);
        xr_question.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_question.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(1)));
        xr_question.setAdapter(questionAdapter);
        xr_question.setLoadingMoreProgressStyle(2);
        xr_question.setLimitNumberToCallLoadMore(1);
        // With load-more off, only pull-to-refresh starts further requests, so the empty
        // onLoadMore is never needed.
        xr_question.setLoadingMoreEnabled(false);

        xr_question.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                // Refresh resends the same type id; the request carries no page parameter.
                pagenum = 1;
                getHelpInfo(typeid);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_question_back:
                finish();
                break;
        }
    }

    private void getHelpInfo(String help_typeid) {
        //post请求的使用
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getHelpInfo");
        params.addBodyParameter("help_typeid", help_typeid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code == 200) {
                        GHI = mGson.fromJson(result, new TypeToken<GetHelpInfo>() {
                        }.getType());
                        // Because isLoadMore stays false in this class, every success clears
                        // helplist and closes the refresh header before adding the new entries.
                        if (!isLoadMore) {
                            helplist.clear();
                            xr_question.refreshComplete();
                        } else {
                            xr_question.loadMoreComplete();
                        }
                        helplist.addAll(GHI.getObj());
                        questionAdapter.Updata(helplist);

                    } else {
                        AppUtil.myToast(JB.getString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged; the list keeps its current entries.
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
