package com.soltara.uplus.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.SplashActivity;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.utils.ListDataSave;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.view.XCFlowLayout;
import com.soltara.uplus.view.seach.KylinSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        AMapLocation fix = new AMapLocation("gps");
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
        do {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        } while (PventQuickClick.isFastDoubleClick());
    }

    /** Opens the find tab and taps its search bar. */
    private ActivitySearch openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pastQuickClickGuard();
        main.findViewById(R.id.tv_search_find).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class, search).setup().get();
        XCFlowLayout hot = activity.findViewById(R.id.flowfaxianLayout);
        StandIn.waitFor("the hot words", () -> hot.getChildCount() == 5);
        return activity;
    }

    /** The next screen the activity started, past BaseActivity's permission requests. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchesMerchantsNearbyAndOpensAMerchantsProduct() {
        locate();
        ActivitySearch search = openSearch();
        KylinSearchView box = search.findViewById(R.id.sarch_suosou);
        box.getImageView().performClick();
        assertEquals("请您输入商家名称", ShadowToast.getTextOfLatestToast());
        assertNull(next(search));

        box.setText("4s");
        box.getImageView().performClick();
        assertEquals(Collections.singletonList("4s"), new ListDataSave(search, "baiyu").getDataList("string"));
        Intent found = next(search);
        assertEquals("4s", found.getStringExtra("searchmessage"));

        // four 4S shops in the city, the nearest first, three a page
        MerchantsList merchants = Robolectric.buildActivity(MerchantsList.class, found).setup().get();
        ListView list = merchants.findViewById(R.id.lv_list_merchants);
        StandIn.waitFor("the first page", () -> list.getAdapter().getCount() == 3);
        merchants.onLoadMore(merchants.findViewById(R.id.refresh_view_merchants));
        StandIn.waitFor("the second page", () -> list.getAdapter().getCount() == 4);
        View nearest = list.getAdapter().getView(0, null, list);
        assertEquals("宾利4S店", text(nearest, R.id.tv_findlist_title));
        assertEquals("<0.08km", text(nearest, R.id.tv_findlist_address_km));
        assertEquals("返11%", text(nearest, R.id.tv_fanlishow));
        assertEquals("<5.13km", text(list.getAdapter().getView(3, null, list), R.id.tv_findlist_address_km));

        list.performItemClick(nearest, 0, 0);
        Intent shop = next(merchants);
        assertEquals("M0101001", shop.getStringExtra("business_id"));
        ListGoodsActivity goods = Robolectric.buildActivity(ListGoodsActivity.class, shop).setup().get();
        ListView products = goods.findViewById(R.id.list_business);
        StandIn.waitFor("the merchant's goods", () -> products.getAdapter().getCount() == 3);
        assertEquals("宾利4S店距您0.08千米", text(goods.getWindow().getDecorView(), R.id.business_address));
        View second = products.getAdapter().getView(2, null, products);
        assertEquals("精致洗车", text(second, R.id.tv_findlist_title));
        assertEquals("49", text(second, R.id.tv_Sales_volume));

        products.performItemClick(second, 2, 2);
        Intent product = next(goods);
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class, product).setup().get();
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
        assertEquals("快修", ((TextView) hot.getChildAt(4)).getText().toString());
        hot.getChildAt(4).performClick();
        Intent found = next(search);
        assertEquals("快修", found.getStringExtra("searchmessage"));
        MerchantsList merchants = Robolectric.buildActivity(MerchantsList.class, found).setup().get();
        StandIn.waitFor("the empty view",
                () -> merchants.findViewById(R.id.ll_nomerchants_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, merchants.findViewById(R.id.ll_merchantslist_content).getVisibility());
    }
}
