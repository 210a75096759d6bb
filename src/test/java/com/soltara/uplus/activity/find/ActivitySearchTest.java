/*
 * Robolectric tests of the find flow. They search for merchants near a fixed GPS position, page
 * through the merchant list, open a merchant's goods and then one product, reach an empty result,
 * and recover from a failed load-more. Each test gets a new UplusServer from StandIn and stops it
 * afterwards. Each screen is built with Robolectric from the intent that the previous screen
 * started, which next() fetches. locate() has to run before any merchant screen is built, so that
 * distances have a position to start from. The other test classes in this package also use next,
 * text and pastQuickClickGuard.
 */
package com.soltara.uplus.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.SplashActivity;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.utils.ListDataSave;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.XCFlowLayout;
import com.soltara.uplus.view.seach.KylinSearchView;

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
import java.util.Collections;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    /**
     * Started before each test and stopped after it; the third test edits its state.seed directly
     * before building the goods screen.
     */
    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The GPS fix reaches the splash screen, which keeps the city and position for the merchant screens. */
    static void locate() {
        // Only create() runs, so the splash screen receives the location callback without being
        // taken further through its lifecycle.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        AMapLocation fix = new AMapLocation("gps");
        // Every distance asserted later (<0.08km for the nearest shop, <5.13km for the farthest)
        // is measured from this point; the third test passes the same 39.99/116.48 to the goods
        // screen by hand.
        fix.setLatitude(39.99);
        fix.setLongitude(116.48);
        fix.setCityCode("010");
        splash.onLocationChanged(fix);
    }

    /**
     * Lets the clock run past PventQuickClick's 0.5 s guard, whose last tap may come from an earlier test
     * (the clock starts afresh each test, the guard does not); the tap that follows at the same instant passes.
     */
    public static void pastQuickClickGuard() {
        // The loop ends the first time isFastDoubleClick reports no double click, whatever time an
        // earlier test left in the guard.
        do {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        } while (PventQuickClick.isFastDoubleClick());
    }

    /** Opens the find tab and taps its search bar. */
    private ActivitySearch openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_find).performClick();
        // Runs the work that the tab click posted to the main looper, so the find tab's views are
        // in place before its search bar is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab click just above can arm the guard, which would swallow the search-bar tap.
        pastQuickClickGuard();
        main.findViewById(R.id.tv_search_find).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        // setup() takes the search screen through to resumed, using the exact intent the main
        // screen started, extras included.
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, search).setup().get();
        XCFlowLayout hot = activity.findViewById(R.id.flowfaxianLayout);
        // Waiting for all five hot words means the screen's first load has finished before the
        // test touches it.
        StandIn.waitFor("the hot words", () -> hot.getChildCount() == 5);
        return activity;
    }

    /** The next screen the activity started, past BaseActivity's permission requests. */
    static Intent next(Activity activity) {
        Intent intent;
        // Once the queue is empty this returns null, so the loop ends either way; callers assert
        // null to show that no screen was opened.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchesMerchantsNearbyAndOpensAMerchantsProduct() {
        locate();
        ActivitySearch search = openSearch();
        KylinSearchView box = search.findViewById(R.id.sarch_suosou);
        // Tapping the box's image with no text entered gives only the toast asking for a merchant
        // name, and no results screen opens.
        box.getImageView().performClick();
        assertEquals("请您输入商家名称", ShadowToast.getTextOfLatestToast());
        assertNull(next(search));

        // The one word "4s" goes to two places: the search history list saved under
        // "baiyu"/"string", and the searchmessage extra that the merchant list reads.
        box.setText("4s");
        box.getImageView().performClick();
        assertEquals(Collections.singletonList("4s"), new ListDataSave(search, "baiyu").getDataList("string"));
        Intent found = next(search);
        assertEquals("4s", found.getStringExtra("searchmessage"));

        // four 4S shops in the city, the nearest first, three a page
        MerchantsList merchants = Robolectric.buildActivity(MerchantsList.class, found).setup().get();
        ListView list = merchants.findViewById(R.id.lv_list_merchants);
        // The first page holds 3 rows, and onLoadMore adds the fourth and last one, so 3 + 1 = 4.
        StandIn.waitFor("the first page", () -> list.getAdapter().getCount() == 3);
        merchants.onLoadMore(merchants.findViewById(R.id.refresh_view_merchants));
        StandIn.waitFor("the second page", () -> list.getAdapter().getCount() == 4);
        // Passing a null convertView inflates a new row, so its texts come only from the adapter's
        // data for position 0.
        View nearest = list.getAdapter().getView(0, null, list);
        assertEquals("宾利4S店", text(nearest, R.id.tv_findlist_title));
        assertEquals("<0.08km", text(nearest, R.id.tv_findlist_address_km));
        assertEquals("返11%", text(nearest, R.id.tv_fanlishow));
        // Position 3, the last row, is also the farthest, so the rows are ordered by distance.
        assertEquals("<5.13km", text(list.getAdapter().getView(3, null, list), R.id.tv_findlist_address_km));

        // performItemClick goes through the list's item click listener, which starts the goods
        // screen with the merchant's id.
        list.performItemClick(nearest, 0, 0);
        Intent shop = next(merchants);
        assertEquals("M0101001", shop.getStringExtra("business_id"));
        ListGoodsActivity goods = Robolectric.buildActivity(ListGoodsActivity.class, shop).setup().get();
        ListView products = goods.findViewById(R.id.list_business);
        StandIn.waitFor("the merchant's goods", () -> products.getAdapter().getCount() == 3);
        // The goods header repeats the same 0.08 distance, this time written as 距您0.08千米 instead
        // of <0.08km.
        assertEquals("宾利4S店距您0.08千米", text(goods.getWindow().getDecorView(), R.id.business_address));
        // Position 2 is the third and last of the merchant's goods.
        View second = products.getAdapter().getView(2, null, products);
        assertEquals("精致洗车", text(second, R.id.tv_findlist_title));
        assertEquals("49", text(second, R.id.tv_Sales_volume));

        products.performItemClick(second, 2, 2);
        Intent product = next(goods);
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class, product).setup().get();
        // The product fields fill in only after its request answers, so the price is read once the
        // name matches.
        StandIn.waitFor("the product", () -> "精致洗车".equals(text(info.getWindow().getDecorView(),
                R.id.tv_name_hotcommodityinfo)));
        assertEquals("¥49", text(info.getWindow().getDecorView(), R.id.tv_uprice_hotcommodityinfo));
    }

    @Test
    public void aHotWordWithNoMerchantInTheCityShowsTheEmptyList() {
        locate();
        ActivitySearch search = openSearch();
        // only a Shanghai shop does quick repairs; the fix was in Beijing
        XCFlowLayout hot = search.findViewById(R.id.flowfaxianLayout);
        // Index 4 is the fifth hot word; the flow layout's children are TextViews.
        assertEquals("快修", ((TextView) hot.getChildAt(4)).getText().toString());
        hot.getChildAt(4).performClick();
        Intent found = next(search);
        assertEquals("快修", found.getStringExtra("searchmessage"));
        MerchantsList merchants = Robolectric.buildActivity(MerchantsList.class, found).setup().get();
        // When no merchant is found, the screen swaps layouts: the empty view becomes visible and
        // the list's content goes GONE.
        StandIn.waitFor("the empty view",
                () -> merchants.findViewById(R.id.ll_nomerchants_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, merchants.findViewById(R.id.ll_merchantslist_content).getVisibility());
    }

    /** A finger drawn up the list (laid out tall enough to show all its rows), past the distance that loads more. */
    static void pullUp(PullToRefreshLayout pull) {
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 2000);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 700, then moves up 60 px ten times at 10 ms steps to end at y
        // 100, which is 600 px in 100 ms; it lifts at 200 ms.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 700 - 60 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Pulls up once without network, lets the layout settle, and once more with the network back. */
    static void pullUpOfflineThenOnline(PullToRefreshLayout pull) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the shadow reports no connection; the earlier info is kept
        // so the same network can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pullUp(pull);
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        // These 3 s are main-looper time, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, the pull has to load the page that failed rather than skip it,
        // and the caller's row counts check this.
        pullUp(pull);
    }

    @Test
    public void aPullUpWithoutNetworkEndsAndTheNextOneLoadsTheSamePage() {
        locate();
        MerchantsList merchants = Robolectric.buildActivity(MerchantsList.class,
                new Intent().putExtra("searchmessage", "4s")).setup().get();
        ListView list = merchants.findViewById(R.id.lv_list_merchants);
        StandIn.waitFor("the first page", () -> list.getAdapter().getCount() == 3);
        pullUpOfflineThenOnline(merchants.findViewById(R.id.refresh_view_merchants));
        StandIn.waitFor("the second page", () -> list.getAdapter().getCount() == 4);

        // the merchant's goods: two more than a page, the last without a brief intro
        JsonObject bentley = null;
        // Looks up the merchant by shop_id in the server's seed; the last match wins, and bentley
        // stays null if nothing matches.
        for (JsonElement merchant : server.state.seed.getAsJsonArray("merchants")) {
            if ("M0101001".equals(merchant.getAsJsonObject().get("shop_id").getAsString())) {
                bentley = merchant.getAsJsonObject();
            }
        }
        JsonArray products = bentley.getAsJsonArray("products");
        // deepCopy keeps the added elements separate from the originals, so editing bare leaves
        // product 1 as it was; the seed's 3 goods become 3 + 2 = 5, a page of 4 and then 1.
        products.add(products.get(0).deepCopy());
        JsonObject bare = products.get(1).deepCopy().getAsJsonObject();
        // The copy's product_brief_intro is replaced with an empty JSON array, which makes this
        // last product the one with no intro.
        bare.add("product_brief_intro", new JsonArray());
        products.add(bare);
        // lat and lng go in as strings, with the same values as the position from locate().
        ListGoodsActivity goods = Robolectric.buildActivity(ListGoodsActivity.class, new Intent()
                .putExtra("business_id", "M0101001").putExtra("lat", "39.99").putExtra("lng", "116.48")).setup().get();
        ListView rows = goods.findViewById(R.id.list_business);
        StandIn.waitFor("the first page", () -> rows.getAdapter().getCount() == 4);
        pullUpOfflineThenOnline(goods.findViewById(R.id.refresh_view_merchants));
        StandIn.waitFor("the second page", () -> rows.getAdapter().getCount() == 5);
        // Row 4, the product with no intro, is drawn into the view that row 1 filled first, so the
        // assert shows row 1's intro is cleared rather than left in place.
        View recycled = rows.getAdapter().getView(4, rows.getAdapter().getView(1, null, rows), rows);
        assertEquals("", text(recycled, R.id.tv_findlist_address));
    }
}
