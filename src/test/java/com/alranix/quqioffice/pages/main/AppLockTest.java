/*
 * Drives the running app through the security settings to turn on a gesture or PIN lock, then
 * checks what AppPreferences holds and which activity is on top once the app is sent home and
 * brought back. The PIN tests share setPin, which needs a launched app because it opens the
 * settings page by route and switches the master lock before the PIN switch. pin and pinInput act
 * on the et_input field of whichever activity is current, so they serve both the PIN setting page
 * and the PIN unlock page.
 */
package com.alranix.quqioffice.pages.main;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.broadcast.UploadNotificationReceiver;
import com.alranix.quqioffice.pages.SecuritySettings.LockType;
import com.alranix.quqioffice.pages.SecuritySettings.PinLockPageActivity;
import com.alranix.quqioffice.pages.SecuritySettings.PinLockSettingActivity;
import com.alranix.quqioffice.pages.SecuritySettings.SecuritySettingsActivity;
import com.alranix.quqioffice.pages.transferList.TransferListActivity;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.util.AppPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * App lock from the security settings: the gesture is drawn twice to set it, then the unlock page
 * keeps a wrong gesture out and lets the right one in; the PIN lock shows when the app comes back
 * from the background.
 */

public class AppLockTest extends AppTest {

    @Test
    public void gestureLockIsSetAndOpensOnlyWithTheSameGesture() {
        app.launch(3000);
        // The consent dialog does not show on every start, so it is tapped only when found and its
        // absence does not fail the test.
        if (app.find("同意") != null) {
            app.tap("同意", 2000);
        }
        app.open("/app/securitySettingsPage", 1000);
        ((android.widget.CompoundButton) app.current().findViewById(R.id.sb_lock_switch)).setChecked(true);
        app.idle(300);
        ((android.widget.CompoundButton) app.current().findViewById(R.id.sb_gesture_lock_switch)).setChecked(true);
        app.idle(1000);
        assertEquals("设置解锁手势", ((android.widget.TextView) app.current().findViewById(R.id.tv_title)).getText().toString());
        // The gesture is drawn twice, once to set it and once to confirm it; the dots are numbered
        // from 1 in these strings.
        app.gesture("1-2-3-6", 300);
        app.gesture("1-2-3-6", 1000);
        // The stored code holds the dots' zero-based indices: 1-2-3-6 becomes 0, 1, 2, 5, that is
        // "0125".
        assertEquals("0125", AppPreferences.getInstance().getAppGestureLockCode());
        assertEquals(LockType.GESTURE, AppPreferences.getInstance().getAppLockType());

        app.open("/app/gestureLockPage", 1000);
        // A wrong gesture must leave the unlock page on top.
        app.gesture("1-5-9-8", 300);
        assertEquals("com.alranix.quqioffice.pages.SecuritySettings.GestureLockPageActivity", app.current().getClass().getName());
        app.gesture("1-2-3-6", 1000);
        assertEquals("com.alranix.quqioffice.pages.SecuritySettings.SecuritySettingsActivity", app.current().getClass().getName());
    }

    @Test
    public void thePinLockShowsWhenTheAppComesBackAndRefusesAWrongPin() {
        signedIn("13800000001");
        app.launch(4000);
        setPin("1234");
        // Back leaves the settings page before home is pressed, so the main page is what the app
        // returns to.
        app.back(1000);
        app.home(500);
        // Coming back from the background is what brings up the PIN lock page.
        app.returnToApp(1000);
        assertEquals(PinLockPageActivity.class, app.current().getClass());
        pin("0000");
        assertEquals(PinLockPageActivity.class, app.current().getClass());
        // A wrong PIN also empties the input, so the next code is typed from scratch.
        assertEquals("", pinInput().getText().toString());
        pin("1234");
        assertEquals(MainActivity.class, app.current().getClass());
    }

