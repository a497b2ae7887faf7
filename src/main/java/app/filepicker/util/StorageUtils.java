/*
 * Locates storage: the primary external storage root when it is mounted, and every storage volume
 * root found through StorageManager by reflection. It also extracts a file name's extension.
 * FileScanner tries the volume list first and falls back to the external storage root when
 * getStorageVolumes returns null.
 */
package app.filepicker.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import app.util2.LogUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class StorageUtils {

    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // Callers add separators and folder names to this value, so when storage is not
            // mounted their paths start at the filesystem root.
            return "";
        }
    }

    /**
     * 判断外部储存介质（如sd卡）是否加载
     */
    public static boolean isExternalStorageMounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * 获取系统所有存储卷对应路径的file
     */
    public static File[] getStorageVolumes(Context context, boolean isRemov) {
        LogUtils.log("getStorageFiles: -------2");
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            // 通过java反射获取StorageVolume、getVolumeList、getPath、isRemovable
            LogUtils.log("getStorageFiles: -------3");
            Class<?> storageVolumeClaz = Class.forName("android.os.storage.StorageVolume");
            // These methods are reached by reflection. If any lookup or invocation throws, the
            // catch returns null, and callers must handle that null.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClaz.getMethod("getPath");
            Method isRemovable = storageVolumeClaz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);
            int len = Array.getLength(result);
            // Holds one File per volume, in the order getVolumeList returns them. Volumes are not
            // checked for mount state, so a path may not exist.
            File[] files = new File[len];
            for (int i = 0; i < len; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                LogUtils.log("getStorageFiles: path = " + path);
                files[i] = new File(path);
            }
            return files;
        } catch (Exception e) {
            // 反射获取失败
            LogUtils.log("getStorageFiles: -------4");
            e.printStackTrace();
            return null;
        }
    }

    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return "";
        // Returns the text after the last dot: "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
        // With no dot, lastIndexOf is -1, so "README" comes back whole.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }
}
