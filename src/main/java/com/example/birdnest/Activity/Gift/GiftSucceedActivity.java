/*
 * Shows the success screen after a payment, with a heading chosen by the ismark extra. On creation
 * it finishes each gift-chain screen still held in that class's static mActivity field. Either
 * back control starts MainActivity with the "int" extra "1" and FLAG_ACTIVITY_CLEAR_TOP, then
 * finishes this screen.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 赠送成功 or 投放成功 (ismark) after PayActivity: closes the screens of the give or flyer chain and leads back
 * to the Gift tab.
 */
@ContentView(R.layout.gift_succeed_activity)
public class GiftSucceedActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_gift_succeed_back)
    private ImageView iv_gift_succeed_back;
    @ViewInject(R.id.tv_gift_succeed)
    private TextView tv_gift_succeed;
    @ViewInject(R.id.button_gift_succeed_back)
    private Button button_gift_succeed_back;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        tv_gift_succeed.setText(getIntent().getBooleanExtra("ismark", false) ? "投放成功" : "赠送成功");
        iv_gift_succeed_back.setOnClickListener(this);
        button_gift_succeed_back.setOnClickListener(this);
        // Each listed class keeps its latest instance in a static field. A null entry is skipped.
        // Finishing a screen here does not clear that field.
        for (Activity a : new Activity[]{GiveGiftActivity.mActivity, MarketGiveActivity.mActivity, MarketActivity.mActivity,
                SelectGiveGiftActivity.mActivity, ImgGiftActivity.mActivity, VedioGiftActivity.mActivity,
                TextGifiActivity.mActivity, AudioGiftActivity.mActivity}) {
            if (a != null) {
                a.finish();
            }
        }
    }

    /**
     * Both the back icon and the back button use this handler, so every click here leaves the
     * screen. CLEAR_TOP closes any activities above an existing MainActivity instead of stacking a
     * new one on top.
     */
    @Override
    public void onClick(View v) {
        // 回到礼物页
        startActivity(new Intent(mActivity, MainActivity.class).putExtra("int", "1").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
