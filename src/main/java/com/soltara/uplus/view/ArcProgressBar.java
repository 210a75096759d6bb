/*
 * Draws a 270° gauge: a faint full track with a white arc over it whose sweep follows progress
 * divided by the maximum, clamped to the track. The centre shows the progress number followed by
 * the unit text, with the title below. Alternatively, after setIs_need_icon(true, url) and a
 * Picasso load, it shows a scaled bitmap. The plain setters only store a value and call
 * invalidate, so all geometry is worked out in onDraw from the current size and padding. Paints
 * are set up once in init from the display metrics.
 */
package com.soltara.uplus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 圆弧进度条（经验值）
 * <p/>
 * 一段 270° 的圆弧：底色弧 + 进度弧。中间显示 “进度值 + 单位文字”，下面是标题；
 * setIs_need_icon(true, url) 时中间改为显示网络图标（等级图标）。
 */
public class ArcProgressBar extends View {

    // 圆弧起点和扫过的角度
    private static final float START_ANGLE = 135;
    /**
     * Angles run clockwise from three o'clock. Starting at 135° and sweeping 270° ends at 45°,
     * leaving a 90° gap centred at the bottom.
     */
    private static final float SWEEP_ANGLE = 270;

    /**
     * A maximum of zero or less draws no progress arc at all, rather than dividing by it.
     */
    private int mMaxValue = 100;
    /**
     * The number is drawn as given even when it lies outside 0 to mMaxValue; only the arc is
     * clamped.
     */
    private int mProgress;
    private String mUnitText = "";
    private String mTitle = "";
    private boolean mIsNeedIcon;
    /**
     * Stays null until a loaded bitmap arrives, and is cleared on every setIs_need_icon call.
     */
    private Bitmap mIcon;
    // Picasso 只弱引用 Target，这里保留强引用
    private Target mIconTarget;

    private final Paint mBgArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mArcRect = new RectF();
    private final Rect mSrcRect = new Rect();
    private final RectF mDstRect = new RectF();
    /**
     * Kept for onMeasure's default size, which is computed in dp.
     */
    private float mDensity;

    public ArcProgressBar(Context context) {
        super(context);
        init(context);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Both arcs share this 4dp stroke; onDraw reads it back from mArcPaint to keep the stroke
        // inside the view.
        float strokeWidth = 4 * mDensity;

        mBgArcPaint.setStyle(Paint.Style.STROKE);
        mBgArcPaint.setStrokeWidth(strokeWidth);
        mBgArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgArcPaint.setColor(Color.parseColor("#55ffffff"));

        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.WHITE);

        mValuePaint.setColor(Color.WHITE);
        // Text sizes use scaledDensity, so they follow the user's font scale setting as well as
        // screen density.
        mValuePaint.setTextSize(20 * scaledDensity);
        mUnitPaint.setColor(Color.WHITE);
        mUnitPaint.setTextSize(11 * scaledDensity);
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTextSize(11 * scaledDensity);
        // Only the title is centred on its x position; the value and unit are drawn left-aligned
        // from a computed start.
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * 进度值后面的单位文字，如 "/100"
     */
    public void setUnitText(String unitText) {
        mUnitText = unitText == null ? "" : unitText;
        invalidate();
    }

    /**
     * 进度值下面的标题，如 "经验值"
     */
    public void setProgressBarTitle(String title) {
        mTitle = title == null ? "" : title;
        invalidate();
    }

    /**
     * 中间是否显示图标
     *
     * @param is_need_icon true 显示 iconUrl 的图片，false 显示数值
     * @param iconUrl      图标地址
     */
    public void setIs_need_icon(boolean is_need_icon, String iconUrl) {
        mIsNeedIcon = is_need_icon;
        // Clearing the old bitmap and cancelling the pending target first means a late result for
        // an earlier URL cannot replace the new icon.
        mIcon = null;
        if (mIconTarget != null) {
            Picasso.with(getContext()).cancelRequest(mIconTarget);
            mIconTarget = null;
        }
        // A null or empty URL with true leaves the centre blank, because onDraw draws nothing in
        // icon mode while mIcon is null.
        if (is_need_icon && iconUrl != null && iconUrl.length() > 0) {
            mIconTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Picasso delivers the bitmap on the main thread, so the field can be set and
                    // the view invalidated directly.
                    mIcon = bitmap;
                    invalidate();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The target is held in mIconTarget until the next call, which keeps it reachable
            // while Picasso loads.
            Picasso.with(getContext()).load(iconUrl).into(mIconTarget);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时默认 80dp
        int defaultSize = (int) (80 * mDensity + 0.5f);
        // At density 2.0 the default is 160 px. resolveSize uses it for wrap_content, caps it by
        // an AT_MOST limit, and replaces it under EXACTLY.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = mArcPaint.getStrokeWidth();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Taking off one stroke width keeps the outer half of the stroke inside the view. For
        // example, a 160 px square with an 8 px stroke gives a 152 px circle of radius 76.
        float diameter = Math.min(contentWidth, contentHeight) - strokeWidth;
        // A view smaller than its stroke draws nothing, not even the track.
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2;
        float cy = getPaddingTop() + contentHeight / 2;
        float radius = diameter / 2;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mBgArcPaint);
        // Progress 30 with maximum 120 gives 0.25, which is a 67.5° arc. Progress 150 with maximum
        // 100 clamps to the full 270°, and negative progress clamps to no arc.
        float ratio = mMaxValue > 0 ? Math.max(0, Math.min(1, (float) mProgress / mMaxValue)) : 0;
        if (ratio > 0) {
            canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, mArcPaint);
        }

        if (mIsNeedIcon) {
            if (mIcon != null) {
                // 图标放在圆弧内，按比例缩放
                float box = radius * 1.2f;
                float scale = Math.min(box / mIcon.getWidth(), box / mIcon.getHeight());
                float w = mIcon.getWidth() * scale;
                float h = mIcon.getHeight() * scale;
                mSrcRect.set(0, 0, mIcon.getWidth(), mIcon.getHeight());
                mDstRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                canvas.drawBitmap(mIcon, mSrcRect, mDstRect, mBitmapPaint);
            }
            // Icon mode returns here, so the value, unit and title are never drawn alongside the
            // icon.
            return;
        }

        // 数值 + 单位，整体居中
        String value = String.valueOf(mProgress);
        float valueWidth = mValuePaint.measureText(value);
        float unitWidth = mUnitPaint.measureText(mUnitText);
        // The value and unit are centred as one run. For example, widths of 30 and 20 px start 25
        // px left of the centre.
        float startX = cx - (valueWidth + unitWidth) / 2;
        // Adding a third of the value's text size to cy lowers the baseline so the digits sit
        // roughly centred on the circle.
        float baseline = cy + mValuePaint.getTextSize() / 3;
        canvas.drawText(value, startX, baseline, mValuePaint);
        canvas.drawText(mUnitText, startX + valueWidth, baseline, mUnitPaint);
        // 标题在下方
        canvas.drawText(mTitle, cx, cy + radius * 0.6f + mTitlePaint.getTextSize() / 2, mTitlePaint);
    }
}
