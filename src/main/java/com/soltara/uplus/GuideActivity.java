/*
 * Shows a three-page swipeable intro of images and then sends the user to MainActivity. onCreate
 * runs initView, initData and setListener in that order. initData builds one ImageView per entry
 * of mImageIds, hands them to SplashAdapter, adds one indicator dot per page, and wires a page
 * listener that moves the red dot and detects a drag past the last page. Both ways out, that drag
 * and a tap on bt_splash, store is_guide_show as true, start MainActivity and finish this
 * activity.
 */
package com.soltara.uplus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.pageradapter.SplashAdapter;
import com.soltara.uplus.utils.DP_SP_PX_Utils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;

import java.util.ArrayList;

/**
 * 用来展示引导页的Activity类
 */

public class GuideActivity extends BaseActivity {
    private ViewPager mViewpager;
    private LinearLayout ll_point_group;
    private ImageView mRedPoint;

    /**
     * Array order is page order, and its length also sets how many dots initData creates.
     */
    private int mImageIds[] = {R.mipmap.splash_1, R.mipmap.splash_2, R.mipmap.splash_3};
    private ArrayList<ImageView> mImageViews;
    /**
     * 相邻两个点之间的距离(px)
     **/
    private int mPointWidth;
    private TextView bt_splash;
    /**
     * Starts false. A drag clears it and a settle sets it, so an IDLE on the last page that still
     * finds it false means the drag moved no page.
     */
    boolean settled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        superData = new Object();
        initView();
        initData();
        setListener();

    }

    @Override
    protected void initView() {
        mViewpager = (ViewPager) findViewById(R.id.vp_guide);
        ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);
        mRedPoint = (ImageView) findViewById(R.id.view_red_point);
        bt_splash = (TextView) findViewById(R.id.bt_splash);

        // Both indicator views start invisible. The dot positions are still measured and the red
        // dot still moves, but neither is seen.
        ll_point_group.setVisibility(View.INVISIBLE);
        mRedPoint.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setListener() {
        bt_splash.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mImageViews = new ArrayList<ImageView>();
        for (int i = 0; i < mImageIds.length; i++) {//初始化三个指引页面
            ImageView image = new ImageView(this);
            image.setBackgroundResource(mImageIds[i]);
            mImageViews.add(image);
        }

        SplashAdapter adapter = new SplashAdapter(mImageViews);
        mViewpager.setAdapter(adapter);//设置viewpager的加载器适配器

        for (int i = 0; i < mImageIds.length; i++) {//添加三个点
            View point = new View(this);
            point.setBackgroundResource(R.mipmap.banner_dian_focus);
            //以像素为单位,长宽为10个dp;
            int len = (int) DP_SP_PX_Utils.dp2px(getResources(),10);//获取像素大小
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(len, len);
            point.setLayoutParams(params);//给View设置参数
            // Only dots after the first get a left gap. The params object is already held by the
            // view, so setting leftMargin here still takes effect.
            if (i != 0) {//给两个点设置左边距
                // len is both the dot side and the gap, so the dot starts are 2*len apart: with
                // len 30 they sit at 0, 60 and 120.
                params.leftMargin = len;
            }

            ll_point_group.addView(point);//给点的容器添加View
        }

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println("位置" + "····" + position + "移动距离" + "····" + positionOffset);
                //父容器的左边距加上偏移的左边距(int)(mPointWidth*positionOffset)
                int leftMargin = position * mPointWidth + (int) (mPointWidth * positionOffset);
                // The constructor taking plain LayoutParams keeps only the width and height of the
                // current params. Only the new left margin is then added.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mRedPoint.getLayoutParams());
                params.leftMargin = leftMargin;
                mRedPoint.setLayoutParams(params);
                //获取到红点对应的布局属性,设置规则为左边距规则,以某一个view左边为开始布局
            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("选中了·······");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:

                        // Trace: swiping onto the last page goes DRAGGING (false), SETTLING
                        // (true), IDLE, so nothing happens. A later drag on that page that reaches
                        // IDLE with no SETTLING step finds settled false and leaves the guide.
                        if (mViewpager.getCurrentItem() == mViewpager.getAdapter().getCount() - 1 && !settled) {//判断viewpager滑到最后一页
                            // Only the FLAG_FULLSCREEN bit is in the mask, so this clears full
                            // screen before the main screen opens.
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            //进入主界面
                            SharePreferenceUtils.putBoolean(GuideActivity.this,"is_guide_show",true);
                            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Set after the check, so the exit can fire at most once until the next
                        // drag clears the flag.
                        settled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        settled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        settled = true;
                        break;
                }
            }
        });
        ViewTreeObserver viewTreeObserver = ll_point_group.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so this runs on every layout pass of the dot row.
                // It measures the distance between the left edges of the first two dots, which is
                // the step the red dot moves per page. It needs at least two dots, and the three
                // images provide them.
                mPointWidth = ll_point_group.getChildAt(1).getLeft() - ll_point_group.getChildAt(0).getLeft();
            }
        });
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_splash:
                // Only a tap that PventQuickClick accepts stores the flag, opens MainActivity and
                // finishes.
                if (!PventQuickClick.isFastDoubleClick()) {//重复点击的时候不会跳多页
                    //进入主界面
                    SharePreferenceUtils.putBoolean(GuideActivity.this,"is_guide_show",true);
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }

    }
}
