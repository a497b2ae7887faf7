package com.alranix.quqioffice.pages.docPreview.actions;

import com.alranix.quqioffice.model.DocDetail;

/**
 * Receives the operations chosen from the sheet. deleteDocs is called with a null relationPath.
 */
public interface DocPreviewActions {
    void removeFromCollection(long quqiId, long nodeId);
    void addToCollection(long quqiId, long nodeId, String path, String relationPath);
    void notifyMoved(DocDetail docDetail, long newQuqiId, long newParentId);
    void deleteDocs(DocDetail docDetail, String relationPath);
    void renameDoc(DocDetail docDetail, String relationPath, String name);
    void deletePrivately(DocDetail docDetail, String path);
}
