/*
 * Checkout screen shared by four flows, chosen by boolean extras: recharge, sending a gift,
 * placing a flyer, and the face-recognition search order. onCreate reads the flags, asks for the
 * balance and sets up the screen, taking price, order id and labels from the intent, or for the
 * face-recognition flow from addPayRLDiscern. The pay button routes by flow and paytype to
 * rechargePay, giftSendPay or userBuy. The first two receive either WeChat request fields, sent
 * with the WeChat SDK, or an Alipay order string, run by AliPay on a background thread and
 * reported back through mHandler. Alipay and balance payments that succeed end in orderSuccess2,
 * which reports order_id to the server and closes the screen; the WeChat path reaches it from
 * onResume when the registered receiver's code is 0.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.birdnest.Activity.Gift.GiftSucceedActivity;
import com.example.birdnest.Modle.AliPayModle;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.RechargePay;
import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MyReceiver;
import com.example.birdnest.Utils.PayResult;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// paytype 支付方式 1支付宝，2微信，3余额

@ContentView(R.layout.pay_activity)
public class PayActivity extends Activity implements View.OnClickListener{
    private Activity mActivity;
    private Gson mGson;

    /**
     * Filled by x.view().inject in onCreate, so these are null until then.
     */
    @ViewInject(R.id.iv_pay_back)
    private ImageView iv_pay_back;
    @ViewInject(R.id.rl_wechat_pay)
    private RelativeLayout rl_wechat_pay;
    @ViewInject(R.id.rl_ali_pay)
    private RelativeLayout rl_ali_pay;
    @ViewInject(R.id.rl_wallet_pay)
    private RelativeLayout rl_wallet_pay;
    @ViewInject(R.id.button_pay)
    private Button button_pay;

    @ViewInject(R.id.pay_wechat_cb)
    private CheckBox pay_wechat_cb;
    @ViewInject(R.id.pay_ali_cb)
    private CheckBox pay_ali_cb;
    @ViewInject(R.id.pay_wallet_cb)
    private CheckBox pay_wallet_cb;
    @ViewInject(R.id.tv_wallet_price)
    private TextView tv_wallet_price;

    @ViewInject(R.id.tv_price_details)
    private TextView tv_price_details;
    @ViewInject(R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(R.id.tv_pay_title)
    private TextView tv_pay_title;

    /**
     * Last parsed responses for the Alipay order string, the balance and the WeChat request
     * fields.
     */
    private AliPayModle APM;
    private UserBalance UB;
    private RechargePay RP;

    /**
     * 微信支付
     */
    private IWXAPI wxapi;
    /**
     * 支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Registered in initview and unregistered in onDestroy; onResume reads its code to decide
     * whether to report the order as paid.
     */
    private MyReceiver myReceiver;

    /**
     * Flow flags from the intent. They are read independently, so if more than one were true, each
     * matching block in initview would run and the last one would set the title and price.
     */
    private boolean isrecharge = false;
    private boolean isgive = false;
    /**
     * Current pay method, using the values in the comment above the class; it starts as "1" until
     * a row or checkbox selects another.
     */
    private String paytype = "1";
    /**
     * Amount sent to the server; taken from the intent, or replaced by the price in
     * addPayRLDiscern's response.
     */
    private String price = "";
    /**
     * Order reported by orderSuccess2. It comes from the intent for gifts and flyers, from
     * rechargePay's response for recharges, and from addPayRLDiscern for the face-recognition
     * flow.
     */
    private String order_id = "";
    private String view_price = "";
    private boolean ismark = false;
    private boolean isRlsbxr = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);

        // Flags are read before initview because it branches on them.
        isrecharge = mActivity.getIntent().getBooleanExtra("isrecharge",false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive",false);
        ismark = mActivity.getIntent().getBooleanExtra("ismark",false);
        isRlsbxr = mActivity.getIntent().getBooleanExtra("isRlsbxr",false);

        // The WeChat API object is created and registered once here and reused for every sendReq.
        wxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID",true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        // The balance request is asynchronous; its reply fills tv_wallet_price whenever it
        // arrives.
        userBalance();
        initview();
    }

    private void initview() {
        iv_pay_back.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        rl_ali_pay.setOnClickListener(this);
        rl_wallet_pay.setOnClickListener(this);
        button_pay.setOnClickListener(this);

        if(isrecharge){
            // Recharges hide the balance row, leaving the Alipay and WeChat rows on screen.
            rl_wallet_pay.setVisibility(View.GONE);
            price = mActivity.getIntent().getStringExtra("price");
            tv_pay_price.setText(price);
            tv_pay_title.setText("充值");
        }
        // Gift and flyer flows take an existing order id from the intent and show its price
        // details.
        if(isgive){
            tv_pay_title.setText("赠送祝福");
            price = mActivity.getIntent().getStringExtra("price");
            order_id = mActivity.getIntent().getStringExtra("order_id");
            tv_price_details.setVisibility(View.VISIBLE);
            view_price = mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setText(view_price);
            tv_pay_price.setText(price);
        }
        if(ismark){
            tv_pay_title.setText("投放传单");
            price = mActivity.getIntent().getStringExtra("price");
            order_id = mActivity.getIntent().getStringExtra("order_id");
            tv_price_details.setVisibility(View.VISIBLE);
            view_price = mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setText(view_price);
            tv_pay_price.setText(price);
        }
        if(isRlsbxr){
            tv_pay_title.setText(mActivity.getIntent().getStringExtra("title"));
            price = mActivity.getIntent().getStringExtra("price");
            tv_price_details.setVisibility(View.VISIBLE);
            view_price = mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setText(view_price);
            tv_pay_price.setText(price);
            // The face-recognition flow creates its order on the server here; until the reply
            // comes, order_id is empty and price is the intent's value.
            addPayRLDiscern();
        }

        // Checking one box unchecks the other two. Their listeners then fire with isChecked false
        // and do nothing, so the updates don't cascade; setChecked(true) on the box itself changes
        // nothing because it is already checked.
        pay_wechat_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    paytype = "2";
                    pay_wechat_cb.setChecked(true);
                    pay_ali_cb.setChecked(false);
                    pay_wallet_cb.setChecked(false);
                }
            }
        });
        pay_ali_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    paytype = "1";
                    pay_wechat_cb.setChecked(false);
                    pay_ali_cb.setChecked(true);
                    pay_wallet_cb.setChecked(false);
                }
            }
        });
        pay_wallet_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    paytype = "3";
                    pay_wechat_cb.setChecked(false);
                    pay_ali_cb.setChecked(false);
                    pay_wallet_cb.setChecked(true);
                }
            }
        });

        // Registered in onCreate, so the receiver is already set when onResume first reads it.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nangch.broadcasereceiver.MYRECEIVER");
        mActivity.registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pay_back:
                finish();
                break;
            // Tapping a whole row sets the same state as checking its box.
            case R.id.rl_wechat_pay:
                paytype = "2";
                pay_wechat_cb.setChecked(true);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(false);
                break;
            case R.id.rl_ali_pay:
                paytype = "1";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(true);
                pay_wallet_cb.setChecked(false);
                break;
            case R.id.rl_wallet_pay:
                paytype = "3";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(true);
                break;
            case R.id.button_pay:
                // Recharges always go through rechargePay, whatever the method. Other flows use
                // giftSendPay for Alipay and WeChat and userBuy for balance, so a face-recognition
                // order also goes through one of these two with the order_id from addPayRLDiscern.
                if(isrecharge){
                    rechargePay(paytype, price);
                }else{
                    if(paytype.equals("1")){
                        giftSendPay(paytype, price, order_id);
                    }else if(paytype.equals("2")){
                        giftSendPay(paytype, price, order_id);
                    }else if(paytype.equals("3")){
                        userBuy(price, order_id);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * 余额查询
     */
    private void userBalance() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","userBalance");
        // The user id comes from shared preferences under "id", empty when absent.
        params.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code") == 200){
                        UB = (UserBalance)mGson.fromJson(result, new TypeToken<UserBalance>(){}.getType());
                        // Only the first element of obj is shown; a balance of 12.5 appears as
                        // 可用余额12.5元.
                        tv_wallet_price.setText("可用余额"+UB.getObj().get(0).getUser_balance()+"元");
                    }else{
                        AppUtil.myToast(JB.getString("message"));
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * 支付充值
     */
    private void rechargePay(String paytype, String total_money) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","rechargePay");
        // This action sends the id as userID, while userBalance and userBuy send it as u_id.
        params.addBodyParameter("userID",(String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("paytype",paytype);
        params.addBodyParameter("total_money",total_money);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("rechargePay" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code") == 200){
                        // The new order id is kept in the field so orderSuccess2 can report it
                        // after an Alipay success or on a later onResume.
                        order_id = JB.getString("orderid");
                        // paytype here is the method parameter, captured when the request was
                        // sent. It shadows the field, so tapping another method later doesn't
                        // change how this reply is read.
                        if(paytype.equals("2")){
                            RP = (RechargePay)mGson.fromJson(result, new TypeToken<RechargePay>(){}.getType());
                            PayReq request = new PayReq();
                            request.appId = RP.getData().getAppid();
                            request.partnerId = RP.getData().getPartnerid();
                            request.prepayId = RP.getData().getPrepayid();
                            // The package value is a fixed string rather than a server field; the
                            // timestamp is appended to "" because PayReq holds it as a String.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = RP.getData().getNoncestr();
                            request.timeStamp = RP.getData().getTimestamp()+"";
                            request.sign = RP.getData().getSign();
                            // sendReq only hands the request to WeChat; nothing here waits for the
                            // outcome, which is picked up in onResume.
                            wxapi.sendReq(request);
                        }else if(paytype.equals("1")){
                            APM = (AliPayModle)mGson.fromJson(result, new TypeToken<AliPayModle>(){}.getType());
                            // The Alipay branch gets a single order string from the data field and
                            // hands it to AliPay.
                            AliPay(APM.getData());
                        }
                    }else{
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("rechargePay" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("rechargePay结束了");
            }
        });
    }

    /**
     * 礼品赠送支付
     */
    private void giftSendPay(String paytype, String total_money, String order_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","giftSendPay");
        params.addBodyParameter("userID",(String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("paytype",paytype);
        params.addBodyParameter("total_money",total_money);
        // This action also sends order_id: the one from the intent, or the one created by
        // addPayRLDiscern.
        params.addBodyParameter("order_id",order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSendPay" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code") == 200){
                        // Same handling as rechargePay's reply, except order_id is not read from
                        // the response; the field keeps the value it already had.
                        if(paytype.equals("2")){
                            RP = (RechargePay)mGson.fromJson(result, new TypeToken<RechargePay>(){}.getType());
                            PayReq request = new PayReq();
                            request.appId = RP.getData().getAppid();
                            request.partnerId = RP.getData().getPartnerid();
                            request.prepayId= RP.getData().getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr= RP.getData().getNoncestr();
                            request.timeStamp= RP.getData().getTimestamp()+"";
                            request.sign= RP.getData().getSign();
                            wxapi.sendReq(request);
                        }else if(paytype.equals("1")){
                            APM = (AliPayModle)mGson.fromJson(result, new TypeToken<AliPayModle>(){}.getType());
                            AliPay(APM.getData());
                        }
                    }else{
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftSendPay" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftSendPay结束了");
            }
        });
    }


    /**
     * 余额支付
     */
    private void userBuy(String pay_price, String order_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","userBuy");
        params.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("pay_type","1");
        params.addBodyParameter("pay_price",pay_price);
        params.addBodyParameter("order_id",order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userBuy" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code") == 200){
                        // A successful balance charge goes straight to orderSuccess2 with the same
                        // order id, with no external app involved.
                        orderSuccess2(order_id);
                    }else{
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userBuy" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userBuy结束了");
            }
        });
    }


    /**
     * 订单支付成功通知
     */
    private void orderSuccess2(String order_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","orderSuccess2");
        // Only the order id is sent; no user id or amount is part of this call.
        params.addBodyParameter("order_id",order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("orderSuccess2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code") == 200){
                        // Gift and flyer orders close this screen and open GiftSucceedActivity,
                        // passing ismark on; recharge and face-recognition orders just close.
                        // startActivity still runs after finish, because finish only schedules the
                        // close.
                        if(isgive || ismark){
                            finish();
                            startActivity(new Intent(mActivity, GiftSucceedActivity.class).putExtra("ismark",ismark));
                        }else if(isrecharge || isRlsbxr){
                            finish();
                        }
                    }else{
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("orderSuccess2" + ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userBuy结束了");
            }
        });
    }

    /**
     * 人脸识别寻人开通/续费下单
     */
    private void addPayRLDiscern() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","addPayRLDiscern");
        params.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("addPayRLDiscern" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code") == 200){
                        GiftSend GS = mGson.fromJson(result, new TypeToken<GiftSend>(){}.getType());
                        // Only the first element of obj is read; its price replaces the intent's
                        // price both in the field and on screen.
                        order_id = GS.getObj().get(0).getOrderid();
                        price = GS.getObj().get(0).getOrderprice();
                        tv_pay_price.setText(price);
                    }else{
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("addPayRLDiscern" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("addPayRLDiscern结束了");
            }
        });
    }

