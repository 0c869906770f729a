/*
 * Lists the signed-in user's own missing-person posts from the server in a pull-to-refresh,
 * load-more list, and links to the publish and reward-list screens. loseUser fetches one page and
 * either replaces or extends peoplelist, which the adapter shares. The isLoadMore and pagenum
 * fields, set just before each call, decide which of the two happens. A delete from the adapter
 * goes through Ondel to loseDelete, and on success the list is reloaded from page 1 rather than
 * edited locally. onResume also reloads page 1, so returning from publishing or a detail screen
 * shows current data.
 */
package com.example.birdnest.Activity.People;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Adapter.MyPeopleAdapter;
import com.example.birdnest.Modle.LoseUserModle;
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
 * 人员甄别：我发布的寻人（左滑删除），发布寻人，悬赏列表
 */
@ContentView(R.layout.people_search_activity)
public class PeopleSearchActivity extends Activity implements View.OnClickListener, MyPeopleAdapter.MyPeopleListen {
    /**
     * These view fields are filled by x.view().inject in onCreate, so they are null until that
     * call has run.
     */
    @ViewInject(R.id.iv_people_search_back)
    private ImageView iv_people_search_back;
    @ViewInject(R.id.tv_issue_people)
    private TextView tv_issue_people;
    @ViewInject(R.id.tv_to_reward_list)
    private TextView tv_to_reward_list;
    @ViewInject(R.id.xr_my_people)
    private XRecyclerView xr_my_people;
    private Activity mActivity;
    private Gson mGson;
    private MyPeopleAdapter myPeopleAdapter;
    /**
     * Same list instance handed to the adapter; loseUser clears or appends to it in place and then
     * passes it back through Updata.
     */
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();
    /**
     * Last parsed page response, kept so onLoadMore can tell whether the previous page had any
     * rows.
     */
    private LoseUserModle LUM;
    /**
     * Read in loseUser's success callback: false makes the result replace the list, true appends
     * it.
     */
    private boolean isLoadMore = false;
    private int pagenum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initview, which calls methods on the injected views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //发布、详情页删除或冻结后回来刷新
        isLoadMore = false;
        pagenum = 1;
        // The page number is sent as a string, so 1 becomes "1".
        loseUser(pagenum + "");
    }

    private void initview() {
        iv_people_search_back.setOnClickListener(this);
        tv_issue_people.setOnClickListener(this);
        tv_to_reward_list.setOnClickListener(this);
        // Passing this as the listener is how a row's delete action reaches Ondel.
        myPeopleAdapter = new MyPeopleAdapter(mActivity, peoplelist, this);
        xr_my_people.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_my_people.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_my_people.setAdapter(myPeopleAdapter);
        xr_my_people.setLoadingMoreProgressStyle(2);
        xr_my_people.setLimitNumberToCallLoadMore(1);
        xr_my_people.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                loseUser(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // Paging stops once a page comes back empty: if page 3 returned no rows, the next
                // pull only ends the load-more spinner and no page 4 request is sent. LUM is null
                // before the first successful response, which also ends here.
                if (LUM != null && LUM.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum++;
                    loseUser(pagenum + "");
                } else {
                    xr_my_people.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_people_search_back:
                finish();
                break;
            case R.id.tv_issue_people:
                startActivity(new Intent(mActivity, IssuePeopleActivity.class));
                break;
            case R.id.tv_to_reward_list:
                startActivity(new Intent(mActivity, RewardListActivity.class));
                break;
        }
    }

    @Override
    public void Ondel(int position) {
        // The position indexes peoplelist, which matches the adapter's rows because both use the
        // same list.
        loseDelete(peoplelist.get(position).getOffer_reward_id());
    }

    private void loseUser(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseUser");
        // The user id comes from shared preferences under "id", with an empty string when none is
        // stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // Keyword and state are always sent as empty strings from this screen.
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("lose_state", "");
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code only shows the server's message; the list and paging state
                    // stay as they were.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());
                        // Refresh replaces and load more appends: with 10 rows on page 1 and 10 on
                        // page 2, a load more leaves 20 rows, while a pull to refresh goes back to
                        // the 10 of page 1.
                        if (!isLoadMore) {
                            peoplelist.clear();
                            xr_my_people.refreshComplete();
                        } else {
                            xr_my_people.loadMoreComplete();
                        }
                        peoplelist.addAll(LUM.getObj());
                        myPeopleAdapter.Updata(peoplelist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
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

    private void loseDelete(String offer_reward_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        AppUtil.myToast("删除成功");
                        // After a successful delete the list is rebuilt from page 1, so the
                        // removed item disappears only once the server no longer returns it.
                        isLoadMore = false;
                        pagenum = 1;
                        loseUser(pagenum + "");
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseDelete");
            }
        });
    }
}
