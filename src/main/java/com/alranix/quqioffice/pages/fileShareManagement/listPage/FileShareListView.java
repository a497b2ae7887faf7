/*
 * What the presenter calls to update the screen. Besides the list-specific methods, it relies on
 * BaseView for showLoading, hideLoading and showToast, which the presenter also uses.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.model.HasShareTeam;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

import app.callback.DialogCallback;

public interface FileShareListView extends BaseView {
    void showFileShares(List<FileShare> shares);

    void showShares(List<FileShare> shares, int checkedCount, boolean isAllChecked);

    void onDeleteSuccess();
    void showNoMoreData();

    void showShareTeams(List<HasShareTeam.Team> teams);

    void showShareLink(String link);

    void showConfirmDialog(DialogCallback callback);
}
