/*
 * Drives the phone top-up flow end to end in Robolectric, against a local UplusServer logged in as
 * one user; the tests read and change that user's server-side record, `me`, directly.
 * orderFromFindTab goes from the main screen's find tab to PhoneRecharge, picks an amount and a
 * contact's number, and builds the PayPhoneChargeActivity that the order screen starts. Each test
 * then pays that order in a different way. Robolectric does not launch started screens, so next
 * and appScreenStarted read them off the shadow's queue, and the test builds each one from its
 * intent. WeChat's replies are fed in by building WXPayEntryActivity with intents from
 * WeChatPay.answer.
 */
package com.soltara.uplus.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.soltara.uplus.ContactsPicker;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.soltara.uplus.wxapi.WeChatPay;
import com.tencent.mm.opensdk.modelbase.BaseResp;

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
import java.util.Map;

import server.State;
import server.UplusServer;

/** J33 topping up a phone: with U-money only, or with U-money and WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeTest {

    private UplusServer server;
    /**
     * Server-side record of the logged-in user; setting its balance or login key before a screen
     * loads decides what the app is told.
     */
    private State.User me;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        me = server.state.users.get("13800000001");
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void click(Activity activity, int id) {
        // Moves the shadow clock a second past the previous click, so two clicks in a row are
        // never close together in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether that activity started a screen of the app (the WeChat app it asks for is passed over). */
    private static boolean appScreenStarted(Activity activity) {
        // Intents with no component are the request to open WeChat; they are consumed so the peek
        // reaches the first explicit one.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            shadowOf(activity).getNextStartedActivity();
            intent = shadowOf(activity).peekNextStartedActivity();
        }
        // The explicit intent is only peeked, not taken, so next can still read it afterwards.
        return intent != null;
    }

    /** The next screen of the app that activity started (skipping the WeChat app it asks for), checked against the class. */
    private static Intent next(Activity activity, Class<?> expected) {
        // Takes intents off the queue and drops any without a component, so the first explicit one
        // is returned even when a WeChat request was queued ahead of it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // On failure the message carries the latest toast, which shows what the screen reported
        // instead of moving on.
        assertNotNull("no screen started from " + activity.getClass().getSimpleName() + ", toast "
                + ShadowToast.getTextOfLatestToast(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** PhoneRecharge from the find tab, with its amounts in, the phone picked from the contacts and 50元 chosen. */
    private PayPhoneChargeActivity orderFromFindTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_tab_find);
        // Runs the main looper's pending work so the tab switch has taken effect before the find
        // tab's entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tv_phone_recharge_find);
        PhoneRecharge recharge = Robolectric.buildActivity(PhoneRecharge.class, next(main, PhoneRecharge.class)).setup().get();
        GridView grid = recharge.findViewById(R.id.gridview_phonerecharge);
        // The three amounts arrive from the server asynchronously, so the grid is polled rather
        // than read at once.
        StandIn.waitFor("the amounts", () -> grid.getAdapter().getCount() == 3);
        // The balance is shown with two decimals; for example, a balance of 500 reads 500.00.
        assertEquals(String.format("%.2f", me.umoney), text(recharge, R.id.tv_phone_umoney));
        TextView second = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_huafei_content);
        assertEquals("50元", second.getText().toString());

        // The order button stays disabled until an amount is picked and a number is entered, and
        // both happen before it is checked again.
        assertFalse(recharge.findViewById(R.id.tv_phone_duihuan).isEnabled());
        // Picks position 1, the 50元 amount checked above.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ((EditText) recharge.findViewById(R.id.et_phone_num)).setText("12345678901");
        assertTrue(recharge.findViewById(R.id.tv_phone_duihuan).isEnabled());
        // This 11-digit number is rejected with the toast below, so no screen is started.
        click(recharge, R.id.tv_phone_duihuan);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());

        // The contacts button starts a pick for result, and the test answers it with a contact
        // whose number contains spaces.
        click(recharge, R.id.tv_address_book);
        Intent picker = shadowOf(recharge).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(recharge).receiveResult(picker, Activity.RESULT_OK, ContactsPicker.pick("139 0000 0005"));
        // The spaces are stripped, leaving the 11 digits.
        assertEquals("13900000005", text(recharge, R.id.et_phone_num));
        click(recharge, R.id.tv_phone_duihuan);
        Intent order = next(recharge, PayPhoneChargeActivity.class);
        // The money extra carries the face value of 50, not the 52 that is charged later.
        assertEquals("50", order.getStringExtra("money"));
        return Robolectric.buildActivity(PayPhoneChargeActivity.class, order).setup().get();
    }

    @Test
    public void topsUpAPhoneWithUmoneyOnly() {
        PayPhoneChargeActivity pay = orderFromFindTab();
        assertEquals("50.0元话费充值", text(pay, R.id.tv_name_buygas));
        // U-money covers the whole price, so nothing is left to pay in cash.
        assertEquals("0.00", text(pay, R.id.tv_pay_money_buygas));

        click(pay, R.id.tv_use_buygas);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定支付吗？", ((TextView) confirm.findViewById(R.id.dialog2_content)).getText().toString());
        confirm.findViewById(R.id.dialog2_ok).performClick();
        // Payment runs through the server asynchronously; the wait ends once the receipt screen is
        // queued.
        StandIn.waitFor("the receipt", () -> appScreenStarted(pay));

        PhoneRechageNotes notes = Robolectric.buildActivity(PhoneRechageNotes.class,
                next(pay, PhoneRechageNotes.class)).setup().get();
        Map<String, Object> order = server.state.orders.get(0);
        assertEquals("交易凭证", text(notes, R.id.tv_head_layout_title));
        // The receipt's number and time must match the order the server recorded.
        assertEquals(order.get("out_trade_no"), text(notes, R.id.order_phonerechange));
        assertEquals(order.get("time"), text(notes, R.id.deltime_phonerechange));
        assertEquals("￥52.0", text(notes, R.id.umoney_phonerechage));
        assertEquals("13900000005", order.get("phone"));
        // 52 is charged for the 50 face value, so the user's starting balance of 500 drops to 448,
        // and the newest log entry is -52.00.
        assertEquals(448, me.umoney, 0.001);
        assertEquals("-52.00", me.umoneyLog.get(0).get("money"));
    }

    @Test
    public void topsUpWithUmoneyAndWeChatPayOnceTheOrderIsPaid() {
        // Leaves 20 of U-money, so 52 - 20 = 32 must be paid through WeChat Pay.
        me.umoney = 20;
        PayPhoneChargeActivity pay = orderFromFindTab();
        assertEquals("32.00", text(pay, R.id.tv_pay_money_buygas));
        click(pay, R.id.iv_wei_selector_buygas);
        click(pay, R.id.tv_use_buygas);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_ok).performClick();
        // The WeChat order number appears in the shared preferences once the server has created
        // that order; it is the key for looking the order up on the server.
        StandIn.waitFor("the WeChat order", () -> SharePreferenceUtils.getString(pay, "Wx_out_trade_no") != null);
        String no = SharePreferenceUtils.getString(pay, "Wx_out_trade_no");
        // The server's order holds the 32.00 cash share.
        assertEquals("32.00", server.state.order(no).get("cash"));

        // the user leaves WeChat without paying
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.answer(pay, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        // A cancelled payment gives this toast and leaves the 20 of U-money untouched.
        StandIn.waitFor("the refusal", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, me.umoney, 0.001);

        // The order is marked paid on the server before the OK reply from WeChat arrives.
        server.state.markPaid(no);
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.answer(pay, BaseResp.ErrCode.ERR_OK)).setup();
        StandIn.waitFor("the receipt", () -> appScreenStarted(pay));
        PhoneRechageNotes notes = Robolectric.buildActivity(PhoneRechageNotes.class,
                next(pay, PhoneRechageNotes.class)).setup().get();
        assertEquals(no, text(notes, R.id.order_phonerechange));
        // Both parts are now spent: the 20 of U-money is gone, and the server shows the order's
        // state as "2".
        assertEquals(0, me.umoney, 0.001);
        assertEquals("2", server.state.order(no).get("state"));
    }

    @Test
    public void aBadSessionOpensLogin() {
        // A login key that no longer matches the server's, so the first request PhoneRecharge
        // makes gets the answer the wait below is named for.
        me.loginkey = "expired";
        PhoneRecharge recharge = Robolectric.buildActivity(PhoneRecharge.class).setup().get();
        StandIn.waitFor("the 205 answer", recharge::isFinishing);
        // On that answer the screen finishes itself and starts Login.
        assertEquals(Login.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingTheUmoneyLeavesAllToPayInCash() {
        PayPhoneChargeActivity pay = orderFromFindTab();
        ((EditText) pay.findViewById(R.id.et_umoney_buygas)).setText("");
        // With the U-money field empty, the whole 52.00 is left to pay.
        assertEquals("52.00", text(pay, R.id.tv_pay_money_buygas));
        click(pay, R.id.tv_use_buygas);
        // The confirm dialog's wording differs from the one shown when U-money covers everything.
        assertEquals("确认支付吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_content)).getText().toString());
    }

    @Test
    public void aFailedOrUnreadableConfirmationOfThePaidTopUpIsShown() {
        me.umoney = 20;
        PayPhoneChargeActivity pay = orderFromFindTab();
        click(pay, R.id.iv_wei_selector_buygas);
        click(pay, R.id.tv_use_buygas);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_ok).performClick();
        StandIn.waitFor("the WeChat order", () -> SharePreferenceUtils.getString(pay, "Wx_out_trade_no") != null);
        // Two failing server answers: one endpoint throws, and the other returns HTML instead of
        // the reply the app reads. Both must end in the same toast.
        for (UplusServer.Endpoint answer : new UplusServer.Endpoint[]{r -> {
            throw new IllegalStateException("down");
        }, r -> "<html>busy</html>"}) {
            // Replaces the handler for phonepay.php, which the app calls after WeChat's OK reply.
            server.route("phonepay.php", answer);
            // Toast count before this round, so the wait needs a new toast and is not met by the
            // previous round's toast, which has the same text.
            int toasts = ShadowToast.shownToastCount();
            Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.answer(pay, BaseResp.ErrCode.ERR_OK)).setup();
            StandIn.waitFor("the error", () -> ShadowToast.shownToastCount() > toasts
                    && "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
