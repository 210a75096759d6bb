/*
 * Lets the user pick a merchant coupon from a paged server list and returns the chosen coupon id
 * and rounded discount to the calling screen. onCreate reads product_id and price from the intent,
 * builds the views, fires the first request and then wires the listeners. requestData posts the
 * page number with an MD5 signature, and its callback hands the JSON to getPromotList, which fills
 * detail and the adapter. Pull-down and pull-up change page and isload, which the callbacks also
 * read to roll page back on failure. Item clicks keep ids, couponMoney and cashMoney in step with
 * each row's selected flag, and the confirm button joins ids into the result.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.PromoteCheckAdapter;
import com.soltara.uplus.bean.PromoteCheckListBeen;
import com.soltara.uplus.bean.PromoteCheckListCodeBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class BusinessCouponActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,PullToRefreshLayout.OnRefreshListener{
	private TextView tv_head_layout_back;
	private TextView tv_head_layout_right;
	private TextView tv_pmcheck_ok;
	private LinearLayout ll_canpaystring;// 可以使用的商家券提示
	private TextView tv_head_layout_title;
	private PullableListView lv_list;
	private PullToRefreshLayout refresh_view;
	private LinearLayout ll_un_data;// 无数据或请求出错时的提示
	private PromoteCheckAdapter adapter;
	private ArrayList<PromoteCheckListBeen> detail;
	/**
	 * One-based page number sent to the server; it is compared with the total page count in the
	 * response to switch pull-up on or off.
	 */
	private int page = 1;
	private String id= "";
	/**
	 * A TreeSet keeps each coupon id once, and iteration yields them in string order, so the
	 * joined result is sorted that way.
	 */
	private TreeSet<String> ids;
	/**
	 * True only while the current request is a load-more, which tells the callbacks whether to
	 * append rows or to roll page back.
	 */
	private boolean isload;
	private Dialog loadingDialog;
	/**
	 * Price strings of the selected rows, summed into money on each click; remove by value drops
	 * the first equal string, so two rows with the same price stay balanced.
	 */
	private ArrayList<String> couponMoney;
	private ArrayList<String> cashMoney;
	private float money = 0;// 优惠券的价格
	private float cash= 0;// 充值券的价格
	private int price;//传入的价格，低于券的使用门槛时不可选
	/**
	 * Once couponMoney holds this many entries, a click can only deselect the row that is already
	 * chosen.
	 */
	private int oilvouchernum=1;//可使用优惠券的张数
	private String product_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_promote_check);
		superData = new Object();
		// Read before initData so the first request already carries the product id.
		product_id=getIntent().getStringExtra("product_id");
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		// With the default of 0, every coupon whose shop_price is above 0 is refused in
		// onItemClick.
		price=getIntent().getIntExtra("price",0);
		lv_list = (PullableListView) findViewById(R.id.lv_list_promotecheck);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view_promote);
		ll_un_data = (LinearLayout) findViewById(R.id.ll_un_data);
		tv_pmcheck_ok = (TextView) findViewById(R.id.tv_pmcheck_ok);
		tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
		tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
		tv_head_layout_title = (TextView) findViewById(R.id.tv_head_layout_title);
		ll_canpaystring = (LinearLayout) findViewById(R.id.ll_canpaystring);
		ll_canpaystring.setVisibility(View.GONE);
		ids = new TreeSet<String>();
		couponMoney = new ArrayList<String>();
		cashMoney=new ArrayList<String>();
		tv_head_layout_right.setVisibility(View.GONE);
		loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
		detail = new ArrayList<PromoteCheckListBeen>();
		// The same detail list is handed to the adapter and passed again to notifyData after every
		// change.
		adapter = new PromoteCheckAdapter(detail, this);
		lv_list.setAdapter(adapter);
        initTitle("商家券", true,false);
	}

	@Override
	protected void setListener() {
		lv_list.setOnItemClickListener(this);
		tv_pmcheck_ok.setOnClickListener(this);
		tv_head_layout_back.setOnClickListener(this);
		refresh_view.setOnRefreshListener(this);
		tv_head_layout_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
		requestData();
	}

	@Override
	protected void baseOnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_pmcheck_ok:
			// Each id gets a leading comma and substring(1) strips the first one, e.g. ids
			// {"12","7"} iterate as "12","7", giving ",12,7" and then "12,7".
			Iterator<String> idIterator = ids.iterator();
			while (idIterator.hasNext()) {
				id = id + "," + idIterator.next();
			}
			// An empty id means nothing was selected, so the screen stays open and only a toast is
			// shown.
			if (id.length() > 0) {
				id = id.substring(1);
				LogUtils.log_e("打印ID", id);
				float sreonum = (float) 100.0;
				// 经过精度控制的数值也恢复到float类型
				float f_reno = money;
				// Rounds to two decimals: 12.3456 becomes 1234.56, Math.round gives the int 1235,
				// and dividing by the float 100 gives 12.35.
				money = Math.round(f_reno * sreonum) / sreonum;
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("cpmoney", money);
				// Result code 2 carries the extras "id" and "cpmoney"; the cash total is not
				// returned.
				setResult(2, intent);
				finish();
			} else {
				ToastUtil.show(BusinessCouponActivity.this, "请选择一个优惠券");
			}
			break;

		default:
			break;
		}
	}

	private void requestData() {
		if (NetUtils.isOpenNetWork(BusinessCouponActivity.this)) {
			// The dialog is shown only on this branch, and both callbacks dismiss it.
			loadingDialog.show();
			OkHttpUtils
					.post()
					.url("https://app1.service.example:448/app_interface/2.x/2.1.4/Business/get_coupon.php")
					.addParams("username",SharePreferenceUtils.getString(BusinessCouponActivity.this, "phone"))
					.addParams("product_id",product_id)
					.addParams("page", page + "")
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(BusinessCouponActivity.this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(BusinessCouponActivity.this, "phone")
									+ product_id + page
									+ "Android"
									+ NumberUtils.getAppVersionName(BusinessCouponActivity.this) 
									+ CommonUtils.getBackTime()))
					.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							loadingDialog.dismiss();
							// Both finish calls run, so whichever gesture started the request
							// stops its indicator.
							refresh_view.refreshFinish(0);
							refresh_view.loadmoreFinish(0);
							LogUtils.log_e("列表查询成功", response);
							getPromotList(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							refresh_view.refreshFinish(0);
							refresh_view.loadmoreFinish(0);
							if (isload) {// 加载失败的一页留给下次上拉
								// If loading page 3 fails, page returns to 2, so the next pull-up
								// asks for page 3 again.
								page--;
							}
							loadingDialog.dismiss();
							ToastUtil.show(BusinessCouponActivity.this, R.string.service_error);
						}
					});
		} else {
			refresh_view.refreshFinish(0);
			refresh_view.loadmoreFinish(0);
			if (isload) {// 未请求的一页留给下次上拉
				page--;
			}
			ToastUtil.show(BusinessCouponActivity.this, R.string.make_you_net);
		}
	}

	/******************* 获取优惠券列表 *********************/
	private void getPromotList(String s) {
		// A code of "1" means data was returned and shows the list again. Every other code hides
		// the list and shows ll_un_data.
		PromoteCheckListCodeBeen promot = JsonUtils.getBeanFromJson(s, PromoteCheckListCodeBeen.class);
		if (promot.getCode().equals("1")) {
			ll_un_data.setVisibility(View.GONE);
			refresh_view.setVisibility(View.VISIBLE);
			if (promot.getList() != null) {
				// isload is false on the first load and on refresh, so the list is replaced and the
				// selection made in the old list is dropped. On load-more it is true and the new page
				// is appended.
				if (!isload) {// 刷新时先清空旧数据
					detail.clear();
					ids.clear();
					couponMoney.clear();
					cashMoney.clear();
				}
				detail.addAll(promot.getList());
				adapter.notifyData(detail);
			}
			// getPage is the total page count: at page 2 of 2 pull-up is disabled, and at page 1
			// of 3 it stays enabled.
			int mpager = Integer.valueOf(promot.getPage());
			if (page >= mpager) {// 已到最后一页时不再允许上拉加载
				lv_list.setcanPullUp(false);
			} else {
				lv_list.setcanPullUp(true);
			}
		} else if (promot.getCode().equals("205")) {
			refresh_view.setVisibility(View.GONE);
			ll_un_data.setVisibility(View.VISIBLE);
		} else if (promot.getCode().equals("2")) {
			refresh_view.setVisibility(View.GONE);
			ll_un_data.setVisibility(View.VISIBLE);
		} else {
			refresh_view.setVisibility(View.GONE);
			ll_un_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    PromoteCheckListBeen promoteCheckListBeen = detail.get(position);
		// With price 50 and shop_price "100", 50 < 100, so a toast is shown and nothing is
		// toggled.
		if(Float.parseFloat(""+price) < Float.parseFloat(promoteCheckListBeen.getShop_price())){
			ToastUtil.show(BusinessCouponActivity.this,"该优惠券必须大于"+price+"才可使用");
			return;
		}
		// With the limit full, clicking the chosen row deselects it and leaves the size at 0, so
		// no toast appears; clicking any other row changes nothing and the size stays at 1, so the
		// toast appears.
		if (couponMoney.size() == oilvouchernum) { // 已选满可使用的张数
			if (promoteCheckListBeen.isSelected()) {
				ids.remove(promoteCheckListBeen.getCouponid());
				couponMoney.remove(promoteCheckListBeen.getPrice());
				cashMoney.remove(promoteCheckListBeen.getCash());
				// The check box is flipped directly through the ViewHolder stored in the row's
				// tag, without refreshing the whole adapter.
				PromoteCheckAdapter.ViewHolder viewHolder = (PromoteCheckAdapter.ViewHolder) view.getTag();
				viewHolder.cb_pmcheck_tagBox.toggle();
				promoteCheckListBeen.setSelected(false);
			}
			if (couponMoney.size() == 1) {
				ToastUtil.show(BusinessCouponActivity.this, "商家券只能使用一张");
			}
		} else {
			if (promoteCheckListBeen.isSelected()) {
				ids.remove(promoteCheckListBeen.getCouponid());
				couponMoney.remove(promoteCheckListBeen.getPrice());
				cashMoney.remove(promoteCheckListBeen.getCash());
			} else {
				ids.add(promoteCheckListBeen.getCouponid());
				couponMoney.add(promoteCheckListBeen.getPrice());
				cashMoney.add(promoteCheckListBeen.getCash());
			}
			LogUtils.log_e("couponmoney", couponMoney.toString());

			// Totals are rebuilt from the lists on every click, e.g. with one row priced "5"
			// selected, money becomes 5.0.
			if (couponMoney.size() > 0) {
				money = 0;
				for (int i = 0; i < couponMoney.size(); i++) {
					money += Float.parseFloat(couponMoney.get(i));
				}
			} else {
				money = 0;
			}
			if (cashMoney.size() > 0) {
				cash = 0;
				for (int i = 0; i < cashMoney.size(); i++) {
					cash += Float.parseFloat(cashMoney.get(i));
				}
			} else {
				cash = 0;
			}
			PromoteCheckAdapter.ViewHolder viewHolder = (PromoteCheckAdapter.ViewHolder) view.getTag();
			viewHolder.cb_pmcheck_tagBox.toggle();
			// The flag is flipped after the check box so the model and the view agree.
			promoteCheckListBeen.setSelected(!promoteCheckListBeen.isSelected());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Old rows stay visible until a code "1" response with a list clears them, so a failed
		// refresh keeps the previous list.
		isload = false;
		page = 1;
		requestData();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isload = true;
		page++;
		requestData();
	}
}
