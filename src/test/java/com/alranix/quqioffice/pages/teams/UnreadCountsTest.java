package com.alranix.quqioffice.pages.teams;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.MessagesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Unread counts and read marks: chats count what others sent until the chat is opened, readers
 * show on my messages, and a team's new files show unless its unread tag is switched off.
 */
public class UnreadCountsTest extends TwoUsersTest {
    private ServerState.Team team;

    private void start() {
        team = start("研发组", true);
    }

    @Test
    public void aChatCountsOnlyWhatOthersSentAndOpeningItClearsTheCount() {
        start();
        TeamsTests.say(server, team, me, "我先说");
        TeamsTests.say(server, team, wang, "一");
        TeamsTests.say(server, team, wang, "二");
        app.launch(3000);
        app.tap("消息", 2000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("2"));

        app.tap("研发组", 3000);
        app.back(3000);
        assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("2"));
        assertEquals(0, MessagesApi.unreadOf(server.state(), MessagesApi.teamGroup(team.quqiId), me.passportId));
    }

    @Test
    public void myMessageShowsItsReaderWhenAnotherMemberReadsIt() throws Exception {
        start();
        app.launch(3000);
        app.tap("消息", 2000);
        app.tap("研发组", 3000);
        app.type(R.id.et_input, "开会了");
        app.enter(3000);
        assertTrue(app.visibleTexts().contains("0人已读"));

        // 小王 opens the chat on their own phone
        String groupId = MessagesApi.teamGroup(team.quqiId);
        String session = server.state().newSession(wang.passportId);
        String token;
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://cloud.example/api/comment/group/getAcessToken?passport_id=" + team.quqiId + "&node_id=0")
                .header("Cookie", "session_key=" + session).build()).execute()) {
            String body = response.body().string();
            token = body.replaceAll(".*\"access_chat_token\":\"([0-9a-f]+)\".*", "$1");
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://cloud.example/chat/message/list?group_id=" + groupId + "&access_token=" + token + "&type=3&page_size=15")
                .header("Cookie", "session_key=" + session).build()).execute()) {
            assertTrue(response.isSuccessful());
        }
        app.idle(3000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("1人已读"));
    }

    @Test
    public void newFilesOfATeamShowUntilItsUnreadTagIsSwitchedOff() {
        start();
        TeamsTests.file(server.state(), team, wang, "一.txt");
        TeamsTests.file(server.state(), team, wang, "二.txt");
        TeamsTests.file(server.state(), team, wang, "三.txt");
        TeamsTests.file(server.state(), team, me, "我的.txt");
        app.launch(3000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("3"));

        app.tap("研发组", R.id.iv_more, 1000);
        app.tap("群组设置", 3000);
        app.tap(R.id.sb_unread_tag_on_off, 3000);
        assertEquals(0, team.members.get(me.passportId).attrs.get("node_notify_on_off"));
        app.back(3000);
        assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("3"));
    }
}
