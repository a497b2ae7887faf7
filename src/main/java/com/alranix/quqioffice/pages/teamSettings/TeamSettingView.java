/*
 * What the team-settings screen must show or react to, on top of BaseLoadingView. Results from the
 * model reach it through TeamSettingPresenterImpl, and only while the screen is still referenced.
 */
package com.alranix.quqioffice.pages.teamSettings;

import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface TeamSettingView extends BaseLoadingView {
    void showTeamInfo(TeamInfo resData);

    void showTeamBaseInfo(TeamBaseInfo resData);

    void onTeamTypesLoaded();

    void onQuit();

    void onError(int errorCode, String message);

    void onTeamNameChanged(String teamName);

    void showMembers(List<TeamMember.Member> members);
}
