/*
 * Uploads files from the device into the personal disk and checks the bytes that arrive in server
 * state. The setup writes a 1000-byte file and a file just over 5 MiB into Download. Tests pick
 * them with pickAndUpload, confirm the prompt, and wait for the nodes under the disk root. Other
 * tests cover resuming an upload task that already holds parts, and storing content the server
 * already holds without parts. They also cover declining the prompt, a quota too small for the
 * file, and the counts and sizes the picker pages show.
 */
package com.alranix.quqioffice.pages.files;

import android.os.Environment;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.host.PhoneGallery;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TransferApi;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Uploads from the personal disk: the local file picker, the upload queue, and the file's bytes on
 * the server (small files in one request, larger ones in parts to the COS bucket host).
 */
public class UploadTest extends FilesTest {
    private ServerState.Account user;
    private ServerState.Team disk;
    private byte[] small;
    private byte[] big;

    @Before
    public void filesOnTheDevice() throws Exception {
        user = signedIn("13800000001");
        disk = server.state().team(user.personalQuqiId);
        small = bytes(1000, 3);
        // That is 5 MiB + 123 bytes: five full 1 MiB parts and a 123-byte sixth part, which is why
        // 6 parts are expected below.
        big = bytes(5 * 1024 * 1024 + 123, 7);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        write(new File(download, "small.bin"), small);
        write(new File(download, "big.bin"), big);
        app.launch(3000);
        app.tap("私人云", 2000);
    }

    /**
     * Returns fixed content for assertArrayEquals: byte i is i*seed + i/1000, kept to its low 8
     * bits. For example bytes(3, 7) gives 0, 7, 14. With seed 7 at i = 2001 the value is 14007 + 2
     * = 14009, whose low 8 bits, 185, become byte -71.
     */
    static byte[] bytes(int size, int seed) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * seed + i / 1000);
        }
        return bytes;
    }

    /**
     * Package-level and static so ShareReceiveTest can reuse it; try-with-resources closes the
     * stream even when the write throws.
     */
    static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * Waits up to 20 s, then looks the node up once more. If the node never appears this returns
     * null and the caller's assertion fails.
     */
    private ServerState.Node waitForNode(final String name) {
        app.waitFor(() -> node(user.personalQuqiId, disk.rootNodeId, name) != null, 20000);
        return node(user.personalQuqiId, disk.rootNodeId, name);
    }

    @Test
    public void pickedFilesAreUploadedIntoTheDisk() throws Exception {
        pickAndUpload("small.bin", "big.bin");
        app.tap("继续", 1000);
        ServerState.Node smallNode = waitForNode("small.bin");
        ServerState.Node bigNode = waitForNode("big.bin");
        assertArrayEquals(small, smallNode.bytes);
        assertArrayEquals(big, bigNode.bytes);
        // A "parts" attribute of 6 shows the big file arrived in six parts.
        assertEquals(6, bigNode.attrs.get("parts"));
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("small.bin", "big.bin")));
    }

    @Test
    public void uploadPicturesOffersThePicturesOfThePhone() throws Exception {
        // The app's own default team icon serves as the one picture on the phone, so the upload
        // page must count one picture not yet uploaded.
        app.phoneHolds(new File("src/main/res/drawable/default_team_icon.png"));
        app.tap(R.id.iv_create_entry, 500);
        app.tap("上传图片", 2000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("未上传(1)"));
    }

    @Test
    public void aPickedFileOfSeveralGigabytesCountsItsWholeSize() throws Exception {
        File recording = new File(Environment.getExternalStorageDirectory(), "Download/long.wav");
        try (RandomAccessFile out = new RandomAccessFile(recording, "rw")) {
            // Sets the length to 5L << 30 = 5,368,709,120 bytes without writing content. The long
            // shift matters: the int form 5 << 30 would give 1,073,741,824.
            out.setLength(5L << 30);
        }
        PhoneGallery.holding(recording);
        app.tap(R.id.iv_create_entry, 500);
        app.tap("上传音频", 2000);
        app.tap("全选", 1000);
        // The label must read one file of 5G, so a size beyond the int range must be counted in
        // full.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("上传(1，5G)"));
    }

    @Test
    public void anUploadThatAnEarlierRunBeganSendsOnlyTheMissingParts() throws Exception {
        // An upload task for big.bin is opened before the app sends anything. Part p is given
        // bytes (p-1)<<20 up to p<<20; for example part 2 covers bytes 1,048,576 to 2,097,151.
        TransferApi.UploadTask earlier = TransferApi.openTask(server, user, user.personalQuqiId, disk.rootNodeId, "big.bin", big);
        for (int part = 1; part <= 3; part++) {
            earlier.parts.put(part, Arrays.copyOfRange(big, (part - 1) << 20, part << 20));
        }
        pickAndUpload("big.bin");
        app.tap("继续", 1000);
        ServerState.Node bigNode = waitForNode("big.bin");
        assertArrayEquals(big, bigNode.bytes);
        // The task must receive only parts 4, 5 and 6 from the app.
        assertEquals(Arrays.asList(4, 5, 6), earlier.received);
    }

    @Test
    public void aFileTheServerAlreadyHoldsIsStoredWithoutSendingItsBytes() throws Exception {
        ServerState.Node folder = FilesApi.addDir(server.state(), user.personalQuqiId, 0, "备份", user.passportId);
        // The same bytes already sit under another folder of the disk, so the upload must finish
        // with no "parts" attribute and no upload task left.
        FilesApi.addFile(server.state(), user.personalQuqiId, folder.nodeId, "copy.bin", big, user.passportId);
        pickAndUpload("big.bin");
        app.tap("继续", 1000);
        ServerState.Node bigNode = waitForNode("big.bin");
        assertArrayEquals(big, bigNode.bytes);
        assertNull(bigNode.attrs.get("parts"));
        assertTrue(TransferApi.uploadTasks(server.state()).isEmpty());
    }

    @Test
    public void declinedMobileDataUploadsNothing() throws Exception {
        pickAndUpload("small.bin");
        // Declines the prompt that 继续 accepts in the other tests; after the wait no node exists
        // and the app still has an activity.
        app.tap("取消", 2000);
        app.idle(2000);
        assertNull(node(user.personalQuqiId, disk.rootNodeId, "small.bin"));
        assertNotNull(app.current());
    }

    @Test
    public void aFullDiskRefusesTheUploadAndTheTransferListSaysWhy() throws Exception {
        // The quota is changed while holding the state object's monitor. At 4096 bytes it is far
        // below the big file's size.
        synchronized (server.state()) {
            disk.maxStorage = 4096;
        }
        pickAndUpload("big.bin");
        app.tap("继续", 1000);
        app.idle(8000);
        assertNull(node(user.personalQuqiId, disk.rootNodeId, "big.bin"));
        app.tap(R.id.iv_right_icon_two, 2000);
        // The transfer list must show the file name, the reason and the failed state.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("big.bin", "空间容量不足", "上传失败")));
    }
}
