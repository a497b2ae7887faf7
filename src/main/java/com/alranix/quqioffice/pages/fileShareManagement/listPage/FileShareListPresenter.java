/*
 * Mirrors the controller's actions; FileShareListWeakView forwards each controller call to the
 * method of the same name here.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

public interface FileShareListPresenter {
    void loadHasShareTeams();

    void batchDeleteShares();

    void loadFileShares(long quqiID, int plan);

    void toggleItem(int position);

    void selectAll(boolean checked);

    void copyLink();

    void removeShare(String shareCode);
}
