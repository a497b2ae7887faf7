/*
 * Checks the main page: its four tabs, the main_action_type actions that intents send it, the
 * guide of the groups tab and its "+" menu. Tests start MainActivity with an action extra and then
 * read the bottom TabLayout's selected position through selectedTab, or the class of the activity
 * on top. Two tests push proc 10010 over the server's socket for the account; after it the page
 * loads the team list again, which is when an action still pending runs and one already run must
 * not run again.
 */
package com.alranix.quqioffice.pages.main;

import android.content.Context;
import android.content.Intent;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.broadcast.UploadNotificationReceiver;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerActivity;
import com.alranix.quqioffice.pages.transferList.TransferListActivity;
import com.alranix.quqioffice.pages.walletPage.WalletPage;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.server.ServerState;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The main page: its four tabs, the actions that notifications and the share pages send it
 * (main_action_type), and its "+" menu.
 */
public class MainPageTest extends AppTest {

    @Test
    public void theFourTabsShowTheirPages() {
        signedIn("13800000001");
        app.launch(4000);
        assertEquals(MainActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("我管理的"));
        app.tap("私人云", 2000);
        assertTrue(app.visibleTexts().contains("我的云盘"));
        app.tap("我的", 2000);
        assertTrue(app.visibleTexts().contains("13800000001"));
        app.tap("消息", 2000);
        // The messages tab sits at position 1 of the bottom tab layout.
        assertEquals(1, selectedTab());
    }

    @Test
    public void theGuideOfTheGroupsTabShowsAtTheFirstStartOnly() {
        signedIn("13800000001");
        app.launch(4000);
        assertTrue(app.visibleTexts().contains("点击这里创建群组、加入群组"));
        app.tap("知道了", 1000);
        assertFalse(app.visibleTexts().contains("点击这里创建群组、加入群组"));
        // Once closed, the guide must stay closed after a restart too.
        app.restart(4000);
        assertFalse(app.visibleTexts().contains("点击这里创建群组、加入群组"));
    }

    @Test
    public void aTapOnAnUploadNotificationOpensTheUploadListThroughTheSplash() {
        signedIn("13800000001");
        Context context = app.app();
        // The broadcast is sent without a launch; the app must pass through the splash and land on
        // the transfer list.
        context.sendBroadcast(new Intent(context, UploadNotificationReceiver.class));
        app.idle(5000);
        assertEquals(TransferListActivity.class, app.current().getClass());
        // A target_page_router of 0 selects the upload list; -1 is only the default used when the
        // extra is missing.
        assertEquals(0, app.current().getIntent().getIntExtra("target_page_router", -1));
    }

    @Test
    public void theRunningMainPageRunsEachActionItIsSent() {
        ServerState.Account account = signedIn("13800000001");
        app.launch(4000);
        Context context = app.app();
        // Action 1 selects tab 1, action 5 goes back to tab 0, action 6 opens the wallet, and
        // action 2 with file paths opens the cloud directory picker.
        app.start(new Intent(context, MainActivity.class).putExtra("main_action_type", 1), 1000);
        assertEquals(1, selectedTab());
        app.start(new Intent(context, MainActivity.class).putExtra("main_action_type", 5), 1000);
        assertEquals(0, selectedTab());
        app.start(new Intent(context, MainActivity.class).putExtra("main_action_type", 6), 2000);
        assertEquals(WalletPage.class, app.current().getClass());
        app.back(1000);
        app.start(new Intent(context, MainActivity.class).putExtra("main_action_type", 2)
                .putStringArrayListExtra("FILE_PATHS_STR", new ArrayList<>(Arrays.asList("/sdcard/Download/a.txt"))), 2000);
        assertEquals(CloudDirectoryPickerActivity.class, app.current().getClass());
        app.back(1000);
        // An action runs once: the next load of the team list does not run it again.
        server.sockets().push(account.passportId, "{\"proc\":10010,\"data\":{}}");
        app.idle(2000);
        assertEquals(MainActivity.class, app.current().getClass());
    }

    @Test
    public void anActionSentBeforeTheTeamsAreLoadedRunsOnceTheyAre() {
        ServerState.Account account = signedIn("13800000001");
        ServerState.Team disk;
        synchronized (server.state()) {
            // The server has not made the new user's disk yet.
            disk = server.state().teams.remove(account.personalQuqiId);
        }
        app.launch(4000);
        app.start(new Intent(app.app(), MainActivity.class).putExtra("main_action_type", 1), 2000);
        // The action is held, so the selected tab is still 0.
        assertEquals(0, selectedTab());
        synchronized (server.state()) {
            // The disk is put back and the reload pushed, after which the held action must select
            // tab 1.
            server.state().teams.put(disk.quqiId, disk);
        }
        server.sockets().push(account.passportId, "{\"proc\":10010,\"data\":{}}");
        app.idle(3000);
        assertEquals(1, selectedTab());
    }

    @Test
    public void thePlusMenuOpensTheJoinGroupPageAndTheScanner() {
        signedIn("13800000001");
        app.launch(4000);
        // The "+" icon opens the menu whose three items are checked below.
        app.current().findViewById(R.id.iv_right_icon_one).performClick();
        app.idle(500);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("创建群组", "加入群组", "扫一扫")));
        app.tap("加入群组", 2000);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        // The join-group page is a web page whose URL carries searchTeam.
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").contains("searchTeam"));
        app.back(1000);
        app.current().findViewById(R.id.iv_right_icon_one).performClick();
        app.idle(500);
        app.tap("扫一扫", 2000);
        // The scanner is compared by simple name, as its class is not imported here.
        assertEquals("ScanQRCodeActivity", app.current().getClass().getSimpleName());
    }

    private int selectedTab() {
        // Reads the bottom TabLayout of the current activity, so the main page must be on top when
        // this is called.
        TabLayout tabs = app.current().findViewById(R.id.bottom_tab_layout);
        return tabs.getSelectedTabPosition();
    }
}
