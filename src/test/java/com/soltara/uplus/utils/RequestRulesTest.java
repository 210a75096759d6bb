/*
 * Checks three rules separately: the signature a request carries, read back from what a local
 * server received; parsing an answer into a bean, where bad text gives null; and the double-click
 * guard, driven by Robolectric's clock.
 */
package com.soltara.uplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.getLoginBeen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

import server.UplusServer;

/** The rules every request and screen rests on: the signature, parsing the answers, the double-click guard. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    @Test
    public void theSignatureIsTheMd5OfSaltValuesPlatformVersionAndTheTimestampSent() throws Exception {
        UplusServer server = StandIn.start();
        // A one-slot array lets the route lambda hand back the parameters it received, since a
        // lambda can only capture effectively final locals.
        Map<String, String>[] sent = new Map[1];
        server.route("authcode.php", r -> {
            sent[0] = r.params;
            return UplusServer.answer("1", "1234");
        });
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            ((EditText) login.findViewById(R.id.et_findpsw_phone_num)).setText("13900000009");
            login.findViewById(R.id.tv_findpsw_code).performClick();
            // The request is answered asynchronously, so the test waits until the route has run.
            StandIn.waitFor("the request", () -> sent[0] != null);
        } finally {
            // Stops the server even when the wait fails.
            server.stop();
        }
        // Pins MD5.md5 to the lowercase hex of the standard digest, so the check below compares
        // real MD5 values.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
        // The signature is salt, phone number, platform, app version and timestamp joined with no
        // separators; the timestamp is read from the sent request, so the clock does not matter.
        assertEquals(MD5.md5("YOUR_SIGNATURE_SALT" + "13900000009" + "Android" + "2.4.6" + sent[0].get("timestamp")),
                sent[0].get("signature"));
        assertEquals("2.4.6", sent[0].get("appVersion"));
    }

    @Test
    public void answersParseByKeyAndBadOnesGiveNull() {
        getLoginBeen login = JsonUtils.getBeanFromJson("{\"code\":\"1\",\"detail\":\"ok\",\"loginkey\":\"k1\"}",
                getLoginBeen.class);
        assertEquals("1", login.getCode());
        assertEquals("k1", login.getLoginkey());
        // Text that is not JSON, such as an HTML error page, gives null rather than an exception,
        // so callers must check for null.
        assertNull(JsonUtils.getBeanFromJson("<html>502</html>", getLoginBeen.class));
    }

    @Test
    public void aSecondClickWithinHalfASecondIsIgnored() {
        // Moves the clock a second ahead so the first call is not counted as a second click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertFalse(PventQuickClick.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // 300 ms after the last click is inside the half second, so this one counts as a double
        // click.
        assertTrue(PventQuickClick.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // 600 ms is past the half second, so the click passes again.
        assertFalse(PventQuickClick.isFastDoubleClick());
    }
}
