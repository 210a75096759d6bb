/*
 * Shows a purchase-success screen for a merchant payment from four intent extras: buy time, order,
 * amount and rebate. The title bar is removed before setContentView, and views are bound in
 * initView before initData fills them. The confirm button, the title back view and the hardware
 * back key each finish with result code 200.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.utils.LogUtils;

public class MerchantsFlashPayNotes extends BaseActivity {


    private TextView btn_ok_phonerechange;
    private TextView order_phonerechange;
    private TextView deltime_phonerechange;
    private TextView umoney_phonerechage;
    private String deltime;
    private String order;
    private String umoney;
    private String fanli;
    private TextView fanli_phonerechange;
    /**
     * Row holding the rebate line; initData is the only method that changes its visibility.
     */
    private LinearLayout ll_fanli_phonerechange;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phonerechange_notes);
        superData = new Object();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        initTitle("购买成功", true, true);
        order_phonerechange = (TextView) findViewById(R.id.order_phonerechange);
        deltime_phonerechange = (TextView) findViewById(R.id.deltime_phonerechange);
        umoney_phonerechage = (TextView) findViewById(R.id.umoney_phonerechage);
        btn_ok_phonerechange = (TextView) findViewById(R.id.btn_ok_phonerechange);
        fanli_phonerechange = (TextView) findViewById(R.id.fanli_phonerechange);
        ll_fanli_phonerechange = (LinearLayout) findViewById(R.id.ll_fanli_phonerechange);

    }

    @Override
    protected void setListener() {
        btn_ok_phonerechange.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 接受发送过来的数据
        Intent intent = getIntent();
        deltime = intent.getStringExtra("buytime");
        order = intent.getStringExtra("order");
        umoney = intent.getStringExtra("money");
        fanli = intent.getStringExtra("fanli");
        // The row is made visible only for a non-empty rebate; otherwise it keeps the visibility
        // set in the layout, while the text below is still written.
        if (!TextUtils.isEmpty(fanli)){
            ll_fanli_phonerechange.setVisibility(View.VISIBLE);

        }


        // 数据的填充
        order_phonerechange.setText(order);
        deltime_phonerechange.setText(deltime);
        // Prefixes the amount with the ¥ sign, e.g. "30" shows as "¥30".
        umoney_phonerechage.setText("\u00A5" + umoney);
        // The rebate is shown with the coupon suffix 优惠券 here, whereas the other receipt screens
        // use U币.
        fanli_phonerechange.setText(fanli + "优惠券");
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok_phonerechange:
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
     * Back finishes with result 200 and then still passes the key to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log_e("按下back", "按下左上角返回键");
            setResult(200);
            finish();

        }

        return super.onKeyDown(keyCode, event);
    }
}
