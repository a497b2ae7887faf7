package com.alranix.quqioffice.pages.preview;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store holding the pictures a test puts there, for the gallery pages that the
 * app opens (the picture selector): each picture is one image row in one album, and the rows are
 * handed out a page at a time as the media store does.
 */
public class PhoneGallery extends ContentProvider {
    private static final List<File> PICTURES = new ArrayList<>();

    /** Puts the picture files into the phone's gallery. */
    public static void holding(File... pictures) {
        PICTURES.clear();
        for (File picture : pictures) {
            PICTURES.add(picture);
        }
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        String limit = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        int offset = limit == null || !limit.contains("offset") ? 0 : Integer.parseInt(limit.substring(limit.indexOf("offset") + 6).trim());
        return rows(projection, offset);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return rows(projection, 0);
    }

    private Cursor rows(String[] projection, int offset) {
        String[] columns = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            int as = projection[i].toUpperCase().indexOf(" AS ");
            columns[i] = as >= 0 ? projection[i].substring(as + 4).trim() : projection[i];
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int id = offset + 1; id <= PICTURES.size(); id++) {
            File picture = PICTURES.get(id - 1);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], id, picture);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, int id, File picture) {
        switch (column) {
            case "_id":
                return id;
            case "_data":
                return picture.getPath();
            case "mime_type":
                return "image/png";
            case "width":
            case "height":
                return 300;
            case "duration":
                return 0;
            case "_size":
                return picture.length();
            case "bucket_display_name":
                return "相机";
            case "_display_name":
                return picture.getName();
            case "bucket_id":
                return 1L;
            case "date_added":
                return picture.lastModified() / 1000;
            case "count":
                return PICTURES.size();
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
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
