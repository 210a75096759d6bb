/*
 * Tests the system notice list opened from the about screen, with user 13800000001 logged in.
 * openFromAbout taps the about entry and builds SystemInfo from the intent that tap started. The
 * first page shows five notices, and a load-more brings the total to seven. If the seeded notices
 * are replaced with an empty array, the empty view shows instead.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    private UplusServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, context, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SystemInfo openFromAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The clock moves a second ahead so the tap lands a second after the screen was set up.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        about.findViewById(R.id.tv_about_system).performClick();
        return Robolectric.buildActivity(SystemInfo.class, shadowOf(about).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theNoticesComeAPageAtATime() {
        SystemInfo info = openFromAbout();
        PullableListView list = info.findViewById(R.id.system_content_view);
        StandIn.waitFor("the first page", () -> list.getAdapter().getCount() == 5);
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is titled 系统通知7 while seven notices come in all, so the list starts from the
        // last-numbered one; its date is the expected timestamp formatted as yyyy-MM-dd in the
        // default zone.
        assertEquals("系统通知7", ((TextView) first.findViewById(R.id.tv_abouts_title)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1767830400000L),
                ((TextView) first.findViewById(R.id.tv_abouts_time)).getText().toString());

        // onLoadMore is handed the real refresh layout, and page 2 adds the remaining two rows: 5
        // + 2 = 7.
        info.onLoadMore((PullToRefreshLayout) info.findViewById(R.id.system_refresh_view));
        StandIn.waitFor("the second page", () -> list.getAdapter().getCount() == 7);
    }

    @Test
    public void noNoticesShowTheEmptyView() {
        // The seed's abouts entry is swapped for an empty array before the screen opens, so the
        // first request returns no notices.
        server.state.seed.add("abouts", new JsonArray());
        SystemInfo info = openFromAbout();

        StandIn.waitFor("the empty view",
                () -> info.findViewById(R.id.ll_nosystem_content).getVisibility() == View.VISIBLE);
        // The refresh layout is hidden while the empty view shows.
        assertEquals(View.GONE, info.findViewById(R.id.system_refresh_view).getVisibility());
    }
}
