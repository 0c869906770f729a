/*
 * Form for publishing a missing-person notice, with an optional reward. A photo comes from the
 * PictureSelector gallery through onActivityResult into picpath. Dates come from a bottom
 * time-picker dialog, sex from two mutually exclusive checkboxes, and the reward from a two-step
 * dialog chain (showreward then showrewardprice). The debounced publish button checks that a photo
 * and every text field except the reward are filled. It then sends everything, with the stored
 * user id and the photo file, as a multipart loseAdd request, and closes the screen on code 200.
 * Touches outside the keyboard hide it through dispatchTouchEvent.
 */
package com.example.birdnest.Activity.People;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.WindowSoftModeAdjustResizeExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.issue_people_activity)
public class IssuePeopleActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    /**
     * Request code that ties the gallery launch in onClick to the result handled in
     * onActivityResult.
     */
    private static final int TO_PIC = 112;
    @ViewInject(R.id.iv_issue_people_back)
    private ImageView iv_issue_people_back;
    @ViewInject(R.id.iv_add_people_head)
    private ImageView iv_add_people_head;
    @ViewInject(R.id.rl_select_birthday)
    private RelativeLayout rl_select_birthday;
    @ViewInject(R.id.rl_set_reward_price)
    private RelativeLayout rl_set_reward_price;
    @ViewInject(R.id.tv_select_birthday)
    private TextView tv_select_birthday;
    @ViewInject(R.id.tv_reward_price)
    private TextView tv_reward_price;
    @ViewInject(R.id.tv_is_reward_price)
    private TextView tv_is_reward_price;
    /**
     * Stays "" until a photo is picked; the publish button refuses to submit while it is empty.
     */
    private String picpath = "";
    /**
     * Each show method creates a new dialog and stores it here so that its own button lambdas can
     * dismiss it; the previous instance is simply replaced.
     */
    private AlertDialog dialog, pricedialog, applydialog;
    @ViewInject(R.id.edit_people_name)
    private EditText edit_people_name;
    @ViewInject(R.id.edit_last_desc)
    private EditText edit_last_desc;
    @ViewInject(R.id.edit_last_address)
    private EditText edit_last_address;
    @ViewInject(R.id.tv_lasttime)
    private TextView tv_lasttime;
    @ViewInject(R.id.rl_last_time)
    private RelativeLayout rl_last_time;
    @ViewInject(R.id.cb_sex_boy)
    private CheckBox cb_sex_boy;
    @ViewInject(R.id.cb_sex_girl)
    private CheckBox cb_sex_girl;
    @ViewInject(R.id.button_cancel_issue)
    private Button button_cancel_issue;
    @ViewInject(R.id.button_issue)
    private Button button_issue;
    @ViewInject(R.id.edit_my_phone)
    private EditText edit_my_phone;
    /**
     * "1" is paired with cb_sex_boy and "2" with cb_sex_girl; if neither box is touched, "1" is
     * sent.
     */
    private String sex = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        // ADJUST_RESIZE makes the window shrink its content above the soft keyboard, so the lower
        // edit fields stay reachable while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initview();
    }

    private void initview() {
        iv_issue_people_back.setOnClickListener(this);
        iv_add_people_head.setOnClickListener(this);
        rl_select_birthday.setOnClickListener(this);
        rl_set_reward_price.setOnClickListener(this);
        rl_last_time.setOnClickListener(this);
        button_cancel_issue.setOnClickListener(this);
        // The contact phone is prefilled from the stored "phone" preference (empty if none) and
        // can still be edited before publishing.
        String phone = (String) SharedPreferencesUtils.get("phone", "");
        edit_my_phone.setText(phone);
        // With a 2000 ms window, a second tap within two seconds of the first is ignored, so one
        // tap produces one loseAdd request.
        ClickUtils.applySingleDebouncing(button_issue, 2000, view -> {
            //防止二次点击事件
            LogUtils.d("applySingleDebouncing");
            if (TextUtils.isEmpty(picpath)) {
                ToastUtils.showShort("请上传照片");
                return;
            }
            // The reward is not among the required fields, so whatever text tv_reward_price
            // currently shows is sent as offer_reward_price.
            String rewardPrice = tv_reward_price.getText().toString();
            String peopleName = edit_people_name.getText().toString();
            String lasttime = tv_lasttime.getText().toString();
            String lastAddress = edit_last_address.getText().toString();
            String lastDesc = edit_last_desc.getText().toString();
            String selectBirthday = tv_select_birthday.getText().toString();
            String myPhone = edit_my_phone.getText().toString();
            if (TextUtils.isEmpty(peopleName) || TextUtils.isEmpty(lasttime) || TextUtils.isEmpty(lastAddress)
                    || TextUtils.isEmpty(lastDesc) || TextUtils.isEmpty(selectBirthday) || TextUtils.isEmpty(myPhone)) {
                ToastUtils.showShort("请完善信息");
                return;
            } else {
                // This path posts the form straight to getUserInfo; the balance check in
                // userBalance is not part of it.
                getUserInfo(peopleName, rewardPrice, lasttime, lastAddress, lastDesc, sex, selectBirthday, myPhone);
            }
        });
        // Both listeners act only on a check: the other box is cleared, and its listener then
        // fires with false and does nothing, so there is no loop. Unchecking the already checked
        // box leaves sex unchanged with both boxes cleared; for example, tapping the checked boy
        // box keeps sex "1".
        cb_sex_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "1";
                    cb_sex_boy.setChecked(true);
                    cb_sex_girl.setChecked(false);
                }
            }
        });
        cb_sex_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "2";
                    cb_sex_girl.setChecked(true);
                    cb_sex_boy.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_issue_people_back:
                finish();
                break;
            case R.id.iv_add_people_head:
                // The gallery is limited to one image in single-selection mode; the chosen image
                // comes back to onActivityResult under TO_PIC.
                PictureSelector.create(IssuePeopleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_PIC);
                break;
            case R.id.rl_select_birthday:
                // The same picker serves both date rows; the chosen date is written into whichever
                // TextView is passed.
                showtimepicker(tv_select_birthday);
                break;
            case R.id.rl_set_reward_price:
                showreward();
                break;
            case R.id.rl_last_time:
                showtimepicker(tv_lasttime);
                break;
            case R.id.button_cancel_issue:
                finish();
                break;
        }
    }

    private void checkCondition() {

    }

    /**
     * Sends the loseAdd notice as a multipart POST with the stored user id ("" if absent) and the
     * photo as "file1"; its result closes the form or reports the server's message.
     */
    private void getUserInfo(String offer_reward_name, String offer_reward_price,
                             String lose_date, String lose_place, String lose_desc,
                             String lose_sex, String lose_age, String offer_phone) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));//	用户ID
        params.addBodyParameter("offer_reward_name", offer_reward_name);  //	名称
        params.addBodyParameter("offer_reward_price", offer_reward_price);//	赏金
        params.addBodyParameter("lose_date", lose_date);  //	走失时间
        params.addBodyParameter("lose_place", lose_place);//	走失地点
        params.addBodyParameter("lose_desc", lose_desc);  //	走失描述
        params.addBodyParameter("lose_sex", lose_sex);    //	性别
        params.addBodyParameter("lose_age", lose_age);    //	出生日期
        params.addBodyParameter("offer_phone", offer_phone); // 电话
        params.setMultipart(true);
        // picpath holds the path returned by the picker. It is parsed as a Uri and resolved to a
        // file path just before upload.
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(picpath))));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // 解析result
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A non-200 reply shows the server message and keeps the form open for another
                    // try; only code 200 closes the screen.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the form stays as filled in.
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    private void showtimepicker(TextView textView) {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(mActivity, (date, v) ->
                textView.setText(AppUtil.stampToDate(date.getTime() + "", "yyyy-MM-dd"))).isDialog(true).build();
        // The null check covers a picker built without a dialog; when the dialog exists, its
        // container is stretched to full width at the bottom with no side margins.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A 0.1 dim only lightly darkens the form behind the picker.
                dialogWindow.setDimAmount(0.1f);
            }
        }
        pvTime.show();
    }

    /**
     * The first dialog only asks whether to set a reward; confirming dismisses it and opens
     * showrewardprice for the amount, and cancelling leaves the reward unchanged.
     */
    private void showreward() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.reward_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_cancel_reward = view.findViewById(R.id.tv_cancel_reward);
        TextView tv_setting_reward = view.findViewById(R.id.tv_setting_reward);
        tv_cancel_reward.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_setting_reward.setOnClickListener(v -> {
            dialog.dismiss();
            showrewardprice();
        });
        // Outside touches do not close it, so only its two buttons can; the transparent window
        // background lets the inflated layout's own shape show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private void showrewardprice() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.price_dialog, null);
        pricedialog = new AlertDialog.Builder(mActivity).setView(view).create();
        EditText edit_price = view.findViewById(R.id.edit_price);
        TextView tv_cancel_price = view.findViewById(R.id.tv_cancel_price);
        TextView tv_price_sure = view.findViewById(R.id.tv_price_sure);
        tv_cancel_price.setOnClickListener(v -> {
            pricedialog.dismiss();
        });
        tv_price_sure.setOnClickListener(v -> {
            // Only empty input is rejected; any other text is copied as-is into tv_reward_price,
            // and tv_is_reward_price is made visible.
            if (edit_price.getText().toString().equals("")) {
                AppUtil.myToast("请输入金额");
            } else {
                pricedialog.dismiss();
                tv_reward_price.setText(edit_price.getText().toString());
                tv_is_reward_price.setVisibility(View.VISIBLE);
            }
        });
        pricedialog.setCanceledOnTouchOutside(false);
        pricedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pricedialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous photo and picpath unchanged.
        if (resultCode == RESULT_OK && requestCode == TO_PIC) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first item is read, which matches maxSelectNum(1); the path is kept for
            // upload and shown through Picasso as a preview.
            picpath = selectList.get(0).getPath();
            Picasso.get().load(picpath).into(iv_add_people_head);
        }
    }

    /**
     * Fetches the user's balance and compares the first obj entry's user_balance with the reward
     * text. A strictly greater balance submits the form through getUserInfo, otherwise the
     * recharge prompt opens; for example, balance "50" with reward "50" is not greater and shows
     * the prompt. Double.parseDouble requires both values to be numeric text.
     */
    private void userBalance() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userBalance");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 解析result
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UserBalance UB = mGson.fromJson(result, new TypeToken<UserBalance>() {
                        }.getType());
                        String rewardPrice = tv_reward_price.getText().toString();
                        if (Double.parseDouble(UB.getObj().get(0).getUser_balance()) > Double.parseDouble(rewardPrice)) {
                            getUserInfo(edit_people_name.getText().toString(), rewardPrice, tv_lasttime.getText().toString(),
                                    edit_last_address.getText().toString(), edit_last_desc.getText().toString(),
                                    sex, tv_select_birthday.getText().toString(), edit_my_phone.getText().toString());
                        } else {
                            showapplytop();
                        }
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * Recharge prompt: cancel dismisses it, while recharge opens RechargeActivity without
     * dismissing, so the prompt is still showing on return.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        applydialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("提示");
        tv_dialog_content.setText("账户余额不足，是否先充值");
        tv_cancel_apply.setText("取消");
        tv_apply.setText("充值");
        tv_cancel_apply.setOnClickListener(v -> {
            applydialog.dismiss();
        });
        tv_apply.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, RechargeActivity.class));
        });
        applydialog.setCanceledOnTouchOutside(false);
        applydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applydialog.show();
    }

    /**
     * On each ACTION_DOWN, the event and the focused view go to AppUtil.hideKeyboard; the event is
     * still dispatched normally, so the tap also reaches its target view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            AppUtil.hideKeyboard(ev, view, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }
}
