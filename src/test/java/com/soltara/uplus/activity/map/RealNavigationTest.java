/*
 * Reaches RealNavigation the way a user does: it taps the first station's route icon on GasList
 * and builds the activity from the intent that the click started. The route search cannot reach
 * its service here. So the test waits for the toast that reports error code 1804, then checks that
 * the screen stays open rather than finishing.
 */
package com.soltara.uplus.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class RealNavigationTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsBothEndsAndAMapsNoNetworkAnswer() {
        GasList gasList = Robolectric.buildActivity(GasList.class, GasListTest.fromTheMap("010")).setup().get();
        ListView rows = (ListView) gasList.findViewById(R.id.lv_list_gas);
        StandIn.waitFor("the stations", () -> rows.getAdapter().getCount() == 3);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_gaslist_daohang).performClick();
        Intent route = shadowOf(gasList).getNextStartedActivity();

        // The route intent is used unchanged, so its start and end extras are the ones GasListTest
        // checks.
        RealNavigation navigation = Robolectric.buildActivity(RealNavigation.class, route).setup().get();
        // AMap's route search cannot reach its cloud here: "未知主机" (1804)
        StandIn.waitFor("AMap's answer", () -> "其他错误，错误码：1804".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(navigation.isFinishing());
    }
}
