/*
 * Keeps a stack of live activities in creation order, filled by the application's lifecycle
 * callbacks. It uses the stack to find the newest activity, to finish activities by class or all
 * at once, and to exit on a second back press within two seconds.
 */
package com.app.base.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理，由Application的生命周期回调维护
 */
public class AppManager {

    public static final AppManager appManager = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();
    private long lastBackTime = 0;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前（栈顶）Activity；栈空时为null
     */
    public Activity currentActivity() {
        // The top is the most recently created activity that is still alive, which need not be the
        // one currently resumed.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public int getActivityNumber() {
        return activityStack.size();
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) activity.finish();
    }

    /**
     * 结束指定类的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates a snapshot, so the loop is unaffected if the stack changes while it runs; class
        // equality means subclasses of cls are not finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) activity.finish();
        }
    }

    private void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
    }

    /**
     * 两秒内再按一次返回键退出应用
     */
    public void doubleClickExit(Context context) {
        long now = System.currentTimeMillis();
        // lastBackTime starts at 0, so the first press always shows the toast; e.g. presses at
        // 10000 and 11500 ms exit, but presses at 10000 and 12500 ms show the toast again and
        // restart the window.
        if (now - lastBackTime > 2000) {
            lastBackTime = now;
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            finishAllActivity();
        }
    }
}
