/*
 * Shows the same kind of full-width amount popup as ShowDetailPopWindow from its own layout, with
 * a separate row for cashcpmoney; each amount is written as ¥ plus two decimals and a zero amount
 * hides its row. The constructor takes paymoney fifth and cashcpmoney sixth, the reverse of
 * ShowDetailPopWindow, so calls cannot be moved between the two unchanged. Views are bound, filled
 * and styled in that order, and showPopupWindow toggles the popup above an anchor.
 */
package com.soltara.uplus.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltara.uplus.R;

import java.text.DecimalFormat;

public class ShowDetailPopWindow2 extends PopupWindow {

    private View conentView;
    private Activity mactivity;
    private RelativeLayout rl_paytype_pop;
    private RelativeLayout rl_ucouponid_pop;
    private RelativeLayout rl_umoney_pop;
    private RelativeLayout rl_buymoney_pop;
    private RelativeLayout rl_umoney_coupon;
    private TextView tv_text_paytype_pop;
    private TextView tv_title_paytype_pop;
    private TextView tv_text_ucouponid_pop;
    private TextView tv_text_umoney_pop;
    private TextView tv_text_buymoney_pop;
    private TextView tv_text_umoney_coupon;


    public ShowDetailPopWindow2(Activity context, float buymoney, float payumoney, float cpmoney,
                                float paymoney, float cashcpmoney, String paytype) {
        this.mactivity = context;
        LayoutInflater inflater = (LayoutInflater) mactivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.show_detail_popwindow2, null);
        initView();
        initData(buymoney, payumoney, cpmoney, paymoney, cashcpmoney, paytype);
        initStyle();
    }

    /**
     * Finds every row and text view by id in the inflated layout; initData calls methods on all of
     * them, so each id must exist in show_detail_popwindow2.
     */
    private void initView() {
        this.rl_buymoney_pop = (RelativeLayout) conentView.findViewById(R.id.rl_buymoney_pop);
        this.rl_umoney_pop = (RelativeLayout) conentView.findViewById(R.id.rl_umoney_pop);
        this.rl_ucouponid_pop = (RelativeLayout) conentView.findViewById(R.id.rl_ucouponid_pop);
        this.rl_paytype_pop = (RelativeLayout) conentView.findViewById(R.id.rl_paytype_pop);
        this.tv_text_buymoney_pop = (TextView) conentView.findViewById(R.id.tv_text_buymoney_pop);
        this.tv_text_umoney_pop = (TextView) conentView.findViewById(R.id.tv_text_umoney_pop);
        this.tv_text_ucouponid_pop = (TextView) conentView.findViewById(R.id.tv_text_ucouponid_pop);
        this.tv_text_paytype_pop = (TextView) conentView.findViewById(R.id.tv_text_paytype_pop);
        this.tv_title_paytype_pop = (TextView) conentView.findViewById(R.id.tv_title_paytype_pop);
        this.rl_umoney_coupon = (RelativeLayout) conentView.findViewById(R.id.rl_umoney_coupon);
        this.tv_text_umoney_coupon = (TextView) conentView.findViewById(R.id.tv_text_umoney_coupon);

    }

    private void initData(float buymoney, float payumoney, float cpmoney, float paymoney,
                          float cashcpmoney, String paytype) {
        // Rows are hidden only for an exact 0; any nonzero amount, however small, keeps its row
        // and may show as ¥0.00.
        if (payumoney == 0) {
            rl_umoney_pop.setVisibility(View.GONE);
        }
        if (cpmoney == 0) {
            rl_ucouponid_pop.setVisibility(View.GONE);
        }
        // The paytype branch runs later and can show this row again, so paymoney 0 with paytype
        // "2" still displays ¥0.00.
        if (paymoney == 0) {
            rl_paytype_pop.setVisibility(View.GONE);
        }
        if (cashcpmoney == 0) {
            rl_umoney_coupon.setVisibility(View.GONE);
        }
        // Fixed two-decimal pattern: 7 prints as 7.00 and 9.5 as 9.50.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tv_text_buymoney_pop.setText("¥" + decimalFormat.format(buymoney));
        tv_text_umoney_pop.setText("¥" + decimalFormat.format(payumoney));
        tv_text_ucouponid_pop.setText("¥" + decimalFormat.format(cpmoney));
        tv_text_paytype_pop.setText("¥" + decimalFormat.format(paymoney));
        tv_text_umoney_coupon.setText("¥" + decimalFormat.format(cashcpmoney));

        // Comparing from the literal means a null paytype falls to the else branch and hides the
        // row instead of throwing; whichever branch runs overrides the earlier paymoney check.
        if ("1".equals(paytype)) {
            tv_title_paytype_pop.setText("微信:");
            rl_paytype_pop.setVisibility(View.VISIBLE);
        } else if ("2".equals(paytype)) {
            rl_paytype_pop.setVisibility(View.VISIBLE);
            tv_title_paytype_pop.setText("支付宝:");
        } else {
            rl_paytype_pop.setVisibility(View.GONE);
        }
    }

    private void initStyle() {
        int w = mactivity.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focus, outside touch and the background set below let a touch outside or the back key
        // close the popup; older Android versions ignore outside touches without a background.
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(mactivity.getResources().getColor(R.color.all_bg));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 刷新状态
        this.update();

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationShowDetail);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent, int popHeight) {
        // Toggle: a second call dismisses. With popHeight 250 px and an anchor 80 px tall the
        // offset is -330, which puts the popup's bottom edge on the anchor's top edge, provided
        // popHeight is the popup's real height.
        if (!this.isShowing()) {
            int anchorHeight = parent.getHeight();
            this.showAsDropDown(parent, 0, -(popHeight + anchorHeight));
        } else {
            this.dismiss();
        }
    }
}
