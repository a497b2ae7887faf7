package com.alranix.quqioffice.pages.createTeam;

import com.alranix.quqioffice.model.teamType.TeamTypeRes;

/**
 * Callback receiving the team type tapped in the chip list.
 */
public interface TeamTypeListener {
    void onTypeSelected(TeamTypeRes.TeamType type);
}
