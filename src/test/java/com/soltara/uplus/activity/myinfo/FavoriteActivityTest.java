/*
 * Runs the favourites screen end to end against a server started for each test, with user
 * 13800000001 logged in. Goods are collected through their detail page, and the list is opened
 * from the account tab. The test then checks the row order, the price fields, opening a good, and
 * the reload after coming back from it. Other cases write favourites straight into the server
 * state, or show that an empty account and a rejected login key both lead to the empty view.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.find.ActivitySearchTest;
import com.soltara.uplus.activity.find.HotcommodityInfo;
import com.soltara.uplus.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the collect icon of a good's page, as J25 does. */
    private static void collect(String id, String name) {
        // Opens the good's page with its id extra and waits until it shows the expected name, so
        // the collect tap lands after the good's details are in.
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class,
                new Intent().putExtra("id", id)).setup().get();
        StandIn.waitFor("the good", () -> name.equals(text(info.getWindow().getDecorView(),
                R.id.tv_name_hotcommodityinfo)));
        info.findViewById(R.id.iv_collection_hotcommodityinfo).performClick();
        StandIn.waitFor("the collection", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset after the check, so a second call to collect cannot pass on the toast
        // left by the first.
        ShadowToast.reset();
    }

    @Test
    public void showsTheCollectedGoodsAndOpensOne() {
        collect("G1001", "行车记录仪");
        collect("G1003", "汽车香水");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        // The main looper is idled so the tab switch finishes before the favourites entry is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ActivitySearchTest.pastQuickClickGuard();
        main.findViewById(R.id.my_favorite_my).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // FavoriteActivity is built from the exact intent MainActivity started, so any extras it
        // set arrive as they would in the app.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, open).setup().get();
        ListView list = favorites.findViewById(R.id.favorite_content_view);
        StandIn.waitFor("the favourites", () -> list.getAdapter().getCount() == 2);
        // Row 0 is the good collected last (G1003, after G1001), so the list runs newest first;
        // its two price fields are checked as formatted text.
        View latest = list.getAdapter().getView(0, null, list);
        assertEquals("汽车香水", text(latest, R.id.tv_favorite_title));
        assertEquals("¥39.9", text(latest, R.id.tv_favorite_money));
        assertEquals("¥59", text(latest, R.id.tv_favorite_yuanjia));
        assertEquals("行车记录仪", text(list.getAdapter().getView(1, null, list), R.id.tv_favorite_title));

        // Clicking row 0 starts HotcommodityInfo with the id that row was built from.
        list.performItemClick(latest, 0, 0);
        Intent good = shadowOf(favorites).getNextStartedActivity();
        assertEquals(HotcommodityInfo.class.getName(), good.getComponent().getClassName());
        assertEquals("G1003", good.getStringExtra("id"));
        // uncollected there, it is gone when the list comes back
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class, good).setup().get();
        StandIn.waitFor("the good", () -> "汽车香水".equals(text(info.getWindow().getDecorView(),
                R.id.tv_name_hotcommodityinfo)));
        info.findViewById(R.id.iv_collection_hotcommodityinfo).performClick();
        StandIn.waitFor("the uncollection", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Result code 0 is delivered back to the favourites screen, and the count dropping from 2
        // to 1 shows the uncollected good is gone after the reload.
        shadowOf(favorites).receiveResult(good, 0, null);
        StandIn.waitFor("the refreshed favourites", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void comingBackAfterAPageDownReloadsFromTheFirstPage() {
        // Three favourites are written into the server state directly, so no detail page is needed
        // to fill the list.
        server.state.users.get("13800000001").favourites.addAll(Arrays.asList("G1001", "G1002", "G1003"));
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.favorite_content_view);
        StandIn.waitFor("the favourites", () -> list.getAdapter().getCount() == 3);
        // onLoadMore is called with a null layout to ask for the next page; the wait ends once the
        // latest dialog is no longer showing.
        favorites.onLoadMore(null);
        StandIn.waitFor("page 2", () -> !ShadowDialog.getLatestDialog().isShowing());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent good = shadowOf(favorites).getNextStartedActivity();
        // G1003 is removed on the server between leaving and returning, so a correct reload has
        // fewer rows than were on screen.
        server.state.users.get("13800000001").favourites.remove("G1003");
        shadowOf(favorites).receiveResult(good, 0, null);
        // Two rows rather than a count built on the three already shown means the return reloads
        // from the first page and replaces the list.
        StandIn.waitFor("the reloaded favourites", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void noFavouritesOrAnExpiredSessionShowTheEmptyView() {
        FavoriteActivity none = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        StandIn.waitFor("the empty view",
                () -> none.findViewById(R.id.ll_nofavorite_content).getVisibility() == View.VISIBLE);

        // The collect runs before the login key is overwritten, so it succeeds and the account is
        // not empty when the stale key is used.
        collect("G1001", "行车记录仪");
        SharePreferenceUtils.putString(RuntimeEnvironment.getApplication(), "loginkey", "stale");
        FavoriteActivity stale = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        StandIn.waitFor("the empty view",
                () -> stale.findViewById(R.id.ll_nofavorite_content).getVisibility() == View.VISIBLE);
        // With a favourite on the server, the empty view here comes from the rejected key, and the
        // list container stays hidden.
        assertEquals(View.GONE, stale.findViewById(R.id.ll_favorite_list).getVisibility());
    }
}
