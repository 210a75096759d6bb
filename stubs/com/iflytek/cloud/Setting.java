// Stand-in for the iFlytek speech service (com.iflytek.cloud): engine settings; there is no engine log here.
package com.iflytek.cloud;

public class Setting {

    public static void setShowLog(boolean show) {
    }
}
