/*
 * Operations the team-settings screen asks for, each keyed by team id. TeamSettingPresenterImpl
 * passes every one straight to the model.
 */
package com.alranix.quqioffice.pages.teamSettings;

public interface TeamSettingPresenter {
    void loadTeamBaseInfo(long teamId);

    void loadTeamTypes(long teamId);

    void loadMembers(long teamId);

    void quitTeam(long teamId);

    void loadTeamInfo(long teamId);

    void updateBanner(long teamId, String path);

    void modifyTeamName(long teamId, String teamName);

    void addFootprint(long teamId);
}
