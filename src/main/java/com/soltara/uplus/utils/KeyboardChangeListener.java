/*
 * Detects the soft keyboard from layout passes of the activity's content view. The constructor
 * registers the listener on the view tree. Each onGlobalLayout measures the gap between the root
 * view's height and the bottom of the visible window frame and treats a gap above 100 dp as a
 * shown keyboard. It calls the listener only when that state flips. Changes that happen before a
 * listener is set update mShowing but are not reported.
 */
package com.soltara.uplus.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出 / 收起的监听
 * <p/>
 * 监听界面的布局变化：窗口可见区域比整个窗口矮出一定高度时认为键盘弹出，差值就是键盘高度。
 * 只在状态变化（弹出↔收起）时回调。
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private final float mDensity;
    private KeyBoardListener mKeyBoardListener;
    /**
     * Last known state; it starts false, so a first layout with the keyboard already open is
     * reported as shown.
     */
    private boolean mShowing;
    /**
     * Reused on every layout pass rather than allocated each time.
     */
    private final Rect mVisibleRect = new Rect();

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mDensity = activity.getResources().getDisplayMetrics().density;
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        View rootView = mContentView.getRootView();
        rootView.getWindowVisibleDisplayFrame(mVisibleRect);
        // 窗口底边与可见区域底边之差（adjustResize、adjustPan 都适用）
        int keyboardHeight = rootView.getHeight() - mVisibleRect.bottom;
        // 高于 100dp 才算键盘（排除导航栏等）
        boolean showing = keyboardHeight > 100 * mDensity;
        // At density 3 the threshold is 300 px: a 150 px navigation-bar gap counts as hidden, and
        // an 800 px gap counts as shown and reports 800.
        if (showing != mShowing) {
            mShowing = showing;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }

    /**
     * 键盘状态变化的回调
     */
    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否显示
         * @param keyboardHeight 键盘高度（px），收起时为 0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
