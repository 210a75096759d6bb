/*
 * GridLayoutManager whose vertical scrolling can be switched off at runtime; canScrollVertically
 * needs both the flag and the base class to allow it.
 */
package com.soltara.uplus.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可以关掉竖直滚动的 GridLayoutManager（放在可滚动的外层里时用）
 */
public class MyGridLayoutManager extends GridLayoutManager {

    /**
     * Defaults to true, so it behaves like a plain GridLayoutManager until disabled.
     */
    private boolean isScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
