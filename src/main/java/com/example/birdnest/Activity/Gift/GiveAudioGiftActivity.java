/*
 * Runs AudioGiftActivity's setup first, so the layout's views exist. It then stores itself in the
 * static mActivity that GiftSucceedActivity finishes, and hands the audio layout's give, edit and
 * delete view ids to GiveGiftBar.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;

import com.example.birdnest.R;

import org.xutils.view.annotation.ContentView;

/**
 * A sent (isgive) or received 音频礼物: AudioGiftActivity's view of it with GiveGiftBar.
 */
@ContentView(R.layout.give_audio_gift_activity)
public class GiveAudioGiftActivity extends AudioGiftActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        new GiveGiftBar(this, R.id.tv_audio_give_gift, R.id.tv_audio_edit, R.id.iv_audio_del);
    }
}
