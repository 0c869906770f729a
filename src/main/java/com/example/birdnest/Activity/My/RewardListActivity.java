/*
 * Searches a server list of people records by keyword and shows them in a paged, pull-to-refresh
 * list. Every request goes through loseUser with the current keyword, lose_state and page. The
 * search box, the two tab labels, refresh and load-more each set isLoadMore and pagenum first and
 * then call it. The callback reads isLoadMore to decide whether to replace or append to peoplelist
 * and which indicator to close; on any failure it undoes a load-more page increment. LUM keeps the
 * last parsed response so load-more can stop after an empty page.
 */
package com.example.birdnest.Activity.My;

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

@ContentView(R.layout.reward_list_activity)
public class RewardListActivity extends Activity implements View.OnClickListener{
    /**
     * Static, and assigned in onCreate, so it holds the most recently created instance of this
     * screen.
     */
    public static Activity mActivity;
    @ViewInject(R.id.iv_reward_list_back)
    private ImageView iv_reward_list_back;
    @ViewInject(R.id.ed_search_reward)
    private EditText ed_search_reward;
    @ViewInject(R.id.tv_all_reward)
    private TextView tv_all_reward;
    @ViewInject(R.id.tv_setting_reward_money)
    private TextView tv_setting_reward_money;
    @ViewInject(R.id.xr_all_reward)
    private XRecyclerView xr_all_reward;
    private Gson mGson;
    private AllSearchPeopleAdapter allSearchPeopleAdapter;
    private boolean isLoadMore = false;
    /**
     * Sent as the lose_state body parameter; both tab handlers set it to "3".
     */
    private String lose_state = "3";
    private int pagenum = 1;
    /**
     * The last submitted search text. Refresh, the tabs and load-more all reuse it, so a search
     * stays in force until the box is submitted again.
     */
    private String keyword = "";

    private LoseUserModle LUM;
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        mActivity = this;
        //Gson解析
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The first request goes out before initview; its response is handled asynchronously,
        // after the adapter and list have been set up.
        loseUser(keyword, lose_state, pagenum + "");
        initview();
    }

    private void initview() {
        iv_reward_list_back.setOnClickListener(this);
        tv_all_reward.setOnClickListener(this);
        tv_setting_reward_money.setOnClickListener(this);
        allSearchPeopleAdapter = new AllSearchPeopleAdapter(mActivity, peoplelist);
        xr_all_reward.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_all_reward.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_all_reward.setAdapter(allSearchPeopleAdapter);
        xr_all_reward.setLoadingMoreProgressStyle(2);
        xr_all_reward.setLimitNumberToCallLoadMore(1);

        //刷新与加载更多
        xr_all_reward.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                // Refresh keeps the current keyword and lose_state and only restarts paging at
                // page 1.
                loseUser(keyword, lose_state, pagenum + "");

            }

            @Override
            public void onLoadMore() {
                // Requests the next page only when the previous response had entries. An empty
                // page, or none yet, just closes the footer.
                if (LUM != null && LUM.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum++;
                    loseUser(keyword, lose_state, pagenum + "");
                } else {
                    xr_all_reward.loadMoreComplete();
                }
            }
        });

        ed_search_reward.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs for the keyboard's action (no KeyEvent) or a key's release, and
                // the keyword is taken from the box at that moment.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        // Submitting an empty box stores an empty keyword, and that keyword is
                        // sent from then on.
                        keyword = ed_search_reward.getText().toString();
                        isLoadMore = false;
                        pagenum = 1;
                        loseUser(keyword, lose_state, pagenum + "");
                    }
                }
                // Returning false leaves the action unconsumed, so the widget's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_reward_list_back:
                finish();
                break;
            case R.id.tv_all_reward:
                // settype(0) highlights this label. Both tabs then send the same lose_state, so
                // choosing either one resets to page 1 and reloads the same query.
                settype(0);
                lose_state = "3";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword, lose_state, pagenum + "");
                break;
            case R.id.tv_setting_reward_money:
                settype(1);
                lose_state = "3";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword, lose_state, pagenum + "");
                break;
        }
    }

    private void loseUser(String keyword, String status, String page) {

        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseUser");
        params.addBodyParameter("u_id", "");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("lose_state", status);
        params.addBodyParameter("page", page);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    int code = JB.getInt("code");
                    if (code == 200) {
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());
                        // A first page, refresh, search or tab change replaces the rows; a
                        // load-more appends them. Example: page 1 brings 10 people and page 2
                        // brings 10 more, giving 20 rows.
                        if (!isLoadMore) {
                            peoplelist.clear();
                            xr_all_reward.refreshComplete();
                        } else {
                            xr_all_reward.loadMoreComplete();
                        }
                        peoplelist.addAll(LUM.getObj());
                        allSearchPeopleAdapter.Updata(peoplelist);
                        allSearchPeopleAdapter.isFreeze(true);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        // A non-200 code during load-more rolls back the increment. After a failed
                        // request for page 3, pagenum returns to 2, so the next load-more asks for
                        // page 3 again.
                        if (isLoadMore) { pagenum--; xr_all_reward.loadMoreComplete(); } else { xr_all_reward.refreshComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that does not parse as JSON with an integer code is handled like
                    // a failure, with the same rollback and indicator close.
                    if (isLoadMore) { pagenum--; xr_all_reward.loadMoreComplete(); } else { xr_all_reward.refreshComplete(); }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
                // A network failure follows the same path, so the footer or header never stays
                // spinning.
                if (isLoadMore) { pagenum--; xr_all_reward.loadMoreComplete(); } else { xr_all_reward.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {


            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");

            }
        });
    }

    private void settype(int i) {
        // The label whose index matches i gets the first color and the other label the second;
        // only 0 and 1 select a label, and any other value gives both labels the second color.
        tv_all_reward.setTextColor(i == 0 ? Color.parseColor("#FF83CDD2") : Color.parseColor("#FF999999"));
        tv_setting_reward_money.setTextColor(i == 1 ? Color.parseColor("#FF83CDD2") : Color.parseColor("#FF999999"));

    }
}
