/*
 * Shows one text-type gift taken from the launching intent and lets the user delete it, rename or
 * reprice it, or pass it on to another screen. onCreate reads three mode flags and the serialized
 * gift bean, then initview fills the labels and hides delete when any flag is set. Clicks go
 * through onClick: delete and edit each post a form request to the server through xUtils and, on a
 * 200 code, either close the screen or update the labels and bean in place. The give button
 * forwards the original extras, plus mode-specific values, to the market, gift-giving or rebate
 * screen.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.text_gifi_activity)
public class TextGifiActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and used as the Context for intents and dialogs, and for reading the
     * launching intent's extras.
     */
    public static Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_text_gift_back)
    private ImageView iv_text_gift_back;//返回
    @ViewInject(R.id.iv_text_del)
    private ImageView iv_text_del;//删除
    @ViewInject(R.id.tv_text_edit)
    private TextView tv_text_edit;//编辑
    @ViewInject(R.id.tv_text_gift_title)
    private TextView tv_text_gift_title;//礼物名字
    @ViewInject(R.id.tv_text_gift_price)
    private TextView tv_text_gift_price;//价格
    @ViewInject(R.id.tv_text_gift_content)
    private TextView tv_text_gift_content;//内容
    @ViewInject(R.id.tv_text_give_gift)
    private TextView tv_text_give_gift;//赠送
    /**
     * Holds whichever dialog was built last; the button handlers dismiss through this field, so
     * each dialog builder assigns it before wiring them.
     */
    private AlertDialog dialog;
    /**
     * Mode flags read from the intent; they decide whether delete is hidden, what the give button
     * says and which screen it opens.
     */
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    private Bundle bundle;
    private IndexGiftListByUser.ObjBean bean;
    /**
     * Phone value copied from the intent only in market or rebate mode; it stays empty otherwise.
     */
    private String phone = "";
    /**
     * Count forwarded to the market screen; it is read only in market mode and is 0 when the extra
     * is absent.
     */
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before anything touches the annotated views, because those fields
        // stay null until xUtils binds them.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        //上个界面没有这个属性，默认false
        ismarket = mActivity.getIntent().getBooleanExtra("ismarket",false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive",false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate",false);
        //接收Bundle
        bundle = mActivity.getIntent().getExtras();
        //获取Bundle对象中的值
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        // The launching intent must carry extras with a "data" gift bean, or reading it fails here
        // or in initview; the whole bundle is kept so onClick can forward every original extra.
        initview();
    }

    private void initview() {
        iv_text_gift_back.setOnClickListener(this);
        iv_text_del.setOnClickListener(this);
        tv_text_edit.setOnClickListener(this);
        tv_text_give_gift.setOnClickListener(this);
        // Delete is offered only when the screen was opened with none of the three flags.
        if (ismarket || isgive || isrebate) {
            iv_text_del.setVisibility(View.GONE);//市场、赠送、返利界面过来的不能删除
        }
        if (ismarket) {
            tv_text_give_gift.setText("投放");
            // If market and rebate are both set, the rebate branch below reads the same "phone"
            // extra again, so the value does not change.
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number",0);
        }
        if (isrebate) {
            phone = mActivity.getIntent().getStringExtra("phone");
        }
        tv_text_gift_title.setText(bean.getGift_name());
        tv_text_gift_price.setText(bean.getGift_money() + "元");
        tv_text_gift_content.setText(bean.getGift_txt());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_text_gift_back:
                finish();
                break;
            case R.id.iv_text_del:
                // Deletes by the bean's id; the result only shows up later through the async
                // callback.
                userGiftDelete(bean.getGift_id());
                break;
            case R.id.tv_text_edit:
                // Passes the bean's current name and price so the dialog opens prefilled; after a
                // successful edit these are the new values.
                ShowEditTip(bean.getGift_id(), bean.getGift_name(), bean.getGift_money());
                break;
            case R.id.tv_text_give_gift:
                // Flags are checked in the order market, give, rebate, so market wins when several
                // are set: with ismarket and isrebate both true, MarketGiveActivity opens. With no
                // flag set, the same GiveGiftActivity as give mode opens.
                if (ismarket) {
                    startActivity(new Intent(mActivity, MarketGiveActivity.class)
                            .putExtras(bundle)
                            .putExtra("phone",phone)
                            .putExtra("number",number)
                            .putExtra("city",mActivity.getIntent().getStringExtra("city"))
                            .putExtra("arae",mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid",mActivity.getIntent().getStringExtra("bingid")));
                } else if (isgive) {
                    startActivity(new Intent(mActivity, GiveGiftActivity.class).putExtras(bundle));
                }else if (isrebate){
                    startActivity(new Intent(mActivity, RebateActivity.class).putExtras(bundle).putExtra("phone",phone));
                } else {
                    startActivity(new Intent(mActivity, GiveGiftActivity.class).putExtras(bundle));
                }
                break;
        }
    }

    private void userGiftDelete(String gift_id) {
        // Sends a form POST with the action name, the user id from shared preferences (an empty
        // string if none is stored) and the gift id.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any code other than 200 shows the server's message and keeps the screen
                    // open; a reply that isn't JSON or has no code only prints a stack trace, so
                    // the user sees nothing.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // On success the screen closes first and the toast is shown afterwards.
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; no message reaches the user.
                LOG.E("userGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });
    }
    /**
     * Same request shape as the delete call, with the new name and the price sent as text exactly
     * as it was left in the dialog's price field.
     */
    private void giftEdit(String gift_id, String gift_name, String gift_price) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftEdit");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Labels and bean change only after the server confirms, so a failed edit
                        // leaves the old values both on screen and in the next dialog's prefill.
                        tv_text_gift_title.setText(gift_name);
                        tv_text_gift_price.setText(gift_price + "元");
                        bean.setGift_money(gift_price);
                        bean.setGift_name(gift_name);
                        AppUtil.myToast("修改成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });
    }

    private void ShowEditTip(String gifi_id, String name, String price) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        // Touching outside does not close the dialog; only cancel or apply does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final EditText edit_gift_name = view.findViewById(R.id.edit_gift_name);
        final EditText edit_gift_price = view.findViewById(R.id.edit_gift_price);
        TextView tv_edit_cancel = view.findViewById(R.id.tv_edit_cancel);
        TextView tv_edit_apply = view.findViewById(R.id.tv_edit_apply);
        edit_gift_name.setText(name);
        edit_gift_price.setText(price);
        tv_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 价格输入限制：不允许前导0，以"."开头补成"0."，最多两位小数
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Leading-zero rule: if the text starts with 0 and the second character is not a
                // dot, everything after the 0 is dropped, so typing 05 gives 0, while 0.5 is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // Calling setText inside onTextChanged fires the watcher again; that
                        // nested pass sees text that already passes every rule and changes
                        // nothing, and return skips the rest of this pass.
                        edit_gift_price.setText(s.subSequence(0, 1));
                        edit_gift_price.setSelection(1);
                        return;
                    }
                }
                // A dot typed first becomes 0. with the cursor after the dot.
                if (s.toString().startsWith(".")) {
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Digits after the dot equal length minus 1 minus the dot index; for 1.234
                    // that is 5 - 1 - 1 = 3, which is more than 2, so the text is cut at dot index
                    // + 3 and becomes 1.23.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        edit_gift_price.setText(s);
                        edit_gift_price.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_edit_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply dismisses first and then sends the current field contents; the outcome
                // appears only as a toast from giftEdit.
                dialog.dismiss();
                giftEdit(gifi_id, edit_gift_name.getText().toString(), edit_gift_price.getText().toString());
            }
        });
        dialog.show();
    }
    /**
     * Builds a login prompt whose confirm button opens LoginRegisterActivity and whose cancel
     * button only dismisses.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);//标题
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);//内容
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);//取消
        TextView tv_apply = view.findViewById(R.id.tv_apply);//确定
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));
            }
        });
        // Like the edit dialog, it ignores outside touches and uses a transparent window
        // background, so the inflated layout's own background shows.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
