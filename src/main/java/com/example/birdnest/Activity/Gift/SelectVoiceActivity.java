/*
 * Lists audio entries that MusicLoader loads through the content resolver, and hands the tapped
 * one back to the screen that started this one. initInfo fills musicInfos, which the inner
 * VoiceAdapter reads directly for every row. Tapping a row adds that entry to the launching intent
 * under "entity", sets it as the result with RESULT_OK and finishes. onDestroy calls
 * MusicLoader.onDestory, after the MusicLoader.instance call made in initInfo.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.DateUtils;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.TextFormater;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_selectvoice)
public class SelectVoiceActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_select_voice_back)
    private ImageView iv_select_voice_back;
    @ViewInject(R.id.lv_selectvoice)
    private ListView lv_selectvoice;

    private Activity mActivity;

    private Gson mGson;

    private VoiceAdapter adapter;
    /**
     * Shared by the adapter and the click listener: row positions index this list directly.
     */
    private List<MusicLoader.MusicInfo> musicInfos;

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
        iv_select_voice_back.setOnClickListener(this);

        lv_selectvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicLoader.MusicInfo entity = musicInfos.get(position);
                // The launching intent is reused as the result, so the caller gets its own
                // original extras back along with "entity".
                Intent i = getIntent().putExtra("entity", entity);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        initInfo();
    }

    private void initInfo() {
        // The list starts empty, so getCount has a list to measure if it runs before the loaded
        // list is assigned.
        musicInfos = new ArrayList<>();
        adapter = new VoiceAdapter(this);
        lv_selectvoice.setAdapter(adapter);
        musicInfos = MusicLoader.instance(getContentResolver()).getMusicList();
        // The adapter reads the musicInfos field on every call, so replacing the list needs this
        // notification to show the new rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_voice_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicLoader.onDestory();
    }

    class VoiceAdapter extends BaseAdapter {
        /**
         * The context is ignored, and rows are inflated with the enclosing activity's layout
         * inflater.
         */
        public VoiceAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return musicInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return musicInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row builds its ViewHolder and stores it as the view's tag, while a recycled
            // row reuses that holder instead of looking up its views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_voice, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_voice_img);
                viewHolder.voiceName = (TextView) convertView.findViewById(R.id.tv_voice_name);
                viewHolder.voiceSize = (TextView) convertView.findViewById(R.id.tv_voice_size);
                viewHolder.voiceLength = (TextView) convertView.findViewById(R.id.tv_voice_length);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MusicLoader.MusicInfo musicInfo = musicInfos.get(position);
            viewHolder.voiceName.setText(musicInfo.getTitle());
            // DateUtils.toTime formats the duration and TextFormater.getDataSize formats the size.
            // imageView is never set, so every row shows whatever the item layout defines.
            viewHolder.voiceLength.setText(DateUtils.toTime(musicInfo.getDuration()));
            viewHolder.voiceSize.setText(TextFormater.getDataSize(musicInfo.getSize()));
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView voiceName;
            TextView voiceSize;
            TextView voiceLength;
        }
    }
}
