/*
 * Lists the current user's purchase history page by page in a pull-to-refresh XRecyclerView.
 * onCreate wires the views and adapter in initView, then calls loadByHistory for page 1. Pulling
 * down resets to page 1 and reloads, while scrolling to the end asks for the next page.
 * loadByHistory posts the page request, and its callback either replaces or extends buy_history
 * depending on isLoadMore, hands the list to the adapter and stops whichever indicator was
 * spinning. isLoadMore and pagenum are shared between the listener and the callback, so each
 * response is handled with the values set just before its request was sent.
 */
package com.example.birdnest.Activity.BuyHistory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.BuyHistoryAdapter;
import com.example.birdnest.Modle.GetPayChangeAgeList;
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

@ContentView(R.layout.activity_rlsb_buy_history)
public class RlsbBuyHistoryActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    private Activity mActivity;
    @ViewInject(R.id.rlsb_buy_history_recyclerview)
    private XRecyclerView rlsb_buy_history_recyclerview;
    private Gson mGson;
    /**
     * Backing list given to the adapter in initView and again after every successful response; a
     * refresh clears it in place rather than replacing it.
     */
    private List<GetPayChangeAgeList.ObjBean> buy_history = new ArrayList<>();
    private BuyHistoryAdapter buyHistoryAdapter;
    /**
     * Decides both how a success is merged (append or replace) and which indicator gets completed.
     */
    private boolean isLoadMore = false;
    private int pagenum = 1;
    /**
     * Last parsed response; onLoadMore checks it to decide whether asking for a next page makes
     * sense.
     */
    private GetPayChangeAgeList getPayChangeAgeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        // initView must run first because it builds the adapter that the response callback
        // updates. This first load runs with isLoadMore false and pagenum 1, so it is handled like
        // a refresh.
        initView();
        loadByHistory();
    }

    private void loadByHistory() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getPayChangeAgeList");
        // The user id comes from preferences with an empty-string default, and the page is sent as
        // text, e.g. "2" after one load-more.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", "" + pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPayChangeAgeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server message, leaves the list as it was
                    // and gives back the page that a load-more advanced.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { pagenum--; rlsb_buy_history_recyclerview.loadMoreComplete(); } else { rlsb_buy_history_recyclerview.refreshComplete(); }
                    } else {
                        // Gson maps the whole body onto GetPayChangeAgeList; only its obj list is
                        // used below.
                        getPayChangeAgeList = mGson.fromJson(result, new TypeToken<GetPayChangeAgeList>() {
                        }.getType());
                        // A refresh or first load drops earlier rows so page 1 is never shown
                        // twice, while load-more keeps them. If page 1 gave 10 rows and page 2
                        // gives 10, the list then holds 20.
                        if (!isLoadMore) {
                            buy_history.clear();
                            rlsb_buy_history_recyclerview.refreshComplete();
                        } else {
                            rlsb_buy_history_recyclerview.loadMoreComplete();
                        }
                        buy_history.addAll(getPayChangeAgeList.getObj());
                        // The adapter receives the full accumulated list, not just the new page.
                        buyHistoryAdapter.Updata(buy_history);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuList" + ex.getMessage());
                // A network or server error undoes the page step the same way a non-200 code does.
                // After a failed load-more from page 1 to 2, pagenum returns to 1, so the next
                // scroll asks for page 2 again.
                if (isLoadMore) { pagenum--; rlsb_buy_history_recyclerview.loadMoreComplete(); } else { rlsb_buy_history_recyclerview.refreshComplete(); }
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

    private void initView() {
        one_title.setText("购买记录");
        one_back.setOnClickListener(this);
        buyHistoryAdapter = new BuyHistoryAdapter(mActivity, buy_history);
        rlsb_buy_history_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        rlsb_buy_history_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        rlsb_buy_history_recyclerview.setAdapter(buyHistoryAdapter);
        rlsb_buy_history_recyclerview.setLoadingMoreProgressStyle(2);

        rlsb_buy_history_recyclerview.setLimitNumberToCallLoadMore(1);
        rlsb_buy_history_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting both fields makes the next success clear the list and restart paging
                // from page 1.
                isLoadMore = false;
                pagenum = 1;
                loadByHistory();
            }

            @Override
            public void onLoadMore() {
                // no page loaded yet (e.g. first request failed): just stop the loading indicator
                if (getPayChangeAgeList != null && getPayChangeAgeList.getObj() != null
                        && getPayChangeAgeList.getObj().size() > 0) {
                    isLoadMore = true;
                    // The page number is raised before the request is sent, so a successful
                    // response appends the next page; a failed one gives it back.
                    pagenum += 1;
                    loadByHistory();
                } else {
                    rlsb_buy_history_recyclerview.loadMoreComplete();
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_back:
                finish();
                break;
        }
    }
}
