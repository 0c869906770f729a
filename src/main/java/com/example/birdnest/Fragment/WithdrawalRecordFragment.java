/*
 * Shows the signed-in user's withdrawal records as a paged, pull-to-refresh list. Each page is a
 * POST to Constants.SERVER with actionname "userTixianList". The reply is parsed into
 * UserTixianList, and its obj rows either replace or extend drList, which the DepositRecordAdapter
 * shares. pagenum and isLoadMore are set before each request and read in the callback. Unlike the
 * gift lists, the first page is requested once when the view is first created, not on every
 * resume.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

@ContentView(R.layout.fragment_withdrawal_record)
public class WithdrawalRecordFragment extends Fragment {
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;
    private DepositRecordAdapter dradapter;
    /**
     * Shared with dradapter by reference; replies clear it on refresh and append to it on
     * load-more before Updata is called.
     */
    private List<UserTixianList.ObjBean> drList=new ArrayList<>();
    private boolean isLoadMore=false;
    /**
     * Page last asked for; moved up before a load-more and back down if that load fails.
     */
    private int pagenum=1;
    /**
     * Last parsed reply; its obj list decides whether onLoadMore asks for another page.
     */
    private UserTixianList UTL;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view=x.view().inject(this,inflater,container);
            mActivity=getActivity();
            mGson=new Gson();
            // The first page is requested once, inside the null check, so returning to an already
            // built view does not reload it.
            userTixianList(""+pagenum);
            initview();
        }

        return view;
    }
    private void initview(){
        dradapter = new DepositRecordAdapter(mActivity,drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0,0,0, AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);
        xr_deposit_record.setLimitNumberToCallLoadMore(1);
        xr_deposit_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore=false;
                pagenum=1;
                userTixianList(""+pagenum);
            }

            @Override
            public void onLoadMore() {
                // Only a non-empty last page allows the next request; e.g. an empty page 2 leaves
                // pagenum at 2 and just ends the spinner.
                if (UTL!=null&&UTL.getObj().size()>0) {
                    isLoadMore=true;
                    pagenum++;
                    userTixianList(""+pagenum);
                }else {
                    xr_deposit_record.loadMoreComplete();
                }
            }
        });

    }
    /**
     * Posts u_id and the page number as form fields and feeds the parsed rows into drList and
     * dradapter.
     */
    private void userTixianList(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","userTixianList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("page",pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // A non-200 code shows the server message and, for a load-more, steps pagenum
                    // back so the same page is asked for again.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { WithdrawalRecordFragment.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }
                    }else{
                        UTL=mGson.fromJson(result,new TypeToken<UserTixianList>(){}.getType());
                        // Refresh replies start from an empty list; load-more replies keep the
                        // earlier rows and add the new ones after them.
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
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser"+ex.getMessage());
                // A transport error is treated like a non-200 reply: roll back the page if loading
                // more, then stop the matching spinner.
                if (isLoadMore) { WithdrawalRecordFragment.this.pagenum--; xr_deposit_record.loadMoreComplete(); } else { xr_deposit_record.refreshComplete(); }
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
