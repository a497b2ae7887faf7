/*
 * Operations to load a team's team, member and chat switch settings by id, and to set one switch.
 */
package com.alranix.quqioffice.pages.teamSettings.teamSwitch;

public interface SwitchDataSource {
    void loadTeamSwitch(long quqiId);

    void loadMemberSwitch(long quqiId);

    void loadChatSwitch(long quqiId);

    void setTeamSwitch(int teamSwitchType, long quqiId, boolean isChooseOn);
}
