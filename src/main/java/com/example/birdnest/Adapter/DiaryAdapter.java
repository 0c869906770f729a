/*
 * Shows diary entries in a RecyclerView, each row holding an optional cover image, title, time and
 * body inside a swipe layout that reveals a delete action. The caller passes a DiaryListen at
 * construction: tapping delete calls Del, and tapping the row calls OnClick, both with the row's
 * position. A touch listener on each row measures the horizontal travel between press and release
 * and stores the result in one flag shared by all rows. The row's click listener then reads that
 * flag, so a swipe does not count as a tap. Updata replaces the whole data set and redraws every
 * row.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.LOG;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.ListViewHolder> {
    /**
     * The adapter's own copy of the rows; every bind and getItemCount read from it.
     */
    private List<XLGuxiangList.ObjBean> lists = new ArrayList<>();
    private Activity mActivity;
    private int type = 0;
    /**
     * Shared by all rows, so it only reflects the most recent finger release on any row.
     */
    private Boolean onclick = false;     //判断单击和滑动事件
    private DiaryListen diaryListen;
    /**
     * Set on ACTION_DOWN and compared with the release position on ACTION_UP of the same gesture.
     */
    private int x;  //  第一次点击时的x坐标
    /**
     * Rows are copied into the adapter's own list, so later changes to the caller's list show only
     * after Updata. The list must not be null.
     */
    public DiaryAdapter(Activity activity, List<XLGuxiangList.ObjBean> list, DiaryListen diaryListen) {
        this.mActivity = activity;
        this.diaryListen = diaryListen;
        if (lists != null) {
            lists.addAll(list);
        }
    }

    /**
     * The list must be non-null; its items are copied in after clearing, then notifyDataSetChanged
     * rebinds every visible row.
     */
    public void Updata(List<XLGuxiangList.ObjBean> list) {
        //更新列表数据
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int i) {
        // The cover path must be non-null. A non-empty path shows the image, loaded from the show
        // path, and an empty one hides the view so a recycled row does not keep an old picture.
        if (!lists.get(i).getDiary_pathcover().equals("")){
            LOG.E(lists.get(i).getDiary_pathcover());
            Picasso.get().load(lists.get(i).getDiary_showpathcover()).into(holder.iv_diary_img);
            holder.iv_diary_img.setVisibility(View.VISIBLE);
        }else {
            holder.iv_diary_img.setVisibility(View.GONE);
        }
        holder.tv_diary_title.setText(lists.get(i).getDiary_title());
        holder.tv_diary_time.setText(lists.get(i).getDiary_inserttime());
        holder.tv_diary_content.setText(lists.get(i).getDiary_text());
        // The lambda captures the position at bind time; the full rebind in Updata keeps it
        // current.
        holder.tv_del_diary.setOnClickListener(view -> {
            if (diaryListen != null) {
                diaryListen.Del(i);
            }
        });
        holder.swipelayout_diary.setOnClickListener(view -> {
            // The touch listener runs before the view's own click handling, so when this fires the
            // flag already holds the result for this release.
            if (diaryListen != null && onclick) {
                diaryListen.OnClick(i);
            }
        });
        //********判断滑动事件*******
        holder.swipelayout_diary.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    float endX = event.getX();
                    // Example: a press at x=40 and a release at 180 give 140, which is above 100,
                    // so the gesture is a swipe and the flag goes false; a release at 90 gives 50
                    // and counts as a tap.
                    int distance = (int) Math.abs(endX - x);
                    if (distance < -100) {
                        onclick = false;
                    } else if (distance > 100) {
                        onclick = false;
                    } else {
                        onclick = true;
                    }
                    LOG.E(onclick.toString());
                    break;
            }
            // Returning false leaves the event to the swipe layout, so dragging and clicking still
            // work.
            return false;
        });
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 绑定布局
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.diary_item, null);
        return new ListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    //***********接口*************
    public interface DiaryListen {
        // 单击修改
        void OnClick(int position);

        // 删除
        void Del(int position);

    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_diary_img;//记事图片
        private TextView tv_diary_title;//记事标题
        private TextView tv_diary_time;//记事时间
        private TextView tv_del_diary;//删除记事
        private TextView tv_diary_content;//记事正文
        private SwipeLayout swipelayout_diary;//左滑菜单

        public ListViewHolder(View view) {
            super(view);
            swipelayout_diary = (SwipeLayout) view.findViewById(R.id.swipelayout_diary);
            tv_del_diary = (TextView) view.findViewById(R.id.tv_del_diary);
            iv_diary_img = (ImageView) view.findViewById(R.id.iv_diary_img);
            tv_diary_title = (TextView) view.findViewById(R.id.tv_diary_title);
            tv_diary_time = (TextView) view.findViewById(R.id.tv_diary_time);
            tv_diary_content = (TextView) view.findViewById(R.id.tv_diary_content);
        }
    }
}
