/*
 * Reuses the recharge details screen for a refund record. After the parent's initview fills every
 * label, this override replaces the title and maps paytype "0" to the wallet, "1" to Alipay and
 * anything else to WeChat.
 */
package com.example.birdnest.Activity.Wallet;

/**
 * 退款详情界面
 */
public class RefundDetailsActivity extends RechargeDetailsActivity {

    @Override
    protected void initview() {
        super.initview();
        tv_record_details_title.setText("退款详情");
        switch (bean.getPaytype()) {
            case "0":
                tv_record_details_pay_way.setText("退回钱包");
                break;
            case "1":
                tv_record_details_pay_way.setText("退回支付宝");
                break;
            default:
                tv_record_details_pay_way.setText("退回微信");
                break;
        }
    }
}
