/*
 * Shows interest types as text chips. A selected chip is drawn highlighted and shows a delete
 * icon. An unselected chip is drawn grey with the icon hidden. Updata and UpBoolean copy the given
 * list into adapter-owned storage at once, then post notifyDataSetChanged to a Handler on the
 * calling thread's Looper, so the redraw happens after the current message. Taps on the chip text
 * and on the delete icon go to two separate MyClickListener callbacks, each given the row's
 * bind-time position.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Type;

import java.util.ArrayList;
import java.util.List;

public class InterestTypeAdapter extends RecyclerView.Adapter<InterestTypeAdapter.ListViewHolder> {

    private Activity mActivity;
    private List<Type> lists = new ArrayList<>();
    private List<Boolean> booleans = new ArrayList<>();
    private MyClickListener mListener;

    public InterestTypeAdapter(Activity activity, List<Type> lists,MyClickListener myClickListener){
        this.mActivity = activity;
        this.mListener = myClickListener;
        if(this.lists != null){
            this.lists.addAll(lists);
        }
    }
    /**
     * The list is replaced immediately and the refresh is deferred; new Handler() needs a Looper
     * on the calling thread, such as the main thread.
     */
    public void Updata(List<Type> lists){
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
        // Both branches set colour, background and delete-icon visibility. Because of that, a
        // recycled holder that last showed a selected item loses its icon when bound to an
        // unselected one.
        if(lists.get(position).getIsselect()){
            holder.tv_interest_name.setTextColor(Color.parseColor("#FF73C1C7"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.interest_bule_item_bg);
            holder.iv_del_itme.setVisibility(View.VISIBLE);
        }else {
            holder.tv_interest_name.setTextColor(Color.parseColor("#FF333333"));
            holder.tv_interest_name.setBackgroundResource(R.drawable.gary_item_bg);
            holder.iv_del_itme.setVisibility(View.GONE);
        }
        holder.tv_interest_name.setText(lists.get(position).getName());
        holder.tv_interest_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnTypeClick(position);
                }
            }
        });
        // A GONE view gets no clicks, so in practice this fires only for chips bound as selected.
        holder.iv_del_itme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.delitemClick(position);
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
        private ImageView iv_del_itme;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_interest_name = itemView.findViewById(R.id.tv_interest_name);
            iv_del_itme = itemView.findViewById(R.id.iv_del_itme);
        }
    }
    /**
     * Two callbacks, both on the main thread: OnTypeClick for a tap on the chip text, delitemClick
     * for a tap on the delete icon.
     */
    public interface MyClickListener{
        void OnTypeClick(int position);
        void delitemClick(int position);
    }
}
