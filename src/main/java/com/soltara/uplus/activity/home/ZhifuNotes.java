/*
 * Shows a receipt screen after a fuel purchase, using details passed in the launching Intent, and
 * adds several effects: a looping spoken confirmation, a blinking image, colour-cycling amount
 * text and a red-packet share card fetched from the server. onCreate binds the views, fills them
 * from the Intent, then starts the speech, the blink, the colour timer and the red-packet request,
 * in that order. When the request returns code "1", a card is inflated into the root layout and
 * drops in from above. A touch outside its share button shrinks it toward the bottom-right corner,
 * and a tap on the shrunk card grows it back. Two boolean flags track which of these moves has run
 * and gate the share button.
 */
package com.soltara.uplus.activity.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.GobBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.SharePopWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

public class ZhifuNotes extends BaseActivity {
	private String type = "1";
	private String coupon_id, money, fanli;
	private TextView youjuandanhao, youzhanhaoma, jiayoushijian,shiyongyanzheng, chepaihaoma,fl_zhifunotes,
			tv_coupons_zhifunotes, tv_umoney_zhifunotes, youzhandizhi, tv_phone_num,tv_kefu_phone,cash_zhifunotes,invoice_zhifunotes,
			back, head_title, jiayoujine;
	private SpeechSynthesizer mySynthesizer;
	private Context mContext;
	private ImageView ImageView01, iv_hongbao_zhifunotes;
	private int change;
	private Timer timer;
	private AlphaAnimation alpha, alpha1;
	private String html;
	private String body;
	private String title;
	private View hongbaoView;
	private RelativeLayout relativeLayout;
	private float hongBaoxCenterX, hongBaoxCenterY;
	private int hongBaoViewHeight;
	private ObjectAnimator hongbaoDropAnamtion;
	private AnimatorSet bottomRightToCenterAnimationSet;
	private AnimatorSet showAnimaitonHongBaoSet;
	/**
	 * Becomes true only when the shrink-to-corner animation ends. It is cleared when the shrunk
	 * card is tapped, and while it is true the share button does nothing.
	 */
	boolean LeftBomtomHBToCenterflag;
	/**
	 * Becomes true when a touch outside the card starts the shrink, and false when the grow-back
	 * animation ends. While it is true, further outside touches are ignored.
	 */
	boolean CenterToRightBottomHBFlag;

	/**
	 * Makes the two fades of ImageView01 alternate forever: when the fade-out ends the fade-in
	 * starts, and the other way round, so one full blink takes 4000 ms.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation.equals(alpha)) {
				ImageView01.startAnimation(alpha1);
			} else {
				ImageView01.startAnimation(alpha);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhifu_notes);
		superData = new Object();
		mContext = getApplicationContext();
		initView();
		initData();
		setListener();
		startVoice();
		setAnimation();
		setTextColor();
		// Type "1" is the only type whose response is parsed. coupon_id must already be read by
		// initData, because it is one of the request fields and part of the signature.
		getGob("1");
	}

	/**
	 * Posts the user's stored phone and login key, the coupon id, the type, the platform and the
	 * app version, plus an MD5 signature built from a salt and those same fields concatenated in
	 * that order. The response is handed to getGobData only when type is "1". A network failure
	 * shows a service-error toast.
	 */
	private void getGob(String type) {
		OkHttpUtils.post().url("https://app1.service-api.example:448/soltara_interface/2.x/2.1.4/gob.php")
				.addParams("username", SharePreferenceUtils.getString(ZhifuNotes.this, "phone"))
				.addParams("loginkey", SharePreferenceUtils.getString(ZhifuNotes.this, "loginkey"))
				.addParams("certificate_id", coupon_id).addParams("type", type).addParams("osName", "Android")
				.addParams("appVersion", NumberUtils.getAppVersionName(this))
				.addParams("timestamp", CommonUtils.get5Time())
				.addParams("signature",
						// request signature: salt followed by the request fields
						MD5.md5("YOUR_SIGN_SALT" + SharePreferenceUtils.getString(ZhifuNotes.this, "phone")
								+ SharePreferenceUtils.getString(ZhifuNotes.this, "loginkey") + coupon_id + type
								+ "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						LogUtils.log_e("红包信息获取传值", coupon_id + "***" + type);
						LogUtils.log_e("红包信息获取成功", response);
						// This `type` is the method parameter, not the field of the same name.
						if (type.equals("1")) {
							getGobData(response);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.show(ZhifuNotes.this, R.string.service_error);
					}
				});
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (hongbaoView != null) {
			// hongbaoDropAnamtion is created in the same block that sets hongbaoView, so it is
			// non-null here. Outside touches are ignored while the card is still dropping in or
			// after a shrink has already begun.
			if (isOutsideHongbao(ev) && !CenterToRightBottomHBFlag && !hongbaoDropAnamtion.isRunning()) {
				CenterToRightBottomHBFlag = true;
				// The shrink set is built once, then restarted on later touches, so it keeps the
				// offsets computed from the first layout.
				if (showAnimaitonHongBaoSet == null) {
					showAnimationHongBao();
				} else {
					showAnimaitonHongBaoSet.start();
				}
			}
		}
		// The touch is always passed on, so the card logic never consumes events from the rest of
		// the screen.
		return super.dispatchTouchEvent(ev);
	}

