/*
 * Shows a chosen gift with the audience picked on the previous screen, lets the user set how many
 * people to send it to, and posts a giftSend order before opening the payment screen. onCreate
 * reads the gift, interest tags, city, area, phone and maximum head count from the launching
 * Intent, then inityivew fills the views and attaches the listeners. The count field's watcher and
 * the "all" button both keep gift_count and the total price label in step, while the SMS switch
 * keeps send_sms in step. The next button checks the count and name, then giftSend posts every
 * field and, on code 200, starts PayActivity with the first returned order.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.DetailsAdapter;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投放传单页面
 */
@ContentView(R.layout.market_give_activity)
public class MarketGiveActivity extends Activity implements View.OnClickListener {
    //控件
    @ViewInject(R.id.iv_market_give_gift_back)
    private ImageView iv_market_give_gift_back;  //返回

    @ViewInject(R.id.iv_market_give_gift_img)
    private ImageView iv_market_give_gift_img;  //礼物展示图

    @ViewInject(R.id.tv_market_give_gift_name)
    private TextView tv_market_give_gift_name;  //礼物名称

    @ViewInject(R.id.tv_market_give_gift_price)
    private TextView tv_market_give_gift_price;  //礼物单价

    @ViewInject(R.id.ll_market_give_check_market)
    private LinearLayout ll_market_give_check_market;  //筛选人群对应信息

    @ViewInject(R.id.rl_market_give_is_details)
    private RelativeLayout rl_market_give_is_details;   //筛选人群详情

    @ViewInject(R.id.tv_market_give_phone_number)
    private TextView tv_market_give_phone_number;  //筛选后投放人群对应显示

    @ViewInject(R.id.ed_market_number)
    private EditText ed_market_number;  //自定义投放人数

    @ViewInject(R.id.iv_market_give_arrow)
    private ImageView iv_market_give_arrow;  //箭头指示

    @ViewInject(R.id.tv_market_give_details_address)
    private TextView tv_market_give_details_address;  //筛选地点信息

    @ViewInject(R.id.tv_market_give_details_area)
    private TextView tv_market_give_details_area;  //筛选地区信息

    @ViewInject(R.id.xr_market_give_details_interest)
    private XRecyclerView xr_market_give_details_interest;  //筛选的具体用户兴趣标签

    @ViewInject(R.id.ed_market_give_my_name)
    private EditText ed_market_give_my_name;  //输入用户姓名

    @ViewInject(R.id.ed_market_give_leave)
    private TextView ed_market_give_leave;  //留言信息

    @ViewInject(R.id.switch_market_give_msg)
    private Switch switch_market_give_msg;  //短信息

    @ViewInject(R.id.tv_market_give_price)
    private TextView tv_market_give_price;  //总价格，根据人数计算

    @ViewInject(R.id.button_market_give_next)
    private Button button_market_give_next;  //下一步提交信息按钮

    @ViewInject(R.id.tv_market_all)
    private TextView tv_market_all;  //全部


    //变量
    private ArrayList<Interes> inInteres = new ArrayList<>();  //兴趣标签

    private String city = "";  //城市
    private String arae = "";  //地区
    /**
     * Maximum audience size from the Intent, 0 when absent; it caps the typed count and is the
     * count used by the "all" button.
     */
    private int number = 0;   //人数
    /**
     * Passed unchanged to the server as to_userphone.
     */
    private String phone = "";  //投放人群

    /**
     * Becomes "1" only while the switch is on and the unit price is at least 1.
     */
    private String send_sms = "0";  //是否发送短信
    /**
     * Last accepted count text sent as gift_count; the next button checks the input field itself,
     * not this value.
     */
    private String gift_count = "";  //数量传递给后台和订单

    private IndexGiftListByUser.ObjBean bean;
    private Bundle bundle;
    /**
     * Set to the current instance in onCreate, so it refers to the most recently created page.
     */
    public static Activity mActivity;
    private Gson mGson;  //gson解析

    private DetailsAdapter detailsAdapter;  //详情适配器

    private GiftSend GS;  //发送信息

    /**
     * Formats totals with exactly two decimals, e.g. 2.5 × 3 prints as 7.50.
     */
    private DecimalFormat df;  //保留两位小数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity, true);  //状态栏字体黑色

        df = new DecimalFormat("0.00");  //保留两位小数位


