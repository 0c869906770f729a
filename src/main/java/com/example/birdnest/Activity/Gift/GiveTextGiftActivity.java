package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;

import com.example.birdnest.R;

import org.xutils.view.annotation.ContentView;

/**
 * A sent (isgive) or received 文字礼物: TextGifiActivity's view of it with GiveGiftBar.
 */
@ContentView(R.layout.give_text_gift_activity)
public class GiveTextGiftActivity extends TextGifiActivity {
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        new GiveGiftBar(this, R.id.tv_text_give_gift, R.id.tv_text_edit, R.id.iv_text_del);
    }
}
