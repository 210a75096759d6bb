/*
 * Runs a pay-the-merchant screen: the user enters a bill amount, may apply a coupon picked in
 * PromoteCheck2 and part of their U-coin balance, and pays the rest through AliPayUtils or
 * WXPayUtils, or with U-coin alone when nothing is left to pay in cash. On start it fetches the
 * user's profile to learn the U-coin balance, and two text watchers keep buymoney, cpmoney and
 * payumoney in step, so the cash part is buymoney minus cpmoney minus payumoney, floored at zero.
 * Confirming creates a pre-order on the server; when its state is "4" a countdown dialog opens and
 * the merchant's agreement is polled each second, and agreement resumes payment while a refusal
 * state or the timeout cancels the order. Pay callbacks and the U-coin settlement end in
 * jumpDetail, which opens MerchantsFlashPayNotes, and returning from it finishes this screen. The
 * pre-order response in payResult and its timestamp in time are reused by the cancel, polling,
 * settlement and result requests for the same order.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.PayResultBean;
import com.soltara.uplus.bean.QueryShoperAgreeOder;
import com.soltara.uplus.bean.ShopsplashBean;
import com.soltara.uplus.bean.Splashbean;
import com.soltara.uplus.bean.StateBean;
import com.soltara.uplus.bean.UserInfoBeen;
import com.soltara.uplus.utils.AliPayUtils;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.WXPayUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class MerchantsPayActivity extends BaseActivity {
    // 接口签名用的盐值
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    private EditText tv_buymoney_merchant;
    /**
     * Selected payment method: -1 none, 1 goes with paytype "2" (AliPayUtils), 2 goes with paytype
     * "1" (WXPayUtils).
     */
    private int payWay = -1;
    /**
     * paytype is the server's payment code: "1" for WXPayUtils, "2" for AliPayUtils, "3" when the
     * cash part is zero and only U-coin is spent.
     */
    private String shop_id, name, paytype = "0";
    private ImageView iv_bao_selector_merchant, iv_wei_selector_merchant, iv_vailable_coupons;
    private EditText et_umoney_merchant;
    private TextView tv_phone_merchant, tv_tip_flashpay, tv_youhui_count2, tv_fanliShow;
    /**
     * ubcount is the spendable U-coin balance read from the profile response; buymoney is the bill
     * amount parsed by watcher2, 0 when the field is empty or unparsable.
     */
    private float ubcount = 0, buymoney = 0;
    private RelativeLayout rl_youbi_merchant, rl_coupon_promotecheck2, rl_weixin_merchant, rl_zhifubao_merchant;
    private Dialog loadingDialog;
    /**
     * Set to true by onActivityResult just before it rewrites the bill amount itself, so watcher2
     * keeps the chosen coupon for that one pass; watcher2 sets it back to false at its end.
     */
    public boolean watcher2Flag;
    /**
     * couponId "0" means no coupon; coupon_state comes from the intent, and any non-null value
     * other than "0" shows the coupon icon.
     */
    private String couponId = "0", coupon_state;
    private float cpmoney = 0;
    /**
     * Cash part of the order, computed in handlPay and again in createYuZhifu.
     */
    private float paymoney = 0;
    /**
     * U-coin part, rounded to two decimals by watcher1 from whatever the U-coin field finally
     * holds.
     */
    private float payumoney = 0;
    /**
     * Pre-order response; cancelOder, queryOderTimer and queryOrderform read its order number, so
     * they run only after a pre-order has returned code "1".
     */
    PayResultBean payResult;
    /**
     * Timestamp taken when a pre-order is created and sent again by the follow-up requests for
     * that order.
     */
    private String time;
    /**
     * Static and filled from shared preferences by the pay callbacks; here it is only logged.
     */
    private static String out_trade_no = "0";
    private Dialog dialog;
    /**
     * Countdown length in seconds for the merchant to agree.
     */
    private final int MAX_TIMER = 120;
    /**
     * intervalDisposable drives the countdown, intervalQueryShoperDisposable the per-second
     * polling; disposing either stops its stream, and onDestroy disposes both.
     */
    Disposable intervalDisposable, intervalQueryShoperDisposable;
    private String rebate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchant_pay);
        superData = new Object();
        // initData must run before initUi, because initUi reads rebate and coupon_state that
        // initData takes from the intent.
        initView();
        setListener();
        initData();
        initUi();
    }

    private void initUi() {
        // Rebate label only for a non-null value other than "0"; rebate "5" shows "返利5%".
        if (rebate != null && !"0".equals(rebate)) {
            tv_fanliShow.setText("返利" + rebate + "%");
            tv_fanliShow.setVisibility(View.VISIBLE);
        }
        if (coupon_state != null && !"0".equals(coupon_state)) {
            iv_vailable_coupons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // The shop name is the screen title and is also sent as shopname and inside pre-order
        // signatures.
        name = getIntent().getStringExtra("shop_name");
        rl_coupon_promotecheck2 = (RelativeLayout) findViewById(R.id.rl_coupon_promotecheck2);
        initTitle(name, true, false);
        rl_coupon_promotecheck2.setVisibility(View.VISIBLE);
        tv_buymoney_merchant = (EditText) findViewById(R.id.tv_buymoney_merchant);
        iv_bao_selector_merchant = (ImageView) findViewById(R.id.iv_bao_selector_merchant);
        iv_wei_selector_merchant = (ImageView) findViewById(R.id.iv_wei_selector_merchant);
        tv_phone_merchant = (TextView) findViewById(R.id.tv_phone_merchant);
        tv_tip_flashpay = (TextView) findViewById(R.id.tv_tip_flashpay);
        et_umoney_merchant = (EditText) findViewById(R.id.et_umoney_merchant);
        tv_fanliShow = (TextView) findViewById(R.id.tv_fanlishow);
        iv_vailable_coupons = (ImageView) findViewById(R.id.iv_vailable_coupons);
        tv_youhui_count2 = (TextView) findViewById(R.id.tv_youhui_count2);
        rl_youbi_merchant = (RelativeLayout) findViewById(R.id.rl_youbi_merchant);

    }

    @Override
    protected void setListener() {
        // The activity is the click listener for these views; baseOnClick switches on their ids.
        findViewById(R.id.tv_use_merchant).setOnClickListener(this);
        iv_bao_selector_merchant.setOnClickListener(this);
        iv_wei_selector_merchant.setOnClickListener(this);
        // watcher1 clamps the U-coin amount and watcher2 parses the bill amount; both stay
        // attached for the life of the screen except while they edit their own fields.
        et_umoney_merchant.addTextChangedListener(watcher1);
        rl_coupon_promotecheck2.setOnClickListener(this);
        tv_buymoney_merchant.addTextChangedListener(watcher2);
    }

    @Override
    protected void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        rebate = getIntent().getStringExtra("rebate");
        coupon_state = getIntent().getStringExtra("coupon_state");
        // Created before getUserInfo, because every request path and onDestroy call show, dismiss
        // or isShowing on it.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        getUserInfo();
    }

    /**
     * Posts the stored phone and loginkey to pc.php; the signature joins salt, phone, loginkey,
     * "Android", version name and getBackTime() in that order.
     */
    private void getUserInfo() {
        // Without a network only a toast is shown, so ubcount stays 0 and the U-coin prefills in
        // watcher2 come out as 0.
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            OkHttpUtils
                    .post()
                    .url("https://app1.pay-service.example:448/api_interface/2.x/2.1.4/pc.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature",
                            MD5.md5(SIGN_SALT + SharePreferenceUtils.getString(this, "phone")
                                    + SharePreferenceUtils.getString(this, "loginkey") + "Android"
                                    + NumberUtils.getAppVersionName(this)
                                    + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    // The loading dialog is dismissed on both success and error, before the
                    // response is handled.
                    loadingDialog.dismiss();
                    LogUtils.log_e("获取个人信息成功", response);
                    getUserInfoData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.show(MerchantsPayActivity.this, R.string.service_error);
                }
            });

        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void getUserInfoData(String response) {
        // A null bean, such as from a body that does not map to UserInfoBeen, is reported as a
        // server error.
        UserInfoBeen userInfo = JsonUtils.getBeanFromJson(response, UserInfoBeen.class);
        if (userInfo == null) {
            ToastUtil.show(this, R.string.service_error);
        } else if (userInfo.getCode().equals("1")) {
            tv_phone_merchant.setText(userInfo.getUser());
            // Compared as the exact string "0.00"; any other value is parsed, so "12.50" gives
            // ubcount 12.5 and the tip "可用U币12.5元".
            if (userInfo.getUmoney_on().equals("0.00")) {// 若用户帐户中无优币
                ubcount = 0;
                rl_youbi_merchant.setClickable(false);
                et_umoney_merchant.setText("");
                tv_tip_flashpay.setHint("无可用U币");
                et_umoney_merchant.setHintTextColor(getResources().getColor(R.color.text_hint_color));
                // With focus disabled the U-coin field can't be typed into, so payumoney stays at
                // 0 unless code sets the field.
                et_umoney_merchant.setFocusable(false);
            } else {
                ubcount = Float.valueOf(userInfo.getUmoney_on());
                rl_youbi_merchant.setClickable(true);
                et_umoney_merchant.setHint("");
                tv_tip_flashpay.setText("可用U币" + ubcount + "元");
                et_umoney_merchant.setHintTextColor(getResources().getColor(R.color.text_hint_color));
            }
        } else if (userInfo.getCode().equals("0")) {
            et_umoney_merchant.setText("0");
            ToastUtil.show(this, userInfo.getDetail());
        } else if (userInfo.getCode().equals("205")) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        } else {
            et_umoney_merchant.setText("0");
            ToastUtil.show(this, userInfo.getDetail());
        }
    }

    /**
     * Keeps the typed U-coin amount within two decimals, within the balance and within bill minus
     * coupon, then stores the result in payumoney.
     */
    private TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 當使用者輸入後，會呼叫此方法
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { // 當輸入之前會呼叫此方法

        }

        @Override
        public void afterTextChanged(Editable s) {  // 當輸入完後會再呼叫此方法
            // Detached while running, because the deletes and setText calls below would call this
            // watcher again.
            et_umoney_merchant.removeTextChangedListener(watcher1);
            try {
                String currentUB = s.toString();
                int index = currentUB.indexOf(".");
                if (index != -1) {
                    // Counts digits after the dot; for "1.234" index is 1 and length 5, so limit
                    // is 3 and the last digit is removed, giving "1.23". One digit is removed per
                    // edit.
                    int limit = s.length() - 1 - index;
                    if (limit > 2) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // Strips a leading zero before another digit, so "05" becomes "5" while "0" and
                // "0.5" are kept.
                if (!TextUtils.isEmpty(currentUB) && currentUB.charAt(0) == '0') {
                    if (currentUB.length() >= 2 && currentUB.charAt(1) != '.') {
                        s.delete(0, 1);
                    }
                }
                // An empty or non-numeric field throws here; the catch skips the clamping and
                // finally sets payumoney to 0.
                float ubiXiaofei = Float.parseFloat(s.toString());
                float xiaofeiReal = 0;
                try {
                    xiaofeiReal = Float.parseFloat(buymoney + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Coupon plus U-coin, rounded to two decimals, is compared with the bill to decide
                // whether the U-coin must be capped.
                float ubiAndYouhuiQuan = Float.parseFloat(String.format("%.2f", cpmoney + ubiXiaofei));
                // With balance 12.5 and "20" typed, the field is first set to "12.50"; the bill
                // cap below can still overwrite it, since ubiXiaofei keeps the typed 20.
                if (ubiXiaofei > ubcount) {
                    et_umoney_merchant.setText(String.format("%.2f", ubcount));
                }
                // Nothing more to do when coupon plus U-coin does not exceed the bill.
                if (!(ubiAndYouhuiQuan > xiaofeiReal)) {
                    return;
                }
                // Caps U-coin at bill minus coupon, never below 0: bill 10, coupon 0 and typed 20
                // give "10.0".
                String format = String.format("%.2f", xiaofeiReal - cpmoney);
                float heLiUB;
                if (Float.parseFloat(format) < 0) {
                    heLiUB = 0;
                } else {
                    heLiUB = Float.parseFloat(format);
                }
                et_umoney_merchant.setText(heLiUB + "");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Read from the field after all rewrites, so payumoney always matches what is
                    // shown; unparsable text gives 0.
                    payumoney = Float.parseFloat(String.format("%.2f", Float.parseFloat(et_umoney_merchant.getText().toString())));
                } catch (Exception e) {
                    e.printStackTrace();
                    payumoney = 0;
                }
                // Reattached last so the setText calls above did not re-enter this watcher.
                et_umoney_merchant.addTextChangedListener(watcher1);
            }
        }
    };
    /**
     * Parses the bill amount into buymoney and refills the U-coin field with the most the balance
     * and the remaining bill allow.
     */
    private TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 當使用者輸入後，會呼叫此方法
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { // 當輸入之前會呼叫此方法

        }

        @Override
        public void afterTextChanged(Editable s) {  // 當輸入完後會再呼叫此方法
            tv_buymoney_merchant.removeTextChangedListener(watcher2);
            // Any edit of the bill by the user drops the chosen coupon, because its value was
            // checked against the old price; only onActivityResult skips this through
            // watcher2Flag.
            if (!watcher2Flag) {
                couponId = "0";
                cpmoney = 0;
                tv_youhui_count2.setText("");
            }
            try {
                String currentUB = s.toString();
                int index = currentUB.indexOf(".");
                // Same two-decimal trim as watcher1: "12.345" becomes "12.34".
                if (index != -1) {
                    int limit = s.length() - 1 - index;
                    if (limit > 2) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // An empty field gives buymoney 0.
                    buymoney = Float.parseFloat(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    buymoney = 0;
                }
                // Prefill uses bill minus coupon, capped by the balance: bill 30, coupon 5,
                // balance 12.5 gives "12.5"; bill 10, coupon 5 gives "5.0". These setText calls
                // run watcher1, which updates payumoney.
                if (buymoney > cpmoney) {
                        float surplus = buymoney - cpmoney;
                        if (ubcount > surplus) {
                        et_umoney_merchant.setText(surplus + "");
                    } else {
                        et_umoney_merchant.setText(ubcount + "");
                    }
                } else {
                    // When the coupon covers the whole bill, no U-coin is used.
                    et_umoney_merchant.setText("0.00");
                }
                tv_buymoney_merchant.addTextChangedListener(watcher2);
            }
            // Cleared outside finally, after the flag has been checked once.
            watcher2Flag = false;
        }
    };


    @Override
    protected void baseOnClick(View v) {
        // Fast repeated taps skip the whole switch.
        if (!PventQuickClick.isFastDoubleClick())
        switch (v.getId()) {
            case R.id.iv_bao_selector_merchant:// 支付宝支付
                // Choosing a method unmarks the old one, marks the new one and records both payWay
                // and its paytype; tapping the current method does nothing.
                if (payWay != 1) {
                    resetImgs(payWay);
                    setSelect(1);
                    payWay = 1;
                    paytype = "2";
                }
                break;
            case R.id.iv_wei_selector_merchant:// 微信支付
                if (payWay != 2) {
                    resetImgs(payWay);
                    setSelect(2);
                    payWay = 2;
                    paytype = "1";
                }
                break;
            case R.id.rl_coupon_promotecheck2:
                // The coupon picker gets the shop id and the current bill as a string; its choice
                // returns under request code 3 to onActivityResult.
                Intent couponIntent = new Intent(this,PromoteCheck2.class);
                couponIntent.putExtra("shopid",shop_id);
                couponIntent.putExtra("price",buymoney+"");
                startActivityForResult(couponIntent,3);
                break;
            case R.id.tv_use_merchant:// 选择支付方式
                handlPay();
                break;
        }
    }

    /**
     * Marks the icon for payWay 1 or 2; other values change nothing.
     */
    private void setSelect(int i) {// 选中某个图片
        switch (i) {
            case 1:
                iv_bao_selector_merchant.setImageResource(R.mipmap.zhifu_selector);
                break;
            case 2:
                iv_wei_selector_merchant.setImageResource(R.mipmap.zhifu_selector);
                break;
        }
    }

    private void resetImgs(int i) {//重置图片
        // Called with payWay, so the value -1 leaves both icons unchanged.
        switch (i) {
            case 1:
                iv_bao_selector_merchant.setImageResource(R.mipmap.zhifu_nor);
                break;
            case 2:
                iv_wei_selector_merchant.setImageResource(R.mipmap.zhifu_nor);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both timers here stops their callbacks from touching the dialog and views
        // after the screen is gone.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // 离开界面时停止倒计时和查询商家是否同意
        if (intervalDisposable != null) {
            intervalDisposable.dispose();
        }
        if (intervalQueryShoperDisposable != null) {
            intervalQueryShoperDisposable.dispose();
        }
    }

    /**
     * Tests the text form for a minus sign, so -0.0, which can come from rounding "-0.00", also
     * counts as negative and is turned into 0 by callers.
     */
    public boolean checkIsNegative(Float number) {
        if (("" + number).indexOf("-") != -1) return true;
        return false;
    }

    /**
     * Works out the cash part, asks for confirmation, then starts the matching pre-order request.
     */
    private void handlPay() {
        String amount = tv_buymoney_merchant.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.show(this, "请输入消费金额");
            return;
        } else {
            // Bill 30, coupon 5 and U-coin 12.5 give a cash part of 12.50; when coupon and U-coin
            // cover the bill the result is 0 and paytype becomes "3".
            paymoney = Float.parseFloat(String.format("%.2f", buymoney - cpmoney - payumoney));//买单金额
            paymoney = checkIsNegative(paymoney) ? 0 : paymoney;
            if (paymoney == 0) paytype = "3";
            final UICustomDialog2 dialog = new UICustomDialog2(this, "确认支付吗?", "3");
            dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.hide();
                        }
                    }
            );
            dialog.setOkButton(R.string.dialog_commit).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // A non-zero cash part needs a method; with none selected only a toast
                            // is shown and no order is made.
                            if (paymoney != 0) {
                                if (payWay == 1) {// 支付宝支付
                                    paytype = "2";
                                    AliPayUtils alientry = new AliPayUtils(MerchantsPayActivity.this);
                                    // The callback is registered before the pre-order, so the
                                    // result of the payment step later reaches AliPayinterace.
                                    AliPayUtils.setAliPayinterace(AliPayinterace);
                                    createYuZhifu(alientry);
                                } else if (payWay == 2) {// 微信支付
                                    paytype = "1";
                                    WXPayUtils wxentry = new WXPayUtils(MerchantsPayActivity.this);
                                    // Same for WXPayEntryActivity, which reports back through
                                    // wxPayinterace.
                                    WXPayEntryActivity.setWxPayinterace(wxPayinterace);
                                    createYuZhifu(wxentry);
                                } else {
                                    ToastUtil.show(MerchantsPayActivity.this, "请选择一种使用方式");
                                }

                            } else {
                                // With nothing left in cash the method selection is cleared and
                                // the U-coin-only pre-order is used.
                                resetImgs(payWay);
                                payWay = -1;
                                paytype = "3";
                                createYuZhifuUBI();
                            }
                            dialog.hide();
                        }
                    }
            );
            dialog.show();

        }
    }

    /**
     * Creates a U-coin-only pre-order: price, coupon and U-coin are sent with paytype "3" and no
     * cash value, signed in the alphabetical order of the param names.
     */
    private void createYuZhifuUBI() {
        loadingDialog.show();
        // Stored so fukuangUB and the polling send the same timestamp for this order.
        time = CommonUtils.get5Time();
        OkHttpUtils
                .post()
                .url("https://app1.pay-service.example:448/api_interface/2.x/2.1.4/shopumoneytiming.php")
                .addParams("appVersion", "34")
                .addParams("carnumber", "未定义")
                .addParams("couponid", couponId + "")
                .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                .addParams("osName", "Android")
                .addParams("paytype", "3")
                .addParams("price", buymoney + "")
                .addParams("shopid", shop_id)
                .addParams("shopname", name)
                .addParams("timestamp", time)
                .addParams("umoney", payumoney + "")
                .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                .addParams("signature", MD5.md5(SIGN_SALT
                        + "34"
                        + "未定义"
                        + couponId + ""
                        + SharePreferenceUtils.getString(this, "loginkey")
                        + "Android"
                        + "3"
                        + buymoney + "" + shop_id + name + CommonUtils.getBackTime() + payumoney + ""
                        + SharePreferenceUtils.getString(this, "phone")) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.log_e("FMY", "商家支付纯U币方式预定支付:" + response);
                payResult = JsonUtils.getBeanFromJson(response, PayResultBean.class);
                if (payResult != null && payResult.getCode().equals("1")) {
                    // State "4" means the merchant must agree first; the countdown gets a null
                    // payUtils, which later tells queryOderTimer to settle with fukuangUB instead
                    // of a pay SDK.
                    if (payResult.getState().equals("4")) {//需要倒计时
                        showDaojishi(null, null);
                        loadingDialog.dismiss();
                    } else {
                        // Otherwise settlement starts at once and the loading dialog stays up
                        // until fukuangUB answers.
                        fukuangUB(payResult);
                    }
                } else {
                    loadingDialog.dismiss();
                    if (payResult != null) {
                        ToastUtil.show(MerchantsPayActivity.this, payResult.getDetail());
                    }
                }

            }
        });

    }

    /**
     * Settles a U-coin order by its order number, reusing the pre-order timestamp, and hands the
     * result to jumpDetail.
     */
    private void fukuangUB(final PayResultBean beanFromJson) {
        OkHttpUtils
                .post()
                .url("https://app1.pay-service.example:448/api_interface/2.x/2.1.4/shopumoney.php")
                .addParams("appVersion", "34")
                .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                .addParams("osName", "Android")
                .addParams("out_trade_no", beanFromJson.getOrder())
                .addParams("timestamp", time)
                .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                .addParams("signature", MD5.md5(SIGN_SALT
                        + "34"
                        + SharePreferenceUtils.getString(this, "loginkey")
                        + "Android"
                        + beanFromJson.getOrder() + CommonUtils.getBackTime()
                        + SharePreferenceUtils.getString(this, "phone")) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtils.log_e("FMY", "纯U币支付完成：" + response);
                ShopsplashBean shopsplashBean = JsonUtils.getBeanFromJson(response, ShopsplashBean.class);
                jumpDetail(shopsplashBean);

            }
        });
    }


    /**
     * Creates the cash pre-order; payUtils is a WXPayUtils or AliPayUtils matching paytype, kept
     * as Object and cast in getYuZhifuData.
     */
    private void createYuZhifu(final Object payUtils) {
        loadingDialog.show();
        // Recomputed from the current amounts at the moment of sending, with the same floor at 0
        // as handlPay.
        paymoney = Float.parseFloat(String.format("%.2f", buymoney - cpmoney - payumoney));//买单金额
        paymoney = checkIsNegative(paymoney) ? 0 : paymoney;
        time = CommonUtils.get5Time();
        OkHttpUtils
                .post()
                .url("https://app1.pay-service.example:448/api_interface/2.x/2.1.4/shopcash.php")
                .addParams("appVersion", "34")
                .addParams("carnumber", "未定义")
                .addParams("cash", paymoney + "")
                .addParams("couponid", couponId + "")
                .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                .addParams("osName", "Android")
                .addParams("paytype", paytype)
                .addParams("price", buymoney + "")
                .addParams("shopid", shop_id)
                .addParams("shopname", name)
                .addParams("timestamp", time)
                .addParams("umoney", payumoney + "")
                .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                .addParams("signature", MD5.md5(SIGN_SALT
                        + "34"
                        + "未定义"
                        + paymoney + ""
                        + couponId + ""
                        + SharePreferenceUtils.getString(this, "loginkey")
                        + "Android"
                        + paytype + ""
                        + buymoney + "" + shop_id + name + CommonUtils.getBackTime() + payumoney + ""
                        + SharePreferenceUtils.getString(this, "phone")) + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                LogUtils.log_e("FMY", "商家支付 = [" + response + "]");
                payResult = JsonUtils.getBeanFromJson(response, PayResultBean.class);
                if (payResult != null && "1".equals(payResult.getCode())) {
                    // State "4" keeps payUtils and the raw response so the payment can start after
                    // the merchant agrees; any other state starts it now. A code other than "1"
                    // only closes the loading dialog.
                    if (payResult.getState().equals("4")) {//需要倒计时
                        showDaojishi(payUtils, response);
                    } else {
                        getYuZhifuData(MerchantsPayActivity.this, payUtils, response, paytype);
                    }
                }

            }
        });
    }

    /**
     * Starts the payment step from the pre-order response; the cast must match payType, which
     * holds because handlPay sets paytype and the helper together.
     */
    private void getYuZhifuData(final Context context, Object payUtils, String response, String payType) {
        // The raw response is stored under "payResult" in shared preferences before the payment
        // step begins.
        SharePreferenceUtils.putString(context, "payResult", response);
        if (payResult.getCode().equals("1")) {
            if (payType.equals("1")) {// 微信支付
                WXPayUtils wxentry = (WXPayUtils) payUtils;
                // The WX path reads its data from a Splashbean parse of the raw response, while
                // the Ali path uses the list already in payResult.
                Splashbean splashbean = JsonUtils.getBeanFromJson(response,
                        Splashbean.class);
                wxentry.WxflashPay(splashbean.getList(), context);
            } else if (payType.equals("2")) {// 调用支付宝
                AliPayUtils alientry = (AliPayUtils) payUtils;
                alientry.AliPay(payResult.getList(), context);
            }
        }
    }

    /**
     * Cancels the current order; type "0" comes from the dialog's close button and "1" from the
     * countdown running out.
     */
    public void cancelOder(String type) {
        OkHttpUtils
                .post()
                .url("https://app1.pay-service.example:448/api_interface/2.x/2.1.4/shop_cancel_order.php")
                .addParams("appVersion", "34")
                .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                .addParams("ordernum", payResult.getOrder())
                .addParams("osName", "Android")
                .addParams("timestamp", time)
                .addParams("type", type)
                .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                .addParams("signature", MD5.md5(SIGN_SALT
                        + "34"
                        + SharePreferenceUtils.getString(this, "loginkey")
                        + payResult.getOrder() + "Android" + CommonUtils.getBackTime() + type
                        + SharePreferenceUtils.getString(this, "phone"))).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.show(MerchantsPayActivity.this, "发生错误,请重新操作");
                    }

                    @Override
                    public void onResponse(String response) {
                        StateBean stateBean = JsonUtils.getBeanFromJson(response, StateBean.class);
                        LogUtils.log_e("FMY", "取消订单 倒计时" + response);
                        // Only a parsed reply stops both timers; on a network error a toast is
                        // shown and polling and the countdown keep going.
                        if (stateBean != null) {
                            if (intervalQueryShoperDisposable != null) {
                                intervalQueryShoperDisposable.dispose();
                            }
                            if (intervalDisposable != null) {
                                intervalDisposable.dispose();
                            }
                            ToastUtil.show(MerchantsPayActivity.this, stateBean.getDetail());
                        }
                    }
                });
    }

    /*定时向后台去查询商家是否同意了我们这次买单*/
    public void queryOderTimer(Object payUtils, String orderResponse) {
        OkHttpUtils
                .post()
                .url("https://app1.pay-service.example:448/api_interface/2.x/2.1.4/shoptiming.php")
                .addParams("appVersion", "34")
                .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                .addParams("ordernum", payResult.getOrder())
                .addParams("osName", "Android")
                .addParams("timestamp", time)
                .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                .addParams("signature", MD5.md5(SIGN_SALT
                        + "34"
                        + SharePreferenceUtils.getString(this, "loginkey")
                        + payResult.getOrder()
                        + "Android" + CommonUtils.getBackTime()
                        + SharePreferenceUtils.getString(this, "phone"))).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.log_e("FMY", " 定时查询商家是否同意" + response);
                        QueryShoperAgreeOder queryShoperAgreeOder = JsonUtils.getBeanFromJson(response, QueryShoperAgreeOder.class);
                        if (queryShoperAgreeOder != null && "1".equals(queryShoperAgreeOder.getCode())) {
                            switch (queryShoperAgreeOder.getState()) {
                                case "1"://收到确认之后可以直接支付
                                    // Polls are not awaited, so several replies can be in flight;
                                    // this check makes the first "1" the only one that pays.
                                    if (intervalQueryShoperDisposable == null || intervalQueryShoperDisposable.isDisposed()) {
                                        break;// 已停止查询（已在支付或已离开），迟到的答复不再重复支付
                                    }
                                    dialog.dismiss();
                                    intervalQueryShoperDisposable.dispose();//取消定时查询
                                    intervalDisposable.dispose();//取消倒计时
                                    // A null payUtils marks the U-coin-only path from
                                    // createYuZhifuUBI, which settles through fukuangUB; otherwise
                                    // the pay SDK starts with the saved pre-order response.
                                    if (payUtils != null) {
                                        getYuZhifuData(MerchantsPayActivity.this, payUtils, orderResponse, paytype);
                                    } else {
                                        fukuangUB(payResult);
                                    }
                                    break;
                                case "5":
                                case "6":
                                case "7":
                                    dialog.dismiss();
                                    if (intervalQueryShoperDisposable != null) {
                                        intervalQueryShoperDisposable.dispose();
                                    }
                                    if (intervalDisposable != null) {
                                        intervalDisposable.dispose();
                                    }
                                    // Both fields are still non-null on the first such reply, so
                                    // the detail is shown once; nulling them makes later replies
                                    // of the same kind only dismiss the dialog.
                                    if (intervalQueryShoperDisposable != null && intervalDisposable != null) {
                                        ToastUtil.show(MerchantsPayActivity.this, queryShoperAgreeOder.getDetail());
                                        intervalDisposable = null;
                                        intervalQueryShoperDisposable = null;
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /*支付倒计时*/
    private void showDaojishi(final Object payUtils, final String orderResponse) {
        // The dialog field is replaced on each call, and queryOderTimer dismisses this newest one.
        dialog = new Dialog(this, R.style.dialog);
        View clocktimer_dialogView = getLayoutInflater().inflate(R.layout.clocktimer_dialog, null);
        final TextView timeTv = (TextView) clocktimer_dialogView.findViewById(R.id.tv_time);
        dialog.setContentView(clocktimer_dialogView);
        // Not cancelable, so it closes only through the close button, the timeout or a poll
        // result.
        dialog.setCancelable(false);
        View ibtn_disimiss = clocktimer_dialogView.findViewById(R.id.ibtn_disimiss);
        ibtn_disimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOder("0");
                dialog.dismiss();
            }
        });

        // interval emits 0, 1, 2 and on, each a second apart, and observeOn moves the ticks to the
        // main thread so the TextView can be updated.
        Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // A countdown left from an earlier order is disposed before this one is stored,
                // and polling starts at the same time as the countdown.
                if (intervalDisposable != null) {
                    intervalDisposable.dispose();
                    intervalDisposable = null;
                }
                intervalDisposable = d;
                queryIntertval(payUtils, orderResponse);
            }

            @Override
            public void onNext(Long value) {
                // The first tick, value 0, shows "120s"; value 120 gives 0, which cancels the
                // order with type "1" about 121 seconds after the start.
                long temp = MAX_TIMER - value;
                timeTv.setText(temp + "s");
                if (temp <= 0) {//倒计时完成之后取消订单
                    cancelOder("1");
                    dialog.dismiss();
                    if (intervalDisposable != null) {
                        intervalDisposable.dispose();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("FMY", "onError() called with: e = [" + e + "]");
            }

            @Override
            public void onComplete() {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /*每秒查询一次商家是否同意*/
    private void queryIntertval(final Object payUtils, final String orderResponse) {
        // Each tick sends one poll without waiting for the previous reply.
        Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Replaces any earlier polling stream so only one runs at a time.
                if (intervalQueryShoperDisposable != null) {
                    intervalQueryShoperDisposable.dispose();
                    intervalQueryShoperDisposable = null;
                }
                intervalQueryShoperDisposable = d;
            }

            @Override
            public void onNext(Long value) {
                queryOderTimer(payUtils, orderResponse);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** 查询支付结果 */
    private void queryOrderform() {
        OkHttpUtils
                .post()
                .url("https://app1.pay-service.example:448/api_interface/2.x/2.1.4/shoppay.php")
                .addParams("appVersion", "34")
                .addParams("ordernum", payResult.getOrder() + "") // 订单号
                .addParams("osName", "Android")
                .addParams("timestamp", time)
                .addParams("type", paytype)
                .addParams("signature", MD5.md5(SIGN_SALT
                        + "34"
                        + payResult.getOrder() + "" + "Android" + CommonUtils.getBackTime() +
                        paytype))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.log_e("FMY", "查询支付结果" + response);
                ShopsplashBean beanFromJson = JsonUtils.getBeanFromJson(response, ShopsplashBean.class);
                jumpDetail(beanFromJson);
            }
        });
    }

    /*跳转详情*/
    private void jumpDetail(ShopsplashBean beanFromJson) {
        // Code "1" opens the notes screen under request code 100, and its return finishes this
        // activity; other codes show the detail, and a null bean does nothing.
        if (beanFromJson != null && beanFromJson.getCode().equals("1")) {
            Intent intent = new Intent(MerchantsPayActivity.this, MerchantsFlashPayNotes.class);
            intent.putExtra("order", beanFromJson.getOrder());
            intent.putExtra("fanli", beanFromJson.getFanli() + "");
            intent.putExtra("money", beanFromJson.getPrice());
            intent.putExtra("buytime", beanFromJson.getAddtime());
            startActivityForResult(intent, 100);
        } else if (beanFromJson != null) {
            ToastUtil.show(this, beanFromJson.getDetail());
        }
    }

    // 微信支付回调
    private final WXPayEntryActivity.WxPayinterace wxPayinterace = new WXPayEntryActivity.WxPayinterace() {
        // Called for any result code; the query that follows uses payResult's order number, not
        // out_trade_no.
        @Override
        public void Wxpay(int code) {
            LogUtils.log_e("微信支付回调", "走了回调");
            out_trade_no = SharePreferenceUtils.getString(
                    MerchantsPayActivity.this, "Wx_out_trade_no");
            LogUtils.log_e("out_trade_no", out_trade_no);
            queryOrderform();
        }
    };
    //  支付宝回调
    private final AliPayUtils.AliPayinterace AliPayinterace = new AliPayUtils.AliPayinterace() {
        @Override
        public void AliPay(String result) {
            LogUtils.log_e("支付宝支付回调", "走了回调");
            // 获取outtradeno
            out_trade_no = SharePreferenceUtils.getString(
                    MerchantsPayActivity.this, "out_trade_no");
            LogUtils.log_e("out_trade_no", out_trade_no);
            queryOrderform();
        }

        // Only shows a toast; no result query is made on this path.
        @Override
        public void QueryPayment() {// 支付结果确认中
            Toast.makeText(MerchantsPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the notes screen, so returning from it finishes this screen whatever the
        // resultCode.
        if (requestCode == 100) {
            finish();
        } else if (requestCode == 3){// 优惠券
            // Null data, as when the picker is left without a choice, clears any earlier coupon.
            if (data != null) {
                couponId = data.getExtras().getString("id");
                cpmoney = data.getExtras().getFloat("cpmoney");
                tv_youhui_count2.setText(cpmoney+"");
                // A coupon worth more than the bill raises the bill to the coupon value;
                // watcher2Flag keeps watcher2 from clearing the coupon, and watcher2 then sets
                // U-coin to "0.00".
                if (cpmoney > buymoney){
                    watcher2Flag = true;
                    tv_buymoney_merchant.setText(cpmoney+"");
                } else {
                    // Bill 30, coupon 5, balance 12.5 gives surplus 25 and surplusUB -12.5, so the
                    // field gets "12.5"; bill 10 gives surplus 5 and the field "5.00". Either
                    // setText runs watcher1, which updates payumoney.
                    float surplus = buymoney - cpmoney;
                    float surplusUB = ubcount - surplus;
                    if (surplusUB > 0) et_umoney_merchant.setText(String.format("%.2f", surplus)+"");
                    else et_umoney_merchant.setText(ubcount+"");
                }
            } else {
                couponId = "0";
                cpmoney = 0;
                tv_youhui_count2.setText("");
                LogUtils.log_e("优惠券返回值","没有返回值");
            }
        }
    }

}
