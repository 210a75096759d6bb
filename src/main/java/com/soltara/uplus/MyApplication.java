/*
 * Application singleton that holds process-wide state shared by the screens: the chosen city code
 * and position, whether the user picked the city, and whether the map must be set up again.
 * onCreate stores itself in instance and registers lifecycle callbacks that add each activity when
 * it is created and remove it when it is destroyed, so activityList holds the activities not yet
 * destroyed. exit finishes all of them. isActivityExist lets asynchronous callbacks check that an
 * activity is still alive, and isLogin checks the stored login flag and opens the login screen
 * when it is false.
 */
package com.soltara.uplus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.utils.SharePreferenceUtils;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    public static MyApplication instance;

    /**
     * 用户选择的城市编码（高德 citycode），isFind 为 true 时有效
     */
    public static String cityNum;
    /**
     * 用户选择的城市的位置
     */
    public static LatLng latLng;
    /**
     * 是否是用户自己选择的城市
     */
    public static boolean isFind;
    /**
     * 地图界面回到前台时是否需要重新设置地图（按了 home 键、锁屏、选择了城市）
     */
    public static boolean setUpMap;

    // 当前存在的 Activity（创建时加入，销毁时移除）
    private List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before the callbacks are registered; until onCreate has run, getInstance
        // returns null and isActivityExist returns false.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 退出程序：关闭所有 Activity
     */
    public void exit() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop. Activities already finishing are skipped so that finish is not called on them
        // twice.
        for (Activity activity : new LinkedList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied at once rather than waiting for each destroy callback.
        activityList.clear();
    }

    /**
     * 判断 Activity 是否还存在（未被销毁），网络回调里操作界面前判断
     */
    public static boolean isActivityExist(Activity activity) {
        if (instance == null || activity == null) {
            return false;
        }
        return instance.activityList.contains(activity);
    }

    /**
     * 判断是否登录，未登录时打开登录界面
     */
    public static boolean isLogin(Context context) {
        if (SharePreferenceUtils.getBoolean(context, "islogin")) {
            return true;
        }
        Intent intent = new Intent(context, Login.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }
}
