package com.alranix.quqioffice.pages.files;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.server.ServerState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of the files area: ways to reach the views of the screen that carry no text.
 */
public abstract class FilesTest extends AppTest {

    /** The shown views with this id, top window first. */
    protected List<View> shown(int id) {
        List<View> found = new ArrayList<>();
        List<View> windows = app.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), id, found);
        }
        return found;
    }

    private void collect(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The texts of the page on top (and of its dialogs and popups), not of the pages below it. */
    protected List<String> pageTexts() {
        List<View> windows = app.windows();
        View page = app.current().getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0; i--) {
            texts(windows.get(i), texts);
            if (windows.get(i) == page) {
                break;
            }
        }
        return texts;
    }

    private void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown view with this id in the top window, then lets the app run. */
    protected void click(int id, long millis) {
        List<View> views = shown(id);
        if (views.isEmpty()) {
            throw new IllegalStateException("no shown view " + app.app().getResources().getResourceEntryName(id)
                    + "; the screen shows " + app.visibleTexts());
        }
        views.get(0).performClick();
        app.idle(millis);
    }

    /** Long-presses the row that shows this text. */
    protected void longPress(String text, long millis) {
        View view = app.find(text);
        if (view == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\"; the screen shows " + app.visibleTexts());
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        app.idle(millis);
    }

    /**
     * Puts a finger on the middle of the view that shows this text, for a tap or (held 800 ms) a
     * long press, as lists that read gestures of their own need.
     */
    protected void touch(String text, boolean hold, long millis) {
        View view = app.find(text);
        if (view == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\"; the screen shows " + app.visibleTexts());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(hold ? 800 : 50, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.idle(millis);
    }

    /** Taps the view whose text starts with the prefix, e.g. the picker's "上传(2，5M)". */
    protected void tapStartingWith(String prefix, long millis) {
        for (String text : pageTexts()) {
            if (text.startsWith(prefix)) {
                app.tap(text, millis);
                return;
            }
        }
        throw new IllegalStateException("nothing starts with \"" + prefix + "\"; the page shows " + pageTexts());
    }

    /** Lets the app run until the condition holds (the transfers work on threads of their own). */
    protected void idleUntil(java.util.concurrent.Callable<Boolean> condition, long maxMillis) throws Exception {
        for (long t = 0; t < maxMillis && !condition.call(); t += 200) {
            app.idle(200);
        }
    }

    protected ServerState.Node node(long quqiId, long parentId, String name) {
        synchronized (server.state()) {
            for (ServerState.Node n : server.state().nodes.values()) {
                if (n.quqiId == quqiId && n.parentId == parentId && name.equals(n.name)) {
                    return n;
                }
            }
        }
        return null;
    }
}
