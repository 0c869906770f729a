/*
 * Lets a user set a home region and up to ten shop sub types, sending each change at once to
 * Constants.SERVER as xUtils POSTs keyed by "actionname" and the stored "id". On create,
 * getUserFrom's onFinished starts getUserXQ, and that onFinished starts getShopTypeMainList, so
 * the main type grid is built only after the saved picks have been requested. Tapping a main type
 * opens a dialog of its sub types, which are cached on that ShopType. Each tap in the dialog adds
 * or deletes one pick and updates selectcount, the grid flags and the grouped inInteres summary.
 * The region row chains province, city and area pickers through the shared PL.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.birdnest.Adapter.DetailsAdapter;
import com.example.birdnest.Adapter.InterestAdapter;
import com.example.birdnest.Adapter.InterestTypeAdapter;
import com.example.birdnest.Modle.GetShopTypeMainList;
import com.example.birdnest.Modle.GetShopTypeSubList;
import com.example.birdnest.Modle.GetUserFrom;
import com.example.birdnest.Modle.GetUserXQ;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Session.ShopType;
import com.example.birdnest.Session.Type;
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

@ContentView(R.layout.advertising_activity)
public class AdvertisingActivity extends Activity implements View.OnClickListener, InterestAdapter.MyClickListener, InterestTypeAdapter.MyClickListener {
    @ViewInject(R.id.iv_adv_back)
    private ImageView iv_adv_back;
    @ViewInject(R.id.rl_adv_address)
    private RelativeLayout rl_adv_address;
    @ViewInject(R.id.tv_adv_address)
    private TextView tv_adv_address;
    @ViewInject(R.id.xr_adv_interest)
    private XRecyclerView xr_adv_interest;
    /**
     * Grid of main types. It is handed interestlist at construction and is refreshed through
     * Updata whenever that list changes.
     */
    private InterestAdapter interestAdapter;
    /**
     * Holds one ShopType per main type, in the server's order. Its flag tells whether any of its
     * sub types is picked. showInterest treats a null types list as "sub types not fetched yet".
     */
    private ArrayList<ShopType> interestlist = new ArrayList<>();
    private Activity mActivity;
    private Gson mGson;
    private GetUserFrom GUF;
    private GetShopTypeMainList GSML;
    private GetShopTypeSubList GSSL;
    /**
     * Holds the last successful getUserXQ reply. Both list builders read it to mark saved picks,
     * and it is kept until the next successful reply replaces it.
     */
    private GetUserXQ GUXQ;
    /**
     * Replaced on each showInterest. The cancel and confirm listeners dismiss through this field,
     * so they act on the newest dialog.
     */
    private AlertDialog dialog;
    /**
     * Replaced with each dialog. getShopTypeSubList and the tap handlers update whichever adapter
     * was built last.
     */
    private InterestTypeAdapter interestTypeAdapter;
    /**
     * Index into interestlist of the main type whose dialog is open. The sub list reply and every
     * dialog callback read this index rather than a passed position.
     */
    private int selectinteres = 0;
    private DetailsAdapter detailsAdapter;
    /**
     * Picks grouped by main type name: one Interes per main type, with its sub type names under
     * it, shown in xr_my_interest.
     */
    private ArrayList<Interes> inInteres = new ArrayList<>();
    @ViewInject(R.id.button_clear_setting)
    private Button button_clear_setting;
    @ViewInject(R.id.button_sure_setting)
    private Button button_sure_setting;
    @ViewInject(R.id.xr_my_interest)
    private XRecyclerView xr_my_interest;
    private List<String> addresslist = new ArrayList<>();
    /**
     * Holds whichever province, city or area list arrived last. Each picker indexes into it with
     * its chosen position. These stay aligned because the next level is requested only from inside
     * the previous picker's listener.
     */
    private ProvinceList PL;
    @ViewInject(R.id.tv_have_chosen)
    private TextView tv_have_chosen;
    /**
     * Sub types of the main type fetched last. Each reply replaces it with a fresh list, and a new
     * dialog's adapter starts from it.
     */
    private ArrayList<Type> typelist = new ArrayList<>();

    /**
     * Number of saved picks. It is set from the getUserXQ reply and moved by one on each add or
     * delete. OnTypeClick allows a new add only while it is below ten.
     */
    private int selectcount = 0;
    /**
     * Ids of the chosen province, city and area. They are seeded from the saved region and
     * overwritten step by step by the three pickers.
     */
    private String p_id = "";
    private String c_id = "";
    private String a_id = "";
    private String province = "";
    private String city = "";
    private String arce = "";
    /**
     * Display names for the three pickers. Each list is index-aligned with PL's list at the moment
     * its picker is shown.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> options2Items = new ArrayList<>();
    private ArrayList<String> options3Items = new ArrayList<>();
    private String m_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this); //初始化XUtils3
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Starts the load chain getUserFrom, then getUserXQ, then getShopTypeMainList. Its replies
        // call Updata on the adapters that initview builds next.
        getUserFrom();
        initview();
    }

    private void initview() {
        iv_adv_back.setOnClickListener(this);
        rl_adv_address.setOnClickListener(this);
        button_clear_setting.setOnClickListener(this);
        button_sure_setting.setOnClickListener(this);
        interestAdapter = new InterestAdapter(mActivity, interestlist, this);
        // Three columns of main types. Pull refresh and load more are off, so the list changes
        // only through Updata.
        xr_adv_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_adv_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(10), 0, AppUtil.dp2px(10)));
        xr_adv_interest.setAdapter(interestAdapter);
        xr_adv_interest.setLoadingMoreProgressStyle(2);
        xr_adv_interest.setLimitNumberToCallLoadMore(1);
        xr_adv_interest.setPullRefreshEnabled(false);
        xr_adv_interest.setLoadingMoreEnabled(false);
        xr_adv_interest.setNestedScrollingEnabled(false);
        // The summary adapter starts from the same inInteres object that getUserXQ, the dialog and
        // the tap handlers modify.
        detailsAdapter=new DetailsAdapter(mActivity,inInteres);
        xr_my_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_my_interest.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(5)));
        xr_my_interest.setAdapter(detailsAdapter);
        xr_my_interest.setLoadingMoreProgressStyle(2);
        xr_my_interest.setLimitNumberToCallLoadMore(1);
        xr_my_interest.setPullRefreshEnabled(false);
        xr_my_interest.setLoadingMoreEnabled(false);
        xr_my_interest.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Clear removes every pick on the server and reloads both lists. Confirm only toasts and
        // closes, because each pick was already saved when it was tapped.
        switch (v.getId()){
            case R.id.iv_adv_back:
                finish();
                break;
            case R.id.rl_adv_address:
                // Each tap on the region row restarts the three picker steps from the province
                // list.
                getProvinceList();
                break;
            case R.id.button_clear_setting:
                deleteUserXQ();
                break;
            case R.id.button_sure_setting:
                AppUtil.myToast("保存成功");
                finish();
                break;
        }
    }

    private void getUserFrom(){
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getUserFrom");
        // The user id comes from SharedPreferences under "id", or an empty string when none is
        // stored. Every user request here sends it the same way.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserFrom"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the region
                    // fields as they were.
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        GUF=mGson.fromJson(result,new TypeToken<GetUserFrom>() {}.getType());
                        // Only the first entry of obj is read. Its three ids seed p_id, c_id and
                        // a_id, and the label joins the three names with no separator.
                        p_id=GUF.getObj().get(0).getProvinceid();
                        c_id=GUF.getObj().get(0).getCityid();
                        a_id=GUF.getObj().get(0).getAreaid();
                        tv_adv_address.setText(GUF.getObj().get(0).getProvince()+GUF.getObj().get(0).getCity()+GUF.getObj().get(0).getArea());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged. onFinished still runs afterwards, so the chain goes on.
                LOG.E("getUserFrom"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserFrom结束了");
                // Runs after success, error or cancel alike, so the picks load even when the
                // region request fails.
                getUserXQ();
            }
        });
    }
    /**
     * Saves the three ids chosen in the pickers. The label was already set before this request,
     * and a non-200 reply only shows the server's message.
     */
    private void addUserFrom(String p_id,String c_id,String a_id){
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "addUserFrom");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("p_id", p_id);
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("a_id", a_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("addUserFrom"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("addUserFrom"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("addUserFrom结束了");
            }
        });
    }
    /**
     * Rebuilds interestlist with one ShopType per main type, marked selected when any saved pick
     * has that main id. While no getUserXQ response has set GUXQ, every main type starts unmarked.
     */
    private void getShopTypeMainList() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getShopTypeMainList");
        params.addBodyParameter("m_id","");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        GSML=mGson.fromJson(result,new TypeToken<GetShopTypeMainList>() {}.getType());
                        // Clearing drops every sub list cached on the old ShopType entries, so
                        // each dialog fetches its sub types again after a reload.
                        interestlist.clear();
                        for (int i=0;i<GSML.getObj().size();i++){
                            // For each main type, the saved picks are scanned: a match adds the
                            // type marked and stops; reaching the last pick with no match adds it
                            // unmarked. With picks whose main ids are 3 and 5, type 5 matches at
                            // j=1, and type 4 misses both and is added unmarked at j=1. Each main
                            // type is added once.
                            if(GUXQ!=null&&GUXQ.getObj().size()>0){
                                for (int j = 0; j < GUXQ.getObj().size(); j++) {
                                    if (GUXQ.getObj().get(j).getMainid().equals(GSML.getObj().get(i).getId())) {
                                        interestlist.add(new ShopType(GSML.getObj().get(i).getId(), GSML.getObj().get(i).getName(), true));
                                        break;
                                    } else {
                                        if (j == GUXQ.getObj().size() - 1) {
                                            interestlist.add(new ShopType(GSML.getObj().get(i).getId(), GSML.getObj().get(i).getName(), false));
                                        }
                                    }
                                }
                            }else {
                                interestlist.add(new ShopType(GSML.getObj().get(i).getId(), GSML.getObj().get(i).getName(), false));
                            }
                        }
                        interestAdapter.Updata(interestlist);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList"+ex.getMessage());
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
    /**
     * Fetches the sub types of main type m_id. A sub type is marked when its id equals a saved
     * pick's sub id, using the same last-index rule as getShopTypeMainList.
     */
    private void getShopTypeSubList(String m_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getShopTypeSubList");
        params.addBodyParameter("m_id",m_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        GSSL=mGson.fromJson(result,new TypeToken<GetShopTypeSubList>() {}.getType());
                        // A new list, not clear(), so a list already cached on another ShopType or
                        // held by an earlier adapter is left intact.
                        typelist=new ArrayList<>();
                        for (int i=0;i<GSSL.getObj().size();i++){
                            if(GUXQ!=null&&GUXQ.getObj().size()>0){
                                for (int j = 0; j < GUXQ.getObj().size(); j++) {
                                    if (GUXQ.getObj().get(j).getSubid().equals(GSSL.getObj().get(i).getId())) {
                                        typelist.add(new Type(GSSL.getObj().get(i).getId(), GSSL.getObj().get(i).getName(), true));
                                        break;
                                    } else {
                                        if (j == GUXQ.getObj().size() - 1) {
                                            typelist.add(new Type(GSSL.getObj().get(i).getId(), GSSL.getObj().get(i).getName(), false));
                                        }
                                    }
                                }
                            }else {
                                typelist.add(new Type(GSSL.getObj().get(i).getId(), GSSL.getObj().get(i).getName(), false));
                            }
                        }
                        // Caches the list on the entry at selectinteres as it stands when the
                        // reply arrives, then shows it in the open dialog. showInterest reuses
                        // this cache on later opens.
                        interestlist.get(selectinteres).setTypes(typelist);
                        interestTypeAdapter.Updata(typelist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList"+ex.getMessage());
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
    /**
     * Saves one pick as a main id and sub id pair. OnTypeClick has already set the flag and raised
     * selectcount, and a non-200 reply only shows the message without undoing either.
     */
    private void addUserXQ(String m_id,String s_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "addUserXQ");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("m_id",m_id);
        params.addBodyParameter("s_id",s_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList"+ex.getMessage());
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
    /**
     * Deletes one pick by main and sub id. The caller has already cleared the flag and lowered
     * selectcount before sending.
     */
    private void deleteUserXQBySubId(String m_id,String s_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "deleteUserXQBySubId");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("m_id",m_id);
        params.addBodyParameter("s_id",s_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList"+ex.getMessage());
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
    /**
     * Deletes all of this user's picks in one request, then rebuilds the summary and grid.
     */
    private void deleteUserXQ() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "deleteUserXQ");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserFrom"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        // Empties the summary and grid locally and hides the summary before
                        // reloading, so old picks are not shown while getUserXQ runs.
                        inInteres.clear();
                        interestlist.clear();
                        tv_have_chosen.setVisibility(View.GONE);
                        xr_my_interest.setVisibility(View.GONE);
                        // getUserXQ's onFinished starts getShopTypeMainList, and this request's
                        // onFinished starts it as well. So after a successful clear the main list
                        // is requested twice.
                        getUserXQ();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserFrom"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserFrom结束了");
                // Runs even when the delete failed, rebuilding the grid from whatever GUXQ holds
                // at that time.
                getShopTypeMainList();
            }
        });
    }
    /**
     * Loads the saved picks into GUXQ and sets selectcount to their number. It then groups their
     * sub names by main name into inInteres for the summary.
     */
    private void getUserXQ() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getUserXQ");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserXQ"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        GUXQ=mGson.fromJson(result,new TypeToken<GetUserXQ>() {}.getType());
                        selectcount=GUXQ.getObj().size();
                        inInteres.clear();
                        // With no picks, inInteres is emptied here, but the summary adapter and
                        // the two summary views are not changed.
                        if (GUXQ.getObj().size() > 0) {
                            for (int i=0;i<GUXQ.getObj().size();i++){
                                // Groups picks by main name. A pick joins the first Interes with
                                // the same title; otherwise a new Interes is appended once the
                                // last one has been checked. Picks (A,x), (B,y), (A,z) give A[x,z]
                                // and B[y].
                                if(inInteres.size()!=0){
                                    for(int j=0;j<inInteres.size();j++){
                                        if(GUXQ.getObj().get(i).getMainname().equals(inInteres.get(j).getTitle())){
                                            inInteres.get(j).getName().add(GUXQ.getObj().get(i).getSubname());
                                            break;
                                        }else {
                                            if(j==inInteres.size()-1){
                                                ArrayList<String> namelist=new ArrayList<>();
                                                namelist.add(GUXQ.getObj().get(i).getSubname());
                                                inInteres.add(new Interes(GUXQ.getObj().get(i).getMainname(), namelist));
                                                break;
                                            }
                                        }
                                    }
                                }else {
                                    ArrayList<String> namelist=new ArrayList<>();
                                    namelist.add(GUXQ.getObj().get(i).getSubname());
                                    inInteres.add(new Interes(GUXQ.getObj().get(i).getMainname(), namelist));
                                }
                            }
                            detailsAdapter.Updata(inInteres);
                            tv_have_chosen.setVisibility(View.VISIBLE);
                            xr_my_interest.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserXQ"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserXQ结束了");
                // Starts the main type list after success or error. That list marks the main types
                // from GUXQ of this or an earlier response, if any has come.
                getShopTypeMainList();
            }
        });
    }
    /**
     * Requests the province list with an empty p_id. On success, the names go into options1Items
     * in PL's order and the province picker opens.
     */
    private void getProvinceList() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getProvinceList");
        params.addBodyParameter("p_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        PL=mGson.fromJson(result,new TypeToken<ProvinceList>() {}.getType());
                        options1Items.clear();
                        for (int i=0;i<PL.getObj().size();i++){
                            options1Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");

            }
        });
    }private void getCityList(String p_id) {
        // Requests the cities of the chosen province. The reply overwrites PL, whose provinces the
        // province picker no longer needs, and then opens the city picker.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getCityList");
        params.addBodyParameter("p_id", p_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        PL=mGson.fromJson(result,new TypeToken<ProvinceList>() {}.getType());
                        options2Items.clear();
                        for (int i=0;i<PL.getObj().size();i++){
                            options2Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView1();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");

            }
        });
    }private void getAreaList(String c_id) {
        // Requests the areas of the chosen city. The reply fills options3Items and PL, then opens
        // the area picker.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getAreaList");
        params.addBodyParameter("c_id", c_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        PL=mGson.fromJson(result,new TypeToken<ProvinceList>() {}.getType());
                        options3Items.clear();
                        for (int i=0;i<PL.getObj().size();i++){
                            options3Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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

    /**
     * Builds a new bottom dialog for main type p on every call. Its sub type adapter starts from
     * typelist, then either gets the cached types or waits for getShopTypeSubList to supply them.
     */
    private void showInterest(int p) {
        // Local to this dialog and captured by its confirm listener. It is cleared and refilled on
        // each confirm, and the same object is handed to inInteres.
        ArrayList<String> namelist=new ArrayList<>();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.interest_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_cancel_interest = view.findViewById(R.id.tv_cancel_interest);
        TextView tv_interest_type_name = view.findViewById(R.id.tv_interest_type_name);
        TextView tv_affirm_interest = view.findViewById(R.id.tv_affirm_interest);
        XRecyclerView xr_type_interest = view.findViewById(R.id.xr_type_interest);
        tv_interest_type_name.setText(interestlist.get(p).getName());
        // typelist may still hold another main type's sub types until the fetch below replies.
        // This is why the tap handlers first check getTypes() on the selected entry.
        interestTypeAdapter = new InterestTypeAdapter(mActivity, typelist, this);
        xr_type_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_type_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), AppUtil.dp2px(5), AppUtil.dp2px(10)));
        xr_type_interest.setAdapter(interestTypeAdapter);
        xr_type_interest.setLoadingMoreProgressStyle(2);
        xr_type_interest.setLimitNumberToCallLoadMore(1);
        xr_type_interest.setPullRefreshEnabled(false);
        xr_type_interest.setLoadingMoreEnabled(false);
        xr_type_interest.setNestedScrollingEnabled(false);
        if(interestlist.get(p).getTypes()==null){
            getShopTypeSubList(interestlist.get(p).getId());
        }else {
            interestTypeAdapter.Updata(interestlist.get(p).getTypes());
        }
        // Touching outside does not close the dialog; only the cancel and confirm texts, or the
        // back key, close it.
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
                // Collects the names of the selected sub types of this main type from their flags,
                // then puts them into inInteres under the main type's name. Until its sub types
                // have come there is nothing to confirm.
                if(interestlist.get(selectinteres).getTypes()==null) return;
                namelist.clear();
                for (int i=0;i<interestlist.get(selectinteres).getTypes().size();i++){
                    if(interestlist.get(selectinteres).getTypes().get(i).getIsselect()){
                        namelist.add(interestlist.get(selectinteres).getTypes().get(i).getName());
                        LOG.E(interestlist.get(selectinteres).getTypes().get(i).getName());
                    }
                }
                // With no groups yet, a group is added only if at least one sub type is flagged.
                // The loop only looks for the first flagged one.
                if(inInteres.size()==0){
                    for (int i=0;i<interestlist.get(selectinteres).getTypes().size();i++){
                        if(interestlist.get(selectinteres).getTypes().get(i).getIsselect()){
                            inInteres.add(new Interes(interestlist.get(selectinteres).getName(), namelist));
                            break;
                        }
                    }
                }else {
                    // Otherwise, a group with this main name gets the new name list, even an empty
                    // one. If no group matches, a new one is appended after the last is checked,
                    // but only when some name was collected. With groups A and B, confirming C
                    // with [x] adds C[x].
                    for (int i=0;i<inInteres.size();i++){
                        if(inInteres.get(i).getTitle().equals(interestlist.get(selectinteres).getName())){
                            inInteres.get(i).setName(namelist);
                            break;
                        }else {
                            if(i==inInteres.size()-1){
                                if(namelist.size()!=0){
                                    inInteres.add(new Interes(interestlist.get(selectinteres).getName(), namelist));
                                }
                                break;
                            }
                        }
                    }
                }
                // Summary views are shown or hidden depending on whether any group is left.
                if(inInteres.size()>0){
                    xr_my_interest.setVisibility(View.VISIBLE);
                    tv_have_chosen.setVisibility(View.VISIBLE);
                }else {
                    xr_my_interest.setVisibility(View.GONE);
                    tv_have_chosen.setVisibility(View.GONE);
                }
                detailsAdapter.Updata(inInteres);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Window attributes are set after show(). They place the dialog at the bottom, at full
        // width, with its height fitting the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }


    @Override
    public void OnClickItem(int p) {
        // Set before showInterest because the dialog's listeners and the sub list reply read
        // selectinteres, not p.
        selectinteres = p;
        showInterest(p);
        detailsAdapter.Updata(inInteres);
    }

    @Override
    public void OnTypeClick(int p) {
        // Until this main type's sub types have come, the dialog still lists another type's.
        if (interestlist.get(selectinteres).getTypes() == null) return;
        // Deselecting is allowed while selectcount is at most ten; selecting is allowed only below
        // ten. At 10, tapping a picked type drops the count to 9, and tapping an unpicked one only
        // toasts. Above 10, every tap, deselects included, only toasts.
        if (selectcount <= 10) {
            if (interestlist.get(selectinteres).getTypes().get(p).getIsselect()) {
                interestlist.get(selectinteres).getTypes().get(p).setIsselect(false);
                selectcount--;
                deleteUserXQBySubId(
                        interestlist.get(selectinteres).getId(),
                        interestlist.get(selectinteres).getTypes().get(p).getId()
                );
            } else if (selectcount < 10) {
                interestlist.get(selectinteres).getTypes().get(p).setIsselect(true);
                selectcount++;
                addUserXQ(
                        interestlist.get(selectinteres).getId(),
                        interestlist.get(selectinteres).getTypes().get(p).getId()
                );
            } else {
                AppUtil.myToast("最多只能选10个");
            }
            // Recomputes the main type's flag. It is set when any sub type is flagged. When the
            // scan reaches the last sub type with none flagged, the flag is cleared and this main
            // type's group is removed from inInteres. An empty sub list leaves the flag unchanged.
            for (int i=0;i<interestlist.get(selectinteres).getTypes().size();i++){
                if(interestlist.get(selectinteres).getTypes().get(i).getIsselect()){
                    interestlist.get(selectinteres).setIsselect(true);
                    break;
                }else {
                    if(i==interestlist.get(selectinteres).getTypes().size()-1){
                        interestlist.get(selectinteres).setIsselect(false);
                        for (int j=0;j<inInteres.size();j++){
                            if(inInteres.get(j).getTitle().equals(interestlist.get(selectinteres).getName())){
                                inInteres.remove(j);
                                break;
                            }
                        }
                    }
                }
            }
            // Refreshes the grid, the dialog and the summary together, so all three show the same
            // flags.
            interestAdapter.Updata(interestlist);
            interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
            detailsAdapter.Updata(inInteres);
        }else {
            AppUtil.myToast("最多只能选10个");
        }
    }

    @Override
    public void delitemClick(int p) {
        // Follows OnTypeClick's deselect path without the limit check. It clears the flag at p,
        // lowers selectcount by one and sends the delete, whatever the flag was before.
        if (interestlist.get(selectinteres).getTypes() == null) return;
        interestlist.get(selectinteres).getTypes().get(p).setIsselect(false);
        selectcount--;
        deleteUserXQBySubId(
                interestlist.get(selectinteres).getId(),
                interestlist.get(selectinteres).getTypes().get(p).getId()
        );
        // Same flag recompute and group removal as OnTypeClick, using the sub types of the
        // selected main type.
        for (int i=0;i<interestlist.get(selectinteres).getTypes().size();i++){
            if(interestlist.get(selectinteres).getTypes().get(i).getIsselect()){
                interestlist.get(selectinteres).setIsselect(true);
                break;
            }else {
                if(i==interestlist.get(selectinteres).getTypes().size()-1){
                    interestlist.get(selectinteres).setIsselect(false);
                    for (int j=0;j<inInteres.size();j++){
                        if(inInteres.get(j).getTitle().equals(interestlist.get(selectinteres).getName())){
                            inInteres.remove(j);
                            break;
                        }
                    }
                }
            }
        }
        interestAdapter.Updata(interestlist);
        interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
        detailsAdapter.Updata(inInteres);
    }

    /**
     * 选项选择器
     */
    private void showPickerView() {
        // Province picker. The listener records the name and the id at the same index in PL, which
        // still holds provinces, then requests that province's cities.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LOG.E("options1"+options1);
                province=options1Items.get(options1);
                p_id=PL.getObj().get(options1).getId();
                getCityList(p_id);
                LOG.E("pid"+p_id);
            }
        })
                .setTitleText("请选择省")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // A single column, so the listener uses only options1.
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }
    /**
     * 选项选择器
     */
    private void showPickerView1() {
        // City picker. PL now holds cities, so index options1 gives the city id, and the area
        // request follows.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LOG.E("options1"+options1);
                city=options2Items.get(options1);
                c_id=PL.getObj().get(options1).getId();
                LOG.E("pid"+p_id);
               getAreaList(c_id);
            }
        })
                .setTitleText("请选择市")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options2Items);
        pvOptions.show();
    }
    private void showPickerView2() {
        // Area picker, the last step. It sets the label from the three names chosen in this run
        // and saves all three ids through addUserFrom.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                LOG.E("options1"+options1);
                arce=options3Items.get(options1);
                a_id=PL.getObj().get(options1).getId();
                tv_adv_address.setText(province+city+arce);
                addUserFrom(p_id,c_id,a_id);
            }
        })
                .setTitleText("请选择区")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options3Items);
        pvOptions.show();
    }
}
