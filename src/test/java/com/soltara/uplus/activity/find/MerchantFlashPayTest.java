/*
 * Robolectric tests of paying a station shop by amount. They cover paying partly with U-money and
 * partly with WeChat, paying with U-money alone, refusing an empty amount, and the voucher screen
 * that follows. setUp logs a user in and opens the pay screen with the shop's extras, then waits
 * for the balance to load. Typing goes through the soft keyboard, clicks are spaced a second apart
 * for the quick-click guard, and notes() pauses the Choreographer before building the voucher
 * screen.
 */
package com.soltara.uplus.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.utils.SoftKeyboard;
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

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantFlashPayTest {

    private UplusServer server;
    /**
     * Built again for each test in setUp and already resumed, with the balance loaded.
     */
    private MerchantFlashPay pay;

    /** The station shop as the station card opens it once distance.php (type 2) found it near. */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantFlashPay.class)
                .putExtra("shop_state", "2").putExtra("address", "北京市朝阳区望京西路48号")
                .putExtra("imgurl", server.state.base + "/img/station/S1001.png").putExtra("min", "0.07")
                .putExtra("shop_id", "S1001").putExtra("shop_name", "中国石化望京加油站便利店");
        pay = Robolectric.buildActivity(MerchantFlashPay.class, intent).setup().get();
        // The balance line is filled in once the screen's first request answers.
        StandIn.waitFor("the balance", () -> text(pay, R.id.tv_tip_flashpay).length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user taps the field, types on the soft keyboard and closes it. */
    private void type(int field, String value) {
        // Focus, keyboard open and keyboard close happen in the order a user would produce them;
        // the asserts after each call see the field reformatted, with 80 shown as 80.00.
        EditText edit = pay.findViewById(field);
        edit.requestFocus();
        SoftKeyboard.show(pay);
        edit.setText(value);
        SoftKeyboard.hide(pay);
    }

    /** PventQuickClick ignores a click within half a second of the previous one. */
    private static void click(View view) {
        // One second is twice the guard's window, so each click made this way gets through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that the dialog is the payment confirmation before pressing OK.
        assertEquals("确认支付吗?", ((TextView) dialog.findViewById(R.id.dialog2_content)).getText().toString());
        dialog.findViewById(R.id.dialog2_ok).performClick();
    }

    private MerchantZhifuNotes notes() {
        StandIn.waitFor("the voucher", () -> shadowOf(pay).peekNextStartedActivity() != null);
        // the voucher fades in and out without end: frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        return Robolectric.buildActivity(MerchantZhifuNotes.class, shadowOf(pay).getNextStartedActivity()).setup().get();
    }

    @Test
    public void paysTheStationShopPartlyWithUmoneyAndTheRestByWeChat() {
        assertEquals("13800000001", text(pay, R.id.tv_phone_merchant));
        assertEquals("可用U币500.0元", text(pay, R.id.tv_tip_flashpay));
        // An amount of 80 fills the U-money field with the whole 80.0, since the balance of 500
        // covers it; typing 30 then leaves 80 − 30 = 50.00 for WeChat, which is the order's cash.
        type(R.id.tv_buymoney_merchant, "80");
        assertEquals("80.00", text(pay, R.id.tv_buymoney_merchant));
        assertEquals("80.0", text(pay, R.id.et_umoney_merchant));
        type(R.id.et_umoney_merchant, "30");
        assertEquals("30.00", text(pay, R.id.et_umoney_merchant));

        click(pay.findViewById(R.id.rl_weixin_merchant));
        click(pay.findViewById(R.id.tv_use_merchant));
        confirm();
        StandIn.waitFor("the order", () -> server.state.orders.size() == 1);
        Map<String, Object> order = server.state.orders.get(0);
        assertEquals("50.00", order.get("cash"));
        WeChatPay.awaitRequest(pay, (String) order.get("out_trade_no"));
        server.state.markPaid((String) order.get("out_trade_no"));
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.paid(pay)).setup();

        MerchantZhifuNotes notes = notes();
        assertEquals(order.get("certificate_id"), text(notes, R.id.tv_num_transaction));
        assertEquals("中国石化望京加油站便利店", text(notes, R.id.tv_name_merchant));
        assertEquals("80.00元", text(notes, R.id.tv_money_merchant));
        assertEquals("50.00元(微信支付)", text(notes, R.id.tv_cash_merchant));
        assertEquals("30.00元", text(notes, R.id.tv_umoney_merchantnote));
        assertEquals(order.get("password"), text(notes, R.id.tv_yanzheng_merchant));
        // The 0.80 back is 1% of the 80 amount, so the balance becomes 500 − 30 + 0.8.
        assertEquals("0.80U币", text(notes, R.id.fl_merchantnotes));
        assertEquals(500 - 30 + 0.8, server.state.users.get("13800000001").umoney, 0.001);
    }

    @Test
    public void refusesNoAmountAndPaysWithUmoneyAloneAtOnce() {
        // The order button is tapped with no amount entered.
        click(pay.findViewById(R.id.tv_use_merchant));
        assertEquals("金额不能为空哦", ShadowToast.getTextOfLatestToast());

        type(R.id.tv_buymoney_merchant, "45.5");
        // U-money covers all of 45.5, so choosing WeChat is refused with a toast and the order
        // goes through without it.
        click(pay.findViewById(R.id.rl_weixin_merchant));
        assertEquals("无需选择其他支付方式,请直接确认使用!", ShadowToast.getTextOfLatestToast());
        click(pay.findViewById(R.id.tv_use_merchant));
        confirm();
        MerchantZhifuNotes notes = notes();
        assertEquals("45.50元", text(notes, R.id.tv_money_merchant));
        // No cash is paid, and the screen shows it as 0元 rather than 0.00元.
        assertEquals("0元", text(notes, R.id.tv_cash_merchant));
        assertEquals("45.50元", text(notes, R.id.tv_umoney_merchantnote));
        // The rebate of 0.46 is 1% of 45.5, which is 0.455, rounded to two places.
        assertEquals(500 - 45.5 + 0.46, server.state.users.get("13800000001").umoney, 0.001);
    }

    @Test
    public void theVoucherStopsBlinkingOnceLeft() throws InterruptedException {
        // Paused before the screen is built, so its animation frames advance only when the clock
        // moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<MerchantZhifuNotes> voucher = Robolectric.buildActivity(MerchantZhifuNotes.class,
                new Intent().putExtra("paytype", "0")).setup();
        TextView amount = voucher.get().findViewById(R.id.tv_money_merchant);
        // The back tap, then the lifecycle taken through to destroy, the way leaving the screen
        // would.
        voucher.get().findViewById(R.id.tv_head_layout_back).performClick();
        voucher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour is read once the screen is gone, and it must still be the same after more
        // than a second and another idle, which shows no blink ran.
        int colour = amount.getCurrentTextColor();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(colour, amount.getCurrentTextColor());
    }
}
