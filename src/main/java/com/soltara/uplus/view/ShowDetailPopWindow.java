/*
 * Shows a full-width popup of five amount rows, each written as ¥ plus two decimals, and hides
 * rows whose amount is zero. The constructor inflates the layout, binds views in initView, fills
 * them in initData, then sizes and styles the window in initStyle. initData must come after
 * initView because it writes to the views found there. showPopupWindow toggles the popup just
 * above an anchor view.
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

public class ShowDetailPopWindow extends PopupWindow {

    private View conentView;
    private Activity mactivity;
    private RelativeLayout rl_paytype_pop;
    private RelativeLayout rl_ucouponid_pop;
    private RelativeLayout rl_umoney_pop;
    private RelativeLayout rl_buymoney_pop;
    private RelativeLayout rl_ucouponid_cashpop;
    private TextView tv_text_paytype_pop;
    private TextView tv_title_paytype_pop;
    private TextView tv_text_ucouponid_pop;
    private TextView tv_text_umoney_pop;
    private TextView tv_text_buymoney_pop;
    private TextView tv_text_ucouponid_cashpop;


    public ShowDetailPopWindow(Activity context,float buymoney,float payumoney,float cpmoney,float cashcpmoney,float paymoney,String paytype) {
        this.mactivity = context;
        LayoutInflater inflater = (LayoutInflater) mactivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.show_detail_popwindow, null);
        initView();
        initData(buymoney,payumoney,cpmoney,cashcpmoney,paymoney,paytype);
        initStyle();
    }

    /**
     * Binds each row and its text by id; rl_buymoney_pop is never hidden by this class, so that
     * row always shows.
     */
    private void initView(){
        this.rl_buymoney_pop = (RelativeLayout)conentView.findViewById(R.id.rl_buymoney_pop);
        this.rl_umoney_pop = (RelativeLayout)conentView.findViewById(R.id.rl_umoney_pop);
        this.rl_ucouponid_pop = (RelativeLayout)conentView.findViewById(R.id.rl_ucouponid_pop);
        this.rl_paytype_pop = (RelativeLayout)conentView.findViewById(R.id.rl_paytype_pop);
        this.tv_text_buymoney_pop = (TextView)conentView.findViewById(R.id.tv_text_buymoney_pop);
        this.tv_text_umoney_pop = (TextView)conentView.findViewById(R.id.tv_text_umoney_pop);
        this.tv_text_ucouponid_pop = (TextView)conentView.findViewById(R.id.tv_text_ucouponid_pop);
        this.tv_text_paytype_pop = (TextView)conentView.findViewById(R.id.tv_text_paytype_pop);
        this.tv_title_paytype_pop = (TextView)conentView.findViewById(R.id.tv_title_paytype_pop);
        this.rl_ucouponid_cashpop = (RelativeLayout)conentView.findViewById(R.id.rl_ucouponid_cashpop);
        this.tv_text_ucouponid_cashpop = (TextView)conentView.findViewById(R.id.tv_text_ucouponid_cashpop);

    }

    private void initData(float buymoney,float payumoney,float cpmoney,float cashcpmoney,float paymoney,String paytype){
        // Exact float comparison: only 0 hides a row, so an amount such as 0.001 stays visible and
        // reads ¥0.00.
        if(payumoney == 0){
            rl_umoney_pop.setVisibility(View.GONE);
        }
        if(cpmoney == 0){
            rl_ucouponid_pop.setVisibility(View.GONE);
        }
        // This hide is not final: a paytype of "1" or "2" below makes the row visible again even
        // when paymoney is 0, showing ¥0.00.
        if(paymoney == 0){
            rl_paytype_pop.setVisibility(View.GONE);
        }
        if(cashcpmoney == 0){
            rl_ucouponid_cashpop.setVisibility(View.GONE);
        }
        // Always two decimals, e.g. 12.5 becomes 12.50 and 3 becomes 3.00, with half-even rounding
        // by default.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        tv_text_buymoney_pop.setText("¥"+decimalFormat.format(buymoney));
        tv_text_umoney_pop.setText("¥"+decimalFormat.format(payumoney));
        tv_text_ucouponid_pop.setText("¥"+decimalFormat.format(cpmoney));
        tv_text_ucouponid_cashpop.setText("¥"+decimalFormat.format(cashcpmoney));
        tv_text_paytype_pop.setText("¥"+decimalFormat.format(paymoney));

        // paytype must not be null, as equals is called on it; "1" and "2" each pick a title and
        // show the row, and any other value hides it.
        if (paytype.equals("1")){
            tv_title_paytype_pop.setText("微信:");
            rl_paytype_pop.setVisibility(View.VISIBLE);
        }else if (paytype.equals("2")){
            rl_paytype_pop.setVisibility(View.VISIBLE);
            tv_title_paytype_pop.setText("支付宝:");
        }else {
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
        // Together with the background set below, this lets outside touches and the back key
        // dismiss the focusable popup; older Android versions allow that only with a non-null
        // background.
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
        // Each call flips the state. The y offset lifts the popup from the anchor's bottom by
        // popHeight plus the anchor height: anchor 100 px and popHeight 300 px give -400, so the
        // popup's bottom meets the anchor's top. popHeight comes from the caller because the
        // WRAP_CONTENT height is not measured here.
        if (!this.isShowing()) {
            int anchorHeight = parent.getHeight();
            this.showAsDropDown(parent,0, - (popHeight+anchorHeight));
        } else {
            this.dismiss();
        }
    }
}
