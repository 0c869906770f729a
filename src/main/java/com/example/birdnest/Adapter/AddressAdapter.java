/*
 * Shows address names as tappable text items, styled as selected or not from a second list of
 * booleans, and reports each tap by position through MyClickListener. Names and flags are set
 * separately. The constructor and the one-argument Updata set names, UpBoolean sets flags, and the
 * two-argument Updata sets both. Binding reads a flag at the same index as each name, so a
 * non-empty flag list needs an entry for every position. Each setter posts its refresh to the
 * calling thread's looper rather than refreshing at once.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<Address> lists = new ArrayList<>();
    /**
     * An empty list means no item is styled; binding then sets only the text.
     */
    private List<Boolean> booleans = new ArrayList<>();
    private MyClickListener mListener;


    public AddressAdapter(Activity activity, List<Address> lists, MyClickListener mClickListener) {
        this.mActivity = activity;

        this.mListener = mClickListener;
        if (this.lists != null) {
            this.lists.addAll(lists);
        }
    }

    /**
     * Replaces names and flags together, with a single refresh afterwards.
     */
    public void Updata(List<Address> lists, List<Boolean> booleans) {
        this.lists.clear();
        this.lists.addAll(lists);

        this.booleans.clear();
        this.booleans.addAll(booleans);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void Updata(List<Address> lists) {
        this.lists.clear();
        this.lists.addAll(lists);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void UpBoolean(List<Boolean> booleans) {
        this.booleans.clear();
        this.booleans.addAll(booleans);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Read by index, so with three names the flag list must hold at least three entries.
        if (booleans.size() > 0) {
            if (booleans.get(position)) {
                // A selected item gets blue text on the blue background; an unselected one gets
                // dark grey text on the grey background.
                holder.tv_address_name.setTextColor(Color.parseColor("#FF73C1C7"));
                holder.tv_address_name.setBackgroundResource(R.drawable.interest_bule_item_bg);
            } else {
                holder.tv_address_name.setTextColor(Color.parseColor("#FF333333"));
                holder.tv_address_name.setBackgroundResource(R.drawable.gary_item_bg);
            }
        }
        holder.tv_address_name.setText(lists.get(position).getName());

        holder.tv_address_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; choosing and selecting is left to
                // the listener.
                if (mListener != null) {
                    mListener.OnClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_address_name;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_address_name = itemView.findViewById(R.id.tv_address_name);
        }
    }

    public interface MyClickListener {
        void OnClick(int position);
    }
}
