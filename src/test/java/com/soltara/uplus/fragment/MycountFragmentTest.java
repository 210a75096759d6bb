/*
 * Robolectric tests open MainActivity, switch to the my-account tab and check the account
 * overview, the level-up dialog, logout, an expired session, the help and rating links, and QR
 * scanning behind the camera permission, against a fresh UplusServer in each test. Sessions are
 * stored through StandIn.login and read back through SharePreferenceUtils; the server's own state
 * is changed to make a stored session stale. Every tap first moves the clock by a second so
 * PventQuickClick lets it through, and the activity controller is kept so a test can pause and
 * resume the screen.
 */
package com.soltara.uplus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.view.MyaccoutpitAlertUpLV;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class MycountFragmentTest {

    private UplusServer server;
    /**
     * Kept so aSessionTheServerNoLongerKnowsLogsOutAndOpensLogin can pause and resume the built
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app's main screen and opens tab 3 (my account). */
    private void openMyAccount() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The tap switches to the tab; draining the looper runs the work the switch posts before a
        // test reads any views.
        main.findViewById(R.id.ll_tab_mycount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one (PventQuickClick ignores taps within half a second). */
    private void click(int id) {
        // A single fixed step with no check, unlike HomeFragmentTest.quickClickPasses; one second
        // is more than the half-second window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void waitForOverview(String phone) {
        // Both conditions are required: the phone number must be filled in and the view visible.
        StandIn.waitFor("the overview", () -> phone.equals(text(R.id.tv_carnumber)) && shown(R.id.tv_carnumber));
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheAccountOverviewAfterLogin() {
        // A lambda can only capture effectively final locals, so the flag is a mutable holder;
        // being atomic, its write is visible to whichever thread polls it.
        AtomicBoolean levelPicture = new AtomicBoolean();
        server.route("level2.png", r -> {
            levelPicture.set(true);
            return null;
        });
        openMyAccount();
        assertTrue(shown(R.id.tv_make_login));
        click(R.id.tv_make_login);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());

        // Login stores the session and answers 3
        StandIn.login(server, app, "13800000001");
        // Result code 3 tells the tab the login succeeded; the badge appearing shows that the
        // account answers have arrived.
        shadowOf(main).receiveResult(login, 3, null);
        StandIn.waitFor("the red packets", () -> shown(R.id.tv_sharedRedPack));

        assertEquals("13800000001", text(R.id.tv_carnumber));
        assertEquals("V2", text(R.id.tv_exp_info));
        assertEquals("U币:500.00元", text(R.id.tv_my_ub));
        assertEquals("优惠券:2张", text(R.id.tv_my_soltara));
        assertEquals("2", text(R.id.tv_sharedRedPack));
        assertTrue(shown(R.id.arcProgressBar));
        assertTrue(shown(R.id.logout_my));
        // Once logged in, the login prompt is removed from the layout altogether, not just hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_make_login).getVisibility());
        assertTrue(shown(R.id.iv_level_logo));
        // The level logo is loaded from the server; the route above records the request for the V2
        // picture.
        StandIn.waitFor("the level picture", levelPicture::get);

        click(R.id.iv_help_my);
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), level.getComponent().getClassName());
        assertEquals("等级制度", level.getStringExtra("title"));
        assertTrue(level.getStringExtra("url").endsWith("/level/level.html"));
    }

    @Test
    public void anAccountWithoutRedPacketsShowsNoBadge() {
        StandIn.login(server, app, "13800000002");
        openMyAccount();
        // Waits for the badge text to become "0", so the answers have arrived before the hidden
        // badge is checked.
        StandIn.waitFor("the red packets", () -> "0".equals(text(R.id.tv_sharedRedPack)));

        assertEquals("13800000002", text(R.id.tv_carnumber));
        assertEquals("U币:0.00元", text(R.id.tv_my_ub));
        assertEquals("优惠券:0张", text(R.id.tv_my_soltara));
        assertEquals(View.GONE, main.findViewById(R.id.tv_sharedRedPack).getVisibility());
    }

    @Test
    public void showsTheLevelUpOnceWhenTheLevelRose() {
        StandIn.login(server, app, "13800000001");
        // A stored flag of true means the level went up; the dialog appears once and the flag is
        // then stored as false, so it does not appear again.
        SharePreferenceUtils.putBoolean(app, "IS_UP_LV", true);
        openMyAccount();
        StandIn.waitFor("the level-up", () -> ShadowDialog.getLatestDialog() instanceof MyaccoutpitAlertUpLV);

        assertEquals("恭喜升级到 V2", text(ShadowDialog.getLatestDialog(), R.id.tv_tip2));
        assertFalse(SharePreferenceUtils.getBoolean(app, "IS_UP_LV"));
    }

    @Test
    public void aDialogMayHaveAnOkButtonAlone() {
        openMyAccount();
        UICustomDialog2 dialog = new UICustomDialog2(main, "确认退出?");
        // setOkButton returns the button view, whose text is the string passed in.
        assertEquals(app.getString(R.string.dialog_commit), dialog.setOkButton(R.string.dialog_commit).getText().toString());
    }

    @Test
    public void logoutAfterConfirmingClearsTheSession() {
        StandIn.login(server, app, "13800000001");
        openMyAccount();
        waitForOverview("13800000001");

        click(R.id.logout_my);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出?", text(confirm, R.id.dialog2_content));
        // Cancelling the confirmation keeps the session stored.
        confirm.findViewById(R.id.dialog2_cancel).performClick();
        assertTrue(SharePreferenceUtils.getBoolean(app, "islogin"));

        click(R.id.logout_my);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_ok).performClick();
        assertFalse(SharePreferenceUtils.getBoolean(app, "islogin"));
        assertNull(SharePreferenceUtils.getString(app, "loginkey"));
        // Logout also resets the stored message id to "0" and hides the red dot.
        assertEquals("0", SharePreferenceUtils.getString(app, "message_id"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_dot_red).getVisibility());
        assertTrue(shown(R.id.tv_make_login));
        assertEquals(View.GONE, main.findViewById(R.id.logout_my).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_sharedRedPack).getVisibility());
        // The logged-out text is fixed as "U币:0元", without the two decimals of a loaded balance
        // such as "U币:0.00元".
        assertEquals("U币:0元", text(R.id.tv_my_ub));
        assertEquals("优惠券:0张", text(R.id.tv_my_soltara));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsOutAndOpensLogin() {
        StandIn.login(server, app, "13800000001");
        openMyAccount();
        waitForOverview("13800000001");

        server.state.login("13800000001"); // logged in on another phone: the stored loginkey is stale
        // Pausing and resuming the activity runs the tab's resume work again, which checks the
        // stored session with the server.
        controller.pause().resume();
        StandIn.waitFor("the local logout",
                () -> shown(R.id.tv_make_login) && !SharePreferenceUtils.getBoolean(app, "islogin"));

        // IS_LOGIN's own toast; pc.php's answer may toast its detail after it
        assertTrue(ShadowToast.showedToast("您的登录已失效，请重新登录"));
        // showedToast checks every toast shown, not only the latest, because another toast may
        // follow this one.
        assertEquals("U币:0元", text(R.id.tv_my_ub));
        // Login is started after the asynchronous check, so the test waits before taking the
        // intent.
        StandIn.waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void usageHelpOpensWithoutLoginAndTheLevelPageNeedsOne() throws Exception {
        openMyAccount();
        click(R.id.tv_use_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("使用帮助", help.getStringExtra("title"));
        // The help screen is built from the started intent to read the URL its WebView loaded.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url.endsWith("/sybz/help.html"));
        // the stand-in serves the page at the same path
        String body = OkHttpUtils.getClient().newCall(new Request.Builder()
                .url(OkHttpUtils.toBaseUrl(HttpUrl.parse(url))).build()).execute().body().string();
        assertTrue(body.contains("help.html"));

        click(R.id.iv_help_my);
        // The level page needs a login: a toast appears and nothing is started.
        assertEquals(app.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ratingOpensTheStoreOrSaysThereIsNone() {
        openMyAccount();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, and the rating button answers that with the no-store toast.
        shadowOf(main.getApplication()).checkActivities(true);
        click(R.id.praise_my);
        assertEquals(app.getString(R.string.notappstore), ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.soltara.uplus"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Details";
        // Registering a store activity for this exact market URI makes the second tap's intent
        // resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        click(R.id.praise_my);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(market.getData(), started.getData());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The store intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** my_sao with the camera granted: the scanner opens and hands back result as the camera scanner would. */
    private void scan(String result) {
        click(R.id.my_sao);
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        capture.deliverResult(result);
        // The capture screen's result code and data are handed back to MainActivity as its
        // activity result, just as the scanner's answer would arrive.
        shadowOf(main).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scansAFriendsCodeAfterTheCameraIsGranted() {
        StandIn.login(server, app, "13800000001");
        openMyAccount();
        click(R.id.my_sao);
        // The first tap, without the camera permission, asks for it with request code 1000;
        // Robolectric records that request as a started activity, which is consumed here so the
        // scanner's intent comes next.
        assertEquals(1000, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The permission result is delivered by hand with the same request code; the grant makes
        // the tab open the scanner.
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        capture.deliverResult("13800000002");
        shadowOf(main).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Scanning another user's phone number binds that user as referrer; the toast comes from
        // the server's answer.
        StandIn.waitFor("the answer", () -> "已绑定推荐人13800000002".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachScanAnswerDoesWhatTheCodeSays() {
        StandIn.login(server, app, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMyAccount();

        // code 2 for a web link: opened in the browser
        scan("https://www.example.com/page");
        // The browser is started only after an asynchronous step, so the test waits for it.
        StandIn.waitFor("the browser", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/page", browser.getDataString());

        // any other code: the detail
        scan("13800000001");
        // Scanning one's own number gets the server's refusal as a toast.
        StandIn.waitFor("the answer", () -> "不能扫描自己的推荐码".equals(ShadowToast.getTextOfLatestToast()));

        // the scanner's failure marker: a reminder, nothing sent
        scan("exception");
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.reminder_content), text(reminder, R.id.dialog2_content));
        // The reminder dialog's only button is its cancel button, labelled with the reminder's OK
        // text.
        assertEquals(app.getString(R.string.reminder_ok), text(reminder, R.id.dialog2_cancel));
    }

    @Test
    public void scanningNeedsALoginAndTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMyAccount();
        click(R.id.my_sao);
        // The camera is granted but nobody is logged in, so the tap stops at the login toast and
        // starts nothing.
        assertEquals(app.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // camera refused for good: a dialog leads to the app's settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(R.id.my_sao);
        // The denial is delivered by hand; the tab answers it with a dialog leading to the
        // permission settings.
        main.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("权限设置", text(settings, R.id.dialog_title));
        settings.findViewById(R.id.dialog_cancel).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The dialog's cancel button opens the system's details screen for this app's package.
        assertEquals("package:com.soltara.uplus", intent.getDataString());
    }
}