    @Test
    public void aPinEnteredDifferentlyTheSecondTimeIsNotStored() {
        signedIn("13800000001");
        app.launch(4000);
        app.open("/app/securitySettingsPage", 1000);
        ((CompoundButton) app.current().findViewById(R.id.sb_lock_switch)).setChecked(true);
        app.idle(300);
        ((CompoundButton) app.current().findViewById(R.id.sb_pin_lock_switch)).setChecked(true);
        app.idle(1000);
        pin("1234");
        // The second entry differs from the first, which makes the setting page show its mismatch
        // message.
        pin("4321");
        assertTrue(app.visibleTexts().contains("锁屏码两次输入不一致，请重新设置"));
        app.tap("放弃设置", 1000);
        assertEquals(SecuritySettingsActivity.class, app.current().getClass());
        // Giving up stores no PIN and leaves the lock off, even though the master switch was
        // turned on above.
        assertEquals("", AppPreferences.getInstance().getAppPinLockCode());
        assertFalse(AppPreferences.getInstance().isAppLockOpen());
    }

    @Test
    public void aForgottenPinIsReplacedByTheAccountPassword() {
        ServerState.Account account = signedIn("13800000001");
        // The password is changed inside the block synchronized on the server state, as the other
        // changes to that state here are.
        synchronized (server.state()) {
            account.password = "abc12345";
        }
        app.launch(4000);
        setPin("1234");
        app.back(1000);
        app.home(500);
        app.returnToApp(1000);
        // The forgot link asks for the login password instead of the PIN; the right password leads
        // past the lock to the main page.
        app.tap("忘记锁屏码？", 2000);
        app.type("请输入登录密码", "abc12345");
        app.tap("下一步", 2000);
        assertEquals(MainActivity.class, app.current().getClass());
    }

    @Test
    public void aTransferNotificationTappedInTheForegroundLeavesTheLockOn() {
        signedIn("13800000001");
        app.launch(4000);
        setPin("1234");
        app.back(1000);
        // The broadcast comes while the app is in the foreground, and the transfer list it opens
        // must not switch the lock off.
        app.app().sendBroadcast(new Intent(app.app(), UploadNotificationReceiver.class));
        app.idle(1000);
        assertEquals(TransferListActivity.class, app.current().getClass());
        app.back(1000);
        app.home(500);
        app.returnToApp(1000);
        assertEquals(PinLockPageActivity.class, app.current().getClass());
    }

    @Test
    public void noLockShowsOnceTheAppLockIsSwitchedOff() {
        signedIn("13800000001");
        app.launch(4000);
        setPin("1234");
        ((CompoundButton) app.current().findViewById(R.id.sb_lock_switch)).setChecked(false);
        app.back(1000);
        app.home(500);
        app.returnToApp(1000);
        assertEquals(MainActivity.class, app.current().getClass());
    }

    /** Sets the PIN lock from the security settings, where the app's password check leads. */
    private void setPin(String code) {
        app.open("/app/securitySettingsPage", 1000);
        ((CompoundButton) app.current().findViewById(R.id.sb_lock_switch)).setChecked(true);
        app.idle(300);
        ((CompoundButton) app.current().findViewById(R.id.sb_pin_lock_switch)).setChecked(true);
        app.idle(1000);
        // The PIN switch must have opened the PIN setting page before any code is typed.
        assertEquals(PinLockSettingActivity.class, app.current().getClass());
        // The same code is typed twice, to set it and to confirm it; only then does the page close
        // back to the settings.
        pin(code);
        pin(code);
        assertEquals(SecuritySettingsActivity.class, app.current().getClass());
        assertEquals(LockType.PIN, AppPreferences.getInstance().getAppLockType());
    }

    private void pin(String code) {
        // Setting the whole code at once stands for typing it; the one-second idle lets the page
        // react before the caller checks the result.
        pinInput().setText(code);
        app.idle(1000);
    }

    private EditText pinInput() {
        // Looks the field up on the current activity, so it returns the input of whichever PIN
        // page is on top, or null when the current page has no et_input.
        return app.current().findViewById(R.id.et_input);
    }
}
