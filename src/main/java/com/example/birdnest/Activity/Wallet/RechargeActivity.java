/*
 * Lets the user type a recharge amount and hands it on to PayActivity. onCreate injects the views
 * named by the @ViewInject fields and routes both clicks into onClick. The back arrow only closes
 * the screen, while the button checks the amount and then opens the payment screen with isrecharge
 * set to true and the typed text as price.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值：输入金额后去支付
 */
@ContentView(R.layout.recharge_activity)
public class RechargeActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_recharge_back)
    private ImageView iv_recharge_back;
    @ViewInject(R.id.ed_recharge_price)
    private EditText ed_recharge_price;
    @ViewInject(R.id.button_recharge)
    private Button button_recharge;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and sets the layout from @ContentView; the listeners set
        // below would hit null fields if this ran after them.
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        iv_recharge_back.setOnClickListener(this);
        button_recharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recharge_back:
                finish();
                break;
            case R.id.button_recharge:
                String price = ed_recharge_price.getText().toString();
                // Blank text is rejected before parsing; "0" or "-5" parse to a number at or below
                // zero and are rejected too, so only a positive amount such as "12.5" goes on.
                if (TextUtils.isEmpty(price) || Double.parseDouble(price) <= 0) {
                    AppUtil.myToast("请输入充值金额");
                    return;
                }
                // The price travels as the text the user typed, not as the parsed number, so
                // "12.50" reaches PayActivity unchanged.
                startActivity(new Intent(mActivity, PayActivity.class).putExtra("isrecharge", true).putExtra("price", price));
                // Because this screen closes here, backing out of the payment screen does not come
                // back to the amount entry.
                finish();
                break;
        }
    }
}
