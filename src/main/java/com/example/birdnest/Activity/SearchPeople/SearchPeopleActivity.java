/*
 * Shows a paged, searchable list of users fetched from the server, filtered by a submitted keyword
 * and by one of three tab-selected state values. Every fetch goes through loseUser, which posts
 * the current keyword, state and page as strings. The shared fields isLoadMore and pagenum tell
 * its callback whether to replace the list (first page) or append to it (later pages).
 * Pull-to-refresh, the editor search action and each tab click reset to page 1 before fetching,
 * while load-more advances the page and rolls it back when the request fails. The first fetch is
 * issued in onCreate, and initview then builds the adapter that the callback fills.
 */
package com.example.birdnest.Activity.SearchPeople;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.AllSearchPeopleAdapter;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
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

@ContentView(R.layout.search_people_activity)
public class SearchPeopleActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_search_people_back)
    private ImageView iv_search_people_back;
    @ViewInject(R.id.tv_freeze_money)
    private TextView tv_freeze_money;
    @ViewInject(R.id.tv_setting_money)
    private TextView tv_setting_money;
    @ViewInject(R.id.tv_all_search)
    private TextView tv_all_search;
    @ViewInject(R.id.ed_search_people)
    private EditText ed_search_people;
    @ViewInject(R.id.xr_all_search)
    private XRecyclerView xr_all_search;
    /**
     * Backing list handed to the adapter in initview; the response callback clears and refills
     * this same instance and then passes it to Updata.
     */
    private List<LoseUserModle.ObjBean> peoplelist=new ArrayList<>();
    private Activity mActivity;
    private Gson mGson;
    /**
     * Last successfully parsed response, null until the first success; onLoadMore reads its obj
     * list to decide whether another page may exist.
     */
    private LoseUserModle LUM;
    private AllSearchPeopleAdapter allSearchPeopleAdapter;
    /**
     * Tells the response callback whether to append or replace, whether to roll pagenum back on
     * failure, and whether to close the load-more footer or the refresh header.
     */
    private boolean isLoadMore = false;
    /**
     * One-based page counter, sent to the server as a string such as "1".
     */
    private int pagenum = 1;
    /**
     * State filter sent as lose_state; starts at the same value that a click on tv_freeze_money
     * sets.
     */
    private String lose_state = "3";
    /**
     * Updated only when the search action fires, not on every keystroke, so tab switches and
     * refreshes reuse the last submitted text.
     */
    private String keyword="";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Initial load: page 1 with an empty keyword and state "3".
        loseUser(keyword,lose_state,pagenum + "");
        initview();
    }

    private void initview () {
        iv_search_people_back.setOnClickListener(this);
        tv_freeze_money.setOnClickListener(this);
        tv_setting_money.setOnClickListener(this);
        tv_all_search.setOnClickListener(this);

        allSearchPeopleAdapter = new AllSearchPeopleAdapter(mActivity, peoplelist);
        xr_all_search.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_all_search.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_all_search.setAdapter(allSearchPeopleAdapter);
        xr_all_search.setLoadingMoreProgressStyle(2);
        xr_all_search.setLimitNumberToCallLoadMore(1);
        xr_all_search.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh () {
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum + "");
            }

            @Override
            public void onLoadMore () {
                // A non-empty last page means more may follow: after page 3 returns items, the
                // next request is for page 4. If page 4 comes back empty, later load-more calls
                // only close the footer.
                if (LUM != null && LUM.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum++;
                    loseUser(keyword,lose_state,pagenum + "");
                } else {
                    xr_all_search.loadMoreComplete();
                }
            }
        });
        ed_search_people.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key and IME_ACTION_SEARCH covers the keyboard's search
                // key. A key event arrives for both press and release, so only ACTION_UP, or a
                // null event from an IME action, starts a search. Each search therefore sends one
                // request.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        keyword=ed_search_people.getText().toString();
                        isLoadMore = false;
                        pagenum = 1;
                        loseUser(keyword, lose_state, pagenum + "");
                    }
                }
                // Returning false leaves the default editor handling of the action in place.
                return false;
            }
        });

    }

    @Override
    public void onClick (View v) {

        // Each tab highlights itself through settype, maps to a state (index 0 to "3", 1 to "2", 2
        // to "1") and reloads page 1 with the current keyword.
        switch (v.getId()) {
            case R.id.iv_search_people_back:
                finish();
                break;
            case R.id.tv_freeze_money:
                settype(0);
                lose_state = "3";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum + "");
                break;
            case R.id.tv_setting_money:
                settype(1);
                lose_state = "2";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum + "");
                break;
            case R.id.tv_all_search:
                settype(2);
                lose_state = "1";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum + "");
                break;
            default:
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the callback reaches the counter
     * through SearchPeopleActivity.this.pagenum.
     */
    private void loseUser (String keyword,String lose_state, String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseUser");
        params.addBodyParameter("u_id", "");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("lose_state", lose_state);
        params.addBodyParameter("page", pagenum);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess (String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // On a non-200 code the server message is shown. A failed load-more undoes its
                    // increment: if page 3 fails, pagenum returns to 2, so the next attempt asks
                    // for page 3 again.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { SearchPeopleActivity.this.pagenum--; xr_all_search.loadMoreComplete(); } else { xr_all_search.refreshComplete(); }

                    } else {
                        // The whole response body is parsed into LoseUserModle, and LUM keeps it
                        // for the next onLoadMore check.
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());
                        // A first-page load clears old rows so results from a previous keyword or
                        // tab do not remain above the new ones.
                        if (!isLoadMore) {
                            peoplelist.clear();
                            xr_all_search.refreshComplete();
                        } else {
                            xr_all_search.loadMoreComplete();
                        }
                        peoplelist.addAll(LUM.getObj());
                        allSearchPeopleAdapter.Updata(peoplelist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError (Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
                // A network failure gets the same page rollback and indicator handling as a
                // non-200 response.
                if (isLoadMore) { SearchPeopleActivity.this.pagenum--; xr_all_search.loadMoreComplete(); } else { xr_all_search.refreshComplete(); }
            }

            @Override
            public void onCancelled (CancelledException cex) {

            }

            @Override
            public void onFinished () {
                LOG.E("loseUser");
            }
        });
    }
    /**
     * i is the tab index, 0 to 2. The matching tab gets the first colour and the other two get the
     * second colour; any other value gives all three the second colour.
     */
    private void settype(int i){
        tv_freeze_money.setTextColor(i==0?Color.parseColor("#FF83CDD2"):Color.parseColor("#FF999999"));
        tv_setting_money.setTextColor(i==1?Color.parseColor("#FF83CDD2"):Color.parseColor("#FF999999"));
        tv_all_search.setTextColor(i==2?Color.parseColor("#FF83CDD2"):Color.parseColor("#FF999999"));
    }
}
