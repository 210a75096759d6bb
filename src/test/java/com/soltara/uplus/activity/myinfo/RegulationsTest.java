/*
 * Checks that the rules page shows its title in the shared header and that the header's back view
 * finishes it; no server is involved.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soltara.uplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J07: the rules page. */
@RunWith(RobolectricTestRunner.class)
public class RegulationsTest {

    @Test
    public void hasItsTitleAndGoesBack() {
        Regulations rules = Robolectric.buildActivity(Regulations.class).setup().get();
        assertEquals("使用规则", ((TextView) rules.findViewById(R.id.tv_head_layout_title)).getText().toString());
        // The back view closes the page itself rather than starting another screen.
        rules.findViewById(R.id.tv_head_layout_back).performClick();
        assertTrue(rules.isFinishing());
    }
}
