/*
 * Runs the fuel-payment screen. It first finds a station: either from coordinates and a station id
 * passed in the intent (checked through assignid.php), or from a single AMap location fix sent to
 * distance.php. The user then enters an amount, and the screen works out the split between U币, 油礼券
 * (coupon), 代金券 (voucher) and a third-party payment. Those numbers live in shared fields such as
 * buymoney, payumoney, cpmoney, cashcpmoney, paymoney and paytype, and the text watchers and focus
 * listener keep them current. Confirming either creates a unified order and hands it to Alipay or
 * WeChat Pay, or, when nothing is left to pay, goes straight to BuyData. BuyData confirms the
 * purchase through usecoupon1.php and opens the ZhifuNotes receipt.
 */
package com.soltara.uplus.activity.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.BoxDataBean;
import com.soltara.uplus.bean.CouponListCodeBean;
import com.soltara.uplus.bean.GasMerchantBean;
import com.soltara.uplus.bean.PayResultBean;
import com.soltara.uplus.bean.SloganBean;
import com.soltara.uplus.bean.StationTextBean;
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
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.WXPayUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.ShowDetailPopWindow;
import com.soltara.uplus.view.ShowGasStationListPopWindow;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so that onLocationChanged receives the fixes requested through
 * mLocationClient in initOption and startLocation.
 */
public class Zhifu extends BaseActivity implements AMapLocationListener {

	private LinearLayout activityRoot_zhifu;
	private TextView tv_gasname; // 站名
	private TextView tv_distance; // 距离
	private TextView tv_use; // 立即使用
	private EditText et_car_num;
	private EditText tv_buy_money;
	private CheckedTextView cb_invoice;
	private CheckedTextView cb_payment;
	private RelativeLayout rl_youbi;
	private RelativeLayout rl_zhifubao;
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_in_coupon;
	private RelativeLayout rl_in_ouchercoupon;
	private RelativeLayout rl_zhifu_youhui; // 优惠
	private ImageView iv_wei_selector; // 微信选择
	private ImageView iv_bao_selector; // 支付宝选择
	private TextView tv_pay_money;
	private TextView tv_youhui_count;
	private TextView tv_youhui_hint;////优惠券使用提示
	private TextView tv_youhui_voucherhint;//优惠代金券使用提示
	private TextView tv_youhui_title;
	private TextView tv_youhui_vouchercount;
	private EditText tv_umoney_use_buy;
	// 提示信息
	private TextView tv_tip_invoice;
	private TextView tv_tip_zhifu;
	private TextView tv_prompt_zhifu;
	private TextView tv_distance_more;
	// 加载框
	private Dialog loadingDialog;
	// 支付结果加载框
	private Dialog paymentloadingDialog;
	private String prompt;
	private String cashmoneys;
	private TextView tv_show_peylist; // 明细
	private ImageView gas_img; // 加油站图片
	/**
	 * Selected payment method: -1 means none, 1 means Alipay and 2 means WeChat. setSelect and
	 * resetImgs use the same numbering. tv_use accepts a purchase only if paymoney is 0 or this is
	 * not -1.
	 */
	private int payWay= -1;

	private LinearLayout ll_pay_zhifu;
	private ShowDetailPopWindow showdetail; // 明细

	protected String gasname;
	private GasMerchantBean gasMerchants;
	/**
	 * Stays "0" until a station is chosen from a server response or the station popup. It is sent
	 * as the station id in almost every request.
	 */
	protected String stationid = "0";
	/**
	 * Sent as fp_state to unifiedorder.php and as invoice to usecoupon1.php. It becomes "1" only
	 * when cb_invoice is checked while paymoney is non-zero.
	 */
	private String invoiceType="0"; //是否申请发票
	/**
	 * Copied from the chosen station's invoice flag. "0" keeps cb_invoice unchecked whenever it is
	 * tapped.
	 */
	private String isInvoice="1";//是否支持发票
	/**
	 * Both coupon ids use "0" to mean nothing selected. showDialog merges them into couponids just
	 * before the order is created.
	 */
	private String soltaraId = "0"; // 优惠券ID
	private String cashucouponId = "0"; // 代金券ID
	private String couponids = "0"; // 下单用的油礼券和代金券ID
	/**
	 * Face value returned by PromoteCheck with the coupon id. The totals themselves are computed
	 * from the text of tv_youhui_count, not from this field.
	 */
	private float cpmoney = 0;// 优惠券减
	private float cashcpmoney = 0;// 代金券减
	/**
	 * These three limits are copied from the distance.php response and passed to PromoteCheck, so
	 * they stay 0 on the intent path, which never parses that response.
	 */
	private int couopon_amount;
	private int station_mon_max;
	private int station_mon_min;
	/**
	 * buymoney is set only when the amount field loses focus. paymoney is what remains after U币
	 * and both discounts, and it is what the third-party payment charges.
	 */
	private float buymoney = 0; // 消费金额
	private float paymoney = 0; // 实际支付
	/**
	 * youhui and cashyouhui are parsed by watcher1 from the text of tv_youhui_count and
	 * tv_youhui_vouchercount, with placeholder text counting as 0.
	 */
	private float youhui = 0; // 折扣
	private float cashyouhui = 0; // 折扣
	private float payumoney = 0; // U币支付
	/**
	 * U币 balance from pc.php. Every U币 amount the user enters or the watchers compute is clamped
	 * to it.
	 */
	private float ubcount = 0; // 获取到的账户上面的U币总数
	/**
	 * Both values come from pc.php and are only passed on to PromoteCheck.
	 */
	private float canpaymoney = 0; // 可用储值最低限额
	private String canpaystring = "";// 不能使用提示
	private int promotioncount = 0;// 优惠券数量
	/**
	 * Payment type code: "0" means fully covered with no third-party payment, "1" means WeChat and
	 * "2" means Alipay. The numbering is reversed from payWay, so payWay 1 pairs with paytype "2".
	 * onResume reads it to choose which result query to run.
	 */
	private String paytype = "0";
	private int keyHeight; // 确定软件盘的高度是否超过当前活动界面的centent

	// 声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	// 声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;

	/**
	 * Static and set only on the intype "1" path from intent extras. The GPS path passes local
	 * doubles instead.
	 */
	private static String lat;
	private static String lng;
	/**
	 * Request codes. RESULT1 and RESULT2 are the coupon and voucher pickers (coupontype 1 and 2).
	 * RESULT3 is the ZhifuNotes receipt, and this screen finishes when the receipt returns.
	 */
	protected static final int RESULT = 0;
	protected static final int RESULT1 = 1;
	protected static final int RESULT2 = 2;
	protected static final int RESULT3 = 100;

	/**
	 * Loaded from the boolean preference "payFlag". When it is true, checkPayResult re-sends
	 * BuyData as soon as a station is known.
	 */
	private boolean payFlag = false;

	/**
	 * Pending order number, where "0" means none. Being static, it is shared by every instance of
	 * this activity in the process, so a value set before the activity is recreated is still seen
	 * by onResume. getUnifiedorderData and the payment callbacks set it, and the BuyData responses
	 * and the WeChat query error reset it.
	 */
	private static String out_trade_no = "0";

	private boolean keydown = true;
	/**
	 * Stays "-1" until the first successful pc.php response. After that it holds the member level,
	 * which later responses compare against to set IS_UP_LV.
	 */
	private String cuurentLV = "-1";
	private String buytime;
	private String etcarnum;
	/**
	 * "1" when the launching intent supplies stationid, lat and lng, which skips location lookup.
	 */
	private String intype="0";

	/**
	 * Registered with WXPayEntryActivity just before a WeChat order is created. It only reloads
	 * the order number saved under "Wx_out_trade_no". The result query itself runs in onResume
	 * while paytype is "1".
	 */
	private final WXPayEntryActivity.WxPayinterace WxPayinterace = new WXPayEntryActivity.WxPayinterace() {

		@Override
		public void Wxpay(int code) {
			LogUtils.log_e("微信支付回调","走了回调");
			out_trade_no = SharePreferenceUtils.getString(Zhifu.this, "Wx_out_trade_no");

			LogUtils.log_e("out_trade_no", out_trade_no);

		}

	};

	/**
	 * Registered with AliPayUtils before an Alipay order. Both callbacks reload the order number
	 * from the "out_trade_no" preference and start AiLipayResult, which confirms with BuyData if
	 * the server reports success.
	 */
	private final AliPayUtils.AliPayinterace AliPayinterace = new AliPayUtils.AliPayinterace() {
		@Override
		public void AliPay(String code) {
			LogUtils.log_e("支付宝支付回调", "走了回调");
			out_trade_no = SharePreferenceUtils.getString(Zhifu.this, "out_trade_no");

			LogUtils.log_e("out_trade_no", out_trade_no);
			String prompt = getResources().getString(R.string.payment_loading_use1);
			AiLipayResult(prompt);
		}

		@Override
		public void QueryPayment() {
			LogUtils.log_e("支付宝", "走了回调");
			out_trade_no = SharePreferenceUtils.getString(Zhifu.this, "out_trade_no");

			LogUtils.log_e("out_trade_no", out_trade_no);
			String prompt = getResources().getString(R.string.payment_loading_use1);
			AiLipayResult(prompt);

		};
	};

    /**
     * Order certificate from unifiedorder.php. onResume queries a WeChat result only while this is
     * non-empty, and BuyData clears it on either outcome.
     */
    private String certificate_id="";

	/**
	 * Set from cb_payment each time tv_use is tapped. "1" is sent to both unifiedorder.php and
	 * usecoupon1.php.
	 */
	private String hidPay="0";  //是否要隐藏卡号

