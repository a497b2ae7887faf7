package com.alranix.quqioffice.pages.fileList;

import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Actions a page can request. FileListProxy hands each call, with its arguments unchanged, to the
 * callback it creates, so that callback decides what values like selectionType, modeType or
 * uploadFlag mean. This interface sets no rules for them.
 */
public interface FileListPresenter {

    void refresh();

    void openFolder(long folderId);

    void deleteItems(long fileId, List<Long> items);

    void renameItem(long fileId, String fileName);

    void createItem(long itemType, String fileName);

    void moveItems(long fileId, long targetId, int selectionType);

    void sortBy(int sortMode);

    /**
     * operation is varargs: callers may pass none, one or several.
     */
    void openItems(long fileId, long targetId, int selectionType, boolean highlight, FileOperation ... operation);

    void applyOptions(long fileId, long targetId, FileOperation... operation);

    void selectById(long fileId);

    void selectItem(int selectedIndex);

    void selectWithOption(int selectBy, int selectType, boolean selectAll, int selectFrom);

    void selectRange(int selectionType, int selectedIndex);

    void unselectItem(int index);

    void unselectRange(int selectionType, int selectedIndex);

    void setSelectAll(boolean isSelected);

    void copyItems(long fileId, long targetId, int selectionType, int selectedIndex);

    void searchFor(String keyword);

    void removeById(long targetId);

    void setEditMode(boolean isEditMode);

    void updateRange(long start, long end, long selectType, long selectBy);

    void locateItem(long fileId);

    void scrollToPosition(int position);

    void favoriteItem(long fileId);

    void uploadItems(long targetId, long targetParentId, String items, boolean isJustLocalFile, int modeType, int uploadFlag);

    void downloadItems(long fileId, long targetId, int selectionType);

    void shareItems(long fileId, long targetId, int selectionType, int accessId, int permissionId);

    void collectItems(long fileId, long targetId, int selectionType);
}
