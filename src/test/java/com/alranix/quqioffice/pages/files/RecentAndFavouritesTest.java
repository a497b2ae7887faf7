/*
 * Seeds one browse record for a file inside a folder and one favourite that points at that folder.
 * It then opens the recent-and-favourites route. Each test removes an entry on one tab and checks
 * that the matching server list is emptied and the name is gone from the screen.
 */
package com.alranix.quqioffice.pages.files;

import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recent and favourites pages (/app/recentlyAndFavorite with its two tabs).
 */
public class RecentAndFavouritesTest extends FilesTest {
    private ServerState.Account user;
    private ServerState.Node report;
    private ServerState.Node docs;

    @Before
    public void openedAndCollectedFiles() {
        user = signedIn("13800000001");
        docs = FilesApi.addDir(server.state(), user.personalQuqiId, 0, "文档", user.passportId);
        report = FilesApi.addFile(server.state(), user.personalQuqiId, docs.nodeId, "report.pdf", "pdf".getBytes(), user.passportId);
        FilesApi.recordBrowse(server.state(), user.passportId, report);
        // The favourite is built directly in server state, with the same passport, disk and folder
        // ids the page will list it by.
        ServerState.Favourite favourite = new ServerState.Favourite();
        favourite.passportId = user.passportId;
        favourite.quqiId = user.personalQuqiId;
        favourite.nodeId = docs.nodeId;
        server.state().favourites.add(favourite);
        app.launch(3000);
        app.open("/app/recentlyAndFavorite", 2000);
    }

    @Test
    public void aRecordIsDeletedFromTheRecentList() {
        assertTrue(app.visibleTexts().contains("report.pdf"));
        touch("report.pdf", true, 1000);
        app.tap("删除记录", 2000);
        // Deleting the record empties the server's recents list.
        assertEquals(0, server.state().recents.size());
        assertFalse(app.visibleTexts().contains("report.pdf"));
    }

    @Test
    public void aFavouriteIsTakenOffTheFavouritesList() {
        // The page opens on the recent tab, and tapping 收藏 switches to the favourites tab where
        // the folder is listed.
        app.tap("收藏", 1000);
        assertTrue(app.visibleTexts().contains("文档"));
        touch("文档", true, 1000);
        app.tap("取消收藏", 2000);
        assertEquals(0, server.state().favourites.size());
        assertFalse(app.visibleTexts().contains("文档"));
    }
}
