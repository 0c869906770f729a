/*
 * Shows a read-only list of freeze records, with no click handling. Each row shows who froze whom,
 * the lock time, the reward price and a frozen or unfrozen status. The records are copied in by
 * the constructor and replaced wholesale by Updata. The unfreeze time line is shown only for
 * records that are no longer frozen.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.FreezedByOthersListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HeFreezeMeAdapter extends RecyclerView.Adapter<HeFreezeMeAdapter.ListViewHolder> {
    private List<FreezedByOthersListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    public HeFreezeMeAdapter(Activity mActivity, List<FreezedByOthersListModle.ObjBean> lists) {
        this.mActivity = mActivity;
        // Copies the given records, so later changes to the caller's list are not seen until
        // Updata.
        this.lists.addAll(lists);
    }

    public void Updata(List<FreezedByOthersListModle.ObjBean> list) {
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public HeFreezeMeAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hefreezeme_item, null);
        return new HeFreezeMeAdapter.ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeFreezeMeAdapter.ListViewHolder holder, final int position) {
        FreezedByOthersListModle.ObjBean objBean = lists.get(position);
        // Labels the freezing party ("冻结人") and the frozen party ("被冻结人"), each by phone number.
        holder.tv_hefreezeme_title.setText("冻结人：" + objBean.getDongphone() + "    被冻结人：" + objBean.getBeidongphone());
        holder.tv_hefreezeme_time.setText(objBean.getLocktime());
        holder.tv_hefreezeme_price.setText(objBean.getOffer_reward_price() + "元");
        String state = "";
        // Objects.equals tolerates a null state. States "1" and "2" both read as frozen ("已冻结")
        // and hide the unfreeze time. Any other value, null included, reads as unfrozen ("已解冻")
        // and shows it. For example, state "3" shows "已解冻" with "解冻时间" followed by the unlock
        // time.
        if (Objects.equals(objBean.getState(), "1")) {
            state = "已冻结";
            holder.tv_free_other_thawingTime.setVisibility(View.GONE);
        } else if (Objects.equals(objBean.getState(), "2")) {
            state = "已冻结";
            holder.tv_free_other_thawingTime.setVisibility(View.GONE);
        } else {
            holder.tv_free_other_thawingTime.setVisibility(View.VISIBLE);
            state = "已解冻";
        }
        holder.tv_free_other_state.setText(state);
        // The unfreeze text is set even when the line is hidden. This keeps the field current
        // however the state branch went.
        holder.tv_free_other_thawingTime.setText("解冻时间" + objBean.getUnlocktime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hefreezeme_title;
        TextView tv_hefreezeme_time;
        TextView tv_hefreezeme_price;
        TextView tv_free_other_thawingTime;
        TextView tv_free_other_state;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_hefreezeme_title = (TextView) itemView.findViewById(R.id.tv_hefreezeme_title);
            tv_hefreezeme_time = (TextView) itemView.findViewById(R.id.tv_hefreezeme_time);
            tv_hefreezeme_price = (TextView) itemView.findViewById(R.id.tv_hefreezeme_price);
            tv_free_other_thawingTime = (TextView) itemView.findViewById(R.id.tv_free_other_thawingTime);
            tv_free_other_state = (TextView) itemView.findViewById(R.id.tv_free_other_state);
        }
    }
}
