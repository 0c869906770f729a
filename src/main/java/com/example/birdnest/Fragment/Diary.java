/*
 * Shows a five-tab diary screen: header tabs switch a view pager of child fragments and move a
 * single indicator view, and an add button opens an overlay for creating new entries. Tab taps and
 * page changes both go through setitem, so the indicator follows the page whichever way it
 * changes. Adding takes two taps. A category tap either starts the zhifo editor directly or stores
 * typename and relabels the picture, video and audio buttons. A tap on one of those then starts
 * AddImgDiaryActivity with the media type, the stored typename and an envelope flag read back from
 * the button label.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.Diary.AddImgDiaryActivity;
import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.view.MyRelativeLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.diary)
public class Diary extends Fragment implements View.OnClickListener {
    /**
     * Assigned to this instance when its view is first built in onCreateView; a later instance
     * overwrites it only when its own view is built.
     */
    public static Diary diary = null;
    @ViewInject(R.id.rl_zhifo)
    private RelativeLayout rl_zhifo;//治佛
    @ViewInject(R.id.rl_hometown)
    private RelativeLayout rl_hometown;//乡愁故里
    @ViewInject(R.id.rl_edu)
    private RelativeLayout rl_edu; //养儿育女
    @ViewInject(R.id.rl_jiashu)
    private RelativeLayout rl_jiashu;//家书
    @ViewInject(R.id.rl_dingzhu)
    private RelativeLayout rl_dingzhu;//叮嘱
    @ViewInject(R.id.diary_viewpager)
    private IndexViewPager diary_viewpager;
    @ViewInject(R.id.iv_add_diary)
    private ImageView iv_add_diary;
    @ViewInject(R.id.rl_add_diary)
    private MyRelativeLayout rl_add_diary;
    @ViewInject(R.id.iv_add_diary_show)
    private ImageView iv_add_diary_show;
    @ViewInject(R.id.view_zhifo)
    private View view_zhifo;//治佛
    @ViewInject(R.id.view_hometown)
    private View view_hometown;//乡愁故里
    @ViewInject(R.id.view_edu)
    private View view_edu; //养儿育女
    @ViewInject(R.id.view_jiashu)
    private View view_jiashu;//家书
    @ViewInject(R.id.view_dingzhu)
    private View view_dingzhu;//叮嘱

    @ViewInject(R.id.tv_add_zhifo)
    private TextView tv_add_zhifo;
    @ViewInject(R.id.tv_add_hometown)
    private TextView tv_add_hometown;
    @ViewInject(R.id.tv_add_edu)
    private TextView tv_add_edu;
    @ViewInject(R.id.tv_add_jiashu)
    private TextView tv_add_jiashu;
    @ViewInject(R.id.tv_add_dingzhu)
    private TextView tv_add_dingzhu;
    @ViewInject(R.id.ll_add_item)
    private LinearLayout ll_add_item;
    @ViewInject(R.id.tv_add_pic)
    private TextView tv_add_pic;
    @ViewInject(R.id.tv_add_vedio)
    private TextView tv_add_vedio;
    @ViewInject(R.id.tv_add_audio)
    private TextView tv_add_audio;

    /**
     * Cached root view; onCreateView builds it only once, so injection, listeners and the child
     * fragments are not recreated when the view is requested again.
     */
    private View view;


    private Activity mActivity;
    private Gson mGson;


    /**
     * Child fragments in tab order; indices 0 to 4 here must match the indices used by setitem,
     * onClick and onPageSelected.
     */
    private List<Fragment> list;
    private FramegentAdapter fragemtAdapter;
    private AlertDialog dialog;
    /**
     * Category name sent as the typename extra; set by the hometown, edu, jiashu and dingzhu
     * buttons and kept until another of them is tapped, so it stays empty until one of them is.
     */
    private String typename = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            diary = this;

        }
        return view;
    }

    private void initivew() {


        rl_zhifo.setOnClickListener(this);
        rl_hometown.setOnClickListener(this);
        rl_edu.setOnClickListener(this);
        rl_jiashu.setOnClickListener(this);
        rl_dingzhu.setOnClickListener(this);
        iv_add_diary.setOnClickListener(this);
        tv_add_zhifo.setOnClickListener(this);
        tv_add_hometown.setOnClickListener(this);
        tv_add_edu.setOnClickListener(this);
        tv_add_jiashu.setOnClickListener(this);
        tv_add_dingzhu.setOnClickListener(this);
        tv_add_pic.setOnClickListener(this);
        tv_add_vedio.setOnClickListener(this);
        tv_add_audio.setOnClickListener(this);
        iv_add_diary_show.setOnClickListener(this);


        list = new ArrayList<>();
        list.add(new ZhiFo());
        list.add(new HomeTown());
        list.add(new Edu());
        list.add(new JiaShu());
        list.add(new DingZhu());

        diary_viewpager.setScanScroll(false);
        fragemtAdapter = new FramegentAdapter(getChildFragmentManager(), list);
        diary_viewpager.setAdapter(fragemtAdapter);
        // The page-change listener is attached only after this, so the first indicator is set
        // directly.
        diary_viewpager.setCurrentItem(0, false);
        setitem(0);
        diary_viewpager.setOnPageChangeListener(new MyPagerChangeListener());

        // A tap on an empty part of the overlay hides only the overlay, and ll_add_item keeps its
        // visibility; the close button iv_add_diary_show hides both.
        rl_add_diary.setOnBlankClickListener(new MyRelativeLayout.OnBlankClickListener() {
            @Override
            public void onBlankClick() {//点击空白处取消
                rl_add_diary.setVisibility(View.GONE);
            }
        });
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step when the page changes by any route other than a tab tap;
            // positions outside 0 to 4 leave it unchanged.
            switch (position) {
                case 0:
                    setitem(0);
                    break;
                case 1:
                    setitem(1);
                    break;
                case 2:
                    setitem(2);
                    break;
                case 3:
                    setitem(3);
                    break;
                case 4:
                    setitem(4);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps set the indicator before moving the pager without smooth scrolling, so any
        // later listener call to setitem with the same index only repeats that state.
        switch (v.getId()) {
            case R.id.rl_zhifo:
                setitem(0);
                setAddView(true);
                diary_viewpager.setCurrentItem(0, false);
                break;
            case R.id.rl_hometown:
                setitem(1);
                setAddView(true);
                diary_viewpager.setCurrentItem(1, false);
                break;
            case R.id.rl_edu:
                setitem(2);
                // The add button is hidden on the edu tab only when Edu's static edu exists and
                // its type field is 2; in every other case, including before edu is set, it is
                // shown.
                if (Edu.edu != null) {
                    if (Edu.edu.type == 2) {
                        setAddView(false);
                    } else {
                        setAddView(true);
                    }
                } else {
                    setAddView(true);
                }
                diary_viewpager.setCurrentItem(2, false);
                break;
            case R.id.rl_jiashu:
                setitem(3);
                setAddView(true);
                diary_viewpager.setCurrentItem(3, false);
                // The tips dialog opens on this tab until its button was pressed once.
                if ((int) SharedPreferencesUtils.get("jiashu_isknow", 0) != 1) {
                    showtips();
                }
                break;
            case R.id.rl_dingzhu:
                setitem(4);
                setAddView(true);
                diary_viewpager.setCurrentItem(4, false);
                break;
            // Shows the overlay; the media buttons inside stay as they were until a category tap
            // makes ll_add_item visible.
            case R.id.iv_add_diary:
                rl_add_diary.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_add_diary_show:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                break;
            case R.id.tv_add_pic:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                // isenvelope comes from the label setadditem wrote: after setadditem("家书") the
                // label is 图文家书 and false is sent, while any label other than the two listed sends
                // true.
                if (tv_add_pic.getText().toString().equals("图文家书") || tv_add_pic.getText().toString().equals("图文叮嘱")) {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 0).putExtra("isenvelope", false).putExtra("typename", typename));
                } else {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 0).putExtra("isenvelope", true).putExtra("typename", typename));
                }
                break;
            // Same rule as the picture button, with media type 1 and the 视频 prefix.
            case R.id.tv_add_vedio:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                if (tv_add_vedio.getText().toString().equals("视频家书") || tv_add_vedio.getText().toString().equals("视频叮嘱")) {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 1).putExtra("isenvelope", false).putExtra("typename", typename));
                } else {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 1).putExtra("isenvelope", true).putExtra("typename", typename));
                }
                break;
            // Same rule again, with media type 2 and the 音频 prefix.
            case R.id.tv_add_audio:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                if (tv_add_audio.getText().toString().equals("音频家书") || tv_add_audio.getText().toString().equals("音频叮嘱")) {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 2).putExtra("isenvelope", false).putExtra("typename", typename));
                } else {
                    startActivity(new Intent(mActivity, AddImgDiaryActivity.class).putExtra("type", 2).putExtra("isenvelope", true).putExtra("typename", typename));
                }
                break;
            // The zhifo category skips the media choice and opens its own editor in add mode;
            // typename is left unchanged.
            case R.id.tv_add_zhifo:
                rl_add_diary.setVisibility(View.GONE);
                ll_add_item.setVisibility(View.GONE);
                startActivity(new Intent(mActivity, AddZhifoActivity.class).putExtra("isadd", true));
                break;
            // Stores the category name and shows the media choice; this button's own text becomes
            // the suffix of the three media labels.
            case R.id.tv_add_hometown:
                typename = "家乡";
                setadditem(tv_add_hometown.getText().toString());
                break;
            case R.id.tv_add_edu:
                typename = "养育";
                setadditem(tv_add_edu.getText().toString());
                break;
            case R.id.tv_add_jiashu:
                typename = "家书";
                setadditem(tv_add_jiashu.getText().toString());
                break;
            case R.id.tv_add_dingzhu:
                typename = "叮嘱";
                setadditem(tv_add_dingzhu.getText().toString());
                break;

        }
    }

    /**
     * Public, so code outside this class can toggle the add button; false uses GONE, removing it
     * from layout.
     */
    public void setAddView(boolean show) {
        if (show) {
            iv_add_diary.setVisibility(View.VISIBLE);
        } else {
            iv_add_diary.setVisibility(View.GONE);
        }
    }

    /**
     * Shows exactly one of the five indicator views for i from 0 to 4; any other value hides all
     * five.
     */
    private void setitem(int i) {
        view_zhifo.setVisibility(i == 0 ? View.VISIBLE : View.GONE);//治佛
        view_hometown.setVisibility(i == 1 ? View.VISIBLE : View.GONE);//乡愁故里
        view_edu.setVisibility(i == 2 ? View.VISIBLE : View.GONE); //养儿育女
        view_jiashu.setVisibility(i == 3 ? View.VISIBLE : View.GONE);//家书
        view_dingzhu.setVisibility(i == 4 ? View.VISIBLE : View.GONE);//叮嘱
    }

    /**
     * For example, s = 叮嘱 gives 图文叮嘱, 视频叮嘱 and 音频叮嘱, the exact strings the media handlers compare
     * against to send isenvelope false.
     */
    private void setadditem(String s) {
        ll_add_item.setVisibility(View.VISIBLE);
        tv_add_pic.setText("图文" + s);
        tv_add_vedio.setText("视频" + s);
        tv_add_audio.setText("音频" + s);
    }

    /**
     * Builds a new dialog on each call and stores it in the dialog field, which the button
     * listener dismisses.
     */
    private void showtips() {
        View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.jiashu_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(dialogview).create();
        TextView view = (TextView) dialogview.findViewById(R.id.tv_jaishu_tips_content);
        TextView tv_jiashu_tip_know = (TextView) dialogview.findViewById(R.id.tv_jiashu_tip_know);
        // Outside taps cannot close it, but the back key still cancels it without storing the
        // flag, so the tips return on the next jiashu tab tap.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog background.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        tv_jiashu_tip_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //0没有了解家书教程   1了解
                SharedPreferencesUtils.put("jiashu_isknow", 1);
            }
        });
        dialog.show();
    }

}
