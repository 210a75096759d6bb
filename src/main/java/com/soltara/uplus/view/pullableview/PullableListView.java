/*
 * Tells a pull-to-refresh parent whether the list may be pulled down at its top or up at its
 * bottom. The up pull can also be switched off through setcanPullUp.
 */
package com.soltara.uplus.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 PullToRefreshLayout 里的 ListView：告诉父控件现在能否下拉（到顶）、能否上拉（到底）
 */
public class PullableListView extends ListView {

    // 是否允许上拉加载更多（最后一页时置为 false）
    private boolean canPullUp = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setcanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /**
     * 没有数据或已滑到顶部时可以下拉
     */
    public boolean canPullDown() {
        // canScrollVertically(-1) is false once the list cannot scroll any further up.
        return getCount() == 0 || !canScrollVertically(-1);
    }

    /**
     * 允许上拉、有数据且已滑到底部时可以上拉
     */
    public boolean canPullUp() {
        return canPullUp && getCount() > 0 && !canScrollVertically(1);
    }
}
