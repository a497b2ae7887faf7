/*
 * Computes lowercase hex digests and Base64 text. It covers MD5 and SHA-256 of a file's bytes read
 * in 8 KB chunks, MD5 of a string's UTF-8 bytes, and Base64 of a string's UTF-8 bytes. Each digest
 * byte becomes exactly two hex characters, so MD5 gives 32 characters and SHA-256 gives 64. A null
 * file, a directory or a missing path yields "" without opening anything.
 */
package com.alranix.quqioffice.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Desc : MD5
 */

public class DigestUtil {
    /**
     * 获取文件的MD5
     *
     * @param file 文件
     * @return 计算出文件的MD5
     * @throws Exception Exception
     */
    public static String md5File(File file) throws Exception {
        String md5 = "";
        if (file != null && file.isFile() && file.exists()) {
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[1024 * 8];
            MessageDigest md = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            int len = 0;
            // read returns -1 at end of file; only len bytes are fed, since the last chunk is
            // usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte byteData[] = md.digest();
            for (byte aByteData : byteData) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff". A byte
                // of 10 gives "a", which is padded below to "0a".
                String hex = Integer.toHexString(0xFF & aByteData);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            md5 = builder.toString();
            in.close();
        }
        return md5;
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // If hashing fails, the input string itself is returned instead of a hash.
            return string;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Values below 0x10 print as one hex digit; the added zero keeps every byte at two
            // characters.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 获取文件的SHA-256
     *
     * @param file file
     * @return 计算出文件的SHA-256
     * @throws Exception Exception
     */
    public static String sha256File(File file) throws Exception {
        String sha256 = "";
        StringBuilder builder = new StringBuilder();
        if (file != null && file.isFile() && file.exists()) {
            byte[] buffer = new byte[1024 * 8];
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            FileInputStream in = new FileInputStream(file);
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte byteData[] = md.digest();
            for (byte aByteData : byteData) {
                // Same two-digit encoding as md5File, over the 32 SHA-256 bytes.
                String hex = Integer.toHexString(0xFF & aByteData);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            sha256 = builder.toString();
            in.close();
        }
        return sha256;
    }


    public static String base64Encode(String content) {
        String encode = "";
        try {
            // Base64.DEFAULT wraps long output and ends it with a newline. Callers needing one
            // unbroken line must strip it.
            encode = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // On failure the method returns the initial "".
            e.printStackTrace();
        }
        return encode;
    }
}
