/*
 * Unpacks a zip archive into a directory on an RxJava io thread, reading entry names as GBK, and
 * reports the extracted files to an ExtractListener on the Android main thread. The File overload
 * extracts into the archive's own parent folder, while extractInBackground takes the target
 * directory explicitly. Entries whose paths resolve outside the target are skipped by isInsideDir.
 * File entries are placed through resolveEntryFile, which creates their parent folders. The
 * listener receives the FileInfo list on success, or null if anything throws.
 */
package com.alranix.quqioffice.util;

import com.alranix.quqioffice.model.FileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZipExtractor {

    public static void extract(String path, ExtractListener listener) {
        // The String overload never deletes the source archive.
        extract(new File(path), false, listener);
    }

    public static void extract(File zipFile, boolean needDeleteSource, ExtractListener listener) {
        extractInBackground(zipFile, zipFile.getParent(), needDeleteSource, listener);
    }

    public static void extractInBackground(File file, String zipDir, final boolean needDeleteSource, final ExtractListener listener) {
        // Nothing runs until subscribe at the end; subscribeOn moves the extraction off the
        // caller's thread.
        Observable.just(file)
                .map(new Function<File, List<FileInfo>>() {

                    @Override
                    public List<FileInfo> apply(File file) throws Exception {
                        List<FileInfo> list = new ArrayList<>();
                        File zipFile = file;

                        OutputStream os = null;
                        InputStream is = null;
                        ZipFile zip = null;
                        try {
                            // Entry names are decoded as GBK through Ant's ZipFile.
                            zip = new ZipFile(zipFile,"GBK");
                            Enumeration<ZipEntry> zipEnum = zip.getEntries();
                            ZipEntry zipEntry = null;
                            while (zipEnum.hasMoreElements()) {
                                zipEntry = zipEnum.nextElement();
                                // Example: with target "/data/out", the entry "../a.txt" resolves
                                // to "/data/a.txt", which is outside the target, so the entry is
                                // skipped.
                                if (!isInsideDir(zipDir, new File(zipDir, zipEntry.getName()))) {
                                    continue;
                                }
                                // Directory entries are only created on disk and never added to
                                // the result list. mkdir makes only the last level, but file
                                // entries create their own parents in resolveEntryFile.
                                if (zipEntry.isDirectory()) {// if is directory
                                    String n = zipDir + File.separator + zipEntry.getName();
                                    n.trim();
                                    File dir = new File(n);
                                    dir.mkdir();
                                } else {// if is a file
                                    File entryFile = resolveEntryFile(zipDir, zipEntry.getName());
                                    os = new BufferedOutputStream(new FileOutputStream(entryFile));
                                    is = new BufferedInputStream(zip.getInputStream(zipEntry));
                                    int readLen = 0;
                                    byte[] buffer = new byte[1024];

                                    // Copies the entry in chunks of 1024 bytes until read returns
                                    // -1.
                                    while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                                        os.write(buffer, 0, readLen);
                                    }
                                    is.close();
                                    os.flush();
                                    os.close();

                                    // Each record uses the time of extraction, not the entry's
                                    // stored time, and the length of the file just written.
                                    FileInfo fileInfo = new FileInfo(entryFile.getName(), FileUtils.getFileExtension(entryFile.getName()), System.currentTimeMillis(), entryFile.length(), entryFile.getAbsolutePath());
                                    list.add(fileInfo);
                                }
                            }
                            zip.close();
                            // The source is deleted only after every entry has been written and
                            // the archive has been closed.
                            if (needDeleteSource) {
                                zipFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrowing makes the Observable fail, so the error consumer below
                            // reports null to the listener.
                            throw e;
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (os != null) {
                                    os.close();
                                }
                                if (zip != null) {
                                    zip.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileInfo>>() {

                    @Override
                    public void accept(List<FileInfo> fileInfoList) throws Exception {
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null) {
                            listener.onExtracted(fileInfoList);
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener != null) {
                            // Null signals failure, which is different from the empty list
                            // returned for an archive that holds only directories.
                            listener.onExtracted(null);
                        }
                    }
                });
    }

    /**
     * Canonical paths remove ".." segments and symlinks before the comparison.
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        // Adding the separator to the prefix stops a sibling such as "/data/out2" from passing for
        // the base "/data/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static File resolveEntryFile(String zipDir, String entryName) {
        File entryFile;
        // Zip names use "/" as the separator. Example: "docs/a/b.txt" gives the parent
        // zipDir/docs/a and the file name b.txt.
        String[] dirNames = entryName.split("/");
        File parentDir = new File(zipDir);
        if (dirNames.length > 1) {
            for (int i = 0; i < dirNames.length - 1; i++) {
                String dirName = dirNames[i];
                parentDir = new File(parentDir, dirName);
            }

            if(!parentDir.exists()){
                parentDir.mkdirs();
            }

            entryName = dirNames[dirNames.length - 1];
            // The final path is built with FileUtils.getUniquePath from the parent folder and the
            // last name segment.
            String entryPath = FileUtils.getUniquePath(parentDir.getAbsolutePath() + File.separator, entryName);
            entryFile = new File(entryPath);
        } else {
            String entryPath = FileUtils.getUniquePath(parentDir.getAbsolutePath() + File.separator, entryName);
            entryFile = new File(entryPath);
        }
        return entryFile;
    }

    /**
     * A single callback serves both outcomes: a list on success, or null on failure.
     */
    public interface ExtractListener {

        void onExtracted(List<FileInfo> fileInfoList);
    }
}