	/**
	 * When the soft keyboard opens, the pay bar is hidden. When it closes, the bar is shown again
	 * 100 ms later; the Timer runs on its own thread, so the view change is posted back with
	 * runOnUiThread. The focused field then drops focus, which lets onfocuschangelistener commit
	 * the typed value, and the slogan is refreshed. If the amount no longer equals cashmoneys (the
	 * amount when a picker was opened), both selected discounts are dropped, because they were
	 * chosen for a different amount.
	 */
	KeyboardChangeListener.KeyBoardListener keyBoardListener =new KeyboardChangeListener.KeyBoardListener() {
		@Override
		public void onKeyboardChange(boolean isShow, int keyboardHeight) {
			if(isShow){
				ll_pay_zhifu.setVisibility(View.GONE);
			}else{
				Timer timer=new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new TimerTask() {
							@Override
							public void run() {
								ll_pay_zhifu.setVisibility(View.VISIBLE);
							}
						});
					}
				},100);
				if(tv_buy_money.hasFocus()){
					tv_buy_money.clearFocus();
					tv_buy_money.setSelected(false);
				}else if(tv_umoney_use_buy.hasFocus()){
					tv_umoney_use_buy.clearFocus();
					tv_umoney_use_buy.setSelected(false);
				}
				getSlogan();
				if(cashmoneys!=null){
					String s=tv_buy_money.getText().toString();
					Log.e("lrj",cashmoneys+"==========="+s);
					if(!s.equals(cashmoneys)){
						soltaraId = "0";
						cashucouponId = "0";
						cpmoney = 0;
						cashcpmoney=0;
						tv_youhui_count.setText("");
						tv_youhui_vouchercount.setText("");
					}
				}
			}
		}
	};

	/**
	 * locationFlag holds the type of the last accepted fix. locationCout counts successful
	 * callbacks: fixes 1 to 4 are processed and the fifth shows the failure dialog, because the
	 * check runs before the increment.
	 */
	int locationFlag=-1;
	int locationCout=0;

	/**
	 * initData must run before initOption, because it creates the loadingDialog that startLocation
	 * shows. setListener is attached last, so the text set while loading is not seen by the
	 * watchers until then.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhifu_detils);
		superData = new Object();
		initView();
		initData();
		// With intype "1", the station and coordinates come from the caller and are only checked
		// for distance by getAssignid. Otherwise a location fix is requested first.
		intype = getIntent().getStringExtra("intype");
		if("1".equals(intype)){
			stationid=getIntent().getStringExtra("stationid");
			lat=getIntent().getStringExtra("lat");
			lng=getIntent().getStringExtra("lng");
			getAssignid(lat,lng,stationid);
		}else{
			initOption();
		}
		setListener();
	}

	/**
	 * Fetches the station's promotional text into tv_youhui_title. The signature is an MD5 over a
	 * fixed prefix, the phone number, "Android", the app version and CommonUtils.getBackTime().
	 * Other requests follow the same pattern but add their own parameters in a fixed order.
	 */
	private void getStationtext(String stationId) {
		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/station_text.php")
					.addParams("username", SharePreferenceUtils.getString(this, "phone"))
					.addParams("station_id", stationId)
					.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils
							.getString(this, "phone") + "Android" + NumberUtils.getAppVersionName(this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					LogUtils.log_e("station_text", response);
					getStationtextData(response);
				}

				@Override
				public void onError(Request request, Exception e) {
					ToastUtil.show(Zhifu.this, R.string.service_error);
				}
			});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	private void getStationtextData(String response) {
		StationTextBean stationTextBean = JsonUtils.getBeanFromJson(response,StationTextBean.class);
		// INVISIBLE rather than GONE keeps the title's space, so the layout does not shift when
		// text arrives.
		if(stationTextBean.getCode().equals("1")){
			tv_youhui_title.setText(stationTextBean.getContent());
			tv_youhui_title.setVisibility(View.VISIBLE);
		}else{
			tv_youhui_title.setText("");
			tv_youhui_title.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Asks assignid.php how far the user is from a station picked elsewhere. The signature
	 * concatenates the values in the same order as the parameters: phone, loginkey, lat, lng, "1",
	 * station id, "Android", version.
	 */
	private void getAssignid(final String lat,final String lng,final String stationid) {
		LogUtils.log_e("获取距离成功", lat+"&&&&&&&&&&&"+lng+"appVersion"+NumberUtils.getAppVersionName(this));
		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/assignid.php")
					.addParams("username", SharePreferenceUtils.getString(this, "phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
					.addParams("lat", ""+lat)
					.addParams("lng", ""+lng)
					.addParams("type", "1")
					.addParams("id", stationid)
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils
							.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey")
							+ lat + lng + "1"+ stationid + "Android"
							+ NumberUtils.getAppVersionName(this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					LogUtils.log_e("判断商家距离", stationid+lat+lng+"______"+response);
					getAsSignidData(response);
				}

				@Override
				public void onError(Request request, Exception e) {
					loadingDialog.dismiss();
					e.printStackTrace();
					ToastUtil.show(Zhifu.this, R.string.service_error);
				}
			});



		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	/**
	 * A response code other than "1" leaves the screen unchanged. Inside the try, an empty list or
	 * a non-numeric min or dist throws, shows an error toast and closes the screen.
	 */
	private void getAsSignidData(String response) {
		GasMerchantBean gasMerchants = JsonUtils.getBeanFromJson(response,
				GasMerchantBean.class);
		LogUtils.log_e("gasMerchants.toString()", gasMerchants.toString());
		if (gasMerchants.getCode().equals("1")) {
			try {
				// The first list entry is used. min is in kilometres, as the "公里" label at 373
				// shows, so a min of "12.5" shows the out-of-range dialog and closes on confirm.
				if (Double.valueOf(gasMerchants.getList().get(0).getMin()) >= 10) {// 距离最近的商圈太远
					final UICustomDialog2 dialog = new UICustomDialog2(this,"你不在当前油站使用范围内哦","2");
					dialog.setCancelButton(R.string.dialog_commit)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.hide();
									finish();
								}
							});
					dialog.show();
				} else {
					// 显示加油站信息
					PicassoUtils.UrlInfoImage(this, gasMerchants.getList().get(0).getImg(),
							gas_img);
					tv_gasname.setText(gasMerchants.getList().get(0).getName());
					stationid = gasMerchants.getList().get(0).getId();
					gasname = gasMerchants.getList().get(0).getName();
					int distance = Integer.valueOf(gasMerchants.getList().get(0).getDist());
					// dist is in metres. For example, 1500 shows "<" plus min with the kilometre
					// label and reveals tv_distance_more, while 800 shows "<800米".
					if (distance > 1000) {
						tv_distance_more.setVisibility(View.VISIBLE);
						tv_distance.setText("<" +gasMerchants.getList().get(0).getMin() + "公里");
					} else {
						tv_distance.setText("<" + distance + "米");
					}

					getStationtext(gasMerchants.getList().get(0).getId());
					// A pending-payment check is only made once stationid and gasname are set,
					// because BuyData sends them.
					checkPayResult();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(Zhifu.this, "错误,请重新尝试");
				finish();
			}
		}
	}

	@Override
	protected void initView() {
		// cb_payment is restored from a boolean preference keyed by the user's phone number, so
		// each account keeps its own choice. tv_use starts disabled until watcher2 sees a
		// non-empty amount.
		initTitle("一键加油", true, false);
		activityRoot_zhifu = (LinearLayout) findViewById(R.id.activityRoot_zhifu);
		tv_gasname = (TextView) findViewById(R.id.tv_gasname);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_use = (TextView) findViewById(R.id.tv_use);
		et_car_num = (EditText) findViewById(R.id.et_car_num);
		rl_youbi = (RelativeLayout) findViewById(R.id.rl_youbi);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_in_coupon = (RelativeLayout) findViewById(R.id.rl_in_coupon);
		rl_zhifu_youhui = (RelativeLayout) findViewById(R.id.rl_zhifu_youhui);
		iv_bao_selector = (ImageView) findViewById(R.id.iv_bao_selector);
		iv_wei_selector = (ImageView) findViewById(R.id.iv_wei_selector);
		gas_img = (ImageView) findViewById(R.id.gas_img);
		tv_buy_money = (EditText) findViewById(R.id.tv_buy_money);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_youhui_count = (TextView) findViewById(R.id.tv_youhui_count);
		tv_show_peylist = (TextView) findViewById(R.id.tv_show_peylist);
		tv_umoney_use_buy = (EditText) findViewById(R.id.tv_umoney_use_buy);
		ll_pay_zhifu = (LinearLayout) findViewById(R.id.ll_pay_zhifu);
		cb_invoice = (CheckedTextView) findViewById(R.id.cb_invoice);
		cb_payment = (CheckedTextView) findViewById(R.id.cb_payment);
		tv_tip_invoice = (TextView) findViewById(R.id.tv_tip_invoice);
		tv_prompt_zhifu = (TextView) findViewById(R.id.tv_prompt_zhifu);
		tv_youhui_hint = (TextView) findViewById(R.id.tv_youhui_hint);
		tv_tip_zhifu = (TextView) findViewById(R.id.tv_tip_zhifu);
		tv_distance_more = (TextView) findViewById(R.id.tv_distance_more);
		tv_youhui_title = (TextView) findViewById(R.id.tv_youhui_title);
		tv_youhui_voucherhint = (TextView) findViewById(R.id.tv_youhui_voucherhint);
		rl_in_ouchercoupon = (RelativeLayout) findViewById(R.id.rl_in_ouchercoupon);
		tv_youhui_vouchercount =(TextView) findViewById(R.id.tv_youhui_vouchercount);
		tv_use.setEnabled(false);


		final boolean hidPayOn=SharePreferenceUtils.getBoolean(this, SharePreferenceUtils.getString(this, "phone"));
		if(hidPayOn){
			cb_payment.setChecked(true);
		}else{
			cb_payment.setChecked(false);
		}
		// Registers the keyboard listener, which hides and restores the pay bar and commits input
		// when the keyboard closes.
		new KeyboardChangeListener(this).setKeyBoardListener(keyBoardListener); //监听软键盘开启状态
	}

	@Override
	protected void initData() {
		// 初始化加载框对象
		loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
		prompt = getResources().getString(R.string.payment_loading_use1);// 支付结果提示
		getUserInfo();
		getCoupponInfo();
		getUserPhoneInfo();
	}

	/**
	 * Loads coupon and voucher availability from couponlist.php to fill the two hint rows.
	 */
	private void getCoupponInfo() {
		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/couponlist.php")
					.addParams("username", SharePreferenceUtils.getString(this, "phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils
							.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey")
							+"Android" + NumberUtils.getAppVersionName(this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					LogUtils.log_e("getcouponlist", response);
					getCoupponInfoData(response);
				}

				@Override
				public void onError(Request request, Exception e) {
					ToastUtil.show(Zhifu.this, R.string.service_error);
				}
			});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	private void getCoupponInfoData(String response) {
		CouponListCodeBean m = JsonUtils.getBeanFromJson(response,
				CouponListCodeBean.class);
		if (m.getCode().equals("1")) {
			// Each couponprice must parse as a float, or parseFloat throws. A value above 0
			// enables the matching picker row; otherwise that row stops reacting to taps.
			Float ceremonyprice=Float.parseFloat(m.getCeremony().getCouponprice());
			Float cash_eqprice=Float.parseFloat(m.getCash_eq().getCouponprice());
			if(ceremonyprice>0){
				tv_youhui_count.setText("");
				tv_youhui_hint.setText(m.getCeremony().getCentent());
				rl_in_coupon.setClickable(true);
			}else{
				tv_youhui_count.setText("");
				tv_youhui_hint.setText("无可用油礼券");
				rl_in_coupon.setClickable(false);
			}

			if(cash_eqprice>0){
				tv_youhui_count.setText("");
				tv_youhui_voucherhint.setText(m.getCash_eq().getCentent());
				rl_in_ouchercoupon.setClickable(true);
			}else{
				tv_youhui_count.setText("");
				tv_youhui_voucherhint.setText("无可用代金卷");
				rl_in_ouchercoupon.setClickable(false);
			}
		} else if(m.getCode().equals("402")){

			tv_youhui_count.setText("");
			tv_youhui_hint.setText("您有0张油礼券可抵扣0元");
			tv_youhui_voucherhint.setText("您有0张代金卷可抵扣0元");
			rl_in_coupon.setClickable(false);
		}else if(m.getCode().equals("205")){
			Intent intent = new Intent(this,Login.class);
			startActivity(intent);
			finish();
		}
		else {
			ToastUtil.show(this, m.getDetail());
		}
	}

	/**
	 * Configures a high-accuracy, single-shot fix with mock locations disabled. Because each
	 * request yields one callback, a rejected fix is retried by calling startLocation again.
	 */
	private void initOption() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);

		// 单次定位
		mLocationOption.setOnceLocation(true);

		mLocationOption.setOnceLocationLatest(true);

		mLocationOption.setMockEnable(false);

		startLocation();
	}

	private void startLocation() {
		// The option is applied again on every call, so retries reuse the same settings. Showing a
		// dialog that is already visible has no effect.
		mLocationOption.setNeedAddress(true);
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();

		// 显示加载框
		loadingDialog.show();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		LogUtils.log_e("amapLocation",amapLocation);
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				// 解析定位结果
				if(locationCout>3){
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					final UICustomDialog2 dialog = new UICustomDialog2(this,"定位失败,请重新进入。","2");
					dialog.setCancelButton(R.string.dialog_commit)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.hide();
									finish();
								}
							});
					dialog.show();
					return;
				}
				locationCout++;

				// GPS and Wi-Fi fixes are accepted at any accuracy. A repeated result following a
				// GPS, Wi-Fi or cell fix, or a cell fix itself, must be under 600 m. Any other
				// type is rejected only above 600 m, so exactly 600 passes there. For example, a
				// cell fix at 800 m calls startLocation and returns, using one of the four
				// attempts.
				if(amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS||
						amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_WIFI) {
					locationFlag=amapLocation.getLocationType();
				}else if(amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_SAME_REQ &&
						(locationFlag == AMapLocation.LOCATION_TYPE_GPS||locationFlag == AMapLocation.LOCATION_TYPE_WIFI || locationFlag == AMapLocation.LOCATION_TYPE_CELL)){
					// 两次请求相同的AMapLocationOption
					locationFlag=amapLocation.getLocationType();
					boolean accurate=amapLocation.getAccuracy()<600;
					if(!accurate){
						startLocation();
						return;
					}
				}else if(amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_CELL){
					locationFlag=amapLocation.getLocationType();
					boolean accurate=amapLocation.getAccuracy()<600;
					if(!accurate){
						startLocation();
						return;
					}
				}else {
					if(amapLocation.getLocationType() != AMapLocation.LOCATION_TYPE_SAME_REQ){
						locationFlag=amapLocation.getLocationType();
					}
					if(amapLocation.getAccuracy()>600){
						startLocation();
						return;
					}
				}
				// These locals shadow the static lat and lng, which are only filled on the intype
				// "1" path.
				double lat = amapLocation.getLatitude();
				double lng = amapLocation.getLongitude();

				getMerchantInfo(lat, lng);
			} else {

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				final UICustomDialog2 dialog = new UICustomDialog2(this,"定位失败,请重新进入。","2");
				dialog.setCancelButton(R.string.dialog_commit)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.hide();
								finish();
							}
						});
				dialog.show();
			}
		}

	}

	/**
	 * Sends the fix to distance.php, which returns nearby stations and amount limits.
	 * isActivityExist keeps the callbacks from touching the views after the screen has closed.
	 */
	private void getMerchantInfo(double lat, double lng) {
		LogUtils.log_e("获取距离成功", lat+"&&&&&&&&&&&"+lng+"appVersionlat"+lat+"lng"+lng+NumberUtils.getAppVersionName(this));
		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/distance.php")
					.addParams("username", SharePreferenceUtils.getString(this, "phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
					.addParams("lat", ""+lat)
					.addParams("lng", ""+lng)
					.addParams("type", "1")
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils
							.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey")
							+ lat + lng + "1"+ "Android"
							+ NumberUtils.getAppVersionName(this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					LogUtils.log_e("获取距离成功", response);
					if (MyApplication.isActivityExist(Zhifu.this)) {
						loadingDialog.dismiss();
						getMerchantInfoData(response);
					}
				}

				@Override
				public void onError(Request request, Exception e) {
					if (MyApplication.isActivityExist(Zhifu.this)) {
						loadingDialog.dismiss();
						ToastUtil.show(Zhifu.this, R.string.service_error);
					}
				}
			});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	private void getMerchantInfoData(String response) {
		LogUtils.log_e("getMerchantInfoData", response);
		gasMerchants = JsonUtils.getBeanFromJson(response,
				GasMerchantBean.class);

		// The limits are copied before the response code is checked, so they are set even when no
		// station is usable.
		station_mon_max=gasMerchants.getStation_mon_max();
		station_mon_min=gasMerchants.getStation_mon_min();
		couopon_amount=gasMerchants.getCouopon_amount();
		LogUtils.log_e("gasMerchants.toString()", gasMerchants.toString());
		if (gasMerchants.getCode().equals("1")) {
			// A nearest station under 1 km is chosen automatically, and its invoice support and
			// pending payment are checked. Otherwise the user picks from a list popup.
			if (Double.valueOf(gasMerchants.getList().get(0).getMin()) < 1) {
				// 显示加油站信息
				PicassoUtils.UrlInfoImage(this, gasMerchants.getList().get(0).getImg(),
						gas_img);
				tv_gasname.setText(gasMerchants.getList().get(0).getName());
				stationid = gasMerchants.getList().get(0).getId();
				gasname = gasMerchants.getList().get(0).getName();
				int distance = Integer.valueOf(gasMerchants.getList().get(0).getDist());

				tv_distance.setText("<" + distance + "米");
				isInvoice=gasMerchants.getList().get(0).getInvoice();
				if("0".equals(isInvoice)){
					tv_tip_invoice.setVisibility(View.VISIBLE);
					tv_tip_invoice.setText(gasMerchants.getList().get(0).getInvoice_content());
					cb_invoice.setChecked(false);

				}

				getStationtext(gasMerchants.getList().get(0).getId());
				checkPayResult();

			} else {
				// 显示选择加油站界面
				ShowGasStationListPopWindow stationListPopWindow = new ShowGasStationListPopWindow(Zhifu.this, gasMerchants.getList());
				stationListPopWindow.showPopupWindow(ll_pay_zhifu, Zhifu.this);
				backgroundAlpha(0.7f);
				stationListPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				// The popup reports back through this handler. Message 111 carries the chosen
				// station's name, id and distance in km; 222 closes this screen. This path sets
				// only the station fields and text, without the invoice check or checkPayResult.
				stationListPopWindow.mHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
					switch (msg.what) {
							case 111:
								Bundle bd = msg.getData();
								tv_gasname.setText(bd.getString("name"));
								stationid = bd.getString("id");
								gasname = bd.getString("name");
								tv_distance.setText("<" + bd.getString("min") + "公里");
								getStationtext(stationid);
								tv_distance_more.setVisibility(View.VISIBLE);
								break;

							case 222:
								finish();
								break;

							default:
								break;
						}
					};

				};
			}
		}else if (gasMerchants.getCode().equals("2")) {// 2:无合作油站，
			tv_use.setClickable(false);
			tv_use.setBackgroundColor(getResources().getColor(R.color.gray));
			final UICustomDialog2 dialog = new UICustomDialog2(this,"您附近暂无合作油站","2");
			dialog.setCancelButton(R.string.dialog_commit)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.hide();
							finish();
						}
					});
			dialog.show();
		}
		else {
			ToastUtil.show(this, gasMerchants.getDetail());
		}
	}

	/**
	 * Called only after a station is set. If the preference "payFlag" is true, the purchase is
	 * confirmed again with BuyData, using the second loading prompt.
	 */
	private void checkPayResult() {
		payFlag = SharePreferenceUtils.getBoolean(this, "payFlag");

		LogUtils.log_e("payFlag1", SharePreferenceUtils.getBoolean(this, "payFlag"));
		if (payFlag) {
			// 显示加载框
			prompt = getResources().getString(R.string.payment_loading_use2);
			BuyData(prompt);
		}
	}

	/**
	 * watcher1 is attached to both discount text views, so any change to either discount
	 * recomputes the totals. watcher2 formats the amount field and watcher3 formats and clamps the
	 * U币 field.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void setListener() {
		rl_youbi.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_in_coupon.setOnClickListener(this);
		tv_use.setOnClickListener(this);
		tv_show_peylist.setOnClickListener(this);
		et_car_num.addTextChangedListener(watcher);
		tv_youhui_count.addTextChangedListener(watcher1);
		tv_youhui_vouchercount.addTextChangedListener(watcher1);
		tv_buy_money.addTextChangedListener(watcher2);
		tv_umoney_use_buy.addTextChangedListener(watcher3);
		cb_invoice.setOnClickListener(this);
		cb_payment.setOnClickListener(this);
		WindowManager wm = this.getWindowManager();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// keyHeight is a third of the screen height.
		keyHeight = screenHeight / 3;
		tv_buy_money.setOnFocusChangeListener(onfocuschangelistener);
		tv_umoney_use_buy.setOnFocusChangeListener(onfocuschangelistener);
		rl_in_ouchercoupon.setOnClickListener(this);
	}

	/**
	 * Reports the OS version and phone model to useinfo.php. The response is only logged, and a
	 * failure or missing network is ignored without a message.
	 */
	private void getUserPhoneInfo() {
		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/useinfo.php")
					.addParams("user", SharePreferenceUtils.getString(this, "phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
					.addParams("versioncode", NumberUtils.getVersionRelease())
					.addParams("phonename", NumberUtils.getPhoneModel())
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					LogUtils.log_e("用户信息存储", response);
					LogUtils.log_e("用户手机数据", "versioncode" + NumberUtils.getVersionRelease() + "phonename" +  NumberUtils.getPhoneModel() + "SDK" + NumberUtils.getVersionSdk());
				}

				@Override
				public void onError(Request request, Exception e) {
				}
			});
		}
	}

	@Override
	protected void baseOnClick(View v) {
		// Switches on the ids of the views that setListener registers with this. Every case first
		// passes PventQuickClick.isFastDoubleClick, so a rapid second tap is dropped.
		switch (v.getId()) {
			case R.id.cb_invoice: // 开票申请
				if (!PventQuickClick.isFastDoubleClick()) {
					boolean resulte = checkCarnumAndMoney(1);
					if(resulte){
						if("0".equals(isInvoice)){
							cb_invoice.setChecked(false);
						}else{
							// When paymoney is 0 the invoice box is not toggled at all, because
							// watcher1 has already cleared it and set invoiceType to "0".
							if(paymoney==0){
								paytype = "0";
							}else{
								if(cb_invoice.isChecked()){
									cb_invoice.setChecked(false);
									invoiceType = "0";
								}else{
									cb_invoice.setChecked(true);
									invoiceType = "1";
								}

							}

						}

					}

				}
				break;
			case R.id.cb_payment: //免密支付
				if (!PventQuickClick.isFastDoubleClick()) {
					// The new state is saved under the phone-number key read in initView, so the
					// choice persists across visits for this account.
					boolean hidPayOn=cb_payment.isChecked();
					if(hidPayOn){
						SharePreferenceUtils.putBoolean(this,SharePreferenceUtils.getString(this, "phone"),false);
						cb_payment.setChecked(false);
					}else{
						SharePreferenceUtils.putBoolean(this,SharePreferenceUtils.getString(this, "phone"),true);
						cb_payment.setChecked(true);
					}
				}
				break;
			case R.id.rl_in_coupon: // 优惠券
				if (!PventQuickClick.isFastDoubleClick()) {
					boolean payresult = checkCarnumAndMoney(2);
					if (payresult) {
						// The current amount is saved in cashmoneys so the keyboard listener can
						// tell if it changes later. Dropping focus from the amount field makes
						// onfocuschangelistener commit buymoney before the picker opens.
						cashmoneys=tv_buy_money.getText().toString();
						tv_buy_money.setFocusable(false);
						tv_buy_money.setFocusableInTouchMode(true);
						Intent intent = new Intent(this, PromoteCheck.class);
						intent.putExtra("canpaymoney", canpaymoney);
						intent.putExtra("canpaystring", canpaystring);
						intent.putExtra("coupontype", 1);
						intent.putExtra("couponcash", tv_buy_money.getText().toString().trim());
						intent.putExtra("station_mon_max", station_mon_max);
						intent.putExtra("station_mon_min", station_mon_min);
						intent.putExtra("couopon_amount", couopon_amount);
						startActivityForResult(intent, RESULT1);

					}
				}
				break;
			case R.id.rl_in_ouchercoupon: // 代金券
				if (!PventQuickClick.isFastDoubleClick()) {
					boolean payresult = checkCarnumAndMoney(2);
					if (payresult ) {
						cashmoneys=tv_buy_money.getText().toString();
						tv_buy_money.setFocusable(false);
						tv_buy_money.setFocusableInTouchMode(true);
						Intent intent = new Intent(this, PromoteCheck.class);
						intent.putExtra("canpaymoney", canpaymoney);
						intent.putExtra("canpaystring", canpaystring);
						intent.putExtra("couponcash", tv_buy_money.getText().toString().trim());
						intent.putExtra("coupontype", 2);
						intent.putExtra("station_mon_max", station_mon_max);
						intent.putExtra("station_mon_min", station_mon_min);
						intent.putExtra("couopon_amount", couopon_amount);
						startActivityForResult(intent, RESULT2);


					}
				}
				break;
			case R.id.rl_zhifubao: // 支付宝
				if (!PventQuickClick.isFastDoubleClick()) {
					boolean resulte = checkCarnumAndMoney(1);
					if (resulte) {
						// Alipay can be chosen only while there is something to pay. Choosing it
						// clears the other icon, sets payWay 1 and sends paytype "2". Tapping the
						// already-selected method does nothing.
						boolean payMore = isPayMore();
						if (payMore) {
							if(payWay!=1){
								resetImgs(payWay);
								setSelect(1);
								payWay=1;
								paytype = "2";
							}

						}
					}
				}
				break;
			case R.id.rl_weixin: // 微信
				if (!PventQuickClick.isFastDoubleClick()) {
					boolean resulte = checkCarnumAndMoney(1);
					if (resulte) {
						boolean payMore = isPayMore();
						if (payMore) {
							if(payWay!=2){
								resetImgs(payWay);
								setSelect(2);
								payWay=2;
								paytype = "1";
							}
						}
					}
				}
				break;
			case R.id.tv_show_peylist:// 明细
				if (!PventQuickClick.isFastDoubleClick()) {
					boolean resulte = checkCarnumAndMoney(1);
					if (resulte) {
						// The detail popup receives the current numbers. measure(0,0) gives the
						// content its natural height before it is shown, and the arrow icon and
						// background dim are undone in onDismiss.
						showdetail = new ShowDetailPopWindow(this, buymoney,payumoney,cpmoney,cashcpmoney,paymoney,paytype);
						showdetail.getContentView().measure(0,0);
						int popHeight = showdetail.getContentView().getMeasuredHeight();
						LogUtils.log_e("popHeight",""+popHeight);
						showdetail.showPopupWindow(ll_pay_zhifu,popHeight);
						Drawable nav_up = getResources().getDrawable(R.mipmap.hide_pay_list);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						tv_show_peylist.setCompoundDrawables(null, null, nav_up, null);
						backgroundAlpha(0.7f);
						showdetail.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								backgroundAlpha(1f);
								Drawable nav_down = getResources().getDrawable(R.mipmap.show_pay_list);
								nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
								tv_show_peylist.setCompoundDrawables(null, null, nav_down, null);
							}
						});
					}
				}
				break;
			case R.id.tv_use: // 立即使用
				if (!PventQuickClick.isFastDoubleClick()) {
					boolean resultcm = checkCarnumAndMoney(1);
					if (resultcm) {

						// hidPay is fixed from the checkbox at this tap. It is then sent with both
						// the order and the confirmation.
						boolean hidPayOn=cb_payment.isChecked();
						hidPay="0";
						if(hidPayOn){
							hidPay="1";
						}else{
							hidPay="0";
						}
						Log.e("lrj",hidPay);

						etcarnum = et_car_num.getText().toString().trim().toUpperCase();
						// A purchase proceeds only if nothing is left to pay or a method is
						// chosen. Missing station data means the station lookup failed, so the
						// screen closes.
						if(paymoney==0 || payWay!=-1){
							if (!StringUtils.isNull(stationid) && !StringUtils.isNull(gasname)) {
								showDialog();
							} else {
								ToastUtil.show(this, "网络异常，请重新刷新进入。");
								finish();
							}
						}else{
							ToastUtil.show(this, "请选择一种使用方式");
						}
					}
				}

				break;

			default:
				break;
		}

	}

	/**
	 * Dims the whole window, using 0.7 while a popup is open and 1 to restore it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}


	public void showDialog() {
		final UICustomDialog2 dialog;
		// The prompt shows the amount to two decimals, for example "确认支付135.00元?". With nothing to
		// pay it asks without an amount.
		if (paymoney != 0) {
			 dialog = new UICustomDialog2(Zhifu.this,
					"确认支付" + NumberUtils.setNum2(paymoney) + "元?", "3");
		}else{
			dialog = new UICustomDialog2(Zhifu.this,
				"确认支付吗?", "3");
		}
		// 对话框点击事件
		dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.hide();
					}
				});
		dialog.setOkButton(R.string.dialog_commit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 合并油礼券和代金券的ID


						if(soltaraId.equals("0")&& cashucouponId.equals("0")){
							couponids="0";
						}else if(soltaraId.equals("0") && !cashucouponId.equals("0")){
							couponids=cashucouponId;
						}else if(!soltaraId.equals("0") && cashucouponId.equals("0")){
							couponids=soltaraId;
						}else if(!soltaraId.equals("0") && !cashucouponId.equals("0")){
							couponids=soltaraId+ "," +cashucouponId;
						}


						// Each branch registers the matching result callback before creating the
						// order. The payUtils object passed along must match paytype, because
						// getUnifiedorderData casts it by paytype.
						if (paymoney != 0) { // 加判断。0元不调用支付
							if (payWay == 1) { //支付宝
								paytype = "2";
								AliPayUtils alientry = new AliPayUtils(Zhifu.this);
								AliPayUtils.setAliPayinterace(AliPayinterace);
								getUnifiedorder(alientry, paytype);
							}else if(payWay == 2){ //微信
								paytype = "1";
								WXPayUtils wxentry = new WXPayUtils(Zhifu.this);
								WXPayEntryActivity.setWxPayinterace(WxPayinterace);
								getUnifiedorder(wxentry, paytype);
							}else{
								ToastUtil.show(Zhifu.this,"请选择一种使用方式");
							}
						} else {
							// With nothing to pay, no order is created: paytype and invoice are
							// reset to "0" and the purchase is confirmed at once.
							resetImgs(payWay);
							payWay=-1;//默认恢复没有
							paytype = "0";
							invoiceType = "0";
							BuyData(getResources().getString(R.string.payment_loading_use1));
						}
						dialog.hide();
					}
				});
		dialog.show();
	}

	protected void getUnifiedorder(final Object payUtils, final String payType) {

		// Creates the order with unifiedorder.php. An empty car number is sent as "未定义". All
		// amounts go through NumberUtils.setNum2, so the strings in the parameters and in the
		// signature are identical.
		if (!NetUtils.isOpenNetWork(this)) {
			ToastUtil.show(this, R.string.make_you_net);
		} else {
			if (null != loadingDialog) {
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
			LogUtils.log_e("price&umoney&cash",  NumberUtils.setNum2(buymoney)+"___"+ NumberUtils.setNum2(payumoney) +"___"+ NumberUtils.setNum2(paymoney));
			OkHttpUtils
					.post()//
					.url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/unifiedorder.php")//
					.addParams("username",
							SharePreferenceUtils.getString(this, "phone"))//
					.addParams("loginkey",
							SharePreferenceUtils.getString(this, "loginkey"))//
					.addParams("carnumber", TextUtils.isEmpty(et_car_num.getText().toString().trim()) ? "未定义" : et_car_num.getText().toString().trim())
					.addParams("id", stationid)//
					.addParams("name",
							tv_gasname.getText().toString().trim())// 站名
					.addParams("price", NumberUtils.setNum2(buymoney))// 消费金额
					.addParams("couponid", couponids)// couponid 优惠券id
					.addParams("umoney", NumberUtils.setNum2(payumoney))// u币
					.addParams("cash", NumberUtils.setNum2(paymoney))// 实际金额
					.addParams("type",
							"1")
					.addParams("paytype",
							payType) // 支付类型
					.addParams("fp_state", invoiceType) //是否申请发票
					.addParams("hidPay", hidPay) //是否隐藏卡号
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",
							MD5.md5(new StringBuilder()
									.append("SIGNATURE_SALT_PLACEHOLDER")
									.append(SharePreferenceUtils.getString(
											this, "phone"))
									.append(SharePreferenceUtils.getString(
											this, "loginkey"))
									.append(TextUtils.isEmpty(et_car_num.getText().toString().trim()) ? "未定义" : et_car_num.getText().toString().trim())
									.append(stationid).append("")
									.append(tv_gasname.getText().toString().trim())// 站名
									.append(NumberUtils.setNum2(buymoney))
									.append(couponids).append("")
									.append(NumberUtils.setNum2(payumoney))
									.append(NumberUtils.setNum2(paymoney))
									.append("1")
									.append(payType)
									.append("")
									.append(invoiceType)
									.append("")
									.append(hidPay) //是否隐藏卡号
									.append("Android")
									.append(NumberUtils.getAppVersionName(this))
									.append(CommonUtils.getBackTime())
									.toString()))
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					LogUtils.log_e("WeChat", response);
					getUnifiedorderData(Zhifu.this, payUtils, response, payType);
				}

				// On failure only the loading dialog is closed. No message is shown and no order
				// number is stored.
				@Override
				public void onError(Request request, Exception e) {
					if (null != loadingDialog) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				}
			});

		}
	}

	private void getUnifiedorderData(Context context, Object payUtils,
									 String response, String paytype2) {
		// The raw response is saved before parsing, because processData1 rebuilds the receipt from
		// this stored "payResult" when the purchase was paid through a third party.
		SharePreferenceUtils.putString(context, "payResult", response); // 存储下单结果
		PayResultBean m = JsonUtils.getBeanFromJson(response,
				PayResultBean.class);
		if (null != loadingDialog) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		}
		if (m.getCode().equals("1")) {
			// out_trade_no and certificate_id are kept for the result queries made in onResume
			// (WeChat) and AiLipayResult (Alipay) after the payment app returns.
			out_trade_no = m.getList().get(0).getOut_trade_no();// 商家订单号
			certificate_id= m.getList().get(0).getCertificate_id(); //凭证
			if (paytype2.equals("1")) {
				WXPayUtils wxentry = (WXPayUtils) payUtils;
				wxentry.WxPay(m.getList(), context);
			} else if (paytype2.equals("2")) {
				AliPayUtils alientry = (AliPayUtils) payUtils;
				alientry.AliPay(m.getList(), context);
			}

		} else {
			ToastUtil.show(context, m.getDetail());
		}
	}

	// 判断消费金额
	private boolean checkCarnumAndMoney(int i) {
		// The only check is that the amount is not empty and not exactly "0". For example, "0.00"
		// passes. The argument does not change the result, and the trimmed car number is refreshed
		// as a side effect.
		boolean valid = true;
		if (TextUtils.isEmpty(tv_buy_money.getText().toString().trim())|| tv_buy_money.getText().toString().trim().equals("0")) {
			ToastUtil.show(this, "请输入消费金额");
			valid = false;
		} else {
			etcarnum = et_car_num.getText().toString().trim();
		}
		return valid;
	}

	/**
	 * 判断是否还需要选择第三方支付方式
	 * */
	private boolean isPayMore() {
		// Resets paytype to "0" when nothing remains to pay, so an earlier choice is not sent.
		boolean payMore = true;
		if (paymoney == 0) {
			paytype = "0";
			ToastUtil.show(this, "无需选择其他支付方式,请直接确认使用!");
			payMore = false;
		}
		return payMore;
	}

	/**
	 * Loads the member profile from pc.php, including level, U币 balance, saved car number and the
	 * stored-value limit.
	 */
	private void getUserInfo() {
		if (!NetUtils.isOpenNetWork(this) && !MyApplication.isActivityExist(this)) {
			// 当前网络未连接，请您设置网络
			ToastUtil.show(this, R.string.make_you_net);
		} else {
			loadingDialog.show();
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/pc.php")
					.addParams("username", SharePreferenceUtils.getString(this, "phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils
							.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey")
							+"Android" + NumberUtils.getAppVersionName(this)  + CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					if (MyApplication.isActivityExist(Zhifu.this)) {
						loadingDialog.dismiss();
						LogUtils.log_e("获取个人信息成功", response);
						getUserInfoData(response);
					}
				}

				@Override
				public void onError(Request request, Exception e) {
					if (MyApplication.isActivityExist(Zhifu.this)) {
						loadingDialog.dismiss();
						ToastUtil.show(Zhifu.this, R.string.service_error);
					}
				}
			});
		}
	}

	private void getUserInfoData(String response) {
		UserInfoBeen m = JsonUtils.getBeanFromJson(response,
				UserInfoBeen.class);
		if (m.getCode().equals("1")) {
			/**
			 * 判断用户升级使用
			 */
			if(!"-1".equals(cuurentLV)){
				int intCuurentLV = Integer.parseInt(cuurentLV);
				int intNowLV = Integer.parseInt(m.getExp_dj());
				if (intNowLV > intCuurentLV) {
					SharePreferenceUtils.putBoolean(this, "IS_UP_LV",true);
				}
			}else {
				cuurentLV = m.getExp_dj(); // 会员等级
				if (!TextUtils.isEmpty(m.getYe_money()))
					canpaymoney = Float.valueOf(m.getYe_money()); // 可用储值最低限额
				if (!TextUtils.isEmpty(m.getYe_str()))
					canpaystring = m.getYe_str();// 可用储值不足时的提示
				
				// A stored car number of "1" or "未定义" shows an empty field, so those values are
				// never displayed as a plate.
				if(m.getCarnumber().equals("1")|| "未定义".equals(m.getCarnumber())){
					et_car_num.setText("");
				}else{
					et_car_num.setText(m.getCarnumber());
				}

				// A balance of "0.00" disables U币: the row stops reacting to taps and the field
				// can no longer take focus.
				if (m.getUmoney_on().equals("0.00")) {
					ubcount = 0;
					rl_youbi.setClickable(false);
					tv_umoney_use_buy.setText("");
					tv_tip_zhifu.setText("可用U币0.00元");
					tv_umoney_use_buy.setHintTextColor(getResources().getColor(
							R.color.text_hint_color));
					tv_umoney_use_buy.setFocusable(false);
				} else {
					ubcount = Float.valueOf(m.getUmoney_on());
					rl_youbi.setClickable(true);
					tv_umoney_use_buy.setHint("");
					tv_tip_zhifu.setText("可用U币" + ubcount + "元");
					tv_umoney_use_buy.setHintTextColor(getResources().getColor(
							R.color.text_hint_color));
				}
			}
		} else if(m.getCode().equals("0")){
			ToastUtil.show(this, m.getDetail());
		}else if (m.getCode().equals("205")) {
			Intent intent = new Intent(Zhifu.this, Login.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.show(this, m.getDetail());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Returning from the receipt closes this screen too.
		if (requestCode == RESULT3) {
				finish();
		}
		if (requestCode == RESULT) {
			getUserPhoneInfo();
			String error_msg = data.getExtras().getString("error_msg");
			String extra_msg = data.getExtras().getString("extra_msg");
			LogUtils.log_e("支付返回值errorMsg", error_msg);
			LogUtils.log_e("支付返回值extraMsg", extra_msg);
		}
		if (requestCode == RESULT1) {
			// Any non-null result sets the id and amount. Writing tv_youhui_count fires watcher1,
			// which recomputes paymoney. A cancelled pick resets the id and text, and the text
			// change alone zeroes the discount used in the totals.
			if (data != null) {
				soltaraId = data.getExtras().getString("id");
				cpmoney = data.getExtras().getFloat("cpmoney");
				if (cpmoney == 0) {

					tv_youhui_count.setText("");
				} else {

					tv_youhui_count.setText(cpmoney + "");
				}
				LogUtils.log_e("优惠券返回值", soltaraId + "......" + cpmoney);
			} else {
				soltaraId = "0";
				tv_youhui_count.setText("");
				LogUtils.log_e("优惠券返回值", "没有返回值");
			}

		}

		// Same handling for the voucher picker, feeding tv_youhui_vouchercount and the cashyouhui
		// part of the totals.
		if (requestCode == RESULT2) {
			if (data != null) {
				cashucouponId = data.getExtras().getString("id");
				cashcpmoney = data.getExtras().getFloat("cpmoney");
				if (cashcpmoney == 0) {

					tv_youhui_vouchercount.setText("");
				} else {

					tv_youhui_vouchercount.setText(cashcpmoney + "");
				}
				LogUtils.log_e("优惠券返回值", cashucouponId + "......" + cashcpmoney);
			} else {
				cashucouponId = "0";
				tv_youhui_vouchercount.setText("");
				LogUtils.log_e("优惠券返回值", "没有返回值");
			}
		}

	}

	/**
	 * Confirms the purchase with usecoupon1.php. It is used for zero-amount purchases, after a
	 * successful payment query, and for a pending payment flagged in preferences. A new loading
	 * dialog is made per call, and a BadTokenException from a window that is already gone is
	 * swallowed.
	 */
	private void BuyData(String prompt) {

		paymentloadingDialog = PromptManager.PaymentLoadingDialog(this, prompt);
		LogUtils.log_e("BuyData", "stationid" + stationid + "stationname"
				+ gasname + "promotion" + soltaraId + "uprice" + payumoney
				+ "paytype" + paytype + "price" + buymoney + "couponidpingid" + out_trade_no);
		if (NetUtils.isOpenNetWork(this)) {
			// 显示正在加载
			if (!isFinishing()) {
				try {
					paymentloadingDialog.show();
				} catch (WindowManager.BadTokenException e) {
					// 窗口已失效时不显示加载框
				}
			}
			// 发送网络请求
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/usecoupon1.php")
					.addParams("username", SharePreferenceUtils.getString(this, "phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
					.addParams("out_trade_no", out_trade_no)
					.addParams("station_id", stationid)
					.addParams("station_name", tv_gasname.getText().toString().trim())
					.addParams("carnumber", TextUtils.isEmpty(et_car_num.getText().toString().trim()) ? "未定义" : et_car_num.getText().toString().trim())
					.addParams("price", NumberUtils.setNum2(buymoney))
					.addParams("umoney", NumberUtils.setNum2(payumoney))
					.addParams("coupon_id", couponids)
					.addParams("invoice", invoiceType) //发票
					.addParams("paytype", paytype)
					.addParams("type", "1")
					.addParams("osName", "Android")
					.addParams("hidPay", hidPay) //是否隐藏卡号
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",
							MD5.md5(new StringBuilder()
									.append("SIGNATURE_SALT_PLACEHOLDER")
									.append(SharePreferenceUtils.getString(
											this, "phone"))
									.append(SharePreferenceUtils.getString(
											this, "loginkey"))
									.append(out_trade_no)
									.append(stationid)
									.append(tv_gasname.getText().toString()
											.trim())
									.append(TextUtils.isEmpty(et_car_num.getText().toString().trim())  ? "未定义" : et_car_num.getText().toString().trim())
									.append(NumberUtils.setNum2(buymoney))
									.append(NumberUtils.setNum2(payumoney))
									.append(couponids)
									.append(invoiceType)
									.append(paytype)
									.append("1")
									.append(hidPay)
									.append("Android")
									.append(NumberUtils.getAppVersionName(this))
									.append(CommonUtils.getBackTime())
									.toString())).build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							// Both outcomes clear the pending order first, so onResume does not
							// query it again. A network error also clears the form with remove().
							out_trade_no = "0";
							certificate_id="";
							paymentloadingDialog.dismiss();
							if (MyApplication.isActivityExist(Zhifu.this)) {
								LogUtils.log_e("usecoupon_支付结果", response);
								processData1(response);
							}
						}

						@Override
						public void onError(Request request, Exception e) {

							out_trade_no = "0";
							certificate_id="";
							paymentloadingDialog.dismiss();
							if (MyApplication.isActivityExist(Zhifu.this)) {
							ToastUtil.show(Zhifu.this, R.string.service_error);
							remove();
							}
						}
					});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}

	}

	private void processData1(String response) {

		UseYouJuanBeen m = JsonUtils.getBeanFromJson(response,UseYouJuanBeen.class);
		// Codes "1" and "888" both count as success; anything else shows the server's detail text.
		if (m.getCode().equals("1")||m.getCode().equals("888")) {

			// Only a purchase with no third-party payment and code "1" is described from this
			// response. In every other case, for example paytype "2", the receipt is built from
			// the order stored in "payResult".
			if ((paytype.equals("0") & m.getCode().equals("1"))) {
				Intent intent = new Intent(Zhifu.this, ZhifuNotes.class);
				intent.putExtra("coupon_id", m.getTitle());
				intent.putExtra("money", m.getPrice());
				intent.putExtra("currentLv",cuurentLV);
				intent.putExtra("car", TextUtils.isEmpty(et_car_num.getText().toString().trim()) ? "未定义" : et_car_num.getText().toString().trim());
				intent.putExtra("stationname", tv_gasname.getText().toString().trim());
				intent.putExtra("stationid", stationid);
				intent.putExtra("buytime", buytime);
				intent.putExtra("usetime", m.getTime());
			    intent.putExtra("password",  m.getPassword());
				intent.putExtra("ubcontent",  m.getFanli());
				intent.putExtra("paytype",  paytype);
				intent.putExtra("invoice", m.getFpmoney());
				intent.putExtra("invoiceType", invoiceType);
				intent.putExtra("fanli", m.getFanli());
				intent.putExtra("uhmoney", m.getUhmoney());
				intent.putExtra("ubmoney", m.getUbmoney());
				intent.putExtra("ujmoney", m.getUjmoney());
				intent.putExtra("xjmoney", m.getXjmoney());
				// Opened for a result under RESULT3, so closing the receipt also closes this
				// screen.
				startActivityForResult(intent, RESULT3);
			}else {
				String payResult = SharePreferenceUtils.getString(this,"payResult");
				PayResultBean payResultBean = JsonUtils.getBeanFromJson(payResult, PayResultBean.class);
				if (payResultBean.getCode().equals("1")){
					Intent intent = new Intent(Zhifu.this, ZhifuNotes.class);
					intent.putExtra("coupon_id", payResultBean.getList().get(0).getCertificate_id());
					intent.putExtra("currentLv",cuurentLV);
					intent.putExtra("money", payResultBean.getList().get(0).getPrice_money());
					intent.putExtra("car", payResultBean.getList().get(0).getCarnumber());
					intent.putExtra("stationname", payResultBean.getList().get(0).getStation_name());
					intent.putExtra("stationid", payResultBean.getList().get(0).getStation_id());
					intent.putExtra("buytime", payResultBean.getList().get(0).getTime());
					intent.putExtra("usetime", payResultBean.getList().get(0).getTime());
					intent.putExtra("password", payResultBean.getList().get(0).getPassword());
					intent.putExtra("ubcontent",  payResultBean.getList().get(0).getFl_money());
					intent.putExtra("paytype",  payResultBean.getList().get(0).getPaytype());
					intent.putExtra("invoice",payResultBean.getList().get(0).getFp_money());
					intent.putExtra("invoiceType",payResultBean.getList().get(0).getFp_state());
					intent.putExtra("fanli", payResultBean.getList().get(0).getFl_money());
					intent.putExtra("uhmoney", payResultBean.getList().get(0).getUh_money());
					intent.putExtra("ubmoney", payResultBean.getList().get(0).getUb_money());
					intent.putExtra("xjmoney", payResultBean.getList().get(0).getTotal_fee());
					startActivityForResult(intent, RESULT3);
				}else{
					ToastUtil.show(this,payResultBean.getDetail());
				}
			}
		} else {
			ToastUtil.show(this, m.getDetail());
		}

	}

	/**
	 * Asks slogan.php for a promotion line matching the current amount, coupon and U币. The floats
	 * are sent as Java strings such as "100.0", and the signature uses the same concatenation so
	 * the two agree.
	 */
	protected void getSlogan() {
		tv_prompt_zhifu.setVisibility(View.INVISIBLE);
		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils.post().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/slogan.php")
					.addParams("username", SharePreferenceUtils.getString(this, "phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
					.addParams("id", stationid)
					.addParams("price", buymoney + "")
					.addParams("coupon_id", soltaraId)
					.addParams("ub", payumoney + "")
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils
							.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey")
							+ stationid + buymoney + soltaraId + payumoney
							+ "Android"+ NumberUtils.getAppVersionName(this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					if (MyApplication.isActivityExist(Zhifu.this)) {
						// Dismissing loadingDialog here also closes it if it is still up from
						// loading the profile.
						loadingDialog.dismiss();
						processSlogan(response);
					}
				}

				@Override
				public void onError(Request request, Exception e) {
					if (MyApplication.isActivityExist(Zhifu.this)) {
						loadingDialog.dismiss();
						ToastUtil.show(Zhifu.this, R.string.service_error);
					}
				}
			});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	protected void processSlogan(String response) {
		SloganBean m = JsonUtils.getBeanFromJson(response, SloganBean.class);
		if (m != null) {
			// Code "1" also reveals rl_zhifu_youhui. Nothing here hides that row again.
			if (m.getCode().equals("1")) {
				tv_prompt_zhifu.setText(m.getDetail());
				tv_prompt_zhifu.setVisibility(View.VISIBLE);
				rl_zhifu_youhui.setVisibility(View.VISIBLE);
			}else {
				tv_prompt_zhifu.setText("");
				tv_prompt_zhifu.setVisibility(View.INVISIBLE);
			}
		}

	}

	private void processBoxData(String response) {
		BoxDataBean boxDataBean = JsonUtils.getBeanFromJson(response, BoxDataBean.class);
		// Any code other than "1" shows the maintenance dialog, which closes the screen on
		// confirm.
		if (!boxDataBean.getCode().equals("1")) {
			final UICustomDialog2 dialog = new UICustomDialog2(this,"油站设备正在维护，建议用现金支付！","2");
			dialog.setCancelButton(R.string.dialog_commit)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.hide();
							finish();
						}
					});
			dialog.show();
		}
	}

	// 选中支付方式图标
	private void setSelect(int i) {
		// 1 marks the Alipay icon and 2 marks the WeChat icon. Other values change nothing.
		switch (i) {
			case 1:
				iv_bao_selector.setImageResource(R.mipmap.zhifu_selector);
				break;
			case 2:
				iv_wei_selector.setImageResource(R.mipmap.zhifu_selector);
				break;
			default:
				break;
		}
	}

	// 恢复支付方式图标
	private void resetImgs(int j) {
		// Same numbering as setSelect. It is often called with payWay -1, which falls to default
		// and leaves both icons alone.
		switch (j) {
			case 1:
				iv_bao_selector.setImageResource(R.mipmap.zhifu_nor);
				break;
			case 2:
				iv_wei_selector.setImageResource(R.mipmap.zhifu_nor);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The location client is stopped and destroyed, and both loading dialogs are closed, so
		// nothing stays attached to the destroyed window.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();//停止定位
			mLocationClient.onDestroy();//销毁定位客户端。
			mLocationClient = null;
			mLocationOption = null;
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		if (paymentloadingDialog != null) {
			if (paymentloadingDialog.isShowing()) {
				paymentloadingDialog.dismiss();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 有未完成的订单时查询支付结果

		if (!isFinishing() && !out_trade_no.equals("0") && !certificate_id.equals("")){

			//判断类型，请求不同的查询结果
			if(paytype.equals("1")){
				String prompt = getResources().getString(R.string.payment_loading_use1);
				WeixpayResult(prompt);
			}else if(paytype.equals("2")){
			}

		}

	}
	/**
	 * Shared by both result queries. Each query replaces it with a new dialog before showing it.
	 */
	private Dialog paymentDialog;



	/**
	 *    微信支付主动查询结果
	 ***/
	private void WeixpayResult(final String prompt){
		//显示正在加载
		paymentDialog = PromptManager.PaymentLoadingDialog(this, prompt);
		// Queries WeChat order status by order number and certificate. Codes "100" and "101" count
		// as paid and go on to BuyData. Any other code shows a failure toast and clears the form.
		paymentDialog.show();
		OkHttpUtils.get().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/Public/Wxpay_result/wxpay/orderquery.php")
				.addParams("station_id", stationid)
				.addParams("station_name",tv_gasname.getText().toString().trim())
				.addParams("certificate_id", certificate_id)
				.addParams("out_trade_no", out_trade_no)
				.addParams("osName", "Android")
				.addParams("appVersion",NumberUtils.getAppVersionName(this))
				.addParams("timestamp", CommonUtils.get5Time())
				.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER"
						+ stationid+tv_gasname.getText().toString().trim()+certificate_id + out_trade_no + "Android" + NumberUtils.getAppVersionName(this)+ CommonUtils.getBackTime()))
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onResponse(String response)
					{
						paymentDialog.dismiss();
						try {
							JSONObject json = new JSONObject(response);
							String code = json.getString("code");
							Log.e("lrj",code+"lrj");
							if(code.equals("100")||code.equals("101")){
								BuyData(prompt);
							}else {

								ToastUtil.show(Zhifu.this,"支付失败");
								remove();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e)
					{

						// The pending order is cleared on a network error, so the next onResume
						// does not query it again.
						out_trade_no = "0";
						certificate_id="";
						paymentDialog.dismiss();
						ToastUtil.show(Zhifu.this, R.string.service_error);

						if (MyApplication.isActivityExist(Zhifu.this)) {
						}
					}
				});
	}

	/**
	 *    支付宝主动查询结果
	 ***/
	private void AiLipayResult(final String prompt){
		//显示正在加载
		paymentDialog = PromptManager.PaymentLoadingDialog(this, prompt);
		// Same status check against the Alipay query endpoint. On a network error it clears the
		// form, but it does not reset out_trade_no.
		paymentDialog.show();
		OkHttpUtils.get().url("https://app1.fuelpay.example:448/api_interface/2.x/2.1.4/Public/Alipay/orderquery.php")
				.addParams("station_id", stationid)
				.addParams("station_name",tv_gasname.getText().toString().trim())
				.addParams("certificate_id", certificate_id)
				.addParams("out_trade_no", out_trade_no)
				.addParams("osName", "Android")
				.addParams("appVersion",NumberUtils.getAppVersionName(this))
				.addParams("timestamp", CommonUtils.get5Time())
				.addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER"
						+ stationid+tv_gasname.getText().toString().trim()+certificate_id
						+ out_trade_no + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onResponse(String response)
					{
						paymentDialog.dismiss();
						try {
							JSONObject json = new JSONObject(response);
							String code = json.getString("code");
							if(code.equals("100")||code.equals("101")){
								BuyData(prompt);
							}else {
								ToastUtil.show(Zhifu.this,"支付失败");
								remove();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e)
					{
                        remove();
						paymentDialog.dismiss();
							if (MyApplication.isActivityExist(Zhifu.this)) {
								ToastUtil.show(Zhifu.this, R.string.service_error);
							}
					}
				});
	}
	private void remove() {
		// Each setText fires the attached watchers, so clearing the counts recomputes the totals
		// through watcher1. cashcpmoney, payumoney and buymoney are not reset here.
		tv_buy_money.setText("");
		et_car_num.setText("");
		tv_youhui_count.setText("");
		tv_youhui_vouchercount.setText("");
		tv_umoney_use_buy.setText("");
		paytype = "0";
		iv_bao_selector.setImageResource(R.mipmap.zhifu_nor);
		iv_wei_selector.setImageResource(R.mipmap.zhifu_nor);
		soltaraId = "0"; // 优惠券iD
		cashucouponId ="0";// 代金券iD
		cpmoney = 0;// 优惠券减
		canpaymoney = 0;
	}



	//		常规的EditText触摸事件

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Forces the car number to upper case. The watcher detaches itself around setText so its
		// own edit does not call it again, then puts the cursor back at the end.
		@Override
		public void afterTextChanged(Editable s) {
			String etcar = et_car_num.getText().toString().trim();
			etcarnum = etcar.toUpperCase();
			et_car_num.removeTextChangedListener(watcher);
			et_car_num.setText(etcarnum);
			et_car_num.setSelection(et_car_num.getText().length());
			et_car_num.addTextChangedListener(watcher);
		}
	};

	/**
	 * Recomputes the payment split whenever either discount text changes. It runs again on the
	 * programmatic setText calls made by the focus listener and onActivityResult.
	 */
	private TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String text = s.toString();
			int length = s.toString().length();
			// A lone "0" is cleared, so a zero discount shows as empty text and parses as 0 below.
			if (length == 1 && text.equals("0")) {
				s.clear();
			}

			// With no amount committed, every selection is dropped. The watcher detaches from both
			// views while clearing them, so clearing does not call it again.
			if(buymoney==0){
				cpmoney=0;
				soltaraId = "0"; // 优惠券iD
				cashucouponId ="0";// 代金券iD
				cashcpmoney = 0;// 代金券减
				tv_youhui_count.removeTextChangedListener(watcher1);
				tv_youhui_vouchercount.removeTextChangedListener(watcher1);
				if(promotioncount == 0){
					tv_youhui_count.setText("");
					tv_youhui_vouchercount.setText("");
				}else {
					tv_youhui_count.setText("");
					tv_youhui_vouchercount.setText("");
					rl_in_coupon.setClickable(true);
					tv_youhui_vouchercount.setClickable(true);
				}
				tv_youhui_count.addTextChangedListener(watcher1);
				tv_youhui_vouchercount.addTextChangedListener(watcher1);
			}

			// Empty text and these placeholder texts count as no discount. Any other text must
			// parse as a float.
			if (tv_youhui_count.getText().toString().equals("无可用") || tv_youhui_count.getText().toString().equals("")
					|| tv_youhui_count.getText().toString().startsWith("可用") || tv_youhui_count.getText().toString().equals("未选择")) {
				youhui =  0;
			}else {
				youhui = Float.parseFloat(tv_youhui_count.getText().toString());
			}

			if (tv_youhui_vouchercount.getText().toString().equals("无可用") || tv_youhui_vouchercount.getText().toString().equals("")
					|| tv_youhui_vouchercount.getText().toString().startsWith("可用") || tv_youhui_vouchercount.getText().toString().equals("未选择")) {
				cashyouhui =  0;
			}else {
				cashyouhui = Float.parseFloat(tv_youhui_vouchercount.getText().toString());
			}

			if(!StringUtils.isNull(tv_umoney_use_buy.getText().toString().trim())){
				payumoney = Float.parseFloat(tv_umoney_use_buy.getText().toString().trim());
			}else{
				payumoney = 0;
			}

			// The U币 share is set to the most it can cover, overriding the typed value. For
			// example, amount 200, coupon 10, voucher 5 and balance 50 gives U币 185 clamped to 50;
			// paymoney is then 150, then 140, then 135. Each step is rounded half-up to two places
			// to limit float drift.
			if (buymoney - youhui -cashyouhui > 0) {
				payumoney = buymoney -youhui-cashyouhui;
				if (payumoney > ubcount) {
					payumoney = ubcount;
				}
				paymoney = buymoney - payumoney;
				paymoney=new BigDecimal(paymoney).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				paymoney = paymoney - youhui ;
				paymoney=new BigDecimal(paymoney).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				paymoney = paymoney - cashyouhui;
				paymoney=new BigDecimal(paymoney).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			} else {
				// If the discounts cover the whole amount, for example 20 against 15 + 10, both
				// the U币 share and the amount to pay are 0.
				payumoney = 0;
				paymoney = 0;
			}
			tv_pay_money.setText(NumberUtils.setNum2(paymoney));

			// Nothing to pay clears the selected method and unchecks the invoice, matching what
			// showDialog and cb_invoice expect.
			if (paymoney == 0){
				resetImgs(payWay);
				payWay=-1;
				paytype="0";
				cb_invoice.setChecked(false);
				invoiceType = "0";
			}
			if(buymoney == 0){
				tv_prompt_zhifu.setText("");
				tv_prompt_zhifu.setVisibility(View.INVISIBLE);
			}else {
				getSlogan();
			}
			// Writing the U币 field fires watcher3, which clamps the value again against the
			// balance and the amount.
			tv_umoney_use_buy.setText(NumberUtils.setNum2(payumoney));
		}
	};

	/**
	 * Formats the amount field as it is typed and enables tv_use only while it is non-empty.
	 */
	private TextWatcher watcher2 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforString = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each delete changes the Editable and calls this watcher again, so the rules repeat
			// until they hold. Pasting "123456" loses one trailing digit per pass until "1234"
			// remains, and "123.456" becomes "123.45". For "12345.6" the dot is at index 5, so
			// characters 4 to 5 are removed, giving "1234.6".
			int posDot = s.toString().indexOf('.');
			if (posDot != -1) {
				int len = s.length() - 1 - posDot;
				if (len > 2) {
					s.delete(s.length() - 1, s.length());
				}
				if (posDot > 4) {
					s.delete(4, posDot);
				}
			} else {
				int length = s.length();
				if (length > 4) {
					s.delete(s.length() - 1, s.length());
				}
			}
			if (s.toString().startsWith(".")) {
				s.insert(0, "0.");
			}
			// A leading zero is dropped unless it starts a decimal, so "05" becomes "5" but "0.5"
			// is kept.
			if (s.toString().startsWith("0")) {
				if (s.toString().length() > 1 && !s.toString().startsWith("0.")) {
					s.delete(0, 1);
				}
			}
			if (TextUtils.isEmpty(tv_buy_money.getText().toString())) {
				tv_use.setEnabled(false);

			} else {
				tv_use.setEnabled(true);
			}
		}
	};

	String beforString = "0";

	// 清空已选的优惠券和代金券
	private Runnable mRunnable = new Runnable() {
		// Posts message 1 to mHandler on the main thread, which clears both discount selections.
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Clears both discount ids, amounts and texts. Clearing the texts fires watcher1, which
	 * recomputes the totals without discounts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (1 == msg.what) {
				cashucouponId = "0"; // 代金券iD
				cashcpmoney = 0;// 代金券减
				soltaraId = "0"; // 优惠券iD
				cpmoney = 0;// 优惠券减
				tv_youhui_count.setText("");
				tv_youhui_vouchercount.setText("");
			}

		};
	};

	//输入类型的方式
	private View.OnFocusChangeListener onfocuschangelistener = new View.OnFocusChangeListener() {

		// Focus is gained when a field is tapped and lost when the keyboard listener or a picker
		// tap clears it; losing focus is where typed amounts become the numeric fields.
		@SuppressLint("NewApi")
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {

				if (v.getId() == R.id.tv_buy_money) {
					tv_buy_money.setText(tv_buy_money.getText());
					tv_buy_money.setSelection(tv_buy_money.getText().length());
				} else if (v.getId() == R.id.tv_umoney_use_buy) {
					tv_buy_money.setSelection(tv_buy_money.getText().length());
				}

			} else {
				if (v.getId() == R.id.tv_buy_money) {
					if (!StringUtils.isNull(tv_buy_money.getText().toString()
							.trim())) {
						// Empty input means 0. Otherwise the text must parse, and for example "88"
						// is stored and shown as "88.00".
						buymoney = Float.valueOf(tv_buy_money.getText()
								.toString().trim());
					} else {
						buymoney = 0;
					}
					if (buymoney != 0) {
						DecimalFormat df = new DecimalFormat("0.00");
						tv_buy_money.setText(df.format(buymoney));
					} else {
						tv_buy_money.setText("");
					}

					tv_buy_money.clearFocus();
					tv_buy_money.setSelected(false);
					// By default U币 covers the whole amount up to the balance. For example, amount
					// 100 with balance 30 gives 30. Resetting the coupon text to itself fires
					// watcher1, which recomputes everything with this amount.
					payumoney = buymoney;
					if (payumoney > ubcount) {
						payumoney = ubcount;
					}
					tv_umoney_use_buy.setText(NumberUtils.setNum2(payumoney));
					tv_youhui_count.setText(tv_youhui_count.getText());
				} else if (v.getId() == R.id.tv_umoney_use_buy) {

					if (!StringUtils.isNull(tv_umoney_use_buy.getText()
							.toString().trim())) {
						payumoney = Float.valueOf(tv_umoney_use_buy.getText()
								.toString().trim());
					} else {
						payumoney = 0;
					}
					// A typed U币 amount is clamped to what remains after discounts, then to the
					// balance. For example, amount 100, coupon 10, typed 120 and balance 200 gives
					// 90 and paymoney 0.
					if (buymoney - youhui -cashyouhui > 0) {
						if (payumoney > buymoney - youhui-cashyouhui) {
							payumoney = buymoney - youhui -cashyouhui;
						}
						if (payumoney > ubcount) {
							payumoney = ubcount;
						}

					} else {
						payumoney = 0;
					}
					paymoney = buymoney - payumoney - youhui -cashyouhui;
					if (paymoney < 0) {
						paymoney = 0;
					}
					tv_pay_money.setText(NumberUtils.setNum2(paymoney));
					if (payumoney == 0) {

						// A zero U币 share shows as an empty field rather than "0.00".
						tv_umoney_use_buy.setText("");
					} else {

						tv_umoney_use_buy.setText(NumberUtils.setNum2(payumoney));
					}
					tv_umoney_use_buy.setSelection(tv_umoney_use_buy.getText()
							.length());
					tv_umoney_use_buy.clearFocus();
					tv_umoney_use_buy.setSelected(false);
				}

			}

		};
	};

	/**
	 * Formats the U币 field and caps it at the balance and at the amount text.
	 */
	private TextWatcher watcher3 = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			float pay = 0;
			float payU = 0;
			// The values are read before formatting. An empty field, a lone dot or an unparsable
			// amount sets both values to 0, so no clamping happens.
			try {
				pay = Float.parseFloat(tv_buy_money.getText().toString());
				payU = Float.parseFloat(s.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				pay = 0;
				payU = 0;
			}

			int posDot = s.toString().indexOf('.');
			if (posDot != -1) {
				int len = s.length() - 1 - posDot;
				if (len > 2) {
					s.delete(s.length() - 1, s.length());
				}
				if (posDot > 4) {
					s.delete(4, posDot);
				}
			} else {
				int length = s.length();
				if (length > 4) {
					s.delete(s.length() - 1, s.length());
				}
			}
			if (s.toString().startsWith(".")) {
				s.insert(0, "0.");
			}
			if (s.toString().startsWith("0")) {
				if (s.toString().length() > 1 && !s.toString().startsWith("0.")) {
					s.delete(0, 1);
				}
			}

			// The balance is checked first. Above it, the field becomes the balance as a float
			// string, such as "50.0". Otherwise, above the amount, the field copies the amount
			// text. Replacing the text fires this watcher again with the clamped value.
			if (payU > ubcount) {
				s.replace(0, s.length(), ubcount + "");
			} else if (payU > pay) {
				s.replace(0, s.length(), tv_buy_money.getText());
			}

		}
	};


}
