/*
 * Lists the signed-in user's cost records from the server action costList, paged in a
 * pull-to-refresh XRecyclerView and filtered by a cost_type code chosen in a bottom dialog.
 * Refresh, load-more and each filter choice all call CostList with a page number and screentype.
 * The callback reads isLoadMore to decide whether to replace or append costlist, then passes it to
 * ExpenseRecordAdapter. Choosing a filter stores its code in screentype, so later refreshes and
 * page loads keep using it, and restarts at page 1. A rejected or failed load-more steps pagenum
 * back by one.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.ExpenseRecordAdapter;
import com.example.birdnest.Modle.CostListModle;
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

@ContentView(R.layout.expense_record_activity)
public class ExpenseRecordActivity extends Activity implements View.OnClickListener {
    /*返回*/
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    /*标题*/
    @ViewInject(R.id.one_title)
    private TextView one_title;
    /*消费记录列表*/
    @ViewInject(R.id.xr_expense)
    private XRecyclerView xr_expense;
    /*消费记录筛选*/
    @ViewInject(R.id.rl_expense_screen)
    private RelativeLayout rl_expense_screen;
    /*消费记录*/
    @ViewInject(R.id.tv_expense_screen)
    private TextView tv_expense_screen;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Rebuilt each time the filter dialog opens; the option handlers dismiss whichever instance
     * this field currently holds.
     */
    private AlertDialog dialog;
    /**
     * Tells the callback whether the pending request should replace the rows or append to them.
     */
    private boolean isLoadMore=false;
    /**
     * One-based page number of the most recent request.
     */
    private int pagenum=1;
    /**
     * Current cost_type filter. The empty string belongs to the first option and is sent
     * unchanged; the other options set the codes 101 to 104 in ShowScreenDilaog.
     */
    private String screentype="";
    /**
     * Last successfully parsed response; it is replaced only on a 200 code.
     */
    private CostListModle CLM;
    /**
     * Backing list shared with the adapter; it is cleared only when a request that is not a
     * load-more succeeds.
     */
    private List<CostListModle.ObjBean> costlist=new ArrayList<>();
    private ExpenseRecordAdapter expenseRecordAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Asks for page 1 with no filter before initview builds the list and its listener.
        CostList(pagenum,screentype);
        initview();
    }

    private void initview() {
        one_back.setOnClickListener(this);
        rl_expense_screen.setOnClickListener(this);
        one_title.setText("消费记录");
        expenseRecordAdapter=new ExpenseRecordAdapter(mActivity,costlist);
        xr_expense.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_expense.addItemDecoration(new SpaceItemDecoration(0,0,0,AppUtil.dp2px(10)));
        xr_expense.setAdapter(expenseRecordAdapter);
        xr_expense.setLoadingMoreProgressStyle(2);
        xr_expense.setLimitNumberToCallLoadMore(1);
        xr_expense.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore=false;
                // Refresh keeps the current filter and starts again from page 1.
                pagenum=1;
                CostList(pagenum,screentype);
            }

            @Override
            public void onLoadMore() {
                // Load-more always advances the page, whatever the previous page held. For
                // example, on page 2 it requests page 3 with the same screentype.
                isLoadMore=true;
                pagenum++;
                CostList(pagenum,screentype);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.one_back:
                finish();
                break;

            case R.id.rl_expense_screen:
                // The dialog is built with the current filter so that the matching option is
                // highlighted.
                ShowScreenDilaog(screentype);
                break;
        }
    }


    /**
     * The pagenum parameter shadows the field, so the callbacks use
     * ExpenseRecordActivity.this.pagenum to undo an advance.
     */
    private void CostList(int pagenum,String type){
        RequestParams params=new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname","costList");
        params.addBodyParameter("u_id", SharedPreferencesUtils.get("id",""));
        // An empty filter is sent as an empty cost_type value; the parameter is not left out.
        params.addBodyParameter("cost_type",type);
        params.addBodyParameter("page",pagenum+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("CostList"+result);
                try {
                    JSONObject JB=new JSONObject(result);
                    // A non-200 code shows the server message. For a load-more it steps back one
                    // page so the next attempt asks for the same page; for a refresh it only stops
                    // the header.
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                        if (isLoadMore) { ExpenseRecordActivity.this.pagenum--; xr_expense.loadMoreComplete(); } else { xr_expense.refreshComplete(); }
                    }else {
                        // The whole body is parsed into CLM, and only its obj list reaches the
                        // adapter.
                        CLM=mGson.fromJson(result, new TypeToken<CostListModle>() {}.getType());
                        // Refresh and filter results replace the rows; load-more results are
                        // appended after them.
                        if (!isLoadMore){
                            costlist.clear();
                            xr_expense.refreshComplete();
                        }else {
                            xr_expense.loadMoreComplete();
                        }
                        costlist.addAll(CLM.getObj());
                        expenseRecordAdapter.Updata(costlist);
                    }

                } catch (JSONException e) {
                    // A body that cannot be read as JSON with an integer code is only printed.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("CostList"+ex.getMessage());
                // Transport errors take the same roll-back path as a rejected response.
                if (isLoadMore) { ExpenseRecordActivity.this.pagenum--; xr_expense.loadMoreComplete(); } else { xr_expense.refreshComplete(); }
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                LOG.E("CostList");

            }
        });

    }
    /**
     * 弹出筛选类型
     * @param type
     */
    private void ShowScreenDilaog(String type){
        // A fresh layout is inflated on every opening, so the highlight always matches the type
        // passed in.
        View view=LayoutInflater.from(mActivity).inflate(R.layout.screen_dilaog,null);
        dialog=new AlertDialog.Builder(mActivity).setView(view).create();
        ImageView iv_cancel_screen=(ImageView)view.findViewById(R.id.iv_cancel_screen);
        TextView tv_screen_one=(TextView)view.findViewById(R.id.tv_screen_one);
        TextView tv_screen_two=(TextView)view.findViewById(R.id.tv_screen_two);
        TextView tv_screen_three=(TextView)view.findViewById(R.id.tv_screen_three);
        TextView tv_screen_four=(TextView)view.findViewById(R.id.tv_screen_four);
        TextView tv_screen_five=(TextView)view.findViewById(R.id.tv_screen_five);
        // The option whose code equals type gets the selected background and text colour #31C98E,
        // and the others get #444444. For example, with type "102" only tv_screen_three is
        // highlighted.
        tv_screen_one.setBackgroundResource(type.equals("")?R.drawable.screen_yes_bg:R.drawable.screen_no_bg);
        tv_screen_two.setBackgroundResource(type.equals("101")?R.drawable.screen_yes_bg:R.drawable.screen_no_bg);
        tv_screen_three.setBackgroundResource(type.equals("102")?R.drawable.screen_yes_bg:R.drawable.screen_no_bg);
        tv_screen_four.setBackgroundResource(type.equals("103")?R.drawable.screen_yes_bg:R.drawable.screen_no_bg);
        tv_screen_five.setBackgroundResource(type.equals("104")?R.drawable.screen_yes_bg:R.drawable.screen_no_bg);
        tv_screen_one.setTextColor(Color.parseColor(type.equals("")?"#31C98E":"#444444"));
        tv_screen_two.setTextColor(Color.parseColor(type.equals("101")?"#31C98E":"#444444"));
        tv_screen_three.setTextColor(Color.parseColor(type.equals("102")?"#31C98E":"#444444"));
        tv_screen_four.setTextColor(Color.parseColor(type.equals("103")?"#31C98E":"#444444"));
        tv_screen_five.setTextColor(Color.parseColor(type.equals("104")?"#31C98E":"#444444"));
        // Closing with the icon leaves both the filter and the list unchanged.
        iv_cancel_screen.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Each option stores its code in screentype and clears isLoadMore so the response replaces
        // the list. It then requests page 1 with that code, shows its label in tv_expense_screen
        // and closes the dialog.
        tv_screen_one.setOnClickListener(v -> {
            screentype="";
            isLoadMore=false;
            pagenum=1;
            CostList(1,"");
            tv_expense_screen.setText("全部账单");
            dialog.dismiss();
        });
        tv_screen_two.setOnClickListener(v -> {
            screentype="101";
            isLoadMore=false;
            pagenum=1;
            CostList(1,"101");
            tv_expense_screen.setText("传单/祝福");
            dialog.dismiss();
        });
        tv_screen_three.setOnClickListener(v -> {
            screentype="102";
            isLoadMore=false;
            pagenum=1;
            CostList(1,"102");
            tv_expense_screen.setText("人脸入库");
            dialog.dismiss();
        });
        tv_screen_four.setOnClickListener(v -> {
            screentype="103";
            isLoadMore=false;
            pagenum=1;
            CostList(1,"103");
            tv_expense_screen.setText("人脸比对");
            dialog.dismiss();
        });
        tv_screen_five.setOnClickListener(v -> {
            screentype="104";
            isLoadMore=false;
            pagenum=1;
            CostList(1,"104");
            tv_expense_screen.setText("基因密码");
            dialog.dismiss();
        });
        // Touching outside the dialog does not close it; only the icon or an option does.
        dialog.setCanceledOnTouchOutside(false);
        // The window background is made transparent so that only the inflated layout's own drawing
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Once the dialog is showing, its window is placed at the bottom edge, stretched to full
        // width and sized to its content height.
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
        params.gravity= Gravity.BOTTOM;
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

    }
}
