package com.soltara.uplus.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltara.uplus.R;

/**
 * 所有界面的基类
 * 子类在 onCreate 里依次调用 super.onCreate、requestWindowFeature、setContentView，
 * 给 superData 赋值，再调用 initView、setListener、initData，所以这里的 onCreate 什么也不做。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 界面数据是否已初始化，为 null 时点击只提示重新刷新
     */
    protected Object superData;
    /**
     * 为 true 时返回按钮由子类在 baseOnClick 里自己处理
     */
    protected boolean isbackFinish;

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    protected abstract void baseOnClick(View v);

    /**
     * 设置标题栏（布局 title_bar）
     *
     * @param title        标题
     * @param isShowBack   是否显示返回按钮
     * @param isbackFinish 为 true 时点击返回不直接 finish，交给子类的 baseOnClick 处理
     */
    protected void initTitle(String title, boolean isShowBack, boolean isbackFinish) {
        // Stored so that onClick knows whether the back button finishes directly.
        this.isbackFinish = isbackFinish;
        // The title_bar views must be in the current layout, so call this after setContentView.
        TextView tv_head_layout_title = (TextView) findViewById(R.id.tv_head_layout_title);
        TextView tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        tv_head_layout_title.setText(title);
        if (isShowBack) {
            tv_head_layout_back.setVisibility(View.VISIBLE);
            tv_head_layout_back.setOnClickListener(this);
        } else {
            tv_head_layout_back.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // When isbackFinish is true, the back click falls through to the superData check and
        // reaches baseOnClick.
        if (v.getId() == R.id.tv_head_layout_back && !isbackFinish) {
            // 返回
            finish();
            return;
        }
        // Clicks reach baseOnClick only after the subclass has set superData. Until then they only
        // show a toast.
        if (superData != null) {
            baseOnClick(v);
        } else {
            Toast.makeText(this, "请重新刷新该界面", Toast.LENGTH_SHORT).show();
        }
    }
}
