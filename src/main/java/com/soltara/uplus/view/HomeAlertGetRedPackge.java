/*
 * A full-width dialog listing red-packet coupons from a HomeAlertGetRedPackBean, shown as soon as
 * it is constructed and not closed by outside taps. The bean feeds both the amount text and the
 * list adapter. The close button simply dismisses. The submit button sends a GET request with the
 * stored login fields and dismisses only once a response arrives. The Context passed in must be an
 * Activity, because the window width is read from its WindowManager.
 */
package com.soltara.uplus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.adapter.baseadapter.HomeAlertGetRedPackBaseAdapter;
import com.soltara.uplus.bean.HomeAlertGetRedPackBean;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class HomeAlertGetRedPackge extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View inflateView;
    private TextView tv_moneny;
    private ListView listView;
    private HomeAlertGetRedPackBaseAdapter homeAlertGetRedPackBaseAdapter;
    private ImageButton ib_close;
    private ImageButton ib_submit;
    // 要显示的待领取红包的数据列表
    private HomeAlertGetRedPackBean beanDate = null;

    public HomeAlertGetRedPackge(@NonNull Context context, HomeAlertGetRedPackBean bean) {
        // Callers always get the CustomDialog theme; the themed constructor is private.
        this(context, R.style.CustomDialog, bean);
    }

    private HomeAlertGetRedPackge(@NonNull Context context, @StyleRes int theme, HomeAlertGetRedPackBean bean) {
        super(context, theme);

        beanDate = bean;
        mContext = context;
        inflateView = LayoutInflater.from(context).inflate(R.layout.alert_home_getredpack, null);
        // Views are looked up on the inflated view itself, so binding them before setContentView
        // works.
        initview();
        setContentView(inflateView);
        setCanceledOnTouchOutside(false);
        initFullWindows();
        // The dialog is displayed here, so callers only need to construct it.
        show();
    }
    private void initFullWindows() {
        // A non-Activity context makes this cast throw ClassCastException.
        Activity mActivity = (Activity) mContext;

        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is forced to the screen width; the height is left to the theme and
        // content.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
    }

    private void initview() {
        // 领取的红包金额设置
        tv_moneny = (TextView) inflateView.findViewById(R.id.tv_moneny);
        // The coupon price string from the bean is shown as is, with no formatting.
        tv_moneny.setText(beanDate.getCouponprice());
        // 可用商品列表数据展示
        listView = (ListView) inflateView.findViewById(R.id.lv_show);
        ib_close = (ImageButton) inflateView.findViewById(R.id.ib_close);
        ib_submit = (ImageButton) inflateView.findViewById(R.id.ib_submit);
        homeAlertGetRedPackBaseAdapter = new HomeAlertGetRedPackBaseAdapter(beanDate, mContext);
        listView.setAdapter(homeAlertGetRedPackBaseAdapter);
        initMonitoring();
    }

    /**
     * 设置点击事件监听
     */
    private void initMonitoring() {
        ib_close.setOnClickListener(this);
        ib_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.ib_submit:
                OkHttpUtils
                        .get()
                        .url("https://app1.api-host.example:448/app_interface/2.x/2.1.4/draw_couponlist.php")
                        .addParams("username", SharePreferenceUtils.getString(mContext, "phone"))
                        .addParams("loginkey", SharePreferenceUtils.getString(mContext, "loginkey"))
                        .addParams("type", "2")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {

                        // The response body is not inspected; any reply that reaches onResponse
                        // closes the dialog.
                        HomeAlertGetRedPackge.this.dismiss();
                    }
                });

                break;
        }
    }
}
