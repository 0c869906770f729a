/*
 * Displays a read-only list of buy-back records, each row showing the type name, the insert time
 * and the price. The constructor and Updata copy the beans into the adapter's own list, and Updata
 * refreshes the whole list at once on the calling thread.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.BuyBackListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class BuyBackAdapter extends RecyclerView.Adapter<BuyBackAdapter.ListViewHolder> {


    private Activity mActivity;
    private List<BuyBackListModle.ObjBean> lists = new ArrayList<>();

    public BuyBackAdapter(Activity activity, List<BuyBackListModle.ObjBean> list) {
        mActivity = activity;
        lists.addAll(list);
    }

    /**
     * 更新数据
     */
    public void Updata(List<BuyBackListModle.ObjBean> list) {
        // Replaces rather than appends, so the rows mirror the last list passed in.
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.buyback_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.tv_get_title.setText(lists.get(position).getTypename());
        holder.tv_get_time.setText(lists.get(position).getInerttime());
        // Prefixes a plus sign and appends the yuan unit, so a price of 12.5 shows as +12.5元; a
        // null price would show as +null元.
        holder.tv_get_price.setText("+"+lists.get(position).getPrice()+"元");
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_get_title;
        TextView tv_get_time;
        TextView tv_get_price;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_get_title = itemView.findViewById(R.id.tv_get_title);
            tv_get_time = itemView.findViewById(R.id.tv_get_time);
            tv_get_price = itemView.findViewById(R.id.tv_get_price);
        }
    }




}
