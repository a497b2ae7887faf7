/*
 * Maps a book file path to a notification id and cancels notifications by id, so callers can clear
 * a book's notification given just the Book.
 */
package org.geometerplus.android.fbreader;

import android.app.NotificationManager;
import android.content.Context;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookUtil;
import org.geometerplus.zlibrary.core.filesystem.File;

public abstract class NotificationUtils {
    public static int notificationId(String filepath) {
        // The result always lies between 268435456 and 536870911. The absolute hash modulo
        // 268435456 is 0 to 268435455, and a hash of Integer.MIN_VALUE, whose absolute value stays
        // negative, divides evenly and maps to 268435456.
        return 268435456 + Math.abs(filepath.hashCode()) % 268435456;
    }

    public static void cancelNotification(Context context, int id) {
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public static void cancelBookNotification(Context context, Book book) {
        if (book == null) {
            return;
        }
        // A null book or a book without a physical file has no path to hash, so nothing is
        // cancelled.
        final File file = BookUtil.fileByBook(book).getPhysicalFile();
        if (file == null) {
            return;
        }
        cancelNotification(context, notificationId(file.getPath()));
    }
}
