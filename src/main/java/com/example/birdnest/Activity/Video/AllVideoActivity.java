/*
 * Shows all videos in a two-column grid. On create it posts getIndexInfo with only the action
 * name, so no user or page parameter is sent, then initview binds AllVideoAdapter to the videolist
 * instance. On a 200 reply the parsed GII supplies obj, which replaces videolist's contents before
 * the adapter is told to update. Pull-to-refresh and load-more are both switched off, so one
 * request fills the grid, and the back arrow only closes the screen.
 */
package com.example.birdnest.Activity.Video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.example.birdnest.Adapter.AllVideoAdapter;
import com.example.birdnest.Modle.getIndexInfo;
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

/**
 * 全部视频页
 */
@ContentView(R.layout.all_video_activity)
public class AllVideoActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_all_video_back)
    private ImageView iv_all_video_back;
    @ViewInject(R.id.xr_video)
    private XRecyclerView xr_video;
    private AllVideoAdapter allVideoAdapter;
    int pagenum = 1;
    boolean isLoadMore = false;
    private getIndexInfo GII;
    /**
     * The same list instance is handed to the adapter in initview and refilled in place by each
     * reply, so it must not be reassigned.
     */
    private List<getIndexInfo.ObjBean> videolist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The request is asynchronous; initview below builds allVideoAdapter before any reply can
        // arrive, so the callback finds it set.
        getIndexInfo();
        initview();
    }

    private void initview() {
        iv_all_video_back.setOnClickListener(this);
        allVideoAdapter = new AllVideoAdapter(mActivity, videolist);
        // Span count 2 gives two videos per row.
        xr_video.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // The four values go to SpaceItemDecoration as pixels converted from 9 dp and 10 dp, with
        // zeros in the first and third positions.
        xr_video.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(9), 0, AppUtil.dp2px(10)));//设置间距
        xr_video.setAdapter(allVideoAdapter);
        xr_video.setLoadingMoreProgressStyle(2);//上拉加载效果设置
        // These load-more settings take no effect while loading more stays disabled a few lines
        // below.
        xr_video.setLimitNumberToCallLoadMore(1);
        xr_video.setNestedScrollingEnabled(true);
        xr_video.setPullRefreshEnabled(false);//禁止下拉刷新
        xr_video.setLoadingMoreEnabled(false);//禁止上拉加载

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_all_video_back://返回
                finish();
                break;
        }
    }

    /**
     * 获取视频数据
     */
    private void getIndexInfo() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getIndexInfo");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Only code 200 fills the grid; any other code shows the server's message, and
                    // a reply with no code key throws JSONException, which is only printed.
                    if (JB.getInt("code") == 200) {
                        GII = mGson.fromJson(result, new TypeToken<getIndexInfo>() {
                        }.getType());
                        // Clearing first means a repeated fetch replaces the items instead of
                        // appending duplicates.
                        videolist.clear();
                        videolist.addAll(GII.getObj());
                        // Passes the same list the adapter already holds, after its contents
                        // changed.
                        allVideoAdapter.Updata(videolist);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the grid keeps its current items and stays empty if
                // the first request fails.
                LOG.E("getIndexInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }
        });
    }

}
