/*
 * Receives two files shared from another app and saves them into a chosen cloud folder. The test
 * writes both files to external storage and hands them to the app through app.share. It then picks
 * a folder in the directory picker and waits until both files exist under that folder in server
 * state. Only photo.jpg's bytes are compared; note.txt is checked only for presence.
 */
package com.alranix.quqioffice.pages.files;

import android.os.Environment;

import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Files shared to the app by another app (HandleSharePage): the app starts, asks where to save
 * them in the cloud, and uploads them there.
 */
public class ShareReceiveTest extends FilesTest {

    @Test
    public void sharedFilesAreSavedIntoTheChosenCloudFolder() throws Exception {
        final ServerState.Account user = signedIn("13800000001");
        final ServerState.Node inbox = FilesApi.addDir(server.state(), user.personalQuqiId, 0, "收件箱", user.passportId);
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        File note = new File(Environment.getExternalStorageDirectory(), "note.txt");
        // Reuses UploadTest's package-level write helper.
        UploadTest.write(photo, "jpeg bytes".getBytes());
        UploadTest.write(note, "a note".getBytes());
        app.share(3000, photo, note);
        // A share must land on the cloud directory picker before anything is uploaded.
        assertEquals("com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerActivity", app.current().getClass().getName());
        app.tap("个人空间", 2000);
        app.tap("收件箱", 2000);
        app.tap("确定", 1000);
        app.tap("继续", 1000);
        // Waits up to 10 s until both names are present under the inbox folder.
        app.waitFor(() -> node(user.personalQuqiId, inbox.nodeId, "note.txt") != null
                && node(user.personalQuqiId, inbox.nodeId, "photo.jpg") != null, 10000);
        assertArrayEquals("jpeg bytes".getBytes(), node(user.personalQuqiId, inbox.nodeId, "photo.jpg").bytes);
        assertNotNull(node(user.personalQuqiId, inbox.nodeId, "note.txt"));
    }
}
