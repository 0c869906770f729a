/*
 * Plays one video on a SurfaceView with a play/pause control, a seek bar, a portrait/landscape
 * toggle and horizontal swipes that step through a server-supplied video list. onCreate reads the
 * tapped item and its index from the intent, starts the list request and calls initview, which
 * prepares the MediaPlayer synchronously and wires every listener. Playback state lives in shared
 * flags: isprepared gates starting, isplay drives the auto-hide of the seek bar area, isfirst
 * decides whether a fresh TimerTask gets scheduled, and isChanging keeps the once-a-second
 * progress task from fighting the user's drag. One Timer lives for the whole activity; each start,
 * switch or completion cancels the previous TimerTask and builds a new one.
 */
package com.example.birdnest.Activity.Video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ContentView annotation supplies the layout and x.view().inject in onCreate fills every
 * ViewInject field, so no view field may be touched before that call.
 */
@ContentView(R.layout.play_video_activity)
public class PlayVideoActivity extends Activity implements View.OnClickListener {
    //开关控制状态栏颜色用
    private Activity mActivity;

    /**
     * Maps the whole getIndexInfo response body onto the model once the status code is 200.
     */
    private Gson mGson;

    @ViewInject(R.id.iv_full_screen)
    private ImageView iv_full_screen;

    @ViewInject(R.id.iv_play_video_back)
    private ImageView iv_play_video_back;

    @ViewInject(R.id.iv_play_video)
    private ImageView iv_play_video;

    @ViewInject(R.id.surfaceView)
    private SurfaceView surfaceView;

    @ViewInject(R.id.iv_start_video)
    private ImageView iv_start_video;

    /**
     * Progress is in milliseconds of playback: the timer task writes player.getCurrentPosition()
     * into it and the seek listener passes getProgress() straight to seekTo.
     */
    @ViewInject(R.id.vedio_seekbar)
    private SeekBar vedio_seekbar;

    @ViewInject(R.id.play_vedio_bg)
    private ImageView play_vedio_bg;

    //全屏时改变大小的视频区域
    @ViewInject(R.id.rl_veido_size)
    private RelativeLayout rl_veido_size;

    //进度条部分
    @ViewInject(R.id.rl_video_senkbar)
    private RelativeLayout rl_video_senkbar;


    /**
     * Single MediaPlayer for the activity's life; swipes reset and reload it rather than creating
     * another, and onDestroy stops and releases it.
     */
    private MediaPlayer player;
    /**
     * Fetched from the SurfaceView on each video load; a MyCallBack added to it attaches the
     * player to the surface once the surface exists.
     */
    private SurfaceHolder holder;
    /**
     * Created in onCreate and cancelled only in onDestroy; every progress task runs on its thread
     * with a 100 ms delay and a 1000 ms period.
     */
    private Timer timer;
    /**
     * The current progress task, replaced on every start, swipe and completion. A cancelled
     * TimerTask cannot be scheduled again, so a fresh one is built each time.
     */
    private TimerTask task;
    /**
     * Set by the seekbar listener. Timer ticks that see it true skip the progress update, and clear
     * it once the thumb is no longer held, so the bar is not overwritten under the finger or with a
     * position from before the seek.
     */
    private boolean isChanging = false;//互斥变量，防止定时器与SeekBar拖动时进度冲突
    //false为竖屏，true为全屏
    private boolean ISFULLSCREEN = false;
    //点击进入video页面的position
    private int position = 0;
    /**
     * Precondition: the intent carries extras with a Serializable ObjBean under "data"; bean is
     * dereferenced in initview without a check.
     */
    private Bundle bundle;
    //所有视频集合
    private List<getIndexInfo.ObjBean> videolist = new ArrayList<>();
    //接收传递的bean类
    private getIndexInfo.ObjBean bean;
    //时候正常播放
    private boolean isplay = false;
    /**
     * X coordinate in pixels of the last ACTION_DOWN on the surface, compared with the ACTION_UP X
     * to detect a swipe.
     */
    private int touchDownX;
    /**
     * Null until the getIndexInfo request succeeds with code 200; swipes are ignored while it is
     * null.
     */
    private getIndexInfo indexInfo;
    //判断是否是第一次播放，第一次播放需要开启timetask，之后就不再开启
    private boolean isfirst = true;
    //视频是否已准备好；打开失败时不能播放
    private boolean isprepared = false;

