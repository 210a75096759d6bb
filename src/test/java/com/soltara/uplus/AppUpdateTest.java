/*
 * Robolectric tests of the in-app update: a local UplusServer seeds the version answer,
 * MainActivity shows an upgrade dialog when the seeded versioncode calls for one, and tapping the
 * dialog starts UpdateService, which downloads the package and starts the installer. The static
 * helpers updateServiceIntent and installerIntentOf run that second half and are public so other
 * tests can reuse them. Each test gets a fresh server in setUp, which tearDown stops.
 */
package com.soltara.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.soltara.uplus.service.UpdateService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeds the version answer before the activity starts, since setup is when MainActivity asks
     * for it. It then waits for a showing dialog that has the upgrade button R.id.updata_image and
     * ignores any other dialog.
     */
    private Dialog upgradeDialogOf(String versioncode, String type) {
        server.state.seed.getAsJsonObject("version").addProperty("versioncode", versioncode);
        server.state.seed.getAsJsonObject("version").addProperty("type", type);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog[] upgrade = new Dialog[1];
        StandIn.waitFor("the upgrade dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.updata_image) != null) {
                    upgrade[0] = dialog;
                }
            }
            return upgrade[0] != null;
        });
        return upgrade[0];
    }

    /** The update service that the app asked the system to start (the map SDK starts its own service too). */
    public static Intent updateServiceIntent() {
        // Drains the queue of started services, so services started by others are taken off and
        // skipped. Returns null once the queue is empty without an UpdateService intent.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(UpdateService.class.getName())) {
                return service;
            }
        }
        return null;
    }

    /** Runs the update service as the system would for the intent, until it hands a package to the installer. */
    public static Intent installerIntentOf(Intent update) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        // FileProvider keeps its roots for the life of the process; Robolectric gives each test new folders
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would
        // for a single start.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // A lambda cannot assign a local variable, so the result goes through a one-element array.
        // Each poll takes the next started activity off the queue.
        StandIn.waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        return install[0];
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Type "1" gives an optional update, so the close button stays visible.
        Dialog dialog = upgradeDialogOf("35", "1");
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_homevp_close).getVisibility());
        dialog.findViewById(R.id.updata_image).performClick();

        Intent update = updateServiceIntent();
        assertEquals(server.state.base + "/download/uplus.apk", update.getStringExtra("downurl"));
        Intent install = installerIntentOf(update);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.soltara.uplus.fileprovider", install.getData().getAuthority());
        Application app = RuntimeEnvironment.getApplication();
        // The download lands in the app's external files folder, named after the app name plus
        // .apk, and the installer Uri names that same file.
        File apk = new File(app.getExternalFilesDir(null), app.getString(R.string.app_name) + ".apk");
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        assertEquals("PK uplus stand-in package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUnreadableVersionAnswerOffersNoUpdate() {
        // A versioncode that is not a whole number. The second round below answers with HTML
        // instead of JSON.
        server.state.seed.getAsJsonObject("version").addProperty("versioncode", "3.5");
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Waits until OkHttp has no call running, then idles the main looper so the callbacks
            // of the finished calls run before the next round.
            StandIn.waitFor("the answers", () -> OkHttpUtils.getClient().getDispatcher().getRunningCallCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            server.route("version.php", r -> "<html>502 Bad Gateway</html>");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.updata_image));
        }
    }

    @Test
    public void aForcedUpdateCannotBeClosed() {
        Dialog dialog = upgradeDialogOf("35", "2");
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_homevp_close).getVisibility());
        // Type "2" also makes the dialog non-cancelable, so neither back nor a tap outside it can
        // dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
