package com.alranix.quqioffice.pages.preview;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Base of the preview tests: a signed-in user whose personal disk holds the files of a test, the
 * way to the disk's list, and files of the kinds the previews show.
 */
public abstract class PreviewTest extends AppTest {
    protected ServerState.Account account;

    /** Signs the user in and puts the files into the root of the personal disk. */
    protected void disk(Object... nameAndBytes) {
        account = signedIn("13800000001");
        for (int i = 0; i + 1 < nameAndBytes.length; i += 2) {
            file((String) nameAndBytes[i], (byte[]) nameAndBytes[i + 1]);
        }
    }

    protected ServerState.Node file(String name, byte[] bytes) {
        return FilesApi.addFile(server.state(), account.personalQuqiId, 0, name, bytes, account.passportId);
    }

    protected ServerState.Node node(String name) {
        synchronized (server.state()) {
            for (ServerState.Node node : server.state().nodes.values()) {
                if (name.equals(node.name)) {
                    return node;
                }
            }
        }
        return null;
    }

    /** Starts the app and opens the list of the personal disk. */
    protected void openDisk() {
        app.launch(3000);
        app.tap("私人云", 2000);
    }

    /** A PDF file with the given number of pages. */
    protected static byte[] pdf(int pages) {
        StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        s.append("2 0 obj << /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages).append(" >> endobj\n");
        for (int i = 0; i < pages; i++) {
            s.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
        }
        return s.append("%%EOF\n").toString().getBytes();
    }

    /** An MP4 file as a camera writes it: its file-type box, then the data. */
    protected static byte[] mp4(int size) {
        byte[] bytes = new byte[Math.max(size, 32)];
        System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'}, 0, bytes, 0, 24);
        return bytes;
    }

    /** A Word document (.docx) with one paragraph per text. */
    protected static byte[] docx(String... paragraphs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            StringBuilder xml = new StringBuilder("<w:document><w:body>");
            for (String paragraph : paragraphs) {
                xml.append("<w:p><w:r><w:t>").append(paragraph).append("</w:t></w:r></w:p>");
            }
            zip.write(xml.append("</w:body></w:document>").toString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A plain-text book whose lines are "第N行". */
    protected static byte[] book(int lines) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            text.append("第").append(i).append("行\n");
        }
        return text.toString().getBytes("UTF-8");
    }
}
