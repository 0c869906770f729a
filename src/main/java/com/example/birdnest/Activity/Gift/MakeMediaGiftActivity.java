/*
 * Shared base for the gift makers. onCreate injects views, requests the price range and installs a
 * filter on the price input. Each subclass passes its gift_type and empty-list tip to the
 * constructor. It calls uploadFile for each chosen file, receives each result in onUploaded and
 * reports the stored paths through getGiftPath. The save button checks the media, name, price and
 * price range in that order, then posts giftAdd2, which finishes the screen on success.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetPriceRange;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * What the image, video and audio makers share with MakeTextGiftActivity: the price range, the name and
 * price rules, uploading the picked files and saving with giftAdd2.
 */
public abstract class MakeMediaGiftActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_make_gift_back)
    private ImageView iv_make_gift_back;
    @ViewInject(R.id.ed_make_gift_name)
    private EditText ed_make_gift_name;
    @ViewInject(R.id.ed_make_gift_price)
    private EditText ed_make_gift_price;
    @ViewInject(R.id.button_make_gift)
    private Button button_make_gift;

    protected Activity mActivity;
    protected Gson mGson;
    /**
     * GPR stays null until getPriceRange succeeds. If that request fails, the range check never
     * passes and the gift is never saved.
     */
    private GetPriceRange GPR;
    private AlertDialog dialog;
    /**
     * Sent as giftAdd2's gift_type; the subclasses shown pass "1", "2" or "6".
     */
    private final String gift_type;
    private final String empty_tip;

    protected MakeMediaGiftActivity(String gift_type, String empty_tip) {
        this.gift_type = gift_type;
        this.empty_tip = empty_tip;
    }

    /** The saved paths of the uploaded media, comma-joined; "" while there are none. */
    protected abstract String getGiftPath();

    /** An uploaded file arrived: its saved path and its URL. */
    protected abstract void onUploaded(UploadFile.ObjBean file);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        getPriceRange();
        iv_make_gift_back.setOnClickListener(this);
        button_make_gift.setOnClickListener(this);
        ed_make_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops digits typed after a leading zero: "05" becomes "0", while "0.5" is kept
                // because its second character is '.'. setText fires this listener again, and the
                // return stops work on the old text.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_make_gift_price.setText(s.subSequence(0, 1));
                        ed_make_gift_price.setSelection(1);
                        return;
                    }
                }
                // Example: ".5" becomes "0."; the digit typed after the dot is dropped.
                if (s.toString().startsWith(".")) {
                    ed_make_gift_price.setText("0.");
                    ed_make_gift_price.setSelection(2);
                    return;
                }
                // 小數點後最多保留兩位
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    // Cuts the text at the dot's index plus three. Example: "1.234" has length 5
                    // and its dot at index 1; 5-1-1 = 3 > 2, so it becomes "1.23".
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                    ed_make_gift_price.setText(s);
                    ed_make_gift_price.setSelection(s.length());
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
            case R.id.iv_make_gift_back:
                finish();
                break;
            case R.id.button_make_gift:
                // Checks run in order: media, then name, then price. Only the first failing check
                // shows a toast.
                if (getGiftPath().equals("")) {
                    AppUtil.myToast(empty_tip);
                    return;
                }
                if (ed_make_gift_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                    return;
                }
                if (ed_make_gift_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                    return;
                }
                // Until the price range has arrived the tap does nothing.
                if (GPR == null) return;
                // The server's min and max are strings and are parsed on every tap. A value equal
                // to either bound passes.
                double price = Double.parseDouble(ed_make_gift_price.getText().toString());
                if (price < Double.parseDouble(GPR.getObj().getPrice_min())) {
                    showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                } else if (price > Double.parseDouble(GPR.getObj().getPrice_max())) {
                    showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                } else {
                    // The price is sent as the text typed, e.g. "12.50", not as the parsed number.
                    giftAdd2(ed_make_gift_name.getText().toString(), ed_make_gift_price.getText().toString());
                }
                break;
        }
    }

    /**
     * 上传文件
     */
    protected void uploadFile(String path) {
        // Posts the file as multipart form data, with the stored user id and path_type "1". The
        // path is parsed as a Uri and resolved to a file by AppUtil.getRealFilePath. Each call
        // makes its own request and reports back through its own callback.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "1");
        params.setMultipart(true);
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 code shows the server's message. Network errors reach only
                    // onError, which logs them, so the subclass is not told.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UploadFile UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        // Each request carries one file, so only the first entry of obj goes to
                        // the subclass.
                        onUploaded(UF.getObj().get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("uploadFile结束了");
            }
        });
    }

    /**
     * 礼物保存
     */
    private void giftAdd2(String gift_name, String gift_price) {
        // gift_des, gift_filetxt and gift_path_firstpic are sent empty for these media gifts;
        // gift_path is the comma-joined value from getGiftPath.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftAdd2");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_type", gift_type);
        params.addBodyParameter("gift_des", "");
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("gift_filetxt", "");
        params.addBodyParameter("gift_path", getGiftPath());
        params.addBodyParameter("gift_path_firstpic", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("制作成功");
                        // The screen finishes only on code 200. Any other code shows a toast and
                        // leaves the form open for another try.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
        // Called once, from onCreate. On success it sets GPR and shows the range in the price
        // hint.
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
                        GPR = mGson.fromJson(result, new TypeToken<GetPriceRange>() {
                        }.getType());
                        ed_make_gift_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() + "元-" + GPR.getObj().getPrice_max() + "元）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getPriceRange" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getPriceRange结束了");
            }
        });
    }

    /**
     * 金额提示彈窗，1秒後取消
     */
    private void showdialog(String s) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog, null);
        // Each call builds a new dialog and overwrites the dialog field. The timer reads that
        // field when it fires, so it dismisses whichever dialog was stored last.
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        // Touching outside does not close the dialog; the one-shot timer, which cancels itself
        // after running, does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.tv_tip_content)).setText(s);
        dialog.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击空白收起键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtil.hideKeyboard(ev, getCurrentFocus(), mActivity);
        }
        // Only ACTION_DOWN hides the keyboard. Every event is still dispatched normally, so taps
        // still reach their views.
        return super.dispatchTouchEvent(ev);
    }
}
