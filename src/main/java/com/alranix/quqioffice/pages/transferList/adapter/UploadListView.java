/*
 * Declares the view calls UploadListPresenterImpl makes, matching UploadListUi method for method
 * but built on BaseView; UploadListProxy implements it and passes each call to a weakly held
 * UploadListUi.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import com.alranix.quqioffice.pages.base.BaseView;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.io.File;
import java.util.List;

public interface UploadListView extends BaseView {
    void openItem(UploadInfo uploadInfo);

    void openFile(File file);

    void showItems(List<UploadInfo> items, boolean isEditMode);

    void showSelection(boolean editMode, int checkedCount, boolean isChecked);

    void refreshItem(int checkedIndex);

    void openApk(String path);

    void removeTasks(List<UploadInfo> keptItems);

    void onFileMissing(int position);

    void showList(List<UploadInfo> items);

    void showDeleteConfirm();
}
