/*
 * Tests the messages tab with TwoUsersTest's two users: a team chat whose answers arrive while it
 * is open, and the team, system and friend notice pages. start() fills team, which TeamsTests.say
 * uses to post as wang. Server changes are made directly or over HTTP, and the test then idles so
 * the app can show what the server sent.
 */
package com.alranix.quqioffice.pages.teams;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.messages.chatMessage.ChatMessagePage;
import com.alranix.quqioffice.pages.messages.friendMessage.FriendMessagePage;
import com.alranix.quqioffice.pages.messages.systemMessage.SystemMessagePage;
import com.alranix.quqioffice.pages.messages.teamMessage.TeamMessagePage;
import com.alranix.quqioffice.server.FriendsApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The messages tab: team chats, where messages are sent and arrive through the socket, and the
 * pages of team, system and friend notices.
 */
public class MessagesTest extends TwoUsersTest {
    /**
     * Set by start() in each test; the chat and join-request tests act on this team.
     */
    private ServerState.Team team;

    private void start() {
        team = start("研发组", true);
    }

    @Test
    public void aTeamChatSendsMyMessageAndShowsTheAnswerThatArrivesMeanwhile() {
        start();
        // Wang posts before launch, so the chat list shows his message with his name.
        TeamsTests.say(server, team, wang, "早上好");
        app.launch(3000);
        app.tap("消息", 2000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("小王: 早上好"));

        app.tap("研发组", 3000);
        assertEquals(ChatMessagePage.class, app.current().getClass());
        app.type(R.id.et_input, "你好");
        // Enter sends; the server's newest message must hold the text.
        app.enter(3000);
        assertEquals("你好", contentOf(server.state().messages.get(server.state().messages.size() - 1)));
        // Wang answers while the chat is open, and the idle gives the socket time to deliver it.
        TeamsTests.say(server, team, wang, "收到");
        app.idle(3000);

        List<String> texts = app.visibleTexts();
        // Visible texts follow screen order, so increasing indexes show the three messages in the
        // order they were sent.
        assertTrue(texts.toString(), texts.indexOf("早上好") < texts.indexOf("你好") && texts.indexOf("你好") < texts.indexOf("收到"));
    }

    @Test
    public void refusingAJoinApplicationOnTheTeamNoticesPageKeepsTheApplicantOut() {
        start();
        ServerState.Account li = server.state().createAccount("13800000003", "老李", null);
        // 老李 applies to join, which puts an application on the team notices page.
        TeamsApi.applyToJoin(server, li, team);
        app.launch(3000);
        app.tap("消息", 2000);
        app.tap("群组消息", 3000);
        assertEquals(TeamMessagePage.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("老李申请加入群组“研发组”"));

        app.tap("拒绝", 3000);
        assertEquals(null, TeamsApi.active(team, li.passportId));
        // After refusal 老李 is not an active member and the refuse button is gone.
        assertFalse(app.visibleTexts().contains("拒绝"));
    }

    @Test
    public void theSystemNoticesTellAMemberThatTheAdminRemovedThem() throws Exception {
        start();
        // Wang owns 读书会 and me joins it, so wang can remove me.
        ServerState.Team other = server.state().createTeam(wang, "读书会", TeamsApi.TYPE_NORMAL);
        TeamsTests.join(server.state(), other, me, false);
        app.launch(3000);
        // the admin of the other team removes the account from their own client
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://group.cloud.example/v1/group/" + other.quqiId + "/passport/batch/" + me.passportId)
                .header("Cookie", "session_key=" + server.state().newSession(wang.passportId))
                .delete().build()).execute();
        // The response body is the failure message if the request fails.
        assertTrue(response.body().string(), response.isSuccessful());
        app.idle(3000);
        // The removed team is gone from the list after the idle.
        assertFalse(app.visibleTexts().contains("读书会"));

        app.tap("消息", 2000);
        app.tap("系统消息", 3000);
        assertEquals(SystemMessagePage.class, app.current().getClass());
        // The system notices include the removal from 读书会.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("您已被移出群组“读书会”"));
    }

    @Test
    public void aFriendRequestIsAgreedOnTheFriendNoticesPage() {
        start();
        ServerState.Account li = server.state().createAccount("13800000003", "老李", null);
        FriendsApi.apply(server, li, me);
        app.launch(3000);
        app.tap("消息", 2000);
        app.tap("好友消息", 3000);
        assertEquals(FriendMessagePage.class, app.current().getClass());

        app.tap("同意", 3000);
        // Agreeing on this page makes both accounts friends on the server.
        assertTrue(FriendsApi.areFriends(server.state(), me.passportId, li.passportId));
        assertTrue(app.visibleTexts().contains("已同意"));
    }

    @SuppressWarnings("unchecked")
    private static String contentOf(ServerState.ChatMessage message) {
        return (String) new com.google.gson.Gson().fromJson(message.content, java.util.Map.class).get("content");
    }
}
