package com.alranix.quqioffice.pages.files;

import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.util.FileUtils;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads from the personal disk: the file's bytes land in the download folder of the device,
 * and an interrupted download goes on from where it stopped unless the file changed meanwhile.
 */
public class DownloadTest extends FilesTest {
    private ServerState.Account user;
    private ServerState.Node report;
    private byte[] content;
    private File local;

    @Before
    public void aFileOnTheDisk() {
        user = signedIn("13800000001");
        // Length is 3 * 1024 * 1024 + 77 = 3,145,805 bytes, the size waitForTheFile polls for.
        content = UploadTest.bytes(3 * 1024 * 1024 + 77, 5);
        report = FilesApi.addFile(server.state(), user.personalQuqiId, 0, "report.pdf", content, user.passportId);
        local = new File(FileUtils.getDownloadDir(), "report.pdf");
        app.launch(3000);
        app.tap("私人云", 2000);
    }

    private void download() {
        app.longPress("report.pdf", 500);
        app.tap("下载", 1000);
        app.tap("继续", 500);
    }

    private void waitForTheFile(final byte[] expected) {
        // Equal length is the finish signal because the file exists while still partly written;
        // the idle second then runs main-thread work queued after the last write.
        app.waitFor(() -> local.isFile() && local.length() == expected.length, 20000);
        app.idle(1000);
    }

    @Test
    public void aFileIsDownloadedIntoTheDownloadFolder() throws Exception {
        download();
        waitForTheFile(content);
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void aDroppedDownloadGoesOnFromWhereItStopped() throws Exception {
        // The node's attrs are also touched by the server's thread, so the write is made under the
        // state's lock.
        synchronized (server.state()) {
            report.attrs.put("cut_once", true);
        }
        download();
        waitForTheFile(content);
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        String range = (String) report.attrs.get("last_range");
        // A resumed request asks from a nonzero offset, so a missing value or bytes=0- would mean
        // the download began again.
        assertTrue(range, range != null && range.startsWith("bytes=") && !range.equals("bytes=0-"));
    }

    @Test
    public void aDroppedDownloadOfAFileChangedMeanwhileStartsAgain() throws Exception {
        synchronized (server.state()) {
            report.attrs.put("cut_once", true);
        }
        download();
        app.waitFor(() -> local.isFile() && local.length() > 0, 10000);
        // Swapping the bytes, md5 and version after the first write makes the partial copy stale;
        // the new length is 2,097,157 bytes.
        byte[] changed = UploadTest.bytes(2 * 1024 * 1024 + 5, 11);
        synchronized (server.state()) {
            report.bytes = changed;
            report.md5 = FilesApi.md5(changed);
            report.version++;
        }
        waitForTheFile(changed);
        assertArrayEquals(changed, Files.readAllBytes(local.toPath()));
        // Present but null, unlike the resume test: the last request recorded no range, so the
        // download began again from the start.
        assertTrue(report.attrs.containsKey("last_range"));
        assertNull(report.attrs.get("last_range"));
    }
}