    /**
     * Order matters: views are injected before any listener is set, and the Timer exists before
     * initview wires buttons that schedule on it. The list request is only started here and
     * answers later, so position may index a list that is not loaded yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = PlayVideoActivity.this;
        mGson = new Gson();
        //把标题栏字体颜色改成深色
        AppUtil.setNativeLightStatusBar(mActivity, true);
        vedio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
        bundle = mActivity.getIntent().getExtras();
        // The tapped item: its cover image and path are what initview loads, independent of the
        // list fetched later.
        bean = (getIndexInfo.ObjBean) bundle.getSerializable("data");
        // Index of that item in the server's list, default 0; swipes step from here, so it must
        // match that list's order.
        position = mActivity.getIntent().getIntExtra("position", 0);

        timer = new Timer();
        getIndexInfo();
        initview();
    }

    /**
     * Loads the cover, opens the tapped video and installs the player, surface and touch
     * listeners; called once from onCreate after the Timer exists.
     */
    private void initview() {
        iv_play_video_back.setOnClickListener(this);
        iv_play_video.setOnClickListener(this);
        iv_start_video.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        // The cover stays over the surface until playback starts and is shown again on completion.
        Picasso.get().load(bean.getFirstpic()).fit().into(play_vedio_bg);


        // prepare() is synchronous, so the stream is ready when initview returns. A failed prepare
        // is logged and leaves isprepared false, so the play buttons do nothing.
        player = new MediaPlayer();
        try {
            player.setDataSource(this, Uri.parse(bean.getPath()));
            holder = surfaceView.getHolder();
            holder.addCallback(new MyCallBack());
            player.prepare();
            isprepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                vedio_seekbar.setMax(player.getDuration());

            }
        });

        // Returns the screen to the paused portrait state. isfirst is set back to true because the
        // running task is cancelled here, so the next start schedules a progress task again.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放完成
                LOG.E("播放完成");
                player.pause();
                if (task != null) {
                    //重置任务
                    task.cancel();
                }
                if (timer != null) {
                    //重置时间对象
                    timer.purge();
                }
                iv_play_video.setVisibility(View.VISIBLE);
                play_vedio_bg.setVisibility(View.VISIBLE);
                ISFULLSCREEN = false;
                // Completion always leaves full screen: orientation goes back to portrait and the
                // video area to full width by 230 dp, centred, the same values the full-screen
                // toggle uses.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(230));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rl_veido_size.setLayoutParams(layoutParams);

                vedio_seekbar.setProgress(0);
                timer.purge();
                isplay = false;
                isfirst = true;
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (isChanging) {
                            isChanging = vedio_seekbar.isPressed();
                        } else {
                            isChanging = false;
                            //每次在isChanging false的时候设置进度条
                            vedio_seekbar.setProgress(player.getCurrentPosition());
                        }
                    }
                };
            }
        });

        //进度条拖动结束事件
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LOG.E("进来了进度条改变了");
                // Any finished seek resumes playback, even if the user had paused, and marks it
                // playing so the seek bar area can auto-hide again.
                mp.start();
                isplay = true;
            }
        });

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A tap shows the seek bar area and restarts the 3 second countdown that hides
                    // it while playing.
                    case MotionEvent.ACTION_DOWN:
                        LOG.E("rl_veido_size按下");
                        touchDownX = (int) event.getX();
                        LOG.E(touchDownX + "xi");
                        rl_video_senkbar.setVisibility(View.VISIBLE);
                        resetTime();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The other videos come with getIndexInfo; until then a swipe does nothing.
                        if (indexInfo == null) break;
                        float touchUpX = event.getX();
                        // Horizontal swipe distance in pixels. A leftward move over 100 goes to
                        // the next video, a rightward move over 100 goes to the previous one, and
                        // -100..100 does nothing.
                        float xi = touchUpX - touchDownX;
                        LOG.E("rl_veido_size松开  " + xi);
                        // Example: down at x=500 and up at x=350 gives xi=-150, so the next video
                        // plays; up at x=560 gives 60 and nothing changes.
                        if (xi < -100) {
                            //下一条
                            LOG.E("下一条");
                            // Forced true so the fresh task built below is scheduled once the new
                            // video starts.
                            isfirst = true;
                            if (task != null) {
                                //重置任务
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isChanging) {
                                        isChanging = vedio_seekbar.isPressed();
                                    } else {
                                        isChanging = false;
                                        //每次在isChanging false的时候设置进度条
                                        vedio_seekbar.setProgress(player.getCurrentPosition());
                                    }
                                }
                            };

                            // reset returns the player to its idle state, which setDataSource
                            // requires before a new source can be set.
                            player.pause();
                            player.reset();
                            try {
                                // Moves one on, wrapping: with 3 videos and position 2, position
                                // becomes 0.
                                if (position < indexInfo.getObj().size() - 1) {
                                    LOG.E(position + "有下一条");
                                    position++;

                                    player.setDataSource(mActivity, Uri.parse(indexInfo.getObj().get(position).getPath()));
                                } else {
                                    position = 0;
                                    LOG.E(position + "没有有下一条" + indexInfo.getObj().get(position).getPath());

                                    //从第一条播放
                                    player.setDataSource(mActivity, Uri.parse(indexInfo.getObj().get(position).getPath()));
                                }

                                holder = surfaceView.getHolder();
                                holder.addCallback(new MyCallBack());
                                player.prepare();
                                isprepared = true;
                                vedio_seekbar.setProgress(0);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The video could not be opened: nothing is started.
                                isprepared = false;
                                // Returning here skips start and scheduling, and with isprepared
                                // false both play buttons do nothing until a later swipe loads a
                                // video.
                                return true;
                            }
                            player.start();
                            if (isfirst) {
                                timer.schedule(task, 100, 1000);
                                isfirst = false;
                            }

                        } else if (xi > 100) {
                            //上一条
                            LOG.E("上一条");
                            isfirst = true;
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isChanging) {
                                        isChanging = vedio_seekbar.isPressed();
                                    } else {
                                        isChanging = false;
                                        vedio_seekbar.setProgress(player.getCurrentPosition());
                                    }
                                }
                            };
                            player.pause();
                            player.reset();
                            try {
                                // Moves one back, wrapping the other way: from position 0 it jumps
                                // to the last index, size()-1.
                                if (position > 0) {
                                    LOG.E(position + "上一条");
                                    position--;
                                    player.setDataSource(mActivity, Uri.parse(indexInfo.getObj().get(position).getPath()));
                                } else {
                                    position = indexInfo.getObj().size() - 1;
                                    LOG.E(position + "没有上一条" + indexInfo.getObj().get(position).getPath());
                                    //从最后一条播放
                                    player.setDataSource(mActivity, Uri.parse(indexInfo.getObj().get(position).getPath()));
                                }

                                holder = surfaceView.getHolder();
                                holder.addCallback(new MyCallBack());
                                player.prepare();
                                isprepared = true;
                                vedio_seekbar.setProgress(0);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The video could not be opened: nothing is started.
                                isprepared = false;
                                return true;
                            }
                            player.start();
                            if (isfirst) {
                                timer.schedule(task, 100, 1000);
                                isfirst = false;
                            }
                        }
                        // Both swipe branches reach here only on success, since failed loads
                        // returned earlier, so the overlay and cover are hidden only for a video
                        // that actually started.
                        if (Math.abs(xi) > 100) {
                            iv_play_video.setVisibility(View.GONE);
                            play_vedio_bg.setVisibility(View.GONE);
                            iv_start_video.setBackgroundResource(R.mipmap.pause_icon);
                            isplay = true;
                        }


                }
                // Every event is consumed: returning false on ACTION_DOWN would keep ACTION_UP
                // from reaching this view, and swipes would never be detected.
                return true;
            }
        });
        //进度条部分点击事件
        rl_video_senkbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the seek bar area while playing postpones its auto-hide by another 3
                // seconds; while paused it stays visible anyway.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isplay) resetTime();

                }
                return true;
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_video_back:
                finish();
                break;
            case R.id.iv_start_video:
                //播放暂停按钮点击
                if (player.isPlaying()) {
                    iv_start_video.setBackgroundResource(R.mipmap.start_video_icon);
                    player.pause();
                    isplay = false;
                } else {
                    if (!isprepared) break;
                    // The running task is replaced, so the new one must be scheduled below.
                    isfirst = true;
                    if (task != null) {
                        //重置任务
                        task.cancel();
                    }
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            if (isChanging) {
                                isChanging = vedio_seekbar.isPressed();
                            } else {
                                isChanging = false;
                                vedio_seekbar.setProgress(player.getCurrentPosition());
                            }
                        }
                    };
                    if (isfirst) {
                        timer.schedule(task, 100, 1000);
                        isfirst = false;
                    }
                    isplay = true;
                    resetTime();

                    //播放按钮不可见
                    iv_play_video.setVisibility(View.GONE);
                    play_vedio_bg.setVisibility(View.GONE);
                    player.start();
                    iv_start_video.setBackgroundResource(R.mipmap.pause_icon);
                }
                break;
            case R.id.iv_play_video:
                //开始按钮点击
                if (!isprepared) break;
                // The new task is scheduled only while isfirst is true, such as on the first start
                // or after a completion.
                if (task != null) {
                    //重置任务
                    task.cancel();
                }
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if (isChanging) {
                            isChanging = vedio_seekbar.isPressed();
                        } else {
                            isChanging = false;
                            vedio_seekbar.setProgress(player.getCurrentPosition());
                        }
                    }
                };
                player.start();
                isplay = true;
                resetTime();

                iv_play_video.setVisibility(View.GONE);
                play_vedio_bg.setVisibility(View.GONE);
                iv_start_video.setBackgroundResource(R.mipmap.pause_icon);

                if (isfirst) {
                    timer.schedule(task, 100, 1000);
                    isfirst = false;
                }
                break;
            case R.id.iv_full_screen:
                // Toggles between portrait with a 230 dp high centred video area and landscape
                // with the area filling the parent; ISFULLSCREEN records which one is applied.
                if (ISFULLSCREEN) {
                    ISFULLSCREEN = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp2px(230));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rl_veido_size.setLayoutParams(layoutParams);
                } else {
                    ISFULLSCREEN = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rl_veido_size.setLayoutParams(layoutParams);

                }
                break;
        }
    }


    //所有视频接口
    private void getIndexInfo() {
        // Posts actionname=getIndexInfo to Constants.SERVER; the answer only fills indexInfo and
        // videolist and does not change the current video.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getIndexInfo");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves indexInfo as
                    // it was, so swipes stay disabled if it was null.
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));
                        return;
                    } else {
                        // The JSONObject above is used only to read code and message; the list
                        // itself comes from this Gson mapping.
                        indexInfo = mGson.fromJson(result, new TypeToken<getIndexInfo>() {
                        }.getType());
                        videolist.clear();
                        videolist.addAll(indexInfo.getObj());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; indexInfo keeps its value and, if null, swiping does
                // nothing.
                LOG.E("getIndexInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }
        });
    }

    //重置3秒
    public void resetTime() {
        // Each call cancels the pending hide and posts a new one, so the area disappears 3000 ms
        // after the last call, not the first. Example: calls at 0 s and 2 s hide it at 5 s.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Created with the activity on the main thread, so it posts to the main looper and runnable
     * may touch views.
     */
    private Handler handler = new Handler();
    //播放中3秒后隐藏进度条部分
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Hides only while playing; if paused when it fires, the area stays until a later
            // resetTime during playback.
            if (isplay) rl_video_senkbar.setVisibility(View.GONE);
            handler.removeCallbacks(runnable);
        }
    };

    /**
     * Cancels the progress task and the Timer's thread before releasing the player, so no further
     * tick is scheduled against the released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        player.stop();
        player.release();
    }

    /**
     * A new instance is added to the holder on each video load, so the player is bound to the
     * surface as soon as it is created.
     */
    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /* 拖动条监听 */
    class MySeekbar implements SeekBar.OnSeekBarChangeListener {
        /* 拖动条开始拖动的时候调用 */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the timer task from writing progress while the thumb is held.
            isChanging = true;
        }

        /* 拖动条停止拖动的时候调用 */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Left true after release: the next tick sees the bar no longer pressed and clears the
            // flag, so at least one tick after the seek is skipped before progress is written
            // again.
            isChanging = true;
            //设置当前播放的位置
            player.seekTo(seekBar.getProgress());
        }

        // fromUser表示 滑块的位置改变时，是不是用户导致的改变
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    }
}
