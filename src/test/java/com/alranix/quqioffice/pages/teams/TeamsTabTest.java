package com.alranix.quqioffice.pages.teams;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.pages.TeamShareQRCodePage;
import com.alranix.quqioffice.pages.footprint.TeamFootprintActivity;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.pages.newFileList.FileListActivity;
import com.alranix.quqioffice.pages.teamMember.TeamMembersActivity;
import com.alranix.quqioffice.pages.teamSettings.personal.PersonalTeamSettingsActivity;
import com.alranix.quqioffice.pages.teamSettings.superteam.TeamSettingsPage;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.pages.webView.OuterWebPageActivity;
import com.alranix.quqioffice.pages.walletPage.WalletPage;
import com.alranix.quqioffice.server.MainApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;
import com.alranix.quqioffice.util.FileUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The groups tab and what it opens: the team list, making a group, a team's settings, its
 * members, the invitation QR code and the footprints.
 */
public class TeamsTabTest extends TwoUsersTest {

    @Test
    public void theGroupsTabListsMyTeamsWithTheirUnreadFilesAndFiltersSearchesPinsAndMarksThemRead() {
        ServerState.Team mine = start("研发组", true);
        ServerState.Team joined = server.state().createTeam(wang, "读书会", TeamsApi.TYPE_NORMAL);
        TeamsTests.join(server.state(), joined, me, false);
        TeamsTests.file(server.state(), joined, wang, "书单.txt");
        TeamsTests.file(server.state(), joined, wang, "计划.txt");
        TeamsTests.file(server.state(), joined, wang, "笔记.txt");
        app.launch(3000);

        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.contains("研发组") && texts.contains("读书会") && texts.contains("3"));
        app.tap("我加入的", 1000);
        assertFalse(app.visibleTexts().contains("研发组"));
        assertTrue(app.visibleTexts().contains("读书会"));

