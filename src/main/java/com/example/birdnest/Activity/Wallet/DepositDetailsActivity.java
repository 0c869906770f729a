/*
 * Shows the details of one withdrawal record that the calling screen passes in as a serialized
 * ObjBean under the extra key "data". onCreate injects the layout and views, reads that record and
 * hands off to initview, which fills the amount, time, payout channel and order code. The back
 * icon closes the screen.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.UserTixianList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现详情界面
 */
@ContentView(R.layout.deposit_details_activity)
public class DepositDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Filled by x.view().inject in onCreate, so every view field stays null until that call runs.
     */
    @ViewInject(R.id.iv_deposit_details_back)
    private ImageView iv_deposit_details_back;

    @ViewInject(R.id.tv_deposit_details_time)
    private TextView tv_deposit_details_time;

    @ViewInject(R.id.tv_deposit_details_pay_way)
    private TextView tv_deposit_details_pay_way;

    @ViewInject(R.id.tv_deposit_details_order_code)
    private TextView tv_deposit_details_order_code;

    @ViewInject(R.id.tv_deposit_price)
    private TextView tv_deposit_price;


    /**
     * Read from the intent in onCreate, and initview dereferences it without a null check, so the
     * caller must always supply it.
     */
    private UserTixianList.ObjBean bean;
    private Bundle bundle;
    private Activity mActivity;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initview, because the listener and setText calls need the injected
        // views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        Intent intent = mActivity.getIntent();
        bundle = intent.getExtras();
        // The cast requires the caller to put an UserTixianList.ObjBean, not just any
        // Serializable, under "data".
        bean = (UserTixianList.ObjBean) bundle.getSerializable("data");
        initview();
    }

    private void initview() {
        iv_deposit_details_back.setOnClickListener(this);
        tv_deposit_price.setText(bean.getWithdrawal_price() + "元");
        tv_deposit_details_time.setText(bean.getWithdrawal_inserttime());
        // Paytype "1" is shown as Alipay, and any other value falls through to WeChat. equals is
        // called on the paytype itself, so it must not be null.
        if (bean.getWithdrawal_paytype().equals("1")) {
            tv_deposit_details_pay_way.setText("支付宝(" + bean.getWithdrawal_info() + ")");
        } else {
            tv_deposit_details_pay_way.setText("微信(" + bean.getWithdrawal_info() + ")");
        }
        // The order code row shows the withdrawal id.
        tv_deposit_details_order_code.setText(bean.getWithdrawal_id());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon is the only view registered with this listener.
            case R.id.iv_deposit_details_back:
                finish();
                break;

            default:
                break;
        }
    }
}
