/*
 * Checks the update flow reached from the about page: each test publishes a version with a made-up
 * APK on the server, asks the app to check through the about page's link, and compares the file
 * saved at ApkCacheUtils.getApkFile with the published bytes. The server's BROKEN_DOWNLOADS count,
 * set by brokenDownloads, makes that many of the next downloads break off, so the retry and the
 * give-up paths can be reached.
 */
package com.alranix.quqioffice.pages.main;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.server.MainApi;
import com.alranix.quqioffice.util.ApkCacheUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app update, asked for on the about page: the newest version that the server publishes is
 * offered, its APK downloaded and checked against its MD5 before it is installed.
 */
public class AppUpdateTest extends AppTest {

    @Test
    public void aNewVersionIsOfferedOnTheAboutPageAndItsApkDownloaded() throws Exception {
        signedIn("13800000001");
        byte[] apk = apk();
        // Version code 90 must count as newer than the installed app, while 86 in the next test
        // must not.
        MainApi.publishVersion(server, 90, "3.6.0", "修复了一些问题", false, apk);
        checkUpdateOnTheAboutPage();
        assertTrue(app.visibleTexts().contains("新版本: 3.6.0"));
        assertTrue(app.visibleTexts().contains("修复了一些问题"));
        app.tap("确定", 1000);
        File file = new File(ApkCacheUtils.getApkFile("3.6.0"));
        // The download runs after the tap returns, so the test waits up to ten seconds for the
        // file to appear.
        app.waitFor(file::exists, 10000);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theAppSaysSoWhenItIsTheNewestVersion() {
        signedIn("13800000001");
        MainApi.publishVersion(server, 86, "3.5.9", "", false, apk());
        checkUpdateOnTheAboutPage();
        assertEquals("已是最新版本", app.lastToast());
    }

    @Test
    public void aBrokenDownloadIsTriedOnceMoreAndThenGivenUp() throws Exception {
        signedIn("13800000001");
        byte[] apk = apk();
        MainApi.publishVersion(server, 90, "3.6.0", "修复了一些问题", false, apk);
        // One broken download: the app tries once more, the second try succeeds, and the saved
        // file must be whole.
        brokenDownloads(1);
        checkUpdateOnTheAboutPage();
        app.tap("确定", 1000);
        File file = new File(ApkCacheUtils.getApkFile("3.6.0"));
        app.waitFor(file::exists, 10000);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The file is deleted so the second round cannot pass on what the first one saved.
        file.delete();

        // Two broken downloads use up the single retry, so the app must give up and show its
        // download error.
        brokenDownloads(2);
        checkUpdateOnTheAboutPage();
        app.tap("确定", 1000);
        app.waitFor(() -> "下载错误".equals(app.lastToast()), 10000);
        assertEquals("下载错误", app.lastToast());
        assertFalse(file.exists());
        // The count is back to zero, proving both downloads were tried, the first and one retry,
        // and no more.
        assertEquals(0, server.state().extra.get(MainApi.BROKEN_DOWNLOADS));
    }

    /** Settings -> about; the about page asks the app through its link app://operate/checkUpdate. */
    private void checkUpdateOnTheAboutPage() {
        // When the about page is already on top it is reused; otherwise the app is launched and
        // walked to it through the Mine tab and the settings.
        if (!(app.current() instanceof InnerWebPageActivity)) {
            app.launch(4000);
            app.tap("我的", 2000);
            app.tap("设置", 2000);
            app.tap("关于我们", 2000);
        }
        app.followLink("app://operate/checkUpdate", 2000);
    }

    /** The next downloads of the APK break off half way, as on a bad network. */
    private void brokenDownloads(int count) {
        synchronized (server.state()) {
            // The count is written inside the block synchronized on the server state, as the other
            // changes to it are.
            server.state().extra.put(MainApi.BROKEN_DOWNLOADS, count);
        }
    }

    private static byte[] apk() {
        // 64 KiB whose bytes are (i * 31 + 7) cut to one byte, so they vary and a shifted or
        // cut-off copy fails the compare; i = 1 gives 38.
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + 7);
        }
        return apk;
    }
}
