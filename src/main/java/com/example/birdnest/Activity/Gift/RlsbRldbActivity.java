/*
 * Lets a signed-in user pick two photos, upload each one, and have the server compare them and
 * show a similarity score. Tapping a photo slot opens a single-image gallery picker with cropping,
 * and the request code (0 or 1) records which slot was tapped. onActivityResult passes that code
 * to loadPic as the slot index. loadPic uploads the file and stores the returned URL in fullpath
 * at that index. Submitting runs startCompare only when both slots hold a URL. The stored "id" in
 * SharedPreferences decides whether picking is allowed, and it is sent with every request.
 */
package com.example.birdnest.Activity.Gift;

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
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.BuyHistory.RlsbBuyHistoryActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.DoRldiscern;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

/**
 * 人脸对比：两张照片各自上传，服务端对比后显示相似度（每次从余额支付，购买记录可查）
 */
@ContentView(R.layout.activity_rldb)
public class RlsbRldbActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    /**
     * Holds the login prompt built by showapplytop, so that the button lambdas can dismiss the
     * same dialog.
     */
    private AlertDialog dialog;
    /**
     * Created once in onCreate and reused for every upload. It is shown at the start of loadPic
     * and dismissed in that request's onFinished.
     */
    ProgressDialog dia = null;
    /** 两张照片上传后的地址 */
    private String[] fullpath = {"", ""};
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rldb_history)
    private TextView rldb_history;
    @ViewInject(R.id.rldb_img1)
    private ImageView rldb_img1;
    @ViewInject(R.id.rldb_img2)
    private ImageView rldb_img2;
    /**
     * Shows the similarity text. loadPic clears it after each successful upload, so a score is
     * never shown beside a photo it was not computed from.
     */
    @ViewInject(R.id.rldb_xsd)
    private TextView rldb_xsd;
    @ViewInject(R.id.rldb_submit)
    private Button rldb_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and sets the @ContentView layout. It must run before any
        // of those fields is used below, or they would still be null.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        dia = new ProgressDialog(mActivity);
        one_title.setText("人脸对比");
        one_back.setOnClickListener(this);
        rldb_history.setOnClickListener(this);
        rldb_img1.setOnClickListener(this);
        rldb_img2.setOnClickListener(this);
        rldb_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.rldb_history:
                startActivity(new Intent(mActivity, RlsbBuyHistoryActivity.class));
                break;
            case R.id.rldb_img1:
            case R.id.rldb_img2:
                // A missing or empty stored id means no one is logged in. In that case the login
                // prompt is shown instead of the picker, for either slot.
                if (SharedPreferencesUtils.get("id", "") == null || SharedPreferencesUtils.get("id", "").equals("")) {
                    showapplytop();
                } else {
                    // Exactly one image can be chosen, and it can be freely cropped at quality 90.
                    // The request code is 0 for the first slot and 1 for the second, and it comes
                    // back in onActivityResult as the fullpath index.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .isEnableCrop(true)//裁剪
                            .freeStyleCropEnabled(true)
                            .showCropFrame(true)
                            .showCropGrid(true)
                            .cutOutQuality(90)
                            .forResult(v.getId() == R.id.rldb_img1 ? 0 : 1);
                }
                break;
            case R.id.rldb_submit:
                // fullpath starts as two empty strings, and an entry is filled only after its
                // upload returns code 200. Comparing therefore needs two successful uploads.
                if (fullpath[0].equals("") || fullpath[1].equals("")) {
                    AppUtil.myToast("请上传两张照片");
                } else {
                    startCompare();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's two request codes are handled. If the user backs out of the picker
        // (resultCode not OK), the slot keeps its earlier photo and URL.
        if (resultCode == RESULT_OK && (requestCode == 0 || requestCode == 1)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection ends here, so get(0) below is never called on an empty list.
            if (selectList.size() == 0) {
                return;
            }
            // The cropped file is preferred. If the crop path is empty, the original picked path
            // is used.
            String path = selectList.get(0).getCutPath();
            if (StringUtils.isEmpty(path)) {
                path = selectList.get(0).getPath();
            }
            loadPic(path, requestCode);
        }
    }

    /**
     * Uploads one local image and, on success, fills slot index (0 or 1) of fullpath and of the
     * two image views. The progress dialog blocks outside touches until the request finishes.
     */
    private void loadPic(String path, int index) {
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "8");
        params.setMultipart(true);
        // The picker path is parsed as a Uri and resolved to a real file path by AppUtil. That
        // file is sent as the multipart part "file1".
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // Only code 200 updates the slot. Any other code shows the server message and
                    // leaves the earlier URL for that slot unchanged.
                    if (JB.getInt("code") == 200) {
                        UploadFile UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        // The server URL of the first returned file becomes this slot's value.
                        // startCompare later sends it.
                        fullpath[index] = UF.getObj().get(0).getFullpath();
                        rldb_xsd.setText("");
                        // The view loads the uploaded file from the server URL rather than from
                        // the local file.
                        Picasso.get().load(fullpath[index]).into(index == 0 ? rldb_img1 : rldb_img2);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the user sees only the progress dialog
                // closing.
                LOG.E("uploadFile" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the dialog is always
                // dismissed.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }

    /**
     * Sends both uploaded URLs for comparison under the stored user id. The score is shown only
     * when the reply has code 200.
     */
    private void startCompare() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "doRLCompare");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlface_path1", fullpath[0]);
        params.addBodyParameter("rlface_path2", fullpath[1]);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("doRLCompare" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // The server message is shown for both success and failure replies.
                    AppUtil.myToast(JB.getString("message"));
                    if (JB.getInt("code") == 200) {
                        DoRldiscern doRldiscern = mGson.fromJson(result, new TypeToken<DoRldiscern>() {
                        }.getType());
                        String score = doRldiscern.getObj().get(0).getRlface_score();
                        //与搜索结果一样截到两位小数
                        if (score.contains(".") && score.split("\\.")[1].length() > 2) {
                            score = score.substring(0, score.indexOf(".") + 3);
                        }
                        rldb_xsd.setText("相似度" + score + "%");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("doRLCompare" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("doRLCompare结束了");
            }
        });
    }

    /**
     * Builds a yes/no login prompt from a custom layout. "Yes" closes it and opens
     * LoginRegisterActivity; "No" only closes it.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = (TextView) view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> dialog.dismiss());
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the custom layout's own background show without the
        // default dialog frame. Touching outside does not dismiss the prompt.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
