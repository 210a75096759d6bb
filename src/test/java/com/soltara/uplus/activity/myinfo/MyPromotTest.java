/*
 * Checks that a load-more tap on the coupon list does nothing while there is no network and works
 * on a later tap. Ten copies of the user's first coupon are added so the list spans two pages. The
 * active network is removed for one tap and restored for the next.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.UplusServer;

/** J28: the single coupon list. */
@RunWith(RobolectricTestRunner.class)
public class MyPromotTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLoadMoreWithoutNetworkStopsAndLeavesItsPageToTheNextTap() {
        List<Map<String, Object>> coupons = server.state.users.get("13800000001").coupons;
        for (int i = 0; i < 10; i++) {
            // Each copy is a new map, so the server holds separate coupon entries rather than one
            // map ten times over.
            coupons.add(new LinkedHashMap<>(coupons.get(0)));
        }
        MyPromot promot = Robolectric.buildActivity(MyPromot.class).setup().get();
        ListView list = promot.findViewById(R.id.my_promot_list);
        // Page 1 shows ten coupons plus two further rows; the last row, at position 11, holds the
        // more-link TextView as its first child.
        StandIn.waitFor("page 1", () -> list.getAdapter().getCount() == 10 + 2);
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network info makes the tap see no connection, and the link text
        // stays at its original value, so no load began.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        more.performClick();
        assertEquals("查看更多", more.getText().toString());

        // The saved NetworkInfo is put back, and the next tap on the same view loads page 2,
        // raising the coupon rows from 10 to 12.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        more.performClick();
        StandIn.waitFor("page 2", () -> list.getAdapter().getCount() == 12 + 2);
    }
}
