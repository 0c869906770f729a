/*
 * Lets the user narrow an audience by region and by interest subtypes, shows how many users match,
 * and passes their phone numbers to the gift-sending screen. Region choice is a chain of server
 * calls and pickers: province list, province picker, city list, city picker, then an area grid
 * whose taps re-run the audience query. Interests load once at start. Opening one shows a bottom
 * dialog of its subtypes, fetched on first open and cached on the interest, and confirming
 * rebuilds the summary and the comma-joined subtype ids before querying again. All queries share
 * the ids p_id, c_id, addressIds and s_id held in fields, and the latest query result decides
 * whether Next may go on.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.birdnest.Adapter.AddressAdapter;
import com.example.birdnest.Adapter.DetailsAdapter;
import com.example.birdnest.Adapter.InterestAdapter;
import com.example.birdnest.Adapter.InterestTypeAdapter;
import com.example.birdnest.Modle.GetShopTypeMainList;
import com.example.birdnest.Modle.GetShopTypeSubList;
import com.example.birdnest.Modle.GetUserByAreaXQ;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Session.Address;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Session.ShopType;
import com.example.birdnest.Session.Type;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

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
 * Activity whose layout and view fields are bound by xUtils on injection. It is also the click
 * listener for its own views and for the three adapters, which call back with item positions.
 */
