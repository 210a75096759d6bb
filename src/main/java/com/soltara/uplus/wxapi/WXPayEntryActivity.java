/*
 * Receives the WeChat payment result that the SDK delivers to this activity, passes its errCode to
 * whichever callback was last registered through setWxPayinterace, and closes itself. The callback
 * is static, so the paying screen must register it before the result arrives; with none set, the
 * result is dropped.
 */
package com.soltara.uplus.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页(包名和类名由微信SDK规定)
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static WxPayinterace wxPayinterace;

    private IWXAPI api;

    public static void setWxPayinterace(WxPayinterace wxPayinterace) {
        WXPayEntryActivity.wxPayinterace = wxPayinterace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 把微信返回的errCode交给支付页面
        if (wxPayinterace != null) {
            wxPayinterace.Wxpay(resp.errCode);
        }
        // Finishes whether or not a callback was set.
        finish();
    }

    /**
     * 微信支付回调接口
     */
    public interface WxPayinterace {
        void Wxpay(int code);
    }
}
