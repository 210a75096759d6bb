/*
 * Extends ListView with a header row whose height is pulled out at the top for refresh, and a
 * footer whose hint's bottom margin stretches at the bottom for load-more; tapping the footer can
 * also start load-more. onTouchEvent turns finger movement into header height or footer margin. On
 * release it starts refresh or load-more past a threshold and hands the bounce to a Scroller,
 * whose values computeScroll writes back each frame. mPullRefreshing and mPullLoading mark a
 * running request, which the caller ends with stopRefresh and stopLoadMore; load-more works only
 * after setPullLoadEnable(true).
 */
package com.soltara.uplus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView
 * <p/>
 * 刷新头作为第 0 行加在列表最前面（不可点击），所以适配器第 n 条数据在列表里是第 n+1 行。
 * 数据回来后调用 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView {

    // 回弹的是头部还是底部
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    // 手指移动距离与头部拉出距离的比例
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is being tracked; a release resets it.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Says which target computeScroll feeds; the one Scroller is shared, so starting a header
     * bounce replaces a footer bounce that is still running, and the reverse.
     */
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    // 头部：外层容器的高度就是拉出的高度，内容贴底
    private LinearLayout mHeaderView;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * Full height of the header content and also the pull distance past which a release starts a
     * refresh.
     */
    private int mHeaderViewHeight;
    private boolean mPullRefreshing = false;

    // 底部：内容的下边距就是上拉的距离
    private LinearLayout mFooterView;
    private TextView mFooterHintView;
    /**
     * Footer margin beyond which a release starts load-more.
     */
    private int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px with rounding; at density 3 this gives 180 px, and the load distance gives 150
        // px.
        mHeaderViewHeight = (int) (60 * density + 0.5f);
        mPullLoadDelta = (int) (50 * density + 0.5f);

        // 头部
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.BOTTOM);
        // The outer header starts 0 high and so is hidden; its content has a fixed full height and
        // is bottom-aligned, so growing the outer header reveals the content from its bottom edge.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderHintView = createTextView(context, 14);
        mHeaderTimeView = createTextView(context, 12);
        headerContent.addView(mHeaderHintView);
        headerContent.addView(mHeaderTimeView);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        setHeaderHint();
        // Not selectable, so the header row cannot be clicked; as the first header it is list
        // position 0.
        addHeaderView(mHeaderView, null, false);

        // 底部
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterHintView = createTextView(context, 14);
        mFooterHintView.setGravity(Gravity.CENTER);
        int padding = (int) (15 * density + 0.5f);
        mFooterHintView.setPadding(0, padding, 0, padding);
        mFooterView.addView(mFooterHintView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Hidden until setPullLoadEnable(true) shows it.
        mFooterHintView.setVisibility(View.GONE);
    }

    private TextView createTextView(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return textView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，保证是最后一行
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否可以加载更多（最后一页时关掉，底部隐藏）
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling also clears mPullLoading, so any running load is treated as ended; disabling
        // hides the hint and removes the tap action but keeps the footer row.
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterHintView.setVisibility(View.GONE);
            mFooterHintView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterHintView.setVisibility(View.VISIBLE);
            mFooterHintView.setText("查看更多");
            mFooterHintView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 收起刷新头
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before resetHeaderHeight so the bounce goes to 0 instead of
            // stopping at full header height.
            mPullRefreshing = false;
            setHeaderHint();
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintView.setText("查看更多");
        }
    }

    /**
     * 刷新头上显示的上次更新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText("最近更新：" + time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private int getVisibleHeight() {
        // The header's layout height is the distance pulled out.
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Clamped at 0, so pulling back above the start cannot give a negative height.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void setHeaderHint() {
        if (mPullRefreshing) {
            mHeaderHintView.setText("正在刷新...");
        } else if (getVisibleHeight() > mHeaderViewHeight) {
            mHeaderHintView.setText("松开刷新数据");
        } else {
            mHeaderHintView.setText("下拉刷新");
        }
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight((int) delta + getVisibleHeight());
        setHeaderHint();
        // Keeps the list at its first row while the header height changes.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        if (height == 0) {
            return;
        }
        // 正在刷新且头部没有完全露出时不动
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // While refreshing with 250 px shown and a 180 px header, the bounce runs from 250 by -70
        // to 180; when not refreshing, it runs by -250 to 0.
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // The Scroller only computes values; invalidate leads to computeScroll, which applies them
        // frame by frame.
        invalidate();
    }

    private int getFooterBottomMargin() {
        // The hint's bottom margin is the extra space pulled out below the footer.
        return ((LinearLayout.LayoutParams) mFooterHintView.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterHintView.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterHintView.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        // delta is positive when pulling up; the text changes only when load-more is enabled and
        // not already running.
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            mFooterHintView.setText(height > mPullLoadDelta ? "松开载入更多" : "查看更多");
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHint();
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Both the tap and the pull path reach this, so a running or disabled load is ignored.
        if (mPullLoading || !mEnablePullLoad) {
            return;
        }
        mPullLoading = true;
        mFooterHintView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean isAtBottom() {
        // getCount includes the header and footer rows, so this is true when the last visible row
        // is the footer (once setAdapter has added it).
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gives a start point when no earlier event set one, so the first move has a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is in screen coordinates and is unaffected by the list's own scrolling.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header follows the finger only at the first row, only when not refreshing,
                // and only if it is already open or the finger moves down, so ordinary scrolling
                // near the top is not affected; 90 px of travel grows it by 50 px.
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部：拉出刷新头
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && isAtBottom()
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部：拉出加载更多
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // 抬起或取消
                mLastY = -1;
                // Both blocks can run when a short list shows its first and last rows together.
                if (getFirstVisiblePosition() == 0) {
                    // Refresh starts before the bounce, so resetHeaderHeight sees mPullRefreshing
                    // and stops at full header height.
                    if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (isAtBottom()) {
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Events always go on to ListView, so normal scrolling continues alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the current Scroller value to the target that mScrollBack names, and
        // postInvalidate asks for the next call until the scroll is finished.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
