/*
 * Runs the purchase screen for buying U币 at a fixed price: the user can offset part of the price
 * with a U币 balance and pay the rest by Alipay or WeChat. On start it reads the price from the
 * intent and loads the user's balance, then asks the server for rebate text. The TextWatcher keeps
 * the U币 amount, the remaining cash and paytype consistent as the user types. Confirming a cash
 * payment requests a unified order, launches the payment tool, and from its callback reports the
 * purchase to the usecoupon endpoint. A zero-cash purchase skips the order and reports the
 * purchase directly. The static out_trade_no and the "payResult" preference carry the order
 * between these steps, and processData1 opens the receipt screen.
 */
package com.soltara.uplus.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.find.MerchantsFlashPayNotes;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.BuyCouponFanLI;
import com.soltara.uplus.bean.PayResultBean;
import com.soltara.uplus.bean.UseYouJuanBeen;
import com.soltara.uplus.bean.UserInfoBeen;
import com.soltara.uplus.utils.AliPayUtils;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.KeyboardChangeListener;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 购买U币支付界面
 */
public class BuyGasPayActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener {
    private TextView tv_head_layout_back;
    /**
     * Selected cash method: -1 none, 1 Alipay, 2 WeChat. resetImgs and setSelect use the same
     * codes, and showDialog maps them to the paytype string sent to the server.
     */
    private int payWay = -1;
    private TextView tv_price_buygaspay;
    private TextView tv_name_buygas;
    private TextView tv_distance_buygas;

