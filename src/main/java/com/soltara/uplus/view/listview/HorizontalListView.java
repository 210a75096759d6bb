/*
 * Lays adapter views out left to right, keeping as children only the views that overlap the
 * visible width. The scroll state is just mFirstPosition and mFirstLeft. Drags and flings change
 * mFirstLeft through scrollByX; layoutChildren then recycles every child, normalizes both fields
 * against item widths and content edges, and rebuilds the visible children. Item widths are found
 * by obtaining, measuring and recycling a view through per-type scrap lists. A touch becomes
 * either a tap, which fires performItemClick on the hit child, or a horizontal drag, which may end
 * in a Scroller fling driven by a posted Runnable.
 */
package com.soltara.uplus.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 横向滚动的列表：条目从左到右排列，左右拖动、快速滑动，点击条目回调 OnItemClickListener
 * <p/>
 * 只创建看得见的条目，移出去的条目按类型回收给适配器复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    // 第一个可见条目在适配器里的位置
    private int mFirstPosition;
    // 第一个可见条目的左边相对内容区左边的距离（<=0）
    private int mFirstLeft;
    // 按 view type 回收的条目
    private final ArrayList<LinkedList<View>> mScrapViews = new ArrayList<LinkedList<View>>();

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    /**
     * mDownX and mDownY anchor the slop test for starting a drag. mLastX is the previous X, used
     * for each drag step.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Becomes true on the move that passes the slop, or on a down that catches a running fling. It
     * stays true until up or cancel.
     */
    private boolean mIsBeingDragged;
    private int mLastFlingX;
    private final Rect mTouchFrame = new Rect();

    /**
     * onChanged keeps the current first position and offset and lets layoutChildren clamp them to
     * the new count. onInvalidated returns the list to the start.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mFirstPosition = 0;
            mFirstLeft = 0;
            requestLayout();
            invalidate();
        }
    };

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                int dx = x - mLastFlingX;
                mLastFlingX = x;
                // A frame with dx 0 keeps the fling alive. A nonzero step that moves nothing means
                // an end of the list was reached.
                if (scrollByX(dx) || dx == 0) {
                    postOnAnimation(this);
                } else {
                    // 到头了
                    mScroller.forceFinished(true);
                }
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop and fling velocity limits use the platform's values scaled for this display.
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter first so its data changes no longer trigger layouts here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        // Scrap views from the old adapter are dropped. One empty list is made per view type of
        // the new adapter, indexed by type.
        mScrapViews.clear();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
            for (int i = 0; i < mAdapter.getViewTypeCount(); i++) {
                mScrapViews.add(new LinkedList<View>());
            }
        }
        mFirstPosition = 0;
        mFirstLeft = 0;
        // Old children are removed without recycling, so the next layout builds every view fresh
        // from the new adapter.
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // 把该条目滚到最左边
        mFirstPosition = Math.max(0, position);
        mFirstLeft = 0;
        requestLayout();
    }

    // ---------------------------------------------------------------- 测量与摆放

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // 高度取第一个条目的高度
            int childHeight = 0;
            if (mAdapter != null && mAdapter.getCount() > 0) {
                // Item 0 is measured at its own size or unspecified, then returned to the scrap
                // list so the first layout can reuse it.
                View child = obtainView(0);
                LayoutParams lp = getChildLayoutParams(child);
                int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(getChildWidthSpec(lp), heightSpec);
                childHeight = child.getMeasuredHeight();
                recycleView(0, child);
            }
            // For example, a 120px item with 8px top and bottom padding gives 136px, which is then
            // cut to the limit under AT_MOST.
            height = Math.max(childHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    private LayoutParams getChildLayoutParams(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            // 没有父控件时 inflate 出来的条目没有 LayoutParams
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return lp;
    }

    private int getChildWidthSpec(LayoutParams lp) {
        // An exact width is honored; MATCH_PARENT and WRAP_CONTENT both measure the item at its
        // natural width.
        return lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private void measureItem(View child) {
        LayoutParams lp = getChildLayoutParams(child);
        int contentHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        int heightSpec;
        if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        } else {
            // Any other negative height, such as WRAP_CONTENT, may use up to the content height.
            heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        }
        child.measure(getChildWidthSpec(lp), heightSpec);
    }

    /**
     * 量出某个条目的宽度（量完即回收）
     */
    private int itemWidth(int position) {
        // Measuring needs a real view. Recycling it right away lets the next obtainView of this
        // type reuse it, so width lookups add no lasting views.
        View child = obtainView(position);
        measureItem(child);
        int width = child.getMeasuredWidth();
        recycleView(position, child);
        return width;
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convertView = null;
        // A type outside the scrap lists, such as a negative type, gets no convert view and is
        // never recycled.
        if (type >= 0 && type < mScrapViews.size()) {
            convertView = mScrapViews.get(type).poll();
        }
        return mAdapter.getView(position, convertView, this);
    }

    private void recycleView(int position, View view) {
        int type = mAdapter.getItemViewType(position);
        if (type >= 0 && type < mScrapViews.size()) {
            mScrapViews.get(type).offer(view);
        }
    }

    /**
     * 按 mFirstPosition / mFirstLeft 重新摆放看得见的条目
     */
    private void layoutChildren() {
        if (mAdapter != null) {
            // Child i maps to position mFirstPosition + i. Each child goes back to scrap before
            // removal so the rebuild below can reuse it.
            for (int i = 0; i < getChildCount(); i++) {
                int position = mFirstPosition + i;
                // Skips children whose position no longer exists after the data shrank.
                if (position < mAdapter.getCount()) {
                    recycleView(position, getChildAt(i));
                }
            }
        }
        removeAllViewsInLayout();
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mFirstPosition = 0;
            mFirstLeft = 0;
            return;
        }
        int count = mAdapter.getCount();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // A first position past the end, from setSelection or shrunk data, moves to the last item
        // at offset 0.
        if (mFirstPosition >= count) {
            mFirstPosition = count - 1;
            mFirstLeft = 0;
        }
        fillToStart();
        // 跳过完全移出左边的条目
        while (mFirstPosition < count - 1) {
            int width = itemWidth(mFirstPosition);
            if (mFirstLeft + width > 0) {
                break;
            }
            mFirstLeft += width;
            mFirstPosition++;
        }
        // 最后一个条目已经露出右边缘时，不再向左移
        int right = mFirstLeft;
        int position = mFirstPosition;
        while (position < count && right < contentWidth) {
            right += itemWidth(position);
            position++;
        }
        // Example: width 300, 10 items of 100px, first item 8 at -50 ends at 150. The offset grows
        // by 150 to 100, and fillToStart turns that into first 7 at 0, so item 9 ends flush right.
        // If all items together are narrower than the view, fillToStart pins them to the left
        // instead.
        if (position >= count && right < contentWidth) {
            mFirstLeft += contentWidth - right;
            fillToStart();
        }

        int left = getPaddingLeft() + mFirstLeft;
        position = mFirstPosition;
        // Only items that start before the right content edge are created, so a partly visible
        // last item is kept.
        while (position < count && left < getPaddingLeft() + contentWidth) {
            View child = obtainView(position);
            // Added before measuring so its layout params are attached. The true flag avoids a new
            // layout request while layout is running.
            addViewInLayout(child, -1, getChildLayoutParams(child), true);
            measureItem(child);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // 竖直居中
            int top = getPaddingTop() + (contentHeight - height) / 2;
            child.layout(left, top, left + width, top + height);
            left += width;
            position++;
        }
    }

    /**
     * 第一个条目左边有空时，把前面的条目接上；到第 0 个为止
     */
    private void fillToStart() {
        // Example with 100px items: first 5 at offset 30 becomes first 4 at -70, which restores
        // mFirstLeft <= 0.
        while (mFirstLeft > 0 && mFirstPosition > 0) {
            mFirstPosition--;
            mFirstLeft -= itemWidth(mFirstPosition);
        }
        // Item 0 cannot sit right of the left edge, so any gap before it is closed.
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            mFirstLeft = 0;
        }
    }

    /**
     * 内容向左移动 dx（dx<0 向右）
     *
     * @return 是否真的移动了
     */
    private boolean scrollByX(int dx) {
        int oldPosition = mFirstPosition;
        int oldLeft = mFirstLeft;
        // A positive dx lowers the offset and moves content left. layoutChildren then clamps it at
        // either end.
        mFirstLeft -= dx;
        layoutChildren();
        invalidate();
        // Returns false when clamping left both fields unchanged. For example, dragging right at
        // item 0 with offset 0 turns the offset into 20, which is clamped back to 0.
        return oldPosition != mFirstPosition || oldLeft != mFirstLeft;
    }

    // ---------------------------------------------------------------- 触摸

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                // A down during a running fling stops it and counts as a drag at once, so the
                // gesture is taken from the children and is not treated as a tap.
                mIsBeingDragged = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Needs horizontal travel above the slop and larger than the vertical travel, so vertical
        // gestures are left to parents.
        if (!mIsBeingDragged && dx > mTouchSlop && dx > dy) {
            mIsBeingDragged = true;
            // Resetting mLastX here means the slop distance itself is not scrolled.
            mLastX = ev.getX();
            // 横向拖动时不让外层（如 ScrollView）抢走事件
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsBeingDragged = false;
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                if (mIsBeingDragged) {
                    float x = ev.getX();
                    // A finger moving left gives a positive dx, so the content follows the finger.
                    scrollByX((int) (mLastX - x));
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity is in px per second, capped at the maximum. It is negated for the
                    // fling because a leftward swipe has negative velocity but must scroll the
                    // content left.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        mLastFlingX = 0;
                        // Start and bounds are unlimited; the fling ends when scrollByX can no
                        // longer move.
                        mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        postOnAnimation(mFlingRunnable);
                    }
                } else {
                    // A gesture that never became a drag counts as a click at the release point.
                    performClickAt(ev.getX(), ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void endTouch() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 点击落在哪个条目上就回调哪个条目
     */
    private void performClickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(mTouchFrame);
            if (mTouchFrame.contains((int) x, (int) y)) {
                // Child index i is position mFirstPosition + i because children are added in order
                // from the first visible item.
                int position = mFirstPosition + i;
                if (mAdapter.isEnabled(position)) {
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
                // Stops at the first child that was hit. A disabled item swallows the tap without
                // a callback.
                return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the scroller and removing the pending frame keeps the fling from running after
        // detach.
        mScroller.forceFinished(true);
        removeCallbacks(mFlingRunnable);
        super.onDetachedFromWindow();
    }
}
