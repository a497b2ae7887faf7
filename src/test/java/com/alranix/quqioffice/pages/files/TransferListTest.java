/*
 * Downloads a ten-byte file from the personal disk and waits until it is complete in the app's
 * download directory. It then opens the transfer list and removes the finished record while
 * leaving the local file in place.
 */
package com.alranix.quqioffice.pages.files;

import android.widget.CompoundButton;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.util.FileUtils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The transfer list (/app/transfer), opened from the personal disk after a download.
 */
public class TransferListTest extends FilesTest {

    @Test
    public void aDoneDownloadIsListedAndItsRecordDeletedKeepingTheFile() {
        ServerState.Account user = signedIn("13800000001");
        FilesApi.addFile(server.state(), user.personalQuqiId, 0, "report.pdf", "0123456789".getBytes(), user.passportId);
        final File local = new File(FileUtils.getDownloadDir(), "report.pdf");
        app.launch(3000);
        app.tap("私人云", 2000);
        app.longPress("report.pdf", 500);
        app.tap("下载", 1000);
        app.tap("继续", 500);
        // A length of 10 matches the ten bytes of "0123456789", so the wait ends only once the
        // whole file is written.
        app.waitFor(() -> local.isFile() && local.length() == 10, 10000);
        app.tap(R.id.iv_right_icon_two, 2000);
        // The transfer list first shows an empty tab, and the download list tab then counts one
        // finished download.
        assertTrue(app.visibleTexts().contains("这里什么都没有"));
        app.tap("下载列表", 1000);
        assertTrue(app.visibleTexts().contains("下载完成(1)"));

        app.longPress("report.pdf", 1000);
        app.tap("删除", 1000);
        ((CompoundButton) app.find(R.id.cb_switch)).setChecked(false);
        app.tap("确定", 1000);
        assertFalse(app.visibleTexts().contains("report.pdf"));
        assertTrue(local.isFile());
    }
}
