/*
 * The "me" tab: it shows the signed-in user's name, avatar and volunteer badges, and routes each
 * menu row either to its feature screen or to the login screen. The view is injected once and
 * cached. Every onResume posts a getUserInfo request, and the reply fills the header and is kept
 * in GUI, which the profile, settings and last-login actions read later. Login state is judged
 * only by whether the "id" stored in SharedPreferencesUtils is empty. Sharing first asks the
 * server for the user's WeChat openid, storing it or starting WeChat authorization. It then shows
 * a bottom dialog that sends a webpage message through the WeChat SDK.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.CollectionUtils;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.My.AdvertisingActivity;
import com.example.birdnest.Activity.My.HelpActivity;
import com.example.birdnest.Activity.My.JoinBirdVipActivity;
import com.example.birdnest.Activity.My.JoinHappyVipActivity;
import com.example.birdnest.Activity.My.MyProfileActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Modle.GetUserInfo;
import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.CircleTransform;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils reads the layout named in ContentView when x.view().inject runs in onCreateView, and
 * fills every ViewInject field below at that moment; before that call they are all null.
 */
@ContentView(R.layout.me)
public class Me extends Fragment implements View.OnClickListener {

    /**
     * Captured on the first onCreateView and used as the context for every Intent, dialog and the
     * WeChat API, so none of the click handlers can run before it is set.
     */
    private Activity mActivity;
    /**
     * Cached root view: when the fragment is recreated onCreateView hands back the same view, so
     * injection, listener wiring and WeChat registration happen once per fragment instance.
     */
    private View view;

    @ViewInject(R.id.rl_to_my_data)
    private RelativeLayout rl_to_my_data;//跳转我的资料
    @ViewInject(R.id.rl_join_happy_vip)
    private RelativeLayout rl_join_happy_vip;//跳转幸福老龄化
    @ViewInject(R.id.rl_join_bird_vip)
    private RelativeLayout rl_join_bird_vip;//跳转小鸟志愿者
    @ViewInject(R.id.rl_to_my_wallet)
    private RelativeLayout rl_to_my_wallet;//跳转我的钱包
    @ViewInject(R.id.rl_to_people_search)
    private RelativeLayout rl_to_people_search;//跳转人员甄别
    @ViewInject(R.id.rl_to_rlsb)
    private RelativeLayout rl_to_rlsb;//跳转人脸识别
    @ViewInject(R.id.rl_to_advertising)
    private RelativeLayout rl_to_advertising;//跳转我的广告
    @ViewInject(R.id.rl_to_help)
    private RelativeLayout rl_to_help;//跳转助随
    @ViewInject(R.id.rl_to_lasttime_login)
    private RelativeLayout rl_to_lasttime_login;//跳转上次登录记录
    @ViewInject(R.id.rl_to_share)
    private RelativeLayout rl_to_share;//跳转分享推广
    @ViewInject(R.id.rl_to_setting)
    private RelativeLayout rl_to_setting;//跳转设置

    @ViewInject(R.id.iv_is_bird_vip_show)
    private ImageView iv_is_bird_vip_show;//是否是小鸟志愿者
    @ViewInject(R.id.iv_is_happy_vip_show)
    private ImageView iv_is_happy_vip_show;//是否是老龄化志愿者

    /**
     * The avatar is loaded by Picasso with CircleTransform, either from the user's image path or
     * from the default head image when the server rejects the request.
     */
    @ViewInject(R.id.iv_my_head)
    private ImageView iv_my_head;//我的用户头像
    /**
     * tv_my_name and tv_my_name_isvip always receive the same text; the volunteer flags in
     * getUserInfo decide which of the two is visible.
     */
    @ViewInject(R.id.tv_my_name)
    private TextView tv_my_name;//我的用户名称
    @ViewInject(R.id.tv_my_name_isvip)
    private TextView tv_my_name_isvip;//我的用户名称

