/*
 * Keeps one folder or album listing in memory as fileItems, filled page by page from
 * RequestController results and drawn through FileListView. Folder pages go through mergeFileList
 * and album pages through appendFiles. Both reset state on offset 0, add header rows, then start
 * thumbnail and status requests that patch rows in place later. Selection state (row isChecked
 * flags, selectedItems, selectedCount) is shared by the toggle methods and read by the batch
 * actions, several of which end by resetting it. Creates, deletes, renames and moves are also
 * saved to FileOperationDbRepository as records of type 100, 101 and 102, which mergeFileList
 * replays onto folder pages while they are newer than a one-minute cutoff.
 */
package com.alranix.quqioffice.pages.fileList;

import android.text.TextUtils;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BatchAddCollectReq;
import com.alranix.quqioffice.model.CreateDocRes;
import com.alranix.quqioffice.model.FolderChildNode;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.UpdateNameRes;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.fileList.FileListRes;
import com.alranix.quqioffice.model.fileList.FileListStatus;
import com.alranix.quqioffice.model.fileList.FileThumbnail;
import com.alranix.quqioffice.model.footprint.TeamFootprint;
import com.alranix.quqioffice.model.teamType.TeamTypeRes;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.core.record.RecordStore;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import com.alranix.quqioffice.utils.audioPlayer.TrackInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import app.util2.DateUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for a file list. fileItems mixes file rows with header rows, and selectedItems with
 * selectedCount track checked files. loadedCount counts only file rows, those added from server
 * pages and those replayed from type-100 records, so selectedCount == loadedCount means every
 * loaded file is checked.
 */
public class FileListPresenterImpl implements FileListCallback {

    /**
     * All output goes through this view; no public method returns data to its caller.
     */
    private FileListView view;
    /**
     * Rows are kept in display order, with each header row placed before the rows of its group.
     * The toggle code treats itemType 100 and 101 as group headers, and a 106 row heads the top
     * block of inserted rows. Grouping code relies on this order, scanning forward or backward
     * from a position while groupType stays the same. Deleted rows stay in the list with their
     * deleted flag set.
     */
    private List<FileData> fileItems = new ArrayList<>();
    /**
     * Reset to 0 on every offset-0 load; markSelectedDeleted, markSelectedMoved and
     * insertFromOperations leave it unchanged.
     */
    private int loadedCount = 0;
    /**
     * The rows the batch actions work on. Collect, delete and download read the first entry's
     * quqiId for the whole batch, and rename and the share popup act on the first entry alone.
     */
    private List<FileData> selectedItems;
    /**
     * Filled from the repository only when offset is 0. Entries are removed as they expire or are
     * applied, and the remainder is kept so later pages can still match their 101 and 102 records.
     */
    private List<FileOperation> pendingOps;
    /**
     * Rebuilt on each collectPreviewMedia call and handed to the view as the same list instance
     * every time.
     */
    private List<SelectMedia> selectedMedia = new ArrayList<>();
    /**
     * Kept in step with selectedItems by the toggle methods, except that deleted rows are never
     * counted. onSelectAllChanged sets it to loadedCount or 0 directly.
     */
    private int selectedCount = 0;
    public FileListPresenterImpl(FileListView view) {
        selectedItems = new ArrayList<>();
        this.view = view;
    }

