/*
 * Switches a framed area between three fragments, FreezeMe, FreezeHe and HeFreezeMe, chosen with
 * three tab labels. Each tab click calls setUi with its index, which recolours the tabs. In one
 * FragmentManager transaction, setUi then hides whichever of the three fragments exist and either
 * adds the chosen one on its first visit or shows the existing one. Fragments are hidden rather
 * than removed, so each keeps its state after its first visit. The screen opens on index 0.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.birdnest.Fragment.FreezeHe;
import com.example.birdnest.Fragment.FreezeMe;
import com.example.birdnest.Fragment.HeFreezeMe;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.freeze_record_activity)
public class FreezeRecordActivity extends FragmentActivity implements View.OnClickListener {
    /*返回*/
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    /*标题*/
    @ViewInject(R.id.one_title)
    private TextView one_title;
    /*我冻结的*/
    @ViewInject(R.id.tv_freeze_one)
    private TextView tv_freeze_one;
    @ViewInject(R.id.tv_freeze_two)
    private TextView tv_freeze_two;
    @ViewInject(R.id.tv_freeze_three)
    private TextView tv_freeze_three;
    /*冻结记录*/
    @ViewInject(R.id.freeze_framlayout)
    private FrameLayout freeze_framlayout;

    private Activity mActivity;
    private Gson mGson;
    /**
     * Fetched again on every setUi call.
     */
    private FragmentManager fragmentManager;
    /**
     * A new transaction is started and committed on every setUi call.
     */
    private FragmentTransaction transaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        initview();


    }

    private void initview() {
        one_back.setOnClickListener(this);
        tv_freeze_one.setOnClickListener(this);
        tv_freeze_two.setOnClickListener(this);
        tv_freeze_three.setOnClickListener(this);
        one_title.setText("冻结记录");
        // Opens on the first tab, which adds FreezeMe.
        setUi(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.one_back:
                finish();
                break;
            /**我冻结的**/
            case R.id.tv_freeze_one:
                // tv_freeze_one selects 0, tv_freeze_two selects 1 and tv_freeze_three selects 2;
                // the order of the cases has no effect.
                setUi(0);
                break;
            case R.id.tv_freeze_three:
                setUi(2);
                break;
            case R.id.tv_freeze_two:
                setUi(1);
                break;
        }
    }


    /**
     * 设置Ui
     * @param i
     */
    private void setUi(int i){
        // Index i gets colour #31C98E and the selected background; the other two tabs get #333333
        // and the unselected background.
        tv_freeze_one.setTextColor(Color.parseColor(i==0?"#31C98E":"#333333"));
        tv_freeze_two.setTextColor(Color.parseColor(i==1?"#31C98E":"#333333"));
        tv_freeze_three.setTextColor(Color.parseColor(i==2?"#31C98E":"#333333"));
        tv_freeze_one.setBackgroundResource(i==0?R.drawable.tv_yes_bg:R.drawable.tv_no_bg);
        tv_freeze_two.setBackgroundResource(i==1?R.drawable.tv_yes_bg:R.drawable.tv_no_bg);
        tv_freeze_three.setBackgroundResource(i==2?R.drawable.tv_yes_bg:R.drawable.tv_no_bg);
        fragmentManager=getSupportFragmentManager();
        transaction= fragmentManager.beginTransaction();
        // Every tab fragment that already exists is hidden first, found by the same tags used when
        // it was added.
        for (String tag : new String[]{"FreezeMe", "FreezeHe", "HeFreezeMe"}) {
            if (fragmentManager.findFragmentByTag(tag)!=null) transaction.hide(fragmentManager.findFragmentByTag(tag));
        }
        // The first visit to a tab adds its fragment under its tag, and a newly added fragment is
        // visible without a show call. For example, the first click on tv_freeze_two adds FreezeHe
        // while FreezeMe is hidden.
        if (i==0&&fragmentManager.findFragmentByTag("FreezeMe")==null){
            transaction.add(R.id.freeze_framlayout,new FreezeMe(),"FreezeMe");

        }else  if (i==1&&fragmentManager.findFragmentByTag("FreezeHe")==null){
            transaction.add(R.id.freeze_framlayout,new FreezeHe(),"FreezeHe");
        }else if (i==2&&fragmentManager.findFragmentByTag("HeFreezeMe")==null){
            transaction.add(R.id.freeze_framlayout,new HeFreezeMe(),"HeFreezeMe");
        }else {
            if (i==0){
                if (fragmentManager.findFragmentByTag("FreezeHe")!=null){
                    transaction.hide(fragmentManager.findFragmentByTag("FreezeHe"));
                }
                if (fragmentManager.findFragmentByTag("HeFreezeMe")!=null){
                    transaction.hide(fragmentManager.findFragmentByTag("HeFreezeMe"));
                }
                transaction.show(fragmentManager.findFragmentByTag("FreezeMe"));
            }else if (i==1){
                if (fragmentManager.findFragmentByTag("FreezeMe")!=null){
                    transaction.hide(fragmentManager.findFragmentByTag("FreezeMe"));
                }
                if (fragmentManager.findFragmentByTag("HeFreezeMe")!=null){
                    transaction.hide(fragmentManager.findFragmentByTag("HeFreezeMe"));
                }
                transaction.show(fragmentManager.findFragmentByTag("FreezeHe"));
            }else if (i==2){
                if (fragmentManager.findFragmentByTag("FreezeMe")!=null){
                    transaction.hide(fragmentManager.findFragmentByTag("FreezeMe"));
                }
                if (fragmentManager.findFragmentByTag("FreezeHe")!=null){
                    transaction.hide(fragmentManager.findFragmentByTag("FreezeHe"));
                }
                transaction.show(fragmentManager.findFragmentByTag("HeFreezeMe"));
            }

        }
        // commit schedules the transaction to run on the main thread, so the switch takes effect
        // after this method returns.
        transaction.commit();
    }
}
