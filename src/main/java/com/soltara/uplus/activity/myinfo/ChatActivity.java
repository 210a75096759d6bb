/*
 * Feedback chat screen: it loads the user's message list from the chitchat endpoint with action
 * "lst" and shows it in a ListView, and posts new text with action "leave". onCreate sets the
 * layout, then runs initView, setListener and initData, and initData creates the loading dialog
 * and adapter before the first list request. The adapter is given mDataArrays, which parseChatData
 * clears and refills on each successful load. Sending stores the input in content, posts it, and
 * on any reply requests the whole list again rather than adding the message locally.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.ChatMsgViewAdapter;
import com.soltara.uplus.bean.ChatBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatActivity extends BaseActivity {

    private ListView mListView;
    private Button mBtnSend;
    private EditText mEditTextContent;
    private ChatMsgViewAdapter mAdapter;
    /**
     * Passed to the adapter in initData and refilled in place by parseChatData, which then hands
     * it to mAdapter.notifyDate.
     */
    private List<ChatBean.DetailBean> mDataArrays = new ArrayList<>();
    private Activity mActivity;
    /**
     * Text captured by send and read by sendtChatData for both the content parameter and the
     * signature.
     */
    private String content = "";
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);
        superData = new Object();
        mActivity = this;
        initView();
        setListener();
        initData();
    }

    @Override
    protected void baseOnClick(View v) {
        // Only btn_send is handled; setListener registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.btn_send:
                send();
                break;
        }
    }

    @Override
    protected void initView() {
        initTitle("意见反馈", true, false);
        mListView = (ListView) findViewById(R.id.listview);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);

    }

    @Override
    protected void setListener() {
        mBtnSend.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The dialog and adapter must exist before requestChatData, which shows the dialog and
        // whose callback fills the adapter's list.
        loadingDialog= PromptManager.PaymentLoadingDialog(mActivity,getResources().getString(R.string.loading_dialog));
        mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
        mListView.setAdapter(mAdapter);
        requestChatData();
    }
    /*
     * 请求聊天数据
     */
    private void requestChatData() {
        // Besides the network check, MyApplication.isActivityExist must accept this activity; if
        // either check fails only the no-network toast appears.
        if (NetUtils.isOpenNetWork(mActivity) && MyApplication.isActivityExist(mActivity)) {
            loadingDialog.show();
            // The signature is the MD5 of the salt, phone, "Android", app version and
            // CommonUtils.getBackTime(), in that order; the action value is not part of it.
            OkHttpUtils
                    .post()
                    .url("https://app1.deals-api.example:448/deals_interface/2.x/2.1.4/chitchat.php")
                    .addParams("action","lst")
                    .addParams("user", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + SharePreferenceUtils.getString(mActivity, "phone") + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            LogUtils.logE("聊天列表", response);
                            parseChatData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(mActivity, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    /*
     * 解析聊天数据
     */
    private void parseChatData(String response) {
        ChatBean cb = JsonUtils.getBeanFromJson(response, ChatBean.class);
        // Code "200" with a non-null detail list replaces the whole list; code "201" and any other
        // code leave the list and the input as they are.
        if (cb.getCode().equals("200")) {
            if (cb.getDetail() != null) {
                mDataArrays.clear();
                mDataArrays.addAll(cb.getDetail());
                mAdapter.notifyDate(mDataArrays);
                // The input is cleared here, after a list loads, not when the message is posted,
                // so a failed reload leaves the typed text in place.
                mEditTextContent.setText("");
                // Scrolls to the last row, getCount() - 1, so the end of the list is visible after
                // each load.
                mListView.setSelection(mListView.getCount() - 1);
            }
        }else if(cb.getCode().equals("201")){

        }
    }

    /*
     * 提交聊天数据
     */
    private void sendtChatData() {

        if (NetUtils.isOpenNetWork(mActivity)) {
            loadingDialog.show();
            // Signed like the list request but with content inserted between phone and "Android".
            OkHttpUtils
                    .post()
                    .url("https://app1.deals-api.example:448/deals_interface/2.x/2.1.4/chitchat.php")
                    .addParams("action","leave")
                    .addParams("user", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("content", content)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + SharePreferenceUtils.getString(mActivity, "phone") + content + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            LogUtils.log_e("sendＤata", response);
                            // The reply is not parsed; any response triggers a full reload of the
                            // list, and that reload also clears the input when it succeeds.
                            requestChatData();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(mActivity, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    private void send() {
        content = mEditTextContent.getText().toString();
        // Empty input shows a toast and nothing is posted.
        if (StringUtils.isNull(content)) {

            ToastUtil.show(mActivity,"请输入内容！");
        } else {
            sendtChatData();
        }
    }

    /**
     * Formats the current local time as year/month/day hour:minute with no zero padding; for
     * example month 3, day 7 at 9:05 gives "3/7 9:5" after the year.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));

        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "/" +
                month + "/" +
                day + " " +
                hour + ":" +
                mins);

        return sbBuffer.toString();
    }
}
