/*
 * Places downloaded APKs under an "apk" folder in the download directory and names them by
 * version. getApkFile builds on getApkDir, and deleteOldApks uses the same naming to remove every
 * other version's file.
 */
package com.alranix.quqioffice.util;

import java.io.File;

public class ApkCacheUtils {

    /**
     * Returns null when external storage is unavailable or the folder cannot be created, so
     * callers must check for null before using the path.
     */
    public static String getApkDir() {
        if (!FileUtils.isExternalStorageAvailable()) return null;
        String apkDir = FileUtils.getDownloadDir() + File.separator + "apk";
        if (!FileUtils.ensureDirExists(apkDir)) return null;
        return apkDir;
    }


    public static String getApkFile(String version) {
        String apkDir = getApkDir();
        if (apkDir == null) return null;
        if(!FileUtils.ensureDirExists(apkDir)) return null;
        // For version "5" the file is "quqi_app_v_5.apk", joined onto the apk folder.
        String apkFile = "quqi_app_v_" + version + ".apk";
        return FileUtils.getJoinedPath(apkDir, apkFile);
    }


    public static void deleteOldApks(String currentVersion) {
        String apkDir = getApkDir();
        if (apkDir == null) return;
        File dirFile =  new File(apkDir);
        if (!dirFile.exists()) return;
        File[] apkFiles = dirFile.listFiles();
        for (File apk : apkFiles) {
            String name = apk.getName();
            // Only files with this prefix and suffix are removed, and the current version's file
            // is kept; any other file in the folder is left alone.
            if (name.startsWith("quqi_app_v_") && name.endsWith(".apk")
                    && !("quqi_app_v_" + currentVersion + ".apk").equals(name)) {
                apk.delete();
            }
        }
    }

}
