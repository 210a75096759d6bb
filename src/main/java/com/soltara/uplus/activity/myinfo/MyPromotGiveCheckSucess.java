/*
 * Shows the outcome of a gift, with the heading and message taken from the "title" and "content"
 * extras. Its one button returns result 3 and closes, which starts the chain of finishes in
 * MyPromotGiveCheck and MyPromotGive.
 */
package com.soltara.uplus.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;

/***
 * 优惠券赠送成功
 * 
 */
public class MyPromotGiveCheckSucess extends BaseActivity {

	private TextView tv_my_promot_cancel;
	private TextView tv_sucess_cont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_promot_give_check_sucess);
		superData = new Object();
		initView();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		tv_my_promot_cancel = (TextView) findViewById(R.id.tv_my_promot_cancel);
		tv_sucess_cont = (TextView) findViewById(R.id.tv_sucess_cont);
	}

	@Override
	protected void setListener() {
		tv_my_promot_cancel.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent= getIntent();
		initTitle(intent.getStringExtra("title"), true, false);
		tv_sucess_cont.setText(intent.getStringExtra("content"));
	}

	@Override
	protected void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_promot_cancel:
			// Result 3 matches what the earlier screens pass upward, though they finish on request
			// code 1 whatever result arrives.
			setResult(3);
			finish();
			break;

		default:
			break;
		}
	}
}
