/*
 * Clips the ImageView's own drawing to a rectangle with 8dp rounded corners. The clip path is
 * rebuilt on every draw from the current size, and the canvas is restored to its saved count
 * afterwards so the clip does not affect later drawing.
 */
package com.soltara.uplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 切换加油站弹窗里翻页显示的油站图片：按 8dp 圆角裁剪，和弹窗卡片的圆角一致
 */
public class ChangeGasStationImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public ChangeGasStationImageView(Context context) {
        super(context);
        init(context);
    }

    public ChangeGasStationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChangeGasStationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // For example, at density 3 the corner radius is 24 px.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip uses the full view bounds with padding included, so padding does not move the
        // corners.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
