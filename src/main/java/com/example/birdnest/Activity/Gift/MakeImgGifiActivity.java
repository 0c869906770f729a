/*
 * Builds a picture gift, saved as gift type "1". It keeps two parallel lists: piclist holds full
 * URLs for display, and savelist holds saved paths that are joined for giftAdd2. PicAdapter shows
 * showlist(). Tapping the trailing add tile opens PictureSelector for the remaining slots, and
 * each picked image is uploaded on its own. onUploaded appends to both lists. Tapping a picture
 * passes both lists to CheckImgActivity, whose returned lists replace them.
 */
package com.example.birdnest.Activity.Gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import com.example.birdnest.Adapter.PicAdapter;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 制作图片礼物: up to nine pictures, each uploaded when picked; a tap on one opens CheckImgActivity to delete it.
 */
@ContentView(R.layout.make_img_gift_activity)
public class MakeImgGifiActivity extends MakeMediaGiftActivity implements PicAdapter.MyClickListener {
    @ViewInject(R.id.xr_make_img)
    private XRecyclerView xr_make_img;
    /**
     * PIC and TO_CHECK are request codes that onActivityResult tells apart.
     */
    private static final int PIC = 1, TO_CHECK = 101;
    private PicAdapter picAdapter;
    /**
     * piclist and savelist are kept index-aligned: entry i of each describes the same picture, so
     * they are always changed together.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    private ArrayList<String> savelist = new ArrayList<>();

    public MakeImgGifiActivity() {
        super("1", "请添加图片");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picAdapter = new PicAdapter(mActivity, showlist(), this);
        xr_make_img.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_make_img.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, AppUtil.dp2px(6)));
        xr_make_img.setAdapter(picAdapter);
        xr_make_img.setPullRefreshEnabled(false);
        xr_make_img.setLoadingMoreEnabled(false);
        xr_make_img.setNestedScrollingEnabled(false);
    }

    /** The pictures and, while there are fewer than nine, the add tile ("") after them. */
    private ArrayList<String> showlist() {
        ArrayList<String> list = new ArrayList<>(piclist);
        // Example: with 3 pictures, 4 tiles show and the add tile is at index 3; with 9 pictures,
        // no add tile shows.
        if (list.size() < 9) {
            list.add("");
        }
        return list;
    }

    @Override
    public void OnClickItem(int position) {
        // The add tile always sits at index piclist.size(), so a tap there means "add".
        if (position == piclist.size()) {
            // The selection limit is the number of free slots. Example: with 7 pictures, at most 2
            // more can be picked.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9 - piclist.size())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .forResult(PIC);
        } else {
            startActivityForResult(new Intent(mActivity, CheckImgActivity.class).putExtra("int", position)
                    .putStringArrayListExtra("list", piclist).putStringArrayListExtra("savelist", savelist)
                    .putExtra("check", false), TO_CHECK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC:
                    for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                        // The cropped path is used when one exists; otherwise the original path is
                        // used.
                        uploadFile(TextUtils.isEmpty(media.getCutPath()) ? media.getPath() : media.getCutPath());
                    }
                    break;
                case TO_CHECK:
                    // Both lists are replaced by the ones CheckImgActivity returns, which reflect
                    // any deletions there.
                    piclist = data.getStringArrayListExtra("list");
                    savelist = data.getStringArrayListExtra("savelist");
                    picAdapter.Updata(showlist());
                    break;
            }
        }
    }

    @Override
    protected void onUploaded(UploadFile.ObjBean file) {
        // Uploads finish one by one after the selection, so the nine-picture cap is checked again
        // here. An upload that arrives when nine pictures are already present is dropped.
        if (piclist.size() < 9) {
            piclist.add(file.getFullpath());
            savelist.add(file.getPath());
            picAdapter.Updata(showlist());
        }
    }

    @Override
    protected String getGiftPath() {
        // Example: ["a", "b"] gives "a,b". An empty list gives "", which makes the save button
        // show the empty tip.
        return TextUtils.join(",", savelist);
    }
}
