/*
 * Covers the U-money screens for user 13800000001, whose server-side record me is read and changed
 * directly. The main test walks the gift chain: GiveUmoney checks the phone and opens
 * GiveUmoneyCheck, which reads the balance, confirms the amount and opens GiveUmoneyCheckSucess.
 * Result code 3 then unwinds the chain, and MyUmoney lists the gift. Other tests cover an
 * unregistered recipient and a balance that drops on the server after it was shown. They also
 * cover paging of the history, with a failed load-more and a pull-up gesture, plus empty server
 * answers and the empty view.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.List;

import server.State;
import server.UplusServer;

/** J31 U-money history, J32 giving U-money. */
@RunWith(RobolectricTestRunner.class)
public class UmoneyTest {

    private UplusServer server;
    /**
     * The tests write to me before the server is asked and assert on it after, so it is the same
     * User record the server reads and changes.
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
        // Every tap through this helper moves the emulated clock a second first, so consecutive
        // taps land at least a second apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        assertNotNull("no screen started from " + activity.getClass().getSimpleName() + ", toast "
                + ShadowToast.getTextOfLatestToast(), shadowOf(activity).peekNextStartedActivityForResult());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The account tab, once the profile is in. */
    private MainActivity accountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        // The tab counts as ready when tv_my_ub starts with the balance formatted to two places; a
        // balance of 500 gives U币:500.00.
        StandIn.waitFor("the profile", () -> text(main, R.id.tv_my_ub).startsWith("U币:" + String.format("%.2f", me.umoney)));
        return main;
    }

    /** Each history row as "time_a time_b money table_name". */
    private static List<String> rows(MyUmoney history) {
        ListView list = history.findViewById(R.id.myu_content_view);
        // Each row is read as the money text, a space and the content text, e.g. -12.50
        // 赠送给138****0002, with views built fresh from the adapter on every call.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_ubinote_money)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_ubinote_content)).getText());
        }
        return rows;
    }

    @Test
    public void givesUmoneyToAPhonePickedFromTheContactsAndTheHistoryShowsIt() {
        MainActivity main = accountTab();
        click(main, R.id.give_ubi_my);
        GiveUmoney give = Robolectric.buildActivity(GiveUmoney.class, next(main, GiveUmoney.class)).setup().get();
        EditText phone = give.findViewById(R.id.et_giveubi_phone_num);

        phone.setText("13800000001");
        click(give, R.id.tv_my_giveubi);
        // The user's own number is refused with a toast, before any screen starts.
        assertEquals("您输入的是自己手机号呀！", ShadowToast.getTextOfLatestToast());

        // READ_CONTACTS is granted first, so the phonebook tap goes straight to the ACTION_PICK
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(give, R.id.tv_giveubi_phonebook);
        Intent picker = shadowOf(give).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The picked number 138 0000 0002 lands in the field with its spaces removed.
        shadowOf(give).receiveResult(picker, Activity.RESULT_OK, ContactsPicker.pick("138 0000 0002"));
        assertEquals("13800000002", phone.getText().toString());
        click(give, R.id.tv_my_giveubi);
        // The give tap gets an answer before the next screen starts, so the test waits until an
        // activity has been started for result.
        StandIn.waitFor("the recipient check", () -> shadowOf(give).peekNextStartedActivityForResult() != null);

        GiveUmoneyCheck check = Robolectric.buildActivity(GiveUmoneyCheck.class,
                next(give, GiveUmoneyCheck.class)).setup().get();
        // The check screen's header shows the recipient with the middle four digits masked.
        assertEquals("138****0002", text(check, R.id.tv_head_layout_title));
        StandIn.waitFor("the balance", () -> text(check, R.id.tv_giveubi_content).equals("500.0元"));
        EditText amount = check.findViewById(R.id.et_giveubi_num);
        // 600 is more than the balance of 500, so the screen refuses it locally with a toast.
        amount.setText("600");
        click(check, R.id.tv_my_giveubi2);
        assertEquals("输入U币超出个人拥有数量！", ShadowToast.getTextOfLatestToast());

        // 12.5 passes the local check and brings up the confirm dialog, whose dialog2_ok view
        // sends the gift.
        amount.setText("12.5");
        click(check, R.id.tv_my_giveubi2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定赠送？", ((TextView) confirm.findViewById(R.id.dialog2_content)).getText().toString());
        confirm.findViewById(R.id.dialog2_ok).performClick();
        StandIn.waitFor("the gift", () -> shadowOf(check).peekNextStartedActivityForResult() != null);
        GiveUmoneyCheckSucess done = Robolectric.buildActivity(GiveUmoneyCheckSucess.class,
                next(check, GiveUmoneyCheckSucess.class)).setup().get();
        assertEquals("赠送成功", text(done, R.id.tv_head_layout_title));
        // The server moved 12.5: the giver goes from 500 to 487.5 and the recipient ends at 12.5.
        assertEquals(487.5, me.umoney, 0.001);
        assertEquals(12.5, server.state.users.get("13800000002").umoney, 0.001);

        // 完成 closes the chain with result 3, which makes the account tab reload the profile
        click(done, R.id.tv_giveubi_cancel);
        assertEquals(3, shadowOf(done).getResultCode());
        // Handing result 3 from the success screen back to the check screen makes it finish with 3
        // as well, passing the code up the chain.
        shadowOf(check).receiveResult(new Intent(check, GiveUmoneyCheckSucess.class), 3, null);
        assertTrue(check.isFinishing());
        assertEquals(3, shadowOf(check).getResultCode());

        // J31: the history lists the gift
        click(main, R.id.ll_ubi_notes);
        // The history is opened from the same main activity after the gift chain has closed.
        MyUmoney history = Robolectric.buildActivity(MyUmoney.class, next(main, MyUmoney.class)).setup().get();
        StandIn.waitFor("the history", () -> !rows(history).isEmpty());
        assertEquals("U币记录", text(history, R.id.tv_head_layout_title));
        // Exactly one row: the gift as a negative amount with two decimals, next to the masked
        // recipient.
        assertEquals("[-12.50 赠送给138****0002]", rows(history).toString());
    }

    @Test
    public void anUnregisteredRecipientGetsTheInviteCard() {
        // 13900000077 is not a registered user, so an invite card dialog is expected instead of
        // the check screen.
        GiveUmoney give = Robolectric.buildActivity(GiveUmoney.class).setup().get();
        ((EditText) give.findViewById(R.id.et_giveubi_phone_num)).setText("13900000077");
        click(give, R.id.tv_my_giveubi);
        // the card (qrcode.php) is fetched on opening; a tap before it is in is told to wait
        StandIn.waitFor("the invite card", () -> {
            // Each poll succeeds once a dialog is showing; if the latest toast says the card is
            // not ready, the toast is reset and the give tap repeated, so a later poll can see a
            // new answer.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
            if ("还未获取到您的个人名片，请稍后再试".equals(ShadowToast.getTextOfLatestToast())) {
                ShadowToast.reset();
                click(give, R.id.tv_my_giveubi);
            }
            return false;
        });
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("U+加油，送你U币", ((TextView) card.findViewById(R.id.dialog_title)).getText().toString());
        // Nothing was started for result, so the unregistered number never reaches
        // GiveUmoneyCheck.
        assertNull(shadowOf(give).peekNextStartedActivityForResult());
    }

    @Test
    public void givingMoreThanTheBalanceIsRefusedByTheServerToo() throws Exception {
        // The balance is set to 10 before the screen reads it, so the screen shows 10.0元.
        me.umoney = 10;
        GiveUmoneyCheck check = Robolectric.buildActivity(GiveUmoneyCheck.class,
                new Intent().putExtra("givephone", "13800000002")).setup().get();
        StandIn.waitFor("the balance", () -> text(check, R.id.tv_giveubi_content).equals("10.0元"));
        // the balance drops elsewhere (a fuel payment) after the screen read it
        me.umoney = 5;
        ((EditText) check.findViewById(R.id.et_giveubi_num)).setText("8");
        // 8 is within the 10 the screen showed, so the local check passes and only the server can
        // refuse it against the current 5.
        click(check, R.id.tv_my_giveubi2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_ok).performClick();
        StandIn.waitFor("the refusal", () -> "U币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused gift leaves both balances as they were: 5 for the giver, 0 for the
        // recipient.
        assertEquals(5, me.umoney, 0.001);
        assertEquals(0, server.state.users.get("13800000002").umoney, 0.001);
    }

    @Test
    public void theHistoryIsPaged() {
        for (int i = 0; i < 12; i++) {
            // Twelve entries are logged with amounts -1 down to -12, in that order.
            me.logUmoney(-i - 1, "加油消费");
        }
        MyUmoney history = Robolectric.buildActivity(MyUmoney.class).setup().get();
        // The first page holds ten rows, newest first, so row 0 is the last one logged, -12.00.
        StandIn.waitFor("page 1", () -> rows(history).size() == 10);
        assertEquals("-12.00 加油消费", rows(history).get(0));
        // a load-more that fails on the network leaves page 2 to the next pull
        String base = System.getProperty(OkHttpUtils.BASE_URL_PROPERTY);
        System.setProperty(OkHttpUtils.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        history.onLoadMore(null);
        StandIn.waitFor("the failure", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty(OkHttpUtils.BASE_URL_PROPERTY, base);
        // pull up at the end of the list
        View refresh = history.findViewById(R.id.myu_refresh_view);
        // The refresh view is measured and laid out at 480 by 1600, so the touch coordinates below
        // fall inside it.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 480, 1600);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 1500, moves up 80 px ten times (1420, 1340, and so on to 700)
        // and lifts at 700: an 800 px pull up from near the bottom.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 1500 - i * 80, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
        // The pull-up loads the page the failed load-more left behind, adding rows 11 and 12; the
        // last row is the first entry logged, -1.00.
        StandIn.waitFor("page 2", () -> rows(history).size() == 12);
        assertEquals("-1.00 加油消费", rows(history).get(11));
    }

    @Test
    public void emptyAnswersAreTakenAsServiceErrors() {
        // getmoney.php answers with an empty body; the balance still shows 500.0元, and the
        // confirmed gift ends in the busy toast.
        server.route("getmoney.php", r -> "");
        GiveUmoneyCheck check = Robolectric.buildActivity(GiveUmoneyCheck.class,
                new Intent().putExtra("givephone", "13800000002")).setup().get();
        StandIn.waitFor("the balance", () -> text(check, R.id.tv_giveubi_content).equals("500.0元"));
        ((EditText) check.findViewById(R.id.et_giveubi_num)).setText("8");
        click(check, R.id.tv_my_giveubi2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_ok).performClick();
        StandIn.waitFor("the gift's answer", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // With getuser.php and pc.php also answering empty, a new check screen reports one failure
        // through a toast and the other through a dialog, both with the busy message.
        server.route("getuser.php", r -> "");
        server.route("pc.php", r -> "");
        // The toast is reset so the next wait cannot pass on the failed gift's toast.
        ShadowToast.reset();
        Robolectric.buildActivity(GiveUmoneyCheck.class, new Intent().putExtra("givephone", "13800000002")).setup();
        StandIn.waitFor("the balance's answer", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor("the recipient's answer", () -> {
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog2_content);
            return content != null && "服务器繁忙，请稍后再试".equals(content.getText().toString());
        });
    }

    @Test
    public void aBadSessionOrNoHistoryShowTheEmptyView() {
        // Changing the server's loginkey for the user means the key the app holds no longer
        // matches, and MyUmoney shows its empty view.
        me.loginkey = "expired";
        MyUmoney expired = Robolectric.buildActivity(MyUmoney.class).setup().get();
        StandIn.waitFor("the 205 answer",
                () -> expired.findViewById(R.id.ll_noaubi_content).getVisibility() == View.VISIBLE);

        // User 13800000002 has no U-money history, so MyUmoney shows the empty view and hides the
        // refresh view.
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000002");
        MyUmoney none = Robolectric.buildActivity(MyUmoney.class).setup().get();
        StandIn.waitFor("the no-data answer",
                () -> none.findViewById(R.id.ll_noaubi_content).getVisibility() == View.VISIBLE);
        assertFalse(none.findViewById(R.id.myu_refresh_view).getVisibility() == View.VISIBLE);
    }
}
