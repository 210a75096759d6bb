/*
 * Tests the traffic-violation lookup under Robolectric against a local UplusServer. It covers
 * SelectWzActivity's form, the SelectWzListActivity result list and the SelectWzInfoActivity
 * detail screen, each built by hand from the intent the previous one started. The first test
 * follows a user with a saved car from MainActivity's home tab through the list to one violation,
 * then checks that the query saved the car's type. The second test covers a missing field and a
 * plate with no violations. Login happens inside each test, since the two use different users.
 */
package com.soltara.uplus.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class SelectWzActivityTest {

    private UplusServer server;

    @Before
    public void setUp() throws Exception {
        // Only the server starts here; each test logs in its own user.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listsTheViolationsOfTheSavedCarFromTheHomeTab() {
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second on the clock keeps a quick-click guard from ignoring the tile's click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.ll_weizhang).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectWzActivity.class.getName(), started.getComponent().getClassName());
        // the click case no longer runs on into 更多商品
        assertNull(shadowOf(main).getNextStartedActivity());

        SelectWzActivity form = Robolectric.buildActivity(SelectWzActivity.class, started).setup().get();
        EditText plate = (EditText) form.findViewById(R.id.et_sel_carnum);
        // The form fills itself from the server after setup, so the test waits for the plate
        // before reading the other fields.
        StandIn.waitFor("the saved car", () -> plate.length() > 0);
        assertEquals("粤B12345", plate.getText().toString());
        assertEquals("E123456", text(form.findViewById(R.id.et_sel_carfa)));
        assertEquals("F654321", text(form.findViewById(R.id.et_sel_carjia)));
        // For this saved car cb_min_car starts checked.
        assertTrue(((CheckBox) form.findViewById(R.id.cb_min_car)).isChecked());

        // Checking cb_max_car turns the query's lstype extra into "1"; the two boxes act as a
        // pair, as the second visit shows.
        form.findViewById(R.id.cb_max_car).performClick();
        form.findViewById(R.id.tv_wz).performClick();
        Intent query = shadowOf(form).getNextStartedActivity();
        assertEquals("1", query.getStringExtra("lstype"));

        SelectWzListActivity list = Robolectric.buildActivity(SelectWzListActivity.class, query).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_list_wz);
        // The server returns two violations for this plate; row 1, the second, is the one checked
        // below.
        StandIn.waitFor("the violations", () -> rows.getAdapter().getCount() == 2);
        assertEquals("粤B12345", text(list.findViewById(R.id.tv_head_layout_title)));
        // getView with a null convertView inflates a fresh row, so the check reads the adapter's
        // binding without laying out the ListView.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("驾驶机动车不按导向车道行驶", text(row.findViewById(R.id.tv_title_wz1)));
        assertEquals("- 2", text(row.findViewById(R.id.tv_wz_fenshu)));
        assertEquals("罚款 ￥100", text(row.findViewById(R.id.tv_wz_price)));

        // Position and id 1 both name the second row; the detail screen is read straight after
        // setup, with no wait.
        rows.performItemClick(row, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        SelectWzInfoActivity info = Robolectric.buildActivity(SelectWzInfoActivity.class, detail).setup().get();
        assertEquals("深圳市福田区深南大道", text(info.findViewById(R.id.tv_wz_adddress)));
        assertEquals("2026-02-11 18:40", text(info.findViewById(R.id.tv_wz_time2)));
        assertEquals("100元", text(info.findViewById(R.id.tv_wz_price2)));

        // the query saved the car: the form now comes prefilled as a large car
        SelectWzActivity again = Robolectric.buildActivity(SelectWzActivity.class).setup().get();
        // The form fills asynchronously, so the test waits on the large-car box; the small-car box
        // must then be cleared.
        StandIn.waitFor("the saved car", () -> ((CheckBox) again.findViewById(R.id.cb_max_car)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_min_car)).isChecked());
    }

    @Test
    public void refusesAnEmptyFieldAndShowsNoViolationsForACleanPlate() {
        // User 13800000002 has no saved car, so the test types the first two fields itself and
        // leaves the third empty.
        StandIn.login(server, RuntimeEnvironment.getApplication(), "13800000002");
        SelectWzActivity form = Robolectric.buildActivity(SelectWzActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_sel_carnum)).setText("粤B99999");
        ((EditText) form.findViewById(R.id.et_sel_carfa)).setText("E777");
        form.findViewById(R.id.tv_wz).performClick();
        // With et_sel_carjia still empty, the click only shows a toast and starts nothing.
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.et_sel_carjia)).setText("F777");
        form.findViewById(R.id.tv_wz).performClick();
        SelectWzListActivity list = Robolectric.buildActivity(SelectWzListActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // A clean plate shows the ll_un_data_wz empty view and an adapter with no rows.
        StandIn.waitFor("the answer", () -> list.findViewById(R.id.ll_un_data_wz).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_list_wz)).getAdapter().getCount());
    }
}
