package com.alranix.quqioffice.pages.teamSettings.superteam.management;

import java.lang.ref.WeakReference;

public class TeamManagementPresenterImpl implements TeamManagementPresenter {
    /**
     * Held weakly so the presenter does not keep the page alive.
     */
    private WeakReference<TeamManagementView> viewRef;

    public TeamManagementPresenterImpl(TeamManagementView view) {
        this.viewRef = new WeakReference<TeamManagementView>(view);
        new TeamManagementModel(this);
    }

    @Override
    public void hideLoading() {
        // The page must still be reachable. get() returns null once it has been collected.
        viewRef.get().hideLoading();
    }

    @Override
    public void showLoading(String des) {
        viewRef.get().showLoading(des);
    }

    @Override
    public void showToast(String message) {
        viewRef.get().showToast(message);
    }
}
