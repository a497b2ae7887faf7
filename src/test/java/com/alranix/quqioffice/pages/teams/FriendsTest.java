/*
 * Tests friends through TwoUsersTest's two accounts, me and wang (小王). start() signs in beside
 * wang and makes them friends on the server before the app launches. Each test then works through
 * 我的 → 我的好友, the request list or a team's invite sheet. It checks both the screen and the server
 * state kept by FriendsApi and TeamsApi.
 */
package com.alranix.quqioffice.pages.teams;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.friendApplyList.FriendApplyListPage;
import com.alranix.quqioffice.pages.myFriends.MyFriendsActivity;
import com.alranix.quqioffice.server.FriendsApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Friends: the list with remarks and deleting, the requests, and bringing friends into a team.
 */
public class FriendsTest extends TwoUsersTest {

    private void start() {
        // signInBesideWang sets me and wang, which befriend needs, so it has to run first.
        signInBesideWang();
        FriendsApi.befriend(server.state(), me.passportId, wang.passportId);
    }

    @Test
    public void myFriendsGetARemarkAndCanBeDeleted() {
        start();
        app.launch(3000);
        app.tap("我的", 2000);
        app.tap("我的好友", 3000);
        assertEquals(MyFriendsActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("共1个好友"));

        // Taps the edit icon in the row that shows 小王.
        app.tap("小王", R.id.iv_edit_nick_name, 1000);
        // The remark field is found by its hint, which allows up to 15 characters.
        app.type("最多输入15个字符", "阿王");
        app.tap("确定", 3000);
        assertTrue(app.visibleTexts().contains("阿王"));

        app.tap("阿王", R.id.iv_delete, 1000);
        app.tap("确定", 3000);
        // The deletion is checked on the server, from wang's side.
        assertFalse(FriendsApi.areFriends(server.state(), wang.passportId, me.passportId));
        assertFalse(app.visibleTexts().contains("阿王"));
    }

    @Test
    public void aFriendWhoSharesATeamIsAmongMyFriendsButNotOfferedToThatTeam() {
        // This overload of start builds the team 研发组 with both users in it; the friendship is
        // added separately below.
        start("研发组", true);
        FriendsApi.befriend(server.state(), me.passportId, wang.passportId);
        app.launch(3000);
        // The team's settings make it the current team.
        app.tap("研发组", R.id.iv_more, 1000);
        app.tap("群组设置", 3000);
        app.back(1000);
        app.tap("我的", 2000);
        app.tap("我的好友", 3000);
        // Sharing the team does not hide wang from the friends list.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("小王"));

        app.back(1000);
        app.tap("群组", 2000);
        app.tap("研发组", R.id.iv_more, 1000);
        app.tap("邀请成员", 3000);
        app.tap("我的好友", 3000);
        assertTrue(app.visibleTexts().contains("添加好友入群"));
        // The invite sheet lists friends, but leaves out wang, who is already in the team.
        assertFalse(app.visibleTexts().contains("小王"));
    }

    @Test
    public void aFriendRequestIsAgreedInTheRequestListAndTheNewFriendIsListed() {
        start();
        // A third account, 老李, sends me a friend request before the app starts.
        ServerState.Account li = server.state().createAccount("13800000003", "老李", null);
        FriendsApi.apply(server, li, me);
        app.launch(3000);
        app.tap("我的", 2000);
        app.tap("我的好友", 3000);
        app.tap("新的朋友", 3000);
        assertEquals(FriendApplyListPage.class, app.current().getClass());

        app.tap("同意", 3000);
        assertTrue(app.visibleTexts().contains("已同意"));
        app.back(3000);
        assertTrue(FriendsApi.areFriends(server.state(), li.passportId, me.passportId));
        // Back on the list, 老李 has been added, for two friends in all.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("老李") && app.visibleTexts().contains("共2个好友"));
    }

    @Test
    public void aFriendIsBroughtIntoATeamFromItsInviteSheet() {
        start();
        ServerState.Team team = server.state().createTeam(me, "研发组", TeamsApi.TYPE_NORMAL);
        app.launch(3000);
        app.tap("研发组", R.id.iv_more, 1000);
        app.tap("邀请成员", 3000);
        app.tap("我的好友", 3000);
        assertTrue(app.visibleTexts().contains("添加好友入群"));

        // Selecting 小王 makes the join button count one; tapping it makes wang an active member.
        app.tap("小王", 1000);
        app.tap("加入群组(1)", 3000);
        assertNotNull(TeamsApi.active(team, wang.passportId));
    }

    @Test
    public void aRequestThatArrivesWhileMyFriendsAreOpenShowsAtOnce() {
        start();
        app.launch(3000);
        app.tap("我的", 2000);
        app.tap("我的好友", 3000);
        // No badge shows before any request arrives.
        assertFalse(app.visibleTexts().contains("1"));

        ServerState.Account li = server.state().createAccount("13800000003", "老李", null);
        FriendsApi.apply(server, li, me);
        app.idle(3000);
        List<String> texts = app.visibleTexts();
        // The request arrives while the page is open. After the idle, the badge text 1 must follow
        // 新的朋友 directly in the visible texts.
        assertEquals(texts.toString(), "1", texts.get(texts.indexOf("新的朋友") + 1));
    }
}
