package com.alranix.quqioffice.util;

import com.alranix.quqioffice.http.iterface.ApiUrl;

public class PreviewUrlBuilder {
    
    /**
     * 获取预览URL
     * @param quqiId 空间ID
     * @param nodeId 节点ID
     * @param token 用户token，可能为null
     * @return 预览URL字符串
     */
    public static String getPreviewUrl(long quqiId, long nodeId, String token) {
        // Non-positive ids yield an empty string instead of a URL.
        if (quqiId <= 0) return "";
        return ApiUrl.getHost() + "/api/doc/getPreview" + buildQueryParams(quqiId, nodeId, token);
    }
    /**
     * 构建查询参数
     * @param quqiId 空间ID
     * @param nodeId 节点ID
     * @param token 用户token，可能为null
     * @return 查询参数字符串
     */
    public static String buildQueryParams(long quqiId, long nodeId, String token) {
        // Example: quqiId 42, nodeId 1700 and token "abc" give
        // "?id=42_1_1700&quqi_id=42&token=abc"; a null token drops the token parameter entirely.
        return "?id=" + quqiId + "_1_" +
                nodeId +
                "&quqi_id=" + quqiId +
                (token != null ? "&token=" + token : "");
    }

    /**
     * 获取视频缩略图URL
     * @param quqiId 空间ID
     * @param nodeId 节点ID
     * @param token 用户token，可能为null
     * @return 视频缩略图URL字符串
     */
    public static String getVideoThumbnailUrl(long quqiId, long nodeId, String token) {
        // Only 0 is rejected here; a negative id still builds a URL.
        if (quqiId == 0) return "";
        return ApiUrl.getHost() + "/api/doc/getVideoThumbnail" + buildQueryParams(quqiId, nodeId, token);
    }

    /**
     * 获取下载文件的缩略图URL
     * @param quqiId 空间ID
     * @param nodeId 节点ID
     * @param token 用户token，可能为null
     * @return 文档缩略图URL字符串
     */
    public static String getDownloadThumbnailUrl(long quqiId, long nodeId, String token) {
        if (quqiId == 0) return "";
        return ApiUrl.getHost() + "/api/doc/getDownloadThumbnail" + buildQueryParams(quqiId, nodeId, token);
    }

    /**
     * 获取下载文件的缩略图URL（无token版本）
     * @param quqiId 空间ID
     * @param nodeId 节点ID
     * @return 文档缩略图URL字符串
     */
    public static String getDownloadThumbnailUrl(long quqiId, long nodeId) {
        // Same as the three-argument form with no token parameter.
        return getDownloadThumbnailUrl(quqiId, nodeId, null);
    }

    /**
     * 获取视频缩略图URL（无token版本）
     * @param quqiId 空间ID
     * @param nodeId 节点ID
     * @return 视频缩略图URL字符串
     */
    public static String getVideoThumbnailUrl(long quqiId, long nodeId) {
        return getVideoThumbnailUrl(quqiId, nodeId, null);
    }

}