        app.tap("置顶", 3000);
        assertTrue(joined.members.get(me.passportId).stick);
        app.tap("全部已读", 3000);
        assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("3"));
        app.tap("全部", 1000);
        assertTrue(app.visibleTexts().contains("研发组"));
        assertFalse(mine.members.get(me.passportId).stick);
        app.tap("搜索", 500);
        ((EditText) app.current().findViewById(R.id.sv_search_bar).findViewById(R.id.et_input)).setText("研发");
        app.idle(2000);
        assertFalse(app.visibleTexts().contains("读书会"));
        assertTrue(app.visibleTexts().contains("研发组"));
    }

    @Test
    public void theAddMenuMakesAGroupAndOpensItsFolder() {
        start("研发组", true);
        app.launch(3000);
        app.tap(R.id.iv_right_icon_one, 1000);
        app.tap("创建群组", 1000);
        app.type("请输入群组名称", "新项目");
        app.tap("确定", 5000);

        assertEquals(FileListActivity.class, app.current().getClass());
        assertEquals("创建成功", app.lastToast());
        ServerState.Team made = null;
        for (ServerState.Team team : server.state().teamsOf(me.passportId)) {
            if ("新项目".equals(team.name)) {
                made = team;
            }
        }
        assertNotNull(made);
        assertTrue(made.members.get(me.passportId).admin);
    }

    @Test
    public void teamSettingsRenameTheTeamAndSwitchOffItsPushes() {
        ServerState.Team team = start("研发组", true);
        app.launch(3000);
        app.tap("研发组", R.id.iv_more, 1000);
        app.tap("群组设置", 3000);
        assertEquals(TeamSettingsPage.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("共2人"));

        app.tap(R.id.ll_team_name, 1000);
        app.type("请输入群组名称", "产品组");
        app.tap("确定", 3000);
        app.tap(R.id.sb_app_push_on_off, 3000);

        assertEquals("产品组", team.name);
        assertEquals(0, team.members.get(me.passportId).attrs.get("app_push_on_off"));
        assertTrue(app.visibleTexts().contains("产品组"));
    }

    @Test
    public void aMemberLeavesTheTeamFromItsSettings() {
        ServerState.Team team = start("读书会", false);
        app.launch(3000);
        app.tap("读书会", R.id.iv_more, 1000);
        app.tap("群组设置", 3000);
        app.tap("退出群组", 1000);
        app.tap("确定", 3000);

        assertTrue(team.members.get(me.passportId).deleted);
        assertEquals(MainActivity.class, app.current().getClass());
        assertFalse(app.visibleTexts().contains("读书会"));
    }

    @Test
    public void theAdminRenamesAndRemovesAMemberInTheMemberList() {
        ServerState.Team team = start("研发组", true);
        app.launch(3000);
        ARouter.getInstance().build("/app/teamMembers").withInt("PAGE_TYPE", 2).withLong("QUQI_ID", team.quqiId).navigation(app.current());
        app.idle(3000);
        assertEquals(TeamMembersActivity.class, app.current().getClass());

        app.tap("小王", R.id.iv_edit_nick_name, 1000);
        app.type("小王", "王工");
        app.tap("确定", 3000);
        assertEquals("王工", team.members.get(wang.passportId).nickname);

        app.tap("移出成员", 1000);
        app.tap("王工", R.id.iv_operate, 1000);
        app.tap("移出群组(1)", 1000);
        app.tap("确定", 3000);
        assertTrue(team.members.get(wang.passportId).deleted);
        assertTrue(app.visibleTexts().contains("群组成员(1)"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInvitationQrCodeCarriesTheTeamsJoinLink() throws Exception {
        ServerState.Team team = start("研发组", true);
        app.launch(3000);
        app.tap("研发组", R.id.iv_more, 1000);
        app.tap("邀请成员", 3000);
        app.tap("二维码", 3000);

        assertEquals(TeamShareQRCodePage.class, app.current().getClass());
        assertEquals("http://cloud.example/join/company/team.html?jointarget=" + TeamsApi.credentialOf(server.state(), team),
                TeamsTests.scanQrCode(app));
    }

    @Test
    public void aTeamIsJoinedFromTheJoinPageOfItsInviteQrCode() throws Exception {
        signInBesideWang();
        ServerState.Team team = server.state().createTeam(wang, "读书会", TeamsApi.TYPE_NORMAL);
        team.switches.put("audit_join_on_off", 0);
        String invite = ApiUrl.getHost() + "/join/company/team.html?jointarget=" + TeamsApi.credentialOf(server.state(), team);
        scanFromGallery(invite, 3000);
        assertEquals(OuterWebPageActivity.class, app.current().getClass());

        // the page's button, signed in through the web view's cookies
        app.followLink(invite.replace("team.html", "join"), 5000);
        assertNotNull(TeamsApi.active(team, me.passportId));
        assertEquals(FileListActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("读书会"));
    }

    @Test
    public void aMemberSeesTheAnnouncementIconOnceTheAdminHasWrittenOne() throws Exception {
        ServerState.Team team = start("研发组", false);
        app.launch(3000);
        app.tap("研发组", 3000);
        assertEquals(FileListActivity.class, app.current().getClass());
        assertNull(app.find(R.id.iv_announcement));

        // 小王 writes it on the team's announcement page
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://group.cloud.example/v1/groupAnnouncement/" + team.quqiId + "/publish?content=周五例会")
                .header("Cookie", "session_key=" + server.state().newSession(wang.passportId)).build()).execute();
        assertTrue(response.body().string().contains("\"err\":0"));
        // the team's files ask again when they come back to the front
        app.home(1000);
        app.returnToApp(3000);
        app.tap(R.id.iv_announcement, 2000);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
    }

    @Test
    public void theFootprintsListWhoOpenedTheTeamSettings() {
        ServerState.Team team = start("研发组", true);
        app.launch(3000);
        ARouter.getInstance().build("/app/teamSettings").withLong("QUQI_ID", team.quqiId).navigation(app.current());
        app.idle(3000);
        app.back(1000);
        ARouter.getInstance().build("/app/teamFootprintList").withLong("QUQI_ID", team.quqiId).navigation(app.current());
        app.idle(3000);

        assertEquals(TeamFootprintActivity.class, app.current().getClass());
        List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.contains(me.name) && texts.contains("今天来过"));
        assertFalse(texts.contains("小王"));
    }

    @Test
    public void theBannersOfTheGroupsTabOpenTheirLinks() {
        start("研发组", true);
        String picture = MainApi.addFile(server, "banner.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        MainApi.addBanner(server, "b1", "新功能", picture, "quqidisk://app/wallet", 1);
        MainApi.addBanner(server, "b2", "活动", picture, "quqidisk://app/wallet", 5);
        app.launch(3000);

        ViewPager carousel = TeamsTests.viewPager(app.current().findViewById(R.id.banner_view));
        assertEquals(1, carousel.getAdapter().getCount());
        carousel.getChildAt(0).performClick();
        app.idle(3000);
        assertEquals(WalletPage.class, app.current().getClass());
        app.back(2000);
        app.tap(R.id.iv_ad_icon, 3000);
        assertEquals(WalletPage.class, app.current().getClass());
    }

    @Test
    public void anAdminSetsTheTeamsTypeAndRestoresItsDefaultBanner() {
        ServerState.Team team = start("研发组", true);
        team.bannerUrl = "http://group.cloud.example/banner.png";
        app.launch(3000);
        ARouter.getInstance().build("/app/teamSettings").withLong("QUQI_ID", team.quqiId).navigation(app.current());
        app.idle(3000);

        app.tap(R.id.ll_item_1, 3000);
        app.tap("工作", 500);
        app.tap("提交", 3000);
        assertEquals(201, team.type);

        app.tap(R.id.iv_banner, 1000);
        app.tap("更换群组封面", 3000);
        app.tap("恢复默认封面", 3000);
        assertEquals("", team.bannerUrl);
        assertTrue(app.visibleTexts().contains("群号：" + team.quqiId));
    }

    @Test
    public void thePersonalDiskSettingsShowItsStorage() {
        start("研发组", true);
        ServerState.Team personal = server.state().team(me.personalQuqiId);
        ServerState.Node photo = TeamsTests.file(server.state(), personal, me, "照片.jpg");
        app.launch(3000);
        app.tap("私人云", 3000);
        app.tap(R.id.iv_right_icon_one, 3000);

        assertEquals(PersonalTeamSettingsActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(
                FileUtils.formatSize(photo.size()) + "/" + FileUtils.formatSize(personal.maxStorage)));
    }
}
