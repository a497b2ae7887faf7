/*
 * Calls a screen makes to load a team's switch settings or to change one switch.
 */
package com.alranix.quqioffice.pages.teamSettings.teamSwitch;

public interface SwitchService {
    void loadTeamSwitch(long quqiId);

    void loadMemberSwitch(long quqiId);

    void loadChatSwitch(long quqiid);

    void setTeamSwitch(int switchType,long quiId,boolean isChooseOn);
}
