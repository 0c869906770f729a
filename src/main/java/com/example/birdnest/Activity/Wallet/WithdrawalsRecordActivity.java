/*
 * Shows withdrawal records in one fragment container, switching between an ordinary-record
 * fragment and three large-withdrawal fragments. A pair of tabs picks ordinary or large, and for
 * large withdrawals a row of three entries (ll_1) picks the sub-list. Each click runs setUi to
 * colour the tabs, settype to move the sub-row indicator, and changeFragmentState to show the
 * chosen fragment. changeFragmentState opens a transaction in the shared transaction field, hide()
 * hides every fragment found by tag, and then the chosen one is added on first use or shown again.
 * Because fragments are found by tag, each one is created once and kept while the activity lives.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.birdnest.Fragment.LargeWithdrawalFragment1;
import com.example.birdnest.Fragment.LargeWithdrawalFragment2;
import com.example.birdnest.Fragment.LargeWithdrawalFragment3;
import com.example.birdnest.Fragment.WithdrawalRecordFragment;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdrawals_record)
public class WithdrawalsRecordActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Same object as this, kept for the status bar helper call in onCreate.
     */
    private Activity mActivity;
    private Gson mGson;

    /**
     * Refreshed on every changeFragmentState call; hide() reads both this and transaction, so they
     * must be set before it runs.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @ViewInject(R.id.one_back)
    private ImageView one_back;

    @ViewInject(R.id.one_title)
    private TextView one_title;

    @ViewInject(R.id.tv_ordinary_withdrawal)
    private TextView tv_ordinary_withdrawal;

    @ViewInject(R.id.tv_large_withdrawals)
    private TextView tv_large_withdrawals;

    @ViewInject(R.id.ll_1)
    private LinearLayout ll_1;

    @ViewInject(R.id.rl_receive_gift)
    private View rl_receive_gift;

    @ViewInject(R.id.rl_make_gift)
    private RelativeLayout rl_make_gift;

    @ViewInject(R.id.rl_give_gift)
    private RelativeLayout rl_give_gift;

    @ViewInject(R.id.view_receive_gift)
    private View view_receive_gift;

    @ViewInject(R.id.view_make_gift)
    private View view_make_gift;

    @ViewInject(R.id.view_give_gift)
    private View view_give_gift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils fills the @ViewInject fields here, so initview must come after this call or every
        // view field is still null.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);//申请白色状态栏
        initview();
    }

    /**
     * 初始化view
     */
    private void initview() {
        one_back.setOnClickListener(this);
        tv_ordinary_withdrawal.setOnClickListener(this);
        tv_large_withdrawals.setOnClickListener(this);
        rl_make_gift.setOnClickListener(this);
        rl_give_gift.setOnClickListener(this);
        rl_receive_gift.setOnClickListener(this);
        tv_large_withdrawals.setOnClickListener(this);
        // Start state: ordinary tab highlighted and the ordinary-record fragment added.
        one_title.setText("提现记录");
        //默认提现记录
        setUi(0);
        changeFragmentState(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.tv_ordinary_withdrawal://普通提现记录
                setUi(0);
                changeFragmentState(0);
                // The large-withdrawal sub-row is only shown while the large tab is selected.
                ll_1.setVisibility(View.GONE);
                break;
            case R.id.tv_large_withdrawals://大额提现记录
                setUi(1);
                // Choosing the large tab always resets the sub-selection to the first entry and
                // its fragment (index 1), whatever entry was picked before.
                settype(1);
                ll_1.setVisibility(View.VISIBLE);
                changeFragmentState(1);
                break;
            // Sub-row clicks change only the indicator and fragment; the tab colours stay as they
            // are.
            case R.id.rl_make_gift:
                settype(1);
                changeFragmentState(1);
                break;
            case R.id.rl_give_gift:
                settype(2);
                changeFragmentState(2);
                break;
            case R.id.rl_receive_gift:
                settype(3);
                changeFragmentState(3);
                break;
        }
    }

    /**
     * Exactly one indicator is visible for type 1, 2 or 3, and any other value hides all three.
     */
    private void settype(int type) {
        view_make_gift.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        view_give_gift.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        view_receive_gift.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据选中的状态修改UI
     *
     * @param type 0普通提现记录 1大额提现记录
     */
    private void setUi(int type) {
        // type 0 highlights the ordinary tab and type 1 the large tab; any other value leaves both
        // unselected.
        tv_ordinary_withdrawal.setTextColor(Color.parseColor(type == 0 ? "#31C98E" : "#333333"));
        tv_large_withdrawals.setTextColor(Color.parseColor(type == 1 ? "#31C98E" : "#333333"));
        tv_ordinary_withdrawal.setBackgroundResource(type == 0 ? R.drawable.tv_yes_bg : R.drawable.tv_no_bg);
        tv_large_withdrawals.setBackgroundResource(type == 1 ? R.drawable.tv_yes_bg : R.drawable.tv_no_bg);
    }

    /**
     * 切换Fragment显示页面
     *
     * @param index fragment索引
     */
    private void changeFragmentState(int index) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so after the show or add below, only the chosen
        // fragment is visible.
        hide();
        // The first four branches add a fragment only when its tag is not found; otherwise control
        // falls to the show branches. For example, index 2 on its second use finds
        // LargeWithdrawalFragment2, skips the add and shows it, which undoes the hide queued a
        // moment before in the same transaction. An index outside 0..3 matches nothing, so every
        // fragment ends up hidden.
        if (index == 0 && fragmentManager.findFragmentByTag("WithdrawalRecordFragment") == null) {
            transaction.add(R.id.freeze_framlayout, new WithdrawalRecordFragment(), "WithdrawalRecordFragment");
        } else if (index == 1 && fragmentManager.findFragmentByTag("LargeWithdrawalFragment1") == null) {
            transaction.add(R.id.freeze_framlayout, new LargeWithdrawalFragment1(), "LargeWithdrawalFragment1");
        } else if (index == 2 && fragmentManager.findFragmentByTag("LargeWithdrawalFragment2") == null) {
            transaction.add(R.id.freeze_framlayout, new LargeWithdrawalFragment2(), "LargeWithdrawalFragment2");
        } else if (index == 3 && fragmentManager.findFragmentByTag("LargeWithdrawalFragment3") == null) {
            transaction.add(R.id.freeze_framlayout, new LargeWithdrawalFragment3(), "LargeWithdrawalFragment3");
        } else if (index == 0) {
            transaction.show(fragmentManager.findFragmentByTag("WithdrawalRecordFragment"));
        } else if (index == 1) {
            transaction.show(fragmentManager.findFragmentByTag("LargeWithdrawalFragment1"));
        } else if (index == 2) {
            transaction.show(fragmentManager.findFragmentByTag("LargeWithdrawalFragment2"));
        } else if (index == 3) {
            transaction.show(fragmentManager.findFragmentByTag("LargeWithdrawalFragment3"));
        }
        // The hides and the add or show are committed as one transaction.
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     */
    private void hide() {
        // Fragments that were never added are skipped, because hide needs a non-null fragment.
        if (fragmentManager.findFragmentByTag("WithdrawalRecordFragment") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("WithdrawalRecordFragment"));
        }
        if (fragmentManager.findFragmentByTag("LargeWithdrawalFragment1") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("LargeWithdrawalFragment1"));
        }
        if (fragmentManager.findFragmentByTag("LargeWithdrawalFragment2") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("LargeWithdrawalFragment2"));
        }
        if (fragmentManager.findFragmentByTag("LargeWithdrawalFragment3") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("LargeWithdrawalFragment3"));
        }
    }

}
