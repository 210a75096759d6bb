/*
 * Fetches share text and a link from the server, then lets the user share them through a popup or
 * straight to one of three platforms. initData starts requestQrData, and its reply fills title,
 * content and html5url through getQrData; every later share uses those fields. Each
 * direct-platform click sets id, shares through one reused ShareAction, then reports the click
 * through CountData and resets id to 0. onActivityResult passes each activity result on to
 * UMShareAPI.
 */
package com.soltara.uplus.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.QrDataPictureBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.SharePopWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class FriendShare extends BaseActivity {

	private TextView tv_shaer_button;
	private ImageView share_weixinhaoyou,share_weibo,share_qq;
	private ShareAction shareAction;
	private UMWeb web;
	/**
	 * 0 means no direct share is pending. The WEIXIN, SINA and QQ buttons set 1, 2 and 3, and that
	 * value is sent as the id of the count request.
	 */
	private int id=0;
	/**
	 * title, content and html5url stay null until getQrData parses a reply. Only CountData sets
	 * username, loginkey and citynum, and each keeps its old value when its preference reads as
	 * null.
	 */
	private String username,loginkey,html5url,title,content,citynum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_friend_share);
		superData = new Object();
		initView();
		initData();
		setListener();
	}
	@Override
	protected void initView() {
		tv_shaer_button = (TextView) findViewById(R.id.tv_shaer_button);
		share_weixinhaoyou = (ImageView) findViewById(R.id.share_weixinhaoyou);
		share_weibo = (ImageView) findViewById(R.id.share_weibo);
		share_qq = (ImageView) findViewById(R.id.share_qq);

	}
	@Override
	protected void setListener() {
		tv_shaer_button.setOnClickListener(this);
		share_weixinhaoyou.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_qq.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		initTitle("推荐朋友", true, false);
		// The request runs asynchronously, so shareAction is created before its reply can arrive.
		requestQrData();
		shareAction=new ShareAction(this);
	}
	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shaer_button:
			// The popup path leaves id at 0, so it never triggers a count request from this
			// method.
			SharePopWindow pop = new SharePopWindow(FriendShare.this, content,title,html5url,"0","0");
			pop.showPopupWindow(tv_shaer_button);
			break;
		case R.id.share_weixinhaoyou:
			id=1;
			// A new UMWeb is built on every click, so it carries the latest title, content and
			// link from the server.
			web = new UMWeb(html5url);
			web.setTitle(title);
			web.setThumb(new UMImage(FriendShare.this, R.mipmap.loag_ceshi));
			web.setDescription(content);
			shareAction.withMedia(web).
					setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.share();
			break;
		case R.id.share_weibo:
			id=2;
			web = new UMWeb(html5url);
			web.setTitle(title);
			web.setThumb(new UMImage(FriendShare.this, R.mipmap.loag_ceshi));
			web.setDescription(content);
			shareAction.withMedia(web).
					setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
					.share();
			break;
		case R.id.share_qq:
			id=3;
			web = new UMWeb(html5url);
			web.setTitle(title);
			web.setThumb(new UMImage(FriendShare.this, R.mipmap.loag_ceshi));
			web.setDescription(content);
			shareAction.withMedia(web).
					setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.share();
			break;
		}
		// The count is sent on the click, not on share success. id is reset only after CountData
		// has built its request, because that call reads id for both the parameter and the
		// signature.
		if (id!=0){
			CountData();
			id=0;
		}
	}
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtils.log_e("分享成功啦","分享成功啦");
			ToastUtil.show(FriendShare.this,"分享成功啦");
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The throwable may be null, so its message is logged only when present; the failure
			// toast shows either way.
			if(t!=null){
				LogUtils.log_e("throw","throw:"+t.getMessage());

			}
			ToastUtil.show(FriendShare.this,"分享失败啦");
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.show(FriendShare.this,"分享取消了");

		}
	};
	/*分享的接口*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求网络获取基本信息
	 */
	private void requestQrData() {
		// When offline, a toast appears and the share fields stay unset.
		if (NetUtils.isOpenNetWork(FriendShare.this)) {
			// The signature is an MD5 of the salt, stored phone, stored loginkey, OS name, app
			// version and a time value, joined in that order.
			OkHttpUtils
					.post()
					.url("https://app1.service-host.example:448/api_interface/2.x/2.1.4/qrcode.php")
					.addParams("username",SharePreferenceUtils.getString(FriendShare.this,"phone"))
					.addParams("loginkey", SharePreferenceUtils.getString(FriendShare.this,"loginkey"))
					.addParams("osName","Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(FriendShare.this))
					.addParams("timestamp",CommonUtils.get5Time())
					.addParams("signature",
							MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(FriendShare.this, "phone") +SharePreferenceUtils.getString(FriendShare.this, "loginkey")+"Android"+ NumberUtils.getAppVersionName(FriendShare.this)+CommonUtils.getBackTime()))
					.build()

					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("二维码图片有了", response);
							getQrData(response);
						}

						// A failed request is ignored, so title, content and html5url stay null if
						// no earlier reply filled them.
						@Override
						public void onError(Request request, Exception e) {
						}
					});
		} else {
			ToastUtil.show(FriendShare.this, R.string.make_you_net);
		}
	}

	private void getQrData(String response) {
		QrDataPictureBeen qrpocture = JsonUtils.getBeanFromJson(response,QrDataPictureBeen.class);
		if (qrpocture == null) {
			return;
		}
		// These fields are set whatever the code is; code "1" only adds a log of fx_url.
		title=qrpocture.getFx_title();
		content=qrpocture.getFx_content();
		html5url=qrpocture.getFx_html5url();
		if(qrpocture.getCode().equals("1")){
			LogUtils.log_e("二维码地址",qrpocture.getFx_url());
		}
	}
	/**
	 * 统计接口
	 */
	private void CountData(){
		// Each value is replaced only when StringUtils.isNull says the preference is not null.
		// Otherwise the value from an earlier call, or null, is sent.
		if (!StringUtils.isNull(SharePreferenceUtils.getString(FriendShare.this, "phone"))) {
			username = SharePreferenceUtils.getString(FriendShare.this, "phone");
		}
		if (!StringUtils.isNull(SharePreferenceUtils.getString(FriendShare.this, "loginkey"))) {
			loginkey = SharePreferenceUtils.getString(FriendShare.this, "loginkey");
		}
		if (!StringUtils.isNull(SharePreferenceUtils.getString(FriendShare.this, "citynum"))) {
			citynum = SharePreferenceUtils.getString(FriendShare.this, "citynum");
		}
		// When offline, the count is skipped with no message. When online, the reply is only
		// logged and errors are ignored.
		if (NetUtils.isOpenNetWork(FriendShare.this)) {
			OkHttpUtils
					.post()
					.url("https://app1.service-host.example:448/api_interface/2.x/2.1.4/count.php")
					.addParams("username", username)
					.addParams("loginkey", loginkey)
					.addParams("id",id+"")
					.addParams("type","4")
					.addParams("gaode_id",citynum)
					.addParams("osName","Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(FriendShare.this))
					.addParams("timestamp",CommonUtils.get5Time())
					.addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + username + loginkey+id+"2"+citynum+ "Android" + NumberUtils.getAppVersionName(FriendShare.this)+CommonUtils.getBackTime()))
					.build()

					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("统计count",response);

						}
						@Override
						public void onError(Request request, Exception e) {

						}
					});
		}
	}

}
