/*
 * Runs VedioGiftActivity's setup first, so the layout's views exist. It then stores itself in the
 * static mActivity that GiftSucceedActivity finishes, and hands the video layout's give, edit and
 * delete view ids to GiveGiftBar.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;

import com.example.birdnest.R;

import org.xutils.view.annotation.ContentView;

/**
 * A sent (isgive) or received 视频礼物: VedioGiftActivity's view of it with GiveGiftBar.
 */
@ContentView(R.layout.give_vedio_gift_activity)
public class GiveVedioGiftActivity extends VedioGiftActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        new GiveGiftBar(this, R.id.tv_vedio_give_gift, R.id.tv_vedio_edit, R.id.iv_video_del);
    }
}
