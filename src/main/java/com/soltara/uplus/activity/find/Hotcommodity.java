/*
 * Shows a grid of goods fetched once from the server and opens a detail screen for the tapped
 * item. onCreate runs initView, then initData, which starts the asynchronous request, then
 * setAdapter and setListener. getGoodsList parses the response, appends its rows to godelistdetail
 * and notifies the adapter, or shows the empty view. Both the header back button and the back key
 * set result 200 and finish.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.FindGridViewAdapter;
import com.soltara.uplus.bean.GoodsListCodeBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class Hotcommodity extends BaseActivity implements AdapterView.OnItemClickListener {

	GridView gridview_hotcommodity;
	/**
	 * Last parsed response; onItemClick indexes into its list, which matches the grid because
	 * godelistdetail is filled only once, from this list.
	 */
	private GoodsListCodeBean goodsListCodeBean;
	private FindGridViewAdapter gridviewadapter;
	/**
	 * Backing list handed to the adapter; rows are appended and never cleared.
	 */
	ArrayList<GoodsListCodeBean.ListBean> godelistdetail = new ArrayList<GoodsListCodeBean.ListBean>();
	private LinearLayout ll_nocommodity_content;
	private LinearLayout allbg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hotcommodity);
		superData = new Object();
		initView();
		initData();
		setAdapter();
		setListener();
	}

	private void setAdapter() {
		gridviewadapter = new FindGridViewAdapter(this, godelistdetail);
		gridview_hotcommodity.setAdapter(gridviewadapter);
	}

	protected void initView() {
		initTitle("商品列表", true, true);//有返回
		gridview_hotcommodity = (GridView) findViewById(R.id.gridview_hotcommodity);
		gridview_hotcommodity.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 取消GridView中Item选中时默认的背景色
		ll_nocommodity_content = (LinearLayout) findViewById(R.id.ll_nocommodity_content);
		allbg = (LinearLayout) findViewById(R.id.ll_allbg_hotcommodity);
	}

	protected void setListener() {
		gridview_hotcommodity.setOnItemClickListener(this);
	}

	protected void initData() {
		getGoods();
	}

	//获得推荐的商品
	private void getGoods() {
		if (NetUtils.isOpenNetWork(this)) {
			OkHttpUtils
					.post()
					.url("https://app1.service.example:448/app_interface/2.x/2.1.4/shoplist.php")
					.addParams("type", "list")
					.addParams("osName", "Android")
					.addParams("appVersion", NumberUtils.getAppVersionName(Hotcommodity.this))
					.addParams("timestamp", CommonUtils.get5Time())
					.addParams("signature",
							MD5.md5("YOUR_SIGNATURE_SALT"
									+ "listAndroid"
									+ NumberUtils.getAppVersionName(Hotcommodity.this) 
									+ CommonUtils.getBackTime())).build().execute(new StringCallback() {
						@Override
						public void onResponse(String response) {
							LogUtils.log_e("response", response);
							getGoodsList(response);
						}

						@Override
						public void onError(Request request, Exception e) {
							// Only a toast is shown; the grid stays empty and no retry is made.
							ToastUtil.show(Hotcommodity.this, R.string.service_error);
						}
					});
		} else {
			ToastUtil.show(this, R.string.make_you_net);
		}
	}

	//将商品数据展示到界面
	private void getGoodsList(String response) {
		goodsListCodeBean = JsonUtils.getBeanFromJson(response, GoodsListCodeBean.class);
		// An unparsable response returns early and leaves the screen unchanged.
		if(goodsListCodeBean==null){
			return;
		}
		// Code "1" shows the grid on a white background and appends the returned rows.
		if ("1".equals(goodsListCodeBean.getCode())) {
			allbg.setBackgroundResource(R.color.white);
			ll_nocommodity_content.setVisibility(View.GONE);
			gridview_hotcommodity.setVisibility(View.VISIBLE);
			if (goodsListCodeBean.getList() != null) {
				godelistdetail.addAll(goodsListCodeBean.getList());
				gridviewadapter.notifyData(godelistdetail);
			}
		} else if ("205".equals(goodsListCodeBean.getCode())) {
		} else if ("2".equals(goodsListCodeBean.getCode())) {
			// Code "2" and any unknown code show the empty view on the all_bg background; code
			// "205" leaves the views unchanged.
			allbg.setBackgroundResource(R.color.all_bg);
			ll_nocommodity_content.setVisibility(View.VISIBLE);
			gridview_hotcommodity.setVisibility(View.GONE);
		} else {
			allbg.setBackgroundResource(R.color.all_bg);
			ll_nocommodity_content.setVisibility(View.VISIBLE);
			gridview_hotcommodity.setVisibility(View.GONE);
		}
	}

	@Override
	protected void baseOnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_head_layout_back://返回键
			LogUtils.log_e("按下左上角返回键", "按下左上角返回键");
			// Result 200 is the same code the back key sets, so the caller sees one result either
			// way.
			setResult(200);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			LogUtils.log_e("按下back", "按下左上角返回键");
			setResult(200);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent hotcommodityinfo = new Intent(this, HotcommodityInfo.class);
		// The item's shopnum is passed as the "id" extra for HotcommodityInfo.
		hotcommodityinfo.putExtra("id", goodsListCodeBean.getList().get(position).getShopnum());
		startActivity(hotcommodityinfo);
	}
}
