/*
 * Declares the same fourteen operations as UploadListActions as the contract
 * UploadListPresenterImpl fulfils. UploadListProxy forwards each action here, and in the
 * implementation exitEditMode returns false only when it has just left edit mode.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.util.List;

public interface UploadListPresenter {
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

    void startEditAt(int selectedIndex);

    /**
     * 退出编辑模式, 重置选择条目
     */
    boolean exitEditMode();

    /**
     * 打开第一个选中的条目
     */
    void openChecked();

    /**
     * 删除选中的条目
     */
    void deleteChecked();
}
