/*
 * Turns a server-issued payment order into a PayReq and hands it to the payment SDK through
 * IWXAPI. Each method uses only the first list element. Each saves the order's out_trade_no under
 * the Wx_out_trade_no key, registers the app id, and sends the request.
 */
package com.soltara.uplus.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soltara.uplus.bean.PayInfoBean;
import com.soltara.uplus.bean.Splashbean;
import com.soltara.uplus.bean.WXPhoneCharheBean;

import java.util.List;

public class WXPayUtils {

	public static Context context;

	public WXPayUtils(Context context){
		WXPayUtils.context = context;
	}

	/*
    微信支付
     */


	public void WxPay(List<PayInfoBean> list,Context context){
		// An empty list throws IndexOutOfBoundsException here, before anything is saved or sent.
		SharePreferenceUtils.putString(context, "Wx_out_trade_no", list.get(0).getOut_trade_no());
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",false);

		api.registerApp("YOUR_WX_APP_ID");
		PayReq request = new PayReq();

		// This bean's partner, seller_id and service values fill appId, partnerId and prepayId.
		// The other two methods read fields named after those targets instead.
		request.appId = list.get(0).getPartner();
		request.partnerId = list.get(0).getSeller_id();
		request.prepayId= list.get(0).getService();
		request.packageValue = list.get(0).getPackagename();
		request.nonceStr= list.get(0).getNoncestr();
		request.timeStamp= list.get(0).getTimestamp();
		request.sign=list.get(0).getSign();
		api.sendReq(request);

	}


	/*
    微信app支付
     */

	public void WxflashPay(List<Splashbean.ListBean> list,Context context){
		// Same steps as WxPay, built from a Splashbean.ListBean.
		SharePreferenceUtils.putString(context, "Wx_out_trade_no", list.get(0).getOut_trade_no());
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",false);

		api.registerApp("YOUR_WX_APP_ID");
		PayReq request = new PayReq();

		request.appId = list.get(0).getAppid();
		request.partnerId = list.get(0).getPartnerid();
		request.prepayId= list.get(0).getPrepayid();
		request.packageValue = list.get(0).getPackagename();
		request.nonceStr= list.get(0).getNoncestr();
		request.timeStamp= list.get(0).getTimestamp();
		request.sign=list.get(0).getSign();
		api.sendReq(request);

	}

	/*
   微信话费充值支付
    */


	public void WxPayHF(List<WXPhoneCharheBean.ListBean> list,Context context){
		// Same steps again, for WXPhoneCharheBean.ListBean orders.
		SharePreferenceUtils.putString(context, "Wx_out_trade_no", list.get(0).getOut_trade_no());
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",false);

		api.registerApp("YOUR_WX_APP_ID");
		PayReq request = new PayReq();

		request.appId = list.get(0).getAppid();
		request.partnerId = list.get(0).getPartnerid();
		request.prepayId= list.get(0).getPrepayid();
		request.packageValue = list.get(0).getPackagename();
		request.nonceStr= list.get(0).getNoncestr();

		request.timeStamp= list.get(0).getTimestamp();
		request.sign=list.get(0).getSign();
		api.sendReq(request);

	}

}
