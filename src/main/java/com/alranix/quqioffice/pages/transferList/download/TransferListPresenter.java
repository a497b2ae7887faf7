/*
 * Same actions as TransferListController, received from TransferListProxy;
 * TransferListPresenterImpl keeps the row list and counters and answers through TransferListView.
 * handleBackPressed returns false when the press was used to leave select mode.
 */
package com.alranix.quqioffice.pages.transferList.download;

import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;

public interface TransferListPresenter {


    void loadData();

    void onItemClick(int position);

    void enterSelectMode(int position);

    void toggleItemCheck(int position);

    void onItemSelected(int position);

    void openItemDetail(int position);

    void selectAll();

    boolean handleBackPressed();

    void deleteItem(int position);

    void deleteChecked(boolean deleteLocalFiles);

    void requestDelete();

    void deleteFiles(List<DownloadInfo> downloadInfoList);

    void openChecked();

    void setGroupButtonState(int state, int itemCount);
}
