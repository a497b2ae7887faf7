package com.alranix.quqioffice.pages.fileList;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Requests a file list passes to its host: selection by position, range or id, plus file actions
 * that mostly take an id, a directory id and a range. The FileOperation varargs may be empty.
 */
public interface FileListCallback {
    void openItems(long id, long dirId, int range, boolean batchEnable, FileOperation... operation);

    void setEditMode(boolean enable);

    void selectItem(int position);

    void selectRange(int start, int end);

    void selectWithOption(int start, int end, boolean batchMode, int option);

    void selectById(long id);

    void unselectItem(int position);

    void unselectRange(int start, int end);

    void removeById(long id);

    void setSelectAll(boolean selectAll);

    void openFolder(long nodeId);

    void locateItem(long nodeId);

    void downloadItems(long id, long dirId, int range);

    void uploadItems(long quqiId, long dirId, String docId, boolean append, int action, int range);

    void shareItems(long id, long dirId, int range, int option, int source);

    void copyItems(long id, long dirId, int range, int op);

    void collectItems(long id, long dirId, int range);

    void applyOptions(long id, long dirId, FileOperation... options);

    void createItem(long id, String type);

    void renameItem(long id, String newName);

    void deleteItems(long id, List<Long> nodeIds);

    void refresh();
    void sortBy(int sortType);

    void searchFor(String key);

    void favoriteItem(long nodeId);

    void updateRange(long id, long dirId, long fromNodeId, long toNodeId);

    void moveItems(long id, long dirId, int range);

    void scrollToPosition(int position);
}
