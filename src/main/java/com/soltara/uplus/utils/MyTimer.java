/*
 * Two countdown helpers built on CountDownTimer with one-second ticks: a three-second skip label,
 * and a sixty-second resend lock on a code button. Both cancel on the first tick after the
 * activity starts finishing. Both round the remaining milliseconds up, so the label never shows a
 * second too few.
 */
package com.soltara.uplus.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 倒计时
 */
public class MyTimer {

    /**
     * 启动页广告的跳过按钮：显示出来并倒数 3 秒（跳转由启动页自己的动画完成）
     */
    public static void AdCountDown(final Activity activity, final TextView textView) {
        textView.setVisibility(View.VISIBLE);
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isFinishing()) {
                    cancel();
                    return;
                }
                // Rounding up by adding 999: 2990 ms left shows 3s, and 1500 ms shows 2s.
                textView.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                textView.setText("跳过 0s");
            }
        }.start();
    }

    /**
     * 获取验证码按钮：60 秒内不能再点，显示剩余秒数，结束后恢复原来的文字并可以再点
     */
    public static void registCountDown(final Activity activity, final TextView textView) {
        // Saved before the label is overwritten, so onFinish can restore it.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isFinishing()) {
                    // Cancelling skips onFinish, so the saved text and the enabled state are not
                    // restored on a finishing activity.
                    cancel();
                    return;
                }
                textView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                textView.setEnabled(true);
            }
        }.start();
    }
}
