/*
 * Static lookups for file categories: a fixed list of document extensions, exact-match GIF checks
 * on an extension or a MIME type, and integer codes for each category (0 all, 1 image, 2 video, 3
 * audio, 4 document, 5 zip, 6 APK).
 */
package com.prirevio.filepicker.config;

import java.util.Arrays;
import java.util.List;

/**
 * 文件类型工具类
 * 管理各类文件的扩展名和MIME类型
 */
public final class FileTypes {

    // ==================== 文档文件扩展名 ====================
    
    /** 文档扩展名列表 */
    static final List<String> DOCUMENT_EXTENSIONS = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"
    );
    
    /**
     * Returns the shared Arrays.asList list itself, so add or remove throws
     * UnsupportedOperationException, while set changes it for every caller.
     */
    public static List<String> getDocumentExtensions() {
        return DOCUMENT_EXTENSIONS;
    }

    // ==================== GIF 文件类型 ====================
    
    /** GIF 扩展名 */
    private static final String GIF_EXTENSION = "gif";
    private static final String GIF_EXTENSION_UPPER = "GIF";
    
    /** GIF MIME类型 */
    private static final String GIF_MIME_TYPE = "image/gif";
    private static final String GIF_MIME_TYPE_UPPER = "image/GIF";

    /**
     * 判断是否为 GIF 扩展名
     */
    public static boolean isGifExtension(String extension) {
        // A String switch throws NullPointerException on null, and only the two exact spellings
        // match, so "Gif" returns false.
        switch (extension) {
            case GIF_EXTENSION:
            case GIF_EXTENSION_UPPER:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断是否为 GIF MIME类型
     */
    public static boolean isGifMimeType(String mimeType) {
        // Same rule as isGifExtension: null throws, and only "image/gif" or "image/GIF" match, so
        // "image/Gif" returns false.
        switch (mimeType) {
            case GIF_MIME_TYPE:
            case GIF_MIME_TYPE_UPPER:
                return true;
            default:
                return false;
        }
    }

    // ==================== 文件类型常量 ====================

    /**
     * 获取所有文件类型常量
     */
    public static int getTypeAll() {
        return 0;
    }

    /**
     * 获取音频文件类型常量
     */
    public static int getTypeAudio() {
        return 3;
    }

    /**
     * 获取压缩包文件类型常量
     */
    public static int getTypeZip() {
        return 5;
    }

    /**
     * 获取图片文件类型常量
     */
    public static int getTypeImage() {
        return 1;
    }

    /**
     * 获取视频文件类型常量
     */
    public static int getTypeVideo() {
        return 2;
    }

    /**
     * 获取APK文件类型常量
     */
    public static int getTypeApk() {
        return 6;
    }

    /**
     * 获取文档文件类型常量
     */
    public static int getTypeDoc() {
        return 4;
    }
}
