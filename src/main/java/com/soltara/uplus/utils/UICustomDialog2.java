/*
 * Wraps a Dialog built from ui_custom_dialog2, which has a message but no title, with a cancel
 * button and an optional OK button. Constructors set the message and the cancel rules.
 * setCancelButton gives the cancel button its standalone selector. setOkButton reveals the OK
 * button and divider and switches the cancel button to its paired selector. Both setters write the
 * cancel button's background, so setCancelButton must run before setOkButton, or the paired
 * selector is replaced.
 */
package com.soltara.uplus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltara.uplus.R;

/**
 * 自定义的对话框
 *
 */
public class UICustomDialog2 {
    private Dialog dialog;
    private LinearLayout popView;
    /**
     * Set by setCancelButton; null until then.
     */
    private TextView textViewCancel;
    private String content;

    private Activity activity;

    /**
     * A type of "2" blocks back-key and outside-touch cancel, and "1" blocks only outside-touch
     * cancel. Other values keep the Dialog defaults.
     */
    public UICustomDialog2(Activity mActivity, String content, String type) {
        this.activity = mActivity;
        dialog = new Dialog(mActivity, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.ui_custom_dialog2, null);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog2_content);
        contents.setText(content);
        if ("2".equals(type)) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else if ("1".equals(type)) {
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 0);
    }

    /**
     * Plain-text message with default cancel behavior.
     */
    public UICustomDialog2(Activity mActivity, String content) {
        this.activity = mActivity;
        dialog = new Dialog(mActivity, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.ui_custom_dialog2, null);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog2_content);
        contents.setText(content);

        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 0);
    }

    /**
     * Styled message; outside touches never close it, but the back key can.
     */
    public UICustomDialog2(Activity mActivity,
                           Spanned fromHtml) {
        this.activity = mActivity;
        dialog = new Dialog(mActivity, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.ui_custom_dialog2, null);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog2_content);
        contents.setText(fromHtml);

        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setFeatureDrawableAlpha(0, 0);
    }

    /**
     * @param type 为"2"时对话框不可取消，其他值时点击空白处不消失
     */
    public UICustomDialog2(Activity mActivity, Spanned fromHtml, String type) {
        // Sets the content view before the cancel rules, the reverse of the first constructor. The
        // order does not change the result, since both only set Dialog flags.
        this.activity = mActivity;
        dialog = new Dialog(mActivity, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.ui_custom_dialog2, null);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog2_content);
        contents.setText(fromHtml);

        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if ("2".equals(type)) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setFeatureDrawableAlpha(0, 0);
    }

    // 取消按钮
    public TextView setCancelButton(int dialogCancel) {
        // The int argument is a string resource id.
        textViewCancel = (TextView) popView
                .findViewById(R.id.dialog2_cancel);
        textViewCancel.setText(dialogCancel);
        // This selector holds only while no OK button is added; setOkButton replaces it.
        textViewCancel.setBackgroundResource(R.drawable.custom_dialog_alone_cancel_selector);
        return textViewCancel;
    }

    // 确认按钮
    public TextView setOkButton(int dialogCommit) {
        TextView textViewOk = (TextView) popView
                .findViewById(R.id.dialog2_ok);
        textViewOk.setText(dialogCommit);
        textViewOk.setVisibility(View.VISIBLE);
        // Looks the cancel view up again instead of using textViewCancel, so this works even if
        // setCancelButton was never called.
        popView.findViewById(R.id.dialog2_cancel).setBackgroundResource(R.drawable.custom_dialog_cancel_selector);
        textViewOk.setBackgroundResource(R.drawable.custom_dialog_ok_selector);
        TextView dividingLine = (TextView) popView
                .findViewById(R.id.dialog2_dividing_line);
        dividingLine.setVisibility(View.VISIBLE);
        return textViewOk;
    }

    /**
     * hide dismisses rather than hiding, so the window is removed.
     */
    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
