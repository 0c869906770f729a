/*
 * Shows one record passed as the Serializable "data" extra: its picture placed on its background,
 * its incense and offering counts, its messages, and the blessings offered to it. Taps on the
 * counts send the whole record back with one count raised, and the local copy changes only after
 * the server accepts. The blessing choices are loaded once in onCreate into giftlist, paired with
 * a same-length selectlist in which at most one entry is true; offering sends the chosen gift and
 * then reloads the offered list. The messages and offered blessings are reloaded in every
 * onResume, so the first load and any return from WriteThinkingActivity both refresh them.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Adapter.BendictionAdapter;
import com.example.birdnest.Adapter.ThinkAdapter;
import com.example.birdnest.Adapter.WishAdapter;
import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.Modle.XlUserGiftList;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.Modle.XlUserMsgList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One ZhiFo record ("data"): its picture placed on its background as AddZhifoActivity laid it out, the incense and
 * offering counts, its messages (心声) and the blessings offered to it.
 */
@ContentView(R.layout.check_zhifo_activity)
public class CheckZhiFoActivity extends Activity implements View.OnClickListener, ThinkAdapter.ThinkListen, BendictionAdapter.MyClickListener {
    /** Closed by AddZhifoActivity after the record was changed or deleted. */
    public static Activity mActivity;
    /**
     * These fields are filled by x.view().inject(this) in onCreate and are null before it.
     */
    @ViewInject(R.id.iv_check_zhifo_back)
    private ImageView iv_check_zhifo_back;
    @ViewInject(R.id.tv_check_zhifo_name)
    private TextView tv_check_zhifo_name;
    @ViewInject(R.id.tv_edit_zhifo)
    private TextView tv_edit_zhifo;
    @ViewInject(R.id.rl_check_zhifo_bg)
    private RelativeLayout rl_check_zhifo_bg;
    @ViewInject(R.id.iv_check_zhifo_pic)
    private ImageView iv_check_zhifo_pic;
    @ViewInject(R.id.tv_zhifo_xiang)
    private TextView tv_zhifo_xiang;
    @ViewInject(R.id.tv_zhifo_jisi)
    private TextView tv_zhifo_jisi;
    @ViewInject(R.id.tv_add_think)
    private TextView tv_add_think;
    @ViewInject(R.id.xr_think)
    private RecyclerView xr_think;
    @ViewInject(R.id.xr_wish)
    private RecyclerView xr_wish;
    @ViewInject(R.id.xr_bendiction)
    private RecyclerView xr_bendiction;
    @ViewInject(R.id.button_offer)
    private Button button_offer;
    private Gson mGson;
    /**
     * The record this screen shows; its two counts are updated in place after a successful save,
     * and it is passed on unchanged for editing.
     */
    private XlUserList.ObjBean bean;
    private ThinkAdapter thinkAdapter;
    private WishAdapter wishAdapter;
    private BendictionAdapter bendictionAdapter;
    /**
     * Replaced on each reload; OnClick reads the message id and text from this list by position.
     */
    private List<XlUserMsgList.ObjBean> thinklist = new ArrayList<>();
    /**
     * Parallel to selectlist: both have the same length, and getGiftList rebuilds them together.
     */
    private List<GetGiftList.ObjBean> giftlist = new ArrayList<>();
    /**
     * Entry i tells whether gift i is chosen; OnTypeClick keeps at most one entry true.
     */
    private List<Boolean> selectlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(this, true);
        // The record must be present, because initview reads it directly.
        bean = (XlUserList.ObjBean) getIntent().getSerializableExtra("data");
        initview();
        // Only the gift choices load here; the two record lists load in onResume, which also runs
        // after onCreate.
        getGiftList();
    }

    private void initview() {
        iv_check_zhifo_back.setOnClickListener(this);
        tv_edit_zhifo.setOnClickListener(this);
        tv_zhifo_xiang.setOnClickListener(this);
        tv_zhifo_jisi.setOnClickListener(this);
        tv_add_think.setOnClickListener(this);
        button_offer.setOnClickListener(this);
        tv_check_zhifo_name.setText(bean.getXluser_name());
        showcount();
        // Whether a background exists is judged by the stored path, but the display URL is what
        // gets loaded.
        if (!bean.getXluser_pathbg().equals("")) {
            Picasso.get().load(bean.getXluser_showpathbg()).into(target);
        }
        Picasso.get().load(bean.getXluser_showpath()).into(iv_check_zhifo_pic);
        // The picture's box is stored as fractions of the background, which has its size only after layout.
        rl_check_zhifo_bg.post(() -> {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_check_zhifo_pic.getLayoutParams();
            // Each box value is a fraction of the background's measured size, so on a 1000 by 800
            // px background a width of "0.25" gives 250 px and a y of "0.1" gives a top margin of
            // 80 px.
            lp.width = (int) Math.round(rl_check_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_width()));
            lp.height = (int) Math.round(rl_check_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_height()));
            lp.leftMargin = (int) Math.round(rl_check_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_x()));
            lp.topMargin = (int) Math.round(rl_check_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_y()));
            iv_check_zhifo_pic.setLayoutParams(lp);
        });
        thinkAdapter = new ThinkAdapter(this, thinklist, this);
        xr_think.setLayoutManager(new LinearLayoutManager(this));
        xr_think.setNestedScrollingEnabled(false);
        xr_think.setAdapter(thinkAdapter);
        // Starts empty with a null listener; xlUserGiftList fills it with the offered blessings.
        wishAdapter = new WishAdapter(this, new ArrayList<>(), null);
        xr_wish.setLayoutManager(new GridLayoutManager(this, 4));
        xr_wish.setNestedScrollingEnabled(false);
        xr_wish.setAdapter(wishAdapter);
        // It begins with the initial empty lists; getGiftList later replaces both lists and passes
        // the new ones in with UpAll.
        bendictionAdapter = new BendictionAdapter(this, giftlist, selectlist, this);
        xr_bendiction.setLayoutManager(new GridLayoutManager(this, 4));
        xr_bendiction.setNestedScrollingEnabled(false);
        xr_bendiction.setAdapter(bendictionAdapter);
    }

    private void showcount() {
        tv_zhifo_xiang.setText("上香 " + bean.getXluser_xiang());
        tv_zhifo_jisi.setText("祭祀 " + bean.getXluser_jisi());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check_zhifo_back:
                finish();
                break;
            case R.id.tv_edit_zhifo:
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                startActivity(new Intent(this, AddZhifoActivity.class).putExtras(bundle).putExtra("isadd", false));
                break;
            case R.id.tv_zhifo_xiang:
                // Incense is parsed, raised by one and sent with the offering count unchanged, so
                // "7" is sent as "8". The arguments are given in the (jisi, xiang) order of
                // xlUserUpdate.
                xlUserUpdate(bean.getXluser_jisi(), "" + (Integer.parseInt(bean.getXluser_xiang()) + 1));
                break;
            case R.id.tv_zhifo_jisi:
                xlUserUpdate("" + (Integer.parseInt(bean.getXluser_jisi()) + 1), bean.getXluser_xiang());
                break;
            case R.id.tv_add_think:
                // Opens a new message for this record; editing an existing message goes through
                // OnClick, which passes the message id and text.
                startActivity(new Intent(this, WriteThinkingActivity.class).putExtra("isadd", true).putExtra("xluser_id", bean.getXluser_id()));
                break;
            case R.id.button_offer:
                // The first true entry is the chosen gift, and -1 means nothing is chosen.
                int p = selectlist.indexOf(true);
                if (p < 0) {
                    AppUtil.myToast("请选择祝福");
                } else {
                    // The gift's show path is what is recorded as the offered blessing.
                    xlUserGiftAdd(giftlist.get(p).getGift_showpath());
                }
                break;
        }
    }

    @Override
    public void OnClick(int position) {
        startActivity(new Intent(this, WriteThinkingActivity.class).putExtra("isadd", false)
                .putExtra("xlusermsg_id", thinklist.get(position).getXlusermsg_id()).putExtra("think", thinklist.get(position).getXlusermsg_info()));
    }

    @Override
    public void OnTypeClick(int position) {
        // Marks only the given position; any position outside the list, such as -1, clears every
        // choice.
        for (int i = 0; i < selectlist.size(); i++) {
            selectlist.set(i, i == position);
        }
        bendictionAdapter.UpBoolean(selectlist);
    }

    /** Incense and offerings are counted on the record: the record is saved with the new counts. */
    private void xlUserUpdate(String jisi, String xiang) {
        // The whole record is sent, with every field taken from bean except the two counts, so the
        // other fields are saved again as they are.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserUpdate");
        params.addBodyParameter("xluser_id", bean.getXluser_id());
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_name", bean.getXluser_name());
        params.addBodyParameter("xluser_path", bean.getXluser_path());
        params.addBodyParameter("xluser_pathbg", bean.getXluser_pathbg());
        params.addBodyParameter("xluser_jisi", jisi);
        params.addBodyParameter("xluser_xiang", xiang);
        params.addBodyParameter("location_width", bean.getLocation_width());
        params.addBodyParameter("location_height", bean.getLocation_height());
        params.addBodyParameter("location_x", bean.getLocation_x());
        params.addBodyParameter("location_y", bean.getLocation_y());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserUpdate" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // The local copy changes only on success, so the next tap counts up from
                        // the value the server accepted.
                        bean.setXluser_jisi(jisi);
                        bean.setXluser_xiang(xiang);
                        showcount();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserUpdate结束了");
            }
        });
    }

    /*心声列表*/
    private void xlUserMsgList() {
        // Fetches this record's messages for the message list.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserMsgList");
        params.addBodyParameter("xluser_id", bean.getXluser_id());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        XlUserMsgList XUML = mGson.fromJson(result, new TypeToken<XlUserMsgList>() {
                        }.getType());
                        // The list is replaced rather than merged, so positions reported by the
                        // adapter match the latest reply.
                        thinklist = XUML.getObj();
                        thinkAdapter.UpData(thinklist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgList结束了");
            }
        });
    }

    /*敬献的祝福*/
    private void xlUserGiftList() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserGiftList");
        params.addBodyParameter("xluser_id", bean.getXluser_id());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserGiftList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        XlUserGiftList XUGL = mGson.fromJson(result, new TypeToken<XlUserGiftList>() {
                        }.getType());
                        // The offered blessings go straight to the adapter without being kept in a
                        // field.
                        wishAdapter.UpData(XUGL.getObj());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserGiftList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserGiftList结束了");
            }
        });
    }

    /*可选的祝福*/
    private void getGiftList() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "getGiftList");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        GetGiftList GGL = mGson.fromJson(result, new TypeToken<GetGiftList>() {
                        }.getType());
                        // Both lists are replaced together, and every gift starts unchosen, so
                        // selectlist keeps the same length as giftlist.
                        giftlist = GGL.getObj();
                        selectlist = new ArrayList<>();
                        for (int i = 0; i < giftlist.size(); i++) {
                            selectlist.add(false);
                        }
                        bendictionAdapter.UpAll(giftlist, selectlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getGiftList结束了");
            }
        });
    }

    /*敬献祝福*/
    private void xlUserGiftAdd(String gift) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserGiftAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_id", bean.getXluser_id());
        params.addBodyParameter("xlusermsg_gift", gift);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserGiftAdd" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        AppUtil.myToast("敬献成功");
                        // Clears the choice after offering, then reloads the offered list so the
                        // new blessing is shown.
                        OnTypeClick(-1);
                        xlUserGiftList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserGiftAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("xlUserGiftAdd结束了");
            }
        });
    }

    /** WriteThinkingActivity just closes after a change, so both lists are read again here. */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after WriteThinkingActivity returns, so both lists match
        // the server each time.
        xlUserMsgList();
        xlUserGiftList();
    }

    /** Kept in a field because Picasso holds a Target weakly; paints the background. */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Paints the loaded image as the background of the layout that holds the positioned
            // picture.
            rl_check_zhifo_bg.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            LOG.E("xluser_showpathbg" + e.getMessage());
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Shows Picasso's placeholder, if one is set, while the image loads.
            rl_check_zhifo_bg.setBackground(placeHolderDrawable);
        }
    };
}
