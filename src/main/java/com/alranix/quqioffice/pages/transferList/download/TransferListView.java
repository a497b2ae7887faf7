/*
 * Output interface of TransferListPresenterImpl, implemented by TransferListProxy, which relays
 * each call to a TransferListScreen while it is still reachable. Positions refer to rows of the
 * list passed in setListData or updateList.
 */
package com.alranix.quqioffice.pages.transferList.download;

import com.alranix.quqioffice.pages.base.BaseView;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.io.File;
import java.util.List;

public interface TransferListView extends BaseView {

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
