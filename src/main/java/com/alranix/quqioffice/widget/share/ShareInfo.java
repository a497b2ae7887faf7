/*
 * Holds the data for sharing one file: the ids sent with the link request, the name, type and
 * suffix shown in the sheet, and the link and thumbnail filled in later.
 */
package com.alranix.quqioffice.widget.share;

public class ShareInfo {
    public long quqiId;
    public long nodeId;
    public String fileType;
    public String fileName;
    public String fileSuffix;
    public String shareUrl;
    public String thumbUrl;
    /**
     * Stays -1 until SharePresenter.bindShareInfo sets it to the icon resource for fileType.
     */
    public int resThumb = -1;
    public String shareTitle;

    public ShareInfo(long quqiId, long nodeId, String fileType, String shareTitle, String fileSuffix) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.fileType = fileType;
        this.shareTitle = shareTitle;
        this.fileSuffix = fileSuffix;
    }

    public ShareInfo(long quqiId) {
        this.quqiId = quqiId;
    }
}
