/*
 * Shows a list of paper thumbnails loaded with Picasso, marks the selected ones and reports taps
 * back to the owner through PaperListen. The adapter keeps the same list object passed to its
 * constructor or to UpData, not a copy, so isSelect flags the owner changes on those beans appear
 * on the next rebind. A tap only reports a position: the owner must update the flags and then
 * refresh the adapter.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PaperAdapter extends RecyclerView.Adapter<PaperAdapter.ListViewHolder> {
    private List<GetXLDiaryPaper.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private PaperListen paperListen;

    public PaperAdapter(Activity mActivity, List<GetXLDiaryPaper.ObjBean> erweimas,PaperListen paperListen) {
        this.mActivity = mActivity;
        this.paperListen=paperListen;
        this.lists =erweimas;
    }

    /**
     * Swaps in the caller's list by reference. It then posts notifyDataSetChanged through a
     * Handler bound to the calling thread's looper, so the redraw runs on a later loop pass and
     * not inside this call.
     */
    public void UpData(List<GetXLDiaryPaper.ObjBean> erweimas) {
        this.lists =erweimas;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bg_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Visibility is set in both branches because holders are recycled, and a holder that
        // showed the marker for an earlier row must hide it again.
        if(lists.get(position).isSelect()){
            holder.iv_bg_select.setVisibility(View.VISIBLE);
        }else{
            holder.iv_bg_select.setVisibility(View.GONE);
        }
        Picasso.get().load(lists.get(position).getPaper_showpath()).fit().into(holder.iv_people_bg);
        holder.iv_people_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing. The position passed is the one captured when
                // this row was bound.
                if(paperListen!=null){
                    paperListen.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_people_bg,iv_bg_select;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_people_bg = itemView.findViewById(R.id.iv_people_bg);
            iv_bg_select = itemView.findViewById(R.id.iv_bg_select);

        }
    }

    public interface PaperListen{
        void OnClick(int position);
    }
}
