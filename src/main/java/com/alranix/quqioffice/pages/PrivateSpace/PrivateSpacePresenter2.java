/*
 * Shows the contents of one private-space folder: it fetches pages of files or album entries,
 * turns them into a flat row list with group header rows, and tracks a multi-selection over those
 * rows. Each network call goes through RequestController, and its callback updates displayItems
 * before telling the view. Follow-up thumbnail and folder-status requests then patch rows that are
 * already in the list. displayItems, selectedItems, selectedCount and totalCount are shared by the
 * loaders, the selection methods and the batch actions, so a page-0 load resets them. Deletes,
 * renames, moves and copies are written as FileOperation records through
 * FileOperationDbRepository, and records younger than a minute are applied again on the next
 * first-page load of their folder.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BatchAddCollectReq;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.UpdateNameRes;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.fileList.FileListRes;
import com.alranix.quqioffice.model.fileList.FileListStatus;
import com.alranix.quqioffice.model.fileList.FileThumbnail;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.core.record.RecordStore;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import app.util2.DateUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every callback below works directly on the fields of this instance and reports back through the
 * view it was built with. The loaders fill the list, the selection methods mark rows in it, and
 * the batch actions read the selection.
 */
public class PrivateSpacePresenter2 implements PrivateSpaceModel {
    private PrivateSpacePresenter view;
    /**
     * Loaded from the repository on a page-0 file-list load. Each entry is removed once it has
     * been applied to a row or found to be expired, so later pages only see the records still left
     * over.
     */
    private List<FileOperation> cachedOperations;
    /**
     * Holds file rows and header rows (itemType 100, 101 and 106) in display order. getFiles hands
     * out this same instance, so the view sees every later change made to it.
     */
    private List<FileData> displayItems = new ArrayList<>();
    /**
     * Counts the file rows added since the last page-0 load and leaves out header rows. It is
     * compared with selectedCount to decide whether everything is selected.
     */
    private int totalCount = 0;
    /**
     * Kept in step with selectedItems by toggleSelection, selectAll and the batch actions. It is a
     * separate counter, not read from the list size.
     */
    private int selectedCount = 0;
    /**
     * The rows that the batch actions work on. Actions that need one file (share, rename, and the
     * quqiId of batch requests) use entry 0.
     */
    private List<FileData> selectedItems = new ArrayList<>();
    /**
     * Sent with the requests and used for the preview URLs built here. Methods that take their own
     * spaceKey parameter use that parameter for their own request instead.
     */
    private String spaceKey;

    public PrivateSpacePresenter2(PrivateSpacePresenter view, String spaceKey) {
        this.view = view;
        this.spaceKey = spaceKey;
    }