    /**
     * Shows the team's footprint list; a null payload, an exception or a failure leaves the view
     * untouched.
     */
    @Override
    public void loadFootprints(long quqiId) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                TeamFootprint response = (TeamFootprint) rawResponse.data;
                if (response == null) {
                    return;
                }
                view.showFootprints(response.getFootprints());
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        };
        RequestController.INSTANCE.getTeamFootprint(quqiId, callback);
    }
    /**
     * Lists every non-deleted image or video row, skipping headers and other files, and passes the
     * tapped row's position within that list. Example: rows [header, image, document, deleted
     * video, image] with itemOfIndex 4 give the list [row 1, row 4] and index 1, which is row 4's
     * place in it.
     */
    @Override
    public void collectPreviewMedia(int itemOfIndex) {
        // A negative itemOfIndex passes this check; no row index is below it, so index stays 0.
        if (fileItems == null || fileItems.size() <= 0 || itemOfIndex >= fileItems.size()) {
            return;
        }

        if (selectedMedia == null) {
            selectedMedia = new ArrayList<>();
        } else {
            selectedMedia.clear();
        }
        int index = 0;
        for (int i = 0; i < fileItems.size(); i++) {
            FileData data = fileItems.get(i);
            if (data.isDeleted()) {
                continue;
            }
            if (data.isVideo || data.isImg) {
                // Rows after the tapped one are still added; they only do not move the index.
                if (i < itemOfIndex) {
                    index++;
                }
                selectedMedia.add(new SelectMedia(data.quqiId, data.nodeId, data.getName()));
            }
        }
        view.showSelectedMedia(index, selectedMedia);
    }
    /**
     * Requests one album page starting at offset and hands it to appendFiles. The selection is
     * cleared before the request is sent, whatever the outcome. fileItems and loadedCount are
     * reset only by a successful offset-0 response.
     */
    @Override
    public void loadAlbumPage(long quqiId, long nodeId, int offset) {

        selectedItems.clear();
        selectedCount = 0;
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                view.hideLoading();
                FileListRes response = (FileListRes) rawResponse.data;
                if (response != null) {
                    appendFiles(quqiId, response, offset);
                    view.showFolderInfo(response.getName(), response.isCollect());
                    // getFiles() counts every file in the page, including the non-media ones
                    // appendFiles skips. Any page of 30 or more files keeps paging on; for
                    // example, 30 files of which 5 are images still reports more available.
                    view.showMoreAvailable(!(response.getFiles().size() < 30));
                } else {
                    // When the response has no data, offset 0 clears everything, while a later
                    // offset only ends paging.
                    if (offset == 0) {
                        selectedItems.clear();
                        loadedCount = 0;
                        fileItems.clear();
                        // The album view is redrawn with null here, while the folder path passes
                        // the emptied list.
                        view.showFileListAt(null, 0);
                    } else {
                        view.showMoreAvailable(false);
                    }
                }
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                if (msg == null) {
                    msg = "获取失败";
                }
                view.showMessage(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        };
        RequestController.INSTANCE.getAlbumList(quqiId, nodeId, offset, callback);
    }
    /**
     * getListMode is used as entryType, which decides which list reloadList loads.
     */
    @Override
    public void reloadWithSessionMode(long quqiId, long nodeId, int offset) {
        reloadList(quqiId, nodeId, SessionManager.getInstance().getListMode(), offset);
    }

    /**
     * All selected items go in one request under the first item's quqiId. Every outcome ends in
     * onSelectAllChanged(true), which clears the selection.
     */
    public void collect(int sortBy) {

        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }

        // One request entry per selected row, each with nodeId, name and fileType; the list is
        // serialized with the app's shared Gson just before sending.
        List<BatchAddCollectReq> req = new ArrayList<>();
        for (FileData fileData : selectedItems) {
            req.add(new BatchAddCollectReq(fileData.nodeId, fileData.getName(), fileData.fileType));
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {

                view.showToast("收藏成功");
                onSelectAllChanged(true);
            }

            @Override
            public void onException(Throwable e, String msg) {
                if (msg == null) {
                    msg = "收藏失败";
                }
                view.showToast(msg);
                onSelectAllChanged(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
                onSelectAllChanged(true);
            }
        };
        String json = MyAppAgent.getInstance().getGson().toJson(req);
        // selectedItems is still intact at this point; each callback branch clears it through
        // onSelectAllChanged(true).
        RequestController.INSTANCE.batchAddCollect(selectedItems.get(0).quqiId, json, callback);
    }
    /**
     * Deletes every selected row in one batch request under the first row's quqiId. The ids are
     * joined with commas: nodeIds 5 and 12 give "5,12,", then "5,12" after the last comma is
     * dropped. Success marks the rows deleted locally through markSelectedDeleted instead of
     * reloading; an exception or failure only resets the selection.
     */
    public void deleteSelected(int sortBy) {

        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (FileData item : selectedItems) {
            builder.append(item.nodeId);
            builder.append(",");
        }
        if (builder.length() < 2) {
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                view.hideLoading();
                markSelectedDeleted();
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                if (msg == null) {
                    msg = "删除失败";
                }
                view.showToast(msg);
                onSelectAllChanged(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
                onSelectAllChanged(true);
            }
        };
        // The loading indicator is shown only after the early returns, and every callback branch
        // hides it again.
        view.showLoading("删除中...");
        builder.deleteCharAt(builder.length() - 1);
        RequestController.INSTANCE.batchDelete(selectedItems.get(0).quqiId, builder.toString(), callback);
    }
    /**
     * Copies name and parentType from the type whose id matches team.type. onTeamTypeLoaded is
     * still called when none matches.
     */
    @Override
    public void loadTeamType(long spaceId) {
        // Nothing is requested when the session knows no team with this id.
        Team team = SessionManager.getInstance().getTeamById(spaceId);
        if (team == null) {
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                TeamTypeRes response = (TeamTypeRes) rawResponse.data;
                // An empty or missing type list returns before onTeamTypeLoaded, while a list with
                // no matching id still reaches it.
                if (response == null || response.teamTypes == null || response.teamTypes.size() <= 0) {
                    return;
                }
                for (TeamTypeRes.TeamType teamType: response.teamTypes) {
                    // The Team from SessionManager is updated in place; nothing is written back
                    // through SessionManager here.
                    if (teamType.id == team.type) {
                        team.typeName = teamType.name;
                        team.parentType = teamType.parentType;
                        break;
                    }
                }
                view.onTeamTypeLoaded();
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        };
        RequestController.INSTANCE.getAllTeamTypeList(callback);
    }
    /**
     * Updates the session copy first, then sends the same (sortBy, pos) to the server without a
     * callback, so the request's outcome is not observed here.
     */
    @Override
    public void saveOnOffSetting(int sortBy, int pos) {

        SessionManager.getInstance().setOnOffCharAt(sortBy, pos);
        RequestController.INSTANCE.updateOnOff(sortBy, pos);
    }
    /**
     * mark selected items as deleted
     */
    private void markSelectedDeleted() {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        // One type-101 record is built per row from the row's current fields. While newer than the
        // cutoff, mergeFileList uses these records to flag a matching server row as deleted.
        List<FileOperation> records = new ArrayList<>();
        for (FileData data: selectedItems) {
            // Rows are flagged, not removed, so they keep their place in fileItems and loadedCount
            // does not change.
            data.setDeleted(true);
            data.isChecked = false;
            RecordBuilder builder = RecordBuilder.create(101);
            builder.setQuqiId(data.quqiId);
            builder.setNodeId(data.nodeId);
            builder.setParentId(data.parentId);
            builder.setFileType(data.fileType);
            builder.setName(data.name);
            builder.setExt(data.ext);
            builder.setUpdateTime(data.updateTime);
            builder.setSize(data.size);
            builder.setLastEditorName(data.lastEditorName);
            builder.setChildNum(data.childNum);
            records.add(builder.build());
        }
        selectedItems.clear();
        selectedCount = 0;
        if (records.size() > 0) {
            FileOperationDbRepository.getInstance().saveAll(records);
        }
        // Redraws in selection mode with nothing selected and select-all off.
        view.showFileListWithMode(fileItems, 0, false);
    }
    /**
     * Rows of type 100 keep their type and pass the new one to the children they hold, and 106
     * rows are skipped. Every other row, including 101 headers, takes itemType.
     */
    @Override
    public void applyItemType(int itemType) {

        if (fileItems != null) {
            for (FileData data : fileItems) {
                if (data.itemType == 100) {

                    // Children of a collapsed 100 header are not in fileItems, so they are updated
                    // through childList and match the rest once expanded.
                    if (data.getChildList().size() > 0) {
                        for (FileData item : data.getChildList()) {
                            item.itemType = itemType;
                        }
                    }
                } else if (data.itemType != 106) {

                    data.itemType = itemType;
                }
            }
        }
        view.showFileList(fileItems);
    }
    @Override
    public void saveListMode(long quqiId, long nodeId, int operationType) {
        RequestController.INSTANCE.setFileListMode(quqiId, nodeId, operationType);
    }
    /**
     * entryType 2 selects the album request, which takes neither entryType nor permissionLevel;
     * any other value loads the folder page. Both start from offset 0, so a successful response
     * rebuilds the list.
     */
    @Override
    public void reloadList(long quqiId, long nodeId, int entryType, int permissionLevel) {
        if (entryType == 2) {
            loadAlbumPage(quqiId, nodeId, 0);
        } else {
            loadFolderPage(quqiId, nodeId, entryType, permissionLevel, 0);
        }
    }
    /**
     * The payload is passed on even when null; exceptions and failures are ignored.
     */
    @Override
    public void loadPrivateSpaceInfo(long quqiId) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                PrivateSpaceInfo res = (PrivateSpaceInfo) response.data;
                view.showPrivateSpaceInfo(res);
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        };
        RequestController.INSTANCE.getPrivateSpaceInfo(quqiId, callback);
    }
    /**
     * Folder counterpart of loadAlbumPage: clears the selection, requests the page and merges it
     * through mergeFileList. permissionLevel goes both to the request and to mergeFileList, where
     * the value 4 turns on grouped rows.
     */
    @Override
    public void loadFolderPage(long quqiId, long nodeId, int entryType, int permissionLevel, int offset) {
        selectedItems.clear();
        selectedCount = 0;
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                view.hideLoading();
                FileListRes response = (FileListRes) rawResponse.data;
                if (response != null) {
                    mergeFileList(quqiId, nodeId, response, entryType, permissionLevel, offset);
                    view.showFolderInfo(response.getName(), response.isCollect());
                    view.showMoreAvailable(!(response.getFiles().size() < 30));
                } else {
                    // Same empty-payload rule as the album path: offset 0 empties the list and
                    // draws it, and a later offset only stops paging.
                    if (offset == 0) {
                        selectedItems.clear();
                        loadedCount = 0;
                        fileItems.clear();
                        view.showFileList(fileItems);
                    } else {
                        view.showMoreAvailable(false);
                    }
                }
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                if (msg == null) {
                    msg = "获取失败";
                }
                view.showMessage(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                // Failure code 1003 goes to onTypeSortUnavailable instead of an error message.
                if (code == 1003) {
                    view.onTypeSortUnavailable();
                } else {
                    view.showMessage(msg);
                }
            }
        };
        RequestController.INSTANCE.getFileList(quqiId, nodeId, permissionLevel, offset, callback);
    }
    /**
     * Fetches childNum and updateCount for a comma-joined id list and copies changed values onto
     * rows. Each status updates only the last row (scanning from the end) whose nodeId matches.
     * The list is redrawn only when some value changed; for example, a row with childNum 3 and a
     * status saying 4 gets childNum 4 and one redraw.
     */
    @Override
    public void refreshNodeStatus(long quqiId, String ids) {

        // mergeFileList passes an empty string when it collected no ids, which ends here without a
        // request.
        if (ids == null || ids.length() == 0) {
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                FileListStatus response = (FileListStatus) rawResponse.data;
                if (response == null || response.getStatusList() == null || response.getStatusList().size() == 0) {
                    return;
                }
                if (fileItems == null || fileItems.size() == 0) {
                    return;
                }
                boolean refresh = false;
                for (int i = response.getStatusList().size() - 1; i >= 0; i--) {
                    FileListStatus.Status statusData = response.getStatusList().get(i);
                    for (int j = fileItems.size() - 1; j >= 0; j--) {
                        FileData fileData = fileItems.get(j);
                        if (statusData.getNodeId() == fileData.nodeId) {
                            if (statusData.getChildNum() != fileData.childNum || statusData.getUpdateCount() != fileData.updateCount) {
                                fileData.childNum = statusData.getChildNum();
                                fileData.updateCount = statusData.getUpdateCount();
                                refresh = true;
                            }
                            break;
                        }
                    }
                }
                if (refresh) {
                    view.showFileList(fileItems);
                }
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        };
        RequestController.INSTANCE.getFileListStatus(quqiId, ids, callback);
    }
    /**
     * Shows the base info payload as returned, null included; only onFailed shows a toast.
     */
    @Override
    public void loadTeamBaseInfo(long quqiId) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                TeamBaseInfo response = (TeamBaseInfo) rawResponse.data;
                view.showTeamBaseInfo(response);
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }
        };
        RequestController.INSTANCE.getTeamBaseInfo(quqiId, callback);
    }
    /**
     * Folder path entry: viewMode 0 makes a changed thumbnail redraw through showFileList. The
     * third argument is passed on as the request's mode; mergeFileList passes 2 with image ids and
     * 1 with video ids.
     */
    public void loadThumbnails(long quqiId, String ids, int hashCode) {
        fetchThumbnails(quqiId, ids, hashCode, 0,0);
    }
    /**
     * Toggles the row at startingIndex through toggleItemChecked(int, FileData), then redraws with
     * the selection size. The select-all flag is true when selectedCount equals loadedCount. A
     * startingIndex past the end of the list does nothing.
     */
    @Override
    public void toggleItemChecked(int startingIndex, int endIndex) {

        if (fileItems != null && fileItems.size() > startingIndex) {
            FileData data = fileItems.get(startingIndex);
            toggleItemChecked(startingIndex, data);

            view.showFileListWithMode(fileItems, selectedItems.size(),
                    selectedCount == loadedCount);
        }
    }

    /**
     * Album path entry: viewMode 2 redraws through showFileListAt with sortBy, the same way
     * appendFiles drew the list.
     */
    public void loadThumbnailsByMode(long quqiId, String ids, int mode, int sortBy) {
        fetchThumbnails(quqiId, ids, mode, 2,sortBy);
    }

    /**
     * Requests thumbnail URLs for comma-joined ids and copies each onto the last row with the same
     * nodeId when it differs from that row's iconUrl. A redraw happens only if some URL changed:
     * through showFileListAt when viewMode is 2, and showFileList otherwise.
     */
    public void fetchThumbnails(long quqiId, String ids, int mode, int viewMode, int sortBy) {
        if (ids == null || ids.length() == 0) {
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                List<FileThumbnail> response = (List<FileThumbnail>) rawResponse.data;
                if (response == null || response.size() == 0) {
                    return;
                }
                if (fileItems == null || fileItems.size() == 0) {
                    return;
                }
                boolean refresh = false;
                for (int i = response.size() - 1; i >= 0; i--) {
                    FileThumbnail thumbnail = response.get(i);
                    for (int j = fileItems.size() - 1; j >= 0; j--) {
                        FileData fileData = fileItems.get(j);
                        if (thumbnail.getNodeId() == fileData.nodeId) {
                            // The server URL is the receiver of equals, so each thumbnail is
                            // expected to carry a non-null iconUrl; a row whose iconUrl is null
                            // always counts as changed.
                            if (!thumbnail.getIconUrl().equals(fileData.iconUrl)) {
                                fileData.iconUrl = thumbnail.getIconUrl();
                                refresh = true;
                            }
                            break;
                        }
                    }
                }
                if (refresh) {
                    if (viewMode == 2) {
                        view.showFileListAt(fileItems, sortBy);
                    } else {
                        view.showFileList(fileItems);
                    }
                }
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        };
        RequestController.INSTANCE.getFileThumbnails(quqiId, ids, mode, callback);
    }

    /**
     * Adds one album page to fileItems, keeping only image and video rows. Each kept row gets a
     * date label from createTime, used as both groupType and date, and a header row is inserted
     * whenever the label differs from the previous row's. compareDate starts from the last row
     * already listed. Example: page 1 ends on day A, and page 2 with files on A, A, B adds the two
     * A files directly, then a B header and the B file.
     */
    public void appendFiles(final long quqiId, FileListRes response, int offset) {

        // Offset 0 starts a new listing; selectedCount was already reset by loadAlbumPage.
        if (offset == 0) {
            fileItems.clear();
            selectedItems.clear();
            loadedCount = 0;
        }
        StringBuilder imgIds = new StringBuilder();
        StringBuilder videoIds = new StringBuilder();
        if (response.getFiles().size() > 0) {
            String compareDate = "";
            if (fileItems != null && fileItems.size() > 0) {
                compareDate = fileItems.get(fileItems.size() - 1).groupType;
            }
            for (FileData data : response.getFiles()) {
                String groupType = DateUtils.friendlyDateWithWeekday(data.createTime);
                data.groupType = groupType;
                data.date = groupType;
                data.quqiId = quqiId;
                // isImg is computed only for rows that are not videos.
                data.isVideo = FileTypePredicates.isVideoType(data.fileType);
                if (data.isVideo) {
                    data.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(data.quqiId, data.nodeId);
                    data.groupName = "视频";
                    data.iconDefault = FileIcons.videoIcon;
                    videoIds.append(data.nodeId);
                    videoIds.append(",");
                } else {
                    data.isImg = FileTypePredicates.isImageType(data.fileType);
                    if (data.isImg) {
                        data.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(data.quqiId, data.nodeId);
                        imgIds.append(data.nodeId);
                        imgIds.append(",");
                        data.groupName = "图片";
                        data.iconDefault = FileIcons.imageIcon;
                    } else {
                        // Other file types are dropped from the album: they are not added, not
                        // counted in loadedCount, and get no thumbnail request.
                        continue;
                    }
                }
                // Every kept row uses itemType 2, whatever the list's display mode.
                data.itemType = 2;
                loadedCount++;
                if (!compareDate.equals(groupType)) {
                    compareDate = groupType;
                    fileItems.add(new FileData(compareDate, compareDate, 101, 1));
                }
                fileItems.add(data);
            }
        } else if (offset > 0) {
            view.showMoreAvailable(false);
            return;
        }
        // sortBy comes from the response counts and is passed unchanged to the view and to both
        // thumbnail requests; for example, childDocNum 40 and nodeCount 35 give 5.
        int sortBy = response.getChildDocNum() - response.getNodeCount();
        view.showFileListAt(fileItems, sortBy);
        // Drops the trailing comma, so "7,9," becomes "7,9". An empty builder stays empty, and
        // fetchThumbnails returns at once for it.
        if (imgIds.length() > 1) {
            imgIds.deleteCharAt(imgIds.length() - 1);
        }
        if (videoIds.length() > 1) {
            videoIds.deleteCharAt(videoIds.length() - 1);
        }

        loadThumbnailsByMode(quqiId, imgIds.toString(), 2, sortBy);
        loadThumbnailsByMode(quqiId, videoIds.toString(), 1, sortBy);
    }
    /**
     * Builds the download list for the selection. Files go in directly, while selected folders are
     * expanded through one getFoldersChildNode request using the first row's quqiId. Children
     * whose fileType is "jp-md" or "dir" are skipped, and the combined list goes to showDownloads.
     * Without folders, the list is shown at once with no request.
     */
    public void downloadSelected() {

        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        List downList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (FileData data : selectedItems) {
            if (data.isDir()) {
                builder.append(data.nodeId);
                builder.append(",");
                continue;
            }

            downList.add(new DownloadInfoBuilder().setQuqiId(data.quqiId).setNodeId(data.nodeId)
                    .setTreeId(data.treeId).setParentId(data.parentId).setName(data.getName()).setFileType(data.fileType)
                    .setSize(data.size).build());
        }

        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
            view.showLoading("处理中...");
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(ESResponse rawResponse, boolean isCache) {
                    view.hideLoading();
                    FolderChildNode response = (FolderChildNode) rawResponse.data;
                    if (response != null && response.nodeInfoList != null && response.nodeInfoList.size() > 0) {
                        for (FolderChildNode.NodeInfo data : response.nodeInfoList) {
                            if ("jp-md".equals(data.fileType) || "dir".equals(data.fileType)) {
                                continue;
                            }
                            downList.add(new DownloadInfoBuilder().setQuqiId(data.quqiId).setNodeId(data.nodeId)
                                    .setTreeId(data.treeId).setParentId(data.parentId).setName(data.name).setFileType(data.fileType)
                                    .setSize(data.size).build());
                        }
                    }
                    view.showDownloads(downList);
                }

                // On an exception or failure only a toast is shown; showDownloads is not called,
                // so the directly selected files are not passed on either.
                @Override
                public void onException(Throwable e, String msg) {
                    view.hideLoading();
                    if (msg == null) {
                        msg = "获取文件夹子节点失败";
                    }
                    view.showToast(msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    view.hideLoading();
                    view.showToast(msg);
                }
            };
            RequestController.INSTANCE.getFoldersChildNode(selectedItems.get(0).quqiId, builder.toString(), callback);
        } else {
            view.showDownloads(downList);
        }
    }

    /**
     * Dispatches on sortIndex: 0 and 3 act on the first selected row only; 1, 2 and 6 act on the
     * whole selection; other values do nothing. Nothing runs while the selection is empty.
     */
    @Override
    public void runActionOnSelected(int sortIndex) {

        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        switch (sortIndex) {
            case 0:
                //info
                view.showSharePopup(selectedItems.get(0));
                break;
            case 1:
                //download
                downloadSelected();
                break;
            case 2:
                //delete
                deleteSelected(sortIndex);
                break;
            case 3:
                //rename
                view.showRenameDialog(selectedItems.get(0).getName());
                break;
            case 6:
                //collect
                collect(sortIndex);
                break;
            default:
                break;
        }
    }
    /**
     * Joins the selected nodeIds with commas, as deleteSelected does, and asks the view to open a
     * target picker for a copy or move. The selection is left as it is.
     */
    @Override
    public void pickTargetForSelected(boolean isCopy) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (FileData fileData : selectedItems) {
            builder.append(fileData.nodeId);
            builder.append(",");
        }
        if (builder.length() < 2) {
            return;
        }
        builder.deleteCharAt(builder.length() - 1);
        view.openTargetPicker(isCopy, builder.toString());
    }
    /**
     * Renames the first selected row only. selectedData is captured before the request, so the
     * callback updates that row even if the selection changes meanwhile. On success the row takes
     * newName rather than the name in the response, and a type-102 record is merged only when the
     * response carries data.
     */
    @Override
    public void renameSelected(String newName) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        FileData selectedData = selectedItems.get(0);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                UpdateNameRes updateNameRes = (UpdateNameRes) rawResponse.data;
                if (updateNameRes != null) {

                    // The record mixes server values (quqiId, nodeId, name, updateTime) with
                    // fields of the local row; while newer than the cutoff, mergeFileList uses it
                    // to rename a matching server row.
                    RecordStore recordStore = FileOperationDbRepository.getInstance();
                    RecordBuilder builder = RecordBuilder.create(102);
                    builder.setQuqiId(updateNameRes.quqiId);
                    builder.setNodeId(updateNameRes.nodeId);
                    builder.setParentId(selectedData.parentId);
                    builder.setFileType(selectedData.fileType);
                    builder.setName(updateNameRes.name);
                    builder.setExt(selectedData.ext);
                    builder.setUpdateTime(updateNameRes.updateTime);
                    builder.setSize(selectedData.size);
                    builder.setLastEditorName(selectedData.lastEditorName);
                    builder.setChildNum(selectedData.childNum);
                    recordStore.saveOrMerge(builder.build());
                }
                selectedData.setName(newName);
                // Success, exception and failure all end by clearing the selection.
                onSelectAllChanged(true);
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.showToast(msg == null ? "重命名失败" : msg);
                onSelectAllChanged(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
                onSelectAllChanged(true);
            }
        };
        RequestController.INSTANCE.fileRename(selectedData.isDir(), newName, selectedData.quqiId, selectedData.nodeId, callback);
    }
    /**
     * Uploads the file at path as the team banner and shows the team info returned; an empty or
     * null path only shows a toast.
     */
    @Override
    public void updateBanner(long quqiId, String path) {

        if (TextUtils.isEmpty(path)) {
            view.showToast("文件不存在");
            return;
        }
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                TeamBaseInfo response = (TeamBaseInfo) rawResponse.data;
                view.showTeamBaseInfo(response);
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.showToast(msg == null ? "更换头图失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }
        };
        RequestController.INSTANCE.updateBanner(quqiId, new File(path), callback);
    }
    /**
     * merge file list
     */
    public void mergeFileList(final long quqiId, long nodeId, FileListRes response, int entryType, int permissionLevel, int offset) {
        // A null fileItems is replaced before any use below.
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        // ids gathers every new row for the status request, and imgIds and videoIds gather the
        // media rows for thumbnails. Each keeps a trailing comma until the end of the method.
        StringBuilder ids = new StringBuilder();
        StringBuilder imgIds = new StringBuilder();
        StringBuilder videoIds = new StringBuilder();
        //find outdated records
        long outTime = System.currentTimeMillis() - 1000 * 60;
        // clear loaded count if need
        if (offset == 0) {
            // outTime is System.currentTimeMillis() minus 60 000. Records with an earlier time are
            // treated as expired, both in this pass and in the per-row pass below.
            loadedCount = 0;
            fileItems.clear();
            selectedItems.clear();

            //query data from DB by parentId when offset is 0
            pendingOps = FileOperationDbRepository.getInstance().findByIds(quqiId, nodeId);
            // First pass over this folder's records. Expired ones are queued for deletion and
            // dropped. Type-100 creations become rows at the top through insertItem and count
            // toward loadedCount. Other types stay in pendingOps for the server rows. Example: a
            // creation timed 20 000 below now is shown even if the server page lacks it, and one
            // 90 000 below is dropped.
            if (pendingOps != null && pendingOps.size() > 0) {
                Iterator<FileOperation> iterator = pendingOps.iterator();
                while (iterator.hasNext()) {
                    FileOperation op = iterator.next();
                    if (op.getTime() < outTime) {
                        FileOperationDbRepository.getInstance().queueForDelete(op);
                        iterator.remove();
                        continue;
                    }
                    if (op.getType() == 100) {
                        FileData newCreateFile = new FileData(op.getQuqiId(), op.getNodeId(), op.getParentId(),
                                op.getFileName(), op.getFilePath(), op.getSize(), op.getLocalPath(), op.getSequence(), op.getOpType(),
                                op.getExtra());
                        insertItem(newCreateFile, entryType, entryType);
                        loadedCount++;

                        ids.append(op.getNodeId());
                        ids.append(",");
                        // The media type is taken from the file name here, while server rows below
                        // use fileType.
                        boolean isImg = FileTypePredicates.isImageType(op.getFileName());
                        if (isImg) {
                            imgIds.append(op.getNodeId());
                            imgIds.append(",");
                        } else if (FileTypePredicates.isVideoType(op.getFileName())) {
                            videoIds.append(op.getNodeId());
                            videoIds.append(",");
                        }
                        // Removing the applied creation keeps it from being matched again against
                        // a server row.
                        iterator.remove();
                    }
                }
            }
        }
        if (response.getFiles().size() > 0) {
            String compareDate = "";
            FileData lastData = null;
            // lastData is kept only when the last row is a type-100 header, as when that group was
            // collapsed. Rows of the same group from this page then go into its childList instead
            // of the visible list.
            if (fileItems.size() > 0) {
                lastData = fileItems.get(fileItems.size() - 1);
                compareDate = lastData.groupType;
                if (lastData.itemType != 100) {
                    lastData = null;
                }
            }
            for (FileData data : response.getFiles()) {
                boolean isExist = false;
                // A server row whose nodeId is already listed is never added again. If the server
                // copy is newer, the local row takes its fields and is undeleted; otherwise the
                // local row is left alone. Example: a local updateTime of 100 with a server value
                // of 120 updates the row, while a server value of 100 leaves it as is.
                for (FileData localData : fileItems) {
                    if (data.nodeId != localData.nodeId) {
                        continue;
                    }
                    if (data.updateTime <= localData.updateTime) {
                        isExist = true;
                        // Scanning goes on after an older copy, so a later row with the same
                        // nodeId can still be refreshed.
                        continue;
                    }
                    localData.setDeleted(false);
                    localData.setName(data.name);
                    localData.size = data.size;
                    localData.updateTime = data.updateTime;
                    localData.lastEditorName = data.lastEditorName;
                    localData.childNum = data.childNum;
                    localData.detail = data.detail;
                    localData.date = DateUtils.friendlyTime(localData.updateTime);
                    isExist = true;
                    break;
                }
                if (isExist) {
                    continue;
                }

                //compare item from db if exist
                if (pendingOps != null && pendingOps.size() > 0) {
                    Iterator<FileOperation> iterator = pendingOps.iterator();
                    while (iterator.hasNext()) {
                        FileOperation op = iterator.next();
                        if (op.getTime() < outTime) {
                            //delete out time
                            FileOperationDbRepository.getInstance().queueForDelete(op);
                            iterator.remove();
                            continue;
                        }
                        if (data.nodeId == op.getNodeId()) {
                            switch (op.getType()) {
                                case 101:
                                    //deleted item
                                    data.setDeleted(true);
                                    data.name = op.getFilePath();
                                    break;
                                case 102:
                                    data.name = op.getFilePath();
                                    break;
                            }
                            iterator.remove();
                            break;
                        }
                    }
                }
                // quqiId has to be set before prepareItem, which builds the thumbnail cache keys
                // from it.
                data.quqiId = quqiId;
                prepareItem(data, entryType);
                loadedCount++;
                // With permissionLevel 4 rows are grouped: a type-100 header built from the row's
                // groupName and groupType opens each new group. Following rows of that group are
                // added directly, or into lastData's childList when lastData is a collapsed
                // header.
                if (permissionLevel == 4) {
                    if (!compareDate.equals(data.groupType)) {
                        compareDate = data.groupType;
                        fileItems.add(new FileData(data.groupName, compareDate, 100, entryType));

                        fileItems.add(data);
                        lastData = null;
                    } else {
                        if (lastData == null || lastData.isExpand) {
                            fileItems.add(data);
                        } else {
                            lastData.getChildList().add(data);
                        }
                    }
                } else {
                    // Any other permissionLevel gives a flat list without headers.
                    fileItems.add(data);
                }
                ids.append(data.nodeId);
                ids.append(",");
                if (FileTypePredicates.isImageType(data.fileType)) {
                    imgIds.append(data.nodeId);
                    imgIds.append(",");
                } else if (FileTypePredicates.isVideoType(data.fileType)) {
                    videoIds.append(data.nodeId);
                    videoIds.append(",");
                }
            }
            // Queued expired records are removed only after a non-empty page has been processed.
            FileOperationDbRepository.getInstance().deleteQueued();
        } else if (offset > 0) {
            view.showMoreAvailable(false);
            return;
        }
        // The list is drawn first; the status and thumbnail requests then update rows and redraw
        // only on change.
        view.showFileList(fileItems);
        if (ids.length() > 1) {
            ids.deleteCharAt(ids.length() - 1);
        }
        if (imgIds.length() > 1) {
            imgIds.deleteCharAt(imgIds.length() - 1);
        }
        if (videoIds.length() > 1) {
            videoIds.deleteCharAt(videoIds.length() - 1);
        }
        refreshNodeStatus(quqiId, ids.toString());
        loadThumbnails(quqiId, imgIds.toString(), 2);
        loadThumbnails(quqiId, videoIds.toString(), 1);
    }
    /**
     * Fills the display fields of a row and returns the same object. Folders get the folder icon,
     * fileType "dir" and a default group. Images and videos get a preview cache key built from
     * quqiId and nodeId. Any non-folder without an iconUrl ends up with the icon for its fileType,
     * replacing the image or video default set just before. itemType becomes entryType.
     */
    private FileData prepareItem(FileData data, int entryType) {
        data.date = DateUtils.friendlyTime(data.updateTime);
        if (data.isDir()) {
            data.iconDefault = FileIcons.dirIcon;
            data.fileType = "dir";
            if (data.groupType == null) {

                data.groupName = "文件夹";
                data.groupType = "dir";
            }
        } else {
            data.isImg = FileTypePredicates.isImageType(data.fileType);
            if (data.isImg) {

                data.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(data.quqiId, data.nodeId);
                if (data.groupName == null) {
                    data.groupName = "图片";
                }
                data.iconDefault = FileIcons.imageIcon;
            } else {
                data.isVideo = FileTypePredicates.isVideoType(data.fileType);
                if (data.isVideo) {

                    data.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(data.quqiId, data.nodeId);
                    if (data.groupName == null) {
                        data.groupName = "视频";
                    }
                    data.iconDefault = FileIcons.videoIcon;
                }
            }
            if (data.iconUrl == null) {
                data.iconDefault = FileIcons.iconForType(data.fileType);
            }
        }
        // A row still without a group name takes one from groupType through FileTypeMapper.
        if (data.groupName == null) {
            data.groupName = FileTypeMapper.getTypeName(data.groupType);
        }
        data.itemType = entryType;
        return data;
    }
    /**
     * insert item at the top of the list
     */
    private void insertItem(FileData data, int entryType, int permissionLevel) {
        if (data == null) {
            return;
        }
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        // When row 0 has groupType "newCreate", the row goes right below it, so of several
        // inserted rows the newest is on top.
        if (fileItems.size() > 0 && "newCreate".equals(fileItems.get(0).groupType)) {
            prepareItem(data, entryType);
            fileItems.add(1, data);
            return;
        }
        // Otherwise a new 106 row is created at the top from the row's groupName and groupType as
        // they are before prepareItem runs, and the row is placed under it.
        fileItems.add(0, new FileData(data.groupName, data.groupType, 106, entryType));
        prepareItem(data, entryType);
        fileItems.add(1, data);
    }
    /**
     * Shows team info when a payload arrives; null payloads, exceptions and failures are ignored.
     */
    @Override
    public void loadTeamInfo(long quqiId) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                TeamInfo response = (TeamInfo) rawResponse.data;
                if (response != null) {
                    view.showTeamInfo(response);
                }
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        };
        RequestController.INSTANCE.getTeamInfo(quqiId, true, callback);
    }
    /**
     * Collapses or expands a type-100 header. Collapsing moves the rows directly after the header
     * that share its groupType from fileItems into its childList; expanding puts them back right
     * after the header and empties childList. Example: rows [H(g), a(g), b(g), K(h)] collapsed at
     * 0 become [H, K], with childList [a, b].
     */
    @Override
    public void toggleGroupExpanded(int position) {

        if (fileItems == null || fileItems.size() <= 0) {
            return;
        }
        FileData data = fileItems.get(position);
        if (data.itemType != 100) {
            return;
        }

        if (data.isExpand) {
            data.getChildList().clear();
            do {
                position++;
                if (position < fileItems.size()) {
                    FileData localData = fileItems.get(position);
                    if (data.groupType.equals(localData.groupType)) {
                        data.getChildList().add(localData);
                        continue;
                    }
                }
                // The loop stops at the first row of another group or at the end of the list, then
                // removes the gathered rows in one call.
                fileItems.removeAll(data.getChildList());
                break;
            } while (true);
        } else {
            fileItems.addAll(position + 1, data.getChildList());
            data.getChildList().clear();
        }
        data.isExpand = !data.isExpand;
        view.showFileList(fileItems);
    }
    /**
     * Each row from top to bottom inclusive is set to isSelectAll; rows already in that state are
     * left alone. Out-of-range indexes are skipped.
     */
    @Override
    public void setRangeChecked(int top, int bottom, boolean isSelectAll, int editMode) {
        // Returns at once only when both ends are negative; a range partly below 0 still processes
        // its valid rows.
        if (top < 0 && bottom < 0) {
            return;
        }
        for (int i = top; i <= bottom; i++) {
            if (i < 0 || fileItems == null || fileItems.size() <= i) {
                continue;
            }
            FileData data = fileItems.get(i);
            // Going through toggleItemChecked keeps selectedItems, selectedCount and the header
            // flags in step; a header row in the range also passes its new state to its group.
            if (data.isChecked != isSelectAll) toggleItemChecked(i, data);
        }
        view.showFileListWithMode(fileItems, selectedItems.size(), selectedCount == loadedCount);
    }
    /**
     * Flips one row and keeps the selection consistent with it. A header (type 100 or 101) copies
     * its new state to its group: the following rows while groupType matches when expanded, or
     * childList when collapsed. Checking skips deleted rows and leaves them unchecked. Checking a
     * file row checks its header once every other row of the group is checked; unchecking one
     * clears the header found by walking back from position.
     */
    public void toggleItemChecked(int position, FileData data) {
        if (data == null) {
            return;
        }
        data.isChecked = !data.isChecked;
        if (data.itemType == 100 || data.itemType == 101) {
            if (data.isExpand) {
                // The scan stops at the first row of a different group.
                for (int i = position + 1; i < fileItems.size(); i++) {
                    FileData localData = fileItems.get(i);
                    if (!data.groupType.equals(localData.groupType)) {
                        return;
                    }
                    if (localData.isChecked != data.isChecked) {
                        localData.isChecked = data.isChecked;
                        if (data.isChecked) {
                            if (!localData.isDeleted()) {
                                selectedCount++;
                                selectedItems.add(localData);
                            } else {
                                localData.isChecked = false;
                            }
                        } else {
                            selectedCount--;
                            selectedItems.remove(localData);
                        }
                    }
                }
            } else if (data.getChildList().size() > 0) {
                for (FileData localData : data.getChildList()) {
                    if (localData.isChecked != data.isChecked) {
                        localData.isChecked = data.isChecked;
                        if (data.isChecked) {
                            if (!localData.isDeleted()) {
                                selectedCount++;
                                selectedItems.add(localData);
                            } else {
                                localData.isChecked = false;
                            }
                        } else {
                            selectedCount--;
                            selectedItems.remove(localData);
                        }
                    }
                }
            }
            return;
        }
        // Example: header H with rows a and b, both unchecked. Checking a leaves H unchecked
        // because b is not; checking b then finds no unchecked row and checks H.
        if (data.isChecked) {
            FileData groupData = null;
            boolean isCompleted = true;
            for (FileData itemData : fileItems) {
                if (!data.groupType.equals(itemData.groupType)) {
                    continue;
                }
                // Headers are remembered, not tested, so a group's own header never blocks
                // completion.
                if (itemData.itemType == 100 ||
                        itemData.itemType == 101) {
                    groupData = itemData;
                    continue;
                }
                if (!itemData.isChecked) {
                    isCompleted = false;
                    break;
                }
            }
            if (isCompleted && groupData != null) {
                groupData.isChecked = true;
            }
            // A deleted row keeps its checked flag here but is neither counted nor added.
            if (!data.isDeleted()) {
                selectedCount++;
                selectedItems.add(data);
            }
        } else {
            for (int i = position; i >= 0; i--) {
                FileData groupData = fileItems.get(i);
                if (data.groupType.equals(groupData.groupType) &&
                        (groupData.itemType == 100 ||
                                groupData.itemType == 101)) {
                    groupData.isChecked = false;
                    break;
                }
            }
            // Only non-deleted rows were counted, so only they are uncounted; removal from
            // selectedItems is attempted either way.
            if (!data.isDeleted()) {
                selectedCount--;
            }
            selectedItems.remove(data);
        }
    }
    /**
     * With isEditMode true, every row is unchecked and the selection emptied. With false it
     * toggles: if not every loaded row is selected, all rows are checked and selectedCount becomes
     * loadedCount; otherwise all are cleared. Example: loadedCount 10 with selectedCount 3 selects
     * all, and selectedCount 10 clears.
     */
    @Override
    public void onSelectAllChanged(boolean isEditMode) {
        selectedItems.clear();
        boolean isSelectedAll = false;
        if (isEditMode) {
            selectedCount = 0;
        } else {
            isSelectedAll = selectedCount != loadedCount;
            selectedCount = isSelectedAll ? loadedCount : 0;
        }
        for (FileData data : fileItems) {
            data.isChecked = isSelectedAll;
            if (data.itemType == 100 || data.itemType == 101) {
                boolean isExistDel = false;
                // A collapsed header stays unchecked when any hidden child is deleted. Hidden
                // children are checked and added to selectedItems.
                if (!data.isExpand && data.getChildList().size() > 0) {
                    for (FileData childData : data.getChildList()) {
                        if (!childData.isDeleted()) {
                            childData.isChecked = isSelectedAll;
                            selectedItems.add(childData);
                        } else {
                            childData.isChecked = false;
                            isExistDel = true;
                        }
                    }
                }
                if (isExistDel) {
                    data.isChecked = false;
                }
            }
            // Only plain rows of type 0, 1 or 2 are collected; deleted ones are unchecked and
            // skipped.
            if (data.itemType == 0
                    || data.itemType == 2
                    || data.itemType == 1) {
                if (data.isDeleted()) {
                    data.isChecked = false;
                }
                if (data.isChecked) {
                    selectedItems.add(data);
                }
            }
        }
        // When clearing, children collected from collapsed headers are dropped again, so the
        // selection ends empty.
        if (!isSelectedAll) {
            selectedItems.clear();
        }
        view.showFileListWithMode(fileItems, selectedItems.size(), isSelectedAll);
    }
    /**
     * Stores every non-deleted audio row as a TrackInfo list, in list order, as JSON under
     * "open_audio_files_KEY" in DataCache. Rows held in a collapsed header's childList are not
     * included. With a null or empty fileItems nothing is written, so an earlier value stays.
     */
    @Override
    public void saveAudioPlaylist() {
        List<TrackInfo> tracks = new ArrayList<>();
        if (fileItems != null && fileItems.size() > 0) {
            for (int i = 0; i < fileItems.size(); i++) {
                FileData data = fileItems.get(i);
                if (data.isDeleted()) {
                    continue;
                }
                if (FileTypePredicates.isAudioType(data.fileType)) {
                    TrackInfo track = new TrackInfo(data.name, data.quqiId, data.nodeId, 1);
                    tracks.add(track);
                }
            }
            DataCache.getInstance().saveData("open_audio_files_KEY", MyAppAgent.getInstance().getGson().toJson(tracks));
        }
    }
    /**
     * A wiki is created with fileType "t-quqi", anything else as "dir". On success the row is
     * inserted on top, and the view is told about the new folder only when quqiId > 0 and nodeId
     * > -1.
     */
    @Override
    public void createFolderOrDoc(long quqiId, long nodeId, String fileName, boolean isWiki, int entryType, int permissionLevel) {
        view.showLoading("创建中...");
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(ESResponse rawResponse, boolean isCache) {
                // Runs on every success, before the payload is checked.
                RequestController.INSTANCE.setCopyNode(quqiId, nodeId, null);
                view.hideLoading();
                CreateDocRes response = (CreateDocRes) rawResponse.data;
                // A null payload ends here: loading is hidden, but no row or record is added.
                if (response == null) {
                    return;
                }
                String fileType = isWiki ? "t-quqi" : "dir";
                // The local row uses the current time in seconds, size 0 and the session user as
                // editor; for example, 5 500 ms gives 5.
                FileData data = new FileData(quqiId, response.nodeId, nodeId, fileType, fileName,
                        0, SessionManager.getInstance().getUserName(), (System.currentTimeMillis()) / 1000,
                        0, "");
                insertItem(data, entryType, permissionLevel);
                view.appendFileList(fileItems);

                if (quqiId > 0 && nodeId > -1) {
                    view.openCreatedNode(quqiId, response.treeId, response.nodeId, fileName, isWiki);
                }
                RecordStore recordStore = FileOperationDbRepository.getInstance();
                // The type-100 record lets mergeFileList show the new node at the top of this
                // folder on a reload before the cutoff, even if the server page does not list it
                // yet. If the server page does list it, the server copy is not added again.
                RecordBuilder builder = RecordBuilder.create(100);
                builder.setQuqiId(quqiId);
                builder.setNodeId(response.nodeId);
                builder.setParentId(nodeId);
                builder.setFileType(fileType);
                builder.setName(fileName);
                builder.setUpdateTime((System.currentTimeMillis()) / 1000);
                builder.setSize(0);
                builder.setLastEditorName(SessionManager.getInstance().getUserName());
                builder.setChildNum(0);
                recordStore.saveOrMerge(builder.build());
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                if (msg == null) {
                    msg = (isWiki ? "新建文档" : "新建文件夹") + "失败";
                }
                view.showToast(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        };
        RequestController.INSTANCE.makeDirOrWiki(quqiId, nodeId, fileName, isWiki, callback);
    }
    /**
     * Only operations for this quqiId and nodeId apply. With isDeleted, an existing row is
     * undeleted and a missing one is inserted; otherwise every operation inserts a row. sortBy is
     * used as entryType.
     */
    @Override
    public void insertFromOperations(long quqiId, long nodeId, int sortBy, boolean isDeleted, FileOperation... ops) {
        if (ops == null || ops.length == 0) {
            return;
        }
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        // The session sort type is passed to insertItem as permissionLevel.
        int permissionLevel = SessionManager.getInstance().getSortType();

        FileOperation item;
        for (int i = 0; i < ops.length; i++) {
            item = ops[i];
            // Operations for another quqiId or parent folder are skipped.
            if (item.getQuqiId() != quqiId || item.getParentId() != nodeId) {
                continue;
            }
            if (isDeleted) {
                boolean isExist = false;
                for (FileData data: fileItems) {
                    if (item.getNodeId() == data.nodeId) {
                        isExist = true;
                        data.setDeleted(false);
                        break;
                    }
                }
                if (!isExist) {
                    insertItem(new FileData(item.getQuqiId(), item.getNodeId(), item.getParentId(),
                            item.getFileName(), item.getFilePath(), item.getSize(), item.getLocalPath(),
                            item.getSequence(), item.getOpType(), item.getExtra()), sortBy, permissionLevel);
                }
            } else {
                insertItem(new FileData(item.getQuqiId(), item.getNodeId(), item.getParentId(),
                        item.getFileName(), item.getFilePath(), item.getSize(), item.getLocalPath(),
                        item.getSequence(), item.getOpType(), item.getExtra()), sortBy, permissionLevel);
            }
        }
        // Rows inserted here are not counted in loadedCount. Each one goes directly under the top
        // header, so later operations appear above earlier ones.
        view.appendFileList(fileItems);
    }
    /**
     * Records a move of the selection from (startingQuqiId, startingParentId) to (quqiId, nodeId).
     * Each row is flagged deleted and unchecked, and gets a type-101 record at the source and a
     * type-100 record at the destination. The creation records are posted on the default EventBus
     * as a CodedResult with code 200. All records, deletions first, are saved in one call; moving
     * two rows saves four.
     */
    @Override
    public void markSelectedMoved(long startingQuqiId, long startingParentId, long quqiId,
            long nodeId) {
        // Moving into the same folder changes nothing, and the selection is kept.
        if (startingQuqiId == quqiId && startingParentId == nodeId) {
            return;
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        List<FileOperation> delCmds = new ArrayList<>();
        List<FileOperation> cmds = new ArrayList<>();
        for (FileData data: selectedItems) {
            data.setDeleted(true);
            data.isChecked = false;
            RecordBuilder delCmd = RecordBuilder.create(101);
            delCmd.setQuqiId(startingQuqiId);
            delCmd.setNodeId(data.nodeId);
            delCmd.setParentId(startingParentId);
            delCmd.setFileType(data.fileType);
            delCmd.setName(data.name);
            delCmd.setExt(data.ext);
            delCmd.setUpdateTime(data.updateTime);
            delCmd.setSize(data.size);
            delCmd.setLastEditorName(data.lastEditorName);
            delCmd.setChildNum(data.childNum);
            delCmds.add(delCmd.build());

            RecordBuilder cmd = RecordBuilder.create(100);
            cmd.setQuqiId(quqiId);
            cmd.setNodeId(data.nodeId);
            cmd.setParentId(nodeId);
            cmd.setFileType(data.fileType);
            cmd.setName(data.name);
            cmd.setExt(data.ext);
            cmd.setUpdateTime(data.updateTime);
            cmd.setSize(data.size);
            cmd.setLastEditorName(data.lastEditorName);
            cmd.setChildNum(data.childNum);
            cmds.add(cmd.build());
        }
        if (cmds.size() > 0) {
            EventBus.getDefault().post(new CodedResult<>(200, cmds.toArray(new FileOperation[0])));
        }
        selectedItems.clear();
        selectedCount = 0;
        if (delCmds.size() > 0) {
            delCmds.addAll(cmds);
            FileOperationDbRepository.getInstance().saveAll(delCmds);
        }
        view.showFileListWithMode(fileItems, 0, false);
    }
    /**
     * Applies operations for this folder to rows already listed. The first row with a matching
     * nodeId takes its name from getFilePath() and is flagged deleted only for type 101, so any
     * other type undeletes it. Operations with no matching row are ignored, and the list is
     * redrawn regardless.
     */
    @Override
    public void updateFromOperations(long quqiId, long nodeId, FileOperation... operations) {
        if (operations == null || operations.length == 0) {
            return;
        }
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        FileOperation item;
        for (int i = 0; i < operations.length; i++) {
            item = operations[i];
            if (item.getQuqiId() != quqiId || item.getParentId() != nodeId) {
                continue;
            }
            for (FileData data: fileItems) {
                if (data.nodeId == item.getNodeId()) {
                    data.setName(item.getFilePath());
                    data.setDeleted(item.getType() == 101);
                    break;
                }
            }
        }
        view.appendFileList(fileItems);
    }
    /**
     * Sets updateCount to 0 on the first row matching each id, and redraws only when at least one
     * count was non-zero.
     */
    @Override
    public void clearUpdateCounts(long quqiId, List<Long> nodeIds) {
        if (nodeIds == null || nodeIds.size() == 0) {
            return;
        }
        if (fileItems == null || fileItems.size() == 0) {
            return;
        }
        boolean refresh = false;
        for (Long data: nodeIds) {
            for (FileData fileData: fileItems) {
                if (data == fileData.nodeId) {
                    if (fileData.updateCount == 0) {
                        break;
                    }
                    refresh = true;
                    fileData.updateCount = 0;
                    break;
                }
            }
        }
        if (refresh) {
            view.showFileList(fileItems);
        }
    }
}
