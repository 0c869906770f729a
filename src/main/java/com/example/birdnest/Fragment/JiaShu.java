/*
 * Shows a paged list of family letters for the stored user id, posted as "XLJiashuList" to
 * Constants.SERVER and drawn by the same DiaryAdapter and model type as the diary list. Page 1 is
 * loaded on every resume and on pull-to-refresh, replacing jiashulist, while load-more appends the
 * following page. The isLoadMore flag and pagenum are set before each request and read by its
 * callback to choose between replacing and appending, and to roll the page back on failure.
 * Tapping a row opens CheckDiaryActivity with type 2, and deleting posts "XLJiashuDelete" and then
 * reloads from page 1.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Adapter.DiaryAdapter;
import com.example.birdnest.Modle.XLGuxiangList;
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

/*family letter*/
@ContentView(R.layout.jiashu)
public class JiaShu extends Fragment implements DiaryAdapter.DiaryListen {

    /**
     * Host activity taken at first view creation; used as context for the adapter, layout manager
     * and Intent.
     */
    private Activity mActivity;
    private Gson mGson;
    /**
     * Root view kept across calls to onCreateView, so injection and recycler setup happen only on
     * the first call.
     */
    private View view;
    @ViewInject(R.id.xr_jiashu)
    private XRecyclerView xr_jiashu;
    private DiaryAdapter diaryAdapter;
    /**
     * Backing list shared with the adapter; positions from OnClick and Del index into it, so it
     * must only change together with an Updata call.
     */
    private List<XLGuxiangList.ObjBean> jiashulist = new ArrayList<>();
    private AlertDialog dialog;
    /**
     * Set just before each list request; the callback reads it to clear or append and to close the
     * refresh header or the load-more footer.
     */
    private boolean isLoadMore = false;
    /**
     * Most recent parsed page; load-more is refused while it is null or empty.
     */
    private XLGuxiangList XGXL;
    /**
     * Current page, starting at 1; for example, a failed load-more of page 4 returns it to 3.
     */
    private int pagenum = 1;/*page*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs setup once; without this a second onCreateView would stack another decoration and
        // listener on the recycler.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }

        return view;
    }

    private void initivew() {
        // This fragment is the adapter's listener, receiving tap and delete positions through
        // OnClick and Del.
        diaryAdapter = new DiaryAdapter(mActivity, jiashulist, this);
        xr_jiashu.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_jiashu.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_jiashu.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_jiashu.setAdapter(diaryAdapter);
        xr_jiashu.setLoadingMoreProgressStyle(2);/*progress style*/
        // Asks the library to trigger load-more at a threshold of 1 item.
        xr_jiashu.setLimitNumberToCallLoadMore(1);
        xr_jiashu.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                /*refresh*/
                isLoadMore = false;
                // Refresh always goes back to the first page.
                pagenum = 1;
                XLJiashuList("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                /*loadmore*/
                if (XGXL != null && XGXL.getObj().size() > 0) {
                    // Set only after the previous page proved non-empty, so requests continue
                    // until the server returns an empty page.
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    XLJiashuList("" + pagenum);
                } else {
                    // No request is made; closing the footer keeps its progress view from spinning
                    // forever.
                    xr_jiashu.loadMoreComplete();
                }
            }
        });
    }

    /*家书列表*/
    private void XLJiashuList(String pagenum) {

        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLJiashuList");
        // Sends the user id stored under "id", or an empty string if none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A code other than 200 shows the message and leaves the list unchanged; the
                    // failed request's indicator is closed and its page given back.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { JiaShu.this.pagenum--; xr_jiashu.loadMoreComplete(); } else { xr_jiashu.refreshComplete(); }
                    } else {
                        // On success the response is parsed into the shared model, and XGXL then
                        // holds just this page for the next load-more check.
                        XGXL = mGson.fromJson(result, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        if (!isLoadMore) {
                            // Page-1 results replace the list, so a refresh or post-delete reload
                            // does not duplicate entries.
                            jiashulist.clear();
                            xr_jiashu.refreshComplete();
                        } else {
                            xr_jiashu.loadMoreComplete();
                        }
                        jiashulist.addAll(XGXL.getObj());
                        // Passes the same list to the adapter so it redraws with the new contents.
                        diaryAdapter.Updata(jiashulist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuList" + ex.getMessage());
                // Network failure keeps the list and, for load-more, steps pagenum back so the
                // same page is retried next time.
                if (isLoadMore) { JiaShu.this.pagenum--; xr_jiashu.loadMoreComplete(); } else { xr_jiashu.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuList结束了");
            }
        });
    }

    /*删除家书*/
    private void XLJiashuDelete(String diary_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLJiashuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // A successful delete reloads page 1, dropping the removed letter and
                        // realigning positions with the adapter.
                        isLoadMore = false;
                        pagenum = 1;
                        XLJiashuList("" + pagenum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed delete is only logged; nothing on screen changes.
                LOG.E("XLJiashuDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete结束了");
            }
        });

    }

    @Override
    public void OnClick(int p) {
        Bundle bundle = new Bundle();
        // Passes the tapped letter whole, as a Serializable under "data".
        bundle.putSerializable("data", jiashulist.get(p));
        // Type 2 marks the entry for CheckDiaryActivity; the diary list passes 0.
        startActivity(new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type", 2));
    }

    @Override
    public void Del(int p) {
        // Sends the entry's diary id; the list changes only after the server confirms and the
        // reload returns.
        XLJiashuDelete(jiashulist.get(p).getDiary_id());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first display and a return from the detail screen, reloads
        // page 1; this is the only automatic fetch.
        isLoadMore = false;
        pagenum = 1;
        XLJiashuList("" + pagenum);
    }
}
