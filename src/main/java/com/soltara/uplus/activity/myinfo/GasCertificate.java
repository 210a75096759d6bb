/*
 * Shows the details of one certificate whose code comes in the "couponid" intent extra. initData
 * reads the extras, builds the loading dialog and calls requestData. getGasCertificate then fills
 * the text views and builds list, with one entry for each non-zero payment part and each coupon
 * used. Tapping the amount view opens a dialog that shows those entries through ListItemAdapter.
 * list stays null until a reply with code "1" arrives, so a tap before that shows an empty list.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.ListItemAdapter;
import com.soltara.uplus.adapter.baseadapter.ListItemAdapter.DataHolder;
import com.soltara.uplus.bean.GasCertificateBean;
import com.soltara.uplus.bean.GasCertificateCodeBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class GasCertificate extends BaseActivity implements View.OnClickListener {
	private TextView youzhandizhi;// 地址
	private TextView number_consumption_certificate;// 凭证兑换码
	private TextView youzhanhaoma;// 消费站
	private TextView umoney_certificate;// 消费U金额
	private TextView chepaihaoma;// 车牌号码
	private TextView jiayoushijian;// 加油时间
	private TextView goumaishijian;// 购买时间
	private String couponid, type;
	ArrayList<GasCertificateBean> detail;
	private ListView lv_list;
	/**
	 * Rebuilt by each successful reply and copied into every dialog opened after it.
	 */
	ArrayList<ListItemAdapter.DataHolder> list;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_my_certificate);
		superData = new Object();
		initView();
		setListener();
		initData();
	}

	@Override
	protected void initView() {
		initTitle("凭证", true, false);
		youzhandizhi = (TextView) findViewById(R.id.youzhandizhi);
		number_consumption_certificate = (TextView) findViewById(R.id.number_consumption_certificate);
		youzhanhaoma = (TextView) findViewById(R.id.youzhanhaoma);
		// 消费金额U
		umoney_certificate = (TextView) findViewById(R.id.umoney_certificate);
		chepaihaoma = (TextView) findViewById(R.id.chepaihaoma);
		jiayoushijian = (TextView) findViewById(R.id.jiayoushijian);
	}

	@Override
	protected void setListener() {
		umoney_certificate.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// getExtras must return a bundle, so this activity has to be started with an intent that
		// carries extras.
		type = getIntent().getExtras().getString("type");
		couponid = getIntent().getExtras().getString("couponid");
		loadingDialog = PromptManager.PaymentLoadingDialog(GasCertificate.this, getResources().getString(R.string.loading_dialog));
		detail = new ArrayList<GasCertificateBean>();
		requestData();
	}

	// 网络请求凭证详情
	private void requestData() {
		// When offline, only a toast appears and no dialog is shown.
		if (NetUtils.isOpenNetWork(GasCertificate.this)) {
			loadingDialog.show();
			// The coupon code is sent as lucoupon. The signature is an MD5 of the salt, coupon
			// code, OS name, app version and a time value, joined in that order.
			OkHttpUtils.post().url("https://app1.service-host.example:448/api_interface/2.x/2.1.4/lsdh.php")
					.addParams("lucoupon", couponid)
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(GasCertificate.this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + couponid + "Android" + NumberUtils.getAppVersionName(GasCertificate.this) + CommonUtils.getBackTime())).build()
					.execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							loadingDialog.dismiss();
							LogUtils.log_e("列表查询成功", response);
							getGasCertificate(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							// Both paths close the dialog, so it cannot stay up after the request
							// ends.
							loadingDialog.dismiss();
							ToastUtil.show(GasCertificate.this,R.string.service_error);
						}
					});
		} else {
			ToastUtil.show(GasCertificate.this, R.string.make_you_net);
		}

	}

	private void getGasCertificate(String response) {
		GasCertificateCodeBean gascertificate = JsonUtils.getBeanFromJson(
				response, GasCertificateCodeBean.class);
		if (gascertificate.getCode().equals("1")) {
			youzhandizhi.setText(gascertificate.getStation_name());
			// The code shown here comes from the intent, not from the reply.
			number_consumption_certificate.setText(couponid);
			youzhanhaoma.setText(gascertificate.getUid());
			umoney_certificate.setText(gascertificate.getPrice());
			chepaihaoma.setText(gascertificate.getCarnumber());

			jiayoushijian.setText(gascertificate.getAddtime());
			list = new ArrayList<ListItemAdapter.DataHolder>();
			// The check is an exact string match, so "0" is skipped but a value such as "0.00"
			// still gets a line.
			if (!gascertificate.getCash().equals("0")) {
				DataHolder cashData = new DataHolder("现金:",
						gascertificate.getCash());
				list.add(cashData);
			}
			if (!gascertificate.getUb().equals("0")) {
				DataHolder ubData = new DataHolder("优币:",
						gascertificate.getUb());
				list.add(ubData);
			}
			List<GasCertificateBean> coupons = gascertificate.getList();
			if (coupons.size() > 0) {
				for (int i = 0; i < coupons.size(); i++) {

					DataHolder data;
					// Type "1" gets the U coupon label and any other type the discount coupon
					// label. For example, cash "20", ub "0" and one type "1" coupon 88 at price
					// "5" give two lines: cash with 20, and U coupon 88 with 5元.
					if (coupons.get(i).getType().equals("1")) {
						data = new DataHolder("U券("
								+ coupons.get(i).getCouponid() + "):",
								coupons.get(i).getPrice() + "元");

					} else {
						data = new DataHolder("优惠券("
								+ coupons.get(i).getCouponid() + "):",
								coupons.get(i).getPrice() + "元");

					}

					list.add(data);
				}

			}
		} else if (gascertificate.getCode().equals("403")) {
			ToastUtil.show(GasCertificate.this, gascertificate.getDetail());
		} else {
			ToastUtil.show(GasCertificate.this, gascertificate.getDetail());
		}

	}

	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {

			case R.id.umoney_certificate:
				createCustomList();
				break;
			default:
				break;
		}

	}

	/**
	 * Copies list into a new ArrayList so each adapter gets its own list; a null list gives an
	 * empty one.
	 */
	private ArrayList<ListItemAdapter.DataHolder> initDataHolder() {

		ArrayList<ListItemAdapter.DataHolder> datalist = new ArrayList<ListItemAdapter.DataHolder>();
		// 数据未加载时列表为空
		if (list != null) {
			datalist.addAll(list);
		}
		return datalist;
	}

	private void createCustomList() {
		ArrayList<DataHolder> dataHolders = initDataHolder();
		ListItemAdapter adapter = new ListItemAdapter(this, dataHolders);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 starts checked and the click listener does nothing, so picking an item leaves the
		// dialog open.
		builder.setSingleChoiceItems(adapter, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {

					}
				});
		builder.create();
		// A new dialog is built on every tap, so it always shows the latest list.
		builder.show();
	}

}
