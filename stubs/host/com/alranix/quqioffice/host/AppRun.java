// The start command (see README.md): runs the app under Robolectric as Android would. It starts
// the server stand-in, starts the launcher from the manifest and lets the main looper run, then
// takes a user's steps, printing after each which activity shows, its visible texts, the web page
// and the notifications that show, and writes a PNG of the screen.
// System properties:
//   files=path,path   the phone holds these files in Download/ (pictures and videos in its gallery);
//   server=file.json  what the server's operators published (README: its fields);
//   taps=step|step    the user's steps, in order:
//     text, #name, #name@text   tap the view that shows the text (or its content description),
//                               the view with resource id name, or that one in the row showing text;
//     hold:text, hold:#name     long-press;
//     hint=value, #name=value   type into the field that shows the hint, or has the id ("$sms" is
//                               the last code that the server sent);
//     enter                     the keyboard's action key in the focused field;
//     << or >>, back, home      swipe to the next or previous page, the back key, the home key and
//                               back to the app;
//     restart                   close the app and start it again from the launcher;
//     wifi, mobile              the network that the phone is on;
//     share=path,path           another app shares these files to the app;
//     gesture=1-2-3-6           draw through those cells (1-9, row by row) of the pattern view;
//     notification              tap the newest notification;
//     link=url                  the web page that shows follows that link ("$name" is the value of
//                               the query parameter name of that page, as its script reads it);
//     push=json                 a message arrives through the push SDK;
//   seconds (how long to let the app run after each step; default 3), shot (the PNG file; default
//   target/screen.png).
package com.alranix.quqioffice.host;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import com.alranix.quqioffice.server.MainApi;
import com.alranix.quqioffice.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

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
        String files = System.getProperty("files", "");
        if (!files.isEmpty()) {
            driver.phoneHolds(files(files));
        }
        String published = System.getProperty("server", "");
        if (!published.isEmpty()) {
            MainApi.publish(StandInServer.current(), new File(published));
        }
        show("start", driver.launch(millis), driver);
        String taps = System.getProperty("taps", "");
        if (!taps.isEmpty()) {
            for (String step : taps.split("\\|")) {
                step(driver, step, millis);
                show(step, driver.current(), driver);
            }
        }
        File shot = new File(System.getProperty("shot", "target/screen.png"));
        driver.screenshot(shot);
        System.out.println("[app] screen written to " + shot.getAbsolutePath());
    }

    private static void step(AppDriver driver, String step, long millis) throws Exception {
        String value = step.substring(step.indexOf('=') + 1);
        if ("<<".equals(step) || ">>".equals(step)) {
            driver.swipe("<<".equals(step), millis);
        } else if ("back".equals(step)) {
            driver.back(millis);
        } else if ("enter".equals(step)) {
            driver.enter(millis);
        } else if ("home".equals(step)) {
            driver.home(millis);
            driver.returnToApp(millis);
        } else if ("restart".equals(step)) {
            driver.restart(millis);
        } else if ("wifi".equals(step) || "mobile".equals(step)) {
            driver.network("wifi".equals(step) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, millis);
        } else if ("notification".equals(step)) {
            driver.tapNotification(millis);
        } else if (step.startsWith("share=")) {
            driver.share(millis, driver.phoneHolds(files(value)));
        } else if (step.startsWith("gesture=")) {
            driver.gesture(value, millis);
        } else if (step.startsWith("link=")) {
            driver.followLink(pageParameters(driver, value), millis);
        } else if (step.startsWith("push=")) {
            driver.push(value, millis);
        } else if (step.startsWith("hold:#")) {
            driver.longPress(driver.id(step.substring(6)), millis);
        } else if (step.startsWith("hold:")) {
            driver.longPress(step.substring(5), millis);
        } else if (step.contains("=")) {
            String field = step.substring(0, step.indexOf('='));
            value = "$sms".equals(value) ? StandInServer.current().lastSmsCode() : value;
            if (field.startsWith("#")) {
                driver.type(driver.id(field.substring(1)), value);
            } else {
                driver.type(field, value);
            }
        } else if (step.startsWith("#") && step.contains("@")) {
            driver.tap(step.substring(step.indexOf('@') + 1), driver.id(step.substring(1, step.indexOf('@'))), millis);
        } else if (step.startsWith("#")) {
            driver.tap(driver.id(step.substring(1)), millis);
        } else {
            driver.tap(step, millis);
        }
    }

    /** The link with each "$name" replaced by the value of that query parameter of the page that shows. */
    private static String pageParameters(AppDriver driver, String link) {
        WebView web = driver.find(WebView.class);
        Uri page = Uri.parse(web == null || shadowOf(web).getLastLoadedUrl() == null ? "" : shadowOf(web).getLastLoadedUrl());
        Matcher name = Pattern.compile("\\$(\\w+)").matcher(link);
        StringBuffer replaced = new StringBuffer();
        while (name.find()) {
            String value = page.isHierarchical() ? page.getQueryParameter(name.group(1)) : null;
            if (value == null && page.getFragment() != null) {
                // a page that routes by its #fragment reads the query there
                value = Uri.parse("page:///" + page.getFragment()).getQueryParameter(name.group(1));
            }
            name.appendReplacement(replaced, Matcher.quoteReplacement(value == null ? name.group() : value));
        }
        return name.appendTail(replaced).toString();
    }

    private static File[] files(String paths) {
        String[] names = paths.split(",");
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(names[i].trim());
        }
        return files;
    }

    private static void show(String step, Activity activity, AppDriver driver) {
        System.out.println("[app] after " + step + ": " + (activity == null ? "no activity" : activity.getClass().getName()));
        System.out.println("[app]   texts: " + driver.visibleTexts());
        if (driver.lastToast() != null) {
            System.out.println("[app]   last toast: " + driver.lastToast());
        }
        WebView web = driver.find(WebView.class);
        if (web != null) {
            System.out.println("[app]   web page: " + shadowOf(web).getLastLoadedUrl());
        }
        List<String> notifications = driver.notifications();
        if (!notifications.isEmpty()) {
            System.out.println("[app]   notifications: " + notifications);
        }
    }
}
