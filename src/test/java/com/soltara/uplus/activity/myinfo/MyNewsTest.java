/*
 * Covers the message flow for user 13800000001. MainActivity fetches the messages, caches them in
 * the message_list preference and lights a red dot. MyNews lists them and lets the user read, open
 * and delete them. Whether a message arrives read depends on the install_time preference set in
 * setUp, which one test overwrites. saved() reads the cache back so each action can be checked by
 * what it wrote, and the last test covers an account with no messages and a rejected login key.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.utils.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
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

import java.text.SimpleDateFormat;
import java.time.Duration;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class MyNewsTest {

    private UplusServer server;
    /**
     * The application context is used for the login and for every preference read and write in
     * these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, context, "13800000001");
        // installed before the seeded messages were sent, so they arrive unread
        SharePreferenceUtils.putString(context, "install_time", "1700000000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView listOf(MyNews news) {
        return news.findViewById(R.id.lv_news);
    }

    private static String row(ListView list, int position, int id) {
        // A fresh row view is built for each call, so the text read reflects the adapter's current
        // data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** the cached message list, as {"msglist": [...]} */
    private JSONArray saved() throws Exception {
        return new JSONObject(SharePreferenceUtils.getString(context, "message_list")).getJSONArray("msglist");
    }

    @Test
    public void newMessagesLightTheDotAndAreReadInMyNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor("the red dot", () -> main.findViewById(R.id.iv_dot_red).getVisibility() == View.VISIBLE);
        // Once MainActivity has loaded, message_id holds 3 and the cache holds three entries.
        assertEquals("3", SharePreferenceUtils.getString(main, "message_id"));
        assertEquals(3, saved().length());
        main.findViewById(R.id.ll_tab_mycount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView messages = main.findViewById(R.id.iv_message_my);
        // The account tab's message icon is checked by the resource it was created from, which
        // must be message_logo_new while unread messages exist.
        assertEquals(R.mipmap.message_logo_new, shadowOf(messages.getDrawable()).getCreatedFromResId());
        // The clock moves a second ahead so this tap lands a second after the earlier tab tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        messages.performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        MyNews news = Robolectric.buildActivity(MyNews.class, open).setup().get();
        ListView list = listOf(news);
        StandIn.waitFor("the messages", () -> list.getAdapter().getCount() == 3);
        assertEquals("活动通知", row(list, 0, R.id.tv_title_item_news));
        assertEquals("赠送信息", row(list, 1, R.id.tv_title_item_news));
        assertEquals("消费信息", row(list, 2, R.id.tv_title_item_news));

        // Tapping row 1 opens MyNewsInfo, which shows that message's title, body and time.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent read = shadowOf(news).getNextStartedActivity();
        MyNewsInfo info = Robolectric.buildActivity(MyNewsInfo.class, read).setup().get();
        assertEquals("赠送信息", ((TextView) info.findViewById(R.id.tv_ttitle_mynewsinfo)).getText().toString());
        assertEquals("好友13800000002送您10U币",
                ((TextView) info.findViewById(R.id.tv_tmessage_mynewsinfo)).getText().toString());
        // The expected time is formatted with the same pattern in the default time zone, so the
        // check holds in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm").format(1779000000000L),
                ((TextView) info.findViewById(R.id.tv_time_mynewsinfo)).getText().toString());
        // Back is sent as a key event, and the result code and intent it leaves are handed to
        // MyNews as the activity result.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(news).receiveResult(read, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        // Only the opened message, index 1, is marked read in the cache; index 0 stays unread, and
        // message_new is still true with an unread message left.
        assertTrue(saved().getJSONObject(1).getBoolean("isread"));
        assertFalse(saved().getJSONObject(0).getBoolean("isread"));
        assertTrue(SharePreferenceUtils.getBoolean(news, "message_new"));
    }

    @Test
    public void aMessageWithAPageOpensItAndALongPressDeletesAfterTheConfirm() throws Exception {
        MyNews news = Robolectric.buildActivity(MyNews.class).setup().get();
        ListView list = listOf(news);
        StandIn.waitFor("the messages", () -> list.getAdapter().getCount() == 3);

        // Row 0 carries a page, so its tap starts WebViewActivity with a URL built on the server's
        // base address.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.state.base + "/msg/activity3.html", page.getStringExtra("url"));

        // The long press is sent through the list's listener directly, for position 2.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除", ((TextView) confirm.findViewById(R.id.dialog2_content)).getText().toString());
        // After the tap on the dialog's dialog2_cancel view, row 2 is gone from the list and from
        // the cache, and the cache's second entry keeps id 2, so the third message was the one
        // removed.
        confirm.findViewById(R.id.dialog2_cancel).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, saved().length());
        assertEquals("2", saved().getJSONObject(1).getString("id"));
    }

    @Test
    public void messagesSentBeforeTheInstallArriveRead() throws Exception {
        // This overwrites the install time set in setUp, after which every one of the three cached
        // messages must be marked read.
        SharePreferenceUtils.putString(context, "install_time", "");
        MyNews news = Robolectric.buildActivity(MyNews.class).setup().get();
        StandIn.waitFor("the messages", () -> listOf(news).getAdapter().getCount() == 3);

        for (int i = 0; i < 3; i++) {
            assertTrue(saved().getJSONObject(i).getBoolean("isread"));
        }
    }

    @Test
    public void noMessagesOrABadSessionShowTheEmptyView() {
        // User 13800000002 has no messages, so MyNews shows its empty view.
        StandIn.login(server, context, "13800000002");
        MyNews news = Robolectric.buildActivity(MyNews.class).setup().get();
        StandIn.waitFor("the empty view", () -> news.findViewById(R.id.ll_un_data_news).getVisibility() == View.VISIBLE);

        // With a stale loginkey stored, a new MainActivity ends in the session-expired toast.
        SharePreferenceUtils.putString(context, "loginkey", "stale");
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor("the toast", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
