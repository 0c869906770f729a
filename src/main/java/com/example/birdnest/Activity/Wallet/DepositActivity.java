/*
 * Lets the user withdraw wallet balance to an Alipay account, binding that account first if
 * needed. onCreate injects the views, reads the balance passed in the launching intent, and starts
 * two server requests: the Alipay binding lookup, which decides whether the form is locked or
 * needs an SMS code, and the config lookup, which sets the per-day withdrawal cap. The apply
 * button checks the amount against 0.1 and that cap. A bound user goes straight to
 * userWithdrawal2; an unbound user goes through the confirm dialog, then bindZfb, which submits
 * the withdrawal and refreshes the binding state. Each request is a POST to Constants.SERVER whose
 * "actionname" picks the server action, and each reply is treated as successful only when its JSON
 * "code" is 200.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.example.birdnest.Modle.BindInfo;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.deposit_activity)
public class DepositActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.ed_deposit_price)
    private EditText ed_deposit_price;  //提款价格
    @ViewInject(R.id.ed_deposit_ali_name)
    private EditText ed_deposit_ali_name; //支付宝收款名称
    @ViewInject(R.id.ed_deposit_ali_code)
    private EditText ed_deposit_ali_code; //支付宝账号
    @ViewInject(R.id.button_apply_deposit)
    private Button button_apply_deposit; //申请提款
    @ViewInject(R.id.iv_deposit_back)
    private ImageView iv_deposit_back; //返回上一层
    @ViewInject(R.id.tv_deposit_all)
    private TextView tv_deposit_all; //全部提现
    @ViewInject(R.id.rl_deposit_to_wechat)
    private RelativeLayout rl_deposit_to_wechat; //微信提现
    @ViewInject(R.id.rl_deposit_to_ali)
    private RelativeLayout rl_deposit_to_ali;  //支付宝提现
    @ViewInject(R.id.rl_ali)
    private RelativeLayout rl_ali; //支付宝界面
    @ViewInject(R.id.view_deposit_to_ali)
    private View view_deposit_to_ali; //选中背景
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;  //发送验证码
    @ViewInject(R.id.ed_sms_code)
    private EditText ed_sms_code;  //输入的验证码
    @ViewInject(R.id.rl_sms_verification)
    private RelativeLayout rl_sms_verification; //短信验证
    @ViewInject(R.id.tv_unbundle)
    private TextView tv_unbundle; //解绑
    @ViewInject(R.id.tv_bind_prompt)
    private TextView tv_bind_prompt; //绑定提示文字
    /**
     * 全局变量会用到的
     */
    private Activity mActivity;
    /**
     * Shared Gson instance used to turn the config, binding, openid and SMS responses into model
     * objects.
     */
    private Gson mGson;
    /**
     * Filled by getUserOpenid when the server answers with code 200.
     */
    private GetUserOpenid GUO;
    /**
     * Balance string taken from the "yue" intent extra in onCreate; the "all" shortcut parses it
     * as a double.
     */
    private String yue = "";
    /**
     * Sent unchanged as the "paytype" body parameter of the withdrawal request; both initview and
     * the Alipay click set it to "1".
     */
    private String paytype = "1"; //1为支付宝
    private GetConfigModle GCM;
    /**
     * Per-day cap from getConfig. Until that request succeeds it stays 0.0, so any amount that
     * passes the 0.1 floor fails the cap check; for example 5 > 0.0 is rejected.
     */
    Double tipricemax = 0.0;
    /**
     * Created by stratsendcode after each successful SMS send and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * The edit texts show the server's display values (getUNameShow/getUZhanghuShow), while this
     * field and realityAccount hold getUName/getUZhanghu, which are what a bound withdrawal sends.
     */
    private String realityName = "";//已经绑定的支付宝名称
    private String realityAccount = "";//已经绑定的支付宝账号
    /**
     * Set only by the binding lookup and by unbinding, and read at apply time to choose between
     * direct withdrawal and bind-then-withdraw.
     */
    private boolean isBind = false;  //是否已经绑定
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview, because the listeners are set on fields that this injection
        // fills.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        yue = mActivity.getIntent().getStringExtra("yue");
        initview();
        // Runs in the background, so the user can tap apply before tipricemax is known.
        getConfig();
    }


    /**
     * Registers the click handlers, marks Alipay as the selected channel, and asks the server
     * whether an account is already bound.
     */
    private void initview() {
        iv_deposit_back.setOnClickListener(this);
        tv_deposit_all.setOnClickListener(this);
        rl_deposit_to_wechat.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        tv_unbundle.setOnClickListener(this);
        button_apply_deposit.setOnClickListener(this);
        setbg();
        rl_deposit_to_ali.setVisibility(View.VISIBLE);
        paytype="1";
        // The reply decides whether the SMS section or the unbind link is shown and whether the
        // name and account inputs can be edited.
        getAlipayBindingInformation();//获取支付宝绑定信息


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_deposit_back: //返回
                finish();
                break;
            case R.id.rl_ali:  //点击支付宝
                setbg();
                rl_deposit_to_ali.setVisibility(View.VISIBLE);
                paytype="1";
                break;
            case R.id.tv_unbundle: //解绑
                unBindZfb();
                break;
            case R.id.tv_send_code: //发送验证码
                sendVerificationCode();
                break;
            case R.id.button_apply_deposit: //申请提款
            {
                // The checks run in order and the first failure shows a toast and stops. With a
                // cap of 500, "0.05" fails the floor, "600" fails the cap, and "120" passes on to
                // the binding branch.
                String price = ed_deposit_price.getText().toString();
                if (TextUtils.isEmpty(price)){
                    AppUtil.myToast("请输入提款金额");
                    return;
                }
                double amount = Double.parseDouble(price);
                if (amount<0.1){
                    AppUtil.myToast("提现金额不能低于0.1元");
                    return;
                }
                if (amount>tipricemax){
                    AppUtil.myToast("提现金额不能超过"+tipricemax+"元");
                    return;
                }
                // The bound branch sends realityName/realityAccount, not the edit-text contents,
                // because those fields hold the display values.
                if (isBind){ //绑定了，直接请求
                    userWithdrawal2(price, realityName, paytype,realityAccount);

                }else { //未绑定，需要绑定后才能提现
                    // An unbound user must fill in name, account and SMS code. Nothing is sent
                    // until the confirm dialog is accepted.
                    if (TextUtils.isEmpty(ed_deposit_ali_name.getText().toString())){
                        AppUtil.myToast("请输入收款人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_deposit_ali_code.getText().toString())){
                        AppUtil.myToast("请输入转入账号");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_sms_code.getText().toString())){
                        AppUtil.myToast("请输入短信验证码");
                        return;
                    }
                    // Binding and the withdrawal that follows it happen only through the dialog's
                    // confirm button.
                    showFreezeTwo(ed_sms_code.getText().toString(),ed_deposit_ali_name.getText().toString(),ed_deposit_ali_code.getText().toString(), paytype, price);

                }

            }
                break;
            case R.id.tv_deposit_all:  //全部提款
                // Fills in the smaller of balance and cap. With yue "800" and cap 500 the field
                // becomes "500.0" (Double.toString); with yue "120" it becomes "120".
                if (Double.parseDouble(yue)>=tipricemax){
                    ed_deposit_price.setText(tipricemax.toString());
                }else {
                    ed_deposit_price.setText(yue);
                }
                break;
        }
    }


    /**
     * 解绑支付宝
     */
    private void unBindZfb() {
        // Asks the server to remove the bound Alipay account for the user id stored in
        // preferences.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","deleteZhifubao");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        // On success the screen returns to the unbound state: the SMS section
                        // shows again, the unbind link hides, the inputs and real values are
                        // cleared, and the inputs become editable, so the next apply takes the
                        // bind path.
                        rl_sms_verification.setVisibility(View.VISIBLE);
                        tv_unbundle.setVisibility(View.GONE);
                        isBind = false;
                        ed_deposit_ali_name.setText("");
                        ed_deposit_ali_code.setText("");
                        ed_sms_code.setText("");
                        realityName = "";
                        realityAccount = "";
                        ed_deposit_ali_code.setEnabled(true);
                        ed_deposit_ali_name.setEnabled(true);
                        tv_bind_prompt.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserOpenid结束了");

            }
        });
    }


    /**
     * 绑定支付宝
     * @param code 验证码
     * @param name 姓名
     * @param zhanghu 支付宝账户
     * @param paytype 1为支付宝
     * @param u_price  金额
     */
    private void bindZfb(String code, String name, String zhanghu, String paytype, String u_price) {
        // Posts the SMS code, name and account to bind them to the stored user id. paytype is
        // passed on to the withdrawal that runs after a successful bind.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","bindZhifubao");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("code", code);
        params.addBodyParameter("u_name", name);
        params.addBodyParameter("u_zhanghu", zhanghu);
        LogUtil.d("bindZfb");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("bindZfb"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        // The withdrawal reads price, name and account from the inputs at callback
                        // time, before getAlipayBindingInformation replaces them with display
                        // values. That refresh then sets isBind and locks the form.
                        ed_sms_code.setText("");
                        userWithdrawal2(ed_deposit_price.getText().toString(),ed_deposit_ali_name.getText().toString(), paytype, ed_deposit_ali_code.getText().toString());
                        getAlipayBindingInformation();
                        tv_bind_prompt.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserOpenid结束了");

            }
        });
    }

    /**
     * 判断是否已经绑定了支付宝
     * @param code 验证码
     * @param name 姓名
     * @param zhanghu 支付宝账户
     * @param paytype 1为支付宝
     * @param u_price  金额
     */
    private void checkZfb(String code, String name, String zhanghu, String paytype, String u_price) {
        // Only reports the server message when the code is not 200. It changes no screen state and
        // no fields.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","checkZhifubao");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("checkZhifubao"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserOpenid结束了");

            }
        });
    }


    /**
     * 唤醒微信，并且请求一次
     */
    public  void wake(){
        // Builds a WeChat SDK auth request for the snsapi_userinfo scope and sends it through the
        // shared API object in Constants. The method does not wait for or handle any reply.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        Constants.wx_api.sendReq(req);
    }

    /**
     * 判断用户是否绑定该微信
     */
    private void getUserOpenid() {
        // Looks up the WeChat openid for the stored user id. An empty openid hides
        // rl_deposit_to_ali. A non-empty one shows it, saves it under "openid" in preferences, and
        // reapplies the selection background.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getUserOpenid");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        GUO = mGson.fromJson(result,new TypeToken<GetUserOpenid>(){}.getType());
                        if (GUO.getOpenid().equals("")){
                            rl_deposit_to_ali.setVisibility(View.GONE);
                        }else {
                            rl_deposit_to_ali.setVisibility(View.VISIBLE);
                            SharedPreferencesUtils.put("openid",GUO.getOpenid());
                            setbg();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserOpenid结束了");

            }
        });
    }

    /**
     * 申请提款
     * @param paytype   1为支付宝
     */
    private void userWithdrawal2(String u_price, String u_name, String paytype, String zhanghu) {
        // Submits the withdrawal. On code 200 it only shows a success toast; the amount and other
        // inputs are left as they were.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","userWithdrawal2");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("u_price", u_price);
        params.addBodyParameter("u_name", u_name);
        params.addBodyParameter("paytype", paytype);
        params.addBodyParameter("zhanghu", zhanghu);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userWithdrawal2"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        AppUtil.myToast("申请提现成功");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userWithdrawal2"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userWithdrawal2结束了");

            }
        });
    }




    /**
     * 删除openid
     */
    private void deleteOpenid() {
        // Removes the stored openid on the server and, on success, hides rl_deposit_to_ali.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","deleteOpenid");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("deleteOpenid"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        rl_deposit_to_ali.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("deleteOpenid错误"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("deleteOpenid结束了");

            }
        });
    }

    /**
     * 获取config
     */
    private void getConfig() {
        // Needs no user id. The cap is read from the first element of the response's obj list and
        // parsed with Double.valueOf.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        GCM = mGson.fromJson(result,new TypeToken<GetConfigModle>(){}.getType());
                        tipricemax = Double.valueOf(GCM.getObj().get(0).getTipricemax());
                        // A cap of "200" gives the hint "单日最多提现200.0元", because a Double
                        // concatenates with its decimal part.
                        ed_deposit_price.setHint("单日最多提现"+tipricemax+"元");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");

            }
        });
    }


    /**
     * 获取用户支付宝绑定信息
     */
    private void getAlipayBindingInformation() {
        // Fetches the binding for the stored user id. When the obj list is empty, no field or
        // visibility changes, so the screen keeps whatever state it already had.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getZhifubao");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getAlipayBindingInformation"+ result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        BindInfo bindInfo = mGson.fromJson(result,new TypeToken<BindInfo>(){}.getType());
                        if (!CollectionUtils.isEmpty(bindInfo.getObj())){
                            // Only the display values are put into the inputs; the real values go
                            // to realityName/realityAccount for the bound withdrawal.
                            ed_deposit_ali_name.setText(bindInfo.getObj().get(0).getUNameShow());
                            ed_deposit_ali_code.setText(bindInfo.getObj().get(0).getUZhanghuShow());
                            realityName = bindInfo.getObj().get(0).getUName();
                            realityAccount = bindInfo.getObj().get(0).getUZhanghu();
                            // Being bound is decided by a non-empty display name. With it, the SMS
                            // section hides, the unbind link shows and the inputs lock; with an
                            // empty name, the reverse happens and isBind is false.
                            if (!TextUtils.isEmpty(bindInfo.getObj().get(0).getUNameShow())){
                                rl_sms_verification.setVisibility(View.GONE);
                                tv_unbundle.setVisibility(View.VISIBLE);
                                ed_deposit_ali_code.setEnabled(false);
                                ed_deposit_ali_name.setEnabled(false);
                                isBind = true;
                                tv_bind_prompt.setVisibility(View.GONE);
                            }else {
                                rl_sms_verification.setVisibility(View.VISIBLE);
                                tv_unbundle.setVisibility(View.GONE);
                                isBind = false;
                                tv_bind_prompt.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");

            }
        });
    }


    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Sends an SMS code of type 12 to the phone number saved in preferences. The countdown
        // starts only after the server answers with code 200.
        String phone = (String) SharedPreferencesUtils.get("phone","");
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getSMSCodeByPhone");
        params.addBodyParameter("code_type",12);
        params.addBodyParameter("phone",phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig");
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        GetSmsCode GSC = mGson.fromJson(result,new TypeToken<GetSmsCode>(){}.getType());
                        stratsendcode();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");

            }
        });
    }


    /**
     * 设置颜色
     */
    private void setbg() {


        // Shows the highlight view that marks Alipay as the selected channel; both initview and
        // the Alipay click call this.
        view_deposit_to_ali.setVisibility(View.VISIBLE);

    }


    /**
     * 实现点击空白处收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and passes the focused view to AppUtil.hideKeyboard. It still
        // returns the superclass result, so the touch reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = DepositActivity.this.getCurrentFocus();
            AppUtil.hideKeyboard(ev, v, mActivity);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 开始计时器
     */
    private void stratsendcode() {

        // Counts down 60 seconds in 1-second ticks. Integer division shows whole seconds, so 45300
        // ms remaining displays "45S重新发送". The send button stays disabled while ticking, which
        // blocks repeat requests until onFinish re-enables it.
        timer = new CountDownTimer(60 * 1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_code.setText(millisUntilFinished / 1000 + "S重新发送");
                tv_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_send_code.setText("发送验证码");
                tv_send_code.setEnabled(true);
            }
        }.start();

    }



    /**
     * 第二组弹窗（确认绑定）
     */
    private void showFreezeTwo(String code, String name, String zhanghu, String paytype, String u_price) {
        // Shows the entered name and account, each after its label, with the value in red, for the
        // user to check before binding. Cancel only dismisses. Confirm dismisses, then calls
        // bindZfb with the same arguments.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.bing_zfb_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_receivingName = (TextView) view.findViewById(R.id.tv_receivingName);
        TextView tv_receivingAccount = (TextView) view.findViewById(R.id.tv_receivingAccount);
        TextView tv_bind_zfb_confirm = (TextView) view.findViewById(R.id.tv_bind_zfb_confirm);
        TextView tv_bind_zfb_cancel = (TextView) view.findViewById(R.id.tv_bind_zfb_cancel);
        SpanUtils.with(tv_receivingName)
                .append("收款人姓名:")
                .append("\t\t\t\t")
                .append(name)
                .setForegroundColor(getColor(android.R.color.holo_red_light))
                .create();

        SpanUtils.with(tv_receivingAccount)
                .append("转入账号:")
                .append("\t\t\t\t")
                .append(zhanghu)
                .setForegroundColor(getColor(android.R.color.holo_red_light))
                .create();

        tv_bind_zfb_cancel.setOnClickListener(v -> dialog.dismiss());
        tv_bind_zfb_confirm.setOnClickListener(v -> {
            dialog.dismiss();
            bindZfb(code,name,zhanghu, paytype, u_price);
        });
        // Outside touches do not close the dialog; the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);

        // The transparent window background lets the inflated layout's own background be the
        // visible dialog shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ObjectUtils.isNotEmpty covers the case where no code was ever sent and timer is still
        // null. Cancelling stops later ticks from updating tv_send_code after the activity is
        // destroyed.
        if (ObjectUtils.isNotEmpty(timer)){
            timer.cancel();
        }
    }
}
