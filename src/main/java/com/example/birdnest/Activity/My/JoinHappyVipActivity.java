/*
 * Collects a member's personal details (name, phone, ID number, sex, residence, birth date,
 * employer, position and speciality) and posts them to the server as a "saveOldAge" action. The
 * residence is chosen in three chained steps. Each of the province, city and district lists is
 * fetched from the server, shown in a picker, and the choice fetches the next level, so the picker
 * dialogs open in a fixed order. The picker callbacks share the field PL, which each fetch
 * overwrites, and the label text, which receives the combined place name only after the district
 * is picked. Submission is blocked until the agreement checkbox is ticked, and a successful save
 * closes the screen.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.birdnest.Activity.Login.AgreementActivity;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢乐会员交纳资料
 */
@ContentView(R.layout.join_happy_vip_activity)
public class JoinHappyVipActivity extends Activity implements View.OnClickListener {
    /**
     * Each annotated view field is filled by the xUtils injection in onCreate, so none of them may
     * be touched before that call.
     */
    @ViewInject(R.id.iv_happy_back)
    private ImageView iv_happy_back;                        //返回键
    @ViewInject(R.id.rl_select_happy_birthday)
    private RelativeLayout rl_select_happy_birthday;        //欢乐会员出生日期
    @ViewInject(R.id.tv_select_happy_birthday)
    private TextView tv_select_happy_birthday;              //欢乐会员出生日期
    @ViewInject(R.id.rl_select_happy_address)
    private RelativeLayout rl_select_happy_address;         //欢乐会员居住地
    @ViewInject(R.id.tv_select_happy_address)
    private TextView tv_select_happy_address;               //欢乐会员居住地
    @ViewInject(R.id.edit_happy_name)
    private EditText edit_happy_name;                       //姓名
    @ViewInject(R.id.edit_bird_phone)
    private EditText edit_bird_phone;                       //联系方式
    @ViewInject(R.id.edit_bird_code)
    private EditText edit_bird_code;                        //身份证号
    @ViewInject(R.id.cb_happy_sex_boy)
    private CheckBox cb_happy_sex_boy;                      //性别
    @ViewInject(R.id.cb_happy_sex_girl)
    private CheckBox cb_happy_sex_girl;                     //性别
    @ViewInject(R.id.edit_bird_work)
    private EditText edit_bird_work;                        //所属单位
    @ViewInject(R.id.edit_bird_post)
    private EditText edit_bird_post;                        //职位
    @ViewInject(R.id.edit_bird_speciality)
    private EditText edit_bird_speciality;                  //特长
    @ViewInject(R.id.button_submit_happy)
    private Button button_submit_happy;                     //提交按钮
    @ViewInject(R.id.cb_happy_xieyi)
    private CheckBox cb_happy_xieyi;                        //同意使用协议
    @ViewInject(R.id.ll_user_xuzhi)
    private LinearLayout ll_user_xuzhi;                     //使用协议

