/*
 * Display callbacks that the page itself implements. It extends BaseLoadingView and repeats
 * FileShareListView's display methods, so FileShareListWeakView can forward each one to the page
 * unchanged.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.model.HasShareTeam;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

import app.callback.DialogCallback;

public interface FileShareListPageView extends BaseLoadingView {
    void showFileShares(List<FileShare> shares);

    void onDeleteSuccess();
    void showNoMoreData();

    void showShareTeams(List<HasShareTeam.Team> teams);

    void showShares(List<FileShare> shares, int checkedCount, boolean isAllChecked);

    void showShareLink(String link);

    void showConfirmDialog(DialogCallback callback);
}
