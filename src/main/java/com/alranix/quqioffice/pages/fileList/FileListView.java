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
 * Display calls the presenter drives. FileListProxy implements this and passes each call unchanged
 * to a FileListPageView, so a method added here must also be declared there and forwarded.
 */
public interface FileListView extends BaseView {

    void showPrivateSpaceInfo(PrivateSpaceInfo info);

    void showTeamInfo(TeamInfo info);

    void showFile(FileData fileData);

    void showTitle(String title);

    void showFolderName(String folderName, boolean hasNext);

    void showFiles(List<FileData> files);

    /**
     * at is passed through as given; this interface sets no range for it.
     */
    void showFilesAt(List<FileData> files, int at);

    void showFilesAtOption(List<FileData> files, int at, boolean refresh);

    void showResult(boolean isSuccess, String message);

    void showSelectedMedia(int mHolderType, List<SelectMedia> items);

    void showMoreAvailable(boolean available);

    void showEmptyMessage(String msg);

    void showDeletedFiles(List<FileData> files);

    void showDownloads(List<DownloadInfo> items);

    void showEmpty();

    void onRefreshComplete();

    void showFootprints(List<Footprint> footprints);

    void showTeamBaseInfo(TeamBaseInfo baseInfo);

    void showUploadResult(long count, long bytes, long delta, String message, boolean alwaysShow);
}
