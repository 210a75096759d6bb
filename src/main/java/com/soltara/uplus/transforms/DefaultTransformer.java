/*
 * Page transformer that resets every page to identity (full opacity, no translation, unit scale,
 * zero rotation), so the ViewPager's own scroll offset is the only motion.
 */
package com.soltara.uplus.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 默认的翻页效果：页面只左右平移，不缩放、不旋转、不透明
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1);
        page.setTranslationX(0);
        page.setTranslationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setRotation(0);
    }
}
