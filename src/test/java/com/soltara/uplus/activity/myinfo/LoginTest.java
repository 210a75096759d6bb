/*
 * Drives the SMS-code login screen against a server started for each test, with nobody logged in
 * beforehand. A phone is entered and a code requested. The code the server issued is read from its
 * state and typed with the protocol box ticked. The test then checks that the screen finishes with
 * result code 3 and saves the login preferences. A wrong code and a malformed phone are the
 * failure paths.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private UplusServer server;
    private Login login;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void askForCode(String phone) {
        ((EditText) login.findViewById(R.id.et_findpsw_phone_num)).setText(phone);
        login.findViewById(R.id.tv_findpsw_code).performClick();
        // the code button counts down once the answer is in
        StandIn.waitFor("the code", () -> !login.findViewById(R.id.tv_findpsw_code).isEnabled());
    }

    private void enterCode(String code) {
        ((EditText) login.findViewById(R.id.et_findpsw_code)).setText(code);
        ((CheckBox) login.findViewById(R.id.checkbox_protocol)).setChecked(true);
        // The protocol checkbox is ticked before the tap on next, so the code and the agreement
        // are both set when the screen checks its input.
        login.findViewById(R.id.tv_findpsw_next).performClick();
    }

    @Test
    public void logsInWithThePhoneAndTheSmsCode() {
        askForCode("13900000009");
        // The code is read from server.state.authcodes by phone number, so the test always types
        // whatever code the server handed out for this number.
        enterCode(server.state.authcodes.get("13900000009"));
        StandIn.waitFor("the login", login::isFinishing);

        assertEquals(3, shadowOf(login).getResultCode());
        assertEquals("13900000009", SharePreferenceUtils.getString(login, "phone"));
        assertTrue(SharePreferenceUtils.getBoolean(login, "islogin"));
        // The saved loginkey must equal the key the server now holds for the newly created user.
        assertEquals(server.state.users.get("13900000009").loginkey, SharePreferenceUtils.getString(login, "loginkey"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        askForCode("13900000009");
        // The code 0000 goes to the server, and the toast checked is the server's own refusal; the
        // screen stays open and islogin stays false.
        enterCode("0000");
        StandIn.waitFor("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertFalse(SharePreferenceUtils.getBoolean(login, "islogin"));
    }

    @Test
    public void aMalformedPhoneIsRefusedBeforeAnyRequest() {
        ((EditText) login.findViewById(R.id.et_findpsw_phone_num)).setText("12345");
        login.findViewById(R.id.tv_findpsw_code).performClick();

        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        // An empty authcodes map shows the five-digit phone was refused on the device, before any
        // code request reached the server.
        assertTrue(server.state.authcodes.isEmpty());
    }
}
