/*
 * Static shortcuts for short system toasts that show nothing while
 * HomeWatcherReceiver.flagScreenFlag is true; the int overload takes a string resource id.
 */
package com.soltara.uplus.utils.toast;

import android.content.Context;
import android.widget.Toast;

import com.soltara.uplus.receiver.HomeWatcherReceiver;

public class ToastUtil {
    public static void show(Context context, String info) {
        if (HomeWatcherReceiver.flagScreenFlag == false)
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int info) {
        if (HomeWatcherReceiver.flagScreenFlag == false)
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
