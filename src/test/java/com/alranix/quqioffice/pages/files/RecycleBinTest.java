/*
 * Puts two deleted files into the personal disk's recycle bin by different routes. notes.txt is
 * added to the server state before launch. report.pdf is written to the device's Download folder
 * and uploaded through the app. Both are selected together and deleted from the disk list, and the
 * bin is then opened through 设置. The tests check restore, final deletion, and a restore refused
 * because the old place holds the same name again.
 */
package com.alranix.quqioffice.pages.files;

import android.os.Environment;

import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The recycle bin of a disk (私人云 -> 设置 -> 回收站): restore and delete for good.
 */
public class RecycleBinTest extends FilesTest {
    private ServerState.Account user;
    private ServerState.Node report;
    private ServerState.Node notes;

    /** report.pdf is uploaded in this run, notes.txt was on the disk before; both are deleted. */
    @Before
    public void deletedFiles() throws Exception {
        user = signedIn("13800000001");
        notes = FilesApi.addFile(server.state(), user.personalQuqiId, 0, "notes.txt", "n".getBytes(), user.passportId);
        File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        // Creates the Download directory so the write below has a folder to go into.
        download.mkdirs();
        Files.write(new File(download, "report.pdf").toPath(), "pdf".getBytes());
        app.launch(3000);
        app.tap("私人云", 2000);
        pickAndUpload("report.pdf");
        // Confirms the prompt shown after picking; tapping 取消 there instead uploads nothing, as
        // UploadTest shows.
        app.tap("继续", 1000);
        // Waits up to 20 s for report.pdf under the disk's root, then keeps its node so the tests
        // can read its deleted flag.
        app.waitFor(() -> node(user.personalQuqiId, server.state().team(user.personalQuqiId).rootNodeId, "report.pdf") != null, 20000);
        report = node(user.personalQuqiId, server.state().team(user.personalQuqiId).rootNodeId, "report.pdf");
        // The long press starts selection on report.pdf, and the plain tap then adds notes.txt, so
        // one delete removes both files.
        app.longPress("report.pdf", 500);
        app.tap("notes.txt", 500);
        app.tap("删除", 500);
        app.tap("确定", 2000);
        app.tap("设置", 2000);
        app.tap("回收站", 2000);
    }

    @Test
    public void aFileIsRestoredAndAnotherDeletedForGood() {
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("report.pdf", "notes.txt")));
        app.tap("report.pdf", 500);
        app.tap("还原", 2000);
        // Restoring clears the deleted flag on the uploaded file's node.
        assertFalse(report.deleted);
        app.tap("notes.txt", 500);
        app.tap("彻底删除", 500);
        app.tap("确定", 2000);
        // Final deletion removes notes.txt from the node map. The empty bin also shows that the
        // restore took report.pdf out of the bin.
        assertNull(server.state().node(notes.nodeId));
        assertEquals(0, server.state().recycleBin.size());
        assertFalse(app.visibleTexts().contains("notes.txt"));
        // Two backs return to the disk list, where a long press on report.pdf must select one
        // file, proving the file is listed again.
        app.back(1000);
        app.back(2000);
        app.longPress("report.pdf", 500);
        assertTrue(app.visibleTexts().contains("已选择1个文件"));
    }

    @Test
    public void aFileWhoseNameWasTakenMeanwhileStaysInTheBin() {
        // A new report.pdf at the top level takes the name at the restore target after the
        // original was deleted.
        FilesApi.addFile(server.state(), user.personalQuqiId, 0, "report.pdf", "new".getBytes(), user.passportId);
        app.tap("report.pdf", 500);
        app.tap("还原", 2000);
        assertEquals("还原位置已存在同名文件：report.pdf", app.lastToast());
        assertTrue(report.deleted);
        assertTrue(app.visibleTexts().contains("report.pdf"));
        // After the refused restore, the text for one selected file must be gone.
        assertFalse(app.visibleTexts().contains("已选择1个文件"));
    }
}
