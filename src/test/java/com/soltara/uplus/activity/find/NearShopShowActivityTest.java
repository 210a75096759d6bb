/*
 * Follows the find tab to a merchant. The "more" link opens NearShopShowActivity, its list opens
 * MerchantsInfo, and that page's use button starts MerchantsPayActivity; the tab's pager starts
 * the pay screen directly. setUp fixes the position with ActivitySearchTest.locate, logs in
 * through MainActivity and selects the find tab, so every test starts there with a running server.
 * Each step takes the next started intent and builds the next activity from it by hand, waiting on
 * server answers with StandIn.waitFor. A last test covers an unknown shop and a merchant page
 * destroyed before its answer.
 */
package com.soltara.uplus.activity.find;

import static com.soltara.uplus.activity.find.ActivitySearchTest.next;
import static com.soltara.uplus.activity.find.ActivitySearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class NearShopShowActivityTest {

    private UplusServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        ActivitySearchTest.locate();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.login(server, main, "13800000001");
        main.findViewById(R.id.ll_tab_find).performClick();
        // Lets the tab switch, and the requests it posts, run before any test looks at the tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A merchant of the list that NearShopShowActivity asks the server for, opened from the find tab's "more". */
    private MerchantsInfo openMerchant(int row) {
        // The clock is moved past the quick-click guard first, so this click is not swallowed
        // after the tab click in setUp.
        ActivitySearchTest.pastQuickClickGuard();
        main.findViewById(R.id.tv_more_find).performClick();
        Intent more = next(main);
        // The position goes to the list as one "lat,lng" string, here the one locate set up.
        assertEquals("39.99,116.48", more.getStringExtra("locLat"));
        NearShopShowActivity near = Robolectric.buildActivity(NearShopShowActivity.class, more).setup().get();
        RecyclerView shops = near.findViewById(R.id.rv_showshoplist);
        StandIn.waitFor("the nearby merchants", () -> shops.getAdapter().getItemCount() == 3);
        // Robolectric lays nothing out on its own; without measure and layout the RecyclerView has
        // no child views to read or click.
        shops.measure(0, 0);
        shops.layout(0, 0, 480, 2000);
        // the first page of the server's merchants of the city, the nearest to the position first
        assertEquals("宾利4S店", text(shops.getChildAt(0), R.id.tv_findlist_title));
        // 0.08 km is the distance from the located position to the first shop.
        assertEquals("距您0.08公里  |  北京市朝阳区望京街1号", text(shops.getChildAt(0), R.id.tv_findlist_address));
        assertEquals("宝马4S店", text(shops.getChildAt(1), R.id.tv_findlist_title));
        shops.getChildAt(row).performClick();
        return Robolectric.buildActivity(MerchantsInfo.class, next(near)).setup().get();
    }

    @Test
    public void showsANearbyMerchantAndLeadsToItsPayScreen() {
        MerchantsInfo info = openMerchant(0);
        View page = info.getWindow().getDecorView();
        StandIn.waitFor("the merchant", () -> info.findViewById(R.id.tv_use_merchantsinfo).isEnabled()
                && "北京市朝阳区望京街1号".equals(text(page, R.id.tv_address_merchantinfo)));
        assertEquals("返利11%", text(page, R.id.tv_fanlishow));
        assertTrue(text(page, R.id.tv_hot_line).contains("010-64700001"));

        info.findViewById(R.id.tv_use_merchantsinfo).performClick();
        Intent pay = next(info);
        assertEquals(MerchantsPayActivity.class.getName(), pay.getComponent().getClassName());
        // Shop id, name and state travel to the pay screen as extras.
        assertEquals("M0101001", pay.getStringExtra("shop_id"));
        assertEquals("宾利4S店", pay.getStringExtra("shop_name"));
        assertEquals("3", pay.getStringExtra("shop_state"));
    }

    @Test
    public void aMerchantFartherThanOneKilometreCannotBePaidFromItsPage() {
        MerchantsInfo info = openMerchant(1);
        StandIn.waitFor("the merchant", () -> "北京市朝阳区广顺北大街8号".equals(
                text(info.getWindow().getDecorView(), R.id.tv_address_merchantinfo)));
        // The address wait does not cover the distance check, so the disabled use button is
        // awaited on its own.
        StandIn.waitFor("the distance check", () -> !info.findViewById(R.id.tv_use_merchantsinfo).isEnabled());
    }

    @Test
    public void theNearbyPagerOpensTheMerchantsPayScreen() {
        ViewPager pager = main.findViewById(R.id.vp_nearshop_find);
        StandIn.waitFor("the nearby merchants", () -> {
            // Each poll runs 20 ms of main-looper time, so the pager's posted work can happen
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return pager.getChildCount() > 0;
        });
        View first = null;
        // The pager can hold several pages. The loop keeps the last one titled with the first
        // shop; if none matches, first stays null and the click fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("宾利4S店".equals(text(pager.getChildAt(i), R.id.tv_show_near))) {
                first = pager.getChildAt(i);
            }
        }
        first.performClick();
        Intent pay = next(main);
        assertEquals(MerchantsPayActivity.class.getName(), pay.getComponent().getClassName());
        MerchantsPayActivity activity = Robolectric.buildActivity(MerchantsPayActivity.class, pay).setup().get();
        assertEquals("宾利4S店", text(activity.getWindow().getDecorView(), R.id.tv_head_layout_title));
        assertEquals("M0101001", pay.getStringExtra("shop_id"));
        // The pay screen stays open after setup with the extras the pager gave it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnknownShopShowsAnErrorAndALeftPageAsksNoMore() throws InterruptedException {
        // M9999 is unknown to the server, and its answer surfaces as the server-busy toast.
        Robolectric.buildActivity(MerchantsInfo.class, new Intent().putExtra("shop_id", "M9999")).setup();
        StandIn.waitFor("the error", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // closed before the shop's answer came
        MerchantsInfo left = Robolectric.buildActivity(MerchantsInfo.class,
                new Intent().putExtra("shop_id", "M0101001")).create().destroy().get();
        // Gives the late shop answer time to come back, then lets it run on the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity that opened it; its base context shows the
            // owner, and none may belong to the destroyed page.
            assertFalse(((ContextWrapper) dialog.getContext()).getBaseContext() == left);
        }
    }
}
