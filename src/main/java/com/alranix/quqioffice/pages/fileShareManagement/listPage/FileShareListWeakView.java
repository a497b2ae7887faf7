/*
 * Sits between the page and the presenter by implementing both the presenter's output interface,
 * FileShareListView, and the page's input interface, FileShareListController. The constructor
 * builds the presenter around this object, so the presenter only ever sees this wrapper. Page
 * actions pass straight to the presenter method of the same name, and presenter results go back to
 * the page through the weak reference.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.model.HasShareTeam;

import java.lang.ref.WeakReference;
import java.util.List;

import app.callback.DialogCallback;

/**
 * The presenter talks to this object, which holds the page only through a WeakReference. A pending
 * request therefore does not keep the page reachable. Each forward calls viewRef.get() and skips
 * the call when the page is no longer reachable.
 */
public class FileShareListWeakView implements FileShareListView, FileShareListController {
    private WeakReference<FileShareListPageView> viewRef;
    /**
     * Created and owned by this wrapper; this class hands no reference to it to anything else.
     */
    private FileShareListPresenter presenter;

    public FileShareListWeakView(FileShareListPageView view) {
        viewRef = new WeakReference<>(view);
        // Passing this wrapper rather than the page is what keeps the presenter from holding the
        // page strongly.
        presenter = new FileShareListPresenterImpl(this);
    }

    @Override
    public void showFileShares(List<FileShare> shares) {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.showFileShares(shares);
    }

    @Override
    public void showShares(List<FileShare> shares, int checkedCount, boolean isAllChecked) {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.showShares(shares, checkedCount, isAllChecked);
    }

    @Override
    public void onDeleteSuccess() {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.onDeleteSuccess();
    }

    @Override
    public void showNoMoreData() {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.showNoMoreData();
    }

    @Override
    public void showShareTeams(List<HasShareTeam.Team> teams) {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.showShareTeams(teams);
    }

    @Override
    public void showShareLink(String link) {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.showShareLink(link);
    }

    @Override
    public void showConfirmDialog(DialogCallback callback) {
        FileShareListPageView view = viewRef.get();
        // If the page is gone the dialog is never shown, so its callback never runs and no delete
        // request is sent.
        if (view != null) view.showConfirmDialog(callback);
    }

    @Override
    public void hideLoading() {
        FileShareListPageView view = viewRef.get();
        // The loading and toast methods come from BaseView rather than FileShareListView's own
        // list, and they are forwarded the same way.
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String msg) {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void showLoading(String msg) {
        FileShareListPageView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void loadFileShares(long quqiID, int plan) {
        // Page-side calls are forwarded without checks; the presenter does its own range and null
        // checks.
        presenter.loadFileShares(quqiID, plan);
    }

    @Override
    public void batchDeleteShares() {
        presenter.batchDeleteShares();
    }

    @Override
    public void loadHasShareTeams() {
        presenter.loadHasShareTeams();
    }

    @Override
    public void toggleItem(int position) {
        presenter.toggleItem(position);
    }

    @Override
    public void selectAll(boolean checked) {
        presenter.selectAll(checked);
    }

    @Override
    public void copyLink() {
        presenter.copyLink();
    }

    @Override
    public void removeShare(String shareCode) {
        presenter.removeShare(shareCode);
    }
}
