/*
 * Drives the merchant pay screen against a local UplusServer started by StandIn, with the user
 * logged in and holding one extra merchant coupon. Each test reaches MerchantsPayActivity the way
 * a user does, through MerchantsInfo's use button, and keeps its controller in screen so tearDown
 * can destroy it. The helpers run in a fixed order: open, then an amount, then pay (the confirm
 * dialog), then countdown (waiting for the merchant), then a merchant answer written straight into
 * server.state, and finally notes for the receipt. Results are checked both on screen and in the
 * server's users and orders.
 */
package com.soltara.uplus.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.soltara.uplus.wxapi.WeChatPay;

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
import java.util.LinkedHashMap;
import java.util.Map;

import server.PayEndpoints;
import server.State;
import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantsPayActivityTest {

    private UplusServer server;
    /**
     * The logged-in user's server record; tests read and set its umoney and coupons directly.
     */
    private State.User user;
    /**
     * Set only by open, so it stays null in tests that never call it, and tearDown then has no pay
     * screen to destroy.
     */
    private ActivityController<MerchantsPayActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        user = server.state.users.get("13800000001");
        // Coupon 41 belongs to shop M0101001, the shop every test pays, and is worth 50 off a
        // bill; the first test picks it in PromoteCheck2.
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("couponid", "41");
        coupon.put("title", "商家券");
        coupon.put("price", "50");
        coupon.put("cash", "50");
        coupon.put("shop_price", "100");
        coupon.put("state", "1");
        coupon.put("coupon_state", "2");
        coupon.put("shopid", "M0101001");
        user.coupons.add(coupon);
    }

    @After
    public void tearDown() {
        // the countdown and the acceptance queries tick on real time: end them with the screen, not in later tests
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** PventQuickClick ignores a click within half a second of the previous one. */
    private static void click(View view) {
        // A full second is twice the guard window, so every click made through this helper counts,
        // even two in a row.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The merchant's page (as the nearby list opens it, the user beside the shop), then its pay button. */
    private MerchantsPayActivity open(String shopid, String lat, String lng) {
        // lat and lng give the user's position. MerchantsInfo enables its use button only after
        // its distance check passes, hence the wait below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantsInfo.class)
                .putExtra("shop_id", shopid).putExtra("lat", lat).putExtra("lng", lng);
        MerchantsInfo info = Robolectric.buildActivity(MerchantsInfo.class, intent).setup().get();
        StandIn.waitFor("the distance", () -> info.findViewById(R.id.tv_use_merchantsinfo).isEnabled()
                && text(info, R.id.tv_address_merchantinfo).length() > 0);
        info.findViewById(R.id.tv_use_merchantsinfo).performClick();
        // The pay screen is built from the intent MerchantsInfo started, so it gets the extras the
        // real path gives it; the controller goes into screen for tearDown.
        screen = Robolectric.buildActivity(MerchantsPayActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        MerchantsPayActivity pay = screen.get();
        // Waits for the account answer, shown as the balance tip, before a test touches the amount
        // fields.
        StandIn.waitFor("the balance", () -> text(pay, R.id.tv_tip_flashpay).length() > 0);
        return pay;
    }

    private static void pay(MerchantsPayActivity pay) {
        click(pay.findViewById(R.id.tv_use_merchant));
        // The confirm prompt is the latest dialog, and pressing its ok sends the order.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认支付吗?", ((TextView) dialog.findViewById(R.id.dialog2_content)).getText().toString());
        dialog.findViewById(R.id.dialog2_ok).performClick();
    }

    /** The 120 s countdown that waits for the merchant to accept. */
    private Dialog countdown() {
        // The confirm dialog has no tv_time, so findViewById returns null and the check stops
        // there. It passes once the countdown dialog shows and has written its first seconds text.
        StandIn.waitFor("the countdown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_time) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_time)).getText().toString().endsWith("s"));
        return ShadowDialog.getLatestDialog();
    }

    private MerchantsFlashPayNotes notes(MerchantsPayActivity pay) {
        // peek leaves the intent in place, so the following getNextStartedActivity can take it.
        StandIn.waitFor("the receipt", () -> shadowOf(pay).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MerchantsFlashPayNotes.class, shadowOf(pay).getNextStartedActivity()).setup().get();
    }

    @Test
    public void paysWithACouponUmoneyAndWeChatOnceTheMerchantAccepts() {
        MerchantsPayActivity pay = open("M0101001", "39.990500", "116.480500");
        // 11% is shop M0101001's rebate, the same figure its merchant page shows.
        assertEquals("返利11%", text(pay, R.id.tv_fanlishow));
        ((EditText) pay.findViewById(R.id.tv_buymoney_merchant)).setText("150");
        // The umoney field follows the typed amount: 150 in, 150.0 out.
        assertEquals("150.0", text(pay, R.id.et_umoney_merchant));

        click(pay.findViewById(R.id.rl_coupon_promotecheck2));
        // Kept so that receiveResult below can match the request the pay screen made.
        Intent intent = shadowOf(pay).getNextStartedActivity();
        PromoteCheck2 check = Robolectric.buildActivity(PromoteCheck2.class, intent).setup().get();
        ListView list = check.findViewById(R.id.lv_list_promotecheck);
        StandIn.waitFor("the coupons", () -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        check.findViewById(R.id.tv_pmcheck_ok).performClick();
        // Robolectric does not carry a result between two separately built activities, so the
        // chooser's result code and data are handed to pay by hand.
        shadowOf(pay).receiveResult(intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // The 50 coupon lowers the umoney share: 150 - 50 = 100.00.
        assertEquals("50.0", text(pay, R.id.tv_youhui_count2));
        assertEquals("100.00", text(pay, R.id.et_umoney_merchant));

        ((EditText) pay.findViewById(R.id.et_umoney_merchant)).setText("60");
        // Paying 60 in umoney leaves 150 - 50 - 60 = 40 for WeChat, which this click selects.
        click(pay.findViewById(R.id.iv_wei_selector_merchant));
        pay(pay);
        Dialog countdown = countdown();
        Map<String, Object> order = server.state.orders.get(0);
        // 40.00 is that cash share as the server stored it.
        assertEquals("40.00", order.get("cash"));
        // Accepts on the merchant's side in server.state. The screen learns of this through its
        // repeated queries and closes the countdown.
        PayEndpoints.merchantAnswers(server.state, (String) order.get("out_trade_no"), true);
        StandIn.waitFor("the acceptance", () -> !countdown.isShowing());

        // Returns once the pay screen has made the WeChat request for this trade number; markPaid
        // and WXPayEntryActivity then play back the paid callback.
        WeChatPay.awaitRequest(pay, (String) order.get("out_trade_no"));
        server.state.markPaid((String) order.get("out_trade_no"));
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.paid(pay)).setup();
        MerchantsFlashPayNotes notes = notes(pay);
        assertEquals(order.get("certificate_id"), text(notes, R.id.order_phonerechange));
        // The receipt shows the whole bill, not the cash share.
        assertEquals("\u00A5150.00", text(notes, R.id.umoney_phonerechage));
        // 16.50 is 11% of 150.
        assertEquals("16.50优惠券", text(notes, R.id.fanli_phonerechange));
        // The 500 balance, less the 60 umoney spent, plus the 16.5 rebate gives 456.5.
        assertEquals(500 - 60 + 16.5, user.umoney, 0.001);
        assertEquals("2", user.coupons.get(2).get("state"));
    }

    @Test
    public void anEmptyAmountIsAskedForAndNoOrderIsMade() {
        MerchantsPayActivity pay = open("M0101001", "39.990500", "116.480500");
        // Remembered so the test can show that the pay button opened no confirm dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(pay.findViewById(R.id.tv_use_merchant));
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(server.state.orders.isEmpty());
    }

    @Test
    public void aRefusedOrderStopsTheCountdownAndSpendsNothing() {
        MerchantsPayActivity pay = open("M0101001", "39.990500", "116.480500");
        ((EditText) pay.findViewById(R.id.tv_buymoney_merchant)).setText("30");
        pay(pay);
        Dialog countdown = countdown();
        // A refusal leaves the 500 balance untouched and the order in state 0.
        PayEndpoints.merchantAnswers(server.state, (String) server.state.orders.get(0).get("out_trade_no"), false);
        StandIn.waitFor("the refusal", () -> "商家拒绝了本次买单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(countdown.isShowing());
        assertEquals(500, user.umoney, 0.001);
        assertEquals("0", server.state.orders.get(0).get("state"));
    }

    @Test
    public void closingTheCountdownCancelsTheOrder() {
        MerchantsPayActivity pay = open("M0101001", "39.990500", "116.480500");
        ((EditText) pay.findViewById(R.id.tv_buymoney_merchant)).setText("30");
        pay(pay);
        // Closing the countdown makes the app cancel the order on the server, which records
        // confirm_state 6 and takes no umoney.
        countdown().findViewById(R.id.ibtn_disimiss).performClick();
        StandIn.waitFor("the cancel", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", server.state.orders.get(0).get("confirm_state"));
        assertEquals(500, user.umoney, 0.001);
    }

    @Test
    public void lateAnswersOfTheAcceptingMerchantPayOnce() throws InterruptedException {
        MerchantsPayActivity pay = open("M0101001", "39.990500", "116.480500");
        ((EditText) pay.findViewById(R.id.tv_buymoney_merchant)).setText("30");
        pay(pay);
        countdown();
        // Only one accept is written, but the screen keeps querying and may see it several times.
        PayEndpoints.merchantAnswers(server.state, (String) server.state.orders.get(0).get("out_trade_no"), true);
        // the queries of the next seconds wait on the main looper and go out together
        Thread.sleep(2500);
        // notes takes the receipt screen. The later answers are then let through, and the
        // order-finished toast must not appear, so the acceptance is handled once.
        notes(pay);
        Thread.sleep(500);
        // Runs what the later answers posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("订单已完成"));
    }

    @Test
    public void leavingDuringTheCountdownStopsIt() throws InterruptedException {
        MerchantsPayActivity pay = open("M0101001", "39.990500", "116.480500");
        ((EditText) pay.findViewById(R.id.tv_buymoney_merchant)).setText("30");
        pay(pay);
        TextView left = countdown().findViewById(R.id.tv_time);
        // Leaves while the countdown dialog is still open.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The text is read after leaving and again after more than a second of real time; equal
        // texts mean the countdown no longer ticks.
        String shown = left.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void aRefusedUmoneyOrderTakesTheLoadingDialogAway() {
        MerchantsPayActivity pay = open("M0101001", "39.990500", "116.480500");
        ((EditText) pay.findViewById(R.id.tv_buymoney_merchant)).setText("30");
        // 10 U-money cannot cover the 30 bill, so the order is refused with the balance toast.
        user.umoney = 10;
        pay(pay);
        StandIn.waitFor("the refusal", () -> "U币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog here is the loading one the pay step opened; the refusal must have
        // closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnreadableAccountAnswerIsShownAsAServerError() {
        // pc.php now answers every request with HTML instead of the data the screen parses.
        server.route("pc.php", r -> "<html>busy</html>");
        // Built directly with only shop_id and kept outside screen; the account query goes out
        // during setup.
        Robolectric.buildActivity(MerchantsPayActivity.class, new Intent().putExtra("shop_id", "M0101001")).setup();
        StandIn.waitFor("the error", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
