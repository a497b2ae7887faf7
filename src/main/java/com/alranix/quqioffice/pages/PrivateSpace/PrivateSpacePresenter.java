/*
 * Lists the display callbacks the model side can raise. PrivateSpaceProxy implements each one by
 * passing the same arguments to the PrivateSpaceView held in its weak reference. The loading and
 * toast calls come from BaseView and are forwarded the same way.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface PrivateSpacePresenter extends BaseView {
    void showOperationResult(int code, boolean more, String info);
    void showShare(FileData data);
    void showError(String str);
    void showTitle(String title, boolean isCollect);
    void refreshList(List<FileData> fileDataList);
    void showAlbumList(List<FileData> fileDataList, int postion);
    void onSelectChanged(List<FileData> fileDataList, int postion, boolean pointload);
    void onSelectedNodeIds(boolean isCopy,String nodeIds);
    void showStorageInfo(PrivateSpaceInfo privateSpaceInfo);
    void setHasMore(boolean more);
    void notifyListChanged(List<FileData> files);
    void showRenameDialog(String name);
    void onTypeSortUnavailable();
    void openMoveOutPicker(String nodeIds);
}
