package com.alranix.quqioffice.pages.files;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.server.ServerState;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of the files area: a finger on the lists that read gestures of their own, and
 * the nodes that the server stand-in holds.
 */
public abstract class FilesTest extends AppTest {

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
