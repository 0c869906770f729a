/*
 * Displays large-withdrawal records like DepositRecordAdapter1, but with large_withdrawa_item1,
 * which adds a refusal-reason block. The state string drives three views per row: the status text,
 * the update-time row and the refusal block. Only state "8" shows the refusal block, together with
 * the bean's memo. Updata copies the new records into the adapter's list and refreshes
 * synchronously.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.LargeWithdrawalBean;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class DepositRecordAdapter2 extends RecyclerView.Adapter<DepositRecordAdapter2.ListViewHolder> {


    private Activity mActivity;
    private List<LargeWithdrawalBean.ObjDTO> lists = new ArrayList<>();

    public DepositRecordAdapter2(Activity activity, List<LargeWithdrawalBean.ObjDTO> list) {
        mActivity = activity;
        lists.addAll(list);
    }

    /**
     * 更新数据
     */
    public void Updata(List<LargeWithdrawalBean.ObjDTO> list) {
        // Clearing before copying keeps getItemCount equal to the size of the latest list.
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.large_withdrawa_item1, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {


        holder.tv_deposit_name.setText("大额提现");


        holder.tv_deposit_record_time.setText(lists.get(position).getWithdrawalInserttime());
        holder.tv_deposit_record_price.setText(lists.get(position).getWithdrawalPrice() + "元");
        // Filled for every row; whether it shows depends on the state below.
        holder.tv_freezeme_thawingTime.setText(lists.get(position).getWithdrawalUpdatetime());
        // States "1" and "2" show processing and hide both the update time and the refusal block,
        // "3" shows paid with the update time, and "8" shows refused in red with the memo as the
        // reason. State "8" leaves the update-time visibility as it was, and states not listed
        // change none of these views.
        switch (lists.get(position).getWithdrawalState()) {
            case "1":
                holder.tv_freezeme_state.setText("后台处理中");
                holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
                holder.lin_the_reason_for_refusal.setVisibility(View.GONE);
                break;
            case "2":
                holder.tv_freezeme_state.setText("后台处理中");
                holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
                holder.lin_the_reason_for_refusal.setVisibility(View.GONE);
                break;
            case "3":
                holder.tv_freezeme_state.setText("已支付");
                holder.tv_freezeme_thawingTime.setVisibility(View.VISIBLE);
                holder.lin_the_reason_for_refusal.setVisibility(View.GONE);
                break;
            case "8":
                holder.tv_freezeme_state.setText("已被拒绝");
                holder.tv_freezeme_state.setTextColor(Color.RED);
                holder.lin_the_reason_for_refusal.setVisibility(View.VISIBLE);
                // The memo is read only for refused records, so no other state displays it.
                holder.tv_the_reason_for_refusal.setText(lists.get(position).getMemo());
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
        private LinearLayoutCompat lin_the_reason_for_refusal;
        private TextView tv_the_reason_for_refusal;

        public ListViewHolder(View itemView) {
            super(itemView);

            // Hiding this container hides the reason text inside it as well.
            lin_the_reason_for_refusal = itemView.findViewById(R.id.lin_the_reason_for_refusal);
            // The holder's field names differ from the layout ids: the time, price and title
            // fields point at the tv_freezeme views of large_withdrawa_item1.
            tv_deposit_record_time = itemView.findViewById(R.id.tv_freezeme_time);
            tv_deposit_record_price = itemView.findViewById(R.id.tv_freezeme_price);
            tv_deposit_name = itemView.findViewById(R.id.tv_freezeme_title);
            tv_freezeme_state = itemView.findViewById(R.id.tv_freezeme_state);
            tv_freezeme_thawingTime = itemView.findViewById(R.id.tv_freezeme_thawingTime);
            tv_the_reason_for_refusal = itemView.findViewById(R.id.tv_the_reason_for_refusal);

        }
    }


}
