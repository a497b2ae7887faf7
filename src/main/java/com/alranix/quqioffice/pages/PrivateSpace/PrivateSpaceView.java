/*
 * Declares what the page must provide for display. PrivateSpaceProxy holds the page through a weak
 * reference and forwards each PrivateSpacePresenter callback to the method of the same name with
 * identical arguments. It extends BaseLoadingView, which supplies the loading and toast calls the
 * proxy also forwards.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface PrivateSpaceView extends BaseLoadingView {
    void showOperationResult(int code, boolean more, String info);

    void showShare(FileData data);

    void showError(String str);

    void showTitle(String title, boolean isCollect);

    void refreshList(List<FileData> fileDataList);

    void showAlbumList(List<FileData> fileDataList, int postion);

    void onSelectChanged(List<FileData> fileDataList, int postion, boolean pointload);
    void onSelectedNodeIds(boolean isCopy, String nodeIds);
    void showStorageInfo(PrivateSpaceInfo privateSpaceInfo);
    void setHasMore(boolean more);
    void notifyListChanged(List<FileData> files);

    void showRenameDialog(String name);

    void onTypeSortUnavailable();

    void openMoveOutPicker(String nodeIds);
}
