/*
 * Fetches and updates team switch settings through RequestController and reports the results to a
 * SwitchView; SwitchPresenter creates it with itself as that view. Each load passes a TeamSwitch
 * to view.showSwitch. The member and chat loads build a fresh TeamSwitch with only their own field
 * set, so the view receives partial objects. When the member switch is on, that load chains a
 * second request for the add-member switch and reports one merged object. Setting a switch sends 1
 * or 0 and reports success or an error, tagged with the switch type.
 */
package com.alranix.quqioffice.pages.teamSettings.teamSwitch;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.SwitchState;
import com.alranix.quqioffice.model.TeamSwitch;

public class SwitchDataSourceImpl implements SwitchDataSource {
    /**
     * Receives every result; it is held strongly here, while the presenter it points to holds the
     * screen weakly.
     */
    private SwitchView view;

    SwitchDataSourceImpl(SwitchView view) {
        this.view = view;
    }

    @Override
    public void loadTeamSwitch(long quqiId) {
        RequestController.INSTANCE.getTeamSwitch(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                TeamSwitch teamSwitch = (TeamSwitch) response.data;
                view.showSwitch(teamSwitch);
            }

            @Override
            public void onFailed(int code, String errMsg) {
                view.showToast(errMsg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                if (msg == null) {
                    msg = "获取开关状态失败";
                }
                view.showToast(msg);
            }
        });
    }

    @Override
    public void loadMemberSwitch(long quqiId) {
        RequestController.INSTANCE.getMemberOnOff(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                SwitchState data = (SwitchState) response.data;
                TeamSwitch teamSwitch = new TeamSwitch();
                // Turns the boolean into TeamSwitch's 1/0 form. For example, onOff true gives
                // showMemberOnOff 1, which triggers the add-member request below instead of an
                // immediate showSwitch.
                teamSwitch.showMemberOnOff = data.onOff ? 1 : 0;
                if (teamSwitch.showMemberOnOff == 1) {
                    updateAddMemberSwitch(quqiId, teamSwitch);
                } else {
                    view.showSwitch(teamSwitch);
                }
            }

            // Member-switch failures show no toast and call no showSwitch, so the view keeps
            // whatever it already displayed.
            @Override
            public void onFailed(int code, String errMsg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    public void updateAddMemberSwitch(long quqiId, TeamSwitch teamSwitch) {
        RequestController.INSTANCE.getAddMemberOnOff(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                SwitchState data = (SwitchState) response.data;
                // Reuses the member result passed in, so a single showSwitch carries both
                // showMemberOnOff and addMemberOnOff; a null argument gets a new object that holds
                // only addMemberOnOff.
                TeamSwitch result = teamSwitch;
                if (result == null) {
                    result = new TeamSwitch();
                }
                result.addMemberOnOff = data.onOff ? 1 : 0;

                view.showSwitch(result);
            }

            @Override
            public void onFailed(int code, String errMsg) {
                // On failure the member-only result is still delivered, so the member switch
                // appears even when the add-member state is unknown; a null argument shows
                // nothing.
                if (teamSwitch != null) {
                    view.showSwitch(teamSwitch);
                }
            }

            @Override
            public void onException(Throwable e, String msg) {
                if (teamSwitch != null) {
                    view.showSwitch(teamSwitch);
                }
            }
        });
    }

    @Override
    public void loadChatSwitch(long quqiId) {
        RequestController.INSTANCE.getChatOnOff(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                SwitchState data = (SwitchState) response.data;
                TeamSwitch teamSwitch = new TeamSwitch();
                // Only chatOnOff is set; the other fields keep whatever defaults TeamSwitch gives
                // them.
                teamSwitch.chatOnOff = data.onOff ? 1 : 0;
                view.showSwitch(teamSwitch);
            }

            @Override
            public void onFailed(int code, String errMsg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void setTeamSwitch(int switchType, long quqiId, boolean isChooseOn) {
        // isChooseOn becomes 1 or 0 for the request, and switchType is captured so each callback
        // can tell the view which switch the result belongs to.
        RequestController.INSTANCE.setTeamSwitch(switchType, quqiId, isChooseOn ? 1 : 0, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                view.onSwitchSet(switchType);
            }

            @Override
            public void onFailed(int code, String errMsg) {
                view.showSwitchError(switchType,errMsg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                // A null exception message is replaced with a fixed one, so the view gets text
                // together with the switch type.
                if (msg == null) {
                    msg = "操作失败";
                }
                view.showSwitchError(switchType,msg);
            }
        });
    }
}
