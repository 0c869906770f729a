/*
 * Shows home-page video cards, each with a cover image and two text lines, and only the last card
 * carries a link to the full video list. Tapping either the card body or its play area starts
 * PlayVideoActivity with the same extras, the card's data object and its position. The adapter
 * holds the list reference it is given rather than a copy, so it shares contents with the caller.
 * Any change to that list must be followed by UpData or a notify call.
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

import com.example.birdnest.Activity.Video.AllVideoActivity;
import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ListViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's reference.
     */
    private List<getIndexInfo.ObjBean> myList = new ArrayList<>();
    private Activity mActivity;
    private int istype = 0;

    public VideoAdapter(Activity mActivity, List<getIndexInfo.ObjBean> myList) {
        this.mActivity = mActivity;
        this.myList = myList;
    }

    /**
     * Replaces the list and notifies at once, so no layout pass or tap reads a stale position
     * against the new list. Call it on the main thread.
     */
    public void UpData(List<getIndexInfo.ObjBean> myList) {
        this.myList = myList;
        notifyDataSetChanged();

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_home_item,null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder viewHolder, final int i) {
        // Only the final position shows the more link. With 5 items, position 4 shows it and
        // positions 0 to 3 hide it. Both branches set the visibility because holders are recycled
        // between positions.
        if(i==myList.size()-1){
            viewHolder.ll_video_more.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ll_video_more.setVisibility(View.GONE);
        }
        viewHolder.tv_video_title.setText(myList.get(i).getInfo());
        viewHolder.tv_video_content.setText(myList.get(i).getInfo2());
        // fit() resizes the cover to the ImageView's measured size, so Picasso waits until layout
        // has happened before loading.
        Picasso.get().load(myList.get(i).getFirstpic()).fit().into(viewHolder.iv_video_bg);


        viewHolder.rl_to_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The card's whole object goes under "data" and its list position under
                // "position".
                bundle.putSerializable("data",myList.get(i));
                mActivity.startActivity(new Intent(mActivity,PlayVideoActivity.class)
                        .putExtra("position",i)
                        .putExtras(bundle));
            }
        });

        // This starts the same activity with the same extras as rl_to_list, so either tap target
        // opens the same video.
        viewHolder.rl_to_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",myList.get(i));
                mActivity.startActivity(new Intent(mActivity,PlayVideoActivity.class)
                        .putExtra("position",i)
                        .putExtras(bundle));
            }
        });

        viewHolder.ll_video_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It opens AllVideoActivity with no extras. Only the last card shows this link, so
                // only that card can reach it.
                mActivity.startActivity(new Intent(mActivity,AllVideoActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_to_list;
        public RelativeLayout rl_to_play;
        public ImageView iv_video_bg;
        public TextView tv_video_title;
        public TextView tv_video_content;
        public LinearLayout ll_video_more;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_to_list=itemView.findViewById(R.id.rl_to_list);
            rl_to_play=itemView.findViewById(R.id.rl_to_play);
            iv_video_bg=itemView.findViewById(R.id.iv_video_bg);
            tv_video_title=itemView.findViewById(R.id.tv_video_title);
            tv_video_content=itemView.findViewById(R.id.tv_video_content);
            ll_video_more=itemView.findViewById(R.id.ll_video_more);
        }
    }
}
