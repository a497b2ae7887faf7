// Server stand-in (see StandInServer): what the shared dialogs ask for: the upgrade of a group to a
// super group (TeamUpgradeDialog). A super group needs the top VIP (type 4, not expired), and an
// account may own at most TeamsApi.MAX_SUPER_TEAMS of them; both are read from ServerState.
package com.alranix.quqioffice.server;

import okhttp3.mockwebserver.MockResponse;

public class WidgetsApi extends Api {
    public static final int ERR_NO_TOP_VIP = 100004;

    @Override
    public void register(Router r) {
        r.get("/v1/group/{quqiId}/upgrade", this::upgradeInfo);
        r.post("/v1/group/{quqiId}/upgrade", this::upgrade);
    }

    /** How many more super groups the account may have, with the texts the dialog shows. */
    private MockResponse upgradeInfo(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = state.teams.get(parseId(req));
            if (team == null || TeamsApi.active(team, a.passportId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "群组不存在");
            }
            return ok(obj("remainingCount", remainingSuperTeams(a),
                    "tip", "升级为超级群组后，成员上限提升至500人，存储空间提升至1T",
                    "starVipSuperGroupTip", "星耀会员最多可拥有" + TeamsApi.MAX_SUPER_TEAMS + "个超级群组"));
        }
    }

    /** Makes the group a super group: its owner, with the top VIP, below the limit. */
    private MockResponse upgrade(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = state.teams.get(parseId(req));
            if (team == null || TeamsApi.active(team, a.passportId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "群组不存在");
            }
            if (team.ownerId != a.passportId) {
                return fail(TeamsApi.ERR_NOT_ADMIN, "只有群主可以升级群组");
            }
            if (team.type == TeamsApi.TYPE_SUPER) {
                return fail(TeamsApi.ERR_TEAM_LIMIT, "该群组已是超级群组");
            }
            if (!topVip(a)) {
                return fail(ERR_NO_TOP_VIP, "开通星耀会员才能升级超级群组");
            }
            if (remainingSuperTeams(a) <= 0) {
                return fail(TeamsApi.ERR_TEAM_LIMIT, "超级群组数量已达到上限");
            }
            team.type = TeamsApi.TYPE_SUPER;
            team.typeId = TeamsApi.TYPE_SUPER;
            team.maxMemberCount = 500;
            team.maxStorage = 1024L * 1024 * 1024 * 1024;
            StandInServer.log("team upgraded: " + team.name + " (" + team.quqiId + ")");
            return ok();
        }
    }

    private static boolean topVip(ServerState.Account a) {
        return a.vipType == 4 && a.vipExpire > System.currentTimeMillis() / 1000;
    }

    private int remainingSuperTeams(ServerState.Account a) {
        if (!topVip(a)) {
            return 0;
        }
        int owned = 0;
        for (ServerState.Team team : state.teams.values()) {
            if (team.ownerId == a.passportId && team.type == TeamsApi.TYPE_SUPER) {
                owned++;
            }
        }
        return Math.max(0, TeamsApi.MAX_SUPER_TEAMS - owned);
    }

    private static long parseId(ApiRequest req) {
        try {
            return Long.parseLong(req.pathParam("quqiId"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
