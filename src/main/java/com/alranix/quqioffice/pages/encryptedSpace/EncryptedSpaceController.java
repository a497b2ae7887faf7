package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Presenter operations. EncryptedSpaceViewBridge forwards each call here unchanged, by position.
 * Parameter names differ from EncryptedSpaceActions, so argument order is what has to match.
 */
public interface EncryptedSpaceController {
    void setSelectMode(boolean mode);

    void selectIndex(int index);

    void selectRange(int start, int end);

    /**
     * The bridge passes EncryptedSpaceActions.updateSelection arguments here in order, one for
     * one.
     */
    void updateSelection(int start, int end, boolean selected, int count);

    void selectFile(long fileId);

    void deleteFiles(long quqiId, List<Long> fileIds);

    void renameFile(long quqiId, String newName);

    void searchFiles(long quqiId, long parentId, String keyword, boolean searchAll, int page, int pageSize);

    void attachFiles(long quqiId, long targetParentId, FileOperation... fileOperations);

    void loadFolder(long parentId, long fileId, int sortType);

    void transferFiles(long quqiId, long targetParentId, int conflictPolicy, boolean recursive, FileOperation... fileOperations);

    void loadFolderPage(long parentId, long fileId, int pageIndex, int pageSize);

    void loadFolderSorted(long parentId, long fileId, int pageIndex, int pageSize, int sortType);

    void updateRange(long quqiId, long fileId, long sourceParentId, long targetParentId);

    void removeKeyword(String keyword);

    void removeIndex(int index);

    void removeRange(int start, int end);

    void removeFile(long fileId);

    void removeFolderItem(long parentId, long fileId, int pageIndex);

    void refreshFolder(long parentId, long fileId, int sortType);

    void setRefreshing(boolean refreshing);

    void openFolder(String path);

    void updateName(String name);
}
