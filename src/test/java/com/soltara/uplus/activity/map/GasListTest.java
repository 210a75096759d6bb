/*
 * Drives the GasList screen under Robolectric against the UplusServer that setUp starts and
 * tearDown stops for each test. Each test builds the activity from the intent that fromTheMap
 * makes. It then polls with StandIn.waitFor until the asynchronous station answers have filled the
 * list or shown the empty view, and only then reads rows through the adapter. The first test walks
 * the whole flow: page 1, loading the last page, tapping a row into Zhifu, the route icon into
 * RealNavigation, and a refresh back to page 1. The other tests cover a city whose answer has no
 * stations and a tap made while logged out.
 */
package com.soltara.uplus.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.home.Zhifu;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.fragment.HomeFragmentTest;
import com.soltara.uplus.view.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class GasListTest {

    private UplusServer server;
    private GasList gasList;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** GasList as the map tab's 列表 starts it after a fix in Beijing (NavigatFragmentTest shows that start). */
    static Intent fromTheMap(String citynum) {
        return new Intent(RuntimeEnvironment.getApplication(), GasList.class)
                .putExtra("citynum", citynum).putExtra("latlng", "39.996,116.474");
    }

    private ListView rows() {
        return (ListView) gasList.findViewById(R.id.lv_list_gas);
    }

    private View row(int position) {
        // Asks the adapter for a new view with no convertView, so a row can be read whether or not
        // the ListView has laid it out.
        return rows().getAdapter().getView(position, null, rows());
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * Calls HomeFragmentTest.quickClickPasses before the item click, then pops the next activity
     * the screen started, which is null when nothing was started.
     */
    private Intent tap(int position) {
        HomeFragmentTest.quickClickPasses();
        rows().performItemClick(row(position), position, position);
        return shadowOf(gasList).getNextStartedActivity();
    }

    @Test
    public void pagesThePartnerStationsNearestFirstAndOpensOne() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        gasList = Robolectric.buildActivity(GasList.class, fromTheMap("010")).setup().get();
        PullToRefreshLayout pull = (PullToRefreshLayout) gasList.findViewById(R.id.refresh_view_gas);
        // Station answers arrive asynchronously, so the test polls until page 1's three rows are
        // in the adapter.
        StandIn.waitFor("page 1", () -> rows().getAdapter().getCount() == 3);
        assertEquals("中国石化望京加油站", text(0, R.id.tv_station_name));
        // The nearer station's distance is shown in metres (430) and the farther one's in
        // kilometres with two decimals (3.03), so both formats are covered.
        assertEquals("距您430米", text(0, R.id.tv_juli));
        assertEquals("中国石油酒仙桥加油站", text(1, R.id.tv_station_name));
        assertEquals("距您3.03公里", text(1, R.id.tv_juli));

        // pulled up at the bottom: page 2 of 2, the last
        gasList.onLoadMore(pull);
        // Page 2 adds a single row, taking the count from 3 to 4; as the last page it also leaves
        // the list unable to pull up.
        StandIn.waitFor("page 2", () -> rows().getAdapter().getCount() == 4);
        assertEquals("中国石油亚运村加油站", text(3, R.id.tv_station_name));
        assertTrue(!((com.soltara.uplus.view.pullableview.PullableListView) rows()).canPullUp());

        // Row 3 is the station that page 2 added; the payment intent carries its station id and
        // the latitude half of the latlng extra.
        Intent pay = tap(3);
        assertEquals(Zhifu.class.getName(), pay.getComponent().getClassName());
        assertEquals("S1004", pay.getStringExtra("stationid"));
        assertEquals("1", pay.getStringExtra("intype"));
        assertEquals("39.996", pay.getStringExtra("lat"));

        // Clicks the navigation icon inside row 1 directly; the route ends at that station's
        // coordinates, written with six decimals.
        row(1).findViewById(R.id.iv_gaslist_daohang).performClick();
        Intent route = shadowOf(gasList).getNextStartedActivity();
        assertEquals(RealNavigation.class.getName(), route.getComponent().getClassName());
        assertEquals("39.996,116.474", route.getStringExtra("start"));
        assertEquals("39.973000,116.493000", route.getStringExtra("end"));

        // pulled down at the top: page 1 again
        gasList.onRefresh(pull);
        // Refreshing replaces the rows rather than appending to them, so the count drops from 4
        // back to 3.
        StandIn.waitFor("page 1 again", () -> rows().getAdapter().getCount() == 3);
    }

    @Test
    public void aPartnerCityWithoutStationsShowsTheEmptyView() {
        // The answer for city code 021 has no stations, so the empty layout becomes visible and
        // the list layout is hidden.
        gasList = Robolectric.buildActivity(GasList.class, fromTheMap("021")).setup().get();
        StandIn.waitFor("the empty view",
                () -> gasList.findViewById(R.id.ll_nogaslist_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gasList.findViewById(R.id.ll_gaslist_content).getVisibility());
    }

    @Test
    public void loggedOutARowOpensLogin() {
        // No StandIn.login is made here, so tapping a row opens Login instead of Zhifu.
        gasList = Robolectric.buildActivity(GasList.class, fromTheMap("010")).setup().get();
        StandIn.waitFor("page 1", () -> rows().getAdapter().getCount() == 3);
        assertEquals(Login.class.getName(), tap(0).getComponent().getClassName());
    }
}
