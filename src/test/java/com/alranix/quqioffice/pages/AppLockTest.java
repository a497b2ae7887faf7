package com.alranix.quqioffice.pages;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.host.AppDriver;
import com.alranix.quqioffice.util.AppPreferences;
import com.andrognito.patternlockview.PatternLockView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * App lock from the security settings: the gesture is drawn twice to set it, then the unlock page
 * keeps a wrong gesture out and lets the right one in.
 */

public class AppLockTest extends AppTest {
    private static final int[][] GESTURE = {{0, 0}, {0, 1}, {0, 2}, {1, 2}};

    @Test
    public void gestureLockIsSetAndOpensOnlyWithTheSameGesture() {
        AppDriver driver = app;
        driver.launch(3000);
        if (driver.find("同意") != null) {
            driver.tap("同意", 2000);
        }
        driver.open("/app/securitySettingsPage", 1000);
        ((android.widget.CompoundButton) driver.current().findViewById(R.id.sb_lock_switch)).setChecked(true);
        driver.idle(300);
        ((android.widget.CompoundButton) driver.current().findViewById(R.id.sb_gesture_lock_switch)).setChecked(true);
        driver.idle(1000);
        assertEquals("设置解锁手势", ((android.widget.TextView) driver.current().findViewById(R.id.tv_title)).getText().toString());
        draw(driver.current().findViewById(R.id.gesture_lock_view), GESTURE);
        driver.idle(300);
        draw(driver.current().findViewById(R.id.gesture_lock_view), GESTURE);
        driver.idle(1000);
        assertEquals("0125", AppPreferences.getInstance().getAppGestureLockCode());
        assertEquals(1, AppPreferences.getInstance().getAppLockType());

        driver.open("/app/gestureLockPage", 1000);
        draw(driver.current().findViewById(R.id.gesture_lock_view), new int[][]{{0, 0}, {1, 1}, {2, 2}, {2, 1}});
        driver.idle(300);
        assertEquals("com.alranix.quqioffice.pages.SecuritySettings.GestureLockPageActivity", driver.current().getClass().getName());
        draw(driver.current().findViewById(R.id.gesture_lock_view), GESTURE);
        driver.idle(1000);
        assertEquals("com.alranix.quqioffice.pages.SecuritySettings.SecuritySettingsActivity", driver.current().getClass().getName());
    }

    private static void draw(PatternLockView view, int[][] dots) {
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = dots[i][1] * cellWidth + cellWidth / 2;
            y = dots[i][0] * cellHeight + cellHeight / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
