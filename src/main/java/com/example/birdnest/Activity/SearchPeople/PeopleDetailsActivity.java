/*
 * Shows one missing-person posting and lets the viewer act on it. The posting arrives as a
 * serialized LoseUserModle.ObjBean under "data" in the launching Intent, together with the flags
 * "ismy", "Freeze" and "MyFreeze" and the string "offer_apply". onCreate reads these extras and
 * initview uses them to choose which controls are visible and to fill the fields. A click goes
 * through onClick to a confirmation dialog, showapplytop or showReward, whose confirm button posts
 * one action to Constants.SERVER with the stored user id and the posting's offer_reward_id. Each
 * request's "code" field then decides whether to show a toast, update labels, or close the screen.
 */
package com.example.birdnest.Activity.SearchPeople;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.people_details_activity)
public class PeopleDetailsActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_people_details_back)
    private ImageView iv_people_details_back;
    @ViewInject(R.id.iv_is_del_my_people)
    private ImageView iv_is_del_my_people;
    @ViewInject(R.id.iv_people_details_head)
    private ImageView iv_people_details_head;
    @ViewInject(R.id.tv_people_details_title)
    private TextView tv_people_details_title;
    @ViewInject(R.id.tv_people_details_price)
    private TextView tv_people_details_price;
    @ViewInject(R.id.tv_people_details_price_freeze)
    private TextView tv_people_details_price_freeze;
    @ViewInject(R.id.tv_lose_time)
    private TextView tv_lose_time;
    @ViewInject(R.id.tv_people_details_sex)
    private TextView tv_people_details_sex;
    @ViewInject(R.id.tv_people_details_age)
    private TextView tv_people_details_age;
    @ViewInject(R.id.tv_people_details_lose_address)
    private TextView tv_people_details_lose_address;
    @ViewInject(R.id.tv_people_details_describe)
    private TextView tv_people_details_describe;
    @ViewInject(R.id.tv_people_details_phone)
    private TextView tv_people_details_phone;
    @ViewInject(R.id.tv_apply_top)
    private TextView tv_apply_top;
    @ViewInject(R.id.tv_freeze_or_thaw_reward)
    private TextView tv_freeze_or_thaw_reward;
    @ViewInject(R.id.iv_is_details_top)
    private ImageView iv_is_details_top;
    @ViewInject(R.id.rl_is_my_people)
    private RelativeLayout rl_is_my_people;
    @ViewInject(R.id.rl_is_money_reward)
    private RelativeLayout rl_is_money_reward;
    @ViewInject(R.id.ll_freeze_reward)
    private LinearLayout ll_freeze_reward;
    @ViewInject(R.id.tv_apply_freeze_reward)
    private TextView tv_apply_freeze_reward;
    @ViewInject(R.id.tv_edit_reward)
    private TextView tv_edit_reward;
    @ViewInject(R.id.tv_thaw_reward)
    private TextView tv_thaw_reward;
    /**
     * True when the viewer owns this posting: initview then shows the delete icon and the owner
     * block, and skips the freeze controls entirely.
     */
    private boolean ismy = false;
    /**
     * Read only when ismy is false: it shows the row of freeze controls for another user's
     * posting.
     */
    private boolean isFreeze = false;
    /**
     * Chooses within the freeze row: true shows only the unlock button, false shows the
     * apply-to-freeze and edit buttons.
     */
    private boolean isMyFreeze = false;
    private Activity mActivity;
    private Gson mGson;
    /**
     * The displayed posting. Every server action sends its offer_reward_id, and loseJie changes
     * its apply flag and status after a successful request.
     */
    private LoseUserModle.ObjBean bean;
    private Bundle bundle;
    /**
     * Kept in a field so the button lambdas in showapplytop can dismiss it. Each call replaces it
     * with the dialog it has just built.
     */
    private AlertDialog applydialog;
    private AlertDialog freezedialog;
    /**
     * Decides the label for status 3 in initview: "1" shows the thaw-pending text, while null,
     * empty or any other value shows the thaw action.
     */
    String offerApply;
    private AlertDialog dialog;

    /**
     * Requires a Serializable bean under "data". getExtras and getSerializable are used without
     * checks, so starting this screen without it fails inside initview or earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils injection must run before initview, because the @ViewInject fields stay null
        // until then and every setOnClickListener would fail.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        ismy = mActivity.getIntent().getBooleanExtra("ismy", false);
        offerApply = mActivity.getIntent().getStringExtra("offer_apply");
        isFreeze = mActivity.getIntent().getBooleanExtra("Freeze", false);
        isMyFreeze = mActivity.getIntent().getBooleanExtra("MyFreeze", false);
        bundle = mActivity.getIntent().getExtras();
        bean = (LoseUserModle.ObjBean) bundle.getSerializable("data");
        initview();

    }

    /**
     * Applies the Intent flags to visibility, then copies the bean into the views. onClick later
     * relies on the labels set here, so this must run once before any click is handled.
     */
    private void initview() {
        iv_people_details_back.setOnClickListener(this);
        iv_is_del_my_people.setOnClickListener(this);
        tv_apply_top.setOnClickListener(this);
        tv_freeze_or_thaw_reward.setOnClickListener(this);
        tv_apply_freeze_reward.setOnClickListener(this);
        tv_edit_reward.setOnClickListener(this);
        tv_thaw_reward.setOnClickListener(this);
        // Three layouts result. With the owner flag, owner controls appear. Without it, and with
        // Freeze unset, only the read-only fields remain. With Freeze set, either the unlock
        // button (MyFreeze) or the freeze and edit buttons appear.
        if (ismy) {
            iv_is_del_my_people.setVisibility(View.VISIBLE);
            rl_is_my_people.setVisibility(View.VISIBLE);

        } else {
            iv_is_del_my_people.setVisibility(View.GONE);
            rl_is_my_people.setVisibility(View.GONE);
            if (isFreeze) {
                ll_freeze_reward.setVisibility(View.VISIBLE);
                if (isMyFreeze) {
                    tv_apply_freeze_reward.setVisibility(View.GONE);
                    tv_edit_reward.setVisibility(View.GONE);
                    tv_thaw_reward.setVisibility(View.VISIBLE);
                } else {
                    tv_apply_freeze_reward.setVisibility(View.VISIBLE);
                    tv_edit_reward.setVisibility(View.VISIBLE);
                    tv_thaw_reward.setVisibility(View.GONE);
                }
            } else {
                ll_freeze_reward.setVisibility(View.GONE);
            }

        }
        // When the image path is null or empty, nothing is loaded and the layout's default image
        // stays. fit() scales the download to the ImageView's measured size.
        if (bean.getLose_filepath() != null && !bean.getLose_filepath().equals("")) {
            Picasso.get().load(bean.getLose_filepath()).fit().into(iv_people_details_head);
        }
        tv_people_details_title.setText(bean.getOffer_reward_name());
        tv_lose_time.setText("丢失时间：" + bean.getLose_date());
        // A price of exactly "0" means there is no cash reward, so the reward block and the
        // freeze/thaw button are hidden. Any other string, such as "500", is shown as "500元"
        // together with the server's status text. equals is called on the price, so it must not be
        // null.
        if (bean.getOffer_reward_price().equals("0")) {
            rl_is_money_reward.setVisibility(View.GONE);
            tv_freeze_or_thaw_reward.setVisibility(View.GONE);
        } else {
            rl_is_money_reward.setVisibility(View.VISIBLE);

            tv_people_details_price.setText(bean.getOffer_reward_price() + "元");
            //判断赏金状态
            tv_people_details_price_freeze.setText(bean.getOffer_reward_status());
        }
        // The top flag is trimmed before the comparison, so " 0" also counts as not on top. Any
        // other value marks the posting as on top and disables the apply button so it cannot be
        // requested twice.
        if (bean.getOntop().trim().equals("0")) {
            //未置顶
            iv_is_details_top.setVisibility(View.GONE);
            tv_apply_top.setBackgroundResource(R.drawable.tv_bule_bg);
            tv_apply_top.setText("申请置顶");
            tv_apply_top.setEnabled(true);
        } else {
            //已置顶
            iv_is_details_top.setVisibility(View.VISIBLE);
            tv_apply_top.setBackgroundResource(R.drawable.tv_gary_bg);
            tv_apply_top.setText("已置顶");
            tv_apply_top.setEnabled(false);
        }
        // The text chosen here is also the state that onClick reads. Status 2 offers freezing.
        // Status 3 offers thawing, or shows that a thaw is pending when offerApply is "1". Any
        // other status keeps the layout's own text.
        if (bean.getOffer_status() == 2) {
            tv_freeze_or_thaw_reward.setText("冻结赏金");
        } else if (bean.getOffer_status() == 3) {
            if (StringUtils.isEmpty(offerApply)) {
                tv_freeze_or_thaw_reward.setText("解冻赏金");
            } else {
                if (offerApply.equals("1")) {
                    tv_freeze_or_thaw_reward.setText("解冻申请中");
                } else {
                    tv_freeze_or_thaw_reward.setText("解冻赏金");
                }
            }

        }
        //丢失性别
        tv_people_details_sex.setText(bean.getLose_sex());
        //出生年龄
        tv_people_details_age.setText(BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age()) + "岁");
        //丢失地点
        tv_people_details_lose_address.setText(bean.getLose_place());
        //丢失描述
        tv_people_details_describe.setText(bean.getLose_desc());
        //提供者电话
        tv_people_details_phone.setText(bean.getOffer_phone());
    }

    @Override
    public void onClick(View v) {
        // The back icon and the edit button both just close this screen. The delete icon posts at
        // once with no confirmation, while the other actions first open a dialog.
        switch (v.getId()) {
            case R.id.iv_people_details_back:
            case R.id.tv_edit_reward:
                this.finish();
                break;
            case R.id.iv_is_del_my_people:
                loseDelete(bean.getOffer_reward_id());

                break;
            case R.id.tv_apply_top:
                showapplytop(0);
                break;
            case R.id.tv_freeze_or_thaw_reward:
                // The button's current text picks the action. The freeze text opens dialog type 1,
                // the pending-thaw text only shows a toast, and any other text opens thaw dialog
                // type 3. Because losedong and loseJie rewrite this text on success, a second
                // click follows the new state: after a freeze it offers a thaw.
                if (tv_freeze_or_thaw_reward.getText().toString().equals("冻结赏金")) {
                    showapplytop(1);
                } else {
                    if (tv_freeze_or_thaw_reward.getText().toString().equals("解冻申请中")) {
                        AppUtil.myToast("已经申请解冻过");
                    } else {
                        showapplytop(3);
                    }
                }
                break;
            // These two buttons exist only in the freeze row shown for another user's posting.
            // Type 0 confirms a freeze request and type 1 confirms an unlock.
            case R.id.tv_apply_freeze_reward:
                showReward(0);
                break;
            case R.id.tv_thaw_reward:
                showReward(1);

                break;
        }
    }

    /**
     * Posts the "loseDelete" action. Code 200 shows a success toast and closes the screen. Any
     * other code shows the server's message. A malformed reply or a network error is only logged,
     * so the screen stays open with no feedback.
     */
    private void loseDelete(String offer_reward_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseDelete" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        AppUtil.myToast("删除成功");
                        finish();
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseDelete");
            }
        });
    }

    //申请置顶
    private void loseontop(String offer_reward_id) {
        // Posts "loseOnTop". Success only shows the two-second confirmation. The top badge and the
        // button stay as they were until the screen is reloaded.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseOnTop");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseontop" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        ShowSure("申请已提交");
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseontop" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseontop");
            }
        });
    }

    //冻结赏金
    private void losedong(String offer_reward_id) {
        // Posts "loseDong". Both branches for code 400 and for other non-200 codes show the
        // server's message. Only 200 shows the confirmation and rewrites the button and the status
        // text locally. The bean's status is not changed here.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseDong");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("losedong" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    // Example: a reply of {"code":400,"message":"..."} shows that message and
                    // leaves the button text as "冻结赏金", so the next click opens the freeze dialog
                    // again.
                    if (JB.getInt("code") == 200 || JB.getInt("code") == 400) {
                        if (JB.getInt("code") == 400) {
                            AppUtil.myToast(JB.getString("message"));
                        } else {
                            ShowSure("赏金已冻结");
                            tv_freeze_or_thaw_reward.setText("解冻赏金");
                            tv_people_details_price_freeze.setText("赏金已添加（已冻结）");
                        }
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("losedong" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("losedong");
            }
        });
    }

    //解冻赏金
    private void loseJie(String offer_reward_id) {
        // Posts "loseJie", a thaw request. On code 200 the bean is marked as applied with status
        // 3, and the button switches to the pending text, so a further click in onClick shows a
        // toast instead of sending another request.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseJie");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") == 200 || JB.getInt("code") == 400) {
                        if (JB.getInt("code") == 400) {
                            AppUtil.myToast(JB.getString("message"));
                        } else {
                            ShowSure("申请已提交");
                            bean.setOffer_apply("1");
                            bean.setOffer_status(3);
                            tv_freeze_or_thaw_reward.setText("解冻申请中");
                        }
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseJie" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseJie");
            }
        });
    }

    //冻结人的赏金
    private void loseLocK(String offer_reward_id) {
        // Posts "loseDoLock" for another user's posting. On success it also closes the reward list
        // screen through its static mActivity reference, when that reference is set, and then
        // closes this screen.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseDoLock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") == 200 || JB.getInt("code") == 400) {
                        if (JB.getInt("code") == 400) {
                            AppUtil.myToast(JB.getString("message"));
                        } else {
                            AppUtil.myToast("冻结成功");
                            // The null check covers the case where the reward list screen was
                            // never opened or has cleared its reference.
                            if (RewardListActivity.mActivity != null)
                                RewardListActivity.mActivity.finish();
                            finish();
                        }
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseLocK" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseLocK");
            }
        });
    }

    //解冻他人（自己）的赏金
    private void LoseDoUnlock(String offer_reward_id) {
        // Posts "loseDoUnlock". On code 200 it shows that the unlock succeeded and the deposit was
        // returned, then closes the screen. Any other code shows the server's message and leaves
        // the screen open.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "loseDoUnlock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") == 200 || JB.getInt("code") == 400) {
                        if (JB.getInt("code") == 400) {
                            AppUtil.myToast(JB.getString("message"));
                        } else {
                            AppUtil.myToast("解冻成功，保证金已退回");
                            finish();
                        }
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseLocK" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseLocK");
            }
        });
    }


    //弹出对话框
    private void showapplytop(int type) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        applydialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = (TextView) view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        if (type == 0) {
            tv_dialog_title.setText("申请置顶");
            tv_dialog_content.setText("只有为本网寻亲事业做出巨大贡献并得到本网确认的用户才能置顶。");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确定");
        } else if (type == 1) {
            tv_dialog_title.setText("冻结赏金");
            tv_dialog_content.setText("是否确认冻结赏金");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确定");
        } else if (type == 2) {
            tv_dialog_title.setText("冻结赏金");
            tv_dialog_content.setText("账户余额不足，是否先充值");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("充值");
        } else if (type == 3) {
            tv_dialog_title.setText("解冻赏金");
            tv_dialog_content.setText("自申请解冻之日起一周内若无赏金争议，平台将为您解冻赏金。");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确认解冻");
        }
        tv_cancel_apply.setOnClickListener(v -> {
            applydialog.dismiss();
        });
        // The dialog is dismissed before the request starts, so the result arrives as a toast or
        // as a ShowSure dialog after this dialog has gone.
        tv_apply.setOnClickListener(v -> {
            applydialog.dismiss();
            if (type == 0) {
                loseontop(bean.getOffer_reward_id());
            } else if (type == 1) {
                losedong(bean.getOffer_reward_id());
            } else if (type == 2) {
                Intent intent = new Intent(mActivity, RechargeActivity.class);
                startActivity(intent);
            } else if (type == 3) {
                loseJie(bean.getOffer_reward_id());
            }
        });
        // An outside touch does not close it, so only the two buttons do. The transparent window
        // background lets the inflated layout draw its own shape.
        applydialog.setCanceledOnTouchOutside(false);
        applydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applydialog.show();
    }

    /**
     * Shows a short confirmation message after a successful top, freeze or thaw request. The
     * dialog field is replaced on each call, and the timer task reads that field when it runs.
     */
    private void ShowSure(String s) {
        //弹出对话框
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sure_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_sure_content = (TextView) view.findViewById(R.id.tv_sure_content);
        tv_sure_content.setText(s);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The message closes after 2000 ms, unless the screen is closing or gone (its window goes
        // with it). Cancelling the Timer inside its own task ends its background thread, so it
        // does not stay alive.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) dialog.dismiss();
                t.cancel();
            }
        }, 2000);

    }

    /**
     * Confirmation dialog for the freeze row. Type 0 sends the lock request and type 1 the unlock
     * request. Any other type keeps the layout's texts, and confirm then only closes the dialog.
     */
    private void showReward(int type) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.freeze_dialog, null);
        freezedialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_freeze_dialog = (TextView) view.findViewById(R.id.tv_freeze_dialog);
        TextView tv_cancel_freeze_dialog = (TextView) view.findViewById(R.id.tv_cancel_freeze_dialog);
        TextView tv_apply_freeze_dialog = (TextView) view.findViewById(R.id.tv_apply_freeze_dialog);
        if (type == 0) {
            tv_freeze_dialog.setText("确认继续提交冻结申请？");
            tv_cancel_freeze_dialog.setText("取消");
            tv_apply_freeze_dialog.setText("确定");
        } else if (type == 1) {
            tv_freeze_dialog.setText("是否解除对他人赏金的冻结？");
            tv_cancel_freeze_dialog.setText("取消");
            tv_apply_freeze_dialog.setText("解除");

        }
        tv_cancel_freeze_dialog.setOnClickListener(v -> {
            freezedialog.dismiss();
        });
        // Like showapplytop, the dialog closes first. Both actions may then finish this screen
        // when the server replies with code 200.
        tv_apply_freeze_dialog.setOnClickListener(v -> {
            freezedialog.dismiss();
            if (type == 0) {
                loseLocK(bean.getOffer_reward_id());
            } else if (type == 1) {
                LoseDoUnlock(bean.getOffer_reward_id());
            }
        });
        freezedialog.setCanceledOnTouchOutside(false);
        freezedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        freezedialog.show();
    }
}
