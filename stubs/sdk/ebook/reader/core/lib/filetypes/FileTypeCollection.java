// Stand-in for the e-book engine's file type table (FBReader's FileTypeCollection, not served by
// any registry): the MIME type of a book file, from its extension.
package ebook.reader.core.lib.filetypes;

import android.webkit.MimeTypeMap;

import org.geometerplus.zlibrary.core.filesystem.File;

public class FileTypeCollection {
    public static final FileTypeCollection Instance = new FileTypeCollection();

    public MimeType rawMimeType(File file) {
        String path = file.getPath();
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        return new MimeType(type == null ? "application/octet-stream" : type);
    }

    public static class MimeType {
        public final String name;

        public MimeType(String name) {
            this.name = name;
        }
    }
}
