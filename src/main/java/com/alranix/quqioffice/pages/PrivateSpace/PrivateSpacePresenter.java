package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * Callbacks that push results back to the page. PrivateSpaceView declares the same methods, and
 * the proxy forwards each one to it, so both lists must stay identical.
 */
public interface PrivateSpacePresenter extends BaseView {
    void showLoadResult(int code, boolean more, String info);
    void showFileDetail(FileData data);
    void showMessage(String str);
    void showProgress(String str, boolean more);
    void showFiles(List<FileData> fileDataList);
    void showFilesAt(List<FileData> fileDataList, int postion);
    void showFilesWithState(List<FileData> fileDataList, int postion, boolean pointload);
    void showStatus(boolean more,String content);
    void showInfo(PrivateSpaceInfo privateSpaceInfo);
    void setLoading(boolean more);
    void appendFiles(List<FileData> files);
    void showTitle(String title);
    void showEmpty();
    void showError(String error);
}