    /**
     * 删除选择项
     * @param opType 操作类型
     */
    public void deleteSelected(final int opType) {
        // With no selection there is nothing to send, and no loading indicator is shown.
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // Joins the node ids with a trailing comma. For example, ids 5 and 9 give "5,9," at this
        // point.
        StringBuilder ids = new StringBuilder();
        for (FileData item : selectedItems) {
            ids.append(item.nodeId)
                    .append(",");
        }
        if (ids.length() < 2) {
            return;
        }
        // All ids go into one request, under the quqiId of the first selected item.
        view.showLoading("删除中...");
        // Drops the trailing comma, so "5,9," becomes "5,9" before it is sent.
        ids.deleteCharAt(ids.length() - 1);
        // On success the deletion is recorded locally. On failure the selection is cleared through
        // selectAll(true).
        RequestController.INSTANCE.privateBatchDelete(selectedItems.get(0).quqiId, ids.toString(), spaceKey, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                view.hideLoading();
                // The rows are not removed from the list. cacheDeletions flags them as deleted and
                // stores records, so displayItems keeps its size and its indexes.
                cacheDeletions();
            }

            @Override
            public void onFailed(int code, String message) {
                view.hideLoading();
                view.showToast(message);
                // With true, selectAll unchecks every row and empties the selection, so the user
                // has to select again after a failed delete.
                selectAll(true);
            }

            @Override
            public void onException(Throwable ex, String message) {
                view.hideLoading();
                view.showToast(message == null ? "删除失败" : message);
                selectAll(true);
            }
        });
    }

    /**
     * 私密空间 - 相册列表
     * @param parentId 目录id
     * @param pageNo 页码
     */
    @Override
    public void loadAlbumList(long quqiId, long parentId, int pageNo, String spaceKey) {
        // The selection is reset as soon as the request starts. totalCount and the rows stay as
        // they are until a response arrives.
        selectedItems.clear();
        selectedCount = 0;
        RequestController.INSTANCE.getAlbumList(quqiId, parentId, pageNo, spaceKey, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                view.hideLoading();
                // Data can be null. The branches below handle that case separately for the first
                // page and for later pages.
                FileListRes fileListRes = (FileListRes) res.data;
                if (fileListRes != null) {
                    appendGroupedFiles(quqiId, fileListRes, pageNo);
                    view.showTitle(fileListRes.getName(), fileListRes.isCollect());
                    // More pages are expected only when this page returned at least 30 files. A
                    // shorter page ends paging.
                    view.setHasMore(fileListRes.getFiles().size() >= 30);
                } else if (pageNo == 0) {
                    selectedItems.clear();
                    totalCount = 0;
                    displayItems.clear();
                    view.showAlbumList(null, 0);
                } else {
                    // A later page with no data only stops paging. The rows already loaded stay.
                    view.setHasMore(false);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                view.hideLoading();
                view.showError(message);
            }

            @Override
            public void onException(Throwable ex, String message) {
                view.hideLoading();
                view.showError(message == null ? "获取失败" : message);
            }
        });
    }

    /**
     * 对选中项执行操作
     * @param viewType 操作类型
     */
    @Override
    public void onMenuAction(int viewType) {
        if (selectedItems != null && selectedItems.size() > 0) {
            // Each case uses the current selection: 0 shares the first selected file, 1 passes the
            // joined ids to the move-out picker, 2 deletes, 3 opens the rename dialog with the
            // first name, and 6 adds to favourites. Any other value does nothing.
            switch (viewType) {
                // 详情
                case 0:
                    view.showShare(selectedItems.get(0));
                    break;
                case 1:
                    joinSelectedIds();
                    break;
                // 删除
                case 2:
                    deleteSelected(viewType);
                    break;
                case 3:
                    view.showRenameDialog(selectedItems.get(0).getName());
                    break;
                // 加入收藏
                case 6:
                    addToCollection(viewType);
                    break;
            }
        }
    }

    /**
     * 加入收藏
     * @param opType 操作类型
     */
    public void addToCollection(final int opType) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // Builds one request entry per selected file, and the list is serialised with the app's
        // Gson instance. The selection is left as it is whatever the result.
        List<BatchAddCollectReq> addCollectReqList = new ArrayList<>();
        for (FileData fileData : selectedItems) {
            addCollectReqList.add(new BatchAddCollectReq(fileData.nodeId, fileData.getName(), fileData.fileType));
        }
        RequestController.INSTANCE.batchAddCollect(selectedItems.get(0).quqiId, MyAppAgent.getInstance().getGson().toJson(addCollectReqList), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                // The caller's opType is passed back so the view can tell which action this result
                // belongs to.
                view.showOperationResult(opType, true, "收藏成功");
            }

            @Override
            public void onFailed(int code, String message) {
                view.showOperationResult(opType, false, message);
            }

            @Override
            public void onException(Throwable ex, String message) {
                view.showOperationResult(opType, false, message == null ? "收藏失败" : message);
            }
        });
    }

    @Override
    public void updateOnOff(int permission, int onoff) {
        // The session value is changed before the request is sent, and the request gets no
        // callback here, so the local value does not depend on the server's reply.
        SessionManager.getInstance().setOnOffCharAt(permission, onoff);
        RequestController.INSTANCE.updateOnOff(permission, onoff);
    }

    /**
     * 设置文件列表显示模式
     * @param quqiId 私密空间id
     * @param nodeId 目录id
     * @param fileType 显示模式
     */
    @Override
    public void setFileListMode(long quqiId, long nodeId, int fileType) {
        // Sent without a callback. The result does not affect any state held here.
        RequestController.INSTANCE.setFileListMode(quqiId, nodeId, fileType, spaceKey);
    }

    /**
     * 切换显示模式
     * @param itemType 显示模式
     */
    @Override
    public void setItemType(int itemType) {
        // An empty list needs no refresh, so the view is not called.
        if (displayItems == null || displayItems.size() == 0) {
            return;
        }
        // Rows with itemType 100 keep their own type but pass the new one to the children they
        // hide while collapsed. Rows with 106 are left alone, and every other row takes the new
        // value. Children of expanded groups are rows in the list, so they are covered by the last
        // branch.
        for (FileData item : displayItems) {
            if (item.itemType == 100) {
                if (item.getChildList().size() > 0) {
                    for (FileData child : item.getChildList()) {
                        child.itemType = itemType;
                    }
                }
            } else if (item.itemType != 106) {
                item.itemType = itemType;
            }
        }
        view.refreshList(displayItems);
    }

    /**
     * 按当前显示类型加载列表
     * @param quqiId 私密空间id(quqi_id)
     * @param parentId 目录id
     * @param sortType 排序
     */
    @Override
    public void reloadList(long quqiId, long parentId, int sortType, String spaceKey) {
        // The display type comes from the session list mode, so a reload keeps whatever mode the
        // user last chose.
        loadList(quqiId, parentId, SessionManager.getInstance().getListMode(), sortType, spaceKey);
    }

    /**
     * 私密空间-列表显示
     * @param quqiId 私密空间id(quqi_id)
     * @param parentId 目录id
     * @param subLevel 显示类型
     * @param sortBy 排序
     * @param spaceKey 私密空间密钥
     */
    @Override
    public void loadList(long quqiId, long parentId, int subLevel, int sortBy, String spaceKey) {
        // Display type 2 means the album view, which ignores sortBy. Both paths start again at
        // page 0.
        if (subLevel == 2) {
            loadAlbumList(quqiId, parentId, 0, spaceKey);
        } else {
            loadFileList(quqiId, parentId, subLevel, sortBy, 0, spaceKey);
        }
    }

    /**
     * 将删除操作记录到缓存数据库,并刷新显示
     */
    private void cacheDeletions() {
        // Called only from the delete success callback, and it relies on selectedItems still
        // holding the rows that were sent.
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        List<FileOperation> operations = new ArrayList<>();
        for (FileData fileData : selectedItems) {
            //1、标记为已删除
            fileData.setDeleted(true);
            //2、取消选中
            fileData.isChecked = false;

            // Records of type 101 are the ones that applyFileListResult and updateOperations treat
            // as deletions when they read them back.
            RecordBuilder builder = RecordBuilder.create(101);
            builder.withQuqiId(fileData.quqiId);
            builder.withNodeId(fileData.nodeId);
            builder.withParentId(fileData.parentId);
            builder.withFileType(fileData.fileType);
            builder.withName(fileData.name);
            builder.withExt(fileData.ext);
            builder.withUpdateTime(fileData.updateTime);
            builder.withSize(fileData.size);
            builder.withLastEditorName(fileData.lastEditorName);
            builder.withChildNum(fileData.childNum);
            //3、生成删除记录
            operations.add(builder.build());
        }
        // Cleared only after the loop, because the loop iterates selectedItems itself.
        selectedItems.clear();//4、清除选中数据
        selectedCount = 0;
        if (operations.size() > 0) {
            FileOperationDbRepository.getInstance().saveAll(operations);
        }
        // Reports zero selected and not-all-selected, so the view leaves selection mode with the
        // deleted rows still in place.
        view.onSelectChanged(displayItems, 0, false);//5、更新UI
    }

    /**
     * 刷新文件夹状态(子文件数、更新数)
     * @param quqiId 私密空间id(quqi_id)
     * @param allFolderIds 文件ids
     * @param spaceKey 私密空间密钥
     */
    @Override
    public void loadFileStatus(long quqiId, String allFolderIds, String spaceKey) {
        // An empty id string means there were no rows on the page, so no request is made.
        if (allFolderIds == null || allFolderIds.length() == 0) {
            return;
        }
        RequestController.INSTANCE.getFileListStatus(quqiId, allFolderIds, spaceKey, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                FileListStatus fileListStatus = (FileListStatus) res.data;
                if (fileListStatus == null || fileListStatus.getStatusList() == null
                        || fileListStatus.getStatusList().size() == 0) {
                    return;
                }
                if (displayItems == null || displayItems.size() == 0) {
                    return;
                }
                boolean changed = false;
                // For each status, the list is scanned from its end and the first row with the
                // same nodeId is used. Children hidden inside a collapsed group are not in
                // displayItems, so they are never updated here.
                for (int i = fileListStatus.getStatusList().size() - 1; i >= 0; i--) {
                    FileListStatus.Status status = (FileListStatus.Status) fileListStatus.getStatusList().get(i);
                    for (int j = displayItems.size() - 1; j >= 0; j--) {
                        FileData file = displayItems.get(j);
                        if (status.getNodeId() == file.nodeId) {
                            // A row counts as changed only when its child count or its update
                            // count differs, so identical statuses cause no redraw.
                            if (status.getChildNum() != file.childNum || status.getUpdateCount() != file.updateCount) {
                                file.childNum = status.getChildNum();
                                file.updateCount = status.getUpdateCount();
                                changed = true;
                            }
                            break;
                        }
                    }
                }
                if (changed) {
                    view.refreshList(displayItems);
                }
            }

            // Failures are ignored, and the rows keep the counts from the list response.
            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable ex, String message) {
            }
        });
    }

    /**
     * 获取与显示相关的文件
     */
    @Override
    public List<FileData> getFiles() {
        // Returns the live list, not a copy, so changes made by the caller affect the state held
        // here.
        return displayItems;
    }

    /**
     * 封装缩略图数据(私密云 - 文件)
     * @param quqiId 私密空间id(quqi_id)
     * @param nodeIds 文件ids(图片视频文件)
     * @param fileType 缩略图类型
     */
    public void loadThumbnails(long quqiId, String nodeIds, int fileType) {
        // Uses view type 0, so any change is shown through refreshList.
        loadThumbnailsWithTarget(quqiId, nodeIds, fileType, 0, 0);
    }

    /**
     * 封装缩略图数据(私密云 - 相册)
     * @param quqiId 私密空间id(quqi_id)
     * @param nodeIds 文件ids(图片视频文件)
     * @param fileType 缩略图类型
     * @param offCount 后台云文件数量
     */
    public void loadThumbnailsOfKind(long quqiId, String nodeIds, int fileType, int offCount) {
        // Uses view type 2, so a change redraws the album with the same offCount as the original
        // list.
        loadThumbnailsWithTarget(quqiId, nodeIds, fileType, 2, offCount);
    }

    /**
     * 切换单项选择状态
     * @param index 显示list中的索引
     * @param subLevel 显示类型
     */
    @Override
    public void onItemClick(int index, int subLevel) {
        // Only the upper bound of index is checked before the row is read.
        if (displayItems == null || displayItems.size() <= index) {
            return;
        }
        FileData fileData = displayItems.get(index);
        toggleSelection(index, fileData);
        // The all-selected flag is true only when the counts match, for example 3 selected out of
        // 3 loaded files.
        view.onSelectChanged(displayItems, selectedItems.size(), selectedCount == totalCount);
    }

    /**
     * 封装缩略图数据
     * @param quqiId 私密空间id(quqi_id)
     * @param nodeIds 文件ids(图片视频文件)
     * @param fileType 文件类型
     * @param viewType 显示模式
     * @param offCount 后台云文件数量
     */
    public void loadThumbnailsWithTarget(long quqiId, String nodeIds, int fileType, int viewType, int offCount) {
        // Callers pass an empty string when a page had no images or videos. In that case no
        // request is made.
        if (nodeIds == null || nodeIds.length() == 0) {
            return;
        }
        RequestController.INSTANCE.getFileThumbnails(quqiId, nodeIds, fileType, spaceKey, new HttpCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                List<FileThumbnail> thumbnails = (List<FileThumbnail>) res.data;
                if (thumbnails == null || thumbnails.size() == 0) {
                    return;
                }
                if (displayItems == null || displayItems.size() == 0) {
                    return;
                }
                boolean changed = false;
                // Each thumbnail is matched to the last row with the same nodeId, the same way as
                // the folder statuses.
                for (int i = thumbnails.size() - 1; i >= 0; i--) {
                    FileThumbnail thumbnail = thumbnails.get(i);
                    for (int j = displayItems.size() - 1; j >= 0; j--) {
                        FileData file = displayItems.get(j);
                        if (thumbnail.getNodeId() == file.nodeId) {
                            // The row is changed only when the URL differs, so repeated responses
                            // with the same URLs do not redraw the list.
                            if (!thumbnail.getIconUrl().equals(file.iconUrl)) {
                                file.iconUrl = thumbnail.getIconUrl();
                                changed = true;
                            }
                            break;
                        }
                    }
                }
                if (changed) {
                    // The redraw goes back through the path that built the rows: the album view or
                    // the file list.
                    if (viewType == 2) {
                        view.showAlbumList(displayItems, offCount);
                    } else {
                        view.refreshList(displayItems);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable ex, String message) {
            }
        });
    }

    /**
     * 根据分页加载相关数据
     * @param quqiId 私密空间id(quqi_id)
     * @param parentId 目录id
     * @param subLevel 显示类型
     * @param sortBy 排序
     * @param pageNo 页码
     * @param spaceKey 私密空间密钥
     */
    @Override
    public void loadFileList(long quqiId, long parentId, int subLevel, int sortBy, int pageNo, String spaceKey) {
        // The selection is reset as soon as the request starts, the same way as in loadAlbumList.
        selectedItems.clear();
        selectedCount = 0;
        RequestController.INSTANCE.getFileList(quqiId, parentId, sortBy, pageNo, spaceKey, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                view.hideLoading();
                FileListRes fileListRes = (FileListRes) res.data;
                if (fileListRes != null) {
                    // The result is merged first, so showTitle and setHasMore run after the rows
                    // are already in place.
                    applyFileListResult(quqiId, parentId, fileListRes, subLevel, sortBy, pageNo);
                    view.showTitle(fileListRes.getName(), fileListRes.isCollect());
                    view.setHasMore(fileListRes.getFiles().size() >= 30);
                } else if (pageNo == 0) {
                    // An empty first page clears all rows and counters and shows an empty list.
                    selectedItems.clear();
                    totalCount = 0;
                    displayItems.clear();
                    view.refreshList(displayItems);
                } else {
                    view.setHasMore(false);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                view.hideLoading();
                // Error code 1003 goes to onTypeSortUnavailable, and no error message is shown for
                // it. Every other code shows the message.
                if (code == 1003) {
                    view.onTypeSortUnavailable();
                } else {
                    view.showError(message);
                }
            }

            @Override
            public void onException(Throwable ex, String message) {
                view.hideLoading();
                view.showError(message == null ? "获取失败" : message);
            }
        });
    }

    /**
     * 获取私密空间存储信息
     */
    @Override
    public void loadStorageInfo(long quqiId, String spaceKey) {
        // The storage info is shown only when data is present. Failures change nothing on screen.
        RequestController.INSTANCE.getPrivateSpaceStorageInfo(quqiId, spaceKey, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                PrivateSpaceInfo info = (PrivateSpaceInfo) res.data;
                if (info != null) {
                    view.showStorageInfo(info);
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable ex, String message) {
            }
        });
    }

    /**
     * 拼接选中文件id并交给界面处理
     */
    public void joinSelectedIds() {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // Builds the same comma-joined id string as the delete path, with the trailing comma
        // removed. For example, ids 5 and 9 give "5,9".
        StringBuffer ids = new StringBuffer();
        for (FileData item : selectedItems) {
            ids.append(item.nodeId)
                    .append(",");
        }
        if (ids.length() > 1) {
            ids.deleteCharAt(ids.length() - 1);
        }
        view.openMoveOutPicker(ids.toString());
    }

    /**
     * 1、获取显示的数据(分组了) 组名：日期名; 变成一个UI数据List
     * 2、获取所有文件的相关缩略图
     * @param quqiId 私密空间id(quqi_id)
     * @param res 对应接口的结果数据 FileListRes
     * @param pageNo 当前页数
     */
    public void appendGroupedFiles(long quqiId, FileListRes res, int pageNo) {
        // Page 0 starts the list and the counters again. Later pages append after the existing
        // rows.
        if (pageNo == 0) {
            displayItems.clear();
            selectedItems.clear();
            totalCount = 0;
        }
        StringBuilder imgNodeIds = new StringBuilder();
        StringBuilder videoNodeIds = new StringBuilder();
        if (res.getFiles().size() > 0) {
            // The last group key is taken from the end of the earlier pages. A date that spans two
            // pages therefore gets no second header.
            String lastGroup = "";
            if (displayItems != null && displayItems.size() > 0) {
                lastGroup = displayItems.get(displayItems.size() - 1).groupType;
            }
            for (FileData file : res.getFiles()) {
                // The date label built from createTime is also used as the group key, so files
                // from the same day share one header.
                file.date = DateUtils.friendlyDateWithWeekday(file.createTime);
                file.groupType = file.date;
                file.quqiId = quqiId;//将quqi_id带入整合数据file
                file.isVideo = FileTypePredicates.isVideoType(file.fileType);
                if (file.isVideo) {
                    file.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(file.quqiId, file.nodeId, spaceKey);
                    videoNodeIds.append(file.nodeId)
                            .append(",");
                    file.groupName = "视频";
                    file.iconDefault = FileIcons.videoIcon;
                } else {
                    file.isImg = FileTypePredicates.isImageType(file.fileType);
                    if (file.isImg) {
                        file.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(file.quqiId, file.nodeId, spaceKey);
                        imgNodeIds.append(file.nodeId)
                                .append(",");
                        file.groupName = "图片";
                        file.iconDefault = FileIcons.imageIcon;
                    } else {
                        // Files that are neither video nor image are skipped completely. They are
                        // not shown, not counted and get no thumbnail lookup.
                        continue;
                    }
                }
                file.itemType = 2;//显示按item类型显示
                if (!lastGroup.equals(file.groupType)) {
                    lastGroup = file.groupType;
                    // A header row with itemType 101 is added whenever the date changes. For
                    // example, files dated A, A, B produce header A, file, file, header B, file.
                    // Header rows are not counted in totalCount.
                    displayItems.add(new FileData(lastGroup, lastGroup, 101, 1));
                }
                totalCount++;
                displayItems.add(file);
            }
        } else if (pageNo > 0) {
            view.setHasMore(false);
            return;
        }
        // offCount is the folder's document count minus its node count. For example, 120 − 100 =
        // 20. It is passed to the view now and again with each thumbnail redraw.
        int offCount = res.getChildDocNum() - res.getNodeCount();
        view.showAlbumList(displayItems, offCount);

        if (imgNodeIds.length() > 1) {
            imgNodeIds.deleteCharAt(imgNodeIds.length() - 1);
        }
        if (videoNodeIds.length() > 1) {
            videoNodeIds.deleteCharAt(videoNodeIds.length() - 1);
        }
        // Images use thumbnail type 2 and videos type 1. An empty id string ends that lookup at
        // once.
        loadThumbnailsOfKind(quqiId, imgNodeIds.toString(), 2, offCount);
        loadThumbnailsOfKind(quqiId, videoNodeIds.toString(), 1, offCount);
    }

    /**
     * 重命名选中的第一个文件
     */
    @Override
    public void renameSelected(String fileName) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // The row is captured before the request, so the callback renames this same object even if
        // the selection changes in the meantime.
        final FileData fileData = selectedItems.get(0);
        RequestController.INSTANCE.fileRename(fileData.isDir(), fileName, fileData.quqiId, fileData.nodeId, spaceKey, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean hasNext) {
                UpdateNameRes updateRes = (UpdateNameRes) res.data;
                if (updateRes != null) {
                    RecordStore operationRepository = FileOperationDbRepository.getInstance();
                    // Records of type 102 carry the new name. When a page is loaded again, that
                    // name is applied to the file with the same nodeId.
                    RecordBuilder builder = RecordBuilder.create(102);
                    builder.withQuqiId(updateRes.quqiId);
                    builder.withNodeId(updateRes.nodeId);
                    builder.withParentId(fileData.parentId);
                    builder.withFileType(fileData.fileType);
                    builder.withName(fileName);
                    builder.withExt(fileData.ext);
                    builder.withUpdateTime(updateRes.updateTime);
                    builder.withSize(fileData.size);
                    builder.withLastEditorName(fileData.lastEditorName);
                    builder.withChildNum(fileData.childNum);
                    // Here saveOrMerge is used instead of saveAll, so repeated renames of one file
                    // are handed to the repository one record at a time.
                    operationRepository.saveOrMerge(builder.build());
                }
                // The row is renamed even when the response carries no data. Only the record is
                // skipped in that case.
                fileData.setName(fileName);
                // selectAll(true) empties the selection and reports the list to the view, which
                // shows the new name.
                selectAll(true);
            }

            @Override
            public void onFailed(int code, String message) {
                // The value 7 is the result code that this method uses to report rename outcomes
                // to the view.
                view.showOperationResult(7, false, message);
            }

            @Override
            public void onException(Throwable ex, String message) {
                view.showOperationResult(7, false, message == null ? "重命名失败" : message);
            }
        });
    }

    /**
     * 将选中文件id交给界面处理
     * @param isVisible 标志位
     */
    @Override
    public void handleSelectedNodeIds(boolean isVisible) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (FileData item : selectedItems) {
            ids.append(item.nodeId)
                    .append(",");
        }
        // Trims and hands over the ids the same way as the delete path, and also passes isVisible
        // through unchanged.
        if (ids.length() < 2) {
            return;
        }
        ids.deleteCharAt(ids.length() - 1);
        view.onSelectedNodeIds(isVisible, ids.toString());
    }

    /**
     * 1、获取显示的数据(分组了) 组名：折叠名、类型名; 变成一个UI数据List
     * 2、获取所有文件的相关缩略图
     * @param quqiId 私密空间id(quqi_id)
     * @param parentId 目录id
     * @param res 对应接口的结果数据 FileListRes
     * @param subLevel 显示类型
     * @param sortBy 排序
     * @param pageNo 页码(0开始)
     */
    public void applyFileListResult(long quqiId, long parentId, FileListRes res, int subLevel, int sortBy, int pageNo) {
        // The list can be null only if something else set it to null, so it is created here before
        // use.
        if (displayItems == null) {
            displayItems = new ArrayList<>();
        }
        StringBuilder allFolderIds = new StringBuilder();
        StringBuilder imgNodeIds = new StringBuilder();
        StringBuilder videoNodeIds = new StringBuilder();
        // 超过一分钟的缓存操作记录视为过期
        long time = System.currentTimeMillis() - 60000;
        // Only the first page reads the stored records. Later pages use what is left of
        // cachedOperations from that read.
        if (pageNo == 0) {
            totalCount = 0;
            displayItems.clear();
            selectedItems.clear();
            // Reads the records for this space and folder only.
            cachedOperations = FileOperationDbRepository.getInstance().findByIds(quqiId, parentId);
            if (cachedOperations != null && cachedOperations.size() > 0) {
                for (Iterator<FileOperation> iterator = cachedOperations.iterator(); iterator.hasNext(); ) {
                    FileOperation operation = iterator.next();
                    // Expired records are given back to the repository and removed from memory, so
                    // they never change a row.
                    if (operation.getTime() < time) {
                        FileOperationDbRepository.getInstance().saveOrMerge(operation);
                        iterator.remove();
                    } else if (operation.getType() == 100) {
                        //添加默认放在列表的开头
                        insertItemAtTop(new FileData(operation.getQuqiId(), operation.getNodeId(), operation.getParentId(), operation.getFileName(),
                                operation.getFilePath(), operation.getSize(), operation.getLocalPath(), operation.getSequence(), operation.getOpType(),
                                operation.getExtra()), subLevel, subLevel);
                        totalCount++;
                        allFolderIds.append(operation.getNodeId()).append(",");
                        if (FileTypePredicates.isImageType(operation.getFileName())) {
                            imgNodeIds.append(operation.getNodeId()).append(",");
                        } else if (FileTypePredicates.isVideoType(operation.getFileName())) {
                            videoNodeIds.append(operation.getNodeId()).append(",");
                        }
                        //添加后从缓存列表中移除
                        iterator.remove();
                    }
                }
            }
        }

        if (res.getFiles().size() > 0) {
            FileData currentGroup = null;
            String lastGroup = "";
            // The group continues from the last row of the previous page. If that row is an
            // itemType 100 header, it becomes currentGroup, so a collapsed group can receive the
            // next files of the same group as hidden children.
            if (displayItems.size() > 0) {
                currentGroup = displayItems.get(displayItems.size() - 1);
                lastGroup = currentGroup.groupType;
                currentGroup = currentGroup.itemType == 100 ? currentGroup : null;
            }

            for (FileData file : res.getFiles()) {
                //已在列表中的文件只更新字段
                boolean notFound = true;
                // A nodeId that is already listed, such as a row added from an add record, is
                // never added a second time. Its fields are refreshed only when the incoming
                // updateTime is newer, and in every case the incoming file is skipped and not
                // counted.
                for (FileData oldFile : displayItems) {
                    if (file.nodeId != oldFile.nodeId) {
                        continue;
                    }
                    notFound = false;
                    if (file.updateTime > oldFile.updateTime) {
                        oldFile.setDeleted(false);
                        oldFile.setName(file.name);
                        oldFile.size = file.size;
                        oldFile.updateTime = file.updateTime;
                        oldFile.lastEditorName = file.lastEditorName;
                        oldFile.childNum = file.childNum;
                        oldFile.detail = file.detail;
                        oldFile.date = DateUtils.formatDate(oldFile.updateTime);
                        break;
                    }
                }
                if (!notFound) {
                    continue;
                }
                //先处理缓存数据，如果存在则，根据对应操作处理数据
                if (cachedOperations != null && cachedOperations.size() > 0) {
                    // Records are matched by nodeId. A delete record (101) flags the file as
                    // deleted, and both 101 and 102 replace its name with the record's filePath.
                    // An applied record is removed so it cannot affect another row.
                    for (Iterator<FileOperation> iterator = cachedOperations.iterator(); iterator.hasNext(); ) {
                        FileOperation operation = iterator.next();
                        if (operation.getTime() < time) {
                            FileOperationDbRepository.getInstance().saveOrMerge(operation);
                            iterator.remove();
                        } else if (file.nodeId == operation.getNodeId()) {
                            int opType = operation.getType();
                            if (opType == 101) {
                                file.setDeleted(true);
                                file.name = operation.getFilePath();
                            } else if (opType == 102) {
                                file.name = operation.getFilePath();
                            }
                            iterator.remove();
                            break;
                        }
                    }
                }
                //放入对应的列表中
                file.quqiId = quqiId;
                prepareItem(file, subLevel);
                // With sortBy 4, a new groupType adds an itemType 100 header before the file.
                // currentGroup is then reset, so the rest of that group is added as visible rows.
                if (sortBy == 4) {
                    if (!lastGroup.equals(file.groupType)) {
                        lastGroup = file.groupType;
                        displayItems.add(new FileData(file.groupName, lastGroup, 100, subLevel));
                        displayItems.add(file);
                        currentGroup = null;
                    } else if (currentGroup == null || currentGroup.isExpand) {
                        displayItems.add(file);
                    } else {
                        // Only a collapsed header carried over from an earlier page reaches this
                        // branch. The file is hidden in its child list, and toggleGroup inserts it
                        // when the group is expanded.
                        currentGroup.getChildList().add(file);
                    }
                } else {
                    displayItems.add(file);
                }

                //封装缩略图数据
                allFolderIds.append(file.nodeId).append(",");
                if (FileTypePredicates.isImageType(file.fileType)) {
                    imgNodeIds.append(file.nodeId).append(",");
                } else if (FileTypePredicates.isVideoType(file.fileType)) {
                    videoNodeIds.append(file.nodeId).append(",");
                }
                totalCount++;
            }
            FileOperationDbRepository.getInstance().deleteQueued();
        } else if (pageNo > 0) {
            view.setHasMore(false);
            return;
        }

        // The list is redrawn first, and the status and thumbnail replies patch these rows later.
        view.refreshList(displayItems);

        if (imgNodeIds.length() > 1) {
            imgNodeIds.deleteCharAt(imgNodeIds.length() - 1);
        }
        if (videoNodeIds.length() > 1) {
            videoNodeIds.deleteCharAt(videoNodeIds.length() - 1);
        }
        // Three separate requests are sent. Each returns at once when its id string is empty.
        loadFileStatus(quqiId, allFolderIds.toString(), spaceKey);
        loadThumbnails(quqiId, imgNodeIds.toString(), 2);
        loadThumbnails(quqiId, videoNodeIds.toString(), 1);
    }

    /**
     * 设置好相关字段，可显示的文件
     * @param file 被修正的文件
     * @param subLevel 显示类型
     */
    private FileData prepareItem(FileData file, int subLevel) {
        // The date label comes from updateTime here, while the album path uses createTime.
        file.date = DateUtils.formatDate(file.updateTime);
        if (file.isDir()) {
            //文件夹则是使用目录icon
            file.iconDefault = FileIcons.dirIcon;
            // Folders have their fileType replaced with "dir", and they get the folder group only
            // if no group was already set.
            file.fileType = "dir";
            if (file.groupType == null) {
                file.groupName = "文件夹";
                file.groupType = "dir";
            }
        } else {
            //图片或视频，设置缩略图缓存key及默认icon
            file.isImg = FileTypePredicates.isImageType(file.fileType);
            if (file.isImg) {
                file.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(file.quqiId, file.nodeId, spaceKey);
                if (file.groupName == null) {
                    file.groupName = "图片";
                }
                file.iconDefault = FileIcons.imageIcon;
            } else {
                file.isVideo = FileTypePredicates.isVideoType(file.fileType);
                if (file.isVideo) {
                    file.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(file.quqiId, file.nodeId, spaceKey);
                    if (file.groupName == null) {
                        file.groupName = "视频";
                    }
                    file.iconDefault = FileIcons.videoIcon;
                }
            }
            // When no icon URL is known yet, the default icon for the file type replaces any image
            // or video icon set above, until a thumbnail response fills iconUrl.
            if (file.iconUrl == null) {
                file.iconDefault = FileIcons.iconForType(file.fileType);
            }
        }
        // Any row still without a group name takes the name that FileTypeMapper gives for its
        // groupType.
        if (file.groupName == null) {
            file.groupName = FileTypeMapper.getTypeName(file.groupType);
        }
        // Every prepared row takes the current display type as its itemType. The row is returned
        // so that callers can prepare and insert it in one step.
        file.itemType = subLevel;
        return file;
    }

    /**
     * 插入显示的item(插入到顶部)
     * @param file 被插入的文件或文件夹
     * @param subLevel 显示类型
     * @param permission 权限
     */
    private void insertItemAtTop(FileData file, int subLevel, int permission) {
        // A null file adds no rows and no header.
        if (file == null) {
            return;
        }
        if (displayItems == null) {
            displayItems = new ArrayList<>();
        }
        // A 106 header is added unless the first row already has groupType "newCreate". The file
        // is then put at index 1, directly below that header. The permission argument is not read
        // here.
        if (displayItems.size() <= 0 || !"newCreate".equals(displayItems.get(0).groupType)) {
            displayItems.add(0, new FileData(file.groupName, file.groupType, 106, subLevel));
        }
        // The header above was built from the file's group fields before prepareItem filled them
        // in. Each new file goes to index 1, so the latest insert sits directly under the header
        // and earlier inserts move down.
        displayItems.add(1, prepareItem(file, subLevel));
    }

    /**
     * 展开/折叠分组
     * @param position 分组所在位置
     */
    @Override
    public void toggleGroup(int position) {
        if (displayItems == null || displayItems.size() <= 0) {
            return;
        }
        // Only rows with itemType 100 can be expanded or collapsed. Any other row is ignored.
        FileData groupItem = displayItems.get(position);
        if (groupItem.itemType != 100) {
            return;
        }
        // To collapse, the rows right after the header that share its groupType are gathered and
        // then removed from the list. For example, with the header at 3 and rows 4 and 5 in the
        // same group but row 6 not, rows 4 and 5 are hidden.
        if (groupItem.isExpand) {
            groupItem.getChildList().clear();
            int curPosition = position + 1;
            if (curPosition < displayItems.size()) {
                FileData childData = displayItems.get(curPosition);
                while (groupItem.groupType.equals(childData.groupType)) {
                    groupItem.getChildList().add(childData);
                    curPosition++;
                    if (curPosition < displayItems.size()) {
                        childData = displayItems.get(curPosition);
                    } else {
                        break;
                    }
                }
            }
            displayItems.removeAll(groupItem.getChildList());
        } else {
            // To expand, the hidden rows go back in right after the header and the child list is
            // emptied. The child list holds rows only while its group is collapsed.
            displayItems.addAll(position + 1, groupItem.getChildList());
            groupItem.getChildList().clear();
        }
        groupItem.isExpand = !groupItem.isExpand;
        view.refreshList(displayItems);
    }

    /**
     * 将区间内文件设为指定的选择状态（checked），已是该状态的不再切换
     * @param begin 起始索引
     * @param end 结束索引
     */
    @Override
    public void toggleRange(int begin, int end, boolean checked, int offset) {
        // Indexes are inclusive, and any index outside the list is skipped. For example, begin −2
        // and end 1 visits rows 0 and 1 only.
        if (end < 0 && begin < 0) {
            return;
        }
        for (; begin <= end; begin++) {
            if (begin < 0 || displayItems == null || displayItems.size() <= begin) {
                continue;
            }
            FileData fileData = displayItems.get(begin);
            // Rows already in the wanted state are left alone, so the counters change only for
            // rows that actually flip.
            if (fileData.isChecked != checked) toggleSelection(begin, fileData);
        }
        view.onSelectChanged(displayItems, selectedItems.size(), selectedCount == totalCount);
    }

    /**
     * 更新文件选择状态
     * @param index 显示list中的索引
     * @param item 被选择文件
     */
    public void toggleSelection(int index, FileData item) {
        if (item == null) {
            return;
        }
        // The row is flipped first, and every branch below reads the new value.
        item.isChecked = !item.isChecked;
        // Header rows (100 or 101) are never added to selectedItems or counted. Their new state is
        // copied to the rows of their group, which are either the following rows with the same
        // groupType when expanded, or the hidden child list when collapsed.
        if (item.itemType == 100 || item.itemType == 101) {
            if (item.isExpand) {
                for (int i = index + 1; i < displayItems.size(); i++) {
                    FileData data = displayItems.get(i);
                    if (!item.groupType.equals(data.groupType)) {
                        break;
                    }
                    if (data.isChecked != item.isChecked) {
                        data.isChecked = item.isChecked;
                        if (item.isChecked) {
                            selectedItems.add(data);
                            selectedCount++;
                        } else {
                            selectedItems.remove(data);
                            selectedCount--;
                        }
                    }
                }
            } else if (item.getChildList().size() > 0) {
                for (FileData data : item.getChildList()) {
                    if (data.isChecked != item.isChecked) {
                        data.isChecked = item.isChecked;
                        if (item.isChecked) {
                            selectedItems.add(data);
                            selectedCount++;
                        } else {
                            selectedItems.remove(data);
                            selectedCount--;
                        }
                    }
                }
            }
        } else if (item.isChecked) {
            // The group's header is checked only if every other file row in the same group is
            // already checked. The clicked row was flipped above, so it counts as checked.
            boolean isValid = true;
            FileData groupItem = null;
            for (FileData data : displayItems) {
                if (!item.groupType.equals(data.groupType)) {
                    continue;
                }
                if (data.itemType == 100 || data.itemType == 101) {
                    groupItem = data;
                    continue;
                }
                if (!data.isChecked) {
                    isValid = false;
                    break;
                }
            }
            if (isValid && groupItem != null) {
                groupItem.isChecked = true;
            }
            selectedItems.add(item);
            selectedCount++;
        } else {
            // To uncheck, the method walks back from the row to the nearest header of its group
            // and unchecks that header.
            for (int i = index; i >= 0; i--) {
                FileData groupItem = displayItems.get(i);
                if (item.groupType.equals(groupItem.groupType) && (groupItem.itemType == 100 || groupItem.itemType == 101)) {
                    groupItem.isChecked = false;
                    break;
                }
            }
            selectedItems.remove(item);
            selectedCount--;
        }
    }

    /**
     * 清空选择或切换全选
     * @param selectAll true-清空选择; false-在全选与全不选之间切换
     */
    @Override
    public void selectAll(boolean selectAll) {
        // With true, everything is cleared. With false, the result depends on the counts: for
        // example, 5 of 5 selected becomes none, while 3 of 5 becomes all.
        selectedItems.clear();
        boolean isSelectAll; //false-全不选 true-全选
        if (selectAll) {
            isSelectAll = false;
            selectedCount = 0;
        } else {
            isSelectAll = selectedCount != totalCount; //根据实际选择状态决定选择结果
            selectedCount = isSelectAll ? totalCount : 0;
        }
        // Every row, headers included, takes the new state. Children hidden inside collapsed
        // groups are set and collected too, and file rows with itemType 0, 1 or 2 are added.
        for (FileData file : displayItems) {
            file.isChecked = isSelectAll;
            if ((file.itemType == 100 || file.itemType == 101)
                    && !file.isExpand && file.getChildList().size() > 0) {
                for (FileData data : file.getChildList()) {
                    data.isChecked = isSelectAll;
                    selectedItems.add(data);
                }
            }
            if (file.itemType == 0 || file.itemType == 2 || file.itemType == 1) {
                selectedItems.add(file);
            }
        }
        // When deselecting, the loop has still added rows, so the list is emptied here before the
        // count is reported.
        if (!isSelectAll) {
            selectedItems.clear();
        }
        view.onSelectChanged(displayItems, selectedItems.size(), isSelectAll);
    }

    /**
     * 将操作记录对应的文件插入列表
     * @param quqiId 私密空间id
     * @param parentId 目录id
     * @param viewType 显示类型
     * @param isInsert true - 列表中已存在时恢复显示
     * @param operations 操作列表
     */
    @Override
    public void insertOperations(long quqiId, long parentId, int viewType, boolean isInsert, FileOperation... operations) {
        if (operations == null || operations.length == 0) {
            return;
        }
        if (displayItems == null) {
            displayItems = new ArrayList<>();
        }
        int permission = SessionManager.getInstance().getSortType();
        for (FileOperation operation : operations) {
            // Records for any other space or folder are ignored, so only the folder on screen
            // changes.
            if (operation.getQuqiId() != quqiId || operation.getParentId() != parentId) {
                continue;
            }
            // With isInsert, a row that is already listed with the same nodeId is shown again by
            // clearing its deleted flag, and no second row is added. Without it, every record
            // becomes a new top row.
            if (isInsert) {
                boolean isReuse = false;
                for (FileData file : displayItems) {
                    if (operation.getNodeId() == file.nodeId) {
                        file.setDeleted(false);
                        isReuse = true;
                        break;
                    }
                }
                if (!isReuse) {
                    insertItemAtTop(new FileData(operation.getQuqiId(), operation.getNodeId(), operation.getParentId(), operation.getFileName(),
                            operation.getFilePath(), operation.getSize(), operation.getLocalPath(), operation.getSequence(), operation.getOpType(),
                            operation.getExtra()), viewType, permission);
                }
            } else {
                insertItemAtTop(new FileData(operation.getQuqiId(), operation.getNodeId(), operation.getParentId(), operation.getFileName(),
                        operation.getFilePath(), operation.getSize(), operation.getLocalPath(), operation.getSequence(), operation.getOpType(),
                        operation.getExtra()), viewType, permission);
            }
        }
        // The view is told the list changed. The counters here are not touched.
        view.notifyListChanged(displayItems);
    }

    /**
     * 将所选文件转到目的目录，记录删除与新增操作
     * @param fromQuqiId 源私密云
     * @param fromParentId 源父目录
     * @param toQuqiId 目的私密云
     * @param toParentId 目的父目录
     * @param isMove 是否将所选文件移走
     */
    @Override
    public void copyFile(long fromQuqiId, long fromParentId, long toQuqiId, long toParentId, boolean isMove) {
        //同一目录下不处理
        if (fromQuqiId == toQuqiId && fromParentId == toParentId) {
            return;
        }

        if (selectedItems == null || selectedItems.size() == 0) {
            //未选中文件时，处理转出缓存中的文件
            if (isMove) {
                // With no selection, only a move can act, and it uses a single FileData cached as
                // JSON. That cached entry is used only if it came from the source folder.
                String json = DataCache.getInstance().getData("TRANSFER_OUT_DATA_CACHE");
                List<FileOperation> operations = new ArrayList<>();
                if (json == null || json.length() <= 0) {
                    return;
                }
                FileData file = MyAppAgent.getInstance().getGson().fromJson(json, new TypeToken<FileData>(){}.getType());
                if (file == null || file.parentId != fromParentId) {
                    return;
                }
                // The cached entry is removed before the records are written, so it is acted on
                // only once.
                DataCache.getInstance().removeData("TRANSFER_OUT_DATA_CACHE");
                // A delete record is built for the source folder and an add record for the target
                // folder.
                RecordBuilder builder = RecordBuilder.create(101);
                builder.withQuqiId(fromQuqiId);
                builder.withNodeId(file.nodeId);
                builder.withParentId(fromParentId);
                builder.withFileType(file.fileType);
                builder.withName(file.name);
                builder.withExt(file.ext);
                builder.withUpdateTime(file.updateTime);
                builder.withSize(file.size);
                builder.withLastEditorName(file.lastEditorName);
                builder.withChildNum(file.childNum);
                operations.add(builder.build());

                builder = RecordBuilder.create(100);
                builder.withQuqiId(toQuqiId);
                builder.withNodeId(file.nodeId);
                builder.withParentId(toParentId);
                builder.withFileType(file.fileType);
                builder.withName(file.name);
                builder.withExt(file.ext);
                builder.withUpdateTime(file.updateTime);
                builder.withSize(file.size);
                builder.withLastEditorName(file.lastEditorName);
                builder.withChildNum(file.childNum);
                operations.add(builder.build());

                FileOperationDbRepository.getInstance().saveAll(operations);

                // Only the add record is posted, with code 200, the same code the selection path
                // uses for moves.
                EventBus.getDefault().post(new CodedResult<>(200, new FileOperation[]{operations.get(1)}));
                //将数据在当前页面标记为已删除
                boolean hasUpdate = false;
                // The first row matching the file's space and node is flagged as deleted, and it
                // is also unchecked if it was selected.
                for (FileData item : displayItems) {
                    if (item.quqiId != file.quqiId || item.nodeId != file.nodeId) {
                        continue;
                    }
                    item.setDeleted(true);
                    if (item.isChecked && selectedItems != null && selectedItems.size() > 0) {
                        item.isChecked = false;
                        selectedItems.remove(item);
                        selectedCount--;
                    }
                    hasUpdate = true;
                    break;
                }
                if (hasUpdate) {
                    view.onSelectChanged(displayItems, selectedCount, false);
                }
            }
            return;
        }

        List<FileOperation> delOperations = new ArrayList<>();
        List<FileOperation> addOperations = new ArrayList<>();
        // Each selected file gets an add record (target folder). With isMove it is also marked
        // deleted and gets a delete record (source folder).
        for (FileData file : selectedItems) {
            //标记原文件为已删除并取消选中
            if (isMove) {
                file.setDeleted(true);
            }
            // Rows are unchecked for both copy and move, but only a move flags them as deleted.
            file.isChecked = false;

            RecordBuilder builder = RecordBuilder.create(101);
            builder.withQuqiId(fromQuqiId);
            builder.withNodeId(file.nodeId);
            builder.withParentId(fromParentId);
            builder.withFileType(file.fileType);
            builder.withName(file.name);
            builder.withExt(file.ext);
            builder.withUpdateTime(file.updateTime);
            builder.withSize(file.size);
            builder.withLastEditorName(file.lastEditorName);
            builder.withChildNum(file.childNum);
            if (isMove) {
                delOperations.add(builder.build());
            }

            //设置新增文件数据
            builder = RecordBuilder.create(100);
            builder.withQuqiId(toQuqiId);
            builder.withNodeId(file.nodeId);
            builder.withParentId(toParentId);
            builder.withFileType(file.fileType);
            builder.withName(file.name);
            builder.withExt(file.ext);
            builder.withUpdateTime(file.updateTime);
            builder.withSize(file.size);
            builder.withLastEditorName(file.lastEditorName);
            builder.withChildNum(file.childNum);
            addOperations.add(builder.build());
        }
        // Listeners get the add records with code 200 for a move and 201 for a copy.
        if (addOperations.size() > 0) {
            if (isMove) {
                EventBus.getDefault().post(new CodedResult<>(200, addOperations.toArray(new FileOperation[0])));
            } else {
                EventBus.getDefault().post(new CodedResult<>(201, addOperations.toArray(new FileOperation[0])));
            }
        }
        if (addOperations.size() > 0) {
            // Delete records and add records are stored together in one saveAll call, with the
            // deletes first.
            delOperations.addAll(addOperations);
            FileOperationDbRepository.getInstance().saveAll(delOperations);
        }
        selectedItems.clear();
        selectedCount = 0;
        // The selection is emptied and the view is told that nothing is selected.
        view.onSelectChanged(displayItems, 0, false);//更新UI
    }

    /**
     * 根据操作记录更新列表中文件的名称和删除状态
     * @param quqiId 私密空间id
     * @param parentId 父目录
     * @param operations 操作记录
     */
    @Override
    public void updateOperations(long quqiId, long parentId, FileOperation... operations) {
        if (operations == null || operations.length == 0) {
            return;
        }
        if (displayItems == null) {
            displayItems = new ArrayList<>();
        }

        // Only records for the space and folder on screen are applied. Each record changes at most
        // the first row with the same nodeId.
        for (FileOperation operation : operations) {
            if (operation.getQuqiId() != quqiId || operation.getParentId() != parentId) {
                continue;
            }
            for (FileData file : displayItems) {
                if (file.nodeId != operation.getNodeId()) {
                    continue;
                }
                file.setName(operation.getFilePath());
                // A delete record (101) flags the row as deleted, and a record of any other type
                // clears that flag. The name always comes from the record's filePath.
                file.setDeleted(operation.getType() == 101);
                break;
            }
        }
        view.notifyListChanged(displayItems);
    }
}
