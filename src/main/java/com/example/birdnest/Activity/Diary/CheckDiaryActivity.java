/*
 * Shows one saved diary entry read-only and lets the user leave, open it for editing, or delete it
 * on the server. onCreate reads the entry bean and an integer type from the launching intent.
 * initview then fills the title and text, starts loading an optional background image through the
 * Picasso target, and shows at most one body: decoded rich text, else a video list, else an audio
 * list. The type chooses which server action a delete posts, and the same extras bundle is
 * forwarded to the editor. onDestroy calls player() on whichever media adapter was built.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import jp.wasabeef.richeditor.RichEditor;

import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.check_diary_activity)
public class CheckDiaryActivity extends Activity implements View.OnClickListener, AddVedioAdapter.AddVedioListen, AddAudioAdapter.AddAudioListen{
    @ViewInject(R.id.iv_check_diary_back)
    private ImageView iv_check_diary_back;
    @ViewInject(R.id.tv_check_diary_title)
    private TextView tv_check_diary_title;
    @ViewInject(R.id.xr_check_diary_diary)
    private XRecyclerView xr_check_diary_diary;
    @ViewInject(R.id.tv_edit_zhifo)
    private TextView tv_edit_zhifo;
    @ViewInject(R.id.tv_check_diary_content)
    private TextView tv_check_diary_content;
    @ViewInject(R.id.iv_check_diary_del)
    private ImageView iv_check_diary_del;
    @ViewInject(R.id.editor_check_diary)
    private RichEditor editor_check_diary;
    @ViewInject(R.id.rl_check_diary_bg)
    private RelativeLayout rl_check_diary_bg;
    @ViewInject(R.id.check_diary_scrollView)
    private NestedScrollView check_diary_scrollView;
    private AddVedioAdapter addVedioAdapter;
    private AddAudioAdapter addAudioAdapter;
    /**
     * Filled only in initview from the bean's comma-separated path strings; each Path pairs a
     * saved path with the show path at the same index.
     */
    private List<Path> vediolist = new ArrayList<>();
    private List<Path> audiolist = new ArrayList<>();
    /**
     * Selects both the delete action in onClick (0 to 3) and the type forwarded to the editor; it
     * is 0 when the intent has no "type" extra.
     */
    private int type = 0;
    private Activity mActivity;
    private Gson mGson;
    private XLGuxiangList.ObjBean bean;
    /**
     * Kept so the edit link can hand the same extras, including the bean under "data", on to
     * EditDiaryActivity.
     */
    private Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Requires the launching intent to carry extras holding a serializable ObjBean under
        // "data", since initview reads the bean's getters straight away.
        bundle = mActivity.getIntent().getExtras();
        bean = (XLGuxiangList.ObjBean) bundle.getSerializable("data");
        type = mActivity.getIntent().getIntExtra("type",0);
        initview();
    }

    private void initview() {
        // Types 0 to 3 all show the edit link and hide the delete icon; any other type leaves both
        // views at their layout defaults.
        switch (type){
            case 0:
            case 1:
            case 3:
            case 2:
                tv_edit_zhifo.setVisibility(View.VISIBLE);
                iv_check_diary_del.setVisibility(View.GONE);
                break;
        }
        tv_edit_zhifo.setOnClickListener(this);
        iv_check_diary_back.setOnClickListener(this);
        iv_check_diary_del.setOnClickListener(this);
        tv_check_diary_title.setText(bean.getDiary_title());
        tv_check_diary_content.setText(bean.getDiary_text());
        LOG.E(""+bean.getDiary_showpathpaper());
        // The bean's string fields are compared to "" directly, so they must be non-null, and an
        // empty string means the item is absent. The image loads asynchronously into target, which
        // sets the background later.
        if(!bean.getDiary_showpathpaper().equals("")){
            Picasso.get().load(bean.getDiary_showpathpaper()).into(target);
        }
        // Rich text wins over video, and video wins over audio, so at most one kind of body is
        // shown even if several are stored; if all are empty, neither the editor nor the list is
        // made visible here.
        if(!bean.getDiary_richtext().equals("")){
            editor_check_diary.setVisibility(View.VISIBLE);
            // The stored rich text is Base64, decoded to a string and passed through
            // AppUtil.getHtmlData before going into the editor; focus is then removed so the
            // editor only displays.
            editor_check_diary.setHtml(AppUtil.getHtmlData(Base64Object.base64ToString(bean.getDiary_richtext())));
            editor_check_diary.setFocusable(false);
            editor_check_diary.setFocusableInTouchMode(false);
        }else if(!bean.getDiary_pathvideo().equals("")){
            // Save and show paths are parallel comma lists: "a,b" with "c,d" yields Path(a,c) and
            // Path(b,d). The loop runs over the save list's length, so the show list must have at
            // least as many entries.
            if(bean.getDiary_pathvideo().contains(",")){
                String [] savepath = bean.getDiary_pathvideo().split(",");
                String [] showpath = bean.getDiary_showpathvideo().split(",");
                for (int i = 0; i < savepath.length; i++){
                    vediolist.add(new Path(savepath[i], showpath[i]));
                }
            }else {
                // A single value with no comma becomes one Path holding both strings whole.
                vediolist.add(new Path(bean.getDiary_pathvideo(), bean.getDiary_showpathvideo()));
            }
                check_diary_scrollView.setVisibility(View.VISIBLE);
                addVedioAdapter = new AddVedioAdapter(mActivity,vediolist,this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                // Anchors the items to the bottom of the list instead of the top.
                linearLayoutManager.setStackFromEnd(true);
                xr_check_diary_diary.setLayoutManager(linearLayoutManager);
                // Spaces items with SpaceItemDecoration, setting only its fourth value: 10 dp
                // converted to pixels.
                xr_check_diary_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
                xr_check_diary_diary.setAdapter(addVedioAdapter);
                xr_check_diary_diary.setLoadingMoreProgressStyle(2);
                xr_check_diary_diary.setLimitNumberToCallLoadMore(1);
                // The list is built in full from the bean, so load-more and pull-to-refresh are
                // off. Nested scrolling is disabled so the enclosing NestedScrollView scrolls the
                // list together with the page.
                xr_check_diary_diary.setLoadingMoreEnabled(false);
                xr_check_diary_diary.setPullRefreshEnabled(false);
                xr_check_diary_diary.setNestedScrollingEnabled(false);
                addVedioAdapter.isdel(false);
        }else if(!bean.getDiary_pathaudio().equals("")){
            // Mirrors the video branch using the audio path lists and AddAudioAdapter; the same
            // parallel-list rule and list setup apply.
            if(bean.getDiary_pathaudio().contains(",")){
                String [] savepath = bean.getDiary_pathaudio().split(",");
                String [] showpath = bean.getDiary_showpathaudio().split(",");
                for (int i = 0; i < savepath.length; i++){
                    audiolist.add(new Path(savepath[i], showpath[i]));
                }
            }else {
                audiolist.add(new Path(bean.getDiary_pathaudio(), bean.getDiary_showpathaudio()));
            }
            check_diary_scrollView.setVisibility(View.VISIBLE);
            addAudioAdapter = new AddAudioAdapter(mActivity,audiolist,this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setStackFromEnd(true);
            xr_check_diary_diary.setLayoutManager(linearLayoutManager);
            xr_check_diary_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            xr_check_diary_diary.setAdapter(addAudioAdapter);
            xr_check_diary_diary.setLoadingMoreProgressStyle(2);
            xr_check_diary_diary.setLimitNumberToCallLoadMore(1);
            xr_check_diary_diary.setLoadingMoreEnabled(false);
            xr_check_diary_diary.setPullRefreshEnabled(false);
            xr_check_diary_diary.setNestedScrollingEnabled(false);
            addAudioAdapter.isdel(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_check_diary_back:
                finish();
                break;
            case R.id.iv_check_diary_del:
                // Maps the type to a server action: 0 XLGuxiangDelete, 1 XLYangyuDelete, 2
                // XLJiashuDelete, 3 XLDingzhuDelete. Any other type sends nothing.
                switch (type){
                    case 0:
                        XLGuxiangDelete(bean.getDiary_id());
                        break;
                    case 1:
                        XLYangyuDelete(bean.getDiary_id());
                        break;
                    case 2:
                        XLJiashuDelete(bean.getDiary_id());
                        break;
                    case 3:
                        //dingzhuhuanxun
                        XLDingzhuDelete(bean.getDiary_id());
                        break;
                }
                break;
            case R.id.tv_edit_zhifo:
                // The editor receives the same bundle plus the type. This screen finishes so it is
                // not left beneath the editor in the back stack.
                startActivity(new Intent(mActivity,EditDiaryActivity.class).putExtras(bundle).putExtra("type",type));
                finish();
                break;
        }
    }

    //删除固想
    private void XLGuxiangDelete(String diary_id) {
        // Posts actionname and diary_id as body parameters to Constants.SERVER. The callback
        // arrives asynchronously: a JSON code of 200 shows a success toast and closes the screen,
        // and any other code shows the server's message and keeps it open.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLGuxiangDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangList"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks a code key ends here with only a stack
                    // trace and no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and HTTP failures are only logged, so the screen stays open with no
                // message to the user.
                LOG.E("XLGuxiangList"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangListt结束了");
            }
        });
    }

    //删除养鱼
    private void XLYangyuDelete(String diary_id) {
        // Same request and response handling as XLGuxiangDelete, with actionname XLYangyuDelete.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLYangyuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    //删除家书
    private void XLJiashuDelete(String diary_id) {
        // Same request and response handling as XLGuxiangDelete, with actionname XLJiashuDelete.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLJiashuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    //删除定桩
    private void XLDingzhuDelete(String diary_id) {
        // Same request and response handling as XLGuxiangDelete, with actionname XLDingzhuDelete.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "XLDingzhuDelete");
        params.addBodyParameter("diary_id", diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    /**
     * Required by the adapter listener interfaces; this screen does nothing when an item reports a
     * deletion.
     */
    @Override
    public void OnDelVedio(int p) {

    }

    @Override
    public void OnDelAudio(int p) {

    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local instance
     * could be collected before the image arrives.
     */
    Target target = new Target(){

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The loaded bitmap becomes the layout background, and the rich editor is made
            // transparent so the image shows through it. The failure and placeholder callbacks do
            // nothing, which leaves the default background.
            Drawable drawable = new BitmapDrawable(bitmap);
            rl_check_diary_bg.setBackground(drawable);
            editor_check_diary.setEditorBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the adapter built in initview is non-null, and its player() is called as the screen
        // is destroyed.
        if(addAudioAdapter!=null)
        addAudioAdapter.player();
        if(addVedioAdapter!=null)
        addVedioAdapter.player();
    }
}
