/*
 * Maps raw file type codes such as "img-png" or "t-word" to coarse groupings in three ways.
 * getFilterItem builds a FilterItem holding a short id and a Chinese display name. getTypeName
 * turns one of those short ids back into the same display name. getTypeCategory gives a broader
 * Chinese label that also covers archives, apps and torrents. All three methods are stateless and
 * return a catch-all label for null or unknown input.
 */
package com.alranix.quqioffice.util;

import com.alranix.quqioffice.model.FilterItem;

/**
 * 文件类型映射工具类
 */
public class FileTypeMapper {
    
    /**
     * 获取FilterItem对象
     * @param fileType 文件类型
     * @return FilterItem对象
     */
    public static FilterItem getFilterItem(String fileType) {
        // A fresh FilterItem is built on every call, so changing one result does not affect
        // another.
        FilterItem item = new FilterItem();
        // A switch on a null String throws NullPointerException, so null becomes the empty string,
        // which matches no case and ends as "other".
        if (fileType == null) fileType = "";
        
        switch (fileType) {
            // Both "dir" and "folder" collapse to the single id "dir".
            case "dir":
            case "folder":
                item.itemId = "dir";
                item.itemName = "文件夹";
                break;
            // Only "t-quqi" maps to wiki here; other text codes such as "t-txt" reach the default
            // and become "other", even though getTypeCategory labels them as documents.
            case "t-quqi":
                item.itemId = "wiki";
                item.itemName = "曲奇文档";
                break;
            // This image list does not include "img-stream" or "img-other-stream", so those codes
            // give "other" here while getTypeCategory calls them images.
            case "img-jpeg":
            case "img-png":
            case "img-webp":
            case "img-gif":
            case "img-bmp":
            case "img-svg":
            case "img-ico":
            case "img-cur":
            case "img-heic":
            case "img-tif":
            case "img-tga":
            case "img-ps":
            case "img-ai":
            case "img-eps":
            case "img-wmf":
            case "img-raw":
                item.itemId = "img";
                item.itemName = "图片";
                break;
            case "t-word":
                item.itemId = "word";
                item.itemName = "WORD文件";
                break;
            case "pt-ppt":
                item.itemId = "ppt";
                item.itemName = "PPT文件";
                break;
            case "eb-pdf":
                item.itemId = "pdf";
                item.itemName = "PDF文件";
                break;
            case "video-3gp":
            case "video-asf":
            case "video-avi":
            case "video-flash":
            case "video-mkv":
            case "video-mp4":
            case "video-mov":
            case "video-rm":
            case "video-mpg":
            case "video-m4v":
            case "video-webm":
            case "video-vob":
            case "video-dat":
            case "video-wmv":
                item.itemId = "video";
                item.itemName = "视频";
                break;
            case "audio-mp3":
            case "audio-wav":
            case "audio-flac":
            case "audio-amr":
            case "audio-m4a":
            case "audio-aac":
            case "audio-wma":
            case "audio-ogg":
            case "audio-ape":
            case "audio-ove":
            case "audio-mid":
            case "audio-pcm":
            case "audio-cda":
            case "audio-pek":
            case "audio-dfc":
            case "audio-sty":
            case "audio-ram":
            case "audio-pkf":
            case "audio-3ga":
            case "audio-mv":
                item.itemId = "audio";
                item.itemName = "音频";
                break;
            // All three spreadsheet codes, including "table-csv", become "sheet"; getTypeCategory
            // instead files them under the general document label.
            case "table-quqi":
            case "table-csv":
            case "table-excel":
                item.itemId = "sheet";
                item.itemName = "表格";
                break;
            // Any code not listed, for example "r-zip" or "e-apk", becomes id "other" with the
            // name 其他.
            default:
                item.itemId = "other";
                item.itemName = "其他";
                break;
        }
        return item;
    }

    /**
     * Lists every itemId that getFilterItem can assign, in the order its cases appear; getTypeName
     * maps each of them to the same name that getFilterItem sets.
     */
    public static final String[] FILE_TYPE_IDS = {
            "dir", "wiki", "img", "word", "ppt", "pdf", "video", "audio", "sheet", "other"
    };

    // 获取类型名称
    public static String getTypeName(String fileType) {
        // Null is replaced with 其他, which matches no case and hits the default, so null and
        // unknown ids give the same result.
        if (fileType == null) fileType = "其他";
        switch (fileType) {
            case "dir":
                return "文件夹";
            case "wiki":
                return "曲奇文档";
            case "img":
                return "图片";
            case "word":
                return "WORD文件";
            case "ppt":
                return "PPT文件";
            case "pdf":
                return "PDF文件";
            case "video":
                return "视频";
            case "audio":
                return "音频";
            case "sheet":
                return "表格";
            // "newCreate" has a name here but is not in FILE_TYPE_IDS and is never produced by
            // getFilterItem.
            case "newCreate":
                return "新增";
            default:
                return "其他";
        }
    }
    
    /**
     * 获取类型分类
     */
    public static String getTypeCategory(String fileType) {
        // Null is replaced with 文件, which matches no case, so the default returns 文件 again.
        if (fileType == null) fileType = "文件";
        
        switch (fileType) {
            case "dir":
            case "folder":
                return "文件夹";
            // This image set is wider than getFilterItem's because it includes the two stream
            // variants.
            case "img-jpeg":
            case "img-png":
            case "img-webp":
            case "img-gif":
            case "img-bmp":
            case "img-svg":
            case "img-ico":
            case "img-cur":
            case "img-heic":
            case "img-tif":
            case "img-tga":
            case "img-eps":
            case "img-wmf":
            case "img-raw":
            case "img-stream":
            case "img-other-stream":
            case "img-ai":
            case "img-ps":
                return "图片";
                
            // Text, spreadsheet, slide and PDF codes all share the label 文档 here, so this method
            // cannot tell a sheet from a Word file.
            case "t-quqi":
            case "t-word":
            case "table-csv":
            case "table-excel":
            case "pt-ppt":
            case "eb-pdf":
            case "table-quqi":
            case "t-quqimarkdown":
            case "t-quqixmind":
            case "t-txt":
            case "t-log":
            case "t-err":
            case "t-lst":
                return "文档";
                
            // Matching is exact, so a new "r-" archive code needs its own case or it falls through
            // to 文件.
            case "r-rar":
            case "r-zip":
            case "r-7z":
            case "r-cab":
            case "r-jar":
            case "r-cbr":
            case "r-tgz":
            case "r-edz":
            case "r-uvz":
            case "r-other":
                return "压缩包";
                
            case "audio-mp3":
            case "audio-wav":
            case "audio-flac":
            case "audio-amr":
            case "audio-m4a":
            case "audio-aac":
            case "audio-wma":
            case "audio-ogg":
            case "audio-ape":
            case "audio-ove":
            case "audio-mid":
            case "audio-pcm":
            case "audio-cda":
            case "audio-pek":
            case "audio-dfc":
            case "audio-sty":
            case "audio-ram":
            case "audio-pkf":
            case "audio-3ga":
            case "audio-mv":
                return "音频";
                
            case "video-3gp":
            case "video-asf":
            case "video-avi":
            case "video-flash":
            case "video-mkv":
            case "video-mp4":
            case "video-mov":
            case "video-rm":
            case "video-mpg":
            case "video-m4v":
            case "video-webm":
            case "video-vob":
            case "video-dat":
            case "video-wmv":
                return "视频";
                
            case "e-apk":
                return "应用";
                
            case "b-bt":
                return "BT种子";
                
            // Unknown, empty and null input all end here with 文件.
            default:
                return "文件";
        }
    }
}