@ContentView(R.layout.market_activity)
public class MarketActivity extends Activity implements View.OnClickListener, InterestAdapter.MyClickListener, AddressAdapter.MyClickListener, InterestTypeAdapter.MyClickListener {
    @ViewInject(R.id.iv_market_back)
    private ImageView iv_market_back;
    @ViewInject(R.id.button_market_next)
    private Button button_market_next;
    @ViewInject(R.id.ll_check_market)
    private LinearLayout ll_check_market;
    @ViewInject(R.id.xr_market_interest)
    private XRecyclerView xr_market_interest;
    @ViewInject(R.id.tv_market_address)
    private TextView tv_market_address;
    @ViewInject(R.id.xr_address)
    private XRecyclerView xr_address;
    @ViewInject(R.id.rl_market_address)
    private RelativeLayout rl_market_address;
    @ViewInject(R.id.xr_details_interest)
    private XRecyclerView xr_details_interest;
    @ViewInject(R.id.tv_details_address)
    private TextView tv_details_address;
    @ViewInject(R.id.tv_details_area)
    private TextView tv_details_area;
    @ViewInject(R.id.rl_is_details)
    private RelativeLayout rl_is_details;
    /**
     * Shared by the interest dialog and the explanation dialog. Each show replaces it, and the
     * close handlers read the field, so they close the dialog built last.
     */
    private AlertDialog dialog;
    @ViewInject(R.id.tv_check_pople_number)
    private TextView tv_check_pople_number;
    @ViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;
    @ViewInject(R.id.ll_explain_function)
    private LinearLayout ll_explain_function;
    @ViewInject(R.id.rl_unbing_reward)
    private RelativeLayout rl_unbing_reward;
    @ViewInject(R.id.tv_cancel_bing)
    private TextView tv_cancel_bing;
    @ViewInject(R.id.ll_bing_money_reward)
    private LinearLayout ll_bing_money_reward;
    @ViewInject(R.id.rl_bing_reward)
    private RelativeLayout rl_bing_reward;
    @ViewInject(R.id.iv_bing_people_head)
    private ImageView iv_bing_people_head;
    @ViewInject(R.id.tv_bing_people_title)
    private TextView tv_bing_people_title;
    @ViewInject(R.id.tv_bing_people_content)
    private TextView tv_bing_people_content;
    @ViewInject(R.id.tv_bing_rewards)
    private TextView tv_bing_rewards;
    @ViewInject(R.id.iv_bing_is_top)
    private ImageView iv_bing_is_top;
    @ViewInject(R.id.ll_bing_is_state)
    private LinearLayout ll_bing_is_state;
    @ViewInject(R.id.tv_bing_rewards_state)
    private TextView tv_bing_rewards_state;
    private Gson mGson;
    private AddressAdapter addressAdapter;
    private DetailsAdapter detailsAdapter;
    private InterestTypeAdapter interestTypeAdapter;
    private InterestAdapter interestAdapter;
    /**
     * Last successful audience query; Next reads its size as the user count.
     */
    private GetUserByAreaXQ userByAreaList;
    /**
     * Static reference set in onCreate and used as the Context for adapters, dialogs and layout
     * inflation.
     */
    public static Activity mActivity;
    /**
     * Areas of the chosen city, matched by index to areabooleanlist. Both are cleared when a new
     * province list loads and appended to when areas arrive.
     */
    private List<Address> arealist = new ArrayList<>();
    /**
     * Selection flag per area grid cell; index i marks arealist entry i.
     */
    private List<Boolean> areabooleanlist = new ArrayList<>();
    /**
     * Top-level interests from the server, each with its name, id, selected flag and, once
     * fetched, its subtype list.
     */
    private ArrayList<ShopType> interestlist = new ArrayList<>();
    private ArrayList<Boolean> interesbooleantlist = new ArrayList<>();
    private ArrayList<Type> typelist = new ArrayList<>();
    private ArrayList<Boolean> typebooleantlist = new ArrayList<>();
    /**
     * Summary entries, one per interest with confirmed subtypes. The title is the interest name
     * and the name list holds the chosen subtype names; subtype ids for the query are recovered
     * from these names.
     */
    private ArrayList<Interes> inInteres = new ArrayList<>();
    /**
     * Names of the selected areas, rebuilt by showdetails for the summary text.
     */
    private List<String> addresslist = new ArrayList<>();
    /**
     * Ids of the selected areas, rebuilt before each comma join into addressIds.
     */
    private List<String> addidlist = new ArrayList<>();
    /**
     * Ids of the confirmed subtypes, rebuilt on each confirm before they are joined into s_id.
     */
    private List<String> xqidlist = new ArrayList<>();
    /**
     * Index into interestlist of the interest whose dialog was opened last; subtype clicks and
     * confirms act on it.
     */
    private int selectinteres = 0;
    private String p_id = "";//省ID
    private String c_id = "";//市ID
    private String a_id = "";//地区ID;
    /**
     * Comma-joined selected area ids sent as a_id, for example areas 11 and 13 give "11,13". Empty
     * when no area is picked, and reset whenever a province list loads.
     */
    private String addressIds = "";//多个地区ID集合
    /**
     * Comma-joined confirmed subtype ids sent with each audience query; empty until an interest is
     * confirmed.
     */
    private String s_id = "";
    private String province = "";
    private String city = "";
    private String arce = "";
    private String url = Constants.SERVER;
    private GetShopTypeMainList shopTypeMainList;
    /**
     * All three responses (province, city and area) are parsed into this field, so it holds
     * whichever list arrived last. The picker callbacks and area taps index into it, so their
     * positions must match the list stored at that moment.
     */
    private ProvinceList provinceList;
    private GetShopTypeSubList shopTypeSubList;
    //省
    private ArrayList<String> options1Items = new ArrayList<>();
    //市
    private ArrayList<String> options2Items = new ArrayList<>();
    /**
     * Comma-joined phone numbers from the last audience query. Empty means no match, and Next then
     * refuses to continue.
     */
    private String phone = "";
    private AnimationDrawable animationDrawable = new AnimationDrawable();
    //绑定的寻人ID
    private String bingid = "";

    /**
     * Request code for picking a reward notice in MyRewardListActivity; onActivityResult handles
     * only this code.
     */
    private static final int BING = 999;
    private LoseUserModle.ObjBean bean;
    private Bundle bundle;

