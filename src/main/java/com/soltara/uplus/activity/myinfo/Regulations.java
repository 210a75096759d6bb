/*
 * Shows the coupon usage rules, which come from a fixed layout with a back-enabled title bar and
 * no data loading or listeners.
 */
package com.soltara.uplus.activity.myinfo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;

/***********************
 * 使用规则
 **********************/
public class Regulations extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regulations);
        // Only initView runs here, because setListener and initData are empty for this screen.
        initView();
    }


    @Override
    protected void initView() {
        initTitle("使用规则",true,false);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void baseOnClick(View v) {

    }
}
