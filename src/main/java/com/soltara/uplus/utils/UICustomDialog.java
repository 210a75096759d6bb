/*
 * Wraps a Dialog whose content is the inflated ui_custom_dialog layout, holding a title, a
 * message, an OK button and a cancel button. Each constructor fills in the title and message and
 * decides how the dialog may be dismissed. The caller then labels buttons through setOkButton,
 * setCancelButton or the setSubmitlBtn/setCancelBtn shortcuts, attaches listeners and calls show.
 * Button setters look up their views inside popView, which only a constructor creates.
 */
package com.soltara.uplus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
public class UICustomDialog {
    /**
     * Owns the window; every constructor creates it with the mask_dialog style.
     */
    private Dialog dialog;
    private LinearLayout popView;

    private String title;
    private String content;

    /**
     * dialogHint is a string resource id for the title. A type of "2" blocks both back-key and
     * outside-touch cancel, and "1" blocks only outside-touch cancel. Any other value, including
     * null, keeps the Dialog defaults.
     */
    public UICustomDialog(Activity mActivity, int dialogHint, String content,
                          String type) {
        dialog = new Dialog(mActivity, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.ui_custom_dialog, null);
        TextView titles = (TextView) popView
                .findViewById(R.id.dialog_title);
        titles.setText(dialogHint);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog_content);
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
     * No type argument, so the Dialog's default cancel behavior is kept.
     */
    public UICustomDialog(Activity mActivity, String title, String content) {
        dialog = new Dialog(mActivity, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.ui_custom_dialog, null);
        TextView titles = (TextView) popView
                .findViewById(R.id.dialog_title);
        titles.setText(title);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog_content);
        contents.setText(content);

        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 0);
    }


    /**
     * Takes styled text for the message, so formatting in the Spanned is shown. Outside touches
     * never close this dialog, though the back key still can.
     */
    public UICustomDialog(Activity mActivity, String title,
                          Spanned fromHtml) {
        dialog = new Dialog(mActivity, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.ui_custom_dialog, null);
        TextView titles = (TextView) popView
                .findViewById(R.id.dialog_title);
        titles.setText(title);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog_content);
        contents.setText(fromHtml);

        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setFeatureDrawableAlpha(0, 0);
    }


    /**
     * Goes through setOkButton, which also makes the OK button and its divider visible, so calling
     * this is what reveals the OK side of the dialog.
     */
    public void setSubmitlBtn(String btnContent, final View.OnClickListener listener) {
        TextView textView = setOkButton(btnContent);
        textView.setOnClickListener(listener);
    }

    /**
     * Unlike the OK path, this does not touch visibility; the cancel button stays as the layout
     * declares it.
     */
    public void setCancelBtn(String btnContent, final View.OnClickListener listener) {
        TextView textView = setCancelButton(btnContent);
        textView.setOnClickListener(listener);
    }

    /**
     * @param type 为"2"时对话框不可取消，其他值时点击空白处不消失
     */
    public UICustomDialog(Context mcontext, String title2, String fromHtml, String type) {
        // Accepts any Context rather than an Activity. Unlike the "1"/other split in the first
        // constructor, every type value here blocks outside-touch cancel. The message is a plain
        // String, so no HTML formatting is applied.
        dialog = new Dialog(mcontext, R.style.mask_dialog);
        popView = (LinearLayout) LayoutInflater.from(mcontext).inflate(
                R.layout.ui_custom_dialog, null);
        TextView titles = (TextView) popView
                .findViewById(R.id.dialog_title);
        titles.setText(title2);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog_content);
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
        // The int overload takes a string resource id, not a number to display.
        TextView textView = (TextView) popView
                .findViewById(R.id.dialog_cancel);
        textView.setText(dialogCancel);
        return textView;
    }

    // 取消按钮
    public TextView setCancelButton(String dialogCancel) {
        TextView textView = (TextView) popView
                .findViewById(R.id.dialog_cancel);
        textView.setText(dialogCancel);
        return textView;
    }

    // 确认按钮
    public TextView setOkButton(int dialogCommit) {
        // Shows the OK button and the dividing line together so they appear as a pair. It returns
        // the view so the caller can attach a listener.
        TextView textView = (TextView) popView
                .findViewById(R.id.dialog_ok);
        textView.setText(dialogCommit);
        textView.setVisibility(View.VISIBLE);
        TextView dividingLine = (TextView) popView
                .findViewById(R.id.dialog_dividing_line);
        dividingLine.setVisibility(View.VISIBLE);
        return textView;
    }

    public TextView setOkButton(String dialogCommit) {
        TextView textView = (TextView) popView
                .findViewById(R.id.dialog_ok);
        textView.setText(dialogCommit);
        textView.setVisibility(View.VISIBLE);
        TextView dividingLine = (TextView) popView
                .findViewById(R.id.dialog_dividing_line);
        dividingLine.setVisibility(View.VISIBLE);
        return textView;
    }

    /**
     * show and hide act on the same Dialog; hide calls dismiss, which removes the window rather
     * than only hiding it.
     */
    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
