/*
 * Shows the first-launch guide as four swipeable pages. After view injection, initview puts the
 * four fragments in a list, wraps it in FramegentAdapter with the support fragment manager,
 * attaches that to the IndexViewPager, opens page 0 and registers a page-change listener.
 */
package com.example.birdnest.Activity.Start;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Fragment.StartOne;
import com.example.birdnest.Fragment.StratFour;
import com.example.birdnest.Fragment.StratThree;
import com.example.birdnest.Fragment.StratTwo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 启动引导页
 */
@ContentView(R.layout.guide_activity)
public class GuideActivity extends FragmentActivity {
    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.start_index_viewpager)
    private IndexViewPager start_index_viewpager;//viewpager
    /**
     * List order is page order: StartOne is position 0 and StratFour is position 3.
     */
    private List<Fragment> list;//viewpager页面集合
    private FramegentAdapter fragemtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        list = new ArrayList<>();
        list.add(new StartOne());
        list.add(new StratTwo());
        list.add(new StratThree());
        list.add(new StratFour());

        // getSupportFragmentManager comes from FragmentActivity, which is why this screen extends
        // it rather than Activity.
        fragemtAdapter = new FramegentAdapter(getSupportFragmentManager(), list);
        start_index_viewpager.setAdapter(fragemtAdapter);
        start_index_viewpager.setCurrentItem(0);
        // Only onPageSelected has cases; the scroll callbacks have empty bodies.
        start_index_viewpager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    /**
     * 页面切换监听
     */
    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Case values match list indexes 0 to 3, one per guide fragment.
            switch (position) {
                case 0://第1页
                    break;
                case 1://第2页
                    break;
                case 2://第3页
                    break;
                case 3://第4页
                    break;
            }
        }
    }

}
