/*
 * Confirmation screen shown after a successful gift; its single button closes it with result 3 so
 * the gift screen that launched it also finishes.
 */
package com.soltara.uplus.activity.myinfo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;

public class GiveUmoneyCheckSucess extends BaseActivity {
    private TextView tv_giveubi_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_give_umoney_check_sucess);
        superData = new Object();
        initView();
        initData();
        setListener();

    }

    @Override
    protected void initView() {
        tv_giveubi_cancel = (TextView) findViewById(R.id.tv_giveubi_cancel);

    }

    @Override
    protected void setListener() {
        tv_giveubi_cancel.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        initTitle("赠送成功", true, false);
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_giveubi_cancel:
                // The gift screen ends on request code 3 whatever the result, but this result code
                // is also what gets relayed further back.
                setResult(3);
                finish();
                break;
        }

    }

}
