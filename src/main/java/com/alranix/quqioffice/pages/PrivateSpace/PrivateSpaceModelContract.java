package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Model operations as the page calls them. The proxy implements each one by calling the
 * PrivateSpaceModel method that does that job (the model keeps its own names).
 */
public interface PrivateSpaceModelContract {
    void loadFiles(long quqiId, long nodeId, int viewMode, int sortType, String token);
    List<FileData> getFiles();
    void loadSpaceInfo(long quqiId, String token);
    void setViewState(long quqiId, long nodeId, int viewMode);
    void copyFile(long fileId, long fatherId, long dstFileId, long dstFatherId, boolean isFolder);
    void updateViewMode(int index, int viewMode);
    void retryOperation(long quqiId, long nodeId, FileOperation... files);
    void renameFile(String newName);
    void loadAlbum(long quqiId, long nodeId, int pageIndex, String token);
    void setEditable(boolean value);
    void loadInitialFiles(long quqiId, long nodeId, int sortType, String token);
    void selectItemWithMode(int position, int viewMode);
    void loadFilesPage(long quqiId, long nodeId, int viewMode, int sortType, int pageIndex, String token);
    void setTargetDir(long quqiId, String nodeIds, String token);
    void operateFiles(long fileId, long fatherId, int status, boolean isFolder, FileOperation... files);
    void setViewMode(int mode);
    void setSelectMode(boolean value);
    void applyMenuAction(int menuId);
    void dragSelect(int start, int end, boolean isSelected, int viewMode);
    void selectItem(int position);
}
