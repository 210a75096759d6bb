/*
 * Robolectric tests of the good detail screen. They cover the fields it shows, collecting and
 * uncollecting a good, buying while logged out, and goods or merchant products the server no
 * longer has. setUp starts the server and logs a user in, then keeps that user's server record, so
 * favourites are checked on the server side as well as in the icon. openFirstGood reaches the page
 * the way a user would, from the goods grid.
 */
package com.soltara.uplus.activity.find;

import static com.soltara.uplus.activity.find.ActivitySearchTest.next;
import static com.soltara.uplus.activity.find.ActivitySearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.State;
import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class HotcommodityInfoTest {

    private UplusServer server;
    /**
     * The logged-in user's record on the server; the tests read its favourites set directly.
     */
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        user = server.state.users.get("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The goods list, and the good in its first cell. */
    private HotcommodityInfo openFirstGood() {
        Hotcommodity goods = Robolectric.buildActivity(Hotcommodity.class).setup().get();
        GridView grid = goods.findViewById(R.id.gridview_hotcommodity);
        // The grid shows three goods, and the first cell is G1001.
        StandIn.waitFor("the goods", () -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent good = next(goods);
        assertEquals("G1001", good.getStringExtra("id"));
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class, good).setup().get();
        // The page fills in only after the good's request answers, so callers can read the other
        // fields straight away once the name has arrived.
        StandIn.waitFor("the good", () -> "行车记录仪".equals(text(page(info), R.id.tv_name_hotcommodityinfo)));
        return info;
    }

    private static View page(HotcommodityInfo info) {
        return info.getWindow().getDecorView();
    }

    @Test
    public void showsAGoodAndCollectsAndUncollectsIt() {
        HotcommodityInfo info = openFirstGood();
        assertEquals("¥199", text(page(info), R.id.tv_uprice_hotcommodityinfo));
        assertEquals("¥299", text(page(info), R.id.tv_yuanjia));
        assertEquals("限时秒杀", text(page(info), R.id.tv_shop_str));
        assertEquals("快递 北京包邮", text(page(info), R.id.tv_kuaidi));
        assertEquals("320", text(page(info), R.id.tv_xl));
        assertEquals(2, ((LinearLayout) info.findViewById(R.id.fl_img_rq)).getChildCount());

        // The same view toggles: the first tap collects the good and the second uncollects it,
        // each confirmed by its toast, the server's favourites and the icon resource.
        info.findViewById(R.id.iv_collection_hotcommodityinfo).performClick();
        StandIn.waitFor("the collection", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singleton("G1001"), user.favourites);
        assertEquals(R.mipmap.collection_selected, collectionIcon(info));
        info.findViewById(R.id.iv_collection_hotcommodityinfo).performClick();
        StandIn.waitFor("the uncollection", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.favourites.isEmpty());
        assertEquals(R.mipmap.collection, collectionIcon(info));
    }

    private static int collectionIcon(HotcommodityInfo info) {
        ImageView icon = info.findViewById(R.id.iv_collection_hotcommodityinfo);
        // getCreatedFromResId returns the resource the drawable was loaded from, so the icon can
        // be compared with R.mipmap ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buyingLoggedOutAsksForALogin() {
        HotcommodityInfo info = openFirstGood();
        // The flag is cleared after the page has loaded, so only the buy tap sees the user as
        // logged out.
        SharePreferenceUtils.putBoolean(info, "islogin", false);
        info.findViewById(R.id.tv_use_hotcommodityinfo).performClick();
        assertEquals(Login.class.getName(), next(info).getComponent().getClassName());
    }

    @Test
    public void aGoodNoLongerSoldShowsTheServersMessage() {
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class,
                new Intent().putExtra("id", "G9999")).setup().get();
        // For the unknown id G9999, the server's "product does not exist" message appears as a
        // toast.
        StandIn.waitFor("the answer", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was filled in, so the price field stays empty.
        assertEquals("", text(page(info), R.id.tv_uprice_hotcommodityinfo));
    }

    @Test
    public void aMerchantProductNoLongerSoldShowsTheServersMessageAndCollectsNothing() {
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class,
                new Intent().putExtra("type", 2).putExtra("product_id", "P9999")).setup().get();
        // tapped before the product came, and after
        info.findViewById(R.id.iv_collection_hotcommodityinfo).performClick();
        StandIn.waitFor("the answer", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Neither tap, before or after the failed answer, adds anything to the user's favourites.
        info.findViewById(R.id.iv_collection_hotcommodityinfo).performClick();
        assertTrue(user.favourites.isEmpty());
    }
}
