/*
 * Actions the screen sends to the download list, implemented by TransferListProxy, which hands
 * each one unchanged to the matching TransferListPresenter method. Positions index the presenter's
 * flat row list, including the group rows it inserts.
 */
package com.alranix.quqioffice.pages.transferList.download;

import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;

public interface TransferListController {

    void onItemClick(int position);

    void enterSelectMode(int position);

    void toggleItemCheck(int position);

    void onItemSelected(int position);

    void openItemDetail(int position);

    void loadData();

    void selectAll();

    boolean handleBackPressed();

    void deleteItem(int position);

    void deleteChecked(boolean deleteLocalFiles);

    void requestDelete();

    void deleteFiles(List<DownloadInfo> downloadInfoList);

    void openChecked();

    void setGroupButtonState(int state, int itemCount);
}
