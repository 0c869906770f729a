/*
 * Confirms sending a gift to a phone number. It reads the gift bean and the recipient phone from
 * the launching intent and shows the gift's image, name and price. The sender can add a message,
 * their name and an SMS flag. Pressing confirm posts a giftSend request: on a 200 code the
 * returned order goes to PayActivity, otherwise the server message is toasted. The SMS switch
 * listener keeps send_sms in step with the switch, and onClick reads that string only when it
 * builds the request.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.rebate_activity)
public class RebateActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    private Bundle bundle;
    private String phone = "";
    private GiftSend GS;

    /**
     * Sent as given in the send_sms form field; it holds "1" only while the switch is on for a
     * gift priced at 1 or more, and "0" otherwise.
     */
    private String send_sms="0";
    private IndexGiftListByUser.ObjBean bean;

    @ViewInject(R.id.iv_rebate_gift_back)
    private ImageView iv_rebate_gift_back;
    @ViewInject(R.id.button_affirm_rebate)
    private Button button_affirm_rebate;
    @ViewInject(R.id.iv_rebate_gift_img)
    private ImageView iv_rebate_gift_img;
    @ViewInject(R.id.tv_rebate_gift_name)
    private TextView tv_rebate_gift_name;
    @ViewInject(R.id.tv_rebate_gift_price)
    private TextView tv_rebate_gift_price;
    @ViewInject(R.id.tv_rebate_phone_number)
    private TextView tv_rebate_phone_number;
    @ViewInject(R.id.switch_rebate_msg)
    private Switch switch_rebate_msg;
    @ViewInject(R.id.ed_rebate_leave)
    private EditText ed_rebate_leave;
    @ViewInject(R.id.ed_rebate_my_name)
    private EditText ed_rebate_my_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        bundle = mActivity.getIntent().getExtras();
        // The launching intent must carry a serializable "data" extra of this bean type and a
        // "phone" string, because initview reads bean at once.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        phone =  mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {

        iv_rebate_gift_back.setOnClickListener(this);
        button_affirm_rebate.setOnClickListener(this);

        // Picks the picture by gift type. Type "1" shows the first of a comma-separated list of
        // paths, so "a.jpg,b.jpg" loads a.jpg. Type "2" shows its first picture, or a video icon
        // when that is empty. Types "3" and "6" show fixed text and audio icons. Any other type
        // leaves the image view as laid out.
        if (bean.getGift_typeid().equals("1")) {
            if (bean.getGift_filepath().contains(",")) {
                String temp[] = bean.getGift_filepath().split(",");
                Picasso.get().load(temp[0]).fit().into(iv_rebate_gift_img);
            } else {
                Picasso.get().load(bean.getGift_filepath()).fit().into(iv_rebate_gift_img);
            }
        } else if (bean.getGift_typeid().equals("2")) {
            if(bean.getGift_firstpic().equals("")){
                Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(iv_rebate_gift_img);
            }else{
                Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_rebate_gift_img);
            }
        } else if (bean.getGift_typeid().equals("3")) {
            Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(iv_rebate_gift_img);
        } else if (bean.getGift_typeid().equals("6")) {
            Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(iv_rebate_gift_img);
        }
        tv_rebate_gift_name.setText(bean.getGift_name());
        // The price string is shown as given with the currency suffix appended, so "12.5" becomes
        // "12.5元".
        tv_rebate_gift_price.setText(bean.getGift_money() + "元");
        tv_rebate_phone_number.setText(phone);

        // SMS notification is only allowed for gifts worth at least 1
        switch_rebate_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on for a gift priced "0.5" falls into the else branch, which
                // flips it back off. That setChecked(false) calls this listener again with
                // isChecked false, which only resets send_sms, so the switch settles after one
                // extra call.
                if(isChecked&&Double.parseDouble(bean.getGift_money())>=1) {
                    send_sms="1";
                }else{
                    switch_rebate_msg.setChecked(false);
                    send_sms="0";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_rebate_gift_back:
                finish();
                break;
            case R.id.button_affirm_rebate:
                // The sender's name is the only required input; the message may be empty and is
                // then sent as an empty string.
                if(!ed_rebate_my_name.getText().toString().equals("")){
                    giftSend(bean.getGift_id(),
                            phone,
                            ed_rebate_leave.getText().toString(),
                            send_sms, bean.getGift_money(),ed_rebate_my_name.getText().toString());
                }else {
                    AppUtil.myToast("请输入您的姓名");
                }
                break;
        }
    }

    /**
     * Posts the gift as form fields to the shared server endpoint, with the action chosen by
     * actionname. The sender id comes from stored preferences and is sent as an empty string when
     * none is stored.
     */
    private void giftSend(String gift_id, String to_userphone, String message, String send_sms, String gift_price, String from_name) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftSend");
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("to_userphone", to_userphone);
        params.addBodyParameter("message", message);
        params.addBodyParameter("send_sms", send_sms);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("from_name", from_name);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 has its message toasted; only a 200 response is
                    // parsed into GiftSend and leads to payment.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GS = mGson.fromJson(result, new TypeToken<GiftSend>() {}.getType());
                        // Only the first obj entry is read for the order id, price and view_price. isgive=true
                        // tells PayActivity this payment is for a gift.
                        startActivity(new Intent(mActivity,PayActivity.class).putExtra("isgive",true).putExtra("order_id",GS.getObj().get(0).getOrderid()).putExtra("view_price",GS.getObj().get(0).getView_price()).putExtra("price",GS.getObj().get(0).getOrderprice()));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks code or message, ends up here and is
                    // only printed to the log, so the screen stays as it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; no toast is shown and the screen stays open
                // for another press of confirm.
                LOG.E("giftSend" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("giftSend" + "结束了");
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, AppUtil.hideKeyboard gets the touch and the focused view and
        // decides whether to close the soft keyboard. The event is then always passed to super, so
        // normal touch handling continues.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                AppUtil.hideKeyboard(ev, v, mActivity);// 调用方法判断是否需要隐藏键盘
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
