/*
 * Shows face-search results as square thumbnails with a similarity label, and opens
 * RlsbRlssDetailAcitivty for the tapped result. The search image path given at construction is
 * sent with every result, so the detail screen gets both the searched image and the match. The
 * result list is held by reference, so Updata clears and refills the caller's own list.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.Gift.RlsbRlssDetailAcitivty;
import com.example.birdnest.Modle.DoRldiscern;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PersonPicResultAdapter extends RecyclerView.Adapter<PersonPicResultAdapter.ListViewHolder> {
    private Activity mActivity;
    private String search_str;
    private List<DoRldiscern.ObjBean> obj;
    private boolean isdel=false;
    /**
     * search_str is never changed after construction and is forwarded unchanged as the
     * "IMG_PATH_SEARCH" extra on every tap.
     */
    public PersonPicResultAdapter(Activity mActivity, String search_str, List<DoRldiscern.ObjBean> obj) {
        this.mActivity = mActivity;
        this.search_str = search_str;
        this.obj = obj;
    }
    public void Updata(List<DoRldiscern.ObjBean> erweimas) {
        this.obj.clear();
        this.obj.addAll(erweimas);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_person_pic, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Sizes are given in dp and converted with AppUtil.dp2px. The image is resized to 107dp
        // square and center-cropped before RoundTransform is applied.
        Picasso.get().load(obj.get(position).getRlface_path()).resize(AppUtil.dp2px(107),AppUtil.dp2px(107)).centerCrop()
                .transform(new RoundTransform(AppUtil.dp2px(6)))
                .into(holder.item_person_pic_img);
        // The score string becomes a percentage, cut rather than rounded to two decimals:
        // "98.7654" splits into "98" and "7654", giving "相似度98.76%", while "85.5" and "90" are
        // shown as they are with "%" added. A null score leaves the label untouched in this bind.
        if(obj.get(position).getRlface_score()!=null){
            if(obj.get(position).getRlface_score().contains(".")){
                String[] split = obj.get(position).getRlface_score().split("\\.");
                if(split[1].length()>2){
                    holder.item_person_pic_tv.setText("相似度"+split[0]+"."+split[1].substring(0,2)+"%");
                }else{
                    holder.item_person_pic_tv.setText("相似度"+obj.get(position).getRlface_score()+"%");
                }
            }else{
                holder.item_person_pic_tv.setText("相似度"+obj.get(position).getRlface_score()+"%");
            }
        }
        holder.item_person_pic_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search path, result image path, raw score string, phone and memo go out as
                // string extras under fixed keys that the detail screen reads.
                Intent intent=new Intent(mActivity, RlsbRlssDetailAcitivty.class);
                intent.putExtra("IMG_PATH_SEARCH",search_str);
                intent.putExtra("IMG_PATH_RESULT",obj.get(position).getRlface_path());
                intent.putExtra("xiangsidu",obj.get(position).getRlface_score());
                intent.putExtra("phone",obj.get(position).getRluser_phone());
                intent.putExtra("liuyan",obj.get(position).getRluser_memo());
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_person_pic_img;
        private TextView item_person_pic_tv;
        public ListViewHolder(View itemView) {
            super(itemView);
            item_person_pic_img = itemView.findViewById(R.id.item_person_pic_img);
            item_person_pic_tv = itemView.findViewById(R.id.item_person_pic_tv);
        }
    }
}
