// Stand-in for the camera QR scanner (com.zxing.activity.CaptureActivity of the app's bundled zxing module):
// the camera is a device, so this screen scans nothing. A test hands the scan result to the caller the way the
// scanner does: deliverResult(text) sets RESULT_OK with the extra "result" and finishes.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("QR scanner stand-in (no camera here)");
        setContentView(textView);
    }

    /** 扫到 result 时扫码页做的事：RESULT_OK，extra "result"，关闭 */
    public void deliverResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
