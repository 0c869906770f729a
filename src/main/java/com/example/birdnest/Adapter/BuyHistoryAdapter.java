/*
 * Lists purchase history entries with name, insert time and price, and opens RlsbBuyDetailActivity
 * for the tapped entry. The adapter keeps its own copy of the beans, which Updata replaces
 * wholesale. The click handler reads the bean at the bound position from that copy and hands it to
 * the detail screen as an intent extra, using mActivity as the context for both the intent and
 * startActivity.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.BuyHistory.RlsbBuyDetailActivity;
import com.example.birdnest.Modle.GetPayChangeAgeList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class BuyHistoryAdapter extends RecyclerView.Adapter<BuyHistoryAdapter.ListViewHolder> {


    private Activity mActivity;
    private List<GetPayChangeAgeList.ObjBean> lists = new ArrayList<>();

    public BuyHistoryAdapter(Activity activity, List<GetPayChangeAgeList.ObjBean> list) {
        mActivity = activity;
        lists.addAll(list);
    }

    /**
     * 更新数据
     */
    public void Updata(List<GetPayChangeAgeList.ObjBean> list) {
        // Clears then copies, so a refresh replaces the rows and later edits to the caller's list
        // are not seen.
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_history, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.item_buy_history_info.setText(lists.get(position).getRlage_ru_name());
        holder.item_buy_history_time.setText(lists.get(position).getRlage_ru_inserttime());
        // The price value goes straight to setText, so it is shown exactly as returned, with no
        // unit added, unlike the buy-back rows.
        holder.item_buy_history_price.setText(lists.get(position).getRlage_ru_price());
        holder.item_buy_history_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, RlsbBuyDetailActivity.class);
                // The bean travels under the key "obj", which the detail activity must read with
                // the same key; putExtra accepts it only because the bean is Serializable or
                // Parcelable.
                intent.putExtra("obj",lists.get(position));
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_buy_history_layout;
        private TextView item_buy_history_info;
        private TextView item_buy_history_price;
        private TextView item_buy_history_time;

        public ListViewHolder(View itemView) {
            super(itemView);
            item_buy_history_layout = itemView.findViewById(R.id.item_buy_history_layout);
            item_buy_history_info = itemView.findViewById(R.id.item_buy_history_info);
            item_buy_history_price = itemView.findViewById(R.id.item_buy_history_price);
            item_buy_history_time = itemView.findViewById(R.id.item_buy_history_time);
        }
    }




}
