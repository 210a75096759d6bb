/*
 * Wraps one inflated content view with a header and a footer text view that it creates itself, and
 * moves all three by a single vertical offset to give pull-down refresh and pull-up load-more.
 * dispatchTouchEvent decides whether a drag belongs to this layout. It turns finger movement into
 * the offset and a state, and on release it either animates to a resting position and calls the
 * listener, or animates back to zero. The caller then calls refreshFinish or loadmoreFinish, which
 * show the result, switch to DONE and, after a delay, animate back to zero, where the state
 * returns to INIT. layoutChildren alone turns the offset into child positions, for layout,
 * dragging and animation alike.
 */
package com.soltara.uplus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltara.uplus.view.pullableview.PullableListView;

/**
 * 下拉刷新、上拉加载更多的布局
 * <p/>
 * 布局文件里只放一个子控件（内容，一般是 PullableListView），头部（刷新）和尾部（加载更多）由本控件自己创建。
 * 内容到顶时下拉 → 松开后 onRefresh；内容到底时上拉 → 松开后 onLoadMore。
 * 数据回来后调用 refreshFinish / loadmoreFinish 收回头部或尾部；不在刷新（加载）中时调用什么也不做。
 */
public class PullToRefreshLayout extends ViewGroup {

    // 刷新（加载）结果：成功；其它值按失败显示
    public static final int SUCCEED = 0;

    // 状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    /**
     * The result text is showing and the return animation is pending; no new drag can start
     * because a drag needs INIT.
     */
    private static final int DONE = 5;

    // 拖动方向
    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    // 手指移动距离与头部移动距离的比例（阻尼）
    private static final float RADIO = 2f;
    // 结果文字停留时间
    private static final long DONE_DELAY = 800;
    // 回弹时间
    private static final long BACK_DURATION = 200;

