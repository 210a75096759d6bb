/*
 * Shows the detail of one bill, using the order number, type and state passed in the launching
 * intent, and for fuel coupons adds an animated red-packet share card. initData reads the extras
 * and posts a signed request, and processBillNotesDetile fills one of several layouts according to
 * the type. For type 1 a second signed request fetches the share text, after which getGobData
 * builds the card. From then on the two animation methods, the touch dispatcher and the click
 * listeners hand control to each other through shared boolean flags, moving the card between the
 * screen centre and the bottom-right corner.
 */
package com.soltara.uplus.activity.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.BillNotesDetileBean;
import com.soltara.uplus.bean.BillNotesDetileListBean;
import com.soltara.uplus.bean.GobBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.SharePopWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class BillNotesDetile extends BaseActivity {

	private TextView tv_bill_youjuandanhao,
			tv_bill_youzhanhaoma, tv_bill_youzhandizhi,
			tv_bill_jiayoujine, tv_bill_shouhuo,
			tv_bill_kuaidi, tv_bill_jiayoushijian, tv_bill_fl_zhifunotes,
			tv_bill_youzhanhaoma1, tv_bill_youzhandizhi1, tv_bill_jiayoujine1,
			tv_bill_chepaihaoma, tv_bill_phone_num,
			tv_bill_cash_zhifunotes, tv_bill_umoney_zhifunotes,
			tv_bill_shiyongyanzheng, tv_bill_money_preferential, tv_bill_invoice_zhifunotes,
			tv_bill_cash2, tv_bill_buyinfo, tv_bill_paytype, tv_bill_note_cancel,
			tv_bill_xiaofeidanhao, tv_bill_xiaofei_time, tv_bill_note_chuli,
			tv_bill_note_fail, tv_bill_kefu_phone;

	private ImageView ImageView_billnotes, iv_bill_note, iv_bill_note_chuli;

	private LinearLayout ll_bill_detile, ll_bill_note_shangpin,
			ll_bill_chepaihaoma, ll_bill_money_preferential, ll_bill_invoice_zhifunotes;

	private RelativeLayout rl_bill_kuaidi, rl_bill_shouhuo, rl_bill_detile2,
			rl_bill_paytype, rl_bill_phone, rl_bill_orderstate;

	/**
	 * Product image URL from the intent, drawn for types 3 and 4; type 6 loads its image from the
	 * response instead.
	 */
	private String imgurl;

	/**
	 * odd_number is the bill key for the detail request and is also sent as certificate_id in the
	 * red-packet request; type picks both the title and the layout branch.
	 */
	private String odd_number, type;

	/**
	 * Read only when type is "4": "3" shows the failure panel, "4" the in-progress panel, anything
	 * else the normal detail.
	 */
	private String state;
	
	private Dialog shareHongbaoDialog;
	private String title;
	/**
	 * title, body and html come from the red-packet response and are handed to SharePopWindow;
	 * fanli holds the rebate amount from the bill response and is printed on the card.
	 */
	private String body, html, fanli;

	private TextView tv_bill_phone, tv_bill_orderstate;
	private RelativeLayout relativeLayout;
	private View hongbaoView;
	private float hongBaoxCenterX, hongBaoxCenterY;
	/**
	 * Card animation to the centre; built again on each tap of the card in the corner.
	 */
	private AnimatorSet bottomRightToCenterAnimationSet;
	/**
	 * Card animation to the corner; built once, then restarted by dispatchTouchEvent, so it also
	 * acts as the marker that the card exists.
	 */
	private AnimatorSet showAnimaitonHongBaoSet;
	
	private int hongBaoViewHeight;
	/**
	 * firstFlag makes the first layout pass start the animation only once.
	 * CenterToRightBottomHBFlag is true from the start of a move to the corner until a move back
	 * to the centre ends. LeftBomtomHBToCenterflag is true while the card rests in the corner
	 * waiting for a tap. flagAph makes the card become visible only once.
	 */
	boolean firstFlag, CenterToRightBottomHBFlag, LeftBomtomHBToCenterflag, flagAph;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bill_notes_detile);

		superData = new Object();

		// Views are looked up first because initData's response handler writes into them, and
		// setListener needs tv_bill_note_cancel to be found already.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {

		tv_bill_youjuandanhao = (TextView) findViewById(R.id.tv_bill_youjuandanhao);
		tv_bill_youzhanhaoma = (TextView) findViewById(R.id.tv_bill_youzhanhaoma);
		tv_bill_youzhanhaoma1 = (TextView) findViewById(R.id.tv_bill_youzhanhaoma1);
		tv_bill_youzhandizhi = (TextView) findViewById(R.id.tv_bill_youzhandizhi);
		tv_bill_youzhandizhi1 = (TextView) findViewById(R.id.tv_bill_youzhandizhi1);
		tv_bill_jiayoujine = (TextView) findViewById(R.id.tv_bill_jiayoujine);
		tv_bill_jiayoujine1 = (TextView) findViewById(R.id.tv_bill_jiayoujine1);
		tv_bill_chepaihaoma = (TextView) findViewById(R.id.tv_bill_chepaihaoma);
		tv_bill_phone_num = (TextView) findViewById(R.id.tv_bill_phone_num);
		tv_bill_cash_zhifunotes = (TextView) findViewById(R.id.tv_bill_cash_zhifunotes);
		tv_bill_umoney_zhifunotes = (TextView) findViewById(R.id.tv_bill_umoney_zhifunotes);
		tv_bill_shiyongyanzheng = (TextView) findViewById(R.id.tv_bill_shiyongyanzheng);
		tv_bill_jiayoushijian = (TextView) findViewById(R.id.tv_bill_jiayoushijian);
		tv_bill_invoice_zhifunotes = (TextView) findViewById(R.id.tv_bill_invoice_zhifunotes);
		tv_bill_money_preferential = (TextView) findViewById(R.id.tv_bill_money_preferential);
		tv_bill_fl_zhifunotes = (TextView) findViewById(R.id.tv_bill_fl_zhifunotes);
		tv_bill_kefu_phone = (TextView) findViewById(R.id.tv_bill_kefu_phone);

		ll_bill_chepaihaoma = (LinearLayout) findViewById(R.id.ll_bill_chepaihaoma);
		ll_bill_money_preferential = (LinearLayout) findViewById(R.id.ll_bill_money_preferential);
		ll_bill_invoice_zhifunotes = (LinearLayout) findViewById(R.id.ll_bill_invoice_zhifunotes);
		ll_bill_detile = (LinearLayout) findViewById(R.id.ll_bill_detile);
		iv_bill_note = (ImageView) findViewById(R.id.iv_bill_note);
		iv_bill_note_chuli = (ImageView) findViewById(R.id.iv_bill_note_chuli);
		tv_bill_paytype = (TextView) findViewById(R.id.tv_bill_paytype);
		tv_bill_buyinfo = (TextView) findViewById(R.id.tv_bill_buyinfo);
		tv_bill_shouhuo = (TextView) findViewById(R.id.tv_bill_shouhuo);
		tv_bill_kuaidi = (TextView) findViewById(R.id.tv_bill_kuaidi);
		tv_bill_note_cancel = (TextView) findViewById(R.id.tv_bill_note_cancel);
		tv_bill_xiaofeidanhao = (TextView) findViewById(R.id.tv_bill_xiaofeidanhao);
		tv_bill_xiaofei_time = (TextView) findViewById(R.id.tv_bill_xiaofei_time);
		tv_bill_cash2 = (TextView) findViewById(R.id.tv_bill_cash2);
		tv_bill_note_fail = (TextView) findViewById(R.id.tv_bill_note_fail);
		tv_bill_note_chuli = (TextView) findViewById(R.id.tv_bill_note_chuli);

		rl_bill_shouhuo = (RelativeLayout) findViewById(R.id.rl_bill_shouhuo);
		rl_bill_kuaidi = (RelativeLayout) findViewById(R.id.rl_bill_kuaidi);
		rl_bill_detile2 = (RelativeLayout) findViewById(R.id.rl_bill_detile2);

		ll_bill_note_shangpin = (LinearLayout) findViewById(R.id.ll_bill_note_shangpin);
		relativeLayout = (RelativeLayout) findViewById(R.id.FrameLayout01);

		tv_bill_phone = (TextView) findViewById(R.id.tv_bill_phone);
		tv_bill_orderstate = (TextView) findViewById(R.id.tv_bill_orderstate);
		rl_bill_paytype = (RelativeLayout) findViewById(R.id.rl_bill_paytype);
		rl_bill_phone = (RelativeLayout) findViewById(R.id.rl_bill_phone);
		rl_bill_orderstate = (RelativeLayout) findViewById(R.id.rl_bill_orderstate);

	}

	@Override
	protected void setListener() {
		tv_bill_note_cancel.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		odd_number = getIntent().getStringExtra("odd_number");
		type = getIntent().getStringExtra("type");
		// "3".equals(type) is used so a missing extra falls through to the voucher title.
		if ("3".equals(type)) {
			initTitle("商家详情", true, false);
		} else {
			initTitle("交易凭证", true, false);
		}

		state = getIntent().getStringExtra("state");
		imgurl = getIntent().getStringExtra("imgurl");
		requestBillNotesDetile(odd_number);
	}

	private void requestBillNotesDetile(String odd_number) {
		// Without a network only a toast is shown and no request is made, so the views keep their
		// layout defaults.
		if (NetUtils.isOpenNetWork(this)) {
			// The signature is the MD5 of the sign key, phone, login key, order number, type, OS
			// name, app version and CommonUtils.getBackTime() joined in that order; reordering
			// them or changing any sent value changes the digest.
			OkHttpUtils
					.post()
					.url("https://api.example:448/interface/2.x/2.1.4/detailsdetail.php")
					.addParams(
							"username",
							SharePreferenceUtils
									.getString(this, "phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(
									BillNotesDetile.this,
									"loginkey"))
					.addParams("odd_number", odd_number)
					.addParams("type", type)
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",
							MD5.md5("YOUR_APP_SIGN_KEY"
									+ SharePreferenceUtils.getString(this, "phone")
									+ SharePreferenceUtils.getString(this, "loginkey")
									+ odd_number
									+ type
									+ "Android"
									+ NumberUtils.getAppVersionName(this)
									+ CommonUtils.getBackTime())).build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response) {
							LogUtils.log_e("账单详情detailsdetail", response);
							// The response is processed on the callback that OkHttpUtils delivers,
							// and processBillNotesDetile writes straight into views.
							processBillNotesDetile(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							ToastUtil.show(BillNotesDetile.this,
									R.string.service_error);
						}
					});

		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	private void processBillNotesDetile(String response) {
		// Every field below is read from the first entry of the returned list, and only a code of
		// "1" changes the screen; any other code leaves it untouched without a message.
		BillNotesDetileBean billNotesDetileBean = JsonUtils.getBeanFromJson(
				response, BillNotesDetileBean.class);
		if (billNotesDetileBean.getCode().equals("1")) {
			if (type.equals("1") || type.equals("2")) {
				if (type.equals("1")) {
					// The red-packet request is sent before fanli is assigned further down, but
					// its response arrives asynchronously after this method returns, so fanli is
					// set by the time getGobData prints it.
					getGob("1");
				}
				ll_bill_detile.setVisibility(View.VISIBLE);
				tv_bill_youjuandanhao.setText(billNotesDetileBean.getList()
						.get(0).getCertificate_id());
				tv_bill_youzhanhaoma.setText(billNotesDetileBean.getList()
						.get(0).getStation_id());
				// Type 2 reuses the fuel layout for a merchant payment: it relabels three rows and
				// hides the plate, discount and invoice rows.
				if (type.equals("2")) {
					tv_bill_youzhanhaoma1.setText("商家编号");
					tv_bill_youzhandizhi1.setText("商家地址");
					tv_bill_jiayoujine1.setText("消费金额");
					ll_bill_chepaihaoma.setVisibility(View.GONE);
					ll_bill_money_preferential.setVisibility(View.GONE);
					ll_bill_invoice_zhifunotes.setVisibility(View.GONE);
				}
				tv_bill_youzhandizhi.setText(billNotesDetileBean.getList()
						.get(0).getStation_name());
				tv_bill_jiayoujine.setText(billNotesDetileBean.getList()
						.get(0).getPrice()
						+ "元");
				tv_bill_chepaihaoma.setText(billNotesDetileBean.getList()
						.get(0).getCarnumber());
				tv_bill_phone_num.setText(NumberUtils
						.getstatrtphone(billNotesDetileBean.getList().get(0)
								.getUser()));
				// Pay type "1" is WeChat and "2" is Alipay; any other value shows the cash part as
				// "0元", e.g. an all-U-coin payment.
				if (billNotesDetileBean.getList().get(0).getPaytype()
						.equals("1")) {
					tv_bill_cash_zhifunotes.setText(billNotesDetileBean
							.getList().get(0).getXj_money() + "元(微信)");
				} else if (billNotesDetileBean.getList().get(0).getPaytype()
						.equals("2")) {
					tv_bill_cash_zhifunotes.setText(billNotesDetileBean
							.getList().get(0).getXj_money() + "元(支付宝)");
				} else {
					tv_bill_cash_zhifunotes.setText("0元");
				}
				tv_bill_umoney_zhifunotes.setText(billNotesDetileBean.getList()
						.get(0).getUb_money()
						+ "U币");
				tv_bill_money_preferential.setText(billNotesDetileBean.getList()
						.get(0).getUh_money()
						+ "元");
				// Invoice flag "1" shows "issued", and every other value shows "not issued".
				if (billNotesDetileBean.getList().get(0).getInvoice()
						.equals("1")) {
					tv_bill_invoice_zhifunotes.setText("开具");
				} else {
					tv_bill_invoice_zhifunotes.setText("不开具");
				}
				tv_bill_jiayoushijian.setText(billNotesDetileBean.getList()
						.get(0).getAddtime());
				tv_bill_shiyongyanzheng.setText(billNotesDetileBean.getList()
						.get(0).getPassword());
				fanli = billNotesDetileBean.getList().get(0).getFl_money();
				tv_bill_fl_zhifunotes.setText(billNotesDetileBean.getList()
						.get(0).getFl_money()
						+ "U币");
			} else if (type.equals("3") || type.equals("4")) {
				// Type 4 first switches between the failure, in-progress and normal panels. The
				// shared rows below are still filled, so the normal panel has data if it is shown.
				if (type.equals("4")) {
					if (state.equals("3")) {
						rl_bill_detile2.setVisibility(View.GONE);
						ll_bill_note_shangpin.setVisibility(View.VISIBLE);
						iv_bill_note_chuli.setImageResource(R.mipmap.bill_notes_fails);
						tv_bill_note_chuli.setText("交易失败");
						tv_bill_note_fail.setVisibility(View.VISIBLE);
						tv_bill_note_cancel.setText("返回首页");
					} else if (state.equals("4")) {
						ll_bill_note_shangpin.setVisibility(View.VISIBLE);
						rl_bill_detile2.setVisibility(View.GONE);
						iv_bill_note_chuli.setImageResource(R.mipmap.bill_notes_being);
						tv_bill_note_chuli.setText("订单处理中");
						tv_bill_note_cancel.setText("好的");
					} else {
						rl_bill_detile2.setVisibility(View.VISIBLE);
						ll_bill_note_shangpin.setVisibility(View.GONE);
					}
				}

				// Shipping rows are shown for both types here and hidden again at the type 3 check
				// below, so for type 3 only the later block decides.
				rl_bill_shouhuo.setVisibility(View.VISIBLE);
				rl_bill_kuaidi.setVisibility(View.VISIBLE);

				PicassoUtils.withUrlInfoImageBig(this, imgurl,
						iv_bill_note);

				// Here any pay type other than "1" or "2" is labelled U-coin.
				if (billNotesDetileBean.getList().get(0).getPaytype()
						.equals("1")) {
					tv_bill_paytype.setText("微信");
				} else if (billNotesDetileBean.getList().get(0).getPaytype()
						.equals("2")) {
					tv_bill_paytype.setText("支付宝");
				} else {
					tv_bill_paytype.setText("U币");
				}

				if (type.equals("3")) {
					rl_bill_detile2.setVisibility(View.VISIBLE);
					rl_bill_shouhuo.setVisibility(View.GONE);
					rl_bill_kuaidi.setVisibility(View.GONE);
				}
				tv_bill_cash2.setText(billNotesDetileBean.getList().get(0)
						.getPrice());
				tv_bill_buyinfo.setText(billNotesDetileBean.getList().get(0)
						.getStation_name());
				tv_bill_shouhuo.setText(billNotesDetileBean.getList().get(0)
						.getCarnumber());
				tv_bill_kuaidi.setText(billNotesDetileBean.getList().get(0)
						.getTracking_id());
				tv_bill_xiaofeidanhao.setText(billNotesDetileBean.getList()
						.get(0).getCertificate_id());
				tv_bill_xiaofei_time.setText(billNotesDetileBean.getList()
						.get(0).getAddtime());

			} else if (type.equals("6")) {
				// Type 6 is a phone top-up: the pay type row is hidden and the phone and
				// order-state rows are shown, and money, phone, order number and state come from
				// their own response fields.
				rl_bill_detile2.setVisibility(View.VISIBLE);
				tv_bill_phone.setVisibility(View.VISIBLE);
				rl_bill_paytype.setVisibility(View.GONE);
				rl_bill_phone.setVisibility(View.VISIBLE);
				rl_bill_orderstate.setVisibility(View.VISIBLE);
				tv_bill_cash2.setText(billNotesDetileBean.getList().get(0)
						.getMoney());
				tv_bill_phone.setText(billNotesDetileBean.getList().get(0)
						.getPhone());
				tv_bill_buyinfo.setText(billNotesDetileBean.getList().get(0)
						.getMoney()
						+ "话费");
				tv_bill_xiaofeidanhao.setText(billNotesDetileBean.getList()
						.get(0).getOrdernum());
				tv_bill_xiaofei_time.setText(billNotesDetileBean.getList()
						.get(0).getAddtime());
				tv_bill_orderstate.setText(billNotesDetileBean.getList().get(0)
						.getState());
				PicassoUtils.withUrlInfoImageBig(this, billNotesDetileBean
						.getList().get(0).getImg(), iv_bill_note);
			} else {
				// Unknown types hide the whole detail block.
				ll_bill_detile.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The parameter type shadows the field, and the only caller passes "1". certificate_id carries
	 * odd_number, and the signature follows the same order as the detail request.
	 */
	private void getGob(final String type) {

		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils
					.post()
					.url("https://api.example:448/interface/2.x/2.1.4/gob.php")
					.addParams(
							"username",
							SharePreferenceUtils
									.getString(this, "phone"))
					.addParams(
							"loginkey",
							SharePreferenceUtils.getString(this,
									"loginkey"))
									.addParams("certificate_id", odd_number)
									.addParams("type", type)
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",
							MD5.md5("YOUR_APP_SIGN_KEY"
									+ SharePreferenceUtils.getString(this,
											"phone")
									+ SharePreferenceUtils.getString(this,
											"loginkey") + odd_number + type
									+ "Android"
									+ NumberUtils.getAppVersionName(this)
									+CommonUtils.getBackTime())).build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response) {

							LogUtils.log_e("红包信息获取传值", odd_number+"***"+type);
							LogUtils.log_e("红包信息获取成功", response);
							// The card is built only for type "1"; other types just log the reply,
							// and errors are ignored silently.
							if (type.equals("1")) {
								getGobData(response);
							}
						}

						@Override
						public void onError(Request request, Exception e) {
						}
					});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	/**
	 * Stores the share text and adds the card to relativeLayout fully transparent, so its first
	 * jump to the corner is not seen.
	 */
	protected void getGobData(String response) {
		GobBean gobBean = JsonUtils.getBeanFromJson(response, GobBean.class);
		if (gobBean.getCode().equals("1")) {
			title = gobBean.getTitle();
			body = gobBean.getBody();
			html = gobBean.getHtml();
			
			// Inflating with attachToRoot false gives layout params from relativeLayout; the view
			// is attached explicitly by addView below.
			hongbaoView = getLayoutInflater().inflate(R.layout.hongbao_shard, relativeLayout, false);
			hongbaoView.setAlpha(0);
			TextView tv_ub_hongbao = (TextView) hongbaoView.findViewById(R.id.tv_ub_hongbao);
			tv_ub_hongbao.setText("本次加油获得"+fanli+"U币");
			relativeLayout.addView(hongbaoView);
			// measure(0, 0) gives a measured size before layout. isOutsideHongbao uses that size to
			// build the touch rectangle.
			hongbaoView.measure(0, 0);
			// The animation needs real getWidth, getLeft and parent sizes, which exist only after
			// layout. The listener stays registered, so firstFlag stops later layout passes from
			// restarting it.
			hongbaoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (!firstFlag) {
						// CenterToRightBottomHBFlag is set before the move so the share button and
						// the touch dispatcher do nothing until the card has been brought back.
						firstFlag = true;
						CenterToRightBottomHBFlag = true;
						showAnimationHongBao(1);
					}
				}
			});

			hongbaoView.findViewById(R.id.tv_share_hongbao).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sharing opens only when the card is neither resting in the corner nor on its
					// way to it, that is after a move back to the centre has ended.
					if (LeftBomtomHBToCenterflag || CenterToRightBottomHBFlag) {
						return;
					} else {
						SharePopWindow pop = new SharePopWindow(
								BillNotesDetile.this, title, body, html, "2",odd_number);
						pop.showPopupWindow(relativeLayout);
					}
				}
			});
			hongbaoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap counts only while the card rests in the corner; clearing the flag
					// first stops a second tap from starting another animation.
					if (LeftBomtomHBToCenterflag) {
						LeftBomtomHBToCenterflag=false;
						InitBottomRightTocenterAnimation();
					}
				}
			});
		}
	}
	
	/**
	 * Every touch reaches super unchanged; the card logic only watches the stream.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (showAnimaitonHongBaoSet==null) {
			return super.dispatchTouchEvent(ev);
		} else {
			// A touch outside the card's share button while the card is in the centre restarts the
			// corner animation. Every event of a gesture passes through here, and the flag lets
			// only the first one start it.
			if (hongbaoView!=null && isOutsideHongbao(ev)) {
				if (!CenterToRightBottomHBFlag) {
					CenterToRightBottomHBFlag=true;
					showAnimaitonHongBaoSet.start();
				}
			}
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Returns true when the touch falls outside a box anchored at the share button's window
	 * position and sized by the card's measured size. Example: button at (100, 800) and card
	 * measured 600x400 give the box 100..700 by 800..1200, so a touch at (50, 900) is outside.
	 */
	public boolean isOutsideHongbao(MotionEvent event) {
		int[] location = new int[2];
		hongbaoView.findViewById(R.id.tv_share_hongbao).getLocationInWindow(location);
		Rect rect = new Rect(
				location[0],
				location[1], 
				location[0] + this.hongbaoView.getMeasuredWidth(),
				location[1] + this.hongbaoView.getMeasuredHeight());
			return !rect.contains((int)event.getX(), (int)event.getY());
	}
	
	/**
	 * Builds and starts the shrink-to-corner set. The first call uses 1 ms, so the card is in the
	 * corner by the time it turns opaque, and the end listener sets later replays to 1000 ms.
	 */
	public void showAnimationHongBao(long duration) {
		//缩放从 1 -> 0.3
		ObjectAnimator scaleXAnimation = new ObjectAnimator();
        scaleXAnimation.setPropertyName("scaleX");
        scaleXAnimation.setFloatValues(1f,.3f);
        ObjectAnimator scaleYAnimation = new ObjectAnimator();
        scaleYAnimation.setPropertyName("scaleY");
        scaleYAnimation.setFloatValues(1f,.3f);
        //X轴移动值
        int xOffset = (int) (relativeLayout.getWidth()-hongbaoView.getWidth()/1.5-hongbaoView.getLeft());
        ObjectAnimator xAnimation = new ObjectAnimator();
        xAnimation.setPropertyName("translationX");
        xAnimation.setFloatValues(xOffset);
      //Y轴移动的值
        int yOffset = (int) (relativeLayout.getHeight()-hongbaoView.getHeight()/1.5-hongbaoView.getTop());
        ObjectAnimator yAnimation = new ObjectAnimator();
        yAnimation.setPropertyName("translationY");
        yAnimation.setFloatValues(yOffset);
        
        showAnimaitonHongBaoSet = new AnimatorSet();
        showAnimaitonHongBaoSet.playTogether(scaleXAnimation,scaleYAnimation,xAnimation,yAnimation);
        showAnimaitonHongBaoSet.setDuration(duration);
        showAnimaitonHongBaoSet.setTarget(hongbaoView);
        showAnimaitonHongBaoSet.start();
        // The listener is added after start() but still gets the end callback, because the set
        // ends on a later animation frame.
        showAnimaitonHongBaoSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The card now rests in the corner and waits for a tap, which is handled by
				// hongbaoView's click listener.
				LeftBomtomHBToCenterflag = true;
				showAnimaitonHongBaoSet.setDuration(1000);
				if (!flagAph) {
					flagAph = true;
					hongbaoView.setAlpha(1f);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Grows the card from 0.3 back to full size while moving it to the negated hongBaoxCenterX/Y
	 * translation; values of 0 put it back where it was laid out. Its end clears
	 * CenterToRightBottomHBFlag, which enables sharing and lets an outside touch send the card
	 * back.
	 */
	public void InitBottomRightTocenterAnimation() {
		
		//缩放从 0.3 -> 1
		ObjectAnimator scaleXAnimation = new ObjectAnimator();
        scaleXAnimation.setPropertyName("scaleX");
        scaleXAnimation.setFloatValues(0.3f,1f);
        ObjectAnimator scaleYAnimation = new ObjectAnimator();
        scaleYAnimation.setPropertyName("scaleY");
        scaleYAnimation.setFloatValues(0.3f,1f);
    	//X轴移动值
        int xOffset = -(int)hongBaoxCenterX;
        ObjectAnimator xAnimation = new ObjectAnimator();
        xAnimation.setPropertyName("translationX");
        xAnimation.setFloatValues(xOffset);
        //Y轴移动的值
        int yOffset = -(int)hongBaoxCenterY;
        ObjectAnimator yAnimation = new ObjectAnimator();
        yAnimation.setPropertyName("translationY");
        yAnimation.setFloatValues(yOffset);
        
        bottomRightToCenterAnimationSet = new AnimatorSet();
        bottomRightToCenterAnimationSet.playTogether(scaleXAnimation,scaleYAnimation,xAnimation,yAnimation);
        bottomRightToCenterAnimationSet.setDuration(1000);
        bottomRightToCenterAnimationSet.setTarget(hongbaoView);
        bottomRightToCenterAnimationSet.start();
        bottomRightToCenterAnimationSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// The card view is disabled as soon as the move starts, so its own click listener
				// no longer fires.
				hongbaoView.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				CenterToRightBottomHBFlag = false;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Attaches a dismiss listener to shareHongbaoDialog that only writes a log line.
	 */
	private void setDialogListener() {
		shareHongbaoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtils.log_e("onDismiss", "VISIBLE");
			}
		});
	}

	@Override
	protected void baseOnClick(View v) {
		// Only the bottom button is handled, and it closes the screen whatever its label says
		// ("返回首页", "好的" or the layout text).
		switch (v.getId()) {
		case R.id.tv_bill_note_cancel:
			finish();
			break;
		}
	}

}
