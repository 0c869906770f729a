/*
 * Lists the gifts the signed-in user has sent, in pages with pull-to-refresh, and deletes one
 * after a confirmation dialog. Every page is a POST to Constants.SERVER with actionname
 * "sendGift". The reply is parsed into IndexGiftListByUser and its obj rows replace or extend
 * giftlist, which the GiftAdapter shares. pagenum and isLoadMore are written before each request
 * and read in its callback to pick between replace and append. A successful delete triggers a
 * fresh page-1 load.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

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
 * Implements GiftAdapter.GiftListen so the adapter can pass the position of a tapped row into
 * OnClick.
 */
@ContentView(R.layout.send_gift)
public class SendGift extends Fragment implements GiftAdapter.GiftListen {
    /**
     * Inflated once; later onCreateView calls return this same view, keeping the adapter and list
     * already attached to it.
     */
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.xr_send_gift)
    private XRecyclerView xr_send_gift;
    private GiftAdapter giftAdapter;
    /**
     * Page last requested; onLoadMore raises it first and the failure paths lower it back, so a
     * failed page is retried on the next scroll.
     */
    int pagenum=1;
    /**
     * Tells the callbacks whether the pending reply is a refresh, which clears giftlist, or a
     * load-more, which appends to it.
     */
    boolean isLoadMore=false;
    /**
     * Shared with giftAdapter by reference, so it is only cleared and appended to, never replaced.
     */
    private List<IndexGiftListByUser.ObjBean> giftlist=new ArrayList<>();
    /**
     * Most recent parsed reply; an empty obj list here stops further load-more requests until a
     * refresh.
     */
    private IndexGiftListByUser IGB;
    private int type=1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view=x.view().inject(this,inflater,container);
            mActivity=getActivity();
            mGson=new Gson();
            initivew();
        }
        return view;
    }

    private void initivew(){
        // Gives the adapter the shared list, this fragment as the click listener, and the value 1,
        // which also matches the initial type.
        giftAdapter = new GiftAdapter(mActivity,giftlist,this,1);
        xr_send_gift.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_send_gift.addItemDecoration(new SpaceItemDecoration(0,0,0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator)xr_send_gift.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_send_gift.setAdapter(giftAdapter);
        xr_send_gift.setLoadingMoreProgressStyle(2);
        xr_send_gift.setLimitNumberToCallLoadMore(1);
        xr_send_gift.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore=false;
                pagenum=1;
                sendGift(""+pagenum,type);
            }

            @Override
            public void onLoadMore() {
                // For example, after page 2 has rows, a scroll asks for page 3; if page 3 then
                // comes back empty, the next scroll only ends the loading spinner.
                if (IGB != null && IGB.getObj().size()>0) {
                    isLoadMore=true;
                    pagenum++;
                    sendGift(""+pagenum,type);
                }else {
                    xr_send_gift.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Sends actionname, u_id from SharedPreferencesUtils and page as body parameters; type travels
     * only to giftAdapter.Updata in the reply.
     */
    private void sendGift(String pagenum,int type) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","sendGift");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("page",pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGift"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // A non-200 code shows the server message; on load-more it also steps pagenum
                    // back, e.g. from 5 to 4, before stopping the spinner.
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { SendGift.this.pagenum--; xr_send_gift.loadMoreComplete(); } else { xr_send_gift.refreshComplete(); }
                    }else{
                        IGB=mGson.fromJson(result,new TypeToken<IndexGiftListByUser>(){}.getType());
                        // Refresh replies replace the rows, and load-more replies are added after
                        // the existing ones.
                        if (!isLoadMore){
                            giftlist.clear();
                            xr_send_gift.refreshComplete();
                        }else {
                            xr_send_gift.loadMoreComplete();
                        }
                        giftlist.addAll(IGB.getObj());
                        giftAdapter.Updata(giftlist,type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LOG.E("sendGift"+e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("sendGift"+ex.getMessage());
                // A network failure rolls back the page and stops whichever spinner is running,
                // the same as a non-200 reply.
                if (isLoadMore) { SendGift.this.pagenum--; xr_send_gift.loadMoreComplete(); } else { xr_send_gift.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("sendGift结束了");
            }
        });
    }
    /**
     * Deletes the row identified by buy_id; on success it restarts from page 1 so the remaining
     * rows are reloaded from the server.
     */
    private void sendGiftDelete(String gift_id) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","sendGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("buy_id",gift_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    if (JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        isLoadMore=false;
                        pagenum=1;
                        sendGift(""+pagenum,type);
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("sendGiftDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("sendGiftDelete结束了");
            }
        });
    }

    @Override
    public void OnClick(int p) {
        // Maps the adapter position to the row in giftlist and opens the confirm dialog with that
        // row's buy_id.
        showtip(giftlist.get(p).getBuy_id());
    }

    /**
     * Overwritten on each showtip call; both button handlers act on whatever this field holds.
     */
    private AlertDialog dialog;
    private void showtip(String gifi_id) {
        View dialog_allow = LayoutInflater.from(mActivity).inflate(R.layout.del_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(dialog_allow).create();
        // Tapping outside does not dismiss the dialog, so a choice is made only through its
        // buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Clears the window background so only the del_tips_dialog layout's own drawing shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView view = (TextView) dialog_allow.findViewById(R.id.tv_del_name);
        TextView tv_del_cancel = (TextView) dialog_allow.findViewById(R.id.tv_del_cancel);
        TextView tv_del_sure = (TextView) dialog_allow.findViewById(R.id.tv_del_sure);
        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_del_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the dialog before the delete request goes out; the request's result is
                // reported only by toast and the reload.
                sendGiftDelete(gifi_id);
            }
        });
        dialog.show();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts over at page 1 as a refresh, and type is set back to 1 before the
        // request.
        isLoadMore=false;
        pagenum=1;
        type=1;
        sendGift(""+pagenum,type);
    }
}
