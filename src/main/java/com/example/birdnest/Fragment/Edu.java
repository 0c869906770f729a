/*
 * Lists the signed-in user's 养育 diary entries from the server page by page and lets the user open
 * or delete one. onCreateView builds the view once and wires the XRecyclerView. Pull-to-refresh,
 * onResume and a successful delete all reset to page 1 and call XLYangyuList, while scrolling to
 * the end asks for the next page. edulist is shared with DiaryAdapter. isLoadMore and pagenum are
 * set before each request, and in the callback they decide whether the reply replaces or extends
 * the list and whether a failed page is rolled back.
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

/**
 * Diary page 2, 养儿育女: the user's 养育 entries. `type` is the page Edu shows, which Diary reads to hide its add
 * button on a page that takes no entries (2); Edu shows its entry list (0).
 */
@ContentView(R.layout.edu)
public class Edu extends Fragment implements DiaryAdapter.DiaryListen {
    /**
     * Static handle to the instance whose view was built most recently; it stays null until
     * onCreateView first runs.
     */
    public static Edu edu;
    /**
     * Not changed anywhere in this class, so it keeps its initial 0.
     */
    public int type = 0;
    private Activity mActivity;
    private Gson mGson;
    private View view;
    @ViewInject(R.id.xr_edu)
    private XRecyclerView xr_edu;
    /**
     * Backing list handed to DiaryAdapter; a page-1 reply replaces its contents and later pages
     * are appended.
     */
    private List<XLGuxiangList.ObjBean> edulist = new ArrayList<>();
    private DiaryAdapter diaryAdapter;
    private boolean isLoadMore = false;
    /**
     * Last successful reply; onLoadMore asks for another page only when this exists and held at
     * least one entry, so an empty page stops further paging.
     */
    private XLGuxiangList XGXL;
    /**
     * Page last requested; it starts at 1, is raised before a load-more request and is lowered
     * again if that request fails.
     */
    private int pagenum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so injection and list setup run only once
        // per fragment instance.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            edu = this;
        }
        return view;
    }

    private void initivew() {
        diaryAdapter = new DiaryAdapter(mActivity, edulist, this);
        xr_edu.setLayoutManager(new LinearLayoutManager(mActivity));
        // Only the fourth SpaceItemDecoration value is non-zero: 10dp converted to pixels.
        xr_edu.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_edu.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_edu.setAdapter(diaryAdapter);
        xr_edu.setLoadingMoreProgressStyle(2);
        xr_edu.setLimitNumberToCallLoadMore(1);
        xr_edu.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                XLYangyuList("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // Example: if page 3 came back with an empty obj list, scrolling to the end only
                // closes the footer and pagenum stays at 3.
                if (XGXL != null && XGXL.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    XLYangyuList("" + pagenum);
                } else {
                    xr_edu.loadMoreComplete();
                }
            }
        });
    }

    /*养育列表*/
    private void XLYangyuList(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLYangyuList");
        // The user id is read from SharedPreferences under "id", with "" as the default.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // This pagenum is the string argument, which shadows the field; the callbacks reach the
        // field through Edu.this.pagenum.
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLYangyuList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A reply whose code is not 200 shows the server's message and leaves the list
                    // as it was.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // A failed load-more rolls pagenum back, for example from 4 to 3, so the
                        // next scroll asks for page 4 again; a failed refresh only stops the
                        // spinner.
                        if (isLoadMore) { Edu.this.pagenum--; xr_edu.loadMoreComplete(); } else { xr_edu.refreshComplete(); }
                    } else {
                        XGXL = mGson.fromJson(result, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        // isLoadMore was set by whoever started this request. False means page 1,
                        // so the old entries are dropped before the new ones go in.
                        if (!isLoadMore) {
                            edulist.clear();
                            xr_edu.refreshComplete();
                        } else {
                            xr_edu.loadMoreComplete();
                        }
                        edulist.addAll(XGXL.getObj());
                        // The adapter is given the same edulist object it was built with.
                        diaryAdapter.Updata(edulist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuList" + ex.getMessage());
                // A network failure gets the same rollback as a non-200 reply; a failed page 2
                // returns pagenum to 1.
                if (isLoadMore) { Edu.this.pagenum--; xr_edu.loadMoreComplete(); } else { xr_edu.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuList结束了");
            }
        });
    }

    /*删除养育*/
    private void XLYangyuDelete(String diary_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLYangyuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLYangyuDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // After a delete, the list is reloaded from page 1 rather than having the
                        // row removed locally, so positions match the server's list again.
                        isLoadMore = false;
                        pagenum = 1;
                        XLYangyuList("" + pagenum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuDelete结束了");
            }
        });
    }

    @Override
    public void OnClick(int p) {
        Bundle bundle = new Bundle();
        // The tapped entry goes to CheckDiaryActivity as the serializable "data" extra, together
        // with the int extra type 1.
        bundle.putSerializable("data", edulist.get(p));
        startActivity(new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type", 1));
    }

    @Override
    public void Del(int p) {
        // Deletes by the entry's diary_id; the list changes only once the reload started in
        // XLYangyuDelete's success callback returns.
        XLYangyuDelete(edulist.get(p).getDiary_id());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment reloads page 1, which picks up entries changed in other
        // screens; this is also the first load, since onCreateView starts no request.
        isLoadMore = false;
        pagenum = 1;
        XLYangyuList("" + pagenum);
    }
}
