/*
 * Loads the signed-in user's xlUserList records page by page into a three-column grid and opens
 * them on a tap or long press. onCreateView injects the views and wires the XRecyclerView once.
 * Refresh and onResume request page 1 and the end of the grid requests the next page, all through
 * xlUserList. zhifolist is the list ZhiFoAdapter draws from. isLoadMore and pagenum tell the reply
 * handler whether to replace or append and whether to undo a failed page step.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.Activity.Diary.CheckZhiFoActivity;
import com.example.birdnest.Adapter.ZhiFoAdapter;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

/** Diary page 0: the user's ZhiFo records in a grid; a tap opens one, a long press edits or deletes it. */
@ContentView(R.layout.zhifo)
public class ZhiFo extends Fragment implements ZhiFoAdapter.ZhiFoListen {
    private Activity mActivity;
    private Gson mGson;
    private View view;
    @ViewInject(R.id.xr_zhifo)
    private XRecyclerView xr_zhifo;
    private List<XlUserList.ObjBean> zhifolist = new ArrayList<>();
    private ZhiFoAdapter zhiFoAdapter;
    private boolean isLoadMore = false;
    /**
     * Latest successful reply; while its obj list is non-empty, reaching the end of the grid
     * requests another page.
     */
    private XlUserList XUL;
    /**
     * Current page; it is raised just before each load-more request and lowered by one when that
     * request fails.
     */
    private int pagenum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection and adapter setup run only on the first call; later calls return the kept
        // view.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }
        return view;
    }

    private void initivew() {
        zhiFoAdapter = new ZhiFoAdapter(mActivity, zhifolist, this);
        // Three columns: with one record per cell, a 7-record page fills two full rows and one
        // cell of a third.
        xr_zhifo.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_zhifo.setAdapter(zhiFoAdapter);
        xr_zhifo.setLoadingMoreProgressStyle(2);
        xr_zhifo.setLimitNumberToCallLoadMore(1);
        xr_zhifo.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                xlUserList("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // If there is no reply yet or the last page was empty, paging ends here: the
                // footer is closed and nothing is sent.
                if (XUL != null && XUL.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    xlUserList("" + pagenum);
                } else {
                    xr_zhifo.loadMoreComplete();
                }
            }
        });
    }

    private void xlUserList(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserList");
        // The user id is read from SharedPreferences key "id", with "" as the default.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        // Undoes the page step of a failed load-more, for example back from 2 to
                        // 1, so scrolling again retries page 2.
                        if (isLoadMore) { ZhiFo.this.pagenum--; xr_zhifo.loadMoreComplete(); } else { xr_zhifo.refreshComplete(); }
                    } else {
                        XUL = mGson.fromJson(result, new TypeToken<XlUserList>() {
                        }.getType());
                        // A refresh clears the grid before adding page 1; a load-more keeps the
                        // grid and appends to it.
                        if (!isLoadMore) {
                            zhifolist.clear();
                            xr_zhifo.refreshComplete();
                        } else {
                            xr_zhifo.loadMoreComplete();
                        }
                        zhifolist.addAll(XUL.getObj());
                        zhiFoAdapter.Updata(zhifolist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserList" + ex.getMessage());
                // A network error is handled the same way as a non-200 code.
                if (isLoadMore) { ZhiFo.this.pagenum--; xr_zhifo.loadMoreComplete(); } else { xr_zhifo.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserList结束了");
            }
        });
    }

    @Override
    public void OnClick(int position) {
        Bundle bundle = new Bundle();
        // The tapped record goes to CheckZhiFoActivity as the serializable "data" extra.
        bundle.putSerializable("data", zhifolist.get(position));
        startActivity(new Intent(mActivity, CheckZhiFoActivity.class).putExtras(bundle));
    }

    /** The edit screen also deletes the record. */
    @Override
    public void OnLongClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", zhifolist.get(position));
        // isadd set to false opens AddZhifoActivity on this existing record instead of a new one.
        startActivity(new Intent(mActivity, AddZhifoActivity.class).putExtras(bundle).putExtra("isadd", false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading page 1 on every resume brings back changes made in AddZhifoActivity, and it
        // also makes the first load.
        isLoadMore = false;
        pagenum = 1;
        xlUserList("" + pagenum);
    }
}
