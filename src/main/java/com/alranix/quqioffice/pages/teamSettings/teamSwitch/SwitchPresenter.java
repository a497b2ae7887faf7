/*
 * Sits between a TeamSwitchView screen and SwitchDataSourceImpl. Service calls from the screen are
 * forwarded unchanged to the data source, which calls back into this object as its SwitchView.
 * Each of those callbacks is then relayed to the screen. Because the screen is held through a
 * WeakReference, every relay first checks that it is still reachable and drops the call if not.
 */
package com.alranix.quqioffice.pages.teamSettings.teamSwitch;

import com.alranix.quqioffice.model.TeamSwitch;

import java.lang.ref.WeakReference;

public class SwitchPresenter implements SwitchView, SwitchService {
    /**
     * The only reference to the screen, so the screen can be collected even while requests are
     * still in flight.
     */
    private WeakReference<TeamSwitchView> viewRef;
    private SwitchDataSource dataSource;

    public SwitchPresenter(TeamSwitchView view) {
        viewRef = new WeakReference<>(view);
        // Passing this makes the presenter the data source's view, which closes the callback loop.
        dataSource = new SwitchDataSourceImpl(this);
    }

    @Override
    public void showSwitch(TeamSwitch teamSwitch) {
        TeamSwitchView view = viewRef.get();
        if (view != null) {
            view.showSwitch(teamSwitch);
        }
    }

    @Override
    public void loadTeamSwitch(long quqiId) {
        dataSource.loadTeamSwitch(quqiId);
    }

    @Override
    public void loadMemberSwitch(long quqiId) {
        dataSource.loadMemberSwitch(quqiId);
    }

    @Override
    public void loadChatSwitch(long quqiid) {
        dataSource.loadChatSwitch(quqiid);
    }

    @Override
    public void setTeamSwitch(int switchType, long quqiId, boolean isChooseOn) {
        dataSource.setTeamSwitch(switchType, quqiId, isChooseOn);
    }

    @Override
    public void onSwitchSet(int switchType) {
        TeamSwitchView view = viewRef.get();
        if (view != null) {
            view.onSwitchSet(switchType);
        }
    }

    @Override
    public void showSwitchError(int switchType,String msg) {
        TeamSwitchView view = viewRef.get();
        if (view != null) {
            view.showSwitchError(switchType,msg);
        }
    }

    @Override
    public void showLoading(String msg) {
        TeamSwitchView view = viewRef.get();
        if (view != null) {
            view.showLoading(msg);
        }
    }

    @Override
    public void hideLoading() {
        TeamSwitchView view = viewRef.get();
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void showToast(String msg) {
        TeamSwitchView view = viewRef.get();
        if (view != null) {
            view.showToast(msg);
        }
    }
}
