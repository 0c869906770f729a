/*
 * Hosts the app's four main screens (Home, Gift, Diary and Me fragments) in an IndexViewPager
 * driven by a bottom bar of four tabs. initview registers the tab clicks and asks for any missing
 * runtime permissions without waiting for the answer. It then builds the pager adapter, picks the
 * starting page from the optional "int" string extra and attaches a page listener. Tab clicks and
 * page changes both go through setIV, which highlights the tab matching an index from 0 to 3. The
 * Me tab opens only when a non-empty user id is stored in preferences; otherwise a login prompt is
 * shown.
 */
package com.example.birdnest.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Fragment.Diary;
import com.example.birdnest.Fragment.Gift;
import com.example.birdnest.Fragment.Home;
import com.example.birdnest.Fragment.Me;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.main_view_pager)
    private IndexViewPager main_view_pager;
    @ViewInject(R.id.rl_home)
    private RelativeLayout rl_home;
    @ViewInject(R.id.iv_home)
    private ImageView iv_home;
    @ViewInject(R.id.tv_home)
    private TextView tv_home;
    @ViewInject(R.id.rl_gift)
    private RelativeLayout rl_gift;
    @ViewInject(R.id.iv_gift)
    private ImageView iv_gift;
    @ViewInject(R.id.tv_gift)
    private TextView tv_gift;
    @ViewInject(R.id.rl_diary)
    private RelativeLayout rl_diary;
    @ViewInject(R.id.iv_diary)
    private ImageView iv_diary;
    @ViewInject(R.id.tv_diary)
    private TextView tv_diary;
    @ViewInject(R.id.rl_me)
    private RelativeLayout rl_me;
    @ViewInject(R.id.iv_me)
    private ImageView iv_me;
    @ViewInject(R.id.tv_me)
    private TextView tv_me;
    private List<Fragment> list;
    private FramegentAdapter fragemtAdapter;
    private Activity mActivity;
    private AlertDialog dialog;
    private Gson mGson;
    /**
     * Request code that tags this activity's permission request for EasyPermissions.
     */
    private static final int REQUESTCODE = 998;
    /**
     * Checked as one set: if any entry is missing, the whole array is passed to the request.
     */
    private String[] strings = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setAndroidNativeLightStatusBar(mActivity, true);
        initview();

    }

    private void initview() {
        rl_home.setOnClickListener(this);
        rl_gift.setOnClickListener(this);
        rl_diary.setOnClickListener(this);
        rl_me.setOnClickListener(this);

        // The request is asynchronous, so the pager below is set up whether or not the user grants
        // anything.
        if (!EasyPermissions.hasPermissions(mActivity, strings)) {

            EasyPermissions.requestPermissions(mActivity, "需要权限", REQUESTCODE, strings);
        }


        // The order of this list fixes the page indexes used everywhere else: 0 Home, 1 Gift, 2
        // Diary, 3 Me.
        list = new ArrayList<>();
        list.add(new Home());
        list.add(new Gift());
        list.add(new Diary());
        list.add(new Me());
        main_view_pager.setScanScroll(false);///关闭滑动
        fragemtAdapter = new FramegentAdapter(getSupportFragmentManager(), list);
        main_view_pager.setAdapter(fragemtAdapter);
        // A caller can open a given tab by passing its index as a decimal string under "int", e.g.
        // "3" for Me. This jump is not animated and does not pass through the login check in
        // onClick.
        if (mActivity.getIntent().getStringExtra("int") != null) {
            int page = Integer.parseInt(mActivity.getIntent().getStringExtra("int"));
            main_view_pager.setCurrentItem(page, false);
            setIV(page);
        } else {
            main_view_pager.setCurrentItem(0);
            setIV(0);
        }
        // The listener is attached only after the starting page is chosen, which is why both
        // branches above call setIV themselves.
        main_view_pager.setOnPageChangeListener(new MyPagerChangeListener());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_home:
                setIV(0);
                // setIV runs before the switch; if the page really changes, onPageSelected calls
                // it again with the same index, which only repeats the same highlight.
                main_view_pager.setCurrentItem(0,false);
                break;
            case R.id.rl_gift:
                setIV(1);
                main_view_pager.setCurrentItem(1,false);
                break;
            case R.id.rl_diary:
                setIV(2);
                main_view_pager.setCurrentItem(2,false);
                break;
            case R.id.rl_me:
                // get returns the stored id or the "" default. A null or empty id counts as logged
                // out, so the pager stays on its current page and the login prompt appears
                // instead.
                if (SharedPreferencesUtils.get("id", "")==null||SharedPreferencesUtils.get("id", "").equals("")) {
                    AppUtil.showapplyLogin(mActivity);

                } else {
                    setIV(3);
                    main_view_pager.setCurrentItem(3,false);
                }
                break;
        }

    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    setIV(0);
                    break;
                case 1:
                    setIV(1);
                    break;
                case 2:
                    setIV(2);
                    break;
                case 3:
                    setIV(3);
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Each tab's icon and label are set independently from i: the matching tab gets its "yes" icon
     * and the #FF73C1C7 text color, and the rest get their "no" icon and #999999. For example,
     * setIV(2) highlights only Diary, while an index outside 0–3 leaves all four unselected.
     */
    private void setIV(int i) {
        iv_home.setBackgroundResource(i==0?R.mipmap.home_yes_icon:R.mipmap.home_no_icon);
         tv_home.setTextColor(i==0?Color.parseColor("#FF73C1C7"):Color.parseColor("#999999"));
        iv_gift.setBackgroundResource(i==1?R.mipmap.gift_yes_icon:R.mipmap.gift_no_icon);	;
        tv_gift.setTextColor(i==1?Color.parseColor("#FF73C1C7"):Color.parseColor("#999999"));
        iv_diary.setBackgroundResource(i==2?R.mipmap.diary_yes_icon:R.mipmap.diary_no_icon);
        tv_diary.setTextColor(i==2?Color.parseColor("#FF73C1C7"):Color.parseColor("#999999"));
        iv_me.setBackgroundResource(i==3?R.mipmap.me_yes_icon:R.mipmap.me_no_icon);
        tv_me.setTextColor(i==3?Color.parseColor("#FF73C1C7"):Color.parseColor("#999999"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegating to super lets FragmentActivity route results on to fragments that started
        // activities.
        super.onActivityResult(requestCode, resultCode, data);

    }

}
