/*
 * Feeds a ViewPager with one full-size image page per MerchantInfo, loaded from each entry's
 * getImg URL through PicassoUtils. The page count equals the list size, so the pager stops at both
 * ends instead of looping. notifyData replaces the list and calls notifyDataSetChanged. Because
 * getItemPosition is not overridden, the default keeps pages already created as they are, and only
 * the new page count is taken up.
 */
package com.soltara.uplus.adapter.pageradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltara.uplus.bean.MerchantInfo;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.view.ChangeGasStationImageView;

import java.util.ArrayList;
import java.util.List;

public class GasListPopAdapter extends PagerAdapter {

    private Context mcontext;
    List<MerchantInfo> mdetail;

    public GasListPopAdapter(Context mcontext, List<MerchantInfo> mdetail) {
        this.mdetail=mdetail;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        return mdetail.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ChangeGasStationImageView imageView=new ChangeGasStationImageView(mcontext);
        imageView.setAdjustViewBounds(true);//保持图片宽高比
        // MATCH_PARENT on both axes makes each page fill the whole pager.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        // FIT_XY stretches the bitmap to the view's full bounds on both axes.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(  mdetail.size()==0){
            PicassoUtils.withUrlInfoImageBig(mcontext,"https://images.example:448/app/images/zc.png",imageView);
        }else {
            // Positions run from 0 to size - 1 here, so the modulo leaves the index unchanged. The
            // empty branch above keeps it from dividing by zero.
            PicassoUtils.withUrlInfoImageBig(mcontext,mdetail.get(position%mdetail.size()).getImg(),imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
       //销毁的话，不用新的创建销毁，直接销毁来的。
        container.removeView((View) object);
    }

    public void notifyData(ArrayList<MerchantInfo> activiedetail) {
        this.mdetail=activiedetail;
        notifyDataSetChanged();
    }
}
