/*
 * Lists the users who took the current user's reward orders, loaded page by page from the server's
 * loseUser action, and hands the tapped one back to the caller. onCreate requests page 1 and
 * initview builds the adapter over the shared peoplelist. Pull-to-refresh resets to page 1 and
 * replaces the list, while load-more asks for the next page only while the last parsed response
 * held items. Tapping a row returns that entry under "data" with RESULT_OK and closes the page.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.MyRewardAdapter;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

/**
 * 选择接单用户列表
 */
@ContentView(R.layout.my_reward_list_activity)
public class MyRewardListActivity extends Activity implements View.OnClickListener, MyRewardAdapter.MyRewardListen {
    //控件
    @ViewInject(R.id.xr_my_reward)
    private XRecyclerView xr_my_reward;  //接单人数显示

    @ViewInject(R.id.iv_my_reward_back)
    private ImageView iv_my_reward_back;  //返回



    //变量
    private Gson mGson;  //gson解析
    private Activity mActivity;

    private MyRewardAdapter myRewardAdapter;   //适配器

    /**
     * Shared with the adapter; cleared on a successful refresh and appended to on a successful
     * load-more.
     */
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();

    /**
     * Tells the response handler whether to replace or append, and which completion call ends the
     * list's spinner.
     */
    private boolean isLoadMore = false;  //是不是加载更多
    /**
     * Page currently shown last; starts at 1 and is raised before each load-more request.
     */
    private int pagenum = 1;  //从第一页开始


    /**
     * Last successfully parsed response; it is only replaced on success, so after a failure
     * load-more still checks the older page's size.
     */
    private LoseUserModle LUM;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity, true);  //状态栏字体黑色

        //拿出所有的接单人数
        loseUser("", "", "" + pagenum);


        initview();

    }

    private void initview() {
        //设置返回点击事件
        iv_my_reward_back.setOnClickListener(this);

        //接收人数
        myRewardAdapter = new MyRewardAdapter(mActivity, peoplelist, this);
        xr_my_reward.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_my_reward.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_my_reward.setAdapter(myRewardAdapter);
        //设置加载动画
        xr_my_reward.setLoadingMoreProgressStyle(2);
        xr_my_reward.setLimitNumberToCallLoadMore(1);
        xr_my_reward.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts paging, so a later load-more asks for page 2.
                isLoadMore = false;   //设置不是加载更多
                pagenum = 1;  //设置第一页
                loseUser("", "", "" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // An empty last page stops paging, e.g. if page 3 returned no items, load-more
                // just ends the spinner without a request.
                if (LUM != null && LUM.getObj().size() != 0) {   //如果还有数据没加载
                    isLoadMore = true;
                    // The page number is advanced before the request and is given back if the
                    // request fails.
                    pagenum++;
                    loseUser("", "", "" + pagenum);
                } else {
                    //告诉控件结束加载
                    xr_my_reward.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_reward_back:
                finish();
                break;
        }
    }

    //点击选择，回传选中的数据并关闭页面
    @Override
    public void OnClick(int p) {
        // p indexes peoplelist directly; the selected entry is returned serialized under "data".
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", peoplelist.get(p));   //选中
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 用户获取接单人数
     * u_id    用户ID
     * keyword     关键字
     * lose_state      订单状态
     * page     分页
     */
    private void loseUser(String keyword, String lose_state, String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseUser");
        // The user id comes from the stored "id" preference, "" when not stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("lose_state", lose_state);
        params.addBodyParameter("page", pagenum);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);

                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // On a load-more failure the page number is stepped back, e.g. from 3 to
                        // 2, so the next load-more asks for page 3 again; the outer field is named
                        // explicitly because the pagenum parameter hides it.
                        if (isLoadMore) { MyRewardListActivity.this.pagenum--; xr_my_reward.loadMoreComplete(); } else { xr_my_reward.refreshComplete(); }
                    } else {
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());

                        //获取数据   先判断是否是加载更多
                        if (!isLoadMore) {   //刷新
                            //刷新清除原有的数据
                            peoplelist.clear();
                            //告诉控件刷新完成
                            xr_my_reward.refreshComplete();
                        } else {
                            xr_my_reward.loadMoreComplete();
                        }
                        peoplelist.addAll(LUM.getObj());

                        // Hands the same list instance back to the adapter after it changes.
                        myRewardAdapter.Updata(peoplelist);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not valid JSON gets the same page rollback and spinner
                    // stop as a server error.
                    if (isLoadMore) { MyRewardListActivity.this.pagenum--; xr_my_reward.loadMoreComplete(); } else { xr_my_reward.refreshComplete(); }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
                // A network error also rolls back the page and stops the spinner, without a toast.
                if (isLoadMore) { MyRewardListActivity.this.pagenum--; xr_my_reward.loadMoreComplete(); } else { xr_my_reward.refreshComplete(); }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });
    }

}
