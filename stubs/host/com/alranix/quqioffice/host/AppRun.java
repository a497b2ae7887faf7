// The start command (see README.md): runs the app under Robolectric as Android would. It starts
// the server stand-in, starts the launcher from the manifest and lets the main looper run, then
// prints which activity shows and its visible texts and writes a PNG of the screen.
// System properties: route (a route to open after the start), taps (the steps of a user, in
// order, separated by "|": a text to tap; "<<" or ">>" to swipe to the next or previous page;
// "back" for the back key; "hint=value" to type into the field that shows that hint, where the
// value "$sms" is the last code that the server sent), seconds (how long to let the app run after each step; default 3),
// shot (the PNG file; default target/screen.png).
package com.alranix.quqioffice.host;

import android.app.Activity;

import com.alranix.quqioffice.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRun {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.current().stop();
    }

    @Test
    public void run() throws Exception {
        long millis = (long) (Double.parseDouble(System.getProperty("seconds", "3")) * 1000);
        AppDriver driver = new AppDriver();
        show("start", driver.launch(millis), driver);
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            show("route " + route, driver.open(route, millis), driver);
        }
        String taps = System.getProperty("taps", "");
        if (!taps.isEmpty()) {
            for (String step : taps.split("\\|")) {
                if ("<<".equals(step) || ">>".equals(step)) {
                    driver.swipe("<<".equals(step), millis);
                } else if ("back".equals(step)) {
                    driver.back(millis);
                } else if (step.contains("=")) {
                    String value = step.substring(step.indexOf('=') + 1);
                    if ("$sms".equals(value)) {
                        value = StandInServer.current().lastSmsCode();
                    }
                    driver.type(step.substring(0, step.indexOf('=')), value);
                } else {
                    driver.tap(step, millis);
                }
                show(step, driver.current(), driver);
            }
        }
        File shot = new File(System.getProperty("shot", "target/screen.png"));
        driver.screenshot(shot);
        System.out.println("[app] screen written to " + shot.getAbsolutePath());
    }

    private static void show(String step, Activity activity, AppDriver driver) {
        System.out.println("[app] after " + step + ": " + (activity == null ? "no activity" : activity.getClass().getName()));
        System.out.println("[app]   texts: " + driver.visibleTexts());
        if (driver.lastToast() != null) {
            System.out.println("[app]   last toast: " + driver.lastToast());
        }
    }
}
