/*
 * Reserves gaps between grid cells and paints them. getItemOffsets splits each 5dp column gap
 * between neighbouring cells and adds a 5dp gap under each row. onDraw fills each child's reserved
 * area with the vertical or horizontal colour. Span index, span size and row group come from
 * GridLayoutManager's SpanSizeLookup; any other layout manager is treated as one column with one
 * item per row. Position 0 counts as a header only when isExistHead was set, and then gets at most
 * a bottom gap. Instances can only be made through Builder.
 */
package com.soltara.uplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格 RecyclerView 的分割线
 * <p/>
 * 竖线（列与列之间）和横线（行与行之间）各自一种颜色，宽度都是 5dp；
 * 有头布局时第 0 项是头，是否在它下面画线由 showHeadDivider 决定；showLastDivider 决定最后一行下面是否画线。
 * 用 Builder 创建。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mVerPaint = new Paint();
    private final Paint mHorPaint = new Paint();
    // 分割线宽度（px）
    private final int mDividerSize;
    private final boolean mExistHead;
    private final boolean mShowHeadDivider;
    private final boolean mShowLastDivider;
    private final Rect mBounds = new Rect();

    private GridItemDecoration(Builder builder) {
        mVerPaint.setColor(ContextCompat.getColor(builder.mContext, builder.mVerColor));
        mHorPaint.setColor(ContextCompat.getColor(builder.mContext, builder.mHorColor));
        // 5dp is converted with rounding; for example, density 2.75 gives 13.75 + 0.5, which
        // truncates to 14 px.
        mDividerSize = (int) (5 * builder.mContext.getResources().getDisplayMetrics().density + 0.5f);
        mExistHead = builder.mExistHead;
        mShowHeadDivider = builder.mShowHeadDivider;
        mShowLastDivider = builder.mShowLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // outRect is reused by RecyclerView, so it is zeroed first and any early return leaves no
        // offsets.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mExistHead && position == 0) {
            // 头布局只可能在下面有一条横线
            if (mShowHeadDivider) {
                outRect.bottom = mDividerSize;
            }
            return;
        }
        int itemCount = state.getItemCount();
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int group = position;
        int lastGroup = itemCount - 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            group = lookup.getSpanGroupIndex(position, spanCount);
            // Group indexes identify rows, so the last row is the group of the final item, and
            // every item in that row shares it.
            lastGroup = lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        }
        // 竖线平均分到两侧，保证每列一样宽
        outRect.left = spanIndex * mDividerSize / spanCount;
        // With 3 columns and 15 px: column 0 gets left 0 and right 10, column 1 gets 5 and 5,
        // column 2 gets 10 and 0. Each cell loses 10 px, and each gap between columns is 15 px.
        outRect.right = mDividerSize - (spanIndex + spanSize) * mDividerSize / spanCount;
        // Every row except the last gets a bottom gap; the last row gets one only when
        // showLastDivider is set.
        if (group != lastGroup || mShowLastDivider) {
            outRect.bottom = mDividerSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds are the child plus its margins and offsets, so the strips
            // between them and the margin box are exactly the reserved gaps.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // 左右两侧的竖线
            if (left > mBounds.left) {
                // Vertical strips stop at the child's bottom, so they do not overlap the
                // horizontal strip below.
                c.drawRect(mBounds.left, mBounds.top, left, bottom, mVerPaint);
            }
            if (mBounds.right > right) {
                c.drawRect(right, mBounds.top, mBounds.right, bottom, mVerPaint);
            }
            // 下面的横线
            if (mBounds.bottom > bottom) {
                // The horizontal strip spans the full decorated width, which also covers the
                // corner where the side gaps meet it.
                c.drawRect(mBounds.left, bottom, mBounds.right, mBounds.bottom, mHorPaint);
            }
        }
    }

    public static class Builder {

        private final Context mContext;
        /**
         * Both colours default to transparent, so an unset colour leaves the gap showing whatever
         * lies behind the RecyclerView.
         */
        private int mVerColor = android.R.color.transparent;
        private int mHorColor = android.R.color.transparent;
        private boolean mExistHead;
        private boolean mShowHeadDivider;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 竖线颜色
         *
         * @param colorRes 颜色资源 id
         */
        public Builder verColor(int colorRes) {
            // Must be a colour resource id, because the constructor resolves it with
            // ContextCompat.getColor.
            mVerColor = colorRes;
            return this;
        }

        /**
         * 横线颜色
         *
         * @param colorRes 颜色资源 id
         */
        public Builder horColor(int colorRes) {
            mHorColor = colorRes;
            return this;
        }

        /**
         * RecyclerView 是否有头布局（第 0 项）
         */
        public Builder isExistHead(boolean existHead) {
            mExistHead = existHead;
            return this;
        }

        /**
         * 是否显示头布局下面的分割线
         */
        public Builder showHeadDivider(boolean showHeadDivider) {
            mShowHeadDivider = showHeadDivider;
            return this;
        }

        /**
         * 是否显示最后一行下面的分割线
         */
        public Builder showLastDivider(boolean showLastDivider) {
            mShowLastDivider = showLastDivider;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
