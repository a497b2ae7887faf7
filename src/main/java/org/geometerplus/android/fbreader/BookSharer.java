/*
 * Sends a book's file to another app through the Android share chooser. It resolves the book to
 * its physical file, then builds an ACTION_SEND intent whose MIME type comes from the file type
 * registry, with the book title as subject, a localized HTML text and the file as the stream.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import ebook.reader.core.lib.filetypes.FileTypeCollection;
import ebook.reader.core.lib.resources.Resource;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookUtil;
import org.geometerplus.zlibrary.core.filesystem.File;

public abstract class BookSharer {

    public static void shareBook(Activity activity, Book book)
    {
        try {
            final File file = BookUtil.fileByBook(book).getPhysicalFile();
            // Books with no physical file on disk cannot be attached, so nothing is shared and the
            // caller gets no signal.
            if (file == null) {
                return;
            }
            // The shared text is a localized resource parsed as HTML, so any markup in it arrives
            // as styled text.
            Spanned HTML_string = Html.fromHtml(Resource.resource("sharing").getResource("sharedFrom").getValue());
            // If no installed app accepts the intent, the ActivityNotFoundException below is
            // swallowed and sharing is skipped.
            activity.startActivity(
                    new Intent(Intent.ACTION_SEND).setType(
                            FileTypeCollection.Instance.rawMimeType(file).name
                    ).putExtra(Intent.EXTRA_SUBJECT, book.getTitle()
                    ).putExtra(Intent.EXTRA_TEXT, HTML_string
                    ).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file.javaFile())
                    )
            );
        } catch (ActivityNotFoundException e) {
            // no application can handle the share intent
        }
    }

}
