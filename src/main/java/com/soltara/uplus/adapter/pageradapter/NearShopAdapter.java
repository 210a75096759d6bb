/*
 * Builds an endlessly looping ViewPager of nearby merchants, inflating item_find_nearshop for each
 * page with the shop name and an icon loaded by PicassoUtils. The count is zero for a null or
 * empty list and otherwise Integer.MAX_VALUE, and instantiateItem folds each position back into
 * the list by modulo. Tapping a page opens MerchantsPayActivity with that shop's id, name and
 * coordinates, but only when MyApplication.isLogin reports a signed-in user.
 */
package com.soltara.uplus.adapter.pageradapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.find.MerchantsPayActivity;
import com.soltara.uplus.bean.FindMerchantCodeBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.List;

/**
 * 发现页面  附近商户
 */

public class NearShopAdapter extends PagerAdapter {
    Context mContext;
    private final LayoutInflater layoutInflater;
    List<FindMerchantCodeBean.ListBean> data;

    public NearShopAdapter(Context mContext, List<FindMerchantCodeBean.ListBean> data) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data==null||data.size()==0?0:Integer.MAX_VALUE;//数据为零默认为0 否则最大
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int current=0;
        try{
            // For example, 4 shops and position 9 give index 9 % 4 = 1. A modulo by zero on an
            // empty list is caught and leaves the index at 0.
            current=position%data.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Held final so the click listener below reads the same bean this page was built from.
        final FindMerchantCodeBean.ListBean currentData = data.get(current);
        View inflateView = layoutInflater.inflate(R.layout.item_find_nearshop, null);
         TextView shopName = (TextView) inflateView.findViewById(R.id.tv_show_near);
        shopName.setText(currentData.getShop_name());
        ImageView iv_show_shopicon =(ImageView) inflateView.findViewById(R.id.iv_show_shopicon);
        PicassoUtils.UrlInfoImage(mContext,currentData.getImgurl(), iv_show_shopicon);
        container.addView(inflateView);
        inflateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no user is signed in, the tap does nothing here.
                if(MyApplication.isLogin(mContext)){
                    Intent intent = new Intent(mContext, MerchantsPayActivity.class);
                    intent.putExtra("shop_id", currentData.getBusiness_id());
                    intent.putExtra("shop_name", currentData.getShop_name());
                    intent.putExtra("lat", currentData.getLat());
                    intent.putExtra("lng", currentData.getLng());
                    mContext.startActivity(intent);
                }
            }
        });

        return inflateView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
