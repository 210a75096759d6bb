/*
 * Robolectric tests of SplashActivity. They cover the permission request and its refusal, the ad
 * picture it downloads and caches in external storage with its settings in SharePreferenceUtils,
 * the analytics events it reports to the server, the choice between GuideActivity and MainActivity
 * after the countdown, and a skin package that is downloaded on one start and switched on at the
 * next. Most tests grant the permissions, build the activity and hand it a location fix, then run
 * the main looper until the server's answers arrive. Each test gets a fresh UplusServer and clears
 * the static skin flag afterwards.
 */
package com.soltara.uplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.SkinUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The order matters: the first test compares this array with the requested permissions element
     * by element, and the result arrays below hold one entry per permission.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    private UplusServer server;
    private File cachedAd;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        cachedAd = new File(Environment.getExternalStorageDirectory(), "soltara/uplus");
    }

    @After
    public void tearDown() {
        server.stop();
        // The skin flag is static and would otherwise carry over into the next test.
        SkinUtil.setIS_NEED_SKIN_FLAG(false);
    }

    /** Starts the app as the launcher does, with the permissions granted, and hands it a GPS fix in Beijing. */
    private SplashActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        locate(splash);
        return splash;
    }

    private static void locate(SplashActivity splash) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setCityCode("010");
        splash.onLocationChanged(fix);
    }

    private static Intent afterTheSplash(SplashActivity splash) {
        // 3.4 s runs the splash's 3.3 s countdown to its end, after which the splash must have
        // finished and started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** the analytics event of this type that the server got, else null */
    private Map<String, String> counted(String type) {
        // Iterates while holding the lock on server.state, so the list is not read while the
        // server adds to it under that lock.
        synchronized (server.state) {
            for (Map<String, String> event : server.state.counts) {
                if (type.equals(event.get("type"))) {
                    return event;
                }
            }
            return null;
        }
    }

    @Test
    public void theFirstStartAsksForPermissionsCachesTheAdAndShowsTheGuide() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first start finds no permission granted and requests all four at once.
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // new int[4] holds four zeros, which is PERMISSION_GRANTED for each permission. 1000 is
        // the request code the splash is answered with.
        splash.onRequestPermissionsResult(1000, PERMISSIONS, new int[4]);
        locate(splash);
        StandIn.waitFor("the ad picture", cachedAd::exists);

        // AMap's own client may also report its failed fix (no city) here; the fix handed over is counted with its city
        StandIn.waitFor("the location counted", () -> server.state.counts.stream()
                .anyMatch(event -> "1".equals(event.get("type")) && "010".equals(event.get("gaode_id"))));
        // img_id and img_md5 record which ad was cached and the MD5 of the saved file.
        assertEquals("7", SharePreferenceUtils.getString(splash, "img_id"));
        assertEquals(MD5.getFileMD5(cachedAd), SharePreferenceUtils.getString(splash, "img_md5"));

        Intent guide = afterTheSplash(splash);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        guideActivity.findViewById(R.id.bt_splash).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the guide button records that the guide was shown.
        assertTrue(SharePreferenceUtils.getBoolean(guideActivity, "is_guide_show"));
    }

    @Test
    public void theNextStartShowsTheCachedAdWhoseTapOpensItsPage() {
        // Storing the current version name and is_guide_show makes this a repeat start, so the
        // splash leads to MainActivity.
        SharePreferenceUtils.putString(RuntimeEnvironment.getApplication(), "version_name",
                NumberUtils.getAppVersionName(RuntimeEnvironment.getApplication()));
        SharePreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        SplashActivity first = start();
        StandIn.waitFor("the ad picture and its settings",
                () -> cachedAd.exists() && SharePreferenceUtils.getString(first, "img_html") != null);
        assertEquals(MainActivity.class.getName(), afterTheSplash(first).getComponent().getClassName());

        // the user taps the ad while it shows (Robolectric plays the whole 3.3 s splash within one idle)
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).create().get();
        locate(next);
        // The countdown text is visible and the cached file is shown as a bitmap.
        assertEquals(View.VISIBLE, next.findViewById(R.id.tv_count_down).getVisibility());
        assertTrue(((ImageView) next.findViewById(R.id.iv_splash)).getDrawable() instanceof BitmapDrawable);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        next.findViewById(R.id.iv_splash).performClick();

        Intent page = shadowOf(next).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.state.base + "/ad/ad7.html", page.getStringExtra("url"));
        assertEquals("活动详情", page.getStringExtra("title"));
        // Event type 11 is the ad tap, and it carries the id 7 of the seeded ad.
        StandIn.waitFor("the tap counted", () -> counted("11") != null);
        assertEquals("7", counted("11").get("id"));
    }

    @Test
    public void aNewVersionGoesThroughTheGuideAgain() {
        // A stored version name that differs from the app's makes the splash treat this start as a
        // new version, even though the guide was already shown.
        SharePreferenceUtils.putString(RuntimeEnvironment.getApplication(), "version_name", "2.3.0");
        SharePreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_guide_show", true);
        SharePreferenceUtils.putString(RuntimeEnvironment.getApplication(), "first_add_guide", "1");
        SplashActivity splash = start();

        assertEquals(GuideActivity.class.getName(), afterTheSplash(splash).getComponent().getClassName());
        assertEquals(NumberUtils.getAppVersionName(splash), SharePreferenceUtils.getString(splash, "version_name"));
        // The guide path rewrites version_name to the current version and empties first_add_guide.
        assertEquals("", SharePreferenceUtils.getString(splash, "first_add_guide"));
    }

    @Test
    public void noAdForTheCityClearsTheAdSettings() {
        // An empty ads list for the city.
        server.state.seed.add("ads", new JsonArray());
        SplashActivity splash = start();

        // With no ad, the splash writes "0" to img_md5 and img_html and leaves no picture file.
        StandIn.waitFor("the answer", () -> "0".equals(SharePreferenceUtils.getString(splash, "img_md5")));
        assertEquals("0", SharePreferenceUtils.getString(splash, "img_html"));
        assertFalse(cachedAd.exists());
    }

    @Test
    public void anUnreadableAnswerKeepsTheAdSettingsAndAnEmptyListIsNoAd() {
        // An HTML error page instead of JSON.
        server.route("adpicture.php", r -> "<html>502 Bad Gateway</html>");
        SplashActivity splash = start();
        StandIn.waitFor("the answers", () -> OkHttpUtils.getClient().getDispatcher().getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was written, so the settings stay as they were, which here means unset.
        assertNull(SharePreferenceUtils.getString(splash, "img_md5"));

        // A readable answer with code 403 and an empty list counts as no ad, just like the empty
        // ads list above.
        Map<String, Object> empty = UplusServer.answer("403", "");
        empty.put("list", new ArrayList<>());
        server.route("adpicture.php", r -> empty);
        // A second fix makes the splash ask for the ad again, and the route above now answers it.
        locate(splash);
        StandIn.waitFor("the answer", () -> "0".equals(SharePreferenceUtils.getString(splash, "img_md5")));
        assertFalse(cachedAd.exists());
    }

    @Test
    public void aPermissionRefusedForGoodLeadsToTheAppSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // -1 is PERMISSION_DENIED, given here for all four permissions.
        splash.onRequestPermissionsResult(1000, PERMISSIONS, new int[]{-1, -1, -1, -1});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("权限设置", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The dialog's cancel button is the one that opens the app's details page in the system
        // settings.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(splash).getNextStartedActivityForResult().intent.getAction());
        // With the permissions refused, the server received no analytics event.
        assertTrue(server.state.counts.isEmpty());
    }

    @Test
    public void aSkinCampaignIsDownloadedThenSwitchedOnAtTheNextStart() {
        JsonObject skin = new JsonObject();
        // A campaign whose window runs from addtime to deltime, with its package path on the
        // server.
        skin.addProperty("addtime", "2020-01-01 00:00");
        skin.addProperty("deltime", "2099-12-31 00:00");
        skin.addProperty("skin_url_ad", "/skin/skin.apk");
        server.state.seed.getAsJsonArray("skins").add(skin);
        SplashActivity first = start();
        File apk = new File(first.getExternalFilesDir("skin"), "skin.apk");
        StandIn.waitFor("the skin package", apk::exists);
        // Downloading the package does not switch the skin on by itself.
        assertFalse(SkinUtil.isIS_NEED_SKIN_FLAG());

        // The second start finds the downloaded package and sets the static skin flag.
        start();
        StandIn.waitFor("the skin switched on", SkinUtil::isIS_NEED_SKIN_FLAG);

        // the main screen, started on the map tab, loads the skin and turns to the home tab
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The state extra 1 starts MainActivity on another tab. The test passes once the home
        // fragment exists and is visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(first, MainActivity.class).putExtra("state", 1)).setup().get();
        StandIn.waitFor("the skin loaded", () -> main.getHomeFragment() != null && main.getHomeFragment().isVisible());
    }
}
