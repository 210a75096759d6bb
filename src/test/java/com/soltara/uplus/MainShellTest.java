/*
 * Robolectric tests of MainActivity's shell and of the ad page that returns to it. They cover tab
 * switching with its icons and kept fragments, the double back press to exit, an unusable message
 * answer, and the left drawer ad, which depends on a picture that SplashActivity caches. Each test
 * runs against a fresh UplusServer from StandIn.start, which tearDown stops. The helpers build a
 * fully set-up activity, click a tab and idle the main looper so fragment transactions commit, and
 * read back icon resources and drawer lock modes.
 */
package com.soltara.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.fragment.HomeFragment;
import com.soltara.uplus.fragment.MycountFragment;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int iconOf(MainActivity main, int id) {
        // Robolectric records the resource id a drawable was created from, so each tab icon is
        // checked by its mipmap id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int drawerLock(MainActivity main) {
        return ((DrawerLayout) main.findViewById(R.id.dl)).getDrawerLockMode(Gravity.LEFT);
    }

    @Test
    public void theTabsSwitchAndKeepTheirScreens() {
        MainActivity main = main();
        HomeFragment home = main.getHomeFragment();
        // The home tab starts selected.
        assertEquals(R.mipmap.home_tab_press, iconOf(main, R.id.ib_tab_card_img));

        tab(main, R.id.ll_tab_mycount);
        MycountFragment mine = main.getMycointFragment();
        View mineView = mine.getView();
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(home.isHidden());
        assertEquals(R.mipmap.my_info_tab_press, iconOf(main, R.id.ib_tab_mycount_img));
        assertEquals(R.mipmap.home_tab, iconOf(main, R.id.ib_tab_card_img));

        // Going away and coming back must reuse the same fragment objects and the same view, so
        // each screen's state survives tab changes.
        tab(main, R.id.ll_tab_card);
        tab(main, R.id.ll_tab_mycount);
        assertSame(home, main.getHomeFragment());
        assertSame(mine, main.getMycointFragment());
        assertSame(mineView, mine.getView());
        assertTrue(home.isHidden());
        assertTrue(mine.isVisible());
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsExits() {
        MainActivity main = main();
        // The clock does not move between the two presses, so the second one falls within the two
        // seconds. The first press only shows the toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anUnreadableMessageAnswerChangesNothing() {
        // Logs in first. The issetmsg.php route then answers with an HTML page instead of JSON.
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        server.route("issetmsg.php", r -> "<html>502 Bad Gateway</html>");
        MainActivity main = main();
        StandIn.waitFor("the answers", () -> OkHttpUtils.getClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // message_id was never written, so it reads back as null.
        assertNull(SharePreferenceUtils.getString(main, "message_id"));
    }

    @Test
    public void theAdPageGoesToTheMainScreenOnBackOnly() {
        // With back set to true, a back press on the ad page must start MainActivity, and other
        // keys must not finish the page.
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", server.state.base + "/ad/ad7.html").putExtra("title", "活动详情").putExtra("back", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, ad).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawerAdOpensOnlyOnTheHomeTabWhileTheCachedAdIsValid() {
        // With no ad picture cached yet, the drawer cannot be opened.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(main()));

        // the splash caches the ad
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The splash runs with the permissions granted and a location fix whose city code is 010.
        // The test then waits until the ad picture is written to external storage.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setCityCode("010");
        splash.onLocationChanged(fix);
        File cachedAd = new File(Environment.getExternalStorageDirectory(), "soltara/uplus");
        StandIn.waitFor("the ad picture", cachedAd::exists);

        MainActivity main = main();
        // The drawer now unlocks on the home tab and locks again on another tab.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock(main));
        tab(main, R.id.ll_tab_navigat);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(main));
        tab(main, R.id.ll_tab_card);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock(main));
        // Moves the clock one second past the start before the tap. StandIn.start sets the
        // double-click guard's last click to zero.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.iv_ad).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.state.base + "/ad/ad7.html", page.getStringExtra("url"));

        // past its end time the ad no longer opens
        SharePreferenceUtils.putString(main, "img_deltime", String.valueOf(CommonUtils.get10LongTime() - 60));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock(main()));
    }
}
