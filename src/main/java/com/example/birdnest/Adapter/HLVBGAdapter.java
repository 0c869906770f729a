/*
 * Shows background choices as image tiles, marking the ones whose select flag is set and
 * forwarding taps by position through HLVBGAdapterListen. The adapter keeps the caller's list
 * object rather than a copy. Selection flags the caller changes on those items therefore show on
 * the next redraw, which UpData triggers.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Modle.GetBgList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HLVBGAdapter extends RecyclerView.Adapter<HLVBGAdapter.ListViewHolder> {
    private List<GetBgList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private HLVBGAdapterListen hlvbgAdapterListen;

    public HLVBGAdapter(Activity activity, List<GetBgList.ObjBean> list, HLVBGAdapterListen hlvbgAdapterListen) {
        this.mActivity = activity;
        this.hlvbgAdapterListen = hlvbgAdapterListen;
        // Keeps the same list reference, so the row count follows any change the caller makes to
        // it.
        lists = list;
        LOG.E(lists.size() + "HLVBGAdapter");
    }

    public void UpData(List<GetBgList.ObjBean> list) {
        lists = list;
        // The redraw is posted to the calling thread's Looper instead of run during the current
        // call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // The select flag on each item decides whether the tick overlay is shown.
        if (lists.get(position).isSelect()) {
            holder.iv_bg_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_bg_select.setVisibility(View.GONE);
        }
        // An empty bg_path means there is no background, so the upload icon is shown instead. A
        // non-empty bg_path loads the image from bg_showpath.
        if (!lists.get(position).getBg_path().equals("")) {
            Picasso.get().load(lists.get(position).getBg_showpath()).fit().into(holder.iv_people_bg);
        } else {
            Picasso.get().load(R.mipmap.up_bg_icon).into(holder.iv_people_bg);
        }
        holder.iv_people_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hlvbgAdapterListen != null) {
                    hlvbgAdapterListen.OnBgClick(position);
                }
            }
        });
    }

    /**
     * Each position gets its own view type, so a tile is never reused for another index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_people_bg;
        private ImageView iv_bg_select;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_people_bg = (ImageView) itemView.findViewById(R.id.iv_people_bg);
            iv_bg_select = (ImageView) itemView.findViewById(R.id.iv_bg_select);
        }
    }

    /**
     * Receives the index of the tapped tile. Changing selection and calling UpData is up to the
     * listener.
     */
    public interface HLVBGAdapterListen {
        void OnBgClick(int position);
    }
}
