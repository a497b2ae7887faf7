/*
 * Checks the settings pages reached from the Me tab by driving the running app and reading its
 * views and the server state. Each test signs an account in, then uses openSettings to launch the
 * app and open Me and then Settings, and acts on one entry. It covers the cache size before and
 * after clearing, the version carried by the about page URL, the login password check in front of
 * the security settings, and the start tab that the preferences choose after a restart.
 */
package com.alranix.quqioffice.pages.main;

import android.widget.TextView;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.SecuritySettings.SecuritySettingsActivity;
import com.alranix.quqioffice.pages.verifyPassword.VerifyPasswordActivity;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.util.FileUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings reached from the Me tab: clearing the cache, the about page, signing out, the
 * account and security page and the preferences.
 */
public class SettingsTest extends AppTest {

    @Test
    public void clearingTheCacheDeletesTheCachedFiles() throws IOException {
        signedIn("13800000001");
        File cached = new File(FileUtils.getPdfCacheDir(app.app()), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 5000 zero bytes in the PDF cache directory give the cache a size that cannot read as
            // zero.
            out.write(new byte[5000]);
        }
        openSettings();
        // This proves the written file was counted first, so the later "0B" shows that the
        // clearing worked and not that the cache was empty all along.
        assertFalse("0B".equals(text(R.id.tv_cache_size)));
        app.tap("清除缓存", 2000);
        assertFalse(cached.exists());
        assertEquals("0B", text(R.id.tv_cache_size));
    }

    @Test
    public void theAboutPageShowsTheAppVersion() {
        signedIn("13800000001");
        openSettings();
        app.tap("关于我们", 2000);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        // The page URL is read from the intent extra, so the check holds whatever host the URL
        // names, as long as it ends with this version query.
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").endsWith("?version=3.5.9"));
    }

    @Test
    public void theSecuritySettingsOpenAfterTheAccountPasswordIsChecked() {
        ServerState.Account account = signedIn("13800000001");
        // The account is changed under the server state's monitor, the same lock PaidTests.node
        // takes when it adds nodes, so the running server never sees a half-written change.
        synchronized (server.state()) {
            account.password = "abc12345";
        }
        openSettings();
        app.tap("帐号与安全", 2000);
        assertTrue(app.visibleTexts().contains("修改密码"));
        app.tap("安全设置", 2000);
        assertEquals(VerifyPasswordActivity.class, app.current().getClass());
        // A wrong password is tried first: the app must stay on the verify page, and only the
        // matching "abc12345" below moves on.
        app.type("请输入登录密码", "abc99999");
        app.tap("下一步", 2000);
        assertEquals(VerifyPasswordActivity.class, app.current().getClass());
        app.type("请输入登录密码", "abc12345");
        app.tap("下一步", 2000);
        assertEquals(SecuritySettingsActivity.class, app.current().getClass());
    }

    @Test
    public void anAccountWithoutPasswordIsOfferedToSetOne() {
        signedIn("13800000001");
        openSettings();
        app.tap("帐号与安全", 2000);
        // With no password set the same page offers "设置密码" where the previous test saw "修改密码".
        assertTrue(app.visibleTexts().contains("设置密码"));
        app.tap("安全设置", 2000);
        assertTrue(app.visibleTexts().contains("您还未设置密码"));
    }

    @Test
    public void withThePersonalDiskFirstTheAppStartsOnThePersonalDisk() {
        signedIn("13800000001");
        openSettings();
        app.tap("偏好设置", 1000);
        ((android.widget.CompoundButton) app.current().findViewById(R.id.sb_open_page_switch)).setChecked(true);
        // The switch is set straight on the view, and the restart shows whether the choice
        // survives into the next launch.
        app.restart(5000);
        assertEquals(MainActivity.class, app.current().getClass());
        // The main screen must open with bottom tab position 2 selected rather than the default
        // tab.
        assertEquals(2, ((TabLayout) app.current().findViewById(R.id.bottom_tab_layout)).getSelectedTabPosition());
    }

    /**
     * Launches the app and opens Me, then Settings; every caller signs in before calling this, so
     * launch starts signed in.
     */
    private void openSettings() {
        app.launch(4000);
        app.tap("我的", 2000);
        app.tap("设置", 2000);
    }

    /**
     * Reads a TextView of the current activity; an id that is not a TextView fails the cast.
     */
    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }
}
