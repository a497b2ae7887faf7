package com.alranix.quqioffice.pages.teams;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;
import com.alranix.quqioffice.util.AppPreferences;

/** Tests that start with me signed in beside a second user, 小王, the home page's guide already seen. */
abstract class TwoUsersTest extends AppTest {
    protected ServerState.Account me;
    protected ServerState.Account wang;

    protected void signInBesideWang() {
        me = signedIn("13800000001");
        wang = server.state().createAccount("13800000002", "小王", null);
        AppPreferences.getInstance().markHomePageGuideVersion5();
    }

    /** Also a team of the two of us, made by me when I am to be its admin, else by 小王. */
    protected ServerState.Team start(String teamName, boolean admin) {
        signInBesideWang();
        ServerState.Team team = server.state().createTeam(admin ? me : wang, teamName, TeamsApi.TYPE_NORMAL);
        TeamsTests.join(server.state(), team, admin ? wang : me, false);
        return team;
    }
}
