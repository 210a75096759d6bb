/*
 * Starts an Alipay payment on a worker thread and routes the result status back to the main
 * thread. AliPay stores the trade number in preferences, builds the quoted key=value order string
 * from the first PayInfoBean and calls PayTask.payV2. The status then goes as a message to
 * mHandler, which calls the static listener. A listener must be set through setAliPayinterace
 * before the result arrives, and every instance shares it.
 */
package com.soltara.uplus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.soltara.uplus.bean.PayInfoBean;

import java.util.List;
import java.util.Map;

public class AliPayUtils {

    /**
     * Message code that marks a payment result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Static, so the last listener set receives the results from every instance.
     */
    private static AliPayinterace aliPayinterace;

    private Activity activity;

    public AliPayUtils(Activity activity) {
        this.activity = activity;
    }

    public static void setAliPayinterace(AliPayinterace aliPayinterace) {
        AliPayUtils.aliPayinterace = aliPayinterace;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String resultStatus = (String) msg.obj;
                // 8000 支付结果确认中,其余的交给页面去服务器查询订单
                if ("8000".equals(resultStatus)) {
                    aliPayinterace.QueryPayment();
                } else {
                    aliPayinterace.AliPay(resultStatus);
                }
            }
        }
    };

    /*
    支付宝支付
     */

    public void AliPay(List<PayInfoBean> list, Context context) {
        // Only the first bean is used; an empty list throws IndexOutOfBoundsException before any
        // work starts.
        SharePreferenceUtils.putString(context, "out_trade_no", list.get(0).getOut_trade_no());

        // Each value is wrapped in double quotes and pairs are joined with &. payment_type,
        // charset and sign_type are fixed, and sign is taken from the bean as given, not computed
        // here.
        final String orderInfo = "partner=\"" + list.get(0).getPartner() + "\""
                + "&seller_id=\"" + list.get(0).getSeller_id() + "\""
                + "&out_trade_no=\"" + list.get(0).getOut_trade_no() + "\""
                + "&total_fee=\"" + list.get(0).getTotal_fee() + "\""
                + "&service=\"" + list.get(0).getService() + "\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&sign=\"" + list.get(0).getSign() + "\""
                + "&sign_type=\"RSA\"";

        // 支付宝的调用是耗时的,不能在主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends; the second argument true asks the SDK
                // to show its loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // Only resultStatus is forwarded; the other entries of the result map are dropped.
                msg.obj = result.get("resultStatus");
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 支付宝支付回调接口
     */
    public interface AliPayinterace {
        void AliPay(String resultStatus);

        void QueryPayment();
    }
}
