/*
 * Tests the coupon screens: PromotList with its fuel and merchant tabs, giving a coupon through
 * MyPromotGive, MyPromotGiveCheck and MyPromotGiveCheckSucess, splitting one in
 * MyPromotSplitActivity, paging, the empty views and a refused gift. setUp adds one merchant
 * coupon to the seeded user and logs that user in, so the account tab reports three coupons. Tests
 * read and change server.state directly to set up cases and to check what the requests did.
 * Screens started for a result are rebuilt from the intent that started them, and results are
 * handed back by hand. The helpers find a tab's fragment once it has a view and click list rows
 * offset past the header.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.ContactsPicker;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.zhy.http.okhttp.OkHttpUtils;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.State;
import server.UplusServer;

/** J28 my coupons, J29 giving one, J30 splitting one. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    private UplusServer server;
    /**
     * The logged-in user's server-side record; the tests add to its coupons before opening screens
     * and read it after gifts and splits to see what changed.
     */
    private State.User me;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        me = server.state.users.get("13800000001");
        // One merchant coupon joins the seeded ones; with it the profile shows 3 coupons and the
        // merchant tab counts 1.
        me.coupons.add(coupon("3", "超市商品券", "15", "0"));
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a coupon record with the fields the server state holds. The id, title, price and
     * coupon_state vary; price is copied into cash, and type is always 2 and state always 1.
     * LinkedHashMap keeps the keys in the order they are put.
     */
    private static Map<String, Object> coupon(String id, String title, String price, String couponState) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("couponid", id);
        coupon.put("title", title);
        coupon.put("price", price);
        coupon.put("cash", price);
        coupon.put("time", "2026-01-01");
        coupon.put("outtime", "2027-12-31");
        coupon.put("text1", "满50可用");
        coupon.put("text2", "指定商家");
        coupon.put("state", "1");
        coupon.put("coupon_state", couponState);
        coupon.put("type", "2");
        coupon.put("get_state", "0");
        return coupon;
    }

    private static void click(Activity activity, int id) {
        // Moves the clock forward a second before each click, so consecutive clicks are a second
        // apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The titles of the coupon rows that the list shows. */
    private static List<String> rows(ListView list) {
        // Reads only the rows laid out as children, not the whole adapter; children without
        // tv_promot_title, such as the refresh header, are skipped.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_promot_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.my_promot_list);
    }

    /** Opens the coupons from the account tab, as the user does: tab 3, then 优惠券. */
    private PromotList openFromAccountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        // Waits until the profile text counts 3 coupons, which includes the one setUp added,
        // before clicking the coupons row.
        StandIn.waitFor("the profile", () -> text(main, R.id.tv_my_soltara).equals("优惠券:3张"));
        click(main, R.id.ll_my_soltara);
        Intent intent = next(main, PromotList.class);
        PromotList promotList = Robolectric.buildActivity(PromotList.class, intent).setup().get();
        // The fragment is looked up again on every poll because it is found only once it has a
        // view; two fuel rows must be laid out before the wait ends.
        StandIn.waitFor("the fuel coupons", () -> fragment(promotList, 0) != null
                && rows(list(fragment(promotList, 0))).size() == 2);
        return promotList;
    }

    private static Fragment fragment(PromotList promotList, int tab) {
        // Returns the first fragment with a view whose class matches the tab: 0 gives
        // GasSoltaraFragment and any other value UnGasSoltaraFragment; returns null while neither
        // has a view.
        for (Fragment fragment : promotList.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null
                    && fragment.getClass() == (tab == 0 ? GasSoltaraFragment.class : UnGasSoltaraFragment.class)) {
                return fragment;
            }
        }
        return null;
    }

    /** Clicks the coupon row (0 is the first coupon; the list's refresh header comes before it). */
    private static void clickRow(Fragment fragment, int row) {
        ListView list = list(fragment);
        // Child 0 is the refresh header, so coupon row n is child n+1, which is also passed as
        // position and id; idling then runs whatever the click posted before the test looks for a
        // dialog.
        list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // When nothing was started for a result, the failure message carries the latest toast,
        // which usually tells why a step was refused; otherwise the intent is popped and its
        // target class is checked.
        assertNotNull("no screen started from " + activity.getClass().getSimpleName() + ", toast "
                + ShadowToast.getTextOfLatestToast(), shadowOf(activity).peekNextStartedActivityForResult());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsFuelAndMerchantCouponsInTwoTabsAndRefusesWhatTheCodeRefuses() {
        PromotList promotList = openFromAccountTab();
        TabLayout tabs = promotList.findViewById(R.id.tabs_promotlist);
        // The tab titles carry their counts: 2 fuel coupons and 1 merchant coupon.
        assertEquals("加油券(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("商家商品券(1)", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("加油券", "代金券"), rows(list(fragment(promotList, 0))));

        tabs.getTabAt(1).select();
        StandIn.waitFor("the merchant coupons", () -> fragment(promotList, 1) != null
                && rows(list(fragment(promotList, 1))).equals(Arrays.asList("超市商品券")));

        // the 代金券 is of type 1: no split, no give
        clickRow(fragment(promotList, 0), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("此优惠券不支持操作", ((TextView) dialog.findViewById(R.id.dialog2_content)).getText().toString());
    }

    @Test
    public void givesACouponToAPhonePickedFromTheContacts() {
        PromotList promotList = openFromAccountTab();
        Fragment gas = fragment(promotList, 0);
        clickRow(gas, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick(); // 赠送
        Intent giveIntent = shadowOf(promotList).getNextStartedActivityForResult().intent;
        MyPromotGive give = Robolectric.buildActivity(MyPromotGive.class, giveIntent).setup().get();
        assertEquals("加油券", text(give, R.id.tv_coupon_give_title));

        EditText phone = give.findViewById(R.id.et_findpsw_phone);
        // Entering the giver's own number is refused with a toast, which is asserted straight
        // after the click.
        phone.setText("13800000001");
        click(give, R.id.tv_my_promot);
        assertEquals("不能输入自己手机号", ShadowToast.getTextOfLatestToast());

        click(give, R.id.tv_giveubi_phonebook);
        Intent picker = shadowOf(give).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // ContactsPicker.pick returns a contact whose number has spaces; the screen fills the
        // field with the digits only, 13800000002.
        shadowOf(give).receiveResult(picker, Activity.RESULT_OK, ContactsPicker.pick("138 0000 0002"));
        assertEquals("13800000002", phone.getText().toString());

        click(give, R.id.tv_my_promot);
        MyPromotGiveCheck check = Robolectric.buildActivity(MyPromotGiveCheck.class,
                next(give, MyPromotGiveCheck.class)).setup().get();
        // The check screen's title masks the middle four digits of the recipient's number.
        assertEquals("138****0002", text(check, R.id.tv_head_layout_title));
        check.findViewById(R.id.tv_my_promot2).performClick();
        // The gift request is asynchronous, so the test waits until the success screen has been
        // started for a result.
        StandIn.waitFor("the gift", () -> shadowOf(check).peekNextStartedActivityForResult() != null);
        MyPromotGiveCheckSucess done = Robolectric.buildActivity(MyPromotGiveCheckSucess.class,
                next(check, MyPromotGiveCheckSucess.class)).setup().get();
        assertEquals("赠送成功!", text(done, R.id.tv_sucess_cont));
        // Coupon 1 has moved: it is now the recipient's first coupon, and the giver's count drops
        // from 3 to 2.
        assertEquals("1", server.state.users.get("13800000002").coupons.get(0).get("couponid"));
        assertEquals(2, me.coupons.size());

        // 完成 hands result 3 back along the chain, and PromotList closes on it
        click(done, R.id.tv_my_promot_cancel);
        assertEquals(3, shadowOf(done).getResultCode());
        // Robolectric does not route a result from one built activity to another, so each link is
        // fed result 3 by hand and must answer with result 3 in turn.
        shadowOf(check).receiveResult(new Intent(check, MyPromotGiveCheckSucess.class), 3, null);
        assertEquals(3, shadowOf(check).getResultCode());
        shadowOf(give).receiveResult(new Intent(give, MyPromotGiveCheck.class), 3, null);
        assertEquals(3, shadowOf(give).getResultCode());
        shadowOf(promotList).receiveResult(giveIntent, 3, null);
        assertTrue(check.isFinishing() && give.isFinishing() && promotList.isFinishing());
    }

    @Test
    public void splitsACouponIntoTheAmountAndTheRest() {
        PromotList promotList = openFromAccountTab();
        clickRow(fragment(promotList, 0), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick(); // 拆分
        Intent splitIntent = shadowOf(promotList).getNextStartedActivityForResult().intent;
        MyPromotSplitActivity split = Robolectric.buildActivity(MyPromotSplitActivity.class, splitIntent).setup().get();
        // The split screen shows the coupon's face value, 50.
        assertEquals("50", text(split, R.id.tv_split_num));
        EditText amount = split.findViewById(R.id.et_split_num);

        amount.setText("");
        click(split, R.id.tv_my_split);
        assertEquals("请输入拆分金额", ShadowToast.getTextOfLatestToast());

        amount.setText("60");
        // An amount above the 50 face value disables the split button before any click.
        assertFalse(split.findViewById(R.id.tv_my_split).isEnabled());

        amount.setText("50");
        // An amount equal to the face value passes the screen, and its refusal toast arrives
        // asynchronously.
        click(split, R.id.tv_my_split);
        StandIn.waitFor("the refusal", () -> "拆分金额须小于优惠券面值".equals(ShadowToast.getTextOfLatestToast()));

        amount.setText("20");
        // Splitting 20 off 50 succeeds: the original coupon keeps 50 − 20 = 30, and a new coupon
        // of 20 is added after it.
        click(split, R.id.tv_my_split);
        StandIn.waitFor("the split", () -> shadowOf(split).peekNextStartedActivityForResult() != null);
        MyPromotGiveCheckSucess done = Robolectric.buildActivity(MyPromotGiveCheckSucess.class,
                next(split, MyPromotGiveCheckSucess.class)).setup().get();
        assertEquals("拆分成功!", text(done, R.id.tv_sucess_cont));
        assertEquals("30", me.coupons.get(0).get("price"));
        assertEquals("20", me.coupons.get(1).get("price"));
    }

    @Test
    public void pagesTheCouponList() {
        for (int i = 0; i < 10; i++) {
            // Ten more fuel coupons with coupon_state 1 bring the fuel list to 12, more than one
            // page.
            me.coupons.add(coupon("10" + i, "加油券" + i, "5", "1"));
        }
        // promotion_Oil 12 and promotion_shop 1 match the 12 fuel coupons and the 1 merchant
        // coupon now held.
        PromotList promotList = Robolectric.buildActivity(PromotList.class, new Intent()
                .putExtra("promotion_Oil", "12").putExtra("promotion_shop", "1")).setup().get();
        StandIn.waitFor("page 1", () -> fragment(promotList, 0) != null
                && list(fragment(promotList, 0)).getAdapter().getCount() == 10 + 2);
        ListView list = list(fragment(promotList, 0));
        // the footer's 查看更多 loads page 2
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) footer.getChildAt(0)).getText().toString());
        // a load-more that fails on the network leaves page 2 to the next tap
        String base = System.getProperty(OkHttpUtils.BASE_URL_PROPERTY);
        // Pointing the OkHttpUtils base URL system property at an unreachable local port makes the
        // next request fail; the old value is restored before the retry.
        System.setProperty(OkHttpUtils.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        footer.getChildAt(0).performClick();
        StandIn.waitFor("the failure", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty(OkHttpUtils.BASE_URL_PROPERTY, base);
        footer.getChildAt(0).performClick();
        // The retry loads the last 2 coupons, making 12 with header and footer on top, and hides
        // the footer's button since no page remains.
        StandIn.waitFor("page 2", () -> list.getAdapter().getCount() == 12 + 2);
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
    }

    @Test
    public void aBadSessionOrNoCouponsShowTheEmptyView() {
        // An expired loginkey makes the coupon request fail with the answer the wait calls 205,
        // which also shows the empty view.
        server.state.users.get("13800000001").loginkey = "expired";
        PromotList promotList = Robolectric.buildActivity(PromotList.class, new Intent()
                .putExtra("promotion_Oil", "0").putExtra("promotion_shop", "0")).setup().get();
        StandIn.waitFor("the 205 answer", () -> fragment(promotList, 0) != null
                && fragment(promotList, 0).getView().findViewById(R.id.ll_noucoupon_content).getVisibility() == View.VISIBLE);

        // The second seeded user holds no coupons, so the no-data answer shows the empty view and
        // hides the list.
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000002");
        PromotList none = Robolectric.buildActivity(PromotList.class, new Intent()
                .putExtra("promotion_Oil", "0").putExtra("promotion_shop", "0")).setup().get();
        StandIn.waitFor("the no-data answer", () -> fragment(none, 0) != null
                && fragment(none, 0).getView().findViewById(R.id.ll_noucoupon_content).getVisibility() == View.VISIBLE);
        assertTrue(list(fragment(none, 0)).getVisibility() == View.GONE);
    }

    @Test
    public void refusesToGiveToAPhoneThatIsNotRegistered() {
        // Built straight from an intent that names an unregistered phone; the gift is refused with
        // a toast and the giver still holds all 3 coupons.
        Intent intent = new Intent().putExtra("givephone", "13900000077").putExtra("price", "50")
                .putExtra("couponid", "1").putExtra("title", "加油券").putExtra("time", "2026-01-01");
        MyPromotGiveCheck check = Robolectric.buildActivity(MyPromotGiveCheck.class, intent).setup().get();
        check.findViewById(R.id.tv_my_promot2).performClick();
        StandIn.waitFor("the refusal", () -> "该用户还未注册U+".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, me.coupons.size());
    }
}
