package com.soltara.uplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.UplusServer;

/** Test helper: runs the server stand-in for one test, and lets the main looper run until a condition holds. */
public final class StandIn {

    /**
     * Static helpers only.
     */
    private StandIn() {
    }

    /** Starts a fresh server stand-in on a free loopback port and points the app at it. */
    public static UplusServer start() throws Exception {
        // the double-click guard's last click is static and outlives a test, while the clock starts anew
        Field lastClick = PventQuickClick.class.getDeclaredField("lastClickTime");
        // The field is private and static: made accessible, then set with a null receiver.
        lastClick.setAccessible(true);
        // Zeroed so no earlier test's click can block a tap in this one.
        lastClick.setLong(null, 0);
        UplusServer server = new UplusServer();
        // A system property persists across tests, so each test sets it to its own server's URL.
        System.setProperty(OkHttpUtils.BASE_URL_PROPERTY, server.start());
        return server;
    }

    /** Runs the main looper (where the answers arrive) until the condition holds, failing after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline, since idle() never advances the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what is due on the main looper without moving its clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the HTTP and server threads time to run between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * waitFor, with the clock moving on a few frames each round, for screens whose endless animation needs the
     * Choreographer paused: while such a screen waits for its next frame, the frame's barrier holds back every other
     * task of the main looper; and for pictures that Picasso loads, whose dispatcher hands its results on after a
     * delay on that clock.
     */
    public static void waitAcrossFrames(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // 50 ms of looper time per round; 20 rounds move the clock 1 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Logs the phone in on the server and stores the session as Login does. */
    public static void login(UplusServer server, Context context, String phone) {
        SharePreferenceUtils.putString(context, "loginkey", server.state.login(phone));
        SharePreferenceUtils.putString(context, "phone", phone);
        SharePreferenceUtils.putBoolean(context, "islogin", true);
    }
}
