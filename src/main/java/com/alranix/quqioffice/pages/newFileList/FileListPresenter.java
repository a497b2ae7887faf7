/*
 * Loads folder and album pages, turns each response into the flat fileItems list the view draws,
 * and runs batch actions on the rows the user has checked. A response is merged into fileItems,
 * with group header rows placed between data rows. The view is then told to redraw, and separate
 * requests fetch thumbnails and node status to patch rows in place. Checked rows are tracked in
 * selectedItems and selectedCount, with totalCount as the select-all reference; rename, delete,
 * download, collect and move all read selectedItems. Create, rename, delete and move also store
 * records in FileOperationDbRepository, and mergeFileList replays records under one minute old
 * when a folder's first page is reloaded.
 */
package com.alranix.quqioffice.pages.newFileList;

import app.util2.DateUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BatchAddCollectReq;
import com.alranix.quqioffice.model.CreateDocRes;
import com.alranix.quqioffice.model.FolderChildNode;
import com.alranix.quqioffice.model.IsExistRes;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.UpdateNameRes;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.fileList.FileListRes;
import com.alranix.quqioffice.model.fileList.FileListStatus;
import com.alranix.quqioffice.model.fileList.FileThumbnail;
import com.alranix.quqioffice.pages.base.BaseView;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.core.record.RecordStore;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.umeng.analytics.MobclickAgent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the FileOperationListener for one list screen; all callbacks below run against the same
 * fileItems and selection fields, so a late response patches whatever list is current when it
 * arrives.
 */
public class FileListPresenter implements FileOperationListener {

    /**
     * Loaded only on a first page in mergeFileList; entries are removed as they are applied or
     * expire, so later pages of the same folder consume whatever is left.
     */
    private List<FileOperation> pendingOps;
    /**
     * Rows in display order, data rows and header rows mixed; rows of a collapsed group are held
     * in the header's child list instead of here.
     */
    private List<FileData> fileItems = new ArrayList<>();
    /**
     * Number of data rows added by the loads since the last reset, including replayed new rows;
     * compared with selectedCount to decide whether everything is selected.
     */
    private int totalCount = 0;
    /**
     * Counter kept beside selectedItems by setItemChecked and onSelectAllChanged; the view is
     * given selectedItems.size(), while this value only feeds the select-all comparison.
     */
    private int selectedCount = 0;
    private List<FileData> selectedItems = new ArrayList<>();
    /**
     * Receives every redraw, toast and loading call; callbacks reach it from network responses as
     * well as from direct calls.
     */
    private FileListView view;

    public FileListPresenter(FileListView view) {
        this.view = view;
    }

    /**
     * Album variant of mergeFileList: keeps only images and videos and groups them by friendly
     * date. viewMode 0 means the first page (reloadList passes 0) and resets list, selection and
     * count, while larger values append to what is already shown.
     */
    public void applyFileListPage(long quqiId, FileListRes fileListRes, int viewMode) {
        if (viewMode == 0) {
            fileItems.clear();
            selectedItems.clear();
            totalCount = 0;
        }
        StringBuilder imgIds = new StringBuilder();
        StringBuilder videoIds = new StringBuilder();
        // An empty page while appending means paging has ended, so loading stops and nothing is
        // redrawn; an empty first page still falls through and draws the cleared list.
        if (fileListRes.getFiles().size() > 0) {
            String date = "";
            // Starting from the last row's group lets a page that continues the same day skip a
            // second header for that day.
            if (fileItems != null && fileItems.size() > 0) {
                date = fileItems.get(fileItems.size() - 1).groupType;
            }
            for (FileData fileData : fileListRes.getFiles()) {
                // groupType takes the friendly date string, so rows group per day, and the header
                // check below compares these strings.
                fileData.date = DateUtils.friendlyDateWithWeekday(fileData.createTime);
                fileData.groupType = fileData.date;
                fileData.quqiId = quqiId;
                fileData.isVideo = FileTypePredicates.isVideoType(fileData.fileType);
                if (fileData.isVideo) {
                    fileData.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(fileData.quqiId, fileData.nodeId);
                    fileData.groupName = "视频";
                    fileData.iconDefault = FileIcons.videoIcon;
                    videoIds.append(fileData.nodeId);
                    videoIds.append(",");
                } else {
                    fileData.isImg = FileTypePredicates.isImageType(fileData.fileType);
                    if (fileData.isImg) {
                        fileData.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(fileData.quqiId, fileData.nodeId);
                        imgIds.append(fileData.nodeId);
                        imgIds.append(",");
                        fileData.groupName = "图片";
                        fileData.iconDefault = FileIcons.imageIcon;
                    } else {
                        // Rows that are neither video nor image are dropped here: they get no
                        // itemType, are not counted and never enter fileItems.
                        continue;
                    }
                }
                // Every media row becomes itemType 2, which onSelectAllChanged counts as a
                // selectable data row.
                fileData.itemType = 2;
                totalCount++;
                // A header is inserted whenever the day changes; for rows on days A, A, B the list
                // becomes header A, row, row, header B, row.
                if (!date.equals(fileData.groupType)) {
                    date = fileData.groupType;
                    fileItems.add(new FileData(date, date, 101, 1));
                }
                fileItems.add(fileData);
            }
        } else if (viewMode > 0) {
            view.setLoading(false);
            return;
        }

        // Offset handed to the view and to the thumbnail refresh; for example a childDocNum of 40
        // with a nodeCount of 10 gives 30.
        int height = fileListRes.getChildDocNum() - fileListRes.getNodeCount();
        view.showFileListAt(fileItems, height);
        // Drops the trailing comma, so ids 12 and 34 turn "12,34," into "12,34"; an empty builder
        // stays empty and the fetch below returns without a request.
        if (imgIds.length() > 1) {
            imgIds.deleteCharAt(imgIds.length() - 1);
        }
        if (videoIds.length() > 1) {
            videoIds.deleteCharAt(videoIds.length() - 1);
        }
        // Thumbnail type 2 is requested for images and 1 for videos; both refresh through
        // showFileListAt with the same offset.
        loadThumbnailsForType(quqiId, imgIds.toString(), 2, height);
        loadThumbnailsForType(quqiId, videoIds.toString(), 1, height);
    }

    @Override
    public List<FileData> getFileList() {
        return fileItems;
    }

    /**
     * Folder-list path: viewMode 0 makes a changed result redraw with showFileList.
     */
    public void loadThumbnails(long quqiId, String nodeIds, int type) {
        fetchThumbnails(quqiId, nodeIds, type, 0, 0);
    }

