/*
 * Tests ZhifuNotes, the voucher shown after a fuel payment: sharing its red packet, and stopping
 * its blinking when the screen goes. The first test seeds the server with an order and a red
 * packet that share id 8801 with the intent's coupon_id. It then taps a share target that cannot
 * open. The second test destroys the screen and checks that the amount's text colour no longer
 * changes.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ZhifuNotesShareTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // the voucher's blinking never ends: frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theVoucherSharesItsRedPacketButNoShareAppIsThere() {
        // a paid fuel order with its red packet, as the payment left them
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("username", "13800000001");
        order.put("certificate_id", "8801");
        order.put("type", "1");
        order.put("state", "1");
        order.put("station_name", "中国石化望京加油站");
        order.put("fl_money", "3.00");
        // certificate_id 8801 ties this order to the red packet and to the intent's coupon_id.
        server.state.orders.add(order);
        Map<String, Object> hongbao = new LinkedHashMap<>();
        hongbao.put("couponid", "8801");
        hongbao.put("shared", "0");
        // The test later reads shared from this same map, which the server updates when the tap is
        // reported.
        server.state.users.get("13800000001").hongbao.add(hongbao);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhifuNotes.class);
        intent.putExtra("coupon_id", "8801");
        intent.putExtra("money", "300.00");
        intent.putExtra("paytype", "1");
        intent.putExtra("invoiceType", "0");
        // fanli 3.00 matches the order's fl_money.
        intent.putExtra("fanli", "3.00");
        ZhifuNotes notes = Robolectric.buildActivity(ZhifuNotes.class, intent).setup().get();
        // The red-packet card appears after setup, so the test waits for tv_share_hongbao before
        // clicking it.
        StandIn.waitAcrossFrames("the red packet", () -> notes.findViewById(R.id.tv_share_hongbao) != null);

        notes.findViewById(R.id.tv_share_hongbao).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_weixinhaoyou2).performClick();
        StandIn.waitAcrossFrames("the share", () -> "分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        // the app reports the tap itself to hongbao_over.php, whatever the share app answers
        StandIn.waitFor("the red packet spent", () -> "1".equals(hongbao.get("shared")));
        // The share menu has closed after the tap.
        assertEquals(false, share.isShowing());
    }

    @Test
    public void theBlinkingStopsWithTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhifuNotes.class)
                .putExtra("coupon_id", "8801").putExtra("money", "300.00").putExtra("paytype", "1")
                .putExtra("invoiceType", "0");
        ActivityController<ZhifuNotes> controller = Robolectric.buildActivity(ZhifuNotes.class, intent).setup();
        TextView amount = controller.get().findViewById(R.id.jiayoujine);
        // The screen goes before the colour is read, so the test sees only what happens after
        // destroy.
        controller.pause().stop().destroy();
        // The short sleep lets anything already in flight reach the main looper, and idle runs it,
        // before the colour is taken as the baseline.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int color = amount.getCurrentTextColor();
        // Over a second on the wall clock, then another idle: any blink still running would have
        // changed the colour by now.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(color, amount.getCurrentTextColor());
    }
}
