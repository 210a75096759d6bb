/*
 * Checks the order pages of OrderStatusActivity and the detail screens they open. Orders are
 * placed first by posting forms straight to the local UplusServer's pay endpoints with the user's
 * login key. pay sends a form and returns the newest order in server.state, and payWithUmoney
 * fills in an order paid in U-money alone. page, list and next move through the tabs, the ListView
 * and the started activities. Tests compare on-screen rows and fields with the server's order
 * maps, and drive cancelling, refreshing, paging and a failed load against the server's state.
 */
package com.soltara.uplus.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.home.BillNotes;
import com.soltara.uplus.activity.home.BillNotesDetile;
import com.soltara.uplus.activity.myinfo.BillDetails;
import com.soltara.uplus.bean.BillNotelistBean;
import com.soltara.uplus.view.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import server.UplusServer;

/**
 * J34 my orders, and J35: the fuel records and their voucher are the 加油订单 page and its 交易凭证
 * (GasNotesFragment / GasCertificate repeat them under older endpoints and stay unhosted).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusActivityTest {

    /**
     * One user for all tests: setUp logs it in, and pay sends its name and key.
     */
    private static final String PHONE = "13800000001";

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls a pay endpoint of the server stand-in as the pay screens do, and returns the user's last order. */
    private Map<String, Object> pay(String tail, String... params) throws Exception {
        StringBuilder form = new StringBuilder("username=" + PHONE);
        // The key is read from server state at each call, so it matches whatever login the server
        // holds now.
        form.append("&loginkey=").append(server.state.users.get(PHONE).loginkey);
        // params come in name and value pairs; an odd count fails on params[i + 1]. Only values
        // are URL-encoded, such as the Chinese station names.
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.state.base + "/api_interface/2.x/2.1.4/" + tail)
                .openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status code sends the request and waits for the answer, so the order exists
        // before the list is read.
        assertEquals(200, connection.getResponseCode());
        List<Map<String, Object>> orders = server.state.orders;
        // The newest order is last. For a call that makes no order, this is simply the previous
        // newest.
        return orders.get(orders.size() - 1);
    }

    /** A fuel or shop order paid with U-money alone. */
    private Map<String, Object> payWithUmoney(String type, String place, String name, String price) throws Exception {
        // Type 1 goes to usecoupon1.php and every other type to usecoupon.php. The whole price is
        // paid in umoney, with coupon 0 and paytype 0.
        return pay("1".equals(type) ? "usecoupon1.php" : "usecoupon.php", "out_trade_no", "0", "station_id", place,
                "station_name", name, "carnumber", "京A12345", "price", price, "umoney", price, "coupon_id", "0",
                "invoice", "0", "paytype", "0", "type", type);
    }

    private OrderStatusActivity openOrders() {
        // visible attaches the window, so the pager's fragment views get laid out.
        return Robolectric.buildActivity(OrderStatusActivity.class).setup().visible().get();
    }

    private static BillNotes page(OrderStatusActivity orders, int page) {
        ((TabLayout) orders.findViewById(R.id.tabs_orderstatus)).getTabAt(page).select();
        // Lets the pager switch to the selected tab before its fragment is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager_orderstatus);
        // getItem uses the same index as the tab; the cast expects every page to be a BillNotes
        // fragment.
        return (BillNotes) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    private static ListView list(BillNotes page) {
        return (ListView) page.getView().findViewById(R.id.lv_list_billnotes);
    }

    private static boolean showsNoOrders(BillNotes page) {
        return page.getView().findViewById(R.id.ll_nobill_content).getVisibility() == View.VISIBLE;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The next started intent must target type; it is then built and shown.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersHoldThePaidOrdersAndAProductOrderShowsItsQrAndIsCancelled() throws Exception {
        // Four orders: fuel and a product paid in umoney, a phone top-up, and a goods order set
        // for WeChat that is never marked paid.
        payWithUmoney("1", "S1001", "中国石化望京加油站", "100");
        Map<String, Object> product = payWithUmoney("3", "M0101001", "宾利4S店 保养套餐", "30");
        pay("phonemoney.php", "number", "13900000003", "numberprice", "52.0");
        pay("unifiedorder.php", "carnumber", "张三,13900000003,北京,北京,望京街1号", "id", "G1", "name", "保温杯",
                "price", "99", "couponid", "0", "umoney", "0", "cash", "99", "type", "4", "paytype", "1", "fp_state", "0");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.order_tracking_my).performClick();
        OrderStatusActivity orders = next(main, OrderStatusActivity.class);

        ListView all = list(page(orders, 0));
        // Only three rows appear: the unpaid goods order stays off the list, and the rest come
        // newest first.
        StandIn.waitFor("the orders", () -> all.getAdapter().getCount() == 3);
        assertEquals("话费充值13900000003", ((BillNotelistBean) all.getAdapter().getItem(0)).getTable_name());
        assertEquals("宾利4S店 保养套餐", ((BillNotelistBean) all.getAdapter().getItem(1)).getTable_name());
        assertEquals("中国石化望京加油站", ((BillNotelistBean) all.getAdapter().getItem(2)).getTable_name());

        // Row 1 is the product order, which BillDetails shows with a QR code and a cancel button.
        shadowOf(all).performItemClick(1);
        BillDetails details = next(orders, BillDetails.class);
        StandIn.waitFor("the order", () -> "30.00".equals(text(details, R.id.tv_billdetails_price)));
        assertEquals("宾利4S店 保养套餐", text(details, R.id.tv_billdetails_station_name));
        assertEquals(product.get("certificate_id"), text(details, R.id.tv_billdetails_ordernum));
        assertEquals(View.VISIBLE, details.findViewById(R.id.return_home_layout).getVisibility());

        details.findViewById(R.id.qr_code_layout).performClick();
        AlertDialog qr = (AlertDialog) ShadowDialog.getLatestDialog();
        // The QR dialog holds a real bitmap in its image view.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap());
        qr.dismiss();

        // The balance before cancelling, so the refund can be measured.
        double umoney = server.state.users.get(PHONE).umoney;
        details.findViewById(R.id.return_home_layout).performClick();
        StandIn.waitFor("the cancel", () -> details.findViewById(R.id.return_home_layout).getVisibility() == View.GONE);
        // Cancelling returns the 30 paid in umoney and moves the order to state 3.
        assertEquals(umoney + 30, server.state.users.get(PHONE).umoney, 0.001);
        assertEquals("3", product.get("state"));
    }

    @Test
    public void theFuelPageHoldsTheFuelOrdersAndOpensTheirVoucher() throws Exception {
        // A WeChat fuel order of 200 with coupon 1, 20 umoney and 130 cash, so 200 - 20 - 130 = 50
        // is shown as the discount.
        Map<String, Object> fuel = pay("unifiedorder.php", "carnumber", "京A12345", "id", "S1001",
                "name", "中国石化望京加油站", "price", "200", "couponid", "1", "umoney", "20", "cash", "130", "type", "1",
                "paytype", "1", "fp_state", "1");
        // Paid on the server first; usecoupon1.php then completes the same out_trade_no, as the
        // pay screens do after WeChat.
        server.state.markPaid((String) fuel.get("out_trade_no"));
        pay("usecoupon1.php", "out_trade_no", (String) fuel.get("out_trade_no"), "station_id", "S1001",
                "station_name", "中国石化望京加油站", "carnumber", "京A12345", "price", "200", "umoney", "20",
                "coupon_id", "1", "invoice", "1", "paytype", "1", "type", "1");
        // A shop order, which must not show on the fuel page.
        payWithUmoney("2", "M0101001", "宾利4S店", "50");

        OrderStatusActivity orders = openOrders();
        // Tab 1 is the fuel page.
        ListView fuelPage = list(page(orders, 1));
        StandIn.waitFor("the fuel orders", () -> fuelPage.getAdapter().getCount() == 1);

        shadowOf(fuelPage).performItemClick(0);
        BillNotesDetile voucher = next(orders, BillNotesDetile.class);
        StandIn.waitFor("the voucher", () -> !text(voucher, R.id.tv_bill_youjuandanhao).isEmpty());
        assertEquals(fuel.get("certificate_id"), text(voucher, R.id.tv_bill_youjuandanhao));
        assertEquals("中国石化望京加油站", text(voucher, R.id.tv_bill_youzhandizhi));
        assertEquals("200.00元", text(voucher, R.id.tv_bill_jiayoujine));
        assertEquals("京A12345", text(voucher, R.id.tv_bill_chepaihaoma));
        // The cash share is labelled with its pay channel, WeChat for paytype 1.
        assertEquals("130.00元(微信)", text(voucher, R.id.tv_bill_cash_zhifunotes));
        assertEquals("20.00U币", text(voucher, R.id.tv_bill_umoney_zhifunotes));
        assertEquals("50.00元", text(voucher, R.id.tv_bill_money_preferential));
        // invoice 1 on the order shows as issued.
        assertEquals("开具", text(voucher, R.id.tv_bill_invoice_zhifunotes));
        // password and fl_money are set by the server, so the test reads them from the order map.
        assertEquals(fuel.get("password"), text(voucher, R.id.tv_bill_shiyongyanzheng));
        // the refuel red packet (gob.php)
        StandIn.waitFor("the red packet", () -> voucher.findViewById(R.id.tv_ub_hongbao) != null);
        assertEquals("本次加油获得" + fuel.get("fl_money") + "U币", text(voucher, R.id.tv_ub_hongbao));
    }

    @Test
    public void aPageWithoutOrdersOrAnEndedSessionShowsNoOrders() throws Exception {
        // One fuel order, so the all page has a row while the merchant tab, index 3, has none.
        payWithUmoney("1", "S1001", "中国石化望京加油站", "100");
        OrderStatusActivity orders = openOrders();
        BillNotes all = page(orders, 0);
        StandIn.waitFor("the orders", () -> list(all).getAdapter().getCount() == 1);

        BillNotes merchants = page(orders, 3);
        StandIn.waitFor("no merchant orders", () -> showsNoOrders(merchants));

        // Logs the phone in again on the server, which ends the session the app holds; the
        // refreshed all page then falls back to the empty view.
        server.state.login(PHONE);
        // onRefresh is called directly, as a pull-down would call it.
        all.onRefresh((PullToRefreshLayout) all.getView().findViewById(R.id.refresh_view_billnote));
        StandIn.waitFor("the answer", () -> showsNoOrders(all));
    }

    @Test
    public void billsComeTenAPage() throws Exception {
        // Twelve orders give a full first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            payWithUmoney("1", "S1001", "中国石化望京加油站", "10");
        }
        BillNotes all = page(openOrders(), 0);
        StandIn.waitFor("the first page", () -> list(all).getAdapter().getCount() == 10);

        // onLoadMore appends the next page: 10 + 2 = 12.
        all.onLoadMore((PullToRefreshLayout) all.getView().findViewById(R.id.refresh_view_billnote));
        StandIn.waitFor("the second page", () -> list(all).getAdapter().getCount() == 12);
    }

    @Test
    public void aSecondPageThatFailedComesOnTheNextPull() throws Exception {
        for (int i = 0; i < 12; i++) {
            payWithUmoney("1", "S1001", "中国石化望京加油站", "10");
        }
        BillNotes all = page(openOrders(), 0);
        StandIn.waitFor("the first page", () -> list(all).getAdapter().getCount() == 10);
        PullToRefreshLayout pull = (PullToRefreshLayout) all.getView().findViewById(R.id.refresh_view_billnote);

        // the server is away for the first pull
        String base = server.state.base;
        // The server goes away, but its port is kept in base.
        server.stop();
        all.onLoadMore(pull);
        StandIn.waitFor("the failure", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Restarts on the same port, the digits after the last colon of base, so the app's address
        // still reaches it.
        server.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        // The second pull asks again for the page that failed rather than skipping it, giving 10 +
        // 2 rows.
        all.onLoadMore(pull);
        StandIn.waitFor("the second page", () -> list(all).getAdapter().getCount() == 12);
    }

    @Test
    public void aProductOrderCancelledElsewhereIsNotCancelledAgain() throws Exception {
        Map<String, Object> product = payWithUmoney("3", "M0101001", "宾利4S店 保养套餐", "30");
        // Opened directly with the order's certificate id, type 3 and state 2, as for a product
        // order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetails.class)
                .putExtra("odd_number", (String) product.get("certificate_id")).putExtra("type", "3")
                .putExtra("state", "2").putExtra("imgurl", server.state.base + "/img/order3.png");
        BillDetails details = Robolectric.buildActivity(BillDetails.class, intent).setup().visible().get();
        StandIn.waitFor("the order", () -> details.findViewById(R.id.return_home_layout).getVisibility() == View.VISIBLE);

        // Cancels the order on the server first, as if from elsewhere; the returned order is not
        // needed.
        pay("Business/cancel_order.php", "certificate_id", (String) product.get("certificate_id"));
        details.findViewById(R.id.return_home_layout).performClick();
        StandIn.waitFor("the refusal", () -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // Refunded once only: 500 - 30 + 30 = 500, where a second refund would give 530.
        assertEquals(500, server.state.users.get(PHONE).umoney, 0.001);
    }
}
