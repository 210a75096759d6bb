/*
 * Builds a horizontal search bar in code: a borderless single-line text field filling the spare
 * width, with a 30dp search icon at the right. Tapping the icon, the keyboard's search action or
 * the Enter key all route to search, which passes the trimmed text to the listener if one is set.
 * Background and side padding get defaults only when the layout supplied none.
 */
package com.soltara.uplus.view.seach;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索框：左边输入框，右边搜索图标
 * <p/>
 * 点搜索图标或软键盘上的“搜索”时，把输入内容交给 OnSearchListener.search。
 */
public class KylinSearchView extends LinearLayout {

    private EditText mEditText;
    private ImageView mImageView;
    private OnSearchListener mOnSearchListener;

    public KylinSearchView(Context context) {
        super(context);
        init(context);
    }

    public KylinSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KylinSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Checked after super has applied the XML attributes, so a background given in the layout
        // is kept.
        if (getBackground() == null) {
            // 布局没有给背景时用浅灰圆角底
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#f2f2f2"));
            background.setCornerRadius(16 * density);
            setBackgroundDrawable(background);
        }
        // The 10dp default is rounded, so density 1.5 gives 15px. Top and bottom padding keep
        // their values.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int padding = (int) (10 * density + 0.5f);
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }

        mEditText = new EditText(context);
        // Without its own background the field shows no underline and blends into the bar's
        // background.
        mEditText.setBackgroundDrawable(null);
        mEditText.setSingleLine(true);
        // Single-line text with the search action makes the keyboard show a search key instead of
        // a newline.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setHint("请输入商家名称");
        mEditText.setHintTextColor(Color.parseColor("#aaaaaa"));
        mEditText.setTextColor(Color.parseColor("#333333"));
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setPadding(0, 0, 0, 0);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter fires only on key down, so one press does not search twice.
                // Handled events return true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Width 0 with weight 1 gives the field all the width left over after the icon.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mImageView = new ImageView(context);
        mImageView.setImageResource(android.R.drawable.ic_menu_search);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The icon is a 30dp square, for example 60px at density 2.
        int size = (int) (30 * density + 0.5f);
        addView(mImageView, new LayoutParams(size, size));
    }

    private void search() {
        // Without a listener a search does nothing.
        if (mOnSearchListener != null) {
            mOnSearchListener.search(getSearchContent());
        }
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        mOnSearchListener = onSearchListener;
    }

    public void setText(String text) {
        // Setting text does not start a search.
        mEditText.setText(text);
    }

    /**
     * 输入框内容（去掉首尾空格）
     */
    public String getSearchContent() {
        // For example, "  coffee  " becomes "coffee". An all-space entry gives an empty string,
        // which is still passed to the listener.
        return mEditText.getText().toString().trim();
    }

    /**
     * Exposes the inner field and the icon so callers can change their look or behavior directly.
     */
    public EditText getEditText() {
        return mEditText;
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
