/*
 * Sits between the fragment view and the favorites model. Calls from the view go straight to the
 * model. The model, built with this object as its RecentView, reports back through the show
 * methods, which pass the data to the fragment if it is still reachable. showToast, showLoading
 * and hideLoading do nothing here.
 */
package com.alranix.quqioffice.pages.main.favorite;

import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.recent.Recent;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentPresenterImpl implements RecentView, RecentPresenter {
    /**
     * The weak reference keeps the presenter from holding the fragment in memory. The forwarding
     * methods check it for null, so results that arrive after the fragment is gone are dropped.
     */
    private WeakReference<RecentFragmentView> viewRef;
    private RecentModel model;

    public RecentPresenterImpl(RecentFragmentView view) {
        viewRef = new WeakReference<>(view);
        // Passing this makes the presenter the model's view, which closes the loop between the
        // two.
        model = new RecentModelImpl(this);
    }

    @Override
    public void loadRecents(boolean hideMode) {
        model.loadRecents(hideMode);
    }

    @Override
    public void loadTypeFilters() {
        model.loadTypeFilters();
    }

    @Override
    public void setTypeFilter(String selectedType) {
        model.setTypeFilter(selectedType);
    }

    @Override
    public void loadTeamFilters() {
        model.loadTeamFilters();
    }

    @Override
    public void setTeamFilter(String quqiId) {
        model.setTeamFilter(quqiId);
    }

    @Override
    public void cancelFavorite(int position) {
        model.cancelFavorite(position);
    }

    /**
     * The flag reaches the model as hideMode, so true clears the list instead of fetching.
     */
    @Override
    public void fetchFavorites(boolean isCache) {
        model.fetchFavorites(isCache);
    }

    @Override
    public void showError(String msg) {
        RecentFragmentView view = viewRef.get();
        if (view != null) view.showError(msg);
    }

    /**
     * Toast messages from the model, such as the results of a cancel-favorite request, end here
     * without being shown.
     */
    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showTypeFilters(List<FilterItem> data) {
        RecentFragmentView view = viewRef.get();
        if (view != null) view.showTypeFilters(data);
    }

    @Override
    public void showTeamFilters(List<FilterItem> data) {
        RecentFragmentView view = viewRef.get();
        if (view != null) view.showTeamFilters(data);
    }

    @Override
    public void showFilteredRecents(List<Recent> data) {
        RecentFragmentView view = viewRef.get();
        if (view != null) view.showFilteredRecents(data);
    }

    @Override
    public void showRecents(List<Recent> data) {
        RecentFragmentView view = viewRef.get();
        if (view != null) view.showRecents(data);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading(String msg) {

    }
}
