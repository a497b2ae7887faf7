/*
 * Lists the actions RecyclerActivity forwards to its presenter: load, restore or delete, refresh,
 * and row taps.
 */
package com.alranix.quqioffice.pages.recycleBin;

public interface RecycleBinPresenter {
    void loadFiles(long teamId);

    void deleteItems(boolean isRestore);

    void refreshData(boolean clearSelection);

    void onItemClick(int position);
}
