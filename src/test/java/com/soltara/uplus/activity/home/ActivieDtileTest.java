/*
 * Checks the activity centre reached from the home tab: its list loads from the local server, a
 * row opens that activity's web page, and visit and share counts are reported back to the server.
 * The app sends those counts asynchronously, so tests poll counted through StandIn.waitFor. A
 * second test seeds an empty list and expects the empty view.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.WebForActive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ActivieDtileTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Looks only at the first event with this id and type, and reports whether it was sent for the
     * logged-in user; returns false when no event matches.
     */
    private boolean counted(String id, String type) {
        for (Map<String, String> event : server.state.counts) {
            if (id.equals(event.get("id")) && type.equals(event.get("type"))) {
                return "13800000001".equals(event.get("username"));
            }
        }
        return false;
    }

    @Test
    public void opensAnActivityFromTheHomeTabAndSharesIt() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the shadow clock forward so the tap is not close in time to any earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.ll_home_youhui_newhome).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivieDtile.class.getName(), started.getComponent().getClassName());

        ActivieDtile centre = Robolectric.buildActivity(ActivieDtile.class, started).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.lv_activie_activity);
        // The three activities arrive from the server asynchronously.
        StandIn.waitFor("the activities", () -> list.getAdapter().getCount() == 3);
        assertEquals("活动中心", text(centre.findViewById(R.id.tv_head_layout_title)));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("邀请好友得U币", text(row.findViewById(R.id.tv_title_item_activie)));
        // Row 1 shows the title and date the server sent.
        assertEquals("2026-04-15", text(row.findViewById(R.id.tv_activity_time)));

        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebForActive.class.getName(), detail.getComponent().getClassName());
        WebForActive page = Robolectric.buildActivity(WebForActive.class, detail).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        StandIn.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The page URL is the server's base followed by the activity's page path; the wait above
        // is needed because the page loads after setup.
        assertEquals(server.state.base + "/Public/html1.1/activity/a12.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("活动详情", text(page.findViewById(R.id.tv_head_layout_title)));
        // Opening the detail page records a count with id "12" and type "3" for the logged-in
        // user.
        StandIn.waitFor("the visit count", () -> counted("12", "3"));

        // share to WeChat: no WeChat app on this phone
        page.findViewById(R.id.tv_head_layout_right).performClick();
        // The share panel is a PopupWindow, so it is found through the application's shadow rather
        // than among the activity's views.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_weixinhaoyou2).performClick();
        StandIn.waitFor("the share", () -> "分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        // Even though the share failed, a count with id "1,12,3" and type "4" is still sent.
        StandIn.waitFor("the share count", () -> counted("1,12,3", "4"));
    }

    @Test
    public void withNoActivitiesShowsTheEmptyView() {
        // Replaces the seeded activities with an empty array before the screen requests them.
        server.state.seed.add("activities", new JsonArray());
        ActivieDtile centre = Robolectric.buildActivity(ActivieDtile.class).setup().get();
        StandIn.waitFor("the answer",
                () -> centre.findViewById(R.id.ll_noactivity_content).getVisibility() == View.VISIBLE);
        // The list is hidden, not just left empty.
        assertEquals(View.GONE, centre.findViewById(R.id.lv_activie_activity).getVisibility());
    }
}
