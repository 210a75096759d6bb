/*
 * A full-screen dialog announcing a membership upgrade, with a remote image and a tip text, shown
 * as soon as it is constructed. A tap on its content closes it.
 */
package com.soltara.uplus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soltara.uplus.R;

/**
 * 个人页面会员升级提示弹窗
 */

public class MyaccoutpitAlertUpLV extends Dialog implements View.OnClickListener {
    private Context mContext;
    // 结果展现布局
    private View inflateView;
    // 升级会员图片
    private String path_img;
    // 升级之后的内容
    private final String tip;

    // 图片展示
    private ImageView iv_logo;
    // 文字展示
    private TextView tv_tip2;

    public MyaccoutpitAlertUpLV(@NonNull Context context, String path_img, String tip) {
        // Callers always get the CustomDialog theme; the themed constructor is private.
        this(context, R.style.CustomDialog, path_img, tip);
    }

    private MyaccoutpitAlertUpLV(@NonNull Context context, @StyleRes int theme, String path_img, String tip) {
        super(context, theme);

        mContext = context;
        this.path_img = path_img;
        this.tip = tip;

        inflateView = LayoutInflater.from(context).inflate(R.layout.dialog_myaccout_uplv, null);
        initview();
        setContentView(inflateView);
        setCanceledOnTouchOutside(false);
        initFullWindows();
        show();
    }

    private void initFullWindows() {
        // The context must be an Activity, since this cast throws otherwise.
        Activity mActivity = (Activity) mContext;

        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        // getSize gives the display size in pixels, and both width and height are set from it so
        // the dialog covers the screen.
        display.getSize(point);
        lp.width = point.x;
        lp.height = point.y;
        getWindow().setAttributes(lp);
    }

    private void initview() {
        // 成功升级会员提示
        iv_logo = (ImageView) inflateView.findViewById(R.id.iv_logo);
        tv_tip2 = (TextView) inflateView.findViewById(R.id.tv_tip2);
        tv_tip2.setText(tip);
        // Picasso loads path_img in the background and fills iv_logo when it arrives, so the
        // dialog can appear before its image.
        Picasso.with(mContext).load(path_img).into(iv_logo);
        initMonitoring();
    }

    /**
     * 设置监听事件
     */
    private void initMonitoring() {
        // The listener sits on the root view, so a tap anywhere on the layout that no child
        // consumes dismisses the dialog.
        inflateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
