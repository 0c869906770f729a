/*
 * Shows shop types as tappable text chips, styling each from its isselect flag and its name, and
 * reports taps to a MyClickListener by position. Updata copies the new list into adapter-owned
 * storage at once. It then posts notifyDataSetChanged to a Handler, so the redraw runs after the
 * current message on the calling thread's Looper. What a chip looks like is decided only at bind
 * time, from the ShopType it holds.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.ShopType;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ListViewHolder> {

    private Activity mActivity;
    private List<ShopType> lists = new ArrayList<>();
    private List<Boolean> booleans = new ArrayList<>();
    private MyClickListener mListener;

    public InterestAdapter(Activity activity, List<ShopType> lists,MyClickListener myClickListener){
        this.mActivity = activity;
        this.mListener = myClickListener;
        if(this.lists != null){
            this.lists.addAll(lists);
        }
    }
    /**
     * The contents change immediately but the refresh is deferred; new Handler() with no arguments
     * binds to the calling thread's Looper, so this must be called from a thread that has one,
     * such as the main thread.
     */
    public void Updata(List<ShopType> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }
    public void UpBoolean(List<Boolean> booleans){
        this.booleans.clear();
        this.booleans.addAll(booleans);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.interest_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // Selection wins over name: a selected chip always gets the blue style. An unselected chip
        // with one of the two listed names gets white text on the market background, and any other
        // gets dark text on grey. Every branch sets both text colour and background, so a recycled
        // view never keeps a previous row's style.
        if(lists.get(position).getIsselect()){
            holder.tv_interest_name.setTextColor(Color.parseColor("#FF73C1C7"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.interest_bule_item_bg);
        }else {
            if(lists.get(position).getName().equals("寻找亲人") || lists.get(position).getName().equals("紧急求助")){
                holder.tv_interest_name.setTextColor(Color.parseColor("#FFFFFFFF"));
                holder.tv_interest_name.setBackgroundResource(R.drawable.market_item_bg);
            }else {
                holder.tv_interest_name.setTextColor(Color.parseColor("#FF333333"));
                holder.tv_interest_name.setBackgroundResource(R.drawable.gary_item_bg);
            }
        }
        holder.tv_interest_name.setText(lists.get(position).getName());
        holder.tv_interest_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position passed is the one captured when this row was last bound.
                    mListener.OnClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
    public class ListViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_interest_name;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_interest_name = itemView.findViewById(R.id.tv_interest_name);
        }
    }
    /**
     * Receives chip taps on the main thread, with the tapped row's position.
     */
    public interface MyClickListener{
        void OnClickItem(int position);
    }
}
