/*
 * Checks that an upload the user keeps off mobile data waits, then starts when the network changes
 * to Wi-Fi. The test writes a file to the Download folder, sets a mobile network before launch,
 * picks the file for upload on the private cloud tab and cancels at the prompt; it then switches
 * to Wi-Fi and polls the server through node until the file is there with the same bytes.
 */
package com.alranix.quqioffice.pages.main;

import android.net.ConnectivityManager;
import android.os.Environment;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The network change receiver: an upload that the user kept off mobile data waits, and starts
 * when the phone joins a Wi-Fi network.
 */
public class NetworkChangeTest extends AppTest {

    @Test
    public void anUploadKeptOffMobileDataStartsWhenWifiComes() throws Exception {
        ServerState.Account user = signedIn("13800000001");
        ServerState.Team disk = server.state().team(user.personalQuqiId);
        // 3000 bytes of (i * 13) cut to one byte, so the compare at the end catches a cut or
        // shifted copy.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(download, "notes.bin"))) {
            out.write(bytes);
        }
        // The network is mobile from the start, so the app sees mobile data when the upload is
        // picked.
        app.network(ConnectivityManager.TYPE_MOBILE, 0);
        app.launch(4000);
        app.tap("私人云", 2000);
        // pickAndUpload is inherited and picks the named file from the Download folder for upload.
        pickAndUpload("notes.bin");
        // Cancelling the mobile data prompt keeps the upload waiting, so nothing reaches the disk
        // yet.
        app.tap("取消", 3000);
        assertNull(node(disk, "notes.bin"));

        // Switching to Wi-Fi is what must start the waiting upload, with no further tap.
        app.network(ConnectivityManager.TYPE_WIFI, 0);
        app.waitFor(() -> node(disk, "notes.bin") != null, 15000);
        assertNotNull(node(disk, "notes.bin"));
        assertArrayEquals(bytes, node(disk, "notes.bin").bytes);
    }

    /**
     * Finds a file by name directly under the root of the given disk, skipping deleted nodes;
     * returns null when none matches, which is what the polling waits on.
     */
    private ServerState.Node node(ServerState.Team disk, String name) {
        synchronized (server.state()) {
            for (ServerState.Node n : server.state().nodes.values()) {
                if (n.quqiId == disk.quqiId && n.parentId == disk.rootNodeId && name.equals(n.name) && !n.deleted) {
                    return n;
                }
            }
        }
        return null;
    }
}
