/*
 * Checks that each bottom tab shows its own fragment. Clicking a tab and idling the main looper
 * must leave a visible instance of the paired fragment class in the support fragment manager.
 */
package com.soltara.uplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.soltara.uplus.fragment.FindFragment;
import com.soltara.uplus.fragment.HomeFragment;
import com.soltara.uplus.fragment.MycountFragment;
import com.soltara.uplus.fragment.NavigatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsEachOfTheFourTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.ll_tab_card, R.id.ll_tab_navigat, R.id.ll_tab_find, R.id.ll_tab_mycount};
        Class<?>[] shown = {HomeFragment.class, NavigatFragment.class, FindFragment.class, MycountFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean visible = false;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // The manager may also hold the fragments of earlier tabs, so the loop ORs over
                // all of them and passes if any instance of the wanted class is visible.
                visible |= shown[i].isInstance(fragment) && fragment.isVisible();
            }
            assertTrue(shown[i].getSimpleName() + " shows", visible);
        }
    }
}
