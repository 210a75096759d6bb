/*
 * Turns system broadcasts into two static flags that other code reads. A close-system-dialogs
 * broadcast whose reason is the home key, recent apps or assist sets MyApplication.setUpMap to
 * true. Screen-off sets both setUpMap and flagScreenFlag. Screen-on clears only flagScreenFlag,
 * and nothing here ever resets setUpMap. MyNetReceiver checks flagScreenFlag, so a reload queued
 * while the screen is off is not run at registration time.
 */
package com.soltara.uplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltara.uplus.MyApplication;
import com.soltara.uplus.utils.LogUtils;

public class HomeWatcherReceiver extends BroadcastReceiver {


    /**
     * Extra key and its three recognised values in CLOSE_SYSTEM_DIALOGS intents. Any other reason,
     * or a missing one, is logged and changes no flag.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";


    //引入全局变量，用于检测系统屏幕是否打开
    public static boolean flagScreenFlag=false;

    @Override

    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        LogUtils.log_e("action......",action);

        if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){

            // android.intent.action.CLOSE_SYSTEM_DIALOGS

            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

            LogUtils.log_e("reason......",reason);

            // Calling equals on the constant means a null reason extra falls through every branch
            // instead of throwing.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {

                // 短按Home键,具体的操作自己去定义

                MyApplication.setUpMap = true;
                LogUtils.log_e("home","短按Home键");

            }

            else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {

                // 长按Home键 或者 activity切换键

                MyApplication.setUpMap = true;

                LogUtils.log_e("home","长按Home键");

            }

            else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {

                // samsung 长按Home键

                MyApplication.setUpMap = true;

                LogUtils.log_e("home","samsung长按Home键");
            }
        }
        else if (action.equals(Intent.ACTION_SCREEN_ON)){
            LogUtils.log_e("lock", "Screen is on");
            //屏幕打开，设置标志变量
            flagScreenFlag=false;
        }
        else if (action.equals(Intent.ACTION_SCREEN_OFF)){
            LogUtils.log_e("lock", "Screen is off");
            MyApplication.setUpMap = true;
            //屏幕关闭，设置标志变量
            flagScreenFlag=true;
        }
    }



}
