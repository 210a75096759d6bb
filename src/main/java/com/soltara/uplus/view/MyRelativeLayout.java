/*
 * A RelativeLayout inside a FrameLayout that the user drags vertically between three top margins:
 * open at 0, normal at 42% and closed at 70% of the screen height. onInterceptTouchEvent lets
 * small drags follow the finger while children still get the events, and takes over once the
 * margin has moved a tenth of the screen. onTouchEvent shifts the margin on each move. On release
 * it snaps to a resting margin, chosen from position and fling speed, with a 300 ms animation. The
 * margins and layout params are static, so every instance shares them.
 */
package com.soltara.uplus.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soltara.uplus.utils.DP_SP_PX_Utils;
import com.soltara.uplus.utils.ScreenUtils;

/**
 * 与事件分发机制
 * <p/>
 * 先从 ViewGroup 的跟分发事件 dispatchTouchEvent
 * --------------------------------> onInterceptTouchEvent 是否拦截
 * --------------------------------> Child 是否消耗
 * --------------------------------> 交由父 View 的 onTouchEvent 消耗事件
 * <p/>
 * 设定一个参数 view1
 * 事件只要被消耗  view1 = true ;
 * 事件只要没被消耗 view1 = false;
 * <p/>
 * 1、首先是调用 dispatchTouchEvent 方法进行事件分发 , 实现该事件分发是调用 onInterceptTouchEvent 事件（ 此方法 返回 true和false 区分是否进行 拦截）
 * <p/>
 * 1.1、 如果 onInterceptTouchEvent = false ：事件依然向下分发，可以是到了最底层的 textview
 * 最底层的 textview 接受到 事件之后，如果 textview 是可点击的 ，这说明事件被消耗了 view1 = true; 子 view 的优先级比父 view 的优先级要高
 * 如果是不可以点击的 说明事件没有被消耗，事件逐个向上移动，最终还是到了 float 布局的 onTouch 进行处理
 * <p/>
 * 1.2、 如果 onInterceptTouchEvent = true ：事件会在这个位置进行拦截，拦截后会调用自身view的onTouchEvent 进行触摸事件的处理
 * 这时候，无论子 view 是不是可以消耗， 父 view 的 onTouchEvent 就可以接受到 触摸事件
 * <p/>
 * 如果在  reLayout onInterceptTouchEvent 返回 ture 但是 onTouchEvent 返回 false 那说明该事件式未消耗的，事件继续向上，回到了起始位置
 */
public class MyRelativeLayout extends RelativeLayout {

    // 是用来标识拖动时的状态的，可以被外界访问
    public static String STATE = "normal";
    /**
     * Screen height in pixels, the base for the three margins, the interception distance and the
     * fling threshold.
     */
    private static int WINDOW_HEIGHT;
    // 最顶端边框距离
    private static float MARGIN_TOP_FLAT;
    // 正常的边框距离
    private static float MARGIN_TOP_NORMAL;
    // 关闭的时候的边框距离
    private static float MARGIN_TOP_CLOSE;
    // MyRelativeLayout 的布局参数
    private static FrameLayout.LayoutParams params;
    // 保存事件按下时MyRelativeLayout顶部距离值
    float topOffset;
    // 点击位置的临时记录点
    private float startY = 0;

