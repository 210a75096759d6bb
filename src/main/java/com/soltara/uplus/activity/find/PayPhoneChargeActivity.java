/*
 * Lets the user pay for a phone top-up by splitting the amount between the U-coin balance and a
 * cash payment. The amount, phone number and balance come from the launching intent. A TextWatcher
 * on the U-coin field keeps payumoney, paymoney and the shown totals in step as the user types.
 * Confirming with no cash due posts the order to phonemoney.php directly; otherwise a unified
 * order is requested from phonecash.php and handed to WXPayUtils or AliPayUtils. Their callbacks
 * read the trade number from shared preferences and query phonepay.php, and either success path
 * opens PhoneRechageNotes and finishes.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.PhoneChargeBean;
import com.soltara.uplus.bean.PhoneChargeFinsh;
import com.soltara.uplus.bean.PhoneMoneyBeen;
import com.soltara.uplus.bean.WXPhoneCharheBean;
import com.soltara.uplus.utils.AliPayUtils;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.WXPayUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class PayPhoneChargeActivity extends BaseActivity {
    private TextView tv_head_layout_back, tv_head_layout_title;
    private TextView tvtip,tvnamebuygas,tvdistancebuygas,tvpromptbuygas1,tvpromptbuygas2,rmbpaymoneybuygas,tvusebuygas,
            tvweicontent,tvbaocontent,tvweititlebuygas,tvub,tvbaotitilebuygas,tvpricebuygaspay,tvpaymoneybuygas;
    private EditText etumoneybuygas;
    private LinearLayout llpayzhifubuygas;
    /**
     * Money state shared by the watcher, the dialogs and the requests. buymoney is the total to
     * pay (the intent amount plus 2) and ubcount is the U-coin balance. payumoney is the U-coins
     * applied and paymoney is the cash still due, e.g. buymoney 32.0 with payumoney 10.0 leaves
     * paymoney 22.0.
     */
    private float buymoney=0.00f,paymoney=0.00f,payumoney=0.00f,ubcount=0.00f;
    /**
     * "0" means U-coins only, "1" the WXPayUtils path and "2" the AliPayUtils path. It stays null
     * until a selector is tapped or the watcher finds that the U-coins cover everything.
     */
    private String paytype;
    private ImageView ivweiselectorbuygas,ivbaoselectorbuygas,ivweixinbuygas,ivzhifubaobuygas;
    private RelativeLayout rlyoubibuygas,rlweixinbuygas,rlzhifubaobuygas;
    private String userName, phone_num;
    /**
     * Static, so the trade number written by a pay callback is shared by every instance of this
     * activity. BuyData sends whatever value it holds, and it is "0" until a callback has run.
     */
    private static String out_trade_no = "0";
    private Dialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_phone_charge);
        superData = new Object();
        initView();
        setListener();
        // setListener runs before initData so the watcher is already attached when initData fills
        // the U-coin field; that setText is what first computes paymoney and payumoney.
        initData();
    }

    @Override
    protected void initView() {
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        tv_head_layout_title= (TextView) findViewById(R.id.tv_head_layout_title);
        tvtip=(TextView) findViewById(R.id.tv_tip);
        etumoneybuygas=(EditText) findViewById(R.id.et_umoney_buygas);
        ivweiselectorbuygas=(ImageView) findViewById(R.id.iv_wei_selector_buygas);
        ivbaoselectorbuygas=(ImageView) findViewById(R.id.iv_bao_selector_buygas);
        tvpricebuygaspay=(TextView) findViewById(R.id.tv_price_buygaspay);
        tvdistancebuygas=(TextView) findViewById(R.id.tv_distance_buygas);
        tvnamebuygas=(TextView) findViewById(R.id.tv_name_buygas);
        tvpromptbuygas1=(TextView) findViewById(R.id.tv_prompt_buygas1);
        tvpaymoneybuygas=(TextView) findViewById(R.id.tv_pay_money_buygas);
        tvusebuygas=(TextView) findViewById(R.id.tv_use_buygas);
        llpayzhifubuygas=(LinearLayout) findViewById(R.id.ll_pay_zhifu_buygas);
        rmbpaymoneybuygas=(TextView) findViewById(R.id.rmb_paymoney_buygas);
        rlweixinbuygas=(RelativeLayout) findViewById(R.id.rl_weixin_buygas);
        tvweicontent=(TextView) findViewById(R.id.tv_wei_content);
        tvweititlebuygas=(TextView) findViewById(R.id.tv_wei_title_buygas);
        ivweixinbuygas=(ImageView) findViewById(R.id.iv_weixin_buygas);
        rlzhifubaobuygas=(RelativeLayout) findViewById(R.id.rl_zhifubao_buygas);
        tvbaocontent=(TextView) findViewById(R.id.tv_bao_content);
        tvbaotitilebuygas=(TextView) findViewById(R.id.tv_bao_titile_buygas);
        ivzhifubaobuygas=(ImageView) findViewById(R.id.iv_zhifubao_buygas);
        tvpromptbuygas2=(TextView) findViewById(R.id.tv_prompt_buygas2);
        rlyoubibuygas=(RelativeLayout) findViewById(R.id.rl_youbi_buygas);
        tvub=(TextView) findViewById(R.id.tv_ub);
        tv_head_layout_title.setText("订单填写");
    }

    @Override
    protected void setListener() {
        ivweiselectorbuygas.setOnClickListener(this);
        ivbaoselectorbuygas.setOnClickListener(this);
        etumoneybuygas.addTextChangedListener(textWatcher);
        tvusebuygas.setOnClickListener(this);
        tv_head_layout_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Float.parseFloat throws if the money or UBmoney extra is missing or not numeric, so the
        // caller must pass both as numeric strings.
        buymoney=Float.parseFloat((getIntent().getStringExtra("money")));
        phone_num=getIntent().getStringExtra("phone_num");
        ubcount=Float.parseFloat(getIntent().getStringExtra("UBmoney"));
        tvtip.setText("可用U币"+ubcount+"元");
        tvnamebuygas.setText(buymoney+"元话费充值");
        tvdistancebuygas.setText(buymoney+"元");
        tvpricebuygaspay.setText(buymoney+"元");
        userName = SharePreferenceUtils.getString(this, "phone");
        // The labels above show the plain amount, but from here on buymoney carries 2 more, e.g.
        // money "30" gives buymoney 32.0. That larger sum is what is charged and sent to the
        // server.
        buymoney+=2;
        tvpromptbuygas1.setText("￥"+buymoney);
        // Pre-fills the smaller of the total and the balance. With buymoney 32.0 and ubcount 50.0
        // the field gets "32.0", and with ubcount 10.0 it gets "10.0"; either setText fires the
        // watcher.
        if (buymoney<ubcount){
            etumoneybuygas.setText(""+buymoney);
        }else{
            etumoneybuygas.setText(""+ubcount);
        }
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bao_selector_buygas:
                // resetImgs and setSelect take 1 for the wei selector and 2 for the bao selector,
                // so each case clears the other image and marks its own.
                resetImgs(1);
                setSelect(2);
                paytype="2";
                break;
            case R.id.iv_wei_selector_buygas:
                resetImgs(2);
                setSelect(1);
                paytype="1";
                break;
            case R.id.tv_use_buygas:
                // No cash is due, so paytype is forced to "0" and confirming goes straight to
                // getphonemoney instead of a payment helper.
                if (paymoney==0.00f){
                    paytype="0";
                    final UICustomDialog2 dialog = new UICustomDialog2(this, "确定支付吗？", "3");
                    dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.hide();
                        }
                    });
                    dialog.setOkButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getphonemoney();
                            dialog.hide();
                        }
                    });
                    dialog.show();

                }else{
                    showDialog();
                }
                break;
            case R.id.tv_head_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation for an order that still needs cash. The OK handler only starts a payment when
     * paymoney is non-zero and otherwise just closes the dialog.
     */
    public void showDialog() {
        final UICustomDialog2 dialog = new UICustomDialog2(this, "确认支付吗?", "3");
        dialog.setCancelButton(R.string.dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.hide();
                    }
                });

        dialog.setOkButton(R.string.dialog_commit)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (paymoney != 0) {
                            if ("2".equals(paytype)) {
                            AliPayUtils alientry = new AliPayUtils(PayPhoneChargeActivity.this);
                            // The result callback is registered before the order is requested, so
                            // it is already in place when the payment flow reports back.
                            AliPayUtils.setAliPayinterace(AliPayinterace);
                            getUnifiedorder(alientry);

                            } else if ("1".equals(paytype)) {
                            WXPayUtils wxentry = new WXPayUtils(PayPhoneChargeActivity.this);
                            WXPayEntryActivity.setWxPayinterace(WxPayinterace);
                            getUnifiedorder(wxentry);
                            } else {
                            ToastUtil.show(PayPhoneChargeActivity.this, "请选择一种使用方式");
                            }
                        }
                        dialog.hide();
                    }
                });
        dialog.show();
    }

    /**
     * Requests a unified order for the cash part: price is buymoney including the extra 2, umoney
     * is the U-coins applied and cash is paymoney formatted by setNum2. payEntry is only passed
     * through to getUnifiedorderData, which casts it according to paytype, so it must be the
     * WXPayUtils or AliPayUtils that matches paytype.
     */
    protected void getUnifiedorder(final Object payEntry) {
        if (NetUtils.isOpenNetWork(this)) {
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/api_interface/2.x/2.1.4/phonecash.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("price", buymoney + "")
                    .addParams("umoney", payumoney + "")
                    .addParams("cash", NumberUtils.setNum2(paymoney))
                    .addParams("paytype", paytype)
                    .addParams("phonenum", phone_num+"")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            // paytype is read from the field when the response arrives, not when
                            // the request was built.
                            getUnifiedorderData(PayPhoneChargeActivity.this, payEntry, response, paytype);
                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    protected void getUnifiedorderData(Context context, Object payEntry, String response, String payType) {
        // The raw response is stored in shared preferences under payResult before it is parsed.
        SharePreferenceUtils.putString(context, "payResult", response);
        PhoneChargeBean payResult = JsonUtils.getBeanFromJson(response, PhoneChargeBean.class);
        // Only code "1" starts a payment, and any other code returns without a message. For type
        // "1" the same JSON is parsed again as WXPhoneCharheBean to get the list that WxPayHF
        // needs, while type "2" hands the PhoneChargeBean list to AliPay.
        if (payResult.getCode().equals("1")) {
            if (payType.equals("1")) {
                WXPayUtils wxentry = (WXPayUtils) payEntry;
                WXPhoneCharheBean wxPhoneCharheBean = JsonUtils.getBeanFromJson(response, WXPhoneCharheBean.class);
                wxentry.WxPayHF(wxPhoneCharheBean.getList(), context);
            } else if (payType.equals("2")) {
                    AliPayUtils alientry = (AliPayUtils) payEntry;
                    alientry.AliPay(payResult.getList(), context);
            }
        }
    }
    /**
     * Handles the phonemoney.php reply for a U-coin-only order. Code "1" opens PhoneRechageNotes
     * with the returned time and order plus buymoney as umoney, then closes this screen. Every
     * other code, 401 and 402 included, shows the server's detail text.
     */
    private void getphonemoneyData(String response) {
        PhoneMoneyBeen phoneMoney = JsonUtils.getBeanFromJson(response, PhoneMoneyBeen.class);
        if (phoneMoney.getCode().equals("1")) {
            Intent intent=new Intent(this,PhoneRechageNotes.class);
            intent.putExtra("deltime",phoneMoney.getDeltime());
            intent.putExtra("order",phoneMoney.getOrder());
            intent.putExtra("umoney",""+buymoney);
            this.startActivity(intent);
            finish();
        } else if (phoneMoney.getCode().equals("401")) {
            ToastUtil.show(this, phoneMoney.getDetail());
        }else if (phoneMoney.getCode().equals("402")) {
            ToastUtil.show(this, phoneMoney.getDetail());
        }else {
            ToastUtil.show(this, phoneMoney.getDetail());
        }
    }

    /**
     * Same routing for the phonepay.php reply after a cash payment. Here a null parse shows
     * service_error, and the addtime field is what goes into the deltime extra.
     */
    private void getphonemoneyData2(String response) {
        PhoneChargeFinsh phoneMoney = JsonUtils.getBeanFromJson(response, PhoneChargeFinsh.class);
        if (phoneMoney!=null && "1".equals(phoneMoney.getCode()) ) {
            Intent intent=new Intent(this,PhoneRechageNotes.class);
            intent.putExtra("deltime",phoneMoney.getAddtime());
            intent.putExtra("order",phoneMoney.getOrder());
            intent.putExtra("umoney",""+buymoney);
            this.startActivity(intent);
            finish();
        } else if (phoneMoney == null) {
            ToastUtil.show(this, R.string.service_error);
        } else if (phoneMoney.getCode().equals("401")) {
            ToastUtil.show(this, phoneMoney.getDetail());
        }else if (phoneMoney.getCode().equals("402")) {
            ToastUtil.show(this, phoneMoney.getDetail());
        }else {
            ToastUtil.show(this, phoneMoney.getDetail());
        }
    }
    /**
     * Places an order paid fully with U-coins. The loading dialog is shown before the request and
     * is dismissed in both onError and onResponse.
     */
    private void getphonemoney() {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // The signature is the MD5 of the salt, username, loginkey, trimmed phone number,
            // buymoney, "Android", app version and CommonUtils.getBackTime() joined in that order.
            // buymoney is appended as float text, e.g. "32.0", the same text that is sent as
            // numberprice.
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/api_interface/2.x/2.1.4/phonemoney.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("number", phone_num)
                    .addParams("numberprice", "" + buymoney)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey") + phone_num.trim() + buymoney + "Android" +
                            NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(PayPhoneChargeActivity.this, R.string.service_error);
                        }

                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            LogUtils.log_e("兑换成功数据", response);
                            getphonemoneyData(response);
                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }
    /**
     * Keeps the U-coin field and the cash totals consistent. temp holds the field text after the
     * previous pass, so a later pass can tell a deletion from an insertion.
     */
    TextWatcher textWatcher=new TextWatcher() {
        String temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The listener detaches itself while it edits s or calls setText, so its own changes
            // don't re-enter it. Both branches reattach it at the end.
            etumoneybuygas.removeTextChangedListener(this);
            if (TextUtils.isEmpty(s.toString())) {
                // An empty field means no U-coins are used, so the whole buymoney is due in cash.
                payumoney = 0;
                paymoney = buymoney;
                tvpaymoneybuygas.setText(String.format("%.2f",buymoney));
                tvpromptbuygas1.setText("￥"+String.format("%.2f",buymoney));
                temp="";
                etumoneybuygas.addTextChangedListener(this);
            } else {
                /**判断小数点位数*/
                int posDot = s.toString().indexOf('.');
                // Drops only the last character, which is enough when digits arrive one at a time:
                // "1.234" becomes "1.23".
                if (posDot != -1 && s.length() - 1 - posDot > 2) {
                    s.delete(s.length() - 1, s.length());
                }
                //以"."开头时补成"0."
                if(s.toString().startsWith(".")){
                    s.insert(0, "0.");
                }

                //去掉多余的前导0
                if (s.toString().startsWith("0")
                        && s.length() > 1 && !s.toString().startsWith("0.")) {
                    // Removes one zero per pass, so "05" becomes "5" while "0.5" is kept.
                    s.delete(0, 1);//删除首位
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    if (".".equals("" + s.charAt(s.length() - 1))) {
                        // A trailing dot gets "00" appended before parsing, so "3." parses as 3.00
                        // while the field still shows "3.".
                        payumoney = Float.valueOf(s.toString() + "00");
                    } else {
                        payumoney = Float.valueOf(s.toString());
                    }

                    // Entries above the balance are replaced by the balance itself. With ubcount
                    // 10.0, typing "12" leaves "10.0" in the field and payumoney at 10.0.
                    if (payumoney > ubcount) {
                        s.clear();
                        s.append("" + ubcount);
                        ToastUtil.show(PayPhoneChargeActivity.this, "您只有这么多U币哦");
                        payumoney = ubcount;
                    }
                    //金额保留两位小数
                    buymoney= Float.parseFloat(String.format("%.2f", buymoney));
                    //使用U币减少了钱
                    float zhifu = buymoney - payumoney;

                    // Cash is still due, e.g. buymoney 32.00 with payumoney 10.0 gives paymoney
                    // 22.0. The field is rewritten only when its text no longer parses to
                    // payumoney, so ordinary typing is left as typed.
                    if (zhifu > 0) {
                        paymoney = zhifu;
                        if (Math.abs(Float.parseFloat(s.toString()) - payumoney) < 0.001) {

                        } else {
                            etumoneybuygas.setText("" + payumoney);
                        }
                    } else {
                        // The U-coins cover the whole sum. payumoney is capped at buymoney,
                        // paytype becomes "0" and paymoney becomes 0, so tv_use_buygas later takes
                        // the U-coin-only path. Typing "40" against buymoney 32.00 and ubcount
                        // 50.0 rewrites the field to "32.00".
                        payumoney = buymoney;
                        paytype = "0";
                        paymoney = buymoney - payumoney;
                        // The rewrite is skipped when the cursor is at the end and the text is
                        // shorter than temp. This means backspacing from "32.00" to "32.0" is not
                        // undone.
                        if (etumoneybuygas.getSelectionStart() == s.length() && s.toString().length() < temp.length()) {

                        } else {
                            s.clear();
                            s.append("" + String.format("%.2f", payumoney));
                        }
                    }
                } else {
                    // If the edits left nothing to parse, the field is refilled with buymoney
                    // through setNum2 and the full amount is treated as cash.
                    etumoneybuygas.setText(NumberUtils.setNum2(buymoney));
                    paymoney = buymoney;
                }
                //支付金额使用积分减少了钱之后的在显示金额
                tvpaymoneybuygas.setText(String.format("%.2f",paymoney));
                tvpromptbuygas1.setText("￥"+String.format("%.2f",paymoney));
                // Recorded for the deletion check in the next pass.
                temp = s.toString();
                etumoneybuygas.addTextChangedListener(this);
            }
        }
    };

    /**
     * 1 marks the wei selector and 2 marks the bao selector; any other value does nothing.
     */
    private void setSelect(int i) {
        switch (i) {
            case 1:
                ivweiselectorbuygas.setImageResource(R.mipmap.zhifu_selector);
                break;
            case 2:
                ivbaoselectorbuygas.setImageResource(R.mipmap.zhifu_selector);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the selectors using the same numbering as setSelect.
     */
    private void resetImgs(int i) {
        switch (i) {
            case 1:
                ivweiselectorbuygas.setImageResource(R.mipmap.zhifu_nor);
                break;
            case 2:
                ivbaoselectorbuygas.setImageResource(R.mipmap.zhifu_nor);
                break;
            default:
                break;
        }
    }
    /**
     * Asks phonepay.php about the order numbered out_trade_no with the current paytype, then
     * passes the reply to getphonemoneyData2.
     */
    private void BuyData(String tip) {
        OkHttpUtils.get()
                .url("https://app1.service.example:448/api_interface/2.x/2.1.4/phonepay.php")
                .addParams("ordernum",out_trade_no)
                .addParams("type",paytype)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.show(PayPhoneChargeActivity.this, R.string.service_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        getphonemoneyData2(response);
                    }
                });
    }
    /**
     * Invoked through WXPayEntryActivity after setWxPayinterace. Whatever errCode is, it loads the
     * trade number saved under Wx_out_trade_no into the static out_trade_no and lets BuyData
     * confirm the order with the server.
     */
    private final WXPayEntryActivity.WxPayinterace WxPayinterace = new WXPayEntryActivity.WxPayinterace() {
        @Override
        public void Wxpay(int errCode) {
            LogUtils.log_e("微信支付回调", "走了回调");
            out_trade_no= SharePreferenceUtils.getString(PayPhoneChargeActivity.this,"Wx_out_trade_no");
            LogUtils.log_e("out_trade_no",out_trade_no);
            BuyData(getResources().getString(R.string.payment_loading_use1));
        }
    };
    /**
     * Registered through AliPayUtils.setAliPayinterace. AliPay does the same as the WX callback,
     * using the number saved under out_trade_no, while QueryPayment only shows a toast that the
     * result is still being confirmed and makes no request.
     */
    private final AliPayUtils.AliPayinterace AliPayinterace = new AliPayUtils.AliPayinterace() {
        @Override
        public void AliPay(String resultStatus) {
            LogUtils.log_e("支付宝支付回调", "走了回调");
            out_trade_no = SharePreferenceUtils.getString(PayPhoneChargeActivity.this, "out_trade_no");
            LogUtils.log_e("out_trade_no", out_trade_no);
            BuyData(getResources().getString(R.string.payment_loading_use1));
        }

        @Override
        public void QueryPayment() {
            Toast.makeText(PayPhoneChargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
        }
    };
}