	// true when the touch lies outside the share button's area
	public boolean isOutsideHongbao(MotionEvent ev) {
		int[] location = new int[2];
		hongbaoView.findViewById(R.id.tv_share_hongbao).getLocationInWindow(location);
		// The rectangle's corner comes from the share button's window position, but its size is
		// the whole card's measured size.
		Rect rect = new Rect(location[0], location[1], location[0] + hongbaoView.getMeasuredWidth(),
				location[1] + hongbaoView.getMeasuredHeight());
		if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return false;
	}

	/**
	 * Scales the card from 1 down to 0.3 on both axes and moves it toward the root layout's
	 * bottom-right over 1000 ms. At the end it sets LeftBomtomHBToCenterflag, which makes the next
	 * tap on the card grow it back.
	 */
	public void showAnimationHongBao() {
		ObjectAnimator scaleXAnimation = new ObjectAnimator();
		scaleXAnimation.setPropertyName("scaleX");
		scaleXAnimation.setFloatValues((float) 1, (float) 0.3);
		ObjectAnimator scaleYAnimation = new ObjectAnimator();
		scaleYAnimation.setPropertyName("scaleY");
		scaleYAnimation.setFloatValues((float) 1, (float) 0.3);
		// For example, root width 1080, card width 600 and card left 240 give 1080 - 400 - 240 =
		// 440 px of horizontal shift. The vertical offset uses the same formula with heights and
		// top.
		int xOffset = (int) (relativeLayout.getWidth() - hongbaoView.getWidth() / 1.5 - hongbaoView.getLeft());
		ObjectAnimator xAnimation = new ObjectAnimator();
		xAnimation.setPropertyName("translationX");
		xAnimation.setFloatValues(xOffset);
		int yOffset = (int) (relativeLayout.getHeight() - hongbaoView.getHeight() / 1.5 - hongbaoView.getTop());
		ObjectAnimator yAnimation = new ObjectAnimator();
		yAnimation.setPropertyName("translationY");

		yAnimation.setFloatValues(yOffset);
		showAnimaitonHongBaoSet = new AnimatorSet();
		showAnimaitonHongBaoSet.playTogether(scaleXAnimation, scaleYAnimation, xAnimation, yAnimation);
		showAnimaitonHongBaoSet.setDuration(1000);
		showAnimaitonHongBaoSet.setTarget(hongbaoView);
		showAnimaitonHongBaoSet.start();
		showAnimaitonHongBaoSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LeftBomtomHBToCenterflag = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	protected void getGobData(String response) {
		GobBean gobBean = JsonUtils.getBeanFromJson(response, GobBean.class);

		// Anything other than code "1" leaves hongbaoView null, which keeps dispatchTouchEvent
		// from running any card logic.
		if (gobBean.getCode().equals("1")) {
			title = gobBean.getTitle();
			body = gobBean.getBody();
			html = gobBean.getHtml();
			// The card is inflated with the root layout's parameters but not attached, then added
			// explicitly.
			hongbaoView = this.getLayoutInflater().inflate(R.layout.hongbao_shard, relativeLayout, false);
			relativeLayout.addView(hongbaoView);
			((TextView) hongbaoView.findViewById(R.id.tv_ub_hongbao)).setText("本次加油获得"+fanli+"U币");
			hongbaoView.findViewById(R.id.tv_share_hongbao).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The share popup opens only when the card is centred and neither move has
					// begun, meaning both flags are false.
					if (!LeftBomtomHBToCenterflag && !CenterToRightBottomHBFlag) {
						SharePopWindow pop = new SharePopWindow(ZhifuNotes.this, title, body, html, "1", coupon_id);
						pop.showPopupWindow(ImageView01);
					}

				}
			});
			hongbaoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Acts only after a completed shrink. Clearing the flag first stops a second
					// tap from starting another grow-back.
					if (LeftBomtomHBToCenterflag) {
						LeftBomtomHBToCenterflag = false;
						InitBottomRightTocenterAnimation();
					}

				}
			});

			// Measuring with 0, 0 (unspecified) gives the card's natural height before any layout
			// pass, which the drop animation needs.
			hongbaoView.measure(0, 0);
			hongBaoViewHeight = hongbaoView.getMeasuredHeight();
			// These values are read right after addView, before a layout pass, and later become
			// the grow-back translation targets.
			hongBaoxCenterX = hongbaoView.getX();
			hongBaoxCenterY = hongbaoView.getY();
			// Sliding translationY from minus the card's height to 0 makes the card fall in from
			// just above its laid-out position.
			hongbaoDropAnamtion = ObjectAnimator.ofFloat(hongbaoView, "translationY", (float) -hongBaoViewHeight,
					(float) 0);
			hongbaoDropAnamtion.setDuration(1000);
			hongbaoDropAnamtion.start();

		}
	}

	/**
	 * Reverses the shrink. It scales from 0.3 back to 1 and translates to the negatives of the
	 * position recorded when the card was added. When it ends it clears CenterToRightBottomHBFlag,
	 * so an outside touch can shrink the card again.
	 */
	public void InitBottomRightTocenterAnimation() {
		ObjectAnimator scaleXAnimation = new ObjectAnimator();
		scaleXAnimation.setPropertyName("scaleX");
		scaleXAnimation.setFloatValues((float) 0.3, (float) 1);
		ObjectAnimator scaleYAnimation = new ObjectAnimator();
		scaleYAnimation.setPropertyName("scaleY");
		scaleYAnimation.setFloatValues((float) 0.3, (float) 1);
		int xOffset = (int) -hongBaoxCenterX;
		ObjectAnimator xAnimation = new ObjectAnimator();
		xAnimation.setPropertyName("translationX");
		xAnimation.setFloatValues(xOffset);
		int yOffset = (int) -hongBaoxCenterY;
		ObjectAnimator yAnimation = new ObjectAnimator();
		yAnimation.setPropertyName("translationY");
		yAnimation.setFloatValues(yOffset);
		bottomRightToCenterAnimationSet = new AnimatorSet();
		bottomRightToCenterAnimationSet.playTogether(scaleXAnimation, scaleYAnimation, xAnimation, yAnimation);
		bottomRightToCenterAnimationSet.setDuration(1000);
		bottomRightToCenterAnimationSet.setTarget(hongbaoView);
		bottomRightToCenterAnimationSet.start();
		bottomRightToCenterAnimationSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The card is disabled as the grow-back starts.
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

	private void setAnimation() {
		alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha1 = new AlphaAnimation(0.0f, 1.0f);

		alpha.setRepeatCount(0);
		alpha.setFillAfter(false);
		alpha.setDuration(2000);

		alpha1.setRepeatCount(0);
		alpha1.setFillAfter(false);
		alpha1.setDuration(2000);

		// Starting with the fade-out puts the image in the fade-out half of the blink cycle first.
		ImageView01.startAnimation(alpha);
		// The listeners are attached right after start. They still catch the end, because the
		// animation advances on later frames.
		alpha.setAnimationListener(animationListener);
		alpha1.setAnimationListener(animationListener);
	}


	@Override
	protected void initView() {
		youjuandanhao = (TextView) findViewById(R.id.youjuandanhao);
		youzhanhaoma = (TextView) findViewById(R.id.youzhanhaoma);
		youzhandizhi = (TextView) findViewById(R.id.youzhandizhi);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		jiayoujine = (TextView) findViewById(R.id.jiayoujine);
		chepaihaoma = (TextView) findViewById(R.id.chepaihaoma);
		tv_coupons_zhifunotes = (TextView) findViewById(R.id.tv_coupons_zhifunotes);
		jiayoushijian = (TextView) findViewById(R.id.jiayoushijian);
		shiyongyanzheng = (TextView) findViewById(R.id.shiyongyanzheng);
		tv_kefu_phone = (TextView) findViewById(R.id.tv_kefu_phone);
		tv_umoney_zhifunotes = (TextView) findViewById(R.id.tv_umoney_zhifunotes);
		back = (TextView) findViewById(R.id.tv_head_layout_back);
		head_title = (TextView) findViewById(R.id.tv_head_layout_title);
		cash_zhifunotes=(TextView) findViewById(R.id.cash_zhifunotes);
		invoice_zhifunotes=(TextView) findViewById(R.id.invoice_zhifunotes);
		fl_zhifunotes=(TextView) findViewById(R.id.fl_zhifunotes);

		ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		relativeLayout = (RelativeLayout) findViewById(R.id.FrameLayout01);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		tv_kefu_phone.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Every extra is read here before onCreate starts the speech, which uses money, and the
		// request, which uses coupon_id.
		initTitle("交易凭证", true, true);
		Intent intent = getIntent();
		coupon_id = intent.getStringExtra("coupon_id");
		money = intent.getStringExtra("money");
		String car = intent.getStringExtra("car");
		String stationname = intent.getStringExtra("stationname");
		String stationid = intent.getStringExtra("stationid");
		String buytime = intent.getStringExtra("buytime");
		String usetime = intent.getStringExtra("usetime");
		String password = intent.getStringExtra("password");
		String ubcontent = intent.getStringExtra("ubcontent");
		String phone = SharePreferenceUtils.getString(ZhifuNotes.this, "phone");
		String paytype=intent.getStringExtra("paytype");
		String invoice=intent.getStringExtra("invoice");
		String invoiceType=intent.getStringExtra("invoiceType");
		String uhmoney=intent.getStringExtra("uhmoney");
		String ubmoney=intent.getStringExtra("ubmoney");
		String xjmoney=intent.getStringExtra("xjmoney");
		fanli=intent.getStringExtra("fanli");
		// paytype and invoiceType are compared with equals, so these extras must be present.
		// Values outside the listed cases leave the layout's own text in place.
		if(paytype.equals("1")){
			cash_zhifunotes.setText(xjmoney+"元"+"(微信支付)");
			}
        else if(paytype.equals("2")){
        	cash_zhifunotes.setText(xjmoney+"元"+"(支付宝支付)");
			}
        else if(paytype.equals("0")){
        	cash_zhifunotes.setText("0元");
			}
		if(invoiceType.equals("0")){
			invoice_zhifunotes.setText("不开具");
			}
		else if(invoiceType.equals("1")){
			invoice_zhifunotes.setText("开具"+"(金额:"+invoice+"元)");
			}
		
		youzhanhaoma.setText(stationid);
		youzhandizhi.setText(stationname);
		youjuandanhao.setText(coupon_id);
		jiayoujine.setText(money + "元");
		chepaihaoma.setText(car);
		jiayoushijian.setText(usetime);
		shiyongyanzheng.setText(password);
		fl_zhifunotes.setText(ubcontent + "U币");
		tv_coupons_zhifunotes.setText(uhmoney + "元");
		tv_umoney_zhifunotes.setText(ubmoney + "元");
		// Masks the middle of the stored phone number. For example, "13812345678" becomes
		// "138****5678". This assumes at least seven characters.
		tv_phone_num.setText(phone.substring(0, 3) + "****" + phone.substring(7));

	}

	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_layout_back:
			// The synthesizer is stopped and released before finishing, so the looping speech does
			// not outlive the screen. Result code 200 is returned to the caller.
			if (null != mTts) {
				mTts.stopSpeaking();
				mTts.destroy();
			}
			setResult(200);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same stop, release and result-200 path as the header back
		// button, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("按下了back键   onKeyDown()");
			if (null != mTts) {
				mTts.stopSpeaking();
				mTts.destroy();
			}
			setResult(200);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every 500 ms, starting after 1 ms, the amount and plate-number texts step through four
	 * colours. change holds the next step, so a full cycle takes 2000 ms. The work is posted to
	 * the UI thread because Timer runs on its own thread.
	 */
	private void setTextColor() {
		change = 1;

		timer = new Timer();
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (change == 1) {
							change = 2;
							jiayoujine.setTextColor(getResources().getColor(R.color.text_bling1));
							chepaihaoma.setTextColor(getResources().getColor(R.color.text_bling1));
						} else if (change == 2) {
							change = 3;
							jiayoujine.setTextColor(getResources().getColor(R.color.text_bling2));
							chepaihaoma.setTextColor(getResources().getColor(R.color.text_bling2));
						} else if (change == 3) {
							change = 4;
							jiayoujine.setTextColor(getResources().getColor(R.color.text_bling3));
							chepaihaoma.setTextColor(getResources().getColor(R.color.text_bling3));
						} else if (change == 4) {
							change = 1;
							jiayoujine.setTextColor(getResources().getColor(R.color.text_bling4));
							chepaihaoma.setTextColor(getResources().getColor(R.color.text_bling4));
						}
					}
				});
			}
		};
		timer.schedule(tt, 1, 500);
	}
	private InitListener mTtsInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

		}
	};

	private SpeechSynthesizer mTts;

	private void startVoice() {
		// The speech utility is set up with the app id from resources before the synthesizer is
		// created.
		SpeechUtility.createUtility(mContext, "appid" + getString(R.string.xunfei_app_id));
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("volume", "80");
		mTts.setParameter("tts_audio_path", "./sdcard/iflytek.pcm");
		// The confirmation sentence includes the purchase amount and is spoken with mSynListener,
		// which restarts it whenever it finishes.
		mTts.startSpeaking("本次加油成功" + money + "元，感谢您使用。加油省钱就用优加油！", mSynListener);
		Setting.setShowLog(false);
	}

	private SynthesizerListener mSynListener = new SynthesizerListener() {
		// Restarting here makes the sentence repeat until stopSpeaking is called in onPause or on
		// a back action.
		public void onCompleted(SpeechError error) {
			mTts.startSpeaking("本次加油成功" + money + "元，感谢您使用。加油省钱就用优加油！", mSynListener);
		}
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}
	};

	@Override
	protected void onResume() {
		// Speech restarts each time the screen comes back to the foreground, because onPause stops
		// it.
		mTts.startSpeaking("本次加油成功" + money + "元，感谢您使用。加油省钱就用优加油！", mSynListener);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mTts.stopSpeaking();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops the colour ticks from posting work to the UI thread after the
		// activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
