/*
 * Shows one message in detail. The title, body and time arrive as Intent extras read in onCreate,
 * initview copies them into three TextViews, and the back icon finishes the screen.
 */
package com.example.birdnest.Activity.Msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.msg_activity)
public class MsgActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_msg_back)
    private ImageView iv_msg_back;
    @ViewInject(R.id.tv_msg_details_title)
    private TextView tv_msg_details_title;
    @ViewInject(R.id.tv_msg_details_content)
    private TextView tv_msg_details_content;
    @ViewInject(R.id.tv_msg_details_time)
    private TextView tv_msg_details_time;
    private Activity mActivity;
    private Gson mGson;
    private String title = "";
    private String body = "";
    private String time = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject views, which initview needs to be non-null before setting their
        // text.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // The extras are read before initview so the text views receive them. A missing extra
        // yields null in place of the empty default.
        title = mActivity.getIntent().getStringExtra("title");
        body = mActivity.getIntent().getStringExtra("body");
        time = mActivity.getIntent().getStringExtra("time");
        initview();
    }

    private void initview() {
        iv_msg_back.setOnClickListener(this);

        // The text is set once, at creation, from the extras alone; nothing here fetches the
        // message again.
        tv_msg_details_title.setText(title);
        tv_msg_details_content.setText(body);
        tv_msg_details_time.setText(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_msg_back:
                finish();
                break;
        }
    }
}
