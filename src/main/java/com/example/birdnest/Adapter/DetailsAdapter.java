/*
 * Lists titled entries whose content is a list of names shown as one comma-separated line. Each
 * Interes supplies a title and a name list, and binding joins the names. Updata replaces the
 * adapter's own copy and refreshes synchronously.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;

import java.util.ArrayList;
import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.ListViewHolder> {


    private Activity mActivity;
    private List<Interes> lists = new ArrayList<>();

    public DetailsAdapter(Activity activity, List<Interes> list) {
        mActivity = activity;
        lists.addAll(list);
    }

    /**
     * 更新数据
     */
    public void Updata(List<Interes> list) {
        // Clearing first turns this into a replacement, not an append.
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.details_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.tv_details_title.setText(lists.get(position).getTitle());


        // A single name is shown as it is; otherwise the loop joins the names with commas and no
        // trailing comma, so [red, blue, green] gives "red,blue,green", and an empty list gives an
        // empty line.
        if (lists.get(position).getName().size()==1) {
            holder.tv_details_content.setText(lists.get(position).getName().get(0));
        }else {
            String str="";
            for (int i=0;i<lists.get(position).getName().size();i++){
                // The last index is appended without a comma, so the separator appears only
                // between names.
                if (i== lists.get(position).getName().size()-1){
                    str=str+ lists.get(position).getName().get(i);
                }else {
                    str=str+ lists.get(position).getName().get(i)+",";
                }

            }
            holder.tv_details_content.setText(str);
        }


    }

    @Override
    public int getItemCount() {
        return lists.size();
    }



    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_details_title;
        private TextView tv_details_content;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_details_title = itemView.findViewById(R.id.tv_details_title);
            tv_details_content = itemView.findViewById(R.id.tv_details_content);

        }
    }




}