    /**
     * Album path: viewMode 2 makes a changed result redraw with showFileListAt at the given start.
     */
    public void loadThumbnailsForType(long quqiId, String nodeIds, int type, int start) {
        fetchThumbnails(quqiId, nodeIds, type, 2, start);
    }

    /**
     * viewMode only picks which redraw method runs; the request itself is the same for both paths.
     */
    public void fetchThumbnails(long quqiId, String nodeIds, int type, int viewMode, int start) {
        // No ids means no request, which is the normal case for a page without images or videos.
        if (nodeIds == null || nodeIds.length() == 0) return;

        RequestController.INSTANCE.getFileThumbnails(quqiId, nodeIds, type, new HttpCallback<List<FileThumbnail>>() {
            @Override
            public void onSuccess(ESResponse<List<FileThumbnail>> response, boolean fromCache) {
                List<FileThumbnail> thumbnails = response.data;
                if (thumbnails == null || thumbnails.size() == 0) return;

                // The list may have been cleared by a reload while the request was in flight; then
                // there is nothing to patch.
                if (fileItems == null || fileItems.size() == 0) return;

                boolean changed = false;

                // Each thumbnail is matched to the row with the same nodeId, scanning from the end
                // and stopping at the first match; rows inside a collapsed group's child list are
                // not reached.
                for (int i = thumbnails.size() - 1; i >= 0; i--) {
                    FileThumbnail thumbnail = thumbnails.get(i);

                    for (int j = fileItems.size() - 1; j >= 0; j--) {
                        FileData file = fileItems.get(j);
                        if (thumbnail.getNodeId() != file.nodeId) continue;

                        // Only a different iconUrl marks a change, so a response that repeats the
                        // current icons causes no redraw.
                        if (!thumbnail.getIconUrl().equals(file.iconUrl)) {
                            file.iconUrl = thumbnail.getIconUrl();
                            changed = true;
                        }
                        break;
                    }
                }

                // At most one redraw per response, however many rows changed.
                if (changed) {
                    if (viewMode == 2) {
                        view.showFileListAt(fileItems, start);
                    } else {
                        view.showFileList(fileItems);
                    }
                }
            }

            // Failures are ignored; rows keep the default icon set when they were prepared.
            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable throwable, String message) {
            }
        });
    }

    /**
     * 重命名选中的第一个文件
     *
     * @param newName String 新的名字
     */
    @Override
    public void renameSelected(String newName) {
        // Only the first selected row is renamed, even if several are checked; every outcome below
        // ends by clearing the selection.
        if (selectedItems == null || selectedItems.size() <= 0) return;
        FileData item = selectedItems.get(0);
        RequestController.INSTANCE.fileRename(item.isDir(), newName, item.quqiId, item.nodeId,
                new HttpCallback<UpdateNameRes>() {
                    @Override
                    public void onSuccess(ESResponse<UpdateNameRes> response, boolean fromCache) {
                        UpdateNameRes data = response.data;
                        if (data != null) {
                            // On success, a type 102 record is stored before the name changes
                            // locally (RecordStore.saveOrMerge inserts or merges it).
                            RecordStore store = FileOperationDbRepository.getInstance();
                            RecordBuilder builder = RecordBuilder.create(102);
                            builder.withQuqiId(data.quqiId);
                            builder.withNodeId(data.nodeId);
                            // Parent, type, extension, size, editor and child count come from the
                            // local row, while node id, name and update time come from the
                            // server's reply.
                            builder.withParentId(item.parentId);
                            builder.withFileType(item.fileType);
                            builder.withName(data.name);
                            builder.withExt(item.ext);
                            builder.withUpdateTime(data.updateTime);
                            builder.withSize(item.size);
                            builder.withLastEditorName(item.lastEditorName);
                            builder.withChildNum(item.childNum);
                            FileOperation op = builder.build();
                            store.saveOrMerge(op);
                        }
                        // The row takes the requested name even when the reply carries no data, in
                        // which case no record is stored.
                        item.setName(newName);
                        // Passing true clears every check and redraws with nothing selected.
                        onSelectAllChanged(true);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        view.showToast(message);
                        onSelectAllChanged(true);
                    }

                    @Override
                    public void onException(Throwable throwable, String message) {
                        // A null message falls back to a fixed failure text.
                        view.showToast(message == null ? "重命名失败" : message);
                        onSelectAllChanged(true);
                    }
                });
    }

    @Override
    public void pickTargetForSelected(boolean allDir) {
        // Builds a comma-joined id list of the selected rows and lets the view open its target
        // picker with it; nothing is requested here.
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (FileData fileData : selectedItems) {
            builder.append(fileData.nodeId);
            builder.append(",");
        }
        // With at least one selected row the builder holds a digit and a comma, so this only stops
        // an empty list.
        if (builder.length() < 2) {
            return;
        }
        builder.deleteCharAt(builder.length() - 1);
        // allDir is passed through untouched; the view decides what the picker shows.
        view.openTargetPicker(allDir, builder.toString());
    }

    @Override
    public void setRangeChecked(int start, int end, boolean checked, int subLevel) {
        // Sets every row from start to end inclusive to checked. Rows outside fileItems are
        // skipped. Rows already in that state are left alone, so a header that has just set its
        // group is not undone.
        if (start >= 0 || end >= 0) {
            //选中或者取消选中
            for (int i = start; i <= end; i++) {
                // Indices below zero or past the end are skipped, so a range wider than the list
                // is tolerated.
                if (i >= 0 && fileItems != null && fileItems.size() > i) {
                    FileData fileData = fileItems.get(i);
                    // setItemChecked toggles, so comparing first turns the toggle into a set; a
                    // header earlier in the range may already have set the rows of its group.
                    if (fileData.isChecked != checked) setItemChecked(i, fileData);
                }
            }
            // Select-all is shown only when the counter equals totalCount, e.g. 8 of 8.
            view.showFileListWithMode(fileItems, selectedItems.size(), selectedCount == totalCount);
        }
    }

    /**
     * 对选中的文件执行操作：0 打开，1 下载，2 删除，3 重命名，6 收藏
     */
    @Override
    public void runActionOnSelected(int type) {
        // type 0 shows the share popup for the first selected row, 3 opens the rename dialog
        // prefilled with its name, and 1, 2 and 6 log an analytics event before downloading,
        // deleting or collecting; any other value does nothing.
        if (selectedItems == null || selectedItems.size() <= 0) return;
        if (type == 0) {
            FileData fileData = selectedItems.get(0);
            view.showSharePopup(fileData);
        } else if (type == 1) {
            // The analytics event is sent with the app agent as its context.
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.getApp();
            MobclickAgent.onEvent(agent, "superGroup_download_click");
            downloadSelected();
        } else if (type == 3) {
            FileData fileData = selectedItems.get(0);
            // The dialog only collects the new name; the rename happens when the view calls
            // renameSelected with it.
            view.showRenameDialog(fileData.getName());
        } else if (type == 6) {
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.getApp();
            MobclickAgent.onEvent(agent, "superGroup_collect_click");
            addSelectedToCollect(type);
        } else if (type == 2) {
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.getApp();
            MobclickAgent.onEvent(agent, "superGroup_delete_click");
            deleteSelected(type);
        }
    }


    /**
     * Files become download entries at once; folders are expanded through one request listing
     * their child nodes, and the view gets the combined list.
     */
    public void downloadSelected() {
        if (selectedItems == null || selectedItems.size() <= 0) return;
        //遍历所有的文件，是文件的直接下载，文件夹先获取子节点
        StringBuilder idBuilder = new StringBuilder();
        // Declared final so the callback below can append folder children to the same list that
        // already holds the directly selected files.
        final List downloads = new ArrayList<>();
        for (FileData item : selectedItems) {
            if (item.isDir()) {
                idBuilder.append(item.nodeId);
                idBuilder.append(",");
            } else {
                downloads.add(new DownloadInfoBuilder()
                        .setQuqiId(item.quqiId)
                        .setNodeId(item.nodeId)
                        .setTreeId(item.treeId)
                        .setParentId(item.parentId)
                        .setName(item.getName())
                        .setFileType(item.fileType)
                        .setSize(item.size)
                        .build());
            }
        }
        // The request is made only when at least one folder is selected; with only files the list
        // goes straight to the view.
        if (idBuilder.length() > 1) {
            idBuilder.deleteCharAt(idBuilder.length() - 1);
            view.showLoading("处理中...");
            // Every folder is looked up under the first selected row's quqiId.
            RequestController.INSTANCE.getFoldersChildNode(selectedItems.get(0).quqiId, idBuilder.toString(), new HttpCallback<FolderChildNode>() {
                @Override
                public void onSuccess(ESResponse<FolderChildNode> response, boolean fromCache) {
                    view.hideLoading();
                    FolderChildNode data = response.data;
                    if (data != null) {
                        List<FolderChildNode.NodeInfo> nodes = data.nodeInfoList;
                        if (nodes != null && nodes.size() > 0) {
                            for (FolderChildNode.NodeInfo nodeInfo : data.nodeInfoList) {
                                //判断是否文件
                                if ("jp-md".equals(nodeInfo.fileType) || "dir".equals(nodeInfo.fileType)) {
                                    continue;
                                }

                                downloads.add(new DownloadInfoBuilder()
                                        .setQuqiId(nodeInfo.quqiId)
                                        .setNodeId(nodeInfo.nodeId)
                                        .setTreeId(nodeInfo.treeId)
                                        .setParentId(nodeInfo.parentId)
                                        .setName(nodeInfo.name)
                                        .setFileType(nodeInfo.fileType)
                                        .setSize(nodeInfo.size)
                                        .build());
                            }
                        }
                    }
                    // Reached even when the reply has no data, so the directly selected files are
                    // still handed over.
                    view.showDownloads(downloads);
                }

                @Override
                public void onFailed(int code, String message) {
                    // On failure the view gets no download list, including the files gathered
                    // before the request.
                    view.hideLoading();
                    view.showToast(message);
                }

                @Override
                public void onException(Throwable throwable, String message) {
                    view.hideLoading();
                    view.showToast(message == null ? "获取文件夹子节点失败" : message);
                }
            });

        } else {
            view.showDownloads(downloads);
        }

    }

    /**
     * 删除选中的文件
     */
    public void deleteSelected(int type) {
        // Sends one batch delete for every selected row, using the first row's quqiId; local rows
        // change only after the server accepts it.
        if (selectedItems == null || selectedItems.size() <= 0) return;
        StringBuilder builder = new StringBuilder();
        for (FileData item : selectedItems) {
            builder.append(item.nodeId);
            builder.append(",");
        }
        if (builder.length() < 2) {
            return;
        }
        // The loading indicator is shown only after an empty selection has been ruled out, so
        // hideLoading always has something to hide.
        view.showLoading("删除中...");
        builder.deleteCharAt(builder.length() - 1);
        RequestController.INSTANCE.batchDelete(selectedItems.get(0).quqiId, builder.toString(),
                new HttpCallback<ESResponse>() {
                    @Override
                    public void onSuccess(ESResponse<ESResponse> response, boolean fromCache) {
                        view.hideLoading();
                        // Flags rows as deleted, stores records and clears the selection.
                        commitDeletion();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        view.hideLoading();
                        view.showToast(message);
                        // On failure the rows stay as they were, and only the checks are cleared.
                        onSelectAllChanged(true);
                    }

                    @Override
                    public void onException(Throwable throwable, String message) {
                        view.hideLoading();
                        view.showToast(message == null ? "删除失败" : message);
                        onSelectAllChanged(true);
                    }
                });

    }

    /**
     * 提交本次删除操作到数据库，并把选中的文件标记为已删除
     */
    private void commitDeletion() {
        // Called once the server has accepted the delete. Rows are flagged deleted rather than
        // removed. Each gets a type 101 record, the type that mergeFileList and
        // updateFromOperations treat as a deletion, and these are saved to the same repository
        // that mergeFileList reads pending operations from.
        if (selectedItems == null || selectedItems.size() == 0) return;
        List<FileOperation> records = new ArrayList<>();
        for (FileData item : selectedItems) {
            // The row stays in fileItems and is drawn as deleted; setItemChecked and
            // onSelectAllChanged refuse to select rows flagged this way.
            item.setDeleted(true);
            item.isChecked = false;
            RecordBuilder builder = RecordBuilder.create(101);
            builder.withQuqiId(item.quqiId);
            builder.withNodeId(item.nodeId);
            builder.withParentId(item.parentId);
            builder.withFileType(item.fileType);
            builder.withName(item.name);
            builder.withExt(item.ext);
            builder.withUpdateTime(item.updateTime);
            builder.withSize(item.size);
            builder.withLastEditorName(item.lastEditorName);
            builder.withChildNum(item.childNum);
            FileOperation record = builder.build();
            records.add(record);
        }
        // Cleared after the loop because the loop reads selectedItems.
        selectedItems.clear();
        selectedCount = 0;
        if (records.size() > 0) {
            // Stored as one batch; mergeFileList and updateFromOperations read type 101 back as a
            // deletion.
            FileOperationDbRepository.getInstance().saveAll(records);
        }
        // Redrawn with a selection count of 0 and select-all off.
        view.showFileListWithMode(fileItems, 0, false);
    }

    /**
     * 设置Item是否被选中，会重新计算选中的Item
     *
     * @param position Item位置
     * @param fileData Item对应的数据
     */
    public void setItemChecked(int position, FileData fileData) {
        // Toggles one row and keeps its group header and its group's rows in step. Only rows not
        // flagged deleted are added to selectedItems and counted.
        if (fileData == null) return;

        fileData.isChecked = !fileData.isChecked;   //先更改选中状态
        // A header (itemType 100 or 101) passes its new state to every row of its group.
        if ((fileData.itemType == 100 || fileData.itemType == 101)) {
            // Expanded: the group's rows follow the header in fileItems, so the walk runs forward
            // until the first row with another groupType.
            if (fileData.isExpand) {
                for (int i = position + 1; i < fileItems.size(); i++) {
                    FileData f = fileItems.get(i);
                    if (!fileData.groupType.equals(f.groupType)) {
                        return;
                    } else if (f.isChecked != fileData.isChecked) {
                        f.isChecked = fileData.isChecked;
                        if (fileData.isChecked) {
                            // A deleted row cannot be checked through its header; its check is
                            // undone and it is not counted.
                            if (!f.isDeleted()) {
                                selectedCount += 1;
                                selectedItems.add(f);
                            } else f.isChecked = false;
                        } else {
                            selectedCount -= 1;
                            selectedItems.remove(f);
                        }
                    }
                }
            } else if (fileData.getChildList().size() > 0) {
                for (FileData child : fileData.getChildList()) {
                    if (child.isChecked != fileData.isChecked) {
                        child.isChecked = fileData.isChecked;
                        if (fileData.isChecked) {
                            if (!child.isDeleted()) {
                                selectedCount += 1;
                                selectedItems.add(child);
                            } else child.isChecked = false;
                        } else {
                            selectedCount -= 1;
                            selectedItems.remove(child);
                        }
                    }
                }
            }
        } else if (fileData.isChecked) {
            boolean allSameChecked = true;  //同组的子节点是否都是已选中的
            FileData group = null;
            for (FileData f : fileItems) {
                // Rows of other groups are ignored; the last header of the group seen in the scan
                // is the one checked.
                if (!fileData.groupType.equals(f.groupType)) continue;
                if ((f.itemType == 100 || f.itemType == 101)) {
                    group = f;
                } else if (!f.isChecked) {
                    allSameChecked = false;
                    break;
                }
            }

            if (allSameChecked && group != null) {
                group.isChecked = true;
            }
            // A deleted row keeps its check mark here but is neither counted nor added to
            // selectedItems.
            if (!fileData.isDeleted()) {
                selectedCount += 1;
                selectedItems.add(fileData);
            }
        } else {
            // Unchecking a row walks back to its group's header and unchecks it, since the group
            // is no longer fully checked.
            for (int i = position; i >= 0; i--) {
                FileData f = fileItems.get(i);
                boolean sameGroup = fileData.groupType.equals(f.groupType);
                if ((f.itemType == 100 || f.itemType == 101) && sameGroup) {
                    f.isChecked = false;
                    break;
                }
            }
            // The counter drops only if the row was in selectedItems, so a deleted row that was
            // never counted leaves it unchanged.
            if (selectedItems.remove(fileData)) {
                selectedCount -= 1;
            }
        }
    }

    /**
     * 全选或者取消全选，会重新计算选中的Item
     *
     * @param checked 为true时清空选中
     */
    @Override
    public void onSelectAllChanged(boolean checked) {
        // With true every check is cleared; with false the call toggles select-all. For totalCount
        // 8 and selectedCount 3 everything becomes checked and the counter 8; the next call finds
        // 8 equal to 8 and clears it to 0.
        selectedItems.clear();
        if (checked) {
            selectedCount = 0;
            checked = false;
        } else {
            checked = selectedCount != totalCount;
            selectedCount = checked ? totalCount : 0;
        }
        for (FileData item : fileItems) {
            item.isChecked = checked;
            if ((item.itemType == 100
                    || item.itemType == 101) && !item.isExpand
                    && item.getChildList().size() > 0) {//点击全选，将折叠起来的子节点选中
                // Rows hidden in a collapsed group are checked too, except deleted ones; if any
                // child is deleted, the header is shown unchecked.
                boolean remove = false;
                for (FileData f : item.getChildList()) {
                    if (!f.isDeleted()) {
                        f.isChecked = checked;
                        if (checked) selectedItems.add(f);
                    } else {
                        f.isChecked = false;
                        remove = true;
                    }
                }
                if (remove) item.isChecked = false;
            }
            // Of the rows in fileItems, only itemType 0, 1 and 2 enter selectedItems; headers do
            // not.
            if (item.itemType == 0
                    || item.itemType == 2
                    || item.itemType == 1) {
                if (item.isDeleted()) {
                    item.isChecked = false;
                }
                if (item.isChecked) {
                    selectedItems.add(item);
                }
            }
        }
        // When everything is being unchecked, nothing may stay in the list, including rows added
        // from collapsed groups.
        if (!checked) selectedItems.clear();
        // selectedItems.size() is passed as the count, so deleted rows excluded above do not count
        // as selected.
        view.showFileListWithMode(fileItems, selectedItems.size(), checked);
    }

    @Override
    public void toggleItemChecked(int start, int offset) {
        // Toggles the row at start if it exists and redraws; a start past the end of the list does
        // nothing.
        if (fileItems != null && fileItems.size() > start) {
            FileData fileData = fileItems.get(start);
            setItemChecked(start, fileData);
            view.showFileListWithMode(fileItems, selectedItems.size(), selectedCount == totalCount);
        }
    }

    /**
     * Merges one page of a folder listing into fileItems. viewMode 0 means the first page
     * (loadFolderPage passes its size here): it resets the list and selection and replays recent
     * pending operations. Larger values append.
     */
    public void mergeFileList(long quqiId, long parentId, FileListRes response, int subLevel, int permission, int viewMode) {
        // Recreated if missing so the calls below can add to it without checks.
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        StringBuilder imgIds = new StringBuilder();
        StringBuilder videoIds = new StringBuilder();
        StringBuilder docIds = new StringBuilder();
        // Cutoff one minute before now, in the same millisecond clock as the records; a record
        // made 61 seconds ago falls below it and is dropped, one made 30 seconds ago is replayed.
        long nowTime = System.currentTimeMillis() - 60 * 1000;
        if (viewMode == 0) {//第一页，清除数据
            totalCount = 0;
            fileItems.clear();
            selectedItems.clear();

            //设置需要合并的差分数据
            pendingOps = FileOperationDbRepository.getInstance().findByIds(quqiId, parentId);

            if (pendingOps != null && pendingOps.size() > 0) {
                Iterator<FileOperation> it = pendingOps.iterator();
                while (it.hasNext()) {
                    FileOperation fileOperation = it.next();
                    if (fileOperation.getTime() < nowTime) {//1分钟以前的去掉
                        // Expired records are only queued here; the queue is flushed by
                        // deleteQueued once the page is merged.
                        FileOperationDbRepository.getInstance().queueForDelete(fileOperation);
                        it.remove();
                    } else if (fileOperation.getType() == 100) {
                        insertAtTop(new FileData(fileOperation.getQuqiId(),
                                fileOperation.getNodeId(),
                                fileOperation.getParentId(),
                                fileOperation.getFileName(),
                                fileOperation.getFilePath(),
                                fileOperation.getSize(),
                                fileOperation.getLocalPath(),
                                fileOperation.getSequence(),
                                fileOperation.getOpType(), fileOperation.getExtra()), subLevel, subLevel);
                        totalCount++;
                        docIds.append(fileOperation.getNodeId());
                        docIds.append(",");
                        // The type is judged from the record's file name here, while rows from the
                        // response are judged by their fileType.
                        if (FileTypePredicates.isImageType(fileOperation.getFileName())) {
                            imgIds.append(fileOperation.getNodeId());
                            imgIds.append(",");
                        } else if (FileTypePredicates.isVideoType(fileOperation.getFileName())) {
                            videoIds.append(fileOperation.getNodeId());
                            videoIds.append(",");
                        }
                        // Removed so the loop over response rows cannot match this record a second
                        // time.
                        it.remove();
                    }
                }
            }
        }
        if (response.getFiles().size() > 0) {
            String date;
            FileData wiki;
            // When appending, the last row's group and, if it is a 100 header, that header are
            // carried over so the page can continue the same group.
            if (fileItems.size() > 0) {
                wiki = fileItems.get(fileItems.size() - 1);
                date = wiki.groupType;
                if (wiki.itemType != 100) {
                    wiki = null;
                }
            } else {
                date = "";
                wiki = null;
            }
            for (FileData fileData : response.getFiles()) {

                //已在列表中的数据，只在更新时间更新时才更新
                boolean exists = false;
                // A node already in the list is not added again; it is only refreshed in place
                // when the response has a later updateTime.
                for (FileData f : fileItems) {
                    if (fileData.nodeId != f.nodeId) continue;//先判断nodeId
                    if (fileData.updateTime <= f.updateTime) {
                        exists = true;
                        continue;
                    }
                    // A newer version from the server clears the deleted flag and takes its name,
                    // size, editor, child count and detail.
                    f.setDeleted(false);
                    f.setName(fileData.name);
                    f.size = fileData.size;
                    f.updateTime = fileData.updateTime;
                    f.lastEditorName = fileData.lastEditorName;
                    f.childNum = fileData.childNum;
                    f.detail = fileData.detail;
                    f.date = DateUtils.formatDate(f.updateTime);
                    exists = true;
                    break;
                }
                // Rows found in the list, refreshed or not, are neither counted nor queued for
                // status or thumbnails.
                if (exists) {
                    continue;
                }

                //合并差分数据
                if (pendingOps != null && pendingOps.size() > 0) {
                    Iterator<FileOperation> it = pendingOps.iterator();
                    while (it.hasNext()) {
                        FileOperation op = it.next();
                        if (op.getTime() < nowTime) {//1分钟以前的去掉
                            FileOperationDbRepository.getInstance().queueForDelete(op);
                            it.remove();
                            continue;
                        }
                        if (fileData.nodeId == op.getNodeId()) {
                            int type = op.getType();
                            if (type == 101) {
                                fileData.setDeleted(true);
                                fileData.name = op.getFilePath();
                            } else if (type == 102) {
                                fileData.name = op.getFilePath();
                            }
                            // Each record is applied to at most one row; other types are removed
                            // without effect.
                            it.remove();
                            break;
                        }
                    }
                }

                fileData.quqiId = quqiId;
                // Sets itemType to subLevel, so every data row starts at the current display
                // level.
                prepareItem(fileData, subLevel);
                totalCount++;
                // permission 4 (loadFolderPage passes its type here) groups rows by groupType with
                // 100 header rows; any other value gives a flat list without headers.
                if (permission == 4) {
                    if (!date.equals(fileData.groupType)) {
                        date = fileData.groupType;
                        // The header takes the row's groupName as its label and the group as its
                        // key, and is placed right before its first row.
                        fileItems.add(new FileData(fileData.groupName, date, 100, subLevel));
                        fileItems.add(fileData);
                        // A header created on this page is not used as a collapse target, so later
                        // rows of its group go straight into fileItems.
                        wiki = null;
                    } else if (wiki != null && !wiki.isExpand) {
                        // A carried-over header that is collapsed takes the row into its child
                        // list, matching where toggleGroupExpanded keeps hidden rows.
                        wiki.getChildList().add(fileData);
                    } else {
                        fileItems.add(fileData);
                    }
                } else {
                    fileItems.add(fileData);
                }
                docIds.append(fileData.nodeId);
                docIds.append(",");
                if (FileTypePredicates.isImageType(fileData.fileType)) {
                    imgIds.append(fileData.nodeId);
                    imgIds.append(",");
                } else if (FileTypePredicates.isVideoType(fileData.fileType)) {
                    videoIds.append(fileData.nodeId);
                    videoIds.append(",");
                }
            }
            // Flushes every expired record queued above, including those dropped on the first-page
            // pass.
            FileOperationDbRepository.getInstance().deleteQueued();
        } else if (viewMode > 0) {
            view.setLoading(false);
            return;
        }
        // A first page is always redrawn, even an empty one, since its list was cleared and may
        // hold replayed rows.
        view.showFileList(fileItems);

        if (docIds.length() > 1) {
            docIds.deleteCharAt(docIds.length() - 1);
        }
        if (imgIds.length() > 1) {
            imgIds.deleteCharAt(imgIds.length() - 1);
        }
        if (videoIds.length() > 1) {
            videoIds.deleteCharAt(videoIds.length() - 1);
        }
        // Status covers every row added here, while thumbnails are limited to images (type 2) and
        // videos (type 1).
        refreshNodeStatus(quqiId, docIds.toString());
        loadThumbnails(quqiId, imgIds.toString(), 2);
        loadThumbnails(quqiId, videoIds.toString(), 1);
    }


    /**
     * 设置FileData的日期、图标、分组和类型
     */
    private FileData prepareItem(FileData fileData, int subLevel) {
        // Fills the display fields and sets itemType to subLevel, so a data row's itemType is its
        // display level, which applyItemType rewrites later. Folders are forced to fileType "dir"
        // and to group "dir" unless a group is already set.
        fileData.date = DateUtils.formatDate(fileData.updateTime);
        // Folders are always given fileType "dir" and the folder icon; they get group "dir" only
        // if no group was set.
        if (fileData.isDir()) {
            fileData.iconDefault = FileIcons.dirIcon;
            fileData.fileType = "dir";
            if (fileData.groupType == null) {
                fileData.groupName = "文件夹";
                fileData.groupType = "dir";
            }
        } else {
            fileData.isImg = FileTypePredicates.isImageType(fileData.fileType);
            //判断是否是图片，设置类型名字
            if (fileData.isImg) {
                // The thumbnail URL is kept as iconCacheKey, while the image itself arrives later
                // through fetchThumbnails into iconUrl.
                fileData.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(fileData.quqiId, fileData.nodeId);
                if (fileData.groupName == null) {
                    fileData.groupName = "图片";
                }
                fileData.iconDefault = FileIcons.imageIcon;
            } else {
                fileData.isVideo = FileTypePredicates.isVideoType(fileData.fileType);
                if (fileData.isVideo) {
                    fileData.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(fileData.quqiId, fileData.nodeId);
                    if (fileData.groupName == null) {
                        fileData.groupName = "视频";
                    }
                    fileData.iconDefault = FileIcons.videoIcon;
                }
            }
            // Without an iconUrl the default icon comes from iconForType, replacing the image or
            // video icon set just above.
            if (fileData.iconUrl == null) {
                fileData.iconDefault = FileIcons.iconForType(fileData.fileType);
            }
        }

        // Any row still without a group name gets the display name mapped from its groupType.
        if (fileData.groupName == null) {
            fileData.groupName = FileTypeMapper.getTypeName(fileData.groupType);
        }
        fileData.itemType = subLevel;
        return fileData;
    }

    /**
     * 将一条数据插入到fileItems的前面
     */
    private void insertAtTop(FileData fileData, int subLevel, int permission) {
        if (fileData == null) return;
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        // If the first row's groupType is "newCreate", that pinned group already exists and the
        // row goes directly under it.
        if (fileItems.size() > 0 && "newCreate".equals(fileItems.get(0).groupType)) {//已有置顶分组，直接插入数据
            fileData = prepareItem(fileData, subLevel);
            // Always index 1, so the most recent insertion appears first within the pinned group.
            fileItems.add(1, fileData);
        } else {//没有置顶分组，先插入group，再插入数据
            // Otherwise a 106 header is built from the row's own group name and type before
            // prepareItem fills them, and the row goes beneath it.
            FileData group = new FileData(fileData.groupName, fileData.groupType, 106, subLevel);
            fileItems.add(0, group);
            fileData = prepareItem(fileData, subLevel);
            fileItems.add(1, fileData);
        }
    }

    @Override
    public void loadTeamInfo(long spaceId) {
        // Only a reply with data reaches the view; failures leave the team display as it is.
        RequestController.INSTANCE.getTeamInfo(spaceId, true, new HttpCallback<TeamInfo>() {
            @Override
            public void onSuccess(ESResponse<TeamInfo> response, boolean fromCache) {
                TeamInfo data = response.data;
                if (data != null) {
                    view.showTeam(data);
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable throwable, String message) {
            }
        });
    }

    @Override
    public void checkAnnouncement(long spaceId) {
        RequestController.INSTANCE.checkTeamAnnouncement(spaceId, new HttpCallback<IsExistRes>() {
            @Override
            public void onSuccess(ESResponse<IsExistRes> response, boolean fromCache) {
                IsExistRes data = response.data;
                // The announcement icon shows only when the reply has data with isExist set; a
                // reply without data hides it.
                view.showAnnouncementIcon(data != null && data.isExist);
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable throwable, String message) {
            }
        });
    }


    @Override
    public void toggleGroupExpanded(int start) {
        // Collapses or expands the 100 header at start; rows of other types, and an empty list,
        // are left alone.
        if (fileItems == null || fileItems.size() <= 0) return;
        FileData group = fileItems.get(start);
        if (group.itemType != 100) return;
        // Collapse moves the contiguous rows after the header that share its groupType into the
        // child list and takes them out of fileItems.
        if (group.isExpand) {//收起
            group.getChildList().clear();
            FileData fileData;
            for (int i = start + 1; i < fileItems.size(); i++) {
                fileData = fileItems.get(i);
                if (group.groupType.equals(fileData.groupType)) {
                    group.getChildList().add(fileData);
                } else {
                    break;
                }
            }
            fileItems.removeAll(group.getChildList());
        } else {//打开
            // Expand puts the children back right after the header and empties the child list, so
            // each row lives in only one of the two places.
            fileItems.addAll(start + 1, group.getChildList());
            group.getChildList().clear();
        }
        group.isExpand = !group.isExpand;
        view.showFileList(fileItems);
    }

    @Override
    public void loadPrivateSpaceInfo(long quqiId) {
        RequestController.INSTANCE.getPrivateSpaceInfo(quqiId, new HttpCallback<PrivateSpaceInfo>() {
            @Override
            public void onSuccess(ESResponse<PrivateSpaceInfo> response, boolean fromCache) {
                PrivateSpaceInfo data = response.data;
                // Passed on even when the reply has no data; failures are silent.
                view.showPrivateSpace(data);
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable throwable, String message) {
            }
        });
    }

    @Override
    public void loadFolderPage(long quqiId, long folderId, int subLevel, int type, int size) {
        // The selection is cleared before any request, so a reload never keeps checks from the old
        // list.
        selectedItems.clear();
        selectedCount = 0;

        RequestController.INSTANCE.getFileList(quqiId, folderId, type, size, new HttpCallback<FileListRes>() {

            @Override
            public void onSuccess(ESResponse<FileListRes> response, boolean fromCache) {
                view.hideLoading();
                FileListRes fileListRes = response.data;
                if (fileListRes != null) {
                    mergeFileList(quqiId, folderId, fileListRes, subLevel, type, size);
                    view.showFolderInfo(fileListRes.getName(), fileListRes.isCollect());
                    // A page of 30 or more rows keeps paging on; a shorter page ends it.
                    view.setLoading(fileListRes.getFiles().size() >= 30);
                } else if (size == 0) {
                    selectedItems.clear();
                    totalCount = 0;
                    fileItems.clear();
                    view.showFileList(fileItems);
                } else {//加载完毕
                    view.setLoading(false);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                view.hideLoading();
                // Error code 1003 has its own view callback; any other code shows the message.
                if (code == 1003) {
                    view.onTypeSortUnavailable();
                } else {
                    view.showMessage(message);
                }
            }

            @Override
            public void onException(Throwable throwable, String message) {
                view.hideLoading();
                view.showMessage(message == null ? "获取失败" : message);
            }
        });
    }

    @Override
    public void loadAlbumPage(long quqiId, long folderId, int size) {
        selectedItems.clear();
        selectedCount = 0;

        RequestController.INSTANCE.getAlbumList(quqiId, folderId, size, new HttpCallback<FileListRes>() {

            @Override
            public void onSuccess(ESResponse<FileListRes> response, boolean fromCache) {
                view.hideLoading();
                FileListRes fileListRes = response.data;
                if (fileListRes != null) {
                    applyFileListPage(quqiId, fileListRes, size);
                    view.showFolderInfo(fileListRes.getName(), fileListRes.isCollect());
                    view.setLoading(fileListRes.getFiles().size() >= 30);
                } else if (size == 0) {
                    selectedItems.clear();
                    totalCount = 0;
                    fileItems.clear();
                    // The empty first page is drawn through the album call with no list and offset
                    // 0.
                    view.showFileListAt(null, 0);
                } else {//加载完毕
                    view.setLoading(false);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                view.hideLoading();
                view.showMessage(message);
            }

            @Override
            public void onException(Throwable throwable, String message) {
                view.hideLoading();
                view.showMessage(message == null ? "获取失败" : message);
            }
        });
    }

    @Override
    public void refreshNodeStatus(long quqiId, String nodeIds) {
        if (nodeIds == null || nodeIds.length() == 0) return;

        RequestController.INSTANCE.getFileListStatus(quqiId, nodeIds, new HttpCallback<FileListStatus>() {
            @Override
            public void onSuccess(ESResponse<FileListStatus> response, boolean fromCache) {

                FileListStatus data = response.data;
                if (data == null || data.getStatusList() == null || data.getStatusList().size() == 0) return;

                if (fileItems == null || fileItems.size() == 0) return;

                boolean changed = false;

                // Each status is matched to the last row with the same nodeId; a redraw follows
                // only if a child count or update count changed.
                for (int i = data.getStatusList().size() - 1; i >= 0; i--) {
                    FileListStatus.Status status = data.getStatusList().get(i);

                    for (int j = fileItems.size() - 1; j >= 0; j--) {
                        FileData file = fileItems.get(j);
                        if (status.getNodeId() != file.nodeId) continue;

                        if (status.getChildNum() != file.childNum
                                || status.getUpdateCount() != file.updateCount) {
                            file.childNum = status.getChildNum();
                            file.updateCount = status.getUpdateCount();
                            changed = true;
                        }
                        break;
                    }
                }

                if (changed) {
                    view.showFileList(fileItems);
                }
            }

            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onException(Throwable throwable, String s) {

            }
        });
    }

    @Override
    public void clearUpdateCounts(long quqiId, List<Long> nodeIds) {
        if (nodeIds == null || nodeIds.size() == 0 || fileItems == null || fileItems.size() == 0) return;

        boolean changed = false;

        for (Long nodeId : nodeIds) {

            for (FileData fileData : fileItems) {
                if (nodeId != fileData.nodeId) continue;

                if (fileData.updateCount != 0) {
                    fileData.updateCount = 0;
                    changed = true;
                }
                break;
            }
        }

        if (changed) {
            view.showFileList(fileItems);
        }
    }

    @Override
    public void saveOnOffSetting(int index, int value) {
        SessionManager.getInstance().setOnOffCharAt(index, value);
        RequestController.INSTANCE.updateOnOff(index, value);
    }

    /**
     * 修改所有Item的显示类型，分组头只修改其折叠的子节点
     */
    @Override
    public void applyItemType(int itemType) {
        if (fileItems != null) {
            for (FileData fileData : fileItems) {
                if (fileData.itemType == 100) {
                    //如果项目被折叠
                    if (fileData.getChildList().size() > 0) {
                        for (FileData child : fileData.getChildList()) {
                            child.itemType = itemType;
                        }
                    }
                    continue;
                }

                if (fileData.itemType != 106) {
                    fileData.itemType = itemType;
                }
            }
        }
        view.showFileList(fileItems);
    }

    @Override
    public void saveListMode(long quqiId, long parentId, int mode) {
        RequestController.INSTANCE.setFileListMode(quqiId, parentId, mode);
    }

    @Override
    public void reloadList(long quqiId, long parentId, int mode, int type) {
        if (mode == 2) {
            loadAlbumPage(quqiId, parentId, 0);
        } else {
            loadFolderPage(quqiId, parentId, mode, type, 0);
        }
    }

    @Override
    public void createFolderOrDoc(long quqiId, long parentId, String name, boolean isWiki, int subLevel, int permission) {
        view.showLoading("创建中...");
        RequestController.INSTANCE.makeDirOrWiki(quqiId, parentId, name, isWiki, new HttpCallback<CreateDocRes>() {
            @Override
            public void onSuccess(ESResponse<CreateDocRes> response, boolean fromCache) {
                // After a successful create the copy node for this folder is cleared with null.
                RequestController.INSTANCE.setCopyNode(quqiId, parentId, null);
                view.hideLoading();
                CreateDocRes data = response.data;
                if (data == null) {
                    return;
                }
                // Wikis are shown with fileType "t-quqi" and folders with "dir", dated now in
                // seconds with the current user as editor.
                insertAtTop(new FileData(quqiId, data.nodeId, parentId, isWiki ? "t-quqi" : "dir", name, 0L,
                        SessionManager.getInstance().getNickName(), System.currentTimeMillis() / 1000L, 0, ""),
                        subLevel, permission);
                view.appendFileList(fileItems);
                // The created node is opened only for a positive quqiId and a parentId of 0 or
                // more.
                if (quqiId > 0L && parentId > -1L) {
                    view.openCreatedNode(quqiId, data.treeId, data.nodeId, name, isWiki);
                }
                // After the row is shown, a type 100 record describing the new node is stored
                // (RecordStore.saveOrMerge inserts or merges it).
                RecordStore store = FileOperationDbRepository.getInstance();
                RecordBuilder builder = RecordBuilder.create(100);
                builder.withQuqiId(quqiId);
                builder.withNodeId(data.nodeId);
                builder.withParentId(parentId);
                builder.withFileType(isWiki ? "t-quqi" : "dir");
                builder.withName(name);
                builder.withUpdateTime(System.currentTimeMillis() / 1000L);
                builder.withSize(0L);
                builder.withLastEditorName(SessionManager.getInstance().getNickName());
                builder.withChildNum(0);
                store.saveOrMerge(builder.build());
            }

            @Override
            public void onFailed(int code, String message) {
                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onException(Throwable throwable, String message) {
                view.hideLoading();
                // A null message gets a fallback that names what failed: a document when isWiki is
                // set, a folder otherwise.
                BaseView baseView = view;
                if (message == null) {
                    if (isWiki) {
                        message = "新建文档失败";
                    } else {
                        message = "新建文件夹失败";
                    }
                }
                baseView.showToast(message);
            }
        });
    }

    @Override
    public void updateFromOperations(long quqiId, long parentId, FileOperation... operations) {
        if (operations == null || operations.length == 0) return;
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        FileData fileData;
        for (FileOperation op : operations) {
            // Records for another space or folder are skipped, so records for other folders leave
            // this list alone.
            if (op.getQuqiId() != quqiId || op.getParentId() != parentId) continue;
            for (FileData item : fileItems) {
                if (item.nodeId == op.getNodeId()) {
                    fileData = item;
                    fileData.setName(op.getFilePath());
                    fileData.setDeleted(op.getType() == 101);
                    break;
                }
            }
        }
        view.appendFileList(fileItems);
    }

    @Override
    public void insertFromOperations(long quqiId, long parentId, int subLevel,
                                  boolean insert, FileOperation... operations) {
        if (operations == null || operations.length == 0) return;
        if (fileItems == null) {
            fileItems = new ArrayList<>();
        }
        FileData fileData;
        // The session sort type is passed as the permission argument to insertAtTop.
        int permission = SessionManager.getInstance().getSortType();
        for (FileOperation op : operations) {
            if (op.getQuqiId() != quqiId || op.getParentId() != parentId) continue;
            if (!insert) {
                fileData = new FileData(op.getQuqiId(),
                        op.getNodeId(),
                        op.getParentId(),
                        op.getFileName(),
                        op.getFilePath(),
                        op.getSize(),
                        op.getLocalPath(),
                        op.getSequence(),
                        op.getOpType(), op.getExtra());
                insertAtTop(fileData, subLevel, permission);
                continue;
            }
            // With insert true, a node already in the list is only flagged not deleted, and an
            // unlisted node is added.
            boolean duplicate = false;
            for (FileData item : fileItems) {
                if (op.getNodeId() == item.nodeId) {
                    item.setDeleted(false);
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                fileData = new FileData(op.getQuqiId(),
                        op.getNodeId(),
                        op.getParentId(),
                        op.getFileName(),
                        op.getFilePath(),
                        op.getSize(),
                        op.getLocalPath(),
                        op.getSequence(),
                        op.getOpType(), op.getExtra());
                insertAtTop(fileData, subLevel, permission);
            }
        }
        view.appendFileList(fileItems);
    }


    @Override
    public void reloadWithSessionMode(long quqiId, long parentId, int type) {
        int mode = SessionManager.getInstance().getListMode();
        reloadList(quqiId, parentId, mode, type);
    }

    @Override
    public void markSelectedMoved(long quqiId, long nodeId, long filterId, long parentId) {
        //目标位置与当前位置相同时不处理
        if (quqiId == filterId && nodeId == parentId) return;
        if (selectedItems == null || selectedItems.size() == 0) return;
        List<FileOperation> originals = new ArrayList<>();
        List<FileOperation> newCopied = new ArrayList<>();
        for (FileData item : selectedItems) {
            item.setDeleted(true);
            item.isChecked = false;

            RecordBuilder builder = RecordBuilder.create(101);
            builder.withQuqiId(quqiId);
            builder.withNodeId(item.nodeId);
            builder.withParentId(nodeId);
            builder.withFileType(item.fileType);
            builder.withName(item.name);
            builder.withExt(item.ext);
            builder.withUpdateTime(item.updateTime);
            builder.withSize(item.size);
            builder.withLastEditorName(item.lastEditorName);
            builder.withChildNum(item.childNum);
            FileOperation record = builder.build();
            originals.add(record);

            builder = RecordBuilder.create(100);
            builder.withQuqiId(filterId);
            builder.withNodeId(item.nodeId);
            builder.withParentId(parentId);
            builder.withFileType(item.fileType);
            builder.withName(item.name);
            builder.withExt(item.ext);
            builder.withUpdateTime(item.updateTime);
            builder.withSize(item.size);
            builder.withLastEditorName(item.lastEditorName);
            builder.withChildNum(item.childNum);
            FileOperation newRecord = builder.build();
            newCopied.add(newRecord);
        }

        if (newCopied.size() > 0) {
            // The new-location records are posted on the default EventBus with code 200 as one
            // array.
            EventBus.getDefault().post(new CodedResult<>(200, newCopied.toArray(new FileOperation[]{})));
        }
        selectedItems.clear();
        selectedCount = 0;
        if (originals.size() > 0) {
            // Source and target records are saved together in one batch, so the next load of
            // either folder finds them.
            originals.addAll(newCopied);
            FileOperationDbRepository.getInstance().saveAll(originals);
        }
        // Redrawn with nothing selected and select-all off.
        view.showFileListWithMode(fileItems, 0, false);
    }


    public void addSelectedToCollect(int type) {
        // Sends every selected row's id, name and type as one JSON array, using the first row's
        // quqiId; the selection is cleared on every outcome.
        if (selectedItems == null || selectedItems.size() <= 0) return;
        List<BatchAddCollectReq> arrayRequest = new ArrayList<>();
        for (FileData fileData : selectedItems) {
            arrayRequest.add(new BatchAddCollectReq(fileData.nodeId, fileData.getName(), fileData.fileType));
        }
        RequestController.INSTANCE.batchAddCollect(selectedItems.get(0).quqiId, MyAppAgent.getInstance().getGson().toJson(arrayRequest), new HttpCallback<ESResponse>() {
            @Override
            public void onSuccess(ESResponse<ESResponse> response, boolean fromCache) {
                view.showToast("收藏成功");
                onSelectAllChanged(true);
            }

            @Override
            public void onFailed(int code, String message) {
                view.showToast(message);
                onSelectAllChanged(true);
            }

            @Override
            public void onException(Throwable throwable, String message) {
                view.showToast(message == null ? "收藏失败" : message);
                onSelectAllChanged(true);
            }
        });

    }
}
