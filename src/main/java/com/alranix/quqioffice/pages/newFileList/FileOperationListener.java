/*
 * Callback contract through which file-list screen code acts on the list's owner. It reads the
 * rows and changes check state by range, by item or for all rows. It expands groups, creates
 * folders or documents, reloads or pages folders and albums, applies FileOperation batches, and
 * loads space, team and announcement data.
 */
package com.alranix.quqioffice.pages.newFileList;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Declares the same callbacks as FileActionListener, except that it has no onFileDeleted.
 */
public interface FileOperationListener {
    void onSelectAllChanged(boolean checked);

    List<FileData> getFileList();

    void toggleGroupExpanded(int start);

    void saveOnOffSetting(int index, int value);

    void setRangeChecked(int start, int end, boolean checked, int subLevel);

    void markSelectedMoved(long quqiId, long nodeId, long filterId, long parentId);

    void loadTeamInfo(long spaceId);

    void clearUpdateCounts(long quqiId, List<Long> nodeIds);

    void createFolderOrDoc(long quqiId, long parentId, String name, boolean isWiki, int subLevel, int permission);

    void saveListMode(long quqiId, long parentId, int mode);

    void reloadList(long quqiId, long parentId, int mode, int type);

    /**
     * Operations arrive through varargs, so a call may pass zero, one or many.
     */
    void updateFromOperations(long quqiId, long parentId, FileOperation... operations);

    /**
     * Same varargs form as updateFromOperations, with a subLevel and an insert flag added.
     */
    void insertFromOperations(long quqiId, long parentId, int subLevel, boolean insert, FileOperation... operations);

    void loadFolderPage(long quqiId, long folderId, int subLevel, int type, int size);

    void checkAnnouncement(long spaceId);

    void reloadWithSessionMode(long quqiId, long parentId, int type);

    void loadPrivateSpaceInfo(long quqiId);

    void toggleItemChecked(int start, int offset);

    void runActionOnSelected(int type);

    void pickTargetForSelected(boolean allDir);

    void renameSelected(String newName);

    void applyItemType(int itemType);

    /**
     * Unlike loadFolderPage, this takes no subLevel or type.
     */
    void loadAlbumPage(long quqiId, long folderId, int size);

    /**
     * Node ids arrive here as one String, while clearUpdateCounts takes them as a List<Long>.
     */
    void refreshNodeStatus(long quqiId, String nodeIds);
}
