/*
 * Checks that BillDetails shows no QR code dialog while its order is still unknown. The server is
 * started and stopped at once, so the details request fails with the busy toast. Only after that
 * toast does the test click the QR code layout, and it expects no dialog.
 */
package com.soltara.uplus.activity.myinfo;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.soltara.uplus.R;
import com.soltara.uplus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J34: a supermarket order's details. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailsTest {

    @Test
    public void theQrCodeWaitsForTheOrder() throws Exception {
        StandIn.start().stop(); // the details request fails: no order comes
        BillDetails details = Robolectric.buildActivity(BillDetails.class, new Intent()
                .putExtra("odd_number", "1").putExtra("type", "3").putExtra("imgurl", "")).setup().get();
        StandIn.waitFor("the failure", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.qr_code_layout).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
