/*
 * Shows help categories in a RecyclerView, one row per Help.ObjBean, with an icon loaded by
 * Picasso and the category name as the title. The adapter keeps its own list, filled by the
 * constructor and replaced by Updata. Both getItemCount and onBindViewHolder read that list.
 * Tapping a row starts QuestionActivity or WebViewActvity from the host Activity and passes the
 * row's type id and type name as extras.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.My.QuestionActivity;
import com.example.birdnest.Activity.My.WebViewActvity;
import com.example.birdnest.R;
import com.example.birdnest.Session.Help;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ListViewHolder> {

    private Activity mActivity;
    /**
     * Adapter-owned list: addAll copies the caller's element references, so later adds or removes
     * on the caller's list only show up here after Updata.
     */
    private List<Help.ObjBean> lists = new ArrayList<>();

    public HelpAdapter(Activity activity, List<Help.ObjBean> lists){
        this.mActivity = activity;
        this.lists.addAll(lists);
    }
    /**
     * Replaces every row with the given list and redraws the whole list; the argument must be
     * non-null, because addAll throws on null.
     */
    public void Updata(List<Help.ObjBean> lists){
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root leaves the item's root layout attributes without a parent to
        // resolve against, so RecyclerView supplies the layout params.
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        Picasso.get().load(lists.get(position).getHelp_path()).into(holder.iv_help_head);
        holder.tv_help_title.setText(lists.get(position).getHelp_typename());
        holder.rl_help_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three exact type names checked here open QuestionActivity; any other
                // name, even one differing by a single character, opens WebViewActvity. Every
                // branch passes the same typeid and typename extras.
                if(lists.get(position).getHelp_typename().equals("常见问题")){
                    mActivity.startActivity(new Intent(mActivity, QuestionActivity.class).putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }else if(lists.get(position).getHelp_typename().equals("使用功能")){
                    mActivity.startActivity(new Intent(mActivity, QuestionActivity.class).putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }else if(lists.get(position).getHelp_typename().equals("使用方法")){
                    mActivity.startActivity(new Intent(mActivity, QuestionActivity.class).putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }else {
                    mActivity.startActivity(new Intent(mActivity, WebViewActvity.class).putExtra("typeid",lists.get(position).getHelp_typeid()).putExtra("typename",lists.get(position).getHelp_typename()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
    public class ListViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rl_help_item;
        private ImageView iv_help_head;
        private TextView tv_help_title;
        private ImageView iv_help_arrow;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);

            rl_help_item = itemView.findViewById(R.id.rl_help_item);
            iv_help_head = itemView.findViewById(R.id.iv_help_head);
            tv_help_title = itemView.findViewById(R.id.tv_help_title);
            iv_help_arrow = itemView.findViewById(R.id.iv_help_arrow);
        }
    }
}
