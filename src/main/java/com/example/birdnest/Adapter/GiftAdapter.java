/*
 * Binds gift records to swipeable rows and opens a detail screen when a row is tapped. The mode
 * set by the constructor or Updata decides two things: which extra lines a row shows, and which
 * family of screens a tap opens. Each row's touch listener measures how far the finger moved
 * sideways and stores the verdict in the shared onclick flag. The row's click listener then
 * navigates only if that last gesture counted as a tap. Deleting a gift is left to the caller
 * through GiftListen.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.example.birdnest.Activity.Gift.AudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiveAudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiveImgGiftActivity;
import com.example.birdnest.Activity.Gift.GiveTextGiftActivity;
import com.example.birdnest.Activity.Gift.GiveVedioGiftActivity;
import com.example.birdnest.Activity.Gift.ImgGiftActivity;
import com.example.birdnest.Activity.Gift.TextGifiActivity;
import com.example.birdnest.Activity.Gift.VedioGiftActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ListViewHolder> {
    private List<IndexGiftListByUser.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private GiftListen giftListen;
    /**
     * Display mode, one of 0, 1 or 2 in onBindViewHolder. Any other value leaves the phone and
     * time lines as the layout set them, and makes taps open nothing.
     */
    private int type = 0;

    //x轴距离
    private int x;
    /**
     * Shared by every row, not kept per holder. Each ACTION_UP overwrites it, and the click
     * listener reads it. It is true only when the finger lifted between 0 and 100 pixels to the
     * right of where it went down.
     */
    private Boolean onclick = false;

    /**
     * The caller's list is copied into the adapter's own list. Later changes to the caller's list
     * are not seen until Updata is called.
     */
    public GiftAdapter(Activity activity, List<IndexGiftListByUser.ObjBean> list, GiftListen giftListen, int type) {
        this.mActivity = activity;
        this.type = type;
        this.giftListen = giftListen;
        if (lists != null) {
            lists.addAll(list);
        }
    }

    /**
     * Replaces both the mode and the contents, then redraws every row. A mode change therefore
     * reaches rows that are already on screen.
     */
    public void Updata(List<IndexGiftListByUser.ObjBean> list, int type) {
        this.type = type;
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.example.birdnest.R.layout.gift_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // A buyback value of "8" shows the rl_out_time overlay and any other value hides it. A
        // null value leaves the overlay as it was. A holder is only reused for the same position
        // index, because getItemViewType returns the position.
        if (lists.get(position).getGift_buyback() != null) {
            if (lists.get(position).getGift_buyback().equals("8")) {
                holder.rl_out_time.setVisibility(View.VISIBLE);
            } else {
                holder.rl_out_time.setVisibility(View.GONE);
            }
        }
        // Type "1" is an image gift. Its file path may hold several comma-separated paths, and
        // only the first is shown. For example, "a.jpg,b.jpg" loads a.jpg. Type ids other than 1,
        // 2, 3 and 6 leave the image untouched.
        if (lists.get(position).getGift_typeid().equals("1")) {
            if (lists.get(position).getGift_filepath().contains(",")) {
                String[] temp = lists.get(position).getGift_filepath().split(",");
                Picasso.get().load(temp[0]).fit().into(holder.iv_gift_img);
            } else {
                Picasso.get().load(lists.get(position).getGift_filepath()).fit().into(holder.iv_gift_img);
            }
        } else if (lists.get(position).getGift_typeid().equals("2")) {
            // A video gift with no cover picture gets a frame pulled from the video itself.
            // Glide's frame() takes microseconds, so 1000000 asks for the frame at one second. The
            // video icon shows while it loads.
            if (lists.get(position).getGift_firstpic().equals("")) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .frame(1000000).placeholder(R.mipmap.vedio_gift_icon)
                        .centerCrop();
                Glide.with(mActivity)
                        .setDefaultRequestOptions(options)
                        .load(lists.get(position).getGift_filepath())
                        .into(holder.iv_gift_img);
            } else {
                Picasso.get().load(lists.get(position).getGift_firstpic()).fit().into(holder.iv_gift_img);
            }
        } else if (lists.get(position).getGift_typeid().equals("3")) {
            Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(holder.iv_gift_img);
        } else if (lists.get(position).getGift_typeid().equals("6")) {
            Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(holder.iv_gift_img);
        }
        holder.tv_gift_title.setText(lists.get(position).getGift_name());
        holder.tv_gift_price.setText(lists.get(position).getGift_money() + "元");
        // Mode 0 hides the phone and time lines. Mode 1 labels the phone line with the recipient
        // ("受赠人"), and mode 2 labels it with the sender ("赠送人"). Modes 1 and 2 both show the add
        // time.
        if (type == 0) {
            holder.tv_gift_phone.setVisibility(View.GONE);
            holder.tv_gift_time.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.tv_gift_phone.setVisibility(View.VISIBLE);
            holder.tv_gift_time.setVisibility(View.VISIBLE);
            holder.tv_gift_phone.setText("受赠人：" + lists.get(position).getGift_to());
            holder.tv_gift_time.setText(lists.get(position).getGift_addtime());
        } else if (type == 2) {
            holder.tv_gift_phone.setVisibility(View.VISIBLE);
            holder.tv_gift_time.setVisibility(View.VISIBLE);
            holder.tv_gift_phone.setText("赠送人：" + lists.get(position).getGift_from());
            holder.tv_gift_time.setText(lists.get(position).getGift_addtime());
        }
        // The delete button only reports the position bound here. Removing the item and calling
        // Updata is up to the listener.
        holder.tv_del_gift.setOnClickListener(v -> {
            if (giftListen != null) {
                giftListen.OnClick(position);
            }
        });
        // Runs only when the gesture the touch listener just judged was a tap. The record is
        // passed as the serializable extra "data". Mode 0 opens the viewing screens. Modes 1 and 2
        // open the giving screens, with "isgive" set to true for mode 1 and false for mode 2.
        // Unknown type ids open nothing.
        holder.swipelayout_gift.setOnClickListener(v -> {
            if (onclick) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", lists.get(position));
                if (type == 0) {
                    switch (lists.get(position).getGift_typeid()) {
                        case "1":
                            mActivity.startActivity(new Intent(mActivity, ImgGiftActivity.class).putExtras(bundle));
                            break;
                        case "2":
                            mActivity.startActivity(new Intent(mActivity, VedioGiftActivity.class).putExtras(bundle));
                            break;
                        case "3":
                            mActivity.startActivity(new Intent(mActivity, TextGifiActivity.class).putExtras(bundle));
                            break;
                        case "6":
                            mActivity.startActivity(new Intent(mActivity, AudioGiftActivity.class).putExtras(bundle));
                            break;
                    }
                } else if (type == 1) {
                    switch (lists.get(position).getGift_typeid()) {
                        case "1":
                            mActivity.startActivity(new Intent(mActivity, GiveImgGiftActivity.class).putExtra("isgive", true).putExtras(bundle));
                            break;
                        case "2":
                            mActivity.startActivity(new Intent(mActivity, GiveVedioGiftActivity.class).putExtra("isgive", true).putExtras(bundle));
                            break;
                        case "3":
                            mActivity.startActivity(new Intent(mActivity, GiveTextGiftActivity.class).putExtra("isgive", true).putExtras(bundle));
                            break;
                        case "6":
                            mActivity.startActivity(new Intent(mActivity, GiveAudioGiftActivity.class).putExtra("isgive", true).putExtras(bundle));
                            break;
                    }
                } else if (type == 2) {
                    switch (lists.get(position).getGift_typeid()) {
                        case "1":
                            mActivity.startActivity(new Intent(mActivity, GiveImgGiftActivity.class).putExtra("isgive", false).putExtras(bundle));
                            break;
                        case "2":
                            mActivity.startActivity(new Intent(mActivity, GiveVedioGiftActivity.class).putExtra("isgive", false).putExtras(bundle));
                            break;
                        case "3":
                            mActivity.startActivity(new Intent(mActivity, GiveTextGiftActivity.class).putExtra("isgive", false).putExtras(bundle));
                            break;
                        case "6":
                            mActivity.startActivity(new Intent(mActivity, GiveAudioGiftActivity.class).putExtra("isgive", false).putExtras(bundle));
                            break;
                    }
                }
            }
        });
        // Worked example: down at x=50. Lifting at 120 gives xd=70, which counts as a tap. Lifting
        // at 30 gives -20, a left swipe, so no tap. Lifting at 200 gives 150, which is over 100,
        // so no tap. Returning false lets the view go on handling the event, so the swipe and the
        // click still happen after the flag is set.
        holder.swipelayout_gift.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float xEnd = event.getX();
                    float xd = xEnd - x;
                    if (xd < 0) {
                        //向左滑动
                        onclick = false;
                    } else if (xd > 100) {
                        onclick = false;
                    } else {
                        onclick = true;
                    }
                    LOG.E(onclick.toString());
                    break;
            }
            return false;
        });
    }

    /**
     * Every position becomes its own view type. RecyclerView then never hands a row bound at one
     * index to a different index, at the cost of inflating a separate row for each position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Caches the views of the gift_item layout so binding does not look them up again.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_gift_img;
        private TextView tv_gift_title;
        private TextView tv_gift_price;
        private TextView tv_gift_phone;
        private TextView tv_gift_time;
        private TextView tv_del_gift;
        private SwipeLayout swipelayout_gift;
        private RelativeLayout rl_out_time;

        public ListViewHolder(View itemView) {
            super(itemView);
            iv_gift_img = (ImageView) itemView.findViewById(R.id.iv_gift_img);
            tv_gift_title = (TextView) itemView.findViewById(R.id.tv_gift_title);
            tv_gift_price = (TextView) itemView.findViewById(R.id.tv_gift_price);
            tv_gift_phone = (TextView) itemView.findViewById(R.id.tv_gift_phone);
            tv_gift_time = (TextView) itemView.findViewById(R.id.tv_gift_time);
            tv_del_gift = (TextView) itemView.findViewById(R.id.tv_del_gift);
            swipelayout_gift = (SwipeLayout) itemView.findViewById(R.id.swipelayout_gift);
            rl_out_time = (RelativeLayout) itemView.findViewById(R.id.rl_out_time);
        }
    }

    /**
     * Told which position's delete button was pressed.
     */
    public interface GiftListen {
        void OnClick(int position);
    }
}
