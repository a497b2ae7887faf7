/*
 * Declares the operations a file-list screen can be asked to perform: loading folder, album and
 * team pages by id, directory and range; checking, toggling and acting on selected ranges;
 * expanding groups; and applying FileOperation values to a list. No behaviour is defined here.
 */
package com.alranix.quqioffice.pages.fileList;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

public interface FileListCallback {
    /**
     * The varargs parameter accepts any number of FileOperation values, including none, and they
     * arrive as an array.
     */
    void insertFromOperations(long id, long dirId, int range, boolean batchEnable,
            FileOperation... operation);

    void onSelectAllChanged(boolean enable);

    void toggleGroupExpanded(int position);

    void saveOnOffSetting(int start, int end);

    void setRangeChecked(int start, int end, boolean batchMode, int option);

    void loadTeamInfo(long id);

    void applyItemType(int position);

    void toggleItemChecked(int start, int end);

    void loadTeamBaseInfo(long id);

    void pickTargetForSelected(boolean selectAll);

    void loadPrivateSpaceInfo(long nodeId);

    void loadFootprints(long nodeId);

    void loadAlbumPage(long id, long dirId, int range);

    void createFolderOrDoc(long quqiId, long dirId, String docId, boolean append, int action,
            int range);

    void loadFolderPage(long id, long dirId, int range, int option, int source);

    void reloadList(long id, long dirId, int range, int op);

    void reloadWithSessionMode(long id, long dirId, int range);

    void updateFromOperations(long id, long dirId, FileOperation... options);

    void updateBanner(long id, String type);

    void refreshNodeStatus(long id, String newName);

    void clearUpdateCounts(long id, List<Long> nodeIds);

    void saveAudioPlaylist();
    void runActionOnSelected(int sortType);

    void renameSelected(String key);

    void loadTeamType(long nodeId);

    void markSelectedMoved(long id, long dirId, long fromNodeId, long toNodeId);

    void saveListMode(long id, long dirId, int range);

    void collectPreviewMedia(int position);
}
