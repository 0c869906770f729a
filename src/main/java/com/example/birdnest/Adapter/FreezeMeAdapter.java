/*
 * Lists the user's own frozen reward payments, one row per record, with title, freeze time, amount
 * in yuan, state and unlock time. Rows are copied in at construction and replaced as a whole by
 * Updata, which redraws every row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.FreezeMyselfListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FreezeMeAdapter extends RecyclerView.Adapter<FreezeMeAdapter.ListViewHolder> {
    private List<FreezeMyselfListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    /**
     * Rows are copied into the adapter's own list, so later changes to the caller's list show only
     * after Updata. The list must not be null.
     */
    public FreezeMeAdapter(Activity activity, List<FreezeMyselfListModle.ObjBean> list) {
        this.mActivity = activity;
        lists.addAll(list);
    }

    /**
     * The list must be non-null; it is cleared and refilled, then every row is rebound.
     */
    public void Updata(List<FreezeMyselfListModle.ObjBean> list) {
        //更新列表数据
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        // The title is the reward name prefixed with 冻结悬赏 (frozen reward); the time and amount are
        // shown as the model returns them, with 元 appended to the amount.
        FreezeMyselfListModle.ObjBean objBean = lists.get(position);
        // 标题
        holder.tv_freezeme_title.setText("冻结悬赏" + objBean.getOffer_reward_name());
        // 时间
        holder.tv_freezeme_time.setText(objBean.getDongtime());
        // 金额
        holder.tv_freezeme_price.setText(objBean.getDongprice()+"元");
        // 状态
        String state ;
        // Objects.equals tolerates a null state. "1" and "2" both show 已冻结 (frozen) and hide the
        // unlock time; every other value shows 已解冻 (unfrozen) with the unlock time visible.
        if(Objects.equals(objBean.getState(), "1")){
            state = "已冻结";
            holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
        }else if(Objects.equals(objBean.getState(), "2")){
            state = "已冻结";
            holder.tv_freezeme_thawingTime.setVisibility(View.GONE);
        } else {
            holder.tv_freezeme_thawingTime.setVisibility(View.VISIBLE);
            state = "已解冻";
        }
        // The unlock time from getJietime is set on each bind whether or not it is visible, so a
        // recycled row never shows an earlier record's time.
        holder.tv_freezeme_state.setText(state);
        // 解冻时间
        holder.tv_freezeme_thawingTime.setText("解冻时间" + objBean.getJietime());
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 绑定布局
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.freezeme_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_freezeme_title, tv_freezeme_time, tv_freezeme_state, tv_freezeme_price,tv_freezeme_thawingTime;

        public ListViewHolder(View view) {
            super(view);
            tv_freezeme_title = (TextView) view.findViewById(R.id.tv_freezeme_title);
            tv_freezeme_time = (TextView) view.findViewById(R.id.tv_freezeme_time);
            tv_freezeme_state = (TextView) view.findViewById(R.id.tv_freezeme_state);
            tv_freezeme_price = (TextView) view.findViewById(R.id.tv_freezeme_price);
            tv_freezeme_thawingTime = (TextView) view.findViewById(R.id.tv_freezeme_thawingTime);
        }
    }

}
