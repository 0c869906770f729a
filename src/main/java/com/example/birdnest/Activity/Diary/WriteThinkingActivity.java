/*
 * Shows one short user message so it can be added, viewed, edited or deleted through three server
 * actions. The isadd intent extra picks the mode in initview: add mode starts with an empty
 * editable field, and view mode loads the message id and text from the intent into a locked field.
 * The button's current label holds the state. "提交" posts a new message, while "编辑" unlocks the
 * field and relabels the button to "提交修改", whose next press posts an update. Each request closes
 * the screen on a 200 code and otherwise shows the server's message.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.write_thinking_activity)
public class WriteThinkingActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.iv_write_thinking_back)
    private ImageView iv_write_thinking_back;
    @ViewInject(R.id.edit_write_thinking)
    private EditText edit_write_thinking;
    @ViewInject(R.id.button_write_thinking)
    private Button button_write_thinking;
    @ViewInject(R.id.tv_is_add_thinking)
    private TextView tv_is_add_thinking;
    @ViewInject(R.id.iv_del_thinking)
    private ImageView iv_del_thinking;
    private Activity mActivity;
    private Gson mGson;
    /**
     * True selects add mode; a missing extra gives false, which opens view mode.
     */
    private boolean isadd = false;
    /**
     * Start as empty strings. xluser_id is replaced in onCreate and the other two only in view
     * mode, each with the intent's value (null if the extra is absent). In add mode xlusermsg_id
     * stays empty.
     */
    private String xluser_id = "";
    private String xlusermsg_id = "";
    private String think = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isadd = mActivity.getIntent().getBooleanExtra("isadd",false);
        xluser_id = mActivity.getIntent().getStringExtra("xluser_id");
        initview();
    }

    private void initview() {
        iv_write_thinking_back.setOnClickListener(this);
        button_write_thinking.setOnClickListener(this);
        iv_del_thinking.setOnClickListener(this);
        // In add mode the delete icon is hidden, so xlUserMsgDelete can only be reached in view
        // mode, using an id taken from the intent.
        if(isadd){
            tv_is_add_thinking.setText("添加心声");
            iv_del_thinking.setVisibility(View.GONE);
            button_write_thinking.setText("提交");
            edit_write_thinking.setFocusable(true);
            edit_write_thinking.setFocusableInTouchMode(true);
        }else {
            tv_is_add_thinking.setText("查看心声");
            iv_del_thinking.setVisibility(View.VISIBLE);
            button_write_thinking.setText("编辑");
            // View mode locks the field by removing focusability; the "编辑" branch of onClick
            // restores it.
            edit_write_thinking.setFocusable(false);
            edit_write_thinking.setFocusableInTouchMode(false);
            xlusermsg_id = mActivity.getIntent().getStringExtra("xlusermsg_id");
            think = mActivity.getIntent().getStringExtra("think");
            edit_write_thinking.setText(think);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_write_thinking_back:
                finish();
                break;
            case R.id.button_write_thinking:
                // The label text is compared against the same literals set in initview and in the
                // edit branch, so changing a label in one place means changing its comparison too.
                if(button_write_thinking.getText().toString().equals("提交")){
                    // Only new messages are checked for empty text; the update path posts whatever
                    // the field holds.
                    if(edit_write_thinking.getText().toString().equals("")){
                        AppUtil.myToast("请填写心声");
                    }else {
                        xlUserMsgAdd(xluser_id,edit_write_thinking.getText().toString());
                    }
                }else if(button_write_thinking.getText().toString().equals("编辑")){
                    // Restores focus, moves the cursor to the end of the text and asks for the
                    // soft keyboard so typing can continue at once. The relabel makes the next
                    // press send an update instead of repeating this step.
                    edit_write_thinking.setFocusable(true);
                    edit_write_thinking.setFocusableInTouchMode(true);
                    edit_write_thinking.requestFocus();
                    edit_write_thinking.setSelection(edit_write_thinking.getText().length());
                    button_write_thinking.setText("提交修改");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit_write_thinking, InputMethodManager.SHOW_IMPLICIT);
                }else if(button_write_thinking.getText().toString().equals("提交修改")){
                    xlUserMsgUpdate(xlusermsg_id,edit_write_thinking.getText().toString());
                }
                break;
            case R.id.iv_del_thinking:
                xlUserMsgDelete(xlusermsg_id);
                break;
        }
    }

    //添加晓心声内容
    private void xlUserMsgAdd(String xluser_id,String xluser_info) {
        // Posts the owner id and the text. On code 200 it shows a success toast and closes;
        // otherwise it shows the server's message. A non-JSON body is only printed and network
        // errors are only logged, both leaving the screen open.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserMsgAdd");
        params.addBodyParameter("xluser_id", xluser_id);
        params.addBodyParameter("xluser_info", xluser_info);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgAdd"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgAdd"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgAdd结束了");
            }
        });
    }

    //修改晓心声内容
    private void xlUserMsgUpdate(String xlusermsg_id,String xluser_info) {
        // Same handling as xlUserMsgAdd, but keyed by the message id instead of the user id, with
        // its own success toast.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserMsgUpdate");
        params.addBodyParameter("xlusermsg_id", xlusermsg_id);
        params.addBodyParameter("xluser_info", xluser_info);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgAdd"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgAdd"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgAdd结束了");
            }
        });
    }

    //删除晓心声内容
    private void xlUserMsgDelete(String xlusermsg_id) {
        // Sends only the message id. On success the screen closes after a toast, as in the other
        // two requests.
        RequestParams params = new RequestParams(Constants.SERVER);
        params.addBodyParameter("actionname", "xlUserMsgDelete");
        params.addBodyParameter("xlusermsg_id", xlusermsg_id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgAdd"+result);
                try {
                    JSONObject JB = new JSONObject(result);
                    if(JB.getInt("code")!=200){
                        AppUtil.myToast(JB.getString("message"));
                    }else{
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgAdd"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgAdd结束了");
            }
        });
    }
}
