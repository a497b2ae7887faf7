package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

/**
 * Every method here is reached through the proxy's PrivateSpacePresenter implementation, which
 * forwards calls one to one, so the two interfaces must list the same methods.
 */
public interface PrivateSpaceView extends BaseLoadingView {
    void showLoadResult(int code, boolean more, String info);

    void showFileDetail(FileData data);

    void showMessage(String str);

    void showProgress(String str, boolean more);

    void showFiles(List<FileData> fileDataList);

    void showFilesAt(List<FileData> fileDataList, int postion);

    void showFilesWithState(List<FileData> fileDataList, int postion, boolean pointload);
    void showStatus(boolean more, String content);
    void showInfo(PrivateSpaceInfo privateSpaceInfo);
    void setLoading(boolean more);
    void appendFiles(List<FileData> files);

    void showTitle(String title);

    void showEmpty();

    void showError(String error);
}
