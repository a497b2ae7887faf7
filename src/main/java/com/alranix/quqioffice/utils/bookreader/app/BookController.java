/*
 * Keeps reader state for each book. loadSession derives the key, which is the md5 of the book path
 * unless one is given, and reads the position file or starts a fresh position. openModel checks
 * the book file and wraps it with that position, and saveSession writes the position back as JSON
 * through the app's Gson. Every position file access calls getStoragePath again, so a changed
 * preference redirects reads and writes at once; migrateLocalStorage and moveBook carry existing
 * files over.
 */
package com.alranix.quqioffice.utils.bookreader.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.util.DigestUtil;
import com.alranix.quqioffice.util.reader.PrefKeys;
import com.github.axet.androidlibrary.app.Storage;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.zlibrary.text.view.TextPosition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens books for the reader and keeps each book's reading position in a JSON file under the
 * storage path, named by the md5 of the book's path. The storage path is the folder chosen in
 * the reader settings when it is a local folder, else the app's own "books" folder.
 */
public class BookController extends Storage {
    /**
     * At most this many earlier positions are kept in a book's recent list.
     */
    public static final int MAX_RECENT = 10;
    private final Context context;

    public BookController(Context context) {
        this.context = context;
    }

    private File getDefaultPath() {
        return new File(context.getFilesDir(), "books");
    }

