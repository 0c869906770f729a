/*
 * Lets the user request a large withdrawal to a bound payout account, checking the amount against
 * server-supplied per-withdrawal limits. On creation it fetches those limits and the user's
 * current binding in parallel. The binding result sets isBind, which decides what submit does.
 * When unbound, submit shows a confirmation dialog, then binds the typed name and account with an
 * SMS code, and submits the withdrawal only after the bind succeeds. When bound, submit sends the
 * withdrawal at once using the real name and account held from the server. Every request posts to
 * one server endpoint keyed by actionname, and a response counts as success only when its JSON
 * code is 200.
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
import com.blankj.utilcode.util.SpanUtils;
import com.example.birdnest.Modle.BindInfo;
import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.Modle.LargeWithdrawal;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.deposit_large_amountactivity)
public class DepositLargeAmountActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.rl_deposit_to_wechat)
    private RelativeLayout rl_deposit_to_wechat;
    @ViewInject(R.id.iv_deposit_back)
    private ImageView iv_deposit_back;
    @ViewInject(R.id.rl_deposit_to_ali)
    private RelativeLayout rl_deposit_to_ali;
    @ViewInject(R.id.view_deposit_to_ali)
    private View view_deposit_to_ali;
    @ViewInject(R.id.rl_ali)
    private RelativeLayout rl_ali;
    @ViewInject(R.id.rl_sms_verification)
    private RelativeLayout rl_sms_verification;
    @ViewInject(R.id.ed_deposit_ali_code)
    private EditText ed_deposit_ali_code;
    @ViewInject(R.id.ed_deposit_ali_name)
    private EditText ed_deposit_ali_name;
    @ViewInject(R.id.button_apply_deposit)
    private Button button_apply_deposit;
    @ViewInject(R.id.tv_deposit_all)
    private TextView tv_deposit_all;
    @ViewInject(R.id.ed_sms_code)
    private EditText ed_sms_code;
    @ViewInject(R.id.ed_deposit_price)
    private EditText ed_deposit_price;
    @ViewInject(R.id.tv_unbundle)
    private TextView tv_unbundle;
    @ViewInject(R.id.tv_bind_prompt)
    private TextView tv_bind_prompt;
    @ViewInject(R.id.tv_withdrawal_tips)
    private TextView tv_withdrawal_tips;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    /**
     * The activity itself, kept as the Context for toasts, dialogs, inflation and the keyboard
     * helper.
     */
    private Activity mActivity;
    /**
     * Holds the most recently started resend countdown; it is replaced on each successful SMS
     * send.
     */
    private CountDownTimer timer;
    /**
     * The balance as a string from the "yue" intent extra; it is parsed as a double only when the
     * fill-all text is tapped.
     */
    private String yue="";
    /**
     * Set to "1" in initview and when rl_ali is tapped, then passed down to the bind and
     * withdrawal methods.
     */
    private String paytype="1";
    private GetUserOpenid GUO;
    //大额
    private Gson mGson;
    /**
     * Upper and lower single-withdrawal limits, both 0 until the getConfig response arrives;
     * before then any positive amount fails the range check, e.g. 500 > 0 is rejected.
     */
    private double tipricelarge=0.00,tipricelargemin=0.00;
    /**
     * The unmasked name and account from the binding response, used for withdrawals while bound
     * because the edit fields show the display variants instead.
     */
    private String realityName="",realityAccount="";
    /**
     * True only after a binding response with a non-empty display name; unbinding resets it, and
     * it selects the submit path in onClick.
     */
    private boolean isBind=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, because the @ViewInject fields are null until then
        // and setting listeners would fail.
        x.view().inject(this);
        mActivity=this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        yue = mActivity.getIntent().getStringExtra("yue");
        initview();
    }

    /**
     * Registers click handling for all interactive views, then starts the limits and binding
     * requests; these are asynchronous and may complete in either order.
     */
    private void initview() {
        iv_deposit_back.setOnClickListener(this);
        tv_deposit_all.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        tv_unbundle.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        button_apply_deposit.setOnClickListener(this);
        rl_deposit_to_ali.setVisibility(View.VISIBLE);
        paytype="1";
        getMaximumWithdrawal();
        getAlipayBindingInformation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_deposit_back:
                finish();
                break;
            case R.id.button_apply_deposit:
                if (TextUtils.isEmpty(ed_deposit_price.getText().toString())) {
                    AppUtil.myToast("请输入提款金额");
                    return;
                }
                // The check is inclusive at both ends: with limits 5000 and 50000, 5000 and 50000
                // pass while 4999.99 is rejected with the range toast.
                double amount = Double.parseDouble(ed_deposit_price.getText().toString());
                if (amount < tipricelargemin || amount > tipricelarge) {
                    AppUtil.myToast("大额提现单笔金额为" + tipricelargemin + "元至" + tipricelarge + "元");
                    return;
                }
                // Unbound path: name, account and SMS code are checked in that order and the first
                // empty one stops submission; the withdrawal itself is only sent after the confirm
                // dialog and a successful bind.
                if(!isBind) {
                    if (TextUtils.isEmpty(ed_deposit_ali_name.getText().toString())) {
                        AppUtil.myToast("请输入收款人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_deposit_ali_code.getText().toString())) {
                        AppUtil.myToast("请输入转入账号");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_sms_code.getText().toString())) {
                        AppUtil.myToast("请输入短信验证码");
                        return;
                    }
                    showFreezeTwo(ed_sms_code.getText().toString(), ed_deposit_ali_name.getText().toString(), ed_deposit_ali_code.getText().toString(),paytype,ed_deposit_price.getText().toString());
                }
                    else {
                    // Bound path skips the dialog and SMS code and sends the stored real values,
                    // not the masked text shown in the edit fields.
                    userWithdrawal2(ed_deposit_price.getText().toString(), realityName, paytype,realityAccount);
                }
                break;
            case R.id.rl_ali:
                rl_deposit_to_ali.setVisibility(View.VISIBLE);
                paytype="1";
                break;
            case R.id.tv_deposit_all:
                // Fills the amount with the balance capped at the upper limit: balance "80000"
                // with limit 50000 sets "50000.0" from String.valueOf, while balance "3000" is
                // copied through unchanged.
                if(Double.parseDouble(yue)>tipricelarge){
                    ed_deposit_price.setText(String.valueOf(tipricelarge));
                }else{
                    ed_deposit_price.setText(yue);
                }
                break;
            case R.id.tv_send_code:
                sendVerificationCode();
                break;
            case R.id.tv_unbundle:
                unBindZfb();
                break;
        }
    }

    //解绑支付宝
    private void unBindZfb() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","deleteZhifubao");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        // The SMS row returns, the unbind link hides, fields and stored real
                        // values are cleared, and the inputs are re-enabled after being locked
                        // while bound.
                        rl_sms_verification.setVisibility(View.VISIBLE);
                        tv_unbundle.setVisibility(View.GONE);
                        isBind=false;
                        ed_deposit_ali_name.setText("");
                        ed_deposit_ali_code.setText("");
                        ed_sms_code.setText("");
                        realityName="";
                        realityAccount="";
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
                LOG.E("getUserOpenid错误" + ex.getMessage());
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
     * Fetches the limits from the first element of obj, parses both strings as doubles and shows
     * them in the tip text. If obj is empty, the limits stay at 0.
     */
    private void getMaximumWithdrawal() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("大额提现 getConfig"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        LargeWithdrawal objDTO = mGson.fromJson(result,new TypeToken<LargeWithdrawal>(){}.getType());
                        if (!CollectionUtils.isEmpty(objDTO.getObj())){
                            tipricelarge = Double.parseDouble(objDTO.getObj().get(0).getTipricelarge());
                            tipricelargemin = Double.parseDouble(objDTO.getObj().get(0).getTipricelargemin());
                            // The limits are passed as strings produced by double concatenation,
                            // so 5000 is shown as "5000.0".
                            String text = getString(R.string.prompt_for_large_withdrawal, tipricelargemin+"", tipricelarge+"");
                            tv_withdrawal_tips.setText(text);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userWithdrawal2" + ex.getMessage());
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
     * Posts the amount, recipient name and account with the user id stored in preferences. On
     * success it tells the user to check the large-withdrawal records and closes this screen.
     */
    private void userWithdrawal2(String u_price,String u_name,String paytype,String zhanghu) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","userWithdrawalLarge");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("u_price",u_price);
        params.addBodyParameter("u_name",u_name);
        params.addBodyParameter("zhanghu",zhanghu);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userWithdrawalLarge"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("提交成功，请到大额提现记录中查看");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userWithdrawal2" + ex.getMessage());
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            AppUtil.hideKeyboard(ev, view, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }

    //绑定支付宝确认弹框
    private void showFreezeTwo(String code,String name,String zhanghu,String paytype,String u_price){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.bing_zfb_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_receivingName=view.findViewById(R.id.tv_receivingName);
        TextView tv_receivingAccount=view.findViewById(R.id.tv_receivingAccount);
        TextView tv_bind_zfb_confirm=view.findViewById(R.id.tv_bind_zfb_confirm);
        TextView tv_bind_zfb_cancel=view.findViewById(R.id.tv_bind_zfb_cancel);
        // SpanUtils applies the red colour to the span appended last, so only the name value is
        // red, not its label.
        SpanUtils.with(tv_receivingName)
                .append("收款人姓名:")
                .append("\t\t\t\t")
                .append(name)
                .setForegroundColor(getColor(android.R.color.holo_red_light)).create();
        SpanUtils.with(tv_receivingAccount)
                .append("转入账号:")
                .append("\t\t\t\t")
                .append(zhanghu)
                .setForegroundColor(getColor(android.R.color.holo_red_light)).create();
        tv_bind_zfb_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_bind_zfb_confirm.setOnClickListener(v -> {
            dialog.dismiss();
            bindZfb(code,name,zhanghu,paytype,u_price);
        });
        // Outside touches do not dismiss the dialog, so it closes only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background removes the default dialog frame around the inflated
        // layout.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    //绑定支付宝账号
    private void bindZfb(String code,String name,String zhanghu,String paytype,String u_price) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","bindZhifubao");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("code",code);
        params.addBodyParameter("u_name",name);
        params.addBodyParameter("u_zhanghu",zhanghu);
        LogUtil.d("bindZfb");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("bindZfb"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                           ed_sms_code.setText("");
                           // The withdrawal reads the amount, name and account back from the edit
                           // fields at response time, not from this method's arguments. It does so
                           // before the refresh below, whose later response would overwrite those
                           // fields with display values.
                           userWithdrawal2(ed_deposit_price.getText().toString(), ed_deposit_ali_name.getText().toString(), paytype,ed_deposit_ali_code.getText().toString());
                           // The refresh makes the screen show the new binding and sets isBind, so
                           // later submits take the direct path.
                           getAlipayBindingInformation();
                          tv_bind_prompt.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误" + ex.getMessage());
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
     * Loads the user's binding. The edit fields get the display versions of the name and account,
     * while the real values go into realityName and realityAccount.
     */
    private void getAlipayBindingInformation() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getZhifubao");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getAlipayBindingInformation"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{

                        BindInfo bindInfo = mGson.fromJson(result,new TypeToken<BindInfo>(){}.getType());
                        // If obj is empty, nothing on screen changes and isBind keeps its previous
                        // value.
                        if (!CollectionUtils.isEmpty(bindInfo.getObj())){
                            ed_deposit_ali_name.setText(bindInfo.getObj().get(0).getUNameShow());
                            ed_deposit_ali_code.setText(bindInfo.getObj().get(0).getUZhanghuShow());
                            realityName = bindInfo.getObj().get(0).getUName();
                            realityAccount = bindInfo.getObj().get(0).getUZhanghu();
                            // Binding is judged by a non-empty display name. When bound, the SMS
                            // row hides, unbind shows and both inputs lock; when not bound, the
                            // inputs are not re-enabled here.
                            if(!TextUtils.isEmpty(bindInfo.getObj().get(0).getUNameShow())){
                                rl_sms_verification.setVisibility(View.GONE);
                                tv_unbundle.setVisibility(View.VISIBLE);
                                ed_deposit_ali_code.setEnabled(false);
                                ed_deposit_ali_name.setEnabled(false);
                                isBind=true;
                            }else{
                                rl_sms_verification.setVisibility(View.VISIBLE);
                                tv_unbundle.setVisibility(View.GONE);
                                isBind=false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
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
    private void sendVerificationCode(){
        String phone = (String) SharedPreferencesUtils.get("phone","");
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","getSMSCodeByPhone");
        params.addBodyParameter("code_type",12);
        params.addBodyParameter("phone",phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        GetSmsCode GSC = mGson.fromJson(result,new TypeToken<GetSmsCode>(){}.getType());
                        stratsendcode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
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
     * Starts a 60-second countdown that ticks every second and shows the remaining whole seconds,
     * e.g. 59000 ms gives "59S重新发送". It keeps the send button disabled until onFinish restores its
     * label and enables it.
     */
    private void stratsendcode() {
        timer = new CountDownTimer(60000, 1000) {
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
     * Only calls the superclass; limits and binding are loaded once in onCreate, not again on each
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
