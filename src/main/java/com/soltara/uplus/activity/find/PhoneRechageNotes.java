/*
 * Shows a read-only receipt for a phone top-up. It copies the "deltime", "order" and "umoney"
 * intent extras into three text views, putting the ￥ sign before the amount. The OK button, the
 * header back view and the hardware back key each set result code 200 before finishing.
 * PhoneRecharge, which opens this screen for a result, finishes itself when it gets that code.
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

public class PhoneRechageNotes extends BaseActivity {
    /**
     * Filled only from the launching intent. An absent extra is null, and for umoney the
     * concatenation then shows the text "null" after the sign.
     */
    private String deltime,order,umoney;
   private  TextView deltime_phonerechange;
    private  TextView order_phonerechange;
    private  TextView umoney_phonerechage;
    private  TextView btn_ok_phonerechange;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phonerechange_notes);
        superData = new Object();
        initView();
        // Must run after initView, because it writes into the views that initView looks up.
        initData();
        setListener();
    }


    @Override
    protected void initView() {
        initTitle("交易凭证",true,true);
        order_phonerechange = (TextView) findViewById(R.id.order_phonerechange);
        deltime_phonerechange = (TextView) findViewById(R.id.deltime_phonerechange);
        umoney_phonerechage = (TextView) findViewById(R.id.umoney_phonerechage);
        btn_ok_phonerechange = (TextView) findViewById(R.id.btn_ok_phonerechange);

    }

    @Override
    protected void setListener() {
        btn_ok_phonerechange.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        deltime = intent.getStringExtra("deltime");
        order = intent.getStringExtra("order");
        umoney = intent.getStringExtra("umoney");
        order_phonerechange.setText(order);
        deltime_phonerechange.setText(deltime);
        umoney_phonerechage.setText("￥"+umoney);
    }

    @Override
    protected void baseOnClick(View v) {

        switch (v.getId()){
            case R.id.btn_ok_phonerechange:
               // 200 tells the caller to close as well, so the user goes back past the top-up form
               // rather than to it.
               setResult(200);
                finish();
                break;
            // The header back view is routed here through the shared click handler, so it gets the
            // same 200 result as the OK button.
            case R.id.tv_head_layout_back:
                LogUtils.log_e("按下左上角返回键", "按下左上角返回键");
                setResult(200);
                finish();
                break;

        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also returns 200, so every way of leaving this screen closes the caller
        // too.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            LogUtils.log_e("按下back", "按下左上角返回键");
            setResult(200);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    }