    private RelativeLayout rl_weixin_buygas;
    private RelativeLayout rl_zhifubao_buygas;
    private RelativeLayout rl_youbi_buygas;
    private TextView tv_pay_money_buygas;
    private ImageView iv_bao_selector_buygas;
    private ImageView iv_wei_selector_buygas;
    private TextView tv_use_buygas;
    private TextView tv_prompt_buygas1;
    private TextView tv_prompt_buygas2;
    private EditText et_umoney_buygas;
    /**
     * Payment type sent to the server: "2" Alipay, "1" WeChat, "0" when no cash is due. It is set
     * by showDialog, isPayMore and the watcher, signed into both order requests, and processData1
     * uses it to choose where receipt data comes from.
     */
    private String paytype;
    //商户凭证ID
    private static String out_trade_no = "0";
    private Dialog loadingDialog;
    /**
     * Sent as "invoice" to usecoupon and signed with it; this class only ever sets it to "0".
     */
    private String invoiceType = "0";
    /**
     * Purchase price in yuan, parsed from the "price" extra in initData and fixed afterwards.
     */
    private float buymoney = 0;
    /**
     * Cash still due, equal to buymoney minus payumoney and never below zero. A zero value makes
     * confirmation call BuyData directly with no payment app.
     */
    private float paymoney = 0f;
    /**
     * U币 the user applies, kept by the watcher within both ubcount and buymoney.
     */
    private float payumoney = 0f;
    /**
     * U币 balance from the profile response. Until that response arrives it stays 0, so any amount
     * typed before then is cut back to "0.0".
     */
    private float ubcount = 0f;
    /**
     * Text left by the watcher's previous pass, compared with the new text to detect a deletion at
     * the end.
     */
    String temp = "";
    private TextView tv_tip;
    private View ll_pay_zhifu_buygas;
    private RelativeLayout rl_zhifu_youhui;
    private TextView tv_prompt_zhifu;
    private TextView tv_youhui_title;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buygas_pay);
        superData = new Object();
        initView();
        initData();
        // setListener runs after initData so that the watcher's first pass, triggered by
        // setText(""), already sees the parsed buymoney.
        setListener();
    }

    /*
       初始化控件
    */
    @Override
    protected void initView() {
        tv_youhui_title = (TextView) findViewById(R.id.tv_youhui_title);
        ll_pay_zhifu_buygas = findViewById(R.id.ll_pay_zhifu_buygas);
        rl_zhifu_youhui = (RelativeLayout) findViewById(R.id.rl_zhifu_youhui);
        tv_prompt_zhifu = (TextView) findViewById(R.id.tv_prompt_zhifu);
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        tv_price_buygaspay = (TextView) findViewById(R.id.tv_price_buygaspay);
        tv_name_buygas = (TextView) findViewById(R.id.tv_name_buygas);
        tv_distance_buygas = (TextView) findViewById(R.id.tv_distance_buygas);
        rl_weixin_buygas = (RelativeLayout) findViewById(R.id.rl_weixin_buygas);
        rl_zhifubao_buygas = (RelativeLayout) findViewById(R.id.rl_zhifubao_buygas);
        rl_youbi_buygas = (RelativeLayout) findViewById(R.id.rl_youbi_buygas);
        tv_pay_money_buygas = (TextView) findViewById(R.id.tv_pay_money_buygas);
        iv_bao_selector_buygas = (ImageView) findViewById(R.id.iv_bao_selector_buygas);
        iv_wei_selector_buygas = (ImageView) findViewById(R.id.iv_wei_selector_buygas);
        tv_use_buygas = (TextView) findViewById(R.id.tv_use_buygas);
        tv_prompt_buygas1 = (TextView) findViewById(R.id.tv_prompt_buygas1);
        tv_prompt_buygas2 = (TextView) findViewById(R.id.tv_prompt_buygas2);
        et_umoney_buygas = (EditText) findViewById(R.id.et_umoney_buygas);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    /*
        设置监听
    */
    @Override
    protected void setListener() {
        //监听输入法的开关状态
        KeyboardChangeListener listener = new KeyboardChangeListener(this);
        //注册监听
        listener.setKeyBoardListener(this);
        rl_zhifubao_buygas.setOnClickListener(this);
        tv_head_layout_back.setOnClickListener(this);
        rl_weixin_buygas.setOnClickListener(this);
        rl_youbi_buygas.setOnClickListener(this);
        tv_use_buygas.setOnClickListener(this);
        et_umoney_buygas.addTextChangedListener(watcher1);
        // TextView.setText notifies the watcher just added, even for empty text. That first pass
        // sets payumoney to 0, sets paymoney to the full price and fills both price labels before
        // any input.
        et_umoney_buygas.setText("");
    }

    /*
          初始化数据
    */
    @Override
    protected void initData() {
        initTitle("购买U币", true, true);
        String getIntentPrice = getIntent().getStringExtra("price");
        if (TextUtils.isEmpty(getIntentPrice)) {
            getIntentPrice = "1";
        }
        // The extra must be a whole-number string. For example, "30" gives buymoney 30.0 and the
        // labels "30.0元" and "价格:30.0"; a missing or empty extra falls back to "1".
        buymoney = Integer.valueOf(getIntentPrice);
        tv_price_buygaspay.setText(buymoney + "元");
        tv_name_buygas.setText(buymoney + "元U币");
        tv_distance_buygas.setText("价格:" + buymoney);
        // payWay is still -1 here, so both calls match no case and the selector icons stay as the
        // layout draws them.
        resetImgs(payWay);
        setSelect(payWay);
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        getUserInfo();
    }

    /*
     获取个人信息
   */
    private void getUserInfo() {
        // Without a network this only shows a toast. In that case ubcount stays 0 and queryFanLi
        // is never called.
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // The signature is the MD5 of a fixed prefix followed by phone, loginkey, "Android",
            // app version and CommonUtils.getBackTime(), in that order. The timestamp parameter
            // itself comes from CommonUtils.get5Time().
            OkHttpUtils.post().url("https://app1.api-host.example:448/soltara_interface/2.x/2.1.4/pc.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SECRET_PLACEHOLDER" + SharePreferenceUtils.getString(BuyGasPayActivity.this, "phone") + SharePreferenceUtils.getString(BuyGasPayActivity.this, "loginkey") + "Android" + NumberUtils.getAppVersionName(BuyGasPayActivity.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(BuyGasPayActivity.this, R.string.service_error);
                        }

                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            LogUtils.log_e("获取个人信息成功", response);
                            getUserInfoData(response);
                        }


                    });


        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void getUserInfoData(String response) {

        UserInfoBeen msg = JsonUtils.getBeanFromJson(response, UserInfoBeen.class);
        // Code "1" supplies the balance, "205" sends the user to Login, and any other code shows
        // the server's detail text.
        if (msg.getCode().equals("1")) {
            // umoney_on is parsed as a float and becomes the cap the watcher enforces on typed U币.
            ubcount = Float.valueOf(msg.getUmoney_on());
        } else if (msg.getCode().equals("0")) {
            ToastUtil.show(this, msg.getDetail());
        } else if (msg.getCode().equals("205")) {

            // This activity finishes after starting Login, yet queryFanLi below still runs for
            // this response.
            Intent intent = new Intent(BuyGasPayActivity.this, Login.class);
            startActivity(intent);
            finish();

        } else {
            ToastUtil.show(this, msg.getDetail());
        }
        // Runs after every response code, using buymoney and whatever paymoney the watcher has set
        // by then.
        queryFanLi();
    }

    /**
     * 监听
     */
    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                finish();
                break;
            case R.id.rl_weixin_buygas:
                // Clicks that PventQuickClick reports as too quick are ignored. isPayMore also
                // refuses a cash method when nothing is left to pay.
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (isPayMore()) {
                        if (payWay != 2) {
                            // The old icon is cleared before the new one is marked; tapping the
                            // method already chosen changes nothing.
                            resetImgs(payWay);
                            setSelect(2);
                            payWay = 2;
                        }

                    }
                }
                break;
            case R.id.rl_zhifubao_buygas:
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (isPayMore()) {
                        if (payWay != 1) {
                            resetImgs(payWay);
                            setSelect(1);
                            payWay = 1;
                        }
                    }
                }
                break;
            case R.id.tv_use_buygas:
                if (!PventQuickClick.isFastDoubleClick()) {
                    // Confirmation is allowed when no cash is due or a cash method has been
                    // chosen; otherwise a toast asks for a method.
                    if (paymoney == 0 || payWay != -1) {
                        showDialog();
                    } else {
                        ToastUtil.show(BuyGasPayActivity.this, "请选择支付方式!");
                    }
                }
                break;
        }
    }

    /**
     * dialog
     */
    public void showDialog() {


        final UICustomDialog2 dialog = new UICustomDialog2(this, "充值U币\n确认支付？", "3");
        //dialog
        dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            //取消
            @Override
            public void onClick(View arg0) {
                dialog.hide();
            }
        });
        dialog.setOkButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
            //确定点击
            @Override
            public void onClick(View arg0) {
                // paymoney is exactly 0 only after the watcher's covering branch computes buymoney
                // - buymoney, so this float comparison separates the zero-cash path.
                if (paymoney != 0.00) {
                    if (payWay == 1) {
                        //支付宝支付
                        paytype = "2";
                        AliPayUtils alientry = new AliPayUtils(BuyGasPayActivity.this);
                        //回调接口
                        AliPayUtils.setAliPayinterace(AliPayinterace);
                        getUnifiedorder(alientry);
                    } else if (payWay == 2) {
                        //微信支付
                        paytype = "1";
                        WXPayUtils wxentry = new WXPayUtils(BuyGasPayActivity.this);
                        // Same for WeChat: the callback set on WXPayEntryActivity is what later
                        // calls BuyData.
                        WXPayEntryActivity.setWxPayinterace(WxPayinterace);
                        getUnifiedorder(wxentry);
                    } else {
                        ToastUtil.show(BuyGasPayActivity.this, "请选择一种使用方式");
                    }
                } else {
                    // For a zero-cash purchase the selection is cleared and paytype and
                    // invoiceType are set to "0". BuyData is then called with no unified order, so
                    // out_trade_no keeps its current static value: "0" unless an earlier order in
                    // this process replaced it.
                    resetImgs(payWay);
                    payWay = -1;
                    paytype = "0";
                    invoiceType = "0";
                    String prompt = getResources().getString(R.string.payment_loading_use1);
                    //零元支付接口
                    BuyData(prompt);
                }
                // Hidden in every branch, after the payment step has started.
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * 微信支付回调
     */
    private final WXPayEntryActivity.WxPayinterace WxPayinterace = new WXPayEntryActivity.WxPayinterace() {
        @Override
        public void Wxpay(int payed) {
            // The payed argument is not inspected. The trade number is reread from the
            // "Wx_out_trade_no" preference before reporting the purchase.
            LogUtils.log_e("微信支付回调", "走了回调");
            //获取服务器返回的参数
            out_trade_no = SharePreferenceUtils.getString(BuyGasPayActivity.this, "Wx_out_trade_no");
            LogUtils.log_e("out_trade_no", out_trade_no);
            //调用支付完成接口
            String prompt = getResources().getString(R.string.payment_loading_use1);
            BuyData(prompt);
        }
    };
    /**
     * 支付宝支付回调
     */
    private final AliPayUtils.AliPayinterace AliPayinterace = new AliPayUtils.AliPayinterace() {
        @Override
        public void AliPay(String payed) {
            // Like the WeChat path, this ignores payed and rereads the trade number, this time
            // from the "out_trade_no" preference.
            LogUtils.log_e("支付宝支付回调", "走了回调");
            //获取服务器返回的参数
            out_trade_no = SharePreferenceUtils.getString(BuyGasPayActivity.this, "out_trade_no");
            LogUtils.log_e("out_trade_no", out_trade_no);
            //调用支付完成接口
            String prompt = getResources().getString(R.string.payment_loading_use1);
            BuyData(prompt);
        }

        @Override
        public void QueryPayment() {

        }
    };

    /**
     * 统一下单(微信、支付宝)公共方法
     *
     * @param obj 支付工具对象（AliPayUtils 或 WXPayUtils）
     */
    protected void getUnifiedorder(final Object obj) {
        if (!NetUtils.isOpenNetWork(this)) {

            ToastUtil.show(this, R.string.make_you_net);

        } else {


            // The dialog is shown only if it is not already visible, so repeated confirmations do
            // not stack dialogs.
            if (loadingDialog != null&&!loadingDialog.isShowing()) {
                loadingDialog.show();
            }


            String hidPay;
            //是否使用hidPay
            if (SharePreferenceUtils.getBoolean(this, SharePreferenceUtils.getString(this, "phone"))) {
                hidPay = "1";
            } else {
                hidPay = "0";
            }
            //请求统一下单接口
            if (NetUtils.isOpenNetWork(this)) {
                LogUtils.log_e("WeChat____phone", SharePreferenceUtils.getString(this, "phone"));
                // The signature concatenates the values in parameter order, with carnumber and id
                // giving "00" and getBackTime() replacing the timestamp. umoney goes out as Java's
                // raw float text (3.5 gives "3.5"), while price and cash go through
                // NumberUtils.setNum2, and the signature repeats those exact strings.
                OkHttpUtils.post()
                        .url("https://app1.api-host.example:448/soltara_interface/2.x/2.1.4/unifiedorder.php")
                        .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                        .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                        .addParams("carnumber", "0")
                        .addParams("id", "0")
                        .addParams("name", "优惠券")
                        .addParams("price", NumberUtils.setNum2(buymoney))
                        .addParams("couponid", "0")
                        .addParams("umoney", payumoney + "")
                        .addParams("cash", NumberUtils.setNum2(paymoney))
                        .addParams("type", "5")
                        .addParams("paytype", paytype)
                        .addParams("fp_state", "0")
                        .addParams("osName", "Android")
                        .addParams("hidPay", hidPay)
                        .addParams("appVersion", NumberUtils.getAppVersionName(this))
                        .addParams("timestamp", CommonUtils.get5Time())
                        .addParams("signature", MD5.md5("SIGNATURE_SECRET_PLACEHOLDER" + SharePreferenceUtils.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey") + "00" + "优惠券" + NumberUtils.setNum2(buymoney) + "0" + payumoney + NumberUtils.setNum2(paymoney) + "5" + paytype + "0" + hidPay + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                if (loadingDialog != null &&loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.show(BuyGasPayActivity.this, R.string.service_error);
                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.log_e("WeChat", response);
                                if (loadingDialog!=null&&loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // paytype is read when the response arrives and passed with the
                                // payment tool created in showDialog.
                                getUnifiedorderData(BuyGasPayActivity.this, obj, response, paytype);

                            }
                        });
            } else {
                ToastUtil.show(this, R.string.make_you_net);
            }
        }

    }

    /**
     * 调用支付公共方法
     */
    protected static void getUnifiedorderData(Context context, Object obj, String response, String paytype2) {
        //存一个payResult数据，用来商家闪付
        SharePreferenceUtils.putString(context, "payResult", response);
        // The raw response was saved under "payResult" before parsing, whatever its code.
        // processData1 later reads this latest order response for the receipt.
        PayResultBean msg = JsonUtils.getBeanFromJson(response, PayResultBean.class);
        if (msg.getCode().equals("1")) {
            // The first list item's trade number goes into the static field that BuyData sends to
            // usecoupon.
            out_trade_no = msg.getList().get(0).getOut_trade_no();
            // obj must match paytype: "1" expects a WXPayUtils and "2" an AliPayUtils, or the cast
            // throws ClassCastException.
            if (paytype2.equals("1")) {
                //调用微信
                WXPayUtils wxentry = (WXPayUtils) obj;
                wxentry.WxPay(msg.getList(), context);
            } else if (paytype2.equals("2")) {
                //调用支付宝
                AliPayUtils alientry = (AliPayUtils) obj;
                alientry.AliPay(msg.getList(), context);
            }
        } else {
            ToastUtil.show(context, msg.getDetail());
        }
    }

    /**
     * 判断是否还需要选择现金支付方式（微信、支付宝）
     *
     * @return true=需要支付现金, false=无需支付
     */
    private boolean isPayMore() {
        // Besides answering, this forces paytype to "0" whenever no cash is due.
        if (paymoney == 0.0) {
            paytype = "0";
            ToastUtil.show(this, "无需选择其他支付方式,请直接确认使用!");
            return false;
        } else {
            return true;
        }


    }


    /**
     * 跳转回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, not the request code. A result of 200 reloads the
        // profile, which refreshes ubcount and the rebate row.
        if(resultCode==200){
            getUserInfo();
        }

    }

    //通知服务器完成购买
    private void BuyData(String prompt) {
        // Unlike the other requests, this shows no loading dialog, and failures only show a toast.
        if (NetUtils.isOpenNetWork(BuyGasPayActivity.this)) {
            // The signature order is: phone, loginkey, out_trade_no, station_id "0", station_name,
            // carnumber "0", price, umoney, coupon_id "0", invoice, paytype, type "5", "Android",
            // app version, then getBackTime().
            OkHttpUtils.post().url("https://app1.api-host.example:448/soltara_interface/2.x/2.1.4/usecoupon.php")
                    .addParams("username", SharePreferenceUtils.getString(BuyGasPayActivity.this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(BuyGasPayActivity.this, "loginkey"))
                    .addParams("out_trade_no", out_trade_no)
                    .addParams("station_id", "0")
                    .addParams("station_name", "优惠券")
                    .addParams("carnumber", "0")
                    .addParams("price", NumberUtils.setNum2(buymoney))
                    .addParams("umoney", payumoney + "")
                    .addParams("coupon_id", "0")
                    .addParams("invoice", invoiceType)
                    .addParams("paytype", paytype)
                    .addParams("type", "5")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(BuyGasPayActivity.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SECRET_PLACEHOLDER" + SharePreferenceUtils.getString(BuyGasPayActivity.this, "phone") + SharePreferenceUtils.getString(BuyGasPayActivity.this, "loginkey") + out_trade_no + "0" + "优惠券" + "0" + NumberUtils.setNum2(buymoney) + payumoney + "0" + invoiceType + paytype + "5" + "Android" + NumberUtils.getAppVersionName(BuyGasPayActivity.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(BuyGasPayActivity.this, R.string.service_error);
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("Merchant__usecoupon", response);
                            processData1(response);
                        }

                    });
        } else {
            ToastUtil.show(BuyGasPayActivity.this, R.string.make_you_net);
        }
    }

    private void processData1(String response) {
        UseYouJuanBeen msg = JsonUtils.getBeanFromJson(response, UseYouJuanBeen.class);
        // Both "1" and "888" count as success; any other code shows the server's detail text.
        if (msg.getCode().equals("1") || msg.getCode().equals("888")) {
            //跳转到订单页面
            if (paytype.equals("0") & msg.getCode().equals("1")) {
                Intent intent = new Intent(BuyGasPayActivity.this, MerchantsFlashPayNotes.class);
                intent.putExtra("order", msg.getTitle());
                intent.putExtra("money", msg.getPrice());
                intent.putExtra("fanli", msg.getFanli());
                intent.putExtra("buytime", msg.getTime());
                // Started with request code 100; onActivityResult reacts only to result code 200.
                startActivityForResult(intent, 100);
            } else {
                // This is the last unified-order response, saved by getUnifiedorderData.
                String payResult = SharePreferenceUtils.getString(BuyGasPayActivity.this, "payResult");
                LogUtils.log_e("payResult", payResult);
                PayResultBean msg1 = JsonUtils.getBeanFromJson(payResult, PayResultBean.class);
                if (msg1.getCode().equals("1")) {

                    //跳转到订单页面
                    Intent intent = new Intent(BuyGasPayActivity.this, MerchantsFlashPayNotes.class);
                    // Receipt fields come from the first list item, the same item whose
                    // out_trade_no was used.
                    intent.putExtra("order", msg1.getList().get(0).getCertificate_id());
                    intent.putExtra("fanli", msg1.getList().get(0).getFl_money());
                    intent.putExtra("money", msg1.getList().get(0).getPrice_money());
                    intent.putExtra("buytime", msg1.getList().get(0).getTime());
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtil.show(BuyGasPayActivity.this, msg1.getDetail());
                }


            }

        } else {
            ToastUtil.show(BuyGasPayActivity.this, msg.getDetail());
        }
    }


    /**
     * 设置选中图片
     */
    private void setSelect(int i) {
        // Only codes 1 and 2 change an icon, so -1 does nothing; resetImgs below follows the same
        // rule.
        switch (i) {
            case 1:// 选中支付宝
                iv_bao_selector_buygas.setImageResource(R.mipmap.zhifu_selector);
                break;
            case 2:// 选中微信
                iv_wei_selector_buygas.setImageResource(R.mipmap.zhifu_selector);
                break;
        }
    }

    /**
     * 重置选中图片
     */
    private void resetImgs(int i) {
        switch (i) {
            case 1:
                iv_bao_selector_buygas.setImageResource(R.mipmap.zhifu_nor);
                break;
            case 2:
                iv_wei_selector_buygas.setImageResource(R.mipmap.zhifu_nor);
                break;
        }
    }

    private TextWatcher watcher1 = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher detaches itself so that its own edits to s do not re-enter it; it is
            // attached again near the end.
            et_umoney_buygas.removeTextChangedListener(watcher1);

            int posDot = s.toString().indexOf('.');
            // This keeps at most two decimals by dropping the last character. For example, "1.234"
            // has posDot 1 and 5-1-1 = 3 digits after the dot, so it becomes "1.23".
            if (posDot != -1) {
                if (s.length() - 1 - posDot > 2) {
                    s.delete(s.length() - 1, s.length());
                }
            }
            // A leading dot gets a zero in front, so ".5" becomes "0.5".
            if (s.toString().startsWith(".")) {
                s.insert(0, "0");
            }
            // One leading zero is removed when the text is not "0" or "0.x": "05" becomes "5",
            // while "0" and "0.5" stay.
            if (String.valueOf(s.toString()).startsWith("0")
                    && String.valueOf(s.toString()).length() > 1
                    && !s.toString().startsWith("0.")) {
                s.delete(0, 1);
            }

            if (!TextUtils.isEmpty(s.toString())) {

                // A trailing dot is padded before parsing, so "3." is read as "3.00", which is
                // 3.0.
                if (".".equals(s.charAt(s.length() - 1) + "")) {
                    payumoney = Float.valueOf(s.toString() + "00");
                } else {
                    payumoney = Float.valueOf(s.toString());
                }
                //判断输入U币与拥有U币比较
                if (payumoney > ubcount) {
                    // An amount above the balance is replaced by the balance's float text. With
                    // ubcount 12.5, typing "20" turns into "12.5" and payumoney becomes 12.5.
                    s.clear();
                    s.append(ubcount + "");
                    ToastUtil.show(BuyGasPayActivity.this, "您只有这么多U币哦");
                    payumoney = ubcount;
                }
                // Cash still due after the applied U币; only a positive result counts as partial
                // payment.
                float realPlayPrice = buymoney - payumoney;
                if (realPlayPrice > 0f) {
                    //未支付完全
                    paymoney = realPlayPrice;
                    tv_pay_money_buygas.setText(NumberUtils.setNum2(paymoney));
                } else {
                    // When U币 cover the price, the applied amount is pinned to buymoney, cash
                    // becomes 0 and paytype becomes "0".
                    tv_pay_money_buygas.setText("0.00");
                    payumoney = buymoney;
                    paytype = "0";
                    paymoney = buymoney - payumoney;
                    //判断光标在结尾，并且是删除键的时候
                    if (et_umoney_buygas.getSelectionStart() == s.length() && s.toString().length() < temp.length()) {
                    } else {
                        // The text is reset to the price unless the user just deleted at the end
                        // of the field. With buymoney 50, typing "60" becomes "50.0"; a backspace
                        // then leaves "50.", which still covers the price and is kept, so the user
                        // can keep deleting.
                        s.clear();
                        s.append(buymoney + "");
                    }
                }
            } else {
                // Empty input applies no U币, so the full price is due.
                payumoney = 0f;
                tv_pay_money_buygas.setText(NumberUtils.setNum2(buymoney));
                paymoney = buymoney;
            }

            // Saved for the deletion check on the next pass.
            temp = s.toString();
            et_umoney_buygas.addTextChangedListener(watcher1);
            // The prompt shows cash due with two decimals, e.g. 37.5 as "37.50元".
            String tempPlay = String.format("%.2f", paymoney);
            tv_prompt_buygas1.setText(tempPlay + "元");
            tv_prompt_buygas2.setText("还需支付:");

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here, and the key event is still passed to super below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回后退
            System.out.println("按下了back键   onKeyDown()");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // The pay bar is hidden while the keyboard is open.
        if (isShow) {
            ll_pay_zhifu_buygas.setVisibility(View.GONE);
        } else {
            // The bar reappears 100 ms after the keyboard closes. The TimerTask runs on the
            // Timer's own thread, so the view change is posted back with runOnUiThread; each close
            // creates a new Timer.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                               public void run() {
                                   runOnUiThread(new Runnable() {
                                       public void run() {
                                           ll_pay_zhifu_buygas.setVisibility(View.VISIBLE);
                                       }
                                   });
                               }
                           },
                    100);

        }
    }

    private void queryFanLi() {
        // This GET sends the purchase price as umoney and the current cash due as cash. The rebate
        // row is shown only when the parsed reply is non-null with code "1".
        OkHttpUtils.get().url("https://app1.api-host.example:448/soltara_interface/2.x/2.1.4/coupon_rebate.php")
                .addParams("umoney", buymoney + "")
                .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                .addParams("cash", paymoney + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        BuyCouponFanLI buyCouponFanLI = JsonUtils.getBeanFromJson(response, BuyCouponFanLI.class);
                        if (buyCouponFanLI != null && "1".equals(buyCouponFanLI.getCode())) {
                            rl_zhifu_youhui.setVisibility(View.VISIBLE);
                            tv_prompt_zhifu.setText(buyCouponFanLI.getContent());
                            // The rebate title is shown only when the server returns non-empty
                            // rebate text; otherwise it is hidden.
                            if (!TextUtils.isEmpty(buyCouponFanLI.getRebate())) {
                                tv_youhui_title.setVisibility(View.VISIBLE);
                                tv_youhui_title.setText(buyCouponFanLI.getRebate());
                            } else {
                                tv_youhui_title.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }
                });
    }
}
