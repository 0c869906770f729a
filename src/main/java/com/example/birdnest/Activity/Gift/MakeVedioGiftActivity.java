/*
 * Builds a video gift, saved as gift type "2". One video is picked with PictureSelector in single
 * mode and then uploaded. onUploaded replaces the preview list, keeps the saved path for
 * getGiftPath and hides the add button; deleting clears both and shows the button again. onDestroy
 * calls the adapter's player().
 */
package com.example.birdnest.Activity.Gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.GlideEngine;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 制作视频礼物: one video, uploaded when picked and played in AddVedioAdapter's preview.
 */
@ContentView(R.layout.make_vedio_gift_activity)
public class MakeVedioGiftActivity extends MakeMediaGiftActivity implements AddVedioAdapter.AddVedioListen {
    @ViewInject(R.id.iv_add_vedio)
    private ImageView iv_add_vedio;
    @ViewInject(R.id.xr_make_vedio)
    private XRecyclerView xr_make_vedio;
    /**
     * Request code for the video picker, checked in onActivityResult.
     */
    private static final int VEDIO = 1;
    private AddVedioAdapter addVedioAdapter;
    private List<Path> vediolist = new ArrayList<>();
    /**
     * "" until an upload succeeds, so saving before then shows 请添加视频.
     */
    private String vediopath = "";

    public MakeVedioGiftActivity() {
        super("2", "请添加视频");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_add_vedio.setOnClickListener(this);
        addVedioAdapter = new AddVedioAdapter(mActivity, vediolist, this);
        xr_make_vedio.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_make_vedio.setAdapter(addVedioAdapter);
        xr_make_vedio.setPullRefreshEnabled(false);
        xr_make_vedio.setLoadingMoreEnabled(false);
        xr_make_vedio.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_vedio) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(VEDIO);
        } else {
            // The back and save clicks are handled by the base class.
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == VEDIO) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // The picker may return nothing; only the first selected item is uploaded.
            if (selectList.size() > 0) {
                uploadFile(selectList.get(0).getPath());
            }
        }
    }

    @Override
    protected void onUploaded(UploadFile.ObjBean file) {
        vediopath = file.getPath();
        vediolist.clear();
        vediolist.add(new Path(file.getPath(), file.getFullpath()));
        addVedioAdapter.Updata(vediolist);
        // Hiding the add button while a video is present keeps this gift to one video.
        iv_add_vedio.setVisibility(View.GONE);
    }

    @Override
    public void OnDelVedio(int position) {
        // The position is ignored, because the list never holds more than one entry.
        vediopath = "";
        vediolist.clear();
        addVedioAdapter.Updata(vediolist);
        iv_add_vedio.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getGiftPath() {
        return vediopath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        addVedioAdapter.player();
    }
}
