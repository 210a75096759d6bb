/*
 * Order confirmation and payment screen for one product passed in through the intent. A type of 2
 * marks a shop product: orderType "3", address "0", coupon row shown and address row hidden. Any
 * other type marks a delivered product: orderType "4", address and postage shown, coupon row
 * hidden. calcMoney recomputes the cash due from price, postage, coupon value and the U coin
 * field, and it runs again whenever one of these changes, including after getUserInfo loads the
 * available coins. On confirm, an order with no cash due is completed at once by BuyData;
 * otherwise getUnifiedorder obtains payment parameters, Alipay or WeChat Pay runs, and the payment
 * callback calls BuyData before a success screen chosen by type opens.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.soltara.uplus.bean.PayInfoBean;
import com.soltara.uplus.bean.PayResultBean;
import com.soltara.uplus.bean.UseYouJuanBeen;
import com.soltara.uplus.bean.UserInfoBeen;
import com.soltara.uplus.utils.AliPayUtils;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.WXPayUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 商品下单支付：收货地址（热门商品）或商家券（商家商品）、U币抵扣、微信/支付宝支付，
 * 支付后打开购买成功（HotcommodityNotes）或支付成功（SuccessfulOrderActvity）。
 */
public class HotcommodityPay extends BaseActivity {

    private ImageView iv_img_hotcommoditypay;
    private TextView tv_name_hotcommoditypay;
    private TextView tv_price_hotcommoditypay;
    private RelativeLayout rl_address_hotcommoditypay;
    private TextView tv_address_hotcommoditypay;
    private TextView tv_postage_hotcommoditypay;
    private RelativeLayout rl_coupon_hotcommoditypay;
    private TextView tv_coupon_hotcommoditypay;
    private TextView tv_tip_hotcommoditypay;
    private EditText et_umoney_hotcommoditypay;
    private TextView tv_paymoney_hotcommoditypay;
    private RelativeLayout rl_zhifubao_hotcommoditypay;
    private RelativeLayout rl_weixin_hotcommoditypay;
    private ImageView iv_bao_selector_hotcommoditypay;
    private ImageView iv_wei_selector_hotcommoditypay;
    private TextView tv_use_hotcommoditypay;
    private Dialog loadingDialog;
    private Dialog paymentloadingDialog;

