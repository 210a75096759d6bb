/*
 * Binds a list of amount strings into the given layout, writing each string to tv_rmb and sliding
 * the row's root view down. The literal 其他金额 entry hides the currency flag and both coupon-type
 * labels, while every other entry shows them.
 */
package com.soltara.uplus.adapter.recyadapter;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltara.uplus.R;
import com.soltara.uplus.utils.DP_SP_PX_Utils;

import java.util.List;

public class BuyCoupanAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Activity mActivity;

    public BuyCoupanAdapter(Activity mActivity, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_rmb, item);
        // Shifts the root 22 dp down, converted to pixels for this screen. setFillAfter keeps it
        // there once the animation ends, and the animation restarts on every bind.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DP_SP_PX_Utils.dp2px(mActivity.getResources(),22));
        translateAnimation.setFillAfter(true);
        helper.getView(R.id.root).startAnimation(translateAnimation);
        if("其他金额".equals(item)){
            helper.getView(R.id.tv_couponType).setVisibility(View.GONE);
            helper.getView(R.id.tv_coupon_type_EN).setVisibility(View.GONE);
            helper.getView(R.id.tv_rmb_flag).setVisibility(View.GONE);
        }else{
            // Rows are reused, so a holder once bound to 其他金额 must have these views shown again.
            helper.getView(R.id.tv_couponType).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_coupon_type_EN).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_rmb_flag).setVisibility(View.VISIBLE);
        }
    }
}