    /**
     * A preference value starting with / is used as a path and one starting with file: as a file
     * Uri; anything else, including the empty default, falls back to the app's books folder, which
     * is created when missing.
     */
    public File getStoragePath() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String path = preferences.getString(PrefKeys.PREFERENCE_STORAGE, "");
        File dir = getDefaultPath();
        if (path.startsWith("/")) {
            dir = new File(path);
        } else if (path.startsWith("file:")) {
            dir = new File(Uri.parse(path).getPath());
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * After the storage folder changed, moves the stored positions from the app's own folder
     * into it.
     */
    public void migrateLocalStorage(Context context) {
        File to = getStoragePath();
        File[] files = getDefaultPath().listFiles();
        // Nothing to do when listFiles gives null for the default folder, or when that folder is
        // itself the target.
        if (files == null || to.equals(getDefaultPath())) {
            return;
        }
        for (File file : files) {
            // Only .json position files are moved; any other file stays behind.
            if (file.getName().endsWith(".json")) {
                moveBook(Uri.fromFile(file), to);
            }
        }
    }

    /**
     * The file name is the session key plus .json, so sessions with the same key share one file.
     */
    public Uri getPositionUri(BookSession session) {
        return Uri.fromFile(new File(getStoragePath(), session.key + ".json"));
    }

    /**
     * The stored position of the book, or a fresh one when none was saved or the file cannot be
     * read.
     */
    public BookSession loadSession(Uri uri, String key) {
        // Without an explicit key the md5 of the book path is used, so the same path always maps
        // to the same position file.
        BookSession session = new BookSession(uri, key == null ? DigestUtil.md5(uri.getPath()) : key);
        File file = new File(getPositionUri(session).getPath());
        if (file.exists()) {
            try {
                // The reading constructor throws a RuntimeException for an unreadable or empty
                // file, and that exception is what triggers the fresh position.
                session.info = new BookPosition(context, Uri.fromFile(file));
            } catch (RuntimeException e) {
                session.info = new BookPosition(uri);
            }
        } else {
            session.info = new BookPosition(uri);
        }
        return session;
    }

    public BookModel2 openModel(BookSession session) {
        File file = new File(session.uri.getPath());
        // Throws IllegalStateException when the path is not a regular file, for example a deleted
        // book or a directory.
        if (!file.isFile()) {
            throw new IllegalStateException("book file not found: " + file);
        }
        // The stored title, if any, is handed to the Book; a session without a position gives
        // null.
        String title = session.info == null ? null : session.info.title;
        BookModel2 model = new BookModel2(session.uri, new Book(file.getPath(), title));
        model.info = session.info;
        return model;
    }

    public void saveSession(BookSession session) {
        // A session without a position has nothing to write and is skipped.
        if (session == null || session.info == null) {
            return;
        }
        File file = new File(getPositionUri(session).getPath());
        try {
            // Each save overwrites the whole file; the writer is closed in finally even when
            // serialising throws.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(MyAppAgent.getInstance().getGson().toJson(session.info));
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // I/O failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves a stored position file into the given directory, if it is not there already.
     */
    public void moveBook(Uri uri, File storagePath) {
        File file = new File(uri.getPath());
        // Skipped when the source is gone or already sits in the target folder, so running a
        // migration again is harmless.
        if (!file.exists() || storagePath.equals(file.getParentFile())) {
            return;
        }
        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }
        File target = new File(storagePath, file.getName());
        // When renameTo fails, the file is copied instead, and the source is deleted only after a
        // complete copy; a failed copy removes the partial target and keeps the source.
        if (!file.renameTo(target)) {
            try {
                copyFile(file, target);
            } catch (IOException e) {
                target.delete();
                return;
            }
            file.delete();
        }
    }

    /**
     * Copies in 8 KB chunks; nested finally blocks close both streams even when a read or write
     * throws.
     */
    private static void copyFile(File from, File to) throws IOException {
        FileInputStream in = new FileInputStream(from);
        try {
            FileOutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Pairs the book Uri with the key of its position file; loadSession fills in info.
     */
    public static class BookSession {
        public final Uri uri;
        public final String key;
        public BookPosition info;

        public BookSession(Uri uri, String key) {
            this.uri = uri;
            this.key = key;
        }
    }

    public static class BookModel2 {
        public final Uri source;
        public final Book book;
        /**
         * The stored position of the session the model was opened for; the reader starts there.
         */
        public BookPosition info;

        public BookModel2(Uri source, Book book) {
            this.source = source;
            this.book = book;
        }

        public void close() {
        }
    }

    /**
     * Zoom of a page; the text reader never sets one.
     */
    public static class Scale {
        public float zoom;

        /**
         * Compares the floats exactly; a null other never matches.
         */
        public boolean matches(Scale other) {
            return other != null && other.zoom == zoom;
        }
    }

    public static class BookPosition {
        public String source;
        public String title;
        public TextPosition position;
        public String chapter;
        public Scale scale;
        public List<TextPosition> recent = new ArrayList<>();
        /**
         * A fresh position gets the current time in milliseconds, and a loaded one keeps its
         * stored stamp.
         */
        public long stamp;

        public BookPosition(Uri source) {
            this.source = source.toString();
            this.stamp = System.currentTimeMillis();
        }

        /**
         * Reads a stored position; an unreadable file throws a RuntimeException.
         */
        public BookPosition(Context context, Uri uri) {
            try {
                Reader reader = new InputStreamReader(new FileInputStream(new File(uri.getPath())), "UTF-8");
                try {
                    // Gson returns null for an empty file, which is turned into a RuntimeException
                    // so that loadSession falls back to a fresh position.
                    BookPosition stored = MyAppAgent.getInstance().getGson().fromJson(reader, BookPosition.class);
                    if (stored == null) {
                        throw new RuntimeException("empty position file " + uri);
                    }
                    source = stored.source;
                    title = stored.title;
                    position = stored.position;
                    chapter = stored.chapter;
                    scale = stored.scale;
                    // A file without a recent array keeps the empty list rather than null, so
                    // later code can iterate it.
                    if (stored.recent != null) {
                        recent = stored.recent;
                    }
                    stamp = stored.stamp;
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public boolean isNearRecent(List<TextPosition> other) {
            // Lists of different length are never near; for example, 3 stored entries against 4
            // given gives false before any position is compared.
            if (other == null || other.size() != recent.size()) {
                return false;
            }
            for (int i = 0; i < recent.size(); i++) {
                if (!recent.get(i).isNear(other.get(i))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Takes over the older recent positions that are not near the current one, newest last.
         */
        public void mergeRecent(List<TextPosition> older, long olderStamp) {
            List<TextPosition> merged = new ArrayList<>();
            if (older != null) {
                for (TextPosition p : older) {
                    // Older entries near the current position are dropped, and nulls are skipped;
                    // without a current position every non-null older entry is kept.
                    if (p != null && (position == null || !position.isNear(p))) {
                        merged.add(p);
                    }
                }
            }
            for (TextPosition p : recent) {
                // Current entries follow the older ones, skipping any already present by equals,
                // so the newest end up last.
                if (!merged.contains(p)) {
                    merged.add(p);
                }
            }
            // Trims from the front, which drops the oldest; 13 merged entries lose the first 3,
            // leaving 10.
            while (merged.size() > MAX_RECENT) {
                merged.remove(0);
            }
            recent = merged;
        }
    }
}
