/*
 * Lists messages with their title, body and time, and opens MsgActivity when a row is tapped. The
 * title, body and time of the tapped entry go as string extras under the keys "title", "body" and
 * "time". The constructor and Updata both copy the given entries into the adapter's own list.
 * Updata refreshes at once, without posting.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Msg.MsgActivity;
import com.example.birdnest.Modle.MessageList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class AllMsgAdapter extends RecyclerView.Adapter<AllMsgAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<MessageList.ObjBean> lists = new ArrayList<>();

    /**
     * Copies the given entries, so changes to the caller's list show only after Updata.
     */
    public AllMsgAdapter(Activity activity, List<MessageList.ObjBean> lists) {
        this.mActivity = activity;

        this.lists.addAll(lists);
    }

    public void Updata(List<MessageList.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_msg_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.tv_msg_title.setText(lists.get(position).getMessage_title());
        holder.tv_msg_content.setText(lists.get(position).getMessage_body());
        holder.tv_msg_time.setText(lists.get(position).getAdd_time());

        // The entry is read from the list when the tap happens, at the position captured during
        // this bind.
        holder.rl_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, MsgActivity.class)
                        .putExtra("title", lists.get(position).getMessage_title())
                        .putExtra("body", lists.get(position).getMessage_body())
                        .putExtra("time", lists.get(position).getAdd_time()));
            }
        });


    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_msg;
        private TextView tv_msg_title, tv_msg_content, tv_msg_time;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_msg = itemView.findViewById(R.id.rl_msg);
            tv_msg_title = itemView.findViewById(R.id.tv_msg_title);
            tv_msg_content = itemView.findViewById(R.id.tv_msg_content);
            tv_msg_time = itemView.findViewById(R.id.tv_msg_time);
        }
    }
}
