package com.alranix.quqioffice.pages.docPreview.actions;

import com.alranix.quqioffice.model.DocDetail;

/**
 * Has the same methods as DocPreviewActions: collect, cancel collect, retarget, delete, rename and
 * permanent delete.
 */
public interface DocOperator {
    void cancelCollect(long quqiId, long nodeId);
    void collect(long quqiId, long nodeId, String title, String fileType);
    void updateTarget(DocDetail docDetail, long quqiId, long nodeId);
    void deleteFile(DocDetail docDetail, String folderName);
    void rename(DocDetail docDetail, String name, String folderName);
    void deleteForever(DocDetail docDetail, String folderName);
}
