/*
 * Declares the calls PrivateSpaceProxy makes into the model object it builds in its constructor.
 * Each method is reached from the proxy method of the same name, which passes its arguments
 * unchanged and in the same order. Parameter names here therefore do not have to match those in
 * PrivateSpaceModelContract. Of these methods, getFiles alone returns a value, and the proxy hands
 * that list straight back to its own caller.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Operations the proxy hands to its model. PrivateSpaceModelContract declares the same operations
 * for the page, and the proxy forwards each one to the method of the same name here.
 */
public interface PrivateSpaceModel {
    void toggleRange(int opcode, int option, boolean more, int limit);
    List<FileData> getFiles();
    void loadStorageInfo(long fatherId, String folderName);
    void setFileListMode(long fileId, long fatherId, int fileType);
    void copyFile(long fileId, long fatherId, long dstFileId, long dstFatherId,boolean isFolder);
    void updateOnOff(int original, int fin);
    /**
     * The varargs array arrives exactly as the proxy received it, so it may be empty when the
     * caller listed no operations.
     */
    void updateOperations(long fileId, long dstFatherId,FileOperation... files);
    void renameSelected(String key);
    void loadAlbumList(long fileId, long fatherId, int fileType,String fileNewName);
    void handleSelectedNodeIds(boolean value);
    void reloadList(long fileId, long fatherId, int fileType, String password);
    void onItemClick(int sortType, int sortFlag);
    void loadFileList(long localId, long cloudId, int finish, int fileType, int uploadState,String key);
    void loadList(long localId, long cloudId, int fileType, int downloadState,String key);
    void insertOperations(long fileId, long fatherId, int status, boolean isFolder, FileOperation... files);
    void setItemType(int which);
    void selectAll(boolean value);
    void onMenuAction(int mode);
    void loadFileStatus(long id, String newName, String oldName);
    void toggleGroup(int index);
}