        //接收上个页面数据
        bundle = mActivity.getIntent().getExtras();
        // The extras bundle must carry "list" and "data"; bean is used without a null check as
        // soon as inityivew runs.
        inInteres = (ArrayList<Interes>) bundle.getSerializable("list");  //具体实体类
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        city = mActivity.getIntent().getStringExtra("city");  //投放地点
        arae = mActivity.getIntent().getStringExtra("arae");  //投放地点详情
        phone = mActivity.getIntent().getStringExtra("phone");  //投放人群
        // Defaults to 0, in which case every positive count typed is rejected as too large.
        number = mActivity.getIntent().getIntExtra("number", 0);


        //初始化视图
        inityivew();

    }

    //初始化视图
    private void inityivew() {
        //设置点击事件
        iv_market_give_gift_back.setOnClickListener(this);
        ll_market_give_check_market.setOnClickListener(this);
        button_market_give_next.setOnClickListener(this);
        tv_market_all.setOnClickListener(this);

        // Picks the preview by gift type id; any id other than 1, 2, 3 or 6 leaves the image view
        // untouched.
        switch (bean.getGift_typeid()) {
            case "1":  //图片

                //多张图片时取第一张
                if (bean.getGift_filepath().contains(",")) {
                    String[] temp = bean.getGift_filepath().split(",");
                    Picasso.get().load(temp[0]).fit().into(iv_market_give_gift_img);
                } else {
                    Picasso.get().load(bean.getGift_filepath()).fit().into(iv_market_give_gift_img);
                }

                break;
            case "2":  //视频

                //设置处理首图显示问题
                if (bean.getGift_firstpic().equals("")) {
                    Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(iv_market_give_gift_img);
                } else {
                    Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_market_give_gift_img);
                }

                break;
            case "3":  //文字
                Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(iv_market_give_gift_img);
                break;
            case "6":  //音频
                Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(iv_market_give_gift_img);
                break;
        }

        tv_market_give_gift_name.setText(bean.getGift_name());  //礼物名称
        // The price string is shown as received, with 元 appended; it is parsed as a double only
        // when totals are computed.
        tv_market_give_gift_price.setText(bean.getGift_money() + "元");  //礼物单价

        // Both texts show the same maximum, e.g. 40 gives "筛选后共计40人" and "最多40人".
        tv_market_give_phone_number.setText("[投放传单]筛选后共计" + number + "人");  //筛选后投放人群对应显示
        // 人数设置
        ed_market_number.setHint("请输入需要投放的人数，最多" + number + "人");


        //详情界面的初始化和适配器
        detailsAdapter = new DetailsAdapter(mActivity, inInteres);
        xr_market_give_details_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        //去除条目变化动画
        ((SimpleItemAnimator) xr_market_give_details_interest.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_market_give_details_interest.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(5)));
        xr_market_give_details_interest.setAdapter(detailsAdapter);
        xr_market_give_details_interest.setLoadingMoreProgressStyle(2);
        xr_market_give_details_interest.setLimitNumberToCallLoadMore(1);
        // The tag list is a fixed list here, so refresh, load-more and nested scrolling are all
        // switched off.
        xr_market_give_details_interest.setPullRefreshEnabled(false);//禁止下拉刷新
        xr_market_give_details_interest.setLoadingMoreEnabled(false);//禁止上拉加载
        xr_market_give_details_interest.setNestedScrollingEnabled(false);//禁止嵌套滑动


        //是否发送短信
        switch_market_give_msg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // A gift priced below 1, e.g. 0.5, cannot switch SMS on; the switch snaps back off
                // and send_sms stays "0".
                if (!(Double.parseDouble(bean.getGift_money()) >= 1)) {  //如果单价小于1元不让发
                    switch_market_give_msg.setChecked(false);
                    send_sms = "0";
                } else {
                    send_sms = "1";
                }
            } else {
                switch_market_give_msg.setChecked(false);
                send_sms = "0";
            }
        });

        //输入投放人数改变监听
        ed_market_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows "-元"; otherwise the value is compared with number, e.g. with
                // number 40 typing 60 is rejected, while 30 at 2.5 each shows 75.00元.
                if (!s.toString().equals("")) {
                    if (Double.parseDouble(s.toString()) > number) {   //若输入数目大于了最大数目
                        // Clearing the field runs this watcher again with empty text, which resets
                        // the total to "-元" before the toast.
                        ed_market_number.setText("");
                        AppUtil.myToast("投递数量不能大于最大数量");
                        gift_count = "";
                    } else {

                        gift_count = s.toString();
                        tv_market_give_price.setText(df.format(Double.parseDouble(bean.getGift_money()) * Integer.parseInt(gift_count)) + "元");
                    }
                } else {
                    tv_market_give_price.setText("-元");
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatches clicks for the four views registered in inityivew.
        switch (v.getId()) {
            case R.id.iv_market_give_gift_back:  //返回上一页
                finish();
                break;
            case R.id.ll_market_give_check_market:   //筛选人群对应信息
                // Toggles the audience detail panel, refreshing its texts and tag list through
                // showdetails just before showing it.
                if (rl_market_give_is_details.getVisibility() == View.VISIBLE) {   //显示详情则隐藏
                    rl_market_give_is_details.setVisibility(View.GONE);
                } else {
                    showdetails();
                    rl_market_give_is_details.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_market_give_next:  //提交订单信息
                // Checks the count first and then the name; the message and SMS choice are
                // optional.
                if (TextUtils.isEmpty(ed_market_number.getText().toString())) {
                    AppUtil.myToast("请输入需要投放的人数");
                    return;
                } else if (ed_market_give_my_name.getText().toString().equals("")) {
                    AppUtil.myToast("请输入您的姓名");
                    return;
                }
                LOG.E("投放传单phone" + phone);
                // offer_reward_id is read straight from the launching Intent's "bingid" extra, and
                // the unit price is sent as the gift price.
                giftSend(bean.getGift_id(), phone, ed_market_give_leave.getText().toString(), send_sms, bean.getGift_money(), ed_market_give_my_name.getText().toString(), mActivity.getIntent().getStringExtra("bingid"), gift_count);

                break;
            case R.id.tv_market_all:   //全部按钮
                //人数数量重置设置
                gift_count = "";
                ed_market_number.setText("" + number);
                // Total for the whole audience, e.g. unit price 2.5 with number 40 gives 100.00元.
                tv_market_give_price.setText(df.format(Double.parseDouble(bean.getGift_money()) * number) + "元");
                break;
        }
    }

    /**
     * 提交礼物购买信息
     * gift_id  礼物id
     * from_uerid（发送者id）
     * to_userphone（接收者手机）
     * offer_reward_id（悬赏接单用户的ID）
     * message（留言）
     * send_sms (1代表发送短信,0代表不发送)
     * gift_price  （礼物价格）
     * from_name  发送者名字
     * gift_count   发送数量
     */
    private void giftSend(String gift_id, String to_userphone, String message, String send_sms, String gift_price, String from_name, String offer_reward_id, String gift_count) {
        // Sends a form POST to the shared server URL, with actionname selecting the operation; the
        // sender id comes from the stored "id" preference, "" when not stored.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftSend");
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("to_userphone", to_userphone);
        params.addBodyParameter("message", message);
        params.addBodyParameter("send_sms", send_sms);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("from_name", from_name);
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        params.addBodyParameter("gift_count", gift_count);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);

                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 only shows the server's message and stays on this
                    // page.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Parses the whole response as GiftSend; the first entry of obj must
                        // exist, as it supplies the order id and both prices.
                        GS = mGson.fromJson(result, new TypeToken<GiftSend>() {
                        }.getType());

                        //跳转到支付界面
                        startActivity(new Intent(mActivity, PayActivity.class)
                                .putExtra("ismark", true)
                                .putExtra("order_id", GS.getObj().get(0).getOrderid())
                                .putExtra("view_price", GS.getObj().get(0).getView_price())  //价格
                                .putExtra("price", GS.getObj().get(0).getOrderprice())
                        );

                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged; the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, with no toast.
                LOG.E("giftSend" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftSend结束了");
            }
        });
    }

    /**
     * 显示筛选用户信息
     */
    private void showdetails() {
        // Copies the city and area from the Intent and pushes the interest list back into the
        // adapter.
        tv_market_give_details_address.setText(city);
        tv_market_give_details_area.setText(arae);
        detailsAdapter.Updata(inInteres);
    }


    //按下时根据触摸位置隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down the focused view and event go to hideKeyboard; the event is then
        // always passed on, so normal touch handling still runs.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获得当前得到焦点的View，一般情况下就是EditText
                View view = getCurrentFocus();
                AppUtil.hideKeyboard(ev, view, mActivity);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