//-----------------------------------以下是支付部分---------------------------------------------

    private void AliPay(String result) {
        // Kept in a final local so the Runnable can use it.
        final String orderInfo = result;   // 订单信息

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the Alipay flow ends and returns its result as a map, which
                // is why it runs on its own thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The map goes back to the main thread through mHandler, tagged with SDK_PAY_FLAG.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper and handleMessage can touch views and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                    payResult.getResult();// 同步返回需要验证的信息
                    // The status string decides between the success and failure branches.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        LOG.E("支付回调支付成功"+payResult);
                        AppUtil.myToast("支付成功");
                        // Reports the field order_id, which for recharges was set in rechargePay's
                        // reply before AliPay was started.
                        orderSuccess2(order_id);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        LOG.E("支付回调支付失败"+payResult);
                        // Failure only shows a message; the screen stays open so the user can pay
                        // again.
                        AppUtil.myToast("支付失败");
                    }
                    break;
                default:
                    break;
            }
        };
    };


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate and the return from the WeChat
        // app. Whenever the receiver's code is 0, the current order_id is reported through
        // orderSuccess2.
        LOG.E("myReceiver.getCode()"+myReceiver.getCode());
        if(myReceiver.getCode() == 0){
            orderSuccess2(order_id);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in initview.
        mActivity.unregisterReceiver(myReceiver);//remove receiver
    }
}
