/*
 * Lists posted entries for missing people, each row showing a photo, a title, a sex, age and place
 * summary, reward text, reward status and a pinned marker. Tapping a row opens a details screen
 * for that entry. The adapter keeps its own list, filled by the constructor and refilled by
 * Updata, which redraws every row. Binding sets each view in both branches of every check, because
 * RecyclerView reuses holders and a skipped branch would leave the previous row's value on screen.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleAdapter extends RecyclerView.Adapter<SearchPeopleAdapter.ListViewHolder> {

    /**
     * This is the adapter's own copy, filled by addAll, and the caller's list is never kept.
     */
    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private boolean isdel=false;


    public SearchPeopleAdapter(Activity mActivity, List<LoseUserModle.ObjBean> lists) {
        this.mActivity = mActivity;
        this.lists.addAll(lists);
    }

    /**
     * It does a full refresh: clear, refill, then notify every row. Call it on the main thread.
     */
    public void Updata(List<LoseUserModle.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_people_item,null);

        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder viewHolder, int i) {
        // A null or empty path loads the white_botton_bg drawable instead, so a recycled holder
        // never shows the photo from an earlier row.
        if(lists.get(i).getLose_filepath()!=null
                &&!lists.get(i).getLose_filepath().equals("")){
            Picasso.get().load(lists.get(i).getLose_filepath()).into(viewHolder.iv_people_head);
        }else{
            Picasso.get().load(R.drawable.white_botton_bg).into(viewHolder.iv_people_head);
        }
        viewHolder.tv_people_title.setText(lists.get(i).getOffer_reward_name());
        // It joins three fields with " | ". The middle value is the result of BirthdayToAgeUtil
        // applied to the stored age, followed by 岁.
        viewHolder.tv_people_content.setText(lists.get(i).getLose_sex()+" | "+ BirthdayToAgeUtil.BirthdayToAge(lists.get(i).getLose_age())+"岁 | "+lists.get(i).getLose_place());
        // This is an exact string comparison with "0". "0" shows the fixed no-reward text, while
        // "50" shows 悬赏金额50元.
        if(lists.get(i).getOffer_reward_price().equals("0")){
            viewHolder.tv_rewards.setText("暂无赏金");
        }else{
            viewHolder.tv_rewards.setText("悬赏金额"+lists.get(i).getOffer_reward_price()+"元");
        }
        viewHolder.tv_rewards_state.setText(lists.get(i).getOffer_reward_status());
        // Only the string "1" shows the pinned icon. Any other value hides it with GONE, so the
        // row reserves no space for it.
        if(lists.get(i).getOntop().equals("1")){
            viewHolder.iv_is_top.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_is_top.setVisibility(View.GONE);
        }

        viewHolder.rl_people_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // PeopleDetailsActivity receives the entry under "data" plus the boolean extra
                // "ismy", which is always false from this list.
                bundle.putSerializable("data",lists.get(i));
                mActivity.startActivity(new Intent(mActivity,PeopleDetailsActivity.class)
                        .putExtra("ismy",false)
                        .putExtras(bundle));
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_people_head;
        private TextView tv_people_title;
        private TextView tv_people_content;
        private TextView tv_rewards;
        private TextView tv_rewards_state;
        private LinearLayout ll_is_state;
        private LinearLayout ll_money_reward;
        private RelativeLayout rl_people_details;
        private ImageView iv_is_top;

        /**
         * Each child view is looked up once per holder, so every later bind reuses these
         * references instead of searching the view tree again.
         */
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_people_head=itemView.findViewById(R.id.iv_people_head);
            tv_people_title=itemView.findViewById(R.id.tv_people_title);
            tv_people_content=itemView.findViewById(R.id.tv_people_content);
            tv_rewards=itemView.findViewById(R.id.tv_rewards);
            tv_rewards_state=itemView.findViewById(R.id.tv_rewards_state);
            ll_is_state=itemView.findViewById(R.id.ll_is_state);
            ll_money_reward=itemView.findViewById(R.id.ll_money_reward);
            rl_people_details=itemView.findViewById(R.id.rl_people_details);
            iv_is_top=itemView.findViewById(R.id.iv_is_top);
        }
    }

}
