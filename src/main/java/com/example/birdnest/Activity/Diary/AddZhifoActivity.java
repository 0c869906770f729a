/*
 * Screen for creating or editing a record made of a name, a main picture placed over a background,
 * and that picture's size and position. onCreate reads the "isadd" extra, starts loading
 * background types, then initview fills the form from the serialized "data" bean in edit mode.
 * Loading the types chains into loading the first type's backgrounds. Picked images go through
 * onActivityResult to uploadFile, which sets picpath or bgpath and paints the picture or
 * background through the two Picasso targets. The debounced save button runs sateData, which turns
 * the picture's on-screen box into fractions of the background and posts an add or an update
 * request.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.BgTypeAdapter;
import com.example.birdnest.Adapter.HLVBGAdapter;
import com.example.birdnest.Modle.GetBgList;
import com.example.birdnest.Modle.GetBgTypeList;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.DragScaleView;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MyScrollview;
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
import com.squareup.picasso.Target;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the click callbacks of both adapters: OnClick receives taps on a background type and
 * OnBgClick receives taps on a background thumbnail.
 */
@ContentView(R.layout.add_zhifo_activity)
public class AddZhifoActivity extends Activity implements View.OnClickListener, BgTypeAdapter.BgTypeAdapterListen, HLVBGAdapter.HLVBGAdapterListen {
    @ViewInject(R.id.iv_add_zhifo_back)
    private ImageView iv_add_zhifo_back;
    @ViewInject(R.id.iv_add_zhifo_head)
    private ImageView iv_add_zhifo_head;
    @ViewInject(R.id.ed_zhifo_name)
    private EditText ed_zhifo_name;
    @ViewInject(R.id.button_add_zhifo)
    private Button button_add_zhifo;
    @ViewInject(R.id.tv_add_pic_tip)
    private TextView tv_add_pic_tip;
    @ViewInject(R.id.rl_add_zhifo_bg)
    private RelativeLayout rl_add_zhifo_bg;
    @ViewInject(R.id.xr_bg)
    private XRecyclerView xr_bg;
    @ViewInject(R.id.xr_hlv_bg)
    private RecyclerView xr_hlv_bg;
    @ViewInject(R.id.iv_del_zhifo)
    private ImageView iv_del_zhifo;
    @ViewInject(R.id.tv_is_add_name)
    private TextView tv_is_add_name;
    @ViewInject(R.id.drag_add_zhifo_pic)
    private DragScaleView drag_add_zhifo_pic;
    @ViewInject(R.id.nest_scrollview)
    private MyScrollview nest_scrollview;
    /**
     * Kept as the context for dialogs, pickers, toasts and adapters, so that lambdas and anonymous
     * callbacks do not have to qualify this.
     */
    private Activity mActivity;
    private Gson mGson;
    /**
     * Request codes passed to PictureSelector.forResult, so onActivityResult can tell whether the
     * result is the main picture or a custom background.
     */
    private static final int TO_PIC = 113;
    private static final int TO_ADD_BG = 114;
    private UploadFile UF;
    private GetBgList GBL;
    private GetBgTypeList GBTL;
    private BgTypeAdapter bgTypeAdapter;
    private HLVBGAdapter hlvbgAdapter;
    /**
     * True when the screen creates a new record, false when it edits the record passed in the
     * "data" extra; this decides the title, whether delete is shown and which request sateData
     * sends.
     */
    private boolean isadd = false;
    private AlertDialog dialog;
    /**
     * Server-relative paths of the chosen picture and background; an empty string means nothing
     * has been chosen yet, and sateData refuses to save while picpath is empty but accepts an
     * empty bgpath.
     */
    private String picpath = "";
    private String bgpath = "";
    /**
     * These lists are handed to the adapters' constructors and later pushed again through
     * Updata/UpData, so they must be changed in place with clear and addAll rather than replaced.
     */
    private List<GetBgTypeList.ObjBean> bgtypelist = new ArrayList<>();
    private List<GetBgList.ObjBean> bglist = new ArrayList<>();
    /**
     * Set only in edit mode; the delete button and the update request read its id and extra
     * fields, which is why delete is hidden when adding.
     */
    private XlUserList.ObjBean bean;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field is used, so it comes first after
        // super.onCreate, before initview touches the views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isadd = mActivity.getIntent().getBooleanExtra("isadd", false);
        // The request is only sent here; its callback fills bgtypelist later. By then initview has
        // already created bgTypeAdapter, which the callback needs.
        getBgTypeList();
        initview();
    }

    /**
     * Wires the listeners and the two background lists. In edit mode it also restores the saved
     * name, images and picture placement.
     */
    private void initview() {
        iv_add_zhifo_back.setOnClickListener(this);
        iv_add_zhifo_head.setOnClickListener(this);
        iv_del_zhifo.setOnClickListener(this);
        if (isadd) {
            tv_is_add_name.setText("添加");
            iv_del_zhifo.setVisibility(View.GONE);
        } else {
            tv_is_add_name.setText("编辑");
            iv_del_zhifo.setVisibility(View.VISIBLE);
            bundle = mActivity.getIntent().getExtras();
            // getExtras is used without a null check, so edit mode requires the caller to pass a
            // serializable bean under "data".
            bean = (XlUserList.ObjBean) bundle.getSerializable("data");
            ed_zhifo_name.setText(bean.getXluser_name());
            Picasso.get().load(bean.getXluser_showpathbg()).into(target2);
            picpath = bean.getXluser_path();
            bgpath = bean.getXluser_pathbg();
            // Deferred with post until the background layout has been measured, because its width
            // and height would still be 0 during onCreate. The stored fractions are multiplied
            // back into pixels, for example width "0.2500" on a 1000 px wide background gives 250
            // px, and x "0.1000" gives a left margin of 100 px.
            rl_add_zhifo_bg.post(() -> {
                Picasso.get().load(bean.getXluser_showpath()).into(iv_add_zhifo_head);
                // The same image is loaded twice: once into the small head icon and once through
                // target, which paints it as the draggable picture's background and makes it
                // visible.
                Picasso.get().load(bean.getXluser_showpath()).into(target);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) drag_add_zhifo_pic.getLayoutParams();
                linearParams.width = (int) Math.round(rl_add_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_width()));
                linearParams.height = (int) Math.round(rl_add_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_height()));
                linearParams.leftMargin = (int) Math.round(rl_add_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_x()));
                linearParams.topMargin = (int) Math.round(rl_add_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_y()));
                drag_add_zhifo_pic.setLayoutParams(linearParams);
            });
        }
        bgTypeAdapter = new BgTypeAdapter(mActivity, bgtypelist, this);
        // Background types are shown six per row; paging and pull-to-refresh are disabled because
        // the whole list comes from one request.
        xr_bg.setLayoutManager(new GridLayoutManager(mActivity, 6));
        xr_bg.setAdapter(bgTypeAdapter);
        xr_bg.setLoadingMoreProgressStyle(2);
        xr_bg.setLimitNumberToCallLoadMore(1);
        xr_bg.setPullRefreshEnabled(false);
        xr_bg.setLoadingMoreEnabled(false);
        xr_bg.setNestedScrollingEnabled(false);
        hlvbgAdapter = new HLVBGAdapter(mActivity, bglist, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xr_hlv_bg.setLayoutManager(linearLayoutManager);
        // Horizontal strip of backgrounds with a 5 dp gap set through the item decoration.
        xr_hlv_bg.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, 0));
        xr_hlv_bg.setAdapter(hlvbgAdapter);
        xr_hlv_bg.setNestedScrollingEnabled(false);
        ed_zhifo_name.setOnClickListener(v -> {
            // The picture's current size and position are captured before the keyboard opens, so
            // they can be written back once the keyboard changes the layout.
            Width = drag_add_zhifo_pic.getWidth();
            Height = drag_add_zhifo_pic.getHeight();
            left = drag_add_zhifo_pic.getLeft();
            top = drag_add_zhifo_pic.getTop();
            ed_zhifo_name.setFocusable(true);
            ed_zhifo_name.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // 如果输入框获得焦点，显示虚拟键盘
                v.requestFocus();
                imm.showSoftInput(v, 0);
            }
            // 恢复拖动图片在键盘弹出前的位置和大小
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) drag_add_zhifo_pic.getLayoutParams();
            // Writing the captured values into the layout params makes the next layout pass keep
            // the user's placement instead of the one last stored in the params.
            linearParams.width = Width;
            linearParams.height = Height;
            linearParams.leftMargin = left;
            linearParams.topMargin = top;
            drag_add_zhifo_pic.setLayoutParams(linearParams);
        });
        // Taps within 2000 ms of each other are ignored, so one tap on save sends one add or
        // update request.
        ClickUtils.applySingleDebouncing(button_add_zhifo, 2000, view -> {
            sateData();
        });
    }


    /**
     * Saves the form. It requires a stored login id, a name and a picture, checked in that order,
     * and shows the first problem as a toast. Without a login id it offers the login dialog
     * instead of saving.
     */
    private void sateData() {
        if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
            if (ed_zhifo_name.getText().toString().equals("")) {
                AppUtil.myToast("请填写名字");
            } else if (picpath.equals("")) {
                AppUtil.myToast("请选择照片");
            } else {
                // Sizes are read from the laid-out views at save time, so they include any
                // dragging or stretching the user has done.
                int rlWidth = rl_add_zhifo_bg.getWidth();
                int rlHeight = rl_add_zhifo_bg.getHeight();
                int dsWidth = drag_add_zhifo_pic.getWidth();
                int dsHeight = drag_add_zhifo_pic.getHeight();
                int dsleft = drag_add_zhifo_pic.getLeft();
                int dstop = drag_add_zhifo_pic.getTop();
                LOG.E("dsWidth  " + dsWidth + "dsHeight  " + dsHeight + "dsleft  " + dsleft + "dstop  " + dstop);
                // 图片位置和大小按背景尺寸的比例保存
                // With a decimal point whatever the locale, as Double.parseDouble reads them back.
                DecimalFormat df = new DecimalFormat("#0.0000", DecimalFormatSymbols.getInstance(Locale.US));
                // Each value is a ratio to the background, not pixels, so the placement can be
                // scaled to any screen size later. For example, a 250×200 picture at left 100 and
                // top 80 on a 1000×800 background gives width "0.2500", height "0.2500", x
                // "0.1000" and y "0.1000". The division is done in double, so it never truncates
                // to 0 the way integer division would.
                String location_width = df.format(Double.parseDouble(dsWidth + "") / Double.parseDouble(rlWidth + ""));
                String location_height = df.format(Double.parseDouble(dsHeight + "") / Double.parseDouble(rlHeight + ""));
                String location_x = df.format(Double.parseDouble(dsleft + "") / Double.parseDouble(rlWidth + ""));
                String location_y = df.format(Double.parseDouble(dstop + "") / Double.parseDouble(rlHeight + ""));
                if (isadd) {
                    // A new record sends empty strings for the two extra fields, while an update
                    // passes the bean's existing values through unchanged.
                    xlUserAdd(ed_zhifo_name.getText().toString(), picpath, bgpath, "", "", location_width, location_height, location_x, location_y);
                } else {
                    xlUserUpdate(bean.getXluser_id(), ed_zhifo_name.getText().toString(), picpath, bgpath, bean.getXluser_jisi(), bean.getXluser_xiang(), location_width, location_height, location_x, location_y);
                }
            }
        } else {
            showapplytop();
        }
    }

    @Override
    public void onClick(View v) {
        // Delete is reachable only in edit mode, because initview hides iv_del_zhifo when adding,
        // and that is also the only case where bean is set.
        switch (v.getId()) {
            case R.id.iv_add_zhifo_back:
                finish();
                break;
            case R.id.iv_add_zhifo_head:
                // Single-image gallery picker; the chosen file comes back to onActivityResult
                // under TO_PIC.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)// 最大图片选择数量
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_PIC);
                break;
            case R.id.iv_del_zhifo:
                xlUserDelete(bean.getXluser_id());
                break;
        }
    }

    /**
     * Posts a new record for the logged-in user id. A response code other than 200 shows the
     * server's message and keeps the screen open. A JSON parse error is only printed, and a
     * network error is only logged, so in both cases the user sees no toast.
     */
    private void xlUserAdd(String xluser_name, String xluser_path, String xluser_pathbg,
                           String xluser_jisi, String xluser_xiang, String location_width, String location_height
            , String location_x, String location_y) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_name", xluser_name);
        params.addBodyParameter("xluser_path", xluser_path);
        params.addBodyParameter("xluser_pathbg", xluser_pathbg);
        params.addBodyParameter("xluser_jisi", xluser_jisi);
        params.addBodyParameter("xluser_xiang", xluser_xiang);
        params.addBodyParameter("location_width", location_width);
        params.addBodyParameter("location_height", location_height);
        params.addBodyParameter("location_x", location_x);
        params.addBodyParameter("location_y", location_y);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserAdd" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("添加成功");
                        // The screen closes only after the server confirms the record was added.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserAdd结束了");
            }
        });
    }

    /**
     * Same request shape as xlUserAdd, plus the record id, under the "xlUserUpdate" action.
     */
    private void xlUserUpdate(String xluser_id, String xluser_name, String xluser_path, String xluser_pathbg,
                              String xluser_jisi, String xluser_xiang, String location_width,
                              String location_height, String location_x, String location_y) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserUpdate");
        params.addBodyParameter("xluser_id", xluser_id);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_name", xluser_name);
        params.addBodyParameter("xluser_path", xluser_path);
        params.addBodyParameter("xluser_pathbg", xluser_pathbg);
        params.addBodyParameter("xluser_jisi", xluser_jisi);
        params.addBodyParameter("xluser_xiang", xluser_xiang);
        params.addBodyParameter("location_width", location_width);
        params.addBodyParameter("location_height", location_height);
        params.addBodyParameter("location_x", location_x);
        params.addBodyParameter("location_y", location_y);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserAdd" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("修改成功");
                        // On success the screen that was opened for the old record is closed as
                        // well, if its static instance is set, so both screens leave the stack
                        // together.
                        if (CheckZhiFoActivity.mActivity != null) {
                            CheckZhiFoActivity.mActivity.finish();
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserAdd结束了");
            }
        });
    }

    /**
     * getBgTypeList
     */
    private void getBgTypeList() {
        // Loads all background types. On success it marks only the first type as selected and
        // refreshes the grid. onFinished then loads that type's backgrounds.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getBgTypeList");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getBgTypeList" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The body is parsed twice: first as JSONObject to check the code, then by
                        // Gson into GBTL, whose list feeds both the grid and onFinished.
                        GBTL = mGson.fromJson(result, new TypeToken<GetBgTypeList>() {
                        }.getType());
                        bgtypelist.clear();
                        bgtypelist.addAll(GBTL.getObj());
                        for (int i = 0; i < bgtypelist.size(); i++) {
                            if (i == 0) {
                                bgtypelist.get(i).setIsselect(true);
                            } else {
                                bgtypelist.get(i).setIsselect(false);
                            }
                        }
                        bgTypeAdapter.Updata(bgtypelist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getBgTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // onFinished runs after success and after failure alike. The checks skip loading when
            // nothing was parsed or the list is empty, which would otherwise throw on get(0).
            @Override
            public void onFinished() {
                LOG.E("getBgTypeList结束了");
                if (GBTL != null && GBTL.getObj() != null && !GBTL.getObj().isEmpty()) {
                    getBgList(GBTL.getObj().get(0).getBg_typeid());
                }
            }
        });
    }

    /**
     * getBgList
     */
    private void getBgList(String bg_typeid) {
        // Loads the backgrounds of one type and rebuilds bglist. The rebuilt list is a blank
        // placeholder followed by the server's entries, so a server entry at index i appears at
        // adapter position i+1.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getBgList");
        params.addBodyParameter("bg_typeid", bg_typeid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getBgList" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GBL = mGson.fromJson(result, new TypeToken<GetBgList>() {
                        }.getType());
                        bglist.clear();
                        // 第一项为添加自定义背景的入口
                        bglist.add(new GetBgList.ObjBean("", "","",false));
                        bglist.addAll(GBL.getObj());
                        LOG.E(bglist.size() + "bglist");

                        hlvbgAdapter.UpData(bglist);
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
                // Unlike getBgTypeList, nothing is chained here; the strip stays as the success
                // branch left it.
                LOG.E("getBgList结束了");
            }
        });
    }

    /**
     * Captured by the name field's click listener just before the keyboard opens, and used only to
     * restore the picture's layout right after.
     */
    int Width = 0;
    int Height = 0;
    int left = 0;
    int top = 0;

    /**
     * @param path uploadFile
     */
    private void uploadFile(String path, int type) {
        // Uploads one picked image as a multipart form under "file1". The local path from the
        // picker is resolved to a real file path first. The type argument decides which of picpath
        // and bgpath gets the returned server path.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "4");
        params.setMultipart(true);
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        // type 0 is the draggable main picture and any other value is the
                        // background. Only on success does the server-relative path change.
                        if (type == 0) {
                            // getPath is the value stored and later sent on save, while
                            // getFullpath is the loadable address used only for display.
                            picpath = UF.getObj().get(0).getPath();
                            tv_add_pic_tip.setVisibility(View.GONE);
                            // The head icon is loaded with fit, so it is scaled to the icon's
                            // size; target gets the full bitmap for the draggable picture.
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).fit().into(iv_add_zhifo_head);
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).into(target);
                        } else {
                            bgpath = UF.getObj().get(0).getPath();
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).into(target2);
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
                LOG.E("uploadFile结束了");
            }
        });
    }

    private void xlUserDelete(String xluser_id) {
        // Deletes the record being edited. On success it shows a toast and closes this screen and
        // the screen opened for the old record, if its static instance is set.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_id", xluser_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserDelete" + result);
                JSONObject JB = null;
                try {
                    JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        if (CheckZhiFoActivity.mActivity != null) {
                            CheckZhiFoActivity.mActivity.finish();
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserDelete");
                // After the request ends, whatever the outcome, the first background type's list
                // is fetched again when the types have been loaded.
                if (GBTL != null && GBTL.getObj() != null && !GBTL.getObj().isEmpty()) {
                    getBgList(GBTL.getObj().get(0).getBg_typeid());
                }
            }
        });
    }

    /**
     * The targets are kept in fields because Picasso holds targets only weakly; a target created
     * inline could be garbage-collected before the bitmap arrives.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap becomes the drag view's background instead of an image, so the picture
            // stretches with whatever size the user drags it to. The view is made visible only
            // now, so it stays hidden until a picture exists.
            Drawable drawable = new BitmapDrawable(bitmap);
            drag_add_zhifo_pic.setBackground(drawable);
            drag_add_zhifo_pic.setVisibility(View.VISIBLE);
            AppUtil.myToast("图片选择成功，图片可移动，触摸图片边缘可进行拉伸");
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    Target target2 = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Paints the chosen background behind the draggable picture. It is used for server
            // backgrounds, uploaded custom backgrounds and the saved background in edit mode.
            Drawable drawable = new BitmapDrawable(bitmap);
            rl_add_zhifo_bg.setBackground(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker gives a result other than RESULT_OK, so nothing is uploaded and
        // the previous paths stay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // uploadFile sets the path to the server's path when the upload succeeds.
                case TO_PIC:
                    // The picker was opened in single mode, so only the first entry is read.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    uploadFile(selectList.get(0).getPath(), 0);
                    break;
                case TO_ADD_BG:
                    List<LocalMedia> selec = PictureSelector.obtainMultipleResult(data);
                    uploadFile(selec.get(0).getPath(), 1);
                    break;
            }
        }
    }

    @Override
    public void OnClick(int position) {
        for (int i = 0; i < bgtypelist.size(); i++) {
            if (i == position) {
                bgtypelist.get(i).setIsselect(true);
            } else {
                bgtypelist.get(i).setIsselect(false);
            }
        }
        bgTypeAdapter.Updata(bgtypelist);
        getBgList(bgtypelist.get(position).getBg_typeid());
    }

    @Override
    public void OnBgClick(int position) {
        // Position 0 is the placeholder that getBgList always puts first, so tapping it opens the
        // gallery for a custom background instead of selecting an entry.
        if (position == 0) {
            PictureSelector.create(mActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(TO_ADD_BG);
        } else {
            // Exactly one entry ends up selected. For example, tapping position 2 sets only
            // bglist[2] to selected and clears every other entry, placeholder included.
            for (int i = 0; i < bglist.size(); i++) {
                if (position == i) {
                    bglist.get(i).setSelect(true);
                } else {
                    bglist.get(i).setSelect(false);
                }
            }
            hlvbgAdapter.UpData(bglist);
            Picasso.get().load(bglist.get(position).getBg_showpath()).into(target2);
            // Only the server-relative path is stored for saving; the show path is used just for
            // display.
            bgpath = bglist.get(position).getBg_path();
        }
    }

    /**
     * Asks the user to log in before saving. "是" (yes) opens the login screen and leaves this one
     * on the stack, so the form is still there when the user returns. "否" (no) only closes the
     * dialog.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            mActivity.startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        // Touching outside the dialog does not close it, so it ends only through one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background show as the
        // dialog's shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
