/*
 * Lists audio clips in a RecyclerView, each row with play/pause, a seek bar, time labels and a
 * delete button, all sharing one MediaPlayer and one Timer. A full bind loads the row's clip into
 * the player only to read its duration, then resets oldposition so nothing counts as loaded.
 * Pressing play on a row that is not loaded sets type, refreshes all rows so they only repaint
 * their icons, loads that clip, attaches the row's completion and seek listeners, starts playback
 * and schedules a TimerTask that copies the player position into the seek bar once a second.
 * Pressing play on the loaded row toggles pause and resume. Deletes go to the AddAudioListen
 * callback, and player() pauses and releases the player.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddAudioAdapter extends RecyclerView.Adapter<AddAudioAdapter.ListViewHolder> {

    /**
     * Used as the Context for MediaPlayer.setDataSource.
     */
    private Activity mActivity;
    private List<Path> lists = new ArrayList<>();

    /**
     * One player for every row; whichever row last loaded its clip owns it.
     */
    private MediaPlayer player = new MediaPlayer();
    private Timer timer = new Timer();//计时器，1秒触发一次任务轮询器
    private TimerTask task;
    /**
     * -1 means no row's clip is loaded (nothing has played yet, or a bind reset the player), so the
     * next play click on any row goes to the branch that loads its clip.
     */
    private int oldposition = -1;
    /**
     * True while the loaded clip is playing; the play button on the loaded row checks it to choose
     * between start and pause.
     */
    private boolean isplay = false;
    /**
     * True when the current progress task still has to be handed to the timer. The scheduling
     * branches clear it after timer.schedule, and a fresh TimerTask is built each time because a
     * TimerTask can be scheduled only once.
     */
    private boolean isfirst = true;
    /**
     * Set by seek bar touches; the next timer tick clears it and skips one progress update instead
     * of overwriting the dragged position.
     */
    private boolean isChanging = false;
    /**
     * While true, a bind of a holder that already shows its position only repaints the play and
     * pause icons and does not reload the player; any other holder is bound in full. It is cleared
     * when the last position, size - 1, is bound.
     */
    private boolean type = false;
    /**
     * Whether rows show their delete button; changed through isdel(Boolean).
     */
    private boolean isdel = true;


    private AddAudioListen addAudioListen;

    public AddAudioAdapter(Activity mActivity, List<Path> lists, AddAudioListen addAudioListen) {
        this.mActivity = mActivity;
        this.addAudioListen = addAudioListen;
        if (this.lists != null) {
            this.lists.addAll(lists);
        }

    }

    /**
     * Replaces all entries and refreshes every row, which also rebinds rows in full and resets the
     * player.
     */
    public void Updata(List<Path> list) {
        lists.clear();
        lists.addAll(list);
        // Notified at once, so no layout pass binds old positions against the new list.
        notifyDataSetChanged();
    }

    /**
     * 设置是否显示删除按钮
     */
    public void isdel(Boolean f) {
        // The refresh is posted to the calling thread's looper, so it runs after the current call
        // returns.
        isdel = f;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    //用于暂停音频播放
    public void player() {
        // Does nothing until some play or completion has created a task. After release the
        // MediaPlayer cannot be used again.
        if (player != null && task != null && timer != null) {
            player.pause();
            player.release();
            task.cancel();
            timer.purge();
        }
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addaudio_item, null, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
        if (isdel) {
            holder.iv_del_add_audio.setVisibility(View.VISIBLE);
        } else {
            holder.iv_del_add_audio.setVisibility(View.GONE);
        }

        /**
         *
         *当type为true的时候进行更新UI
         *重置的时候永远不走else
         */

        if (type && Integer.valueOf(position).equals(holder.itemView.getTag())) {
            // Repaint-only path: the row whose position equals oldposition shows the pause icon
            // and all others the start icon. For example, with rows 0..2 and play pressed on row
            // 1, the rebind runs after the click has set oldposition to 1, so row 1 gets the pause
            // icon and rows 0 and 2 the start icon.
            if (position == oldposition) {
                holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
            } else {
                holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_start_icon);
            }
            //重置
            if (position == lists.size() - 1) {
                // type is cleared only when row size - 1 itself is rebound here.
                type = false;
            }
        } else {
            // The tags record which position this holder shows; the repaint check and the play
            // click compare against them.
            holder.itemView.setTag(position);
            holder.iv_play_add_audio.setTag(position);
            holder.add_audio_seekbar.setTag(position);

            //初始化播放与资源
            player.pause();
            // A full bind stops and unloads whatever was playing, and setting oldposition to -1
            // makes the next play click on any row, even this one, take the loading branch.
            player.reset();
            oldposition = -1;
            try {
                // The clip is prepared only to read its duration. On failure the exception is just
                // printed and the labels still read getDuration().
                Uri uri = Uri.parse(lists.get(position).getShowpath());
                LOG.E("position" + "   " + position + "ists.get(position)" + "    " + lists.get(position));
                player.setDataSource(mActivity, uri);
                player.prepare();
                holder.add_audio_seekbar.setMax(player.getDuration());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Duration is in milliseconds and is converted to whole seconds for display, so 95000
            // ms becomes 95 s for secondsToFormat.
            holder.tv_add_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
            holder.tv_add_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
            holder.tv_add_audio_play_time.setText("00:00");

            //当播放完成恢复UI的监听
            holder.onCompletion = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (task != null) {
                        task.cancel();
                    }
                    if (timer != null) {
                        // purge drops cancelled tasks from the timer's queue; the timer thread
                        // itself keeps running.
                        timer.purge();
                    }
                    holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                    isplay = false;
                    isfirst = true;
                    holder.add_audio_seekbar.setProgress(0);
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            if (isChanging) {
                                isChanging = false;
                                return;
                            }

                            isChanging = false;
                            holder.add_audio_seekbar.setProgress(player.getCurrentPosition());
                        }
                    };
                }
            };

            // After a drag-seek the clip always resumes and the icon shows pause, even if it was
            // paused before the drag.
            holder.onSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    LOG.E("进来了进度条改变了");
                    mp.start();
                    holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                    isplay = true;
                }
            };


            /**
             * 当删除按钮点击
             */
            holder.iv_del_add_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //恢复初始化值
                    isplay = false;
                    isfirst = true;
                    holder.add_audio_seekbar.setProgress(0);
                    //停止播放的定时器
                    if (task != null) {
                        task.cancel();
                    }
                    if (timer != null) {
                        timer.purge();
                    }
                    player.pause();

                    if (addAudioListen != null) {
                        addAudioListen.OnDelAudio(position);
                    }
                }
            });

            /**
             * 播放暂停操作
             * 增加一个上一个点击的标签,
             * 点击後判断是否点击的是上一个点击的标签
             * 若不是的话，则停止上一个点击项目的的播放
             */
            holder.iv_play_add_audio.setOnClickListener(new View.OnClickListener() {
                // oldposition tells whether this row's clip is already loaded in the player; if
                // not, the else branch loads it.
                @Override
                public void onClick(View v) {

                    //判断是否是上个点击的标签
                    if (oldposition == position) {
                        //未播放时开始播放，否则暂停
                        if (player != null && !isplay) {
                            if (task != null) {
                                task.cancel();
                                // The new task below has to be scheduled in its place.
                                isfirst = true;
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isChanging) {
                                        isChanging = false;
                                        return;
                                    }

                                    isChanging = false;
                                    holder.add_audio_seekbar.setProgress(player.getCurrentPosition());
                                }
                            };

                            // Hooks the seek bar listener onto this holder's bar before playback
                            // starts.
                            if ((int) holder.itemView.getTag() == position) {
                                LOG.E("进来了");
                                setseekbar(holder.add_audio_seekbar, holder.tv_add_audio_play_time);
                            }
                            player.start();
                            isplay = true;
                            holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                            // First tick after 100 ms, then one tick every 1000 ms.
                            if (isfirst) {
                                //第一个参数是任务，第二个参数是延迟毫秒数，第三个参数是轮询间隔毫秒数
                                timer.schedule(task, 100, 1000);
                                isfirst = false;
                            }
                            oldposition = position;
                        } else {
                            player.pause();
                            isplay = false;
                            holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                        }
                    } else {
                        LOG.E("点击播放了");
                        // type is set before the refresh, so the rebind only swaps icons and does
                        // not reset the player this branch is about to load. With a payload each
                        // shown row is rebound in its own holder.
                        type = true;
                        notifyItemRangeChanged(0, getItemCount(), "type");
                        // Whatever task was running is replaced by a new one for this row's seek
                        // bar.
                        isfirst = true;
                        if (task != null) {
                            task.cancel();
                        }
                        //设置定时器轮询进度
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                if (isChanging) {
                                    isChanging = false;
                                    return;
                                }
                                isChanging = false;
                                holder.add_audio_seekbar.setProgress(player.getCurrentPosition());
                            }
                        };
                        // The completion and seek listeners come from this holder, so they repaint
                        // the row being played.
                        player.pause();
                        player.reset();
                        player.setOnCompletionListener(holder.onCompletion);
                        player.setOnSeekCompleteListener(holder.onSeekComplete);
                        try {
                            Uri uri = Uri.parse(lists.get(position).getShowpath());
                            player.setDataSource(mActivity, uri);
                            // prepare is synchronous, so the click handler waits here until the
                            // clip is loaded.
                            player.prepare();
                            holder.add_audio_seekbar.setMax(player.getDuration());

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LOG.E("itemView" + holder.itemView.hasFocus());
                        if ((int) holder.itemView.getTag() == position) {
                            LOG.E("不同的进来了");
                            setseekbar(holder.add_audio_seekbar, holder.tv_add_audio_play_time);
                        }
                        player.start();
                        isplay = true;
                        holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                        // A new clip always gets its task scheduled, because isfirst was set true
                        // above.
                        if (isfirst) {
                            //第一个参数是任务，第二个参数是延迟毫秒数，第三个参数是轮询间隔毫秒数
                            timer.schedule(task, 100, 1000);
                            isfirst = false;
                        }
                        oldposition = position;
                    }
                }
            });
        }

    }


    /**
     * 进度条播放时间不同步的修改
     */
    private void setseekbar(final SeekBar seekBar, final TextView time) {

        // The seek bar's max is the clip duration in milliseconds, so progress values are player
        // positions.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every timer update and on every drag step. The label is taken from the
                // player, not from the progress, so while dragging it keeps showing the playing
                // position.
                time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isChanging makes the next timer tick skip its update, so the progress is not
                // yanked back while the user drags.
                isChanging = true;
            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isChanging = true;
                // Dragging to 30000 seeks to 30 s; onSeekComplete then restarts playback.
                player.seekTo(seekBar.getProgress());
                time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
            }
        });

    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Besides its views, each holder stores the completion and seek listeners built in its last
     * full bind.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_add_audio_diary;
        private TextView tv_add_audio_time_long, tv_add_audio_play_time, tv_add_audio_play_alltime;
        private ImageView iv_play_add_audio, iv_del_add_audio;
        private SeekBar add_audio_seekbar;
        private MediaPlayer.OnCompletionListener onCompletion;
        private MediaPlayer.OnSeekCompleteListener onSeekComplete;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_add_audio_diary = itemView.findViewById(R.id.rl_add_audio_diary);
            tv_add_audio_time_long = itemView.findViewById(R.id.tv_add_audio_time_long);
            add_audio_seekbar = itemView.findViewById(R.id.add_audio_seekbar);
            tv_add_audio_play_time = itemView.findViewById(R.id.tv_add_audio_play_time);
            tv_add_audio_play_alltime = itemView.findViewById(R.id.tv_add_audio_play_alltime);

            iv_play_add_audio = itemView.findViewById(R.id.iv_play_add_audio);
            iv_del_add_audio = itemView.findViewById(R.id.iv_del_add_audio);
        }
    }


    /**
     * OnDelAudio receives the position the row had when it was last fully bound.
     */
    public interface AddAudioListen {
        void OnDelAudio(int position);
    }
}
