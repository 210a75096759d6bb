/*
 * Shows a paged list of bills for one order category, picked by the "title" fragment argument, and
 * opens a detail screen when a row is tapped. onCreateView finds the views, setListener wires the
 * pull gestures and row clicks, and initData builds the list and adapter, then makes the first
 * request. requestBillNoteData posts the page number, a category code from 1 to 4 and an MD5
 * signature; its callbacks stop the pull animations and pass the JSON to processBillNoteData,
 * which replaces or extends the list. The fields page and isload are shared between the gesture
 * handlers and the network callbacks.
 */
package com.soltara.uplus.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.myinfo.BillDetails;
import com.soltara.uplus.adapter.baseadapter.BillNoteAdapter;
import com.soltara.uplus.bean.BillNoteBean;
import com.soltara.uplus.bean.BillNotelistBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * 账单界面
 */
public class BillNotes extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Page number sent to the server, starting at 1. onRefresh resets it to 1, onLoadMore adds
	 * one, and a failed load-more takes it back.
	 */
	private int page = 1;
	/**
	 * Set in onCreate, which runs before onCreateView, so it can serve as the inflate context
	 * there.
	 */
	private Activity mActivity;
	private PullToRefreshLayout refresh_view_billnote;
	private PullableListView lv_list_billnotes;
	private LinearLayout ll_nobill_content;
	private BillNoteAdapter adapter;
	/**
	 * The same list object is given to the adapter, so it is only cleared or appended in place and
	 * never replaced.
	 */
	private ArrayList<BillNotelistBean> billList;
	/**
	 * True while the current request is a load-more. It decides whether results are appended or
	 * replace the list, and whether an error rolls page back.
	 */
	private boolean isload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();

	}
	private View view;
	private LinearLayout ll_refresh_view_billnote;//刷新页面LinearLayout
	private TextView no_time;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the fragment container does not apply the layout's root
		// parameters.
		view = View.inflate(mActivity, R.layout.activity_bill_notes,null);
		refresh_view_billnote = (PullToRefreshLayout) view.findViewById(R.id.refresh_view_billnote);
		lv_list_billnotes = (PullableListView) view.findViewById(R.id.lv_list_billnotes);
		ll_nobill_content = (LinearLayout) view.findViewById(R.id.ll_nobill_content);
		ll_refresh_view_billnote = (LinearLayout) view.findViewById(R.id.ll_refresh_view_billnote);
		no_time = (TextView) view.findViewById(R.id.no_time);

		// The listeners are wired before initData starts the first request, so a refresh or
		// load-more callback always has its handler in place.
		setListener();//业务处理，点击监听器
		initData();

		return view;
	}

	protected void initView() {
	}


	protected void setListener() {
		refresh_view_billnote.setOnRefreshListener(this);
		lv_list_billnotes.setOnItemClickListener(this);
	}

	/**
	 * The list and adapter must exist before the request is sent, because processBillNoteData
	 * writes into both.
	 */
	protected void initData() {
		billList = new ArrayList<>();
		adapter = new BillNoteAdapter(billList, getActivity());
		lv_list_billnotes.setAdapter(adapter);
		requestBillNoteData();
	}

	/**
	 * Uses the "title" argument to choose the category code: "全部订单" is 1, "加油订单" 2, "商品订单" 3 and
	 * "商家订单" 4. Any other title matches no case, so no request is made. The four branches differ
	 * only in that code.
	 */
	private void requestBillNoteData() {
		Bundle bundle = getArguments();
		String type = bundle.getString("title");
		switch (type) {
			case "全部订单":
				if (NetUtils.isOpenNetWork(getActivity())) {
					String url = "https://api.billing-service.example:448/app_interface/2.x/2.1.4/detailslist.php";
					// The signature is the MD5 of the sign key, phone, loginkey, page, category
					// code, "Android", the app version and CommonUtils.getBackTime(), joined in
					// that order. For example, page 2 in category 1 adds "21" after the loginkey.
					// The order and values must match the parameters that are sent.
					OkHttpUtils.post().url(url).addParams("username", SharePreferenceUtils.getString(getActivity(), "phone"))
							.addParams("loginkey", SharePreferenceUtils.getString(getActivity(), "loginkey"))
							.addParams("page", page + "").addParams("orderCateGory", "1")
							.addParams("osName", "Android")
							.addParams("appVersion", NumberUtils.getAppVersionName(getActivity()))
							.addParams("timestamp", CommonUtils.get5Time())
							.addParams("signature", MD5.md5("YOUR_SIGN_KEY"
									+ SharePreferenceUtils.getString(getActivity(), "phone")
									+ SharePreferenceUtils.getString(getActivity(), "loginkey") + page + "1" + "Android"
									+ NumberUtils.getAppVersionName(getActivity())
									+ CommonUtils.getBackTime()))
							.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("账单明细detailslist", response);
							// Both pull animations are ended because the callback cannot tell
							// whether a refresh or a load-more started the request.
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							processBillNoteData(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							// After a failed load-more, page goes back one so the next pull-up
							// asks for the same page again. A failed refresh leaves page at 1.
							if (isload) {
								page--;
							}
							ToastUtil.show(getActivity(), (R.string.service_error));
						}
					});

				} else {
					// With no network, no request is sent and only a toast is shown.
					ToastUtil.show(getActivity(), R.string.make_you_net);
				}
				break;

			case "加油订单":
				if (NetUtils.isOpenNetWork(getActivity())) {
					String url = "https://api.billing-service.example:448/app_interface/2.x/2.1.4/detailslist.php";
					// Same request as the first case, with category code "2" in both the parameter
					// and the signature.
					OkHttpUtils.post().url(url).addParams("username", SharePreferenceUtils.getString(getActivity(), "phone"))
							.addParams("loginkey", SharePreferenceUtils.getString(getActivity(), "loginkey"))
							.addParams("page", page + "").addParams("orderCateGory", "2")
							.addParams("osName", "Android")
							.addParams("appVersion", NumberUtils.getAppVersionName(getActivity()))
							.addParams("timestamp", CommonUtils.get5Time())
							.addParams("signature", MD5.md5("YOUR_SIGN_KEY"
									+ SharePreferenceUtils.getString(getActivity(), "phone")
									+ SharePreferenceUtils.getString(getActivity(), "loginkey") + page + "2" + "Android"
									+ NumberUtils.getAppVersionName(getActivity())
									+ CommonUtils.getBackTime()))
							.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("账单明细detailslist", response);
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							processBillNoteData(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							if (isload) {
								page--;
							}
							ToastUtil.show(getActivity(), (R.string.service_error));
						}
					});
				} else {
					ToastUtil.show(getActivity(), R.string.make_you_net);
				}
				break;

			case "商品订单":
				if (NetUtils.isOpenNetWork(getActivity())) {
					String url = "https://api.billing-service.example:448/app_interface/2.x/2.1.4/detailslist.php";
					// Same request, with category code "3".
					OkHttpUtils.post().url(url).addParams("username", SharePreferenceUtils.getString(getActivity(), "phone"))
							.addParams("loginkey", SharePreferenceUtils.getString(getActivity(), "loginkey"))
							.addParams("page", page + "")
							.addParams("orderCateGory", "3")
							.addParams("osName", "Android")
							.addParams("appVersion", NumberUtils.getAppVersionName(getActivity()))
							.addParams("timestamp", CommonUtils.get5Time())
							.addParams("signature", MD5.md5("YOUR_SIGN_KEY"
									+ SharePreferenceUtils.getString(getActivity(), "phone")
									+ SharePreferenceUtils.getString(getActivity(), "loginkey") + page + "3" + "Android"
									+ NumberUtils.getAppVersionName(getActivity())
									+ CommonUtils.getBackTime()))
							.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("账单明细detailslist", response);
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							processBillNoteData(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							if (isload) {
								page--;
							}
							ToastUtil.show(getActivity(), (R.string.service_error));
						}
					});
				} else {
					ToastUtil.show(getActivity(), R.string.make_you_net);
				}
				break;

			case "商家订单":
				if (NetUtils.isOpenNetWork(getActivity())) {
					String url = "https://api.billing-service.example:448/app_interface/2.x/2.1.4/detailslist.php";
					// Same request, with category code "4".
					OkHttpUtils.post().url(url).addParams("username", SharePreferenceUtils.getString(getActivity(), "phone"))
							.addParams("loginkey", SharePreferenceUtils.getString(getActivity(), "loginkey"))
							.addParams("page", page + "")
							.addParams("orderCateGory", "4")
							.addParams("osName", "Android")
							.addParams("appVersion", NumberUtils.getAppVersionName(getActivity()))
							.addParams("timestamp", CommonUtils.get5Time())
							.addParams("signature", MD5.md5("YOUR_SIGN_KEY"
									+ SharePreferenceUtils.getString(getActivity(), "phone")
									+ SharePreferenceUtils.getString(getActivity(), "loginkey") + page + "4" + "Android"
									+ NumberUtils.getAppVersionName(getActivity())
									+ CommonUtils.getBackTime()))
							.build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("账单明细detailslist", response);
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							processBillNoteData(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							refresh_view_billnote.refreshFinish(0);
							refresh_view_billnote.loadmoreFinish(0);
							if (isload) {
								page--;
							}
							ToastUtil.show(getActivity(), (R.string.service_error));
						}
					});
				} else {
					ToastUtil.show(getActivity(), R.string.make_you_net);
				}
				break;
		}
	}

	/**
	 * A code of "1" means success. A null list leaves the shown rows unchanged. Otherwise the rows
	 * are replaced on a refresh and appended on a load-more, then the adapter is told about the
	 * change.
	 */
	private void processBillNoteData(String response) {
		BillNoteBean billNoteBean = JsonUtils.getBeanFromJson(response, BillNoteBean.class);
		if (billNoteBean.getCode().equals("1")) {
			if (billNoteBean.getList() != null) {
				if (!isload) {
					billList.clear();
				}
				billList.addAll(billNoteBean.getList());
				adapter.notifyData(billList);
			}
			// The server's page value is treated as the last page. Integer.valueOf throws
			// NumberFormatException if the value is not numeric.
			int mpager = Integer.valueOf(billNoteBean.getPage());

			// For example, if the server reports 3, local page 3 turns pull-up off and page 2
			// keeps it on. This stops load-more from asking for pages past the end.
			if (page >= mpager) {
				lv_list_billnotes.setcanPullUp(false);
			} else {
				lv_list_billnotes.setcanPullUp(true);
			}
		} else {
			// For any code other than "1", both refresh containers are hidden and the empty-bill
			// layout is shown. Nothing in this class makes them visible again.
			refresh_view_billnote.setVisibility(View.GONE);
			ll_refresh_view_billnote.setVisibility(View.GONE);
			ll_nobill_content.setVisibility(View.VISIBLE);
		}
	}

	protected void baseOnClick(View v) {
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clearing isload before the request makes processBillNoteData replace the rows instead of
		// appending.
		isload = false;
		page = 1;
		requestBillNoteData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is raised before the request so that the new value goes into both the "page"
		// parameter and the signature.
		isload = true;
		++page;
		requestBillNoteData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into billList, the list the adapter shows.
		BillNotelistBean billNotelistBean = billList.get(position);

		LogUtils.log_e("billnoteItem", billNotelistBean.getOdd_number() + "type" + billNotelistBean.getType() + "state" + billNotelistBean.getState());

		// Types "1" and "2" open BillNotesDetile, and every other type opens BillDetails. Both get
		// the same four extras: order number, type, state and image URL.
		if (billNotelistBean.getType().equals("1") || billNotelistBean.getType().equals("2")) {
			Intent intent = new Intent(getActivity(), BillNotesDetile.class);
			intent.putExtra("odd_number", billNotelistBean.getOdd_number());
			intent.putExtra("type", billNotelistBean.getType());
			intent.putExtra("state", billNotelistBean.getState());
			intent.putExtra("imgurl", billNotelistBean.getImges());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), BillDetails.class);
			intent.putExtra("odd_number", billNotelistBean.getOdd_number());
			intent.putExtra("type", billNotelistBean.getType());
			intent.putExtra("state", billNotelistBean.getState());
			intent.putExtra("imgurl", billNotelistBean.getImges());
			startActivity(intent);
		}
	}

}
