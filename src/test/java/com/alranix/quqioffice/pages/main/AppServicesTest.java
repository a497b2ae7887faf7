/*
 * Covers work the app does beside its pages, all against the test server: uploading a day's log
 * when the server asks for it, reporting the device after start, turning push messages into
 * notifications, binding the push client id to the signed-in account, and the maintenance page.
 * Each test signs in an account and sets up server state before launching, then uses waitFor
 * wherever the result can arrive after the launch or tap returns.
 */
package com.alranix.quqioffice.pages.main;

import android.widget.CompoundButton;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.log.LogGuard;
import com.alranix.quqioffice.pages.MaintenancePage;
import com.alranix.quqioffice.pages.walletPage.WalletPage;
import com.alranix.quqioffice.server.MainApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.session.LaunchState;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What runs besides the pages: the log files that the server asks for, the device report, push
 * messages, and the maintenance page.
 */
public class AppServicesTest extends AppTest {
    /**
     * A push with proc 10020 and a data object; both notification tests send it, and the first
     * expects a tap on it to open the wallet.
     */
    private static final String WALLET_PUSH = "{\"title\":\"充值到账\",\"content\":\"你的曲奇饼已到账\",\"proc\":10020,"
            + "\"data\":{\"id\":7,\"quqi_id\":0,\"node_id\":0}}";

    @Test
    public void theLogOfTheDayThatTheServerAsksForIsUploaded() {
        ServerState.Account account = signedIn("13800000001");
        // The line is logged before the launch so it lands in today's log, which is the one the
        // server asks for below.
        LogGuard.reportIfDebug("upload task 7 failed: timeout");
        // Midnight of the current local day names the day whose log is requested.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The millisecond time is divided by 1000 because the request carries the day in seconds.
        MainApi.requestLog(server, account.passportId, day.getTimeInMillis() / 1000);
        app.launch(4000);
        app.waitFor(() -> !server.state().logUploads.isEmpty(), 10000);
        // Only the first upload is read; the test passes as long as it holds the logged line.
        byte[] log = server.state().logUploads.values().iterator().next();
        assertTrue(new String(log, StandardCharsets.UTF_8).contains("upload task 7 failed: timeout"));
        // The upload answers the request that asked for it, so it is not asked for again.
        Map<String, Object> request = MainApi.list(server.state(), MainApi.LOG_REQUESTS).get(0);
        assertEquals(true, request.get("done"));
    }

    @Test
    public void theDeviceIsReportedAfterTheStart() {
        signedIn("13800000001");
        app.launch(4000);
        // One start must give exactly one report, and the report must carry an ip field.
        assertEquals(1, server.state().deviceReports.size());
        assertTrue(server.state().deviceReports.get(0).containsKey("ip"));
    }

    @Test
    public void aPushMessageBecomesANotificationWhoseTapOpensTheWallet() {
        signedIn("13800000001");
        app.push(WALLET_PUSH, 2000);
        // notifications() yields the notification titles, so the push's title is the only one
        // expected.
        assertEquals(Arrays.asList("充值到账"), app.notifications());
        app.tapNotification(1000);
        app.waitFor(() -> app.current() instanceof WalletPage, 8000);
        assertEquals(WalletPage.class, app.current().getClass());
    }

    @Test
    public void noNotificationShowsWhenPushIsSwitchedOff() {
        signedIn("13800000001");
        app.launch(4000);
        app.tap("我的", 2000);
        app.tap("设置", 2000);
        app.tap("偏好设置", 1000);
        ((CompoundButton) app.current().findViewById(R.id.sb_notify_switch)).setChecked(false);
        app.push(WALLET_PUSH, 2000);
        assertTrue(app.notifications().isEmpty());
    }

    @Test
    public void thePushClientIdIsBoundToTheSignedInAccountUntilSignOut() {
        ServerState.Account account = signedIn("13800000001");
        app.launch(4000);
        // The client id reaches the account after the launch, so it is polled for up to five
        // seconds.
        app.waitFor(() -> account.pushClientId != null, 5000);
        assertEquals(LaunchState.getInstance().pushClientId, account.pushClientId);
        app.tap("我的", 2000);
        app.tap("设置", 2000);
        app.tap("退出登录", 1000);
        app.tap("确定", 3000);
        // Signing out must clear the binding on the server, which again happens after the tap
        // returns.
        app.waitFor(() -> account.pushClientId == null, 5000);
        assertNull(account.pushClientId);
    }

    @Test
    public void theMaintenancePageStaysUntilItsButtonIsTapped() {
        signedIn("13800000001");
        app.launch(4000);
        app.open("/app/maintenancePage", 1000);
        assertTrue(app.visibleTexts().contains("服务维护中"));
        // Back must not leave the maintenance page; only its button does.
        app.back(500);
        assertEquals(MaintenancePage.class, app.current().getClass());
        app.tap("我知道了", 1000);
        assertEquals(MainActivity.class, app.current().getClass());
    }
}
