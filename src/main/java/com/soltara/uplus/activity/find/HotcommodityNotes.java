/*
 * Shows a purchase-success receipt built entirely from string extras on the launching intent:
 * price, buy time, order, delivery address and rebate amount. onCreate removes the title bar
 * before setContentView, then binds views, fills them and hooks the OK button, so initView must
 * run before initData writes to the views. The confirm button, the title back view and the
 * hardware back key all end the screen with result code 200, so the caller sees the same result
 * however it is left.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.utils.LogUtils;

public class HotcommodityNotes extends BaseActivity {
	private TextView btn_ok_hotcommoditynotes;
	private TextView umoney_hotcommoditynotes;
	private TextView order_hotcommoditynotes;
	private TextView deltime_hotcommoditynotes;
	private TextView tv_address_hotcommoditynotes;
	private String address;
	private String price;
	private String deltime;
	private String order;
    private TextView tv_fanliubi;
	private String fanli;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hotcommodity_notes);
		superData = new Object();
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		initTitle("购买成功", true, true);
        tv_fanliubi = (TextView) findViewById(R.id.tv_fanliubi);
		umoney_hotcommoditynotes = (TextView) findViewById(R.id.umoney_hotcommoditynotes);
		order_hotcommoditynotes = (TextView) findViewById(R.id.order_hotcommoditynotes);
		deltime_hotcommoditynotes = (TextView) findViewById(R.id.deltime_hotcommoditynotes);
		tv_address_hotcommoditynotes = (TextView) findViewById(R.id.tv_address_hotcommoditynotes);
		btn_ok_hotcommoditynotes = (TextView) findViewById(R.id.btn_ok_hotcommoditynotes);

	}

	@Override
	protected void setListener() {
		btn_ok_hotcommoditynotes.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 接受发送过来的数据
		Intent intent = getIntent();
		price = intent.getStringExtra("price");
		deltime = intent.getStringExtra("buytime");
		order = intent.getStringExtra("order");
		address = intent.getStringExtra("address");
        fanli = intent.getStringExtra("fanli");
		// The address extra must be present. When its first comma-separated field is not "1" it
		// needs at least five fields, and fields 2 to 4 are joined with spaces, e.g. "0,a,b,c,d"
		// becomes "b c d". A first field of "1" keeps the raw string.
		String[] splitAddress = address.split(",");
		if (!splitAddress[0].equals("1")) {
			address = splitAddress[2]
					+ " "
					+ splitAddress[3]
					+ " "
					+ splitAddress[4];
		}

		// Prefixes the price with the ¥ sign, so "12.5" shows as "¥12.5".
		umoney_hotcommoditynotes
				.setText("\u00A5"
						+ price);
		order_hotcommoditynotes.setText(order);
		deltime_hotcommoditynotes.setText(deltime);
		tv_address_hotcommoditynotes.setText(address);
        tv_fanliubi.setText(fanli + "U币");
	}

	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {

			case R.id.btn_ok_hotcommoditynotes:
				setResult(200);
				finish();
		        break;

			case R.id.tv_head_layout_back:
				LogUtils.log_e("按下左上角返回键", "按下左上角返回键");
				setResult(200);
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Finishes with result 200 on back, then still lets the base class handle the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtils.log_e("按下back", "按下左上角返回键");
			setResult(200);
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

}
