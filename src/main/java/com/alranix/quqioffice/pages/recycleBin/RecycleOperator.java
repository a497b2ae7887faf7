/*
 * Declares the same four recycle bin actions as RecycleBinPresenter, with identical signatures.
 */
package com.alranix.quqioffice.pages.recycleBin;

public interface RecycleOperator {
    void loadFiles(long teamId);

    void deleteItems(boolean isRestore);

    void refreshData(boolean clearSelection);

    void onItemClick(int position);
}
