/*
 * Queries Android's MediaStore files table for one category of file at a time and returns the
 * matches, newest first, as BKFolder lists on an RxJava Observable. queryFolders picks a SQL
 * selection and its argument array from a category code from 0 to 6, then runs the query on the io
 * scheduler. It keeps only rows whose path is an existing regular file and wraps each one in a
 * BKFile. For codes 1 and 2, addToFolder also groups the files by parent folder, and any non-empty
 * outcome gets an all-files folder at index 0. getInstance must run first, because it supplies the
 * shared ContentResolver.
 */
package app.filepicker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.BKFolder;
import com.prirevio.filepicker.config.DownloadPaths;
import com.prirevio.filepicker.config.FileTypes;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MediaFileQuery {
    /**
     * Content URI of the external files collection; every category queries it.
     */
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");

    /**
     * queryFolders reads columns by their index in this array. Index 1 must stay DATA, 2
     * MIME_TYPE, 3 WIDTH, 4 HEIGHT, 5 SIZE, 6 DISPLAY_NAME, 7 DATE_ADDED, 8 DURATION and 9 TITLE.
     */
    private static final String[] projection = {
            MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT, MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.TITLE};
    /**
     * Both fields are static. resolver comes from the Context given on the first getInstance call
     * and is kept for every later query.
     */
    private static MediaFileQuery instance;
    private static ContentResolver resolver;

    /**
     * Supplies the five arguments for code 0's placeholders, in order. The first four are LIKE
     * prefixes for the DownloadPaths folders, each ending in % to match anything below it. The
     * last one is used with NOT LIKE to drop any path that has a segment starting with a dot.
     */
    private String[] getMediaTypeArgs() {
        return new String[]{
                DownloadPaths.DOWNLOAD_DIR + "%",
                DownloadPaths.WEIXIN_DIR + "%",
                DownloadPaths.WECHAT_DOWNLOAD_DIR + "%",
                DownloadPaths.QQ_RECV_DIR + "%",
                "%/.%"
        };
    }

    /**
     * This instance field is set when the singleton is built, so it reflects the mount state at
     * that moment. If storage was not mounted then, it is just "/Android".
     */
    String androidDataDir = StorageUtils.getExternalStoragePath() + "/Android";

    /**
     * Code 4 applies both values with NOT LIKE. This drops everything under the Android folder and
     * every path with a dot-prefixed segment.
     */
    private String[] getAndroidDirExcludeArgs() {
        return new String[]{
                androidDataDir + "%",
                "%/.%"
        };
    }

    /**
     * Codes 5 and 6 use these values, also with NOT LIKE, to drop the same two groups of paths.
     */
    private String[] getAndroidDirArgs() {
        return new String[]{
                androidDataDir + "%",
                "%/.%"
        };
    }

    /**
     * Turns a MediaStore media type constant into the single string argument that the MEDIA_TYPE=?
     * selections of codes 1 to 3 need.
     */
    private String[] getTypeArgs(int type) {
        return new String[]{
                String.valueOf(type)
        };
    }

    /**
     * Only the first caller's Context provides the resolver; a Context passed on any later call is
     * ignored.
     */
    public static MediaFileQuery getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaFileQuery.class) {
                if (instance == null) {
                    instance = new MediaFileQuery();
                    resolver = context.getContentResolver();
                }
            }
        }

        return instance;
    }

    /**
     * The inner function reads the captured mediaType and ignores its own Integer argument. The
     * work runs at subscription on the io scheduler, and the list arrives on the main thread.
     */
    public Observable<List<BKFolder>> queryFolders(int mediaType) {

        return Observable.just(mediaType).map(new Function<Integer, List<BKFolder>>() {
            @Override
            public List<BKFolder> apply(Integer integer) throws Exception {
                String selection;

                String[] queryArgs = null;

                // Every branch also requires SIZE to be above 200, so very small files never
                // appear.
                switch (mediaType) {
                    case 0:
                        // Code 0 matches non-media rows whose path starts with one of the four
                        // download folders, contains a dot, and has no dot-prefixed segment.
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + " AND ( "
                                + MediaStore.Files.FileColumns.DATA + " like ? OR "
                                + MediaStore.Files.FileColumns.DATA + " like ? OR "
                                + MediaStore.Files.FileColumns.DATA + " like ? OR "
                                + MediaStore.Files.FileColumns.DATA + " like ? ) AND "
                                + MediaStore.Files.FileColumns.DATA + " like '%.%' AND " + MediaStore.Files.FileColumns.DATA + " not like ? AND "
                                + MediaStore.Files.FileColumns.SIZE + ">200";

                        queryArgs = getMediaTypeArgs();
                        break;
                    case 1:
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                                MediaStore.Files.FileColumns.SIZE + ">200";

                        queryArgs = getTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        break;
                    case 2:
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                                MediaStore.Files.FileColumns.SIZE + ">200";

                        queryArgs = getTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                        break;
                    case 3:
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                                MediaStore.Files.FileColumns.SIZE + ">200";

                        queryArgs = getTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
                        break;
                    case 4:
                        // Code 4 matches non-media rows with a dot in the path. It leaves out .zip
                        // files and paths under Android or with a dot-prefixed segment. The
                        // extension check after the query narrows these further.
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + " AND "
                                + MediaStore.Files.FileColumns.DATA + " like '%.%' AND "
                                + MediaStore.Files.FileColumns.DATA + " not like '%.zip' AND "
                                + MediaStore.Files.FileColumns.DATA + " not like ? AND " + MediaStore.Files.FileColumns.DATA + " not like ? AND "
                                + MediaStore.Files.FileColumns.SIZE + ">200";

                        queryArgs = getAndroidDirExcludeArgs();
                        break;
                    case 5:
                        // Code 5 matches non-media rows that end in one of five archive extensions
                        // and lie outside Android and dot-prefixed segments.
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + " AND ( "
                                + MediaStore.Files.FileColumns.DATA + " like '%.zip' OR "
                                + MediaStore.Files.FileColumns.DATA + " like '%.gz' OR "
                                + MediaStore.Files.FileColumns.DATA + " like '%.tar' OR "
                                + MediaStore.Files.FileColumns.DATA + " like '%.tgz' OR "
                                + MediaStore.Files.FileColumns.DATA + " like '%.z') AND "
                                + MediaStore.Files.FileColumns.DATA + " not like ? AND " + MediaStore.Files.FileColumns.DATA + " not like ? AND "
                                + MediaStore.Files.FileColumns.SIZE + ">200";

                        queryArgs = getAndroidDirArgs();
                        break;
                    case 6:
                        // Code 6 matches non-media rows ending in .apk, outside the Android folder
                        // and dot-prefixed segments.
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + " AND ( "
                                + MediaStore.Files.FileColumns.DATA + " like '%.apk') AND "
                                + MediaStore.Files.FileColumns.DATA + " not like ? AND " + MediaStore.Files.FileColumns.DATA + " not like ? AND "
                                + MediaStore.Files.FileColumns.SIZE + ">200";

                        queryArgs = getAndroidDirArgs();
                        break;
                    // Any other code leaves queryArgs null, so the check below skips the query and
                    // an empty list is returned.
                    default:
                        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + MediaStore.Files.FileColumns.SIZE + ">200";
                        break;
                }


                List<BKFolder> result = new ArrayList<>();
                List<BKFile> files = new ArrayList<>();

                // resolver stays null until getInstance has run; in that case nothing is queried
                // and the result is empty.
                if (queryArgs != null && resolver != null) {
                    // Rows are sorted by DATE_ADDED, newest first, so files.get(0) below is the
                    // most recently added match.
                    Cursor cursor = resolver.query(filesUri, projection, selection, queryArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        int total = cursor.getCount();
                        int pathCol = cursor.getColumnIndexOrThrow(projection[1]);
                        int mimeTypeCol = cursor.getColumnIndexOrThrow(projection[2]);
                        int widthCol = cursor.getColumnIndexOrThrow(projection[3]);
                        int heightCol = cursor.getColumnIndexOrThrow(projection[4]);
                        int sizeCol = cursor.getColumnIndexOrThrow(projection[5]);
                        int displayNameCol = cursor.getColumnIndexOrThrow(projection[6]);
                        int dateAddedCol = cursor.getColumnIndexOrThrow(projection[7]);
                        int durationCol = cursor.getColumnIndexOrThrow(projection[8]);
                        int titleCol = cursor.getColumnIndexOrThrow(projection[9]);

                        if (total > 0) {
                            // Inside a do-while, continue jumps to the while condition. A skipped
                            // row therefore still advances the cursor, and each row is read once.
                            cursor.moveToFirst();

                            do {

                                String path = cursor.getString(pathCol);
                                String displayName = cursor.getString(displayNameCol);
                                String title = cursor.getString(titleCol);
                                // && binds tighter than ||. A row is skipped when its path is
                                // empty, or when both displayName and title are empty; either name
                                // alone is enough to keep it.
                                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(displayName) && TextUtils.isEmpty(title)) {
                                    continue;
                                }

                                File file = new File(path);

                                // A MediaStore row is kept only if its path exists on disk as a
                                // regular file, so directories are dropped too.
                                if (!file.exists()) {
                                    continue;
                                }
                                if (!file.isFile()) {
                                    continue;
                                }
                                int width = cursor.getInt(widthCol);
                                int height = cursor.getInt(heightCol);
                                // The extension is the text after the last dot; for example,
                                // "/a/b.tar.gz" gives "gz". With no dot, lastIndexOf returns -1
                                // and the whole path comes back.
                                String extension = path.substring(path.lastIndexOf(".") + 1);
                                if (mediaType == 4) {
                                    // For code 4, only rows whose extension is in
                                    // FileTypes.getDocumentExtensions() are kept.
                                    if (!FileTypes.getDocumentExtensions().contains(extension)) {

                                        continue;
                                    }
                                }

                                String mimeType = cursor.getString(mimeTypeCol);
                                long size = cursor.getLong(sizeCol);
                                long dateAdded = cursor.getLong(dateAddedCol);
                                int fileDuration = cursor.getInt(durationCol);
                                String thumbPath = "";
                                // The title stands in when the display name is empty; the check at
                                // the top of the loop ensures one of the two is set.
                                if (TextUtils.isEmpty(displayName)) {
                                    displayName = title;
                                }

                                BKFile tmpFile = new BKFile(path, displayName, mediaType, mimeType, width, height, size, dateAdded, fileDuration, extension, thumbPath);

                                // Only codes 1 and 2 are grouped by parent folder. Every other
                                // code returns its files only in the all-files folder.
                                if (mediaType == 1 || mediaType == 2) {
                                    addToFolder(path, result, tmpFile);
                                }
                                files.add(tmpFile);
                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                    }
                }


                // For codes 1 and 2, the all-files folder gets a fixed label, the newest file's
                // path as its third argument, and the total count. Other codes get a default-built
                // folder that carries only the list. Example: three images in Camera and then two
                // in Shots, newest first, give [all (5), Camera (3), Shots (2)].
                if (files.size() > 0) {
                    BKFolder allFolder;

                    if (mediaType == 1 || mediaType == 2) {
                        allFolder = new BKFolder("全部", "", files.get(0).getPath(), files.size(), true);
                    } else {

                        allFolder = new BKFolder();
                    }

                    allFolder.setFiles(files);
                    result.add(0, allFolder);
                }

                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Folders are matched by parent name only, not by full path. Two different directories with
     * the same name therefore share the folder created first, which keeps that folder's path and
     * the path of its first file. A new folder starts at count 1, with this file's path as its
     * third argument.
     */
    private BKFolder addToFolder(String path, List<BKFolder> result, BKFile bkFile) {
        File fileTmp = new File(path);
        File parentFile = fileTmp.getParentFile();

        bkFile.thumbnail = parentFile.getPath();

        for (BKFolder folderTmp : result) {
            if (folderTmp.getName().equals(parentFile.getName())) {
                // count is raised by hand next to the list, so it matches the list size only while
                // the folder changes only through this method.
                folderTmp.setCount(folderTmp.getCount() + 1);
                folderTmp.getFiles().add(bkFile);
                return folderTmp;
            }
        }

        BKFolder bkFolder = new BKFolder(parentFile.getName(), parentFile.getAbsolutePath(), path, 1, false);
        bkFolder.getFiles().add(bkFile);
        result.add(bkFolder);
        return bkFolder;
    }
}
