/*
 * Copies one packaged asset to the same relative path under the app's private files directory and
 * returns the absolute path of the copy. copyAssetToFiles does the blocking copy and returns null
 * on any IOException. copyAssetAsync runs that method on the RxJava io scheduler, turns a null
 * into an IOException error, and delivers the path on the Android main thread.
 */
package app.filepicker.util;

import android.app.Activity;
import android.content.res.AssetManager;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AssetCopier {
    public static String copyAssetToFiles(Activity context, String assetPath, String fileName) {

        try {
            AssetManager am = context.getAssets();
            // The asset is opened before the existence check below. A missing asset therefore
            // throws here, and the method returns null even when a copy already exists on disk.
            InputStream is = am.open(assetPath + File.separator + fileName);

            File outputDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + assetPath);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            File outputFile = new File(outputDir, fileName);
            // A zero-length file counts as not yet copied and is written again. A non-empty file
            // is reused as it is, even if the asset has since changed.
            if (!outputFile.exists() || outputFile.length() == 0) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(outputFile);

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    // Setting fos to null after a good close keeps the catch block from closing it
                    // a second time.
                    fos = null;
                } catch (IOException e) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // The partial copy is deleted before the rethrow. Otherwise a truncated,
                    // non-empty file would pass the length check on the next call and be reused.
                    outputFile.delete();
                    throw e;
                } finally {
                    // The finally block closes the asset stream on both the success path and the
                    // failure path.
                    is.close();
                }
            } else {
                is.close();
            }

            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Observable<String> copyAssetAsync(Activity context, String assetPath, String fileName) {

        // The empty seed value is ignored; it only gives map something to run on. The copy
        // therefore happens at subscription, on the io scheduler, not when this method is called.
        return Observable.just("").map(new Function<String, String>() {
            @Override
            public String apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                String path = copyAssetToFiles(context, assetPath, fileName);
                if (path == null) {
                    throw new IOException("Asset copy failed: " + assetPath + File.separator + fileName);
                }
                return path;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
