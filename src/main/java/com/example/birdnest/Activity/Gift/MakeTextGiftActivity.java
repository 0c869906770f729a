/*
 * Builds a text gift from typed content, a name and a price, and saves it to the server. On
 * creation it asks the server for the allowed price range, stores the parsed reply in GPR and
 * shows the bounds as the price field's hint. While the user types, a watcher rewrites the price
 * text into a plain decimal with at most two fractional digits. The create button checks that
 * every field is filled and that the price lies within GPR's range, then posts the gift and closes
 * the screen on success. Taps outside a field hide the keyboard.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetPriceRange;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.make_text_gift_activity)
public class MakeTextGiftActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_make_text_back)
    private ImageView iv_make_text_back;
    @ViewInject(R.id.ed_text_gift)
    private EditText ed_text_gift; //文字內容
    @ViewInject(R.id.ed_text_gifi_name)
    private EditText ed_text_gifi_name; //名稱
    @ViewInject(R.id.ed_text_gifi_price)
    private EditText ed_text_gifi_price;  //金額
    @ViewInject(R.id.button_make_text_gifi)
    private Button button_make_text_gifi; //創建

    private Activity mActivity;

    private Gson mGson;
    /**
     * Stays null until getPriceRange's success callback fills it, and onClick reads it for the
     * range check, so the network reply and the button share this field.
     */
    private GetPriceRange GPR; //打賞金額範圍
    private AlertDialog dialog;

    private boolean isnew=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, because the annotated view fields stay unset until
        // this call.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true); //改變狀態列顏色icon
        isnew=mActivity.getIntent().getBooleanExtra("isnew",false);
        // The request is asynchronous, so initview runs first and the hint only appears once the
        // reply arrives.
        getPriceRange();
        initview();
    }

    private void initview() {
        iv_make_text_back.setOnClickListener(this);
        button_make_text_gifi.setOnClickListener(this);
        // Each setText inside onTextChanged fires this watcher again. The second pass sees text
        // that is already normalized, changes nothing and so ends the loop.
        ed_text_gifi_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero may only be followed by a dot. For example, "05" is cut back to
                // "0" with the cursor at 1, while "0.5" passes through.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_text_gifi_price.setText(s.subSequence(0, 1));
                        ed_text_gifi_price.setSelection(1);
                        return;
                    }
                }
                // A leading dot gets a zero in front, so "." becomes "0." with the cursor after
                // the dot.
                if (s.toString().startsWith(".")) {
                    ed_text_gifi_price.setText("0.");
                    ed_text_gifi_price.setSelection(2);
                    return;
                }
                // 小數點後最多保留兩位
                if (s.toString().contains(".")) {
                    // This counts the digits after the dot. For "1.234" it is 5 - 1 - 1 = 3, which
                    // is more than 2, so the text is cut to subSequence(0, 4), giving "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 2 + 1);
                        ed_text_gifi_price.setText(s);
                        ed_text_gifi_price.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_make_text_gifi:
                // Only an exactly empty string is rejected, so text made of spaces passes. The
                // checks run in order and stop at the first failure, so only one toast shows.
                if (ed_text_gift.getText().toString().equals("")) {
                    AppUtil.myToast("请输入内容");
                    return;
                }
                if (ed_text_gifi_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                    return;
                }
                if (ed_text_gifi_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                    return;
                } else {
                    // Until the price range has arrived the tap does nothing.
                    if (GPR == null) return;
                    // The input and both bounds are compared as doubles. For example, with a
                    // minimum of "1", an input of "0.5" shows the dialog "金额不能小于1" and nothing is
                    // sent.
                    if (Double.parseDouble(ed_text_gifi_price.getText().toString())
                            < Double.parseDouble(GPR.getObj().getPrice_min())) {
                        showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                        return;
                    }
                    if (Double.parseDouble(ed_text_gifi_price.getText().toString())
                            > Double.parseDouble(GPR.getObj().getPrice_max())) {
                        showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                        return;
                    }
                    // The price is sent as the typed string, after the watcher has trimmed it to
                    // two decimals, and not as the parsed double.
                    giftAdd2(ed_text_gifi_name.getText().toString(), ed_text_gifi_price.getText().toString(),
                            ed_text_gift.getText().toString());
                }
                break;
            case R.id.iv_make_text_back:
                finish();
                break;
        }
    }

    /**
     * 文字禮物保存
     */
    private void giftAdd2(String gift_name, String gift_price, String gift_filetxt) {
        // Every request in this class posts to the same server URL, and the actionname body
        // parameter chooses the operation.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftAdd2");
        // The user id comes from shared preferences, and an empty string is sent when none is
        // stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The type is fixed at "3", and the description and both path fields are sent empty,
        // because this screen sends its content only as text in gift_filetxt.
        params.addBodyParameter("gift_type", "3");
        params.addBodyParameter("gift_des", "");
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("gift_filetxt", gift_filetxt);
        params.addBodyParameter("gift_path", "");
        params.addBodyParameter("gift_path_firstpic", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A code other than 200 shows the server's message and leaves the form open
                    // for another try. Code 200 confirms with a toast and closes the screen. A
                    // reply that cannot be parsed is only printed.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("制作成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged, so the user sees no message and the screen
                // stays open.
                LOG.E("giftAdd2" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftAdd2结束了");
            }
        });
    }

    /**
     * 打賞金額範圍
     */
    private void getPriceRange() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getPriceRange");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPriceRange" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The whole reply is mapped onto GetPriceRange. The bounds are read from
                        // getObj() as strings and are later parsed as doubles in onClick.
                        GPR = mGson.fromJson(result, new TypeToken<GetPriceRange>() {
                        }.getType());
                        // The hint is the only place the range is shown before submission, for
                        // example "（1元-100元）".
                        ed_text_gifi_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() + "元-" + GPR.getObj().getPrice_max() + "元）");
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

    /**
     * 金额提示彈窗
     *
     * @param s 提示訊息
     */
    private void showdialog(String s) {
        // Each call inflates a new dialog and overwrites the dialog field, so the timer below
        // dismisses the dialog that this call created.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = (TextView) view.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(s);
        dialog.show();
        // This is a one-shot timer. After 1000 ms it dismisses the dialog and cancels itself so
        // its thread ends.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss(); // 1S後取消
                t.cancel();
            }
        }, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击空白收起键盘
        switch (ev.getAction()) {
            // Only the press that starts a touch is checked, so moves and releases pass through
            // untouched.
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                // The event and the currently focused view are handed to AppUtil, which decides
                // whether the tap fell outside the field.
                AppUtil.hideKeyboard(ev, v, mActivity);// 调用方法判断是否需要隐藏键盘
                break;

            default:
                break;
        }
        // The event is always passed on, so hiding the keyboard never stops taps from reaching the
        // buttons.
        return super.dispatchTouchEvent(ev);
    }
}
