/*
 * Shows the user's wallet balance and a paged list of recharge records, and opens the recharge,
 * deposit and record screens. onResume fetches both the balance, through userBalance, and page 1
 * of the records, through userRuList, so both are current after returning from another wallet
 * screen. userBalance stores the balance in yue, which is passed as the "yue" extra to
 * DepositActivity and DepositLargeAmountActivity. userRuList fills RRList, shared with the
 * adapter, replacing or appending depending on isLoadMore and pagenum. On a failed load more it
 * steps pagenum back so the same page is asked for again.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.RechargeRecordAdapter;
import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.Modle.UserRuList;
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
 * 我的钱包：余额、充值、提现与各项记录，下方为充值记录
 */
@ContentView(R.layout.my_wallet_activity)
public class MyWalletActivity extends Activity implements View.OnClickListener {

    /**
     * Filled by x.view().inject in onCreate; these fields are null before that call.
     */
    @ViewInject(R.id.iv_wallet_back)
    private ImageView iv_wallet_back;
    @ViewInject(R.id.tv_wallet_balance)
    private TextView tv_wallet_balance;
    @ViewInject(R.id.tv_wallet_recharge)
    private TextView tv_wallet_recharge;
    @ViewInject(R.id.tv_wallet_deposit)
    private TextView tv_wallet_deposit;
    @ViewInject(R.id.tv_wallet_large)
    private TextView tv_wallet_large;
    @ViewInject(R.id.tv_wallet_withdrawal_record)
    private TextView tv_wallet_withdrawal_record;
    @ViewInject(R.id.tv_wallet_refund_record)
    private TextView tv_wallet_refund_record;
    @ViewInject(R.id.tv_wallet_expense_record)
    private TextView tv_wallet_expense_record;
    @ViewInject(R.id.tv_wallet_freeze_record)
    private TextView tv_wallet_freeze_record;
    @ViewInject(R.id.xr_recharge_record)
    private XRecyclerView xr_recharge_record;

    private Activity mActivity;
    private Gson mGson;
    /**
     * Balance text as returned by the server; it stays "0" until userBalance succeeds, so the
     * deposit screens receive "0" if opened before then.
     */
    private String yue = "0";
    /**
     * Last parsed page of records, checked by onLoadMore to decide whether another page is worth
     * requesting.
     */
    private UserRuList userRuList;
    /**
     * Shared with the adapter and changed in place by userRuList.
     */
    private List<UserRuList.ObjBean> RRList = new ArrayList<>();
    private RechargeRecordAdapter rechargeRecordAdapter;
    /**
     * Tells userRuList's callbacks whether the response belongs to a refresh or a load more.
     */
    private boolean isLoadMore = false;
    private int pagenum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because initview uses the injected views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_wallet_back.setOnClickListener(this);
        tv_wallet_recharge.setOnClickListener(this);
        tv_wallet_deposit.setOnClickListener(this);
        tv_wallet_large.setOnClickListener(this);
        tv_wallet_withdrawal_record.setOnClickListener(this);
        tv_wallet_refund_record.setOnClickListener(this);
        tv_wallet_expense_record.setOnClickListener(this);
        tv_wallet_freeze_record.setOnClickListener(this);

        rechargeRecordAdapter = new RechargeRecordAdapter(mActivity, RRList);
        xr_recharge_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_recharge_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_recharge_record.setAdapter(rechargeRecordAdapter);
        xr_recharge_record.setLoadingMoreProgressStyle(2);
        xr_recharge_record.setLimitNumberToCallLoadMore(1);
        xr_recharge_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                userRuList(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // A null or empty previous page ends paging: the spinner is stopped and no request
                // is made.
                if (userRuList != null && userRuList.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    userRuList(pagenum + "");
                } else {
                    xr_recharge_record.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance and the list are fetched by separate requests, so either may finish first.
        userBalance();
        // Reset before the request so the callback treats the response as a fresh first page.
        isLoadMore = false;
        pagenum = 1;
        userRuList(pagenum + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wallet_back:
                finish();
                break;
            case R.id.tv_wallet_recharge:
                startActivity(new Intent(mActivity, RechargeActivity.class));
                break;
            case R.id.tv_wallet_deposit:
                // The current balance string travels as the "yue" extra.
                startActivity(new Intent(mActivity, DepositActivity.class).putExtra("yue", yue));
                break;
            case R.id.tv_wallet_large:
                startActivity(new Intent(mActivity, DepositLargeAmountActivity.class).putExtra("yue", yue));
                break;
            case R.id.tv_wallet_withdrawal_record:
                startActivity(new Intent(mActivity, WithdrawalsRecordActivity.class));
                break;
            case R.id.tv_wallet_refund_record:
                startActivity(new Intent(mActivity, RefundRecordActivity.class));
                break;
            case R.id.tv_wallet_expense_record:
                startActivity(new Intent(mActivity, ExpenseRecordActivity.class));
                break;
            case R.id.tv_wallet_freeze_record:
                startActivity(new Intent(mActivity, FreezeRecordActivity.class));
                break;
        }
    }

    /**
     * 余额查询
     */
    private void userBalance() {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userBalance");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userBalance" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        UserBalance UB = mGson.fromJson(result, new TypeToken<UserBalance>() {}.getType());
                        // Only the first element of obj is read for the balance.
                        yue = UB.getObj().get(0).getUser_balance();
                        tv_wallet_balance.setText(yue);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userBalance" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userBalance结束了");
            }
        });
    }

    /**
     * 充值记录
     */
    private void userRuList(String pagenum) {
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "userRuList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userRuList" + result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if (JB.getInt("code") == 200) {
                        // Stored on refresh as well, so onLoadMore always judges the most recent
                        // page.
                        userRuList = mGson.fromJson(result, new TypeToken<UserRuList>() {}.getType());
                        // Refresh clears the list and ends the refresh spinner; load more appends
                        // and ends the load-more spinner. With 10 records per page, one load more
                        // after a refresh leaves 20.
                        if (!isLoadMore) {
                            RRList.clear();
                            xr_recharge_record.refreshComplete();
                        } else {
                            xr_recharge_record.loadMoreComplete();
                        }
                        RRList.addAll(userRuList.getObj());
                        rechargeRecordAdapter.Updata(RRList);
                    } else {
                        AppUtil.myToast(JB.getString("message"));
                        // The qualified name is needed because the parameter pagenum hides the
                        // field. Stepping back undoes the increment from onLoadMore: if page 3
                        // fails, pagenum returns to 2 and the next load more asks for 3 again.
                        if (isLoadMore) { MyWalletActivity.this.pagenum--; xr_recharge_record.loadMoreComplete(); } else { xr_recharge_record.refreshComplete(); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userRuList" + ex.getMessage());
                // Network errors get the same rollback and spinner handling as a non-200 code.
                if (isLoadMore) { MyWalletActivity.this.pagenum--; xr_recharge_record.loadMoreComplete(); } else { xr_recharge_record.refreshComplete(); }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userRuList结束了");
            }
        });
    }
}
