/*
 * Confirmation screen that FeedbackActivity opens after a successful submit; its one handled view
 * closes it, and FeedbackActivity then finishes itself in onActivityResult on request code 1.
 */
package com.soltara.uplus.activity.myinfo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;

public class FeedbackSucesseActivity extends BaseActivity {

    private TextView tv_feed_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_feedback_sucesse);
        superData = new Object();
        initView();
        initData();
        setListener();

    }

    @Override
    protected void initView() {
        tv_feed_cancel = (TextView) findViewById(R.id.tv_feed_cancel);
    }

    @Override
    protected void setListener() {
        tv_feed_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle("意见反馈", true, false);

    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feed_cancel:
                // Finishing returns to FeedbackActivity, which then closes as well, so both pages
                // leave the stack together.
                finish();
                break;
        }

    }

}
