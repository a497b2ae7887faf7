/*
 * Connects the screen and the presenter in both directions. The screen calls the
 * TransferListController methods, which go one to one to a TransferListPresenterImpl built in the
 * constructor. That presenter answers through the TransferListView methods, which are forwarded to
 * the screen. The screen is held only weakly, so each view call checks that it is still reachable
 * and is dropped otherwise.
 */
package com.alranix.quqioffice.pages.transferList.download;

import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class TransferListProxy implements TransferListView, TransferListController {

    /**
     * Weak so that the presenter and its pending background callbacks, which reach the screen only
     * through this proxy, do not keep the screen from being garbage collected.
     */
    private WeakReference<TransferListScreen> viewRef;
    /**
     * Created here and held only by this proxy; the screen never sees it directly.
     */
    private TransferListPresenter presenter;

    public TransferListProxy(TransferListScreen view) {
        viewRef = new WeakReference<>(view);
        // The presenter gets this proxy as its view, so all of its output passes the reachability
        // check used below.
        presenter = new TransferListPresenterImpl(this);
    }

    @Override
    public void showLoading(String msg) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showLoading(msg);
        }
    }

    @Override
    public void hideLoading() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().hideLoading();
        }
    }

    @Override
    public void showUnfinishedDeleteConfirm(boolean hasFinished) {
        // This call and the next two are dropped once the screen has been collected.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showUnfinishedDeleteConfirm(hasFinished);
        }
    }

    @Override
    public void setListData(List<DownloadInfo> downList) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setListData(downList);
        }
    }

    @Override
    public void showDeleteDialog() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showDeleteDialog();
        }
    }

    @Override
    public void showToast(String msg) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showToast(msg);
        }
    }

    @Override
    public void updateList(List<DownloadInfo> list, boolean isSelected) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().updateList(list, isSelected);
        }
    }

    @Override
    public void updateSelectState(boolean isSelected, int count, boolean isSelectAll) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().updateSelectState(isSelected, count, isSelectAll);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().notifyItemChanged(position);
        }
    }

    @Override
    public void openFile(File file) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().openFile(file);
        }
    }

    @Override
    public void removeTasks(List<DownloadInfo> list) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().removeTasks(list);
        }
    }

    @Override
    public void showFileMissing(int position) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showFileMissing(position);
        }
    }

    @Override
    public void openItemFolder(DownloadInfo downloadInfo) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().openItemFolder(downloadInfo);
        }
    }

    @Override
    public void installApk(String path) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().installApk(path);
        }
    }

    /**
     * Controller methods below delegate directly with no screen check, since the presenter is held
     * strongly here.
     */
    @Override
    public void onItemClick(int position) {
        presenter.onItemClick(position);
    }

    @Override
    public void enterSelectMode(int position) {
        presenter.enterSelectMode(position);
    }

    @Override
    public void toggleItemCheck(int position) {
        presenter.toggleItemCheck(position);
    }

    @Override
    public void onItemSelected(int position) {
        presenter.onItemSelected(position);
    }

    @Override
    public void openItemDetail(int position) {
        presenter.openItemDetail(position);
    }

    @Override
    public void loadData() {
        presenter.loadData();
    }

    @Override
    public void selectAll() {
        presenter.selectAll();
    }

    @Override
    public boolean handleBackPressed() {
        return presenter.handleBackPressed();
    }

    @Override
    public void deleteItem(int position) {
        presenter.deleteItem(position);
    }

    @Override
    public void deleteChecked(boolean deleteLocalFiles) {
        presenter.deleteChecked(deleteLocalFiles);
    }

    @Override
    public void requestDelete() {
        presenter.requestDelete();
    }

    @Override
    public void deleteFiles(List<DownloadInfo> downloadInfoList) {
        presenter.deleteFiles(downloadInfoList);
    }

    @Override
    public void openChecked() {
        presenter.openChecked();
    }

    @Override
    public void setGroupButtonState(int state, int itemCount) {
        presenter.setGroupButtonState(state, itemCount);
    }

}
