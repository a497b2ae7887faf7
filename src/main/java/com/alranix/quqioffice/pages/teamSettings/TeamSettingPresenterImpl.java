/*
 * Sits between the team-settings screen and TeamSettingModelImpl. The request methods pass
 * straight through to the model, and the callback methods pass results on to the view. The
 * presenter implements both interfaces so the model can report to it directly. It holds the view
 * only weakly, so each forwarding method checks the view still exists and drops the result if not.
 */
package com.alranix.quqioffice.pages.teamSettings;

import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamMember;

import java.lang.ref.WeakReference;
import java.util.List;

public class TeamSettingPresenterImpl implements TeamSettingPresenter, TeamSettingCallback {
    /**
     * A pending request holds the model, and through it this presenter. The weak reference keeps
     * that chain from holding a closed screen alive; get() then returns null.
     */
    public WeakReference<TeamSettingView> viewRef;
    public TeamSettingModel model;

    public TeamSettingPresenterImpl(TeamSettingView view) {
        this.viewRef = new WeakReference<TeamSettingView>(view);
        // The model gets this presenter as its callback, so every result passes back through the
        // forwarding methods below.
        model = new TeamSettingModelImpl(this);
    }

    @Override
    public void loadTeamInfo(long teamId) {
        model.loadTeamInfo(teamId);
    }

    @Override
    public void modifyTeamName(long teamId, String teamName) {
        model.modifyTeamName(teamId, teamName);
    }

    @Override
    public void loadTeamBaseInfo(long teamId) {
        model.loadTeamBaseInfo(teamId);
    }

    @Override
    public void updateBanner(long teamId, String path) {
        model.updateBanner(teamId, path);
    }

    @Override
    public void loadTeamTypes(long teamId) {
        model.loadTeamTypes(teamId);
    }

    @Override
    public void loadMembers(long teamId) {
        model.loadMembers(teamId);
    }

    @Override
    public void quitTeam(long teamId) {
        model.quitTeam(teamId);
    }

    @Override
    public void addFootprint(long teamId) {
        model.addFootprint(teamId);
    }

    @Override
    public void showLoading(String message) {
        // Every callback below follows this pattern: read the reference once into a local, then
        // call the view only if it is non-null.
        TeamSettingView view = viewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void onError(int errorCode, String message) {
        TeamSettingView view = viewRef.get();
        if (view != null) view.onError(errorCode, message);
    }

    @Override
    public void showTeamInfo(TeamInfo resData) {
        TeamSettingView view = viewRef.get();
        if (view != null) view.showTeamInfo(resData);
    }

    @Override
    public void showTeamBaseInfo(TeamBaseInfo resData) {
        TeamSettingView view = viewRef.get();
        if (view != null) view.showTeamBaseInfo(resData);
    }

    @Override
    public void onTeamTypesLoaded() {
        TeamSettingView view = viewRef.get();
        if (view != null) view.onTeamTypesLoaded();
    }

    @Override
    public void onQuit() {
        TeamSettingView view = viewRef.get();
        if (view != null) view.onQuit();
    }

    @Override
    public void showMembers(List<TeamMember.Member> members) {
        TeamSettingView view = viewRef.get();
        if (view != null) view.showMembers(members);
    }

    @Override
    public void hideLoading() {
        TeamSettingView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String msg) {
        TeamSettingView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void onTeamNameChanged(String teamName) {
        TeamSettingView view = viewRef.get();
        if (view != null) view.onTeamNameChanged(teamName);
    }
}
