/*
 * Answers yes/no questions about unified type codes, the same strings that FileIcons.iconForType
 * switches on and FileTypeUtils.typeFromExtension produces. Each predicate is a stateless,
 * case-sensitive exact match, and a null or unlisted code gives false. The groups overlap, so one
 * code can pass several tests; for example, "eb-pdf" passes both isOfficeType and isPdfType.
 */
package file.type;

/**
 * 统一类型码层面的谓词。
 */
public class FileTypePredicates {

    /**
     * Only the three codes below count; spreadsheet codes such as "table-excel" return false here.
     */
    public static boolean isOfficeType(String unifyFileTypeString) {
        if (unifyFileTypeString == null)
            return false;
        switch (unifyFileTypeString) {
            case "eb-pdf":
            case "pt-ppt":
            case "t-word":
                return true;
            default:
                return false;
        }
    }

    /**
     * Includes "img-ps" and "img-ai", which FileIcons gives their own icons. It excludes
     * "img-stream" and "img-other-stream", which isEditableTextType accepts instead.
     */
    public static boolean isImageType(String unifyFileTypeString) {
        if (unifyFileTypeString == null)
            return false;
        switch (unifyFileTypeString) {
            case "img-ps":
            case "img-ai":
            case "img-jpeg":
            case "img-png":
            case "img-gif":
            case "img-bmp":
            case "img-svg":
            case "img-ico":
            case "img-cur":
            case "img-webp":
            case "img-heic":
            case "img-tif":
            case "img-tga":
            case "img-eps":
            case "img-wmf":
            case "img-raw":
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts the same twenty audio codes that FileIcons.iconForType maps to audioIcon.
     */
    public static boolean isAudioType(String unifyFileTypeString) {
        if (unifyFileTypeString == null)
            return false;
        switch (unifyFileTypeString) {
            case "audio-mp3":
            case "audio-wav":
            case "audio-amr":
            case "audio-mid":
            case "audio-cda":
            case "audio-wma":
            case "audio-pek":
            case "audio-dfc":
            case "audio-ram":
            case "audio-pkf":
            case "audio-m4a":
            case "audio-aac":
            case "audio-ogg":
            case "audio-sty":
            case "audio-pcm":
            case "audio-flac":
            case "audio-ape":
            case "audio-ove":
            case "audio-3ga":
            case "audio-mv":
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches the fourteen video codes that FileIcons maps to videoIcon. typeFromExtension sends
     * every video extension it knows to "video-3gp", which passes here.
     */
    public static boolean isVideoType(String unifyFileTypeString) {
        if (unifyFileTypeString == null)
            return false;
        switch (unifyFileTypeString) {
            case "video-avi":
            case "video-rm":
            case "video-wmv":
            case "video-mkv":
            case "video-flash":
            case "video-mp4":
            case "video-mov":
            case "video-3gp":
            case "video-m4v":
            case "video-mpg":
            case "video-asf":
            case "video-webm":
            case "video-vob":
            case "video-dat":
                return true;
            default:
                return false;
        }
    }

    public static boolean isEbookType(String unifyFileTypeString) {
        if (unifyFileTypeString == null)
            return false;
        switch (unifyFileTypeString) {
            // "t-txt" counts as an ebook here, so plain text files, which typeFromExtension maps
            // to "t-txt", pass this test; "eb-pdf" does not.
            case "t-txt":
            case "t-rtf":
            case "eb-epub":
            case "eb-mobi":
            case "eb-azw":
            case "eb-azw3":
                return true;
            default:
                return false;
        }
    }

    public static boolean isApkType(String unifyFileTypeString) {
        if (unifyFileTypeString == null)
            return false;
        switch (unifyFileTypeString) {
            case "e-apk":
                return true;
            default:
                return false;
        }
    }

    /** 是否 eb-pdf 归一码。 */
    public static boolean isPdfType(String unifyFileTypeString) {
        // Calling equals on the literal handles null without a check, so a null code returns
        // false; the next two predicates work the same way.
        return "eb-pdf".equals(unifyFileTypeString);
    }

    /** 是否 table-quqi 归一码。 */
    public static boolean isTableQuqiType(String unifyFileTypeString) {
        return "table-quqi".equals(unifyFileTypeString);
    }

    /** 是否 t-quqi 归一码。 */
    public static boolean isQuqiTextType(String unifyFileTypeString) {
        return "t-quqi".equals(unifyFileTypeString);
    }

    /** 是否为日志/表格/t-quqi/t-quqimarkdown 或图片流类归一码。 */
    public static boolean isEditableTextType(String unifyFileTypeString) {
        // Mixes log, table, quqi and the two image-stream codes. "t-txt" is not in the list, so
        // plain text files fail this test while "t-log" passes.
        if (unifyFileTypeString == null)
            return false;
        switch (unifyFileTypeString) {
            case "t-log":
            case "t-err":
            case "t-lst":
            case "table-csv":
            case "table-excel":
            case "table-quqi":
            case "t-quqi":
            case "t-quqimarkdown":
            case "img-stream":
            case "img-other-stream":
                return true;
            default:
                return false;
        }
    }
}
