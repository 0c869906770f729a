/*
 * Shows a user's gifts to pick from, each row with a thumbnail, a name and a price. A tap reports
 * the row position to a SelectListen callback and does not start a screen. The thumbnail source
 * depends on the gift type id: a file path, a first-frame picture with an icon fallback, or a
 * fixed icon. The adapter keeps its own copy of the list, which Updata refills, so a reported
 * position only means something against the list most recently passed in.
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

import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectGiftAdapter extends RecyclerView.Adapter<SelectGiftAdapter.ListViewHolder> {

    private Activity mActivity;
    /**
     * This listener is optional, and taps are ignored while it is null.
     */
    private SelectListen selectListen;
    private List<IndexGiftListByUser.ObjBean> lists=new ArrayList<>();

    public SelectGiftAdapter(Activity mActivity, List<IndexGiftListByUser.ObjBean> lists, SelectListen selectListen) {
        this.mActivity = mActivity;
        this.selectListen = selectListen;
        this.lists.addAll(lists);
    }

    /**
     * It clears, refills and notifies every row, so positions sent to selectListen afterward refer
     * to the new list.
     */
    public void Updata(List<IndexGiftListByUser.ObjBean> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_gift_item,null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder viewHolder, int i) {
        // Type ids are compared as strings. Any id other than "1", "2", "3" or "6" skips the image
        // load entirely.
        if(lists.get(i).getGift_typeid().equals("1")){
            // A comma-separated path uses only its first entry, so "a.jpg,b.jpg" loads "a.jpg".
            // fit() scales the image to the ImageView's measured size, so Picasso waits for layout
            // before decoding.
            if(lists.get(i).getGift_filepath().contains(",")){
                String[] temp=lists.get(i).getGift_filepath().split(",");
                Picasso.get().load(temp[0]).fit().into(viewHolder.iv_select_gift_img);
            }else{
                Picasso.get().load(lists.get(i).getGift_filepath()).fit().into(viewHolder.iv_select_gift_img);
            }
        }else if(lists.get(i).getGift_typeid().equals("2")) {
            // An empty first picture falls back to the bundled vedio_gift_icon.
            if (lists.get(i).getGift_firstpic().equals("")) {
                Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(viewHolder.iv_select_gift_img);
            } else {
                Picasso.get().load(lists.get(i).getGift_firstpic()).fit().into(viewHolder.iv_select_gift_img);
            }
        }else if(lists.get(i).getGift_typeid().equals("3")){
            Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(viewHolder.iv_select_gift_img);
        }else if(lists.get(i).getGift_typeid().equals("6")){
            Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(viewHolder.iv_select_gift_img);
        }
        viewHolder.tv_select_gift_title.setText(lists.get(i).getGift_name());
        // The price is the raw money value with 元 appended.
        viewHolder.tv_select_gift_price.setText(lists.get(i).getGift_money()+"元");

        viewHolder.rl_select_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListen!=null){
                    // It passes the position bound here. That position stays current because every
                    // list change goes through Updata's full rebind.
                    selectListen.OnClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_select_gift;
        private ImageView iv_select_gift_img;
        private TextView tv_select_gift_title;
        private TextView tv_select_gift_price;
        private TextView tv_select_gift_phone;
        private TextView tv_select_gift_time;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_select_gift=itemView.findViewById(R.id.rl_select_gift);
            iv_select_gift_img=itemView.findViewById(R.id.iv_select_gift_img);
            tv_select_gift_title=itemView.findViewById(R.id.tv_select_gift_title);
            tv_select_gift_price=itemView.findViewById(R.id.tv_select_gift_price);
            tv_select_gift_phone=itemView.findViewById(R.id.tv_select_gift_phone);
            tv_select_gift_time=itemView.findViewById(R.id.tv_select_gift_time);
        }
    }

    /**
     * This is the callback for row taps, and it receives the adapter position of the tapped gift.
     */
    public interface SelectListen{
        void OnClick(int position);
    }
}
