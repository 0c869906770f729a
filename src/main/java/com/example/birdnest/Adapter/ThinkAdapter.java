/*
 * Lists messages as rows of text plus insert time, and passes a tapped row's position to a
 * ThinkListen callback. Unlike the copying adapters, it keeps the same list object it is given, in
 * both the constructor and UpData. Edits the caller makes to that list therefore show up on the
 * next bind. Each such edit still needs a notify call, or the item count and the rows shown can
 * fall out of step.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserMsgList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class ThinkAdapter extends RecyclerView.Adapter<ThinkAdapter.ListViewHolder> {

    private Activity mActivity;
    private ThinkListen thinkListen;
    /**
     * The constructor replaces this empty list with the caller's reference.
     */
    private List<XlUserMsgList.ObjBean> lists = new ArrayList<>();

    public ThinkAdapter(Activity mActivity, List<XlUserMsgList.ObjBean> lists, ThinkListen thinkListen) {
        this.mActivity = mActivity;
        this.thinkListen = thinkListen;
        // The list must not be null, because getItemCount calls size() on it.
        this.lists = lists;
    }

    /**
     * Swaps in the new list and notifies at once, so no layout pass binds old positions against
     * the new list. Call it on the main thread.
     */
    public void UpData(List<XlUserMsgList.ObjBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.think_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder viewHolder, final int i) {
        // The title shows the message info text, and the time shows the raw insert-time string
        // without formatting.
        viewHolder.tv_think_title.setText(lists.get(i).getXlusermsg_info());
        viewHolder.tv_think_time.setText(lists.get(i).getXlusermsg_inserttime());

        viewHolder.rl_to_think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thinkListen != null) {
                    // The position passed is the one bound here. UpData's full notify rebinds the
                    // rows, so it follows the current list.
                    thinkListen.OnClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_to_think;
        private TextView tv_think_title;
        private TextView tv_think_time;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            rl_to_think = itemView.findViewById(R.id.rl_to_think);
            tv_think_title = itemView.findViewById(R.id.tv_think_title);
            tv_think_time = itemView.findViewById(R.id.tv_think_time);
        }
    }

    /**
     * It receives the adapter position of the tapped message row.
     */
    public interface ThinkListen {
        void OnClick(int position);
    }
}
