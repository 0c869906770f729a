/*
 * Lets a logged-in user pick a photo, uploads it to the server, then asks the server for face
 * matches and shows them in a three-column grid. The field type drives the right-hand button: at 1
 * it opens the picker, at 2 it starts the search once UF holds an upload reply, and at 3 it opens
 * the picker again. Picker results come back through onActivityResult, which stores IMG_PATH,
 * moves type to 2 and calls loadPic. loadPic fills UF, and showResult calls startSearch, which
 * reads the uploaded URL from UF. Both network calls are asynchronous xUtils posts whose callbacks
 * update the views.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.PersonPicResultAdapter;
import com.example.birdnest.Modle.DoRldiscern;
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

@ContentView(R.layout.activity_rlss)
public class RlsbRlssActivity extends Activity implements View.OnClickListener {
    /**
     * Local path of the last picked photo, taken from the cropped file when there is one; loadPic
     * turns it into the file it uploads.
     */
    private String IMG_PATH = "";
    private static final int PIC = 1;
    private Activity mActivity;
    private AlertDialog dialog;
    /**
     * Moves 1 to 2 in onActivityResult and 2 to 3 in onClick once UF is set; a new pick at 3 sets
     * it back to 2, so it never returns to 1.
     */
    private int type = 1;//1代表第一步 2代表第二部 3代表第三步
    private Gson mGson;
    /**
     * Parsed upload reply; its first obj entry's fullpath is both the preview image and the search
     * input.
     */
    private UploadFile UF;
    private DoRldiscern doRldiscern;
    /**
     * Shown only while loadPic's upload runs; the search has no progress dialog.
     */
    ProgressDialog dia = null;
    private PersonPicResultAdapter personPicResultAdapter;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rlss_submit_left)
    private Button rlss_submit_left;
    @ViewInject(R.id.rlss_submit_right)
    private Button rlss_submit_right;
    @ViewInject(R.id.rlss_img)
    private ImageView rlss_img;
    @ViewInject(R.id.rlss_recyclerview)
    private XRecyclerView rlss_recyclerview;
    @ViewInject(R.id.edu_cz_gnsm_layout)
    private LinearLayout edu_cz_gnsm_layout;
    @ViewInject(R.id.edu_cz_ssjg_layout)
    private LinearLayout edu_cz_ssjg_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the ContentView layout and fills the ViewInject fields, so it must run
        // before initview touches any view.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        dia = new ProgressDialog(mActivity);
        //初始化标题及返回按钮
        one_title.setText("人脸搜索");
        one_back.setOnClickListener(this);
        rlss_submit_left.setOnClickListener(this);
        rlss_submit_right.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so IMG_PATH, type and the
        // buttons stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty selection also returns before type or the buttons change.
                    if (selectList.size() == 0) {
                        return;
                    }
                    // The type 3 picker has no cropping, so its picks normally fall through to
                    // getPath.
                    if (!StringUtils.isEmpty(selectList.get(0).getCutPath())) {
                        IMG_PATH = selectList.get(0).getCutPath();
                    } else {
                        IMG_PATH = selectList.get(0).getPath();
                    }
                    rlss_submit_left.setVisibility(View.VISIBLE);
                    rlss_submit_left.setText("重新上传");
                    rlss_submit_right.setText("开始搜索");
                    // This is set when the upload starts, not when it succeeds. The right button's
                    // next press runs the search once the upload has succeeded.
                    type = 2;
                    loadPic();
                    break;
                default:
                    break;
            }
        }
    }

    public void loadPic() {
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        // The previous photo's upload no longer counts; the search waits for this one.
        UF = null;
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "uploadFile");
        // The user id stored under "id" goes with the upload; both login checks in onClick read
        // the same key.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "8");
        params.setMultipart(true);
        // The photo is sent as the multipart part "file1".
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(IMG_PATH))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    // A success is only code 200 in the JSON body. Any other code shows the
                    // server's "message" as a toast, and UF stays null.
                    if (JB.getInt("code") == 200) {
                        Log.e("123", "onSuccess: ");
                        // Parsed only after code 200 is seen, so a failed reply never replaces the
                        // null that loadPic set.
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        Picasso.get().load(UF.getObj().get(0).getFullpath()).into(rlss_img);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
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
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel alike, so the progress
                // dialog is closed in every case.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });

    }

    /**
     * Needs UF with at least one obj entry; it is reached only through showResult, which onClick
     * calls only after checking that UF is not null.
     */
    public void startSearch() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "doRLDiscern");
        // The search sends the uploaded copy's URL from UF, not the local IMG_PATH; its reply
        // shows that URL even if another photo is being uploaded by then.
        final String rlface_path = UF.getObj().get(0).getFullpath();
        params.addBodyParameter("rlface_path", rlface_path);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("doChangeAge" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        // Each successful search builds a new adapter, so the grid shows only the
                        // latest results.
                        doRldiscern = mGson.fromJson(result, new TypeToken<DoRldiscern>() {
                        }.getType());
                        // The adapter gets the uploaded photo's URL along with the server matches.
                        personPicResultAdapter = new PersonPicResultAdapter(mActivity, rlface_path, doRldiscern.getObj());
                        rlss_recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
                        // The spacing decoration is added on the first search only; adding it on
                        // every search would stack the gaps.
                        if (rlss_recyclerview.getItemDecorationCount() == 0)
                            rlss_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(4)));
                        rlss_recyclerview.setAdapter(personPicResultAdapter);
                        // Pull-to-refresh and load-more are turned off, so the results are one
                        // fixed page from a single reply.
                        rlss_recyclerview.setLimitNumberToCallLoadMore(1);
                        rlss_recyclerview.setPullRefreshEnabled(false);
                        rlss_recyclerview.setLoadingMoreEnabled(false);
                        rlss_recyclerview.setNestedScrollingEnabled(false);
                    } else {
                        // The result layout was already made visible by showResult, so on a failed
                        // search it keeps whatever grid it had before.
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Search failures are only logged; the user sees no message.
                LOG.E("XLYangyuList" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuList结束了");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.rlss_submit_left:
                // A null or empty "id" counts as not logged in and shows the login prompt instead
                // of the picker.
                if (SharedPreferencesUtils.get("id", "") == null || SharedPreferencesUtils.get("id", "").equals("")) {
                    showapplytop();
                } else {
                    // Single-image picker with free-style cropping at quality 90; the choice comes
                    // back in onActivityResult under request code PIC.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(true)//裁剪
                            .freeStyleCropEnabled(true)
                            .showCropFrame(true) // 显示裁剪框
                            .showCropGrid(true) // 显示裁剪网格
                            .cutOutQuality(90)  // 裁剪的图片质量
                            .forResult(PIC);
                }
                break;
            case R.id.rlss_submit_right:
                // The same button picks a photo, starts the search or picks again, depending on
                // type.
                if (type == 1) {
                    // As on the left button, a user who is not logged in is asked to log in first.
                    if (SharedPreferencesUtils.get("id", "") == null || SharedPreferencesUtils.get("id", "").equals("")) {
                        showapplytop();
                        break;
                    }
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(true)//裁剪
                            .freeStyleCropEnabled(true)
                            .showCropFrame(true) // 显示裁剪框
                            .showCropGrid(true) // 显示裁剪网格
                            .cutOutQuality(90)  // 裁剪的图片质量
                            .forResult(PIC);
                } else if (type == 2) {
                    // Until the photo has been uploaded the tap does nothing.
                    if (UF == null) return;
                    type = 3;
                    showResult();
                } else if (type == 3) {
                    // At type 3 the picker opens without cropping and without the login check; the
                    // pick goes through onActivityResult, which sets type to 2 and uploads it.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .forResult(PIC);
                }
                break;
        }
    }

    /**
     * Login prompt: "是" closes it and opens LoginRegisterActivity, "否" only closes it, and a tap
     * outside does nothing.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        dialog = builder.setView(view).create();
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        // 取消
        TextView tv_cancel_apply = (TextView) view.findViewById(R.id.tv_cancel_apply);
        // 确认登录
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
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
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));
            }
        });
        dialog.setCanceledOnTouchOutside(false); //点击外侧不消失
        // A transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Swaps the intro layout for the result layout and hides the left button; the right button's
     * new text matches type 3, where its next tap picks a new photo.
     */
    private void showResult() {
        edu_cz_gnsm_layout.setVisibility(View.GONE);
        edu_cz_ssjg_layout.setVisibility(View.VISIBLE);
        rlss_submit_left.setVisibility(View.GONE);
        rlss_submit_left.setText("重新上传");
        rlss_submit_right.setText("重新上传");
        startSearch();
    }
}
