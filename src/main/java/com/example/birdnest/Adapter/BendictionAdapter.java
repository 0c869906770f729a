/*
 * Shows gift pictures in a RecyclerView, each loaded by Picasso from the gift's show path, with a
 * selection mark driven by a parallel list of booleans at the same positions. A tap on an item's
 * layout passes its position to MyClickListener, so the caller can change its boolean list and
 * push it back through UpBoolean or UpAll. All three update methods swap in the caller's lists by
 * reference. They post notifyDataSetChanged to a Handler on the calling thread's Looper, so the
 * refresh runs after the current message finishes.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BendictionAdapter extends RecyclerView.Adapter<BendictionAdapter.ListViewHolder> {


    private Activity mActivity;
    private List<GetGiftList.ObjBean> lists = new ArrayList<>();
    /**
     * Selection flags, indexed like lists; when non-empty it needs an entry for every gift
     * position, or get(position) throws an index error during binding.
     */
    private List<Boolean> booleans = new ArrayList<>();
    private MyClickListener mListener;


    public BendictionAdapter(Activity activity, List<GetGiftList.ObjBean> list,List<Boolean> listsd, MyClickListener mListener) {
        mActivity = activity;
        this.mListener = mListener;
        this.booleans = listsd;
        if (lists != null) {
            lists.addAll(list);
        }
    }

    /**
     * 更新数据
     */
    public void Updata(List<GetGiftList.ObjBean> list) {
        // Keeps the caller's list itself rather than a copy, so later edits by the caller become
        // visible at the next bind.
        this.lists = list;

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
    /**
     * 更新数据
     */
    public void UpBoolean(List<Boolean> list) {
        this.booleans = list;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 更新数据
     */
    public void UpAll(List<GetGiftList.ObjBean> list,List<Boolean> listsd) {
        this.booleans = listsd;
        this.lists = list;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bendiction_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {



        // Picasso fetches the image asynchronously into this row's picture view.
        Picasso.get().load(lists.get(position).getGift_showpath()).into(holder.iv_bendiction_pic);

        holder.rl_isselect_bendiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.OnTypeClick(position);
                }
            }
        });


        // An empty flag list hides every mark, as before any selection is made; otherwise flag i
        // shows or hides the mark for gift i.
        if (booleans.size()>0){
            if (booleans.get(position)){
                holder.iv_bendiction_isselect.setVisibility(View.VISIBLE);
            }else {
                holder.iv_bendiction_isselect.setVisibility(View.GONE);
            }
        }else {
            holder.iv_bendiction_isselect.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_isselect_bendiction;
        private ImageView iv_bendiction_pic;
        private ImageView iv_bendiction_isselect;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_isselect_bendiction = itemView.findViewById(R.id.rl_isselect_bendiction);
            iv_bendiction_pic = itemView.findViewById(R.id.iv_bendiction_pic);
            iv_bendiction_isselect = itemView.findViewById(R.id.iv_bendiction_isselect);
        }
    }




    public interface MyClickListener {
        void OnTypeClick(int position);
    }
}
