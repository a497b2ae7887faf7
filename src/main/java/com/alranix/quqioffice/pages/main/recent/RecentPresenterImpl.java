/*
 * Sits between RecentFragment and RecentModelImpl: view actions are passed straight to the model,
 * and the model's results come back through the RecentResultListener methods here. Each result is
 * forwarded only if the weakly held view still exists; otherwise it is dropped.
 */
package com.alranix.quqioffice.pages.main.recent;

import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.recent.Recent;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentPresenterImpl implements RecentResultListener, RecentPresenter {
    /**
     * Held weakly so the presenter does not keep the fragment alive. The callbacks drop results
     * once the view is no longer reachable.
     */
    private WeakReference<RecentView> viewRef;
    private RecentModel model;

    /**
     * The model receives this presenter as its listener, so model results arrive here rather than
     * at the view.
     */
    public RecentPresenterImpl(RecentView view) {
        this.viewRef = new WeakReference<>(view);
        this.model = new RecentModelImpl(this);
    }

    @Override
    public void refresh(boolean hideMode) {
        model.refresh(hideMode);
    }

    @Override
    public void loadTypeFilters() {
        model.loadTypeFilters();
    }

    @Override
    public void fetchRecents(boolean hideMode) {
        model.fetchRecents(hideMode);
    }

    @Override
    public void setTypeFilter(String typeFilter) {
        model.setTypeFilter(typeFilter);
    }

    @Override
    public void showTeamFilters(List<FilterItem> filterItemList) {
        // Reading the reference once into a local keeps the null check and the call on the same
        // object, since the referent could be cleared between two get calls.
        RecentView view = viewRef.get();
        if (view != null) view.showTeamFilters(filterItemList);
    }

    @Override
    public void showError(String error) {
        RecentView view = viewRef.get();
        if (view != null) view.showError(error);
    }

    @Override
    public void showRecents(List<Recent> recentList) {
        RecentView view = viewRef.get();
        if (view != null) view.showRecents(recentList);
    }

    @Override
    public void loadTeamFilters() {
        model.loadTeamFilters();
    }

    @Override
    public void setTeamFilter(String teamFilter) {
        model.setTeamFilter(teamFilter);
    }

    @Override
    public void showTypeFilters(List<FilterItem> filterItemList) {
        RecentView view = viewRef.get();
        if (view != null) view.showTypeFilters(filterItemList);
    }

    @Override
    public void showFilteredRecents(List<Recent> recentList) {
        RecentView view = viewRef.get();
        if (view != null) view.showFilteredRecents(recentList);
    }

    @Override
    public void deleteRecord(int position) {
        model.deleteRecord(position);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading(String loadingText) {

    }

    @Override
    public void showToast(String msg) {

    }
}
