/*
 * Actions a page can request on its share list: loading teams and share pages, checking items,
 * copying a link, deleting or removing shares.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

public interface FileShareListController {
    void loadHasShareTeams();

    void loadFileShares(long quqiID, int plan);

    void batchDeleteShares();

    void toggleItem(int position);

    void selectAll(boolean checked);

    void copyLink();

    void removeShare(String shareCode);
}
