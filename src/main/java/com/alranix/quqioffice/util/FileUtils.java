/*
 * Builds the app's folder layout, names and locates files, formats byte counts and speeds, and
 * copies, measures or deletes files. The folder getters stack: the root from getAppDir holds
 * download, image, video and cache, and cache holds the image cache and temp folders. Each of
 * these is created on demand through ensureDirExists and comes back as null when storage is
 * reported unavailable or creation fails. The Context-based getters instead use app-specific
 * external dirs and fall back to internal ones. Cache measuring, cache clearing and URI resolution
 * do their disk work on the RxJava io scheduler and deliver on the main thread.
 */
package com.alranix.quqioffice.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import app.util2.LogUtils;

import com.bumptech.glide.Glide;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.listeners.OnMessageListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class FileUtils {

    /**
     * Binary units: each step multiplies by 1024, so megabyte is 1,048,576 and gigabyte is
     * 1,073,741,824 bytes; the size formatters and buckets divide or compare by these.
     */
    private static long kilobyte = 1024;
    private static long megabyte = kilobyte * 1024;
    private static long gigabyte = megabyte * 1024;
    private static long terabyte = gigabyte * 1024;

    /**
     * 获取存储区域下的某个子目录
     */
    public static String getStorageSubPath(Context context, String subDir) {
        // Prefers the app-specific external files dir and falls back to internal storage when
        // storage is unavailable or getExternalFilesDir returns null. The folder is not created
        // here, e.g. "eBookCache" just yields "<base>/eBookCache".
        String basePath;
        if (FileUtils.isExternalStorageAvailable() &&
                context.getExternalFilesDir(null) != null) {
            basePath = context.getExternalFilesDir(null).getPath();
        } else {
            basePath = context.getFilesDir().getPath();
        }
        return basePath + File.separator + subDir;
    }

    /**
     * 获取ebook缓存文件夹
     */
    public static String getEBookCacheDir(Context context) {
        String path = getStorageSubPath(context, "eBookCache");
        // The mkdirs result is ignored, so the path is returned even when the folder could not be
        // made.
        ensureDirExists(path);
        return path;
    }

    /**
     * 获取更新时存放的临时文件路径
     */
    public static String getUpdateTempPath(String versionName) {
        // The name embeds the version, e.g. versionName 2.1 gives a file ending in "_v_2.1.tmp" in
        // the apk folder; it sits beside the ".apk" path built by getUpdateApkPath for the same
        // version.
        String dir = getApkDir();
        if (dir != null && ensureDirExists(dir)) {
            String fileName = "quqi_app_v_" + versionName + ".tmp";
            return getJoinedPath(dir, fileName);
        }
        return null;
    }

    /**
     * 获取缓存pdf的文件夹
     *
     * @return 文件路径
     */
    public static String getPdfCacheDir(Context context) {
        // Lives under a cache dir rather than a files dir, so the system may reclaim it when space
        // is low.
        String path = getCacheSubPath(context, "pdfCache");
        ensureDirExists(path);
        return path;
    }


    /**
     * 获取下载文件存放的地址
     *
     * @return 文件路径
     */
    public static String getDownloadDir() {
        // The result is <app root>/download; getApkDir nests under it.
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }
        String path = getAppDir() + File.separator + "download";
        if (!ensureDirExists(path)) {
            return null;
        }
        return path;
    }


    /**
     * 获取应用内图片的存储地址
     *
     * @return 地址
     */
    public static String getImageDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }
        String path = getAppDir() + File.separator + "image";
        if (!ensureDirExists(path)) {
            return null;
        }
        return path;
    }

    /**
     * 获取应用内视频的存储地址
     *
     * @return 地址
     */
    public static String getVideoDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }
        String path = getAppDir() + File.separator + "video";
        if (!ensureDirExists(path)) {
            return null;
        }
        return path;
    }

    /**
     * 判断外部SD卡是否可用
     *
     * @return true表示可用
     */
    public static boolean isExternalStorageAvailable() {
        // Either condition is enough: a mounted state, or a primary external storage that is not
        // removable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    /**
     * 获取缓存目录下的某个子目录
     */
    public static String getCacheSubPath(Context context, String subDir) {
        // Same fallback rule as getStorageSubPath, but over the cache dirs; the folder is not
        // created here.
        String basePath;
        if (FileUtils.isExternalStorageAvailable() &&
                context.getExternalCacheDir() != null) {
            basePath = context.getExternalCacheDir().getPath();
        } else {
            basePath = context.getCacheDir().getPath();
        }
        return basePath + File.separator + subDir;
    }

    /**
     * 获取当前应用存放的地址
     *
     * @return 应用文件的根目录
     */
    public static String getAppDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }
        // Uses the shared external storage root, not an app-specific dir. The path is logged on
        // every call, and every folder getter that builds on it repeats that log.
        String path = Environment.getExternalStorageDirectory() + File.separator + "quqi" + File.separator + "pan";
        LogUtils.logError("quqi", "getAppDir: filePath: " + path);
        if (!ensureDirExists(path)) {
            return null;
        }
        return path;
    }

    /**
     * 获取下载图片缓存地址
     *
     * @return 存放缓存地址
     */
    public static String getImageCacheDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }
        // Gives <app root>/cache/image, one level below getCacheDir.
        String path = getCacheDir() + File.separator + "image";
        if (!ensureDirExists(path)) {
            return null;
        }
        return path;
    }


    /**
     * 获取缓存文件夹地址，如果sd卡存在就用sd卡的，sd卡不存在肯定无法存储了
     *
     * @return 缓存目录地址
     */
    public static String getCacheDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }
        // Gives <app root>/cache; getImageCacheDir and getTempDir nest inside it, so deleting this
        // folder also removes them.
        String path = getAppDir() + File.separator + "cache";
        if (!ensureDirExists(path)) {
            return null;
        }
        return path;
    }

    /**
     * 获取返回头中的文件名
     */
    public static String getFileNameFromDisposition(String disposition) {
        // An empty header gives "", while a header with no usable filename part gives a generated
        // timestamp name instead.
        if (TextUtils.isEmpty(disposition)) {
            return "";
        }
        LogUtils.logError("quqi", "getFileNameFromDisposition: dis = " + disposition);
        String fileName = "";
        // Only the first ';' part that contains "filename=" is used. A "filename*=" part does not
        // contain that text and is skipped.
        String[] arr = disposition.split(";");
        for (String part : arr) {
            // Takes the text after filename=, trimmed, and drops surrounding quotes when present.
            // Example: ` filename="a%20b.pdf"` gives a%20b.pdf, which is decoded below to "a
            // b.pdf".
            if (part.contains("filename=")) {
                fileName = part.substring(part.indexOf("filename=") + 9).trim();
                if (fileName.length() >= 2 && fileName.startsWith("\"") && fileName.endsWith("\"")) {
                    fileName = fileName.substring(1, fileName.length() - 1);
                }
                break;
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            // Type -1 matches no case in createMediaFileName, so the fallback is the bare
            // timestamp with no prefix or extension.
            return createMediaFileName(-1);
        }
        try {
            // URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, and the undecoded name is kept.
            fileName = URLDecoder.decode(fileName, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        LogUtils.logError("quqi", "getFileNameFromDisposition: fileName = " + fileName);
        return fileName;
    }


    /**
     * 确保目录存在，不存在则创建
     *
     * @param subPath 目录路径
     * @return 目录存在或创建成功时为true
     */
    public static boolean ensureDirExists(String subPath) {
        if (subPath == null) {
            return false;
        }
        // File drops a trailing separator when it normalizes the path, so the added separator does
        // not change which folder is checked.
        if (!subPath.endsWith(File.separator)) {
            subPath = subPath + File.separator;
        }
        File dir = new File(subPath);
        // A path that already exists counts as success, even if it is a regular file. Otherwise
        // mkdirs creates any missing parents as well.
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return true;
    }


    /**
     * 获取文件名
     *
     * @param fileName 带扩展名文件
     * @return 没有拓展名的纯文件名xxx
     */
    public static String getFileNameWithoutExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", and ".bashrc" (dot at index 0) gives "".
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot < 0) {
            return fileName;
        } else {
            return fileName.substring(0, lastDot);
        }
    }


    /**
     * 获取文件扩展名
     *
     * @param fileName 完成文件名:xxx.doc
     * @return 返回文件对应的后缀名
     */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Returns the text after the last dot, lower-cased: "Report.DOC" gives "doc", while "a."
        // and "readme" both give "".
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot < 0) {
            return "";
        } else {
            return fileName.substring(lastDot + 1).toLowerCase();
        }
    }

    /**
     * 获取当前sd卡的剩余空间
     */
    public static long getFreeSpace() {
        long size = 0;
        if (FileUtils.isExternalStorageAvailable()) {
            File path = Environment.getExternalStorageDirectory(); // 获取SDCard根目录
            StatFs stat = new StatFs(path.getPath());
            // Counts only blocks free to the app, in bytes: 4096-byte blocks with 1000 available
            // give 4,096,000. The result is 0 when storage is unavailable.
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            size = blockSize * availableBlocks;

            LogUtils.log("剩余空间: " + size);
        }
        return size;
    }

    /**
     * 获取apk文件存放目录的地址
     *
     * @return 地址
     */
    public static String getApkDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }

        // Gives <app root>/download/apk, the folder shared by the update temp and apk paths.
        String path = getDownloadDir() + File.separator + "apk";

        // 创建目录
        if (!ensureDirExists(path)) {
            return null;
        }

        return path;
    }

    /**
     * 删除tempDir目录
     */
    public static void clearTempDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return;
        }

        // File.delete removes a folder only when it is empty; deleteRecursively is the helper that
        // clears contents first.
        String tempDir = getCacheDir() + File.separator + "temp" + File.separator;
        File file = new File(tempDir);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 从本地路径中获取文件名
     *
     * @param filePath 包含文件名的本地路径
     */
    public static String getFileNameFromPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Only '/' is treated as a separator, and a slash at index 0 fails the check. So
            // "/a.txt" and a bare "a.txt" both give null, while "/d/a.txt" gives "a.txt".
            int slashPos = filePath.lastIndexOf("/");
            if (slashPos > 0) {
                return filePath.substring(slashPos + 1);
            }
        }
        return null;
    }

    /**
     * 获取apk文件的存储路径
     */
    public static String getUpdateApkPath(String newVersion) {
        // Uses the same folder and name pattern as getUpdateTempPath, differing only in the ".apk"
        // extension.
        String dir = getApkDir();
        if (dir != null && ensureDirExists(dir)) {
            String fileName = "quqi_app_v_" + newVersion + ".apk";
            return getJoinedPath(dir, fileName);
        }
        return null;
    }

    /**
     * 拍照存放临时目录
     */
    public static Uri getCaptureUri(Context context) {
        // Only a path is chosen here; the image file is not created on disk before the URI is
        // built.
        return getUriForFile(context, createMediaFile(0));
    }

    /**
     * 创建media文件（图片视频文件）
     *
     * @param mediaType 0: 图片, 1: 视频
     */
    public static File createMediaFile(int mediaType) {
        // The pattern runs to milliseconds, so two calls within the same second still get
        // different names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String timestamp = sdf.format(new Date());
        File file;
        // Any type other than 1 falls back to an image name. The File object is only a path, and
        // nothing is written.
        switch (mediaType) {
            case 0:
                file = new File(FileUtils.getImageDir() + File.separator + "IMG_" + timestamp + ".jpg");
                break;
            case 1:
                file = new File(FileUtils.getVideoDir() + File.separator + "VID_" + timestamp + ".mp4");
                break;
            default:
                file = new File(FileUtils.getImageDir() + File.separator + "IMG_" + timestamp + ".jpg");
                break;
        }
        return file;

    }

    /**
     * 格式化大小
     */
    public static String formatGigabytes(long space) {
        // Zero and negative sizes both give "0G".
        if (space <= 0) {
            return "0G";
        }
        // Whole gigabytes are floored: 1.5 GiB gives "1G". Below 1 GiB two decimals are kept, so
        // 0.5 GiB gives "0.5G". Anything under 0.01 GiB but above zero shows as "0.01G", e.g. 5
        // MiB, which is about 0.0049.
        double value = (double) space / gigabyte;
        if (value >= 1) {
            return (int) Math.floor(value) + "G";
        } else if (value >= 0.01) {
            return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue() + "G";
        } else if (value > 0) {
            return "0.01G";
        } else {
            return "0G";
        }
    }

    /**
     * 大小分级
     *
     * @param size 字节数，按1024换算
     */
    public static String formatSizeBucket(long size) {
        String tag;
        // Each bucket's upper bound is inclusive and checked in ascending order: exactly 1 MiB
        // gives "1M", one byte more gives "5M", and anything above 1 GiB gives "nG". Zero and
        // negative sizes land in "1M".
        if (size <= megabyte) {
            tag = "1M";
        } else if (size <= 5 * megabyte) {
            tag = "5M";
        } else if (size <= 10 * megabyte) {
            tag = "10M";
        } else if (size <= 25 * megabyte) {
            tag = "25M";
        } else if (size <= 50 * megabyte) {
            tag = "50M";
        } else if (size <= 100 * megabyte) {
            tag = "100M";
        } else if (size <= 200 * megabyte) {
            tag = "200M";
        } else if (size <= 500 * megabyte) {
            tag = "500M";
        } else if (size <= 1024 * megabyte) {
            tag = "1G";
        } else {
            tag = "n" + "G";
        }
        return tag;
    }


    // 获取有效路径
    public static String getValidPath(String parentDir, String name,
                                      boolean isAddSeparator) {
        // A null parent or name gives null. The parent gains a separator only when it lacks one,
        // so "/d" and "/d/" join alike.
        if (parentDir == null || name == null) {
            return null;
        }
        if (!parentDir.endsWith(File.separator)) {
            parentDir += File.separator;
        }
        // When the flag is true, the name goes through getUniquePath, so an existing file yields a
        // numbered variant. When it is false, the plain join is returned even if the file exists.
        String path = isAddSeparator ? getUniquePath(parentDir, name) : parentDir + name;
        LogUtils.logError("quqi", "getValidPath: " + path);
        return path;
    }

    // 获取路径
    public static String getJoinedPath(String parentDir, String name) {
        return getValidPath(parentDir, name, false);
    }

    // 命名文件，重名时追加序号
    public static String getUniquePath(String directory, String fileName) {
        // Numbers go before the extension and start at 1: if "a.txt" exists, the result is
        // "a(1).txt", then "a(2).txt". The extension is reused as written. The loop checks the
        // disk each time until it finds a free name.
        String path = directory + fileName;
        if (!new File(path).exists()) {
            return path;
        }

        String name = getFileNameWithoutExtension(fileName);
        // A name without a dot has an empty extension, so an existing "a" becomes "a(1)".
        String extension = fileName.substring(name.length());
        for (int i = 1; ; i++) {
            path = directory + name + "(" + i + ")" + extension;
            if (!new File(path).exists()) {
                return path;
            }
        }
    }


    /**
     * 创建文件名
     *
     * @param mediaType 0: 图片, 1: 视频, 2: 音频
     */
    public static String createMediaFileName(int mediaType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String name_prefix = sdf.format(new Date());
        String prefix = "";
        String extensionName = "";
        // Unknown types leave the prefix and extension empty, so the result is just the timestamp;
        // getFileNameFromDisposition and getBaseFileName rely on this with -1.
        switch (mediaType) {
            case 0:
                prefix = "IMG_";
                extensionName = ".jpg";
                break;
            case 1:
                prefix = "VID_";
                extensionName = ".mp4";
                break;
            case 2:
                prefix = "AUD_";
                extensionName = ".mp3";
                break;
        }
        return prefix + name_prefix + extensionName;
    }

    public static Uri getUriForFile(Context context, File file) {
        // From API 24 on, a content URI comes from FileProvider under a fixed authority, which
        // must match the provider declared in the manifest. Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.alranix.quqioffice.fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    public static String formatSpeed(long speed) {
        if (speed <= 0) {
            return "0B/s";
        }

        // The thresholds step at 1000 of each unit while the division uses 1024. So 1000 B/s shows
        // as about 0.98KB/s, and 2048 B/s divides to 2 before AppUtils.formatNumber.
        if (speed < 1000) {
            return speed + "B/s";
        }

        if (speed < 1024 * 1000) {
            return AppUtils.formatNumber(speed / 1024f) + "KB/s";
        }

        // 1024 * 1024 * 1000 is 1,048,576,000, which still fits in an int before it is widened for
        // the comparison.
        if (speed < 1024 * 1024 * 1000) {
            return AppUtils.formatNumber(speed / (1024f * 1024f)) + "MB/s";
        }

        return AppUtils.formatNumber(speed / (1024f * 1024f * 1024f)) + "GB/s";
    }


    @SuppressLint("CheckResult")
    public static Observable<Long> getCacheSizeAsync(final Context context) {
        // The empty string only seeds the chain so that map runs on the io thread; nothing is
        // measured until the caller subscribes.
        return Observable.just("")
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String s) throws Exception {
                        long size = 0;
                        // The parent of Glide's photo cache folder is measured, so everything
                        // stored alongside that folder is counted too.
                        File file = Glide.getPhotoCacheDir(context);
                        if (file != null) {
                            size = getFileSize(file.getParentFile());
                        }
                        // These getters create their folders as a side effect, so measuring can
                        // leave empty folders behind.
                        String pdfCacheDir = getPdfCacheDir(context);
                        String eBookCacheDir = getEBookCacheDir(context);
                        String tempCacheDir = getTempDir();
                        String imageCacheDir = getCacheDir();
                        if (!TextUtils.isEmpty(pdfCacheDir)) {
                            size += getFileSize(new File(pdfCacheDir + File.separator));
                        }
                        if (!TextUtils.isEmpty(eBookCacheDir)) {
                            size += getFileSize(new File(eBookCacheDir + File.separator));
                        }
                        // The temp folder lies inside the folder returned by getCacheDir, so it is
                        // added separately only when that folder is not counted below.
                        if (!TextUtils.isEmpty(tempCacheDir) && TextUtils.isEmpty(imageCacheDir)) {
                            size += getFileSize(new File(tempCacheDir + File.separator));
                        }
                        if (!TextUtils.isEmpty(imageCacheDir)) {
                            size += getFileSize(new File(imageCacheDir + File.separator));
                        }
                        return size;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Sums file lengths depth-first; a null or missing file counts as 0.
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }

        if (!file.isDirectory()) {
            return file.length();
        }

        File[] childFiles = file.listFiles();
        // listFiles returns null for an unreadable folder, which then adds nothing.
        if (childFiles != null) {
            for (File childFile : childFiles) {
                size += getFileSize(childFile);
            }
        }

        return size;
    }

    @SuppressLint("CheckResult")
    public static Observable<Boolean> clearCacheAsync(final Context context) {
        // This runs right away on the caller's thread, before any subscription, unlike the disk
        // work inside map.
        GlideHelper.get(context).clearMemory();
        return Observable.just("")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        boolean done = true;
                        //在子线程中清除文件磁盘缓存
                        GlideHelper.get(context).clearDiskCache();

                        //清除各缓存目录，结果取最后一个目录的删除结果
                        String pdfCacheDir = getPdfCacheDir(context);
                        String eBookCacheDir = getEBookCacheDir(context);
                        String tempCacheDir = getTempDir();
                        // Deleting this folder also removes the temp folder nested in it; later
                        // calls to the getters recreate the folders.
                        String imageCacheDir = getCacheDir();
                        if (!TextUtils.isEmpty(pdfCacheDir)) {
                            deleteRecursively(new File(pdfCacheDir + File.separator));
                        }
                        if (!TextUtils.isEmpty(eBookCacheDir)) {
                            deleteRecursively(new File(eBookCacheDir + File.separator));
                        }
                        if (!TextUtils.isEmpty(tempCacheDir)) {
                            deleteRecursively(new File(tempCacheDir + File.separator));
                        }
                        if (!TextUtils.isEmpty(imageCacheDir)) {
                            done = deleteRecursively(new File(imageCacheDir + File.separator));
                        }
                        return done;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param file 待删除的文件
     * @return 成功与否
     */
    public static boolean deleteRecursively(File file) {
        // A missing file counts as success. Children are removed before their folder because
        // File.delete fails on a non-empty folder. The first failing child stops the walk and
        // leaves the remaining entries in place.
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            for (String subFileName : file.list()) {
                File subFile = new File(file, subFileName);
                if (!deleteRecursively(subFile)) return false;
            }
        }
        return file.delete();
    }


    public static String encodeFileToBase64(String path) {
        File file = new File(path);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // The whole file goes into one array sized by its length. NO_WRAP gives a single line
            // without newlines, and any exception returns null.
            byte[] bytes = new byte[(int) file.length()];
            inputStream.read(bytes);
            inputStream.close();

            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取流，保存文件
     *
     * @return 出错时返回异常，成功返回null
     */
    public static Exception saveResponseBody(ResponseBody body, String path) {
        // Failures are returned rather than thrown, so callers must check for a non-null result.
        Exception e = null;
        File file = new File(path);
        if (!file.isFile()) {
            file.delete();
        }
        InputStream in = body.byteStream();
        RandomAccessFile out = null;
        try {
            // Opening in "rw" keeps existing content, and the seek appends after it: a 500-byte
            // file receives the new bytes from offset 500 on.
            out = new RandomAccessFile(file, "rw");
            out.seek(file.length());
            byte[] bytes = new byte[1024];
            int read;
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            body.close();
            in.close();
            out.close();
        } catch (Exception ie) {
            e = ie;
            ie.printStackTrace();
        } finally {
            try {
                body.close();
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException exp) {
                if (e != null) {
                    e = exp;
                }
                exp.printStackTrace();
            }
        }
        return e;
    }


    /**
     * 格式化文件大小
     */
    public static String formatSize(long space) {
        if (space <= 0) {
            return "0B";
        }

        // The thresholds step at 1000 of each unit and divide by 1024, as in formatSpeed; 1536
        // bytes divides to 1.5 before AppUtils.formatNumber and gets "K".
        if (space < 1000) {
            return space + "B";
        }

        if (space < kilobyte * 1000) {
            return AppUtils.formatNumber((float) space / kilobyte) + "K";
        }

        if (space < megabyte * 1000) {
            return AppUtils.formatNumber((float) space / megabyte) + "M";
        }

        if (space < gigabyte * 1000) {
            return AppUtils.formatNumber((float) space / gigabyte) + "G";
        }

        return AppUtils.formatNumber((float) space / terabyte) + "T";
    }

    /**
     * 获取temp目录
     */
    public static String getTempDir() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return null;
        }
        // Gives <app root>/cache/temp, the folder both URI copy helpers write into.
        String path = getCacheDir() + File.separator + "temp";
        // 创建目录
        if (!ensureDirExists(path)) {
            return null;
        }
        return path;
    }

    /**
     * 将Uri转化为path
     */
    @SuppressLint("CheckResult")
    public static void copyUriToTempFile(final Context context, Uri uri, final OnMessageListener listener) {
        // Nothing runs until the subscribe call below; the resulting path reaches the listener on
        // the main thread.
        Observable.just(uri).map(new Function<Uri, String>() {
            @Override
            public String apply(Uri uri) {
                if (uri == null) {
                    return null;
                }
                // Before API 24, the URI is turned into an existing file path by UriUtils. From
                // API 24 on, the content is copied into the temp folder under its display name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return UriUtils.getPathFromUri(context, uri);
                } else {
                    ContentResolver resolver = context.getContentResolver();
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor == null) {
                        return null;
                    } else {
                        int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        cursor.moveToFirst();
                        // Only the first row's display name is read, and getBaseFileName strips
                        // any directory part from it.
                        String fileName = getBaseFileName(cursor.getString(nameIndex));
                        cursor.close();
                        // FileOutputStream truncates an existing file, so a later URI with the
                        // same display name overwrites an earlier temp copy.
                        String path = getTempDir() + File.separator + fileName;
                        LogUtils.logError("quqi", "call: " + path);
                        File file = new File(path);
                        OutputStream outputStream = null;
                        InputStream inputStream = null;
                        try {
                            outputStream = new FileOutputStream(file);
                            inputStream = resolver.openInputStream(uri);
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                            outputStream.close();
                            inputStream.close();

                            return path;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(outputStream);
                            closeQuietly(inputStream);
                        }
                        return null;
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        if (listener != null) {
                            listener.onMessage(path);
                        }
                    }
                });
    }

    /**
     * 通过Uris获取load或upload请求所需的路径
     *
     * @param requestCode 请求类型
     */
    @SuppressLint("CheckResult")
    public static void resolveUrisToPaths(final Context context, List<Uri> uris, int requestCode,
                                          Consumer<List<String>> onNext, Consumer<Throwable> onError) {
        // Output order follows input order. Null URIs and those without a cursor or row are
        // skipped, so the list can be shorter than the input, and empty or null input gives an
        // empty list.
        Observable.just(uris)
                .map(new Function<List<Uri>, List<String>>() {
                    @Override
                    public List<String> apply(List<Uri> uris) throws Exception {
                        List<String> paths = new ArrayList<>();
                        if (uris != null && uris.size() >= 1) {
                            for (Uri uri : uris) {
                                if (uri == null)
                                    continue;
                                // A direct file path from UriUtils is used as-is and needs no
                                // copy.
                                String path = UriUtils.getPathFromUri(context, uri);
                                if (!TextUtils.isEmpty(path)) {
                                    paths.add(path);
                                    continue;
                                } else {
                                    // With request code 3, a file-scheme URI is passed on as its
                                    // full URI string, scheme included, not as a stripped path.
                                    if (requestCode == 3
                                            && uri.toString().startsWith("file")) {
                                        paths.add(uri.toString());
                                        continue;
                                    }

                                    ContentResolver resolver = context.getContentResolver();
                                    Cursor cursor = resolver.query(uri, null, null, null, null);

                                    if (cursor == null)
                                        continue;
                                    int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                                    if (!cursor.moveToFirst()) {
                                        cursor.close();
                                        continue;
                                    }
                                    String fileName = getBaseFileName(cursor.getString(nameIndex));
                                    // Request code 1 only builds a path in the image folder from
                                    // the display name, without copying. Every other code copies
                                    // the content into the temp folder.
                                    if (requestCode == 1) {
                                        paths.add(getImageDir() + File.separator + fileName);
                                    } else {
                                        String tempPath = getTempDir() + File.separator + fileName;
                                        LogUtils.logError("quqi", "getPathFormUris call: path = " + tempPath);
                                        File file = new File(tempPath);
                                        OutputStream outputStream = null;
                                        InputStream inputStream = null;
                                        boolean copied = false;
                                        try {
                                            outputStream = new FileOutputStream(file);
                                            inputStream = resolver.openInputStream(uri);
                                            if (inputStream != null) {
                                                byte[] buffer = new byte[1024];
                                                int length;
                                                while ((length = inputStream.read(buffer)) != -1) {
                                                    outputStream.write(buffer, 0, length);
                                                }
                                                outputStream.close();
                                                inputStream.close();
                                                paths.add(tempPath);
                                                copied = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            closeQuietly(outputStream);
                                            closeQuietly(inputStream);
                                            // A partial copy is removed only when the output
                                            // stream was opened, because that is when the file was
                                            // created or truncated.
                                            if (!copied && outputStream != null) {
                                                file.delete();
                                            }
                                        }
                                    }

                                    // The cursor is closed only after the copy, and the early
                                    // continue above closes it on its own path.
                                    cursor.close();
                                }
                            }
                        }
                        return paths;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * 去掉文件名中的目录部分
     */
    private static String getBaseFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // getName keeps only the last path segment, so "../x/a.pdf" becomes "a.pdf". Empty, "."
        // and ".." become a timestamp name, and null passes through as null.
        String name = new File(fileName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return createMediaFileName(-1);
        }
        return name;
    }

    /**
     * Swallows IOException. The callers close their streams explicitly first, and for streams
     * closing again has no effect.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 内存大小格式化
     */
    public static String formatMemorySize(long space) {
        // The input is already in megabytes, and integer division floors it: 1023 gives "1023M",
        // 1536 gives "1G".
        if (space < 1024) {
            return space + "M";
        } else {
            return (space / 1024) + "G";
        }
    }

    /**
     * A missing source does nothing, and errors are only printed. An existing target is
     * overwritten, because FileOutputStream truncates it.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    inStream.close();
                    fs.close();
                } finally {
                    closeQuietly(inStream);
                    closeQuietly(fs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
