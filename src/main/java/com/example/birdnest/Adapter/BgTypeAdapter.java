/*
 * Lists background types as named cells and highlights each one whose bean reports isIsselect by
 * showing an overlay view. The constructor and Updata copy the beans into the adapter's own list,
 * and Updata refreshes synchronously. A tap on a cell reports its position through
 * BgTypeAdapterListen. Selection lives in the beans, so the caller must update their flags and
 * then call Updata or notify for the highlight to move.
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

import com.example.birdnest.Modle.GetBgTypeList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class BgTypeAdapter extends RecyclerView.Adapter<BgTypeAdapter.GridViewHolder> {


    private Activity mActivity;
    private List<GetBgTypeList.ObjBean> lists = new ArrayList<>();
    private BgTypeAdapterListen bgTypeAdapterListen;


    public BgTypeAdapter(Activity activity, List<GetBgTypeList.ObjBean> list, BgTypeAdapterListen bgTypeAdapterListen) {
        mActivity = activity;
        this.bgTypeAdapterListen= bgTypeAdapterListen;
        lists.addAll(list);
    }

    /**
     * 更新数据
     */
    public void Updata(List<GetBgTypeList.ObjBean> list) {
        // Clearing before adding replaces the contents instead of appending, and because the beans
        // are copied, changes to the caller's list after this call are not shown until the next
        // Updata.
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_type_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {

        // Both branches set visibility, so a recycled cell never keeps the highlight of the bean
        // it showed before.
        if (lists.get(position).isIsselect()) {
            holder.view_retro_bg.setVisibility(View.VISIBLE);
        } else {
            holder.view_retro_bg.setVisibility(View.GONE);
        }
        holder.tv_bg_name.setText(lists.get(position).getBg_typename());


        holder.rl_retro_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (bgTypeAdapterListen!=null){
                    bgTypeAdapterListen.OnClick(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    public class GridViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_retro_bg;
        private TextView tv_bg_name;
        private View view_retro_bg;

        public GridViewHolder(View itemView) {
            super(itemView);
            rl_retro_bg = itemView.findViewById(R.id.rl_retro_bg);
            tv_bg_name = itemView.findViewById(R.id.tv_bg_name);
            view_retro_bg = itemView.findViewById(R.id.view_retro_bg);

        }
    }

    public interface BgTypeAdapterListen{
        void OnClick(int position);
    }


}
