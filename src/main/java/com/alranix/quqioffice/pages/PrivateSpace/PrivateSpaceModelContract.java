/*
 * Defines the model calls the page makes. PrivateSpaceProxy relays each call to PrivateSpaceModel
 * by position, so loadFileList's quqiId, nodeId, viewMode, sortType, pageIndex and token arrive
 * there as localId, cloudId, finish, fileType, uploadState and key. Parameter types line up
 * position by position in every method, which lets the proxy forward without any conversion.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Model operations as the page calls them. The proxy implements each one by calling the
 * PrivateSpaceModel method of the same name.
 */
public interface PrivateSpaceModelContract {
    void loadList(long quqiId, long nodeId, int viewMode, int sortType, String token);
    List<FileData> getFiles();
    void loadStorageInfo(long quqiId, String token);
    void setFileListMode(long quqiId, long nodeId, int viewMode);
    void copyFile(long fileId, long fatherId, long dstFileId, long dstFatherId, boolean isFolder);
    void updateOnOff(int index, int viewMode);
    void updateOperations(long quqiId, long nodeId, FileOperation... files);
    void renameSelected(String newName);
    void loadAlbumList(long quqiId, long nodeId, int pageIndex, String token);
    void handleSelectedNodeIds(boolean value);
    void reloadList(long quqiId, long nodeId, int sortType, String token);
    void onItemClick(int position, int viewMode);
    void loadFileList(long quqiId, long nodeId, int viewMode, int sortType, int pageIndex, String token);
    /**
     * nodeIds and token reach the model as its second and third String arguments, in that order.
     */
    void loadFileStatus(long quqiId, String nodeIds, String token);
    void insertOperations(long fileId, long fatherId, int status, boolean isFolder, FileOperation... files);
    void setItemType(int mode);
    void selectAll(boolean value);
    void onMenuAction(int menuId);
    /**
     * start, end, isSelected and viewMode keep their positions when forwarded, arriving as the
     * model's opcode, option, more and limit.
     */
    void toggleRange(int start, int end, boolean isSelected, int viewMode);
    void toggleGroup(int position);
}
