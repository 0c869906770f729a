/*
 * Lists recharge records with a payment-method label, a time and an amount, and opens
 * RechargeDetailsActivity for the tapped record. The adapter keeps its own copy of the records,
 * and Updata replaces its contents and redraws all rows.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Wallet.RechargeDetailsActivity;
import com.example.birdnest.Modle.UserRuList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ListViewHolder> {
    private List<UserRuList.ObjBean> lists;
    private Activity mActivity;
    public RechargeRecordAdapter(Activity mActivity, List<UserRuList.ObjBean> dalists) {
        this.mActivity = mActivity;
        this.lists = new ArrayList<>();
        this.lists.addAll(dalists);
    }
    public void Updata(List<UserRuList.ObjBean> erweimas) {
        this.lists.clear();
        this.lists.addAll(erweimas);
        notifyDataSetChanged();
    }
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recharge_record_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // A paytype of "1" gets the first label, and any other value, including unknown codes,
        // gets the second. paytype must be non-null.
        if(lists.get(position).getPaytype().equals("1")){
            holder.tv_recharge_name.setText("支付宝充值");
        }else{
            holder.tv_recharge_name.setText("微信充值");
        }
        holder.tv_recharg_record_time.setText(lists.get(position).getInserttime());
        // The amount gets the yuan unit after it; for example, a price of 50 shows as "50元".
        holder.tv_recharg_record_price.setText(lists.get(position).getPrice()+"元");
        holder.rl_to_recharge_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record goes into a Bundle as a Serializable under "data", so
                // UserRuList.ObjBean must remain Serializable and the detail screen must read that
                // key.
                Bundle bundle=new Bundle();
                bundle.putSerializable("data", lists.get(position));
                mActivity.startActivity(new Intent(mActivity,RechargeDetailsActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_to_recharge_details;
        private TextView tv_recharg_record_time,tv_recharg_record_price,tv_recharge_name;
        public ListViewHolder(View itemView) {
            super(itemView);
            rl_to_recharge_details = itemView.findViewById(R.id.rl_to_recharge_details);
            tv_recharg_record_time = itemView.findViewById(R.id.tv_recharg_record_time);
            tv_recharg_record_price = itemView.findViewById(R.id.tv_recharg_record_price);
            tv_recharge_name = itemView.findViewById(R.id.tv_recharge_name);
        }
    }

}
