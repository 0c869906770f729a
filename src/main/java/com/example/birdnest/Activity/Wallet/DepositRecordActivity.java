/*
 * Shows the signed-in user's records, fetched page by page from the server action userTixianList,
 * in a pull-to-refresh XRecyclerView. onCreate requests page 1 and then sets up the list; refresh
 * goes back to page 1 and load-more asks for the next page. The flags isLoadMore and pagenum are
 * set before each request and read by the response callback. The callback either replaces drList
 * (refresh) or appends to it (load more), then hands it to DepositRecordAdapter. A rejected or
 * failed load-more steps pagenum back, so the same page is requested next time.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.DepositRecordAdapter;
import com.example.birdnest.Modle.UserTixianList;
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

@ContentView(R.layout.deposit_record_activity)
public class DepositRecordActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_deposit_record_back)
    private ImageView iv_deposit_record_back;
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Last successfully parsed response. It stays null until one arrives and is not overwritten by
     * failed requests, so onLoadMore always judges by the newest good page.
     */
    private UserTixianList UTL;
    /**
     * Backing list given to the adapter when it is built and passed again on each update; it is
     * cleared only when a refresh response succeeds.
     */
    private List<UserTixianList.ObjBean> drList=new ArrayList<>();
    private DepositRecordAdapter dradapter;
    /**
     * Tells the callback whether the pending request was a refresh, whose rows replace the list,
     * or a page load, whose rows are appended.
     */
    private boolean isLoadMore=false;
    /**
     * One-based page number of the most recent request.
     */
    private int pagenum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        userTixianList(pagenum+"");
        initview();
    }

    private void initview() {
        iv_deposit_record_back.setOnClickListener(this);
        dradapter=new DepositRecordAdapter(mActivity,drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0,0,0,AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);
        xr_deposit_record.setLimitNumberToCallLoadMore(1);
        xr_deposit_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore=false;
                pagenum=1;
                userTixianList(pagenum+"");
            }

            @Override
            public void onLoadMore() {
                // Another page is requested only when the last good response had at least one
                // item. For example, once page 3 comes back with an empty obj, scrolling to the
                // end just stops the footer and sends nothing.
                if (UTL!=null&&UTL.getObj().size()>0){
                    isLoadMore=true;
                    // Advanced before the request is sent; the callback undoes this if the request
                    // fails or is rejected.
                    pagenum++;
                    userTixianList(pagenum+"");
                }else{
                    xr_deposit_record.loadMoreComplete();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_deposit_record_back:
                finish();
                break;
        }
    }




    /**
     * 提现记录
     */
    private void userTixianList(String pagenum){
        // The parameter shadows the field, which is why the callbacks write
        // DepositRecordActivity.this.pagenum.
        RequestParams params=new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","userTixianList");
        // The user id comes from the stored preference "id", with an empty string when none is
        // stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // A non-200 code shows the server message. For a load-more, the page goes back
                    // one, for example from 4 to 3, so the next scroll asks for 4 again; a refresh
                    // only stops the header.
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { DepositRecordActivity.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }
                    }else {
                        // The whole body is parsed, not just obj, and replaces UTL.
                        UTL=mGson.fromJson(result, new TypeToken<UserTixianList>() {}.getType());
                        // Refresh results replace the list; load-more results go after the rows
                        // already shown.
                        if (!isLoadMore){
                            drList.clear();
                            xr_deposit_record.refreshComplete();
                        }else {
                            xr_deposit_record.loadMoreComplete();
                        }
                        drList.addAll(UTL.getObj());
                        dradapter.Updata(drList);
                    }

                } catch (JSONException e) {
                    // A body that cannot be read as JSON with an integer code is only printed.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser"+ex.getMessage());
                // Transport errors take the same roll-back path as a rejected response.
                if (isLoadMore) { DepositRecordActivity.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");

            }
        });

    }

}
