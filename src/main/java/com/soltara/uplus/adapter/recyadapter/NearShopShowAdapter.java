/*
 * Fills one row per nearby merchant with its name, a distance-and-address line, and a picture
 * loaded through PicassoUtils. The coupon icon and the rebate label each show only when their
 * field is not the string "0". The coupon icon is then placed according to the rebate label:
 * pinned to the parent's right edge when the label is hidden, or just left of it when the label is
 * shown.
 */
package com.soltara.uplus.adapter.recyadapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltara.uplus.R;
import com.soltara.uplus.bean.FindMerchantCodeBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.List;

/**
 * 展示附近商户的 适配器
 */

public class NearShopShowAdapter extends BaseQuickAdapter<FindMerchantCodeBean.ListBean, BaseViewHolder> {
    private Activity mActivity;
    public NearShopShowAdapter(Activity mActivity, int layoutResId, List<FindMerchantCodeBean.ListBean> data) {
        super(layoutResId, data);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FindMerchantCodeBean.ListBean item) {
        helper.setText(R.id.tv_findlist_title,item.getShop_name());
        // getMin is shown in kilometres, so a value of 1.2 gives 距您1.2公里  |  followed by the
        // address.
        helper.setText(R.id.tv_findlist_address,"距您"+item.getMin()+"公里  |  "+item.getAddress());
        PicassoUtils.withUrlInfoImageBig(mContext, item.getImgurl(), (ImageView) helper.getView(R.id.iv_findlist_picture));

        // 判断优惠券是否存在
        if(item == null || "0".equals(item.getCoupon_state())){
            helper.getView(R.id.iv_vailable_coupons).setVisibility(View.INVISIBLE);
        }else {
            helper.setVisible(R.id.iv_vailable_coupons,true);
        }

        // 判断返利是否存在
        if(item == null || "0".equals(item.getRebate())){
            helper.getView(R.id.tv_fanlishow).setVisibility(View.INVISIBLE);
        }else {
            helper.setVisible(R.id.tv_fanlishow, true);
            helper.setText(R.id.tv_fanlishow,"返"+item.getRebate()+"%");
        }
        // The coupon icon's parent must be a RelativeLayout for these params. A fresh object on
        // each bind drops the rule left by an earlier bind.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // INVISIBLE is the hidden state set above, so this check follows the rebate decision just
        // made.
        if (helper.getView(R.id.tv_fanlishow).getVisibility() == View.INVISIBLE) {
            // 靠父布局右侧
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            lp.addRule(RelativeLayout.LEFT_OF, helper.getView(R.id.tv_fanlishow).getId());
        }
        helper.getView(R.id.iv_vailable_coupons).setLayoutParams(lp);
    }
}
