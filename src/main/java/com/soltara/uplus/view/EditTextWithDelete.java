/*
 * Shows a delete drawable in the right compound slot only while the field is focused and holds
 * text. A touch that lifts inside that drawable's horizontal band clears the text. The drawable is
 * taken once at construction from the right slot set in the layout, or is the platform ic_delete
 * when that slot is empty. updateDeleteIcon then swaps it in or out on every text and focus
 * change, leaving the other three slots untouched.
 */
package com.soltara.uplus.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示删除图标，点它清空内容
 * <p/>
 * 图标用布局里的 drawableRight，没有设置时用系统的删除图标。
 */
public class EditTextWithDelete extends EditText {

    private Drawable mDeleteDrawable;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
        // drawable.
        mDeleteDrawable = getCompoundDrawables()[2];
        if (mDeleteDrawable == null) {
            mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        }
        // setCompoundDrawables draws a drawable with the bounds it already has, so without this
        // the icon would have no size.
        mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
        updateDeleteIcon();
    }

    /**
     * 有焦点且有内容时显示删除图标
     */
    private void updateDeleteIcon() {
        // 构造过程中 TextView 会先回调 onTextChanged，那时图标还没准备好
        if (mDeleteDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The other three slots are read back and passed through, so only the right-hand drawable
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mDeleteDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the right slot means a tap can only clear text while the icon is actually
        // showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在删除图标的范围内则清空
            int right = getWidth() - getPaddingRight();
            int left = right - mDeleteDrawable.getBounds().width();
            // Only the x position is tested, so a lift anywhere in the icon's column clears the
            // field, at any height.
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
            }
        }
        // The event always reaches EditText afterwards, so focus, cursor placement and selection
        // still work.
        return super.onTouchEvent(event);
    }
}
