/*
 * Shows a single record passed in as five string extras: carnumber becomes the screen title, and
 * address, content, time and price fill four TextViews, with no requests or listeners.
 */
package com.soltara.uplus.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;

public class SelectWzInfoActivity extends BaseActivity {
    private TextView tv_wz_adddress,tv_wz_content,tv_wz_time2,tv_wz_price2;
    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_wz_linfo);
        superData = new Object();
        mActivity = this;
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        tv_wz_adddress = (TextView) findViewById(R.id.tv_wz_adddress);
        tv_wz_content = (TextView) findViewById(R.id.tv_wz_content);
        tv_wz_time2 = (TextView) findViewById(R.id.tv_wz_time2);
        tv_wz_price2 = (TextView) findViewById(R.id.tv_wz_price2);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        String carnumber = getIntent().getStringExtra("carnumber");
        String address = getIntent().getStringExtra("address");
        String content = getIntent().getStringExtra("content");
        String time = getIntent().getStringExtra("time");
        String price = getIntent().getStringExtra("price");
        initTitle(carnumber,true,false);
        tv_wz_adddress.setText(address);
        tv_wz_content.setText(content);
        tv_wz_time2.setText(time);
        // String concatenation turns a missing price extra into "null" followed by the currency
        // suffix, rather than leaving the field blank.
        tv_wz_price2.setText(price+"元");
    }

    @Override
    protected void baseOnClick(View v) {

    }
}
