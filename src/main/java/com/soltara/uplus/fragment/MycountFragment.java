/*
 * Builds the account tab: a header with avatar, level badge, experience arc and background image,
 * the U-coin, coupon and red-pack counts, and buttons that open the feature screens. Login state
 * lives in shared preferences under "islogin", and most buttons check it before navigating.
 * Profile data flows from getUserInfo, which sends a signed POST, to getUserInfoData, which parses
 * the reply, rewrites the views and then calls gethbaccout for the red-pack badge. onResume,
 * onHiddenChanged and onActivityResult trigger these refreshes, and isLogin checks the session,
 * calling exitHand to clear preferences and reset the views when it has lapsed. Views are bound in
 * onCreateView, so the network callbacks that touch them expect that step to have run.
 */
package com.soltara.uplus.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.bugly.crashreport.CrashReport;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.activity.find.OrderStatusActivity;
import com.soltara.uplus.activity.home.QrShare;
import com.soltara.uplus.activity.myinfo.AboutActivity;
import com.soltara.uplus.activity.myinfo.ChatActivity;
import com.soltara.uplus.activity.myinfo.FavoriteActivity;
import com.soltara.uplus.activity.myinfo.GiveUmoney;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.activity.myinfo.MyNews;
import com.soltara.uplus.activity.myinfo.MyUmoney;
import com.soltara.uplus.activity.myinfo.PromotList;
import com.soltara.uplus.activity.myinfo.SharedRedPackActivity;
import com.soltara.uplus.bean.HongbaoShared;
import com.soltara.uplus.bean.ScanBean;
import com.soltara.uplus.bean.UserInfoBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.IS_LOGIN;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.UICustomDialog;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.ArcProgressBar;
import com.soltara.uplus.view.MyaccoutpitAlertUpLV;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxing.activity.CaptureActivity;

/**
 * The fragment is the one click listener for all of its buttons; onClick picks the action by view
 * id.
 */
public class MycountFragment extends Fragment implements OnClickListener {

	/************ 声明 *****************************/
	private Activity mActivity;
	/**
	 * Root of the inflated layout. initView reads every view from it, so it must be set before
	 * initView runs.
	 */
	private View view;
	private TextView logout_my, tv_my_ub, my_favorite_my, give_ubi_my, feedback_my, about_my,
			tv_my_soltara, order_tracking_my, my_sao, praise_my, tv_exp_info,
			tv_make_login, tv_carnumber, tv_use_help;
	private TextView tv_sharedRedPack;
	private RelativeLayout ll_my_soltara, rl_theme, rl_shared, ll_ubi_notes;
	private ImageView iv_message_my, iv_loge, iv_help_my, iv_level_logo;

	/**
	 * Last parsed profile. It stays null until the first reply parses, and it is replaced on each
	 * reload.
	 */
	private UserInfoBeen userInfo;
	private ArcProgressBar arcProgressBar;
	private String exp_centent;
	/**
	 * Set true whenever the fragment is hidden, so the next show counts as a return visit. It
	 * starts false, so the first show after creation skips the refresh inside onHiddenChanged.
	 */
	private boolean isfirst;
	private HongbaoShared hongbaoShared;// 请求抢红包记录的数量
	/**
	 * Reset to 0 at the start of each red-pack reply, then set from the parsed count.
	 */
	private int hongbaoSharedacout;// 抢红包记录的数量

