/*
 * Shows the current user's dingzhu entries as a paged list. XLDingzhuList posts the user id and a
 * page number to the server, then either replaces the list with page 1 or appends the next page,
 * depending on isLoadMore. dingzhulist is the one list shared with DiaryAdapter, which reports row
 * taps and deletions back through OnClick and Del. Refresh, onResume and a successful delete all
 * restart from page 1, while load-more advances pagenum. isLoadMore and pagenum must be set before
 * each request because the callbacks read them when the response arrives.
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

@ContentView(R.layout.dingzhu)
public class DingZhu extends Fragment implements DiaryAdapter.DiaryListen {
    @ViewInject(R.id.xr_dingzhu)
    private XRecyclerView xr_dingzhu;


    private Activity mActivity;
    private View view;
    private Gson mGson;

    private DiaryAdapter diaryAdapter;
    /**
     * Shared with diaryAdapter; replaced on a page-1 response and appended to on a load-more
     * response.
     */
    private List<XLGuxiangList.ObjBean> dingzhulist = new ArrayList<>();
    /**
     * Last successfully parsed response; onLoadMore reads it to decide whether another page may
     * exist.
     */
    private XLGuxiangList XGXL;
    /**
     * Read by the callbacks when a response arrives rather than fixed per request, so it reflects
     * whichever request set it last.
     */
    private boolean isLoadMore = false;
    /**
     * Holds the page number last requested, given back when that request fails. Refresh, delete
     * and resume all reset it to 1.
     */
    private int pagenum = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }
        return view;
    }

    private void initivew() {
        diaryAdapter = new DiaryAdapter(mActivity,dingzhulist,this);
        xr_dingzhu.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_dingzhu.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_dingzhu.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_dingzhu.setAdapter(diaryAdapter);
        xr_dingzhu.setLoadingMoreProgressStyle(2);
        xr_dingzhu.setLimitNumberToCallLoadMore(1);
        xr_dingzhu.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                XLDingzhuList("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // Loading stops once a page comes back empty. For example, pages 1 and 2 return
                // entries and page 3 returns none: XGXL then holds the empty page, pagenum stays
                // 3, and each further load-more only ends the spinner until a refresh loads a
                // non-empty page 1.
                if (XGXL != null && XGXL.getObj().size() > 0) {
                    isLoadMore = true;
                    // The page number advances before the request is sent; a failed request
                    // gives it back.
                    pagenum++;
                    XLDingzhuList("" + pagenum);
                } else {
                    xr_dingzhu.loadMoreComplete();
                }
            }
        });
    }
    private void XLDingzhuList(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLDingzhuList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLDingzhuList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code shows the server message and ends whichever spinner is
                    // running; for load-more the page number is given back, so the next attempt
                    // asks for the same page.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { DingZhu.this.pagenum--; xr_dingzhu.loadMoreComplete(); } else { xr_dingzhu.refreshComplete(); }
                    } else {
                        XGXL = mGson.fromJson(result, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        // Page 1 clears the old entries before adding, so a refresh or a reload
                        // after a delete does not duplicate rows; the matching spinner is ended
                        // either way.
                        if (!isLoadMore) {
                            dingzhulist.clear();
                            xr_dingzhu.refreshComplete();
                        } else {
                            xr_dingzhu.loadMoreComplete();
                        }
                        dingzhulist.addAll(XGXL.getObj());
                        // The adapter is handed the same list instance after it has been changed.
                        diaryAdapter.Updata(dingzhulist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLDingzhuList" + ex.getMessage());
                // Network or server errors undo the page advance the same way as a non-200 code.
                if (isLoadMore) { DingZhu.this.pagenum--; xr_dingzhu.loadMoreComplete(); } else { xr_dingzhu.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLDingzhuList结束了");

            }
        });
    }

    private void XLDingzhuDelete(String diary_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLDingzhuDelete");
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
                        // The row is not removed locally; on success the list is rebuilt by
                        // reloading page 1, and on failure it is left as it was.
                        isLoadMore = false;
                        pagenum = 1;
                        XLDingzhuList("" + pagenum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
    public void OnClick(int p) {//跳转查看日记详情
        Bundle bundle = new Bundle();
        // p indexes dingzhulist directly, so it must be a position in the current list; the entry
        // goes out as the serializable extra data together with type 3.
        bundle.putSerializable("data", dingzhulist.get(p));
        startActivity(new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type", 3));
    }

    @Override
    public void Del(int p) {
        XLDingzhuDelete(dingzhulist.get(p).getDiary_id());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment, including the first display after onCreateView, reloads
        // page 1 and drops any further pages loaded before.
        isLoadMore = false;
        pagenum = 1;
        XLDingzhuList("" + pagenum);
    }
}
