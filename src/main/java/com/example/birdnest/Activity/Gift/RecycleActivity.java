/*
 * Shows the buy-back quote for a received gift and carries out the buy-back. onCreate takes the
 * gift price and purchase id from the intent. getConfig then fetches the server's ratio settings
 * and fills in the original price, the ratio for the gift's price band, the resulting payout and
 * the rule text. The recycle button posts userBuyBack with only the purchase id, so it does not
 * wait for the config to load. On success it opens RecycleSucceedActivity and closes itself and
 * any gift viewing screens still held in their static mActivity fields.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.recycle_activity)
public class RecycleActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    private GetConfigModle GCM;
    /**
     * Price string from the intent. getConfig parses it with Double.parseDouble, so it must be
     * numeric, and its value picks which ratio band applies.
     */
    private String price = "";
    private String buy_id = "";

    @ViewInject(R.id.iv_recycle_back)
    private ImageView iv_recycle_back;
    @ViewInject(R.id.tv_recycle_original_price)
    private TextView tv_recycle_original_price;
    @ViewInject(R.id.tv_recycle_ratio)
    private TextView tv_recycle_ratio;
    @ViewInject(R.id.tv_recycle_price)
    private TextView tv_recycle_price;
    @ViewInject(R.id.tv_recycle_rule)
    private TextView tv_recycle_rule;
    @ViewInject(R.id.button_recycle)
    private Button button_recycle;

    /**
     * Formats the payout with two decimals for display, so 33.333 shows as 33.33.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        price=mActivity.getIntent().getStringExtra("price");
        buy_id=mActivity.getIntent().getStringExtra("buy_id");
        // getConfig only sends the request here. Its views are filled when the response arrives,
        // after initview has already wired the buttons.
        getConfig();
        initview();
    }

    private void initview() {
        iv_recycle_back.setOnClickListener(this);
        button_recycle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_recycle_back:
                finish();
                break;
            case R.id.button_recycle:
                userBuyBack(buy_id);
                break;
        }
    }

    private void getConfig() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Only the first obj entry of the config is read. Its huigou1, huigou2 and
                        // huigou3 strings are fractions: they are multiplied by 100 for the ratio
                        // text and by the price for the payout.
                        GCM=mGson.fromJson(result, new TypeToken<GetConfigModle>() {}.getType());
                        tv_recycle_original_price.setText(price);
                        // buy-back ratio depends on the price band
                        if(Double.parseDouble(price)>=0.1&&Double.parseDouble(price)<=50){
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou1())*100+"%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price)*Double.valueOf(GCM.getObj().get(0).getHuigou1())));
                        }else if(Double.parseDouble(price)>50&&Double.parseDouble(price)<=100){
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou2())*100+"%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price)*Double.valueOf(GCM.getObj().get(0).getHuigou2())));
                        }else if(Double.parseDouble(price)>100){
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou3())*100+"%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price)*Double.parseDouble(GCM.getObj().get(0).getHuigou3())));
                        }
                        // The rule text states the ratio shown above and the fixed 48 hours.
                        tv_recycle_rule.setText("领取规则："+
                                "\n1.按礼物 (传单) 原价值"+tv_recycle_ratio.getText()+"领取;"+
                                "\n2.若未领取，在收到本礼物 (传单) 后48小时将不能再领取，原值退回到赠送人账户。\n");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks code or message, ends up here and is
                    // only logged, leaving the quote views unfilled.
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
                LOG.E("getConfig" + "结束了");
            }
        });
    }

    /**
     * Asks the server to buy back the purchase identified by buy_id for the stored user id, with
     * back_type always sent as "1".
     */
    private void userBuyBack(String buy_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userBuyBack");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("u_buyresultid",buy_id);
        params.addBodyParameter("back_type", "1");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The success screen is started before this activity and the gift viewing
                        // screens are finished, so it is left on top. Each static reference is
                        // null-checked because any of those screens may not be open.
                        startActivity(new Intent(mActivity,RecycleSucceedActivity.class));
                        if(GiveImgGiftActivity.mActivity!=null)
                            GiveImgGiftActivity.mActivity.finish();
                        if(GiveVedioGiftActivity.mActivity!=null)
                            GiveVedioGiftActivity.mActivity.finish();
                        if(GiveTextGiftActivity.mActivity!=null)
                            GiveTextGiftActivity.mActivity.finish();
                        if(GiveAudioGiftActivity.mActivity!=null)
                            GiveAudioGiftActivity.mActivity.finish();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error is only logged; the screen stays open and the button can be
                // pressed again.
                LOG.E("sendGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("sendGiftDelete" + "结束了");
            }
        });
    }
}