	/**
	 * Picasso holds its Target only weakly, so keeping this in a field keeps it reachable until
	 * the header background finishes loading.
	 */
	final Target target = new Target() {
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			try {
				// getResources throws when the fragment is no longer attached, which can happen if
				// the image arrives after the user leaves; the catch drops that frame.
				rl_theme.setBackgroundDrawable(
						new BitmapDrawable(getResources(), bitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// On failure the header keeps whatever background it already had; exitHand sets the
		// default one.
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so this activity reference is ready for the inflation
		// and preference reads that follow.
		mActivity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; the fragment manager attaches the returned view
		// itself.
		view = View.inflate(mActivity, R.layout.mycount_fragment, null);

		// The order matters. Views are bound before initData sets the message icon, and listeners
		// are attached last, once every field holds a view.
		initOption();
		initView();
		initData();
		setListener();
		return view;
	}

	/**
	 * Empty hook, kept as the first step of onCreateView.
	 */
	private void initOption() {

	}

	/**
	 * Binds every view field used later. An id missing from the layout leaves its field null, and
	 * later calls on it would throw.
	 */
	public void initView() {
		tv_use_help = (TextView) view.findViewById(R.id.tv_use_help);
		rl_shared = (RelativeLayout) view.findViewById(R.id.rl_shared);
		tv_sharedRedPack = (TextView) view
				.findViewById(R.id.tv_sharedRedPack);
		tv_make_login = (TextView) view.findViewById(R.id.tv_make_login);
		praise_my = (TextView) view.findViewById(R.id.praise_my);
		about_my = (TextView) view.findViewById(R.id.about_my);

		my_favorite_my = (TextView) view.findViewById(R.id.my_favorite_my);
		give_ubi_my = (TextView) view.findViewById(R.id.give_ubi_my);
		order_tracking_my = (TextView) view.findViewById(R.id.order_tracking_my);

		tv_my_ub = (TextView) view.findViewById(R.id.tv_my_ub);// 我的U币
		tv_my_soltara = (TextView) view.findViewById(R.id.tv_my_soltara);// 我的优惠卷
		feedback_my = (TextView) view.findViewById(R.id.feedback_my);// 消息反馈
		tv_carnumber = (TextView) view.findViewById(R.id.tv_carnumber);
		tv_exp_info = (TextView) view.findViewById(R.id.tv_exp_info);
		logout_my = (TextView) view.findViewById(R.id.logout_my);// 退出登录
		my_sao = (TextView) view.findViewById(R.id.my_sao);// 扫一扫
		iv_message_my = (ImageView) view.findViewById(R.id.iv_message_my);// 消息
		iv_level_logo = (ImageView) view.findViewById(R.id.iv_level_logo);// 等级
		iv_help_my = (ImageView) view.findViewById(R.id.iv_help_my);// 等级成长
		ll_ubi_notes = (RelativeLayout) view.findViewById(R.id.ll_ubi_notes);// U币明细
		ll_my_soltara = (RelativeLayout) view.findViewById(R.id.ll_my_soltara);// U优惠券

		iv_loge = (ImageView) view.findViewById(R.id.iv_loge);// 头像

		arcProgressBar = (ArcProgressBar) view.findViewById(R.id.arcProgressBar);// 经验值
		rl_theme = (RelativeLayout) view.findViewById(R.id.rl_theme);// 头部背景

	}

	/**
	 * 控件的监听器在这里添加
	 */
	private void setListener() {
		// Every clickable view routes to this fragment's onClick. tv_carnumber opens the QR share
		// screen.
		tv_use_help.setOnClickListener(this);
		rl_shared.setOnClickListener(this);
		tv_make_login.setOnClickListener(this);
		logout_my.setOnClickListener(this);
		order_tracking_my.setOnClickListener(this);
		iv_message_my.setOnClickListener(this);
		ll_ubi_notes.setOnClickListener(this);
		feedback_my.setOnClickListener(this);
		ll_my_soltara.setOnClickListener(this);
		iv_help_my.setOnClickListener(this);
		praise_my.setOnClickListener(this);
		about_my.setOnClickListener(this);
		my_favorite_my.setOnClickListener(this);
		give_ubi_my.setOnClickListener(this);
		my_sao.setOnClickListener(this);
		tv_carnumber.setOnClickListener(this);// 我的二维码
	}

	/**
	 * Only the message icon is set here; the profile itself is loaded in onResume.
	 */
	private void initData() {
		updateMsgUI();
	}

	/**
	 * 更新消息UI
	 */
	public void updateMsgUI() {
		// The "message_new" preference chooses the icon with the new-message marker. onResume and
		// onHiddenChanged repeat this check.
		if (SharePreferenceUtils.getBoolean(mActivity, "message_new")) {
			iv_message_my.setImageResource(R.mipmap.message_logo_new);
		} else {
			iv_message_my.setImageResource(R.mipmap.message_logo);
		}

	}

	/**
	 * Drops rapid repeat taps and requires login, then opens the scanner with request code 0.
	 * onActivityResult here ignores that code.
	 */
	void checkSao() {
		if (!PventQuickClick.isFastDoubleClick()) {
			if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
				Intent openCameraIntent = new Intent(mActivity,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
			} else {
				ToastUtil.show(mActivity, R.string.need_login);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Most cases share one pattern: ignore a fast double tap, require "islogin", and otherwise
		// toast need_login. Screens opened with request code 3 cause a profile reload when they
		// return result code 3. Logout, scan, rating, QR share, login and help skip the login
		// check.
		switch (v.getId()) {
		case R.id.about_my:// 关于我们
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent aboutIntent = new Intent(mActivity, AboutActivity.class);
					startActivity(aboutIntent);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;
		case R.id.feedback_my:// 消息反馈
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent chatIntent = new Intent(mActivity, ChatActivity.class);
					startActivity(chatIntent);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;
		case R.id.give_ubi_my:// 赠送U币
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent giveIntent = new Intent(mActivity, GiveUmoney.class);
					startActivityForResult(giveIntent, 3);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;

		case R.id.iv_help_my:// 等级成长
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent levelIntent = new Intent(mActivity, WebViewActivity.class);
					levelIntent.putExtra("url",
							"https://app1.service.example:448/api_interface/2.x/2.1.4/Public/html1.1/level/level.html");
					levelIntent.putExtra("title", "等级制度");
					startActivity(levelIntent);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;

		case R.id.iv_message_my:// 跳转到消息列表界面
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent newsIntent = new Intent(mActivity, MyNews.class);
					startActivityForResult(newsIntent, 3);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}

			break;
		case R.id.ll_my_soltara:// 跳转到我的优惠券界面
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					// The coupon screen needs two coupon fields from the profile. Before the first
					// profile has parsed, this shows a wait toast and returns from onClick.
					if (userInfo == null) {
						ToastUtil.show(mActivity, "还未获取到您的登陆信息，请稍等呦~");
						return;
					}

					Intent promotIntent = new Intent(mActivity, PromotList.class);
					promotIntent.putExtra("promotion_Oil",
							userInfo.getPromotion_Oil());
					promotIntent.putExtra("promotion_shop",
							userInfo.getPromotion_shop());
					startActivityForResult(promotIntent, 3);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}

			break;
		case R.id.ll_ubi_notes:// 跳转到我的U币界面
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent umoneyIntent = new Intent(mActivity, MyUmoney.class);
					startActivityForResult(umoneyIntent, 3);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;
		case R.id.logout_my:
			// Logout asks for confirmation first; only the OK button calls exitHand, and both
			// buttons close the dialog.
			final UICustomDialog2 dialog = new UICustomDialog2(mActivity, "确认退出?",
					"3");
			dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(
					new OnClickListener() {
						public void onClick(View arg0) {
							dialog.hide();
						}
					});
			dialog.setOkButton(R.string.dialog_commit).setOnClickListener(
					new OnClickListener() {
						public void onClick(View arg0) {
							exitHand();
							dialog.hide();
						}
					});
			dialog.show();
			break;
		case R.id.my_favorite_my:// 我的收藏
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent favoriteIntent = new Intent(mActivity, FavoriteActivity.class);

					startActivity(favoriteIntent);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;
		case R.id.my_sao:// 扫一扫
			// From Android 6.0 the camera is a runtime permission, so it is checked first. On
			// older versions it is granted at install, so the scanner opens directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkPermission();
			} else {
				checkSao();
			}
			break;
		case R.id.order_tracking_my:// 订单追踪
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent orderIntent = new Intent(mActivity, OrderStatusActivity.class);

					startActivity(orderIntent);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;

		case R.id.praise_my:
			if (!PventQuickClick.isFastDoubleClick()) {
				try {
					// The market: URI opens this package's store page. If no app handles it,
					// startActivity throws, and the catch shows the no-store toast.
					Uri uri = Uri.parse("market://details?id="
							+ mActivity.getPackageName());
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(marketIntent);
				} catch (Exception e) {
					ToastUtil.show(mActivity, R.string.notappstore);
				}
			}
			break;
		case R.id.rl_shared:// 已领红包
			if (!PventQuickClick.isFastDoubleClick()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
					Intent sharedIntent = new Intent(mActivity, SharedRedPackActivity.class);
					startActivity(sharedIntent);
				} else {
					ToastUtil.show(mActivity, R.string.need_login);
				}
			}
			break;
		case R.id.tv_carnumber:// 我的二维码（登录后才显示）
			if (!PventQuickClick.isFastDoubleClick()) {
				// Opens without a login check; the view is made visible only after a successful
				// profile load.
				startActivity(new Intent(mActivity, QrShare.class));
			}
			break;
		case R.id.tv_make_login:// 点击登录注册
			if (!PventQuickClick.isFastDoubleClick()) {
				Intent loginIntent = new Intent(mActivity, Login.class);
				// Request code 3 means a successful login that returns result code 3 reloads the
				// profile in onActivityResult.
				startActivityForResult(loginIntent, 3);
			}
			break;
		case R.id.tv_use_help:// 使用帮助
			if (!PventQuickClick.isFastDoubleClick()) {
				Intent helpIntent = new Intent(mActivity, WebViewActivity.class);
				helpIntent.putExtra("url",
						"https://app1.service.example:448/api_interface/2.x/2.1.4/Public/html1.1/sybz/help.html");
				helpIntent.putExtra("title", "使用帮助");
				startActivity(helpIntent);
			}
			break;

		}

	}

	/******************* 扫一扫 权限检测／申请 ****************************/

	private static String[] PERMISSIONS_CAMERA = {
			Manifest.permission.CAMERA };

	/**
	 * Request code 1000 must match the one onRequestPermissionsResult checks. When the camera is
	 * already granted, the scanner opens at once.
	 */
	private void checkPermission() {

		if (getActivity() != null) {
			if (ActivityCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_CAMERA, 1000);
			} else {
				checkSao();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Empty result arrays mean the request was cancelled, so there is nothing to act on.
		if (grantResults.length == 0)
			return;
		if (requestCode == 1000) {
			if (getActivity() != null) {

				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkSao();
				} else {
					// A denial with no rationale to show usually means the user chose not to be
					// asked again, so the dialog sends them to the app's settings page. A plain
					// denial does nothing, and the next tap asks again.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
						showDialog();
					}
				}
			}
		}
	}