    private VelocityTracker mVelocityTracker;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one used for XML inflation, fills in the margin constants.
        initConstValues();
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 由外界直接控制,不方便由自己来控制时传入了
     *
     * @param STATE
     */
    public void setSTATE(String STATE) {
        // Jumps straight to the matching margin without animation; any value other than normal or
        // open selects the closed margin.
        MyRelativeLayout.STATE = STATE;
        if (STATE.equals("normal")) {
            setMyMarginTop(MARGIN_TOP_NORMAL);
        } else if (STATE.equals("open")) {
            setMyMarginTop(MARGIN_TOP_FLAT);
        } else {
            setMyMarginTop(MARGIN_TOP_CLOSE);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 计算距离边框的边距开始时的初始化
     */
    private void initConstValues() {
        //获取窗口大小
        WINDOW_HEIGHT = ScreenUtils.getScreenHeight();
        //设置边距
        MARGIN_TOP_FLAT = 0;
        // For a 2000 px screen: normal 840 px, closed 1400 px, open 0.
        MARGIN_TOP_NORMAL = WINDOW_HEIGHT * 0.42F;
        MARGIN_TOP_CLOSE = WINDOW_HEIGHT * 0.7F;
    }

    /**
     * 交给自己处理触摸事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        observeMotionEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is measured from the view's current top, which moves with the finger, so
                // this is the distance since the layout last moved rather than since the press.
                float offset = event.getY() - startY;
                //获取当前的距离顶部的边距
                float topMargin = getMyMarginTop();
                setMyMarginTop((int) (topMargin + offset));
                break;
            case MotionEvent.ACTION_UP:
                startY = 0;
                // Release and cancel both snap to a resting position and then clear the tracked
                // samples for the next gesture.
                reviseToFitPosition(event.getY());
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                startY = 0;
                reviseToFitPosition(event.getY());
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    /**
     * 拦截事件:触摸事件的1个序列都是针对一个view的，
     * 即从down->move(0-n)->up由一个view来包办。
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                // Remembers the margin at the press so later events can measure how far the layout
                // has moved.
                topOffset = getMyMarginTop();
                break;
        }
        // Integer division, so a 2000 px screen gives a 200 px threshold.
        if (Math.abs(getMyMarginTop() - topOffset) > WINDOW_HEIGHT / 10)//偏移超过窗口高度的十分之一时拦截，自己处理手势
            return true;
        else {//偏移不足，自己跟随处理但不拦截，事件继续交给子view
            // Calling onTouchEvent here moves the layout even while the event goes on to the child
            // views.
            onTouchEvent(event);
            return false;
        }
    }

    //对motionevent进行观察
    private void observeMotionEvent(MotionEvent motionevent) {
        //VelocityTracker:来观察motionevent的一个对象
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        // A copy built from raw screen coordinates is tracked, because the view's own coordinates
        // shift as it moves.
        MotionEvent trackMotionEvent = MotionEvent.obtain(
                motionevent.getDownTime(),
                motionevent.getEventTime(),
                motionevent.getAction(),
                motionevent.getRawX(),
                motionevent.getRawY(),
                motionevent.getMetaState());

        //向mVelocityTracker中添加一个motionevent,观察
        mVelocityTracker.addMovement(trackMotionEvent);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    /***
     * 获取顶部的边距:当我们希望对一个数进行动画时，创建一个这个数的动画属性，并给动画属性设定它的getter和setter，
     * 好让动画系统能够知道这个数应该如何随着时间变化
     *
     * @return
     */
    private float getMyMarginTop() {
        // The cast requires the parent to be a FrameLayout.
        params = (FrameLayout.LayoutParams) getLayoutParams();
        return params.topMargin;
    }

    /**
     * 设置 RelativeLayout 距离顶部的距离
     * RelativeLayout 触底问题
     * @param top
     */
    public void setMyMarginTop(float top) {
        params = (FrameLayout.LayoutParams) getLayoutParams();
        // The height is read on the first call only (-1 means not yet read), so later size changes
        // are not picked up.
        if (height == -1) {
            height = getHeight();
        }
        if (top > MARGIN_TOP_CLOSE) {
            top = MARGIN_TOP_CLOSE;
        }

        // The bottom limit is the screen height minus 120 dp; if the view's bottom would end above
        // it, top is pushed down so the bottom lands on it. For example, with a 2000 px screen,
        // 120 dp = 360 px and a height of 1500, any top under 140 becomes 140.
        float fatherHeight=WINDOW_HEIGHT-DP_SP_PX_Utils.dp2px(getResources(),120);

        if ((fatherHeight - top) > height) {
            top=fatherHeight-height;
        }
        params.setMargins(0, (int) top, 0, 0);
        setLayoutParams(params);
    }

    int height = -1;

    private void reviseToFitPosition(float y) {//修正到适合的位置
        params = (FrameLayout.LayoutParams) getLayoutParams();

        // 1000 gives velocity in pixels per second, positive when moving down the screen.
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocity = mVelocityTracker.getYVelocity();

        int current = params.topMargin;
        final float finaltopMargin;
        // Above the open margin the view stays put. Otherwise it goes to the nearer of open/normal
        // or normal/closed by midpoint, unless a fling faster than 0.4 screen heights per second
        // points the other way. On a 2000 px screen, a release at 300 px (below the 420 midpoint)
        // moving down at 900 px/s goes to normal instead of open.
        if (current < MARGIN_TOP_FLAT) {
            finaltopMargin = current;
        } else if (current < (MARGIN_TOP_FLAT + MARGIN_TOP_NORMAL) / 2) {
            if (velocity > WINDOW_HEIGHT * 0.4) {//太快了,不听你的了,坦白的用速度评判
                finaltopMargin = MARGIN_TOP_NORMAL;
            } else {
                finaltopMargin = MARGIN_TOP_FLAT;
            }
        } else if (current < MARGIN_TOP_NORMAL) {
            if (velocity < -WINDOW_HEIGHT * 0.4) {//太快了,不听你的了,坦白的
                finaltopMargin = MARGIN_TOP_FLAT;
            } else {
                finaltopMargin = MARGIN_TOP_NORMAL;
            }
        } else if (current < (MARGIN_TOP_CLOSE + MARGIN_TOP_NORMAL) / 2) {
            if (velocity > WINDOW_HEIGHT * 0.4) {//太快了,不听你的了,坦白的
                finaltopMargin = MARGIN_TOP_CLOSE;
            } else {
                finaltopMargin = MARGIN_TOP_NORMAL;
            }
        } else if (current < MARGIN_TOP_CLOSE) {
            if (velocity < -WINDOW_HEIGHT * 0.4) {//太快了,不听你的了,坦白的
                finaltopMargin = MARGIN_TOP_NORMAL;
            } else {
                finaltopMargin = MARGIN_TOP_CLOSE;
            }
        } else {
            finaltopMargin = MARGIN_TOP_CLOSE;
        }
        //设置移动的动画
        ObjectAnimator an = ObjectAnimator.ofFloat(this, "myMarginTop", current, finaltopMargin);
        an.setInterpolator(new DecelerateInterpolator());
        an.setDuration(300);
        an.start();
    }
}
