/*
 * Builds FileListResult listings of local folders: the storage volume roots, the Download folder,
 * folders found under getTencentDirPath, and two fixed subfolders for scanWeChatFiles. Most entry
 * points resolve a path, then go through scanDirectory into scanFiles. scanFiles turns each
 * visible entry into a BKFile, counts only regular files, and pins a file whose path equals an
 * UploadedFile path. Each matched UploadedFile is removed from the caller's list, so the list
 * shrinks as it is used and one record pins at most one file.
 */
package app.filepicker.util;

import android.content.Context;
import android.text.TextUtils;

import app.util2.LogUtils;

import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.FileListResult;
import com.prirevio.filepicker.db.UploadedFile;

import java.io.File;
import java.util.List;

public class FileScanner {

    public static FileListResult scanLocalFiles(Context context, List<UploadedFile> uploadedList) {

        LogUtils.log("getStorageFiles: -------1");
        // A null return means the volume lookup failed. Only then is the primary external storage
        // root scanned instead.
        File[] files = StorageUtils.getStorageVolumes(context, false);


        // If the fallback path is empty as well, because storage is not mounted, control falls
        // through to scanFiles with null, which gives an empty result.
        if (files == null) {
            String path = StorageUtils.getExternalStoragePath();
            LogUtils.log("initData: root : " + path);
            if (!TextUtils.isEmpty(path)) {
                return scanDirectory(path, uploadedList);
            }
        }

        return scanFiles(files, uploadedList);
    }

    public static FileListResult scanQQFiles(List<UploadedFile> uploadedList) {

        // When no such folder exists, getTencentDirPath returns an empty string. The path is then
        // just the separator plus the folder name, rooted at the filesystem root, and
        // scanDirectory gives an empty result if nothing is there.
        String path = getTencentDirPath();

        String qqFilePath = path + File.separator + "QQfile_recv";
        return scanDirectory(qqFilePath, uploadedList);
    }

    public static FileListResult scanWeChatFiles() {
        // Unlike the other entry points, this one takes no upload list and does not list folder
        // contents. It returns at most two directory entries, and count stays 0 because only
        // regular files are counted.
        FileListResult result = new FileListResult();
        result.count = 0;
        String tencentDirPath = getTencentDirPath();
        if (TextUtils.isEmpty(tencentDirPath))
            return result;

        File weiXinFile = new File(tencentDirPath + File.separator + "MicroMsg" + File.separator + "WeiXin");
        File downloadFile = new File(tencentDirPath + File.separator + "MicroMsg" + File.separator + "Download");

        if (weiXinFile.exists() && weiXinFile.isDirectory()) {
            // A directory entry gets type "dir", size 0 and a final flag of true, the same shape
            // scanFiles uses for subfolders.
            BKFile bkFile = new BKFile(weiXinFile.getName(), weiXinFile.getPath(), "dir", 0, weiXinFile.lastModified(), true);
            result.getFiles().add(bkFile);
        }

        if (downloadFile.exists() && downloadFile.isDirectory()) {
            BKFile bkFile = new BKFile(downloadFile.getName(), downloadFile.getPath(), "dir", 0, downloadFile.lastModified(), true);
            result.getFiles().add(bkFile);
        }

        return result;
    }

    public static FileListResult scanDirectory(String path, List<UploadedFile> uploadedList) {
        FileListResult result = new FileListResult();
        if (TextUtils.isEmpty(path))
            return result;

        File dir = new File(path);
        // A path that is missing, or that names a regular file, gives an empty result, not an
        // error.
        if (!dir.exists() || dir.isFile())
            return result;

        // listFiles returns null for an unreadable directory, and scanFiles treats that the same
        // as an empty array.
        File[] files = dir.listFiles();
        return scanFiles(files, uploadedList);
    }

    private static FileListResult scanFiles(File[] files, List<UploadedFile> uploadedList) {
        FileListResult result = new FileListResult();
        if (files != null && files.length > 0) {
            int max = files.length;
            for (int i = 0; i < max; i++) {
                File file = files[i];

                // Hidden entries are dropped; on Unix-like storage, Java treats a name starting
                // with a dot as hidden.
                if (!file.exists() || file.isHidden())
                    continue;

                if (file.isFile()) {
                    result.count++;
                    BKFile bkFile = new BKFile(file.getName(), file.getPath(), StorageUtils.getFileExtension(file.getName()), file.length(), file.lastModified(), false);

                    // Each file is compared with the upload records by exact path string, and the
                    // first match pins it.
                    if (uploadedList != null) {
                        for (UploadedFile uploadedFile : uploadedList) {
                            if (TextUtils.isEmpty(uploadedFile.getPath()))
                                continue;
                            if (uploadedFile.getPath().equals(bkFile.getPath())) {
                                bkFile.setPinned(true);
                                // The break right after remove is required: going on with the
                                // for-each loop after a removal can make the iterator throw
                                // ConcurrentModificationException.
                                uploadedList.remove(uploadedFile);
                                break;
                            }
                        }

                    }

                    result.getFiles().add(bkFile);
                } else {
                    // Any entry that exists, is not hidden and is not a regular file is listed as
                    // a directory and is not counted.
                    BKFile bkFile = new BKFile(file.getName(), file.getPath(), "dir", 0, file.lastModified(), true);
                    result.getFiles().add(bkFile);
                }

            }

        }
        return result;
    }

    public static String getTencentDirPath() {
        // If storage is not mounted, the base is just the separator, so both checks below look at
        // folders at the filesystem root.
        String basePath = StorageUtils.getExternalStoragePath() + File.separator;
        File file = new File(basePath + "Tencent");
        String path = "";

        // The capitalised folder name is tried first, then the lowercase one. An empty string
        // comes back when neither is a directory.
        if (file.exists() && file.isDirectory()) {
            path = file.getAbsolutePath();
        } else {
            file = new File(basePath + "tencent");
            if (file.exists() && file.isDirectory()) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }


    public static FileListResult scanDownloads(List<UploadedFile> uploadedList) {
        // Lists the Download folder directly under the external storage root.
        String downloadDir = StorageUtils.getExternalStoragePath() + File.separator + "Download";
        return scanDirectory(downloadDir, uploadedList);
    }
}
