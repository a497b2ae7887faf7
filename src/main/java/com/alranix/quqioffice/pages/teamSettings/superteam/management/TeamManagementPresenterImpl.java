/*
 * Forwards loading and toast calls to the page. It holds the page only through a weak reference,
 * which does not stop the page from being garbage collected. Each method looks the view up again
 * and drops the call if the view is gone.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam.management;

import java.lang.ref.WeakReference;

public class TeamManagementPresenterImpl implements TeamManagementPresenter {
    private WeakReference<TeamManagementView> viewRef;

    public TeamManagementPresenterImpl(TeamManagementView view) {
        this.viewRef = new WeakReference<TeamManagementView>(view);
        // Creates a model bound to this presenter; the model keeps nothing.
        new TeamManagementModel(this);
    }

    @Override
    public void hideLoading() {
        // The page may no longer be reachable. get() returns null once it has been collected.
        TeamManagementView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String des) {
        TeamManagementView view = viewRef.get();
        if (view != null) view.showLoading(des);
    }

    @Override
    public void showToast(String message) {
        TeamManagementView view = viewRef.get();
        if (view != null) view.showToast(message);
    }
}
