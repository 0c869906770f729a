/*
 * Lists videos from Path entries and plays them through one MediaPlayer that all items share. Each
 * item shows a first-frame thumbnail, a delete icon and a play overlay over a SurfaceView. Tapping
 * the overlay, or the surface, which forwards the tap to it, does one of two things. On the item
 * already loaded it toggles pause and start. On any other item it resets the player, loads that
 * item asynchronously behind a progress dialog, and then draws on that item's surface. The flags
 * oldposition, isplay and type carry this state across binds and player callbacks. The delete icon
 * pauses playback and reports the index through AddVedioListen.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.LOG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddVedioAdapter extends RecyclerView.Adapter<AddVedioAdapter.ListViewHolder> {
    private Activity mActivity;
    /**
     * The adapter's own copy of the items; the constructor and Updata copy entries into it rather
     * than keeping the caller's list.
     */
    private List<Path> lists = new ArrayList<>();
    /**
     * The holder of the surface the player was last attached to, taken from the tapped item once
     * preparation finishes.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Index of the item last loaded into the player. -1 (at the start, after a delete or after a
     * failed load) matches no position, so the next tap on any item takes the load branch.
     */
    private int oldposition = -1;
    /**
     * Decides whether every item shows its delete icon; starts true and is changed only through
     * isdel(Boolean).
     */
    private boolean isdel = true;
    /**
     * One player for all items, so loading a new item stops whatever another item was playing.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * The loading dialog for the current load; it is dismissed in onPrepared or in any of the
     * three catch blocks.
     */
    ProgressDialog dia = null;
    private AddVedioListen addVedioListen;
    /**
     * True between a successful start and the next pause or completion; the toggle branch reads it
     * to choose start or pause.
     */
    private boolean isplay = false;
    private boolean isfirst = true;
    /**
     * When true, a bind of a holder that already shows its position only toggles overlays and sets
     * no listeners; any other holder is bound in full. Binding the last position sets it back to
     * false.
     */
    private boolean type = false;

    /**
     * Copies the given items, so later changes to the caller's list show only after Updata.
     */
    public AddVedioAdapter(Activity activity, List<Path> lists, AddVedioListen addVedioListen) {
        this.mActivity = activity;
        this.addVedioListen = addVedioListen;
        if (this.lists != null) {
            this.lists.addAll(lists);
        }
    }

    /**
     * Replaces every item with a copy of the given list.
     */
    public void Updata(List<Path> lists) {
        this.lists.clear();
        this.lists.addAll(lists);

        // Notified at once, so no layout pass binds old positions against the new list.
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the delete icon on every item. The refresh is posted to the calling thread's
     * looper, so it runs after the current call returns.
     */
    public void isdel(Boolean is) {
        this.isdel = is;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Pauses and releases the shared player. A released MediaPlayer can't be started again, so
     * this belongs at the end of playback on this screen.
     */
    public void player() {
        if (player != null) {
            player.pause();
            player.release();
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addvedio_item, null));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {

        // Refresh pass after switching videos: only the overlays are updated
        if (type && Integer.valueOf(position).equals(holder.iv_add_vedio_play.getTag())) {
            if (position == oldposition) {
                holder.iv_add_vedio_play.setVisibility(View.GONE);
                holder.iv_vedio_bg.setVisibility(View.GONE);
            } else {
                holder.iv_add_vedio_play.setVisibility(View.VISIBLE);
                holder.iv_vedio_bg.setVisibility(View.VISIBLE);
            }
            if (position == lists.size() - 1) {
                type = false;
            }
        } else {
            // The callbacks below compare this tag with their captured position, so a holder
            // reused for another row while a video loads keeps its own overlays.
            holder.iv_add_vedio_play.setTag(position);
            holder.iv_vedio_bg.setTag(position);

            if (isdel) {
                holder.iv_del_vedio_diary.setVisibility(View.VISIBLE);
            } else {
                holder.iv_del_vedio_diary.setVisibility(View.GONE);
            }
            // frame(0) asks Glide for the frame at time zero of the video path, center-cropped
            // into the background view.
            Glide.with(mActivity).setDefaultRequestOptions(
                    new RequestOptions()
                            .frame(0)
                            .centerCrop())
                    .load(lists.get(position).getShowpath()).into(holder.iv_vedio_bg);

            // The listener captures the position of this bind and passes it on unchanged; the
            // adapter itself removes nothing.
            holder.iv_del_vedio_diary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isplay = false;
                    isfirst = true;
                    // The items after this one move up, so no index keeps the loaded video.
                    oldposition = -1;
                    player.pause();
                    if (addVedioListen != null) {
                        addVedioListen.OnDelVedio(position);
                    }
                }
            });

            holder.iv_add_vedio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is the item already loaded. It starts if not playing; otherwise it
                    // pauses and shows only the play icon, while the background image stays
                    // hidden.
                    if (oldposition == position) {
                        if (player != null && !isplay) {
                            player.start();
                            isplay = true;
                            holder.iv_add_vedio_play.setVisibility(View.GONE);
                            holder.iv_vedio_bg.setVisibility(View.GONE);
                            if (isfirst) {
                                isfirst = false;
                            }
                            oldposition = position;
                        } else {
                            player.pause();
                            isplay = false;
                            holder.iv_add_vedio_play.setVisibility(View.VISIBLE);
                        }
                    } else {
                        oldposition = position;
                        // The dialog can't be closed by an outside touch; it stays up until
                        // preparation ends or setting the source fails.
                        dia = new ProgressDialog(mActivity);
                        dia.setMessage("正在加载");
                        dia.setCanceledOnTouchOutside(false);
                        dia.show();
                        // With a payload each shown item is rebound in its own holder.
                        type = true;
                        notifyItemRangeChanged(0, getItemCount(), "type");
                        isfirst = true;
                        // reset puts the player back to its idle state, which setDataSource needs.
                        // Setting a source on a player that already holds one throws
                        // IllegalStateException.
                        player.pause();
                        player.reset();
                        String playUrl;
                        try {
                            playUrl = lists.get(position).getShowpath();
                            Uri uri = Uri.parse(playUrl);
                            player.setDataSource(mActivity, uri);
                            // The surface is fetched only when the player is ready, from the
                            // holder that was tapped.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    dia.dismiss();
                                    surfaceHolder = holder.add_surfaceview.getHolder();
                                    player.setDisplay(surfaceHolder);
                                    player.start();
                                    isplay = true;
                                    // The tag is stored as an Integer; the cast unboxes it for the
                                    // comparison.
                                    if ((int) holder.iv_add_vedio_play.getTag() == position) {
                                        holder.iv_add_vedio_play.setVisibility(View.GONE);
                                        holder.iv_vedio_bg.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // prepareAsync returns at once, and onPrepared runs later, when the
                            // source is ready.
                            player.prepareAsync();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                // Playback has ended, so the overlays come back. oldposition still
                                // names this item, so the next tap takes the toggle branch, and
                                // start() plays from the beginning.
                                public void onCompletion(MediaPlayer mp) {
                                    LOG.E("播放完成");
                                    player.pause();
                                    isplay = false;
                                    isfirst = true;
                                    if ((int) holder.iv_add_vedio_play.getTag() == position) {
                                        holder.iv_add_vedio_play.setVisibility(View.VISIBLE);
                                        holder.iv_vedio_bg.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            // The video could not be set: the dialog closes and no item counts as
                            // loaded, so the next tap tries again.
                            e.printStackTrace();
                            dia.dismiss();
                            oldposition = -1;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            dia.dismiss();
                            oldposition = -1;
                        } catch (IOException e) {
                            e.printStackTrace();
                            dia.dismiss();
                            oldposition = -1;
                        }
                        if (isfirst) {
                            isfirst = false;
                        }
                    }
                }
            });

            // The surface forwards its taps, so tapping the video runs the same load or toggle
            // logic as the play icon.
            holder.add_surfaceview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.iv_add_vedio_play.performClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_del_vedio_diary;
        private ImageView iv_add_vedio_play;
        private ImageView iv_vedio_bg;
        private SurfaceView add_surfaceview;

        public ListViewHolder(View itemView) {
            super(itemView);
            add_surfaceview = itemView.findViewById(R.id.add_surfaceview);
            iv_add_vedio_play = itemView.findViewById(R.id.iv_add_vedio_play);
            iv_vedio_bg = itemView.findViewById(R.id.iv_vedio_bg);
            iv_del_vedio_diary = itemView.findViewById(R.id.iv_del_vedio_diary);
        }
    }

    /**
     * Receives the index of the item whose delete icon was tapped; playback is already paused when
     * this is called.
     */
    public interface AddVedioListen {
        void OnDelVedio(int position);
    }
}
