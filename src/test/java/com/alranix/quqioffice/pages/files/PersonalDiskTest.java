/*
 * Drives the personal disk tab against a server state seeded with one folder and two files of
 * known update times. Each test then checks what the screen lists and what the server state holds
 * after the action. assertOrder compares positions in the visible texts, so it proves only the
 * relative order of names on screen. Tests read the account's onOff string to see which sort and
 * view settings the app stored. They read nodes, favourites and the recycle bin to confirm each
 * server effect.
 */
package com.alranix.quqioffice.pages.files;

import android.view.View;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The personal disk tab of the main page ("私人云"): its list, sort and view mode, new folders, and
 * the operations on selected files.
 */
public class PersonalDiskTest extends FilesTest {
    private ServerState.Account user;
    private ServerState.Node docs;
    private ServerState.Node readme;

    @Before
    public void someFiles() {
        user = signedIn("13800000001");
        // Seconds, the unit used for updateTime below: readme.txt is set 100 s ago and a.txt 50 s
        // ago, so a.txt is the newer file.
        long now = System.currentTimeMillis() / 1000;
        docs = FilesApi.addDir(server.state(), user.personalQuqiId, 0, "文档", user.passportId);
        readme = FilesApi.addFile(server.state(), user.personalQuqiId, 0, "readme.txt", "hello".getBytes(), user.passportId);
        readme.updateTime = now - 100;
        FilesApi.addFile(server.state(), user.personalQuqiId, 0, "a.txt", "a".getBytes(), user.passportId).updateTime = now - 50;
        app.launch(3000);
        // Every test starts on the personal disk tab.
        app.tap("私人云", 2000);
    }

    /**
     * Checks each adjacent pair: name i-1 must be present and must sit before name i. A missing
     * later name gives indexOf -1 and fails as well. For example ("a","b") against [a, x, b]
     * passes because 0 < 2. The message is the whole text list, so a failure shows what was on
     * screen.
     */
    private void assertOrder(String... names) {
        List<String> texts = app.visibleTexts();
        for (int i = 1; i < names.length; i++) {
            assertTrue(texts + "", texts.indexOf(names[i - 1]) >= 0 && texts.indexOf(names[i - 1]) < texts.indexOf(names[i]));
        }
    }

    @Test
    public void listsTheDiskSortedByNameThenByTimeAndSwitchesTheViewMode() {
        // The default name sort puts the folder first, then a.txt before readme.txt, then the
        // summary line for 1 folder and 2 files.
        assertOrder("文档", "a.txt", "readme.txt", "1个文件夹, 2个文件");
        app.tap("按名称", 500);
        app.tap("按时间", 2000);
        // After the time sort, readme.txt (now-100) is expected before a.txt (now-50).
        assertOrder("文档", "readme.txt", "a.txt");
        // Choosing the time sort must store '2' at index 5 of onOff, and the view switch must
        // store '1' at index 1.
        assertEquals('2', user.onOff.charAt(5));
        app.tap(R.id.iv_switch, 1000);
        assertEquals('1', user.onOff.charAt(1));
        assertTrue(app.visibleTexts().contains("readme.txt"));
    }

    @Test
    public void aNewFolderIsMadeOnTheServerAndOpens() {
        app.tap(R.id.iv_create_entry, 500);
        app.tap("新建文件夹", 500);
        app.type("新建文件夹", "照片");
        app.tap("确定", 2000);
        // docs.parentId is the top level (0 here), so the new folder is looked up beside 文档.
        ServerState.Node made = node(user.personalQuqiId, docs.parentId, "照片");
        assertNotNull(made);
        assertTrue(made.dir);
        assertEquals("com.alranix.quqioffice.pages.newFileList.FileListActivity", app.current().getClass().getName());
        // After creation the app opens the new folder, so the opened page's NODE_ID extra must
        // equal the new node's id.
        assertEquals(made.nodeId, app.current().getIntent().getLongExtra("NODE_ID", 0));
    }

