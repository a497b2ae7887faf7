package com.alranix.quqioffice.pages.docPreview.actions;

import com.alranix.quqioffice.model.DocDetail;

import java.lang.ref.WeakReference;

/**
 * Connects the preview's actions to DocFileOperator and relays its results to the view. The view
 * is held weakly so a pending request does not keep it reachable.
 */
public class DocPreviewPresenter2 implements DocPreviewActions, DocOperationCallback {
    private WeakReference<CollectStateListener> viewRef;
    private DocOperator operator;

    public DocPreviewPresenter2(CollectStateListener view) {
        this.viewRef = new WeakReference<>(view);
        // Passing itself as the callback routes every operator outcome through the relay methods
        // below.
        this.operator = new DocFileOperator(this);
    }

    @Override
    public void onRenamed(long quqiId, long nodeId, String name) {
        // Each relay assumes the view is still referenced when a request completes; once the view
        // is collected, get() returns null.
        viewRef.get().onRenamed(quqiId, nodeId, name);
    }

    @Override
    public void onDeleted(long quqiId, long nodeId) {
        viewRef.get().onDeleted(quqiId, nodeId);
    }

    @Override
    public void setCollected(boolean collected) {
        viewRef.get().setCollected(collected);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showLoading(String text) {
        viewRef.get().showLoading(text);
    }

    @Override
    public void showToast(String text) {
        viewRef.get().showToast(text);
    }

    @Override
    public void addToCollection(long quqiId, long nodeId, String path, String relationPath) {
        operator.addToCollection(quqiId, nodeId, path, relationPath);
    }

    @Override
    public void deletePrivately(DocDetail detail, String path) {
        operator.deletePrivately(detail, path);
    }

    @Override
    public void removeFromCollection(long quqiId, long nodeId) {
        operator.removeFromCollection(quqiId, nodeId);
    }

    @Override
    public void deleteDocs(DocDetail detail, String relationPath) {
        operator.deleteDocs(detail, relationPath);
    }

    @Override
    public void renameDoc(DocDetail detail, String relationPath, String name) {
        operator.renameDoc(detail, relationPath, name);
    }

    @Override
    public void notifyMoved(DocDetail detail, long newParentId, long newNodeId) {
        // Sends no request; it only posts move events and saves records.
        operator.notifyMoved(detail, newParentId, newNodeId);
    }
}
