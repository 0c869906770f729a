/*
 * Plays one audio gift passed in the launching intent and lets the user delete it, rename and
 * reprice it, or pass it on to another screen. onCreate reads the mode flags and the gift bean,
 * shows a loading dialog and hands off to initview, which prepares the MediaPlayer in the
 * background and wires its prepared, completion and seek listeners. A TimerTask run by a Timer
 * copies the playback position into the SeekBar once a second, and the isChanging flag lets a
 * finished drag skip one of those updates. Edits and deletion go to the server as xUtils form
 * posts keyed by actionname.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.audio_gift_activity)
public class AudioGiftActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_video_gift_back)
    private ImageView iv_video_gift_back;
    @ViewInject(R.id.iv_audio_del)
    private ImageView iv_audio_del;
    @ViewInject(R.id.tv_audio_gift_title)
    private TextView tv_audio_gift_title;
    @ViewInject(R.id.iv_play_audio)
    private ImageView iv_play_audio;
    @ViewInject(R.id.tv_audio_play_alltime)
    private TextView tv_audio_play_alltime;
    @ViewInject(R.id.tv_audio_time_long)
    private TextView tv_audio_time_long;
    @ViewInject(R.id.tv_audio_play_time)
    private TextView tv_audio_play_time;
    @ViewInject(R.id.audio_seekbar)
    private SeekBar audio_seekbar;
    @ViewInject(R.id.tv_audio_gift_price)
    private TextView tv_audio_gift_price;
    @ViewInject(R.id.tv_audio_edit)
    private TextView tv_audio_edit;
    @ViewInject(R.id.tv_audio_give_gift)
    private TextView tv_audio_give_gift;
    private Gson mGson;
    /**
     * Set to the current instance in onCreate and used as the Context for dialogs, intents and the
     * status bar helper.
     */
    public static Activity mActivity;
    /**
     * True while the player runs; the play button toggles on it, and completion and seek-complete
     * update it.
     */
    private boolean isplay = false;
    /**
     * True until the current TimerTask has been scheduled. The first play after launch, or after a
     * completion, schedules it, so each task instance is scheduled only once.
     */
    private boolean isfirst = true;
    private Bundle bundle;
    private MediaPlayer player = null;
    private Timer timer;
    /**
     * Set by the SeekBar listener when the user drags. The next timer tick sees it, clears it and
     * skips writing the position, so a stale position does not pull the thumb away from where it
     * was dropped.
     */
    private boolean isChanging = false;
    /**
     * Rebuilt by settime, and cancelled on completion and in onDestroy.
     */
    private TimerTask task;
    private IndexGiftListByUser.ObjBean bean;
    /**
     * Shared by the edit dialog and the login dialog; their buttons dismiss whichever of the two
     * was built last.
     */
    private AlertDialog dialog;
    /**
     * Launch modes from the intent extras. Any of them hides the delete button, and when the give
     * button routes, ismarket wins over isgive and isgive wins over isrebate.
     */
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    ProgressDialog dia = null;
    /**
     * Read from the intent only in market and rebate modes, then forwarded to the next screen.
     */
    private String phone = "";
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        player = new MediaPlayer();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        audio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
        ismarket = mActivity.getIntent().getBooleanExtra("ismarket", false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate", false);
        timer = new Timer();
        // The whole extras bundle, including the "data" gift, is kept so the give button can
        // forward it unchanged.
        bundle = mActivity.getIntent().getExtras();
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        // The loading dialog stays up until onPrepared dismisses it.
        dia = new ProgressDialog(mActivity);
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        initview();
    }

    private void initview() {
        iv_video_gift_back.setOnClickListener(this);
        iv_audio_del.setOnClickListener(this);
        iv_play_audio.setOnClickListener(this);
        tv_audio_edit.setOnClickListener(this);
        tv_audio_give_gift.setOnClickListener(this);
        if (ismarket || isgive || isrebate) {
            iv_audio_del.setVisibility(View.GONE);
        }
        if (ismarket) {
            tv_audio_give_gift.setText("投放");
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number", 0);
        }
        if (isrebate) {
            phone = mActivity.getIntent().getStringExtra("phone");
        }
        tv_audio_gift_title.setText(bean.getGift_name());
        tv_audio_gift_price.setText(bean.getGift_money() + "元");
        // reset returns the player to the idle state that setDataSource requires.
        player.pause();
        player.reset();
        try {
            Uri uri = Uri.parse(bean.getGift_filepath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(bean.getGift_filepath());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    dia.dismiss();
                    // Durations are in milliseconds, so dividing by 1000 gives whole seconds for
                    // the labels; for example, 95400 ms becomes 95.
                    tv_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
                    tv_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
                    tv_audio_play_time.setText("00:00");
                    // The SeekBar range is the duration in milliseconds, so its progress uses the
                    // same unit as getCurrentPosition and seekTo.
                    audio_seekbar.setMax(player.getDuration());
                }
            });
            // Preparation runs in the background, so anything that reads the duration has to wait
            // for onPrepared.
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Builds the first TimerTask; it is only scheduled once play is first pressed.
        settime();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A cancelled TimerTask can't be scheduled again. So the task is cancelled, purged
                // from the timer and replaced by settime, and isfirst is reset so the next play
                // schedules the new task.
                task.cancel();
                timer.purge();
                iv_play_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                isplay = false;
                isfirst = true;
                audio_seekbar.setProgress(0);
                settime();
            }
        });

        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LOG.E("进来了进度条改变了");
                // A completed seek starts playback and switches the button to the pause icon,
                // whether or not the player was paused before the drag.
                mp.start();
                iv_play_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                isplay = true;
            }
        });
    }

    class MySeekbar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Takes the elapsed time from the player's position rather than from progress, on
            // every change, including the timer's own setProgress calls.
            tv_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Setting the flag here makes the next timer tick skip, so the thumb is not pulled
            // back before seekTo takes effect.
            isChanging = true;
            // Progress is in milliseconds, the unit seekTo expects; onSeekComplete then starts
            // playback.
            player.seekTo(seekBar.getProgress());
            tv_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_gift_back:
                finish();
                break;
            case R.id.iv_audio_del:
                userGiftDelete(bean.getGift_id());
                break;
            case R.id.tv_audio_edit:
                ShowEditTip(bean.getGift_id(), bean.getGift_name(), bean.getGift_money());
                break;
            case R.id.tv_audio_give_gift:
                // Market mode forwards the gift bundle with phone, number and the city, arae and
                // bingid extras as received. Give mode and the default case both open
                // GiveGiftActivity with the bundle alone.
                if (ismarket) {
                    startActivity(new Intent(mActivity, MarketGiveActivity.class)
                            .putExtras(bundle)
                            .putExtra("phone", phone)
                            .putExtra("number", number)
                            .putExtra("city", mActivity.getIntent().getStringExtra("city"))
                            .putExtra("arae", mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid", mActivity.getIntent().getStringExtra("bingid"))
                    );
                } else if (isgive) {
                    startActivity(new Intent(mActivity, GiveGiftActivity.class)
                            .putExtras(bundle));
                } else if (isrebate) {
                    startActivity(new Intent(mActivity, RebateActivity.class)
                            .putExtras(bundle)
                            .putExtra("phone", phone));
                } else {
                    startActivity(new Intent(mActivity, GiveGiftActivity.class)
                            .putExtras(bundle));
                }
                break;
            case R.id.iv_play_audio:
                // Starts when not playing and otherwise pauses; the player keeps its position
                // across pauses.
                if (player != null && !isplay) {
                    player.start();
                    isplay = true;
                    iv_play_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                    if (isfirst) {
                        // The first tick comes after 100 ms, then one every 1000 ms.
                        timer.schedule(task, 100, 1000);
                        isfirst = false;
                    }
                } else {
                    player.pause();
                    isplay = false;
                    iv_play_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                }
                break;
        }
    }

    private void userGiftDelete(String gift_id) {
        // Posts to the server endpoint with the action name, the user id from shared preferences
        // (empty if none is stored) and the gift id.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // A code other than 200 shows the server's message. A code of 200 closes this
                    // screen, since the gift no longer exists.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");

            }
        });
    }

    /**
     * Sends the name and the price exactly as left in the edit dialog, for example "12.34" after
     * the price watcher has trimmed it.
     */
    private void giftEdit(String gift_id, String gift_name, String gift_price) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "giftEdit");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("gift_name", gift_name);
        params.addBodyParameter("gift_price", gift_price);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // On success the labels and the bean are both updated, so reopening the
                        // edit dialog starts from the saved values.
                        tv_audio_gift_title.setText(gift_name);
                        tv_audio_gift_price.setText(gift_price + "元");
                        bean.setGift_money(gift_price);
                        bean.setGift_name(gift_name);
                        AppUtil.myToast("修改成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");

            }
        });
    }

    /**
     * Builds the edit dialog filled with the current name and price. Apply dismisses the dialog
     * and sends the edited strings through giftEdit with no further checks.
     */
    private void ShowEditTip(String gifi_id, String name, String price) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        EditText edit_gift_name = (EditText) view.findViewById(R.id.edit_gift_name);
        EditText edit_gift_price = (EditText) view.findViewById(R.id.edit_gift_price);
        TextView tv_edit_cancel = (TextView) view.findViewById(R.id.tv_edit_cancel);
        TextView tv_edit_apply = (TextView) view.findViewById(R.id.tv_edit_apply);
        edit_gift_name.setText(name);
        edit_gift_price.setText(price);
        // Keeps the price a valid amount with at most two decimals
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero followed by anything other than a point is cut back to "0", so
                // "05" becomes "0". Each setText fires this watcher again on the corrected text,
                // which then passes.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edit_gift_price.setText(s.subSequence(0, 1));
                        edit_gift_price.setSelection(1);
                        return;
                    }
                }
                // Input that starts with a point is replaced by "0.", with the cursor placed after
                // it.
                if (s.toString().startsWith(".")) {
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Counts the digits after the point and cuts them to two. For "12.345", length
                    // 6 with the point at index 2 gives 3 decimals, so the text is cut to its
                    // first 5 characters, "12.34".
                    int decimals = s.length() - 1 - s.toString().indexOf(".");
                    if (decimals > 2) {
                        CharSequence charSequence = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        edit_gift_price.setText(charSequence);
                        edit_gift_price.setSelection(charSequence.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_edit_apply.setOnClickListener(v -> {
            dialog.dismiss();
            giftEdit(gifi_id, edit_gift_name.getText().toString(), edit_gift_price.getText().toString());
        });
        dialog.show();
    }

    private void settime() {

        // Each call makes a fresh task over the shared player and SeekBar; the caller must
        // schedule it separately.
        task = new TimerTask() {
            @Override
            public void run() {
                if (isChanging) {//拖动不设置
                    isChanging = false;
                    return;
                }
                isChanging = false;
                // Progress is set in milliseconds, matching the SeekBar max set in onPrepared.
                audio_seekbar.setProgress(player.getCurrentPosition());
            }
        };
    }

    /**
     * Shows a login prompt in the shared dialog field. "Yes" dismisses it and opens
     * LoginRegisterActivity, while "no" only dismisses it.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = (TextView) view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground, and the position is kept.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees the player, then cancels the current task and the timer; cancelling the
        // timer ends its background thread.
        player.stop();
        player.release();
        task.cancel();
        timer.cancel();
    }
}
