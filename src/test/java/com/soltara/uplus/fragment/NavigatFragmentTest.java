/*
 * Drives the navigation tab of MainActivity against a local UplusServer with a logged-in account.
 * setUp builds the activity, switches to the tab and keeps its fragment, and each test then feeds
 * that fragment location fixes, POI search results and marker clicks by hand. The view helpers
 * read only the fragment's own views, and click returns the activity each click starts, so a test
 * can check both the station card and the intents for the route, payment and list screens. Station
 * counts depend on whether the partner list has arrived before the POI answer.
 */
package com.soltara.uplus.fragment;

import static com.soltara.uplus.fragment.HomeFragmentTest.fix;
import static com.soltara.uplus.fragment.HomeFragmentTest.gasStations;
import static com.soltara.uplus.fragment.HomeFragmentTest.marker;
import static com.soltara.uplus.fragment.HomeFragmentTest.quickClickPasses;
import static com.soltara.uplus.fragment.HomeFragmentTest.settle;
import static com.soltara.uplus.fragment.HomeFragmentTest.stations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.home.Zhifu;
import com.soltara.uplus.activity.map.GasList;
import com.soltara.uplus.activity.map.RealNavigation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class NavigatFragmentTest {

    private UplusServer server;
    private MainActivity main;
    private NavigatFragment navigat;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_navigat).performClick();
        // Lets the main looper run what the tab click posted, so the fragment has its view before
        // the helpers below read it.
        shadowOf(Looper.getMainLooper()).idle();
        navigat = main.getNavigatFragment();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View view(int id) {
        // getView is null until the fragment is created, which the idle in setUp covers.
        return navigat.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private Intent click(int id) {
        quickClickPasses();
        view(id).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each click sees only
        // what it started itself, and null when it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsThePartnerStationsAroundTheFixWithTheirCards() {
        // The city code and city name given with the fix travel on to the list screen's intent at
        // the end of this test.
        navigat.onLocationChanged(fix(39.9960, 116.4740, "010", "北京市"));
        settle();
        // all stations: AMap's POI search, whose cloud cannot be reached here, then its answer where it can
        click(R.id.ll_map_isall);
        // The search answers asynchronously, so this waits for its failure toast before a result
        // is fed in by hand.
        StandIn.waitFor("AMap's answer", () -> "搜索失败,请检查网络连接！1804".equals(ShadowToast.getTextOfLatestToast()));
        // The toggle's image shows the mode: the _true background after switching to all stations,
        // and the _false one after switching back.
        assertEquals(R.mipmap.bg_map_isall_true, shadowOf(view(R.id.iv_map_isall).getBackground()).getCreatedFromResId());
        navigat.onPoiSearched(gasStations("北京市"), 1000);
        // With the partner list already in after settle, this answer gives six stations.
        assertEquals(6, stations(navigat).size());

        navigat.onMarkerClick(marker(navigat, "中国石油酒仙桥加油站"));
        assertTrue(shown(R.id.ll_nag_popu));
        assertEquals("中国石油酒仙桥加油站", text(R.id.gas_name));
        assertEquals("北京市朝阳区酒仙桥路12号", text(R.id.gas_adress));
        // Between the fix and this station lie about 2.56 km of latitude and 1.62 km of longitude,
        // roughly 3.03 km in a straight line, shown to one decimal.
        assertEquals("距您3.0km", text(R.id.gas_juli));
        // a partner without a shop: pay, no shop
        assertTrue(shown(R.id.iv_refuel) && shown(R.id.gas_hezuo) && !shown(R.id.gas_cvs));

        Intent route = click(R.id.gas_qidong);
        assertEquals(RealNavigation.class.getName(), route.getComponent().getClassName());
        // The start is the fix's doubles as Java prints them, so 39.9960 becomes 39.996, while the
        // end is the station's coordinates to six decimals.
        assertEquals("39.996,116.474", route.getStringExtra("start"));
        assertEquals("39.973000,116.493000", route.getStringExtra("end"));
        Intent pay = click(R.id.iv_refuel);
        assertEquals(Zhifu.class.getName(), pay.getComponent().getClassName());
        assertEquals("S1002", pay.getStringExtra("stationid"));

        // partner stations only again; back to the fix (the camera is not drawn here) asks for its stations again
        click(R.id.ll_map_isall);
        assertEquals(R.mipmap.bg_map_isall_false, shadowOf(view(R.id.iv_map_isall).getBackground()).getCreatedFromResId());
        // Recentring on the fix asks the server for its stations again; settle lets that answer
        // arrive before the count is checked.
        view(R.id.tv_map_position).performClick();
        settle();
        assertEquals(6, stations(navigat).size());

        Intent list = click(R.id.tv_head_layout_right);
        assertEquals(GasList.class.getName(), list.getComponent().getClassName());
        assertEquals("010", list.getStringExtra("citynum"));
        assertEquals("39.996,116.474", list.getStringExtra("latlng"));
    }

    @Test
    public void theListAndTheToggleWaitForAFix() {
        // With no fix yet, the toggle, the list button and the recentre button each only toast
        // that the position is not known yet, and try again later.
        click(R.id.ll_map_isall);
        assertEquals("尚未获取到您的位置，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Resetting makes each assertion see the toast of its own click, not the previous one.
        ShadowToast.reset();
        view(R.id.tv_head_layout_right).performClick();
        assertEquals("尚未获取到您的位置，请稍后再试", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        view(R.id.tv_map_position).performClick();
        assertEquals("尚未获取到您的位置，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Covers the two plain performClick calls; the first click's intent was already taken
        // inside click.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void stationsDrawnBeforeThePartnerListAndPartnerStationsOnly() {
        navigat.onLocationChanged(fix(39.9960, 116.4740, "010", "北京市"));
        // all stations, answered before the partner list is: a partner among them opens a plain card
        click(R.id.ll_map_isall);
        navigat.onPoiSearched(gasStations("北京市"), 1000);
        // The partner list has not arrived yet, so only three stations come from this answer.
        assertEquals(3, stations(navigat).size());
        settle();
        navigat.onMarkerClick(marker(navigat, "中国石化望京加油站"));
        assertEquals("中国石化望京加油站", text(R.id.gas_name));

        // partner stations only: the others around the fix are not drawn
        click(R.id.ll_map_isall);
        navigat.onPoiSearched(gasStations("北京市"), 1000);
        // In partner mode the same answer gives four stations, and a station outside the partner
        // list gets no marker.
        assertEquals(4, stations(navigat).size());
        assertNull(marker(navigat, "壳牌阜通加油站"));
    }
}
