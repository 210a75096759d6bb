/*
 * Robolectric tests start MainActivity on its home tab against an UplusServer that StandIn.start
 * brings up for each test, and check what the home fragment shows and which screen each tap
 * starts. Location and AMap search results are fed straight into the fragment's callbacks
 * (onLocationChanged, onPoiSearched, onMarkerClick), and station markers are then read from its
 * private list by reflection. Every guarded tap goes through quickClickPasses first, and
 * asynchronous answers are awaited with StandIn.waitFor or settle. Static state outlives a test:
 * the picked city in MyApplication is reset in tearDown, and the last-tap time in PventQuickClick
 * is stepped past by advancing the clock.
 */
package com.soltara.uplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.WebForActive;
import com.soltara.uplus.activity.find.Hotcommodity;
import com.soltara.uplus.activity.find.HotcommodityInfo;
import com.soltara.uplus.activity.find.MerchantFlashPay;
import com.soltara.uplus.activity.home.ActivieDtile;
import com.soltara.uplus.activity.home.ShakeActivity;
import com.soltara.uplus.activity.home.Zhifu;
import com.soltara.uplus.activity.map.RealNavigation;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.view.HomeAlertGetRedPackge;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.UplusServer;

/**
 * Each test gets a new server and a new MainActivity, but the static MyApplication fields and the
 * quick-click time carry over between tests unless they are reset.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private UplusServer server;
    /**
     * Set by openHome, or directly in aStaleSessionShowsNoRedPackets; text, shown and click read
     * views from it, so one of these must run first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so routes and users changed by one test do not leak into the
        // next; tearDown stops it.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // a picked city lives in static fields of the app
        MyApplication.isFind = false;
        MyApplication.cityNum = null;
        MyApplication.latLng = null;
        MyApplication.setUpMap = false;
    }

    /** Starts the app's main screen (home tab), logged in as the phone unless it is null. */
    private HomeFragment openHome(String phone) {
        if (phone != null) {
            StandIn.login(server, RuntimeEnvironment.getApplication(), phone);
        }
        // setup() takes the activity through create, start and resume, so the fragment returned
        // below already has its views and has sent its first requests.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.getHomeFragment();
    }

    /** A GPS fix as AMap's location client hands it on. */
    public static AMapLocation fix(double lat, double lng, String cityCode, String city) {
        // Error code 0 with a GPS type and 30 m accuracy describes a successful fix; province and
        // ad code simply reuse the city and city code passed in.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setCityCode(cityCode);
        location.setCity(city);
        location.setProvince(city);
        location.setCountry("中国");
        location.setAdCode(cityCode);
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        location.setAccuracy(30);
        location.setErrorCode(0);
        return location;
    }

    /** The page AMap's POI search answers for "加油站" around a point of the city: a partner station, then two plain. */
    public static PoiResult gasStations(String city) {
        // Keyword search with an empty type filter, first page, up to 50 results; the result is
        // built as one page holding the three items below.
        PoiSearch.Query query = new PoiSearch.Query("加油站", "", city);
        query.setPageSize(50);
        query.setPageNum(0);
        ArrayList<PoiItem> pois = new ArrayList<>();
        // About 430 m from the tests' fix at 39.9960/116.4740: 0.005° of longitude is about 426 m
        // at this latitude and 0.0005° of latitude about 56 m, which the station card shows as
        // "距您429m".
        pois.add(new PoiItem("B000A83M61", new LatLonPoint(39.9965, 116.4690), "中国石化望京加油站", "望京西路48号"));
        pois.add(new PoiItem("B0FFH1SHEL", new LatLonPoint(39.9921, 116.4802), "壳牌阜通加油站", "阜通东大街1号"));
        pois.add(new PoiItem("B0FFJ2MOBI", new LatLonPoint(39.9748, 116.4911), "美孚将台加油站", "将台路2号"));
        return PoiResult.createPagedResult(query, null, null, null, 1, 1, pois);
    }

    /**
     * The station markers the map tab put on its map (each carries its station's lines). AMap lists markers only
     * by their place on a drawn screen, and nothing is drawn here: they are read from the tab's own list.
     */
    @SuppressWarnings("unchecked")
    public static List<Marker> stations(Fragment tab) {
        // Unchecked cast of the fragment's private "markers" field; if that field is missing,
        // field throws an AssertionError.
        return (List<Marker>) field(tab, "markers");
    }

    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones, so the owner must be the class that declares the field.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The marker whose station name (first line of its object) is the name. */
    public static Marker marker(Fragment tab, String name) {
        for (Marker marker : stations(tab)) {
            // The newline must follow the name directly, so a name that is only a prefix of a
            // longer station name does not match; the first match is returned, null if none.
            if (marker.getObject().toString().startsWith(name + "\n")) {
                return marker;
            }
        }
        return null;
    }

    static List<HomeAlertGetRedPackge> redpacks() {
        List<HomeAlertGetRedPackge> redpacks = new ArrayList<>();
        // The shown-dialog list keeps dialogs that have since been dismissed, so a claimed red
        // packet still counts here; the order is the order they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HomeAlertGetRedPackge) {
                redpacks.add((HomeAlertGetRedPackge) dialog);
            }
        }
        return redpacks;
    }

    /**
     * Lets the next guarded tap through: PventQuickClick drops a tap within 0.5 s of the last one it let through,
     * and that time is static, so it may come from an earlier test.
     */
    public static void quickClickPasses() {
        // The do form advances the clock by at least a second even when the check already passes;
        // after that it keeps advancing whole seconds until isFastDoubleClick reports no fast tap.
        do {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        } while (PventQuickClick.isFastDoubleClick());
    }

    /** Lets every request in flight answer and the screen take the answers. */
    public static void settle() {
        // Each round waits until OkHttp's dispatcher has no running calls and then drains the main
        // looper so the answers' callbacks run; repeating it gives requests started by those
        // callbacks two more rounds to finish.
        for (int i = 0; i < 3; i++) {
            StandIn.waitFor("the answers", () -> OkHttpUtils.getClient().getDispatcher().getRunningCallCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, pre-order: the root itself is returned if it matches; otherwise the first
        // match among its descendants, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so a later call sees only activities
     * started after this tap; null means the tap started nothing.
     */
    private String click(int id) {
        quickClickPasses();
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsBannerGoodsPopupTickerAndShakeFromTheServer() {
        openHome("13800000001");
        ViewPager banner = find(main.findViewById(R.id.iv_viewpager_newhome), ViewPager.class);
        GridView goods = (GridView) main.findViewById(R.id.gridview_newhome);
        StandIn.waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        StandIn.waitFor("the goods", () -> goods.getAdapter().getCount() == 2);
        // Any dialog counts here; the popup is taken as the latest dialog just below.
        StandIn.waitFor("the popup", () -> ShadowDialog.getLatestDialog() != null);
        StandIn.waitFor("the ticker", () -> text(R.id.tv_showlog_newhome).contains("139****2266在中国石化望京加油站加油，获得返利3.20U币"));
        // the shake icon wiggles once (the animation has run by the time the looper is idle)
        StandIn.waitFor("the shake icon", () -> ((Animation) field(main.getHomeFragment(), "animationSet")).hasStarted());

        // the popup's image names the next popup (type 2), which follows when it is tapped
        Dialog popup = ShadowDialog.getLatestDialog();
        find(popup.getWindow().getDecorView(), ViewPager.class).getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        // Compared by identity: a different latest dialog means a second popup was shown after the
        // first one closed.
        StandIn.waitFor("the next popup", () -> ShadowDialog.getLatestDialog() != popup);

        banner.getChildAt(0).performClick();
        Intent active = shadowOf(main).getNextStartedActivity();
        assertEquals(WebForActive.class.getName(), active.getComponent().getClassName());
        // The banner link is built from the server's base address, so it matches whichever address
        // this run's server has.
        assertEquals(server.state.base + "/Public/html1.1/activity/a11.html", active.getStringExtra("url"));
        assertEquals("8", active.getStringExtra("type"));

        // The item view is built fresh from the adapter; position 1 is the second goods entry,
        // whose id the server gives as G1002.
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(HotcommodityInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("G1002", info.getStringExtra("id"));
        assertEquals(Hotcommodity.class.getName(), click(R.id.tv_shop_more_newhome));
    }

    @Test
    public void quickButtonsOpenTheirScreensOrLoginWhenLoggedOut() {
        openHome(null);
        // Logged out, both the shake entry and the shop's "more" link send the user to Login
        // instead of their screens.
        assertEquals(Login.class.getName(), click(R.id.ll_shake_newhome));
        assertEquals(Login.class.getName(), click(R.id.tv_shop_more_newhome));

        // The login is stored after the activity was built, and the next taps open their real
        // screens, so each tap reads the login state when it happens.
        StandIn.login(server, main, "13800000001");
        assertEquals(ShakeActivity.class.getName(), click(R.id.ll_shake_newhome));
        assertEquals(ActivieDtile.class.getName(), click(R.id.ll_home_youhui_newhome));
        assertEquals(Zhifu.class.getName(), click(R.id.onekeyrefueling_newhome));
    }

    @Test
    public void theMapButtonsWaitForAFixAndAskForNoLogin() {
        openHome(null);
        // A null result means no activity was started; without a fix the button only shows the
        // toast checked below.
        assertNull(click(R.id.ll_map_isall_newhome));
        assertEquals("尚未获取到您的位置，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Clears the toast record so the next assertion sees only the toast from the second
        // button.
        ShadowToast.reset();
        assertNull(click(R.id.tv_map_position_newhome));
        assertEquals("尚未获取到您的位置，请稍后再试", ShadowToast.getTextOfLatestToast());
        // one-key refuel opens the pay screen alone
        assertEquals(Zhifu.class.getName(), click(R.id.onekeyrefueling_newhome));
        // Checks that the pay screen was the only activity started by that tap.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void partnerStationsOnlyDrawsNoOtherStation() {
        HomeFragment home = openHome("13800000001");
        // The fix is fed directly, then settle lets the requests it starts be answered before the
        // map buttons are tapped.
        home.onLocationChanged(fix(39.9960, 116.4740, "010", "北京市"));
        settle();
        // Tapped twice here, against once in locatedPartnerStationsBecomeMarkersWithACard; with
        // the same POI page this leaves 4 markers instead of 6, none of them the non-partner
        // station.
        click(R.id.ll_map_isall_newhome);
        click(R.id.ll_map_isall_newhome);
        // 1000 is the code AMap's search reports for success.
        home.onPoiSearched(gasStations("北京市"), 1000);
        assertEquals(4, stations(home).size());
        assertNull(marker(home, "壳牌阜通加油站"));
    }

    @Test
    public void pickingTheLocatedCityEndsThePick() {
        HomeFragment home = openHome("13800000001");
        home.onLocationChanged(fix(39.9960, 116.4740, "010", "北京市"));
        settle();
        quickClickPasses();
        main.findViewById(R.id.tv_head_layout_right).performClick();
        // The header button starts the city list; its result is handed back with result code 200
        // and the same city and city code as the fix. The longitude key is "Lng", as the fragment
        // reads it.
        Intent cities = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(cities, 200, new Intent().putExtra("cityname", "北京市")
                .putExtra("citynum", "010").putExtra("lat", "39.904989").putExtra("Lng", "116.405285"));
        // Draining the looper lets onActivityResult's work run before the static flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.isFind);
    }

    @Test
    public void anActivityAnswerThatDoesNotParseLeavesTheGoods() {
        // The activity request gets an HTML error page; the goods must still arrive, and settle
        // must finish without the screen failing on that answer.
        server.route("activity.php", r -> "<html><body>502 Bad Gateway</body></html>");
        openHome("13800000001");
        GridView goods = (GridView) main.findViewById(R.id.gridview_newhome);
        StandIn.waitFor("the goods", () -> goods.getAdapter().getCount() == 2);
        settle();
    }

    @Test
    public void locatedPartnerStationsBecomeMarkersWithACard() {
        HomeFragment home = openHome("13800000001");
        home.onLocationChanged(fix(39.9960, 116.4740, "010", "北京市"));
        settle();
        // all/partner: searches AMap's POIs around the fix; AMap's cloud cannot be reached here
        click(R.id.ll_map_isall_newhome);
        StandIn.waitFor("AMap's answer", () -> "搜索失败,请检查网络连接！1804".equals(ShadowToast.getTextOfLatestToast()));
        // the answer AMap gives where it can be reached
        home.onPoiSearched(gasStations("北京市"), 1000);

        // Six markers, three more than the POI page holds; the station clicked in
        // aStationShopFartherThanOneKilometreIsRefused is not on that page and is among them.
        assertEquals(6, stations(home).size());
        home.onMarkerClick(marker(home, "中国石化望京加油站"));
        assertTrue(shown(R.id.ll_nag_popu));
        assertEquals("中国石化望京加油站", text(R.id.gas_name));
        assertEquals("北京市朝阳区望京西路48号", text(R.id.gas_adress));
        assertEquals("距您429m", text(R.id.gas_juli));
        // Refuel, shop and partner badge show only for a partner station; the card's address joins
        // city, district and street.
        assertTrue(shown(R.id.iv_refuel) && shown(R.id.gas_cvs) && shown(R.id.gas_hezuo));

        assertEquals(RealNavigation.class.getName(), click(R.id.gas_qidong));
        // Tapped directly rather than through click(), without a clock step, and it still starts
        // the pay screen with the station's id.
        main.findViewById(R.id.iv_refuel).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(Zhifu.class.getName(), pay.getComponent().getClassName());
        assertEquals("S1001", pay.getStringExtra("stationid"));
        click(R.id.gas_cvs);
        // The shop screen starts only after an asynchronous step, so the test waits before taking
        // the intent.
        StandIn.waitFor("the station shop", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(MerchantFlashPay.class.getName(), shop.getComponent().getClassName());
        assertEquals("S1001", shop.getStringExtra("shop_id"));

        // a station that is not a partner offers only navigation
        home.onMarkerClick(marker(home, "壳牌阜通加油站"));
        assertEquals("壳牌阜通加油站", text(R.id.gas_name));
        assertFalse(shown(R.id.iv_refuel) || shown(R.id.gas_cvs) || shown(R.id.gas_hezuo));
    }

    @Test
    public void aStationShopFartherThanOneKilometreIsRefused() {
        HomeFragment home = openHome("13800000001");
        home.onLocationChanged(fix(39.9960, 116.4740, "010", "北京市"));
        settle();
        click(R.id.ll_map_isall_newhome);
        home.onPoiSearched(gasStations("北京市"), 1000);
        // This station is not among gasStations' three POIs, so its marker comes from the extra
        // markers already drawn.
        home.onMarkerClick(marker(home, "中国石化三元桥加油站"));
        // The card rounds to one decimal (4.18 km shows as 4.2km), while the refusal dialog below
        // gives two decimals.
        assertEquals("距您4.2km", text(R.id.gas_juli));

        click(R.id.gas_cvs);
        StandIn.waitFor("the refusal", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialogText(dialog).contains("您距离该店4.18公里，请到店后再使用")));
        // Over one kilometre, the shop screen is never started; only the dialog appears.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A TextView's children are not searched, and each text is followed by a newline, so
        // contains() can match across views only by including the newlines.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void requestsMadeWithoutNetworkAreReplayedWhenItReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the home screen's first requests fail with the toast checked
        // below and the banner never gets an adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openHome("13800000001");
        ViewPager banner = find(main.findViewById(R.id.iv_viewpager_newhome), ViewPager.class);
        GridView goods = (GridView) main.findViewById(R.id.gridview_newhome);
        settle();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(banner.getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast, sent after a connected Wi-Fi network is set, is what makes
        // the home screen send its requests again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        StandIn.waitFor("the goods", () -> goods.getAdapter().getCount() == 2);
    }

    @Test
    public void claimsWaitingRedPacketsIntoTheUsersCoupons() {
        HomeFragment home = openHome("13800000003");
        // User 13800000003 has waiting red packets: one dialog with a total of 15 and two rows in
        // its list.
        StandIn.waitFor("the red packets", () -> redpacks().size() == 1);
        Dialog redpack = redpacks().get(0);
        assertEquals("15", ((TextView) redpack.findViewById(R.id.tv_moneny)).getText().toString());
        assertEquals(2, ((ListView) redpack.findViewById(R.id.lv_show)).getAdapter().getCount());

        redpack.findViewById(R.id.ib_submit).performClick();
        StandIn.waitFor("the claim", () -> !redpack.isShowing());
        List<String> titles = new ArrayList<>();
        // Reads the coupons straight from the server's state, in the order the claim added them.
        server.state.users.get("13800000003").coupons.forEach(coupon -> titles.add((String) coupon.get("title")));
        assertEquals("[加油红包, 加油代金券]", titles.toString());

        // nothing is left to claim: the next visit shows no dialog ("2")
        home.onHiddenChanged(true);
        home.onHiddenChanged(false);
        settle();
        // Still one, and it is the claimed dialog, which stays in the shown-dialog list; no new
        // dialog was added.
        assertEquals(1, redpacks().size());
    }

    @Test
    public void aStaleSessionShowsNoRedPackets() {
        // The session is stored on the device first; logging the same phone in again on the server
        // leaves the stored key stale.
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000003");
        server.state.login("13800000003");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(redpacks().isEmpty());
        // Nothing was claimed with the stale key: the user's coupon list stays empty.
        assertTrue(server.state.users.get("13800000003").coupons.isEmpty());
    }
}
