/*
 * Shows one payment record handed over in the starting intent: initview copies its price, update
 * time, paytype and num values into text views and sets a fixed title. Nothing is requested from
 * the server; the back icon finishes the screen.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetPayRlDiscernList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person_pay_detail)
public class PersonFacePayDetailActivity extends Activity {

    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.person_pay_detail_title)
    private TextView person_pay_detail_title;

    @ViewInject(R.id.person_pay_detail_price)
    private TextView person_pay_detail_price;

    @ViewInject(R.id.person_pay_detail_createtime)
    private TextView person_pay_detail_createtime;

    @ViewInject(R.id.person_pay_detail_paytype)
    private TextView person_pay_detail_paytype;

    @ViewInject(R.id.person_pay_detail_orderid)
    private TextView person_pay_detail_orderid;

    @ViewInject(R.id.person_pay_detail_detail)
    private TextView person_pay_detail_detail;

    private GetPayRlDiscernList.ObjBean object;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The starting intent must carry extras; the "object" entry is cast to
        // GetPayRlDiscernList.ObjBean, and when it is absent the detail fields are left unset.
        object= (GetPayRlDiscernList.ObjBean) getIntent().getExtras().getSerializable("object");
        initview();
    }

    private void initview() {
        one_title.setText("开通详情");
        one_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
     // With no record every detail view keeps its layout text; person_pay_detail_detail is not
     // filled here in either case.
     if(object!=null){
         person_pay_detail_title.setText("开通");
         person_pay_detail_price.setText(object.getRluser_ru_price());
         person_pay_detail_createtime.setText(object.getRluser_ru_updatetime());
         person_pay_detail_paytype.setText(object.getRluser_ru_paytype());
         person_pay_detail_orderid.setText(object.getRluser_ru_num());

     }
    }
}
