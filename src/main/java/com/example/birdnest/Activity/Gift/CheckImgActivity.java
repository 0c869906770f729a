/*
 * Shows a list of pictures one at a time, starting at the index from the "int" extra; horizontal
 * swipes move between them and wrap at both ends. Check mode, the default, is view only. Otherwise
 * the delete button is shown and a second list, "savelist", is kept in step with "list". Deleting
 * removes the same index from both lists, and leaving with the back button hands both lists to the
 * caller with RESULT_OK.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.check_img_activity)
public class CheckImgActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_check_img_back)
    private ImageView iv_check_img_back;
    @ViewInject(R.id.iv_check_img_del)
    private ImageView iv_check_img_del;
    @ViewInject(R.id.iv_check_banner)
    private ImageView iv_check_banner;
    private Gson mGson;
    private Activity mActivity;
    /**
     * Parallel lists: each deletion removes the same index from both, so their entries must line
     * up one for one.
     */
    private ArrayList<String> piclist=new ArrayList<>();
    private ArrayList<String> savepiclist=new ArrayList<>();
    private Boolean ischeck=true;
    /**
     * Index of the picture currently shown from piclist.
     */
    private int p=0;
    /**
     * Touch coordinates from the last down and up events, compared to detect a swipe.
     */
    float x1=0,x2=0,y1=0,y2=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        piclist.clear();
        ischeck=mActivity.getIntent().getBooleanExtra("check",true);
        piclist.addAll(mActivity.getIntent().getStringArrayListExtra("list"));
       // savelist is only read outside check mode, so in check mode it stays empty.
       if (!ischeck){
           savepiclist.addAll(mActivity.getIntent().getStringArrayListExtra("savelist"));
       }
        p=mActivity.getIntent().getIntExtra("int",0);
        initview();
    }

    private void initview() {
        iv_check_img_back.setOnClickListener(this);
        iv_check_img_del.setOnClickListener(this);
        if(ischeck){
            iv_check_img_del.setVisibility(View.GONE);
        }
        Picasso.get().load(piclist.get(p)).into(iv_check_banner);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_check_img_back:
                if (!ischeck){
                    Intent intent=new Intent();
                    intent.putStringArrayListExtra("list",piclist);
                    intent.putStringArrayListExtra("savelist",savepiclist);
                    setResult(Activity.RESULT_OK,intent);
                }
                finish();
                break;
            case R.id.iv_check_img_del:
                LOG.E("点击了");
                // Deleting the last entry moves back one place: with three pictures and p at 2,
                // both lists shrink to two and p becomes 1. In any other position, the next
                // picture moves into index p.
                if (p==piclist.size()-1){
                    piclist.remove(p);
                    savepiclist.remove(p);
                    p=p-1;
                }else{
                    piclist.remove(p);
                    savepiclist.remove(p);
                }
                LOG.E("下标"+p);
                // With the last picture gone, the lists go back to the caller as the back button does.
                if (piclist.isEmpty()) {
                    onClick(iv_check_img_back);
                    return;
                }
                Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // A horizontal move of more than 50 pixels counts as a swipe. A press at x 300
            // released at x 200 gives 100, so the next picture shows; from the last index it wraps
            // to 0.
            if (x1 - x2 > 50) {
                LOG.E("下一张");
                if (p==piclist.size()-1){
                    p=0;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标"+p);
                }else if(p<piclist.size()-1){
                    p=p+1;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标"+p);
                }
            } else if (x2 - x1 > 50) {
                LOG.E("上一张");
                // A right swipe on the first picture wraps around to the last one.
                if (p==0){
                    p=piclist.size()-1;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标"+p);
                }else if(p>0){
                    p=p-1;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标"+p);
                }
            }
        }
        // Hands the event on so the default touch handling still runs.
        return super.onTouchEvent(event);
    }
}
