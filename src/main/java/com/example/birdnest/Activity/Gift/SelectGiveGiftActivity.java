/*
 * Shows a paged list of the current user's gifts fetched from the server, and opens a detail
 * screen matching a gift's type when it is tapped, passing on the mode flags this screen was
 * started with. onCreate reads the ismarket, isgive and isrebate flags and requests page 1, and
 * initview wires the list and its pull-to-refresh and load-more listener. indexGiftListByUser
 * posts the request, and its callback either replaces or appends to giftlist depending on
 * isLoadMore. The listener and the callback share pagenum, isLoadMore and the last parsed reply
 * IGB, so a refresh resets the first two before requesting, and a failed load-more steps pagenum
 * back.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.SelectGiftAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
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

@ContentView(R.layout.select_give_gift_activity)
public class SelectGiveGiftActivity extends Activity implements View.OnClickListener, SelectGiftAdapter.SelectListen {
    @ViewInject(R.id.iv_select_gift_back)
    private ImageView iv_select_gift_back;
    @ViewInject(R.id.tv_select_gift)
    private TextView tv_select_gift;
    @ViewInject(R.id.xr_select_gift)
    private XRecyclerView xr_select_gift;

    /**
     * Static, so it points at the most recently created instance of this screen; it is assigned in
     * onCreate before anything else uses it.
     */
    public static Activity mActivity;
    private Bundle extras;

    private Gson mGson;
    private SelectGiftAdapter selectGiftAdapter;
    /**
     * The same list object is handed to the adapter and indexed by OnClick, so adapter positions
     * and list indexes must stay in step.
     */
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();
    /**
     * False means the next reply replaces the list, and true means it is appended and a failure
     * rolls pagenum back.
     */
    private boolean isLoadMore = false;
    /**
     * One-based page number, sent to the server as a string.
     */
    private int pagenum = 1;
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    /**
     * Filled only in rebate or market mode, and otherwise forwarded as "" and 0.
     */
    private String phone = "";
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        ismarket = mActivity.getIntent().getBooleanExtra("ismarket", false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate", false);
        indexGiftListByUser(pagenum + "");
        // The full launch bundle; only the market branches of OnClick forward it.
        extras = mActivity.getIntent().getExtras();
        initview();
    }

    private void initview() {
        iv_select_gift_back.setOnClickListener(this);

        // When both flags are set, the market branch below reads the same "phone" extra again, so
        // the result is the same.
        if (isrebate) {
            phone = mActivity.getIntent().getStringExtra("phone");
        }
        if (ismarket) {
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number", 0);
            // Only market mode changes the title; other modes keep the layout's text.
            tv_select_gift.setText("选择传单");
        }

        selectGiftAdapter = new SelectGiftAdapter(mActivity, giftlist, this);
        xr_select_gift.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_select_gift.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_select_gift.setAdapter(selectGiftAdapter);
        xr_select_gift.setLoadingMoreProgressStyle(2);
        xr_select_gift.setLimitNumberToCallLoadMore(1);
        xr_select_gift.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting both fields makes the reply clear the list and start again from page
                // 1.
                isLoadMore = false;
                pagenum = 1;
                indexGiftListByUser(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // IGB is the last page received; no page yet, or an empty page meaning the end was
                // reached, leaves the page number as it is and only stops the footer spinner.
                if (IGB != null && IGB.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    indexGiftListByUser(pagenum + "");
                } else {
                    xr_select_gift.loadMoreComplete();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_gift_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter hides the field of the same name, which is why the callbacks write
     * SelectGiveGiftActivity.this.pagenum.
     */
    private void indexGiftListByUser(final String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "indexGiftListByUser");
        // The user id comes from SharedPreferences and is sent as "" when none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("gift_typeid", "");
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server message, leaves the current list
                    // untouched and gives back the page that a load-more advanced.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { SelectGiveGiftActivity.this.pagenum--; xr_select_gift.loadMoreComplete(); } else { xr_select_gift.refreshComplete(); }
                    } else {
                        // The parsed reply is kept in IGB so onLoadMore can check it. For example,
                        // if page 3 comes back with an empty obj, the list is left as it was, and
                        // the next load-more only stops the spinner without asking for page 4.
                        IGB = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        // A refresh or the first load replaces the whole list, while a load-more
                        // appends the new page after the existing items.
                        if (!isLoadMore) {
                            giftlist.clear();
                            xr_select_gift.refreshComplete();
                        } else {
                            xr_select_gift.loadMoreComplete();
                        }
                        giftlist.addAll(IGB.getObj());
                        // The adapter gets the same list object it already holds, so both see the
                        // new contents.
                        selectGiftAdapter.Updata(giftlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
                // A network failure is handled the same way as a reply with a non-200 code, so a
                // failed page is asked for again on the next load-more.
                if (isLoadMore) { SelectGiveGiftActivity.this.pagenum--; xr_select_gift.loadMoreComplete(); } else { xr_select_gift.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }
        });
    }

    /**
     * The last successfully parsed reply, or null until the first one arrives; it is only read by
     * onLoadMore.
     */
    private IndexGiftListByUser IGB;

    /**
     * Called by the adapter with the tapped position p. The gift at that position goes into a
     * bundle under "data", and gift_typeid picks the screen: "1" image, "2" video, "3" text, "6"
     * audio. Any other type id starts nothing. In market mode the whole launch bundle and the
     * city, arae and bingid extras are forwarded as well.
     */
    @Override
    public void OnClick(int p) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", giftlist.get(p));
        switch (giftlist.get(p).getGift_typeid()) {
            case "1":
                if (ismarket) {
                    // Order matters because later extras overwrite earlier ones with the same key:
                    // the original extras can replace "data", and the explicit phone
                    // and number then replace any values from extras.
                    startActivity(new Intent(mActivity, ImgGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtras(extras).putExtra("phone", phone).putExtra("number", number).putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae")).putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    // Outside market mode only the three flags, the gift, phone and number are
                    // sent, and no other extras this screen received are passed on.
                    startActivity(new Intent(mActivity, ImgGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }

                break;
            case "2":
                if (ismarket) {
                    startActivity(new Intent(mActivity, VedioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtras(extras).putExtra("phone", phone).putExtra("number", number).putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae")).putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    startActivity(new Intent(mActivity, VedioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }
                break;
            case "3":
                if (ismarket) {
                    startActivity(new Intent(mActivity, TextGifiActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtras(extras).putExtra("phone", phone).putExtra("number", number).putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae")).putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    startActivity(new Intent(mActivity, TextGifiActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }
                break;
            case "6":
                if (ismarket) {
                    startActivity(new Intent(mActivity, AudioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtras(extras).putExtra("phone", phone).putExtra("number", number).putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae")).putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    startActivity(new Intent(mActivity, AudioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket).putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }
                break;
        }
    }
}
