/*
 * Shows people in a grid of cells, each with a head image and a name. A tap and a long press each
 * report the cell's position to one of the two ZhiFoListen methods. The adapter keeps its own copy
 * of the list, filled by the constructor and refilled by Updata. Updata redraws every cell, so
 * listener positions match the new contents.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ZhiFoAdapter extends RecyclerView.Adapter<ZhiFoAdapter.GridViewHolder> {

    private Activity mActivity;
    private ZhiFoListen zhiFoListen;
    /**
     * This is the adapter's own copy, and no caller shares it.
     */
    private List<XlUserList.ObjBean> lists=new ArrayList<>();

    public ZhiFoAdapter(Activity mActivity, List<XlUserList.ObjBean> lists,ZhiFoListen zhiFoListen) {
        this.mActivity = mActivity;
        this.zhiFoListen = zhiFoListen;
        this.lists.addAll(lists);
    }

    /**
     * It clears, refills and notifies every cell. Call it on the main thread.
     */
    public void Updata(List<XlUserList.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zhifo_item,null);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder viewHolder, final int i) {
        // The image loads only when the stored path is non-empty, and the URL comes from the
        // show-path field. With an empty path, the image view is left as it is.
        if(!lists.get(i).getXluser_path().equals("")){
            Picasso.get().load(lists.get(i).getXluser_showpath()).fit().into(viewHolder.iv_zhifo_head);
        }

        viewHolder.tv_zhifo_name.setText(lists.get(i).getXluser_name());

        // Both lambdas capture the position i bound here, which Updata's full rebind keeps
        // current.
        viewHolder.rl_zhifo_item.setOnClickListener(v -> {
            if (zhiFoListen!=null){
                zhiFoListen.OnClick(i);
            }
        });

        viewHolder.rl_zhifo_item.setOnLongClickListener(v -> {
            if (zhiFoListen!=null){
                zhiFoListen.OnLongClick(i);
            }
            // Consumed, so that releasing the finger does not deliver OnClick as well.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_zhifo_item;
        private ImageView iv_zhifo_head;
        private TextView tv_zhifo_name;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);

            rl_zhifo_item=itemView.findViewById(R.id.rl_zhifo_item);
            iv_zhifo_head=itemView.findViewById(R.id.iv_zhifo_head);
            tv_zhifo_name=itemView.findViewById(R.id.tv_zhifo_name);
        }
    }

    /**
     * Both methods receive the adapter position of the cell that was pressed.
     */
    public interface ZhiFoListen{
        void OnClick(int position);
        void OnLongClick(int position);
    }

}
