/*
 * Adapts a gift viewer for the give flow, using the "data" and "isgive" extras from the host
 * activity's intent. The constructor looks views up by id, so the host's content view must already
 * be set. It hides edit and delete and fills in the counterpart and time. For a received gift, it
 * also makes this object the listener of the claim button and the return-gift view. onClick tells
 * these two apart by view id.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

/**
 * What the four Give*GiftActivity screens add to the gift viewers they extend: no edit or delete, who and when,
 * and for a received gift (isgive false) claiming its money in RecycleActivity and returning a gift to its sender.
 */
class GiveGiftBar implements View.OnClickListener {
    private final Activity mActivity;
    private final IndexGiftListByUser.ObjBean bean;

    /**
     * give, edit and del differ per host layout. tv_give_person, tv_give_time and tv_give_rebate
     * must exist in every host layout.
     */
    GiveGiftBar(Activity activity, int give, int edit, int del) {
        mActivity = activity;
        bean = (IndexGiftListByUser.ObjBean) activity.getIntent().getSerializableExtra("data");
        boolean isgive = activity.getIntent().getBooleanExtra("isgive", false);
        activity.findViewById(edit).setVisibility(View.GONE);
        activity.findViewById(del).setVisibility(View.GONE);
        TextView tv_give_person = activity.findViewById(R.id.tv_give_person);
        TextView tv_give_time = activity.findViewById(R.id.tv_give_time);
        // A sent gift names its recipient (gift_to); a received one names its sender (gift_from).
        tv_give_person.setText(isgive ? "受赠人：" + bean.getGift_to() : "赠送人：" + bean.getGift_from());
        tv_give_time.setText(bean.getGift_addtime());
        if (!isgive) {
            TextView tv_give_button = activity.findViewById(give);
            // 收到48小时后未领取的礼物已过期（gift_buyback 为 8）
            tv_give_button.setText(bean.getGift_buyback().equals("8") ? "已过期" : "领取");
            tv_give_button.setOnClickListener(this);
            View tv_give_rebate = activity.findViewById(R.id.tv_give_rebate);
            tv_give_rebate.setVisibility(View.VISIBLE);
            tv_give_rebate.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Returning a gift opens SelectGiveGiftActivity in rebate mode, with the original sender
        // passed as "phone".
        if (v.getId() == R.id.tv_give_rebate) {
            mActivity.startActivity(new Intent(mActivity, SelectGiveGiftActivity.class)
                    .putExtra("isrebate", true).putExtra("phone", bean.getGift_from()));
        } else if (bean.getGift_buyback().equals("8")) {
            AppUtil.myToast("礼物已过期，不能领取");
        } else {
            // Claiming passes the gift's money as "price" together with its buy_id.
            mActivity.startActivity(new Intent(mActivity, RecycleActivity.class)
                    .putExtra("price", bean.getGift_money()).putExtra("buy_id", bean.getBuy_id()));
        }
    }
}
