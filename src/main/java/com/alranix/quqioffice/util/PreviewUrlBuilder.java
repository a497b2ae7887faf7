package com.alranix.quqioffice.util;

import com.alranix.quqioffice.http.iterface.ApiUrl;

public class PreviewUrlBuilder {
    
    /**
     * 获取预览URL
     * @param fileId 文件ID
     * @param updateTime 文件更新时间
     * @param token 用户token，可能为null
     * @return 预览URL字符串
     */
    public static String getPreviewUrl(long fileId, long updateTime, String token) {
        // Non-positive ids yield an empty string instead of a URL.
        if (fileId <= 0) return "";
        return ApiUrl.getHost() + "/api/doc/getPreview" + buildQueryParams(fileId, updateTime, token);
    }
    /**
     * 构建查询参数
     * @param fileId 文件ID
     * @param updateTime 文件更新时间
     * @param token 用户token，可能为null
     * @return 查询参数字符串
     */
    public static String buildQueryParams(long fileId, long updateTime, String token) {
        // Example: fileId 42, updateTime 1700 and token "abc" give
        // "?id=42_1_1700&quqi_id=42&token=abc"; a null token drops the token parameter entirely.
        return "?id=" + fileId + "_1_" +
                updateTime +
                "&quqi_id=" + fileId +
                (token != null ? "&token=" + token : "");
    }

    /**
     * 获取视频缩略图URL
     * @param fileId 文件ID
     * @param updateTime 时间戳
     * @param token 用户token，可能为null
     * @return 视频缩略图URL字符串
     */
    public static String getVideoThumbnailUrl(long fileId, long updateTime, String token) {
        // Only 0 is rejected here; a negative id still builds a URL.
        if (fileId == 0) return "";
        return ApiUrl.getHost() + "/api/doc/getVideoThumbnail" + buildQueryParams(fileId, updateTime, token);
    }

    /**
     * 获取下载文件的缩略图URL
     * @param fileId 文件ID
     * @param updateTime 时间戳
     * @param token 用户token，可能为null
     * @return 文档缩略图URL字符串
     */
    public static String getDownloadThumbnailUrl(long fileId, long updateTime, String token) {
        if (fileId == 0) return "";
        return ApiUrl.getHost() + "/api/doc/getDownloadThumbnail" + buildQueryParams(fileId, updateTime, token);
    }

    /**
     * 获取下载文件的缩略图URL（无token版本）
     * @param fileId 文件ID
     * @param updateTime 时间戳
     * @return 文档缩略图URL字符串
     */
    public static String getDownloadThumbnailUrl(long fileId, long updateTime) {
        // Same as the three-argument form with no token parameter.
        return getDownloadThumbnailUrl(fileId, updateTime, null);
    }

    /**
     * 获取视频缩略图URL（无token版本）
     * @param fileId 文件ID
     * @param updateTime 时间戳
     * @return 视频缩略图URL字符串
     */
    public static String getVideoThumbnailUrl(long fileId, long updateTime) {
        return getVideoThumbnailUrl(fileId, updateTime, null);
    }

}
