/*
 * Lets the user send a gift to one or more phone numbers and then go on to payment. The gift
 * arrives in the intent under "data" and decides the picture, name and price shown. The number
 * rows live in phonelist, which GivePhoneAdapter edits through the OnClick, OnDel and Edit
 * callbacks. A reward can be bound through MyRewardListActivity, whose result fills the reward
 * card and bingid. On confirm the name and numbers are checked, the numbers are joined with
 * commas, and giftSend posts them with send_sms and bingid; a 200 reply opens PayActivity with the
 * new order.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.GivePhoneAdapter;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.example.birdnest.Utils.Utils;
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

//赠送礼物
@ContentView(R.layout.give_gift_activity)
public class GiveGiftActivity extends Activity implements View.OnClickListener, GivePhoneAdapter.GivePhoneListen {
    /**
     * Set to the newest instance in onCreate and used as the Context for toasts, dialogs, intents
     * and the adapter throughout this class.
     */
    public static Activity mActivity;

    @ViewInject(R.id.iv_give_gift_back)
    private ImageView iv_give_gift_back;
    @ViewInject(R.id.ll_explain_function)
    private LinearLayout ll_explain_function;
    @ViewInject(R.id.tv_give_gift_name)
    private TextView tv_give_gift_name;
    @ViewInject(R.id.tv_give_gift_price)
    private TextView tv_give_gift_price;
    @ViewInject(R.id.xr_give_phone)
    private XRecyclerView xr_give_phone;
    @ViewInject(R.id.ed_give_my_name)
    private EditText ed_give_my_name;
    @ViewInject(R.id.switch_msg)
    private Switch switch_msg;
    @ViewInject(R.id.ed_give_leave)
    private EditText ed_give_leave;
    @ViewInject(R.id.button_affirm_give)
    private Button button_affirm_give;
    @ViewInject(R.id.iv_give_gift_img)
    private ImageView iv_give_gift_img;
    @ViewInject(R.id.tv_bing_rewards)
    private TextView tv_bing_rewards;
    @ViewInject(R.id.tv_bing_rewards_state)
    private TextView tv_bing_rewards_state;
    @ViewInject(R.id.iv_bing_people_head)
    private ImageView iv_bing_people_head;
    @ViewInject(R.id.tv_bing_people_title)
    private TextView tv_bing_people_title;
    @ViewInject(R.id.tv_bing_people_content)
    private TextView tv_bing_people_content;
    @ViewInject(R.id.iv_bing_is_top)
    private ImageView iv_bing_is_top;
    @ViewInject(R.id.ll_bing_money_reward)
    private LinearLayout ll_bing_money_reward;
    @ViewInject(R.id.rl_bing_reward)
    private RelativeLayout rl_bing_reward;
    @ViewInject(R.id.rl_unbing_reward)
    private RelativeLayout rl_unbing_reward;
    @ViewInject(R.id.ll_bing_is_state)
    private LinearLayout ll_bing_is_state;
    @ViewInject(R.id.tv_cancel_bing)
    private TextView tv_cancel_bing;

    /**
     * Holds one string per row in the number list, with a blank last entry as the row the user is
     * typing into; initview seeds that first blank row.
     */
    private List<String> phonelist = new ArrayList<>();
    private GivePhoneAdapter givePhoneAdapter;

    /**
     * The gift being sent; its id, money, type and picture fields feed both the display and the
     * request.
     */
    private IndexGiftListByUser.ObjBean bean;
    private Gson mGson;
    private Bundle bundle;
    private GiftSend GS;
    private AlertDialog dialog;

    /**
     * Is "1" only while the switch is on and the gift costs at least 1 yuan, and is sent as the
     * send_sms parameter.
     */
    private String send_sms = "0";
    /**
     * Built on confirm as the comma-joined list of numbers.
     */
    private String phone = "";
    /**
     * The offer_reward_id of the bound reward, or empty when nothing is bound; it is always sent,
     * even when empty.
     */
    private String bingid = "";
    /**
     * Request code for picking a reward, matched again in onActivityResult.
     */
    private static final int BING=999;
    private LoseUserModle.ObjBean bing_bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initview, because every @ViewInject field is null until
        // this call fills it.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity, true);//黑色字体
        //接受传递数据的集合
        bundle = mActivity.getIntent().getExtras();
        // initview reads this bean right away, so it has to be taken from the extras before that
        // call.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        initview();
    }

    private void initview() {
        iv_give_gift_back.setOnClickListener(this);
        button_affirm_give.setOnClickListener(this);
        ll_explain_function.setOnClickListener(this);
        tv_cancel_bing.setOnClickListener(this);
        rl_unbing_reward.setOnClickListener(this);
        // The gift type picks the picture: "1" loads an image path, "2" a video cover, "6" and "3"
        // fixed audio and text icons; any other type leaves the image view unset.
        switch (bean.getGift_typeid()) {
            case "1":
                // Several image paths come comma-separated, and only the first is shown, e.g.
                // "a.jpg,b.jpg" loads a.jpg.
                if (bean.getGift_filepath().contains(",")){
                    String[] temp = bean.getGift_filepath().split(",");
                    Picasso.get().load(temp[0]).fit().into(iv_give_gift_img);
                }else {
                    Picasso.get().load(bean.getGift_filepath()).fit().into(iv_give_gift_img);
                }
                break;
            case "2":
                // A video gift with an empty cover path falls back to the bundled video icon.
                if (bean.getGift_firstpic().equals("")) {
                    Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(iv_give_gift_img);
                } else {
                    Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_give_gift_img);
                }
                break;
            case "6":
                Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(iv_give_gift_img);
                break;
            case "3":
                Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(iv_give_gift_img);
                break;
        }
        tv_give_gift_name.setText(bean.getGift_name());
        tv_give_gift_price.setText(bean.getGift_money() + "元");
        phonelist.add("");
        givePhoneAdapter = new GivePhoneAdapter(mActivity, phonelist, this);
        xr_give_phone.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_give_phone.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_give_phone.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_give_phone.setAdapter(givePhoneAdapter);

        // The list is only an input form, so loading more and pull-to-refresh are both turned off.
        xr_give_phone.setLoadingMoreProgressStyle(2);
        xr_give_phone.setLimitNumberToCallLoadMore(1);
        xr_give_phone.setLoadingMoreEnabled(false);
        xr_give_phone.setPullRefreshEnabled(false);
        xr_give_phone.setNestedScrollingEnabled(false);
        switch_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //先判断礼品金额是否大于等于1元
                //判断switch按钮的选中状态
                if (isChecked && Double.parseDouble(bean.getGift_money())>=1) {
                    send_sms="1";
                } else {
                    switch_msg.setChecked(false);
                    send_sms="0";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_give_gift_back:
                finish();
                break;
            case R.id.ll_explain_function:
                showrExplain();
                break;
            // Cancelling the binding swaps back to the unbound panel and clears bingid, so the
            // next send carries an empty offer_reward_id.
            case R.id.tv_cancel_bing:
                rl_unbing_reward.setVisibility(View.VISIBLE);
                rl_bing_reward.setVisibility(View.GONE);
                tv_cancel_bing.setVisibility(View.GONE);
                bingid="";
                break;
                // The chosen reward comes back through onActivityResult under the BING request
                // code.
                case R.id.rl_unbing_reward://绑定礼品
                    Intent intent=new Intent(mActivity,MyRewardListActivity.class);
                    startActivityForResult(intent,BING);
                break;
            case R.id.button_affirm_give:
                //先校验内容是否填写完整
                if (ed_give_my_name.getText().toString().equals("")) {
                    AppUtil.myToast("请输入您的姓名");
                    return;
                }
                // Drop the trailing blank row that the adapter shows for the next number, so only
                // entered numbers are counted and sent. The adapter gets the shortened list too, so
                // the rows on screen keep matching phonelist.
                if (!phonelist.isEmpty() && phonelist.get(phonelist.size()-1).equals("")){
                    phonelist.remove(phonelist.size()-1);
                    givePhoneAdapter.Updata(phonelist);
                }
                // Cleared first so a repeated tap doesn't append to the string built the last
                // time.
                phone="";
                if (phonelist.size() >= 1) {
                    //判断电话的正确性
                    if (phonelist.size()==1){
                        if (Utils.isPhone(phonelist.get(0))) {
                            for (int i = 0; i < phonelist.size(); i++) {
                                if (i<phonelist.size()-1){
                                    phone=phone+phonelist.get(i)+",";
                                }else {
                                    phone=phone+phonelist.get(i);
                                }
                            }
                            giftSend(bean.getGift_id(), phone, ed_give_leave.getText().toString(), send_sms, bean.getGift_money(), ed_give_my_name.getText().toString(),bingid);
                        } else {
                            AppUtil.myToast("请输入正确的手机号");
                        }
                    }else {
                        // With several numbers, every one has to pass, and the first bad one stops
                        // the send with a toast.
                        for (String number : phonelist) {
                            if (!Utils.isPhone(number)) {
                                AppUtil.myToast("请输入正确的手机号");
                                return;
                            }
                        }
                        // Numbers are joined with commas and no trailing comma, e.g. ["A","B","C"]
                        // gives "A,B,C".
                        for (int i = 0; i < phonelist.size(); i++) {
                            if (i<phonelist.size()-1){
                                phone=phone+phonelist.get(i)+",";
                            }else {
                                phone=phone+phonelist.get(i);
                            }
                        }
                        giftSend(bean.getGift_id(), phone, ed_give_leave.getText().toString(), send_sms, bean.getGift_money(), ed_give_my_name.getText().toString(),bingid);
                    }
                } else {
                    // The blank row comes back, so that there is a row to type a number into.
                    phonelist.add("");
                    givePhoneAdapter.Updata(phonelist);
                    AppUtil.myToast("请填写受赠者电话");
                }
                break;
        }
    }

    //赠送礼物
    private void giftSend(String gift_id, String to_userphone, String message, String send_sms, String gift_price, String from_name, String offer_reward_id) {
        // Posts to Constants.SERVER with actionname giftSend; the sender id is the value stored
        // under "id" in shared preferences, or empty if none is stored.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftSend");
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("to_userphone", to_userphone);
        params.addBodyParameter("message", message);
        params.addBodyParameter("send_sms", send_sms);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("from_name", from_name);
        params.addBodyParameter("offer_reward_id",offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and stays on this screen;
                    // only 200 is parsed into GiftSend.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GS = mGson.fromJson(result, new TypeToken<GiftSend>() {
                        }.getType());
                        // Payment goes on in PayActivity with the first order's id, view price and
                        // order price; this activity is not finished and stays beneath it.
                        startActivity(new Intent(mActivity, PayActivity.class)
                                .putExtra("isgive", true)
                                .putExtra("order_id", GS.getObj().get(0).getOrderid())
                                .putExtra("view_price", GS.getObj().get(0).getView_price())
                                .putExtra("price",GS.getObj().get(0).getOrderprice())
                        );
                    }
                } catch (JSONException e) {

                    // A reply that isn't valid JSON is only logged, so the user sees no message.
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Network or server failures are only logged, with no toast.
                LOG.E("giftSend" + ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                // xUtils calls onFinished after the success or error callback, so this logs at the
                // end of every request.
                LOG.E("giftSend结束了");

            }
        });
    }

    //跳出功能说明
    private void showrExplain() {
        // The layout is inflated without a parent because the dialog supplies its own window
        // through setView.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.explain_dialog, null);
        //创建对话框.
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_explain_title = view.findViewById(R.id.tv_explain_title);
        TextView tv_explain_content = view.findViewById(R.id.tv_explain_content);
        TextView tv_explain_out = view.findViewById(R.id.tv_explain_out);
        tv_explain_title.setText("功能说明");
        tv_explain_content.setText("本功能适用于向知道电话号码的亲友求助。\n" +
                "若需要录入的手机号较多，建议使用电脑端操作，录入后一键群送。\n" +
                "鉴于亲友可能不是注册用户，建议首次赠送的祝福价值不低于1元，这样，亲友会收到系统发出的短信通知而注册领取。");
        tv_explain_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever the dialog field holds, which is the dialog that the latest
                // showrExplain call created.
                dialog.dismiss();
            }
        });
        // Touches outside don't close it; only the close text or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    //点击回调
    @Override
    public void OnClick(int position) {
        // The add-row callback refuses when the tapped row is blank; otherwise it checks the last
        // row rather than the tapped one, and only if that row holds a valid number does it append
        // a new blank row, e.g. ["A"] becomes ["A",""].
        if (phonelist.get(position).equals("")){
            AppUtil.myToast("请输入正确的手机号");
        }else {
            if (Utils.isPhone(phonelist.get(phonelist.size()-1))){
                phonelist.add("");
                LOG.E("phonelist" + phonelist.size());
                givePhoneAdapter.Updata(phonelist);
            }else {
                AppUtil.myToast("请输入正确的手机号");
            }
        }
    }

    //删除回调
    @Override
    public void OnDel(int position) {
        // Removing the only row leaves phonelist empty; the confirm handler puts a blank row back
        // in that case.
        phonelist.remove(position);
        LOG.E("phonelist" + phonelist.size());
        givePhoneAdapter.Updata(phonelist);
    }

    //输入赋值
    @Override
    public void Edit(int position, String text) {
        // The list is updated without refreshing the adapter, so typing doesn't rebind the row
        // being edited, and confirm reads these stored values.
        phonelist.set(position, text);
        LOG.E("phonelist    "+phonelist.toString()+"p  "+position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without RESULT_OK and leaves any earlier binding and bingid as
        // they were.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case BING:
                    rl_bing_reward.setVisibility(View.VISIBLE);
                    rl_unbing_reward.setVisibility(View.GONE);
                    tv_cancel_bing.setVisibility(View.VISIBLE);
                    // Reuses the bundle field for the result extras; the gift bean was already
                    // read in onCreate, so it is not affected.
                    bundle=data.getExtras();
                    bing_bean = (LoseUserModle.ObjBean) bundle.getSerializable("data");
                    Picasso.get().load(bing_bean.getLose_filepath()).fit().into(iv_bing_people_head);
                    tv_bing_people_title.setText(bing_bean.getOffer_reward_name());
                    // Shows "sex | age岁 | place", with the age worked out by BirthdayToAgeUtil
                    // from lose_age.
                    tv_bing_people_content.setText(bing_bean.getLose_sex()+" | "+ BirthdayToAgeUtil.BirthdayToAge(bing_bean.getLose_age())+"岁 | "+bing_bean.getLose_place());
                    // A reward price of "0" shows "暂无赏金"; any other value shows as "悬赏金额" plus the
                    // price plus "元".
                    if (bing_bean.getOffer_reward_price().equals("0")){
                        tv_bing_rewards.setText("暂无赏金");
                    }else {
                        tv_bing_rewards.setText("悬赏金额" + bing_bean.getOffer_reward_price() + "元");
                    }
                    // An ontop of "0" hides the top badge; any other value shows it.
                    if (bing_bean.getOntop().equals("0")){
                        iv_bing_is_top.setVisibility(View.GONE);
                    }else {
                        iv_bing_is_top.setVisibility(View.VISIBLE);
                    }
                    tv_bing_rewards_state.setText(bing_bean.getOffer_reward_status());
                    // Stored so that the next giftSend call passes it as offer_reward_id.
                    bingid=bing_bean.getOffer_reward_id();
                    LOG.E("bingid       "+bingid);
                    break;
            }
        }
    }
}
