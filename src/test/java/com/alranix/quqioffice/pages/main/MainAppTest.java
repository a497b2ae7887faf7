package com.alranix.quqioffice.pages.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.MainActivity;
import com.alranix.quqioffice.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the main page share: starting the app again from the launcher, as after the
 * process was closed, and the app going to the background and coming back, as the home key and
 * the launcher do it.
 */
public abstract class MainAppTest extends AppTest {

    /** Closes every page and starts the app from the launcher again. */
    protected Activity restart(long millis) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app.app(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return app.start(launcher, millis);
    }

    /** The home key: the page on top is paused and stopped. */
    protected void pressHome(long millis) {
        top().pause().stop();
        app.idle(millis);
    }

    /** Back to the app from the launcher: the page on top starts again. */
    protected void returnToApp(long millis) {
        top().restart().resume();
        app.idle(millis);
    }

    /** Lets the app run until the condition holds, at most for the given time. */
    protected void waitFor(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 200) {
            app.idle(200);
        }
    }

    /** The shown view with this id in the window on top that has one (a dialog, or the page). */
    protected View topView(int id) {
        List<View> windows = app.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = shown(windows.get(i), id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast; the app's toasts draw their text in a view of their own. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(R.id.tv_msg);
        return text == null ? null : text.getText().toString();
    }

    /** A small picture as the server hands it out. */
    protected static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> top() {
        try {
            Field field = app.getClass().getDeclaredField("stack");
            field.setAccessible(true);
            List<Object> stack = (List<Object>) field.get(app);
            Object entry = stack.get(stack.size() - 1);
            Field controller = entry.getClass().getDeclaredField("controller");
            controller.setAccessible(true);
            return (ActivityController<? extends Activity>) controller.get(entry);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
