/*
 * Shows one picture full screen. Picasso loads the path from the "path" intent extra into the
 * image view, and the back button finishes the activity.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlss_detail_bigpic)
public class BigPicActivity extends Activity {


    @ViewInject(R.id.big_pic)
    private ImageView big_pic;
    @ViewInject(R.id.iv_check_img_back)
    private ImageView iv_check_img_back;
    private String IMG_PATH = "";
    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        IMG_PATH=getIntent().getStringExtra("path");
        // A missing or empty path leaves the view blank instead of being passed to Picasso.
        if (IMG_PATH != null && !IMG_PATH.isEmpty()) {
            Picasso.get().load(IMG_PATH).into(big_pic);
        }
        iv_check_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
