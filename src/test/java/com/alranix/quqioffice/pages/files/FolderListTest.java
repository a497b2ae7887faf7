/*
 * Checks that both folder routes open on the folder passed in the extras. The setup builds a
 * personal disk with one folder holding inner.pdf and one file, outside.txt, beside that folder at
 * the top level. Each test navigates by route, then asserts the activity class and the names on
 * screen. The newer page is also driven through a delete, which must mark the file deleted in the
 * server state.
 */
package com.alranix.quqioffice.pages.files;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The folder pages, opened by their routes with QUQI_ID, NODE_ID and DIR_NAME as the lists of
 * the app open them.
 */
public class FolderListTest extends FilesTest {
    private ServerState.Account user;
    private ServerState.Node docs;

    @Before
    public void aFolderWithFiles() {
        user = signedIn("13800000001");
        // Parent id 0 puts the folder at the disk's top level, and its nodeId is what openFolder
        // passes as NODE_ID.
        docs = FilesApi.addDir(server.state(), user.personalQuqiId, 0, "文档", user.passportId);
        FilesApi.addFile(server.state(), user.personalQuqiId, docs.nodeId, "inner.pdf", "pdf".getBytes(), user.passportId);
        // outside.txt sits at the top level and not in the folder, so the older page's assertFalse
        // shows that page lists only the folder's own children.
        FilesApi.addFile(server.state(), user.personalQuqiId, 0, "outside.txt", "x".getBytes(), user.passportId);
        app.launch(3000);
    }

    private void openFolder(String route) {
        ARouter.getInstance().build(route).withLong("QUQI_ID", user.personalQuqiId).withLong("NODE_ID", docs.nodeId)
                .withString("DIR_NAME", docs.name).navigation(app.current());
        // Gives the page time to load its list before the caller reads the visible texts.
        app.idle(2000);
    }

    @Test
    public void theFolderPageListsTheFolderAndDeletesInIt() {
        openFolder("/app/superFileListActivity");
        assertEquals("com.alranix.quqioffice.pages.newFileList.FileListActivity", app.current().getClass().getName());
        assertTrue(app.visibleTexts().contains("inner.pdf"));
        app.longPress("inner.pdf", 1000);
        app.tap("删除", 1000);
        app.tap("确定", 2000);
        assertTrue(node(user.personalQuqiId, docs.nodeId, "inner.pdf").deleted);
    }

    @Test
    public void theOlderFolderPageListsTheFolder() {
        openFolder("/app/fileListActivity");
        assertEquals("com.alranix.quqioffice.pages.fileList.FileListActivity", app.current().getClass().getName());
        assertTrue(app.visibleTexts().contains("inner.pdf"));
        assertFalse(app.visibleTexts().contains("outside.txt"));
    }
}
