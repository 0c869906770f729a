/*
 * Builds a new diary entry and posts it to the server. onCreate injects the views, then readData
 * sets the kind, category and cover option, initview picks the body adapter for that kind, and
 * getXLDiaryPaper loads the stationery strip. Each file picked from the gallery is uploaded on its
 * own by uploadFile, and its result is appended to imglist or medialist, or becomes the cover.
 * Saving checks the title and media, then sends the title, text, cover, paper and the kind's
 * content field. A subclass can override the protected readData and saveParams to preload an entry
 * and change the save request.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddImgAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Adapter.PaperAdapter;
import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Session.ImgDiary;
import com.example.birdnest.Session.Path;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * A new diary entry in the category `typename` names (家乡/养育/家书/叮嘱), of kind `type`: 0 pictures and text
 * (rows of AddImgAdapter, stored as Base64 html), 1 videos, 2 audios. `isenvelope` (封面) offers a cover.
 * EditDiaryActivity edits an entry with the same form.
 */
@ContentView(R.layout.add_img_diary_activity)
public class AddImgDiaryActivity extends Activity implements View.OnClickListener, PaperAdapter.PaperListen,
        AddImgAdapter.AddImgListen, AddVedioAdapter.AddVedioListen, AddAudioAdapter.AddAudioListen {
    @ViewInject(R.id.iv_add_diary_back)
    private ImageView iv_add_diary_back;
    @ViewInject(R.id.tv_is_add_diary)
    protected TextView tv_is_add_diary;
    @ViewInject(R.id.tv_save_diary)
    private TextView tv_save_diary;
    @ViewInject(R.id.ed_diary_title)
    protected EditText ed_diary_title;
    @ViewInject(R.id.ed_diary_text)
    protected EditText ed_diary_text;
    @ViewInject(R.id.tv_diary_cover)
    private TextView tv_diary_cover;
    @ViewInject(R.id.iv_diary_cover)
    protected ImageView iv_diary_cover;
    @ViewInject(R.id.xr_paper)
    private RecyclerView xr_paper;
    @ViewInject(R.id.xr_diary_body)
    private RecyclerView xr_diary_body;
    @ViewInject(R.id.tv_add_media)
    private TextView tv_add_media;
    /**
     * Request codes given to forResult come back in onActivityResult and are passed on to
     * uploadFile, where TO_COVER alone routes the upload to the cover.
     */
    private static final int TO_MEDIA = 115;
    private static final int TO_COVER = 116;
    protected static final List<String> TYPENAME = Arrays.asList("家乡", "养育", "家书", "叮嘱");
    /**
     * Indexed in step with TYPENAME: the typename at index i saves with ADD[i], so "家书" at index 2
     * saves with "XLJiashuAdd".
     */
    private static final String[] ADD = {"XLGuxiangAdd", "XLYangyuAdd", "XLJiashuAdd", "XLDingzhuAdd"};
    private Activity mActivity;
    private Gson mGson;
    /** Index in TYPENAME. */
    protected int category = 0;
    /**
     * 0, 1 or anything else (audio) chooses the body adapter, the gallery mime type, the
     * add-button label and which content field save fills.
     */
    protected int type = 0;
    protected boolean isenvelope = false;
    /**
     * Server-relative path of the uploaded cover, sent as diary_pathcover; it stays "" when no
     * cover was picked.
     */
    protected String cover = "";
    /**
     * paper_showpath of the chosen stationery; getXLDiaryPaper also compares against it to
     * preselect an item when the list arrives.
     */
    protected String paper = "";
    /**
     * Picture-and-text rows for kind 0; a row's image is a full URL because it goes straight into
     * the html src, and "" means a text-only row.
     */
    protected List<ImgDiary> imglist = new ArrayList<>();
    /**
     * Shared by the video and the audio adapter; only the one created for the current kind reads
     * it.
     */
    protected List<Path> medialist = new ArrayList<>();
    /**
     * Replaced by the server list in getXLDiaryPaper; OnClick positions index this list.
     */
    private List<GetXLDiaryPaper.ObjBean> paperlist = new ArrayList<>();
    private PaperAdapter paperAdapter;
    private AddImgAdapter addImgAdapter;
    private AddVedioAdapter addVedioAdapter;
    private AddAudioAdapter addAudioAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before readData, which writes into tv_is_add_diary.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // readData must come before initview, because initview reads type and isenvelope and hands
        // imglist to the adapter; the paper request goes last, since its callback uses
        // paperAdapter and paper.
        readData();
        initview();
        getXLDiaryPaper();
    }

    /** What the form starts with: here an empty entry of the caller's category and kind. */
    protected void readData() {
        // Without extras the form is a picture-and-text entry without a cover.
        type = getIntent().getIntExtra("type", 0);
        isenvelope = getIntent().getBooleanExtra("isenvelope", false);
        // category is the position of the extra in TYPENAME, so "叮嘱" gives 3, which is also the
        // title's label index and the ADD index.
        category = TYPENAME.indexOf(getIntent().getStringExtra("typename"));
        tv_is_add_diary.setText("添加" + TYPENAME.get(category));
        // Seeds one empty row so a new entry has a text row to type into; save turns it into
        // "<p></p>" even if nothing is added.
        imglist.add(new ImgDiary("", ""));
    }

    private void initview() {
        iv_add_diary_back.setOnClickListener(this);
        tv_save_diary.setOnClickListener(this);
        iv_diary_cover.setOnClickListener(this);
        tv_add_media.setOnClickListener(this);
        // The cover title and picture appear only with isenvelope; without them the cover cannot
        // be picked and stays "".
        tv_diary_cover.setVisibility(isenvelope ? View.VISIBLE : View.GONE);
        iv_diary_cover.setVisibility(isenvelope ? View.VISIBLE : View.GONE);
        paperAdapter = new PaperAdapter(mActivity, paperlist, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xr_paper.setLayoutManager(linearLayoutManager);
        xr_paper.setAdapter(paperAdapter);
        xr_diary_body.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_diary_body.setNestedScrollingEnabled(false);
        // Only one of the three body adapters is ever created, so the other two stay null;
        // uploadFile branches on type and onDestroy null-checks for that reason.
        if (type == 0) {
            addImgAdapter = new AddImgAdapter(mActivity, imglist, this);
            xr_diary_body.setAdapter(addImgAdapter);
            tv_add_media.setText("添加图片");
        } else if (type == 1) {
            addVedioAdapter = new AddVedioAdapter(mActivity, medialist, this);
            xr_diary_body.setAdapter(addVedioAdapter);
            tv_add_media.setText("添加视频");
        } else {
            addAudioAdapter = new AddAudioAdapter(mActivity, medialist, this);
            xr_diary_body.setAdapter(addAudioAdapter);
            tv_add_media.setText("添加音频");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_diary_back:
                finish();
                break;
            case R.id.iv_diary_cover:
                // Single image for the cover; its upload result goes to cover and iv_diary_cover
                // instead of the body.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(TO_COVER);
                break;
            case R.id.tv_add_media:
                PictureSelector.create(this)
                        .openGallery(type == 0 ? PictureMimeType.ofImage() : type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofAudio())
                        .maxSelectNum(9)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(TO_MEDIA);
                break;
            case R.id.tv_save_diary:
                // Kind 0 needs no picture because the text rows alone make a valid entry; videos
                // and audios must have at least one item in medialist.
                if (ed_diary_title.getText().toString().equals("")) {
                    AppUtil.myToast("请填写标题");
                } else if (type == 1 && medialist.isEmpty()) {
                    AppUtil.myToast("请添加视频");
                } else if (type == 2 && medialist.isEmpty()) {
                    AppUtil.myToast("请添加音频");
                } else {
                    save();
                }
                break;
        }
    }

    /** The request that saves the form; EditDiaryActivity names its category's update and the entry. */
    protected RequestParams saveParams() {
        // Subclasses can add to or replace this base request; save then adds the common fields on
        // top of what is returned.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", ADD[category]);
        return params;
    }

    private void save() {
        // The relative save paths are joined with commas for the media field, so two videos a.mp4
        // and b.mp4 are sent as "a.mp4,b.mp4".
        List<String> paths = new ArrayList<>();
        for (Path path : medialist) {
            paths.add(path.getSavepath());
        }
        // Each row becomes an optional img tag followed by a paragraph. A row with image URL u and
        // text "hi\n<b>" gives <img src="u"/><p>hi<br>&lt;b&gt;</p>. The text is html-encoded
        // before the newlines are replaced, so the inserted <br> is not escaped.
        StringBuilder html = new StringBuilder();
        for (ImgDiary row : imglist) {
            if (!row.getImg().equals("")) {
                html.append("<img src=\"").append(row.getImg()).append("\"/>");
            }
            html.append("<p>").append(TextUtils.htmlEncode(row.getContnet()).replace("\n", "<br>")).append("</p>");
        }
        RequestParams params = saveParams();
        // The user id is read from shared preferences, defaulting to "".
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("diary_title", ed_diary_title.getText().toString());
        params.addBodyParameter("diary_text", ed_diary_text.getText().toString());
        params.addBodyParameter("diary_pathcover", cover);
        params.addBodyParameter("diary_showpathpaper", paper);
        // The html is UTF-8 encoded and then Base64 with NO_WRAP, so the field has no line breaks.
        // The other kinds send "" here, so only the content field for the current kind is filled.
        params.addBodyParameter("diary_richtext", type == 0 ? Base64.encodeToString(html.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : "");
        params.addBodyParameter("diary_pathvideo", type == 1 ? TextUtils.join(",", paths) : "");
        params.addBodyParameter("diary_pathaudio", type == 2 ? TextUtils.join(",", paths) : "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("saveDiary" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    AppUtil.myToast(JB.getString("message"));
                    // The server message is shown either way, but only code 200 closes the form; a
                    // network error is just logged and the form stays open.
                    if (JB.getInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("saveDiary" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("saveDiary结束了");
            }
        });
    }

    /*信纸*/
    private void getXLDiaryPaper() {
        // Loads the stationery choices. Any item whose show path equals paper is marked selected,
        // so a paper set in readData appears chosen once the list arrives.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getXLDiaryPaper");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getXLDiaryPaper" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GetXLDiaryPaper GXDP = mGson.fromJson(result, new TypeToken<GetXLDiaryPaper>() {
                        }.getType());
                        // The field is replaced, not filled, so the positions reported to OnClick
                        // refer to this server list.
                        paperlist = GXDP.getObj();
                        for (GetXLDiaryPaper.ObjBean p : paperlist) {
                            p.setSelect(p.getPaper_showpath().equals(paper));
                        }
                        paperAdapter.UpData(paperlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getXLDiaryPaper" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getXLDiaryPaper结束了");
            }
        });
    }

    /** Uploads a picked file; only the uploaded path and URL join the entry. */
    private void uploadFile(String path, int requestCode) {
        // The picked path is parsed as a Uri and resolved to a real file by
        // AppUtil.getRealFilePath, then sent as the multipart part file1.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "5");
        params.setMultipart(true);
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        UploadFile UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        // Only the first object of the reply is used, once for each picked file.
                        UploadFile.ObjBean file = UF.getObj().get(0);
                        // The cover keeps the relative path for saving and shows the full URL;
                        // picture rows keep only the full URL for the html; media rows keep both
                        // in a Path.
                        if (requestCode == TO_COVER) {
                            cover = file.getPath();
                            Picasso.get().load(file.getFullpath()).fit().into(iv_diary_cover);
                        } else if (type == 0) {
                            imglist.add(new ImgDiary(file.getFullpath(), ""));
                            addImgAdapter.Updata(imglist);
                        } else {
                            medialist.add(new Path(file.getPath(), file.getFullpath()));
                            if (type == 1) {
                                addVedioAdapter.Updata(medialist);
                            } else {
                                addAudioAdapter.Updata(medialist);
                            }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing. Each picked item starts its own upload, and rows are
        // appended as replies arrive, so they may not keep the picked order.
        if (resultCode == RESULT_OK) {
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                uploadFile(media.getPath(), requestCode);
            }
        }
    }

    /**
     * Stationery is chosen one at a time: exactly the clicked position is marked, and its show
     * path becomes paper for the next save.
     */
    @Override
    public void OnClick(int position) {
        for (int i = 0; i < paperlist.size(); i++) {
            paperlist.get(i).setSelect(i == position);
        }
        paperAdapter.UpData(paperlist);
        paper = paperlist.get(position).getPaper_showpath();
    }

    @Override
    public void OnDel(int position) {
        // Any row can be removed, including the seeded text row, so the body may end up empty and
        // save then sends an empty html string.
        imglist.remove(position);
        addImgAdapter.Updata(imglist);
    }

    @Override
    public void Edit(int postion, String content) {
        // Text typed in a row is written straight into its ImgDiary, which is where save reads it
        // from.
        imglist.get(postion).setContnet(content);
    }

    @Override
    public void OnDelVedio(int position) {
        medialist.remove(position);
        addVedioAdapter.Updata(medialist);
    }

    @Override
    public void OnDelAudio(int position) {
        medialist.remove(position);
        addAudioAdapter.Updata(medialist);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls player() on whichever media adapter was created; the null checks are needed
        // because only one of them exists.
        if (addAudioAdapter != null)
            addAudioAdapter.player();
        if (addVedioAdapter != null)
            addVedioAdapter.player();
    }
}
