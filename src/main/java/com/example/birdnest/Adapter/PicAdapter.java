/*
 * Shows up to nine picture cells from a list of image paths, where an empty-string entry is an
 * "add picture" cell drawn with a placeholder icon. Taps report the cell position through
 * MyClickListener, and the owner then changes the list and calls Updata. Entries must be non-null,
 * because each is compared with equals.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ListViewHolder> {
    private List<String> lists=new ArrayList<>();
    private Activity mActivity;
    private MyClickListener mListener;
    public PicAdapter(Activity mActivity, List<String> erweimas,MyClickListener mListener) {
        this.mActivity = mActivity;
        this.mListener=mListener;
        // Copies the paths, so the caller's later changes show only after Updata.
        this.lists.addAll(erweimas);
    }
    public void Updata(List<String> erweimas) {
        this.lists.clear();
        this.lists.addAll(erweimas);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pic_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Non-empty entries are given to Picasso as paths or URIs. fit() scales them to the cell's
        // measured size.
        if(!lists.get(position).equals("")){
            Picasso.get().load(lists.get(position)).fit().into(holder.iv_add_pic);
        }else {
            Picasso.get().load(R.mipmap.add_pic_icon).fit().into(holder.iv_add_pic);
        }
        holder.iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.OnClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the cells at nine: 12 entries show 9 cells and 3 entries show 3. Entries after
        // index 8 are never bound.
        return lists.size()<9?lists.size():9;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_add_pic;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_add_pic = itemView.findViewById(R.id.iv_add_pic);
        }
    }
    public interface MyClickListener{
        void OnClickItem(int position);
    }
}
