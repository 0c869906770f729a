package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;

import com.example.birdnest.R;

import org.xutils.view.annotation.ContentView;

/**
 * A sent (isgive) or received 图片礼物: ImgGiftActivity's view of it with GiveGiftBar.
 */
@ContentView(R.layout.give_img_gift_activity)
public class GiveImgGiftActivity extends ImgGiftActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        new GiveGiftBar(this, R.id.tv_img_give_gift, R.id.tv_img_edit, R.id.iv_img_del);
    }
}
