package com.alranix.quqioffice.pages.files;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The recycle bin of a disk (/app/recyclerPage): restore and delete for good.
 */
public class RecycleBinTest extends FilesTest {
    private ServerState.Account user;
    private ServerState.Node report;
    private ServerState.Node notes;

    @Before
    public void deletedFiles() {
        user = signedIn("13800000001");
        report = FilesApi.addFile(server.state(), user.personalQuqiId, 0, "report.pdf", "pdf".getBytes(), user.passportId);
        notes = FilesApi.addFile(server.state(), user.personalQuqiId, 0, "notes.txt", "n".getBytes(), user.passportId);
        app.launch(3000);
        app.tap("私人云", 2000);
        app.longPress("report.pdf", 500);
        app.tap("notes.txt", 500);
        app.tap("删除", 500);
        app.tap("确定", 2000);
        ARouter.getInstance().build("/app/recyclerPage").withLong("QUQI_ID", user.personalQuqiId).navigation(app.current());
        app.idle(2000);
    }

    @Test
    public void aFileIsRestoredAndAnotherDeletedForGood() {
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("report.pdf", "notes.txt")));
        app.tap("report.pdf", 500);
        app.tap("还原", 2000);
        assertFalse(report.deleted);
        app.tap("notes.txt", 500);
        app.tap("彻底删除", 500);
        app.tap("确定", 2000);
        assertNull(server.state().node(notes.nodeId));
        assertEquals(0, server.state().recycleBin.size());
        assertFalse(app.visibleTexts().contains("notes.txt"));
    }

    @Test
    public void aFileWhoseNameWasTakenMeanwhileStaysInTheBin() {
        FilesApi.addFile(server.state(), user.personalQuqiId, 0, "report.pdf", "new".getBytes(), user.passportId);
        app.tap("report.pdf", 500);
        app.tap("还原", 2000);
        assertEquals("还原位置已存在同名文件：report.pdf", app.lastToast());
        assertTrue(report.deleted);
        assertTrue(app.visibleTexts().contains("report.pdf"));
        assertFalse(app.visibleTexts().contains("已选择1个文件"));
    }
}
