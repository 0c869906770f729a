/*
 * Shows one gift's detail screen with its name, price and a three-column grid of its images, all
 * taken from a serialized gift bean in the launching Intent's extras. Three boolean extras
 * (ismarket, isgive, isrebate) decide whether the delete icon shows and which screen the give
 * button opens, forwarding the original extras. Delete and edit each post a form to
 * Constants.SERVER through xUtils, using the user id stored in SharedPreferencesUtils. Edit first
 * gathers new values in a dialog whose price field is kept to a number with at most two decimals.
 * Tapping an image opens CheckImgActivity with the full path list.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.PicAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.img_gift_activity)
public class ImgGiftActivity extends Activity implements View.OnClickListener, PicAdapter.MyClickListener {

    @ViewInject(R.id.iv_img_gift_back)
    private ImageView iv_img_gift_back;
    @ViewInject(R.id.iv_img_del)
    private ImageView iv_img_del;
    @ViewInject(R.id.tv_img_edit)
    private TextView tv_img_edit;
    @ViewInject(R.id.tv_img_gift_title)
    private TextView tv_img_gift_title;
    @ViewInject(R.id.tv_img_gift_price)
    private TextView tv_img_gift_price;
    @ViewInject(R.id.xr_img_list)
    private XRecyclerView xr_img_list;
    @ViewInject(R.id.tv_img_give_gift)
    private TextView tv_img_give_gift;
    /**
     * Set to this instance in onCreate and used as the Context for every Intent, inflater and
     * dialog in this class.
     */
    public static Activity mActivity;
    /**
     * Gift being shown; a successful edit updates its name and money, so a later edit dialog opens
     * with the new values.
     */
    private IndexGiftListByUser.ObjBean bean;
    /**
     * The launching Intent's extras, copied whole into the Intent for each give-flow screen so it
     * receives the same "data" entry.
     */
    private Bundle bundle;
    private PicAdapter picAdapter;
    /**
     * Image paths split from the gift's file path; the same list backs PicAdapter and is sent to
     * CheckImgActivity.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    private static final int TO_CHECK = 101, TO_MAKE = 102;
    private Gson mGson;
    /**
     * The three mode flags default to false; when none is set, the give button behaves like isgive
     * and opens GiveGiftActivity.
     */
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    /**
     * Filled from the Intent only in market mode (phone also in rebate mode); otherwise it stays
     * "" and number stays 0.
     */
    private String phone = "";
    private int number = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        ismarket = mActivity.getIntent().getBooleanExtra("ismarket", false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate",false);
        bundle = mActivity.getIntent().getExtras();
        // The launching Intent must carry extras with the gift bean under "data"; neither the
        // bundle nor the bean is null-checked before initview reads them.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        // Runs after the flags and bean are read because initview uses both.
        initview();
    }

    /**
     * @decription initview
     */
    private void initview() {
        iv_img_gift_back.setOnClickListener(this);
        iv_img_del.setOnClickListener(this);
        tv_img_edit.setOnClickListener(this);
        tv_img_give_gift.setOnClickListener(this);
        // Delete is offered only when no mode flag is set.
        if (ismarket || isgive ||isrebate) {
            iv_img_del.setVisibility(View.GONE);
        }
        // Market mode relabels the button and reads phone and number, which onClick forwards to
        // MarketGiveActivity.
        if (ismarket) {
            tv_img_give_gift.setText("投放");
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number", 0);
        }
        if (isrebate){
            phone = mActivity.getIntent().getStringExtra("phone");
        }
        tv_img_gift_title.setText(bean.getGift_name());
        tv_img_gift_price.setText(bean.getGift_money() + "元");
        // gift_filepath holds comma-separated paths, e.g. "a.jpg,b.jpg" gives two grid items;
        // Java's split drops trailing empty pieces, so "a.jpg," gives one.
        if (bean.getGift_filepath().contains(",")) {
            String temp[] = bean.getGift_filepath().split(",");
            Collections.addAll(piclist, temp);
        } else {
            piclist.add(bean.getGift_filepath());
        }
        picAdapter = new PicAdapter(mActivity, piclist, this);
        // Three images per row.
        xr_img_list.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_img_list.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, AppUtil.dp2px(6)));
        ((SimpleItemAnimator) xr_img_list.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter receives this activity as its click listener, so taps arrive in OnClickItem.
        xr_img_list.setAdapter(picAdapter);
        xr_img_list.setLoadingMoreProgressStyle(2);
        xr_img_list.setLimitNumberToCallLoadMore(1);
        // Refresh and load-more are turned off because the list is fixed by the bean and never
        // fetched in pages.
        xr_img_list.setPullRefreshEnabled(false);
        xr_img_list.setLoadingMoreEnabled(false);
        xr_img_list.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img_gift_back:
                finish();
                break;
            case R.id.iv_img_del:
                userGiftDelete(bean.getGift_id());
                break;
            case R.id.tv_img_edit:
                ShowEditTip(bean.getGift_id(), bean.getGift_name(), bean.getGift_money());
                break;
            // Flags are tested in order, so if several are set market mode wins, then give, then
            // rebate; the final branch covers the default case.
            case R.id.tv_img_give_gift:
                if (ismarket) {
                    startActivity(new Intent(mActivity, MarketGiveActivity.class).putExtras(bundle)
                            .putExtra("phone", phone)
                            .putExtra("number", number)
                            .putExtra("city",mActivity.getIntent().getStringExtra("city"))
                            .putExtra("arae",mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid",mActivity.getIntent().getStringExtra("bingid"))
                    );
                }else if(isgive){
                    startActivity(new Intent(mActivity,GiveGiftActivity.class).putExtras(bundle));
                } else if(isrebate){
                     startActivity(new Intent(mActivity,RebateActivity.class).putExtras(bundle).putExtra("phone",phone));
                }else{
                    startActivity(new Intent(mActivity,GiveGiftActivity.class).putExtras(bundle));
                }
                break;
        }
    }

    /**
     * @description userGiftDelete
     */
    private void userGiftDelete(String gift_id) {
        // Posts the delete action with the stored user id (default "" when none is saved). On code
        // 200 it closes the screen and toasts; otherwise it toasts the server message. A malformed
        // reply only prints a stack trace, and a network error is only logged, so the user sees
        // nothing then.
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
                    // getInt throws JSONException when "code" is absent, which lands in the catch
                    // below.
                    if (JB.getInt("code") == 200) {
                        finish();
                        AppUtil.myToast("删除成功");
                    } else {
                        AppUtil.myToast(JB.getString("message"));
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
     * @description giftEdit
     */
    private void giftEdit(String gift_id, String gift_name, String gift_price) {
        // Sends the edited name and price as typed. Only after the server answers code 200 are the
        // labels and bean updated, so a failed request leaves the screen showing the old values.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftEdit");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("GIFTEDIT" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        tv_img_gift_title.setText(gift_name);
                        tv_img_gift_price.setText(gift_price + "元");
                        bean.setGift_money(gift_price);
                        bean.setGift_name(gift_name);
                        AppUtil.myToast("修改成功");
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("GIFTEDIT" + ex.getMessage());
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
                LOG.E("GIFTEDIT结束了");
            }
        });
    }

    /**
     * Shared by both dialogs; each show call replaces it, and their button listeners dismiss
     * whatever dialog the field holds at click time.
     */
    private AlertDialog dialog;

    /**
     * @description ShowEditTip
     */
    private void ShowEditTip(String gifi_id, String name, String price) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        // Outside taps do not close the dialog, and the transparent window lets the inflated
        // layout's own background show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText edit_gift_name = view.findViewById(R.id.edit_gift_name);
        EditText edit_gift_price = view.findViewById(R.id.edit_gift_price);
        TextView tv_edit_cancel = view.findViewById(R.id.tv_edit_cancel);
        TextView tv_edit_apply = view.findViewById(R.id.tv_edit_apply);
        edit_gift_name.setText(name);
        edit_gift_price.setText(price);
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting text inside this callback fires it again; each rewrite below produces
                // text that passes the checks, so the recursion stops after one extra call.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // A leading zero may only be followed by a dot: typing "05" is cut back to "0"
                    // with the cursor after it, while "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edit_gift_price.setText(s.subSequence(0, 1));
                        edit_gift_price.setSelection(1);
                        return;
                    }
                }
                // A leading dot becomes "0." with the cursor at the end.
                if (s.toString().startsWith(".")) {
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the dot: "12.345" has length 6 and dot index
                    // 2, so 6-1-2=3 > 2 and the text is cut to index 5, giving "12.34".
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
        // Cancel only closes the dialog; nothing is sent.
        tv_edit_cancel.setOnClickListener(v -> dialog.dismiss());
        // Apply closes the dialog first, then sends the current field text with the original gift
        // id.
        tv_edit_apply.setOnClickListener(v -> {
            dialog.dismiss();
            giftEdit(gifi_id, edit_gift_name.getText().toString(), edit_gift_price.getText().toString());
        });
        dialog.show();
    }

    /**
     * @decription OnClickItem
     */
    @Override
    public void OnClickItem(int position) {
        // Opens the image viewer at the tapped position (extra "int") with the whole path list and
        // "check" set to true, under request code TO_CHECK.
        startActivityForResult(new Intent(mActivity, CheckImgActivity.class).putExtra("int", position)
                .putStringArrayListExtra("list", piclist).putExtra("check", true), TO_CHECK);
    }

    /**
     * @decription showapplytop
     */
    private void showapplytop() {
        // Builds a login prompt: "否" just closes it, "是" closes it and opens
        // LoginRegisterActivity. Unlike the edit dialog, its buttons are relabelled in code rather
        // than taken from the layout.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = view.findViewById(R.id.tv_apply);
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
                startActivity(new Intent(mActivity,LoginRegisterActivity.class));
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
