/*
 * Lists expense records; each row shows the expense type with its payment method highlighted, the
 * time, the price in yuan and, for face comparison charges only, a similarity line. Rows are
 * copied from the caller's list at construction and replaced as a whole by Updata, which redraws
 * all rows.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Modle.CostListModle;
import com.example.birdnest.R;

import java.util.ArrayList;
import java.util.List;

public class ExpenseRecordAdapter extends RecyclerView.Adapter<ExpenseRecordAdapter.ListViewHolder> {
    private List<CostListModle.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;

    /**
     * The list must be non-null; its rows are copied, so later changes to the caller's list show
     * only after Updata.
     */
    public ExpenseRecordAdapter(Activity activity, List<CostListModle.ObjBean> list) {
        this.mActivity = activity;
        lists.addAll(list);
    }

    public void Updata(List<CostListModle.ObjBean> list) {
        //更新列表数据
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        CostListModle.ObjBean objBean = lists.get(position);
        // 支付方式
        String payMethod;
        // Paytype must be non-null, because a string switch calls hashCode on it. "0" maps to
        // wallet payment, "1" to Alipay, and "2" or any other value falls through to WeChat Pay.
        switch (objBean.getPaytype()) {
            case "0":
                payMethod = "钱包支付";
                break;
            case "1":
                payMethod = "支付宝支付";
                break;
            case "2":
            default:
                payMethod= "微信支付";
        }
        // SpanUtils applies setBold and the red colour only to the last appended piece, so only
        // the payment method is styled while the type name and brackets stay plain.
        SpanUtils.with(holder.tv_expense_title)
                .append(objBean.getTypename())
                .append("\t(").append(payMethod).setBold().setForegroundColor(ColorUtils.getColor(android.R.color.holo_red_light))
                .append(")")
                .create();
        holder.tv_expense_time.setText(objBean.getInerttime());
        holder.tv_expense_price.setText(objBean.getPrice()+"元");
        // Typename must be non-null. Visibility is set on both branches because a recycled holder
        // may still carry the state of another row.
        if(objBean.getTypename().equals("人脸比对")){
            holder.tv_face_similarity.setVisibility(View.VISIBLE);
            // An empty or null memo shows 暂无 (none yet); otherwise the memo gets a percent sign,
            // so "87" becomes "87%".
            if(StringUtils.isEmpty(objBean.getMemo())) {
                SpanUtils.with(holder.tv_face_similarity)
                        .append("人脸相似度").append("\t\t暂无").setBold().setForegroundColor(ColorUtils.getColor(android.R.color.holo_red_light))
                        .create();
            }else{
                SpanUtils.with(holder.tv_face_similarity)
                        .append("人脸相似度").append("\t\t"+objBean.getMemo()+"%").setBold().setForegroundColor(ColorUtils.getColor(android.R.color.holo_red_light))
                        .create();
            }
        }else{
            holder.tv_face_similarity.setVisibility(View.GONE);
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 绑定布局
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expense_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_expense_title,  tv_expense_time, tv_expense_price,tv_face_similarity;

        public ListViewHolder(View view) {
            super(view);
            tv_expense_title = (TextView) view.findViewById(R.id.tv_expense_title);
            tv_expense_time = (TextView) view.findViewById(R.id.tv_expense_time);
            tv_expense_price = (TextView) view.findViewById(R.id.tv_expense_price);
            tv_face_similarity = (TextView) view.findViewById(R.id.tv_face_similarity);
        }
    }

}
