/*
 * Queues reflective method calls to retry when a network is available, and replays them on
 * connectivity changes. reLoadShopList finds a method by its FMYNetReload value and stores one
 * entry per Method in the static task map. invokeTask runs every entry, its FMYInvokeBefor method
 * first and then the target, and then removes each one. It runs at registration if the network is
 * open and the screen is on, and again when a Wi-Fi, Ethernet or mobile network becomes available.
 */
package com.soltara.uplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.soltara.uplus.MyApplication;
import com.soltara.uplus.annotation.FMYError;
import com.soltara.uplus.annotation.FMYInvokeBefor;
import com.soltara.uplus.annotation.FMYNetReload;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.NetUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyNetReceiver extends BroadcastReceiver {
    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    private static final String TAG = "MyNetReceiver";

    /**
     * Shared by all callers and keyed by the target Method, so registering the same method again
     * is ignored until invokeTask or removeinvokeTask removes the pending entry.
     */
    static  Map<Method, MyNetReceiver.RedloadNet> task = new HashMap<Method, RedloadNet>();

    //网络重新加载缓存器
    private static class RedloadNet{
        /**
         * The FMYNetReload id used at registration, passed as the only argument to the error and
         * before callbacks.
         */
        int methodFlag = -1;
        Method method;
        Method methodError;
        Method methodBefor;
        Object obj;
        Class objClass;
        Object[] parameter;
        /**
         * Creating an entry looks up its callbacks at once and, if an FMYError method exists,
         * calls it right away with methodFlag, before any retry. An exception from that call is
         * logged and not rethrown.
         */
        public RedloadNet(Object obj,Class objClass,Object[]parameter,Method method,int methodFlag){
            this.methodFlag = methodFlag;
            this.obj=obj;
            this.objClass=objClass;
            this.parameter=parameter;
            this.method=method;
            getInvokeBackMethod();
            if (methodError!=null){
                try {
                    // The modifiers must equal exactly PUBLIC. A public final method gives 1|16 =
                    // 17, so it is made accessible too, as is any private one.
                    if (methodError.getModifiers()!= Modifier.PUBLIC)
                    methodError.setAccessible(true);
                    methodError.invoke(obj,methodFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log_e("网络重新加载","回调错误方法的 方法调用调用错误 :"+e);
                }
            }
        }

        public int getMethodFlag() {
            return methodFlag;
        }

        public void setMethodFlag(int methodFlag) {
            this.methodFlag = methodFlag;
        }

        public Method getMethodError() {
            return methodError;
        }

        public void setMethodError(Method methodError) {
            this.methodError = methodError;
        }

        //查找带有FMYError或FMYInvokeBefor注解的回调方法
        private void getInvokeBackMethod(){
            Method[] methods = objClass.getDeclaredMethods();
            for (Method method :
                    methods) {
                Annotation annotationseError = method.getAnnotation(FMYError.class);
                Annotation annotationsBefor = method.getAnnotation(FMYInvokeBefor.class);
               if (annotationseError ==null&&annotationsBefor==null){
                    continue;
                }
                if (annotationseError !=null){
                    setMethodError(method);
                }else if(annotationsBefor !=null){
                    setMethodBefor(method);
                }
            }
        }

        public Method getMethodBefor() {
            return methodBefor;
        }

        public void setMethodBefor(Method methodBefor) {
            this.methodBefor = methodBefor;
        }

        /**
         * Exceptions from either call are logged and swallowed, so invokeTask still drops this
         * entry after a failed retry.
         */
        public void invoke(){
            try {
                if (methodBefor!=null) {
                    if (methodBefor.getModifiers() != Modifier.PUBLIC)
                    methodBefor.setAccessible(true);
                    methodBefor.invoke(obj,methodFlag);
                }
                if (method.getModifiers()!=Modifier.PUBLIC)
                method.setAccessible(true);
                method.invoke(obj,parameter);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log_e("网络重新调用错误","位于MyNetRecevicer 错误代码 :"+e);
            }
        }

        public Method getMethod() {
            return method;
        }

        public void setMethod(Method method) {
            this.method = method;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public Class getObjClass() {
            return objClass;
        }

        public void setObjClass(Class objClass) {
            this.objClass = objClass;
        }

        public Object[] getParameter() {
            return parameter;
        }

        public void setParameter(Object[] parameter) {
            this.parameter = parameter;
        }
    }

    //查找FMYNetReload注解值等于methodId的方法
    private static Method getMethod(Class cls, @NonNull int methodId){
        try {
            Method[] methods = cls.getDeclaredMethods();
            for (Method method:
                    methods) {
                FMYNetReload request = method.getAnnotation(FMYNetReload.class);
                if (request!=null) {
                    int tag = request.value();
                    if (tag == methodId){
                        return method;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * parmeters becomes the Method.invoke argument array, so its length and types must match the
     * target. For example, with methodId 3, online and screen on, the entry is created, its error
     * callback fires, and it is run and removed before this returns.
     */
    public static void reLoadShopList(Object obj, int methodId, @Nullable Object... parmeters){
        Method method= getMethod(obj.getClass(),methodId);
        if (method!=null&&!task.containsKey(method)) {
            MyNetReceiver.RedloadNet redloadNet = new MyNetReceiver.RedloadNet(obj,obj.getClass(),parmeters,method,methodId);
            task.put(method,redloadNet);
            if(NetUtils.isOpenNetWork(MyApplication.getInstance())&& !HomeWatcherReceiver.flagScreenFlag){
                invokeTask();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            //如果相等的话就说明网络状态发生了变化
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // Only an available active network of type Wi-Fi, Ethernet or mobile flushes the
            // queue. Other types, or no network, leave the tasks pending.
            if (netInfo != null && netInfo.isAvailable()){
                if(netInfo.getType()== ConnectivityManager.TYPE_WIFI){
                    Log.i(TAG, "onReceive: ");
                    invokeTask();
                }else if(netInfo.getType()== ConnectivityManager.TYPE_ETHERNET){
                    Log.i(TAG, "onReceive: ");
                    invokeTask();
                }else if(netInfo.getType()== ConnectivityManager.TYPE_MOBILE){
                    Log.i(TAG, "onReceive: ");
                    invokeTask();
                }
            }else{
                Log.i(TAG, "onReceive: ");
            }
        }
    }

    public static void invokeTask(){
        // Keys are collected in del and removed after the loop, because calling task.remove while
        // iterating keySet would make the iterator throw ConcurrentModificationException.
        synchronized (task) {
            ArrayList<Method> del = new ArrayList<Method>();
            Iterator<Method> keys = task.keySet().iterator();
            while (keys.hasNext()) {
                RedloadNet redloadNet = task.get(keys.next());
                redloadNet.invoke();
                del.add(redloadNet.getMethod());
            }
            for (Method method:
                    del) {
                task.remove(method);
            }
        }
    }
    /**
     * @param obj
     * @param methodId FMYNetReload
     */
    public static void removeinvokeTask(Object obj,int methodId){
        synchronized (task) {

            // Drops a pending entry without running it. Its FMYError callback has already run at
            // registration.
            Method method = getMethod(obj.getClass(), methodId);
            if (method != null)
            if (task.containsKey(method)){
                task.remove(method);
            }

        }
    }
}
