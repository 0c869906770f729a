/*
 * Lists the user's reward posts, one LoseUserModle.ObjBean per row. Each row shows a photo, title,
 * a sex, age and place summary, the reward amount, a pinned marker and status text. This adapter
 * opens nothing itself: a tap on the details area is forwarded to MyRewardListen.OnClick with the
 * row's position, and the host decides what happens. The adapter keeps its own list, filled in the
 * constructor and replaced by Updata, and getItemCount and binding both read it.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的悬赏
 */
public class MyRewardAdapter extends RecyclerView.Adapter<MyRewardAdapter.ListViewHolder> {

    private Activity mActivity;
    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();
    private MyRewardListen myRewardListen;

    public MyRewardAdapter(Activity activity, List<LoseUserModle.ObjBean> lists,MyRewardListen myRewardListen){
        this.mActivity = activity;
        this.myRewardListen = myRewardListen;
        // The constructor calls addAll directly, so the list passed in must be non-null.
        this.lists.addAll(lists);
    }
    public void Updata(List<LoseUserModle.ObjBean> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        // Redraws every row at once; use it after any change to the caller's data, because the
        // adapter holds its own copy.
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_reward_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // fit() waits for the ImageView to be measured and then scales the loaded photo to its
        // bounds.
        Picasso.get().load(lists.get(position).getLose_filepath()).fit().into(holder.iv_my_reward_head);
        holder.tv_my_reward_title.setText(lists.get(position).getOffer_reward_name());
        holder.tv_my_reward_content.setText(lists.get(position).getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age()) + "岁 | " + lists.get(position).getLose_place());
        // Only the exact string "0" shows the no-reward text. A price of "50" shows inside the
        // reward-amount text as 50, and so does any other non-"0" string.
        if(lists.get(position).getOffer_reward_price().equals("0")){
            holder.tv_my_reward_rewards.setText("暂无赏金");
        }else {
            holder.tv_my_reward_rewards.setText("悬赏金额" + lists.get(position).getOffer_reward_price() + "元");
        }
        // Only "0" hides the pinned marker; any other value shows it. Setting visibility in both
        // branches stops a recycled row from keeping the marker of an item bound to it earlier.
        if(lists.get(position).getOntop().equals("0")){
            holder.iv_is_top_my_reward.setVisibility(View.GONE);
        }else {
            holder.iv_is_top_my_reward.setVisibility(View.VISIBLE);
        }
        holder.tv_my_reward_rewards_state.setText(lists.get(position).getOffer_reward_status());
        // The click listener captures the position at bind time; after Updata,
        // notifyDataSetChanged rebinds rows, so the captured position is refreshed too.
        holder.rl_my_reward_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myRewardListen != null){
                    myRewardListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding reads fields instead
     * of calling findViewById again.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rl_my_reward_details;
        private ImageView iv_my_reward_head;
        private TextView tv_my_reward_title;
        private ImageView iv_is_top_my_reward;
        private TextView tv_my_reward_content;
        private LinearLayout ll_my_reward_money_reward;
        private TextView tv_my_reward_rewards;
        private LinearLayout ll_my_reward_is_state;
        private TextView tv_my_reward_rewards_state;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_my_reward_details = itemView.findViewById(R.id.rl_my_reward_details);
            iv_my_reward_head = itemView.findViewById(R.id.iv_my_reward_head);
            tv_my_reward_title = itemView.findViewById(R.id.tv_my_reward_title);
            iv_is_top_my_reward = itemView.findViewById(R.id.iv_is_top_my_reward);
            tv_my_reward_content = itemView.findViewById(R.id.tv_my_reward_content);
            ll_my_reward_money_reward = itemView.findViewById(R.id.ll_my_reward_money_reward);
            tv_my_reward_rewards = itemView.findViewById(R.id.tv_my_reward_rewards);
            ll_my_reward_is_state = itemView.findViewById(R.id.ll_my_reward_is_state);
            tv_my_reward_rewards_state = itemView.findViewById(R.id.tv_my_reward_rewards_state);
        }
    }
    /**
     * Callback for taps on a row's details area, called on the main thread with that row's
     * position.
     */
    public interface MyRewardListen{
        void OnClick(int position);
    }
}
