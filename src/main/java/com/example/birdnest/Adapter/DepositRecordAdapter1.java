/*
 * Shows large-withdrawal records with a fixed title, the request time, the amount, a status text
 * and the last update time. onBindViewHolder maps the withdrawal state string to a status label
 * and decides whether the update-time row is visible. Updata swaps in a copy of the new records
 * and refreshes all rows synchronously.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.LargeWithdrawalBean;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class DepositRecordAdapter1 extends RecyclerView.Adapter<DepositRecordAdapter1.ListViewHolder> {


    private Activity mActivity;
    private List<LargeWithdrawalBean.ObjDTO> lists = new ArrayList<>();

    public DepositRecordAdapter1(Activity activity, List<LargeWithdrawalBean.ObjDTO> list) {
        mActivity = activity;
        lists.addAll(list);
    }

    /**
     * 更新数据
     */
    public void Updata(List<LargeWithdrawalBean.ObjDTO> list) {
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.large_withdrawa_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {


        // Every row gets the same large-withdrawal title; the bean is not consulted for it.
        holder.tv_deposit_name.setText("大额提现");


        holder.tv_deposit_record_time.setText(lists.get(position).getWithdrawalInserttime());
        holder.tv_deposit_record_price.setText(lists.get(position).getWithdrawalPrice()+"元");
        // The update time is filled for every row, but only state "3" makes it visible.
        holder.tv_freezeme_thawingTime.setText(lists.get(position).getWithdrawalUpdatetime());
        // States "1" and "2" both read as processing with the time hidden, and "3" reads as paid
        // in green with the time shown; any other state changes none of these views. The switch
        // needs a non-null state string.
        switch (lists.get(position).getWithdrawalState()){
            case "1":
                holder.tv_freezeme_state.setText("后台处理中");
                holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
                break;
            case "2":
                holder.tv_freezeme_state.setText("后台处理中");
                holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
                break;
            case "3":
                holder.tv_freezeme_state.setText("已支付");
                holder.tv_freezeme_state.setTextColor(Color.GREEN);
                holder.tv_freezeme_thawingTime.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_freezeme_thawingTime;
        private TextView tv_deposit_record_time;
        private TextView tv_deposit_record_price;
        private TextView tv_deposit_name;
        private TextView tv_freezeme_state;

        public ListViewHolder(View itemView) {
            super(itemView);
            // The holder's field names differ from the layout ids: the time, price and title
            // fields point at the tv_freezeme views of large_withdrawa_item.
            tv_deposit_record_time = itemView.findViewById(R.id.tv_freezeme_time);
            tv_deposit_record_price = itemView.findViewById(R.id.tv_freezeme_price);
            tv_deposit_name = itemView.findViewById(R.id.tv_freezeme_title);
            tv_freezeme_state = itemView.findViewById(R.id.tv_freezeme_state);
            tv_freezeme_thawingTime = itemView.findViewById(R.id.tv_freezeme_thawingTime);

        }
    }




}
