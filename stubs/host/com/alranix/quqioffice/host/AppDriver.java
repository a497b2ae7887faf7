// Stand-in for Android's launcher, activity manager and screen, under Robolectric: it starts the
// activities and services that the app starts, as Android would, lets the main looper run, and
// reads, taps and draws what is on the screen. Used by the start command (AppRun) and the tests.
package com.alranix.quqioffice.host;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import com.alibaba.android.arouter.launcher.ARouter;
import com.andrognito.patternlockview.PatternLockView;
import com.igexin.sdk.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

public class AppDriver {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** Background work of the app (its io scheduler) that has not finished yet. */
    private final AtomicInteger busy = new AtomicInteger();

    public AppDriver() {
        // The app's background work is counted, so that the main looper runs on once the answers
        // it waits for have come, however fast this machine is.
        RxJavaPlugins.setIoSchedulerHandler(io -> new CountingScheduler(io, busy));
        // A service that the app binds is created and bound as Android does, not answered with a
        // null binder.
        System.setProperty("robolectric.bindRealServices", "true");
        // The phone's shared storage is mounted and has room (4 GB free); Robolectric has none by
        // default.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 1 << 20, 1 << 20);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "内部存储", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        // Android's media scanner: a file that an app asks it to scan is listed in the media store.
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PhoneGallery.scanned(new File(intent.getData().getPath()));
            }
        }, scan, Context.RECEIVER_EXPORTED);
    }

    /**
     * Ends the app's process, as Android does when the user closes it: its pages close, and what
     * the process kept in memory (its services, the night mode, the pages that AppCompat
     * remembers) is gone.
     */
    public void close() {
        closePages();
        // The process ends: its services stop with it, without being told.
        services.clear();
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            System.out.println("[host] after the close: " + e);
        }
        RxJavaPlugins.reset();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            Collection<?> remembered = (Collection<?>) delegates.get(null);
            synchronized (remembered) {
                remembered.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user closes the app's pages; its process stays, as Android keeps it cached. */
    private void closePages() {
        idle(300);
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1).controller;
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The user closes the app and starts it again from the launcher; storage and the server stay. */
    public Activity restart(long millis) {
        closePages();
        return launch(millis);
    }

    /** The home key: the app goes to the background. */
    public void home(long millis) {
        stack.get(stack.size() - 1).controller.pause().stop();
        idle(millis);
    }

    /** Back to the app from the launcher: the page on top starts again. */
    public void returnToApp(long millis) {
        stack.get(stack.size() - 1).controller.restart().resume();
        idle(millis);
    }

    /** Lets the app run until the condition holds, at most for the given time; whether it holds. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            idle(100);
        }
        return condition.getAsBoolean();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest, then runs the looper for the given time. */
    public Activity launch(long millis) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(app(), found.get(0).activityInfo.name);
        start(main, -1);
        idle(millis);
        return current();
    }

    /** Starts an activity as another app or the system would, then runs the looper. */
    public Activity start(Intent intent, long millis) {
        start(intent, -1);
        idle(millis);
        return current();
    }

    /**
     * The phone holds copies of these files in Download/ of its shared storage, and its media
     * store lists them, so that pictures and videos are in its gallery; gives the copies.
     */
    public File[] phoneHolds(File... files) throws IOException {
        File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        download.mkdirs();
        File[] copies = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            copies[i] = new File(download, files[i].getName());
            Files.copy(files[i].toPath(), copies[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PhoneGallery.holding(download.listFiles());
        return copies;
    }

    /** Another app shares the files to this one (SEND, or SEND_MULTIPLE for several), as its share sheet does. */
    public Activity share(long millis, File... files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = files.length == 1
                ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0)).setType(PhoneGallery.mimeType(files[0]))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).setType("*/*");
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent.setPackage(app().getPackageName()), 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no page of the app takes " + intent);
        }
        return start(intent.setClassName(app(), found.get(0).activityInfo.name), millis);
    }

    /**
     * The phone joins a network of the given type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE),
     * and Android tells the apps of the change.
     */
    public void network(int type, long millis) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(millis);
    }

    /** A message reaches the phone through the push network, and the push SDK hands it to the app. */
    public void push(String json, long millis) {
        PushService.receive(app(), json.getBytes(StandardCharsets.UTF_8));
        idle(millis);
    }

    /** The titles of the notifications that show, oldest first. */
    public List<String> notifications() {
        List<String> titles = new ArrayList<>();
        for (StatusBarNotification shown : shownNotifications()) {
            titles.add(shown.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    private List<StatusBarNotification> shownNotifications() {
        List<StatusBarNotification> shown = new ArrayList<>(Arrays.asList(
                app().getSystemService(NotificationManager.class).getActiveNotifications()));
        shown.sort(Comparator.comparingLong(StatusBarNotification::getPostTime));
        return shown;
    }

    /** Taps the newest notification: its intent is sent, and it goes if it cancels itself. */
    public void tapNotification(long millis) {
        List<StatusBarNotification> shown = shownNotifications();
        if (shown.isEmpty()) {
            throw new IllegalStateException("no notification shows");
        }
        StatusBarNotification newest = shown.get(shown.size() - 1);
        try {
            newest.getNotification().contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            app().getSystemService(NotificationManager.class).cancel(newest.getTag(), newest.getId());
        }
        idle(millis);
    }

    /**
     * The web page that shows follows the link, as its script or a tap on the link would: a link
     * that the app doesn't take loads from its server with the web view's cookies, and where the
     * server sends the page on (a redirect), the page follows that link too.
     */
    public void followLink(String url, long millis) {
        WebView web = shown(find(WebView.class), "web page");
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            String movedTo = url.startsWith("http") ? load(url) : null;
            web.loadUrl(url);
            if (movedTo != null) {
                idle(millis);
                followLink(movedTo, millis);
                return;
            }
        }
        idle(millis);
    }

    /** Asks the server for the page with the web view's cookies; the link that it sends the page on to, or null. */
    private static String load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
            connection.disconnect();
            return location == null ? null : new URL(new URL(url), location).toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Draws a gesture through the cells of the shown pattern view, numbered 1 to 9 row by row,
     * e.g. "1-2-3-6".
     */
    public void gesture(String cells, long millis) {
        PatternLockView view = shown(find(PatternLockView.class), "pattern view");
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        String[] path = cells.split("-");
        for (int i = 0; i < path.length; i++) {
            int cell = Integer.parseInt(path[i].trim()) - 1;
            x = (cell % 3) * cellWidth + cellWidth / 2;
            y = (cell / 3) * cellHeight + cellHeight / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle(millis);
    }

    /** Opens a route as the app does, from the activity on top. */
    public Activity open(String route, long millis) {
        ARouter.getInstance().build(route).navigation(current());
        idle(millis);
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Runs the main looper for the given time in small steps, starting what the app starts and
     * closing what it finishes. Each step also lets a little real time pass, for what the server
     * stand-in does on its own, and waits (at most 20 s) for the app's background work, such as
     * the answers of the server stand-in.
     */
    public void idle(long millis) {
        long step = 50;
        for (long t = 0; t <= millis; t += step) {
            long until = System.currentTimeMillis() + 20000;
            try {
                Thread.sleep(10);
                while (busy.get() > 0 && System.currentTimeMillis() < until) {
                    Thread.sleep(2);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
            while (followApp()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private boolean followApp() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) {
            shadowOf(app()).getNextStartedActivity();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                allow(next.intent, next.requestCode);
            } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.intent.getAction())) {
                allowOverlay(next.intent);
            } else {
                start(next.intent, next.requestCode);
            }
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                if (top && !stack.isEmpty()) {
                    Entry below = stack.get(stack.size() - 1);
                    if (entry.requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(below.controller.get()).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                    }
                    below.controller.restart().resume();
                }
                entry.controller.pause().stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Answers a permission request as a user who taps "allow", through Android's own result path. */
    private void allow(Intent request, int requestCode) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null) {
            names = new String[0];
        }
        shadowOf(app()).grantPermissions(names);
        Activity activity = current();
        if (activity != null) {
            Intent result = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        }
    }

    /** Answers the system page for drawing over other apps as a user who turns it on and comes back. */
    private void allowOverlay(Intent request) {
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = current();
        if (activity != null) {
            shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            System.out.println("[host] no other app here takes " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            System.out.println("[host] cannot start " + intent + ": " + e);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).controller.pause().stop().destroy();
            }
        }
        // singleTask, singleTop on top, or CLEAR_TOP: the running instance gets the intent, and
        // the activities above it close.
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> running = stack.get(i).controller;
            if (running.get().getClass() != type || running.get().isFinishing()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && top)
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                }
                if (!top) {
                    running.restart();
                }
                running.newIntent(intent).resume();
                return;
            }
            break;
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            if (!below.get().isFinishing()) {
                below.pause();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, requestCode));
        controller.setup();
        if (stack.size() > 1) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 2).controller;
            if (!below.get().isFinishing()) {
                below.stop();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (Service running : services) {
                if (running.getClass() == type) {
                    running.onStartCommand(intent, 0, services.size());
                    return;
                }
            }
            Service bound = boundService(type);
            if (bound != null) {
                services.add(bound);
                bound.onStartCommand(intent, 0, services.size());
                return;
            }
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            services.add(service);
        } catch (Exception e) {
            System.out.println("[host] cannot start service " + intent + ": " + e);
        }
    }

    /** The running instance of a service that the app has bound, which a start reaches too. */
    private static Service boundService(Class<?> type) throws ReflectiveOperationException {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Field bound = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
        bound.setAccessible(true);
        Object realBoundServices = bound.get(instrumentation);
        Field records = realBoundServices.getClass().getDeclaredField("records");
        records.setAccessible(true);
        for (Object record : ((Map<?, ?>) records.get(realBoundServices)).values()) {
            Field service = record.getClass().getDeclaredField("service");
            service.setAccessible(true);
            Object running = service.get(record);
            if (running != null && running.getClass() == type) {
                return (Service) running;
            }
        }
        return null;
    }

    /** The root views of all windows (activities, dialogs, popups), bottom first. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            List<Activity> showing = showingPages();
            for (View view : (List<View>) views.get(instance)) {
                Activity owner = owner(view);
                if (view.isShown() && view.getWidth() > 0 && (owner == null || showing.contains(owner))) {
                    result.add(view);
                }
            }
            // Activities lie below their dialogs and popups, whatever came first.
            Collections.sort(result, new Comparator<View>() {
                @Override
                public int compare(View a, View b) {
                    return Integer.compare(params(a).type, params(b).type);
                }
            });
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The window on top: a dialog or popup, or else the page. */
    public View topWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /** The page on top, and the pages below it that show through translucent pages. */
    private List<Activity> showingPages() {
        List<Activity> showing = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity page = stack.get(i).controller.get();
            if (page.isFinishing()) {
                continue;
            }
            showing.add(page);
            TypedArray translucent = page.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            boolean seeThrough = translucent.getBoolean(0, false);
            translucent.recycle();
            if (!seeThrough) {
                break;
            }
        }
        return showing;
    }

    /** The page that a window belongs to (its dialogs and popups included), or null. */
    private static Activity owner(View window) {
        Activity page = activity(window.getContext());
        // A page's own window has a context of its own (not the page); the views in it have the page's.
        if (page == null && window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 0) {
            page = activity(((ViewGroup) window).getChildAt(0).getContext());
        }
        return page;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** The texts of the visible text views, top window first. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collectTexts(windows.get(i), texts);
        }
        return texts;
    }

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        CharSequence text = view.getContentDescription();
        if (view instanceof TextView) {
            text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
                text = text == null || text.length() == 0 ? null : "(" + text + ")";
            }
        }
        if (text != null && text.toString().trim().length() > 0) {
            texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Finds the visible view, in the top window first, whose text (or hint, or content description) is the given text. */
    public View find(String text) {
        return find(view -> shows(view, text));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text.equals(textView.getText().toString().trim())
                    || (textView.getHint() != null && text.equals(textView.getHint().toString().trim()))) {
                return true;
            }
        }
        return view.getContentDescription() != null && text.equals(view.getContentDescription().toString().trim());
    }

    /** The shown view with the given id, in the top window first. */
    public View find(int id) {
        return find(view -> view.getId() == id);
    }

    /** The shown view of the type, the topmost in the top window first. */
    public <T extends View> T find(Class<T> type) {
        return type.cast(find(type::isInstance));
    }

    /** The shown view that passes the test, the topmost in the top window first. */
    private View find(Predicate<View> test) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> test) {
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The id of the resource name (R.id.<name>). */
    public int id(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        if (id == 0) {
            throw new IllegalStateException("no view id " + name);
        }
        return id;
    }

    /** The shown view with the given id in the list row (or other parent) of the view that shows the text. */
    public View find(String rowText, int id) {
        for (View row = shown(find(rowText), "\"" + rowText + "\""); ; row = (View) row.getParent()) {
            View found = find(row, view -> view.getId() == id);
            if (found != null || !(row.getParent() instanceof View)) {
                return found;
            }
        }
    }

    private <T> T shown(T view, String what) {
        if (view == null) {
            throw new IllegalStateException("no " + what + " shows; the screen shows " + visibleTexts());
        }
        return view;
    }

    private String name(int id) {
        return "view " + app().getResources().getResourceEntryName(id);
    }

    /** Taps the shown view with the given id (or its nearest clickable parent), then runs the looper. */
    public void tap(int id, long millis) {
        tap(shown(find(id), name(id)), millis);
    }

    /** Taps the shown view with the given id in the list row that shows the text, then runs the looper. */
    public void tap(String rowText, int id, long millis) {
        tap(shown(find(rowText, id), name(id) + " by \"" + rowText + "\""), millis);
    }

    /** Presses and holds the view with the given text (or its nearest parent that takes it). */
    public void longPress(String text, long millis) {
        longPress(shown(find(text), "\"" + text + "\""), millis);
    }

    /** Presses and holds the shown view with the given id (or its nearest parent that takes it). */
    public void longPress(int id, long millis) {
        longPress(shown(find(id), name(id)), millis);
    }

    private void longPress(View view, long millis) {
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        idle(millis);
    }

    /** Taps the view with the given text (or the nearest clickable parent), then runs the looper. */
    public void tap(String text, long millis) {
        tap(shown(find(text), "\"" + text + "\""), millis);
    }

    /** Taps the view (or its nearest clickable parent, where a finger on it lands), then runs the looper. */
    private void tap(View view, long millis) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(millis);
    }

    /** Taps the view whose text starts with the prefix, e.g. the picker's "上传(2，5M)". */
    public void tapStartingWith(String prefix, long millis) {
        for (String text : visibleTexts()) {
            if (text.startsWith(prefix)) {
                tap(text, millis);
                return;
            }
        }
        throw new IllegalStateException("nothing starts with \"" + prefix + "\"; the screen shows " + visibleTexts());
    }

    /**
     * Drags a finger across the middle of the top window, from right to left (toLeft) or back,
     * as a user swipes to the next or the previous page, then runs the looper.
     */
    public void swipe(boolean toLeft, long millis) {
        View root = topWindow();
        float y = root.getHeight() / 2f;
        float from = root.getWidth() * (toLeft ? 0.8f : 0.2f);
        float to = root.getWidth() * (toLeft ? 0.2f : 0.8f);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        idle(millis);
    }

    /** Presses the back key: a dialog or popup on top gets it, or else the page on top. */
    public void back(long millis) {
        View top = topWindow();
        if (params(top).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
            current().onBackPressed();
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        idle(millis);
    }

    /** Types into the edit field that shows the given hint (or text). */
    public void type(String hint, String value) {
        type(find(hint), "\"" + hint + "\"", value);
    }

    /** Types into the shown edit field with the given id, for fields that show no hint. */
    public void type(int id, String value) {
        type(find(id), name(id), value);
    }

    private void type(View view, String what, String value) {
        if (!(view instanceof EditText)) {
            throw new IllegalStateException("no input field " + what + "; the screen shows " + visibleTexts());
        }
        view.requestFocus();
        ((EditText) view).setText(value);
        idle(100);
    }

    /** Presses the keyboard's action key (send, search, done...) in the field that has the focus. */
    public void enter(long millis) {
        View focused = topWindow().findFocus();
        if (!(focused instanceof TextView)) {
            throw new IllegalStateException("no input field has the focus; the screen shows " + visibleTexts());
        }
        TextView field = (TextView) focused;
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        idle(millis);
    }

    /** The text of the last toast, also of one that shows its own view. */
    public String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        Toast toast = ShadowToast.getLatestToast();
        if (text == null && toast != null && toast.getView() != null) {
            text = firstText(toast.getView());
        }
        return text;
    }

    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Draws the windows, bottom first, each where its gravity puts it on the screen and with the
     * dimming behind dialogs, into a PNG file.
     */
    public void screenshot(File file) throws IOException {
        DisplayMetrics screen = app().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows()) {
            WindowManager.LayoutParams params = params(window);
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            int x = params.x;
            int y = params.y;
            int horizontal = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                x += (screen.widthPixels - window.getWidth()) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                x = screen.widthPixels - window.getWidth() - x;
            }
            if (vertical == Gravity.CENTER_VERTICAL) {
                y += (screen.heightPixels - window.getHeight()) / 2;
            } else if (vertical == Gravity.BOTTOM) {
                y = screen.heightPixels - window.getHeight() - y;
            }
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A scheduler that counts the tasks of the one it wraps, from when they are handed over until
     * they have run or were dropped.
     */
    private static class CountingScheduler extends Scheduler {
        private final Scheduler scheduler;
        private final AtomicInteger busy;

        CountingScheduler(Scheduler scheduler, AtomicInteger busy) {
            this.scheduler = scheduler;
            this.busy = busy;
        }

        @Override
        public Worker createWorker() {
            Worker worker = scheduler.createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    // A task for later is a timer, not an answer on its way.
                    AtomicBoolean counted = new AtomicBoolean(delay <= 0);
                    if (counted.get()) {
                        busy.incrementAndGet();
                    }
                    Disposable task = worker.schedule(() -> {
                        try {
                            run.run();
                        } finally {
                            if (counted.getAndSet(false)) {
                                busy.decrementAndGet();
                            }
                        }
                    }, delay, unit);
                    return Disposables.fromAction(() -> {
                        task.dispose();
                        if (counted.getAndSet(false)) {
                            busy.decrementAndGet();
                        }
                    });
                }

                @Override
                public void dispose() {
                    worker.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
    }
}
