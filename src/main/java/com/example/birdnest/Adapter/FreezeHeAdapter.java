/*
 * Lists other users' rewards whose money is frozen, one row per record. Each row shows the amount,
 * a rounded avatar image, the title, a summary of sex, age and place, the lock time, the freeze
 * state and the unlock time. Data is copied from the caller's list at construction and replaced as
 * a whole by Updata. Images load through Glide bound to the activity.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.birdnest.Modle.FreezeOthersListModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FreezeHeAdapter extends RecyclerView.Adapter<FreezeHeAdapter.ListViewHolder> {
    private List<FreezeOthersListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    /**
     * The list must be non-null; its rows are copied, so later changes to the caller's list show
     * only after Updata.
     */
    public FreezeHeAdapter(Activity activity, List<FreezeOthersListModle.ObjBean> list) {
        this.mActivity = activity;
        lists.addAll(list);
    }

    public void Updata(List<FreezeOthersListModle.ObjBean> list) {
        //更新列表数据
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        // Glide is tied to mActivity, so image loads follow that activity's lifecycle. Corners are
        // rounded to 3dp, converted to pixels by AppUtil.dp2px.
        FreezeOthersListModle.ObjBean objBean = lists.get(position);
        // 金额
        holder.tv_freezehe_price.setText(objBean.getOffer_reward_price() + "元");
        // 头像
        Glide.with(mActivity)
                .load(objBean.getLose_filepath())
                .transform(new RoundedCorners(AppUtil.dp2px(3)))
                .into(holder.iv_freezehe_head);
        // 标题
        holder.tv_freezehe_title.setText(objBean.getOffer_reward_name());
        // The lose_age value passes through BirthdayToAgeUtil.BirthdayToAge before the 岁 suffix is
        // added, and the three parts are joined with " | " separators.
        holder.tv_freezehe_details.setText(objBean.getLose_sex() + "  |  " + BirthdayToAgeUtil.BirthdayToAge(objBean.getLose_age()) + "岁  |  " + objBean.getLose_place());
        holder.tv_freezehe_time.setText(objBean.getLocktime());
        // 状态
        String state ;
        // Objects.equals keeps a null state from throwing. States "1" and "2" both read 已冻结
        // (frozen) and hide the unlock time; any other value, null included, reads 已解冻 (unfrozen)
        // and shows it.
        if(Objects.equals(objBean.getState(), "1")){
            state = "已冻结";
            holder.tv_freeze_others_thawingTime.setVisibility(View.GONE);
        }else if(Objects.equals(objBean.getState(), "2")){
            state = "已冻结";
            holder.tv_freeze_others_thawingTime.setVisibility(View.GONE);
        } else {
            holder.tv_freeze_others_thawingTime.setVisibility(View.VISIBLE);
            state = "已解冻";
        }
        // The unlock-time text is written on every bind, even when the view is hidden, prefixed
        // with 解冻时间 (unlock time).
        holder.tv_freeze_others_state.setText(state);
        // 解冻时间
        holder.tv_freeze_others_thawingTime.setText("解冻时间" + objBean.getUnlocktime());
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 绑定布局
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.freezehe_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_freezehe_price, tv_freezehe_title, tv_freezehe_details, tv_freezehe_time,tv_freeze_others_state,tv_freeze_others_thawingTime;
        ImageView iv_freezehe_head;

        public ListViewHolder(View view) {
            super(view);
            tv_freezehe_price = (TextView) view.findViewById(R.id.tv_freezehe_price);
            iv_freezehe_head = (ImageView) view.findViewById(R.id.iv_freezehe_head);
            tv_freezehe_title = (TextView) view.findViewById(R.id.tv_freezehe_title);
            tv_freezehe_details = (TextView) view.findViewById(R.id.tv_freezehe_details);
            tv_freezehe_time = (TextView) view.findViewById(R.id.tv_freezehe_time);
            tv_freeze_others_state = (TextView) view.findViewById(R.id.tv_freeze_others_state);
            tv_freeze_others_thawingTime = (TextView) view.findViewById(R.id.tv_freeze_others_thawingTime);
        }
    }

}
