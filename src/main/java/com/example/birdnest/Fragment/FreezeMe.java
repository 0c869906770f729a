/*
 * Shows the current user's own frozen-gift records, fetched one page at a time for the stored user
 * id, in a pull-to-refresh XRecyclerView. The view is built and the first page requested once, in
 * onCreateView. Refresh resets paging to page 1, and load-more moves to the next page.
 * FreezeMyselfList's callback then uses the shared isLoadMore flag to either rebuild myselflist or
 * append to it before handing it to the adapter. When a load-more gets an error reply or fails,
 * pagenum goes back by one so the page can be retried.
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

import com.example.birdnest.Adapter.FreezeMeAdapter;
import com.example.birdnest.Modle.FreezeMyselfListModle;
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

@ContentView(R.layout.freezeme)
public class FreezeMe extends Fragment {

    /**
     * Non-null after the first onCreateView; later calls return this same view and skip setup.
     */
    private View view;
    private Activity mActivity;
    //创建gson数据解析器
    private Gson mGson;

    @ViewInject(R.id.xr_freeze_me)
    private XRecyclerView xr_freeze_me;
    private FreezeMyselfListModle FMLM;
    private FreezeMeAdapter freezeMeAdapter;
    //是否是加载更多
    private boolean isLoadMore = false;
    /**
     * Page number of the most recent request, starting at 1; refresh resets it and load-more
     * raises it.
     */
    private int pagenum = 1;

    /**
     * Same list instance given to FreezeMeAdapter; responses change it in place and then pass it
     * to Updata.
     */
    private List<FreezeMyselfListModle.ObjBean> myselflist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflates R.layout.freezeme and binds xr_freeze_me through xUtils; every later list
            // call depends on this binding.
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            // Fired before initivew, but the reply is handled in an asynchronous callback that
            // needs the adapter initivew builds.
            FreezeMyselfList(pagenum);
            initivew();
        }
        return view;
    }

    private void initivew() {
        freezeMeAdapter = new FreezeMeAdapter(mActivity, myselflist);
        xr_freeze_me.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_freeze_me.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_freeze_me.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_freeze_me.setAdapter(freezeMeAdapter);
        xr_freeze_me.setLoadingMoreProgressStyle(2);
        xr_freeze_me.setLimitNumberToCallLoadMore(1);
        xr_freeze_me.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag makes the reply replace the list, and the page goes back to 1.
                isLoadMore = false;
                pagenum = 1;
                FreezeMyselfList(pagenum);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // The increment is undone in the callback if this page cannot be loaded.
                pagenum++;
                FreezeMyselfList(pagenum);
            }
        });


    }

    //查看冻结的礼物-自己
    private void FreezeMyselfList(int pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "freezeMyselfList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // Sends the argument, not the field; the callback adjusts the field through FreezeMe.this.
        params.addBodyParameter("page", "" + pagenum);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("FreezeMyselfList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // Example: a failed load-more for page 4 puts pagenum back to 3, so
                        // scrolling again asks for page 4. A failed refresh leaves pagenum at 1
                        // and only stops the spinner.
                        if (isLoadMore) { FreezeMe.this.pagenum--; xr_freeze_me.loadMoreComplete(); } else { xr_freeze_me.refreshComplete(); }
                    } else {
                        FMLM = (FreezeMyselfListModle) mGson.fromJson(result, new TypeToken<FreezeMyselfListModle>() {
                        }.getType());
                        // The flag is read at reply time, so it matches the latest refresh or
                        // load-more that was started.
                        if (!isLoadMore) {
                            myselflist.clear();
                            xr_freeze_me.refreshComplete();
                        } else {
                            xr_freeze_me.loadMoreComplete();
                        }
                        // A refresh shows only the new page, while a load-more keeps everything
                        // already loaded.
                        myselflist.addAll(FMLM.getObj());
                        freezeMeAdapter.Updata(myselflist);

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing code or message field is only printed, and no
                    // completion call is made.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("FreezeMyselfList" + ex.getMessage());
                // A transport error rolls back pagenum and stops the spinner, just like a non-200
                // reply.
                if (isLoadMore) { FreezeMe.this.pagenum--; xr_freeze_me.loadMoreComplete(); } else { xr_freeze_me.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("FreezeMyselfList");
            }
        });

    }
}
