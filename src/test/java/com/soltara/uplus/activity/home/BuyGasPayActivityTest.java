/*
 * Covers buying U-money from BuyGasShowActivity through BuyGasPayActivity to the
 * MerchantsFlashPayNotes receipt, against a local server logged in as one user, whose record
 * `user` the tests read. choose taps an amount and the buy button; pay builds the next screen and
 * waits for its rebate line; confirm accepts the payment dialog; notes builds whatever screen the
 * pay screen starts next. One test pays with WeChat Pay, feeding in WeChat's reply through
 * WeChatPay. The other enters a custom amount and pays all of it with U-money.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.find.MerchantsFlashPayNotes;
import com.soltara.uplus.wxapi.WXPayEntryActivity;
import com.soltara.uplus.wxapi.WeChatPay;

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

@RunWith(RobolectricTestRunner.class)
public class BuyGasPayActivityTest {

    private UplusServer server;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        user = server.state.users.get("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** PventQuickClick ignores a click within half a second of the previous one. */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** BuyGasShowActivity: taps an amount of the grid and the buy button. */
    private static BuyGasShowActivity choose(int position) {
        BuyGasShowActivity show = Robolectric.buildActivity(BuyGasShowActivity.class).setup().get();
        RecyclerView grid = show.findViewById(R.id.gridview_buygas_show);
        // A RecyclerView binds rows only when they are in view, so a far position such as 5 needs
        // the scroll first.
        grid.scrollToPosition(position);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // The holder exists only after the amounts have loaded and the grid has laid out that row.
        StandIn.waitFor("the amounts", () -> grid.findViewHolderForAdapterPosition(position) != null);
        click(grid.findViewHolderForAdapterPosition(position).itemView);
        click(show.findViewById(R.id.buy_btn));
        // Returns the show screen so the caller can read the intent it started or the dialog it
        // opened.
        return show;
    }

    private BuyGasPayActivity pay(Intent intent) {
        BuyGasPayActivity pay = Robolectric.buildActivity(BuyGasPayActivity.class, intent).setup().get();
        // A server reply fills the rebate line after setup, so non-empty text there marks the
        // screen as loaded.
        StandIn.waitFor("the rebate", () -> text(pay, R.id.tv_youhui_title).length() > 0);
        return pay;
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("充值U币\n确认支付？", ((TextView) dialog.findViewById(R.id.dialog2_content)).getText().toString());
        dialog.findViewById(R.id.dialog2_ok).performClick();
    }

    private static MerchantsFlashPayNotes notes(BuyGasPayActivity pay) {
        // Waits for the pay screen to start another and builds MerchantsFlashPayNotes from that
        // intent without checking its class.
        StandIn.waitFor("the receipt", () -> shadowOf(pay).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MerchantsFlashPayNotes.class, shadowOf(pay).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buysUmoneyWithWeChat() {
        BuyGasShowActivity show = choose(1);
        Intent next = shadowOf(show).getNextStartedActivity();
        // Position 1 on the grid is the 200 amount.
        assertEquals("200", next.getStringExtra("price"));
        BuyGasPayActivity pay = pay(next);
        assertEquals("200.0元U币", text(pay, R.id.tv_name_buygas));
        assertEquals("购买200.00元U币，需支付200.00元", text(pay, R.id.tv_prompt_zhifu));
        // The 200 amount comes with a 10.00 gift coupon.
        assertEquals("赠送10.00元油礼券", text(pay, R.id.tv_youhui_title));

        click(pay.findViewById(R.id.rl_weixin_buygas));
        click(pay.findViewById(R.id.tv_use_buygas));
        confirm();
        // The server creates the order only after the dialog's OK.
        StandIn.waitFor("the order", () -> server.state.orders.size() == 1);
        Map<String, Object> order = server.state.orders.get(0);
        // Waits for the app's WeChat request for this order number before the order is marked
        // paid.
        WeChatPay.awaitRequest(pay, (String) order.get("out_trade_no"));
        server.state.markPaid((String) order.get("out_trade_no"));
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.paid(pay)).setup();

        MerchantsFlashPayNotes notes = notes(pay);
        assertEquals("购买成功", text(notes, R.id.tv_head_layout_title));
        assertEquals(order.get("certificate_id"), text(notes, R.id.order_phonerechange));
        assertEquals("\u00A5200.00", text(notes, R.id.umoney_phonerechage));
        assertEquals("10.00优惠券", text(notes, R.id.fanli_phonerechange));
        // 200 bought with cash: the starting 500 of U-money rises to 700, the gift coupon is the
        // user's third coupon, and the newest log entry is +200.00.
        assertEquals(700, user.umoney, 0.001);
        assertEquals("10.00", user.coupons.get(2).get("price"));
        assertEquals("+200.00", user.umoneyLog.get(0).get("money"));
    }

    @Test
    public void anOtherAmountBelow100IsRefusedAndUmoneyAlonePaysAtOnce() {
        // Position 5 opens a dialog for any other amount instead of starting the pay screen.
        BuyGasShowActivity show = choose(5);
        Dialog other = ShadowDialog.getLatestDialog();
        // The dialog's views are not looked up by id here; the first EditText and the button with
        // this text are found by walking its view tree.
        EditText amount = find(other.getWindow().getDecorView(), EditText.class, null);
        amount.setText("50");
        find(other.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // 50 is rejected with this toast and the dialog stays open, so the same field is used
        // again.
        assertEquals("金额必须大于或者等于100", ShadowToast.getTextOfLatestToast());
        amount.setText("150");
        find(other.getWindow().getDecorView(), TextView.class, "确定").performClick();
        BuyGasPayActivity pay = pay(shadowOf(show).getNextStartedActivity());
        assertEquals("150.0元U币", text(pay, R.id.tv_name_buygas));

        ((EditText) pay.findViewById(R.id.et_umoney_buygas)).setText("150");
        assertEquals("0.00", text(pay, R.id.tv_pay_money_buygas));
        click(pay.findViewById(R.id.rl_weixin_buygas));
        // With nothing left to pay, choosing WeChat is refused with this toast.
        assertEquals("无需选择其他支付方式,请直接确认使用!", ShadowToast.getTextOfLatestToast());
        click(pay.findViewById(R.id.tv_use_buygas));
        confirm();
        MerchantsFlashPayNotes notes = notes(pay);
        assertEquals("\u00A5150.00", text(notes, R.id.umoney_phonerechage));
        // 150 U-money paid, 150 bought: the balance stays, the gift coupon comes on top
        assertEquals(500, user.umoney, 0.001);
        // 150 brings a 7.00 gift coupon, and the order is recorded with pay type "0".
        assertEquals("7.00", user.coupons.get(2).get("price"));
        assertTrue(server.state.orders.get(0).get("paytype").equals("0"));
    }

    /** The first view of this class (with this text, if given) under the view. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The text is compared only when one is given, and then the view is cast to TextView, so a
        // non-null text requires a TextView type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Searches depth-first, visiting children in order, so the first match in layout order
        // wins; returns null when nothing matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