    /**
     * Held so that anonymous listeners and the picker builders can reach the activity as a
     * Context.
     */
    private Activity mActivity;
    private Gson mGson;
    /**
     * Ids of the chosen province, city and district. The city id feeds the district request; none
     * of the three is part of the submitted form.
     */
    private String p_id = "";
    private String c_id = "";
    private String a_id = "";
    /**
     * Most recent region list from whichever of the province, city or district requests answered
     * last. Each select handler indexes into it, which works only because each picker is shown
     * right after its own list replaced PL.
     */
    private ProvinceList PL;
    /**
     * Names of the chosen province, city and district, joined without separators into the address
     * label once the district is picked.
     */
    private String province = "";
    private String city = "";
    private String arce = "";
    /**
     * Display names for the province, city and district pickers. Each list is cleared before it is
     * refilled, so reopening a picker does not stack duplicate entries.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> options2Items = new ArrayList<>();
    private ArrayList<String> options3Items = new ArrayList<>();
    /**
     * Sex code sent on submit: "1" for the first checkbox, "2" for the second. It starts as "1"
     * even if neither box is ticked.
     */
    private String sex = "1";
    /**
     * Page for the user notice. If the system property is absent a fixed address is used;
     * otherwise the address comes from Constants.SERVER with "App_VirtualGifts.ashx" replaced by
     * "page/xuzhi".
     */
    private String userurl=System.getProperty("birdnest.server") == null ? "http://cdn.birdnest.example/admin/xuzhi.htm" : Constants.SERVER.replace("App_VirtualGifts.ashx", "page/xuzhi");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, because initview dereferences the injected views and
        // would throw a NullPointerException without it.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);//状态栏浅色模式
        // Panning the window instead of resizing it keeps the layout fixed while the keyboard
        // covers the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initview();
    }

    private void initview() {
        iv_happy_back.setOnClickListener(this);
        rl_select_happy_birthday.setOnClickListener(this);
        rl_select_happy_address.setOnClickListener(this);
        button_submit_happy.setOnClickListener(this);
        ll_user_xuzhi.setOnClickListener(this);
        // The two sex checkboxes act like radio buttons. Checking one records its code and
        // unchecks the other. That uncheck fires the other listener with isChecked false, which
        // does nothing, so the calls do not loop. Unchecking the ticked box by hand leaves both
        // boxes clear and keeps sex at its last value.
        cb_happy_sex_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "1";
                    cb_happy_sex_boy.setChecked(true);
                    cb_happy_sex_girl.setChecked(false);
                }
            }
        });

        cb_happy_sex_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "2";
                    cb_happy_sex_girl.setChecked(true);
                    cb_happy_sex_boy.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single listener serves the back icon, both selector rows, the submit button and the
        // notice link, so the dispatch is by view id.
        switch (v.getId()){
            case R.id.button_submit_happy:
                /**
                 * 欢乐会员交纳资料
                 */
                if (!cb_happy_xieyi.isChecked()) {
                    AppUtil.myToast("请阅读并同意《用户须知》");
                    break;
                }
                // Every field is sent exactly as displayed, empty text included. The address
                // label's text goes in the "province" slot, and it holds the full
                // province+city+district string once all three pickers were completed.
                saveOldAge(edit_happy_name.getText().toString(), edit_bird_phone.getText().toString(), edit_bird_code.getText().toString(),
                        sex, tv_select_happy_address.getText().toString(), tv_select_happy_birthday.getText().toString(),
                        edit_bird_work.getText().toString(), edit_bird_post.getText().toString(), edit_bird_speciality.getText().toString());
                break;
            case R.id.iv_happy_back:
                finish();
                break;
            case R.id.ll_user_xuzhi:
                // The notice page opens in AgreementActivity, with the address passed as the "url"
                // extra.
                startActivity(new Intent(mActivity,AgreementActivity.class).putExtra("url",userurl));
                break;
            case R.id.rl_select_happy_address:
                // Tapping the residence row always restarts the chain from the province list, so a
                // new choice replaces the whole previous address.
                getProvinceList();//选择地区
                break;
            case R.id.rl_select_happy_birthday:
                showtimepicker(tv_select_happy_birthday);//选择日期
                break;
        }
    }

    /**
     * 获取省列表
     */
    private void getProvinceList() {
        // An empty p_id asks the server for the top-level province list. The response is a JSON
        // object whose "code" is 200 on success, with "message" holding the text to show
        // otherwise.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getProvinceList");
        params.addBodyParameter("p_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // For a non-200 code the server message is shown and no picker opens, so the
                    // address chain stops here.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The same JSON is parsed a second time with Gson into a ProvinceList,
                        // whose obj list gives the names and ids of the picker entries.
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        options1Items.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options1Items.add(PL.getObj().get(i).getName());
                        }
                        // The picker opens only after the list has been filled, because
                        // OptionsPickerView copies the options when setPicker is called.
                        showPickerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, so the user sees no picker and no message.
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void getCityList(String p_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getCityList");
        // The province id chosen in showPickerView limits the cities returned.
        params.addBodyParameter("p_id", p_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Replacing PL here leaves the province entries unusable; after this point
                        // only the city picker's indices match PL.
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());

                        options2Items.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options2Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView1();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * 获取县区列表
     */
    private void getAreaList(String c_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getAreaList");
        // The district request uses the key "c_id" rather than "p_id", carrying the city id chosen
        // in showPickerView1.
        params.addBodyParameter("c_id", c_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        options3Items.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options3Items.add(PL.getObj().get(i).getName());
                        }
                        // This is the last fetch in the chain; the district picker's handler
                        // writes the address label itself.
                        showPickerView2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * 欢乐会员交纳资料
     */
    private void saveOldAge(String username, String phone, String ic, String user_sex, String province, String birthday, String company, String position, String hobby) {
        // The user id comes from SharedPreferences key "id" and falls back to an empty string when
        // no value is stored.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "saveOldAge");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("username", username);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("ic", ic);
        params.addBodyParameter("user_sex", user_sex);
        params.addBodyParameter("province", province);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("company", company);
        params.addBodyParameter("position", position);
        params.addBodyParameter("hobby", hobby);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // On either code the server message is shown as a toast, but only a 200
                    // response closes the screen. A rejected submission therefore keeps the
                    // entered data for correction.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * 弹出框选择时间
     */
    private void showtimepicker(final TextView textView) {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked Date is turned into epoch milliseconds as a string, which
                // AppUtil.stampToDate formats. For example, noon on 5 March 1990 is written into
                // the label as "1990-03-05".
                textView.setText(AppUtil.stampToDate(date.getTime() + "", "yyyy-MM-dd"));
            }
        })
                .isDialog(true)
                .build();

        // getDialog returns a dialog only because isDialog(true) was set above; the null check
        // guards the case where the picker is built without one.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            // Full width with zero side margins, together with the bottom gravity, makes the
            // picker panel span the screen edge to edge like a bottom sheet.
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A dim of 0.1 darkens the screen behind the panel only slightly.
                dialogWindow.setDimAmount(0.1f);
            }
        }
        // Each tap builds a new picker, so no state carries over from an earlier selection.
        pvTime.show();
    }

    /**
     * 弹出框选择省
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                LOG.E("options1" + options1);
                // options1 indexes both options1Items and PL. For example, choosing the third
                // province reads index 2 from each list and then requests that province's cities.
                province = options1Items.get(options1);
                p_id = PL.getObj().get(options1).getId();
                getCityList(p_id);
                LOG.E("pid" + p_id);
            }
        })
                .setTitleText("请选择省")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * 弹出框选择市
     */
    private void showPickerView1() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                LOG.E("options1" + options1);
                city = options2Items.get(options1);
                // PL now holds the city list from getCityList, so the same index yields the chosen
                // city's id.
                c_id = PL.getObj().get(options1).getId();
                LOG.E("pid" + p_id);
                getAreaList(c_id);
            }
        })
                .setTitleText("请选择市")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options2Items);
        pvOptions.show();
    }

    /**
     * 弹出框选择区
     */
    private void showPickerView2() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                LOG.E("options1" + options1);
                // The district's name and id are stored, but only the concatenated name reaches
                // the form.
                arce = options3Items.get(options1);
                a_id = PL.getObj().get(options1).getId();
                // The label is set only here, so cancelling either the city or the district picker
                // leaves the previous address text unchanged.
                tv_select_happy_address.setText(province + city + arce);
            }
        })
                .setTitleText("请选择区")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options3Items);
        pvOptions.show();
    }


    /**
     * 增加触摸事件，关闭输入法的功能
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every touch-down passes the focused view and the event to AppUtil.hideKeyboard
                // before normal dispatch, which lets a tap outside a field close the keyboard.
                View v = getCurrentFocus();
                AppUtil.hideKeyboard(ev, v, mActivity);
                break;
        }
        // Returning the superclass result keeps normal touch handling, so the tap still reaches
        // the view under the finger.
        return super.dispatchTouchEvent(ev);
    }
}
