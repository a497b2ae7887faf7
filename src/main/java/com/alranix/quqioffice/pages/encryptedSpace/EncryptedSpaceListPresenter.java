/*
 * Drives a folder's file list: it fetches pages of files or album items through RequestController,
 * turns them into the flat items list the view renders, and keeps the user's selection in step
 * with that list. items holds file rows plus header rows: item type 100 for groups, 101 for dates
 * and 106 for new files. A collapsed 100 header keeps its files in its own child list instead of
 * in items. Selection lives in selectedFiles and selectedCount, which are compared with
 * totalCount, and each list load clears it first. Local create, rename and delete records are
 * saved through FileOperationDbRepository and merged back in when page 0 is filled again, while
 * thumbnails and status are fetched after each fill and patched into rows by nodeId.
 */
package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BatchAddCollectReq;
import com.alranix.quqioffice.model.CreateDocRes;
import com.alranix.quqioffice.model.EncryptedSpaceTip;
import com.alranix.quqioffice.model.FolderChildNode;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.UpdateNameRes;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.fileList.FileListRes;
import com.alranix.quqioffice.model.fileList.FileListStatus;
import com.alranix.quqioffice.model.fileList.FileThumbnail;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.core.record.RecordStore;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import app.util2.DateUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EncryptedSpaceListPresenter implements EncryptedSpaceController {
    private EncryptedSpaceView view;
    /**
     * Rows in display order, both file rows and header rows. The same list object is handed to the
     * view on every refresh and redraw.
     */
    private List<FileData> items = new ArrayList<>();

    /**
     * Number of file rows counted while filling the current list, including rows parked in a
     * collapsed header's child list; headers are not counted. Compared with selectedCount to
     * decide the all-selected flag.
     */
    private int totalCount = 0;
    /**
     * Running count kept by toggleChecked and selectAll, tracked apart from selectedFiles.size();
     * the all-selected flag compares this count, not the list size, with totalCount.
     */
    private int selectedCount = 0;
    /**
     * Selected file rows in the order they were checked; index 0 is the target of single-file
     * actions such as share and rename, and its quqiId is used for batch requests.
     */
    private List<FileData> selectedFiles = new ArrayList<>();

    /**
     * Sent with the list, status, thumbnail, rename and delete requests; setToken replaces it for
     * later requests.
     */
    private String token;
    /**
     * Local operation records for the current folder, loaded only on page 0 and removed from this
     * list as they are matched, so leftovers can still match files on later pages.
     */
    private List<FileOperation> cachedOperations;

    public EncryptedSpaceListPresenter(EncryptedSpaceView view, String token) {
        this.view = view;
        this.token = token;
    }

    @Override
    public void onMenuAction(String type) {
        // Every action needs at least one selection. Share and rename act only on the first
        // selected file, while download, delete and favorite use the whole selection; any other
        // type string is ignored.
        if (selectedFiles == null || selectedFiles.size() <= 0) return;
        switch (type) {
            case "share":
                view.showShare(selectedFiles.get(0));
                break;
            case "download":
                downloadSelected();
                break;
            case "delete":
                deleteSelected();
                break;
            case "rename":
                view.showRenameDialog(selectedFiles.get(0).getName());
                break;
            case "favorite":
                collectSelected();
                break;
        }
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Runs after a successful batch delete. Rows are flagged deleted in place rather than removed
     * from items, and one type 101 record is saved per file, the type that the merge in
     * fillFileList and updateOperations treats as a deletion.
     */
    private void markSelectedDeleted() {
        if (selectedFiles == null || selectedFiles.size() == 0) return;
        List<FileOperation> fileOperations = new ArrayList<>();
        for (FileData f : selectedFiles) {
            f.setDeleted(true);
            f.isChecked = false;

            // Each record copies the row's identifying and display fields so a later fill of the
            // same folder can match it to the server's file by nodeId.
            RecordBuilder builder = RecordBuilder.create(101);
            builder.setQuqiId(f.quqiId);
            builder.setNodeId(f.nodeId);
            builder.setParentId(f.parentId);
            builder.setFileType(f.fileType);
            builder.setName(f.name);
            builder.setExt(f.ext);
            builder.setUpdateTime(f.updateTime);
            builder.setSize(f.size);
            builder.setLastEditorName(f.lastEditorName);
            builder.setChildNum(f.childNum);
            fileOperations.add(builder.build());
        }

        // 移除全部选中项
        selectedFiles.clear();
        // selectedCount has to be reset along with the list, since it is tracked separately and
        // drives the all-selected flag.
        selectedCount = 0;

        if (fileOperations.size() > 0) {
            FileOperationDbRepository.getInstance().saveAll(fileOperations);
        }

        // Reports zero selected and not all selected; items is passed so the view can redraw the
        // rows now flagged deleted.
        view.onSelectChanged(items, 0, false);
    }

    @Override
    public void loadAlbumList(long quqiId, long parentId, int page) {
        // Selection is cleared before the request goes out, so a selection made while the page
        // loads is dropped in the presenter.
        selectedFiles.clear();
        selectedCount = 0;

        RequestController requestController = RequestController.INSTANCE;
        requestController.getAlbumList(quqiId, parentId, page, token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                view.hideLoading();
                FileListRes data = (FileListRes) response.data;
                if (data != null) {
                    // fillAlbumList resets items on page 0 and appends on later pages.
                    fillAlbumList(quqiId, data, page);
                    view.showTitle(data.getName(), data.isCollect());
                    // A page of 30 or more files is taken to mean more may follow. The raw file
                    // count is used, including files fillAlbumList later drops as neither image
                    // nor video.
                    view.setHasMore(data.getFiles().size() >= 30);
                } else {
                    // With no data, page 0 empties the list and shows an empty album, while a
                    // later page only stops paging and keeps the rows already loaded.
                    if (page == 0) {
                        selectedFiles.clear();
                        totalCount = 0;
                        items.clear();
                        view.showAlbumList(null, 0);
                    } else {
                        view.setHasMore(false);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.hideLoading();
                view.showError(errorMsg);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                view.hideLoading();
                view.showError(errorMsg == null ? "获取失败" : errorMsg);
            }
        });
    }

    /**
     * Reads the list mode saved in SessionManager so a reload keeps the current layout, then
     * restarts at page 0 through loadList.
     */
    @Override
    public void reloadList(long quqiId, long nodeId, int sort) {
        int mode = SessionManager.getInstance().getListMode();
        this.loadList(quqiId, nodeId, mode, sort);
    }

    /**
     * Builds download tasks for the selected files directly. Selected folders are expanded by
     * asking the server for their child nodes, and the download starts only once that reply
     * arrives; with no folders selected, the tasks start immediately.
     */
    public void downloadSelected() {
        if (selectedFiles == null || selectedFiles.size() <= 0) return;
        // Shared with the callback below, which appends the folders' children after the plain
        // files before starting the download.
        List tasks = new ArrayList<>();
        // Comma-separated folder ids, e.g. folders 12 and 34 give "12,34," and the trailing comma
        // is stripped before sending.
        StringBuilder folderNodeIds = new StringBuilder();
        for (FileData f : selectedFiles) {
            if (f.isDir()) {
                folderNodeIds.append(f.nodeId);
                folderNodeIds.append(",");
                continue;
            }
            tasks.add(new DownloadInfoBuilder().setQuqiId(f.quqiId).setNodeId(f.nodeId).setTreeId(f.treeId)
                    .setParentId(f.parentId).setName(f.getName()).setFileType(f.fileType).setSize(f.size).build());
        }

        // A length above 1 means at least one id was appended, since each id adds at least one
        // digit and a comma.
        if (folderNodeIds.length() > 1) {
            folderNodeIds.deleteCharAt(folderNodeIds.length() - 1);
            view.showLoading("处理中...");
            RequestController requestController = RequestController.INSTANCE;
            // All folders are looked up under the quqiId of the first selected file.
            requestController.getFoldersChildNode(selectedFiles.get(0).quqiId, folderNodeIds.toString(), new HttpCallback() {
                @Override
                public void onSuccess(ESResponse response, boolean isCached) {
                    view.hideLoading();
                    FolderChildNode data = (FolderChildNode) response.data;
                    if (data != null && data.nodeInfoList != null && data.nodeInfoList.size() > 0) {
                        for (FolderChildNode.NodeInfo nodeInfo : data.nodeInfoList) {
                            // Children typed dir or jp-md are skipped, so only ordinary files
                            // inside the folders are downloaded.
                            if (!"jp-md".equals(nodeInfo.fileType) && !"dir".equals(nodeInfo.fileType)) {
                                tasks.add(new DownloadInfoBuilder().setQuqiId(nodeInfo.quqiId).setNodeId(nodeInfo.nodeId).setTreeId(nodeInfo.treeId)
                                        .setParentId(nodeInfo.parentId).setName(nodeInfo.name).setFileType(nodeInfo.fileType).setSize(nodeInfo.size).build());
                            }
                        }
                    }
                    // Runs even when the reply lists no children, so the directly selected files
                    // still download.
                    view.startDownload(tasks);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    view.hideLoading();
                    // On failure or exception no download starts at all, including for the plain
                    // files already collected in tasks.
                    view.showToast(errorMsg);
                }

                @Override
                public void onException(Throwable throwable, String errorMsg) {
                    view.hideLoading();
                    view.showToast(errorMsg == null ? "获取文件夹子节点失败" : errorMsg);
                }
            });
            return;
        }

        view.startDownload(tasks);
    }

    @Override
    public void updateOnOff(int key, int value) {
        // The switch is stored locally before the request, which is sent without a callback, so
        // the local value is set whatever the server does.
        SessionManager.getInstance().setOnOff(key, value);
        RequestController.INSTANCE.updateOnOff(key, value);
    }

    @Override
    public void loadEncryptedTip(long quqiId) {
        RequestController.INSTANCE.getEncryptedTip(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                EncryptedSpaceTip encryptedSpaceTip = (EncryptedSpaceTip) response.data;
                // Failures and empty replies leave the tip unchanged; only a non-null reply
                // reaches the view.
                if (encryptedSpaceTip == null) return;
                view.showTip(encryptedSpaceTip.tip);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
            }
        });
    }


    @Override
    public void setFileListMode(long quqiId, long nodeId, int mode) {
        // Only sends the folder's chosen mode to the server; items and the view are not touched
        // here.
        RequestController.INSTANCE.setFileListMode(quqiId, nodeId, mode, token);
    }

    /**
     * Pushes the mode into every file row. A 100 header passes it to its collapsed children and
     * keeps its own type, so the header checks elsewhere still match. 106 headers and 101 date
     * headers are left as they are.
     */
    @Override
    public void setItemType(int selectMode) {
        if (items != null) {
            for (FileData child : items) {
                if (child.itemType == 100) {
                    // An expanded 100 header has an empty child list because toggleGroup empties
                    // it on expand; its files sit in items and are handled by the else branch
                    // instead.
                    if (child.getChildList().size() > 0) {
                        for (FileData f : child.getChildList()) {
                            f.itemType = selectMode;
                        }
                    }
                } else if (child.itemType != 106 && child.itemType != 101) {
                    child.itemType = selectMode;
                }
            }
        }

        view.refreshList(items);
    }

    @Override
    public void loadList(long quqiId, long nodeId, int mode, int sort) {
        // Mode 2 goes to the album loader and ignores sort; every other mode loads the plain file
        // list. Both start at page 0.
        if (mode == 2) {
            // 相册列表
            this.loadAlbumList(quqiId, nodeId, 0);
        } else {
            this.loadFileList(quqiId, nodeId, mode, sort, 0);
        }
    }

    @Override
    public void loadFileList(long quqiId, long nodeId, int mode, int sort, int page) {
        // Selection is cleared before the request, as in loadAlbumList, so no stale selection
        // survives a reload.
        selectedFiles.clear();
        selectedCount = 0;

        RequestController requestController = RequestController.INSTANCE;
        requestController.getFileList(quqiId, nodeId, sort, page, token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                view.hideLoading();
                FileListRes res = (FileListRes) response.data;
                if (res != null) {
                    // fillFileList merges local operation records on page 0 and appends the
                    // server's files.
                    fillFileList(quqiId, nodeId, res, mode, sort, page);
                    view.showTitle(res.getName(), res.isCollect());
                    // Same 30-file rule for more pages as the album loader, counted on the raw
                    // server files.
                    view.setHasMore(res.getFiles().size() >= 30);
                } else {
                    // An empty first page clears the list and shows it through refreshList; an
                    // empty later page only stops paging.
                    if (page == 0) {
                        selectedFiles.clear();
                        totalCount = 0;
                        items.clear();
                        view.refreshList(items);
                    } else {
                        view.setHasMore(false);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.hideLoading();
                // Error 1003 (too many files to sort by type) goes to onTypeSortUnavailable
                // instead of the error text.
                if (errorCode == 1003) {
                    view.onTypeSortUnavailable();
                } else {
                    view.showError(errorMsg);
                }
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                view.hideLoading();
                view.showError(errorMsg == null ? "获取失败" : errorMsg);
            }
        });
    }

    @Override
    public void loadFileStatus(long quqiId, String nodeIds) {
        // nodeIds is the comma-separated list built in fillFileList; an empty string means no rows
        // to check and no request.
        if (nodeIds == null || nodeIds.length() == 0) return;
        RequestController requestController = RequestController.INSTANCE;
        requestController.getFileListStatus(quqiId, nodeIds, token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                FileListStatus status = (FileListStatus) response.data;
                if (status == null || status.getStatusList() == null || status.getStatusList().size() == 0)
                    return;

                if (items == null || items.size() == 0) return;

                boolean hasUpdate = false;
                // Both loops run from the end and the inner one stops at the first match, so if a
                // nodeId appeared twice only the lower row would be patched. Rows held in a
                // collapsed header's child list are not in items and are not patched.
                for (int i = status.getStatusList().size() - 1; i >= 0; i--) {
                    FileListStatus.Status s = (FileListStatus.Status) status.getStatusList().get(i);
                    for (int j = items.size() - 1; j >= 0; j--) {
                        FileData fileData = items.get(j);
                        if (s.getNodeId() != fileData.nodeId) continue;
                        // Only a change in childNum or updateCount marks the list for a refresh,
                        // so an unchanged reply causes no redraw.
                        if (s.getChildNum() != fileData.childNum || s.getUpdateCount() != fileData.updateCount) {
                            fileData.childNum = s.getChildNum();
                            fileData.updateCount = s.getUpdateCount();
                            hasUpdate = true;
                        }
                        break;
                    }
                }

                if (hasUpdate) {
                    view.refreshList(items);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
            }
        });
    }

    public void loadThumbnails(long quqiId, String nodeIds, int fileType) {
        // Method 0 makes the callback redraw through refreshList. The callers in this class pass
        // fileType 2 for image ids and 1 for video ids.
        this.requestThumbnails(quqiId, nodeIds, fileType, 0, 0);
    }

    @Override
    public void onItemClick(int position, int type) {
        // Positions past the end are ignored. The all-selected flag compares selectedCount with
        // totalCount.
        if (items == null || items.size() <= position) return;
        toggleChecked(position, items.get(position));
        view.onSelectChanged(items, selectedFiles.size(), selectedCount == totalCount);
    }

    public void loadAlbumThumbnails(long quqiId, String nodeIds, int fileType, int position) {
        // Method 2 makes the callback redraw through showAlbumList, passing position as its second
        // argument; fillAlbumList passes its descNum here.
        this.requestThumbnails(quqiId, nodeIds, fileType, 2, position);
    }

    public void requestThumbnails(long quqiId, String nodeIds, int fileType, int method, int position) {
        // Replaces a row's iconUrl with the server's when they differ, matching by nodeId from the
        // end of items, and redraws once if any row changed. An empty id list sends no request.
        if (nodeIds == null || nodeIds.length() == 0) return;
        RequestController requestController = RequestController.INSTANCE;
        requestController.getFileThumbnails(quqiId, nodeIds, fileType, token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                List thumbnails = (List) response.data;
                if (thumbnails == null || thumbnails.size() == 0) return;

                if (items == null || items.size() == 0) return;

                boolean hasUpdate = false;
                for (int i = thumbnails.size() - 1; i >= 0; i--) {
                    FileThumbnail t = (FileThumbnail) thumbnails.get(i);
                    for (int j = items.size() - 1; j >= 0; j--) {
                        FileData fileData = items.get(j);
                        if (t.getNodeId() != fileData.nodeId) continue;
                        // equals is called on the reply's URL, so each reply entry is expected to
                        // carry a non-null iconUrl; a null iconUrl on the row counts as a change.
                        if (!t.getIconUrl().equals(fileData.iconUrl)) {
                            fileData.iconUrl = t.getIconUrl();
                            hasUpdate = true;
                        }
                        break;
                    }
                }

                if (hasUpdate) {
                    // Method 2 keeps the album layout; any other value redraws the plain list.
                    if (method == 2) {
                        view.showAlbumList(items, position);
                    } else {
                        view.refreshList(items);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
            }
        });
    }

    public void fillAlbumList(long quqiId, FileListRes res, int page) {
        // Turns a page of files into album rows. Only images and videos are kept; each becomes
        // item type 2, and a 101 date header goes in whenever the date changes from the previous
        // kept row. Page 0 starts over, while later pages continue from the last row's date so a
        // day split across two pages gets only one header.
        if (page == 0) {
            items.clear();
            selectedFiles.clear();
            totalCount = 0;
        }
        StringBuilder image = new StringBuilder();
        StringBuilder video = new StringBuilder();
        if (res.getFiles().size() > 0) {
            String date = "";
            if (items != null && items.size() > 0) {
                // The last row's groupType seeds the running date; for album rows it equals the
                // date text.
                date = items.get(items.size() - 1).groupType;
            }
            for (FileData f : res.getFiles()) {
                f.date = DateUtils.friendlyDateWithWeekday(f.createTime);
                // The formatted creation date is both the shown date and the group key, so rows
                // group by their day text.
                f.groupType = f.date;
                f.quqiId = quqiId;

                boolean checked = false;
                // The assignment inside the condition stores the predicate result on the row.
                // Video is tested first, so isImg is never set for a file that passes the video
                // test.
                if ((f.isVideo = FileTypePredicates.isVideoType(f.fileType))) {
                    f.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(f.quqiId, f.nodeId);
                    f.groupName = "视频";
                    f.iconDefault = FileIcons.videoIcon;
                    checked = true;
                    video.append(f.nodeId);
                    video.append(",");
                } else if ((f.isImg = FileTypePredicates.isImageType(f.fileType))) {
                    f.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(f.quqiId, f.nodeId);
                    checked = true;
                    image.append(f.nodeId);
                    image.append(",");
                    f.groupName = "图片";
                    f.iconDefault = FileIcons.imageIcon;
                }

                // Files that are neither image nor video are left out of the album and are not
                // counted in totalCount.
                if (!checked) continue;
                f.itemType = 2;
                totalCount++;

                // E.g. kept rows dated A, A, B give header A, row, row, header B, row; each header
                // is item type 101 with the date as both its name and group key.
                if (!date.equals(f.date)) {
                    date = f.date;
                    FileData dateName = new FileData(date, date, 101, 1);
                    items.add(dateName);
                }
                items.add(f);
            }
        } else {
            // An empty later page ends paging and returns before any redraw; an empty page 0 still
            // redraws the cleared list.
            if (page > 0) {
                view.setHasMore(false);
                return;
            }
        }

        // The server's child document count minus its node count, passed as showAlbumList's second
        // argument and reused for the thumbnail redraws.
        int descNum = res.getChildDocNum() - res.getNodeCount();
        view.showAlbumList(items, descNum);

        // The trailing comma is stripped; when nothing was collected the strings stay empty and
        // requestThumbnails sends no request.
        if (image.length() > 1) {
            image.deleteCharAt(image.length() - 1);
        }
        if (video.length() > 1) {
            video.deleteCharAt(video.length() - 1);
        }
        loadAlbumThumbnails(quqiId, image.toString(), 2, descNum);
        loadAlbumThumbnails(quqiId, video.toString(), 1, descNum);
    }

    public void deleteSelected() {
        // Sends one batch delete for all selected ids under the first file's quqiId. Success marks
        // the rows deleted and records it locally, while failure shows the error and clears the
        // selection with selectAll(true).
        if (selectedFiles == null || selectedFiles.size() <= 0) return;
        StringBuilder ids = new StringBuilder();
        for (FileData f : selectedFiles) {
            ids.append(f.nodeId);
            ids.append(",");
        }

        if (ids.length() < 2) {
            return;
        }

        view.showLoading("删除中...");
        // The trailing comma is removed, so nodes 5 and 9 are sent as "5,9".
        ids.deleteCharAt(ids.length() - 1);
        RequestController requestController = RequestController.INSTANCE;
        requestController.batchDelete(selectedFiles.get(0).quqiId, ids.toString(), token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                view.hideLoading();
                markSelectedDeleted();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg);
                selectAll(true);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg == null ? "删除失败" : errorMsg);
                selectAll(true);
            }
        });
    }


    @Override
    public void handleSelectedNodeIds(boolean show) {
        // Builds the same comma-separated id string as deleteSelected and hands it to the view
        // with the show flag, with no request made here.
        if (selectedFiles == null || selectedFiles.size() <= 0) return;
        StringBuilder ids = new StringBuilder();
        for (FileData f : selectedFiles) {
            ids.append(f.nodeId);
            ids.append(",");
        }

        if (ids.length() < 2) {
            return;
        }
        ids.deleteCharAt(ids.length() - 1);

        view.onSelectedNodeIds(show, ids.toString());
    }

    @Override
    public void renameSelected(String name) {
        // Renames only the first selected file, passing whether it is a folder.
        if (selectedFiles == null || selectedFiles.size() <= 0) return;
        FileData file = selectedFiles.get(0);
        RequestController requestController = RequestController.INSTANCE;
        requestController.fileRename(file.isDir(), name, file.quqiId, file.nodeId, token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                UpdateNameRes data = (UpdateNameRes) response.data;

                // A successful reply is stored as a type 102 record through saveOrMerge; on a
                // later page 0 fill, fillFileList applies it to the server file with that nodeId.
                if (data != null) {
                    // The record mixes the server's quqiId, nodeId, name and updateTime with the
                    // row's remaining fields.
                    RecordStore fileOperationDbRepository = FileOperationDbRepository.getInstance();
                    RecordBuilder builder = RecordBuilder.create(102);
                    builder.setQuqiId(data.quqiId);
                    builder.setNodeId(data.nodeId);
                    builder.setParentId(file.parentId);
                    builder.setFileType(file.fileType);
                    builder.setName(data.name);
                    builder.setExt(file.ext);
                    builder.setUpdateTime(data.updateTime);
                    builder.setSize(file.size);
                    builder.setLastEditorName(file.lastEditorName);
                    builder.setChildNum(file.childNum);
                    fileOperationDbRepository.saveOrMerge(builder.build());
                }

                // The row takes the requested name whenever the request succeeds, even if the
                // reply body was null.
                file.setName(name);
                // Clearing the selection through selectAll(true) also passes items back to the
                // view, so the new name can be shown.
                selectAll(true);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.showToast(errorMsg);
                selectAll(true);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                view.showToast(errorMsg == null ? "重命名失败" : errorMsg);
                selectAll(true);
            }
        });
    }

    /**
     * Merges one page of server files into items. On page 0 it resets the list and first puts rows
     * at the top for recent type 100 records. Each server file then either updates the existing
     * row with its nodeId or has a matching record applied before being decorated and added. Sort
     * 4 groups rows under 100 headers by groupType, and afterwards status and thumbnails are
     * requested for the added ids.
     */
    public void fillFileList(long quqiId, long nodeId, FileListRes res, int mode, int sort, int page) {
        if (items == null) {
            items = new ArrayList<>();
        }
        StringBuilder image = new StringBuilder();
        StringBuilder video = new StringBuilder();
        StringBuilder nodeIds = new StringBuilder();

        // Records older than 60 seconds are stale: one saved 90 s ago has a time below checkTime
        // and is queued for deletion. getTime() is compared with this millisecond value.
        long checkTime = System.currentTimeMillis() - 60 * 1000;
        if (page == 0) {
            totalCount = 0;
            items.clear();
            selectedFiles.clear();
            // Records are looked up by the current quqiId and folder nodeId, and only on page 0.
            cachedOperations = FileOperationDbRepository.getInstance().findByIds(quqiId, nodeId);
            if (cachedOperations != null && cachedOperations.size() > 0) {
                Iterator<FileOperation> iterator = cachedOperations.iterator();
                FileOperation fileOperation;
                while (iterator.hasNext()) {
                    fileOperation = iterator.next();
                    if (fileOperation.getTime() < checkTime) {
                        FileOperationDbRepository.getInstance().queueForDelete(fileOperation);
                        iterator.remove();
                        continue;
                    }

                    // Type 100 records become new rows at the top through insertNewFile and are
                    // counted. Their ids join the status batch, and the image or video batch as
                    // judged by the record's file name.
                    if (fileOperation.getType() == 100) {
                        FileData fileData = new FileData(fileOperation.getQuqiId(), fileOperation.getNodeId(), fileOperation.getParentId(),
                                fileOperation.getFileName(), fileOperation.getFilePath(), fileOperation.getSize(), fileOperation.getLocalPath(),
                                fileOperation.getSequence(), fileOperation.getOpType(), fileOperation.getExtra());
                        insertNewFile(fileData, mode, mode);
                        totalCount++;

                        nodeIds.append(fileOperation.getNodeId());
                        nodeIds.append(",");
                        if (FileTypePredicates.isImageType(fileOperation.getFileName())) {
                            image.append(fileOperation.getNodeId());
                            image.append(",");
                        } else if (FileTypePredicates.isVideoType(fileOperation.getFileName())) {
                            video.append(fileOperation.getNodeId());
                            video.append(",");
                        }
                        // A matched record leaves only the in-memory list; this method deletes
                        // stored records only once they are stale.
                        iterator.remove();
                    }
                }
            }
        }

        if (res.getFiles().size() > 0) {
            FileData head = null;
            String date = "";
            // Starting from the last row lets a group or date run carry over from the previous
            // page; head is kept only when that row is a 100 group header.
            if (items.size() > 0) {
                head = items.get(items.size() - 1);
                date = head.groupType;
                head = head.itemType == 100 ? head : null;
            }

            for (FileData remote : res.getFiles()) {
                boolean isExist = false;
                // A server file whose nodeId already has a row, such as one just inserted from a
                // local record, is not added twice. That row is updated only when the server's
                // updateTime is newer, and the update also clears its deleted flag.
                for (FileData local : items) {
                    if (remote.nodeId != local.nodeId) continue;
                    isExist = true;
                    if (remote.updateTime <= local.updateTime) {
                        continue;
                    }
                    local.setDeleted(false);
                    local.setName(remote.name);
                    local.size = remote.size;
                    local.updateTime = remote.updateTime;
                    local.lastEditorName = remote.lastEditorName;
                    local.childNum = remote.childNum;
                    local.detail = remote.detail;
                    // The shown date is recomputed from the new updateTime.
                    local.date = DateUtils.formatDate(local.updateTime);
                    break;
                }

                if (isExist) continue;
                // 本地操作信息
                if (cachedOperations != null && cachedOperations.size() > 0) {
                    Iterator<FileOperation> iterator = cachedOperations.iterator();
                    FileOperation fileOperation;
                    while (iterator.hasNext()) {
                        fileOperation = iterator.next();
                        if (fileOperation.getTime() < checkTime) {
                            FileOperationDbRepository.getInstance().queueForDelete(fileOperation);
                            iterator.remove();
                            continue;
                        }

                        if (remote.nodeId != fileOperation.getNodeId()) continue;
                        switch (fileOperation.getType()) {
                            case 102:
                                remote.name = fileOperation.getFilePath();
                                break;
                            case 101:
                                remote.setDeleted(true);
                                remote.name = fileOperation.getFilePath();
                                break;
                        }
                        iterator.remove();
                        break;
                    }
                }

                remote.quqiId = quqiId;
                // decorate fills the icon, group and date fields and sets itemType to mode.
                decorate(remote, mode);
                totalCount++;
                boolean checked = false;
                // Only sort 4 groups. A new groupType adds a 100 header followed by the row, e.g.
                // groupTypes dir, dir, img give header, row, row, header, row. A row with the same
                // groupType goes into head's child list only when head is a collapsed header
                // carried over from the previous page.
                switch (sort) {
                    case 4:
                        if (!date.equals(remote.groupType)) {
                            date = remote.groupType;
                            FileData groupName = new FileData(remote.groupName, date, 100, mode);
                            items.add(groupName);
                            items.add(remote);
                            // head is reset so the child-list branch applies only to a header
                            // carried over from the previous page, never to one built on this
                            // page.
                            head = null;
                            checked = true;
                        } else if (head != null && !head.isExpand) {
                            head.getChildList().add(remote);
                            checked = true;
                        }
                        break;
                }
                // Rows not placed by the sort branch are appended in server order.
                if (!checked) {
                    items.add(remote);
                }

                nodeIds.append(remote.nodeId);
                nodeIds.append(",");
                if (FileTypePredicates.isImageType(remote.fileType)) {
                    image.append(remote.nodeId);
                    image.append(",");
                } else if (FileTypePredicates.isVideoType(remote.fileType)) {
                    video.append(remote.nodeId);
                    video.append(",");
                }
            }

            // Queued stale records are deleted together after the page is merged; this step is
            // skipped when the page was empty.
            FileOperationDbRepository.getInstance().deleteQueued();
        } else {
            if (page > 0) {
                view.setHasMore(false);
                return;
            }
        }

        // The view is refreshed before status and thumbnails return; those callbacks refresh again
        // only if they change a row.
        view.refreshList(items);

        if (nodeIds.length() > 1) {
            nodeIds.deleteCharAt(nodeIds.length() - 1);
        }
        if (image.length() > 1) {
            image.deleteCharAt(image.length() - 1);
        }
        if (video.length() > 1) {
            video.deleteCharAt(video.length() - 1);
        }
        // Only rows added by this call are in the id lists; server files that matched an existing
        // row skipped the appends above.
        loadFileStatus(quqiId, nodeIds.toString());
        loadThumbnails(quqiId, image.toString(), 2);
        loadThumbnails(quqiId, video.toString(), 1);
    }

    private FileData decorate(FileData fileData, int mode) {
        // Prepares a row for display in place and returns it. Folders get the folder icon,
        // fileType dir and, if no group was set, the dir group. Images and videos get a thumbnail
        // cache key and a default group name.
        fileData.date = DateUtils.formatDate(fileData.updateTime);
        if (fileData.isDir()) {
            fileData.iconDefault = FileIcons.dirIcon;
            fileData.fileType = "dir";
            if (fileData.groupType == null) {
                fileData.groupName = "文件夹";
                fileData.groupType = "dir";
            }
        } else {
            // Image is tested before video here, the reverse of the order in fillAlbumList.
            if ((fileData.isImg = FileTypePredicates.isImageType(fileData.fileType))) {
                fileData.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(fileData.quqiId, fileData.nodeId);
                if (fileData.groupName == null) {
                    fileData.groupName = "图片";
                }
                fileData.iconDefault = FileIcons.imageIcon;
            } else if ((fileData.isVideo = FileTypePredicates.isVideoType(fileData.fileType))) {
                fileData.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(fileData.quqiId, fileData.nodeId);
                if (fileData.groupName == null) {
                    fileData.groupName = "视频";
                }
                fileData.iconDefault = FileIcons.videoIcon;
            }

            // Any non-folder without an iconUrl gets the per-type icon from FileIcons, which
            // replaces the image or video icon set just above.
            if (fileData.iconUrl == null) {
                fileData.iconDefault = FileIcons.iconForType(fileData.fileType);
            }
        }

        // Only folders have groupType filled in here; other rows keep the groupType they arrived
        // with when the name is looked up.
        if (fileData.groupName == null) {
            fileData.groupName = FileTypeMapper.getTypeName(fileData.groupType);
        }

        // itemType is always overwritten with mode, so only file rows should be passed in.
        fileData.itemType = mode;
        return fileData;
    }

    /**
     * New rows go to the top of the list. If the first row is in the "newCreate" group, only the
     * file is inserted. Otherwise a 106 header built from the file's group fields is inserted
     * first and the file then goes to index 1, so the file goes directly below that header.
     */
    private void insertNewFile(FileData file, int mode, int def) {
        if (file == null) return;
        if (items == null) items = new ArrayList<>();
        if (items.size() > 0) {
            FileData first = items.get(0);
            // Each call inserts at index 1 under the shared header, so later new files appear
            // above earlier ones.
            if ("newCreate".equals(first.groupType)) {
                this.decorate(file, mode);
                items.add(1, file);
                return;
            }
        }

        // The header is built before decorate runs, so it takes the group fields the file had on
        // arrival, not the defaults decorate fills in.
        items.add(0, new FileData(file.groupName, file.groupType, 106, mode));
        this.decorate(file, mode);
        items.add(1, file);
    }

    @Override
    public void loadTeamInfo(long teamId) {
        RequestController.INSTANCE.getTeamInfo(teamId, true, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                // Only a non-null reply reaches the view; failures and exceptions leave it
                // unchanged.
                TeamInfo data = (TeamInfo) response.data;
                if (data != null) {
                    view.showTeamInfo(data);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {

            }
        });
    }

    @Override
    public void toggleGroup(int position) {
        // Collapses or expands the 100 header at position. Collapsing moves the following rows
        // with the same groupType out of items into the header's child list; expanding puts them
        // back right after the header and empties the child list, so the rows sit in one place or
        // the other.
        if (items == null || items.size() <= 0 || items.get(position).itemType != 100) return;
        FileData fileData;

        FileData name = items.get(position);
        if (name.isExpand) {
            name.getChildList().clear();
            // E.g. with the header at 3, rows 4 and 5 in its group and row 6 in another, rows 4
            // and 5 move into the child list and row 6 moves up to index 4.
            for (int i = position + 1; i < items.size(); i++) {
                fileData = items.get(i);
                if (!name.groupType.equals(fileData.groupType)) {
                    break;
                }
                name.getChildList().add(fileData);
            }
            items.removeAll(name.getChildList());
        } else {
            items.addAll(position + 1, name.getChildList());
            name.getChildList().clear();
        }

        // The flag flips after the rows have moved, so isExpand describes the state the list is
        // now in.
        name.isExpand = !name.isExpand;
        view.refreshList(items);
    }

    /**
     * 选中/取消item
     */
    @Override
    public void toggleRange(int position, int count, boolean checked, int needClear) {
        // Sets rows position through count, inclusive, to checked, toggling only rows whose state
        // differs; e.g. (2, 4, true) checks rows 2, 3 and 4. Indexes outside items are skipped.
        if (position < 0 && count < 0) return;
        for (int i = position; i <= count; i++) {
            if (i < 0 || items == null || items.size() <= i) continue;
            if (items.get(i).isChecked != checked) toggleChecked(i, items.get(i));
        }
        view.onSelectChanged(items, selectedFiles.size(), selectedCount == totalCount);
    }

    public void toggleChecked(int position, FileData item) {
        // Flips one row's check and keeps headers and the selection in step. Checking a file row
        // also checks its group header once every file row with that groupType is checked;
        // unchecking one unchecks the nearest header above in its group. Toggling a header spreads
        // its new state to its files, in items when expanded or in its child list when collapsed.
        if (item == null) return;
        item.isChecked = !item.isChecked;
        if (item.itemType != 100 && item.itemType != 101) {
            boolean isChecked = item.isChecked;
            FileData nameItemData = null;
            if (isChecked) {
                isChecked = true;
                // Scans all items with the same groupType and stops at the first unchecked file
                // row, in which case the header is left as it is.
                for (FileData fileData : items) {
                    if (!item.groupType.equals(fileData.groupType)) continue;
                    switch (fileData.itemType) {
                        case 100:
                        case 101:
                            nameItemData = fileData;
                            break;
                        default:
                            if (!fileData.isChecked) {
                                isChecked = false;
                            }
                            break;
                    }

                    if (!isChecked) break;
                }

                if (isChecked && nameItemData != null) {
                    nameItemData.isChecked = true;
                }

                // Deleted rows still flip their flag but are never added to the selection or
                // counted.
                if (!item.isDeleted()) {
                    selectedCount++;
                    selectedFiles.add(item);
                }
            } else {
                FileData fileData = null;
                // Walks up to the first header with the same groupType, e.g. a row at 5 under a
                // header at 2 unchecks row 2.
                for (int i = position; i >= 0; i--) {
                    fileData = items.get(i);
                    isChecked = item.groupType.equals(fileData.groupType);
                    isChecked = (fileData.itemType == 100 || fileData.itemType == 101)
                            && isChecked;
                    if (isChecked) {
                        fileData.isChecked = false;
                        break;
                    }
                }
                // Deleted rows are skipped here too, mirroring the add in the checking branch.
                if (!item.isDeleted()) {
                    selectedCount--;
                    selectedFiles.remove(item);
                }
            }
        } else {
            if (item.isExpand) {
                FileData fileData;
                for (int i = position + 1; i < items.size(); i++) {
                    fileData = items.get(i);
                    if (!item.groupType.equals(fileData.groupType)) break;
                    if (fileData.isChecked == item.isChecked) continue;
                    fileData.isChecked = item.isChecked;
                    // Deleted rows cannot be checked through a header; they are forced back to
                    // unchecked and left out of the count.
                    if (item.isChecked) {
                        if (!fileData.isDeleted()) {
                            selectedCount++;
                            selectedFiles.add(fileData);
                        } else {
                            fileData.isChecked = false;
                        }
                    } else {
                        // Rows already matching the header's new state were skipped above, so only
                        // rows that were checked are removed and counted down.
                        selectedCount--;
                        selectedFiles.remove(fileData);
                    }
                }
            } else {
                // Same rules as the expanded branch, applied to the files parked in the collapsed
                // header's child list.
                if (item.getChildList().size() > 0) {
                    for (FileData child : item.getChildList()) {
                        if (child.isChecked == item.isChecked) continue;
                        child.isChecked = item.isChecked;
                        if (item.isChecked) {
                            if (!child.isDeleted()) {
                                selectedCount++;
                                selectedFiles.add(child);
                            } else {
                                child.isChecked = false;
                            }
                        } else {
                            selectedCount--;
                            selectedFiles.remove(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * 全选
     */
    @Override
    public void selectAll(boolean needClear) {
        // needClear true unchecks everything and resets the count. False toggles: e.g. 3 of 10
        // selected gives checked true and selectedCount 10, while 10 of 10 clears them all.
        // Deleted rows always end up unchecked and out of the selection.
        selectedFiles.clear();
        boolean checked = false;
        if (needClear) {
            selectedCount = 0;
        } else {
            checked = selectedCount != totalCount;
            selectedCount = checked ? totalCount : 0;
        }
        for (FileData f : items) {
            f.isChecked = checked;

            // 分组或日期标题
            if (f.itemType == 100 || f.itemType == 101) {
                // A collapsed header's files are not in items, so they are checked through its
                // child list.
                if (!f.isExpand && f.getChildList().size() > 0) {
                    boolean hasDeleted = false;
                    for (FileData child : f.getChildList()) {
                        if (!child.isDeleted()) {
                            child.isChecked = checked;
                            selectedFiles.add(child);
                        } else {
                            child.isChecked = false;
                            hasDeleted = true;
                        }
                    }
                    // A collapsed header holding any deleted child stays unchecked, even when
                    // everything is being selected.
                    if (hasDeleted) f.isChecked = false;
                }
            }

            // Only item types 0, 1 and 2 can enter selectedFiles; other rows, 106 headers among
            // them, only get the flag.
            switch (f.itemType) {
                case 0:
                case 1:
                case 2:
                    if (f.isDeleted()) {
                        f.isChecked = false;
                    }
                    if (f.isChecked) {
                        selectedFiles.add(f);
                    }
                    break;
            }
        }

        // When clearing, the child-list loop above still added rows to selectedFiles, so the list
        // is emptied again.
        if (!checked) {
            selectedFiles.clear();
        }

        // 刷新ui
        view.onSelectChanged(items, selectedFiles.size(), checked);
    }

    /**
     * 添加收藏
     */
    public void collectSelected() {
        // Adds every selected file to favorites in one request, whose body is the Gson JSON of the
        // BatchAddCollectReq list, under the first file's quqiId. Every outcome shows a toast and
        // clears the selection.
        if (selectedFiles == null || selectedFiles.size() <= 0) return;
        List<BatchAddCollectReq> paramsList = new ArrayList<>();
        for (FileData f : selectedFiles) {
            paramsList.add(new BatchAddCollectReq(f.nodeId, f.getName(), f.fileType));
        }
        RequestController requestController = RequestController.INSTANCE;
        requestController.batchAddCollect(selectedFiles.get(0).quqiId, MyAppAgent.getInstance().getGson().toJson(paramsList), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                view.showToast("收藏成功");
                selectAll(true);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.showToast(errorMsg);
                selectAll(true);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                view.showToast(errorMsg == null ? "收藏失败" : errorMsg);
                selectAll(true);
            }
        });
    }

    /**
     * 新建文件夹/文档
     */
    @Override
    public void createDirOrDoc(long quqiId, long nodeId, String name, boolean isDoc, int mode, int sort) {
        // Creates the folder or document on the server. On success it inserts the new row at the
        // top and opens it when quqiId is positive and nodeId is not below zero. A type 100 record
        // is also saved, so a page 0 fill within the next minute inserts it again from that
        // record.
        view.showLoading("创建中...");
        RequestController requestController = RequestController.INSTANCE;
        requestController.makeDirOrWiki(quqiId, nodeId, name, isDoc, token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                // The copy node for this folder is reset first, even when the reply turns out to
                // have no data.
                RequestController.INSTANCE.setCopyNode(quqiId, nodeId, null);
                view.hideLoading();
                CreateDocRes res = (CreateDocRes) response.data;
                if (res == null) return;
                // A document gets fileType t-quqi and a folder gets dir; the same value goes into
                // both the row and the record.
                String fileType = isDoc ? "t-quqi" : "dir";
                // updateTime is in seconds by integer division, e.g. 5,400 ms gives 5.
                FileData newFileInfo = new FileData(quqiId, res.nodeId, nodeId, fileType, name, 0L,
                        SessionManager.getInstance().getNickName(), System.currentTimeMillis() / 1000,
                        0, "");
                insertNewFile(newFileInfo, mode, sort);
                // Local inserts redraw through notifyListChanged instead of refreshList.
                view.notifyListChanged(items);

                if (quqiId > 0 && nodeId > -1) {
                    view.openNewNode(quqiId, res.treeId, res.nodeId, res.parentId, name, isDoc);
                }

                RecordStore fileOperationDbRepository = FileOperationDbRepository.getInstance();
                RecordBuilder builder = RecordBuilder.create(100);
                builder.setQuqiId(quqiId);
                builder.setNodeId(res.nodeId);
                builder.setParentId(nodeId);
                builder.setFileType(fileType);
                builder.setName(name);
                builder.setUpdateTime(System.currentTimeMillis() / 1000);
                builder.setSize(0L);
                builder.setLastEditorName(SessionManager.getInstance().getNickName());
                builder.setChildNum(0);
                fileOperationDbRepository.saveOrMerge(builder.build());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg == null ? (isDoc ? "新建文档失败" : "新建文件夹失败") : errorMsg);
            }
        });
    }

    /**
     * 插入本地操作对应的文件
     */
    @Override
    public void insertOperations(long quqiId, long nodeId, int mode, boolean isInsert, FileOperation... operationArr) {
        // Applies operation records for this quqiId and folder only. With isInsert, a record whose
        // nodeId already has a row just clears that row's deleted flag, and others are inserted at
        // the top. Without isInsert every record inserts a row, even when one with that nodeId
        // exists.
        if (operationArr == null || operationArr.length == 0) return;
        if (items == null) items = new ArrayList<>();
        // The saved sort type is only passed on as insertNewFile's third argument.
        int sort = SessionManager.getInstance().getSortType();
        boolean hasExist;
        for (FileOperation f : operationArr) {
            if (f.getQuqiId() != quqiId) continue;
            if (f.getParentId() != nodeId) continue;
            if (isInsert) {
                hasExist = false;
                for (FileData item : items) {
                    if (f.getNodeId() != item.nodeId) continue;
                    item.setDeleted(false);
                    hasExist = true;
                    break;
                }
                if (!hasExist) {
                    this.insertNewFile(new FileData(f.getQuqiId(), f.getNodeId(), f.getParentId(), f.getFileName(), f.getFilePath(), f.getSize(),
                            f.getLocalPath(), f.getSequence(), f.getOpType(), f.getExtra()), mode, sort);
                }
            } else {
                this.insertNewFile(new FileData(f.getQuqiId(), f.getNodeId(), f.getParentId(), f.getFileName(), f.getFilePath(), f.getSize(),
                        f.getLocalPath(), f.getSequence(), f.getOpType(), f.getExtra()), mode, sort);
            }
        }
        view.notifyListChanged(items);
    }

    /**
     * 更新本地操作对应的文件名和删除状态
     */
    @Override
    public void updateOperations(long quqiId, long nodeId, FileOperation... operationArr) {
        // Records for other folders, and nodeIds with no row, are ignored. A matching row takes
        // its name from the record's file path and is deleted exactly when the type is 101, so any
        // other type undeletes it.
        if (operationArr == null || operationArr.length == 0) return;
        if (items == null) items = new ArrayList<>();
        for (FileOperation f : operationArr) {
            if (f.getQuqiId() != quqiId) continue;
            if (f.getParentId() != nodeId) continue;
            for (FileData item : items) {
                if (f.getNodeId() != item.nodeId) continue;
                item.setName(f.getFilePath());
                item.setDeleted(f.getType() == 101);
                break;
            }
        }
        view.notifyListChanged(items);
    }

    /**
     * 搬运
     */
    @Override
    public void moveSelected(long oldQuqiId, long oldNodeId, long newQuqiId, long newNodeId) {
        // Moving to the same place or with nothing selected does nothing, and no server request is
        // made here. Each selected row is marked deleted and gets two records: type 101 under the
        // old folder and type 100 under the new one.
        if (oldQuqiId == newQuqiId && oldNodeId == newNodeId) return;
        if (selectedFiles == null || selectedFiles.size() == 0) return;
        List<FileOperation> deleteFileOperations = new ArrayList<>();
        List<FileOperation> createFileOperations = new ArrayList<>();
        for (FileData f : selectedFiles) {
            f.setDeleted(true);
            f.isChecked = false;

            RecordBuilder builder = RecordBuilder.create(101);
            builder.setQuqiId(oldQuqiId);
            builder.setNodeId(f.nodeId);
            builder.setParentId(oldNodeId);
            builder.setFileType(f.fileType);
            builder.setName(f.name);
            builder.setExt(f.ext);
            builder.setUpdateTime(f.updateTime);
            builder.setSize(f.size);
            builder.setLastEditorName(f.lastEditorName);
            builder.setChildNum(f.childNum);
            deleteFileOperations.add(builder.build());

            builder = RecordBuilder.create(100);
            builder.setQuqiId(newQuqiId);
            builder.setNodeId(f.nodeId);
            builder.setParentId(newNodeId);
            builder.setFileType(f.fileType);
            builder.setName(f.name);
            builder.setExt(f.ext);
            builder.setUpdateTime(f.updateTime);
            builder.setSize(f.size);
            builder.setLastEditorName(f.lastEditorName);
            builder.setChildNum(f.childNum);
            createFileOperations.add(builder.build());
        }

        if (createFileOperations.size() > 0) {
            // The create records go to subscribers of the default EventBus as an array in a
            // CodedResult with code 200, before anything is saved.
            EventBus.getDefault().post(new CodedResult<FileOperation[]>(200,
                    (FileOperation[]) createFileOperations.toArray(new FileOperation[0])));
        }

        selectedFiles.clear();
        selectedCount = 0;
        if (deleteFileOperations.size() > 0) {
            // Both sets are stored in one saveAll call, the delete records first.
            deleteFileOperations.addAll(createFileOperations);
            FileOperationDbRepository.getInstance().saveAll(deleteFileOperations);
        }

        // Reports an empty selection; items is passed so the moved rows can redraw as deleted.
        view.onSelectChanged(items, 0, false);
    }

    @Override
    public void clearUpdateCount(long quqiId, List<Long> nodeIds) {
        // Zeroes updateCount on rows whose nodeId is listed, refreshing once only if some row had
        // a non-zero count. E.g. ids 7 and 8, where row 7 has 3 and row 8 has 0, clear row 7 and
        // refresh once.
        if (nodeIds == null || nodeIds.size() == 0 || items == null || items.size() == 0) return;
        boolean hasUpdate = false;
        for (Long id : nodeIds) {
            for (FileData f : items) {
                if (id != f.nodeId) continue;
                if (f.updateCount == 0) {
                    break;
                }
                hasUpdate = true;
                f.updateCount = 0;
                break;
            }
        }

        if (hasUpdate) {
            view.refreshList(items);
        }
    }
}
