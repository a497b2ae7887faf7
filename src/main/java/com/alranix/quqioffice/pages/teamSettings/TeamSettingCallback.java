/*
 * Receives team-settings results from the model. It mirrors TeamSettingView's methods, so
 * TeamSettingPresenterImpl can implement it and forward each call unchanged.
 */
package com.alranix.quqioffice.pages.teamSettings;

import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface TeamSettingCallback extends BaseView {
    void showTeamInfo(TeamInfo resData);

    void showTeamBaseInfo(TeamBaseInfo resData);

    void onTeamTypesLoaded();

    void onQuit();

    void onError(int errorCode, String message);

    void onTeamNameChanged(String teamName);

    void showMembers(List<TeamMember.Member> members);
}
