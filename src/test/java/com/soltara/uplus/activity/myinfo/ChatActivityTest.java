/*
 * Exercises ChatActivity, either reached from MainActivity's account tab or built directly. One
 * test reads the two seeded messages and checks that an empty send is refused with a toast. It
 * then sends a message and waits for the list to reach three rows and the input to clear. The
 * other test logs in a user without a thread and waits for the loading dialog to close before
 * checking that the list is empty.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;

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

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private UplusServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String bubble(ListView list, int position, int id) {
        // Builds the row for a position without a convertView; the user's messages are read from
        // tv_chatcontent1 and the reply from tv_chatcontent.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackFromMyAccountJoinsTheSupportThread() {
        StandIn.login(server, context, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mycount).performClick();
        // Idles the looper so the account tab is in place before feedback_my is clicked, with the
        // clock a second ahead.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.feedback_my).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        StandIn.waitFor("the thread", () -> list.getAdapter().getCount() == 2);
        assertEquals("加油券怎么用？", bubble(list, 0, R.id.tv_chatcontent1));
        assertEquals("支付时勾选加油券即可抵扣。", bubble(list, 1, R.id.tv_chatcontent));

        // The refusal toast is asserted straight after the click with no waitFor, so it must be
        // shown synchronously.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        EditText message = chat.findViewById(R.id.et_sendmessage);
        message.setText("能开发票吗？");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending appends to the thread asynchronously, so the count grows from 2 to 3, and the
        // input is cleared.
        StandIn.waitFor("the message in the thread", () -> list.getAdapter().getCount() == 3);
        assertEquals("能开发票吗？", bubble(list, 2, R.id.tv_chatcontent1));
        assertEquals("", message.getText().toString());
    }

    @Test
    public void noThreadYetLeavesTheListEmpty() {
        StandIn.login(server, context, "13800000002");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // Relies on setup having shown a dialog; the wait ends once that dialog is no longer
        // showing.
        StandIn.waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(0, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
