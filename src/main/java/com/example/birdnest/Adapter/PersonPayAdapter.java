/*
 * Lists purchase records, each with a name, effective, expiry and payment times and a price, and
 * opens PersonFacePayDetailActivity for the tapped record. The adapter keeps its own copy of the
 * records. Callers refresh it through Updata, which replaces the contents and redraws every row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.My.PersonFacePayDetailActivity;
import com.example.birdnest.Modle.GetPayRlDiscernList;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class PersonPayAdapter extends RecyclerView.Adapter<PersonPayAdapter.ListViewHolder> {
    private List<GetPayRlDiscernList.ObjBean> lists=new ArrayList<>();
    private Activity mActivity;
    /**
     * Copies the given records into the internal list, so later changes to the caller's list do
     * not reach the view until Updata is called. A null argument fails at addAll.
     */
    public PersonPayAdapter(Activity mActivity, List<GetPayRlDiscernList.ObjBean> erweimas) {
        this.mActivity = mActivity;
        this.lists.addAll(erweimas);
    }
    /**
     * Clears and refills the same internal list rather than swapping it. Then it redraws all rows,
     * because no finer change notification is sent.
     */
    public void Updata(List<GetPayRlDiscernList.ObjBean> erweimas) {
        this.lists.clear();
        this.lists.addAll(erweimas);
        notifyDataSetChanged();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_person_pay, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.person_pay_list_title.setText(lists.get(position).getRluser_ru_name());
        // Each time gets a fixed Chinese label in front (effective, expiry and payment time), and
        // the price gets the yuan unit after it; for example, a price of 30 shows as "30元".
        holder.person_pay_list_sxsj.setText("生效时间："+lists.get(position).getRluser_ru_inserttime());
        holder.person_pay_list_dqsj.setText("到期时间："+lists.get(position).getRluser_ru_exptime());
        holder.person_pay_list_paytime.setText("支付时间："+lists.get(position).getRluser_ru_updatetime());
        holder.person_pay_list_price.setText(lists.get(position).getRluser_ru_price()+"元");
        holder.person_pay_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads lists.get(position) at tap time, using the position captured at bind. The
                // record goes to the detail screen under the "object" extra, which that screen
                // must read with the same key.
                Intent intent= new Intent(mActivity, PersonFacePayDetailActivity.class);
                intent.putExtra("object",lists.get(position));
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout person_pay_list_layout;
        private TextView person_pay_list_title,person_pay_list_sxsj,person_pay_list_dqsj,person_pay_list_paytime,person_pay_list_price;
        public ListViewHolder(View itemView) {
            super(itemView);
            person_pay_list_layout = itemView.findViewById(R.id.person_pay_list_layout);
            person_pay_list_title = itemView.findViewById(R.id.person_pay_list_title);
            person_pay_list_sxsj = itemView.findViewById(R.id.person_pay_list_sxsj);
            person_pay_list_dqsj = itemView.findViewById(R.id.person_pay_list_dqsj);
            person_pay_list_paytime = itemView.findViewById(R.id.person_pay_list_paytime);
            person_pay_list_price = itemView.findViewById(R.id.person_pay_list_price);
        }
    }
}
