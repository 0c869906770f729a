/*
 * Shows one purchase record that arrives as a serialized GetPayChangeAgeList.ObjBean under the
 * intent extra "obj". onCreate injects the views and reads that record. initView then copies its
 * price, name, insert time, pay type and number into five labels, and the back icon closes the
 * screen.
 */
package com.example.birdnest.Activity.BuyHistory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetPayChangeAgeList;
import com.example.birdnest.R;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlsb_buy_detail)
public class RlsbBuyDetailActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.rlsb_buy_detail_createtime)
    private TextView rlsb_buy_detail_createtime;
    @ViewInject(R.id.rlsb_buy_detail_info)
    private TextView rlsb_buy_detail_info;
    @ViewInject(R.id.rlsb_buy_detail_payorder)
    private TextView rlsb_buy_detail_payorder;
    @ViewInject(R.id.rlsb_buy_detail_paytype)
    private TextView rlsb_buy_detail_paytype;
    @ViewInject(R.id.rlsb_buy_detail_price)
    private TextView rlsb_buy_detail_price;
    private GetPayChangeAgeList.ObjBean objBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        // The extra is cast without a type check, so the sender must put a
        // GetPayChangeAgeList.ObjBean under the key "obj". It has to be read before initView,
        // which dereferences objBean.
        objBean = (GetPayChangeAgeList.ObjBean) getIntent().getExtras().getSerializable("obj");

        initView();
    }

    private void initView() {
        one_title.setText("购买详情");
        one_back.setOnClickListener(this);
     // Values are shown exactly as the record returns them, with no formatting or currency added
     // here.
     rlsb_buy_detail_price.setText(objBean.getRlage_ru_price());
     rlsb_buy_detail_info.setText(objBean.getRlage_ru_name());
     rlsb_buy_detail_createtime.setText(objBean.getRlage_ru_inserttime());
     rlsb_buy_detail_paytype.setText(objBean.getRlage_ru_paytype());
     rlsb_buy_detail_payorder.setText(objBean.getRlage_ru_num());

    }



    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so any other id falls through with
        // no action.
        switch (view.getId()) {
            case R.id.one_back:
                finish();
                break;
        }
    }
}
