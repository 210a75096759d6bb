/*
 * Confirms and sends a coupon gift. initData shows the coupon and the recipient from
 * MyPromotGive's extras, and the confirm button calls getcoupon, which posts a signed request and
 * passes the reply to processgetcouponData. On code "1", that opens MyPromotGiveCheckSucess under
 * request code 1. Any return from it makes this screen set result 3 and finish, which in turn
 * closes MyPromotGive. requestData and processUserData form a separate recipient lookup that shows
 * the server's detail text in a dialog when the code is not "1".
 */
package com.soltara.uplus.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.GetCouponBean;
import com.soltara.uplus.bean.GetUserBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/***
 * 优惠券赠送
 * 
 */
public class MyPromotGiveCheck extends BaseActivity {

	private TextView tv_my_promot2;
	private TextView tv_money_youhui_give3;
	private TextView tv_money_youhui_give4;
	private TextView tv_coupon_give_check_title;
	private TextView tv_outtime_youhuijuan3;
	private TextView tv_head_layout_title;
	private String outtime;
	private String price;
	private String couponid;
	private String givephone;
	private String coupontitle;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_promot_give_check);
		superData = new Object();
		// Views are looked up before initData fills them and before setListener attaches the click
		// handler, so this order cannot change.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		tv_outtime_youhuijuan3 = (TextView) findViewById(R.id.tv_outtime_youhuijuan3);
		tv_money_youhui_give3 = (TextView) findViewById(R.id.tv_money_youhui_give3);
		tv_money_youhui_give4 = (TextView) findViewById(R.id.tv_money_youhui_give4);
		tv_coupon_give_check_title = (TextView) findViewById(R.id.tv_coupon_give_check_title);
		tv_my_promot2 = (TextView) findViewById(R.id.tv_my_promot2);
		tv_head_layout_title = (TextView) findViewById(R.id.tv_head_layout_title);
	}

	@Override
	protected void setListener() {
		tv_my_promot2.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		initTitle("赠送优惠券", true, false);

		Intent intent = getIntent();
		// 优惠券时间
		outtime = intent.getStringExtra("outtime");
		// 优惠券价格
		price = intent.getStringExtra("price");
		// 优惠券ID
		couponid = intent.getStringExtra("couponid");
		// 受赠人手机号
		givephone = intent.getStringExtra("givephone");
		coupontitle = intent.getStringExtra("title");
		time = intent.getStringExtra("time");

		LogUtils.log_e("需要赠送优惠券数据", "outtime" + outtime + "price" + price
				+ "couponid" + couponid + "givephone" + givephone);
		tv_coupon_give_check_title.setText(coupontitle);
		// The header shows the recipient number after passing it through
		// NumberUtils.getstatrtphone. givephone itself stays unchanged for the requests.
		tv_head_layout_title.setText(NumberUtils.getstatrtphone(givephone));
		tv_outtime_youhuijuan3.setText(time);

		// Same split as in MyPromotGive: "10.50" shows as "10." and "50", a price with no dot
		// shows entirely in the second view, and a null price throws here.
		String money1=price.substring(0, price.indexOf(".") + 1);
		String money2= price.substring(price.indexOf(".") + 1, price.length());
		tv_money_youhui_give3.setText(money1);
		tv_money_youhui_give4.setText(money2);

	}

	/**
	 * The signature is built from the prefix, phone, loginkey, givephone, "Android", app version
	 * and CommonUtils.getBackTime(), following the parameter order except for the timestamp.
	 */
	private void requestData() {
		if (NetUtils.isOpenNetWork(MyPromotGiveCheck.this)) {
			OkHttpUtils
					.post()
					.url("https://app1.service.example:448/api_interface/2.x/2.1.4/getuser.php")
					.addParams(
							"username",
							SharePreferenceUtils.getString(
									MyPromotGiveCheck.this, "phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(
									MyPromotGiveCheck.this, "loginkey"))
					.addParams("getusername", givephone)
					.addParams("osName", "Android")
					.addParams("appVersion",
							NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams(
							"signature",
							MD5.md5("SIGN_SALT_PLACEHOLDER"
									+ SharePreferenceUtils.getString(this,
											"phone")
									+ SharePreferenceUtils.getString(this,
											"loginkey") + givephone + "Android"
									+ NumberUtils.getAppVersionName(this)
									+ CommonUtils.getBackTime())).build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response) {
							LogUtils.log_e("获取赠送用户数据getuser", response);
							processUserData(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							ToastUtil.show(MyPromotGiveCheck.this,
									R.string.service_error);
						}
					});
		} else {
			ToastUtil.show(MyPromotGiveCheck.this, R.string.make_you_net);
		}
	}

	/**
	 * Only a code other than "1" produces output: a dialog with the server's detail text whose
	 * confirm button closes this screen. A code of "1" leaves the screen as it is.
	 */
	private void processUserData(String response) {
		GetUserBean getUserBean = JsonUtils.getBeanFromJson(response,
				GetUserBean.class);
		if (!getUserBean.getCode().equals("1")) {
			UICustomDialog2 dialog = new UICustomDialog2(
					MyPromotGiveCheck.this, getUserBean.getDetail(), "2");
			dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
							dialog.hide();
						}
					});
			dialog.show();
		}
	}

	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_promot2:
			getcoupon();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the gift itself, with couponid and getusername naming the coupon and the recipient.
	 * The signature covers phone, loginkey, couponid, givephone, "Android", app version and
	 * CommonUtils.getBackTime(), in that order.
	 */
	private void getcoupon() {
		if (NetUtils.isOpenNetWork(MyPromotGiveCheck.this)) {
			OkHttpUtils
					.post()
					.url("https://app1.service.example:448/api_interface/2.x/2.1.4/getcoupon.php")
					.addParams(
							"username",
							SharePreferenceUtils.getString(
									MyPromotGiveCheck.this, "phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(
									MyPromotGiveCheck.this, "loginkey"))
					.addParams("couponid", couponid)
					.addParams("getusername", givephone)
					.addParams("osName", "Android")
					.addParams("appVersion",
							NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams(
							"signature",
							MD5.md5("SIGN_SALT_PLACEHOLDER"
									+ SharePreferenceUtils.getString(this,
											"phone")
									+ SharePreferenceUtils.getString(this,
											"loginkey") + couponid + givephone
									+ "Android"
									+ NumberUtils.getAppVersionName(this)
									+ CommonUtils.getBackTime())).build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response) {
							LogUtils.log_e("赠送优惠券getcoupon", response);
							processgetcouponData(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							ToastUtil.show(MyPromotGiveCheck.this,
									R.string.service_error);
						}
					});
		} else {
			ToastUtil.show(MyPromotGiveCheck.this, R.string.make_you_net);
		}
	}
	
	/**
	 * Success opens the result screen with its heading and message as extras, which
	 * MyPromotGiveCheckSucess reads from its intent. Any other code shows the server's detail text
	 * as a toast and keeps the user here.
	 */
	private void processgetcouponData(String response) {
		GetCouponBean getCouponBean = JsonUtils.getBeanFromJson(response,
				GetCouponBean.class);
		if (getCouponBean.getCode().equals("1")) {
			Intent intent = new Intent(MyPromotGiveCheck.this,
					MyPromotGiveCheckSucess.class);
			intent.putExtra("title", "赠送优惠券");
			intent.putExtra("content", "赠送成功!");
			startActivityForResult(intent, 1);
		
		} else {
			ToastUtil.show(MyPromotGiveCheck.this, getCouponBean.getDetail());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 3 is set however the success screen closed, so MyPromotGive, which also finishes
		// on request code 1, closes next.
		if (requestCode == 1) {
			setResult(3);
			finish();
		}
	}
}
