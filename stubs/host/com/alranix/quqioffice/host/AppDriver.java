// Stand-in for Android's launcher, activity manager and screen, under Robolectric: it starts the
// activities and services that the app starts, as Android would, lets the main looper run, and
// reads, taps and draws what is on the screen. Used by the start command (AppRun) and the tests.
package com.alranix.quqioffice.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
     * closing what it finishes. Each step also waits a little real time, for the answers of the
     * server stand-in, which come on other threads.
     */
    public void idle(long millis) {
        long step = 50;
        for (long t = 0; t <= millis; t += step) {
            try {
                Thread.sleep(10);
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

    /** Answers a permission request as a user who taps "allow". */
    private void allow(Intent request, int requestCode) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null) {
            names = new String[0];
        }
        int[] results = new int[names.length];
        shadowOf(app()).grantPermissions(names);
        Activity activity = current();
        if (activity != null) {
            activity.onRequestPermissionsResult(requestCode, names, results);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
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
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            services.add(service);
        } catch (Exception e) {
            System.out.println("[host] cannot start service " + intent + ": " + e);
        }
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
            for (View view : (List<View>) views.get(instance)) {
                if (view.isShown() && view.getWidth() > 0) {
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
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
                text = text == null || text.length() == 0 ? null : "(" + text + ")";
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Finds the visible view, in the top window first, whose text (or hint) is the given text. */
    public View find(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text.equals(textView.getText().toString().trim())
                    || (textView.getHint() != null && text.equals(textView.getHint().toString().trim()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with the given text (or the nearest clickable parent), then runs the looper. */
    public void tap(String text, long millis) {
        View view = find(text);
        if (view == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\"; the screen shows " + visibleTexts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(millis);
    }

    /**
     * Drags a finger across the middle of the top window, from right to left (toLeft) or back,
     * as a user swipes to the next or the previous page, then runs the looper.
     */
    public void swipe(boolean toLeft, long millis) {
        List<View> windows = windows();
        View root = windows.get(windows.size() - 1);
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

    /** Presses the back key on the page on top, then runs the looper. */
    public void back(long millis) {
        current().onBackPressed();
        idle(millis);
    }

    /** Types into the edit field that shows the given hint (or text). */
    public void type(String hint, String value) {
        View view = find(hint);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException("no input field \"" + hint + "\"; the screen shows " + visibleTexts());
        }
        ((EditText) view).setText(value);
        idle(100);
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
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
}
