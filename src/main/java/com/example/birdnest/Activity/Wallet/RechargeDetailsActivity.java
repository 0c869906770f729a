/*
 * Shows one wallet record that arrives as the serializable "data" extra: title, amount with 元
 * appended, time and payment method. onCreate injects the views, reads the record into bean and
 * only then calls initview, which fills the labels. The title and payment-method views and bean
 * are protected, so RefundDetailsActivity can override initview and rewrite those labels after
 * this version has run.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.UserRuList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值详情界面（退款详情沿用）
 */
@ContentView(R.layout.record_details_activity)
public class RechargeDetailsActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_record_details_back)
    private ImageView iv_record_details_back;
    @ViewInject(R.id.tv_record_details_title)
    protected TextView tv_record_details_title;
    @ViewInject(R.id.tv_record_details_price)
    private TextView tv_record_details_price;
    @ViewInject(R.id.tv_record_details_time)
    private TextView tv_record_details_time;
    @ViewInject(R.id.tv_record_details_pay_way)
    protected TextView tv_record_details_pay_way;

    /**
     * Assigned in onCreate before initview is called; initview and any subclass override read it.
     */
    protected UserRuList.ObjBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        // Expects getExtras() and its "data" entry to be present, and the cast expects the sender
        // to have stored a UserRuList.ObjBean.
        bean = (UserRuList.ObjBean) getIntent().getExtras().getSerializable("data");
        initview();
    }

    protected void initview() {
        iv_record_details_back.setOnClickListener(this);
        tv_record_details_title.setText("充值详情");
        tv_record_details_price.setText(bean.getPrice() + "元");
        tv_record_details_time.setText(bean.getInserttime());
        // Only paytype "1" shows the Alipay label; every other value shows the WeChat label.
        tv_record_details_pay_way.setText(bean.getPaytype().equals("1") ? "支付宝充值" : "微信充值");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_record_details_back) {
            finish();
        }
    }
}
