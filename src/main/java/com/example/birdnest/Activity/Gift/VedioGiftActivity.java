/*
 * Shows one gift's video with its name and price, lets the user play, pause and go full screen,
 * and, depending on how it was opened, forwards the gift to a give, market-placement or rebate
 * screen, or deletes or edits it on the server. onCreate reads the mode flags and the serialized
 * gift bean from the launching intent, shows a loading dialog and calls initivew. initivew wires
 * the clicks, loads a cover image and prepares a MediaPlayer asynchronously; the prepared callback
 * closes the loading dialog, and MyCallBack attaches the player to the surface once it exists.
 * onClick dispatches every control, and the delete and edit requests post to the shared server
 * endpoint and update the screen from the JSON reply. The player lives from initivew until
 * onDestroy, which stops and releases it.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.vedio_gift_activity)
public class VedioGiftActivity extends Activity implements View.OnClickListener {
    /**
     * Static reference to the most recently created instance; it is reassigned in each onCreate
     * and used as the Context throughout.
     */
    public static Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.tv_video_gift_price)private TextView tv_video_gift_price;
    @ViewInject(R.id.tv_video_gift_title)private TextView tv_video_gift_title;
    @ViewInject(R.id.iv_start_video_gift)private ImageView iv_start_video_gift;//开始
    @ViewInject(R.id.iv_play_video_gift)private ImageView iv_play_video_gift;//播放
    @ViewInject(R.id.iv_play_vedio_bg)private ImageView iv_play_vedio_bg;//加载
    @ViewInject(R.id.vedio_surfaceView)private SurfaceView vedio_surfaceView;//视频容器
    @ViewInject(R.id.tv_vedio_give_gift)private TextView tv_vedio_give_gift;//赠送礼品
    @ViewInject(R.id.iv_video_gift_back)private ImageView iv_video_gift_back;//返回
    @ViewInject(R.id.iv_video_del)private ImageView iv_video_del;//删除礼物
    @ViewInject(R.id.tv_vedio_edit)private TextView tv_vedio_edit;//编辑
    @ViewInject(R.id.rl_vedio_play_size)private RelativeLayout rl_vedio_play_size;
    @ViewInject(R.id.iv_full_screen_gift)private ImageView iv_full_screen_gift;//全屏
    @ViewInject(R.id.ll_button)private LinearLayout ll_button;
    private MediaPlayer player;
    /**
     * Mode flags from the intent extras. When more than one is set, the give button checks
     * ismarket first, then isgive, then isrebate. The delete button is hidden if any of them is
     * set.
     */
    private boolean isgive=false;
    private boolean ismarket=false;
    private boolean isrebate=false;
    private Bundle bundle;
    /**
     * Gift shown here, read from the "data" extra. giftEdit updates its name and money after a
     * successful edit, so later edit dialogs start from the saved values.
     */
    private IndexGiftListByUser.ObjBean bean;//跳转页面的数据
    private SurfaceHolder holder;
    /**
     * True while the video box fills the screen in landscape; toggled by the full-screen button
     * and reset to false when playback completes.
     */
    private boolean ISFULLSCREEN=false;
    ProgressDialog dia = null;
    /**
     * Holds whichever dialog was built last, edit or login prompt; their cancel and confirm
     * listeners read this field, so they dismiss the most recently created one.
     */
    private AlertDialog dialog;
    /**
     * Filled only in market and rebate modes and passed on by the give button; stays empty
     * otherwise.
     */
    private String phone="";
    private int number=0;//个人数量；
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        LOG.E("进来了Create");
        AppUtil.setNativeLightStatusBar(mActivity,true);
        ismarket=mActivity.getIntent().getBooleanExtra("ismarket",false);
        isgive=mActivity.getIntent().getBooleanExtra("isgive",false);
        isrebate=mActivity.getIntent().getBooleanExtra("isrebate",false);
        bundle=mActivity.getIntent().getExtras();
        // Requires the launching intent to carry extras with a serializable gift under "data";
        // everything in initivew reads this bean.
        bean=(IndexGiftListByUser.ObjBean)bundle.getSerializable("data");
        dia = new ProgressDialog(mActivity);
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        // The loading dialog stays up until the player reports prepared, and tapping outside
        // cannot dismiss it.
        dia.show();
        initivew();
    }

    private void initivew() {
        iv_video_gift_back.setOnClickListener(this);
        iv_video_del.setOnClickListener(this);
        iv_play_video_gift.setOnClickListener(this);
        iv_start_video_gift.setOnClickListener(this);
        iv_full_screen_gift.setOnClickListener(this);
        tv_vedio_edit.setOnClickListener(this);
        tv_vedio_give_gift.setOnClickListener(this);
        // Deleting is offered only in the plain view, not when the screen was opened for market,
        // giving or rebate.
        if (ismarket || isgive || isrebate){
            iv_video_del.setVisibility(View.GONE);
        }
        if (ismarket){
            tv_vedio_give_gift.setText("投放");
            // Market mode also carries the phone and the owned count (default 0), which the give
            // button forwards to MarketGiveActivity.
            phone=mActivity.getIntent().getStringExtra("phone");
            number=mActivity.getIntent().getIntExtra("number",0);
        }
        if (isrebate){
            phone=mActivity.getIntent().getStringExtra("phone");
        }
        // Uses the stored first picture when the gift has one; otherwise Glide extracts a frame
        // from the video file itself as the cover. getGift_firstpic must not be null here.
        if (!bean.getGift_firstpic().equals("")){//判断首图是否为空  如果是则加载视频第一帧
            Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_play_vedio_bg);
        }else {
            // The frame time is in microseconds, so 1000000L picks the frame one second into the
            // video.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .frame(1000000L)//这里设置想要显示的帧，单位为微秒
                    .centerCrop();
            Glide.with(mActivity).setDefaultRequestOptions(options).load(bean.getGift_filepath()).into(iv_play_vedio_bg);
        }
        tv_video_gift_title.setText(bean.getGift_name());
        tv_video_gift_price.setText(bean.getGift_money()+"元");
        player = new MediaPlayer();
        try {
            player.setDataSource(mActivity, Uri.parse(bean.getGift_filepath()));
            holder = vedio_surfaceView.getHolder();
            // The surface may not exist yet, so the display is attached in
            // MyCallBack.surfaceCreated rather than here.
            holder.addCallback(new MyCallBack());
            player.setOnPreparedListener((MediaPlayer mp) ->{//准备完成后关闭加载框
                        dia.dismiss();
                    }
            );
            // Preparation runs in the background and ends in the prepared listener above, which
            // closes the loading dialog.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // At the end of the video, the cover and the big play button come back. The layout returns
        // to portrait with the same sizes the full-screen toggle restores: a 375 dp tall box 162
        // dp from the top, with the button row shown.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LOG.E("播放完成");
                player.pause();
                iv_play_video_gift.setVisibility(View.VISIBLE);
                iv_play_vedio_bg.setVisibility(View.VISIBLE);
                ISFULLSCREEN=false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.dp2px(375));
                lp.topMargin=AppUtil.dp2px(162);
                rl_vedio_play_size.setLayoutParams(lp);
                ll_button.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_video_gift_back:
                this.finish();
                break;
            case R.id.iv_video_del:
                userGiftDelete(bean.getGift_id());
                break;
            // The large play overlay always starts playback and hides itself and the cover. It
            // also switches the small control to its pause icon so both controls agree.
            case R.id.iv_play_video_gift:
                player.start();
                iv_play_video_gift.setVisibility(View.GONE);
                iv_play_vedio_bg.setVisibility(View.GONE);
                iv_start_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                break;
            case R.id.iv_start_video_gift:
                // The small control toggles: pausing shows the start icon, while resuming does the
                // same as the large overlay.
                if (player.isPlaying()){
                    iv_start_video_gift.setBackgroundResource(R.mipmap.start_video_icon);
                    player.pause();
                }else {
                    player.start();
                    iv_play_video_gift.setVisibility(View.GONE);
                    iv_play_vedio_bg.setVisibility(View.GONE);
                    iv_start_video_gift.setBackgroundResource(R.mipmap.pause_icon);
                }
                break;
            case R.id.tv_vedio_give_gift:
                //赠送礼物
                if (ismarket){
                    // The forwarded bundle still holds the gift under "data" along with the mode
                    // flags. Market mode adds phone, count and the city, "arae" and "bingid"
                    // extras it received, and rebate adds phone. Both the give mode and the plain
                    // view open GiveGiftActivity.
                    startActivity(new Intent(mActivity,MarketGiveActivity.class).putExtras(bundle).putExtra("phone",phone).putExtra("number",number)
                    .putExtra("city",mActivity.getIntent().getStringExtra("city")).putExtra("arae",mActivity.getIntent().getStringExtra("arae")).putExtra("bingid",mActivity.getIntent().getStringExtra("bingid")));
                }else if (isgive){
                    startActivity(new Intent(mActivity,GiveGiftActivity.class).putExtras(bundle));
                }else if (isrebate){
                    startActivity(new Intent(mActivity,RebateActivity.class).putExtras(bundle).putExtra("phone",phone));
                }else {
                    startActivity(new Intent(mActivity,GiveGiftActivity.class).putExtras(bundle));
                }
                break;
            case R.id.iv_full_screen_gift://全屏
                // Leaving full screen restores portrait, the fixed 375 dp box with its 162 dp top
                // margin, and the button row. Entering it switches to landscape, lets the box fill
                // its parent and hides the buttons.
                if (ISFULLSCREEN){
                    ISFULLSCREEN=false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtil.dp2px(375));//375
                    lp.topMargin=AppUtil.dp2px(162);
                    rl_vedio_play_size.setLayoutParams(lp);
                    ll_button.setVisibility(View.VISIBLE);
                }else {
                    ISFULLSCREEN=true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rl_vedio_play_size.setLayoutParams(lp);
                    ll_button.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_vedio_edit://编辑礼物
                // Passes the bean's current values, which giftEdit refreshes after each successful
                // save.
                ShowEditTip(bean.getGift_id(),bean.getGift_name(),bean.getGift_money());
                break;
        }
    }
    //删除接口
    private void userGiftDelete(String gift_id) {
        // Both requests go to the one server endpoint, with the operation chosen by the
        // "actionname" body field. The user comes from the "id" saved in preferences, or an empty
        // string if it is absent.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userGiftDelete");
        params.addBodyParameter("u_id", (String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("gift_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // Any code other than 200 shows the server's message, and 200 closes the
                    // screen. A reply that is not JSON or lacks a code is only logged.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user sees no message.
                LOG.E("userGiftDelete"+ex.getMessage());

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

    //编辑接口
    private void giftEdit(String gift_id, String gift_name, String gift_price) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftEdit");
        params.addBodyParameter("u_id", (String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        // The labels and the bean change only after the server accepts the edit,
                        // so a rejected edit leaves the old name and price everywhere on this
                        // screen.
                        tv_video_gift_title.setText(gift_name);
                        tv_video_gift_price.setText(gift_price+"元");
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
                LOG.E("userGiftDelete"+ex.getMessage());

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

    //编辑礼物提示
    private void ShowEditTip(String gifi_id,String name,String price) {
        // Builds the edit dialog prefilled with the current name and price; the price field
        // filters input as it is typed.
        View view=LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog,null);
        dialog= new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText edit_gift_name=(EditText)view.findViewById(R.id.edit_gift_name);
        EditText edit_gift_price=(EditText)view.findViewById(R.id.edit_gift_price);
        TextView tv_edit_cancel=(TextView)view.findViewById(R.id.tv_edit_cancel);
        TextView tv_edit_apply=(TextView)view.findViewById(R.id.tv_edit_apply);
        edit_gift_name.setText(name);
        edit_gift_price.setText(price);
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A leading zero may only be followed by a decimal point: "05" becomes "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // Setting text here fires this watcher again; the new value passes every
                        // check unchanged, so the watcher does not loop.
                        edit_gift_price.setText(s.subSequence(0, 1));
                        edit_gift_price.setSelection(1);
                        return;
                    }
                }
                // Text starting with a point is replaced by "0.", dropping what followed, so ".5"
                // becomes "0." with the cursor after the point.
                if (s.toString().startsWith(".")) {
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                    return;
                }

                if (s.toString().contains(".")) {

                    // Counts the digits after the point and cuts them to two. For "12.345", length
                    // 6 minus 1 minus index 2 gives 3, so the text becomes its first 5 characters,
                    // "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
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
        tv_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_edit_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, and the values are sent as typed; the
                // screen changes only when giftEdit's reply reports success.
                dialog.dismiss();
                giftEdit(gifi_id,edit_gift_name.getText().toString(),edit_gift_price.getText().toString());
            }
        });
        dialog.show();
    }
    //登录提示弹窗
    private void showapplytop() {
        // Login prompt: the cancel button only closes it, and the confirm button also opens
        // LoginRegisterActivity.
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_dialog_title=(TextView)view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content=(TextView)view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply=(TextView)view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply=(TextView)view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//登录页面
                dialog.dismiss();
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));//跳转登录注册页面
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and then releases the player created in initivew, freeing its decoder and surface
        // when the screen goes away.
        player.stop();
        player.release();
    }

    /**
     * Connects the player to the surface view's holder. Only surface creation is acted on; size
     * changes and destruction are left empty.
     */
    private class MyCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Runs once the surface exists, which may be before or after preparation finishes, so
            // video frames render into the view.
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
