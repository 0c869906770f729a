/*
 * Shows the signed-in user's refund records in a paged list with pull-to-refresh and
 * scroll-to-load-more. onCreate injects the views, requests page 1 and builds the list; after
 * that, the loading listener calls UserTuiList to refresh or to fetch the next page. Results go
 * into the shared RRList, which the adapter displays. The fields isLoadMore and pagenum are set
 * before each request, and the callback reads them to decide whether to replace or append the
 * entries and whether to roll back the page counter after a failure.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.RefundAdapter;
import com.example.birdnest.Modle.UserRuList;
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

@ContentView(R.layout.refund_record_activity)
public class RefundRecordActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.iv_refund_record_back)
    private ImageView iv_refund__record_back;

    @ViewInject(R.id.xr_refund_record)
    private XRecyclerView xr_refund_record;

    private Activity mActivity;

    private Gson mGson;

    /**
     * Holds the most recently parsed response; onLoadMore checks whether its page held any
     * entries.
     */
    private UserRuList userRuList;

    /**
     * The same list instance is handed to the adapter, so it is only ever cleared or appended to,
     * never reassigned.
     */
    private List<UserRuList.ObjBean> RRList = new ArrayList<>();

    /**
     * Marks whether the pending request is a next-page load (true) or a refresh (false); pagenum
     * is the 1-based page last requested.
     */
    private boolean isLoadMore=false;
    private int pagenum=1;

    private RefundAdapter refundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Page 1 is requested before initview creates refundAdapter, and the callback uses that
        // adapter, so this relies on the response being delivered after onCreate finishes.
        UserTuiList(pagenum+"");
        initview();
    }

    private void initview() {
        iv_refund__record_back.setOnClickListener(this);

        refundAdapter = new RefundAdapter(mActivity,RRList);
        xr_refund_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_refund_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_refund_record.setAdapter(refundAdapter);
        xr_refund_record.setLoadingMoreProgressStyle(2);
        xr_refund_record.setLimitNumberToCallLoadMore(1);
        xr_refund_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum=1;
                UserTuiList(pagenum+"");
            }

            @Override
            public void onLoadMore() {
                // only ask for the next page while the last one still returned entries
                if (userRuList!=null&&userRuList.getObj().size()>0){
                    // For example, if page 3 returned entries, pagenum becomes 4 and page 4 is
                    // requested; an empty page stops further requests and only closes the footer.
                    isLoadMore=true;
                    pagenum++;
                    UserTuiList(pagenum+"");
                }else {
                    xr_refund_record.loadMoreComplete();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This id belongs to iv_refund__record_back, the only view registered with this
            // listener.
            case R.id.iv_refund_record_back: finish();
                break;
        }
    }

    private void UserTuiList(String pagenum) {
        //退款记录
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userTuiList");
        // Sends the user id from shared preferences, or an empty string when none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // Here pagenum is the method's String parameter, which shadows the int field of the same
        // name.
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code==200){
                        // Parses the whole response body into UserRuList; getObj is then used
                        // without a null check.
                        userRuList = mGson.fromJson(result, new TypeToken<UserRuList>(){}.getType());
                        // A refresh clears the old entries so page 1 replaces them, while a
                        // load-more appends to what is already shown; either way the matching
                        // spinner is stopped.
                        if (!isLoadMore){
                            RRList.clear();
                            xr_refund_record.refreshComplete();
                        }else {
                            xr_refund_record.loadMoreComplete();
                        }
                        RRList.addAll(userRuList.getObj());
                        refundAdapter.Updata(RRList);
                    }else {
                        AppUtil.myToast(jsonObject.getString("message"));
                        // The outer-class qualifier reaches the int field past the shadowing
                        // parameter; a failed load-more steps the page back (for example from 4 to
                        // 3) so the next scroll asks for page 4 again.
                        if (isLoadMore) { RefundRecordActivity.this.pagenum--; xr_refund_record.loadMoreComplete(); } else { xr_refund_record.refreshComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LOG.E("loseUser" + throwable.getMessage());
                // A network error gets the same page rollback and spinner handling as a non-200
                // code.
                if (isLoadMore) { RefundRecordActivity.this.pagenum--; xr_refund_record.loadMoreComplete(); } else { xr_refund_record.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });
    }
}