    @Test
    public void renameFavouriteAndDeleteActOnTheSelectedFiles() {
        app.longPress("readme.txt", 1000);
        app.tap("重命名", 1000);
        // The input is found by its current text "readme", the name without its extension; the
        // expected notes.txt shows the .txt part is kept.
        app.type("readme", "notes");
        app.tap("确定", 2000);
        assertEquals("notes.txt", readme.name);
        assertTrue(app.visibleTexts().contains("notes.txt"));

        app.longPress("文档", 1000);
        app.tap("收藏", 2000);
        // Favouriting the folder must add exactly one favourite, and that favourite must carry the
        // folder's nodeId.
        assertEquals(1, server.state().favourites.size());
        assertEquals(docs.nodeId, server.state().favourites.get(0).nodeId);

        app.longPress("notes.txt", 1000);
        app.tap("删除", 1000);
        app.tap("确定", 2000);
        assertTrue(readme.deleted);
        // The deleted file must become the first recycle bin entry.
        assertEquals(readme.nodeId, server.state().recycleBin.get(0).nodeId);
    }

    @Test
    public void movingThroughTheDestinationPickerPutsTheFileInTheChosenFolder() {
        app.longPress("readme.txt", 1000);
        app.tap("移动到", 2000);
        app.tap("文档", 2000);
        app.tap("确定", 2000);
        // The move changes the file's parentId to the chosen folder, and the app returns to the
        // main page.
        assertEquals(docs.nodeId, readme.parentId);
        assertEquals("com.alranix.quqioffice.pages.main.MainActivity", app.current().getClass().getName());
    }

    @Test
    public void namesThatCannotBeUsedForANewFolderAreRefused() {
        app.tap(R.id.iv_create_entry, 500);
        app.tap("新建文件夹", 500);
        // An empty name is refused first. Then the name of the existing folder is refused.
        app.type("新建文件夹", "");
        app.tap("确定", 1000);
        assertEquals("文件夹名不能为空!", app.lastToast());
        app.type("新建文件夹", "文档");
        app.tap("确定", 2000);
        assertEquals("此位置已存在同名的文件或文件夹", app.lastToast());
        // Counting folders named 文档 across all nodes proves that neither refused attempt created a
        // folder.
        int folders = 0;
        for (ServerState.Node n : server.state().nodes.values()) {
            folders += n.dir && "文档".equals(n.name) ? 1 : 0;
        }
        assertEquals(1, folders);
    }

    @Test
    public void aFolderTooLargeToGroupByTypeFallsBackToTheNewestFirst() {
        // Adds TYPE_SORT_LIMIT files, bringing the top level to TYPE_SORT_LIMIT + 3 entries. Their
        // update times 1000+i are far older than the seeded files.
        for (int i = 0; i < FilesApi.TYPE_SORT_LIMIT; i++) {
            FilesApi.addFile(server.state(), user.personalQuqiId, 0, "f" + i + ".txt", new byte[0], user.passportId).updateTime = 1000 + i;
        }
        app.tap("按名称", 500);
        app.tap("按类型", 2000);
        assertTrue(app.visibleTexts().contains("当前目录文件过多,无法按类型排序,\n已切换至按时间降序"));
        // The notice has no cancel button, and back leaves it open.
        View cancel = app.topWindow().findViewById(R.id.tv_cancel);
        // The notice must have no shown cancel view and must stay open after back, so only its
        // confirm button closes it.
        assertTrue(cancel == null || !cancel.isShown());
        app.back(500);
        assertTrue(app.visibleTexts().contains("当前目录文件过多,无法按类型排序,\n已切换至按时间降序"));
        app.tap("确定", 1000);
        assertTrue(app.visibleTexts().contains("按时间"));
        // After confirming, the order is newest first: a.txt (now-50), readme.txt (now-100), then
        // f499.txt (time 1499), the newest of the added files.
        assertOrder("文档", "a.txt", "readme.txt", "f499.txt");
    }
}
