/*
 * Lists missing-person entries with a photo, a title, a sex, age and place line, a reward line, a
 * status and a pinned badge. A tap opens PeopleDetailsActivity with the entry. The Freeze flag,
 * set through isFreeze, hides the status block on every row and is also passed to the details
 * screen. getItemViewType returns the position itself, so every row is its own view type. A holder
 * made for row 3 is reused only for row 3, never for another row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllSearchPeopleAdapter extends RecyclerView.Adapter<AllSearchPeopleAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();
    private boolean Freeze = false;

    public AllSearchPeopleAdapter(Activity activity, List<LoseUserModle.ObjBean> lists) {
        this.mActivity = activity;
        this.lists.addAll(lists);
    }

    public void Updata(List<LoseUserModle.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Hides the status block on every row when true and shows it when false, then rebinds all
     * rows.
     */
    public void isFreeze(boolean isFreeze) {
        this.Freeze = isFreeze;
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_people_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // A null or empty photo path loads the plain drawable in place of a photo.
        if (lists.get(position).getLose_filepath() == null || lists.get(position).getLose_filepath().equals("")) {
            Picasso.get().load(R.drawable.white_botton_bg).into(holder.iv_people_head);
        } else {
            Picasso.get().load(lists.get(position).getLose_filepath()).fit().into(holder.iv_people_head);
        }

        holder.tv_people_title.setText(lists.get(position).getOffer_reward_name());
        // Sex, then the age worked out by BirthdayToAgeUtil from the stored value with the 岁
        // (years) suffix, then the place, joined by " | ".
        holder.tv_people_content.setText(lists.get(position).getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age()) + "岁 | " + lists.get(position).getLose_place());
        // A price of exactly "0" shows 暂无赏金 (no reward yet). Any other value is shown as given:
        // "50" becomes 悬赏金额50元.
        if (lists.get(position).getOffer_reward_price().equals("0")) {
            holder.tv_rewards.setText("暂无赏金");
        } else {
            holder.tv_rewards.setText("悬赏金额" + lists.get(position).getOffer_reward_price() + "元");
        }
        holder.tv_rewards_state.setText(lists.get(position).getOffer_reward_status());
        // Only the value "1" shows the pinned badge; any other value hides it.
        if (lists.get(position).getOntop().equals("1")) {
            holder.iv_is_top.setVisibility(View.VISIBLE);
        } else {
            holder.iv_is_top.setVisibility(View.GONE);
        }
        if (Freeze) {
            holder.ll_is_state.setVisibility(View.GONE);
        } else {
            holder.ll_is_state.setVisibility(View.VISIBLE);
        }

        holder.rl_people_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // putSerializable only accepts a Serializable value, so the entry type must be
                // Serializable to be sent under "data".
                bundle.putSerializable("data", lists.get(position));
                // The details screen always gets ismy set to false here, along with the current
                // Freeze flag, MyFreeze for a reward already locked (status 4) and the entry itself.
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("ismy", false).putExtra("Freeze", Freeze).putExtra("MyFreeze", lists.get(position).getOffer_status() == 4).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_people_head, iv_is_top;
        private TextView tv_people_title, tv_people_content, tv_rewards, tv_rewards_state;
        private RelativeLayout rl_people_details;
        private LinearLayout ll_money_reward, ll_is_state;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_is_top = itemView.findViewById(R.id.iv_is_top);
            iv_people_head = itemView.findViewById(R.id.iv_people_head);
            tv_people_title = itemView.findViewById(R.id.tv_people_title);
            tv_people_content = itemView.findViewById(R.id.tv_people_content);
            tv_rewards = itemView.findViewById(R.id.tv_rewards);
            tv_rewards_state = itemView.findViewById(R.id.tv_rewards_state);

            ll_is_state = itemView.findViewById(R.id.ll_is_state);

            ll_money_reward = itemView.findViewById(R.id.ll_money_reward);

            rl_people_details = itemView.findViewById(R.id.rl_people_details);
        }
    }
}
