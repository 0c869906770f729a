/*
 * Lists the gifts the current user has made, with pull-to-refresh, paging and deletion. Page 1 is
 * requested in onResume each time the fragment resumes, while initivew binds the XRecyclerView to
 * GiftAdapter over giftlist and lets the loading listener fetch page 1 or the next page through
 * indexGiftListByUser. The adapter reports a tapped row through OnClick, which opens a confirm
 * dialog, and confirming runs userGiftDelete; a successful delete reloads page 1. pagenum,
 * isLoadMore and giftListBean are shared between the listener, the delete callback and the list
 * callback.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.GiftAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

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
 * 我制作的礼物
 */
@ContentView(R.layout.make_gift)
public class MakeGift extends Fragment implements GiftAdapter.GiftListen {
    @ViewInject(R.id.xr_make_gift)
    private XRecyclerView xr_make_gift;
    private View view;
    private Activity mActivity;
    private Gson mGson;
    private GiftAdapter giftAdapter;
    /**
     * pagenum is the last page requested; isLoadMore tells the list callback whether to append the
     * page or replace the list, and which completion call to make.
     */
    int pagenum = 1;
    boolean isLoadMore = false;
    /**
     * The last successful list response; onLoadMore reads it to decide whether another page
     * exists.
     */
    private IndexGiftListByUser giftListBean;
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();
    /**
     * Passed to the adapter's Updata and to indexGiftListByUser but not sent to the server;
     * nothing in this class changes it from 0.
     */
    private int type = 0;
    /**
     * Shared by showtip and showapplytop, so it refers to whichever dialog was built last; the
     * button handlers read this field when they are clicked.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            // No request is made here: onResume runs after onCreateView and does the first load,
            // so the adapter already exists when the response arrives.
            initivew();
        }
        return view;
    }

    private void initivew() {
        // The adapter is given giftlist itself and this fragment as its GiftListen, so a row
        // position it reports indexes the same list.
        giftAdapter = new GiftAdapter(mActivity, giftlist, this, 0);
        xr_make_gift.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_make_gift.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_make_gift.setAdapter(giftAdapter);
        xr_make_gift.setLoadingMoreProgressStyle(2);
        xr_make_gift.setLimitNumberToCallLoadMore(1);
        xr_make_gift.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                indexGiftListByUser(pagenum + "", type);
            }

            @Override
            public void onLoadMore() {
                // Another page is requested only when the last response held at least one gift;
                // after an empty page, pulling up just hides the footer.
                if (giftListBean != null && giftListBean.getObj().size() > 0) {
                    isLoadMore = true;
                    // For example, pagenum goes from 2 to 3 here, and a rejected or failed request
                    // sets it back to 2.
                    pagenum++;
                    indexGiftListByUser(pagenum + "", type);
                } else {
                    xr_make_gift.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 我的 制作礼物列表
     */
    private void indexGiftListByUser(String pagenum, int type) {
        // The keyword and gift_typeid filters are sent empty. The parameter pagenum shadows the
        // field, so the callbacks use MakeGift.this.pagenum to roll it back.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "indexGiftListByUser");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));//用户id
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("gift_typeid", "");
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    // On a non-200 code the server message is shown, the list is left as it was
                    // and the page that a load-more advanced is given back.
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { MakeGift.this.pagenum--; xr_make_gift.loadMoreComplete(); } else { xr_make_gift.refreshComplete(); }
                    } else {
                        // Stored so that onLoadMore can tell whether this page was empty.
                        giftListBean = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        if (!isLoadMore) {
                            // Clearing before the append makes page 1 replace the rows shown so
                            // far; a load more keeps them and adds the new page after them.
                            giftlist.clear();
                            xr_make_gift.refreshComplete();
                        } else {
                            xr_make_gift.loadMoreComplete();
                        }
                        giftlist.addAll(giftListBean.getObj());
                        giftAdapter.Updata(giftlist, type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
                // A network failure undoes the page step like a rejected response, without a
                // toast.
                if (isLoadMore) { MakeGift.this.pagenum--; xr_make_gift.loadMoreComplete(); } else { xr_make_gift.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }
        });

    }

    /**
     * 删除制作礼物
     */
    private void userGiftDelete(String gift_id) {
        // On a 200 code the list is reloaded from page 1, so the deleted gift disappears and
        // paging starts over; on any other code only the server message is shown and the list
        // stays as it is.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));//用户id
        params.addBodyParameter("gift_id", gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") != 200) {
                        AppUtil.myToast(JB.getString("message"));
                    } else {
                        // Resetting isLoadMore first makes the reload clear giftlist instead of
                        // appending page 1 after the current rows.
                        isLoadMore = false;
                        pagenum = 1;
                        indexGiftListByUser(pagenum + "", type);
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed delete is only logged; the list and paging state are left unchanged.
                LOG.E("userGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });

    }

    @Override
    public void OnClick(int p) {
        // p is a position in giftlist, and the gift id is read at tap time, before the dialog
        // opens.
        showtip(giftlist.get(p).getGift_id());
    }

    private void showtip(String gifi_id) {
        // This local view shadows the fragment's cached view field.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.del_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view).create();
        // Touching outside does not dismiss the dialog, so a tap outside neither confirms nor
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_del_name = (TextView) view.findViewById(R.id.tv_del_name);
        TextView tv_del_cancel = (TextView) view.findViewById(R.id.tv_del_cancel);
        TextView tv_del_sure = (TextView) view.findViewById(R.id.tv_del_sure);
        tv_del_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_del_sure.setOnClickListener(v -> {
            // The dialog is closed before the asynchronous delete starts; the list refreshes later
            // from the delete callback.
            dialog.dismiss();
            userGiftDelete(gifi_id);
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets paging and loads page 1 again, so the list reflects changes made
        // while this screen was hidden; it is also the fragment's first load.
        isLoadMore=false;
        pagenum=1;
        indexGiftListByUser(pagenum + "", type);
    }

    /**
     * 提示登录
     */
    private void showapplytop() {
        // Builds a prompt asking the user to log in; the "是" button closes it and opens
        // LoginRegisterActivity, and "否" only closes it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view).create();
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = (TextView) view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        // Like the delete dialog, it cannot be dismissed by touching outside, and its window
        // background is transparent.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

}
