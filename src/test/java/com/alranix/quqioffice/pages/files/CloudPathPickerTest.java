package com.alranix.quqioffice.pages.files;

import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The cloud destination picker (/app/cloudPathPicker) in copy mode: a new folder made in the
 * picker becomes the target of the copy.
 */
public class CloudPathPickerTest extends FilesTest {

    @Test
    public void aFileIsCopiedIntoAFolderMadeInThePicker() throws Exception {
        ServerState.Account user = signedIn("13800000001");
        ServerState.Node readme = FilesApi.addFile(server.state(), user.personalQuqiId, 0, "readme.txt", "hello".getBytes(), user.passportId);
        app.launch(3000);
        app.tap("私人云", 2000);
        app.longPress("readme.txt", 500);
        app.tap("复制到", 2000);
        app.tap("个人空间", 1000);
        app.tap("新建文件夹", 1000);
        app.type("新建文件夹", "归档");
        app.tap("确定", 2000);
        // The new folder is looked up under readme's parent, the root it was added at (parent 0),
        // so this also checks that 个人空间 opened that root.
        ServerState.Node archive = node(user.personalQuqiId, readme.parentId, "归档");
        assertNotNull(archive);
        // This second 确定 confirms the copy destination, not the folder dialog.
        app.tap("确定", 3000);
        ServerState.Node copy = node(user.personalQuqiId, archive.nodeId, "readme.txt");
        assertNotNull(copy);
        assertArrayEquals(readme.bytes, copy.bytes);
        assertFalse(readme.deleted);
        assertEquals("复制成功", app.lastToast());
        assertEquals("com.alranix.quqioffice.pages.main.MainActivity", app.current().getClass().getName());
    }
}
