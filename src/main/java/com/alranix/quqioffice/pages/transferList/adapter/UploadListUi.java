/*
 * Declares what the on-screen upload list does for the proxy: render rows and selection, refresh
 * one row, open items, files or APKs, confirm deletion and report missing files, with loading
 * methods from BaseLoadingView.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import com.alranix.quqioffice.pages.base.BaseLoadingView;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.io.File;
import java.util.List;

public interface UploadListUi extends BaseLoadingView {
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
