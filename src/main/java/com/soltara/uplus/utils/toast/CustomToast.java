/*
 * Shows short, centered toasts, most of them with an icon in front of the message. Each icon
 * method builds a standard text toast, takes its default view as a LinearLayout and inserts an
 * ImageView at index 0, so the icon comes before the text. The Context given at construction is
 * used both for the toasts and for the icon views.
 */
package com.soltara.uplus.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltara.uplus.R;
import com.soltara.uplus.utils.DP_SP_PX_Utils;

/**
 * 自定义消息提示信息
 */
public class CustomToast {
    private Context context;
    private int pad;

    public CustomToast(Context cont) {
        context = cont;
        // 5 dp converted to pixels once here; only the success toast uses it, as top padding above
        // its icon.
        pad = (int) DP_SP_PX_Utils.dp2px(context.getResources(), 5);
    }

    /**
     * 数据加载成功提示
     *
     * @param title
     */
    public void dateLoadeToast(String title) {
        Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.mipmap.toast_date_seccuess);
        iconView.setPadding(0, pad, 0, 0);
        // Index 0 puts the icon before the message text inside the toast's own layout.
        toastView.addView(iconView, 0);
        toast.show();

    }

    /**
     * 不存在有效数据提示
     */
    public void noDateToast(String title) {
        Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.mipmap.toast_date_info);
        toastView.addView(iconView, 0);
        toast.show();

    }

    /**
     * 错误信息
     */
    public void errorToast(String title) {
        Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.mipmap.dialog_error);
        toastView.addView(iconView, 0);
        toast.show();

    }

    /**
     * Toast提醒
     */
    public void titleToast(String title) {
        Toast toast = Toast.makeText(context, title, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // No icon is added here; the plain system toast is only recentred.
        toast.show();
    }
}
