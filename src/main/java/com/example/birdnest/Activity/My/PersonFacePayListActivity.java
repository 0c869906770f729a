/*
 * Shows a paged, pull-to-refresh list of records that the server returns for the user id stored in
 * shared preferences. initview sets up the list and its refresh and load-more listener, then asks
 * for page 1. getPayRLDiscernList posts the request, and its callback either replaces or extends
 * buy_history. The listener and the callback share isLoadMore and pagenum: the listener sets both
 * before each request, and the callback reads them to choose which indicator to close and whether
 * to roll the page back. getPayRlDiscernList keeps the last parsed response so load-more can tell
 * whether another page is worth asking for.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.PersonPayAdapter;
import com.example.birdnest.Modle.GetPayRlDiscernList;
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

@ContentView(R.layout.activity_person_pay_list)
public class PersonFacePayListActivity extends Activity {

    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.person_pay_list_recyclerview)
    private XRecyclerView person_pay_list_recyclerview;

    private PersonPayAdapter personPayAdapter;
    private List<String> mlist = new ArrayList<>();
    private boolean isLoadMore = false;
    private int pagenum = 1;
    private GetPayRlDiscernList getPayRlDiscernList;

    /**
     * The one list instance given to the adapter in initview; callbacks clear and refill it in
     * place, then pass it to Updata.
     */
    private List<GetPayRlDiscernList.ObjBean> buy_history = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        //Gson解析
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        //初始化视图
        initview();

    }

    private void initview() {
        one_title.setText("开通记录");
        one_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter gets buy_history itself, so what it shows follows the in-place changes made
        // by the request callback.
        personPayAdapter = new PersonPayAdapter(mActivity, buy_history);

        person_pay_list_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        person_pay_list_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        person_pay_list_recyclerview.setAdapter(personPayAdapter);
        person_pay_list_recyclerview.setLoadingMoreProgressStyle(2);
        person_pay_list_recyclerview.setLimitNumberToCallLoadMore(1);

        //刷新与加载更多
        person_pay_list_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and clears isLoadMore, so the callback replaces the
                // rows instead of appending and closes the refresh header.
                isLoadMore = false;
                pagenum = 1;
                getPayRLDiscernList(pagenum + "");

            }

            @Override
            public void onLoadMore() {
                // Asks for another page only when the last response held at least one entry. An
                // empty page, or none yet, ends paging and just closes the loading footer.
                if (getPayRlDiscernList != null && getPayRlDiscernList.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum++;
                    getPayRLDiscernList(pagenum + "");
                } else {
                    person_pay_list_recyclerview.loadMoreComplete();
                }
            }
        });

        // The first load runs with isLoadMore still false, so its response fills an empty list and
        // closes the header.
        pagenum = 1;
        getPayRLDiscernList(pagenum + "");


    }

    /**
     * The parameter shadows the pagenum field, which is why the callback reaches the field through
     * PersonFacePayListActivity.this.
     */
    private void getPayRLDiscernList(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getPayRLDiscernList");
        // The user id is read from shared preferences at the time of each request.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPayRLDiscernList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code == 200) {
                        // Stored in the field so that onLoadMore can check whether this page held
                        // any entries.
                        getPayRlDiscernList = mGson.fromJson(result, new TypeToken<GetPayRlDiscernList>() {
                        }.getType());
                        // A first load or refresh drops the old rows, and a load-more keeps them.
                        // Example: page 1 brings 10 rows and page 2 brings 10 more, giving 20 rows
                        // shown.
                        if (!isLoadMore) {
                            buy_history.clear();
                            person_pay_list_recyclerview.refreshComplete();
                        } else {
                            person_pay_list_recyclerview.loadMoreComplete();
                        }
                        // Rows are appended in the order the server sent them, after any kept
                        // rows.
                        buy_history.addAll(getPayRlDiscernList.getObj());
                        personPayAdapter.Updata(buy_history);

                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        // Undoes the page increment from onLoadMore. If a request for page 2 gets
                        // a non-200 code, pagenum drops back to 1, so the next load-more asks for
                        // page 2 again.
                        if (isLoadMore) { PersonFacePayListActivity.this.pagenum--; person_pay_list_recyclerview.loadMoreComplete(); } else { person_pay_list_recyclerview.refreshComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getPayRLDiscernList" + ex.getMessage());
                // A network failure gets the same rollback, and the matching footer or header is
                // closed so the list stops showing progress.
                if (isLoadMore) { PersonFacePayListActivity.this.pagenum--; person_pay_list_recyclerview.loadMoreComplete(); } else { person_pay_list_recyclerview.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getPayRLDiscernList结束了");
            }
        });
    }
}
