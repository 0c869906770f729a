/*
 * Help and feedback list. getHelpTypeList posts the getHelpTypeList action to Constants.SERVER,
 * parses the reply with Gson into Help, and fills helplist, which HelpAdapter shows in an
 * XRecyclerView. The whole list comes back in one request, so load-more is switched off and only
 * pull-to-refresh starts a new fetch, which replaces the list. Errors and non-200 replies stop the
 * refresh animation and leave the previous items in place.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.HelpAdapter;
import com.example.birdnest.R;
import com.example.birdnest.Session.Help;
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

@ContentView(R.layout.help_activity)
public class HelpActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_help_back)
    private ImageView iv_help_back;
    @ViewInject(R.id.xr_help)
    private XRecyclerView xr_help;
    private Activity mActivity;
    private Gson mGson;
    private HelpAdapter helpAdapter;
    private List<Help.ObjBean> helplist = new ArrayList<>();
    private Help HP;
    /**
     * Only ever false in this class, so every successful response takes the replace branch.
     */
    private boolean isLoadMore = false;//是否加载更多数据标志
    private int pagenum = 1;//页码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // The fetch starts before initview creates the adapter that its callback later updates.
        getHelpTypeList();
        initview();
    }

    private void initview() {
        iv_help_back.setOnClickListener(this);//返回
        helpAdapter = new HelpAdapter(mActivity, helplist);

        xr_help.setLayoutManager(new LinearLayoutManager(mActivity));//竖向布局管理器

        xr_help.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_help.setAdapter(helpAdapter);

        xr_help.setLoadingMoreProgressStyle(2);

        xr_help.setLimitNumberToCallLoadMore(1);
        // Pull-up loading is turned off, which matches the empty onLoadMore below.
        xr_help.setLoadingMoreEnabled(false);

        xr_help.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//下拉刷新
                // Refresh fetches the full list again, and no page parameter is sent.
                getHelpTypeList();
            }

            @Override
            public void onLoadMore() {//上拉刷新
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_help_back:
                finish();
                break;
        }
    }
    /**
     * 帮助和反馈列表
     */
    private void getHelpTypeList() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getHelpTypeList");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                        // The refresh animation is stopped on a non-200 reply too, so the
                        // pull-down header does not stay in its loading state.
                        xr_help.refreshComplete();
                    }else {
                        HP = mGson.fromJson(result,new TypeToken<Help>(){}.getType());
                        // Since isLoadMore is false, this branch always clears the list and stops
                        // the refresh animation, and the loadMoreComplete branch is not reached.
                        if (!isLoadMore) {
                            helplist.clear();
                            xr_help.refreshComplete();//下拉刷新停止动画
                        } else {
                            xr_help.loadMoreComplete();//上拉刷新停止动画
                        }
                        // Adds the parsed obj items. getObj must return a non-null list here for
                        // addAll to succeed.
                        helplist.addAll(HP.getObj());
                        helpAdapter.Updata(helplist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpTypeList"+ex.getMessage());
                // Errors are only logged, with no toast. Stopping the refresh keeps the previous
                // items visible and lets the user pull again.
                xr_help.refreshComplete();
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
