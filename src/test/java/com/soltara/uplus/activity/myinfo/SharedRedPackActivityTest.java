/*
 * Tests sharing a red packet for user 13800000001. The screen is reached from the account tab and
 * shows the chances counted from the user's unshared packets. A tap opens a share popup; with the
 * share set to succeed, the next unshared packet, couponid 7002, is marked shared on the server. A
 * count event is then recorded, and the shown count drops once the screen resumes. When every
 * packet is already shared, the tap shows only a toast.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class SharedRedPackActivityTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        // The share outcome switched on in the first test is turned off again, so it does not
        // carry into later tests.
        ShareAction.setSucceedForTest(false);
        server.stop();
    }

    private static String chances(SharedRedPackActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_canSharedRedNum)).getText().toString();
    }

    private String shared(String couponid) {
        // Returns the shared flag of the user's red packet with the given couponid, or null when
        // no packet matches.
        for (Map<String, Object> hongbao : server.state.users.get("13800000001").hongbao) {
            if (couponid.equals(hongbao.get("couponid"))) {
                return (String) hongbao.get("shared");
            }
        }
        return null;
    }

    private PopupWindow latestPopup() {
        // The latest popup is read from the application's shadow, so it can be found without
        // knowing which view opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void sharesTheNextRedPacketFromTheAccountTab() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The clock moves a second ahead before each tap, so taps land at least a second apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.rl_shared).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SharedRedPackActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SharedRedPackActivity> controller =
                Robolectric.buildActivity(SharedRedPackActivity.class, started).setup();
        SharedRedPackActivity screen = controller.get();
        // Waiting for two chances lets the red packets load before anything is tapped.
        StandIn.waitFor("the red packets", () -> "您还有 2 次分享机会".equals(chances(screen)));
        assertEquals("每次加油可得一个红包，分享给好友就能一起抢",
                ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());

        ShareAction.setSucceedForTest(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.ib_shared).performClick();
        PopupWindow share = latestPopup();
        assertTrue(share.isShowing());
        // Tapping share_pyq spends the first unshared packet: 7002 becomes 1 while 7003 stays 0.
        share.getContentView().findViewById(R.id.share_pyq).performClick();
        StandIn.waitFor("the share to be spent", () -> "1".equals(shared("7002")));
        assertEquals("0", shared("7003"));

        // back from WeChat moments: the screen counts again
        controller.pause().resume();
        // Pausing and resuming runs the screen's resume path, which counts again: two chances
        // minus the packet just shared leaves one.
        StandIn.waitFor("the new count", () -> "您还有 1 次分享机会".equals(chances(screen)));
        // The share is also reported to the server as a count event with type 4 and an id that
        // joins 4 and the shared couponid 7002.
        StandIn.waitFor("the share count", () -> {
            for (Map<String, String> event : server.state.counts) {
                if ("4".equals(event.get("type")) && "4,7002".equals(event.get("id"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void withNoRedPacketLeftThereIsNothingToShare() {
        // Every packet is marked shared before the screen opens, so it starts at zero chances.
        for (Map<String, Object> hongbao : server.state.users.get("13800000001").hongbao) {
            hongbao.put("shared", "1");
        }
        SharedRedPackActivity screen = Robolectric.buildActivity(SharedRedPackActivity.class).setup().get();
        StandIn.waitFor("the red packets", () -> "您还有 0 次分享机会".equals(chances(screen)));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PopupWindow before = latestPopup();
        screen.findViewById(R.id.ib_shared).performClick();
        assertEquals("您没有分享机会了！快去加油吧！", ShadowToast.getTextOfLatestToast());
        // The latest popup is the same object as before the tap, so no share popup was opened.
        assertEquals(before, latestPopup());
    }
}
