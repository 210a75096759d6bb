/*
 * Covers AboutActivity with a logged-in user and a fresh server for each test. It checks the
 * version label and the silent update check on opening, the manual check's answer, the two web
 * pages, the hotline that is dialled only once permission is granted, and a newer server version
 * that leads to the installer. The click helper moves the Robolectric clock forward one second
 * before each click, and the tests do the same before clicks they make directly. This keeps every
 * pair of consecutive clicks at least a second apart. Asynchronous answers are awaited with
 * StandIn.waitFor before any assertion reads them.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltara.uplus.AppUpdateTest;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private UplusServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, context, "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void click(AboutActivity about, int id) {
        // One second is added to the clock before every click, so no two clicks fall within the
        // same second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        about.findViewById(id).performClick();
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionThePagesAndSaysWhenTheAppIsCurrent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        // Idles the main looper so the switch to the account tab has finished before the about_my
        // row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.about_my).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("优加油 2.4.6", textOf(about.getWindow().getDecorView(), R.id.tv_version_name));
        // With the seeded version not newer, the check's tv_update_pic marker appears and the
        // new-version badge stays hidden.
        StandIn.waitFor("the silent check", () -> about.findViewById(R.id.tv_update_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, about.findViewById(R.id.tv_update_news).getVisibility());

        click(about, R.id.rl_about_update);
        StandIn.waitFor("the answer", () -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

        click(about, R.id.tv_about_agreement);
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // Only the end of the URL path is compared, so the host part of the url is not checked.
        assertTrue(agreement.getStringExtra("url").endsWith("/xieyi/xieyi.html"));
        assertEquals("用户使用协议", agreement.getStringExtra("title"));
        click(about, R.id.tv_about_product);
        Intent product = shadowOf(about).getNextStartedActivity();
        assertTrue(product.getStringExtra("url").endsWith("/sybz/production.html"));
        assertEquals("产品介绍", product.getStringExtra("title"));
    }

    @Test
    public void theHotlineIsDialledOnlyAfterCallPhoneIsGranted() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The first click only requests CALL_PHONE; no confirm dialog exists until the permission
        // result comes back.
        click(about, R.id.rl_service_phone);
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The permission result is passed in by hand, with request code 1000 and a one-element
        // grant array whose zero equals PackageManager.PERMISSION_GRANTED.
        about.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CALL_PHONE}, new int[1]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话:400-555-0100", textOf(dialog.getWindow().getDecorView(), R.id.dialog2_content));
        // Confirming the dialog starts ACTION_CALL with a tel: URI holding the same number the
        // dialog showed.
        dialog.findViewById(R.id.dialog2_ok).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-555-0100", call.getDataString());
    }

    @Test
    public void aNewerVersionIsMarkedAndItsUpdateHandedToTheInstaller() throws Exception {
        // Raising the seed's versioncode to 35 and its title makes the server report a newer
        // release; the edits are made before the activity is built so that its first check already
        // sees them.
        server.state.seed.getAsJsonObject("version").addProperty("versioncode", "35");
        server.state.seed.getAsJsonObject("version").addProperty("title", "优加油 2.5.0");
        // as when Android brings the app back straight into About: MainActivity has not run in this process
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        StandIn.waitFor("the new-version badge",
                () -> about.findViewById(R.id.tv_update_news).getVisibility() == View.VISIBLE);

        click(about, R.id.rl_about_update);
        StandIn.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && "优加油 2.5.0".equals(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.dialog_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The AppUpdateTest helpers follow the started update service to the install intent; its
        // data URI must use the app's fileprovider authority.
        Intent install = AppUpdateTest.installerIntentOf(AppUpdateTest.updateServiceIntent());
        assertEquals("com.soltara.uplus.fileprovider", install.getData().getAuthority());
    }
}
