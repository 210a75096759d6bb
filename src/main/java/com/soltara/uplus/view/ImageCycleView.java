/*
 * Shows a ViewPager of images with a bottom bar holding the current image's name and one dot per
 * image, and can move to the next page on a timer. setImageResources stores the lists and
 * listener, rebuilds the dots, installs a new adapter, selects page 0 and arms the timer. Later
 * page changes flow through onPageSelected into showPage, which updates the name and dot colours.
 * The timer is a self-reposting Runnable on a main-thread Handler. It stops on touch down and
 * detach, and restarts on touch up, cancel, attach and each setImageResources. Image loading and
 * clicks are left to ImageCycleViewListener.
 */
package com.soltara.uplus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 广告轮播图
 * <p/>
 * setImageResources 传入图片地址和对应的名字；图片由 ImageCycleViewListener.displayImage 加载，
 * 点击图片回调 onImageClick。底部显示当前图片的名字和指示点，可以自动轮播（手指按住时暂停）。
 */
public class ImageCycleView extends FrameLayout {

    // 自动轮播间隔
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private TextView mNameView;
    private LinearLayout mIndicatorGroup;
    /**
     * Holds one dot per image in page order, or none when there is at most one image; showPage
     * relies on index i matching page i.
     */
    private final ArrayList<View> mIndicators = new ArrayList<View>();

    /**
     * Starts empty rather than null, so startImageCycle, which onAttachedToWindow calls, sees size
     * 0 before any images are set.
     */
    private ArrayList<String> mImageUrlList = new ArrayList<String>();
    private ArrayList<String> mImageNameList = new ArrayList<String>();
    private ImageCycleViewListener mImageCycleViewListener;
    private boolean mIsAutoCycle;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mImageUrlList.size();
            if (count > 1) {
                // The modulo wraps from the last page to the first; for example, with 4 images,
                // page 3 moves to page 0 with a smooth scroll back.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposts itself every time, so once started it keeps running until removeCallbacks
            // stops it.
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mViewPager = new ViewPager(context);
        // A view id lets the pager save and restore its state, since views without ids are skipped
        // when state is saved.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 底部一栏：名字 + 指示点
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * density + 0.5f);
        bottom.setPadding(padding, padding / 2, padding, padding / 2);
        mNameView = new TextView(context);
        mNameView.setTextColor(Color.WHITE);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mNameView.setSingleLine(true);
        bottom.addView(mNameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mIndicatorGroup = new LinearLayout(context);
        mIndicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        bottom.addView(mIndicatorGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The FrameLayout stacks children, so the bar overlays the bottom of the pager instead of
        // taking space below it.
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * 设置轮播的图片
     *
     * @param imageUrlList  图片地址
     * @param imageNameList 每张图片的名字（显示在底部，可为空串）
     * @param imageCycleViewListener 加载图片和点击的回调
     * @param isAutoCycle   是否自动轮播
     */
    public void setImageResources(ArrayList<String> imageUrlList, ArrayList<String> imageNameList,
                                  ImageCycleViewListener imageCycleViewListener, boolean isAutoCycle) {
        // The lists are stored by reference, not copied.
        mImageUrlList = imageUrlList;
        mImageNameList = imageNameList;
        mImageCycleViewListener = imageCycleViewListener;
        mIsAutoCycle = isAutoCycle;

        // 指示点：只有一张图时不显示
        mIndicatorGroup.removeAllViews();
        mIndicators.clear();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density + 0.5f);
        // Each dot is 6dp square with a 6dp left margin, so the dots are evenly spaced after the
        // name.
        if (mImageUrlList.size() > 1) {
            for (int i = 0; i < mImageUrlList.size(); i++) {
                View indicator = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = size;
                mIndicatorGroup.addView(indicator, lp);
                mIndicators.add(indicator);
            }
        }

        // A new adapter each call drops the pages built for the previous lists.
        mViewPager.setAdapter(new ImageCycleAdapter());
        mViewPager.setCurrentItem(0, false);
        // Called directly so the name and dots are set at once, without depending on the pager
        // sending a selection event for page 0.
        showPage(0);
        startImageCycle();
    }

    private void showPage(int position) {
        // When there are fewer names than images, pages without a name show blank text.
        if (position < mImageNameList.size()) {
            mNameView.setText(mImageNameList.get(position));
        } else {
            mNameView.setText("");
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mIndicators.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current page's dot is opaque white and the others are half-transparent white. A
            // new drawable is made for each dot on every page change.
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
            dot.setSize((int) (6 * density), (int) (6 * density));
            mIndicators.get(i).setBackgroundDrawable(dot);
        }
    }

    private void startImageCycle() {
        // Removing first keeps at most one pending post, so repeated starts (attach plus
        // setImageResources, or several touch ups) never speed up the cycle.
        mHandler.removeCallbacks(mCycleRunnable);
        if (mIsAutoCycle && mImageUrlList.size() > 1) {
            mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
        }
    }

    private void stopImageCycle() {
        mHandler.removeCallbacks(mCycleRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，抬起后继续
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Return value aside, the event still goes on to super below, so the pager
                // receives the swipe while the timer is paused.
                stopImageCycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startImageCycle();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer when the view returns to a window, for example when a list
        // re-attaches it.
        startImageCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the Handler would keep reposting the Runnable and hold on to the view
        // after it left the window.
        stopImageCycle();
        super.onDetachedFromWindow();
    }

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the current list, so the count always matches what setImageResources last
            // stored.
            return mImageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        // The page index captured here lets the listener tell which image was
                        // tapped.
                        mImageCycleViewListener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mImageCycleViewListener != null) {
                // Without a listener the page stays a blank ImageView; loading is left entirely to
                // displayImage.
                mImageCycleViewListener.displayImage(mImageUrlList.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added once the pager no longer keeps that
            // page.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图的回调
     */
    public interface ImageCycleViewListener {
        /**
         * 点击图片
         */
        void onImageClick(int position, View imageView);

        /**
         * 把 imageURL 加载到 imageView
         */
        void displayImage(String imageURL, ImageView imageView);
    }
}
