/*
 * Shows one editable phone-number field per string. The first row carries an add button and every
 * later row a delete button. Edits, adds and deletes are not applied to the adapter's list here;
 * they are reported through GivePhoneListen. The list itself changes only through the constructor
 * and Updata. On each bind, the last row takes input focus, so a field appended at the end gets
 * the cursor.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GivePhoneAdapter extends RecyclerView.Adapter<GivePhoneAdapter.ListViewHolder> {
    private List<String> lists = new ArrayList<>();
    private Activity mActivity;
    private GivePhoneListen givePhoneListen;

    public GivePhoneAdapter(Activity activity, List<String> list, GivePhoneListen givePhoneListen) {
        this.mActivity = activity;
        this.givePhoneListen = givePhoneListen;
        lists.addAll(list);
    }

    /**
     * Copies the new numbers in. The redraw is posted to the calling thread's Looper, so it runs
     * after the current call, which may be a listener fired during binding or layout, has
     * returned.
     */
    public void Updata(List<String> list) {
        lists.clear();
        lists.addAll(list);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.example.birdnest.R.layout.give_phone_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // Holders are never reused. A TextWatcher added below therefore never ends up on a field
        // bound to a different number.
        holder.setIsRecyclable(false);
        holder.ed_give_phone.setTag(position);
        // The tag was just set to the position, so this tests whether this is the last row. With
        // three numbers, row 2 requests focus and rows 0 and 1 clear it.
        if ((int) holder.ed_give_phone.getTag() == lists.size() - 1) {
            holder.ed_give_phone.setFocusable(true); //设置输入框可聚集
            holder.ed_give_phone.setFocusableInTouchMode(true);  //设置触摸聚焦
            holder.ed_give_phone.requestFocus();  //请求焦点
            LOG.E("获取焦点" + position);
        } else {
            LOG.E("失去焦点" + position);
            holder.ed_give_phone.clearFocus();
        }
        // Row 0's button always asks to add. It passes the current last index, for example 2 when
        // there are three numbers, rather than its own position.
        if (position == 0) {
            holder.iv_add_or_del_phone.setBackgroundResource(R.mipmap.add_phone_icon);
            holder.iv_add_or_del_phone.setOnClickListener(view -> {
                if (givePhoneListen != null) {
                    givePhoneListen.OnClick(lists.size() - 1);
                }
            });
        } else {
            holder.iv_add_or_del_phone.setBackgroundResource(R.mipmap.del_phone_icon);
            holder.iv_add_or_del_phone.setOnClickListener(view -> {
                if (givePhoneListen != null) {
                    givePhoneListen.OnDel(position);
                }
            });
        }
        // The text is set before the watcher is attached, so filling the field here does not fire
        // Edit.
        holder.ed_give_phone.setText(lists.get(position));
        holder.ed_give_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only reports changes typed into the focused field whose tag still matches the
                // position this watcher was created for.
                if (holder.ed_give_phone.hasFocus()) {
                    if ((int) holder.ed_give_phone.getTag() == position) {
                        if (givePhoneListen != null) {
                            givePhoneListen.Edit(position, s.toString());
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
        private EditText ed_give_phone;
        private ImageView iv_add_or_del_phone;

        public ListViewHolder(View itemView) {
            super(itemView);
            ed_give_phone = (EditText) itemView.findViewById(R.id.ed_give_phone);
            iv_add_or_del_phone = (ImageView) itemView.findViewById(R.id.iv_add_or_del_phone);
        }
    }

    /**
     * OnDel gets the row to remove, OnClick gets the last index when adding, and Edit gets the row
     * and its new text.
     */
    public interface GivePhoneListen {
        void OnDel(int position);

        void OnClick(int position);

        void Edit(int position, String edit);
    }
}
