/*
 * Loads pages of frozen-gift records for other users from the server, using the stored user id,
 * and shows them in a pull-to-refresh XRecyclerView. onCreateView builds the view once, sends the
 * first page request and wires up the list. The refresh and load-more callbacks set the shared
 * isLoadMore and pagenum fields and call FreezeOthersList. That method's response callback reads
 * the same fields to decide whether to replace or extend otherslist and which completion call to
 * make. A failed load-more steps pagenum back, so the same page is requested again.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Adapter.FreezeHeAdapter;
import com.example.birdnest.Modle.FreezeOthersListModle;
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

@ContentView(R.layout.freezehe)
public class FreezeHe extends Fragment {

    /**
     * Cached root view; once it is non-null, onCreateView returns it without injecting or setting
     * up again.
     */
    private View view;
    private Activity mActivity;
    //创建gson数据解析器
    private Gson mGson;

    @ViewInject(R.id.xr_freeze_he)
    private XRecyclerView xr_freeze_he;
    //是否是加载更多
    private boolean isLoadMore = false;
    /**
     * Last page requested, counted from 1.
     */
    private int pagenum = 1;

    private FreezeOthersListModle FOLM;

    private FreezeHeAdapter freezeHeAdapter;

    /**
     * Backing list shared with the adapter: a successful refresh clears it and a successful
     * load-more appends to it.
     */
    private List<FreezeOthersListModle.ObjBean> otherslist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // xUtils inflates the layout named by @ContentView and fills the @ViewInject fields,
            // so xr_freeze_he can be used only after this line.
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            // Sends the page 1 request; the reply comes back through a callback that uses
            // freezeHeAdapter, which initivew creates just below.
            FreezeOthersList(pagenum);
            initivew();
        }

        return view;
    }

    private void initivew() {
        freezeHeAdapter = new FreezeHeAdapter(mActivity, otherslist);
        xr_freeze_he.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_freeze_he.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_freeze_he.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_freeze_he.setAdapter(freezeHeAdapter);
        xr_freeze_he.setLoadingMoreProgressStyle(2);
        xr_freeze_he.setLimitNumberToCallLoadMore(1);
        xr_freeze_he.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 and marks the next reply as a replacement for
                // the whole list.
                isLoadMore = false;
                pagenum = 1;
                FreezeOthersList(pagenum);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Asks for the next page; if that request fails, the callback undoes this
                // increment.
                pagenum++;
                FreezeOthersList(pagenum);
            }
        });

    }

    //查看冻结的礼物-他人
    private void FreezeOthersList(int pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "freezeOthersList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The parameter shadows the field, so this sends the page passed in, while the callback
        // below changes the field through FreezeHe.this.
        params.addBodyParameter("page", "" + pagenum);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("FreezeOthersList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // Example: a load-more moves pagenum to 3; a non-200 reply sets it back to
                        // 2, so the next load-more asks for page 3 again. On a refresh only the
                        // spinner is stopped.
                        if (isLoadMore) { FreezeHe.this.pagenum--; xr_freeze_he.loadMoreComplete(); } else { xr_freeze_he.refreshComplete(); }
                    } else {
                        FOLM = (FreezeOthersListModle) mGson.fromJson(result, new TypeToken<FreezeOthersListModle>() {
                        }.getType());
                        // isLoadMore is read when the reply arrives, so it reflects whichever
                        // refresh or load-more was started last.
                        if (!isLoadMore) {
                            otherslist.clear();
                            xr_freeze_he.refreshComplete();
                        } else {
                            xr_freeze_he.loadMoreComplete();
                        }
                        // Appending after the optional clear leaves only the fresh page after a
                        // refresh, while a load-more keeps the earlier pages.
                        otherslist.addAll(FOLM.getObj());
                        freezeHeAdapter.Updata(otherslist);

                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that has no code or message, ends up here, and
                    // neither completion call runs.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("FreezeOthersList" + ex.getMessage());
                // A network failure gets the same page rollback and spinner stop as a non-200
                // reply.
                if (isLoadMore) { FreezeHe.this.pagenum--; xr_freeze_he.loadMoreComplete(); } else { xr_freeze_he.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("FreezeOthersList");
            }
        });

    }

}