    private String img;
    private String name;// 商品名称
    private String shopid;// 商品编号
    private float price;// 商品价格
    private int type;// 2 商家商品，其他为热门商品
    /**
     * 订单类型，与账单类型一致：3 商家商品（凭二维码消费），4 商品（快递到收货地址）
     */
    private String orderType;
    private String address = "";// 收货信息 "姓名,电话,省,市,地址"，商家商品为 "0"
    private int postage = 0;// 邮费
    /**
     * Chosen shop coupon id. "0" means no coupon, and it is restored to "0" when the coupon screen
     * returns without data.
     */
    private String couponid = "0";
    private float cpmoney = 0f;// 商家券金额
    private float ubcount = 0f;// 可用U币
    private float payumoney = 0f;// 使用的U币
    private float paymoney = 0f;// 还需支付的现金
    /**
     * -1 means no method is selected. calcMoney puts it back to -1 whenever nothing is left to pay
     * in cash.
     */
    private int payWay = -1;// 1 支付宝，2 微信
    /**
     * Kept in step with payWay but numbered the other way round: payWay 1 (Alipay) goes with "2"
     * and payWay 2 (WeChat) with "1". It is sent in both requests and picks the helper in
     * getUnifiedorderData.
     */
    private String paytype = "0";// 0 U币/券，1 微信，2 支付宝
    /**
     * Trade number sent when the order is completed. It is "0" for a payment with no cash;
     * otherwise it is set from the unified order response and then read again from preferences in
     * the payment callbacks.
     */
    private String out_trade_no = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Follows the order BaseActivity expects: the window feature is requested before
        // setContentView, and views are looked up before listeners are attached and data is
        // loaded.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotcommodity_pay);
        // A non-null superData lets BaseActivity pass clicks on to baseOnClick instead of showing
        // the refresh toast.
        superData = new Object();
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        iv_img_hotcommoditypay = (ImageView) findViewById(R.id.iv_img_hotcommoditypay);
        tv_name_hotcommoditypay = (TextView) findViewById(R.id.tv_name_hotcommoditypay);
        tv_price_hotcommoditypay = (TextView) findViewById(R.id.tv_price_hotcommoditypay);
        rl_address_hotcommoditypay = (RelativeLayout) findViewById(R.id.rl_address_hotcommoditypay);
        tv_address_hotcommoditypay = (TextView) findViewById(R.id.tv_address_hotcommoditypay);
        tv_postage_hotcommoditypay = (TextView) findViewById(R.id.tv_postage_hotcommoditypay);
        rl_coupon_hotcommoditypay = (RelativeLayout) findViewById(R.id.rl_coupon_hotcommoditypay);
        tv_coupon_hotcommoditypay = (TextView) findViewById(R.id.tv_coupon_hotcommoditypay);
        tv_tip_hotcommoditypay = (TextView) findViewById(R.id.tv_tip_hotcommoditypay);
        et_umoney_hotcommoditypay = (EditText) findViewById(R.id.et_umoney_hotcommoditypay);
        tv_paymoney_hotcommoditypay = (TextView) findViewById(R.id.tv_paymoney_hotcommoditypay);
        rl_zhifubao_hotcommoditypay = (RelativeLayout) findViewById(R.id.rl_zhifubao_hotcommoditypay);
        rl_weixin_hotcommoditypay = (RelativeLayout) findViewById(R.id.rl_weixin_hotcommoditypay);
        iv_bao_selector_hotcommoditypay = (ImageView) findViewById(R.id.iv_bao_selector_hotcommoditypay);
        iv_wei_selector_hotcommoditypay = (ImageView) findViewById(R.id.iv_wei_selector_hotcommoditypay);
        tv_use_hotcommoditypay = (TextView) findViewById(R.id.tv_use_hotcommoditypay);
    }

    @Override
    protected void setListener() {
        rl_address_hotcommoditypay.setOnClickListener(this);
        rl_coupon_hotcommoditypay.setOnClickListener(this);
        rl_zhifubao_hotcommoditypay.setOnClickListener(this);
        rl_weixin_hotcommoditypay.setOnClickListener(this);
        tv_use_hotcommoditypay.setOnClickListener(this);
        et_umoney_hotcommoditypay.addTextChangedListener(watcher);
    }

    /**
     * Each edit of the U coin field runs calcMoney again. calcMoney limits the amount actually
     * used but leaves the typed text as it is, so the field can show more than is applied.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            calcMoney();
        }
    };

    @Override
    protected void initData() {
        initTitle("确认订单", true, false);
        // Product details come from intent extras. A missing price reads as 0, and a missing type
        // reads as 0, which counts as a delivered product.
        img = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        shopid = getIntent().getStringExtra("shopid");
        price = getIntent().getFloatExtra("price", 0f);
        type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            // 商家商品：凭订单二维码到店消费，可用商家券，无需收货地址
            orderType = "3";
            // For shop products the literal "0" is sent as carnumber in both requests and is
            // included in their signatures.
            address = "0";
            rl_address_hotcommoditypay.setVisibility(View.GONE);
        } else {
            // 热门商品：快递到收货地址，按地址计算邮费
            orderType = "4";
            rl_coupon_hotcommoditypay.setVisibility(View.GONE);
        }
        PicassoUtils.UrlInfoImage(this, img, iv_img_hotcommoditypay);
        tv_name_hotcommoditypay.setText(name);
        tv_price_hotcommoditypay.setText("\u00A5" + NumberUtils.setNum2(price));
        tv_postage_hotcommoditypay.setText(postage + "元");
        // Created here so that it exists before getUserInfo shows it.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        // This first pass runs with ubcount 0 and no coupon, so the cash shown is price plus
        // postage until getUserInfo reports the available coins.
        calcMoney();
        getUserInfo();
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address_hotcommoditypay:// 收货地址
                Intent addressIntent = new Intent(this, Address4Hotcommodity.class);
                addressIntent.putExtra("shopid", shopid);
                startActivityForResult(addressIntent, 1);
                break;
            case R.id.rl_coupon_hotcommoditypay:// 商家券
                Intent couponIntent = new Intent(this, BusinessCouponActivity.class);
                couponIntent.putExtra("product_id", shopid);
                // The coupon screen receives the price truncated to an int; for example, 19.9
                // becomes 19.
                couponIntent.putExtra("price", (int) price);
                startActivityForResult(couponIntent, 2);
                break;
            case R.id.rl_zhifubao_hotcommoditypay:
                // A method is selected only while cash is still due and it differs from the
                // current one. The previous icon is reset before the new one is highlighted.
                if (isPayMore() && payWay != 1) {
                    resetImgs(payWay);
                    setSelect(1);
                    payWay = 1;
                    paytype = "2";
                }
                break;
            case R.id.rl_weixin_hotcommoditypay:
                if (isPayMore() && payWay != 2) {
                    resetImgs(payWay);
                    setSelect(2);
                    payWay = 2;
                    paytype = "1";
                }
                break;
            case R.id.tv_use_hotcommoditypay:
                // Confirm ignores fast repeated taps. A delivered product must have an address,
                // and a payment method is required only when cash remains after recalculation.
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (type != 2 && TextUtils.isEmpty(address)) {
                        ToastUtil.show(this, "请填写收货地址");
                        return;
                    }
                    // Recalculated here so the check uses the current coin and coupon values
                    // rather than stale ones.
                    calcMoney();
                    if (paymoney != 0 && payWay == -1) {
                        ToastUtil.show(this, "请选择一种使用方式");
                        return;
                    }
                    showDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 还需支付 = 商品价格 + 邮费 - 商家券 - U币；U币不超过可用U币和应付金额
     */
    private void calcMoney() {
        // Worked example: price 30, postage 10 and a coupon of 5 give a total of 35. With 12 coins
        // available and 50 typed, payumoney = min(50, min(12, 35)) = 12, which leaves 23 to pay in
        // cash.
        float total = price + postage - cpmoney;
        // Clamped so that a coupon worth more than price plus postage cannot produce a negative
        // total.
        if (total < 0) {
            total = 0;
        }
        float input;
        // Blank or non-numeric input counts as 0 coins, because Float.parseFloat throws
        // NumberFormatException for it.
        try {
            input = Float.parseFloat(et_umoney_hotcommoditypay.getText().toString().trim());
        } catch (NumberFormatException e) {
            input = 0;
        }
        payumoney = Math.min(input, Math.min(ubcount, total));
        // Rounds to two decimals: for example, 12.3456 × 100 = 1234.56 rounds to 1235, giving
        // 12.35.
        payumoney = Math.round(payumoney * 100) / 100f;
        paymoney = total - payumoney;
        // When nothing is left to pay in cash, any selected method is cleared and paytype becomes
        // "0", so confirming goes straight to BuyData without a payment provider.
        if (paymoney <= 0) {
            paymoney = 0;
            resetImgs(payWay);
            payWay = -1;
            paytype = "0";
        }
        tv_paymoney_hotcommoditypay.setText(NumberUtils.setNum2(paymoney));
    }

    /**
     * Recalculates first. When no cash is due it shows a toast and returns false, which blocks
     * method selection.
     */
    private boolean isPayMore() {
        calcMoney();
        if (paymoney == 0) {
            ToastUtil.show(this, "无需选择其他支付方式,请直接确认使用!");
            return false;
        }
        return true;
    }

    private void showDialog() {
        final UICustomDialog2 dialog = new UICustomDialog2(this, "确认支付吗?", "3");
        dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
            }
        });
        // On confirm, a cash payment registers the matching callback through a static setter
        // before the unified order is requested, so the callback is in place when the provider
        // finishes. With no cash due, out_trade_no is reset to "0" and the order is completed
        // directly.
        dialog.setOkButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paymoney != 0) {
                    if (payWay == 1) {
                        paytype = "2";
                        AliPayUtils alientry = new AliPayUtils(HotcommodityPay.this);
                        AliPayUtils.setAliPayinterace(AliPayinterace);
                        getUnifiedorder(alientry);
                    } else if (payWay == 2) {
                        paytype = "1";
                        WXPayUtils wxentry = new WXPayUtils(HotcommodityPay.this);
                        WXPayEntryActivity.setWxPayinterace(WxPayinterace);
                        getUnifiedorder(wxentry);
                    } else {
                        ToastUtil.show(HotcommodityPay.this, "请选择一种使用方式");
                    }
                } else {
                    paytype = "0";
                    out_trade_no = "0";
                    BuyData(getResources().getString(R.string.payment_loading_use1));
                }
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * Called after a WeChat payment. The result code is only logged; BuyData runs in every case,
     * using the trade number stored under "Wx_out_trade_no".
     */
    private final WXPayEntryActivity.WxPayinterace WxPayinterace = new WXPayEntryActivity.WxPayinterace() {
        @Override
        public void Wxpay(int code) {
            LogUtils.log_e("微信支付回调", code);
            out_trade_no = SharePreferenceUtils.getString(HotcommodityPay.this, "Wx_out_trade_no");
            BuyData(getResources().getString(R.string.payment_loading_use1));
        }
    };

    /**
     * Same flow for Alipay, using the trade number stored under "out_trade_no". QueryPayment only
     * shows a toast and does not complete the order.
     */
    private final AliPayUtils.AliPayinterace AliPayinterace = new AliPayUtils.AliPayinterace() {
        @Override
        public void AliPay(String resultStatus) {
            LogUtils.log_e("支付宝支付回调", resultStatus);
            out_trade_no = SharePreferenceUtils.getString(HotcommodityPay.this, "out_trade_no");
            BuyData(getResources().getString(R.string.payment_loading_use1));
        }

        @Override
        public void QueryPayment() {
            Toast.makeText(HotcommodityPay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 下单：取得微信/支付宝支付参数（carnumber 为收货信息）
     */
    private void getUnifiedorder(final Object obj) {
        String hidPay;
        // hidPay is "1" when a boolean preference whose key is the user's stored phone value is
        // true, and "0" otherwise.
        if (SharePreferenceUtils.getBoolean(this, SharePreferenceUtils.getString(this, "phone"))) {
            hidPay = "1";
        } else {
            hidPay = "0";
        }
        // Without a network connection only a toast is shown, and no request or payment starts.
        if (NetUtils.isOpenNetWork(this)) {
            // The gross amount sent as price is price plus postage, for example 30 and 10 give 40.
            // The split between coins and cash travels separately as umoney and cash.
            String total = NumberUtils.setNum2(price + postage);
            // The signature is an MD5 over a constant prefix, then the parameter values in the
            // order they are sent ("0" for fp_state), then CommonUtils.getBackTime(). Any added,
            // removed or reordered parameter changes the digest, so the concatenation has to
            // follow it.
            OkHttpUtils.post()
                    .url("https://app1.mall-api.example:448/mall_interface/2.x/2.1.4/unifiedorder.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("carnumber", address)
                    .addParams("id", shopid)
                    .addParams("name", name)
                    .addParams("price", total)
                    .addParams("couponid", couponid)
                    .addParams("umoney", NumberUtils.setNum2(payumoney))
                    .addParams("cash", NumberUtils.setNum2(paymoney))
                    .addParams("type", orderType)
                    .addParams("paytype", paytype)
                    .addParams("fp_state", "0")
                    .addParams("hidPay", hidPay)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_KEY"
                            + SharePreferenceUtils.getString(this, "phone")
                            + SharePreferenceUtils.getString(this, "loginkey")
                            + address + shopid + name + total + couponid
                            + NumberUtils.setNum2(payumoney) + NumberUtils.setNum2(paymoney)
                            + orderType + paytype + "0" + hidPay
                            + "Android" + NumberUtils.getAppVersionName(this)
                            + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("商品下单unifiedorder", response);
                    // obj is the Alipay or WeChat helper created in showDialog; it is passed
                    // through unchanged to the parsing step.
                    getUnifiedorderData(obj, response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.show(HotcommodityPay.this, R.string.service_error);
                }
            });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void getUnifiedorderData(Object obj, String response) {
        // The raw response is saved so that processData can later read the payment certificate
        // from it once the cash payment is done.
        SharePreferenceUtils.putString(this, "payResult", response);
        PayResultBean payResult = JsonUtils.getBeanFromJson(response, PayResultBean.class);
        // Code "1" starts the payment with the trade number of the first list entry. "205" opens
        // the login screen and closes this one, and any other code shows the detail text.
        if (payResult.getCode().equals("1")) {
            out_trade_no = payResult.getList().get(0).getOut_trade_no();
            // paytype decides which class obj is cast to. It matches the helper because showDialog
            // set both together.
            if (paytype.equals("1")) {
                WXPayUtils wxentry = (WXPayUtils) obj;
                wxentry.WxPay(payResult.getList(), this);
            } else if (paytype.equals("2")) {
                AliPayUtils alientry = (AliPayUtils) obj;
                alientry.AliPay(payResult.getList(), this);
            }
        } else if (payResult.getCode().equals("205")) {
            startActivity(new Intent(this, Login.class));
            finish();
        } else {
            ToastUtil.show(this, payResult.getDetail());
        }
    }

    /**
     * 完成订单：扣U币和商家券，现金部分按 out_trade_no 确认（无现金时为 "0"）
     */
    private void BuyData(String tip) {
        // A new dialog is built on each call but shown only when a network connection is
        // available.
        paymentloadingDialog = PromptManager.PaymentLoadingDialog(this, tip);
        if (NetUtils.isOpenNetWork(this)) {
            paymentloadingDialog.show();
            String total = NumberUtils.setNum2(price + postage);
            // Signed the same way as the unified order: the constant prefix, the values in the
            // order sent ("0" standing for invoice), then getBackTime().
            OkHttpUtils.post()
                    .url("https://app1.mall-api.example:448/mall_interface/2.x/2.1.4/usecoupon.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("out_trade_no", out_trade_no)
                    .addParams("station_id", shopid)
                    .addParams("station_name", name)
                    .addParams("carnumber", address)
                    .addParams("price", total)
                    .addParams("umoney", NumberUtils.setNum2(payumoney))
                    .addParams("coupon_id", couponid)
                    .addParams("invoice", "0")
                    .addParams("paytype", paytype)
                    .addParams("type", orderType)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_KEY"
                            + SharePreferenceUtils.getString(this, "phone")
                            + SharePreferenceUtils.getString(this, "loginkey")
                            + out_trade_no + shopid + name + address + total
                            + NumberUtils.setNum2(payumoney) + couponid + "0" + paytype + orderType
                            + "Android" + NumberUtils.getAppVersionName(this)
                            + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    paymentloadingDialog.dismiss();
                    LogUtils.log_e("商品订单usecoupon", response);
                    processData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    paymentloadingDialog.dismiss();
                    ToastUtil.show(HotcommodityPay.this, R.string.service_error);
                }
            });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void processData(String response) {
        UseYouJuanBeen msg = JsonUtils.getBeanFromJson(response, UseYouJuanBeen.class);
        // Codes "1" and "888" both count as success. Only a payment with no cash that gets code
        // "1" takes its details from this response. Cash payments, and code "888", read them from
        // the unified order response saved under "payResult".
        if (msg.getCode().equals("1") || msg.getCode().equals("888")) {
            if (paytype.equals("0") && msg.getCode().equals("1")) {
                showResult(msg.getTitle(), msg.getPrice(), msg.getTime(), msg.getPassword(), msg.getFanli());
            } else {
                // 现金支付的凭证来自下单时保存的 payResult
                PayResultBean payResultBean = JsonUtils.getBeanFromJson(
                        SharePreferenceUtils.getString(this, "payResult"), PayResultBean.class);
                if (payResultBean.getCode().equals("1")) {
                    PayInfoBean info = payResultBean.getList().get(0);
                    showResult(info.getCertificate_id(), info.getPrice_money(), info.getTime(),
                            info.getPassword(), info.getFl_money());
                } else {
                    ToastUtil.show(this, payResultBean.getDetail());
                }
            }
        } else {
            ToastUtil.show(this, msg.getDetail());
        }
    }

    /**
     * 商家商品 → 支付成功（订单二维码 = 验证码）；热门商品 → 购买成功
     */
    private void showResult(String order, String money, String time, String password, String fanli) {
        // A shop product opens the order QR screen, with password as the code, and this screen
        // closes. A delivered product opens the receipt with request code 100, and
        // onActivityResult closes this screen when the receipt returns.
        if (type == 2) {
            Intent intent = new Intent(this, SuccessfulOrderActvity.class);
            intent.putExtra("qr_code", password);
            intent.putExtra("product_id", shopid);
            intent.putExtra("product_name", name);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, HotcommodityNotes.class);
            intent.putExtra("price", money);
            intent.putExtra("buytime", time);
            intent.putExtra("order", order);
            intent.putExtra("address", address);
            intent.putExtra("fanli", fanli);
            startActivityForResult(intent, 100);
        }
    }

    private void getUserInfo() {
        // Fetches the user's available U coins. The loading dialog created in initData stays up
        // until a response or an error arrives.
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            OkHttpUtils.post()
                    .url("https://app1.mall-api.example:448/mall_interface/2.x/2.1.4/pc.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_KEY"
                            + SharePreferenceUtils.getString(this, "phone")
                            + SharePreferenceUtils.getString(this, "loginkey")
                            + "Android" + NumberUtils.getAppVersionName(this)
                            + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    LogUtils.log_e("获取个人信息成功", response);
                    getUserInfoData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.show(HotcommodityPay.this, R.string.service_error);
                }
            });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void getUserInfoData(String response) {
        UserInfoBeen userInfo = JsonUtils.getBeanFromJson(response, UserInfoBeen.class);
        if (userInfo.getCode().equals("1")) {
            // The string "0.00" is compared literally and means no coins; the coin field is then
            // made unfocusable. Any other value is parsed as the available amount and shown in the
            // tip.
            if (userInfo.getUmoney_on().equals("0.00")) {
                ubcount = 0;
                tv_tip_hotcommoditypay.setText("无可用U币");
                et_umoney_hotcommoditypay.setFocusable(false);
            } else {
                ubcount = Float.valueOf(userInfo.getUmoney_on());
                tv_tip_hotcommoditypay.setText("可用U币" + ubcount + "元");
            }
            // Recalculated so that an amount already typed is limited by the newly loaded coins.
            calcMoney();
        } else if (userInfo.getCode().equals("205")) {
            startActivity(new Intent(this, Login.class));
            finish();
        } else {
            ToastUtil.show(this, userInfo.getDetail());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // 购买成功页返回
            finish();
        } else if (requestCode == 1) {// 收货地址，Address4Hotcommodity 返回 1
            // data is null when the address screen returns without a result; the previous address
            // and postage then stay as they were.
            if (data != null) {
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String street = data.getStringExtra("address");
                // Stored as name, phone, province, city and street joined with commas. This string
                // is sent as carnumber, signed, and passed to the receipt screen.
                address = data.getStringExtra("name") + "," + data.getStringExtra("phone") + ","
                        + province + "," + city + "," + street;
                // Postage from the address screen (0 when absent) changes the total, which is why
                // the amount is recalculated below.
                postage = data.getIntExtra("postage", 0);
                tv_address_hotcommoditypay.setText(province + " " + city + " " + street);
                tv_postage_hotcommoditypay.setText(postage + "元");
                calcMoney();
            }
        } else if (requestCode == 2) {// 商家券，BusinessCouponActivity 返回 2
            // Returning without data clears the coupon, so backing out of the coupon screen
            // removes any coupon chosen earlier.
            if (data != null) {
                couponid = data.getStringExtra("id");
                cpmoney = data.getFloatExtra("cpmoney", 0f);
                tv_coupon_hotcommoditypay.setText(cpmoney + "");
            } else {
                couponid = "0";
                cpmoney = 0f;
                tv_coupon_hotcommoditypay.setText("");
            }
            calcMoney();
        }
    }

    private void setSelect(int position) {
        // Highlights the icon for method 1 (Alipay) or 2 (WeChat); any other value does nothing.
        switch (position) {
            case 1:
                iv_bao_selector_hotcommoditypay.setImageResource(R.mipmap.zhifu_selector);
                break;
            case 2:
                iv_wei_selector_hotcommoditypay.setImageResource(R.mipmap.zhifu_selector);
                break;
            default:
                break;
        }
    }

    private void resetImgs(int position) {
        // Restores the normal icon. -1 falls through to default, so resetting when nothing is
        // selected changes nothing.
        switch (position) {
            case 1:
                iv_bao_selector_hotcommoditypay.setImageResource(R.mipmap.zhifu_nor);
                break;
            case 2:
                iv_wei_selector_hotcommoditypay.setImageResource(R.mipmap.zhifu_nor);
                break;
            default:
                break;
        }
    }
}
