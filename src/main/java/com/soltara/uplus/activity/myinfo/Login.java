/*
 * Phone-number login screen: the user enters a mobile number, requests a verification code from
 * the authcode endpoint, then submits number and code to the login endpoint. onCreate looks up the
 * views, plays an entrance animation, attaches listeners and builds the loading dialog, in that
 * order. Field lengths plus the agreement checkbox decide whether the login button is enabled.
 * Both network calls sign their parameters with an MD5 hash and touch the UI only if the activity
 * still exists when the callback runs. A successful login stores the key and phone in shared
 * preferences, returns result 3 and finishes.
 */
package com.soltara.uplus.activity.myinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.bean.getCodeBeen;
import com.soltara.uplus.bean.getLoginBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DP_SP_PX_Utils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.MyTimer;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.toast.CustomToast;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.EditTextWithDelete;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.TimeUnit;

/**
 * 登录界面
 */

public class Login extends BaseActivity  {
	private AnimatorSet animatorSetset;
	private EditTextWithDelete et_findpsw_phone_num, et_findpsw_code;
	private TextView tv_findpsw_code,tv_findpsw_next,instructions_notice;
	private Dialog loadingDialog;
	private CustomToast coutomToast;
	/**
	 * starttime is set when an authcode response reaches this activity and endtime when login is
	 * tapped; both hold epoch milliseconds and stay 0 until first assigned.
	 */
	private long starttime,endtime;
	private CheckBox cb_protocol;
	private ImageView iv_loge_login,iv_close_login; 
	private RelativeLayout rl_user_login;
	private LinearLayout rl_psd_login,ll_protocol_login;
	/**
	 * Mirrors the agreement checkbox; it starts true, so until the box is first toggled the button
	 * depends only on the two field lengths.
	 */
	private boolean Checked=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		superData = new Object();
		// Views are looked up first because loadingAnimation and setListener dereference these
		// fields straight away.
		initView();
		loadingAnimation(2);
		setListener();
		// initData creates the loading dialog and custom toast that both network calls and
		// processData use.
		initData();
	}
	
	@Override
	protected void initView() {
		iv_loge_login = (ImageView) findViewById(R.id.iv_loge_login);
		et_findpsw_phone_num = (EditTextWithDelete) findViewById(R.id.et_findpsw_phone_num);
		et_findpsw_code = (EditTextWithDelete) findViewById(R.id.et_findpsw_code);
		tv_findpsw_code = (TextView)findViewById(R.id.tv_findpsw_code);
		tv_findpsw_next = (TextView) findViewById(R.id.tv_findpsw_next);
		instructions_notice = (TextView) findViewById(R.id.instructions_notice);
		cb_protocol=(CheckBox) findViewById(R.id.checkbox_protocol);
		iv_close_login = (ImageView) findViewById(R.id.iv_close_login);
		rl_user_login = (RelativeLayout) findViewById(R.id.rl_user_login);
		rl_psd_login = (LinearLayout) findViewById(R.id.rl_psd_login);
		ll_protocol_login = (LinearLayout) findViewById(R.id.ll_protocol_login);
		
	}

	@Override
	protected void setListener() {
		tv_findpsw_code.setOnClickListener(this);
		tv_findpsw_next.setOnClickListener(this);
		instructions_notice.setOnClickListener(this);
		iv_close_login.setOnClickListener(this);
		et_findpsw_phone_num.addTextChangedListener(watcher);
		et_findpsw_code.addTextChangedListener(watcher);
		// Each toggle stores the new state and re-runs the same enable rule the text watcher uses.
		cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Checked=isChecked;
				check();
			}
		});
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This rule ignores the checkbox, but afterTextChanged runs next and calls check(), so
			// check() decides the final state after every edit.
			if (et_findpsw_phone_num.getText().toString().length() == 11 && et_findpsw_code.getText().toString().length() >= 3) {
				tv_findpsw_next.setEnabled(true);
			} else {
				tv_findpsw_next.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: an 11-digit phone and code "1234" with the box unchecked are enabled by
			// onTextChanged, then disabled here.
			check();
		}
	};
	
	private void check(){
		// Enabled only when the phone is exactly 11 characters, the code has at least 3, and the
		// agreement is checked; these lengths are counted before trimming, unlike the values that
		// get sent.
		if(et_findpsw_phone_num.getText().toString().length() == 11 && et_findpsw_code.getText().toString().length() >= 3&&Checked)
			tv_findpsw_next.setEnabled(true);
		else
			tv_findpsw_next.setEnabled(false);
	}

	@Override
	protected void initData() {
		coutomToast = new CustomToast(this);
		// One dialog instance is shared by both requests; each callback dismisses it before
		// handling the result.
		loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close_login://关闭登录界面
				finish();
				// An enter animation of 0 leaves the screen underneath still while this one leaves
				// with bottom_out.
				overridePendingTransition(0, R.anim.bottom_out);
				break; 
			case R.id.instructions_notice://协议
				Intent uselawsIntent = new Intent(this,WebViewActivity.class);
				uselawsIntent.putExtra("url", "https://api.service.example:448/service_interface/2.x/2.1.4/Public/html1.1/xieyi/xieyi.html");
				uselawsIntent.putExtra("title", "用户使用协议");
				startActivity(uselawsIntent);
				break;
				
			case R.id.tv_findpsw_next: // 登录
				// The code format is checked locally before any timing check or network call.
				if(!CommonUtils.isIDCode(et_findpsw_code.getText().toString().trim())){
					ToastUtil.show(this, "验证码有误");
					return;
				}
				endtime = System.currentTimeMillis();
				if("release".equals("debug")){
					ToastUtil.show(this,"当前测试环境 验证码可以重复使用");
				}else if(endtime - starttime >TimeUnit.MINUTES.toMillis(2)){
					ToastUtil.show(this,"验证码超时，请重新获取");
					return;
				}
				getLogin();
				break;
			case R.id.tv_findpsw_code: // 获取验证码
				
				// An empty number is rejected before the format check, so the user gets a distinct
				// message.
				if (StringUtils.isNull(et_findpsw_phone_num.getText().toString().trim())) {
					ToastUtil.show(this, "请输入手机号");
					return;
				}
				if (!CommonUtils.isPhoneNum(et_findpsw_phone_num.getText().toString().trim())) {
					ToastUtil.show(this, "手机号有误");
					return;
				}
				
				if("release".equals("debug")){
					ToastUtil.show(this,"已发送当前测试环境 验证码可以重复使用");
				}
				// The view is passed along but getRegisterCode does not read it.
				getRegisterCode(v);
				break;
			default:
				break;
		}
	}
	
	/***
	 * 按下返回键关闭登录界面
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.log_e("按下了back键   onKeyDown()", "按下了back键   onKeyDown()");
			finish();
			overridePendingTransition(0, R.anim.bottom_out);
		}
		// After finishing with the slide-out transition, the key event is still handed to the base
		// class.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取登录
	 */
	private void getLogin() {
		// Logs the same hash that is sent as the signature below: salt, phone, code, "Android",
		// app version name and CommonUtils.getBackTime(), concatenated in that order.
		LogUtils.log_e("MD5", MD5.md5("YOUR_SIGNATURE_SALT" + et_findpsw_phone_num.getText().toString().trim() + et_findpsw_code.getText().toString().trim() + "Android" + NumberUtils.getAppVersionName(getApplicationContext()) + CommonUtils.getBackTime()));
		if (NetUtils.isOpenNetWork(getApplicationContext())) {
			loadingDialog.show();
			// The timestamp parameter comes from CommonUtils.get5Time(), a different call from the
			// getBackTime() value folded into the signature.
			OkHttpUtils.post().url("https://api.service.example:448/service_interface/2.x/2.1.4/login.php")
					.addParams("username", et_findpsw_phone_num.getText().toString().trim())
					.addParams("authcode", et_findpsw_code.getText().toString().trim())
					.addParams("osName","Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(getApplicationContext()))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + et_findpsw_phone_num.getText().toString().trim() + et_findpsw_code.getText().toString().trim() + "Android" + NumberUtils.getAppVersionName(getApplicationContext()) + CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {

						@Override
						public void onResponse(String response) {
							// The response may arrive after the screen has closed, so the dialog
							// and parsing are touched only while the activity still exists.
							if(MyApplication.isActivityExist(Login.this)){
								loadingDialog.dismiss();
								getLoginData(response);
							}
						}

						@Override
						public void onError(Request request, Exception e) {
							if(MyApplication.isActivityExist(Login.this)){
								loadingDialog.dismiss();
								ToastUtil.show(Login.this, R.string.service_error);
							}
						}
					});
		} else {
			ToastUtil.show(getApplicationContext(), R.string.make_you_net);
		}
	}

	/**
	 * 解析
	 */
	private void getLoginData(String response) {
		getLoginBeen getlogin = JsonUtils.getBeanFromJson(response, getLoginBeen.class);
		// The server marks success with the string "1"; any other code shows the server's detail
		// text and keeps the screen open.
		if (getlogin.getCode().equals("1")) {
			SharePreferenceUtils.putString(Login.this, "loginkey", getlogin.getLoginkey());
			SharePreferenceUtils.putString(Login.this, "phone", et_findpsw_phone_num.getText().toString().trim());
			SharePreferenceUtils.putBoolean(Login.this, "islogin", true);
			// The caller receives result code 3 to tell it the login succeeded.
			setResult(3);
			finish();
		} else {
			ToastUtil.show(Login.this, getlogin.getDetail());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume(); 
	}

	/**
	 * 得到注册验证码
	 */
	private void getRegisterCode(View v) {
			// The code request signs the same fields as login, minus the verification code.
			LogUtils.log_e("MD5", MD5.md5("YOUR_SIGNATURE_SALT" + et_findpsw_phone_num.getText().toString().trim() + "Android" + NumberUtils.getAppVersionName(getApplicationContext()) + CommonUtils.getBackTime()));
			if (NetUtils.isOpenNetWork(getApplicationContext())) {
				loadingDialog.show();
				OkHttpUtils.post().url("https://api.service.example:448/service_interface/2.x/2.1.4/authcode.php").addParams("mobile", et_findpsw_phone_num.getText().toString().trim())
						.addParams("osName", "Android").addParams("appVersion", NumberUtils.getAppVersionName(getApplicationContext()))
						.addParams("timestamp", CommonUtils.get5Time())
						.addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + et_findpsw_phone_num.getText().toString().trim() + "Android" + NumberUtils.getAppVersionName(getApplicationContext()) + CommonUtils.getBackTime()))
						.build().execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						
						if(MyApplication.isActivityExist(Login.this)){
							loadingDialog.dismiss();
							LogUtils.log_e("访问成功authcode", response);
							// The expiry clock starts on any response that reaches this activity,
							// before processData checks whether the server accepted the request.
							starttime = System.currentTimeMillis();
							processData(response);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						if(MyApplication.isActivityExist(Login.this)){
							loadingDialog.dismiss();
							ToastUtil.show(Login.this, R.string.service_error);
						}
					}
				});
			} else {
				ToastUtil.show(getApplicationContext(), R.string.make_you_net);
			}
		}

	/**
	 * 处理数据
	 */
	private void processData(String json) {
		getCodeBeen getcode = JsonUtils.getBeanFromJson(json, getCodeBeen.class);
		// On success the code button is disabled and handed to MyTimer.registCountDown, which
		// prevents repeated requests while the countdown runs.
		if (getcode.getCode().equals("1")) {
			tv_findpsw_code.setEnabled(false);
			MyTimer.registCountDown(this, tv_findpsw_code);
			coutomToast.titleToast(getcode.getDetail());
		} else {
			ToastUtil.show(this, getcode.getDetail());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadingAnimation(final int loadNumber){       //动画
		/**
		 * 主图标淡入
		 */
		iv_loge_login.setAlpha(0.0f);
		
		// Alpha is zeroed just before this so the logo stays hidden until its animation starts. It
		// fades in while rising from 60 dp below its place to 0 over 700 ms.
		ObjectAnimator iv_loge_loginObjAnamtion= ObjectAnimator.ofPropertyValuesHolder(iv_loge_login,
				PropertyValuesHolder.ofFloat("Alpha", 0.0f,1.0f),
				PropertyValuesHolder.ofFloat("translationY", DP_SP_PX_Utils.dp2px(getResources(), 60),0));
		iv_loge_loginObjAnamtion.setDuration(700);
		/**
		 * 手机号输入栏淡入
		 */
		rl_user_login.setAlpha(0.0f);
		
		ObjectAnimator rl_user_loginObjAnamtion= ObjectAnimator.ofPropertyValuesHolder(rl_user_login,
				PropertyValuesHolder.ofFloat("Alpha", 0.0f,1.0f),
				PropertyValuesHolder.ofFloat("translationY", DP_SP_PX_Utils.dp2px(getResources(), 50),0));
		// The phone row and the code row each rise from 50 dp over 500 ms, after the logo.
		rl_user_loginObjAnamtion.setDuration(500);
		/**
		 * 验证码输入栏淡入
		 */
		rl_psd_login.setAlpha(0.0f);

		ObjectAnimator rl_psd_loginAnamtion= ObjectAnimator.ofPropertyValuesHolder(rl_psd_login,
				PropertyValuesHolder.ofFloat("Alpha", 0.0f,1.0f),
				PropertyValuesHolder.ofFloat("translationY", DP_SP_PX_Utils.dp2px(getResources(), 50),0));
		rl_psd_loginAnamtion.setDuration(500);
		
		/**
		 * 协议说明淡入
		 */
		ll_protocol_login.setAlpha(0.0f);
		
		// The agreement row and the login button only fade in, with no vertical movement.
		ObjectAnimator ll_protocol_loginAnamtion= ObjectAnimator.ofFloat(ll_protocol_login, "Alpha",new float[]{0f,1f});
		ll_protocol_loginAnamtion.setDuration(500);
		/**
		 * 登录按钮淡入
		 */
		tv_findpsw_next.setAlpha(0.0f);
		ObjectAnimator tv_findpsw_nextAnamtion= ObjectAnimator.ofFloat(tv_findpsw_next, "Alpha",new float[]{0f,1f});
		tv_findpsw_nextAnamtion.setDuration(500);

		//同时播放的动画集合     协议说明+登录按钮
		final AnimatorSet twoAnimatorSetset= new AnimatorSet();
		// Kept in a field, while the second set is a final local so the end listener can reach it.
		animatorSetset = new AnimatorSet();
		//顺次播放的动画集合
		animatorSetset.playSequentially(iv_loge_loginObjAnamtion,rl_user_loginObjAnamtion,rl_psd_loginAnamtion);
		animatorSetset.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The second set is configured and started only when the first one ends, so the
				// agreement row and button fade in together last.
				twoAnimatorSetset.playTogether(ll_protocol_loginAnamtion,tv_findpsw_nextAnamtion);
				twoAnimatorSetset.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	
		animatorSetset.start();
		
		
	}

}