    /**
     * Created once in onCreateView and shared by both network callbacks for parsing replies.
     */
    private Gson mGson;
    /**
     * Replaced on each getUserInfo reply whose code is 200; a reply with any other code leaves the
     * previous value in place, and it stays null until the first such reply.
     */
    private GetUserInfo GUI;//用户信息
    /**
     * Holds the last parsed getUserOpenid reply; only its openid is used, and it is copied into
     * SharedPreferencesUtils under "openid".
     */
    private GetUserOpenid GUO;//用户openID
    /**
     * Kept as a field so the confirm button's listener can dismiss it; showrLastLogin builds a new
     * one on each call.
     */
    private AlertDialog dialog;//AlertDialog弹窗
    /**
     * Built anew on each showShare call and dismissed by any of its three buttons.
     */
    private AlertDialog Sharedialog;//AlertDialog弹窗
    private IWXAPI wxapi;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call this block is skipped, so the same listeners and WeChat registration
        // are not set up twice.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            //获取微信管理器
            wxapi = WXAPIFactory.createWXAPI(mActivity,"YOUR_WECHAT_APP_ID", true);
            //向微信注册应用
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return view;
    }

    /**
     * Points all eleven menu rows at this fragment's onClick, which tells them apart by view id.
     */
    private void initivew() {
        rl_to_my_data.setOnClickListener(this);
        rl_join_happy_vip.setOnClickListener(this);
        rl_join_bird_vip.setOnClickListener(this);
        rl_to_my_wallet.setOnClickListener(this);
        rl_to_people_search.setOnClickListener(this);
        rl_to_rlsb.setOnClickListener(this);
        rl_to_advertising.setOnClickListener(this);
        rl_to_help.setOnClickListener(this);
        rl_to_lasttime_login.setOnClickListener(this);
        rl_to_share.setOnClickListener(this);
        rl_to_setting.setOnClickListener(this);
    }

    /**
     * Each case first checks the stored "id". An empty id, for example "" right after install,
     * sends the user to LoginRegisterActivity instead of the requested screen. Most cases also
     * test for null before calling equals, but the profile and settings cases call equals
     * directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_join_bird_vip://加入小鸟归巢志愿者
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    startActivity(new Intent(mActivity,JoinBirdVipActivity.class));
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_join_happy_vip://加入幸福老老龄化志愿者
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    startActivity(new Intent(mActivity,JoinHappyVipActivity.class));
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_advertising://跳转我的广告
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    startActivity(new Intent(mActivity,AdvertisingActivity.class));
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_help://跳转助随
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    startActivity(new Intent(mActivity, HelpActivity.class));
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_lasttime_login://跳转上次登录信息
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    // The dialog reads GUI, so it only has content once a getUserInfo reply with
                    // code 200 has arrived.
                    showrLastLogin();
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_my_data://跳转我的资料
                if (SharedPreferencesUtils.get("id","").equals("")){
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }else {
                    // The phone extra is added only when GUI holds at least one user record;
                    // otherwise MyProfileActivity is started without it.
                    if (GUI != null && !CollectionUtils.isEmpty(GUI.getObj())){
                        startActivity(new Intent(mActivity,MyProfileActivity.class)
                                .putExtra("phone",GUI.getObj().get(0).getPhone()));
                    }else {
                        startActivity(new Intent(mActivity,MyProfileActivity.class));
                    }
                }
                break;
            case R.id.rl_to_my_wallet://跳转我的钱包
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    startActivity(new Intent(mActivity,MyWalletActivity.class));
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_people_search://跳转人员甄别
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    startActivity(new Intent(mActivity,PeopleSearchActivity.class));
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_rlsb://跳转人脸识别
                if (SharedPreferencesUtils.get("id", "")!=null&&
                        !SharedPreferencesUtils.get("id", "").equals("")){
                    startActivity(new Intent(mActivity,PersonFaceActivity.class));
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
            case R.id.rl_to_setting://跳转设置
                if (SharedPreferencesUtils.get("id","").equals("")){
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }else {
                    // Same phone hand-off as the profile case, using the first record of GUI.
                    if (GUI != null && !CollectionUtils.isEmpty(GUI.getObj())){
                        startActivity(new Intent(mActivity,SettingActivity.class)
                                .putExtra("phone",GUI.getObj().get(0).getPhone()));
                    }else {
                        startActivity(new Intent(mActivity,SettingActivity.class));
                    }
                }
                break;
            case R.id.rl_to_share://跳转分享
                if (SharedPreferencesUtils.get("id","")!=null&&
                        !SharedPreferencesUtils.get("id","").equals("")){
                    showShare();
                }else {
                    startActivity(new Intent(mActivity,LoginRegisterActivity.class));
                }
                break;
        }
    }

    /**
     * Starts the openid request, then builds and shows the share dialog without waiting for it.
     * The request is asynchronous, so a share tapped before the reply arrives reads whatever
     * "openid" value is already stored.
     */
    private void showShare() {
        getUserOpenid();
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.share_dialog, null);
        Sharedialog = new AlertDialog.Builder(mActivity).setView(inflate).create();

        TextView tv_cancel_share = inflate.findViewById(R.id.tv_cancel_share);
        RelativeLayout rl_share_wechat = inflate.findViewById(R.id.rl_share_wechat);
        RelativeLayout rl_share_friend = inflate.findViewById(R.id.rl_share_friend);

        // Taps outside the dialog do not close it; cancel, WeChat and Moments each dismiss it
        // explicitly.
        Sharedialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the share_dialog layout's own background be the
        // only visible one.
        Sharedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //取消分享
        tv_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sharedialog.dismiss();
            }
        });
        //跳转微信
        rl_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 初始化一个WXWebpageObject对象，填写分享的网页地址
                WXWebpageObject webpage = new WXWebpageObject();
                // The same page address, title, description and thumbnail are sent for both chat
                // and Moments; only the scene differs.
                webpage.webpageUrl = "www.app-home.example";

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "小鸟归巢";
                msg.description =  "人有悲欢离合,月有阴晴圆缺";

                // The bird image is decoded from resources and turned into bytes by
                // AppUtil.bmpToByteArray to serve as the message thumbnail.
                Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(),R.mipmap.bit_bird);
                //设置微信缩略图
                msg.thumbData = AppUtil.bmpToByteArray(thumbBmp);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage";
                req.message = msg;
                // WXSceneSession sends the page to a chat the user picks inside WeChat.
                req.scene =  SendMessageToWX.Req.WXSceneSession;
                // userOpenId comes from the value stored by getUserOpenid; if none has been
                // stored, the default "" is used.
                req.userOpenId = (String) SharedPreferencesUtils.get("openid","");
                wxapi.sendReq(req);
                // The dialog closes right after sendReq returns, whatever WeChat does with the
                // request.
                Sharedialog.dismiss();
            }
        });
        //跳转微信朋友圈
        rl_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "www.app-home.example";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                // The title here carries a trailing space that the chat version does not.
                msg.title = "小鸟归巢 ";
                msg.description =  "人有悲欢离合,月有阴晴圆缺";
                Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(),R.mipmap.bit_bird);
                //设置微信缩略图
                msg.thumbData = AppUtil.bmpToByteArray(thumbBmp);
                // Built exactly like the chat request except for the scene value.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage";
                req.message = msg;
                //朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.userOpenId = (String) SharedPreferencesUtils.get("openid","");
                wxapi.sendReq(req);
                Sharedialog.dismiss();
            }
        });
        // The window attributes are read after show and written back, turning the dialog into a
        // full-width sheet of content height anchored to the bottom of the screen.
        Sharedialog.show();
        WindowManager.LayoutParams attributes = Sharedialog.getWindow().getAttributes();
        //设置显示的位置
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽全屏
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高自适应
        Sharedialog.getWindow().setAttributes(attributes);
    }

    /**
     * Sends a WeChat authorization request with the snsapi_userinfo scope through
     * Constants.wx_api, not the wxapi field. It only sends the request and returns; nothing here
     * reads the reply.
     */
    public void wake() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        Constants.wx_api.sendReq(req);
    }

    /**
     * Posts actionname getUserOpenid with the stored user id. A reply code other than 200 shows
     * the server's message as a toast. A code of 200 is parsed into GUO: an empty openid triggers
     * wake, and any other value is saved under "openid".
     */
    private void getUserOpenid() {
        RequestParams rp = new RequestParams(Constants.SERVER);
        rp.addBodyParameter("actionname","getUserOpenid");
        rp.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // The raw JSON code is checked before Gson parsing, so failure replies are
                    // never mapped onto GetUserOpenid.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else {
                        GUO = mGson.fromJson(result, new TypeToken<GetUserOpenid>() {}.getType());
                        // An empty openid means this account has no WeChat link yet, so
                        // authorization is requested instead of storing anything.
                        if (GUO.getOpenid().equals("")){
                            wake();
                        }else {
                            SharedPreferencesUtils.put("openid",GUO.getOpenid());
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; GUO and the stored openid keep their earlier
                    // values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, so a share that follows uses the openid stored
                // before.
                LOG.E("getUserOpenid错误"+ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserOpenid结束了");
            }
        });
    }

    /**
     * Inflates lastlogin_dialog and fills it from the first record of GUI. The dialog is created
     * before the GUI check, so when no user data has arrived the method returns without showing
     * anything.
     */
    private void showrLastLogin() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.lastlogin_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(inflate).create();

        TextView tv_lastlogin_time = inflate.findViewById(R.id.tv_lastlogin_time);
        TextView tv_lastlogin_ip = inflate.findViewById(R.id.tv_lastlogin_ip);
        TextView tv_lastlogin_sure = inflate.findViewById(R.id.tv_lastlogin_sure);
        // GUI is filled by getUserInfo from onResume; until it has arrived there is nothing to show.
        if (GUI == null || CollectionUtils.isEmpty(GUI.getObj())) return;
        // Only the first element of the obj list is read for time, IP and address.
        tv_lastlogin_time.setText("上次登录时间："+GUI.getObj().get(0).getLastlogintime());
        tv_lastlogin_ip.setText("上次登录IP地址："+GUI.getObj().get(0).getLastip()+"("+GUI.getObj().get(0).getLastaddress()+")");

        tv_lastlogin_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // As with sharing, only the confirm text closes the dialog; outside taps are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Posts actionname getUserInfo with the stored id and updates the header from the reply. A
     * logged-out user still triggers the request, with an empty u_id.
     */
    private void getUserInfo() {
        RequestParams rp = new RequestParams(Constants.SERVER);
        rp.addBodyParameter("actionname","getUserInfo");
        rp.addBodyParameter("u_id",SharedPreferencesUtils.get("id", ""));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Any non-200 code puts the header back to its logged-out look: default round
                    // avatar and the login/register label in both name views.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                        Picasso.get().load(R.mipmap.default_head).transform(new CircleTransform()).into(iv_my_head);
                        tv_my_name.setText("登录/注册");
                        tv_my_name_isvip.setText("登录/注册");
                    }else {
                        // GUI is replaced here, which is what later profile, settings and
                        // last-login taps read.
                        GUI = mGson.fromJson(result, new TypeToken<GetUserInfo>() {}.getType());
                        tv_my_name.setText(GUI.getObj().get(0).getName());
                        tv_my_name_isvip.setText(GUI.getObj().get(0).getName());
                        Picasso.get().load(GUI.getObj().get(0).getImgpath()).transform(new CircleTransform()).into(iv_my_head);
                        // The phone number is also written to SharedPreferencesUtils so it
                        // outlives this fragment.
                        SharedPreferencesUtils.put("phone",GUI.getObj().get(0).getPhone());
                        // Either flag shows tv_my_name_isvip and hides tv_my_name. A false flag
                        // only hides its own badge and does not restore tv_my_name. For example,
                        // with ishappyoldage true and isvolunteer false, the happy badge shows,
                        // the bird badge is hidden, and the vip name view is used.
                        if (GUI.getObj().get(0).isIshappyoldage()){
                            iv_is_happy_vip_show.setVisibility(View.VISIBLE);
                            tv_my_name_isvip.setVisibility(View.VISIBLE);
                            tv_my_name.setVisibility(View.GONE);
                        }else {
                            iv_is_happy_vip_show.setVisibility(View.GONE);
                        }
                        if (GUI.getObj().get(0).isIsvolunteer()){
                            iv_is_bird_vip_show.setVisibility(View.VISIBLE);
                            tv_my_name_isvip.setVisibility(View.VISIBLE);
                            tv_my_name.setVisibility(View.GONE);
                        }else {
                            iv_is_bird_vip_show.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON parse failure is only printed, so the header keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are logged only; the header and GUI are left unchanged.
                LOG.E("getUserInfo"+ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * Refreshing here rather than in onCreateView means the header catches up each time the tab
     * comes back to the foreground, such as after the login screen or profile editing closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取用户信息
        getUserInfo();
    }

}
