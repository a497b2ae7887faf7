package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Calls the page makes on the bridge. The bridge passes each one, argument by argument, to the
 * EncryptedSpaceController operation that does the job, whatever the names here say.
 */
public interface EncryptedSpaceActions {
    void setSelectMode(boolean selectMode);

    void selectIndex(int index);

    void selectRange(int rangeStart, int rangeEnd);

    void updateSelection(int mode, int targetParentId, boolean loadFolder, int conflictMode);

    void selectFile(long nodeId);

    void deleteFiles(long quqiId, List<Long> fileIds);

    void renameFile(long quqiId, String newName);

    void searchFiles(long quqiId, long nodeId, String keyword, boolean isFile, int page, int loadPattern);

    void attachFiles(long quqiId, long nodeId, FileOperation... fileOperation);

    void loadFolder(long quqiId, long nodeId, int type);

    /**
     * The third argument arrives as the view mode and the fourth as isInsert in the controller.
     */
    void transferFiles(long quqiId, long nodeId, int quqiId2, boolean nodeId2, FileOperation... f);

    void loadFolderPage(long quqiId, long nodeId, int type, int count);

    void loadFolderSorted(long quqiId, long nodeId, int start, int count, int sortMode);

    void updateRange(long quqiId, long nodeId, long start, long count);

    void removeKeyword(String keyword);

    void removeIndex(int index);

    void removeRange(int start, int rangeEnd);

    void removeFile(long nodeId);

    void removeFolderItem(long quqiId, long nodeId, int index);

    void refreshFolder(long quqiId, long nodeId, int loadPattern);

    void setRefreshing(boolean refreshing);

    void openFolder(String nodeId);

    void updateName(String dirName);
}
