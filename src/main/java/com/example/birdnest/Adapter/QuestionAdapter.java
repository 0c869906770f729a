/*
 * Shows help questions as expandable rows. The title is always visible, and tapping the row shows
 * or hides the answer and flips the arrow icon. Expansion is kept only in the row's views, not in
 * the GetHelpInfo beans. The adapter keeps its own copy of the list, and Updata replaces its
 * contents and redraws every row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetHelpInfo;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ListViewHolder> {
    private List<GetHelpInfo.ObjBean> lists;
    private Activity mActivity;
    /**
     * Copies the given items into a new list, so the caller's list can change without affecting
     * what is shown until Updata is called.
     */
    public QuestionAdapter(Activity mActivity, List<GetHelpInfo.ObjBean> dalists) {
        this.mActivity = mActivity;
        this.lists = new ArrayList<>();
        this.lists.addAll(dalists);
    }
    public void Updata(List<GetHelpInfo.ObjBean> erweimas) {
        this.lists.clear();
        this.lists.addAll(erweimas);
        notifyDataSetChanged();
    }
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.question_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Each bound row starts collapsed with the down arrow, as the layout does, so a recycled
        // holder does not keep another question's answer open.
        holder.tv_question_title.setText(lists.get(position).getHelp_title());
        holder.tv_question_content.setText(lists.get(position).getHelp_info());
        holder.iv_question_up.setBackgroundResource(R.mipmap.gary_down_arrow_icon);
        holder.tv_question_content.setVisibility(View.GONE);
        holder.rl_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the answer view's current visibility, so the holder itself
                // holds the state. Rebinding the holder after scrolling closes the row again.
                if(holder.tv_question_content.getVisibility()==View.VISIBLE){
                    holder.iv_question_up.setBackgroundResource(R.mipmap.gary_down_arrow_icon);
                    holder.tv_question_content.setVisibility(View.GONE);
                }else{
                    holder.iv_question_up.setBackgroundResource(R.mipmap.gary_up_arrow_icon);
                    holder.tv_question_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_question;
        private TextView tv_question_title,tv_question_content;
        private ImageView iv_question_up;
        public ListViewHolder(View itemView) {
            super(itemView);
            rl_question = itemView.findViewById(R.id.rl_question);
            tv_question_title = itemView.findViewById(R.id.tv_question_title);
            iv_question_up = itemView.findViewById(R.id.iv_question_up);
            tv_question_content = itemView.findViewById(R.id.tv_question_content);
        }
    }
}
