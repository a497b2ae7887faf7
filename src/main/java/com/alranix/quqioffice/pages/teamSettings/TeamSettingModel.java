/*
 * Team-settings operations keyed by team id. TeamSettingModelImpl runs them asynchronously and
 * reports through a TeamSettingCallback instead of return values.
 */
package com.alranix.quqioffice.pages.teamSettings;

public interface TeamSettingModel {
    void loadTeamInfo(long teamId);

    void modifyTeamName(long teamId, String teamName);

    void loadTeamBaseInfo(long teamId);

    void updateBanner(long teamId, String path);

    void loadTeamTypes(long teamId);

    void loadMembers(long teamId);

    void quitTeam(long teamId);

    void addFootprint(long teamId);
}
