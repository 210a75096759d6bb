/*
 * Lets a logged-in user pay a merchant an entered amount, split into a coupon discount (cpmoney),
 * a U-coin part (payumoney, capped by the balance ubcount loaded from the server) and remaining
 * cash (paymoney) paid through AliPayUtils or WXPayUtils. initData fetches the user balance, text
 * watchers and a keyboard-hide listener keep the three parts consistent, and clicks choose the
 * cash payment way. Confirming opens a dialog picked by shop_state: with zero cash it settles at
 * once (BuyData or BuyData2), otherwise it creates an order, hands it to the payment wrapper, and
 * the wrapper's callback settles with the trade number. Settlement results open a notes screen
 * with request code 100, whose return finishes this activity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.BoxDataBean;
import com.soltara.uplus.bean.PayResultBean;
import com.soltara.uplus.bean.ShopsplashBean;
import com.soltara.uplus.bean.Splashbean;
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
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.WXPayUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

public class MerchantFlashPay extends BaseActivity implements OnClickListener {

	private RelativeLayout rl_zhifubao_merchant;
	private RelativeLayout rl_weixin_merchant;
	private ImageView iv_bao_selector_merchant;
	private ImageView iv_wei_selector_merchant;
	private TextView tv_use_merchant;
	private EditText tv_buymoney_merchant;
	private TextView tv_tip_flashpay;
	private TextView tv_phone_merchant;
	/**
	 * Shop id from the "shop_id" extra; sent as shopid, id or station_id depending on the request.
	 */
	protected String id = null;
	protected Double lat;
	protected Double lng;
	/**
	 * Created in initData and shown only while the user-info request runs.
	 */
	private Dialog loadingDialog;
	/**
	 * Rebuilt on every settlement call, so each request dismisses the dialog it showed.
	 */
	private Dialog paymentloadingDialog;
	/**
	 * Usable U-coin balance parsed from the user-info response; 0 when the server reports "0.00".
	 * It is the upper bound for payumoney.
	 */
	private float ubcount = 0.0f;
	/**
	 * Total amount typed by the user, read from the amount field in calcMoney.
	 */
	private float buymoney = 0.0f;
	/**
	 * Coupon discount, taken from the coupon screen's result or from the text of tv_youhui_count2.
	 */
	private float cpmoney = 0.0f;
	/**
	 * Cash still owed, buymoney - cpmoney - payumoney; zero means no external payment is needed
	 * and selecting a payment way is refused.
	 */
	private float paymoney = 0.0f;
	/**
	 * Part of the total covered by U-coin, never above ubcount or the total minus the coupon once
	 * calcMoney has run.
	 */
	private float payumoney = 0.0f;
	protected String umoney = null;
	private RelativeLayout rl_youbi_merchant;
	/**
	 * Chosen cash payment way: -1 none, 1 pairs with paytype "2" and AliPayUtils, 2 pairs with
	 * paytype "1" and WXPayUtils.
	 */
	private int payWay = -1;
	/**
	 * Server payment type; "0" means no cash part, and BuyData uses it to choose between its two
	 * endpoints.
	 */
	private String paytype = "0";
	/**
	 * Sent as fp_state or invoice; reset to "0" before a zero-cash settlement.
	 */
	private String invoiceType = "0";
	private RelativeLayout rl_coupon_promotecheck2;
	/**
	 * Coupon id: "0" by default or when the coupon screen returns nothing, "" after the amount is
	 * re-entered, or the id picked on the coupon screen.
	 */
	private String couponid = "0";
	private EditText et_umoney_merchant;
	private TextView tv_youhui_count2;
	private String name;
	/**
	 * Static, so it is shared by all instances and keeps its value after this activity closes. Set
	 * from the order response and overwritten by the payment callbacks from shared preferences
	 * before settlement.
	 */
	private static String out_trade_no = "0";
	/**
	 * Either "2" or "3" selects the title, coupon row, confirm dialog and endpoints; any other
	 * value runs neither branch.
	 */
	private String shop_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_find_merchant);
		superData = new Object();
		// Views must be found before setListener attaches to them, and initData goes last because
		// its response writes into those views.
		initView();
		setListener();
		initData();
	}

	@Override
	protected void initView() {
		shop_state = getIntent().getStringExtra("shop_state");
		name = getIntent().getStringExtra("shop_name");
		
		rl_coupon_promotecheck2 = (RelativeLayout) findViewById(R.id.rl_coupon_promotecheck2);
		
		// Only "2" and "3" set a title; "2" hides the coupon row and "3" shows it.
		if(shop_state.equals("2")){
		initTitle(name, true, false);
		rl_coupon_promotecheck2.setVisibility(View.GONE);
		}else if(shop_state.equals("3")){
		initTitle(name, true, false);
		rl_coupon_promotecheck2.setVisibility(View.VISIBLE);
		}
		iv_bao_selector_merchant = (ImageView) findViewById(R.id.iv_bao_selector_merchant);
		iv_wei_selector_merchant = (ImageView) findViewById(R.id.iv_wei_selector_merchant);
		tv_use_merchant = (TextView) findViewById(R.id.tv_use_merchant);
		tv_tip_flashpay = (TextView) findViewById(R.id.tv_tip_flashpay);
		tv_buymoney_merchant = (EditText) findViewById(R.id.tv_buymoney_merchant);
		tv_phone_merchant = (TextView) findViewById(R.id.tv_phone_merchant);
		tv_youhui_count2 = (TextView) findViewById(R.id.tv_youhui_count2);
		et_umoney_merchant = (EditText) findViewById(R.id.et_umoney_merchant);
		rl_youbi_merchant = (RelativeLayout) findViewById(R.id.rl_youbi_merchant);
		rl_zhifubao_merchant = (RelativeLayout) findViewById(R.id.rl_zhifubao_merchant);
		rl_weixin_merchant = (RelativeLayout) findViewById(R.id.rl_weixin_merchant);

	}

	@Override
	protected void setListener() {
		tv_use_merchant.setOnClickListener(this);
		rl_zhifubao_merchant.setOnClickListener(this);
		rl_weixin_merchant.setOnClickListener(this);
		tv_buymoney_merchant.addTextChangedListener(watcher1);
		et_umoney_merchant.addTextChangedListener(watcher2);
		rl_coupon_promotecheck2.setOnClickListener(this);
		// Recomputes the split whenever the coupon amount text changes, including when
		// onActivityResult writes it.
		tv_youhui_count2.addTextChangedListener(watcher3);
		// Amounts are normalized only when the soft keyboard hides, not on every keystroke.
		KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(
				MerchantFlashPay.this);
		keyboardChangeListener.setKeyBoardListener(keyBoardListener);
	}

	KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {

		@Override
		public void onKeyboardChange(boolean isShow, int keyboardHeight) {
			// Only the field that has focus when the keyboard closes is recalculated.
			if (!isShow) {
				if (tv_buymoney_merchant.hasFocus()) {
					calcMoney(tv_buymoney_merchant);
				} else if (et_umoney_merchant.hasFocus()) {
					calcMoney(et_umoney_merchant);
				}
			}

		}

	};

	private TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the amount to at most four integer digits and two decimals. Example: "12.345"
			// has 3 digits after the dot at index 2, so its last char is cut to "12.34"; "12345"
			// without a dot is cut to "1234"; a pasted "123456.7" loses the chars from index 4 up
			// to the dot, giving "1234.7".
			int posDot = s.toString().indexOf('.');
			if (posDot != -1) {
				if (s.length() - 1 - posDot > 2) {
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

			// Drops a leading zero before a digit, so "05" becomes "5"; "0." is kept for decimals.
			// Each edit to the Editable calls afterTextChanged again, so the rules run until the
			// text stops changing.
			if (s.toString().startsWith("0") && s.toString().length() > 1
					&& !s.toString().startsWith("0.")) {
				s.delete(0, 1);
			}

		}
	};
	private TextWatcher watcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both values are parsed before the text is trimmed; if either parse fails, both fall
			// back to 0 because they share one try block.
			float tvBuyMoney = 0;
			float money = 0;
			try {
				tvBuyMoney = Float.parseFloat(tv_buymoney_merchant.getText()
						.toString());
				money = Float.parseFloat(s.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				tvBuyMoney = 0;
				money = 0;
			}
			
			// Same length rules as watcher1: four integer digits, two decimals, no stray leading
			// zero.
			int posDot = s.toString().indexOf('.');
			if (posDot != -1) {
				if (s.length() - 1 - posDot > 2) {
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

			if (s.toString().startsWith("0") && s.toString().length() > 1
					&& !s.toString().startsWith("0.")) {
				s.delete(0, 1);
			}

			// Caps the typed U-coin amount first by the balance, then by the total. Example: with
			// ubcount 30, typing 45 becomes "30.0"; with total "20.00" and ubcount 30, typing 25
			// becomes "20.00".
			if (money > ubcount) {
				s.replace(0, s.length(), "" + ubcount);
			} else if (money > tvBuyMoney) {
				s.replace(0, s.length(), tv_buymoney_merchant.getText());
			}

		}
	};
	private TextWatcher watcher3 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text keeps the previous cpmoney, so clearing the field alone does not reset
			// the discount.
			if(!TextUtils.isEmpty(s.toString())){
			cpmoney = Float.parseFloat(s.toString());
			}
			// Keeps coupon plus U-coin within the total. Example: buy 50, coupon 10, payumoney 45,
			// ubcount 60 gives 45 > 40 and 60 > 40, so payumoney becomes 40 and paymoney 0.
			if(payumoney > buymoney - cpmoney){
				if(ubcount > buymoney - cpmoney){
					payumoney = buymoney - cpmoney;
				}else{
					payumoney = ubcount;
				}
			}
			paymoney = buymoney- cpmoney - payumoney ;

			// With nothing left to pay in cash, any chosen payment way is cleared.
			if (paymoney == 0) {
				resetImgs(payWay);
				payWay = -1;
				paytype = "0";
			}
			// Writes the raw float string, which fires watcher2 and its caps on the U-coin field.
			et_umoney_merchant.setText(payumoney + "");
		} 
	};

	/**
	 * Called when the keyboard hides. It recomputes payumoney and paymoney from the field that was
	 * being edited and rewrites that field in normalized form.
	 */
	private void calcMoney(View v) {

		if (v.getId() == R.id.tv_buymoney_merchant) {
			if (!StringUtils.isNull(tv_buymoney_merchant.getText().toString()
					.trim())) {
				buymoney = Float.valueOf(tv_buymoney_merchant.getText()
						.toString().trim());
			} else {
				buymoney = 0;
			}
			// Formats to two decimals, for example 12.5 becomes "12.50"; a zero total clears the
			// field. Either setText runs watcher1 again.
			if (buymoney != 0) {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				String p = decimalFormat.format(buymoney);
				tv_buymoney_merchant.setText(p);
			} else {
				tv_buymoney_merchant.setText("");
			}

			// A new total starts the U-coin part at min(total, ubcount). Example: total 12.5 and
			// ubcount 8 give 8. The coupon chosen for the old price is dropped.
			payumoney = buymoney;

			if (payumoney > ubcount) {
				payumoney = ubcount;

			}
			et_umoney_merchant.setText(NumberUtils.setNum2(payumoney));
			cpmoney = 0.0f;
			tv_youhui_count2.setText("");
			couponid = "";
		} else if (v.getId() == R.id.et_umoney_merchant) {
			if (!StringUtils.isNull(et_umoney_merchant.getText().toString()
					.trim())) {
				payumoney = Float.valueOf(et_umoney_merchant.getText()
						.toString().trim());
			} else {
				payumoney = 0;
			}

			// Caps the typed U-coin by the total after coupon and by the balance. Example: total
			// 20, coupon 5, ubcount 30, typed 18 gives 15 and cash 0. If the coupon covers the
			// whole total, U-coin is 0.
			if ((buymoney - cpmoney) > 0) {
				if (payumoney > (buymoney - cpmoney)) {
					payumoney = (buymoney - cpmoney);
				}
				if (payumoney > ubcount) {
					payumoney = ubcount;
				}
			} else {
				payumoney = 0;
			}

			paymoney = buymoney - cpmoney- payumoney; // 多余现金

			if (paymoney < 0) {
				paymoney = 0;
			}
			// A zero U-coin amount is shown as an empty field rather than "0.00".
			if (payumoney == 0) {
				et_umoney_merchant.setText("");
			} else {
				et_umoney_merchant.setText(NumberUtils.setNum2(payumoney));
			}
			// Moves the caret to the end after the rewrite.
			et_umoney_merchant.setSelection(et_umoney_merchant.getText()
					.length());
		}

		// Recomputed for both branches. For the amount branch this gives total - min(total,
		// ubcount), because the coupon was reset to 0.
		paymoney = buymoney - payumoney - cpmoney;  //多余现金

		// Only the selector image is reset here; payWay and paytype keep their values.
		if (paymoney <= 0) {
			resetImgs(payWay);
		}

	}

	@Override
	protected void initData() {
		// 加载...
		loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources()
				.getString(R.string.loading_dialog));
		id = getIntent().getStringExtra("shop_id");
		
			getUserInfo();
	}

	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_coupon_promotecheck2:
			// PventQuickClick filters out a second tap that comes too fast.
			if (!PventQuickClick.isFastDoubleClick()) {	
			
			// The coupon screen gets the shop id and the current total as a string; its result
			// comes back in onActivityResult under request code 3.
			Intent couponIntent = new Intent(MerchantFlashPay.this,PromoteCheck2.class);
			couponIntent.putExtra("shopid", id);
			couponIntent.putExtra("price", buymoney+"");
			startActivityForResult(couponIntent, 3);
			}
			break;

		case R.id.rl_weixin_merchant:
			// A payment way can be chosen only with a non-empty amount and cash still owed;
			// choosing it swaps the selector images and pairs payWay 2 with paytype "1".
			if (checkMoney()) {
				if (isPayMore()) {
					if (payWay != 2) {
						resetImgs(payWay);
						setSelect(2);
						payWay = 2;
						paytype = "1";
					}
				}
			}
			break;

		case R.id.rl_zhifubao_merchant:
			// Same checks as above; payWay 1 pairs with paytype "2".
			if (checkMoney()) {

				if (isPayMore()) {
					if (payWay != 1) {
						resetImgs(payWay);
						setSelect(1);
						payWay = 1;
						paytype = "2";
					}
				}
			}
			break;

		// Confirm: checks the amount, requires a payment way when cash remains, requires shop id
		// and name, then opens the dialog matching shop_state.
		case R.id.tv_use_merchant:
			if (!PventQuickClick.isFastDoubleClick()) {
			if (checkMoney()) {

				umoney = et_umoney_merchant.getText().toString().trim();

				if (paymoney != 0 && payWay == -1) {
					ToastUtil.show(this, "请选择一种使用方式");
					LogUtils.log_e("ToastUtil.show", "请选择一种使用方式");
					return;
				}

				// Without shop id or name no order can be built, so the screen is closed.
				if (StringUtils.isNull(id) || StringUtils.isNull(name)) {
					ToastUtil.show(this, "网络异常，请重新刷新进入。");
					finish();
				} else {
					
					if(shop_state.equals("2")){
						showDialog2();
					}else if(shop_state.equals("3")){
					showDialog();
					}
				}

			}
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * 测试加油站是否可用
	 */
	private void testGasBox(String stationid) {

		// Posts the station id and shop_state. The response goes to processBoxData, which either
		// shows a maintenance dialog that closes the screen or continues to showDialog2. Both
		// callbacks dismiss loadingDialog.
		LogUtils.log_e("油站id", stationid);
		
		//测试加油站是否可用
		if(NetUtils.isOpenNetWork(MerchantFlashPay.this)){

			
			// The signature is the MD5 of a fixed prefix followed by the parameter values in send
			// order, ending with CommonUtils.getBackTime() rather than the sent get5Time() value;
			// any change to the parameters has to be mirrored in it.
			OkHttpUtils.post().url("https://app1.flashpay.example:448/service_interface/2.x/2.1.4/box.php")
					.addParams("stationid", stationid)
					.addParams("type", shop_state)
					.addParams("osName","Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(MerchantFlashPay.this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",
					MD5.md5("YOUR_SIGNATURE_KEY" 
							+ stationid
							+ shop_state
							+ "Android"
							+ NumberUtils.getAppVersionName(MerchantFlashPay.this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							loadingDialog.dismiss();
							LogUtils.log_e("判断油站盒子是否可用", response);
							processBoxData(response);
						}

						@Override
						public void onError(Request request, Exception arg1) {
							loadingDialog.dismiss();
							ToastUtil.show(MerchantFlashPay.this, R.string.service_error);
						}
					});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}

	
	
	}

	private void processBoxData(String response) {
		 
		 final BoxDataBean boxDataBean = JsonUtils.getBeanFromJson(response,
				BoxDataBean.class);
		 // Any code other than "1" shows the maintenance dialog, whose button finishes the
		 // activity.
		 if (!boxDataBean.getCode().equals("1")) {
			 final UICustomDialog2 dialog3 = new UICustomDialog2(MerchantFlashPay.this, "油站设备正在维护，建议用现金支付！",
						"2");
				dialog3.setCancelButton(R.string.dialog_commit).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
							dialog3.hide();
						finish();
					}
				});
				dialog3.show();
		 }else{
		 showDialog2();
		 }
	}

	/**
	 * Confirm dialog for shop_state "2"; it leads to getUnifiedorder2 or BuyData2.
	 */
	private void showDialog2() {
		
		final UICustomDialog2 dialog2 = new UICustomDialog2(MerchantFlashPay.this, "确认支付吗?",
				"3");
		dialog2.setCancelButton(R.string.dialog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog2.hide();

					}
				});

		dialog2.setOkButton(R.string.dialog_commit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// With cash owed, a payment wrapper is built for the chosen way, its
						// result callback is registered, and an order is created. With zero cash,
						// the selection is reset to paytype "0" and the purchase settles directly.
						if (paymoney != 0) {
							if (payWay == 1) {
								paytype = "2";
								AliPayUtils alientry = new AliPayUtils(
										MerchantFlashPay.this);
								alientry.setAliPayinterace(AliPayinterace);
								getUnifiedorder2(alientry);

							} else if (payWay == 2) {
								paytype = "1";
								WXPayUtils wxentry = new WXPayUtils(
										MerchantFlashPay.this);
								// The WeChat result callback is registered statically on
								// WXPayEntryActivity before the order is placed, so it is ready
								// when the payment result arrives.
								WXPayEntryActivity.setWxPayinterace(WxPayinterace);
								getUnifiedorder2(wxentry);
							} else {
								ToastUtil.show(MerchantFlashPay.this, "请选择一种使用方式");
							}
						} else {

							resetImgs(payWay);
							payWay = -1;
							paytype = "0";
							invoiceType = "0";
							BuyData2(getResources().getString(
									R.string.payment_loading_use1));

						}
						// Runs after either branch, so the dialog closes even when no payment way
						// was chosen.
						dialog2.hide();
					}
				});
		dialog2.show();

	}

	/**
	 * Creates an order for shop_state "2" and passes obj on to getUnifiedorderData2. obj must be
	 * the wrapper that matches the current paytype.
	 */
	protected void getUnifiedorder2(final Object obj) {
		String hidPay;
		// hidPay is a stored boolean whose preference key is the user's saved phone string: "1" if
		// set, otherwise "0".
		if (SharePreferenceUtils.getBoolean(MerchantFlashPay.this,
				SharePreferenceUtils.getString(MerchantFlashPay.this,
						"phone"))) {
			hidPay = "1";
		} else {
			hidPay = "0";
		}


		if (NetUtils.isOpenNetWork(MerchantFlashPay.this)) {
			LogUtils.log_e("WeChat____phone", SharePreferenceUtils
					.getString(MerchantFlashPay.this, "phone"));
			// Coupon id and car number are sent as fixed "0". Price and cash go as two-decimal
			// strings, while umoney is the raw float text; the signature uses the same values in
			// the same order.
			OkHttpUtils
					.post()
					.url("https://app1.flashpay.example:448/service_interface/2.x/2.1.4/unifiedorder.php")
					.addParams(
							"username",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"loginkey"))
					.addParams("carnumber", "0").addParams("id", id)
					.addParams("name", name)
					.addParams("price", NumberUtils.setNum2(buymoney))
					.addParams("couponid", "0").addParams("umoney", payumoney+"")
					.addParams("cash", NumberUtils.setNum2(paymoney))
					.addParams("type", shop_state).addParams("paytype", paytype)
					.addParams("fp_state", invoiceType)
					.addParams("osName", "Android")
					.addParams("hidPay", hidPay)
					.addParams("appVersion", NumberUtils.getAppVersionName(MerchantFlashPay.this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",MD5.md5("YOUR_SIGNATURE_KEY" 
							+ SharePreferenceUtils.getString(MerchantFlashPay.this, "phone")
							+ SharePreferenceUtils.getString(MerchantFlashPay.this, "loginkey")
							+ "0"
							+ id
							+ name
							+ NumberUtils.setNum2(buymoney)
							+ "0"
							+ payumoney+""
							+ NumberUtils.setNum2(paymoney)
							+ shop_state
							+ paytype
							+ invoiceType
							+ hidPay
							+ "Android"
							+ NumberUtils.getAppVersionName(MerchantFlashPay.this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("WeChat", response);

							// Passes paytype as it stands when the response arrives.
							getUnifiedorderData2(MerchantFlashPay.this, obj,
									response, paytype);
						}

						@Override
						public void onError(Request arg0, Exception arg1) {

						}
					});
		}else{
			ToastUtil.show(this, R.string.make_you_net);
		}

	}

	/**
	 * Static handler for the order response. The raw response is stored under "payResult" so
	 * processData2 can rebuild the notes later. On code "1" it takes out_trade_no from the first
	 * list entry and casts obj by paytype ("1" to WXPayUtils, "2" to AliPayUtils); a mismatched
	 * obj throws ClassCastException.
	 */
	protected static void getUnifiedorderData2(Context ctx, Object obj,
			String response, String paytype) {

		
			SharePreferenceUtils.putString(ctx, "payResult", response); 
			
		PayResultBean payResult = JsonUtils.getBeanFromJson(response,
				PayResultBean.class);

		if (payResult.getCode().equals("1")) {
			
			out_trade_no = payResult.getList().get(0).getOut_trade_no();
			if (paytype.equals("1")) {
				WXPayUtils wxentry = (WXPayUtils) obj;
				wxentry.WxPay(payResult.getList(), ctx);
			} else if (paytype.equals("2")) {
				AliPayUtils alientry = (AliPayUtils) obj;
				alientry.AliPay(payResult.getList(), ctx);
			}

		} else {
			ToastUtil.show(ctx, payResult.getDetail());
		}
	}

	/**
	 * Settles a shop_state "2" purchase. out_trade_no is the number set by a payment callback, or
	 * the static's current value when no cash was paid.
	 */
	private void BuyData2(String tip) {

		paymentloadingDialog = PromptManager.PaymentLoadingDialog(
				MerchantFlashPay.this, tip);
		if (NetUtils.isOpenNetWork(MerchantFlashPay.this)) {
			paymentloadingDialog.show();
			OkHttpUtils
					.post()
					.url("https://app1.flashpay.example:448/service_interface/2.x/2.1.4/usecoupon.php")
					.addParams(
							"username",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"loginkey"))
					.addParams("out_trade_no", out_trade_no)
					.addParams("station_id", id)
					.addParams("station_name", name).addParams("carnumber", "0")
					.addParams("price", NumberUtils.setNum2(buymoney))
					.addParams("umoney", payumoney+"").addParams("coupon_id", "0")
					.addParams("invoice", invoiceType)
					.addParams("paytype", paytype).addParams("type", shop_state)
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(MerchantFlashPay.this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",MD5.md5("YOUR_SIGNATURE_KEY" 
							+ SharePreferenceUtils.getString(MerchantFlashPay.this, "phone")
							+ SharePreferenceUtils.getString(MerchantFlashPay.this, "loginkey")
							+ out_trade_no
							+ id
							+ name
							+ "0"
							+ NumberUtils.setNum2(buymoney)
							+ payumoney+""
							+ "0"
							+ invoiceType
							+ paytype
							+ shop_state
							+ "Android"
							+ NumberUtils.getAppVersionName(MerchantFlashPay.this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							paymentloadingDialog.dismiss();
							LogUtils.log_e("Merchant__usecoupon", response);
							processData2(response);
						}

						@Override
						public void onError(Request request, Exception arg1) {
							paymentloadingDialog.dismiss();
							ToastUtil.show(MerchantFlashPay.this,
									R.string.service_error);
						}
					});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}

	}

	private void processData2(String response) {
		 final UseYouJuanBeen msg = JsonUtils.getBeanFromJson(response,
				UseYouJuanBeen.class);
		// Codes "1" and "888" both count as success.
		if (msg.getCode().equals("1") || msg.getCode().equals("888")) {

			// For shop_state "3", a finish broadcast is sent before the notes screen opens.
			if(shop_state.equals("3")){
			sendPayFinishBordcast();
			// Non-short-circuit &, so both sides are evaluated. Only a zero-cash purchase with
			// code "1" uses this response; code "888" or a cash payment reads the stored
			// "payResult" order response instead.
			if (paytype.equals("0") & msg.getCode().equals("1")) {
				Intent it = new Intent(MerchantFlashPay.this,
						MerchantsFlashPayNotes.class);
				it.putExtra("order", msg.getTitle());
				it.putExtra("money", msg.getPrice());
				it.putExtra("buytime", msg.getTime());
				startActivityForResult(it, 100);
			} else {
				String payResult = SharePreferenceUtils.getString(MerchantFlashPay.this, "payResult");
				PayResultBean payResultBean = JsonUtils.getBeanFromJson(payResult,PayResultBean.class);
				if (payResultBean.getCode().equals("1")) {
					Intent it = new Intent(MerchantFlashPay.this,MerchantsFlashPayNotes.class);
					it.putExtra("order", payResultBean.getList().get(0).getCertificate_id());
					it.putExtra("money", payResultBean.getList().get(0).getPrice_money());
					it.putExtra("buytime", payResultBean.getList().get(0).getTime());
					startActivityForResult(it, 100);
				} else {
					ToastUtil.show(MerchantFlashPay.this,payResultBean.getDetail());
				}
			}
		}else if(shop_state.equals("2")){
			// shop_state "2" passes the full breakdown (U-coin, cash, rebate, invoice) to
			// MerchantZhifuNotes. Both branches use request code 100, so returning from the notes
			// closes this screen.
			if (paytype.equals("0") & msg.getCode().equals("1")) {
				Intent it = new Intent(MerchantFlashPay.this,MerchantZhifuNotes.class);
				it.putExtra("coupon_id", msg.getTitle());
				it.putExtra("money", msg.getPrice());
				it.putExtra("stationname", name);
				it.putExtra("stationid", id);
				it.putExtra("usetime", msg.getTime());
				it.putExtra("password", msg.getPassword());
				it.putExtra("ubcontent", msg.getFanli());
				it.putExtra("paytype", paytype);
				it.putExtra("invoice", msg.getFpmoney());
				it.putExtra("invoiceType", invoiceType);
				it.putExtra("fanli", msg.getFanli());
				it.putExtra("uhmoney", msg.getUhmoney());
				it.putExtra("ubmoney", msg.getUbmoney());
				it.putExtra("xjmoney", msg.getXjmoney());
				startActivityForResult(it, 100);
			}else{
				String payResult = SharePreferenceUtils.getString(MerchantFlashPay.this, "payResult");
				PayResultBean payResultBean = JsonUtils.getBeanFromJson(payResult,PayResultBean.class);
				if (payResultBean.getCode().equals("1")) {
					Intent it = new Intent(MerchantFlashPay.this,MerchantZhifuNotes.class);
					it.putExtra("coupon_id", payResultBean.getList().get(0).getCertificate_id());
					it.putExtra("money", payResultBean.getList().get(0).getPrice_money());
					it.putExtra("stationname", payResultBean.getList().get(0).getStation_name());
					it.putExtra("stationid", payResultBean.getList().get(0).getStation_id());
					it.putExtra("usetime", payResultBean.getList().get(0).getTime());
					it.putExtra("password", payResultBean.getList().get(0).getPassword());
					it.putExtra("ubcontent", payResultBean.getList().get(0).getFl_money());
					it.putExtra("paytype", payResultBean.getList().get(0).getPaytype());
					it.putExtra("invoice", payResultBean.getList().get(0).getFp_money());
					it.putExtra("invoiceType", payResultBean.getList().get(0).getFp_state());
					it.putExtra("fanli", payResultBean.getList().get(0).getFl_money());
					it.putExtra("uhmoney", payResultBean.getList().get(0).getUh_money());
					it.putExtra("ubmoney", payResultBean.getList().get(0).getUb_money());
					it.putExtra("xjmoney", payResultBean.getList().get(0).getTotal_fee());
					startActivityForResult(it, 100);
				}else {
					ToastUtil.show(MerchantFlashPay.this,payResultBean.getDetail());
				}
			}
			
		}
		
		} else {
			ToastUtil.show(this, msg.getDetail());
		}
	}

	/**
	 * Confirm dialog for shop_state "3"; same flow as showDialog2, but it goes to getUnifiedorder
	 * and BuyData.
	 */
	public void showDialog() {
		final UICustomDialog2 dialog = new UICustomDialog2(MerchantFlashPay.this, "确认支付吗?",
				"3");
		dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.hide();

					}
				});

		dialog.setOkButton(R.string.dialog_commit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (paymoney != 0) {
							if (payWay == 1) {
								paytype = "2";
								AliPayUtils alientry = new AliPayUtils(
										MerchantFlashPay.this);
								alientry.setAliPayinterace(AliPayinterace);
								getUnifiedorder(alientry);

							} else if (payWay == 2) {
								paytype = "1";
								WXPayUtils wxentry = new WXPayUtils(
										MerchantFlashPay.this);
								WXPayEntryActivity.setWxPayinterace(WxPayinterace);
								getUnifiedorder(wxentry);
							} else {
								ToastUtil.show(MerchantFlashPay.this, "请选择一种使用方式");
							}
						} else {

							resetImgs(payWay);
							payWay = -1;
							paytype = "0";
							invoiceType = "0";
							BuyData(getResources().getString(
									R.string.payment_loading_use1));

						}
						dialog.hide();
					}
				});
		dialog.show();

	}

	/**
	 * After a WeChat payment, the trade number is read from the "Wx_out_trade_no" preference into
	 * the static out_trade_no, then the settlement matching shop_state is posted.
	 */
	private final WXPayEntryActivity.WxPayinterace WxPayinterace = new WXPayEntryActivity.WxPayinterace() {
		@Override
		public void Wxpay(int code) {
			LogUtils.log_e("微信支付回调", "走了回调");
			out_trade_no = SharePreferenceUtils.getString(
					MerchantFlashPay.this,
					"Wx_out_trade_no");
			LogUtils.log_e("out_trade_no", out_trade_no);
			
			String tip = getResources().getString(
					R.string.payment_loading_use1);
			
			if(shop_state.equals("2")){
			BuyData2(tip);
			}else{
			BuyData(tip);
			}
		}

	};

	/**
	 * After an AliPayUtils payment, the trade number comes from the "out_trade_no" preference,
	 * then settlement follows shop_state as in the WeChat callback.
	 */
	private final AliPayUtils.AliPayinterace AliPayinterace = new AliPayUtils.AliPayinterace() {
		@Override
		public void AliPay(String code) {
			LogUtils.log_e("支付宝支付回调", "走了回调");
			out_trade_no = SharePreferenceUtils.getString(MerchantFlashPay.this,
					"out_trade_no");
			LogUtils.log_e("out_trade_no", out_trade_no);
			

			String tip = getResources().getString(
					R.string.payment_loading_use1);
			
			if(shop_state.equals("2")){
				BuyData2(tip);
				}else{
				BuyData(tip);
				}
			
		}

		// Shows a short toast only; no settlement request is made from this callback.
		@Override
		public void QueryPayment() {

			Toast.makeText(MerchantFlashPay.this, "支付结果确认中", Toast.LENGTH_SHORT)
					.show();

		}

	};

	/**
	 * Settles a shop_state "3" purchase. paytype "0" (no cash) posts to shopumoney with paytype
	 * "3" and the couponid, without a loading dialog. Any other paytype posts the order number to
	 * shoppay with the loading dialog. Both responses go to processData1.
	 */
	private void BuyData(String tip) {
		if ("0".equals(paytype)) {
			if(NetUtils.isOpenNetWork(this)){
			OkHttpUtils
					.post()
					.url("https://app1.flashpay.example:448/service_interface/2.x/2.1.4/shopumoney.php")
					.addParams(
							"username",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"loginkey"))
					.addParams("carnumber", "0")
					.addParams("price", NumberUtils.setNum2(buymoney))
					.addParams("umoney", payumoney+"").addParams("shopid", id)
					.addParams("couponid", couponid).addParams("shopname", name)
					.addParams("paytype", "3").build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request arg0, Exception arg1) {
						}

						@Override
						public void onResponse(String response) {
							processData1(response);
						}
					});
			}
		} else {

			paymentloadingDialog = PromptManager.PaymentLoadingDialog(
					MerchantFlashPay.this, tip);
			
			if(NetUtils.isOpenNetWork(this)){
				paymentloadingDialog.show();
			
			OkHttpUtils
					.post()
					.url("https://app1.flashpay.example:448/service_interface/2.x/2.1.4/shoppay.php")
					.addParams("ordernum", out_trade_no)
					.addParams("type", paytype)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							paymentloadingDialog.dismiss();
							LogUtils.log_e("Merchant__usecoupon", response);
							processData1(response);
						}

						@Override
						public void onError(Request arg0, Exception arg1) {
							paymentloadingDialog.dismiss();
							ToastUtil.show(MerchantFlashPay.this,
									R.string.service_error);
						}
					});
			}else{
				ToastUtil.show(this, R.string.make_you_net);
			}
		}

	}

	private void processData1(String response) {
		
		// Same success rules as processData2, but the fields come from a ShopsplashBean.
		final ShopsplashBean msg = JsonUtils.getBeanFromJson(response,
				ShopsplashBean.class);
		
		if (msg.getCode().equals("1") || msg.getCode().equals("888")) {
			
		if(shop_state.equals("3")){
			sendPayFinishBordcast();
			
			// Code "1" opens the notes screen for both cash and zero-cash payments. Code "888"
			// under shop_state "3" sends the broadcast, then shows the detail toast instead.
			if (paytype.equals("0") & msg.getCode().equals("1")) {
				Intent it = new Intent(MerchantFlashPay.this,
						MerchantsFlashPayNotes.class);
				it.putExtra("order", msg.getOrder());
				it.putExtra("fanli", msg.getFanli() + "");
				it.putExtra("money", msg.getPrice());
				it.putExtra("buytime", msg.getAddtime());
				startActivityForResult(it, 100);
			} else if(msg.getCode().equals("1")) {
				Intent it = new Intent(MerchantFlashPay.this,
						MerchantsFlashPayNotes.class);
				it.putExtra("fanli", msg.getFanli() + "");
				it.putExtra("order", msg.getOrder());
				it.putExtra("money", msg.getPrice());
				it.putExtra("buytime", msg.getAddtime());
				startActivityForResult(it, 100);
			}else{
				ToastUtil.show(this, msg.getDetail());
			}
		}else if(shop_state.equals("2")){
			// For shop_state "2", station name and id come from this activity rather than the
			// response; U-coin is sent as both ubcontent and ubmoney.
			if (paytype.equals("0") & msg.getCode().equals("1")) {
				Intent it = new Intent(MerchantFlashPay.this,
						MerchantZhifuNotes.class);
				it.putExtra("coupon_id", msg.getOrder());
				it.putExtra("money", msg.getPrice());
				it.putExtra("stationname", name);
				it.putExtra("stationid", id);
				it.putExtra("usetime", msg.getAddtime());
				it.putExtra("password", msg.getPassword() + "");
				it.putExtra("ubcontent", msg.getUmoney());
				it.putExtra("paytype", paytype);
				it.putExtra("invoiceType", invoiceType);
				it.putExtra("fanli", msg.getFanli() + "");
				it.putExtra("ubmoney", msg.getUmoney());
				it.putExtra("xjmoney", msg.getCash());
				startActivityForResult(it, 100);
		
			} else if(msg.getCode().equals("1")) {
				Intent it = new Intent(MerchantFlashPay.this,
						MerchantZhifuNotes.class);
				it.putExtra("coupon_id", msg.getOrder());
				it.putExtra("money", msg.getPrice());
				it.putExtra("stationname", name);
				it.putExtra("stationid", id);
				it.putExtra("usetime", msg.getAddtime());
				it.putExtra("password", msg.getPassword() + "");
				it.putExtra("ubcontent", msg.getUmoney());
				it.putExtra("paytype", paytype);
				it.putExtra("invoiceType", invoiceType);
				it.putExtra("fanli", msg.getFanli() + "");
				it.putExtra("ubmoney", msg.getUmoney());
				it.putExtra("xjmoney", msg.getCash());
				it.putExtra("woaini", "XXXXXXXXXXXXXX");
				startActivityForResult(it, 100);
				
			}else{
				ToastUtil.show(this, msg.getDetail());
			}
		}
		
	  } else {
			ToastUtil.show(this, msg.getDetail());
		}
		
	}

	/**
	 * Implicit broadcast with action "shopflashfinish" for any receiver registered for that
	 * action.
	 */
	private void sendPayFinishBordcast() {
		Intent intent = new Intent("shopflashfinish");
		sendBroadcast(intent);
	}

	/**
	 * Creates a shop_state "3" order on shopcash with the chosen couponid; unlike
	 * getUnifiedorder2, no timestamp or signature is sent.
	 */
	protected void getUnifiedorder(final Object obj) {
		if(NetUtils.isOpenNetWork(this)){
			LogUtils.log_e("WeChat____phone", SharePreferenceUtils
					.getString(MerchantFlashPay.this, "phone"));

			LogUtils.log_e("WeChat",
					"id" + id + "name" + name + "price" + NumberUtils.setNum2(buymoney)
							+ "couponid" + couponid + "umoney" + payumoney
							+ "cash" + NumberUtils.setNum2(paymoney) + "type" + shop_state
							+ "paytype" + paytype + "price" + buymoney + "couponidpingid"
							+ out_trade_no);

			OkHttpUtils
					.post()
					.url("https://app1.flashpay.example:448/service_interface/2.x/2.1.4/shopcash.php")
					.addParams(
							"username",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"loginkey"))
					.addParams("carnumber", "0").addParams("shopid", id)
					.addParams("shopname", name)
					.addParams("price", NumberUtils.setNum2(buymoney))
					.addParams("couponid", couponid).addParams("umoney", payumoney+"")
					.addParams("cash", NumberUtils.setNum2(paymoney))
					.addParams("paytype", paytype).build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("WeChat", response);

							getUnifiedorderData(MerchantFlashPay.this, obj,
									response, paytype);
						}

						@Override
						public void onError(Request arg0, Exception arg1) {

						}
					});
		}else{
			ToastUtil.show(this, R.string.make_you_net);
		}

	}

	/**
	 * Static handler for the shopcash order. The response is stored under "payResult" and
	 * out_trade_no is taken as in getUnifiedorderData2. For WeChat the response is parsed again as
	 * a Splashbean for WxflashPay. A code other than "1" shows nothing here.
	 */
	protected static void getUnifiedorderData(Context ctx, Object obj,
			String response, String paytype) {
		SharePreferenceUtils.putString(ctx, "payResult", response); 
		PayResultBean payResult = JsonUtils.getBeanFromJson(response,
				PayResultBean.class);

		if (payResult.getCode().equals("1")) {
			out_trade_no = payResult.getList().get(0).getOut_trade_no();
			if (paytype.equals("1")) {
				WXPayUtils wxentry = (WXPayUtils) obj;
				Splashbean beanFromJson = JsonUtils.getBeanFromJson(response,
						Splashbean.class);
				wxentry.WxflashPay(beanFromJson.getList(), ctx);
			} else if (paytype.equals("2")) {
				AliPayUtils alientry = (AliPayUtils) obj;
				alientry.AliPay(payResult.getList(), ctx);
			}
		}
	}

	/**
	 * Besides returning false when no cash is owed, it sets paytype to "0", which BuyData reads.
	 */
	private boolean isPayMore() {
		boolean flag = true;
		if (paymoney == 0) {
			paytype = "0";
			ToastUtil.show(MerchantFlashPay.this, "无需选择其他支付方式,请直接确认使用!");
			flag = false;
		}

		return flag;
	}

	/**
	 * Only empty text or the exact text "0" count as no amount; calcMoney clears a zero total to
	 * empty text.
	 */
	private boolean checkMoney() {
		boolean flag = true;
		if (TextUtils.isEmpty(tv_buymoney_merchant.getText().toString().trim())
				|| tv_buymoney_merchant.getText().toString().trim()
						.equals("0")) {
			ToastUtil.show(this, "金额不能为空哦");
			flag = false;
		}

		return flag;
	}

	/**
	 * Loads the user profile with the stored phone and login key; the result sets the U-coin
	 * balance through getUserInfoData.
	 */
	private void getUserInfo() {
		if(NetUtils.isOpenNetWork(this)){
			loadingDialog.show();
			OkHttpUtils
					.post()
					.url("https://app1.flashpay.example:448/service_interface/2.x/2.1.4/pc.php")
					.addParams("username",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"phone"))
					.addParams("loginkey",
							SharePreferenceUtils.getString(
									MerchantFlashPay.this,
									"loginkey"))
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(MerchantFlashPay.this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",MD5.md5("YOUR_SIGNATURE_KEY" 
							+ SharePreferenceUtils.getString(MerchantFlashPay.this, "phone")
							+ SharePreferenceUtils.getString(MerchantFlashPay.this, "loginkey")
							+ "Android"
							+ NumberUtils.getAppVersionName(MerchantFlashPay.this)
							+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							loadingDialog.dismiss();
							LogUtils.log_e("获取个人信息成功", response);
							getUserInfoData(response);
						}

						@Override
						public void onError(Request arg0, Exception arg1) {
							loadingDialog.dismiss();
							ToastUtil.show(MerchantFlashPay.this,
									R.string.service_error);
						}
					});
		}else{
			ToastUtil.show(this, R.string.make_you_net);
		}

	}

	private void getUserInfoData(String response) {

		UserInfoBeen userInfo = JsonUtils.getBeanFromJson(response,
				UserInfoBeen.class);
		if (userInfo.getCode().equals("1")) {
			
			tv_phone_merchant.setText(userInfo.getUser());

			// A balance of exactly "0.00" disables the U-coin row and field. Otherwise the balance
			// is parsed, for example "12.50" gives ubcount 12.5 and the tip "可用U币12.5元" from the
			// float's string form.
			if (userInfo.getUmoney_on().equals("0.00")) {
				ubcount = 0;
				rl_youbi_merchant.setClickable(false);
				et_umoney_merchant.setText("");
				tv_tip_flashpay.setHint("无可用U币");
				et_umoney_merchant.setHintTextColor(getResources().getColor(
						R.color.text_hint_color));
				et_umoney_merchant.setFocusable(false);
			} else {
				ubcount = Float.valueOf(userInfo.getUmoney_on());
				rl_youbi_merchant.setClickable(true);
				et_umoney_merchant.setHint("");
				tv_tip_flashpay.setText("可用U币" + ubcount + "元");
				et_umoney_merchant.setHintTextColor(getResources().getColor(
						R.color.text_hint_color));
			}
			
		} else if(userInfo.getCode().equals("0")){
			// Writing "0" fires watcher2, which caps it against the current balance and total.
			et_umoney_merchant.setText("0");
			ToastUtil.show(this, userInfo.getDetail());
		}else if (userInfo.getCode().equals("205")) {
			Intent intent = new Intent(MerchantFlashPay.this, Login.class);
			startActivity(intent);
			finish();
		}else{
			et_umoney_merchant.setText("0");
			ToastUtil.show(this, userInfo.getDetail());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the notes screen returning after a purchase, so this screen closes.
		if (requestCode == 100) {
			finish();
		} else if (requestCode == 3) {
			if (data != null) {
				couponid = data.getExtras().getString("id");
				cpmoney = data.getExtras().getFloat("cpmoney");
				tv_youhui_count2.setText(cpmoney + "");
			} else {
				couponid = "0";
				cpmoney = 0f;
				tv_youhui_count2.setText("");
				LogUtils.log_e("优惠券返回值", "没有返回值");
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Positions 1 and 2 mark the matching selector; -1 and other values change nothing. resetImgs
	 * below uses the same mapping.
	 */
	private void setSelect(int position) {
		switch (position) {
		case 1:
			iv_bao_selector_merchant.setImageResource(R.mipmap.zhifu_selector);
			break;

		case 2:
			iv_wei_selector_merchant.setImageResource(R.mipmap.zhifu_selector);
			break;
		default:
			break;
		}
	}

	private void resetImgs(int position) {
		switch (position) {
		case 1:
			iv_bao_selector_merchant.setImageResource(R.mipmap.zhifu_nor);
			break;

		case 2:
			iv_wei_selector_merchant.setImageResource(R.mipmap.zhifu_nor);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the window alpha, where 1 is fully opaque and lower values dim the window.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

}
