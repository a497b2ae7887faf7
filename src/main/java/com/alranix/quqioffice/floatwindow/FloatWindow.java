/*
 * Shows a content view as a draggable overlay window above other apps, with one window per content
 * tag held in a static map. obtain() returns the existing window for a tag or creates one. show()
 * attaches the view to the WindowManager only when overlay permission is granted and the view has
 * no parent, then sizes and places it; after a drag it snaps to the left or right edge. The hide
 * and show calls only toggle visibility, while dismiss and the destroy calls remove the view, drop
 * the map entry and call the content's onDestroy. hiddenByUser keeps showAll from revealing
 * windows hidden through hideById.
 */
package com.alranix.quqioffice.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alranix.quqioffice.MyAppAgent;

import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatWindow {

    public static final int MODE_NORMAL = 0x00;

    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private FloatContent content;
    private int mode = MODE_NORMAL;
    /**
     * Set by show() even when it returns before attaching the view, and reset by dismiss();
     * showAll reveals only windows with it set.
     */
    private boolean shown = false;
    /**
     * updatePosition places the window at x = 0 when true, otherwise flush against the right edge.
     */
    private boolean alignLeft = false;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;
    /**
     * Bounds applied by resize: at most 60% of screen width and 40% of screen height, at least 150
     * by 100 dp in pixels. For example, a 1080x1920 screen caps a window at 648x768.
     */
    private float maxWidth;
    private float maxHeight;
    private float minWidth;
    private float minHeight;
    private boolean hiddenByUser = false;
    /**
     * Maps each tag to its window and is created on the first obtain(); a window leaves it only
     * through dismiss() or destroyAll().
     */
    private static Map<Integer, FloatWindow> instances;

    private FloatWindow(FloatContent content) {
        this.content = content;
        windowManager = (WindowManager) MyAppAgent.getInstance().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so key events and input focus stay with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        statusBarHeight = StatusBarUtils.getStatusBarHeight(MyAppAgent.getInstance());
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        maxWidth = screenWidth * 0.6f;
        maxHeight = screenHeight * 0.4f;
        minWidth = DensityUtils.dpToPx(MyAppAgent.getInstance(), 150f);
        minHeight = DensityUtils.dpToPx(MyAppAgent.getInstance(), 100f);
    }

    private void updatePosition() {
        // Both branches use params.width and height as pixel sizes. While they are still
        // WRAP_CONTENT (-2), the right-edge x works out to screenWidth + 2 and y to (screenHeight
        // + 2) / 2, until the post in initView sets the measured size.
        if (params == null || windowManager == null || content == null || content.getView() == null) {
            return;
        }
        if (alignLeft) {
            params.x = 0;
        } else {
            params.x = screenWidth - params.width;
        }
        params.y = (screenHeight - params.height) / 2;
        windowManager.updateViewLayout(content.getView(), params);
    }

    /**
     * Returns the window already registered for this content's tag, so a second content with the
     * same tag gets the first window and is itself never shown.
     */
    public static FloatWindow obtain(@NonNull FloatContent content) {
        int tag = content.getTag();
        if (instances != null && instances.containsKey(tag)) {
            return instances.get(tag);
        } else {
            if (instances == null) {
                instances = new HashMap<>();
            }
            FloatWindow instance = new FloatWindow(content);
            instances.put(tag, instance);
            return instance;
        }
    }

    public static void hideById(int tag) {
        if (instances == null) {
            return;
        }
        FloatWindow floatWindow = instances.get(tag);
        if (floatWindow != null) {
            floatWindow.hiddenByUser = true;
            floatWindow.content.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Skips windows shown in another mode or not attached, and leaves hiddenByUser alone, so
     * showAll can bring these windows back.
     */
    public static void hideAll() {
        if (instances == null) {
            return;
        }
        for (Map.Entry<Integer, FloatWindow> entry : instances.entrySet()) {
            FloatWindow floatWindow = entry.getValue();
            if (floatWindow.mode != MODE_NORMAL
                    || floatWindow.windowManager == null
                    || floatWindow.content == null
                    || floatWindow.content.getView() == null
                    || floatWindow.content.getView().getParent() == null) {
                continue;
            }
            floatWindow.content.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Clears hiddenByUser and makes the view visible, even if the window was never attached.
     */
    public static void showById(int tag) {
        if (instances == null) {
            return;
        }
        FloatWindow floatWindow = instances.get(tag);
        if (floatWindow != null) {
            floatWindow.hiddenByUser = false;
            floatWindow.content.getView().setVisibility(View.VISIBLE);
        }
    }

    public static void showAll() {
        if (instances == null) {
            return;
        }
        for (Map.Entry<Integer, FloatWindow> entry : instances.entrySet()) {
            FloatWindow floatWindow = entry.getValue();
            if (floatWindow.hiddenByUser
                    || !floatWindow.shown
                    || floatWindow.windowManager == null
                    || floatWindow.content == null
                    || floatWindow.content.getView() == null
                    || floatWindow.content.getView().getParent() == null) {
                continue;
            }
            floatWindow.content.getView().setVisibility(View.VISIBLE);
        }
    }

    public static void destroyById(int tag) {
        if (instances == null) {
            return;
        }
        FloatWindow floatWindow = instances.get(tag);
        if (floatWindow != null) {
            floatWindow.dismiss();
        }
    }

    public static void destroyAll() {
        if (instances == null) {
            return;
        }
        // dismiss() removes the window from the map, so iterate over a copy
        for (FloatWindow floatWindow : new ArrayList<>(instances.values())) {
            floatWindow.dismiss();
        }
        instances.clear();
    }

    public FloatWindow showNormal() {
        return showMode(MODE_NORMAL);
    }

    public FloatWindow showMode(int mode) {
        return show(mode, 0f, 0f);
    }

    /**
     * When w and h are both greater than zero, resize fixes the size; otherwise the window takes
     * its measured size after layout. mode and shown are recorded before the early returns, so
     * they change even when nothing is attached.
     */
    public FloatWindow show(int mode, float w, float h) {
        this.mode = mode;
        shown = true;
        if (content == null || content.getView() == null || windowManager == null || params == null) {
            return this;
        }
        // A parent means the view is already attached, so a repeated show only updates mode and
        // shown.
        if (content.getView().getParent() != null) {
            return this;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission on Android M and later, nothing is attached and no error
            // is reported.
            if (!Settings.canDrawOverlays(MyAppAgent.getInstance())) {
                return this;
            }
        }
        initView(w, h);
        return this;
    }

    private void initView(float w, float h) {
        LogUtils.log("initFloat: w = " + w + " -- h = " + h);
        final ViewGroup container = content.getView();
        windowManager.addView(container, params);
        // Added with visibility GONE; within this class only showById and showAll make it visible.
        container.setVisibility(View.GONE);
        if (w > 0 && h > 0) {
            resize(w, h);
        } else {
            updatePosition();
            // Posted so it runs after layout, when getWidth and getHeight return the measured size
            // used to place the window again.
            container.post(new Runnable() {
                @Override
                public void run() {
                    params.width = container.getWidth();
                    params.height = container.getHeight();
                    updatePosition();
                }
            });
        }
        container.setOnTouchListener(new View.OnTouchListener() {
            // Touch offset inside the view, taken at ACTION_DOWN; -1 means no press has been
            // recorded.
            int downX = -1;
            int downY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (downX == -1) {
                            downX = (int) event.getX();
                        }
                        if (downY == -1) {
                            downY = (int) event.getY();
                        }
                        // Keeps the touched point under the finger. For example, a press at (30,
                        // 20) in the view and a raw move to (500, 800) with a 60 px status bar
                        // gives x = 470, y = 720.
                        params.x = (int) (event.getRawX() - downX);
                        params.y = (int) (event.getRawY() - downY - statusBarHeight);
                        windowManager.updateViewLayout(container, params);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        downX = -1;
                        downY = -1;
                        // snap to the nearer side of the screen
                        if ((params.x + params.width / 2) > screenWidth / 2) {
                            // For example, with screenWidth 1080, width 300 and x 500, the centre
                            // is 650 > 540, so x becomes 780.
                            params.x = screenWidth - params.width;
                        } else {
                            params.x = 0;
                        }
                        windowManager.updateViewLayout(container, params);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Keeps the aspect ratio by capping the longer side at maxWidth or maxHeight, then raises each
     * side separately to its minimum, which can change the ratio. For example, 1000x500 with
     * maxWidth 648 gives 648x324.
     */
    public void resize(float w, float h) {
        float ratioW;
        float ratioH;
        if (w > h) {
            ratioW = Math.min(w, maxWidth);
            ratioH = ratioW * h / w;
        } else {
            ratioH = Math.min(h, maxHeight);
            ratioW = ratioH * w / h;
        }
        params.width = (int) Math.max(ratioW, minWidth);
        params.height = (int) Math.max(ratioH, minHeight);
        updatePosition();
    }

    /**
     * content becomes null at the end, so later calls return at once. instances is non-null here
     * because windows are created only through obtain().
     */
    public void dismiss() {
        if (windowManager == null || content == null) {
            return;
        }
        if (content.getView() != null && content.getView().getParent() != null) {
            windowManager.removeView(content.getView());
        }
        instances.remove(content.getTag());
        content.onDestroy();
        content = null;
        shown = false;
    }
}
