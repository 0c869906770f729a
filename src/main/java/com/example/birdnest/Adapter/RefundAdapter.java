/*
 * Shows refund records in a RecyclerView, one row per record with its insert time and price, and
 * opens a details screen for the tapped record. The constructor copies the records into the
 * adapter's own list, and Updata replaces that copy and redraws every row, so later edits to the
 * caller's list do not change what is shown. Each bind reads by position and attaches a click
 * listener that captures that position. Those captured positions stay in step only because every
 * list change goes through Updata's full notify.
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

import com.example.birdnest.Activity.Wallet.RefundDetailsActivity;
import com.example.birdnest.Modle.UserRuList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.ListViewHolder> {

    /**
     * This is the adapter's own copy and never the caller's list, and every read by position goes
     * through it.
     */
    private List<UserRuList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    public RefundAdapter(Activity mActivity, List<UserRuList.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * It clears, then refills, then notifies, so getItemCount and onBindViewHolder see the new
     * contents in the same pass. Call it on the main thread.
     */
    public void Updata(List<UserRuList.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refund_item,null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder viewHolder, int i) {
        viewHolder.tv_refund_record_time.setText(lists.get(i).getInserttime());
        // The price text is the raw value with 元 appended, so 12.5 becomes "12.5元".
        viewHolder.tv_refund_record_price.setText(lists.get(i).getPrice()+"元");

        viewHolder.rl_to_refund_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The whole record is passed as a Serializable under the key "data", so
                // RefundDetailsActivity must read that key. The position bound here decides which
                // record is sent.
                bundle.putSerializable("data",lists.get(i));
                mActivity.startActivity(new Intent(mActivity,RefundDetailsActivity.class).putExtras(bundle));
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_to_refund_details;
        private TextView tv_refund_record_time;
        private TextView tv_refund_record_price;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_to_refund_details=itemView.findViewById(R.id.rl_to_refund_details);
            tv_refund_record_time=itemView.findViewById(R.id.tv_refund_record_time);
            tv_refund_record_price=itemView.findViewById(R.id.tv_refund_record_price);
        }
    }

}
