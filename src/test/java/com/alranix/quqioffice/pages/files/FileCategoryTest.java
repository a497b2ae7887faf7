/*
 * Seeds a folder holding a PDF, plus a root text file and a root PNG, then opens the 文档 category
 * from the personal disk's title menu. The test checks that the list includes the nested PDF and
 * the text file and leaves out the picture.
 */
package com.alranix.quqioffice.pages.files;

import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file category page, opened from the title menu of the personal disk.
 */
public class FileCategoryTest extends FilesTest {

    @Test
    public void theDocumentsCategoryListsTheDocumentsOfTheWholeDisk() {
        ServerState.Account user = signedIn("13800000001");
        ServerState.Node docs = FilesApi.addDir(server.state(), user.personalQuqiId, 0, "资料", user.passportId);
        FilesApi.addFile(server.state(), user.personalQuqiId, docs.nodeId, "inner.pdf", "pdf".getBytes(), user.passportId);
        FilesApi.addFile(server.state(), user.personalQuqiId, 0, "readme.txt", "x".getBytes(), user.passportId);
        FilesApi.addFile(server.state(), user.personalQuqiId, 0, "cat.png", "png".getBytes(), user.passportId);
        app.launch(3000);
        app.tap("私人云", 2000);
        app.tap("我的云盘", 1000);
        app.tap("文档", 2000);
        assertEquals("com.alranix.quqioffice.pages.fileCategory.FileCategoryActivity", app.current().getClass().getName());
        List<String> texts = app.visibleTexts();
        // inner.pdf sits inside 资料, so its presence shows the category spans subfolders; the list
        // is the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.contains("inner.pdf") && texts.contains("readme.txt"));
        assertFalse(texts.contains("cat.png"));
    }
}
