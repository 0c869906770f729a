/*
 * Shows the user's large withdrawal records as a paged list, posted as "userTixianLargeList" with
 * a fixed ti_state of "1" to Constants.SERVER. The first page is requested once in onCreateView,
 * and pull-to-refresh reloads page 1 while load-more appends the next page. isLoadMore and pagenum
 * are set before each request and read back by the callback, which either replaces or extends
 * drList and closes the matching indicator. Rows are display-only; no click or delete handling is
 * attached to the adapter.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.DepositRecordAdapter1;
import com.example.birdnest.Modle.LargeWithdrawalBean;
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

@ContentView(R.layout.fragment_withdrawal_record1)
public class LargeWithdrawalFragment1 extends Fragment {
    /**
     * Shared parser for each successful response.
     */
    private Gson mGson;
    private Activity mActivity;
    /**
     * Root view kept so a later onCreateView returns it without fetching or setting up again.
     */
    private View view;
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;
    private DepositRecordAdapter1 dradapter;
    /**
     * List owned here and given to the adapter; cleared on page-1 success and extended on
     * load-more.
     */
    private List<LargeWithdrawalBean.ObjDTO> drList = new ArrayList<>();
    /**
     * Last parsed page; its emptiness decides whether load-more sends another request.
     */
    private LargeWithdrawalBean UTL;
    /**
     * Tells the callback whether the pending request is a refresh or a load-more.
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page; a failed load-more of page 2 puts it back to 1.
     */
    private int pagenum = 1;/*pages*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            // The first page is fetched only here, once per fragment instance, so returning to the
            // fragment shows the old records until the user refreshes.
            userTixianList("" + pagenum);
            initview();
        }
        return view;
    }


    private void initview() {
        dradapter = new DepositRecordAdapter1(mActivity, drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);/*设置刷新的样式*/
        xr_deposit_record.setLimitNumberToCallLoadMore(1);/*设置滑动数量预加载*/
        xr_deposit_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                /*刷新*/
                isLoadMore = false;
                // Refresh starts over from page 1, so the next success replaces the list.
                pagenum = 1;
                userTixianList("" + pagenum);
            }

            // An empty previous page, or none yet, stops paging, and only the footer is closed.
            @Override
            public void onLoadMore() {
                /*加载更多*/
                if (UTL != null && UTL.getObj().size() > 0) {
                    // Marked as load-more so the callback appends and closes the footer.
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    userTixianList("" + pagenum);
                } else {
                    // Ends the footer without a request when the previous page was empty.
                    xr_deposit_record.loadMoreComplete();
                }
            }
        });


    }

    private void userTixianList(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        // Each page is asked for with the stored user id, the fixed ti_state "1" and the page as a
        // string.
        params.addBodyParameter("actionname", "userTixianLargeList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("ti_state", "1");
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("USERTIXIANLARGELIST1" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A code other than 200 shows the server message and leaves drList untouched;
                    // the indicator ends and a failed load-more gives its page back.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { LargeWithdrawalFragment1.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }
                    } else {
                        /*执行成功处理*/
                        UTL = mGson.fromJson(result, new TypeToken<LargeWithdrawalBean>() {
                        }.getType());
                        // Page-1 results replace the list, so a refresh does not duplicate
                        // records.
                        if (!isLoadMore) {
                            drList.clear();
                            xr_deposit_record.refreshComplete();
                        } else {
                            xr_deposit_record.loadMoreComplete();
                        }
                        drList.addAll(UTL.getObj());
                        // Hands the updated list back to the adapter for redrawing.
                        dradapter.Updata(drList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("USERTIXIANLARGELIST1" + ex.getMessage());
                // A network failure leaves drList unchanged and, for load-more, steps the page
                // back so the next attempt asks for the same page.
                if (isLoadMore) { LargeWithdrawalFragment1.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Called after success or error; it only logs the tag.
                LOG.E("USERTIXIANLARGELIST1");
            }
        });
    }


}
