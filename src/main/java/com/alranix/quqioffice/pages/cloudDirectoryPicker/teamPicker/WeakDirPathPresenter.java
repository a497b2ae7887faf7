/*
 * Links the path source to a screen. It forwards requests to a RemoteDirPathSource and passes
 * results to a weakly held DirPathListView, dropping them once that view is gone.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

import com.alranix.quqioffice.model.PreviousNode;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeakDirPathPresenter implements DirPathView, DirPathPresenter {

    WeakReference<DirPathListView> viewRef;
    DirPathSource source;

    public WeakDirPathPresenter(DirPathListView view) {
        viewRef = new WeakReference<>(view);
        source = new RemoteDirPathSource(this);
    }

    /**
     * Toast and loading callbacks from the source are ignored here.
     */
    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showDirPaths(List<PreviousNode> paths) {
        DirPathListView view = viewRef.get();
        if (view != null) {
            view.showDirPathList(paths);
        }
    }

    @Override
    public void requestDirPath(long quqiId, long folderId) {
        source.loadDirPath(quqiId, folderId);
    }
}
