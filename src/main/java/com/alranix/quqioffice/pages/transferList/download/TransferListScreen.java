/*
 * Screen-side contract that TransferListProxy forwards to through its weak reference. It repeats
 * TransferListView's methods but extends BaseLoadingView, which supplies the showLoading and
 * hideLoading calls the proxy also forwards.
 */
package com.alranix.quqioffice.pages.transferList.download;

import com.alranix.quqioffice.pages.base.BaseLoadingView;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.io.File;
import java.util.List;

public interface TransferListScreen extends BaseLoadingView {

    /**
     * Receives the presenter's row list by reference.
     */
    void updateList(List<DownloadInfo> list, boolean isSelected);

    void openFile(File file);

    void removeTasks(List<DownloadInfo> list);

    void updateSelectState(boolean isSelected, int count, boolean isSelectAll);

    void notifyItemChanged(int position);

    void showFileMissing(int position);

    void openItemFolder(DownloadInfo downloadInfo);

    void showUnfinishedDeleteConfirm(boolean hasFinished);

    void showDeleteDialog();

    void installApk(String path);

    void setListData(List<DownloadInfo> list);
}
