/*
 * Paged list of messages. Each page is fetched by posting a messageList action with a page number
 * to Constants.SERVER, parsed with Gson into MessageList, and appended to msglist, which
 * AllMsgAdapter renders inside an XRecyclerView. Pull-to-refresh resets to page 1 and replaces the
 * list, while pull-up asks for the next page only if the previous response held items. The fields
 * isLoadMore, pagenum and ML carry state between the listener and the shared callback. A failed
 * page request rolls pagenum back, so the same page is requested again next time.
 */
package com.example.birdnest.Activity.Msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.AllMsgAdapter;
import com.example.birdnest.Modle.MessageList;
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

@ContentView(R.layout.all_msg_activity)
public class AllMsgActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_all_msg_back)
    private ImageView iv_all_msg_back;
    @ViewInject(R.id.xr_all_msg)
    private XRecyclerView xr_all_msg;
    private Activity mActivity;
    private Gson mGson;
    private AllMsgAdapter allMsgAdapter;
    /**
     * Single backing list shared with the adapter. It is cleared on refresh and extended on
     * load-more, then handed back through Updata.
     */
    private List<MessageList.ObjBean> msglist = new ArrayList<>();
    /**
     * Last parsed response, from whichever page came last. onLoadMore reads its item count to
     * decide whether another page exists.
     */
    private MessageList ML;
    /**
     * Tells the shared callback whether to append and stop the load-more animation, or to replace
     * and stop the refresh animation.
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
        // The first page is requested before initview builds the adapter. The code relies on the
        // asynchronous response arriving after onCreate has finished setting it up.
        messageList(pagenum + "");
        initview();
    }

    private void initview() {
        iv_all_msg_back.setOnClickListener(this);//返回
        allMsgAdapter = new AllMsgAdapter(mActivity, msglist);

        xr_all_msg.setLayoutManager(new LinearLayoutManager(mActivity));//竖向布局管理器

        xr_all_msg.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_all_msg.setAdapter(allMsgAdapter);

        xr_all_msg.setLoadingMoreProgressStyle(2);

        xr_all_msg.setLimitNumberToCallLoadMore(1);

        xr_all_msg.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//下拉刷新，页码返回1
                isLoadMore = false;
                pagenum = 1;
                messageList(pagenum + "");
            }

            @Override
            public void onLoadMore() {//上拉刷新
                // Example: if page 3 returns an empty obj, the next pull-up sends no request and
                // just ends the loading animation.
                if (ML != null && ML.getObj().size() != 0) {//后台返回数据长度如果不等于0，加载跟多
                    isLoadMore = true;
                    // pagenum is advanced before the request, and the failure paths decrement it.
                    // So after a failed request for page 4, the next attempt asks for page 4
                    // again.
                    pagenum = pagenum + 1;
                    messageList(pagenum + "");
                } else {
                    //后台返回数据为0，让xrecycleview停止动画，不加载，并且提示没有更多数据
                    xr_all_msg.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_all_msg_back:
                finish();
                break;
        }
    }
    /**
     * 消息列表
     */
    private void messageList(String pagenum) {
        // The parameter shadows the pagenum field, which is why the callbacks write
        // AllMsgActivity.this.pagenum when rolling back.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","messageList");
        params.addBodyParameter("page",pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200){
                        AppUtil.myToast(JB.getString("message"));
                        // A non-200 reply undoes the page advance only for load-more. A refresh
                        // keeps page 1 and just stops its animation.
                        if (isLoadMore) { AllMsgActivity.this.pagenum--; xr_all_msg.loadMoreComplete(); } else { xr_all_msg.refreshComplete(); }
                    }else {
                        // ML is replaced by a refresh as well, so an empty first page also blocks
                        // further load-more attempts.
                        ML = mGson.fromJson(result,new TypeToken<MessageList>(){}.getType());
                        if (!isLoadMore) {
                            // Clearing happens only on refresh, right before the new page is
                            // added, so the list holds just page 1 afterwards.
                            msglist.clear();
                            xr_all_msg.refreshComplete();//下拉刷新停止动画
                        } else {
                            xr_all_msg.loadMoreComplete();//上拉刷新停止动画
                        }
                        msglist.addAll(ML.getObj());
                        allMsgAdapter.Updata(msglist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo"+ex.getMessage());
                // Same rollback as for a non-200 reply, which keeps pagenum in step with the pages
                // actually loaded.
                if (isLoadMore) { AllMsgActivity.this.pagenum--; xr_all_msg.loadMoreComplete(); } else { xr_all_msg.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }
        });
    }
}
