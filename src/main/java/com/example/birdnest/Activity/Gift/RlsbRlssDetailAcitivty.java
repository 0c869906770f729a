/*
 * Shows the details of one face-search match: the searched photo, the matched photo, the
 * similarity, a phone number and a message, all read from Intent extras in onCreate. initview
 * draws each value only when it is present, and tapping either photo opens BigPicActivity with
 * that photo's path.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlss_detail)
public class RlsbRlssDetailAcitivty extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;

    private String IMG_PATH_SEARCH = "";
    private String IMG_PATH_RESULT = "";
    private String phone = "";
    private String liuyan = "";
    private String xiangsidu = "";

    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rlss_detail_img1)
    private ImageView rlss_detail_img1;
    @ViewInject(R.id.rlss_detail_img2)
    private ImageView rlss_detail_img2;
    @ViewInject(R.id.rlss_detail_xsd)
    private TextView rlss_detail_xsd;
    @ViewInject(R.id.rlss_detail_phone)
    private TextView rlss_detail_phone;
    @ViewInject(R.id.rlss_detail_sczly)
    private TextView rlss_detail_sczly;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // getStringExtra gives null for any extra the caller did not set, which is why initview
        // checks every field before use.
        IMG_PATH_SEARCH = mActivity.getIntent().getStringExtra("IMG_PATH_SEARCH");
        IMG_PATH_RESULT = mActivity.getIntent().getStringExtra("IMG_PATH_RESULT");
        phone = mActivity.getIntent().getStringExtra("phone");
        liuyan = mActivity.getIntent().getStringExtra("liuyan");
        xiangsidu = mActivity.getIntent().getStringExtra("xiangsidu");
        initview();
    }

    private void initview() {
        one_title.setText("人脸搜索详情");
        one_back.setOnClickListener(this);
        rlss_detail_img1.setOnClickListener(this);
        rlss_detail_img2.setOnClickListener(this);
        // A null or empty path skips loading, so the image view keeps whatever its layout gives
        // it.
        if (IMG_PATH_SEARCH != null && !IMG_PATH_SEARCH.isEmpty()) {
            Picasso.get().load(IMG_PATH_SEARCH).into(rlss_detail_img1);
        }
        if (IMG_PATH_RESULT != null && !IMG_PATH_RESULT.isEmpty()) {
            Picasso.get().load(IMG_PATH_RESULT).into(rlss_detail_img2);
        }
        if (xiangsidu != null) {
            // The similarity is shown as sent with a percent sign added, so "87" becomes "87%".
            rlss_detail_xsd.setText(xiangsidu+"%");
        }
        if (phone != null) {
            rlss_detail_phone.setText(phone);
        }
        if (liuyan != null) {
            rlss_detail_sczly.setText(liuyan);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.rlss_detail_img1:
                // The path goes on under the key "path" as stored, even when it is null or empty.
                mActivity.startActivity(new Intent(mActivity, BigPicActivity.class).putExtra("path", IMG_PATH_SEARCH));
                break;
            case R.id.rlss_detail_img2:
                mActivity.startActivity(new Intent(mActivity, BigPicActivity.class).putExtra("path", IMG_PATH_RESULT));
                break;
        }
    }
}