    /**
     * Injection comes first so the view fields are set before initview uses them. The interest
     * request is sent before the adapters exist, but its xUtils callback runs later on the main
     * thread, after initview has built interestAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        getShopTypeMainList();
        initview();
    }

    /**
     * Wires the click listeners and sets up three lists: interests and areas as three-column grids
     * and the summary as a vertical list. Each XRecyclerView has pull-to-refresh, load-more and
     * nested scrolling turned off, so they act as plain static lists inside the page.
     */
    private void initview() {
        iv_market_back.setOnClickListener(this);
        rl_market_address.setOnClickListener(this);
        ll_check_market.setOnClickListener(this);
        button_market_next.setOnClickListener(this);
        ll_explain_function.setOnClickListener(this);
        tv_cancel_bing.setOnClickListener(this);
        rl_unbing_reward.setOnClickListener(this);
        for (int i = 0; i < interestlist.size(); i++) {
            interesbooleantlist.add(false);
        }
        // Built over interestlist while it may still be empty; the interest response fills the
        // list and calls Updata.
        interestAdapter = new InterestAdapter(mActivity, interestlist, this);
        xr_market_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_market_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(10), 0, AppUtil.dp2px(10)));//自己加上item的边距
        xr_market_interest.setAdapter(interestAdapter);
        xr_market_interest.setLoadingMoreProgressStyle(2);
        xr_market_interest.setLimitNumberToCallLoadMore(1);
        xr_market_interest.setPullRefreshEnabled(false);
        xr_market_interest.setLoadingMoreEnabled(false);
        xr_market_interest.setNestedScrollingEnabled(false);
        // Reads arealist together with its flag list, which Updata and UpBoolean pass in later.
        addressAdapter = new AddressAdapter(mActivity, arealist, this);
        xr_address.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_address.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(10), 0, AppUtil.dp2px(10)));//自己加上item的边距
        xr_address.setAdapter(addressAdapter);
        xr_address.setLoadingMoreProgressStyle(2);
        xr_address.setLimitNumberToCallLoadMore(1);
        xr_address.setPullRefreshEnabled(false);
        xr_address.setLoadingMoreEnabled(false);
        xr_address.setNestedScrollingEnabled(false);
        // Shows inInteres as the summary rows; every change to inInteres is followed by an Updata
        // call.
        detailsAdapter = new DetailsAdapter(mActivity, inInteres);
        xr_details_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_details_interest.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(5)));//自己加上item的边距
        xr_details_interest.setAdapter(detailsAdapter);
        xr_details_interest.setLoadingMoreProgressStyle(2);
        xr_details_interest.setLimitNumberToCallLoadMore(1);
        xr_details_interest.setPullRefreshEnabled(false);
        xr_details_interest.setLoadingMoreEnabled(false);
        xr_details_interest.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches this page's own views by id; adapter item taps arrive through the other
        // callbacks instead.
        switch (v.getId()) {
            case R.id.iv_market_back:
                finish();
                break;
            case R.id.rl_market_address:
                // Starts the region chain; the province response resets any earlier area choice
                // before the picker opens.
                getYXProvinceList();
                break;
            case R.id.ll_check_market:
                // Toggles the summary panel, refreshing its text just before it becomes visible.
                if (rl_is_details.getVisibility() == View.VISIBLE) {
                    rl_is_details.setVisibility(View.GONE);
                } else {
                    showdetails();
                    rl_is_details.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_market_next:
                // phone is non-empty only after a successful query that returned at least one
                // user, so userByAreaList is set whenever the else branch runs.
                if (phone.equals("")) {
                    AppUtil.myToast("没符合要求的人群请重新筛选");
                } else {
                    // Refreshes the summary views first, because their text is what gets forwarded
                    // as city and arae.
                    showdetails();
                    // inInteres goes through a Bundle as Serializable. number is the match count
                    // of the last query, and bingid is empty unless a notice is bound.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", inInteres);
                    startActivity(new Intent(mActivity, SelectGiveGiftActivity.class)
                            .putExtra("city", tv_details_address.getText().toString())
                            .putExtra("arae", tv_details_area.getText().toString())
                            .putExtra("bingid", bingid)
                            .putExtra("ismarket", true)
                            .putExtra("phone", phone)
                            .putExtras(bundle)
                            .putExtra("number", userByAreaList.getObj().size()));
                }
                break;
            case R.id.ll_explain_function:
                showrExplain();
                break;
            case R.id.tv_cancel_bing:
                rl_unbing_reward.setVisibility(View.VISIBLE);
                rl_bing_reward.setVisibility(View.GONE);
                tv_cancel_bing.setVisibility(View.GONE);
                // Unbinding hides the bound card and clears bingid, so the next screen receives an
                // empty id.
                bingid = "";
                break;

            case R.id.rl_unbing_reward:
                // Opens the notice list for a result; the chosen notice comes back in
                // onActivityResult under BING.
                startActivityForResult(new Intent(mActivity, MyRewardListActivity.class), BING);
                break;
        }
    }

    //获取感兴趣信息
    private void getShopTypeMainList() {
        // Posts the main-type action with an empty m_id. On code 200 each returned type becomes a
        // ShopType with selection off and is appended. The list is never cleared here, which suits
        // the single call from onCreate. A parse or network failure is only logged, so the grid
        // stays empty.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "getShopTypeMainList");
        params.addBodyParameter("m_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Every endpoint in this activity reads the same envelope: a code field where
                    // 200 means success, and a message shown as a toast otherwise.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        shopTypeMainList = mGson.fromJson(result, new TypeToken<GetShopTypeMainList>() {
                        }.getType());
                        for (int i = 0; i < shopTypeMainList.getObj().size(); i++) {
                            interestlist.add(new ShopType(shopTypeMainList.getObj().get(i).getId(), shopTypeMainList.getObj().get(i).getName(), false));
                        }
                        interestAdapter.Updata(interestlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getShopTypeMainList结束了");
            }
        });

    }

    //获取具体感兴趣信息
    private void getShopTypeSubList(String m_id) {
        // Captures the interest index at send time, because selectinteres changes if the user
        // opens another interest before the response arrives.
        final int p = selectinteres;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "getShopTypeSubList");
        params.addBodyParameter("m_id", m_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        shopTypeSubList = mGson.fromJson(result, new TypeToken<GetShopTypeSubList>() {
                        }.getType());
                        // Each response gets a new list, so the list already cached on an earlier
                        // interest is not overwritten.
                        typelist = new ArrayList<>();
                        for (int i = 0; i < shopTypeSubList.getObj().size(); i++) {
                            typelist.add(new Type(shopTypeSubList.getObj().get(i).getId(),
                                    shopTypeSubList.getObj().get(i).getName(), false));
                        }
                        // Stores the result under the interest it was requested for. The dialog
                        // shows it only if that interest is still the one opened last.
                        interestlist.get(p).setTypes(typelist);
                        if (p == selectinteres) interestTypeAdapter.Updata(typelist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getShopTypeMainList结束了");
            }
        });

    }

    //获取省
    private void getYXProvinceList() {
        // Requests the province list with an empty p_id and, on success, opens the province picker
        // over its names.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "getYXProvinceList");
        params.addBodyParameter("p_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        provinceList = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        // Choosing a new province resets the area grid, its selection flags and the
                        // area ids, so stale areas from an earlier city cannot stay selected.
                        arealist.clear();
                        areabooleanlist.clear();
                        addresslist.clear();
                        addressAdapter.Updata(arealist, areabooleanlist);
                        addressIds = "";
                        // options1Items is rebuilt in response order, so picker position i matches
                        // provinceList entry i.
                        options1Items.clear();
                        for(int i=0;i<provinceList.getObj().size();i++){
                            options1Items.add(provinceList.getObj().get(i).getName());
                        }
                        showPickerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    //获取市
    private void getYXCityList(String p_id) {
        // Fetches the cities of p_id. On success the names replace options2Items in response order
        // and the city picker opens. provinceList then holds these cities, which the city picker
        // callback relies on.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "getYXCityList");
        params.addBodyParameter("p_id", p_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        provinceList = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        options2Items.clear();
                        for(int i=0;i<provinceList.getObj().size();i++){
                            options2Items.add(provinceList.getObj().get(i).getName());
                        }
                        showPickerView1();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    //获取地区
    private void getYXAreaList(String c_id) {
        // Fetches the areas of c_id, appends each with an unselected flag, then shows the grid.
        // Nothing is cleared here: each area fetch follows a province load in the chain, and that
        // load has already emptied arealist and its flags.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "getYXAreaList");
        params.addBodyParameter("c_id", c_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        provinceList = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        for (int i = 0; i < provinceList.getObj().size(); i++) {
                            arealist.add(new Address(provinceList.getObj().get(i).getName(), provinceList.getObj().get(i).getId()));
                            areabooleanlist.add(false);
                        }
                        addressAdapter.Updata(arealist, areabooleanlist);
                        xr_address.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    //地区与兴趣筛选得到人数接口
    private void getUserByAreaXQ(String p_id, String c_id, String a_id, String s_id) {
        // Sends the four filter ids, any of which may be empty, and on success shows the match
        // count and rebuilds phone. On a non-200 code or a failed request the previous count and
        // phone stay as they were.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "getUserByAreaXQ");
        params.addBodyParameter("p_id", p_id);  //省ID
        params.addBodyParameter("c_id", c_id);  //市ID
        params.addBodyParameter("a_id", a_id);  //地区ID集合
        params.addBodyParameter("s_id", s_id);  //兴趣subID集合
        LOG.E("p_id   " + p_id + "   c_id  " + c_id + "   a_id   " + a_id + "   s_id   " + s_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserByAreaXQ" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        userByAreaList = mGson.fromJson(result, new TypeToken<GetUserByAreaXQ>() {
                        }.getType());
                        tv_check_pople_number.setText(userByAreaList.getObj().size() + "人");
                        // Reset before joining so an earlier result cannot leak in. Phones are
                        // joined with commas and no trailing comma: users with phones a, b and c
                        // give "a,b,c", and zero users give an empty string, which blocks Next.
                        phone = "";
                        if (userByAreaList.getObj().size() > 0) {
                            for (int i = 0; i < userByAreaList.getObj().size(); i++) {
                                if (i < userByAreaList.getObj().size() - 1) {
                                    phone += userByAreaList.getObj().get(i).getPhone_send() + ",";
                                } else {
                                    phone += userByAreaList.getObj().get(i).getPhone_send();
                                }
                            }
                        }
                        LOG.E("phone" + phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserByAreaXQ" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserByAreaXQ结束了");
            }
        });
    }

    @Override
    public void OnClick(int p) {
        // Area grid tap: flips the flag at p, refreshes the cells, rebuilds the area ids from the
        // flags and re-runs the query with the current province, city and subtype ids. After an
        // area fetch, provinceList holds the same areas in the same order as arealist, so index i
        // gives the tapped area's id.
        if (areabooleanlist.get(p)) {
            areabooleanlist.set(p, false);
        } else {
            areabooleanlist.set(p, true);
        }
        addressAdapter.UpBoolean(areabooleanlist);
        addidlist.clear();
        for (int i = 0; i < areabooleanlist.size(); i++) {
            if (areabooleanlist.get(i)) {
                addidlist.add(provinceList.getObj().get(i).getId());
            }
        }
        // A comma goes only between ids: flags [false, true, true] over ids 7, 8 and 9 give "8,9",
        // and no set flag gives "".
        addressIds = "";
        for (int i = 0; i < addidlist.size(); i++) {
            if (i == addidlist.size() - 1) {
                addressIds += addidlist.get(i);
            } else {
                addressIds += addidlist.get(i) + ",";
            }
        }
        getUserByAreaXQ(p_id, c_id, addressIds, s_id);
    }

    @Override
    public void OnClickItem(int p) {
        // Records the index before building the dialog, since the dialog, the subtype callback and
        // OnTypeClick all read selectinteres.
        selectinteres = p;
        showInterest(p);
        detailsAdapter.Updata(inInteres);
    }

    @Override
    public void OnTypeClick(int p) {
        // Toggles subtype p of the current interest, then recomputes the interest's own flag,
        // which is set if any subtype is selected. If the scan reaches the last subtype without a
        // selection, the flag is cleared and the interest's summary entry (matched by title) is
        // removed at once, without waiting for confirm. Entries are only added on confirm. An
        // empty subtype list leaves both unchanged.
        if (interestlist.get(selectinteres).getTypes().get(p).getIsselect()) {
            interestlist.get(selectinteres).getTypes().get(p).setIsselect(false);
        } else {
            interestlist.get(selectinteres).getTypes().get(p).setIsselect(true);
        }
        for (int i = 0; i < interestlist.get(selectinteres).getTypes().size(); i++) {
            if (interestlist.get(selectinteres).getTypes().get(i).getIsselect()) {
                interestlist.get(selectinteres).setIsselect(true);
                break;
            }
            if (i == interestlist.get(selectinteres).getTypes().size() - 1) {
                interestlist.get(selectinteres).setIsselect(false);
                for (int j = 0; j < inInteres.size(); j++) {
                    if (inInteres.get(j).getTitle().equals(interestlist.get(selectinteres).getName())) {
                        inInteres.remove(j);
                        break;
                    }
                }
            }
        }
        // All three views are refreshed so the interest grid, the dialog cells and the summary
        // stay in step.
        interestAdapter.Updata(interestlist);
        interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
        detailsAdapter.Updata(inInteres);
    }

    @Override
    public void delitemClick(int p) {
        // Deselects subtype p of the current interest, then runs the same recompute as
        // OnTypeClick. The interest stays marked while any subtype is still selected; otherwise it
        // is unmarked and its summary entry removed.
        interestlist.get(selectinteres).getTypes().get(p).setIsselect(false);
        for (int i = 0; i < interestlist.get(selectinteres).getTypes().size(); i++) {
            if (interestlist.get(selectinteres).getTypes().get(i).getIsselect()) {
                interestlist.get(selectinteres).setIsselect(true);
                break;
            }
            if (i == interestlist.get(selectinteres).getTypes().size() - 1) {
                interestlist.get(selectinteres).setIsselect(false);
                for (int j = 0; j < inInteres.size(); j++) {
                    if (inInteres.get(j).getTitle().equals(interestlist.get(selectinteres).getName())) {
                        inInteres.remove(j);
                        break;
                    }
                }
            }
        }
        interestAdapter.Updata(interestlist);
        interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
        detailsAdapter.Updata(inInteres);
    }

    /**
     * Builds the subtype dialog for interest p. The adapter starts empty and is switched to the
     * cached or fetched types.
     */
    private void showInterest(int p) {
        // namelist lives as long as this dialog and is refilled from the selection flags on each
        // confirm.
        ArrayList<String> namelist = new ArrayList<>();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.interest_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_cancel_interest = view.findViewById(R.id.tv_cancel_interest);
        TextView tv_interest_type_name = view.findViewById(R.id.tv_interest_type_name);
        TextView tv_affirm_interest = view.findViewById(R.id.tv_affirm_interest);
        XRecyclerView xr_type_interest = view.findViewById(R.id.xr_type_interest);
        tv_interest_type_name.setText(interestlist.get(p).getName());
        // Each dialog gets a new adapter that replaces the field, so a subtype response still in
        // flight updates the dialog now on screen.
        interestTypeAdapter = new InterestTypeAdapter(mActivity, new ArrayList<>(), this);
        xr_type_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_type_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), AppUtil.dp2px(5), AppUtil.dp2px(10)));//自己加上item的边距
        xr_type_interest.setAdapter(interestTypeAdapter);
        xr_type_interest.setLoadingMoreProgressStyle(2);//这里自己更换动画样式
        xr_type_interest.setLimitNumberToCallLoadMore(1);//设置当还剩几个item显示时开始调用下一条
        xr_type_interest.setPullRefreshEnabled(false);//禁用下拉刷新
        xr_type_interest.setLoadingMoreEnabled(false);
        xr_type_interest.setNestedScrollingEnabled(false);
        // A null type list means this interest's subtypes were never fetched. After the first
        // fetch they are cached on the interest and shown again without a request.
        if (interestlist.get(p).getTypes() == null) {
            getShopTypeSubList(interestlist.get(p).getId());
        } else {
            interestTypeAdapter.Updata(interestlist.get(p).getTypes());
        }
        // Only the cancel and confirm buttons close the dialog. With a transparent window
        // background, the layout's own background is what shows.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_cancel_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_affirm_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, namelist holds the names of the selected subtypes of the current
                // interest. The summary entry for that interest is then created, replaced, or
                // appended. Until its subtypes have arrived the tap does nothing.
                if (interestlist.get(selectinteres).getTypes() == null) return;
                namelist.clear();
                for (int i = 0; i < interestlist.get(selectinteres).getTypes().size(); i++) {
                    if (interestlist.get(selectinteres).getTypes().get(i).getIsselect()) {
                        namelist.add(interestlist.get(selectinteres).getTypes().get(i).getName());
                    }
                }
                // With no entries yet, one is added only if some subtype is selected.
                if (inInteres.size() == 0) {
                    for (int i = 0; i < interestlist.get(selectinteres).getTypes().size(); i++) {
                        if (interestlist.get(selectinteres).getTypes().get(i).getIsselect()) {
                            inInteres.add(new Interes(interestlist.get(selectinteres).getName(), namelist));
                            break;
                        }
                    }
                } else {
                    // Otherwise an entry with the same title gets the new names, even an empty
                    // list. If no title matches by the last entry, a new entry is appended when at
                    // least one name was chosen.
                    for (int i = 0; i < inInteres.size(); i++) {
                        if (inInteres.get(i).getTitle().equals(interestlist.get(selectinteres).getName())) {
                            inInteres.get(i).setName(namelist);
                            break;
                        } else {
                            if (i == inInteres.size() - 1) {
                                if (namelist.size() != 0) {
                                    inInteres.add(new Interes(interestlist.get(selectinteres).getName(), namelist));
                                }
                                break;
                            }
                        }
                    }
                }
                // The summary toggle is shown only while at least one entry exists.
                if (inInteres.size() > 0) {
                    ll_check_market.setVisibility(View.VISIBLE);
                } else {
                    ll_check_market.setVisibility(View.GONE);
                }
                detailsAdapter.Updata(inInteres);
                dialog.dismiss();
                // Area ids are rebuilt here from arealist and the flags, giving the same comma
                // join as an area tap.
                addidlist.clear();
                for (int i = 0; i < areabooleanlist.size(); i++) {
                    if (areabooleanlist.get(i)) {
                        addidlist.add(arealist.get(i).getId());
                    }
                }
                addressIds = "";
                for (int i = 0; i < addidlist.size(); i++) {
                    if (i == addidlist.size() - 1) {
                        addressIds += addidlist.get(i);
                    } else {
                        addressIds += addidlist.get(i) + ",";
                    }
                }
                // Subtype ids are recovered by name. For each interest whose name matches an entry
                // title, every subtype whose name appears in that entry's list adds its id. For
                // example, entries giving ids 6, then 9 and 10 produce s_id "6,9,10", in
                // interestlist order and then subtype order.
                xqidlist.clear();
                for (int i = 0; i < interestlist.size(); i++) {
                    for (int j = 0; j < inInteres.size(); j++) {
                        if (interestlist.get(i).getName().equals(inInteres.get(j).getTitle())) {
                            for (int k = 0; k < interestlist.get(i).getTypes().size(); k++) {
                                for (int l = 0; l < inInteres.get(j).getName().size(); l++) {
                                    if (interestlist.get(i).getTypes().get(k).getName().equals(inInteres.get(j).getName().get(l))) {
                                        xqidlist.add(interestlist.get(i).getTypes().get(k).getId());
                                    }
                                }
                            }
                        }
                    }
                }
                s_id = "";
                for (int i = 0; i < xqidlist.size(); i++) {
                    if (i == xqidlist.size() - 1) {
                        s_id += xqidlist.get(i);
                    } else {
                        s_id += xqidlist.get(i) + ",";
                    }
                }
                // Each confirm re-runs the audience query with the fresh area and subtype ids.
                getUserByAreaXQ(p_id, c_id, addressIds, s_id);
            }
        });
        // The attributes are applied after show(): the dialog sits at the bottom, at full width,
        // with its height wrapping the content.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM; //此处可以设置dialog显示的位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private void showdetails() {
        // Copies the region label and joins the names of the selected areas with commas, so
        // selected areas A and B give "A,B" and none gives an empty text. Next forwards both texts
        // as city and arae.
        tv_details_address.setText(tv_market_address.getText().toString());
        addresslist.clear();
        for (int i = 0; i < areabooleanlist.size(); i++) {
            if (areabooleanlist.get(i)) {
                addresslist.add(arealist.get(i).getName());
            }
        }
        String ss = "";
        LOG.E("addresslist" + addresslist.size());
        if (addresslist.size() > 0) {
            for (int i = 0; i < addresslist.size(); i++) {
                if (i == addresslist.size() - 1) {
                    ss += addresslist.get(i);
                } else {
                    ss += addresslist.get(i) + ",";
                }
            }
        }
        tv_details_area.setText(ss);
        detailsAdapter.Updata(inInteres);

    }

    //省
    private void showPickerView() {// 弹出选择器
        // Province chosen: position options1 indexes both options1Items and provinceList, which
        // still holds the province response. c_id is cleared so an earlier city never mixes with
        // the new province.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LOG.E("options1" + options1);
                province = options1Items.get(options1);
                p_id = provinceList.getObj().get(options1).getId();
                c_id = "";
                // A province entry with an empty id has no city step, so the query runs at once,
                // with addressIds already reset by the province load, and the area grid is hidden.
                // Any other entry fetches its cities.
                if (p_id.equals("")) {
                    tv_market_address.setText(province);
                    getUserByAreaXQ(p_id, c_id, addressIds, s_id);
                    xr_address.setVisibility(View.GONE);
                } else {
                    getYXCityList(p_id);
                }
                LOG.E("pid" + p_id);
            }
        }).setTitleText("请选择省")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    //市
    private void showPickerView1() {// 弹出选择器
        // City chosen: options2Items and provinceList both hold the city response in the same
        // order, so options1 picks the matching id.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LOG.E("options1" + options1);
                city = options2Items.get(options1);
                // For the "全省" entry c_id stays "" (reset when the province was picked), and no
                // area list is fetched.
                if (city.equals("全省")) {
                    tv_market_address.setText(province);
                    getUserByAreaXQ(p_id, c_id, addressIds, s_id);
                    xr_address.setVisibility(View.GONE);
                } else {
                    c_id = provinceList.getObj().get(options1).getId();
                    getYXAreaList(c_id);
                }
                // Runs after either branch, so for the 全省 entry the label ends as the province
                // name followed by 全省.
                tv_market_address.setText(province + city);
                LOG.E("c_id" + c_id);
            }
        }).setTitleText("请选择市")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options2Items);
        pvOptions.show();
    }

    /**
     * Shows a fixed two-point explanation of binding a posted reward notice to the flyer, with one
     * close button. Like the interest dialog, it stays open on outside touches.
     */
    private void showrExplain() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.explain_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_explain_content = view.findViewById(R.id.tv_explain_content);
        TextView tv_explain_out = view.findViewById(R.id.tv_explain_out);
        String string = "1.丢失孩子的父母可以在投放商业传单的时候绑定自己已发布的悬赏寻人信息以扩大搜寻范围。" +
                " \n2.丢失孩子的父母投放的寻人传单中若有赏金的承诺，此绑定的悬赏寻人信息可以作为赏金已经冻结的佐证，激发他人帮助寻人的动力。";
        tv_explain_content.setText(string);
        tv_explain_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the BING request is handled; a cancelled pick leaves the
        // current binding as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BING:
                    rl_bing_reward.setVisibility(View.VISIBLE);
                    rl_unbing_reward.setVisibility(View.GONE);
                    tv_cancel_bing.setVisibility(View.VISIBLE);
                    // The picked notice arrives as a Serializable under "data" and fills the bound
                    // card: photo, title, then sex, age computed from the stored birthday, and
                    // place.
                    bundle = data.getExtras();
                    bean = (LoseUserModle.ObjBean) bundle.getSerializable("data");
                    Picasso.get().load(bean.getLose_filepath()).fit().into(iv_bing_people_head);
                    tv_bing_people_title.setText(bean.getOffer_reward_name());
                    tv_bing_people_content.setText(bean.getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age()) + "岁 | " + bean.getLose_place());
                    // A price of "0" shows the no-reward text; any other value is shown as an
                    // amount in 元.
                    if (bean.getOffer_reward_price().equals("0")) {
                        tv_bing_rewards.setText("暂无赏金");
                    } else {
                        tv_bing_rewards.setText("悬赏金额" + bean.getOffer_reward_price() + "元");
                    }
                    // An ontop value of "0" hides the pinned marker; any other value shows it.
                    if (bean.getOntop().equals("0")) {
                        iv_bing_is_top.setVisibility(View.GONE);
                    } else {
                        iv_bing_is_top.setVisibility(View.VISIBLE);
                    }
                    tv_bing_rewards_state.setText(bean.getOffer_reward_status());
                    // Stored so Next forwards it as bingid; tapping cancel clears it again.
                    bingid = bean.getOffer_reward_id();
                    break;
            }
        }
    }
}
