package com.alranix.quqioffice.pages.docPreview.actions;

import com.alranix.quqioffice.model.DocDetail;

/**
 * Receives the operations chosen from the sheet. deleteFile is called with a null folderName.
 */
public interface DocPreviewActions {
    void cancelCollect(long quqiId, long nodeId);
    void collect(long quqiId, long nodeId, String title, String fileType);
    void updateTarget(DocDetail docDetail, long quqiId, long nodeId);
    void deleteFile(DocDetail docDetail, String folderName);
    void rename(DocDetail docDetail, String name, String folderName);
    void deleteForever(DocDetail docDetail, String folderName);
}
