/*
 * Encodes bitmaps to bytes under a size limit, picks a scale factor for very wide images, and
 * writes bitmaps to JPEG files.
 */
package com.alranix.quqioffice.imageutil;

import android.graphics.Bitmap;

import app.util2.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Starts with PNG, where Android ignores the quality value, then encodes again as JPEG at 80,
     * 70 and so on down to 10 while the result exceeds 32000 bytes. It stops after the quality-10
     * pass, so the returned bytes can still be larger.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(); //初始化输出流
        int opt = 90;
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        while (out.toByteArray().length > 32000) { //循环判断压缩后图片是否大于32000字节,大于继续压缩
            out.reset(); //重置out
            opt -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, opt, out);//此处降低图片质量
            LogUtils.logError("sampleapp", "compressBitmap: size = " + out.toByteArray().length + " ---- opt = " + opt);
            if (opt <= 10) {
                break;
            }
        }
        // When recycle is true, the bitmap cannot be used after this call.
        if (recycle) {
            bitmap.recycle();
        }

        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For images more than three times wider than tall, the scale is 3 * target / height when
     * height is at least 80% of target, else target / height. For example, 4000x1000 with target
     * 500 gives 1.5. Otherwise it is 3 * src / width.
     */
    public static float computeScale(int src, int target, int originWidth, int originHeight) {
        float scale;
        if (isWidthOverThreeTimes(originWidth, originHeight)) {
            if (originHeight >= target * 0.8) {
                scale = target * 3f / originHeight;
            } else {
                scale = target / 1f / originHeight;
            }
        } else {
            scale = src * 3f / originWidth;
        }
        return scale;
    }

    /**
     * 判断高是否是宽的三倍以上
     */
    public static boolean isHeightOverThreeTimes(int w, int h) {
        return h > w * 3;
    }

    /**
     * 判断宽是否是高的三倍以上
     */
    public static boolean isWidthOverThreeTimes(int w, int h) {
        return w > h * 3;
    }

    /**
     * 保存图片到文件
     */
    public static void saveBitmapFile(Bitmap bitmap, File file) {
        // Failures are printed, not thrown, and the stream is closed in finally whether or not
        // writing succeeded.
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
