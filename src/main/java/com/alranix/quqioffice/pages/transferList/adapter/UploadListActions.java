/*
 * Lists the user actions an upload transfer list accepts, from loading and selecting rows to
 * opening and deleting them. UploadListProxy implements it and forwards each call to the presenter
 * method of the same name.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.util.List;

public interface UploadListActions {
    void requestDelete();

    void deleteItem(int position);

    void updateGroupState(int groupButtonState, int itemCount);

    void loadData();

    void openCompleted(int position);

    void toggleSelectAll();

    void onCheckClick(int position);

    void onItemSelected(int position);

    void onItemClick(int position);

    void removeItems(List<UploadInfo> selectedItems);

    /**
     * 退出编辑模式, 重置选择条目
     */
    boolean exitEditMode();

    void startEditAt(int selectedIndex);

    /**
     * 打开第一个选中的条目
     */
    void openChecked();

    /**
     * 删除选中的条目
     */
    void deleteChecked();
}
