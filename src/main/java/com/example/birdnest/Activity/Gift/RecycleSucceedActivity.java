/*
 * Confirmation screen shown after a successful buy-back, offering two ways back and a link to the
 * wallet. The back icon and the back button both just close the screen. The wallet button opens
 * MyWalletActivity and then closes this one, so backing out of the wallet does not return here.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.recycle_succeed_activity)
public class RecycleSucceedActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.button_check_wallet)
    private Button button_check_wallet;
    @ViewInject(R.id.button_recycle_back)
    private Button button_recycle_back;
    @ViewInject(R.id.iv_recycle_succeed_back)
    private ImageView iv_recycle_succeed_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    /**
     * All three views share this activity as their click listener, and onClick tells them apart by
     * view id.
     */
    private void initview() {
        iv_recycle_succeed_back.setOnClickListener(this);
        button_recycle_back.setOnClickListener(this);
        button_check_wallet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_recycle_succeed_back:
                finish();
                break;
            case R.id.button_recycle_back:
                finish();
                break;
            case R.id.button_check_wallet:
                startActivity(new Intent(mActivity, MyWalletActivity.class));
                finish();
                break;
        }
    }
}
