/*
 * Builds an audio gift, saved as gift type "6". A file chosen through SelectVoiceActivity and a
 * recording made here both go to the inherited uploadFile. Its onUploaded callback replaces the
 * one-entry preview list and keeps the saved path, which getGiftPath hands to giftAdd2. The record
 * control toggles between starting and stopping. onDestroy releases a recorder that is still
 * recording and calls the adapter's player().
 */
package com.example.birdnest.Activity.Gift;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.MusicLoader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 制作音频礼物: one audio file, chosen in SelectVoiceActivity or recorded here, uploaded and played in
 * AddAudioAdapter's preview.
 */
@ContentView(R.layout.make_audio_gift_activity)
public class MakeAudioGiftActivity extends MakeMediaGiftActivity implements AddAudioAdapter.AddAudioListen {
    @ViewInject(R.id.tv_select_audio)
    private TextView tv_select_audio;
    @ViewInject(R.id.tv_record_audio)
    private TextView tv_record_audio;
    @ViewInject(R.id.xr_make_audio)
    private XRecyclerView xr_make_audio;
    /**
     * Request code for SelectVoiceActivity, checked in onActivityResult.
     */
    private static final int VOICE = 1;
    private AddAudioAdapter addAudioAdapter;
    private List<Path> audiolist = new ArrayList<>();
    /**
     * "" means no audio yet, so the inherited save check shows 请添加音频.
     */
    private String audiopath = "";
    private MediaRecorder recorder;
    private File recordfile;

    public MakeAudioGiftActivity() {
        // "6" becomes gift_type in giftAdd2; the second argument is the tip shown when saving with
        // no audio.
        super("6", "请添加音频");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_select_audio.setOnClickListener(this);
        tv_record_audio.setOnClickListener(this);
        addAudioAdapter = new AddAudioAdapter(mActivity, audiolist, this);
        xr_make_audio.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_make_audio.setAdapter(addAudioAdapter);
        xr_make_audio.setPullRefreshEnabled(false);
        xr_make_audio.setLoadingMoreEnabled(false);
        xr_make_audio.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_audio:
                startActivityForResult(new Intent(mActivity, SelectVoiceActivity.class), VOICE);
                break;
            case R.id.tv_record_audio:
                // The recorder field also serves as the recording state: null means idle and
                // non-null means recording. The second tap stops, releases and clears the
                // recorder, then uploads the file.
                if (recorder == null) {
                    record();
                } else {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    tv_record_audio.setText("录音");
                    // The upload runs only after stop(), so the recorded file is complete when it
                    // is sent.
                    uploadFile(recordfile.getPath());
                }
                break;
            default:
                // The back and save clicks are handled by the base class.
                super.onClick(v);
                break;
        }
    }

    /** 开始录音 into record.m4a of the cache dir; the second tap stops it and uploads the file. */
    private void record() {
        // Every recording writes to the same cache file, replacing the previous one.
        recordfile = new File(getCacheDir(), "record.m4a");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordfile.getPath());
        // If prepare() throws, the recorder is released and set to null, so the next tap starts a
        // fresh attempt.
        try {
            recorder.prepare();
            recorder.start();
            tv_record_audio.setText("停止录音");
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            AppUtil.myToast("录音失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == VOICE) {
            // SelectVoiceActivity returns a MusicLoader.MusicInfo under "entity". Its URL goes to
            // uploadFile, which resolves it to a file path.
            uploadFile(((MusicLoader.MusicInfo) data.getSerializableExtra("entity")).getUrl());
        }
    }

    @Override
    protected void onUploaded(UploadFile.ObjBean file) {
        // Only one audio is kept: every upload clears the list, so the newest file replaces any
        // earlier one.
        audiopath = file.getPath();
        audiolist.clear();
        audiolist.add(new Path(file.getPath(), file.getFullpath()));
        addAudioAdapter.Updata(audiolist);
    }

    @Override
    public void OnDelAudio(int position) {
        // The position is ignored, because the list never holds more than one entry.
        audiopath = "";
        audiolist.clear();
        addAudioAdapter.Updata(audiolist);
    }

    @Override
    protected String getGiftPath() {
        return audiopath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null recorder here means the screen closed while recording; the recorder is
        // released and nothing is uploaded.
        if (recorder != null) {
            recorder.release();
        }
        addAudioAdapter.player();
    }
}
