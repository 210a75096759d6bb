/*
 * Tests the shake-to-win screen, ShakeActivity, by feeding an accelerometer reading through
 * Robolectric's SensorManager shadow and reading the Shakypop dialog that shows each draw. The
 * server's state decides the outcome. User 13800000001 starts with three chances, the first a 50
 * yuan voucher and the next nothing, while 13800000002 has none. Each test keeps its
 * ActivityController in a field so tearDown can destroy the screen. open waits until the chance
 * count from the server is on screen before any shake.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.view.Shakypop;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    private UplusServer server;
    private SensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<ShakeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // the phone has an accelerometer
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered in setUp, before any ShakeActivity exists.
        shadowOf(sensors).addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before open, so only a screen that was built is
        // torn down.
        if (controller != null) {
            // stops the winners ticker thread
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private ShakeActivity open(Intent intent, String chances) {
        // Stored in the field rather than only returned, so tearDown can reach the last screen
        // built.
        controller = Robolectric.buildActivity(ShakeActivity.class, intent).setup();
        ShakeActivity shake = controller.get();
        StandIn.waitFor("the chances", () -> chances.equals(text(shake, R.id.tv_phone_num)));
        return shake;
    }

    private static String text(Object parent, int id) {
        // Reads a text view from either a result dialog or the screen; any other parent fails the
        // cast.
        TextView view = parent instanceof Dialog ? (TextView) ((Dialog) parent).findViewById(id)
                : (TextView) ((ShakeActivity) parent).findViewById(id);
        return view.getText().toString();
    }

    /** Shakes the phone hard, as the accelerometer reports it. */
    private void shake() {
        // Runs what the main looper has queued before the event goes out. The values give a
        // magnitude of about 21.8, the square root of 15²+15²+5², over twice standard gravity of
        // 9.81.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{15f, 15f, 5f}).setTimestamp(1).build());
    }

    /** Shakes and waits for the result dialog. */
    private Shakypop shakeForResult() {
        // Taken before the shake so a dialog left from an earlier draw is not mistaken for the new
        // result.
        Dialog before = ShadowDialog.getLatestDialog();
        shake();
        StandIn.waitFor("the draw", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof Shakypop);
        return (Shakypop) ShadowDialog.getLatestDialog();
    }

    @Test
    public void shakesOnceForACouponAndOnceForNothing() throws Exception {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.ll_shake_newhome).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), started.getComponent().getClassName());
        ShakeActivity screen = open(started, "您还有3次机会");

        // the big chance first: a 50 yuan voucher
        Shakypop won = shakeForResult();
        assertEquals("50.0 元", text(won, R.id.tv_bigtip));
        assertEquals("恭喜您！", text(won, R.id.tv_smalltip));
        assertEquals("加油券已放入您的账户", text(won, R.id.shoututip));
        assertEquals("您还有2次机会", text(screen, R.id.tv_phone_num));
        // The won voucher lands as the user's third coupon, index 2, with price "50" and state
        // "1".
        Map<String, Object> coupon = server.state.users.get("13800000001").coupons.get(2);
        assertEquals("50", coupon.get("price"));
        assertEquals("1", coupon.get("state"));

        // the next shake waits until the result is closed (and 1.7 s by the wall clock); then a small chance
        // that wins nothing
        won.findViewById(R.id.iv_yhj_submit).performClick();
        // Sleeps for real, since the 1.7 s gap is measured on the wall clock; 1800 ms clears it by
        // 100 ms.
        Thread.sleep(1800);
        Shakypop lost = shakeForResult();
        assertEquals("很遗憾", text(lost, R.id.tv_bigtip));
        assertEquals("这次没有摇中，再接再厉", text(lost, R.id.tv_smalltip));
        assertEquals("您还有1次机会", text(screen, R.id.tv_phone_num));
        // A losing draw adds no coupon, so the count stays at three.
        assertEquals(3, server.state.users.get("13800000001").coupons.size());
    }

    @Test
    public void withNoChancesLeftNothingIsDrawn() throws Exception {
        // none at all: a shake asks the server nothing
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000002");
        open(null, "您还有0次机会");
        shake();
        shadowOf(Looper.getMainLooper()).idle();
        // With zero chances, the shake shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // This first screen is destroyed here; the field then points at the second screen, which
        // tearDown handles.
        controller.pause().stop().destroy();

        // the chances were spent elsewhere in this session after the screen counted them: the server's message
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        open(null, "您还有3次机会");
        String loginkey = server.state.users.get("13800000001").loginkey;
        OkHttpClient phone = new OkHttpClient();
        // Spends the three chances by calling prize.php directly with the user's loginkey, once
        // with type 2 and twice with type 1, while the screen still shows three. Closing each body
        // releases its connection.
        for (String type : new String[]{"2", "1", "1"}) {
            phone.newCall(new Request.Builder().url(server.state.base
                    + "/soltara_interface/2.x/2.1.4/prize.php?user=13800000001&loginkey=" + loginkey + "&type=" + type)
                    .build()).execute().body().close();
        }
        // The screen still counts three chances, so it asks the server and shows the server's
        // refusal.
        Shakypop none = shakeForResult();
        assertEquals("很遗憾", text(none, R.id.tv_bigtip));
        assertEquals("您的机会已用完", text(none, R.id.tv_smalltip));
    }

    @Test
    public void countsAndWinnersTheServerLeftEmptyShowNoChances() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        // Replaces the prizecount.php answer with empty prize and prizea strings and an empty
        // list; the server is rebuilt per test, so no other test sees this.
        server.route("prizecount.php", r -> {
            Map<String, Object> map = UplusServer.answer("1", "");
            map.put("prize", "");
            map.put("prizea", "");
            map.put("list", new ArrayList<>());
            return map;
        });
        ShakeActivity shake = open(null, "您还有0次机会");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty winners list leaves the award pager with no pages, and the empty counts show as
        // zero chances.
        assertEquals(0, ((ViewPager) shake.findViewById(R.id.vp_award_num)).getAdapter().getCount());
    }
}
