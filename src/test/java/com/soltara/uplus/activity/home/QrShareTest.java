/*
 * Drives the QR invitation screen, QrShare, under Robolectric against a local UplusServer that
 * StandIn starts and logs a user into before each test. One test reaches the card from
 * MainActivity's account tab. It checks the card's masked phone and invitation text, waits for a
 * real QR bitmap, then taps a share target that cannot open and looks for the share event the
 * server recorded. The other test ends the session on the server first and expects the screen to
 * finish and send the user to Login.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.myinfo.Login;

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
import java.util.Map;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class QrShareTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Every test runs as 13800000001, so the card masks it as 138****0001: the first three and
        // last four digits stay, and the middle four become stars.
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so it is stopped here even when a test fails.
        server.stop();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsMyQrCardFromTheAccountTabAndSharesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View account = main.findViewById(R.id.tv_carnumber);
        StandIn.waitFor("the account", () -> account.getVisibility() == View.VISIBLE);
        // Moves the clock a second before the click, as ZhifuTest's click helper does, so a
        // quick-click guard does not swallow it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        account.performClick();
        // The click only records the intent; the test builds QrShare from it itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QrShare.class.getName(), started.getComponent().getClassName());

        QrShare card = Robolectric.buildActivity(QrShare.class, started).setup().get();
        StandIn.waitFor("the card", () -> card.findViewById(R.id.ll_qrshare).getVisibility() == View.VISIBLE);
        assertEquals("二维码", text(card.findViewById(R.id.tv_head_layout_title)));
        assertEquals("138****0001", text(card.findViewById(R.id.tv_qr_phone)));
        assertEquals("扫描二维码，注册U+", text(card.findViewById(R.id.tv_qr_count)));
        assertEquals("邀请人：138****0001", text(card.findViewById(R.id.tv_instructions_qr1)));
        // the invitation's QR picture, not the stand-in's one-pixel placeholder
        ImageView qr = card.findViewById(R.id.iv_qr_get);
        StandIn.waitAcrossFrames("the QR picture", () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 1);

        // share to QQ: no QQ on this phone
        card.findViewById(R.id.tv_head_layout_right).performClick();
        // The share menu is a PopupWindow on the application, so it is fetched from the
        // application's shadow rather than from the card.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_qq2).performClick();
        StandIn.waitFor("the share", () -> "分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        // The app reports the share tap to the server as a count event. The test scans every
        // recorded event for type 4 with id 3,0 rather than expecting it at a fixed index.
        StandIn.waitFor("the share count", () -> {
            for (Map<String, String> event : server.state.counts) {
                if ("4".equals(event.get("type")) && "3,0".equals(event.get("id"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anEndedSessionSendsTheUserToLogin() {
        // logged in on another phone since
        server.state.login("13800000001");
        // The app's stored loginkey no longer matches the server, so the card finishes, starts
        // Login, and never makes ll_qrshare visible.
        QrShare card = Robolectric.buildActivity(QrShare.class).setup().get();
        StandIn.waitFor("the answer", card::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertFalse(card.findViewById(R.id.ll_qrshare).isShown());
    }
}
