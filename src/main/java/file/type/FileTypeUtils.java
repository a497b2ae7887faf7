/*
 * Works at the level of raw extensions, file names and MIME strings. mimeFromExtension asks
 * Android's MimeTypeMap. typeFromExtension folds an extension into one unified type code that
 * FileIcons.iconForType and FileTypePredicates can use. The other methods are standalone
 * membership tests. Extensions are expected without the dot and the switches are case-sensitive;
 * isImageFileName is the one method that accepts both lowercase and uppercase suffixes itself.
 */
package file.type;

import android.webkit.MimeTypeMap;

/**
 * 文件扩展名 / 系统 MIME 层面的基础判断。
 * <ul>
 *   <li>{@link #typeFromExtension} / {@link #mimeFromExtension}：从扩展名推断类型或 MIME</li>
 *   <li>{@code is*Extension(String)}：3gp/mp3/jpg/pdf 等扩展名识别</li>
 *   <li>{@code is*MimeType(String)}：系统 MIME 字符串判断</li>
 * </ul>
 * 统一类型谓词见 {@link FileTypePredicates}。
 */
public class FileTypeUtils {

    /**
     * A null extension returns null at once, and MimeTypeMap also returns null for an extension it
     * does not know, so callers must handle null either way.
     */
    public static String mimeFromExtension(String ext) {
        return ext != null
                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                : null;
    }

    /**
     * Each family folds to one representative code rather than an exact one: "png", "gif" and
     * "webp" all become "img-jpeg", videos become "video-3gp", audio becomes "audio-mp3",
     * spreadsheets become "table-csv" and archives become "r-rar". For example, "png" gives
     * "img-jpeg", which iconForType maps to imageIcon and isImageType accepts.
     */
    public static String typeFromExtension(String ext) {
        // Null gives the string "default" rather than null, so the result can be passed straight
        // into a String switch without a null check.
        if (ext == null)
            return "default";
        switch (ext) {
            case "pdf":
                return "eb-pdf";
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "heic":
            case "webp":
                return "img-jpeg";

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
                return "video-3gp";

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
                return "audio-mp3";

            case "doc":
            case "docx":
                return "t-word";
            case "xls":
            case "xlsx":
                // "xls" and "xlsx" become "table-csv", which isEditableTextType accepts and
                // FileIcons shows with excelIcon.
                return "table-csv";
            case "ppt":
            case "pps":
            case "pptx":
                return "pt-ppt";
            case "zip":
            case "gz":
            case "tar":
            case "tgz":
            case "z":
            case "rar":
                return "r-rar";
            case "txt":
            case "log":
            case "xml":
            case "rc":
            case "conf":
            case "cpp":
            case "c":
            case "java":
            case "htm":
            case "html":
            case "prop":
            case "h":
            case "sh":
                return "t-txt";
            case "rtf":
                return "t-rtf";
            case "md":
                return "t-quqimarkdown";
            case "epub":
                return "eb-epub";
            case "azw":
                return "eb-azw";
            case "azw3":
                return "eb-azw3";
            case "mobi":
                return "eb-mobi";
            case "ps":
                return "img-ps";
            case "ai":
                return "img-ai";


            case "apk":
                return "e-apk";

            // No FileTypePredicates test lists "default", so an unknown extension is false for
            // every predicate and gets defaultIcon from FileIcons.
            default:
                return "default";
        }
    }

    /** 扩展名（不含点）是否为视频。 */
    public static boolean isVideoExtension(String lowercaseExt) {
        // Only "mp4", "mpg4" and "flv" return true; other video extensions that typeFromExtension
        // knows, such as "mkv", return false here.
        if (lowercaseExt == null) {
            return false;
        }
        switch (lowercaseExt) {
            case "mp4":
            case "mpg4":
            case "flv":
                return true;
            default:
                return false;
        }
    }

    /** 扩展名（不含点）是否为音频。 */
    public static boolean isAudioExtension(String lowercaseExt) {
        // This list is separate from typeFromExtension's audio group: "aac" and "mid" pass here
        // but map to "default" there.
        if (lowercaseExt == null) {
            return false;
        }
        switch (lowercaseExt) {
            case "mp3":
            case "wav":
            case "ogg":
            case "gsm":
            case "m4a":
            case "mid":
            case "xmf":
            case "mxmf":
            case "rtttl":
            case "rtx":
            case "ota":
            case "imy":
            case "aac":
            case "flac":
                return true;
            default:
                return false;
        }
    }

    /** 按文件名尾部图片扩展名判断。 */
    public static boolean isImageFileName(String fileName) {
        // The shortest suffix, ".png", is four characters long, so shorter names cannot match and
        // are rejected early, along with null.
        if (fileName == null || fileName.length() < 4) {
            return false;
        }
        // Only all-lowercase or all-uppercase suffixes match: "a.JPG" passes, "a.Jpg" does not.
        return fileName.endsWith(".png")
                || fileName.endsWith(".PNG")
                || fileName.endsWith(".jpg")
                || fileName.endsWith(".JPG")
                || fileName.endsWith(".jpeg")
                || fileName.endsWith(".JPEG")
                || fileName.endsWith(".gif")
                || fileName.endsWith(".GIF")
                || fileName.endsWith(".webp")
                || fileName.endsWith(".WEBP")
                || fileName.endsWith(".bmp")
                || fileName.endsWith(".BMP");
    }

    /** 电子书/文本类扩展名。 */
    public static boolean isEbookExtension(String lowercaseExt) {
        // No null check is needed, because each comparison calls equals on the literal and null
        // gives false. Unlike isEbookType, this test does not include "rtf".
        return "txt".equals(lowercaseExt)
                || "epub".equals(lowercaseExt)
                || "mobi".equals(lowercaseExt)
                || "azw".equals(lowercaseExt)
                || "azw3".equals(lowercaseExt);
    }

    /** PDF 扩展名。 */
    public static boolean isPdfExtension(String lowercaseExt) {
        return "pdf".equals(lowercaseExt);
    }

    /** 常见图片 MIME。 */
    public static boolean isImageMimeType(String mime) {
        if (mime == null) {
            return false;
        }
        // The comparison is exact, so a differently cased MIME such as "image/JPEG" returns false.
        switch (mime) {
            case "image/jpeg":
            case "image/png":
            case "image/gif":
            case "image/bmp":
            case "image/webp":
                return true;
            default:
                return false;
        }
    }

    /** 常见图片扩展名。 */
    public static boolean isImageExtension(String ext) {
        // Accepts the same seven extensions that typeFromExtension turns into "img-jpeg".
        if (ext == null) {
            return false;
        }
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "heic":
            case "webp":
                return true;
            default:
                return false;
        }
    }

}
