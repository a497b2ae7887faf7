/*
 * Process-wide static holder for the SDK's application context, tracker, configuration, registry
 * and lazily built local storage. init records the start time, stores the application context and
 * builds the Tracker from it and the params. getStorage builds LocalStorage from that stored
 * context on first use, so a first call before init hands it a null context, and getTracker
 * returns null until init has run.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core.internal.LocalStorage;
import app.core.internal.SdkConfig;
import app.core.internal.Tracker;

import java.util.concurrent.ConcurrentHashMap;

public final class SdkState {

    private static Context appContext;
    private static long initTime;
    private static String variant = "default";

    private static boolean enabled;
    /**
     * The tracker lives in a static field for the life of the process; the lint warning about
     * static fields that reference a Context is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static Tracker tracker;

    private volatile static ConcurrentHashMap<Integer, String> labelsById;
    private volatile static int version;
    private volatile static String appKey;

    private static SdkConfig config = new SdkConfig();

    private static ConfigRegistry registry = new ConfigRegistry();
    private static volatile LocalStorage storage = null;

    public static Tracker getTracker() {
        return tracker;
    }

    public static ConfigRegistry getRegistry() {
        return registry;
    }

    public static LocalStorage getStorage() {
        // Double-checked locking: the volatile field makes a fully built LocalStorage visible to
        // other threads, and the lock ensures that only one instance is created when several
        // threads reach first access together.
        if (storage == null) {
            synchronized (SdkState.class) {
                if (storage == null) {
                    storage = new LocalStorage(appContext);
                }
            }
        }
        return storage;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SdkConfig getConfig() {
        return config;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static String getVariant() {
        return variant;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static ConcurrentHashMap<Integer, String> getLabels() {
        return labelsById;
    }

    public static int getVersion() {
        return version;
    }

    public static String getAppKey() {
        return appKey;
    }

    static void init(Context applicationContext, InitParams params) {
        // Wall-clock milliseconds since the epoch, taken before the tracker is built.
        initTime = System.currentTimeMillis();
        SdkState.appContext = applicationContext;
        SdkState.tracker = new Tracker(applicationContext, params);
    }
}
