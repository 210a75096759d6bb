/*
 * Inherits all list behavior from XListView. The three constructors only pass their arguments on,
 * and the nested interface only declares the callback for a tap on one menu entry of a row.
 */
package com.soltara.uplus.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

import com.soltara.uplus.view.XListView;

/**
 * 带侧滑菜单接口的 XListView：下拉刷新、加载更多和第 0 行的刷新头都来自 XListView
 */
public class SwipeMenuListView extends XListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 侧滑菜单项的点击
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position 列表行
         * @param menu     该行的菜单
         * @param index    菜单项序号
         * @return 是否保持菜单打开
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
