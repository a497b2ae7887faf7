/*
 * Picks a drawable id for a file's small list icon, either from a lowercase file extension or from
 * a unified type code such as "img-png" or "t-word". The three lookup methods are separate
 * switches. Each reads the mutable static icon fields at call time, so giving a field a new id
 * changes what every method returns for it from then on. Any input that no case matches, including
 * null, yields defaultIcon, so a caller always gets a usable id. iconForTypeFallback differs from
 * iconForType only in how it shows the two quqi codes.
 */
package file.type;

import app.res2.DrawableId;

/**
 * 按扩展名/统一类型码选择列表小图标。
 */
public class FileIcons {


    /**
     * These fields are public, static and non-final, so they can be reassigned, and each lookup
     * below returns the field's current value. defaultIcon is the result for every unmatched or
     * null input.
     */
    public static int defaultIcon = DrawableId.ic_file_type_default;
    public static int imageIcon = DrawableId.ic_file_type_image;
    public static int videoIcon = DrawableId.ic_file_type_video;
    public static int audioIcon = DrawableId.ic_file_type_audio;
    public static int wordIcon = DrawableId.ic_file_type_word;
    public static int excelIcon = DrawableId.ic_file_type_excel;
    /**
     * quqiExcelIcon and quqiDocIcon are returned only by iconForType, for "table-quqi" and
     * "t-quqi"; no extension maps to them.
     */
    public static int quqiExcelIcon = DrawableId.ic_file_type_quqi_excel;
    public static int quqiDocIcon = DrawableId.ic_file_type_quqi_doc;
    public static int pptIcon = DrawableId.ic_file_type_ppt;
    public static int pdfIcon = DrawableId.ic_file_type_pdf;
    public static int zipIcon = DrawableId.ic_file_type_zip;
    public static int textIcon = DrawableId.ic_file_type_text;
    public static int ebookIcon = DrawableId.ic_file_type_ebook;
    public static int markdownIcon = DrawableId.ic_file_type_markdown;

    /**
     * mindIcon is returned only for the "t-quqixmind" type code; iconForExtension has no case for
     * it.
     */
    public static int mindIcon = DrawableId.ic_file_type_mind;
    public static int psIcon = DrawableId.ic_file_type_ps;
    public static int aiIcon = DrawableId.ic_file_type_ai;
    public static int apkIcon = DrawableId.ic_file_type_apk;
    /**
     * dirIcon is returned for the pseudo-extension "dir" and for the type codes "dir" and
     * "folder".
     */
    public static int dirIcon = DrawableId.ic_file_type_dir;

    /** 按文件名扩展名选图标（小写），未知用 defaultIcon。 */
    public static int iconForExtension(String lowercaseExt) {
        // The null check is required because switching on a null String throws
        // NullPointerException; a null extension returns defaultIcon instead.
        if (lowercaseExt == null) {
            return defaultIcon;
        }
        // Matching is exact and case-sensitive, so the caller must lowercase first: "JPG" matches
        // no case and returns defaultIcon, while "jpg" returns imageIcon.
        switch (lowercaseExt) {
            // "dir" is not a real extension, but it lets a caller get the folder icon through the
            // same method.
            case "dir":
                return dirIcon;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "heic":
            case "webp":
            case "tif":
                return imageIcon;
            case "apk":
                return apkIcon;

            case "3gp":
            case "asf":
            case "avi":
            case "m4u":
            case "m4v":
            case "mov":
            case "mp4":
            case "mpeg":
            case "mpe":
            case "mpg":
            case "mpg4":
            case "rm":
            case "rmvb":
            case "flv":
            case "mkv":
            case "dv":
            case "f4v":
            case "webm":
                return videoIcon;
            case "mp3":
            case "mp2":
            case "mpga":
            case "ogg":
            case "m4p":
            case "m4b":
            case "m4a":
            case "m3u":
            case "wav":
            case "wma":
            case "wmv":
            case "wm":
            case "ram":
            case "ra":
            case "mp4a":
            case "flac":
                return audioIcon;
            case "doc":
            case "docx":
                return wordIcon;
            case "xls":
            case "xlsx":
                return excelIcon;
            case "ppt":
            case "pps":
            case "pptx":
                return pptIcon;
            case "pdf":
                return pdfIcon;
            case "zip":
            case "gz":
            case "tar":
            case "tgz":
            case "z":
            case "rar":
            case "jar":
                return zipIcon;
            case "txt":
            case "log":
            case "xml":
            case "rc":
            case "conf":
            case "cpp":
            case "c":
            case "h":
            case "java":
            case "htm":
            case "html":
            case "sh":
                return textIcon;
            case "rtf":
            case "epub":
            case "mobi":
            case "azw":
            case "azw3":
                return ebookIcon;
            // "md" yields markdownIcon. iconForType returns the same icon for "t-quqimarkdown",
            // which is the code that FileTypeUtils.typeFromExtension produces for "md".
            case "md":
                return markdownIcon;
            case "ps":
                return psIcon;
            case "ai":
                return aiIcon;
            // "prop" is matched on its own, but it returns textIcon just like the text group
            // above.
            case "prop":
                return textIcon;

            // Any extension not listed, including the empty string, ends here with defaultIcon.
            default:
                return defaultIcon;
        }
    }

