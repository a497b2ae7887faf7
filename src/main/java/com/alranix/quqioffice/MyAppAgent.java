package com.alranix.quqioffice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alranix.quqioffice.pages.SecuritySettings.LockType;
import com.alranix.quqioffice.service.MyGTIntentService;
import com.alranix.quqioffice.service.MyGTPushService;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.util.AppPreferences;
import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;

/**
 * The application. It sets up the router with the route table when the process starts, and asks
 * for the app lock when the app comes back from the background.
 */
public class MyAppAgent extends Application implements Application.ActivityLifecycleCallbacks {
    private static MyAppAgent instance;
    private Gson gson;
    private boolean initialized;
    /**
     * Activities between onStart and onStop. Zero means the app is in the background.
     */
    private int startedCount;

    public static MyAppAgent getInstance() {
        return instance;
    }

    public static MyAppAgent getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ensureInitialized();
        registerActivityLifecycleCallbacks(this);
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Runs the one-time set-up: the router, the log files and the push SDK. Android has no APK for
     * ARouter to scan here, so the route groups are handed to it directly, and its interceptor
     * service, which it looked up before it had the groups, is looked up again.
     */
    public synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        try {
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Logan.init(new LoganConfig.Builder()
                .setCachePath(getFilesDir().getAbsolutePath())
                .setPath(getExternalFilesDir(null) + "/logan_v1")
                .build());
        LaunchState.getInstance().loganInitialized = true;
        PushManager.getInstance().initialize(this, MyGTPushService.class);
        PushManager.getInstance().registerPushIntentService(this, MyGTIntentService.class);
    }

    /**
     * Opens the unlock page of the lock type that the user set.
     */
    public void showLockScreen() {
        AppPreferences preferences = AppPreferences.getInstance();
        if (!preferences.isAppLockOpen()) {
            return;
        }
        ARouter.getInstance()
                .build(preferences.getAppLockType() == LockType.GESTURE ? "/app/gestureLockPage" : "/app/pinLockPage")
                .navigation();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Back from the background: an entry from outside (a notification or a share) leaves the
        // lock to the page that it opens.
        if (startedCount == 1 && LaunchState.getInstance().lockScreenPending && !LaunchState.getInstance().enteredFromOutside) {
            LaunchState.getInstance().lockScreenPending = false;
            showLockScreen();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            // An entry from outside counts for the return that it made, not for later ones.
            LaunchState.getInstance().enteredFromOutside = false;
            if (AppPreferences.getInstance().isAppLockOpen()) {
                LaunchState.getInstance().lockScreenPending = true;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
