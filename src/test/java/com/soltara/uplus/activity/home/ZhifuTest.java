/*
 * Tests the fuel payment screen, Zhifu, against a local UplusServer. It covers opening the screen
 * for a station or from a GPS fix, adding up U-money, gift coupons and vouchers, confirming
 * through dialogs, and paying by U-money, WeChat or Alipay. The helpers chain as the user does:
 * open logs in and builds the screen, enterAmount types and leaves the field, pickCoupon runs
 * PromoteCheck and hands its result back, click passes the quick-click guard, confirm answers the
 * dialog, and notes picks up the ZhifuNotes voucher Zhifu starts. After each payment the tests
 * read the server's state for the orders, coupons and balance it changed.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.view.PullToRefreshLayout;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.State;
import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ZhifuTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        // Only the server starts here; each test logs in through open or StandIn.login, except the
        // expired-session check, which reuses the stored login.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Zhifu as a station card or GasList opens it: intype 1 with the station and the user's position. */
    private ActivityController<Zhifu> open(String phone, String stationid, String lat, String lng) {
        StandIn.login(server, RuntimeEnvironment.getApplication(), phone);
        // The login overload delegates here; the static overload reuses whatever login the app has
        // stored.
        return open(stationid, lat, lng);
    }

    private static ActivityController<Zhifu> open(String stationid, String lat, String lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Zhifu.class)
                .putExtra("intype", "1").putExtra("stationid", stationid).putExtra("lat", lat).putExtra("lng", lng);
        return Robolectric.buildActivity(Zhifu.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** PventQuickClick ignores a click within half a second of the previous one. */
    private static void click(View view) {
        // A second between clicks keeps any two clicks made through this helper well beyond the
        // 500 ms window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Types the amount and leaves the field, as the user does before choosing how to pay. */
    private static void enterAmount(Zhifu zhifu, String amount) {
        EditText money = zhifu.findViewById(R.id.tv_buy_money);
        // The order matters: the field gains focus before the text changes and loses it after,
        // just as when a user types and moves on.
        money.requestFocus();
        money.setText(amount);
        zhifu.findViewById(R.id.et_car_num).requestFocus();
    }

    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.dialog2_content)).getText().toString());
        // The question text is checked first, so the wrong dialog is never accepted.
        dialog.findViewById(R.id.dialog2_ok).performClick();
    }

    /** Picks the first coupon of PromoteCheck (coupontype 1 gift coupons, 2 vouchers) and hands it back. */
    private static void pickCoupon(Zhifu zhifu, int row) {
        click(zhifu.findViewById(row));
        // Clicking the row only records the PromoteCheck intent; the test builds PromoteCheck from
        // it.
        Intent intent = shadowOf(zhifu).getNextStartedActivity();
        PromoteCheck check = Robolectric.buildActivity(PromoteCheck.class, intent).setup().get();
        ListView list = check.findViewById(R.id.lv_list_promotecheck);
        StandIn.waitFor("the coupons", () -> list.getAdapter().getCount() > 0);
        // Row 0 is selected before tv_pmcheck_ok, which sets the result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        check.findViewById(R.id.tv_pmcheck_ok).performClick();
        // Hands PromoteCheck's result code and intent back to Zhifu under the intent that started
        // it, as onActivityResult would receive them.
        shadowOf(zhifu).receiveResult(intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    }

    /**
     * Kept so a test can later deliver ZhifuNotes' result to Zhifu under the intent that started
     * it.
     */
    private Intent notesIntent;

    private ZhifuNotes notes(Zhifu zhifu) {
        // Zhifu starts ZhifuNotes only after the server answers, so the test peeks until an intent
        // is there before taking it.
        StandIn.waitFor("the voucher", () -> shadowOf(zhifu).peekNextStartedActivity() != null);
        Intent intent = shadowOf(zhifu).getNextStartedActivity();
        notesIntent = intent;
        assertEquals(ZhifuNotes.class.getName(), intent.getComponent().getClassName());
        // the voucher fades in and out without end: frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(ZhifuNotes.class, intent).setup().get();
    }

    @Test
    public void paysWithCouponsAndUmoneyAloneAndShowsTheVoucher() {
        // On the server, user 13800000001 has 500 U-money, one 50 yuan gift coupon and a 20 yuan
        // voucher.
        Zhifu zhifu = open("13800000001", "S1001", "39.996000", "116.468500").get();
        // The station line, the U-money tip and the coupon hint are all awaited before any of them
        // is read.
        StandIn.waitFor("the station", () -> text(zhifu, R.id.tv_youhui_title).length() > 0
                && text(zhifu, R.id.tv_tip_zhifu).length() > 0 && text(zhifu, R.id.tv_youhui_hint).length() > 0);
        assertEquals("中国石化望京加油站", text(zhifu, R.id.tv_gasname));
        assertEquals("<70米", text(zhifu, R.id.tv_distance));
        assertEquals("本站支持U币、油礼券、代金券抵扣，加油即享返利", text(zhifu, R.id.tv_youhui_title));
        assertEquals("可用U币500.0元", text(zhifu, R.id.tv_tip_zhifu));
        assertEquals("您有1张油礼券可抵扣50.00元", text(zhifu, R.id.tv_youhui_hint));

        ((EditText) zhifu.findViewById(R.id.et_car_num)).setText("粤b12345");
        enterAmount(zhifu, "300");
        pickCoupon(zhifu, R.id.rl_in_coupon);
        pickCoupon(zhifu, R.id.rl_in_ouchercoupon);
        // The plate typed as 粤b12345 reads back upper-cased.
        assertEquals("粤B12345", text(zhifu, R.id.et_car_num));
        // Worked: 300 less the 50 gift coupon and the 20 voucher leaves 230 in U-money, which the
        // 500 balance covers, so 0.00 remains to pay.
        assertEquals("230.00", text(zhifu, R.id.tv_umoney_use_buy));
        assertEquals("0.00", text(zhifu, R.id.tv_pay_money));
        // The rebate line fills later than the totals, so it is awaited.
        StandIn.waitFor("the rebate line", () -> text(zhifu, R.id.tv_prompt_zhifu).length() > 0);
        assertEquals("本次加油预计返利3.00U币", text(zhifu, R.id.tv_prompt_zhifu));

        // The payment breakdown is a PopupWindow on the application; it is dismissed so the next
        // click reaches tv_use.
        click(zhifu.findViewById(R.id.tv_show_peylist));
        PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("¥300.00", text(detail.getContentView(), R.id.tv_text_buymoney_pop));
        assertEquals("¥230.00", text(detail.getContentView(), R.id.tv_text_umoney_pop));
        assertEquals("¥50.00", text(detail.getContentView(), R.id.tv_text_ucouponid_pop));
        assertEquals("¥20.00", text(detail.getContentView(), R.id.tv_text_ucouponid_cashpop));
        detail.dismiss();

        click(zhifu.findViewById(R.id.tv_use));
        // With nothing left to pay, the question carries no amount; the WeChat tests confirm a
        // question that does.
        confirm("确认支付吗?");
        ZhifuNotes notes = notes(zhifu);
        // This test places the first and only order, so index 0 is that order.
        Map<String, Object> order = server.state.orders.get(0);
        assertEquals(order.get("certificate_id"), text(notes, R.id.youjuandanhao));
        assertEquals("中国石化望京加油站", text(notes, R.id.youzhandizhi));
        assertEquals("300.00元", text(notes, R.id.jiayoujine));
        assertEquals("粤B12345", text(notes, R.id.chepaihaoma));
        assertEquals(order.get("password"), text(notes, R.id.shiyongyanzheng));
        // 70.00 is the two coupons together, 50 plus 20; cash is 0 because U-money covered the
        // rest.
        assertEquals("70.00元", text(notes, R.id.tv_coupons_zhifunotes));
        assertEquals("230.00元", text(notes, R.id.tv_umoney_zhifunotes));
        assertEquals("0元", text(notes, R.id.cash_zhifunotes));
        assertEquals("3.00U币", text(notes, R.id.fl_zhifunotes));
        // the red-packet card (gob.php) drops in
        StandIn.waitAcrossFrames("the red packet", () -> notes.findViewById(R.id.tv_ub_hongbao) != null);
        assertEquals("本次加油获得3.00U币", text(notes, R.id.tv_ub_hongbao));

        State.User user = server.state.users.get("13800000001");
        // Worked: 500 less the 230 spent, plus the 3.00 rebate, leaves 273.
        assertEquals(500 - 230 + 3, user.umoney, 0.001);
        // the order's red packet, for 分享红包
        assertEquals(order.get("certificate_id"), user.hongbao.get(user.hongbao.size() - 1).get("couponid"));
        // The user's first two coupons, the ones just used, are now in state "2".
        assertEquals("2", user.coupons.get(0).get("state"));
        assertEquals("2", user.coupons.get(1).get("state"));

        notes.findViewById(R.id.tv_head_layout_back).performClick();
        // Back on the voucher sets result 200; passing it to Zhifu with the saved notesIntent
        // makes Zhifu finish.
        assertEquals(200, shadowOf(notes).getResultCode());
        shadowOf(zhifu).receiveResult(notesIntent, 200, null);
        assertTrue(zhifu.isFinishing());
    }

    @Test
    public void aWeChatPaymentCompletesOnlyOnceTheMoneyIsIn() {
        // User 13800000002 has no gift coupons. The controller is kept so the test can pause and
        // resume Zhifu around the WeChat step.
        ActivityController<Zhifu> controller = open("13800000002", "S1001", "39.996000", "116.468500");
        Zhifu zhifu = controller.get();
        StandIn.waitFor("the station and the coupons", () -> text(zhifu, R.id.tv_youhui_title).length() > 0
                && text(zhifu, R.id.tv_youhui_voucherhint).length() > 0);
        assertEquals("您有0张油礼券可抵扣0元", text(zhifu, R.id.tv_youhui_hint));

        // back from WeChat without paying: the query finds the order unpaid
        enterAmount(zhifu, "100");
        click(zhifu.findViewById(R.id.rl_weixin));
        click(zhifu.findViewById(R.id.tv_use));
        confirm("确认支付100.00元?");
        StandIn.waitFor("the order", () -> server.state.orders.size() == 1);
        // Waits for the pay request that carries this order's out_trade_no.
        WeChatPay.awaitRequest(zhifu, (String) server.state.orders.get(0).get("out_trade_no"));
        // Pausing and resuming Zhifu around WXPayEntryActivity mirrors leaving for WeChat and
        // coming back. -2 is the WeChat SDK's code for a payment the user cancelled.
        controller.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.answer(zhifu, -2)).setup();
        controller.resume();
        // Back on the screen, Zhifu asks the server, which still has the order unpaid, so the
        // toast shows, the amount clears and the order stays in state "0".
        StandIn.waitFor("the answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(zhifu, R.id.tv_buy_money));
        assertFalse(Boolean.TRUE.equals(server.state.orders.get(0).get("paid")));
        assertEquals("0", server.state.orders.get(0).get("state"));

        // paid this time
        enterAmount(zhifu, "100");
        click(zhifu.findViewById(R.id.tv_use));
        confirm("确认支付100.00元?");
        // The failed order stays on the server, so the new order is the second, index 1.
        StandIn.waitFor("the order", () -> server.state.orders.size() == 2);
        WeChatPay.awaitRequest(zhifu, (String) server.state.orders.get(1).get("out_trade_no"));
        controller.pause();
        // The server marks the order paid before WeChat reports success, so Zhifu's check finds
        // the money in.
        server.state.markPaid((String) server.state.orders.get(1).get("out_trade_no"));
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.paid(zhifu)).setup();
        controller.resume();
        ZhifuNotes notes = notes(zhifu);
        assertEquals(server.state.orders.get(1).get("certificate_id"), text(notes, R.id.youjuandanhao));
        assertEquals("100.00元(微信支付)", text(notes, R.id.cash_zhifunotes));
        assertEquals("1", server.state.orders.get(1).get("state"));
        // Only the paid order moves to state "1"; the abandoned order stays in "0".
        assertEquals("0", server.state.orders.get(0).get("state"));
    }

    @Test
    public void alipayAnswersAndTheOrderStaysUnpaid() {
        Zhifu zhifu = open("13800000002", "S1001", "39.996000", "116.468500").get();
        StandIn.waitFor("the station", () -> text(zhifu, R.id.tv_youhui_title).length() > 0);
        enterAmount(zhifu, "100");
        // With Alipay chosen the order is still made, with paytype "2", but the payment ends in
        // the failure toast and the order stays in state "0".
        click(zhifu.findViewById(R.id.rl_zhifubao));
        click(zhifu.findViewById(R.id.tv_use));
        confirm("确认支付100.00元?");
        StandIn.waitFor("the answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.state.orders.get(0).get("paytype"));
        assertEquals("0", server.state.orders.get(0).get("state"));
    }

    @Test
    public void thePositionPicksTheStationAndTooFarAwayIsRefused() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        // one-key refuel: no station given, the GPS fix decides; the nearest is over 1 km away
        Zhifu zhifu = Robolectric.buildActivity(Zhifu.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.985);
        fix.setLongitude(116.480);
        // Location type 1 with 10 m accuracy is a fix good enough to look up stations from at
        // once.
        fix.setLocationType(1);
        fix.setAccuracy(10);
        zhifu.onLocationChanged(fix);
        // The nearby stations come back in a PopupWindow on the application.
        StandIn.waitFor("the stations", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("中国石化望京加油站", text(pop, R.id.tv_titile_gaslistpop));
        // The right arrow steps from the first station to the next; OK then picks it for Zhifu.
        pop.findViewById(R.id.iv_right_gaslistpop).performClick();
        assertEquals("中国石油酒仙桥加油站", text(pop, R.id.tv_titile_gaslistpop));
        pop.findViewById(R.id.tv_ok_gaslistpop).performClick();
        StandIn.waitFor("the station", () -> "中国石油酒仙桥加油站".equals(text(zhifu, R.id.tv_gasname)));

        // from a Tianjin station's card in Beijing: over 10 km
        Zhifu far = open("13800000001", "S2001", "39.996000", "116.468500").get();
        // The refusal may follow another dialog, so the latest dialog is checked for
        // dialog2_content before its text is read.
        StandIn.waitFor("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_content) != null
                && "你不在当前油站使用范围内哦".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog2_content)).getText().toString()));
        // Cancelling the refusal closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_cancel).performClick();
        assertTrue(far.isFinishing());
    }

    @Test
    public void aVoucherRefusedOnceIsSentOnceWhenConfirmedAgain() {
        Zhifu zhifu = open("13800000001", "S1001", "39.996000", "116.468500").get();
        StandIn.waitFor("the station", () -> text(zhifu, R.id.tv_youhui_title).length() > 0
                && text(zhifu, R.id.tv_tip_zhifu).length() > 0 && text(zhifu, R.id.tv_youhui_voucherhint).length() > 0);
        // With only the voucher picked, 300 less 20 needs 280 U-money, which the 500 balance
        // covers, so 0.00 is left to pay.
        enterAmount(zhifu, "300");
        pickCoupon(zhifu, R.id.rl_in_ouchercoupon);
        assertEquals("0.00", text(zhifu, R.id.tv_pay_money));
        // the U-money was spent elsewhere meanwhile
        State.User user = server.state.users.get("13800000001");
        // A server balance of 100, below the 280 needed, makes the server refuse the payment.
        user.umoney = 100;
        click(zhifu.findViewById(R.id.tv_use));
        confirm("确认支付吗?");
        StandIn.waitFor("the refusal", () -> "U币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        user.umoney = 500;
        click(zhifu.findViewById(R.id.tv_use));
        confirm("确认支付吗?");
        // One order after two confirms shows that the refused attempt left none; that single order
        // carries couponid "2".
        StandIn.waitFor("the order", () -> server.state.orders.size() == 1);
        assertEquals("2", server.state.orders.get(0).get("couponid"));
    }

    @Test
    public void aCouponPickedAgainAfterARefreshCountsOnce() {
        Zhifu zhifu = open("13800000001", "S1001", "39.996000", "116.468500").get();
        StandIn.waitFor("the coupons", () -> text(zhifu, R.id.tv_youhui_hint).length() > 0);
        enterAmount(zhifu, "300");
        click(zhifu.findViewById(R.id.rl_in_coupon));
        PromoteCheck check = Robolectric.buildActivity(PromoteCheck.class, shadowOf(zhifu).getNextStartedActivity())
                .setup().get();
        ListView list = check.findViewById(R.id.lv_list_promotecheck);
        StandIn.waitFor("the coupons", () -> list.getAdapter().getCount() > 0);
        // Selects the first coupon, then keeps the item to tell when the refresh has replaced the
        // list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Object before = list.getAdapter().getItem(0);
        // onRefresh is called directly with the screen's own PullToRefreshLayout instead of
        // dragging it.
        check.onRefresh((PullToRefreshLayout) check.findViewById(R.id.refresh_view_promote));
        // Compared by identity, because the refreshed list holds new objects even for the same
        // coupon.
        StandIn.waitFor("the coupons again", () -> list.getAdapter().getItem(0) != before);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        check.findViewById(R.id.tv_pmcheck_ok).performClick();
        // The same coupon picked before and after the refresh adds 50 once, not 100.
        assertEquals(50f, shadowOf(check).getResultIntent().getFloatExtra("cpmoney", 0), 0.001);
    }

    /**
     * Builds a fix at the position the station-card tests pass in, with AMap location type 6 and
     * the given accuracy in metres.
     */
    private static AMapLocation fix(float accuracy) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.996);
        fix.setLongitude(116.4685);
        fix.setLocationType(6);
        fix.setAccuracy(accuracy);
        return fix;
    }

    @Test
    public void aPoorFixIsRetriedUntilTheStationShowsOrTheScreenGivesUp() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        Zhifu zhifu = Robolectric.buildActivity(Zhifu.class).setup().get();
        StandIn.waitFor("the user", () -> text(zhifu, R.id.tv_tip_zhifu).length() > 0);
        // A 900 m fix is too poor to use, so Zhifu retries; the 10 m fix then finds the station.
        zhifu.onLocationChanged(fix(900));
        zhifu.onLocationChanged(fix(10));
        StandIn.waitFor("the station", () -> "中国石化望京加油站".equals(text(zhifu, R.id.tv_gasname)));
        // the retry's loading dialog is gone
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the fifth poor fix: the screen gives up and looks no more
        Zhifu lost = Robolectric.buildActivity(Zhifu.class).setup().get();
        // Five poor fixes in a row make the screen stop and show the failure dialog.
        for (int n = 0; n < 5; n++) {
            lost.onLocationChanged(fix(900));
        }
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_content);
        assertEquals("定位失败,请重新进入。", message.getText().toString());
    }

    @Test
    public void refusesAnEmptyAmountAndSendsAnExpiredSessionToLogin() {
        Zhifu zhifu = open("13800000001", "S1001", "39.996000", "116.468500").get();
        StandIn.waitFor("the station", () -> text(zhifu, R.id.tv_youhui_title).length() > 0);
        click(zhifu.findViewById(R.id.rl_weixin));
        // Choosing WeChat with no amount typed is refused with a toast.
        assertEquals("请输入消费金额", ShadowToast.getTextOfLatestToast());

        // Overwrites the stored loginkey; the static open reuses the stored login, so the server
        // refuses the key and Zhifu sends the user to Login.
        SharePreferenceUtils.putString(zhifu, "loginkey", "expired");
        Zhifu again = open("S1001", "39.996000", "116.468500").get();
        StandIn.waitFor("the login", again::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
