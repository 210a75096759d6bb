/*
 * Supplies a ViewPager with banner pages, each an ImageView loaded through PicassoUtils from the
 * ActivieBean list. The count is effectively endless and positions wrap around the list, so the
 * pager can keep scrolling one way. While the list is empty, every page shows a fixed placeholder
 * image. notifyData swaps the list, and because getItemPosition reports every page as gone, the
 * pager rebuilds the pages it holds.
 */
package com.soltara.uplus.adapter.pageradapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltara.uplus.bean.ActivieBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.ArrayList;

/**
 * 广告轮播图
 */

public class BannerAdapter extends PagerAdapter {

    private Context mcontext;
    ArrayList<ActivieBean> mdetail;

    public BannerAdapter(Context mcontext, ArrayList<ActivieBean> mdetail) {
        this.mdetail=mdetail;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE; //返回很大的值
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView=new ImageView(mcontext);
        // The empty branch also keeps the modulo below from dividing by zero.
        if(  mdetail.size()==0){
            PicassoUtils.withUrlInfoImageBig(mcontext,"https://images.example:448/app/images/zc.png",imageView);
        }else {
            // Maps the endless position onto the list. For example, 3 banners and position 7 load
            // banner 7 % 3 = 1.
            PicassoUtils.withUrlInfoImageBig(mcontext,mdetail.get(position%mdetail.size()).getImgurl(),imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // pages already made are made anew on notifyData, so the placeholder gives way to the banners
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void notifyData(ArrayList<ActivieBean> activiedetail) {
        this.mdetail=activiedetail;
        notifyDataSetChanged();
    }
}
