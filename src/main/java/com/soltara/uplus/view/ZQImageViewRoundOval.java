/*
 * Clips the image to an oval that fills the view, or to a rounded rectangle when the type is 1.
 * The clip path is rebuilt from the current width and height on each draw. The two setters change
 * the shape or the radius and trigger a redraw only when the value actually changes.
 */
package com.soltara.uplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 / 圆角图片
 * <p/>
 * setType(0) 圆形（椭圆，默认），setType(1) 圆角矩形，圆角半径由 setRoundRadius 设置（px，默认 10dp）。
 */
public class ZQImageViewRoundOval extends ImageView {

    // 圆形
    private static final int TYPE_CIRCLE = 0;
    // 圆角
    private static final int TYPE_ROUND = 1;

    private int mType = TYPE_CIRCLE;
    private int mRoundRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ZQImageViewRoundOval(Context context) {
        super(context);
        init(context);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 10dp rounded to the nearest pixel: density 2.75 gives 27.5 + 0.5 = 28px.
        mRoundRadius = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param type 0 圆形，1 圆角
     */
    public void setType(int type) {
        if (mType != type) {
            mType = type;
            invalidate();
        }
    }

    /**
     * @param roundRadius 圆角半径，单位 px
     */
    public void setRoundRadius(int roundRadius) {
        if (mRoundRadius != roundRadius) {
            mRoundRadius = roundRadius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // Any type other than 1, not just 0, falls through to the oval. In a non-square view the
        // oval is an ellipse, not a circle.
        if (mType == TYPE_ROUND) {
            mPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
        } else {
            mPath.addOval(mRect, Path.Direction.CW);
        }
        // The saved count is restored right after super.onDraw, so the clip does not outlive this
        // draw.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
