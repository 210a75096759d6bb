/*
 * Holds the settings for one swipe-menu entry. Each setter only stores its value as given, with no
 * unit conversion or checks, and the constructor keeps the context.
 */
package com.soltara.uplus.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一项：背景、宽高（px）、文字、文字大小（sp）、文字颜色和 id
 */
public class SwipeMenuItem {

    private Context mContext;
    /**
     * Unset fields keep Java defaults: 0 for id, sizes and color, and null for title and
     * background.
     */
    private int id;
    private String title;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
