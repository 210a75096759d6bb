/*
 * Collects a free-text feedback message and posts it to the server. onCreate finds the views,
 * attaches the listeners and builds the loading dialog in initData. A tap on the submit view runs
 * requestData, and its reply goes to getResult. A reply with code "1" opens
 * FeedbackSucesseActivity with request code 1, and when that screen returns, onActivityResult
 * closes this form too. The edit field's focus listener and text watcher only change its hint and
 * the submit view's enabled state.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.FeedbackBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText et_advice_content;
    private TextView tv_feedback;// 提交按钮
    /**
     * Read from the "phone" preference on each submit, so the request always uses the value stored
     * at that moment.
     */
    private String username;
    /**
     * Holds this activity so the anonymous callbacks can use it as their Context.
     */
    private Activity mActivity;
    /**
     * Created in initData, which onCreate calls before any click can be handled, so requestData
     * can always show it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_my_about_feedback);
        superData = new Object();
        mActivity = this;
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        initTitle("意见反馈", true, false);
        et_advice_content = (EditText) findViewById(R.id.et_advice_content);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
    }

    @Override
    protected void setListener() {
        et_advice_content.setOnFocusChangeListener(mOnFocusChangeListener);
        et_advice_content.addTextChangedListener(watcher);
        tv_feedback.setOnClickListener(this);
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                // TextUtils.isEmpty is true only for null or zero length, so text made only of
                // spaces is still sent.
                if (TextUtils.isEmpty(et_advice_content.getText())) {
                    ToastUtil.show(mActivity, "请输入反馈内容");
                } else {
                    requestData();
                }
                break;
        }
    }

    // 网络请求数据
    private void requestData() {
        username = SharePreferenceUtils.getString(mActivity, "phone");
        // When offline, nothing is sent and the dialog is never shown; the user only sees a toast.
        if (NetUtils.isOpenNetWork(mActivity)) {
            loadingDialog.show();
            // Sent as a form POST; the signature is an MD5 of the salt, username, message text, OS
            // name, app version and a time value, joined in that order with no separators.
            OkHttpUtils
                    .post()
                    .url("https://app1.service-host.example:448/api_interface/2.x/2.1.4/feedback.php")
                    .addParams("username", username)
                    .addParams("text", et_advice_content.getText().toString())
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + username + et_advice_content.getText().toString() + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // Both the reply path and the error path dismiss the dialog first, so
                            // it never stays up after the request ends.
                            loadingDialog.dismiss();
                            LogUtils.log_e("feedback", response);
                            getResult(response);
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

    protected void getResult(String response) {
        FeedbackBean bean = JsonUtils.getBeanFromJson(response, FeedbackBean.class);
        // Writing the check as "1".equals sends a null code to the failure branch instead of
        // throwing.
        if ("1".equals(bean.getCode())) {
            // 跳轉
            Intent intent = new Intent(mActivity, FeedbackSucesseActivity.class);
            startActivityForResult(intent, 1);
        } else {
            ToastUtil.show(mActivity, "反馈失败,请稍后重试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Any result code closes the form, so leaving the success screen by its button or
                // by Back also leaves this page.
                finish();

                break;
            default:
                break;
        }
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            EditText textView = (EditText) v;

            String hint;
            if (hasFocus) {
                // Gaining focus moves the hint into the view's tag and blanks it. Losing focus
                // reads the hint back from that tag, so the tag must have been set by an earlier
                // focus gain.
                hint = textView.getHint().toString();
                textView.setTag(hint);
                textView.setHint("");
            } else {
                hint = textView.getTag().toString();
                textView.setHint(hint);
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit enables submit, even one that deletes all the text. Nothing here disables
            // the view again, so only the empty check in baseOnClick blocks an empty send.
            tv_feedback.setEnabled(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initData() {
        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity, getResources().getString(R.string.loading_dialog));
    }
}
