/*
 * Pages through a fixed list of ImageViews and uses each view itself as the page key:
 * instantiateItem attaches the view at that position and returns it, and destroyItem detaches it
 * again.
 */
package com.soltara.uplus.adapter.pageradapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导页的适配器：每页一张 ImageView
 */
public class SplashAdapter extends PagerAdapter {

    private ArrayList<ImageView> mImageViews;

    public SplashAdapter(ArrayList<ImageView> imageViews) {
        this.mImageViews = imageViews;
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mImageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view has to come off here because the same ImageView instance is added again when
        // its page returns, and a view can have only one parent.
        container.removeView((View) object);
    }
}
