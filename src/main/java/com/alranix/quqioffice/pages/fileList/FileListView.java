/*
 * Declares what a file list presenter can ask of its view, such as list contents and paging state,
 * team, private-space and footprint info, dialogs, popups and target pickers. FileListProxy
 * implements it and relays each method to the FileListPageView method of the same signature,
 * dropping the call if the page is gone.
 */
package com.alranix.quqioffice.pages.fileList;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.footprint.Footprint;
import com.alranix.quqioffice.pages.base.BaseView;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;

/**
 * Its method set matches FileListPageView one to one, and showLoading, hideLoading and showToast
 * come in through BaseView.
 */
public interface FileListView extends BaseView {

    void showPrivateSpaceInfo(PrivateSpaceInfo info);

    void showTeamInfo(TeamInfo info);

    void showSharePopup(FileData fileData);

    void showRenameDialog(String name);

    void showFolderInfo(String folderName, boolean hasNext);

    void showFileList(List<FileData> files);

    void showFileListAt(List<FileData> files, int at);

    void showFileListWithMode(List<FileData> files, int at, boolean refresh);

    void openTargetPicker(boolean isCopy, String nodeIds);

    void showSelectedMedia(int mHolderType, List<SelectMedia> items);

    void showMoreAvailable(boolean available);

    void showMessage(String msg);

    void appendFileList(List<FileData> files);

    void showDownloads(List<DownloadInfo> items);

    void onTypeSortUnavailable();

    void onTeamTypeLoaded();

    void showFootprints(List<Footprint> footprints);

    void showTeamBaseInfo(TeamBaseInfo baseInfo);

    void openCreatedNode(long quqiId, long treeId, long nodeId, String name, boolean isDoc);
}
