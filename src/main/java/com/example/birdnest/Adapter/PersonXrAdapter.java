/*
 * Shows exactly five photo slots for face registration. Slots backed by an uploaded face show the
 * photo, a delete icon and a re-upload button, and the rest show only an upload button. Taps are
 * forwarded to ClickListen with the slot index, and the owner does the upload or delete and then
 * calls Updata. Upload taps first read the state held by the static
 * PersonFaceActivity.personFaceActivity, so that instance must be set whenever a slot can be
 * tapped.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Modle.GetRlFace;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PersonXrAdapter extends RecyclerView.Adapter<PersonXrAdapter.ListViewHolder> {
    List<GetRlFace.ObjBean> flists =new ArrayList<>();
    private Activity mActivity;
    private ClickListen clickListen;
    /**
     * Only fList fills the slots. It is copied when non-null, and a null list leaves all five
     * slots empty.
     */
    public PersonXrAdapter(Activity mActivity, List<String> erweimas,List<GetRlFace.ObjBean> fList,ClickListen clickListen) {
        this.mActivity = mActivity;
        this.clickListen = clickListen;
        if(fList!=null){
            this.flists.addAll(fList);
        }
    }

    public void Updata(List<GetRlFace.ObjBean> fList) {
        this.flists.clear();
        this.flists.addAll(fList);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_person_xr, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // The slot type depends only on position versus list size. With two faces, slots 0 and 1
        // show photos and "重新上传" (re-upload), and slots 2 to 4 show "上传照片" (upload photo) with the
        // image and delete icon hidden.
        if (position < flists.size()) {
            Picasso.get().load(flists.get(position).getRlface_path()).resize(AppUtil.dp2px(111), AppUtil.dp2px(111)).centerCrop()
                    .into(holder.item_person_xr_img);
            holder.item_person_xr_img.setVisibility(View.VISIBLE);
            holder.item_person_xr_del.setVisibility(View.VISIBLE);
            holder.item_person_xr_put.setText("重新上传");
            holder.item_person_xr_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListen.deleteImg(position);
                }
            });
        } else{
            // The placeholder is loaded even though the image is then hidden. This replaces any
            // photo a recycled holder still shows.
            Picasso.get().load(R.mipmap.rlsbxr_photo_no).into(holder.item_person_xr_img);
            holder.item_person_xr_img.setVisibility(View.GONE);
            holder.item_person_xr_put.setText("上传照片");
            holder.item_person_xr_del.setVisibility(View.GONE);
        }
        holder.item_person_xr_put.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A state of "8" stops here and shows the "服务已过期" (service expired) dialog instead
                // of calling the listener.
                if(PersonFaceActivity.personFaceActivity.objBean.getRluser_state().equals("8")){
                    PersonFaceActivity.personFaceActivity.showErrorDialog("服务已过期");
                    return;
                }
                clickListen.OnClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed at five regardless of list size, so faces after the fifth are never
        // shown.
        return 5;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_person_xr_img,item_person_xr_del;
        private Button item_person_xr_put;
        public ListViewHolder(View itemView) {
            super(itemView);
            item_person_xr_img = itemView.findViewById(R.id.item_person_xr_img);
            item_person_xr_del = itemView.findViewById(R.id.item_person_xr_del);
            item_person_xr_put = itemView.findViewById(R.id.item_person_xr_put);
        }
    }
    public interface ClickListen{
        void OnClick(int position);
        void deleteImg(int position);
    }
}