    /** 按 unifyType 选图标；未知用 defaultIcon。 */
    public static int iconForType(String unifyType) {
        // A null code becomes "" so the switch cannot throw; "" matches no case and falls through
        // to defaultIcon.
        String u = unifyType == null ? "" : unifyType;
        // Codes are compared exactly, so a prefix alone does not match: "img-foo" is not listed
        // and returns defaultIcon even though it starts with "img-".
        switch (u) {
            case "dir":
            case "folder":
                return dirIcon;
            case "img-jpeg":
            case "img-png":
            case "img-gif":
            case "img-bmp":
            case "img-tif":
            case "img-tga":
            case "img-svg":
            case "img-ico":
            case "img-cur":
            case "img-webp":
            case "img-heic":
            case "img-eps":
            case "img-wmf":
            case "img-raw":
            case "img-stream":
            case "img-other-stream":
                return imageIcon;
            // "t-quqi" gets its own quqiDocIcon here, while iconForTypeFallback shows the same
            // code with wordIcon.
            case "t-quqi":
                return quqiDocIcon;
            case "t-quqixmind":
                return mindIcon;
            case "img-ps":
                return psIcon;
            case "img-ai":
                return aiIcon;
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
                return videoIcon;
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
                return audioIcon;
            case "t-word":
                return wordIcon;
            // "table-csv" shares excelIcon with "table-excel". FileTypeUtils.typeFromExtension
            // turns "xls" and "xlsx" into "table-csv", so those files reach excelIcon through this
            // case.
            case "table-excel":
            case "table-csv":
                return excelIcon;
            case "pt-ppt":
                return pptIcon;
            case "eb-pdf":
                return pdfIcon;
            // "table-quqi" gets quqiExcelIcon here but excelIcon in iconForTypeFallback.
            case "table-quqi":
                return quqiExcelIcon;
            case "r-zip":
            case "r-rar":
            case "r-tgz":
            case "r-7z":
            case "r-cab":
            case "r-jar":
            case "r-cbr":
            case "r-uvz":
            case "r-edz":
            case "r-other":
                return zipIcon;
            case "t-txt":
            case "t-log":
            case "t-err":
            case "t-lst":
                return textIcon;
            case "t-rtf":
            case "eb-epub":
            case "eb-mobi":
            case "eb-azw":
            case "eb-azw3":
                return ebookIcon;
            case "t-quqimarkdown":
                return markdownIcon;
            case "e-apk":
                return apkIcon;

            // The string "default", which FileTypeUtils.typeFromExtension returns for unknown
            // extensions, also lands here.
            default:
                return defaultIcon;
        }
    }

    /** 同 iconForType，但 t-quqi 用 wordIcon、table-quqi 用 excelIcon；未知用 defaultIcon。 */
    public static int iconForTypeFallback(String unifyType) {
        // Same null-to-empty guard as in iconForType, for the same reason.
        String u = unifyType == null ? "" : unifyType;
        switch (u) {
            // The two quqi codes are merged with their plain counterparts: "t-quqi" returns
            // wordIcon and "table-quqi" returns excelIcon, so this method never returns
            // quqiDocIcon or quqiExcelIcon. Every other case maps as in iconForType, only in a
            // different order. The order does not change any result, because each label appears
            // once.
            case "t-quqi":
            case "t-word":
                return wordIcon;
            case "table-quqi":
            case "table-csv":
            case "table-excel":
                return excelIcon;
            case "dir":
            case "folder":
                return dirIcon;
            case "img-jpeg":
            case "img-png":
            case "img-gif":
            case "img-bmp":
            case "img-tif":
            case "img-tga":
            case "img-svg":
            case "img-ico":
            case "img-cur":
            case "img-webp":
            case "img-heic":
            case "img-eps":
            case "img-wmf":
            case "img-raw":
            case "img-stream":
            case "img-other-stream":
                return imageIcon;
            case "pt-ppt":
                return pptIcon;
            case "eb-pdf":
                return pdfIcon;
            case "t-quqimarkdown":
                return markdownIcon;
            case "t-quqixmind":
                return mindIcon;
            case "r-zip":
            case "r-rar":
            case "r-tgz":
            case "r-7z":
            case "r-cab":
            case "r-jar":
            case "r-cbr":
            case "r-uvz":
            case "r-edz":
            case "r-other":
                return zipIcon;
            case "t-txt":
            case "t-log":
            case "t-err":
            case "t-lst":
                return textIcon;
            case "t-rtf":
            case "eb-epub":
            case "eb-mobi":
            case "eb-azw":
            case "eb-azw3":
                return ebookIcon;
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
                return audioIcon;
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
                return videoIcon;
            case "img-ai":
                return aiIcon;
            case "img-ps":
                return psIcon;
            case "e-apk":
                return apkIcon;

            // Unknown or empty codes give defaultIcon, as in iconForType.
            default:
                return defaultIcon;
        }
    }
}
