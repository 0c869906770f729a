/*
 * Lists diary entries in a RecyclerView, each with an optional image and an editable text. Binding
 * hides the image block when the entry's image string is empty and loads it with Picasso
 * otherwise, fills the text, and gives focus and a visible keyboard to the last entry unless it is
 * at position 0. Delete clicks and text edits go to AddImgListen with the position captured at
 * bind time. Holders are marked non-recyclable.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.ImgDiary;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AddImgAdapter extends RecyclerView.Adapter<AddImgAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<ImgDiary> lists = new ArrayList<>();

    private AddImgListen addImgListen;

    /**
     * The entries are copied into the adapter's own list; later changes to the caller's list need
     * Updata.
     */
    public AddImgAdapter(Activity mActivity, List<ImgDiary> lists, AddImgListen addImgListen) {
        this.mActivity = mActivity;
        this.addImgListen = addImgListen;
        this.lists.addAll(lists);
    }

    public void Updata(List<ImgDiary> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        // The list is replaced at once, but the refresh is posted to the calling thread's looper
        // and runs after the current call returns.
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
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addimg_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
        // An empty image string means the entry has no picture, so the image block is hidden
        // instead of loaded.
        if (lists.get(position).getImg().equals("")) {
            holder.rl_is_img.setVisibility(View.GONE);
        } else {
            Picasso.get().load(lists.get(position).getImg()).into(holder.iv_add_img);
        }

        // Keeps this holder out of the recycled pool, so its EditText is not handed to another
        // position.
        holder.setIsRecyclable(false);

        holder.ed_diary_content.setTag(position);
        // setText also fires watchers added by earlier binds of this holder; afterTextChanged only
        // reports while the field has focus.
        holder.ed_diary_content.setText(lists.get(position).getContnet());

        // The tag was just set to position, so this selects the last entry when it is not position
        // 0. With 3 entries, row 2 gets focus; with 1 entry, row 0 stays unfocused.
        if ((int) holder.ed_diary_content.getTag() == lists.size() - 1 && position != 0) {
            holder.ed_diary_content.setFocusable(true);
            holder.ed_diary_content.setFocusableInTouchMode(true);
            holder.ed_diary_content.requestFocus();

            LOG.E("获取焦点" + position);
            // Asks the window to keep the soft keyboard visible while the last entry is being
            // edited.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            LOG.E("失去焦点" + position);
            holder.ed_diary_content.clearFocus();
        }


        holder.iv_driay_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addImgListen != null) {
                    addImgListen.OnDel(position);
                }
            }
        });

        holder.ed_diary_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a focused field whose tag still matches its bind position reports, so text
                // set during binding on unfocused rows sends no Edit.
                if (holder.ed_diary_content.hasFocus()) {
                    if ((int) holder.ed_diary_content.getTag() == position) {
                        if (addImgListen != null) {
                            addImgListen.Edit(position, s.toString());
                        }
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_is_img;
        private EditText ed_diary_content;
        private ImageView iv_add_img, iv_driay_del;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_is_img = itemView.findViewById(R.id.rl_is_img);
            iv_add_img = itemView.findViewById(R.id.iv_add_img);
            iv_driay_del = itemView.findViewById(R.id.iv_driay_del);
            ed_diary_content = itemView.findViewById(R.id.ed_diary_content);
        }
    }

    /**
     * Both callbacks receive the position captured when the row was bound.
     */
    public interface AddImgListen {
        void OnDel(int position);

        void Edit(int postion, String content);
    }
}
