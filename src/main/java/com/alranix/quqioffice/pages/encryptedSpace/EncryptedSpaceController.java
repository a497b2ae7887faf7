/*
 * Declares the presenter's operations with the same names and parameters as EncryptedSpaceActions,
 * so EncryptedSpaceViewBridge forwards each page request unchanged. The bridge builds an
 * EncryptedSpaceListPresenter, holds it only as this type, and passes itself to it as an
 * EncryptedSpaceView.
 */
package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Presenter operations. EncryptedSpaceViewBridge maps each page action (EncryptedSpaceActions) to
 * the operation here that does that job.
 */
public interface EncryptedSpaceController {
    void selectAll(boolean needClear);

    void toggleGroup(int position);

    void updateOnOff(int key, int value);

    void toggleRange(int position, int count, boolean checked, int needClear);

    void loadTeamInfo(long teamId);

    void clearUpdateCount(long quqiId, List<Long> nodeIds);

    void loadFileStatus(long quqiId, String nodeIds);

    void createDirOrDoc(long quqiId, long nodeId, String name, boolean isDoc, int mode, int sort);

    /**
     * operationArr is the same array the page passed to the bridge, not a copy.
     */
    void updateOperations(long quqiId, long nodeId, FileOperation... operationArr);

    void setFileListMode(long quqiId, long nodeId, int mode);

    void insertOperations(long quqiId, long nodeId, int mode, boolean isInsert, FileOperation... operationArr);

    void loadList(long quqiId, long nodeId, int mode, int sort);

    void loadFileList(long quqiId, long nodeId, int mode, int sort, int page);

    void moveSelected(long oldQuqiId, long oldNodeId, long newQuqiId, long newNodeId);

    void renameSelected(String name);

    void setItemType(int selectMode);

    void onItemClick(int position, int type);

    void loadEncryptedTip(long quqiId);

    void loadAlbumList(long quqiId, long parentId, int page);

    void reloadList(long quqiId, long nodeId, int sort);

    void handleSelectedNodeIds(boolean show);

    void onMenuAction(String type);

    void setToken(String token);
}
