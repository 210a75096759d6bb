/*
 * Builds the list widgets in a bare Activity, lays them out at a fixed size and drives them with
 * synthetic touch drags and clicks. Counters fed by the listeners record every refresh and
 * load-more. Because JUnit makes a new instance for each test, both counters start at zero each
 * time. The flow layout test only measures and places three fixed-width tags and reads back their
 * positions.
 */
package com.soltara.uplus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.view.pullableview.PullableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The pull-to-refresh and load-more rules that the list screens rest on, and the tag layout's wrapping. */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    private Activity activity;
    /**
     * Counts onRefresh calls from whichever list a test builds; loaded counts load-more calls the
     * same way.
     */
    private int refreshed;
    private int loaded;
    private PullableListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Exact measure specs plus layout give the view its 480 by 800 size right away, so drags have
     * real bounds to work against.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Sends DOWN, then ten MOVEs 10 ms apart at equal steps, then UP at 200 ms; from 100 to 700
     * each step moves 60 pixels, always at x 100.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The list of a screen's layout (system notices), as the screens hold it. */
    private PullToRefreshLayout pullLayout() {
        activity.setContentView(R.layout.activity_system_info);
        PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.system_refresh_view);
        list = (PullableListView) activity.findViewById(R.id.system_content_view);
        // The two short rows fit well inside the 800-pixel height.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshed++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loaded++;
            }
        });
        layout(layout, 480, 800);
        return layout;
    }

    @Test
    public void pullingDownRefreshesAndPullingUpLoadsMore() {
        PullToRefreshLayout layout = pullLayout();
        drag(layout, 100, 700);
        assertEquals(1, refreshed);
        // Ends the refresh, then idles three seconds of looper time so whatever the layout posts
        // after refreshFinish runs before the next drag.
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        drag(layout, 700, 100);
        assertEquals(1, loaded);
    }

    @Test
    public void theLastPageStopsLoadingMore() {
        PullToRefreshLayout layout = pullLayout();
        // Marks the list as unable to pull up, as on the last page, so the upward drag must not
        // reach onLoadMore.
        list.setcanPullUp(false);
        drag(layout, 700, 100);
        assertEquals(0, loaded);
    }

    @Test
    public void xListViewLoadsMoreOnceUntilStopped() {
        XListView list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshed++;
            }

            @Override
            public void onLoadMore() {
                loaded++;
            }
        });
        list.setPullLoadEnable(true);
        activity.setContentView(list);
        layout(list, 480, 800);
        // After layout the footer is the list's last child, and its first child is the hint that
        // starts a load when clicked.
        View footer = list.getChildAt(list.getChildCount() - 1);
        TextView hint = (TextView) ((android.view.ViewGroup) footer).getChildAt(0);

        hint.performClick();
        // A second click while a load is running must not start another.
        hint.performClick();
        assertEquals(1, loaded);
        // stopLoadMore ends the running load, so the next click loads again and the count reaches
        // two.
        list.stopLoadMore();
        hint.performClick();
        assertEquals(2, loaded);

        drag(list, 100, 700);
        assertEquals(1, refreshed);
    }

    @Test
    public void flowLayoutWrapsTagsThatDoNotFit() {
        XCFlowLayout flow = new XCFlowLayout(activity);
        for (String tag : new String[]{"一", "二", "三"}) {
            TextView view = new TextView(activity);
            view.setText(tag);
            // Three 200-pixel tags in 480 pixels: the first two need 400 and share a row, while a
            // third would need 600, so it wraps.
            view.setWidth(200);
            flow.addView(view);
        }
        // An unspecified height lets the flow layout decide how tall its rows make it.
        flow.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 480, flow.getMeasuredHeight());

        assertEquals(flow.getChildAt(0).getTop(), flow.getChildAt(1).getTop());
        assertTrue(flow.getChildAt(2).getTop() >= flow.getChildAt(0).getBottom());
        // The wrapped tag starts again at the left edge.
        assertEquals(0, flow.getChildAt(2).getLeft());
    }
}
