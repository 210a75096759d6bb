/*
 * Robolectric tests of the order screen for goods and merchant products. They cover delivery
 * addresses and postage, paying with U-money, coupons, WeChat payment and the server's check of
 * it, an expired session, and refreshing the coupon list. setUp logs a user in and gives them two
 * merchant coupons from different shops. buy() walks from the product page to a loaded order
 * screen. address() and the coupon steps hand results back by hand with receiveResult, and
 * confirm() clears the quick-click guard before ordering. Each payment is checked against the
 * server's orders and the user's balance as well as the result screens.
 */
package com.soltara.uplus.activity.find;

import static com.soltara.uplus.activity.find.ActivitySearchTest.next;
import static com.soltara.uplus.activity.find.ActivitySearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.PromoteCheckListBeen;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.State;
import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class HotcommodityPayTest {

    private UplusServer server;
    /**
     * The logged-in user's server record; the tests add coupons to it and read its balance and
     * coupon states.
     */
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        user = server.state.users.get("13800000001");
        // merchant coupons: one of the shop that sells P2001, one of another shop
        user.coupons.add(coupon("31", "M0101001"));
        user.coupons.add(coupon("32", "M0101002"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both price and cash are 50, the coupon is usable from a shop_price of 100, and state "1"
     * marks it as unused (the tests later set "2" to mark it spent); shopid decides which shop's
     * products it applies to.
     */
    private static Map<String, Object> coupon(String id, String shopid) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("couponid", id);
        coupon.put("title", "商家券");
        coupon.put("price", "50");
        coupon.put("cash", "50");
        coupon.put("shop_price", "100");
        coupon.put("time", "2026-01-01");
        coupon.put("outtime", "2027-12-31");
        coupon.put("text1", "满100可用");
        coupon.put("text2", "限本店");
        coupon.put("state", "1");
        coupon.put("coupon_state", "2");
        coupon.put("shopid", shopid);
        return coupon;
    }

    /** The product page, its buy button, and the order screen it opens. */
    private HotcommodityPay buy(Intent product, String name) {
        HotcommodityInfo info = Robolectric.buildActivity(HotcommodityInfo.class, product).setup().get();
        StandIn.waitFor("the product", () -> name.equals(text(info.getWindow().getDecorView(),
                R.id.tv_name_hotcommodityinfo)));
        // The buy tap starts the order screen, and next() hands that intent to a new
        // HotcommodityPay.
        info.findViewById(R.id.tv_use_hotcommodityinfo).performClick();
        HotcommodityPay pay = Robolectric.buildActivity(HotcommodityPay.class, next(info)).setup().get();
        // Waits for the 500.0 balance line, so the later sums start from a loaded balance.
        StandIn.waitFor("the U-money", () -> "可用U币500.0元".equals(shown(pay, R.id.tv_tip_hotcommoditypay)));
        return pay;
    }

    private static String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void confirm(HotcommodityPay pay) {
        // The order tap can come soon after other taps, so the guard is cleared first; the tap
        // then opens a dialog, and its OK button submits the order.
        ActivitySearchTest.pastQuickClickGuard();
        pay.findViewById(R.id.tv_use_hotcommoditypay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_ok).performClick();
    }

    /** Fills the address screen that the order screen opened and returns its answer to the order screen. */
    private Address4Hotcommodity address(HotcommodityPay pay, String province) {
        pay.findViewById(R.id.rl_address_hotcommoditypay).performClick();
        Intent edit = next(pay);
        Address4Hotcommodity address = Robolectric.buildActivity(Address4Hotcommodity.class, edit).setup().get();
        type(address, R.id.et_name_address4hotcommodity, "张三");
        type(address, R.id.et_phone_address4hotcommodity, "13800000001");
        type(address, R.id.et_province_address4hotcommodity, province);
        type(address, R.id.et_city_address4hotcommodity, province);
        type(address, R.id.et_address_address4hotcommodity, "人民路1号");
        address.findViewById(R.id.bt_ok_address4hotcommodity).performClick();
        // With an empty province the screen refuses and stays open, so there is no result to hand
        // back, and the caller checks the toast instead.
        if (!province.isEmpty()) {
            // The address screen closes only once the postage has been answered, which is why the
            // test waits on isFinishing.
            StandIn.waitFor("the postage", address::isFinishing);
            assertEquals(1, shadowOf(address).getResultCode());
            // Robolectric does not pass results between separately built activities, so the
            // address screen's result (code 1) is given to the order screen by hand, together with
            // the intent that opened it.
            shadowOf(pay).receiveResult(edit, 1, shadowOf(address).getResultIntent());
        }
        return address;
    }

    @Test
    public void buysAGoodForDeliveryWithUmoney() {
        HotcommodityPay pay = buy(new Intent().putExtra("id", "G1001"), "行车记录仪");
        // Ordering before any address has been entered only shows the toast asking for a delivery
        // address.
        pay.findViewById(R.id.tv_use_hotcommoditypay).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        address(pay, "上海市");
        // Shanghai postage is 10, so 199 + 10 = 209.00 is left to pay.
        assertEquals("10元", shown(pay, R.id.tv_postage_hotcommoditypay));
        assertEquals("209.00", shown(pay, R.id.tv_paymoney_hotcommoditypay));
        // Putting all 209 in U-money leaves 209 − 209 = 0.00.
        type(pay, R.id.et_umoney_hotcommoditypay, "209");
        assertEquals("0.00", shown(pay, R.id.tv_paymoney_hotcommoditypay));
        confirm(pay);
        // The receipt screen starts only once the order has gone through, so the test waits for a
        // started activity.
        StandIn.waitFor("the receipt", () -> shadowOf(pay).peekNextStartedActivity() != null);

        HotcommodityNotes notes = Robolectric.buildActivity(HotcommodityNotes.class, next(pay)).setup().get();
        assertEquals("购买成功", shown(notes, R.id.tv_head_layout_title));
        assertEquals("¥209.00", shown(notes, R.id.umoney_hotcommoditynotes));
        assertEquals("上海市 上海市 人民路1号", shown(notes, R.id.tv_address_hotcommoditynotes));
        assertEquals(server.state.orders.get(0).get("certificate_id"), shown(notes, R.id.order_hotcommoditynotes));
        // the good's 5% rebate, credited with the purchase
        assertEquals("10.45U币", shown(notes, R.id.tv_fanliubi));
        // The balance is 500 − 209 = 291, plus the 10.45 rebate, which is 5% of 209.
        assertEquals(291 + 10.45, user.umoney, 0.001);
        assertEquals("4", server.state.orders.get(0).get("type"));
    }

    @Test
    public void buysAMerchantProductWithACouponAndWeChatAndGetsItsQrCode() {
        // A product_id with type 2 opens a merchant product instead of a good.
        HotcommodityPay pay = buy(new Intent().putExtra("product_id", "P2001").putExtra("type", 2), "小保养套餐");
        pay.findViewById(R.id.rl_coupon_hotcommoditypay).performClick();
        Intent pick = next(pay);
        BusinessCouponActivity coupons = Robolectric.buildActivity(BusinessCouponActivity.class, pick).setup().get();
        ListView list = coupons.findViewById(R.id.lv_list_promotecheck);
        // Only one coupon is offered, the one whose shopid matches the shop selling P2001.
        StandIn.waitFor("the shop's coupons", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        coupons.findViewById(R.id.tv_pmcheck_ok).performClick();
        // The coupon screen answers with result code 2, which is handed back by hand like the
        // address.
        assertEquals(2, shadowOf(coupons).getResultCode());
        shadowOf(pay).receiveResult(pick, 2, shadowOf(coupons).getResultIntent());
        // 349.00 is the price less the coupon's 50 cash.
        assertEquals("349.00", shown(pay, R.id.tv_paymoney_hotcommoditypay));

        pay.findViewById(R.id.rl_weixin_hotcommoditypay).performClick();
        confirm(pay);
        StandIn.waitFor("the order", () -> server.state.orders.size() == 1);
        Map<String, Object> order = server.state.orders.get(0);
        // The trade number comes from the order the server stored.
        WeChatPay.awaitRequest(pay, (String) order.get("out_trade_no"));
        // markPaid records the payment on the server; the next test leaves it out, to show that
        // WeChat's callback alone does not complete the order.
        server.state.markPaid((String) order.get("out_trade_no"));
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.paid(pay)).setup();
        StandIn.waitFor("the result", () -> shadowOf(pay).peekNextStartedActivity() != null);

        Intent done = next(pay);
        // The QR code shown on the success screen carries the order's password.
        assertEquals(order.get("password"), done.getStringExtra("qr_code"));
        assertEquals("2", user.coupons.get(2).get("state"));
        SuccessfulOrderActvity success = Robolectric.buildActivity(SuccessfulOrderActvity.class, done).setup().get();
        assertNotNull(((ImageView) success.findViewById(R.id.order_code)).getDrawable());
        RecyclerView picks = success.findViewById(R.id.recycleview);
        StandIn.waitFor("the recommendations", () -> picks.getAdapter().getItemCount() == 4);
        // Measuring and laying out the RecyclerView gives it a size, so it creates child views
        // that can be clicked; with 2000 px of height, child 0 is position 0.
        picks.measure(0, 0);
        picks.layout(0, 0, 480, 2000);
        picks.getChildAt(0).performClick();
        Intent next = next(success);
        assertEquals("P2002", next.getStringExtra("product_id"));
        // The recommendation opens another merchant product, again with type 2.
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void weChatSayingPaidWithoutTheMoneyInCompletesNothing() {
        HotcommodityPay pay = buy(new Intent().putExtra("product_id", "P2001").putExtra("type", 2), "小保养套餐");
        pay.findViewById(R.id.rl_weixin_hotcommoditypay).performClick();
        confirm(pay);
        StandIn.waitFor("the order", () -> server.state.orders.size() == 1);
        WeChatPay.awaitRequest(pay, (String) server.state.orders.get(0).get("out_trade_no"));
        // WeChat's callback says paid, but the server still holds the order as unpaid, so the
        // screen shows the "order not paid" toast and starts nothing.
        Robolectric.buildActivity(WXPayEntryActivity.class, WeChatPay.paid(pay)).setup();
        StandIn.waitFor("the refusal", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(pay));
        assertEquals("0", server.state.orders.get(0).get("state"));
    }

    @Test
    public void thePostageNeedsAProvinceAndDependsOnIt() {
        HotcommodityPay pay = buy(new Intent().putExtra("id", "G1001"), "行车记录仪");
        // With an empty province, the helper hands back no result and returns the address screen,
        // which is still open.
        Address4Hotcommodity address = address(pay, "");
        StandIn.waitFor("the refusal", () -> "请填写省份和城市".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, address.isFinishing());
        address(pay, "北京市");
        // Beijing postage is 0, so the 199 price is the whole amount.
        assertEquals("0元", shown(pay, R.id.tv_postage_hotcommoditypay));
        assertEquals("199.00", shown(pay, R.id.tv_paymoney_hotcommoditypay));
    }

    @Test
    public void anExpiredSessionSendsTheBuyerToLogin() {
        // The server does not accept this key, so the order screen's first request is refused.
        SharePreferenceUtils.putString(RuntimeEnvironment.getApplication(), "loginkey", "stale");
        HotcommodityPay pay = Robolectric.buildActivity(HotcommodityPay.class,
                new Intent().putExtra("shopid", "G1001").putExtra("price", 199f)).setup().get();
        // The refusal closes the order screen and starts Login.
        StandIn.waitFor("the answer", pay::isFinishing);
        assertEquals(Login.class.getName(), next(pay).getComponent().getClassName());
    }

    @Test
    public void aRefreshedCouponListIsChosenFromAfresh() {
        BusinessCouponActivity coupons = Robolectric.buildActivity(BusinessCouponActivity.class,
                new Intent().putExtra("product_id", "P2001").putExtra("price", 399)).setup().get();
        ListView list = coupons.findViewById(R.id.lv_list_promotecheck);
        PullToRefreshLayout pull = coupons.findViewById(R.id.refresh_view_promote);
        StandIn.waitFor("the shop's coupons", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The chosen item's object is kept; after a refresh the adapter holds new objects, which
        // is how the wait below can tell the refresh has arrived.
        Object chosen = list.getAdapter().getItem(0);
        coupons.onRefresh(pull);
        StandIn.waitFor("the refresh", () -> list.getAdapter().getItem(0) != chosen);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A selection from the old list must not count as a second merchant coupon, which would
        // trigger the "only one merchant coupon" toast.
        assertFalse(ShadowToast.showedToast("商家券只能使用一张"));
        assertTrue(((PromoteCheckListBeen) list.getAdapter().getItem(0)).isSelected());

        // spent elsewhere, then given back: the list comes back with it
        user.coupons.get(2).put("state", "2");
        coupons.onRefresh(pull);
        // With its only coupon spent, the pull layout is hidden; once the coupon is given back,
        // the next refresh shows it again.
        StandIn.waitFor("no coupons", () -> pull.getVisibility() == View.GONE);
        user.coupons.get(2).put("state", "1");
        coupons.onRefresh(pull);
        StandIn.waitFor("the coupon again", () -> pull.getVisibility() == View.VISIBLE);
    }
}
