/*
 * Lists the user's own missing-person posts in swipeable rows, each showing a photo, title, a sex,
 * age and place summary, reward text and status. A delete button inside each SwipeLayout reports
 * its position through MyPeopleListen.Ondel. A tap on the row opens PeopleDetailsActivity with the
 * whole item serialized into the extras. A touch listener tells taps from swipes: it stores the
 * down X in the field x and, on release, sets onclick, which the click listener then checks. Both
 * fields belong to the adapter and are shared by every row, not kept per holder.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyPeopleAdapter extends RecyclerView.Adapter<MyPeopleAdapter.ListViewHolder> {

    private Activity mActivity;
    private List<LoseUserModle.ObjBean> lists = new ArrayList<>();
    private MyPeopleListen myPeopleListen;
    /**
     * Written by the touch listener on each ACTION_UP and read by the row click listener. It
     * starts false, so a click that arrives before any touch release opens nothing.
     */
    private Boolean onclick = false;

    public MyPeopleAdapter(Activity activity, List<LoseUserModle.ObjBean> lists,MyPeopleListen myPeopleListen){
        this.mActivity = activity;
        this.myPeopleListen = myPeopleListen;
        if(this.lists != null){
            this.lists.addAll(lists);
        }
    }
    /**
     * Replaces all rows and redraws right away; the argument must be non-null for addAll.
     */
    public void Updata(List<LoseUserModle.ObjBean> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_people_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // fit() defers the Picasso load until the ImageView has been measured, then scales the
        // image to its bounds.
        Picasso.get().load(lists.get(position).getLose_filepath()).fit().into(holder.iv_my_people_head);
        holder.tv_my_people_title.setText(lists.get(position).getOffer_reward_name());
        // Joins sex, the value BirthdayToAgeUtil.BirthdayToAge returns for the lose_age field, and
        // place. For example, if that call returns 30, the line reads sex | 30岁 | place.
        holder.tv_my_people_content.setText(lists.get(position).getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(lists.get(position).getLose_age()) + "岁 | " + lists.get(position).getLose_place());
        // An exact string match: only "0" shows the no-reward text. "200" renders inside the
        // reward-amount text as 200, and any other string, including "0.00", takes that same
        // branch.
        if(lists.get(position).getOffer_reward_price().equals("0")){
            holder.tv_my_people_rewards.setText("暂无赏金");
        }else {
            holder.tv_my_people_rewards.setText("悬赏金额" + lists.get(position).getOffer_reward_price() + "元");
        }
        holder.tv_my_people_rewards_state.setText(lists.get(position).getOffer_reward_status());
        // The delete button sits in the SwipeLayout and reports the bind-time position; removing
        // the row is left to the listener.
        holder.tv_del_my_people.setOnClickListener(v->{
            if(myPeopleListen != null){
                myPeopleListen.Ondel(position);
            }
        });
        // Opens details only when the last release was judged a tap, so ending a swipe does not
        // also open the post.
        holder.swlaoout.setOnClickListener(v->{
            if(onclick){
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",lists.get(position));
                // The item travels as a Serializable under "data", alongside its offer_apply value
                // and ismy=true.
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("offer_apply",lists.get(position).getOffer_apply()).putExtra("ismy",true).putExtras(bundle));
            }
        });
        holder.swlaoout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view calls onTouch before its own touch handling, which performs the click
                // on release, so onclick is already updated by the time the click listener reads
                // it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = event.getX();
                        // Example: down at 40, up at 190 gives 150, over 100, so onclick becomes
                        // false; up at 90 gives 50, so it becomes true. A distance of exactly 100
                        // also counts as a tap.
                        int distance = (int) Math.abs(endX - x); //获得x轴方向的滑动距离

                        if (distance < -100) {
                            LOG.E("这里？");
                            onclick = false;
                        } else if(distance > 100){
                            onclick = false;
                        } else {
                            onclick = true;
                        }
                        LOG.E(onclick.toString());
                        break;
                }
                // Returning false lets the SwipeLayout still receive the event, so swiping and the
                // click listener keep working.
                return false;
            }
        });
    }
    /**
     * The X of the last ACTION_DOWN on any row; the next ACTION_UP, on whichever row, measures its
     * distance from this value.
     */
    private int x;

    @Override
    public int getItemCount() {
        return lists.size();
    }
    public class ListViewHolder extends RecyclerView.ViewHolder{

        private SwipeLayout swlaoout;
        private TextView tv_del_my_people;
        private RelativeLayout rl_my_people_details;
        private ImageView iv_my_people_head;
        private TextView tv_my_people_title;
        private ImageView iv_is_top_my_people;
        private TextView tv_my_people_content;
        private LinearLayout ll_my_people_money_reward;
        private TextView tv_my_people_rewards;
        private LinearLayout ll_my_people_is_state;
        private TextView tv_my_people_rewards_state;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            swlaoout = itemView.findViewById(R.id.swlaoout);
            tv_del_my_people = itemView.findViewById(R.id.tv_del_my_people);
            rl_my_people_details = itemView.findViewById(R.id.rl_my_people_details);
            iv_my_people_head = itemView.findViewById(R.id.iv_my_people_head);
            tv_my_people_title = itemView.findViewById(R.id.tv_my_people_title);
            iv_is_top_my_people = itemView.findViewById(R.id.iv_is_top_my_people);
            tv_my_people_content = itemView.findViewById(R.id.tv_my_people_content);
            ll_my_people_money_reward = itemView.findViewById(R.id.ll_my_people_money_reward);
            tv_my_people_rewards = itemView.findViewById(R.id.tv_my_people_rewards);
            ll_my_people_is_state = itemView.findViewById(R.id.ll_my_people_is_state);
            tv_my_people_rewards_state = itemView.findViewById(R.id.tv_my_people_rewards_state);
        }
    }
    public interface MyPeopleListen{
        void Ondel(int position);
    }
}
