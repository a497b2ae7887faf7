package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Operations the proxy hands to its model. PrivateSpaceModelContract names them as the page calls
 * them, and the proxy maps each contract method to the method here that does the job.
 */
public interface PrivateSpaceModel {
    void loadFiles(int opcode, int option, boolean more, int limit);
    List<FileData> getFiles();
    void createFolder(long fatherId, String folderName);
    void renameFile(long fileId, long fatherId, int fileType);
    void copyFile(long fileId, long fatherId, long dstFileId, long dstFatherId,boolean isFolder);
    void moveFile(int original, int fin);
    void moveFiles(long fileId, long dstFatherId,FileOperation... files);
    void searchFiles(String key);
    void restoreFile(long fileId, long fatherId, int fileType,String fileNewName);
    void setEditable(boolean value);
    void shareFile(long fileId, long fatherId, int fileType, String password);
    void changeSort(int sortType, int sortFlag);
    void uploadFile(long localId, long cloudId, int finish, int fileType, int uploadState,String key);
    void downloadFile(long localId, long cloudId, int fileType, int downloadState,String key);
    void operateFiles(long fileId, long fatherId, int status, boolean isFolder, FileOperation... files);
    void selectItem(int which);
    void setSelectMode(boolean value);
    void setViewMode(int mode);
    void renameFolder(long id, String newName, String oldName);
    void setSortType(int index);
}