	private void showDialog() {
		if (getActivity() != null) {
			final UICustomDialog dialog = new UICustomDialog(getActivity(), "权限设置",
					"请手动设置相关权限，否则无法使用扫码功能", "1");
			dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View arg0) {
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
							intent.setData(uri);
							// onActivityResult does not handle request code 1001, so after
							// returning from settings the user taps scan again.
							startActivityForResult(intent, 1001);
							dialog.hide();
						}
					});
			dialog.show();
		}
	}

	/**
	 * 退出登录
	 */
	private void exitHand() {
		// Clears all stored preferences, including the login flag and credentials, then resets the
		// views to the logged-out state. The message and level-up keys are written back
		// afterwards, so they hold known defaults rather than being absent.
		SharePreferenceUtils.clean(mActivity);

		tv_make_login.setVisibility(View.VISIBLE);
		iv_loge.setVisibility(View.VISIBLE);
		tv_make_login.setClickable(true);
		logout_my.setVisibility(View.GONE);
		logout_my.setClickable(false);
		tv_carnumber.setVisibility(View.INVISIBLE);
		tv_exp_info.setVisibility(View.INVISIBLE);
		tv_sharedRedPack.setVisibility(View.GONE);

		arcProgressBar.setVisibility(View.INVISIBLE);
		// This guard matters because exitHand can run from the IS_LOGIN callback after the
		// fragment has detached, and getResources needs an attached fragment.
		if (isAdded()) {
			rl_theme.setBackgroundDrawable(getResources().getDrawable(R.mipmap.bg_info_my));
		}

		iv_message_my.setClickable(false);
		iv_level_logo.setVisibility(View.INVISIBLE);

		iv_help_my.setClickable(false);
		tv_my_ub.setText("U币:0元");
		tv_my_soltara.setText("优惠券:0张");
		// A static view on the host activity; it is hidden here because a logged-out user has no
		// unread messages.
		MainActivity.iv_dot_red.setVisibility(View.INVISIBLE);
		iv_message_my.setImageResource(R.mipmap.message_logo);
		SharePreferenceUtils.putString(mActivity, "message_list", "");
		SharePreferenceUtils.putString(mActivity, "message_id", "0");
		SharePreferenceUtils.putBoolean(mActivity, "message_new", false);
		SharePreferenceUtils.putBoolean(mActivity, "IS_UP_LV", false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when still logged in and a request-code-3 screen returned result code 3.
		// The scanner (0) and settings (1001) results are ignored.
		if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
			if (requestCode == 3 && resultCode == 3) {

				getUserInfo();
			}
		}

	}

	// 获取用户信息
	public void getUserInfo() {
		// Signs the request as the MD5 of a fixed prefix, then phone, loginkey, "Android", the app
		// version and CommonUtils.getBackTime(), joined in that order. Changing any parameter or
		// the order changes the hash. Without a network it only toasts. When logged out it just
		// shows the login entry and hides logout.
		if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
			if (NetUtils.isOpenNetWork(mActivity)) {
				OkHttpUtils
						.post()
						.url("https://app1.service.example:448/api_interface/2.x/2.1.4/pc.php")
						.addParams("username",
								SharePreferenceUtils.getString(mActivity, "phone"))
						.addParams("loginkey",
								SharePreferenceUtils.getString(mActivity, "loginkey"))
						.addParams("osName", "Android")
						.addParams("appVersion",
								NumberUtils.getAppVersionName(mActivity))
						.addParams("timestamp", CommonUtils.get5Time())
						// 传递五分钟
						.addParams(
								"signature",
								MD5.md5("YOUR_SIGNATURE_SALT"
										+ SharePreferenceUtils.getString(
												mActivity, "phone")
										+ SharePreferenceUtils.getString(
												mActivity, "loginkey")
										+ "Android"
										+ NumberUtils
												.getAppVersionName(mActivity)
										+ CommonUtils.getBackTime())).build()
						.execute(new StringCallback() {

							@Override
							public void onResponse(String response) {
								LogUtils.log_e("获取个人信息成功", response);
								getUserInfoData(response);
							}

							@Override
							public void onError(Request request, Exception e) {
								// On failure it only toasts, and the views keep their previous
								// content.
								ToastUtil.show(mActivity, R.string.service_error);
							}
						});
			} else {
				ToastUtil.show(mActivity, R.string.make_you_net);
			}
		} else {
			tv_make_login.setVisibility(View.VISIBLE);
			tv_make_login.setClickable(true);
			logout_my.setVisibility(View.GONE);
			logout_my.setClickable(false);
		}
	}

	/**
	 * 返回用户登录状态信息
	 * 
	 * @param response
	 */
	protected void getUserInfoData(String response) {
		// The parsed result replaces userInfo even when the code is not a success, so the coupon
		// button then reads those fields.
		userInfo = JsonUtils.getBeanFromJson(response, UserInfoBeen.class);
		// An answer that does not parse is shown as a failed request.
		if (userInfo == null) {
			ToastUtil.show(mActivity, R.string.service_error);
			return;
		}
		// Tags later crash reports with the account's user id.
		CrashReport.putUserData(getActivity(), "UserId", userInfo.getUser());

		// Logged-out defaults are applied first, and only the code "1" branch overwrites them; any
		// other code leaves this reset state. iv_loge and arcProgressBar are not reset here.
		tv_make_login.setVisibility(View.VISIBLE);
		tv_make_login.setClickable(true);
		tv_carnumber.setVisibility(View.INVISIBLE);
		tv_exp_info.setVisibility(View.INVISIBLE);
		iv_level_logo.setVisibility(View.INVISIBLE);
		iv_help_my.setClickable(false);
		tv_my_ub.setText("U币:0元");
		tv_my_soltara.setText("优惠券:0张");
		if ("1".equals(userInfo.getCode())) {

			tv_make_login.setVisibility(View.GONE);
			tv_make_login.setClickable(false);
			tv_my_ub.setText("U币:" + userInfo.getUmoney_on() + "元");
			tv_my_soltara.setText("优惠券:" + userInfo.getPromotion() + "张");
			tv_carnumber.setVisibility(View.VISIBLE);
			tv_carnumber.setText(userInfo.getUser());
			tv_exp_info.setVisibility(View.VISIBLE);
			iv_loge.setVisibility(View.INVISIBLE);
			arcProgressBar.setVisibility(View.VISIBLE);
			tv_exp_info.setText(userInfo.getExp_name());
			iv_message_my.setVisibility(View.VISIBLE);
			iv_message_my.setClickable(true);
			// The level-up popup appears only while the fragment is resumed and visible and
			// IS_UP_LV is set. The flag is cleared before the popup shows, so each level-up shows
			// once. exp_centent is stored so onHiddenChanged can show the same text later.
			if (isResumed()) {
				if (SharePreferenceUtils.getBoolean(mActivity, "IS_UP_LV")) {
					exp_centent = userInfo.getExp_centent();
					if (!isHidden()) {
						SharePreferenceUtils.putBoolean(mActivity,
								"IS_UP_LV", false);
						new MyaccoutpitAlertUpLV(mActivity,
								userInfo.getPc_img(), exp_centent);
						if (!SharePreferenceUtils.getBoolean(mActivity,
								"message_new")) {
							MainActivity.iv_dot_red.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			// With no next-level target, the maximum equals the current experience, so the arc
			// reads full. For example, exp "120" with an empty exp_dn gives max 120 and progress
			// 120.
			if (TextUtils.isEmpty(userInfo.getExp_dn())) {
				userInfo.setExp_dn(userInfo.getExp());
			}

			// Both exp_dn and exp must be decimal integer strings; Integer.parseInt throws
			// NumberFormatException for anything else.
			arcProgressBar.setMaxValue(Integer.parseInt(userInfo.getExp_dn()));
			arcProgressBar.setProgress(Integer.parseInt(userInfo.getExp()));
			// With a level icon, the arc shows the image and blank labels. Otherwise it shows
			// text, so exp "40" with exp_dn "100" reads 40 with unit "/100" under the title.
			if (!TextUtils.isEmpty(userInfo.getExp_img())) {
				arcProgressBar.setIs_need_icon(true, userInfo.getExp_img());
				arcProgressBar.setUnitText("");
				arcProgressBar.setProgressBarTitle("");
			} else {
				arcProgressBar.setIs_need_icon(false, null);
				arcProgressBar.setUnitText("/" + userInfo.getExp_dn());
				arcProgressBar.setProgressBarTitle("经验值");

			}


			// The red-pack count refreshes after each successful profile load. The background
			// image loads asynchronously into target.
			gethbaccout();
			Picasso.with(mActivity).load(userInfo.getExp_http()).into(target);// 用户背景

			PicassoUtils.UrlInfoImage(mActivity, userInfo.getPc_img(), iv_level_logo);
			iv_level_logo.setVisibility(View.VISIBLE);

			iv_help_my.setClickable(true);
			logout_my.setVisibility(View.VISIBLE);
			logout_my.setClickable(true);
		} else if (userInfo.getCode().equals("0")) {
			ToastUtil.show(mActivity, userInfo.getDetail());
			iv_level_logo.setVisibility(View.INVISIBLE);
		} else if (userInfo.getCode().equals("205")) {
			Intent intent = new Intent(mActivity, Login.class);
			startActivityForResult(intent, 3);
		} else {
			ToastUtil.show(mActivity, userInfo.getDetail());
		}
	}

	// 查看自己的红包数量
	private void gethbaccout() {
		// A GET that carries only phone and loginkey, with no signature. Errors are ignored, so
		// the badge keeps its last state.
		OkHttpUtils
				.get()
				.url("https://app1.service.example:448/api_interface/2.x/2.1.4/hongbao_url.php")
				.addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
				.addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						// Every path ends with either a visible badge holding a positive count or
						// a hidden badge holding "0". A count of "3" shows "3", while "0" or "-1"
						// hides it.
						hongbaoSharedacout = 0;
						hongbaoShared = JsonUtils.getBeanFromJson(response, HongbaoShared.class);
						if (hongbaoShared != null) {
							if ("1".equals(hongbaoShared.getCode())) {
								hongbaoSharedacout = Integer.parseInt(hongbaoShared.getCount());

								if (hongbaoSharedacout > 0) {
									tv_sharedRedPack.setVisibility(View.VISIBLE);
									tv_sharedRedPack.setText("" + hongbaoSharedacout);
								} else {
									hongbaoSharedacout = 0;
									tv_sharedRedPack.setVisibility(View.GONE);
									tv_sharedRedPack.setText("" + hongbaoSharedacout);
								}
							} else {
								hongbaoSharedacout = 0;
								tv_sharedRedPack.setVisibility(View.GONE);
								tv_sharedRedPack.setText("" + hongbaoSharedacout);
							}
						} else {
							hongbaoSharedacout = 0;
							tv_sharedRedPack.setVisibility(View.GONE);
							tv_sharedRedPack.setText("" + hongbaoSharedacout);
						}

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged in, the profile reloads on every resume. isLogin then checks the session
		// separately.
		if (SharePreferenceUtils.getBoolean(getActivity(), "islogin")) {
			Log.e("tag", "123");
			getUserInfo();// 个人信息
		}

		// 更新消息小红点
		if (SharePreferenceUtils.getBoolean(mActivity, "message_new")) {
			iv_message_my.setImageResource(R.mipmap.message_logo_new);
		} else {
			iv_message_my.setImageResource(R.mipmap.message_logo);
		}
		isLogin();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called when the host shows or hides this fragment. When isfirst is true the fragment was
		// hidden before, so this show is a return visit.
		LogUtils.log_e("是否第一次显示fragment", "执行了几次");
		// 如果是显示出来
		if (!hidden) {
			if (isfirst) {// 不是第一次进入
				if (SharePreferenceUtils.getBoolean(getActivity(), "islogin")) {
					// 如果是用户正在升级中，那么就展示。否则就不弹出来
					if (SharePreferenceUtils.getBoolean(mActivity,
							"IS_UP_LV")) {
						// 如果是显示的,修改状态，变为不是升级状态
						SharePreferenceUtils.putBoolean(mActivity,
								"IS_UP_LV", false);
						// Reuses userInfo and exp_centent from the last profile load to show the
						// level-up popup once, clearing the flag first.
						new MyaccoutpitAlertUpLV(mActivity,
								 userInfo.getPc_img(), exp_centent);

						if (!SharePreferenceUtils.getBoolean(mActivity,
								"message_new")) {
							MainActivity.iv_dot_red.setVisibility(View.INVISIBLE);
						}

					}
					// On a return visit the profile reloads only when the "channelId" preference
					// is non-empty, as StringUtils.isNull judges it.
					if (!StringUtils.isNull(SharePreferenceUtils.getString(
							mActivity, "channelId"))) {
						Log.e("tag", "789");
						getUserInfo();
						// 更新消息小红点
						if (SharePreferenceUtils.getBoolean(mActivity,
								"message_new")) {
							iv_message_my.setImageResource(R.mipmap.message_logo_new);
						} else {
							iv_message_my.setImageResource(R.mipmap.message_logo);
						}
					}
				}
				// Cleared after the return-visit work, and set true again on the next hide.
				isfirst = false;

			}
			// The session check runs on every show, the first one included.
			isLogin();

		} else if (hidden) {// 如果是隐藏的fragment
			isfirst = true;
		}
		LogUtils.log_e("是否第一次显示fragment", isfirst);
	}

	/**
	 * 验证是否登陆
	 */
	private void isLogin() {
		// Only runs when the stored login flag is set. A false answer from IS_LOGIN clears
		// everything through exitHand, and a true answer refreshes the red-pack badge once the
		// views exist.
		if (SharePreferenceUtils.getBoolean(getActivity(), "islogin")) {
			IS_LOGIN.check_login(mActivity, new IS_LOGIN.Onlogin() {
				@Override
				public void isLogin(boolean islogin) {
					if (!islogin) {
						exitHand();
					} else {
						if (tv_sharedRedPack != null) {
							gethbaccout();
						}
					}
				}
			}, true);

		}

	}

	/**
	 * The literal "exception" marks a failed scan and shows a reminder dialog. Any other text is
	 * posted as upuser, signed like getUserInfo but with qrResult placed between loginkey and
	 * "Android". Without a network, or on a request error, nothing is shown.
	 */
	public void setResultforQr(final String qrResult) {
		if (qrResult.equals("exception")) {
			final UICustomDialog2 uiDialog = new UICustomDialog2(mActivity,
					mActivity.getString(R.string.reminder_content), "3");
			uiDialog.setCancelButton(R.string.reminder_ok).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View arg0) {
							uiDialog.hide();
						}
					});
			uiDialog.show();
		} else {
			if (NetUtils.isOpenNetWork(mActivity)) {
				OkHttpUtils
						.post()
						.url("https://app1.service.example:448/api_interface/2.x/2.1.4/scancode.php")
						.addParams("username",
								SharePreferenceUtils.getString(mActivity, "phone"))
						.addParams("loginkey",
								SharePreferenceUtils.getString(mActivity, "loginkey"))
						.addParams("upuser", qrResult)
						.addParams("osName", "Android")
						.addParams("appVersion",
								NumberUtils.getAppVersionName(mActivity))
						.addParams("timestamp", CommonUtils.get5Time())
						.addParams(
								"signature",
								MD5.md5("YOUR_SIGNATURE_SALT"
										+ SharePreferenceUtils.getString(
												mActivity, "phone")
										+ SharePreferenceUtils.getString(
												mActivity, "loginkey")
										+ qrResult
										+ "Android"
										+ NumberUtils
												.getAppVersionName(mActivity)
										+ CommonUtils.getBackTime())).build()
						.execute(new StringCallback() {
							@Override
							public void onResponse(String response) {
								LogUtils.log_e("扫描", response);
								getResult(response, qrResult);
							}

							@Override
							public void onError(Request request, Exception e) {

							}
						});

			}

		}

	}

	private void getResult(String response, String qrResult) {

		ScanBean scan = JsonUtils.getBeanFromJson(response, ScanBean.class);
		// An answer without a code is ignored, as a failed request is. Code "1" only shows the
		// server's detail text.
		if (scan == null || scan.getCode() == null) {
			return;
		}
		if (scan.getCode().equals("1")) {
			ToastUtil.show(mActivity, scan.getDetail());
		} else if (scan.getCode().equals("2")) {
			if (!TextUtils.isEmpty(qrResult)) {
				if (qrResult.startsWith("http://")
						|| qrResult.startsWith("https://")) {

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(qrResult));
					startActivity(intent);
				}
			}

		} else {
			ToastUtil.show(mActivity, scan.getDetail());
		}
	}

}
