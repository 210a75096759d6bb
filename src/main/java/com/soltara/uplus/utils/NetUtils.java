/*
 * Reports whether the device has a connected active network, using ConnectivityManager.
 */
package com.soltara.uplus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 判断是否联网
     */
    public static boolean isOpenNetWork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // No active network at all counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
