package com.soltara.uplus.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltara.uplus.StandIn;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Test helper: WeChat's answer to a pay request, as the WeChat app hands it to WXPayEntryActivity
 * (the PayResp bundle plus the message extras and checksum that IWXAPI.handleIntent checks).
 */
public final class WeChatPay {

    private WeChatPay() {
    }

    /** The intent that starts WXPayEntryActivity with this errCode (BaseResp.ErrCode.ERR_OK when paid). */
    public static Intent answer(Context context, int errCode) {
        // errCode is the only field set; the rest of the PayResp keeps its defaults.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum below covers this content, the SDK version and the package. They must match
        // the extras set below.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return intent;
    }

    /**
     * Waits until the screen has handed the order to WeChat (WXPayUtils keeps its number in the prefs), so that
     * WeChat's answer does not come before the screen asked.
     */
    public static void awaitRequest(Context context, String outTradeNo) {
        // Polls until the prefs hold this order number; outTradeNo must not be null.
        StandIn.waitFor("the WeChat request", () -> outTradeNo.equals(SharePreferenceUtils.getString(context, "Wx_out_trade_no")));
    }

    /** WeChat's answer for a paid order. */
    public static Intent paid(Context context) {
        return answer(context, BaseResp.ErrCode.ERR_OK);
    }
}
