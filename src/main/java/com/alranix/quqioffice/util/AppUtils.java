/*
 * Collects stateless static helpers: number and speed formatting, parsing that falls back to -1,
 * format checks for passwords, phone numbers and codes, punctuation stripping, fullscreen
 * switching on rotation, a CPU check, MD5 hex hashing, and launching other apps to install an APK
 * or open a file. formatSpeed builds on formatNumber, and both launch methods get their content
 * URIs from FileUtils.getUriForFile.
 */
package com.alranix.quqioffice.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.prirevio.library.widget.ToastUtils;

import app.util2.LogUtils;

import file.type.FileTypeUtils;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * The pattern keeps at most two decimals and drops trailing zeros: 1.456 gives "1.46", 1.50
     * gives "1.5", 2.0 gives "2".
     */
    public static String formatNumber(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }


    /**
     * 转换int
     * @param str
     * @return exception: -1
     */
    public static int parseIntSafe(String str) {
        try {
            // Null, empty, non-numeric or out-of-range input all land in the catch; -1 is returned
            // both for these and for the input "-1".
            return Integer.parseInt(str);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 转换long
     * @param str
     * @return exception: -1
     */
    public static long parseLongSafe(String str) {
        try {
            // Same fallback as parseIntSafe: any parse failure, including null, gives -1.
            return Long.parseLong(str);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 检查密码
     */
    public static boolean isValidPassword(String pwd) {
        // The length check repeats the regex's {6,16} bound so short or long input is rejected
        // before compiling the pattern.
        if (pwd.length() >= 6 && pwd.length() <= 16) {
            // Accepts 6 to 16 ASCII letters and digits, but the two lookaheads reject all-digit
            // and all-letter strings: "abc123" passes, "123456" and "abcdef" fail.
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(pwd);
            return m.matches();
        }
        return false;
    }

    /**
     * 验证手机格式
     */
   public static boolean isValidPhone(String phone) {
        // Checks only that there are 11 characters and the first is "1"; the other characters are
        // not checked.
        return phone != null && phone.length() == 11 && phone.startsWith("1");
    }

    /**
     * 验证验证码合法性
     */
    public static boolean isValidCode6(String code) {
        // Checks only the length of 6; the characters themselves are not checked.
        return code != null && code.length() == 6;
    }



    /**
     * 去掉特殊字符串
     */
    public static String removeSpecialChars(String str) {
        String res = "";
        // Null and empty input both give the empty string.
        if (str != null && !"".equals(str)) {
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            // Every character in the class above, ASCII or full-width, is deleted, and then the
            // outer whitespace is trimmed.
            res = m.replaceAll("").trim();
        }
        return res;
    }


    public static void setFullscreenByOrientation(Configuration newConfig, Window window) {
        // Landscape turns on the window's fullscreen flag; portrait or any other orientation
        // clears it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.logError("clouddisk", "onConfigurationChanged: 现在是横屏.........");
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            LogUtils.logError("clouddisk", "onConfigurationChanged: 现在是竖屏..........");
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }



    /**
     * 判断是否 ARM 架构
     */
    public static boolean isArmCpu() {
        // Matches any ABI containing "arm", for example both "armeabi-v7a" and "arm64-v8a".
        return Build.CPU_ABI.toLowerCase().contains("arm");
    }




    /**
     * 安装应用
     */
    public static boolean installApk(Context context, String apkPath) {
        // An empty or null path returns false without starting anything.
        if (TextUtils.isEmpty(apkPath)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content URI built below; NEW_TASK allows
        // starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri apkUri = FileUtils.getUriForFile(context, new File(apkPath));
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        // True only means the intent was started; an exception thrown by startActivity goes to the
        // caller.
        return true;
    }


    /**
     * MD5加密
     */
    public static String md5(String orig) {
        try {
            // On any failure the catch below falls through and the input string is returned
            // unchanged instead of a hash.
            byte[] hash = MessageDigest.getInstance("MD5").digest(orig.getBytes("UTF-8"));//lowercase

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                int i = (b & 0xFF);
                // Bytes below 0x10 get a leading zero so each byte gives exactly two lowercase hex
                // digits: 0x0A becomes "0a", so the result is always 32 characters.
                if (i < 0x10) hex.append('0');
                hex.append(Integer.toHexString(i));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orig;
    }

    /**
     * 格式化下载速度
     * @param speed
     */
    public static String formatSpeed(long speed) {
        String unit = "kb/s";
        // Values under 1000 keep the kb/s unit: 999 gives "999kb/s".
        if (speed < 1000) {
            return speed + unit;
        } else if (speed >= 1000 && speed < 1024000) {
            // For example 1500 / 1024 = 1.4648 gives "1.46M/s".
            return AppUtils.formatNumber(speed / 1024F) + "M/s";
        } else {
            // For example 2097152 / 1048576 = 2 gives "2G/s".
            return AppUtils.formatNumber(speed / (1024F * 1024F)) + "G/s";
        }
    }

    /**
     * 使用其他应用打开
     * @param file
     * @param activity
     */
    public static void openFile(File file, Activity activity) {
        if (null == file || null == activity) return;
        // The MIME type comes from the file extension; with no known type the user gets a toast
        // and no intent is sent.
        String extension = FileUtils.getFileExtension(file.getAbsolutePath());
        String type = FileTypeUtils.mimeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showToast(activity, "未发现可打开此文件的应用");
            return;
        }

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The read grant lets the receiving app open the URI from FileUtils.getUriForFile.
        intent.setDataAndType(FileUtils.getUriForFile(activity, file), type);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "未发现可打开此文件的应用");
        }

    }

}
