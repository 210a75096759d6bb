/*
 * Tests choosing a city. From the home tab's header button, the app opens CooperCity when a user
 * is logged in and Login otherwise. Tapping a row in either list closes CooperCity with result
 * code 200 and the city's code, name and coordinates. One test hands that result back to
 * MainActivity and follows it into the map tab, feeding in a location and an AMap POI search
 * answer by hand. The city list comes from the local server, so tests wait on it, or on OkHttp's
 * dispatcher going idle.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Marker;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.fragment.HomeFragmentTest;
import com.soltara.uplus.fragment.NavigatFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class CooperCityTest {

    private UplusServer server;
    private MainActivity main;
    /**
     * The intent MainActivity started for CooperCity, kept so receiveResult can route the picked
     * city back to it.
     */
    private Intent start;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // the chosen city lives in static fields of the app
        MyApplication.isFind = false;
        MyApplication.cityNum = null;
        MyApplication.latLng = null;
        MyApplication.setUpMap = false;
    }

    /** Taps 城市 on the home tab and opens the screen it starts. */
    private Intent tapCity() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called before each tap, as HomeFragmentTest's own taps are.
        HomeFragmentTest.quickClickPasses();
        // The header's right button opens CooperCity, or Login when nobody is logged in.
        main.findViewById(R.id.tv_head_layout_right).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private CooperCity openCities() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        start = tapCity();
        assertEquals(CooperCity.class.getName(), start.getComponent().getClassName());
        CooperCity cities = Robolectric.buildActivity(CooperCity.class, start).setup().get();
        // Three cities come from the server.
        StandIn.waitFor("the cities", () -> list(cities, R.id.lv_coopercity).getAdapter().getCount() == 3);
        return cities;
    }

    private static AdapterView<?> list(CooperCity cities, int id) {
        return (AdapterView<?>) cities.findViewById(id);
    }

    private static String row(CooperCity cities, int id, int position, int text) {
        AdapterView<?> list = list(cities, id);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(text)).getText().toString();
    }

    /** Taps a row as the user does and answers the result the screen sets. */
    private static Intent pick(CooperCity cities, int id, int position) {
        AdapterView<?> list = list(cities, id);
        // The position is passed both as the position and as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(cities.isFinishing());
        // The screen sets result code 200 with the city's data and finishes.
        assertEquals(200, shadowOf(cities).getResultCode());
        return shadowOf(cities).getResultIntent();
    }

    @Test
    public void aPickedCityOpensTheMapTabOnItsStations() {
        CooperCity cities = openCities();
        assertEquals("天津市", row(cities, R.id.lv_coopercity, 2, R.id.tv_coopercity_item));
        Intent picked = pick(cities, R.id.lv_coopercity, 2);
        assertEquals("022", picked.getStringExtra("citynum"));

        // Hands the picked city back to MainActivity with the same code the screen set; idling the
        // main looper then runs the switch to the map tab.
        shadowOf(main).receiveResult(start, 200, picked);
        shadowOf(Looper.getMainLooper()).idle();
        NavigatFragment navigat = main.getNavigatFragment();
        assertTrue(navigat.isVisible());
        // The city code is kept in a static field of MyApplication.
        assertEquals("022", MyApplication.cityNum);

        // the fix is in Beijing, the map shows the chosen city's stations
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9960);
        fix.setLongitude(116.4740);
        fix.setCityCode("010");
        fix.setCity("北京市");
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        fix.setAccuracy(30);
        navigat.onLocationChanged(fix);
        // Station requests go through OkHttp; once its dispatcher has no running calls, idling the
        // main looper runs their callbacks.
        StandIn.waitFor("the stations", () -> OkHttpUtils.getClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // all stations: AMap's POI search around the fix, and its answer
        HomeFragmentTest.quickClickPasses();
        navigat.getView().findViewById(R.id.ll_map_isall).performClick();
        // 1000 is passed as the search's result code.
        navigat.onPoiSearched(HomeFragmentTest.gasStations("北京市"), 1000);
        List<String> names = new ArrayList<>();
        for (Marker marker : HomeFragmentTest.stations(navigat)) {
            // Each marker's object holds the station's name on its first line.
            names.add(marker.getObject().toString().split("\n")[0]);
        }
        assertEquals("[中国石化望京加油站, 壳牌阜通加油站, 美孚将台加油站, 中国石化南京路加油站, 中国石油友谊路加油站]", names.toString());
    }

    @Test
    public void aHotCityRowReturnsThatCity() {
        CooperCity cities = openCities();
        assertEquals("上海市", row(cities, R.id.hl_toplist, 0, R.id.tv_coopertop_item));
        Intent picked = pick(cities, R.id.hl_toplist, 0);
        assertEquals("上海市", picked.getStringExtra("cityname"));
        assertEquals("021", picked.getStringExtra("citynum"));
        assertEquals("31.231706", picked.getStringExtra("lat"));
        // The longitude key is spelled Lng, with a capital L.
        assertEquals("121.472644", picked.getStringExtra("Lng"));
    }

    @Test
    public void aFailedFixIsNeitherShownNorReturned() {
        CooperCity cities = openCities();
        AMapLocation failed = new AMapLocation("");
        // A location carrying an error code, here a location-permission failure.
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        cities.onLocationChanged(failed);
        // The city label keeps its text from before any location arrived, and tapping it returns
        // nothing.
        assertEquals("定位中…", ((TextView) cities.findViewById(R.id.tv_city)).getText().toString());
        cities.findViewById(R.id.tv_city).performClick();
        assertFalse(cities.isFinishing());
    }

    @Test
    public void loggedOutTheCityButtonOpensLogin() {
        assertEquals(Login.class.getName(), tapCity().getComponent().getClassName());
    }

    @Test
    public void aStaleSessionListsNoCities() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        // A second server-side login after the app's own leaves the app with the stale session
        // this test is named for.
        server.state.login("13800000001");
        CooperCity cities = Robolectric.buildActivity(CooperCity.class).setup().get();
        StandIn.waitFor("the answer", () -> OkHttpUtils.getClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The stale session leaves the list empty, and the screen stays open.
        assertEquals(0, list(cities, R.id.lv_coopercity).getAdapter().getCount());
        assertFalse(cities.isFinishing());
    }
}
