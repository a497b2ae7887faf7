// Stand-in for the e-book engine's book helpers (FBReader's BookUtil, not served by any
// registry).
package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.filesystem.File;

public class BookUtil {
    public static File fileByBook(Book book) {
        return File.createFileByPath(book.getPath());
    }
}
