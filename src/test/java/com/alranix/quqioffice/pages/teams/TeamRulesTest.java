package com.alranix.quqioffice.pages.teams;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.pages.teamMember.TeamMembersActivity;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules teams rest on: what admins and members may do, leaving versus handing over, the
 * admins' switches, join applications and the limit on groups.
 */
public class TeamRulesTest extends TwoUsersTest {

    private void openSettings(String teamName) {
        app.tap(teamName, R.id.iv_more, 1000);
        app.tap("群组设置", 3000);
    }

    @Test
    public void aMemberMayNeitherRenameNorDissolveTheTeam() {
        start("读书会", false);
        app.launch(3000);
        app.tap("读书会", R.id.iv_more, 1000);
        List<String> sheet = app.visibleTexts();
        assertFalse(sheet.contains("重命名"));
        assertTrue(sheet.contains("群组设置"));
        app.tap("群组设置", 3000);
        assertFalse(app.visibleTexts().contains("解散群组"));
    }

    @Test
    public void anAdminLeavesOnlyByHandingTheTeamToAnotherMember() {
        ServerState.Team team = start("研发组", true);
        app.launch(3000);
        openSettings("研发组");
        app.tap("退出群组", 3000);
        assertEquals(TeamMembersActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("指派新的管理员"));

        app.tap("小王", 1000);
        app.tap("确认指派并退出", 1000);
        app.tap("确定", 3000);
        assertTrue(team.members.get(me.passportId).deleted);
        assertTrue(team.members.get(wang.passportId).admin);
        assertEquals(MainActivity.class, app.current().getClass());
        assertFalse(app.visibleTexts().contains("研发组"));
    }

    @Test
    public void theLastMemberCannotLeaveButDissolvesTheTeam() {
        ServerState.Team team = start("研发组", true);
        team.members.remove(wang.passportId);
        app.launch(3000);
        openSettings("研发组");
        assertFalse(app.visibleTexts().contains("退出群组"));

        app.tap("解散群组", 1000);
        app.tap("解散", 3000);
        assertNull(server.state().team(team.quqiId));
        assertEquals("群组已解散", app.lastToast());
        assertFalse(app.visibleTexts().contains("研发组"));
    }

    @Test
    public void switchesOfTheAdminsLimitWhatMembersSeeAndDo() {
        ServerState.Team team = start("读书会", false);
        team.switches.put("member_list_on_off", 0);
        team.switches.put("member_invite_on_off", 0);
        ServerState.Team chatless = server.state().createTeam(wang, "设计部", TeamsApi.TYPE_SUPER);
        TeamsTests.join(server.state(), chatless, me, false);
        chatless.switches.put("chat_on_off", 0);
        app.launch(3000);

        app.tap("读书会", R.id.iv_more, 2000);
        assertFalse(app.visibleTexts().contains("邀请成员"));
        app.tap("群组设置", 3000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("管理员已关闭成员列表展示"));
        assertFalse(app.visibleTexts().contains("添加成员"));

        app.back(2000);
        app.tap("消息", 2000);
        app.tap("设计部", 3000);
        assertFalse(app.visibleTexts().contains("(发消息，@提醒成员)"));
    }

    @Test
    public void aJoinApplicationIsAgreedFromTheBannerOnce() {
        ServerState.Team team = start("研发组", true);
        team.switches.put("audit_join_on_off", 1);
        ServerState.Account li = server.state().createAccount("13800000003", "老李", null);
        TeamsApi.Application application = TeamsApi.applyToJoin(server, li, team);
        app.launch(3000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("老李申请加入研发组"));

        app.tap("同意", 3000);
        assertNotNull(TeamsApi.active(team, li.passportId));
        assertEquals(1, application.status);
        assertTrue(app.visibleTexts().contains("已同意"));

        // the team notices page no longer offers the handled application
        app.tap("消息", 2000);
        app.tap("群组消息", 3000);
        assertFalse(app.visibleTexts().contains("拒绝"));
    }

    @Test
    public void aUserWithoutTheTopVipIsOfferedItWhenTheirGroupsAreUsedUp() {
        start("研发组", true);
        for (int i = 1; i < TeamsApi.MAX_NORMAL_TEAMS; i++) {
            server.state().createTeam(me, "组" + i, TeamsApi.TYPE_NORMAL);
        }
        int before = server.state().teamsOf(me.passportId).size();
        app.launch(3000);
        app.tap(R.id.iv_right_icon_one, 1000);
        app.tap("创建群组", 1000);
        app.type("请输入群组名称", "又一个");
        app.tap("确定", 3000);

        assertTrue(app.visibleTexts().contains("您拥有的群组数量已达到上限，开通星耀会员最多可创建3个超级群组和30个普通群组"));
        assertEquals(before, server.state().teamsOf(me.passportId).size());
    }
}
