/*
 * Shows a paged list of diary entries for the stored user id, fetched by posting the action
 * "XLGuxiangList" to Constants.SERVER. onResume and pull-to-refresh load page 1 and replace the
 * list, and load-more asks for the next page and appends it. The fragment owns the list hometown
 * and hands that same list to DiaryAdapter, so adapter positions index straight into it.
 * isLoadMore is set before each list request and tells the shared callback whether to clear or
 * append and which indicator to close. A tap opens CheckDiaryActivity with the entry, and a delete
 * posts "XLGuxiangDelete" and on success reloads from page 1.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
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

/*home town*/
@ContentView(R.layout.hometown)
public class HomeTown extends Fragment implements DiaryAdapter.DiaryListen {
    /**
     * Captured once when the view is first built and used as the context for the adapter, the
     * layout manager and the detail Intent.
     */
    private Activity mActivity;
    private Gson mGson;
    /**
     * Cached root view; onCreateView returns it again on later calls, so injection and list setup
     * run only once per fragment instance.
     */
    private View view;
    @ViewInject(R.id.xr_hometown)
    private XRecyclerView xr_hometown;
    /**
     * The one list the adapter is built with and re-given through Updata; cleared only by a
     * successful page-1 load.
     */
    private List<XLGuxiangList.ObjBean> hometown = new ArrayList<>();
    private DiaryAdapter diaryAdapter;
    /**
     * Chosen by the caller before each list request and read back in the callbacks: false means
     * replace the list and end the refresh, true means append and end the footer.
     */
    private boolean isLoadMore = false;
    /**
     * Last successfully parsed page, replaced on every success; an empty page makes onLoadMore
     * stop requesting until a refresh loads data again.
     */
    private XLGuxiangList XGXL;
    /**
     * 1-based page of the latest list request, sent as a string; a load-more from page 2 sets it
     * to 3, and a failure brings it back to 2 so the next load-more asks for page 3 again.
     */
    private int pagenum = 1;/*page*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Guards the one-time setup so a recreated view does not add a second item decoration or
        // listener to the same recycler.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }

        return view;
    }

    private void initivew() {
        // The adapter receives this fragment as its DiaryListen, so row taps and deletes come back
        // to OnClick and Del with a position.
        diaryAdapter = new DiaryAdapter(mActivity, hometown, this);
        xr_hometown.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_hometown.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_hometown.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_hometown.setAdapter(diaryAdapter);
        xr_hometown.setLoadingMoreProgressStyle(2);/*progress style*/
        // Sets the library's load-more trigger threshold to 1 item.
        xr_hometown.setLimitNumberToCallLoadMore(1);
        xr_hometown.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                /*refresh*/
                isLoadMore = false;
                // A pull-to-refresh always restarts from page 1, whatever page was loaded last.
                pagenum = 1;
                XLGuxiangList("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                /*loadmore*/
                if (XGXL != null && XGXL.getObj().size() > 0) {
                    // Only reached when the last parsed page had entries, so paging goes on until
                    // the server returns an empty page.
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    XLGuxiangList("" + pagenum);
                } else {
                    // With nothing to load, only the footer is closed, so its spinner does not
                    // stay on screen.
                    xr_hometown.loadMoreComplete();
                }
            }
        });
    }

    private void XLGuxiangList(String pagenum) {

        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLGuxiangList");
        // User id read from shared preferences under "id"; an empty string is sent when none is
        // stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server message and leaves the list as it
                    // was; the indicator of the failed request is closed and its page given back.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { HomeTown.this.pagenum--; xr_hometown.loadMoreComplete(); } else { xr_hometown.refreshComplete(); }
                    } else {
                        // The whole body is parsed again into the model; on load-more this
                        // replaces XGXL with the new page, which the next onLoadMore checks.
                        XGXL = mGson.fromJson(result, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        if (!isLoadMore) {
                            // Cleared only for page-1 loads, so a refresh or a reload after delete
                            // replaces entries instead of adding duplicates.
                            hometown.clear();
                            xr_hometown.refreshComplete();
                        } else {
                            xr_hometown.loadMoreComplete();
                        }
                        hometown.addAll(XGXL.getObj());
                        // Hands the same list back to the adapter so it redraws with the appended
                        // or replaced entries.
                        diaryAdapter.Updata(hometown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLGuxiangList" + ex.getMessage());
                // A network failure is handled like a non-200 code: the list stays as it was and a
                // failed load-more gives its page back.
                if (isLoadMore) { HomeTown.this.pagenum--; xr_hometown.loadMoreComplete(); } else { xr_hometown.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangListt结束了");
            }
        });

    }

    private void XLGuxiangDelete(String diary_id) {

        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLGuxiangDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // Success reloads page 1, which clears the list, so the deleted entry
                        // disappears and positions match the adapter again.
                        isLoadMore = false;
                        pagenum = 1;
                        XLGuxiangList("" + pagenum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed delete is only logged; the list and page stay as they were.
                LOG.E("XLGuxiangList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangListt结束了");
            }
        });

    }

    @Override
    public void OnClick(int p) {
        Bundle bundle = new Bundle();
        // p is an adapter position in hometown; the whole entry goes to the detail screen as a
        // Serializable under "data".
        bundle.putSerializable("data", hometown.get(p));
        // The "type" extra is 0 here, where the family-letter list passes 2 to the same activity.
        startActivity(new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type", 0));
    }

    @Override
    public void Del(int p) {
        // Only the entry's diary id is sent; the local list stays unchanged until the reload that
        // follows a successful delete.
        XLGuxiangDelete(hometown.get(p).getDiary_id());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first display and a return from the detail screen, reloads
        // page 1; onCreateView does not fetch data itself.
        isLoadMore = false;
        pagenum = 1;
        XLGuxiangList("" + pagenum);
    }
}
