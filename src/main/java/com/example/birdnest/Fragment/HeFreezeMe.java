/*
 * Shows a paged list of entries fetched with the freezedByOthersList action for the user id kept
 * in shared preferences. onCreateView inflates the layout once, requests page 1 and wires up the
 * XRecyclerView. Pulling down restarts at page 1, and reaching the end asks for the next page.
 * Both paths go through FreezedByOthersList, whose callback reads the shared isLoadMore flag to
 * decide whether the response replaces byotherslist or extends it; the adapter displays that list.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Adapter.HeFreezeMeAdapter;
import com.example.birdnest.Modle.FreezedByOthersListModle;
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

@ContentView(R.layout.hefreezeme)
public class HeFreezeMe extends Fragment {
    /**
     * The inflated root is kept across calls, so when the fragment's view is rebuilt the same view
     * is reused without injecting or reloading again.
     */
    private View view;
    @ViewInject(R.id.xr_he_freeze_me)
    private XRecyclerView xr_he_freeze_me;
    private Activity mActivity;

    private Gson mGson;
    /**
     * Set by the loading listener before each request and read in the callback: false means the
     * response replaces the list, true means it is appended.
     */
    private boolean isLoadMore = false;
    /**
     * Page last requested. onLoadMore advances it before the call, and the callback steps it back
     * if that page fails.
     */
    private int pagenum = 1;

    private FreezedByOthersListModle FBOLM;//冻结
    private HeFreezeMeAdapter heFreezeMeAdapter;
    /**
     * Backing list shared with heFreezeMeAdapter. It is cleared only when a refresh result arrives
     * and grows on every successful load-more.
     */
    private List<FreezedByOthersListModle.ObjBean> byotherslist = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request starts before initivew, but its result arrives later through the callback,
        // after the adapter has been created.
        if (view == null) {
            // 解析xml使用
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            FreezedByOthersList(pagenum);
            initivew();
        }
        return view;
    }

    private void initivew() {

        heFreezeMeAdapter = new HeFreezeMeAdapter(mActivity, byotherslist);//冻结
        xr_he_freeze_me.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_he_freeze_me.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_he_freeze_me.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_he_freeze_me.setAdapter(heFreezeMeAdapter);
        xr_he_freeze_me.setLoadingMoreProgressStyle(2);
        xr_he_freeze_me.setLimitNumberToCallLoadMore(1);//还有一个就加载
        xr_he_freeze_me.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                FreezedByOthersList(pagenum);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Example: after pages 1 and 2 are shown, this asks for page 3. If that fails, the
                // callback puts pagenum back to 2, so the next scroll retries page 3.
                pagenum++;
                FreezedByOthersList(pagenum);
            }
        });
    }
//    freezedByOthersList
    private void FreezedByOthersList(int pagenum) {

        // The pagenum parameter hides the field, so only HeFreezeMe.this.pagenum in the callback
        // changes the shared page counter.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "freezedByOthersList");
        // The user id comes from shared preferences under "id", with an empty string as the
        // default.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("FreezedByOthersList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Only code 200 counts as success. Any other code shows the server's message
                    // in a toast.
                    if (JB.getInt("code") == 200) {
                        FBOLM = mGson.fromJson(result, new TypeToken<FreezedByOthersListModle>() {
                        }.getType());
                        // On a refresh the old rows are dropped before the rows of page 1 are
                        // added. On a load-more they stay and the new page is appended after them.
                        if (!isLoadMore) {
                            byotherslist.clear();
                            xr_he_freeze_me.refreshComplete();
                        } else {
                            xr_he_freeze_me.loadMoreComplete();
                        }
                        byotherslist.addAll(FBOLM.getObj());
                        heFreezeMeAdapter.Updata(byotherslist);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        // Undoes the increment from onLoadMore so the failed page is asked for
                        // again, and stops whichever loading indicator is running.
                        if (isLoadMore) { HeFreezeMe.this.pagenum--; xr_he_freeze_me.loadMoreComplete(); } else { xr_he_freeze_me.refreshComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("FreezedByOthersList" + ex.getMessage());
                // A network or server error is handled the same way as a non-200 code, but without
                // a toast.
                if (isLoadMore) { HeFreezeMe.this.pagenum--; xr_he_freeze_me.loadMoreComplete(); } else { xr_he_freeze_me.refreshComplete(); }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("FreezedByOthersList");
            }
        });

    }


}
