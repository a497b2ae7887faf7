/*
 * Connects the preview view to DocFileOperator. Action calls from the view are forwarded unchanged
 * to an operator built with this presenter as its callback, and the operator's results come back
 * through the callback methods to the view. The view is held only through a WeakReference, so the
 * presenter's reference does not keep it alive.
 */
package com.alranix.quqioffice.pages.docPreview.actions;

import com.alranix.quqioffice.model.DocDetail;

import java.lang.ref.WeakReference;

public class DocPreviewPresenter2 implements DocPreviewActions, DocOperationCallback {
    /**
     * Kept weak so that pending HTTP callbacks, which reach this presenter through the operator,
     * do not hold on to the view.
     */
    private WeakReference<CollectStateListener> viewRef;
    private DocOperator operator;

    public DocPreviewPresenter2(CollectStateListener view) {
        this.viewRef = new WeakReference<>(view);
        // Passing this makes the presenter both the caller and the callback of the operator, and
        // the operator keeps a strong reference to it.
        this.operator = new DocFileOperator(this);
    }

    @Override
    public void onRenamed(long quqiId, long nodeId, String name) {
        // Each relay skips the call when a request completes after the view is collected, since
        // get() then returns null.
        CollectStateListener view = viewRef.get();
        if (view != null) view.onRenamed(quqiId, nodeId, name);
    }

    @Override
    public void onDeleted(long quqiId, long nodeId) {
        CollectStateListener view = viewRef.get();
        if (view != null) view.onDeleted(quqiId, nodeId);
    }

    @Override
    public void setCollected(boolean collected) {
        CollectStateListener view = viewRef.get();
        if (view != null) view.setCollected(collected);
    }

    @Override
    public void hideLoading() {
        CollectStateListener view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String text) {
        CollectStateListener view = viewRef.get();
        if (view != null) view.showLoading(text);
    }

    @Override
    public void showToast(String text) {
        CollectStateListener view = viewRef.get();
        if (view != null) view.showToast(text);
    }

    @Override
    public void addToCollection(long quqiId, long nodeId, String path, String relationPath) {
        // The action methods add no checks of their own; null handling for detail happens in the
        // operator.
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
    public void notifyMoved(DocDetail detail, long newQuqiId, long newParentId) {
        // Unlike the other actions, this reaches no callback, since notifyMoved only posts and
        // stores records.
        operator.notifyMoved(detail, newQuqiId, newParentId);
    }
}
