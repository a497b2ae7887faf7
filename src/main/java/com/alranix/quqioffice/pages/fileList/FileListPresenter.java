/*
 * Lists the requests a file list page can make of its presenter, covering team, private-space and
 * footprint loading, selection and checking, rename, picking a move or copy target, and folder or
 * doc creation. FileListProxy implements it and hands every call, with its arguments unchanged, to
 * the FileListPresenterImpl it builds in its constructor. That presenter is given the proxy as its
 * view, so results travel back through the proxy's FileListView methods. Every method returns
 * void, so the page learns of each outcome only through those view callbacks.
 */
package com.alranix.quqioffice.pages.fileList;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

public interface FileListPresenter {

    void saveAudioPlaylist();

    void loadPrivateSpaceInfo(long folderId);

    void clearUpdateCounts(long fileId, List<Long> items);

    void refreshNodeStatus(long fileId, String fileName);

    void updateBanner(long itemType, String fileName);

    void saveListMode(long fileId, long targetId, int selectionType);

    void runActionOnSelected(int sortMode);

    /**
     * Calling with no operations hands a zero-length array down to the presenter, and the proxy
     * forwards that array object itself rather than copying it.
     */
    void insertFromOperations(long fileId, long targetId, int selectionType, boolean highlight, FileOperation ... operation);

    void updateFromOperations(long fileId, long targetId, FileOperation... operation);

    void loadTeamInfo(long fileId);

    void toggleGroupExpanded(int selectedIndex);

    void setRangeChecked(int selectBy, int selectType, boolean selectAll, int selectFrom);

    void saveOnOffSetting(int selectionType, int selectedIndex);

    void applyItemType(int index);

    void toggleItemChecked(int selectionType, int selectedIndex);

    void pickTargetForSelected(boolean isSelected);

    void reloadList(long fileId, long targetId, int selectionType, int selectedIndex);

    void renameSelected(String keyword);

    void loadTeamBaseInfo(long targetId);

    void onSelectAllChanged(boolean isEditMode);

    void markSelectedMoved(long start, long end, long selectType, long selectBy);

    void loadFootprints(long fileId);

    void collectPreviewMedia(int position);

    void loadTeamType(long fileId);

    void createFolderOrDoc(long targetId, long targetParentId, String items, boolean isJustLocalFile, int modeType, int uploadFlag);

    void loadAlbumPage(long fileId, long targetId, int selectionType);

    void loadFolderPage(long fileId, long targetId, int selectionType, int accessId,
            int permissionId);

    void reloadWithSessionMode(long fileId, long targetId, int selectionType);
}
