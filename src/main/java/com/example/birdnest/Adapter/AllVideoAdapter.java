package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows video cards in a grid, each with a cover picture and two lines of text. A tap opens
 * PlayVideoActivity with the tapped entry in a Bundle under "data" and its index under "position".
 * The constructor and Updata both copy the given entries into the adapter's own list. Updata
 * refreshes every card at once.
 */
public class AllVideoAdapter extends RecyclerView.Adapter<AllVideoAdapter.GridViewHolder> {
    private Activity mActivity;
    private List<getIndexInfo.ObjBean> lists = new ArrayList<>();

    /**
     * Copies the given entries, so changes to the caller's list show only after Updata.
     */
    public AllVideoAdapter(Activity activity, List<getIndexInfo.ObjBean> lists) {
        this.mActivity = activity;
        this.lists.addAll(lists);
    }

    public void Updata(List<getIndexInfo.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.all_video_item, null));
     }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // fit() scales the cover picture to the size of the image view.
        Picasso.get().load(lists.get(position).getFirstpic()).fit().into(holder.iv_all_video_bg);
        holder.tv_all_video_title.setText(lists.get(position).getInfo());
        holder.tv_all_video_content.setText(lists.get(position).getInfo2());

        // The whole card is the tap target, and the entry and index come from this bind's
        // position.
        holder.rl_allvideo_to_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lists.get(position));
                // "position" is the index in this adapter's list at bind time; for the fifth card
                // it is 4.
                mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class).putExtra("position", position).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_allvideo_to_play;
        private ImageView iv_all_video_bg;
        private TextView tv_all_video_title, tv_all_video_content;

        public GridViewHolder(View itemView) {
            super(itemView);
            rl_allvideo_to_play = itemView.findViewById(R.id.rl_allvideo_to_play);
            iv_all_video_bg = itemView.findViewById(R.id.iv_all_video_bg);
            tv_all_video_title = itemView.findViewById(R.id.tv_all_video_title);
            tv_all_video_content = itemView.findViewById(R.id.tv_all_video_content);
        }
    }
}