    /**
     * dispatchTouchEvent reads this to allow a new drag only in INIT, and the finish methods read
     * it to ignore calls made outside REFRESHING or LOADING.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    private View pullableView;
    private TextView refreshView;
    private TextView loadmoreView;

    // 当前偏移：>0 露出头部，<0 露出尾部
    private float offset;
    // 头部、尾部高度，也是触发刷新（加载）的距离
    private int refreshDist;
    private int loadmoreDist;

    /**
     * Y of the previous event, used to get the per-move delta dy; downY is the press position and
     * is used only for the touch-slop test.
     */
    private float lastY;
    /**
     * Chosen once per gesture after the slop is passed; while it is not DRAG_NONE, move and up
     * events are consumed here and never reach the content.
     */
    private int dragMode = DRAG_NONE;
    private int touchSlop;
    private float downY;
    /**
     * Only one offset animation runs at a time: a new animation or a new drag cancels the old one,
     * whose end listener then skips its final step.
     */
    private ValueAnimator backAnimator;

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer are both 60dp tall, and that height is also the pull distance needed
        // to arm refresh or load.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        refreshDist = height;
        loadmoreDist = height;
        refreshView = createHintView(context);
        loadmoreView = createHintView(context);
    }

    private TextView createHintView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        // Only inflation calls this, so a layout built in code gets no content, header or footer;
        // with no XML child, pullableView stays null and touches pass straight through.
        super.onFinishInflate();
        // 布局里的第一个子控件就是内容
        pullableView = getChildAt(0);
        // Added after the content, so the content stays at index 0 and the header and footer take
        // indexes 1 and 2.
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDist));
        addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, loadmoreDist));
        updateHint();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束，收回头部
     *
     * @param refreshResult SUCCEED 成功，其它失败
     */
    public void refreshFinish(int refreshResult) {
        // A late or repeated call, or one made after a load-more instead of a refresh, changes
        // nothing.
        if (state != REFRESHING) {
            return;
        }
        refreshView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 加载更多结束，收回尾部
     *
     * @param refreshResult SUCCEED 成功，其它失败
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        // Set directly rather than through changeState so that updateHint does not overwrite the
        // result text; after DONE_DELAY (800 ms) the offset animates to 0 and animateTo's end
        // listener restores INIT and both default texts.
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, DONE_DELAY);
    }

    private void changeState(int to) {
        // Called on every drag move, so the text is rewritten even when the state has not changed.
        state = to;
        updateHint();
    }

    private void updateHint() {
        // Each state updates only the view it concerns; INIT resets both texts, and DONE leaves
        // the result text in place.
        switch (state) {
            case INIT:
                refreshView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshView.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private boolean canPullDown() {
        // PullableListView decides for itself; any other view counts as being at the top when it
        // cannot scroll further up (negative direction).
        if (pullableView instanceof PullableListView) {
            return ((PullableListView) pullableView).canPullDown();
        }
        return pullableView != null && !pullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        // Mirror of canPullDown: a plain view counts as being at the bottom when it cannot scroll
        // further down.
        if (pullableView instanceof PullableListView) {
            return ((PullableListView) pullableView).canPullUp();
        }
        return pullableView != null && !pullableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullableView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new gesture with no drag direction.
                lastY = ev.getY();
                downY = lastY;
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // getY() reads pointer index 0, which can change to a different finger when
                // fingers are added or lifted, so lastY is re-read to avoid a jump in dy.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                // A drag starts only from INIT, only after the finger is more than touchSlop from
                // the press, and only in a direction the content allows; e.g. with slop 8 and
                // downY 100, a move to 110 with dy > 0 at the top gives DRAG_DOWN.
                if (dragMode == DRAG_NONE && state == INIT && Math.abs(y - downY) > touchSlop) {
                    if (dy > 0 && canPullDown()) {
                        dragMode = DRAG_DOWN;
                    } else if (dy < 0 && canPullUp()) {
                        dragMode = DRAG_UP;
                    }
                    if (dragMode != DRAG_NONE) {
                        if (backAnimator != null) {
                            backAnimator.cancel();
                        }
                        // 开始拖动：让内容取消这次按下（不再滚动、不算点击）
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        // The content gets a copy of this event as ACTION_CANCEL so it drops its
                        // own scroll or press, while the real event is consumed here.
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                if (dragMode != DRAG_NONE) {
                    // The offset moves half the finger distance, so 120 px of travel moves the
                    // header 60 px.
                    offset += dy / RADIO;
                    if (dragMode == DRAG_DOWN) {
                        // The clamp stops a down-drag from showing the footer; with refreshDist
                        // 180 px (60dp at density 3), offset 180 arms refresh and dropping back to
                        // 170 disarms it.
                        offset = Math.max(0, offset);
                        changeState(offset >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    } else {
                        offset = Math.min(0, offset);
                        changeState(-offset >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                    // Children are moved with layout() directly, so each move repositions them
                    // without a measure pass.
                    layoutChildren();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture this layout took over is settled here; any other release goes on
                // to the content.
                if (dragMode != DRAG_NONE) {
                    dragMode = DRAG_NONE;
                    // When armed, the header rests fully shown at refreshDist while refreshing;
                    // the state is already REFRESHING when onRefresh runs, so the listener may
                    // call refreshFinish at once.
                    if (state == RELEASE_TO_REFRESH) {
                        changeState(REFRESHING);
                        animateTo(refreshDist);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (state == RELEASE_TO_LOAD) {
                        changeState(LOADING);
                        animateTo(-loadmoreDist);
                        if (mListener != null) {
                            mListener.onLoadMore(this);
                        }
                    } else {
                        // Not armed, so the state is INIT here and the offset springs back to 0.
                        animateTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 偏移回弹到 target；回到 0 时结束本次刷新（加载）
     */
    private void animateTo(final float target) {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // Starts from the current offset, so it continues smoothly from a drag or from an
        // interrupted animation.
        backAnimator = ValueAnimator.ofFloat(offset, target);
        backAnimator.setDuration(BACK_DURATION);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                layoutChildren();
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter() {
            // A cancelled animator still receives onAnimationEnd; this flag makes that end do
            // nothing, so a cancelled run neither snaps to its old target nor resets the state.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                offset = target;
                layoutChildren();
                // REFRESHING and LOADING rest at plus or minus the distance, so reaching them
                // leaves the state alone; only a return to 0 from DONE or INIT resets it.
                if (target == 0 && (state == DONE || state == INIT)) {
                    changeState(INIT);
                }
            }
        });
        backAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (pullableView != null) {
            // The first pass only gives a natural size for wrap_content; the content is measured
            // again below to fill exactly.
            measureChild(pullableView, widthMeasureSpec, heightMeasureSpec);
            width = pullableView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = pullableView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        if (pullableView != null) {
            // 内容铺满本控件
            pullableView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        // The header and footer are inner width by their fixed heights and do not count toward
        // this view's size, because they are placed outside its bounds.
        refreshView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(refreshDist, MeasureSpec.EXACTLY));
        loadmoreView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(loadmoreDist, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * 按当前偏移摆放头部、内容、尾部
     */
    private void layoutChildren() {
        // With padding 0, offset 90 and a 180 px header, the header spans -90..90 and the content
        // starts at 90; with offset -180, the content moves up 180 and the footer fills the bottom
        // 180 px.
        int left = getPaddingLeft();
        int top = getPaddingTop() + (int) offset;
        int right = left + refreshView.getMeasuredWidth();
        refreshView.layout(left, top - refreshView.getMeasuredHeight(), right, top);
        int contentBottom = top;
        if (pullableView != null) {
            contentBottom = top + pullableView.getMeasuredHeight();
            pullableView.layout(left, top, left + pullableView.getMeasuredWidth(), contentBottom);
        }
        loadmoreView.layout(left, contentBottom, right, contentBottom + loadmoreView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the offset animation when the view leaves the window; the canceled flag then skips
        // its end step.
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 刷新和加载更多的监听
     */
    public interface OnRefreshListener {
        /**
         * 下拉刷新
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 上拉加载更多
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
