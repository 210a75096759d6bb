// Stand-in for the UMeng share service (com.umeng.socialize): the Weibo callback activity that
// WBShareActivity extends. No share SDK answers here, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
