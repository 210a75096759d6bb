/*
 * Lets the user split a coupon by entering an amount no larger than the coupon's price. initData
 * reads the coupon from the launching Intent and shows its price. A text watcher keeps the amount
 * field non-empty and turns the confirm button off when the amount is above the price. Confirming
 * posts the amount with the stored login values and an MD5 signature. A reply with code "1" opens
 * a success screen for a result, and any result coming back closes this screen.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.SplitBean;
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

/**
 * 功能描述：拆分优惠券界面
 **/
public class MyPromotSplitActivity extends BaseActivity {


    /**
     * Filled from the launching Intent's extras in initData. price is the upper bound for the
     * split amount and is shown in tv_split_num, and couponid names the coupon in the request.
     */
    private String outtime, price, couponid, coupontitle, time;//接收上个页面传过来的数据
    /**
     * Built in initData, shown while the split request runs and dismissed in both request
     * callbacks.
     */
    private Dialog loadingDialog;
    /**
     * tv_my_split is the confirm button that the watcher enables and disables, and tv_split_num
     * shows the coupon price.
     */
    private TextView tv_my_split, tv_split_num;
    private EditText et_split_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which the next line calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_promot_split);
        superData = new Object();
        // The views are looked up first, because setListener and initData both use them.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        initTitle("拆分优惠券", true, false);
        tv_split_num = (TextView) findViewById(R.id.tv_split_num);
        tv_my_split = (TextView) findViewById(R.id.tv_my_split);
        et_split_num = (EditText) findViewById(R.id.et_split_num);

    }

    @Override
    protected void setListener() {
        // The activity itself is the click listener, and baseOnClick switches on the view id to
        // handle the confirm tap.
        tv_my_split.setOnClickListener(this);
        //监听editext输入框变化
        et_split_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field writes "0" back, which fires this watcher again with length
                // 1, so the field is never left empty.
                int len = s.toString().length();
                if (len < 1) {
                    et_split_num.setText("0");
                } else {
                    // Deleting on the Editable fires the watcher again. For example, typing 5 into
                    // "0" gives "05", which becomes "5" before the comparison below runs.
                    if (s.toString().startsWith("0") && s.toString().length() > 1) { //手机输入0开头，删去0
                        s.delete(0, 1);
                    }
                    // Reads the field after any leading zero has been removed, so the parsed value
                    // matches what is shown.
                    Double splitMoney = Double.valueOf(et_split_num.getText().toString().trim());
                    Double couponPrice = Double.valueOf(price);
                    // Only an amount above the price disables confirm. With price "50", an amount
                    // of 60 disables it, while 50 or 49.5 enables it.
                    if (splitMoney > couponPrice) {
                        tv_my_split.setEnabled(false);
                    } else {
                        tv_my_split.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Created here rather than in initView so that it exists before any split request can be
        // sent.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        Intent intent = getIntent();
        outtime = intent.getStringExtra("outtime");
        price = intent.getStringExtra("price");
        couponid = intent.getStringExtra("couponid");
        coupontitle = intent.getStringExtra("title");
        time = intent.getStringExtra("time");
        LogUtils.log_e("需要拆分优惠券数据", "outtime" + outtime + "price" + price + "couponid" + couponid);
        tv_split_num.setText(price);
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_split://点击确定拆分
                // Because the watcher puts "0" into an emptied field, "0" is the usual "nothing
                // entered" state and is rejected along with a blank value.
                if (StringUtils.isNull(et_split_num.getText().toString()) || et_split_num.getText().toString().equals("0")) {
                    ToastUtil.show(this, "请输入拆分金额");
                } else {
                    splitSoltara();
                }
                break;
        }
    }

    private void splitSoltara() {
        // Without a connection only a toast is shown and no dialog appears.
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // Sends the phone number and login key from preferences, the coupon id, the trimmed
            // amount, the OS name, the app version and a timestamp. The signature is the MD5 of a
            // fixed prefix followed by phone, loginkey, couponid, amount, "Android", the version
            // and CommonUtils.getBackTime(), joined in that order.
            OkHttpUtils.post()
                    .url("https://api.coupon-service.example:448/interface/2.x/2.1.4/resolution.php")
                    .addParams("user", SharePreferenceUtils.getString(MyPromotSplitActivity.this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(MyPromotSplitActivity.this, "loginkey"))
                    .addParams("couponid", couponid)
                    .addParams("money", et_split_num.getText().toString().trim())
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(MyPromotSplitActivity.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(MyPromotSplitActivity.this, "phone")
                            + SharePreferenceUtils.getString(MyPromotSplitActivity.this, "loginkey") + couponid
                            + et_split_num.getText().toString().trim() + "Android" + NumberUtils.getAppVersionName(MyPromotSplitActivity.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request only closes the dialog and shows no message.
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            LogUtils.log_e("拆分结果", response);
                            parseResolution(response);
                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    //执行拆分数据返回的数据
    private void parseResolution(String response) {
        SplitBean sb = JsonUtils.getBeanFromJson(response, SplitBean.class);
        // Code "1" means the split succeeded. Any other code shows the server's detail text, and
        // the user stays on this screen.
        if (sb.getCode().equals("1")) {
            Intent intent = new Intent(this, MyPromotGiveCheckSucess.class);
            intent.putExtra("title", "拆分优惠券");
            intent.putExtra("content", "拆分成功!");
            // Request code 1 is not checked in onActivityResult, which closes this screen for any
            // result.
            startActivityForResult(intent, 1);
        } else {
            ToastUtil.show(this, sb.getDetail());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result comes back, this screen finishes, so returning from the success screen
        // goes back past the split form.
        finish();
    }
}
