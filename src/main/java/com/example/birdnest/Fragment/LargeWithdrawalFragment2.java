/*
 * Shows a paged, pull-to-refresh list of the current user's large withdrawal records, requested
 * with the state filter "3". onCreateView builds the view once and starts the page-1 request,
 * initview binds the XRecyclerView to DepositRecordAdapter1 over drList, and the loading listener
 * calls userTixianList for a refresh or for the next page. The response callback either replaces
 * drList (refresh) or appends to it (load more). isLoadMore and pagenum are shared between the
 * listener that sets them and the callback that reads them.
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

@ContentView(R.layout.fragment_withdrawal_record2)
public class LargeWithdrawalFragment2 extends Fragment {
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;
    /**
     * Cached so that, when the fragment's view is recreated, injection and the first request run
     * only once and the same view is returned.
     */
    private View view;
    private Activity mActivity;
    private Gson mGson;
    private LargeWithdrawalBean withdrawalBean;
    /**
     * drList is the list handed to the adapter: a refresh clears it and each successful page is
     * appended to it.
     */
    private List<LargeWithdrawalBean.ObjDTO> drList = new ArrayList<>();
    private DepositRecordAdapter1 dradapter;
    /**
     * Set by the listener just before each request; the callback uses it to choose between
     * clearing and appending, and between refreshComplete and loadMoreComplete.
     */
    private boolean isLoadMore = false;
    private int pagenum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            userTixianList(pagenum + "");
            initview();
        }
        return view;
    }

    private void initview() {
        dradapter = new DepositRecordAdapter1(mActivity, drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);
        xr_deposit_record.setLimitNumberToCallLoadMore(1);
        xr_deposit_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                userTixianList(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // Paging continues only while the last response held at least one record, so an
                // empty page stops further requests and just hides the loading footer.
                if (withdrawalBean != null && withdrawalBean.getObj().size() > 0) {
                    isLoadMore = true;
                    // pagenum advances before the request, for example from 3 to 4; a failed or
                    // rejected request puts it back to 3 so the next scroll asks for page 4 again.
                    pagenum++;
                    userTixianList(pagenum + "");
                } else {
                    xr_deposit_record.loadMoreComplete();
                }

            }
        });
    }

    /**
     * The parameter pagenum shadows the field, so the callbacks use
     * LargeWithdrawalFragment2.this.pagenum to roll back the field. The user id is read from
     * SharedPreferences under "id", with "" as the default.
     */
    private void userTixianList(String pagenum) {

        RequestParams p = new RequestParams(Constants.SERVER);
        p.addBodyParameter("actionname", "userTixianLargeList");
        p.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));//用户id
        p.addBodyParameter("ti_state", "3");// 提现状态
        p.addBodyParameter("page", pagenum);
        x.http().post(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("USERTIXIANLARGELIST2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code shows the server's message and leaves drList as it was; only
                    // the paging state and the indicator are reset.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { LargeWithdrawalFragment2.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }
                    } else {
                        // Kept in a field so that onLoadMore can check whether this page was
                        // empty.
                        withdrawalBean = mGson.fromJson(result, new TypeToken<LargeWithdrawalBean>() {
                        }.getType());
                        if (!isLoadMore) {
                            // Clearing before the append makes page 1 replace every earlier row
                            // instead of being added after them.
                            drList.clear();
                            xr_deposit_record.refreshComplete();
                        } else {
                            xr_deposit_record.loadMoreComplete();
                        }
                        drList.addAll(withdrawalBean.getObj());
                        dradapter.Updata(drList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("USERTIXIANLARGELIST2" + ex.getMessage());
                // A network failure gets the same rollback as a rejected response, but with no
                // toast.
                if (isLoadMore) { LargeWithdrawalFragment2.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("USERTIXIANLARGELIST2");
            }
        });

    }
}
