/*
 * Shows wish images, one per row, and reports a long press on an image to a WishAdapterListen
 * callback with that row's position. The adapter keeps the caller's list reference rather than a
 * copy. UpData swaps the reference at once but puts off the redraw to a later message on the
 * caller's looper.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserGiftList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WishAdapter extends RecyclerView.Adapter<WishAdapter.ListViewHolder> {

    private Activity mActivity;
    private WishAdapterListen wishAdapterListen;
    /**
     * The constructor and UpData replace this list with the caller's reference, and no copy is
     * ever made.
     */
    private List<XlUserGiftList.ObjBean> lists=new ArrayList<>();

    public WishAdapter(Activity mActivity, List<XlUserGiftList.ObjBean> lists, WishAdapterListen wishAdapterListen) {
        this.mActivity = mActivity;
        this.wishAdapterListen = wishAdapterListen;
        this.lists = lists;
    }

    public void UpData(List<XlUserGiftList.ObjBean> lists) {
        this.lists = lists;
        // new Handler() binds to the calling thread's looper, so UpData must be called from a
        // thread that has one, normally the main thread. The notify runs after the current message
        // finishes, outside any layout or scroll callback that is running at that moment.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wish_item,null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder viewHolder, final int i) {
        // The image path is loaded straight from the item without fit(), so Picasso decodes the
        // image at its own size.
        Picasso.get().load(lists.get(i).getXlusermsg_gift()).into(viewHolder.iv_wish);
        viewHolder.iv_wish.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (wishAdapterListen!=null){
                    wishAdapterListen.OnLongClick(i);
                }
                // Returning false marks the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_wish;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_wish=itemView.findViewById(R.id.iv_wish);
        }
    }

    public interface WishAdapterListen{
        void OnLongClick(int position);
    }
}
