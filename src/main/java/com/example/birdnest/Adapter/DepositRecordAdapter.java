/*
 * Lists withdrawal records with destination, time and amount, and opens DepositDetailsActivity for
 * the tapped record. The pay type string decides the destination label, and the bean is passed to
 * the detail screen in a Bundle. Updata replaces the adapter's own copy of the records and
 * refreshes it at once.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Wallet.DepositDetailsActivity;
import com.example.birdnest.Modle.UserTixianList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class DepositRecordAdapter extends RecyclerView.Adapter<DepositRecordAdapter.ListViewHolder> {


    private Activity mActivity;
    private List<UserTixianList.ObjBean> lists = new ArrayList<>();

    public DepositRecordAdapter(Activity activity, List<UserTixianList.ObjBean> list) {
        mActivity = activity;
        lists.addAll(list);
    }

    /**
     * 更新数据
     */
    public void Updata(List<UserTixianList.ObjBean> list) {
        // Clearing first keeps the row count equal to the new list's size.
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_record_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {

        // Only the exact string "1" selects the Alipay label, and every other value falls through
        // to the WeChat label; the pay type must not be null, since equals is called on it.
        if (lists.get(position).getWithdrawal_paytype().equals("1")){
            holder.tv_deposit_name.setText("提现到支付宝");
        }else {
            holder.tv_deposit_name.setText("提现到微信");
        }


        holder.tv_deposit_record_time.setText(lists.get(position).getWithdrawal_inserttime());
        // The amount is followed by the yuan unit, so 100 becomes 100元.
        holder.tv_deposit_record_price.setText(lists.get(position).getWithdrawal_price()+"元");
        holder.rl_to_deposit_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Stored with putSerializable under "data", so the details screen must read it
                // back as a Serializable with that key.
                bundle.putSerializable("data",lists.get(position));
                mActivity.startActivity(new Intent(mActivity, DepositDetailsActivity.class).putExtras(bundle));

            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_to_deposit_details;
        private TextView tv_deposit_record_time;
        private TextView tv_deposit_record_price;
        private TextView tv_deposit_name;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_to_deposit_details = itemView.findViewById(R.id.rl_to_deposit_details);
            tv_deposit_record_time = itemView.findViewById(R.id.tv_deposit_record_time);
            tv_deposit_record_price = itemView.findViewById(R.id.tv_deposit_record_price);
            tv_deposit_name = itemView.findViewById(R.id.tv_deposit_name);

        }
    }




}
