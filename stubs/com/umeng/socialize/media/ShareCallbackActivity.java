// Stand-in for the UMeng share service (com.umeng.socialize): the Alipay-share callback activity that
// apshare.ShareEntryActivity extends. No share SDK answers here, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
