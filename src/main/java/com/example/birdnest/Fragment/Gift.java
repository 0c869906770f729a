/*
 * Hosts three child pages for making, sending and receiving gifts in a pager, along with buttons
 * that open gift screens or choice dialogs. initivew makes this fragment the click listener for
 * the three tab rows and the action buttons, fills the pager with MakeGift, SendGift and
 * ReceiveGift in that order, and selects page 0. Tab clicks and page-selection events both go
 * through settype, which shows the indicator under the chosen tab. Because of this, the page order
 * and the indicator codes 0 to 2 must stay aligned. The action buttons either start an activity
 * straight away or build a new dialog whose icons start a further activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.Gift.MakeAudioGiftActivity;
import com.example.birdnest.Activity.Gift.MakeImgGifiActivity;
import com.example.birdnest.Activity.Gift.MakeTextGiftActivity;
import com.example.birdnest.Activity.Gift.MakeVedioGiftActivity;
import com.example.birdnest.Activity.Gift.MarketActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssActivity;
import com.example.birdnest.Activity.Gift.SelectGiveGiftActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.gift)
public class Gift extends Fragment implements View.OnClickListener {

    /**
     * Cached root; when it is already set, onCreateView returns it and skips injection and setup.
     */
    private View view;
    private Activity mActivity;
    private Gson mGson;//创建gson数据解析器
    private FramegentAdapter fragemtAdapter;
    /**
     * List order sets the page index: 0 MakeGift, 1 SendGift, 2 ReceiveGift, matching the codes
     * passed to settype and setCurrentItem.
     */
    private List<Fragment> list;//存放fragment集合
    /**
     * Each dialog field holds the dialog built by its most recent show call; that dialog's button
     * lambdas read the field to dismiss it.
     */
    private android.app.AlertDialog dialog;//登录提示弹框
    private android.app.AlertDialog rlsbDialog;//弹框
    private android.app.AlertDialog makedialog;//制作礼物的dialog

    @ViewInject(R.id.rl_make_gift)
    private RelativeLayout rl_make_gift;
    @ViewInject(R.id.rl_give_gift)
    private RelativeLayout rl_give_gift;
    @ViewInject(R.id.rl_receive_gift)
    private RelativeLayout rl_receive_gift;
    @ViewInject(R.id.tv_make_gift)
    private TextView tv_make_gift;
    @ViewInject(R.id.tv_give_gift)
    private TextView tv_give_gift;
    @ViewInject(R.id.view_receive_gift)
    private View view_receive_gift;
    @ViewInject(R.id.view_make_gift)
    private View view_make_gift;
    @ViewInject(R.id.view_give_gift)
    private View view_give_gift;
    @ViewInject(R.id.tv_precision_marketing)
    private TextView tv_precision_marketing;
    @ViewInject(R.id.tv_precision_rlsb)
    private RelativeLayout tv_precision_rlsb;
    @ViewInject(R.id.gift_viewpager)
    private IndexViewPager gift_viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflates R.layout.gift and fills every @ViewInject field; initivew reads these
            // fields, so it has to run after this line.
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }
        return view;
    }

    private void initivew() {
        tv_make_gift.setOnClickListener(this);
        rl_make_gift.setOnClickListener(this);
        rl_give_gift.setOnClickListener(this);
        rl_receive_gift.setOnClickListener(this);
        tv_precision_marketing.setOnClickListener(this);
        tv_give_gift.setOnClickListener(this);
        tv_precision_rlsb.setOnClickListener(this);


        list = new ArrayList<>();
        list.add(new MakeGift());
        list.add(new SendGift());
        list.add(new ReceiveGift());
        // Switches off the pager's scan-scroll flag; in this code, pages change through
        // setCurrentItem calls from the tab rows.
        gift_viewpager.setScanScroll(false);
        // Uses the child fragment manager, so the three pages are owned by this fragment.
        fragemtAdapter = new FramegentAdapter(getChildFragmentManager(), list);
        gift_viewpager.setAdapter(fragemtAdapter);

        gift_viewpager.setCurrentItem(0, false);
        // The page listener is attached only on the next line, so this first indicator update has
        // to be done directly.
        settype(0);
        // Registered after the initial selection, so it does not fire for page 0 at startup.
        gift_viewpager.setOnPageChangeListener(new MyPagerChangeListener());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_make_gift:
                // The indicator is set before the jump. When the page actually changes,
                // onPageSelected sets the same type again, which gives the same visibility result.
                settype(0);
                // Passing false jumps to the page without a scroll animation.
                gift_viewpager.setCurrentItem(0, false);
                break;
            case R.id.rl_give_gift:
                settype(1);
                gift_viewpager.setCurrentItem(1, false);
                break;
            case R.id.rl_receive_gift:
                settype(2);
                gift_viewpager.setCurrentItem(2, false);
                break;
            case R.id.tv_make_gift:
                // Opens the chooser with the four gift kinds rather than starting an activity
                // directly.
                ShowMake();
                break;
            case R.id.tv_give_gift:
                // Opens the selection screen with the boolean extra isgive set to true.
                startActivity(new Intent(mActivity, SelectGiveGiftActivity.class).putExtra("isgive", true));
                break;
            case R.id.tv_precision_marketing:
                startActivity(new Intent(mActivity, MarketActivity.class));
                break;
            case R.id.tv_precision_rlsb:
                // Opens the two-choice dialog built by showRlsbDialog.
                showRlsbDialog();
                break;
        }
    }


    /**
     * Keeps the tab indicator in step with the pager: positions 0, 1 and 2 pass the same value to
     * settype, and any other position leaves the indicators unchanged.
     */
    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    Gift.this.settype(0);
                    break;
                case 1:
                    Gift.this.settype(1);
                    break;
                case 2:
                    Gift.this.settype(2);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    //询问登录弹框
    private void showapplytop() {
        // Inflated with a null parent, so the layout supplies the whole dialog content.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new android.app.AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = (TextView) view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);

        tv_dialog_title.setText("请登录再进行操作");

        tv_dialog_content.setText("是否登录？");

        tv_cancel_apply.setText("否");
        tv_cancel_apply.setOnClickListener(v -> dialog.dismiss());
        tv_apply.setText("是");
        // Dismisses first, then opens the login and registration screen.
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        // Touching outside does not close the dialog, so the user has to tap one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background replace the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    //弹框
    private void showRlsbDialog() {
        // Builds a new dialog on each call and stores it in rlsbDialog, which the icon handlers
        // dismiss.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_rlsb, null);
        rlsbDialog = new android.app.AlertDialog.Builder(mActivity).setView(view).create();
        ImageView dialog_rlsb_rlss = (ImageView) view.findViewById(R.id.dialog_rlsb_rlss);
        ImageView dialog_rlsb_rldb = (ImageView) view.findViewById(R.id.dialog_rlsb_rldb);
        ImageView dialog_rlsb_cal = (ImageView) view.findViewById(R.id.dialog_rlsb_cal);

        // The first two icons each start their own activity and then dismiss; the third icon only
        // dismisses.
        dialog_rlsb_rlss.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, RlsbRlssActivity.class));
            rlsbDialog.dismiss();
        });
        dialog_rlsb_rldb.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, RlsbRldbActivity.class));
            rlsbDialog.dismiss();
        });
        dialog_rlsb_cal.setOnClickListener(v -> rlsbDialog.dismiss());
        rlsbDialog.setCanceledOnTouchOutside(false);
        rlsbDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rlsbDialog.show();
    }

    /**
     * Shows one indicator for types 0, 1 and 2; for example, settype(1) shows view_give_gift and
     * hides the other two. Any other value hides all three.
     */
    private void settype(int type) {
        view_make_gift.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        view_give_gift.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        view_receive_gift.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }


    //制作礼物弹框
    private void ShowMake() {
        // Inflates make_dialog again on each call, so each dialog has its own views and click
        // handlers.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.make_dialog, null);
        makedialog = new android.app.AlertDialog.Builder(mActivity).setView(view).create();
        makedialog.setCanceledOnTouchOutside(false);
        makedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iv_make_img_gifi = view.findViewById(R.id.iv_make_img_gift);
        ImageView iv_make_vedio_gifi = view.findViewById(R.id.iv_make_vedio_gift);
        ImageView iv_make_text_gifi = view.findViewById(R.id.iv_make_text_gift);
        ImageView iv_make_audio_gifi = view.findViewById(R.id.iv_make_audio_gift);
        ImageView iv_dialog_cancel = view.findViewById(R.id.iv_dialog_cancel);

        // Each of the four icons opens its gift editor with the extra isnew set to true and then
        // dismisses the chooser.
        iv_make_img_gifi.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeImgGifiActivity.class)
                    .putExtra("isnew", true));
            makedialog.dismiss();
        });
        iv_make_vedio_gifi.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeVedioGiftActivity.class)
                    .putExtra("isnew", true));
            makedialog.dismiss();
        });
        iv_make_text_gifi.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeTextGiftActivity.class)
                    .putExtra("isnew", true));
            makedialog.dismiss();
        });
        iv_make_audio_gifi.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeAudioGiftActivity.class)
                    .putExtra("isnew", true));
            makedialog.dismiss();
        });
        // The cancel icon only closes the chooser and starts nothing.
        iv_dialog_cancel.setOnClickListener(v -> makedialog.dismiss());
        makedialog.show();
    }
}
