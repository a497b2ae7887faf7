// Stand-in for the phone's media store (MediaStore's files table, authority "media") under
// Robolectric, which has none: each file that the phone holds in its shared storage is a row with
// its media type (pictures and videos make the gallery), and the app's queries run as SQL on an
// in-memory table, as the media store runs them. Used by the host (AppDriver.phoneHolds and its
// media scanner).
package com.alranix.quqioffice.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneGallery extends ContentProvider {
    private static final List<File> FILES = new ArrayList<>();
    /** The tables of the media store's uris (content://media/external/<table>/...) by media type. */
    private static final List<String> TABLES = Arrays.asList("file", "images", "audio", "video");

    private SQLiteDatabase db;

    /** The media store holds these files of the shared storage. */
    public static void holding(File... files) {
        FILES.clear();
        FILES.addAll(Arrays.asList(files));
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
    }

    /**
     * The media scanner lists a file that an app saved to the shared storage (the app asks it with
     * ACTION_MEDIA_SCANNER_SCAN_FILE), so that a saved picture is in the gallery too.
     */
    public static void scanned(File file) {
        FILES.add(file);
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT,"
                + " media_type INTEGER, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER)");
        for (File file : FILES) {
            String name = file.getName();
            String mime = mimeType(file);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (mime.startsWith("image/")) {
                BitmapFactory.decodeFile(file.getPath(), bounds);
            }
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            row.put("mime_type", mime);
            row.put("media_type", mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : mime.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
            row.put("_size", file.length());
            row.put("width", Math.max(bounds.outWidth, 0));
            row.put("height", Math.max(bounds.outHeight, 0));
            row.put("duration", 0);
            row.put("bucket_id", file.getParentFile().getPath().toLowerCase().hashCode());
            row.put("bucket_display_name", file.getParentFile().getName());
            row.put("date_added", file.lastModified() / 1000);
            db.insert("files", null, row);
        }
        return true;
    }

    /** The file's type as Android names it by its extension. */
    static String mimeType(File file) {
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return mime == null ? "application/octet-stream" : mime;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        Bundle query = args == null ? Bundle.EMPTY : args;
        return rows(uri, projection, query.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                query.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                query.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), query.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return rows(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    private Cursor rows(Uri uri, String[] projection, String selection, String[] selectionArgs, String order, String limit) {
        List<String> path = uri.getPathSegments();
        int table = path.size() > 1 ? TABLES.indexOf(path.get(1)) : 0;
        List<String> where = new ArrayList<>();
        if (table > 0) {
            where.add("media_type = " + table);
        }
        if (!path.isEmpty() && path.get(path.size() - 1).matches("\\d+")) {
            where.add("_id = " + path.get(path.size() - 1));
        }
        if (!TextUtils.isEmpty(selection)) {
            where.add("(" + selection + ")");
        }
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM files"
                + (where.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", where))
                + (TextUtils.isEmpty(order) ? "" : " ORDER BY " + order)
                + (TextUtils.isEmpty(limit) ? "" : " LIMIT " + limit.replaceFirst("(?i)^\\s*limit", ""));
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
