/*
 * Runs a paid photo-slot screen: on every resume it fetches the user's service record and the
 * price config, then shows a purchase view or a member view depending on the record's state
 * string. The member view builds a three-column grid of face slots and, unless the state is "8",
 * fills it from getRLFace. Picking a photo for a slot uploads the file, registers its returned
 * path with addRLFace, then reloads the list; deleting asks first, calls deleteFace and reloads
 * too. Every request posts an actionname to one server URL and is acted on only when the reply's
 * code is 200.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.PersonXrAdapter;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.GetRlFace;
import com.example.birdnest.Modle.GetUserRlInfo;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlsbxr)
public class PersonFaceActivity extends Activity implements View.OnClickListener, PersonXrAdapter.ClickListen {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    /**
     * Set once in onCreate and shared by all the request callbacks below, which build views and
     * dialogs and parse JSON models through them.
     */
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.rlsbxr_layout_novip)
    private LinearLayout rlsbxr_layout_novip;
    @ViewInject(R.id.rlsbxr_layout_vip)
    private NestedScrollView rlsbxr_layout_vip;
    @ViewInject(R.id.xlsbxr_vip_info_layout)
    private RelativeLayout xlsbxr_vip_info_layout;
    private AlertDialog dialog;
    @ViewInject(R.id.rlsbxr_novip_buy)
    private Button rlsbxr_novip_buy;
    @ViewInject(R.id.rlsbxr_vip_time_tv)
    private TextView rlsbxr_vip_time_tv;
    @ViewInject(R.id.rlsbxr_vip_xf_time_tv)
    private TextView rlsbxr_vip_xf_time_tv;
    @ViewInject(R.id.rlsbxr_vip_xf_btn)
    private Button rlsbxr_vip_xf_btn;
    @ViewInject(R.id.rlsbxr_vip_gq_info)
    private LinearLayout rlsbxr_vip_gq_info;
    @ViewInject(R.id.rlsbxr_price_tv)
    private TextView rlsbxr_price_tv;
    /**
     * Price config parsed by getConfig; only its first obj entry is read, for the price label and
     * the PayActivity price extra.
     */
    private GetConfigModle GCM;
    private GetUserRlInfo getUserRlInfo;
    /**
     * Record set by loadUserVipInfo from the first obj entry; its rluser_state string picks the
     * view, and showVipView and the info-row click read it only after that reply has arrived.
     */
    public GetUserRlInfo.ObjBean objBean;
    @ViewInject(R.id.rlss_recyclerview)
    private XRecyclerView rlss_recyclerview;
    private PersonXrAdapter personXrAdapter;
    /**
     * Entries handed to PersonXrAdapter together with faceList; showVipView appends five "1"
     * strings to it.
     */
    private List<String> mlist=new ArrayList<>();
    /**
     * Faces from the latest getRLFace reply. A slot index below its size means that slot already
     * holds a face whose rlface_id is sent for replace or delete; an index at or past its size is
     * an empty slot.
     */
    private List<GetRlFace.ObjBean> faceList;
    private GetRlFace getRlFace;
    private AlertDialog calDialog;
    private UploadFile UF;
    /**
     * One progress dialog reused for every upload; addFace shows it and the upload's onFinished
     * hides it.
     */
    ProgressDialog dia=null;
    /**
     * Public static handle, set in onCreate to the most recently created instance.
     */
    public static PersonFaceActivity personFaceActivity=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before anything touches the @ViewInject fields, which stay null until
        // then; initview right after relies on it.
        x.view().inject(this);
        mActivity = this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        personFaceActivity=this;
        dia=new ProgressDialog(mActivity);
        initview();
    }

    private void initview() {
        one_title.setText("人脸识别寻人");
        one_back.setOnClickListener(this);
    }

    /**
     * Shows a dialog with a transparent background that can't be closed by touching outside; the
     * warning icon is used only when the title equals the expired text exactly, and any other
     * title gets the success icon.
     */
    public void showErrorDialog(String title) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_success, null);
        dialog = new AlertDialog
                .Builder(mActivity)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = (TextView) view.findViewById(R.id.tv_tip_content);

        ImageView tv_tip_img = (ImageView) view.findViewById(R.id.tv_tip_img);

        tv_tip_content.setText(title);
        if (title.equals("服务已过期")) {
            tv_tip_img.setBackgroundResource(R.mipmap.dialog_gantanhao);
        } else {
            tv_tip_img.setBackgroundResource(R.mipmap.tips_success_img);
        }
        dialog.show();
        // The dialog closes itself after 1000 ms, unless the screen is closing or gone (its window
        // goes with it). Cancelling the timer inside the task ends its background thread, so no
        // thread is left over after each call.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                if (!isFinishing() && !isDestroyed()) dialog.dismiss();//定时自动取消
                t.cancel();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are repeated on every resume, so returning from PayActivity or any other
        // started screen refreshes the state and price. They run asynchronously and either may
        // answer first.
        loadUserVipInfo();

        getConfig();
    }
    /**
     * Refetches only the service record, and through it the face list, but not the price config.
     */
    public void reload(){
        loadUserVipInfo();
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

                    // A reply whose code is not 200 only shows its message; a body that isn't JSON
                    // or lacks code is caught and printed, leaving the screen unchanged.
                    int code = JB.getInt("code");

                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GCM = mGson.fromJson(result, new TypeToken<GetConfigModle>() {
                        }.getType());
                        // The price label is the first config entry's rlprice followed by the
                        // per-year unit text, e.g. a price of 98 shows as 98元/年.
                        rlsbxr_price_tv.setText(GCM.getObj().get(0).getRlprice() + "元/年");
                    }

                } catch (JSONException e) {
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
                LOG.E("getConfig结束了");
            }
        });
    }

    private void loadUserVipInfo() {
        RequestParams params = new RequestParams(Constants.SERVER);

        params.addBodyParameter("actionname", "getRLUserInfo");
        // The user id stored in shared preferences, or an empty string when none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);

                    int code = JB.getInt("code");

                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        getUserRlInfo = mGson.fromJson(result, new TypeToken<GetUserRlInfo>() {
                        }.getType());

                        objBean = getUserRlInfo.getObj().get(0);
                        // Only the exact string "0" leads to the purchase view; any other state,
                        // including "2" and "8", leads to the member view.
                        if (objBean.getRluser_state().equals("0")) {
                            showNoVipView();
                        } else {
                            showVipView();
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                LOG.E("getHelpTypeList" + ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    /**
     * Purchase view: hides the member layout and wires the buy button, whose click opens
     * PayActivity.
     */
    private void showNoVipView() {
        rlsbxr_layout_novip.setVisibility(View.VISIBLE);
        rlsbxr_layout_vip.setVisibility(View.GONE);

        rlsbxr_novip_buy.setOnClickListener(this);

    }

    /**
     * Member view: wires the renew button, the info row and the expiry text, then sets up the slot
     * grid and decides whether to load faces.
     */
    private void showVipView() {
        rlsbxr_vip_gq_info.setVisibility(View.VISIBLE);

        rlsbxr_layout_novip.setVisibility(View.GONE);
        rlsbxr_layout_vip.setVisibility(View.VISIBLE);
        rlsbxr_vip_xf_btn.setOnClickListener(this);
        xlsbxr_vip_info_layout.setOnClickListener(this);
        rlsbxr_vip_xf_time_tv.setOnClickListener(this);
        // The expiry value is shown as is with ">" appended; tapping it opens
        // PersonFacePayListActivity.
        rlsbxr_vip_xf_time_tv.setText(objBean.getRluser_exptime() + ">");


        // The notice is shown only for state "2"; this choice overrides the VISIBLE set at the top
        // of the method.
        if (objBean.getRluser_state().equals("2")) {
            rlsbxr_vip_gq_info.setVisibility(View.VISIBLE);
        } else {
            rlsbxr_vip_gq_info.setVisibility(View.GONE);
        }

        for (int i = 0; i < 5; i++) {
            mlist.add("1");
        }
        // faceList may still be null here, since loadPic is called only afterwards; the adapter
        // gets the faces through Updata when getRLFace answers.
        personXrAdapter = new PersonXrAdapter(mActivity,
                mlist, faceList ,this);
        rlss_recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));

        rlss_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 0));
        rlss_recyclerview.setAdapter(personXrAdapter);
        rlss_recyclerview.setLoadingMoreProgressStyle(2);

        // Pull refresh and load-more are off, so the grid only shows what the adapter holds;
        // nested scrolling is disabled too.
        rlss_recyclerview.setLimitNumberToCallLoadMore(1);
        rlss_recyclerview.setPullRefreshEnabled(false);
        rlss_recyclerview.setLoadingMoreEnabled(false);
        rlss_recyclerview.setNestedScrollingEnabled(false);
        // State "8" shows the expired text and leaves the slots unloaded; every other member state
        // shows the active text and calls loadPic.
        if (objBean.getRluser_state().equals("8")) {
            rlsbxr_vip_time_tv.setText("服务已过期");

        } else {

            rlsbxr_vip_time_tv.setText("服务生效中");
            loadPic();
        }
    }

    /**
     * Fetches the user's faces and hands them to the adapter; called when the member view opens
     * and after each delete or add succeeds.
     */
    private void loadPic() {
        RequestParams params = new RequestParams(Constants.SERVER);

        params.addBodyParameter("actionname", "getRLFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject JB = new JSONObject(result);

                    int code = JB.getInt("code");

                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {

                        getRlFace = mGson.fromJson(result, new TypeToken<GetRlFace>() {
                        }.getType());

                        // faceList is replaced as a whole, so the add-or-replace choice in addFace
                        // uses the most recent reply.
                        faceList = getRlFace.getObj();
                        personXrAdapter.Updata(faceList);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                LOG.E("getHelpTypeList" + ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {


            case R.id.one_back:
                finish();

                break;
            case R.id.rlsbxr_novip_buy:
                // The price comes from getConfig; until it has come there is nothing to pay.
                if (GCM == null) return;
                intent = new Intent(mActivity, PayActivity.class);
                // Open and renew send the same extras except the title text; the price extra is
                // the config's rlprice.
                intent.putExtra("isRlsbxr", true);
                intent.putExtra("title", "开通");
                intent.putExtra("price", GCM.getObj().get(0).getRlprice());
                intent.putExtra("view_price", "人脸识别寻人(365天)");
                startActivity(intent);
                break;
            case R.id.rlsbxr_vip_xf_btn:
                if (GCM == null) return;
                intent = new Intent(mActivity, PayActivity.class);
                intent.putExtra("isRlsbxr", true);
                intent.putExtra("title", "续费");
                intent.putExtra("price", GCM.getObj().get(0).getRlprice());
                intent.putExtra("view_price", "人脸识别寻人(365天)");
                startActivity(intent);
                break;
            case R.id.rlsbxr_vip_xf_time_tv:
                mActivity.startActivity(new Intent(mActivity, PersonFacePayListActivity.class));
                break;

            case R.id.xlsbxr_vip_info_layout:
                // For state "8" the info row only shows the self-closing dialog; other states open
                // PersonMessageActivity.
                if (objBean.getRluser_state().equals("8")) {
                    showErrorDialog("服务已过期");
                } else {
                    intent = new Intent(mActivity, PersonMessageActivity.class);

                    mActivity.startActivity(intent);
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void OnClick(int position) {
        // Whether the slot adds or replaces a face is read from faceList, so nothing is picked
        // before getRLFace has answered.
        if (faceList == null) return;
        // The request code encodes the slot: position 0 to 4 gives 100 to 104, which
        // onActivityResult maps back; a single image is picked and may be freely cropped at
        // quality 90.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1) // 最大图片选择数量
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true)
                .freeStyleCropEnabled(true)// 是否开启自由裁剪
                .showCropFrame(true)
                .showCropGrid(true)
                .cutOutQuality(90)
                .forResult(position + 100);
    }

    /**
     * Asks for confirmation before deleting the face in the given slot; the slot's rlface_id is
     * read from faceList only when confirm is tapped, so a list reloaded meanwhile decides which
     * face is removed.
     */
    @Override
    public void deleteImg(int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        calDialog = new AlertDialog
                .Builder(mActivity)
                .setView(view)
                .create();
        calDialog.setCanceledOnTouchOutside(false);
        calDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView dialog_confirm_cal = (TextView) view.findViewById(R.id.dialog_confirm_cal);

        TextView dialog_confirm_submit = (TextView) view.findViewById(R.id.dialog_confirm_submit);

        dialog_confirm_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calDialog.dismiss();
            }
        });
        dialog_confirm_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(faceList.get(position).getRlface_id());
                calDialog.dismiss();
            }
        });
        calDialog.show();
    }

    /**
     * Posts deleteFace with the face id; on success shows the server message and rebuilds the grid
     * from a fresh getRLFace reply.
     */
    private void delete(String rlfaceId) {

        RequestParams params = new RequestParams(Constants.SERVER);

        params.addBodyParameter("actionname", "deleteFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlface_id", rlfaceId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);

                    int code = JB.getInt("code");

                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {

                        AppUtil.myToast(JB.getString("message"));
                        loadPic();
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
     * First step of adding a face: uploads the picked file, then passes the returned full path to
     * putPic, which registers it. The progress dialog covers only this upload.
     */
    private void addFace(String path, int position) {
        dia.setMessage("正在上传");
        dia.setCanceledOnTouchOutside(false);
        dia.show();

        RequestParams params = new RequestParams(Constants.SERVER);

        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "6");
        // Multipart is needed so the File parameter below goes as a file part rather than a plain
        // form field.
        params.setMultipart(true);
        // The picker path is parsed as a Uri and resolved to a real file path before the File is
        // built.
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity,Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);

                    int code = JB.getInt("code");

                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {

                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());

                        // An index at or past the list size is an empty slot and sends an empty
                        // id; otherwise the existing face's id is sent. E.g. with two faces, slot
                        // 3 sends "" and slot 1 sends the id of faceList.get(1).
                        if(position>=faceList.size()){
                            putPic(UF.getObj().get(0).getFullpath(), "");

                        }else{
                            putPic(UF.getObj().get(0).getFullpath(), faceList.get(position).getRlface_id());
                        }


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
                // onFinished runs after success, error or cancel, so the dialog is hidden in every
                // outcome.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });


    }

    /**
     * Registers an uploaded path for the user with addRLFace; rlface_id is "" for a new slot or
     * the id of the face being replaced, and a success reloads the list.
     */
    private void putPic(String path, String rlface_id) {
        RequestParams params = new RequestParams(Constants.SERVER);

        params.addBodyParameter("actionname", "addRLFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlface_path", path);
        params.addBodyParameter("rlface_id", rlface_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);

                    int code = JB.getInt("code");

                    if (code != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast(JB.getString("message"));

                        loadPic();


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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick counts: a cancelled picker returns a different result code and
        // nothing is uploaded. Codes 100 to 104 come from OnClick and give slots 0 to 4; others
        // are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    handlePictureSelectorResult(data,0);
                    break;
                case 101:
                    handlePictureSelectorResult(data,1);
                    break;
                case 102:
                    handlePictureSelectorResult(data,2);
                    break;
                case 103:
                    handlePictureSelectorResult(data,3);
                    break;
                case 104:
                    handlePictureSelectorResult(data,4);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Uploads the first picked image for the slot; an empty selection ends here without any
     * request.
     */
    private void handlePictureSelectorResult(Intent data,int index) {
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList.isEmpty()) {
            return;
        }
        String path = selectList.get(0).getCutPath();
        // The cropped file is preferred; when the crop path is null or empty, the original path is
        // used.
        if (StringUtils.isEmpty(path)) {
            path = selectList.get(0).getPath();
        }
        addFace(path,index);
    }
}
