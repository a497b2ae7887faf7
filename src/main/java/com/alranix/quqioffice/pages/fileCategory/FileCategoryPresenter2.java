/*
 * Holds the file list of one category page and its multi-select state, and runs the server
 * requests for the selected files. loadCategoryPage fetches a page, and onFileListLoaded decorates
 * each file and appends it to items, putting a date header row (itemType 101) before each new date
 * in grouped categories; it then requests thumbnails. items, selectedItems, totalCount and
 * checkedCount are shared by all methods: the check methods flip row flags and update
 * selectedItems and checkedCount with them. The delete, collect, download, rename and move actions
 * read selectedItems, and the first selected row supplies the quqiId for the batch requests.
 * Results go back through the FileCategoryView given to the constructor, and delete, rename and
 * move also save FileOperation records and post them on the EventBus.
 */
package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BatchAddCollectReq;
import com.alranix.quqioffice.model.FolderChildNode;
import com.alranix.quqioffice.model.UpdateNameRes;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.fileList.FileListRes;
import com.alranix.quqioffice.model.fileList.FileThumbnail;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import app.util2.DateUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FileCategoryPresenter2 implements FileCategoryCallback {


    private final FileCategoryView view;
    /**
     * Header rows (itemType 100 or 101) sit directly before the files of their group. A collapsed
     * group keeps its files in the header's child list instead of here.
     */
    private List<FileData> items;// 最终要显示的数组，含所有文件列表，包括标题
    private List<FileData> selectedItems;// 已选择的文件

    /**
     * Counts file rows only, never headers. The all-checked flag and onSelectAllChanged compare
     * checkedCount against it.
     */
    private int totalCount = 0;// 文件数
    private int checkedCount = 0;// 已选择的文件数
    /**
     * Set by loadCategoryPage and onFileListLoaded; together with groupMode it decides through
     * isGroupedCategory whether date headers are used.
     */
    private int category;
    /**
     * Copied from isSelectedPersonal on each load.
     */
    private boolean groupMode;

    public FileCategoryPresenter2(FileCategoryView view) {
        this.view = view;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    /**
     * Page 0 replaces the list and a later page appends to it. When data arrives, page 0 first
     * clears items, the selection and checkedCount, and onFileListLoaded then resets totalCount,
     * but only when the page has files. When data is null, page 0 shows an empty list and a later
     * page only stops the loading indicator.
     */
    @Override
    public void loadCategoryPage(long quqiId, int category, boolean isSelectedPersonal, int page) {
        this.category = category;
        this.groupMode = isSelectedPersonal;
        RequestController.INSTANCE.getTeamFileByType(quqiId, category, isSelectedPersonal, page, new HttpCallback<FileListRes>() {
            @Override
            public void onException(Throwable e, String methodName) {
                // An exception reports methodName when present, otherwise a fixed fallback text.
                view.showLoadError(methodName == null ? "获取失败" : methodName);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                view.showLoadError(message);
            }

            @Override
            public void onSuccess(ESResponse<FileListRes> result, boolean fromCache) {
                FileListRes fileListRes = result.data;
                if (fileListRes != null) {
                    if(page == 0) {
                        items.clear();
                        selectedItems.clear();
                        checkedCount = 0;
                    }
                    onFileListLoaded(quqiId, fileListRes, category, page);
                } else {
                    if(page == 0) {
                        selectedItems.clear();
                        totalCount = 0;
                        items.clear();
                        view.showFileList(items);
                    } else {
                        view.setLoading(false);
                    }
                }
            }
        });
    }

    /**
     * Sends one request for all selected rows, each described by a BatchAddCollectReq with node
     * id, name and file type and serialized to JSON with the app's Gson. The request uses the
     * first selected row's quqiId, so selectedItems must be non-empty; runActionOnSelected checks
     * this before calling. Both outcomes are reported with the caller's opType, and the selection
     * is left unchanged.
     */
    public void addToCollection(int opType) {
        List<BatchAddCollectReq> list = new ArrayList<>();
        for (FileData temp : selectedItems) {
            list.add(new BatchAddCollectReq(temp.nodeId, temp.getName(), temp.fileType));
        }
        RequestController.INSTANCE.batchAddCollect(selectedItems.get(0).quqiId, MyAppAgent.getInstance().getGson().toJson(list), new HttpCallback<Object>() {
            @Override
            public void onException(Throwable e, String methodName) {
                view.showOperationResult(opType, false, methodName == null ? "收藏失败" : methodName);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                view.showOperationResult(opType, false, message);
            }

            @Override
            public void onSuccess(ESResponse<Object> result, boolean cached) {

                view.showOperationResult(opType, true, "收藏成功");
            }
        });
    }


    @Override
    public void toggleItemChecked(int index) {
        // Toggles the check state of the row at index, then redraws with the current selection
        // size.
        if (items == null || items.size() <= index) return;

        FileData fileData = items.get(index);
        setItemChecked(index, fileData);

        // isAllChecked is checkedCount == totalCount: with 3 files loaded and 3 checked it is
        // true, and with no files loaded and none checked it is also true.
        view.showFileListWithMode(items, selectedItems.size(), checkedCount == totalCount);
    }

    /**
     * Only rows of itemType 100 collapse or expand; other rows, including the 101 date headers
     * built in onFileListLoaded, return at once.
     */
    @Override
    public void toggleGroupExpanded(int index) {
        if (items == null || items.size() <= index) return;

        FileData fileData = items.get(index);
        if (fileData.itemType != 100) return;

        if (fileData.isExpand) {// 掩藏
            // Collapsing moves the consecutive following rows with the header's groupType into its
            // child list and removes them from items. For [H(a), f1(a), f2(a), H(b)] with H(a) at
            // 0, the child list becomes [f1, f2] and items becomes [H(a), H(b)].
            fileData.getChildList().clear();
            for (int i = index + 1; true; i++) {
                if (i < items.size()) {
                    FileData data = items.get(i);
                    if (fileData.groupType.equals(data.groupType)) {
                        fileData.getChildList().add(data);
                        continue;
                    }
                }
                break;
            }
            items.removeAll(fileData.getChildList());
        } else {
            // Expanding puts the stored rows back right after the header in their saved order and
            // empties the child list, so a row is never both in items and in the child list.
            items.addAll(index + 1, fileData.getChildList());
            fileData.getChildList().clear();
        }

        fileData.isExpand = !fileData.isExpand;
        view.showFileList(items);
    }

    @Override
    public void setRangeChecked(int startIndex, int endIndex, boolean isChecked) {
        // Sets every row from startIndex to endIndex inclusive to isChecked. Negative or out-of-range
        // indices are skipped, so a partly valid range still applies to its valid part.
        if (startIndex < 0 && endIndex < 0) return;

        for (; startIndex <= endIndex; startIndex++) {
            if (startIndex < 0) continue;

            // Only rows whose state differs go to setItemChecked, because that method flips the
            // flag and would undo a row that already matches. A header flipped here also sets the
            // following rows of its group, which the loop then skips because they already match.
            if (items != null && items.size() > startIndex && items.get(startIndex).isChecked != isChecked) {
                setItemChecked(startIndex, items.get(startIndex));
            }
        }

        view.showFileListWithMode(items, selectedItems.size(), checkedCount == totalCount);
    }

    /**
     * Flips one row and updates selectedItems and checkedCount with it; position must be the row's
     * index in items. A header (itemType 100 or 101) pushes its new state to its group's files:
     * the following rows when expanded, its child list when collapsed. Header rows themselves are
     * never counted or added to the selection. A file row updates its own count and selection and
     * then its group header.
     */
    public void setItemChecked(int position, FileData fileData) {
        if (fileData == null) {
            return;
        }

        // 修改本文件选择状态
        boolean isChecked = !fileData.isChecked;
        // The flip happens before the switch, so every branch reads fileData.isChecked as the new
        // state.
        fileData.isChecked = isChecked;

        switch (fileData.itemType) {
            case 100:
                // 该组所有文件修改选择状态
                if (fileData.isExpand) {// 已展开
                    // Walks forward until the first row of another group. In an ungrouped category
                    // isEqualCategory is always false, so the loop stops on the first row and only
                    // the header changes. Files already in the target state are skipped so they
                    // are not counted twice.
                    for (int i = position + 1; i < items.size(); i++) {
                        FileData temp = items.get(i);
                        boolean isEqualCategory = isGroupedCategory() && fileData.groupType.equals(temp.groupType);
                        if (!isEqualCategory) break;
                        if (temp.isChecked != fileData.isChecked) {
                            temp.isChecked = fileData.isChecked;
                            if (fileData.isChecked) {
                                checkedCount++;
                                selectedItems.add(temp);
                            } else {
                                checkedCount--;
                                selectedItems.remove(temp);
                            }
                        }
                    }
                } else {// 已折叠
                    // Hidden files live only in the child list, so their flags and selection
                    // change here although they are not drawn.
                    if (fileData.getChildList().size() > 0) {
                        for (FileData temp : fileData.getChildList()) {
                            if (temp.isChecked != fileData.isChecked) {
                                temp.isChecked = fileData.isChecked;
                                if (fileData.isChecked) {
                                    checkedCount++;
                                    selectedItems.add(temp);
                                } else {
                                    checkedCount--;
                                    selectedItems.remove(temp);
                                }
                            }
                        }
                    }
                }
                break;
            case 101:
                //同HEADER
                if (fileData.isExpand) {// 已展开
                    for (int i = position + 1; i < items.size(); i++) {
                        FileData temp = items.get(i);
                        boolean isEqualCategory = isGroupedCategory() && fileData.groupType.equals(temp.groupType);
                        if (!isEqualCategory) break;
                        if (temp.isChecked != fileData.isChecked) {
                            temp.isChecked = fileData.isChecked;
                            if (fileData.isChecked) {
                                checkedCount++;
                                selectedItems.add(temp);
                            } else {
                                checkedCount--;
                                selectedItems.remove(temp);
                            }
                        }
                    }
                } else {// 已折叠
                    if (fileData.getChildList().size() > 0) {
                        for (FileData temp : fileData.getChildList()) {
                            if (temp.isChecked != fileData.isChecked) {
                                temp.isChecked = fileData.isChecked;
                                if (fileData.isChecked) {
                                    checkedCount++;
                                    selectedItems.add(temp);
                                } else {
                                    checkedCount--;
                                    selectedItems.remove(temp);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Scans every row of this group in items, and fileData already counts as checked
                // because its flag was flipped above. For [H, f1 checked, f2], checking f2 finds
                // H, then f1 and f2 checked, so H is checked too. Any unchecked file stops the
                // scan and leaves the header as it is.
                if (isChecked) {
                    FileData headerData = null;
                    boolean isGroupChecked = true;
                    for (FileData item1 : items) {
                        boolean isEqualCategory = isGroupedCategory() && fileData.groupType.equals(item1.groupType);
                        if (isEqualCategory) {
                            if (item1.itemType == 100 || item1.itemType == 101) {
                                headerData = item1;
                            } else if (!item1.isChecked) {
                                isGroupChecked = false;
                                break;
                            }
                        }
                    }
                    if (isGroupChecked && headerData != null) {
                        headerData.isChecked = true;
                    }
                    checkedCount++;
                    selectedItems.add(fileData);
                    //查找该文件的head标题
                } else {
                    // Walks back from this row to the nearest header of the same group and
                    // unchecks it, since the group is no longer fully checked. In an ungrouped
                    // category no row matches and no header changes.
                    for (int i = position; i >= 0; i--) {
                        FileData item1 = items.get(i);
                        boolean isEqualCategory = isGroupedCategory() && fileData.groupType.equals(item1.groupType);
                        if (isEqualCategory) {
                            if (item1.itemType == 100 || item1.itemType == 101) {
                                item1.isChecked = false;
                                break;
                            }
                        }
                    }
                    checkedCount--;
                    selectedItems.remove(fileData);
                }
                break;
        }
    }

    /**
     * Rebuilds the selection from scratch. With exitBatchMode everything is unchecked. Otherwise
     * the call toggles: with totalCount 5 and checkedCount 3 every row is checked and checkedCount
     * becomes 5, and with checkedCount already 5 every row is unchecked and it becomes 0.
     */
    @Override
    public void onSelectAllChanged(boolean exitBatchMode) {
        selectedItems.clear();
        // 未全选时全选，已全选时取消全选
        boolean checkAll = false;
        if (exitBatchMode) {
            checkedCount = 0;
        } else {
            checkAll = checkedCount != totalCount;
            checkedCount = checkAll ? totalCount : 0;
        }
        for (FileData data : items) {
            data.isChecked = checkAll;
            // Files hidden in a collapsed header's child list get the same flag, so they match
            // when the group is expanded, but they are not added to selectedItems.
            if ((data.itemType == 100 || data.itemType == 101) && !data.isExpand && data.getChildList().size() > 0) {
                for (FileData child : data.getChildList()) {
                    child.isChecked = checkAll;
                }
            }
            // Rows of itemType 6660, 100 and 101 are kept out of the selected files.
            if (data.itemType != 6660 && data.itemType != 100 && data.itemType != 101) {
                selectedItems.add(data);
            }
        }
        // The loop above adds rows even when unchecking, so the list is emptied again here.
        if (!checkAll) {
            selectedItems.clear();
        }
        view.showFileListWithMode(items, selectedItems.size(), checkAll);
    }

    /**
     * Deletes all selected rows in one request that uses the first row's quqiId and the
     * comma-joined node ids; ids 11 and 12 are sent as "11,12" once the trailing comma is cut.
     * list is a snapshot of the selection, so the success callback removes exactly the rows that
     * were sent even if the selection changes in the meantime.
     */
    public void deleteSelected(int opType) {
        if (selectedItems == null || selectedItems.size() <= 0) return;

        StringBuilder nodeIds = new StringBuilder();
        final List<FileData> list = new ArrayList<>();
        for (FileData selectedFileItem : selectedItems) {
            nodeIds.append(selectedFileItem.nodeId);
            nodeIds.append(",");

            list.add(selectedFileItem);
        }
        if (nodeIds.length() < 2) return;

        nodeIds.deleteCharAt(nodeIds.length() - 1);
        RequestController.INSTANCE.batchDelete(selectedItems.get(0).quqiId, nodeIds.toString(), new HttpCallback<Object>() {
            @Override
            public void onException(Throwable e, String methodName) {
                view.showOperationResult(opType, false, methodName == null ? "删除失败" : methodName);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                view.showOperationResult(opType, false, message);
            }

            @Override
            public void onSuccess(ESResponse<Object> result, boolean cached) {
                view.showOperationResult(opType, true, "");

                // On success the rows leave items, checkedCount drops for each row still selected,
                // and totalCount drops for every deleted row. Each deleted row is then written as
                // a type-101 record.
                items.removeAll(list);
                for (FileData data : list) {
                    if (selectedItems.remove(data)) checkedCount--;
                    totalCount--;
                }

                List<FileOperation> fList = new ArrayList<>();
                for (FileData data : list) {
                    RecordBuilder recordBuilder = RecordBuilder.create(101);
                    recordBuilder.withQuqiId(data.quqiId);
                    recordBuilder.withNodeId(data.nodeId);
                    recordBuilder.withParentId(data.parentId);
                    recordBuilder.withFileType(data.fileType);
                    recordBuilder.withName(data.name);
                    recordBuilder.withExt(data.ext);
                    recordBuilder.withUpdateTime(data.updateTime);
                    recordBuilder.withSize(data.size);
                    recordBuilder.withLastEditorName(data.lastEditorName);
                    recordBuilder.withChildNum(data.childNum);

                    fList.add(recordBuilder.build());
                }

                if (fList.size() > 0) {
                    FileOperationDbRepository.getInstance().saveAll(fList);
                    // Records are saved first, then wrapped as an array under code 203, the same
                    // code used for the out-records in markSelectedMoved.
                    FileOperation[] t = new FileOperation[fList.size()];
                    CodedResult<FileOperation[]> cr = new CodedResult<>(203, fList.toArray(t));
                    EventBus.getDefault().post(cr);
                }

                // Grouped categories may now have headers without files, and removeEmptyHeaders
                // drops them and redraws; otherwise the list is redrawn here.
                if (isGroupedCategory()) {
                    removeEmptyHeaders();
                } else {
                    view.showFileList(items);
                }
            }
        });
    }

    /**
     * Drops date headers (itemType 101) whose group has no files left; this relies on each header
     * directly preceding its files. Type-100 headers are not checked. Rows are collected first and
     * removed after the scan, so indices stay valid during the loop, and the list is redrawn even
     * when nothing was removed.
     */
    public void removeEmptyHeaders() {
        List<FileData> emptyDatas = new ArrayList<>();

        String fileGroupType = null;

        // Two headers in a row mean the first has no files left, so items.get(i - 1) is dropped;
        // for [H1, H2, f1], H1 is removed. fileGroupType only marks that the previous row was a
        // header. A header in the last row has no files after it and is dropped as well.
        for (int i = 0; i < items.size(); i++) {
            FileData data = items.get(i);
            if (data.itemType == 101) {
                if (fileGroupType == null) {
                    fileGroupType = data.date;
                } else {
                    emptyDatas.add(items.get(i - 1));
                    fileGroupType = null;
                }
            } else {
                fileGroupType = null;
            }
        }

        if (items.size() > 0 && items.get(items.size() - 1).itemType == 101) {
            emptyDatas.add(items.get(items.size() - 1));
        }

        items.removeAll(emptyDatas);

        view.showFileList(items);
    }

    /**
     * Decorates each file of the page, appends it to items, then redraws and requests thumbnails.
     * It runs from loadCategoryPage's success path after page 0 has cleared items. A later page
     * with no files only stops the loading indicator, while an empty page 0 redraws the cleared
     * list.
     */
    public void onFileListLoaded(long quqiId, FileListRes fileListRes, int category, int page) {
        this.category = category;

        String imageIds = "";
        String videoIds = "";
        if (fileListRes.getFiles().size() > 0) {
            // A first page resets totalCount; later pages add their files to it.
            if (page == 0) totalCount = 0;
            List<FileData> fileList = fileListRes.getFiles();
            // On later pages the header check continues from the last row's groupType, so a page
            // that starts on the same date as the previous one adds no new header; page 0 starts
            // from an empty string instead.
            String fileGroupType = page > 0 && !items.isEmpty() && items.get(items.size() - 1).groupType != null ? items.get(items.size() - 1).groupType : "";
            for (FileData fileData : fileList) {
                // Same rule as isGroupedCategory. Grouped rows get a weekday-style date from
                // createTime that also becomes their groupType; the other rows show updateTime and
                // keep their groupType.
                if (groupMode && (category == 1 || category == 2) ||
                        !groupMode && category == 1) {
                    fileData.date = DateUtils.friendlyDateWithWeekday(fileData.createTime);
                    fileData.groupType = fileData.date;
                } else {
                    fileData.date = DateUtils.formatDate(fileData.updateTime);
                }
                fileData.quqiId = quqiId;
                // The assignments inside the conditions set isImg and, only for non-images,
                // isVideo. Images and videos get a thumbnail cache key and have their node ids
                // collected for loadThumbnails; other files get only a type icon.
                if (fileData.isImg = FileTypePredicates.isImageType(fileData.fileType)) {
                    fileData.iconCacheKey = PreviewUrlBuilder.getDownloadThumbnailUrl(fileData.quqiId, fileData.nodeId);
                    fileData.iconDefault = FileIcons.imageIcon;
                    imageIds += fileData.nodeId + ",";
                } else if (fileData.isVideo = FileTypePredicates.isVideoType(fileData.fileType)) {
                    fileData.iconCacheKey = PreviewUrlBuilder.getVideoThumbnailUrl(fileData.quqiId, fileData.nodeId);
                    fileData.iconDefault = FileIcons.videoIcon;
                    videoIds += fileData.nodeId + ",";
                } else {
                    fileData.iconDefault = FileIcons.iconForType(fileData.fileType);
                }
                if (isGroupedCategory()) {
                    // A new 101 header row built from the date is added whenever the date differs
                    // from the previous file's: dates A, A, B give [H(A), f1, f2, H(B), f3].
                    fileData.itemType = 2;
                    // 日期变化时插入日期标题
                    if (!fileGroupType.equals(fileData.date)) {
                        fileGroupType = fileData.date;
                        FileData headerData = new FileData(fileGroupType, fileGroupType, 101, 1);
                        items.add(headerData);
                    }
                } else {
                    fileData.itemType = 0;
                }
                // Only file rows are counted; header rows are added to items without touching
                // totalCount.
                totalCount++;
                items.add(fileData);
            }
        } else if (page > 0) {  // 空
            view.setLoading(false);
            return;
        }
        view.showFileList(items);

        // Cuts the trailing comma, so for one image with id 5 the string "5," becomes "5". Image
        // ids are requested with type 2 and video ids with type 1, and loadThumbnails skips an
        // empty string.
        if (imageIds.length() > 1) {
            imageIds = imageIds.substring(0, imageIds.length() - 1);
        }
        if (videoIds.length() > 1) {
            videoIds = videoIds.substring(0, videoIds.length() - 1);
        }
        loadThumbnails(quqiId, imageIds, 2);
        loadThumbnails(quqiId, videoIds, 1);
    }

    /**
     * Builds download tasks for the selection. Plain files become DownloadInfo entries at once.
     * Folders are resolved through one request for their child nodes, made with the first selected
     * row's quqiId, and the children are appended to the same list before showDownloadTasks. If
     * the folder request fails, only a toast is shown and no tasks are passed on, not even those
     * for the plain files.
     */
    public void downloadSelected() {
        List<DownloadInfo> fList = new ArrayList<>();
        StringBuffer ids = new StringBuffer();
        for (FileData data : selectedItems) {
            if (data.isDir()) {
                ids.append(data.nodeId).append(",");
            } else {
                DownloadInfo downloadInfo = new DownloadInfoBuilder().setQuqiId(data.quqiId).setNodeId(data.nodeId)
                        .setTreeId(data.treeId).setParentId(data.parentId).setName(data.getName())
                        .setFileType(data.fileType).setSize(data.size).build();
                fList.add(downloadInfo);
            }
        }

        // Holds once a folder id and its comma have been appended; the trailing comma is removed
        // before sending.
        if (ids.length() > 1) {
            ids.deleteCharAt(ids.length() - 1);
            view.showLoading("处理中...");
            RequestController.INSTANCE.getFoldersChildNode(selectedItems.get(0).quqiId, ids.toString(), new HttpCallback<FolderChildNode>() {
                @Override
                public void onException(Throwable e, String methodName) {
                    view.hideLoading();
                    view.showToast(methodName == null ? "获取文件夹子节点失败" : methodName);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    view.hideLoading();
                    view.showToast(message);
                }

                @Override
                public void onSuccess(ESResponse<FolderChildNode> result, boolean cached) {
                    view.hideLoading();
                    FolderChildNode folderChildNode = result.data;
                    if (folderChildNode != null) {
                        List<FolderChildNode.NodeInfo> list = folderChildNode.nodeInfoList;
                        if (list != null && list.size() > 0) {
                            for (FolderChildNode.NodeInfo nodeInfo : folderChildNode.nodeInfoList) {
                                if (!"jp-md".equals(nodeInfo.fileType) && !"dir".equals(nodeInfo.fileType)) {// 文档、空文件夹不显示
                                    DownloadInfo downloadInfo = new DownloadInfoBuilder().setQuqiId(nodeInfo.quqiId).setNodeId(nodeInfo.nodeId)
                                            .setTreeId(nodeInfo.treeId).setParentId(nodeInfo.parentId).setName(nodeInfo.name)
                                            .setFileType(nodeInfo.fileType).setSize(nodeInfo.size).build();
                                    fList.add(downloadInfo);
                                }
                            }
                        }
                    }
                    view.showDownloadTasks(fList);
                }
            });
            // Returns so that the file-only list is not shown before the folder children arrive.
            return;
        }
        view.showDownloadTasks(fList);
    }

    @Override
    public void runActionOnSelected(int opType) {
        if (selectedItems == null || selectedItems.size() <= 0) return;

        // Operation codes: 1 download, 2 delete, 0 share the first selected row, 6 collect, 3
        // rename it. Other codes do nothing. The empty check above protects the get(0) calls.
        switch (opType) {
            case 1:
                downloadSelected();
                break;
            case 2:
                deleteSelected(opType);
                break;
            case 0:
                view.showSharePopup(selectedItems.get(0));
                break;
            case 6:
                addToCollection(opType);
                break;
            // Only opens the dialog with the first row's name; renameSelected later renames that
            // same first row.
            case 3:
                view.showRenameDialog(selectedItems.get(0).getName());
                break;
        }
    }

    /**
     * Builds the same comma-joined id string as deleteSelected; the selection is left unchanged.
     */
    @Override
    public void pickTargetForSelected(boolean isCopy) {
        if (selectedItems == null || selectedItems.size() <= 0) return;

        StringBuilder nodeIds = new StringBuilder();
        for (FileData selectedFileItem : selectedItems) {
            nodeIds.append(selectedFileItem.nodeId);
            nodeIds.append(",");
        }
        if (nodeIds.length() < 2) return;

        nodeIds.deleteCharAt(nodeIds.length() - 1);
        // The selected node ids, comma-joined, go to the view together with isCopy.
        view.openTargetPicker(isCopy, nodeIds.toString());
    }

    /**
     * Returns the live items list, headers included, not a copy.
     */
    @Override
    public List<FileData> getFileList() {
        return items;
    }

    /**
     * Records a move of the selected rows without any server request. Nothing happens if both the
     * quqiId and the parent id are unchanged, or if nothing is selected. Otherwise the old values
     * are not used again: out-records take each row's own quqiId and parentId.
     */
    @Override
    public void markSelectedMoved(long oldQuqiId, long oldParentId, long newQuqiId, long newParentId) {
        if (oldQuqiId == newQuqiId && oldParentId == newParentId) return;

        if (selectedItems == null || selectedItems.size() == 0) return;

        List<FileOperation> inList = new ArrayList<>();
        List<FileOperation> outList = new ArrayList<>();

        // 1.组件一条入队列记录和一条出队列记录
        for (FileData data : selectedItems) {
            RecordBuilder recordBuilder = RecordBuilder.create(101);
            recordBuilder.withQuqiId(data.quqiId);
            recordBuilder.withNodeId(data.nodeId);
            recordBuilder.withParentId(data.parentId);
            recordBuilder.withFileType(data.fileType);
            recordBuilder.withName(data.name);
            recordBuilder.withExt(data.ext);
            recordBuilder.withUpdateTime(data.updateTime);
            recordBuilder.withSize(data.size);
            recordBuilder.withLastEditorName(data.lastEditorName);
            recordBuilder.withChildNum(data.childNum);

            outList.add(recordBuilder.build());

            // The in-record (type 100) keeps the row's node id and file details but places it at
            // newQuqiId and newParentId.
            RecordBuilder recordBuilder1 = RecordBuilder.create(100);
            recordBuilder1.withQuqiId(newQuqiId);
            recordBuilder1.withNodeId(data.nodeId);
            recordBuilder1.withParentId(newParentId);
            recordBuilder1.withFileType(data.fileType);
            recordBuilder1.withName(data.name);
            recordBuilder1.withExt(data.ext);
            recordBuilder1.withUpdateTime(data.updateTime);
            recordBuilder1.withSize(data.size);
            recordBuilder1.withLastEditorName(data.lastEditorName);
            recordBuilder1.withChildNum(data.childNum);

            inList.add(recordBuilder1.build());
        }

        // 2.发送入队列记录
        if (inList.size() > 0) {
            FileOperation[] t = new FileOperation[inList.size()];
            CodedResult<FileOperation[]> cr = new CodedResult<>(200, inList.toArray(t));
            EventBus.getDefault().post(cr);
        }

        // 3.发送出队列记录
        if (outList.size() > 0) {
            FileOperation[] t = new FileOperation[outList.size()];
            CodedResult<FileOperation[]> cr = new CodedResult<>(203, outList.toArray(t));
            EventBus.getDefault().post(cr);
        }

        // Only the selection list and the counter are reset; the rows stay in items with their
        // checked flags.
        selectedItems.clear();
        checkedCount = 0;

        if (outList.size() > 0) {
            // toArray copied the records into the posted arrays, so adding the in-records here
            // does not change the posted events. In-records and out-records are then saved in one
            // call.
            outList.addAll(inList);
            FileOperationDbRepository.getInstance().saveAll(outList);
        }

        view.showFileListWithMode(items, selectedItems.size(), false);
    }

    /**
     * Renames the first selected row, and every outcome is reported with operation code 7. On
     * success with response data, it builds a type-102 record from the server's quqiId, node id,
     * name and update time plus the row's other local fields, saves or merges it, and posts it
     * under code 205.
     */
    @Override
    public void renameSelected(String newName) {
        if (selectedItems == null || selectedItems.size() <= 0) return;

        final FileData file = selectedItems.get(0);
        RequestController.INSTANCE.fileRename(file.isDir(), newName, file.quqiId, file.nodeId, new HttpCallback<UpdateNameRes>() {
            @Override
            public void onException(Throwable e, String methodName) {
                view.showOperationResult(7, false, methodName == null ? "重命名失败" : methodName);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                view.showOperationResult(7, false, message);
            }

            @Override
            public void onSuccess(ESResponse<UpdateNameRes> result, boolean cached) {
                UpdateNameRes updateNameRes = result.data;
                if (updateNameRes != null) {
                    RecordBuilder recordBuilder = RecordBuilder.create(102);
                    recordBuilder.withQuqiId(updateNameRes.quqiId);
                    recordBuilder.withNodeId(updateNameRes.nodeId);
                    recordBuilder.withParentId(file.parentId);
                    recordBuilder.withFileType(file.fileType);
                    recordBuilder.withName(updateNameRes.name);
                    recordBuilder.withExt(file.ext);
                    recordBuilder.withUpdateTime(updateNameRes.updateTime);
                    recordBuilder.withSize(file.size);
                    recordBuilder.withLastEditorName(file.lastEditorName);
                    recordBuilder.withChildNum(file.childNum);

                    FileOperation fo = recordBuilder.build();
                    FileOperationDbRepository.getInstance().saveOrMerge(fo);

                    CodedResult<FileOperation> cr = new CodedResult<>(205, fo);
                    EventBus.getDefault().post(cr);
                }

                // The local row takes the requested newName, even when the response carried no
                // data.
                file.setName(newName);

                view.showOperationResult(7, true, "");
            }
        });
    }

    /**
     * Fetches thumbnail URLs for a comma-joined id list and copies them onto the matching rows.
     * Failures are ignored, so the rows keep their default icons. Each thumbnail goes to the last
     * row in items with the same node id. Rows hidden in a collapsed header's child list are not
     * searched. The list is redrawn only when at least one URL changed.
     */
    public void loadThumbnails(long quqiId, String ids, int type) {
        if (ids == null || ids.length() == 0) return;

        RequestController.INSTANCE.getFileThumbnails(quqiId, ids, type, new HttpCallback<List<FileThumbnail>>() {
            @Override
            public void onException(Throwable e, String methodName) {

            }

            @Override
            public void onFailed(int errorCode, String message) {

            }

            @Override
            public void onSuccess(ESResponse<List<FileThumbnail>> result, boolean cached) {
                List<FileThumbnail> thumbnails = result.data;
                if (thumbnails != null && thumbnails.size() != 0 && items != null && items.size() != 0) {
                    boolean isChanged = false;
                    for (int i = thumbnails.size() - 1; i >= 0; i--) {
                        FileThumbnail thumbnail = thumbnails.get(i);
                        for (int j = items.size() - 1; j >= 0; j--) {
                            FileData fileData = items.get(j);
                            if (thumbnail.getNodeId() == fileData.nodeId) {
                                if (!thumbnail.getIconUrl().equals(fileData.iconUrl)) {
                                    fileData.iconUrl = thumbnail.getIconUrl();
                                    isChanged = true;
                                }
                                break;
                            }
                        }
                    }

                    if (isChanged) {
                        view.showFileList(items);
                    }
                }
            }
        });
    }

    /**
     * Category 1 is grouped in both modes and category 2 only in groupMode: groupMode false with
     * category 2 gives false, and groupMode true with category 2 gives true.
     */
    private boolean isGroupedCategory() {
        return groupMode && (category == 1 || category == 2) || !groupMode && category == 1;
    }
}
