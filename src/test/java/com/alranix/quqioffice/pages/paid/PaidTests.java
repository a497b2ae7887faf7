package com.alranix.quqioffice.pages.paid;

import android.widget.TextView;

import com.alranix.quqioffice.host.AppDriver;
import com.alranix.quqioffice.server.ServerState;

/**
 * What the tests of the paid pages share: the server data they start from and the views of the
 * window on top.
 */
final class PaidTests {

    private PaidTests() {
    }

    /** A folder (no dot in the name) or a small file of the team. */
    static ServerState.Node node(ServerState state, ServerState.Team team, long parentId, String name, boolean secret) {
        synchronized (state) {
            ServerState.Node node = new ServerState.Node();
            node.nodeId = state.nextId();
            node.quqiId = team.quqiId;
            node.parentId = parentId;
            node.name = name;
            node.dir = name.indexOf('.') < 0;
            node.bytes = node.dir ? null : ("bytes of " + name).getBytes();
            node.secret = secret;
            node.ownerId = team.ownerId;
            state.nodes.put(node.nodeId, node);
            return node;
        }
    }

    /** A private space with its password, switched on, holding one file. */
    static ServerState.Node privateSpace(ServerState state, ServerState.Account account, String password, String fileName) {
        ServerState.Team personal = state.team(account.personalQuqiId);
        ServerState.Node root = node(state, personal, 0, "私密空间", true);
        personal.attrs.put("secret_root", root.nodeId);
        personal.attrs.put("secret_password", password);
        personal.attrs.put("secret_open", 1);
        node(state, personal, root.nodeId, fileName, true);
        return root;
    }

    /** A super team that the account belongs to (or owns), with its encrypted space holding one file. */
    static ServerState.Team superTeam(ServerState state, ServerState.Account account, ServerState.Account owner, int status) {
        ServerState.Team team = state.createTeam(owner, "设计部", 21);
        if (!team.members.containsKey(account.passportId)) {
            ServerState.Member member = new ServerState.Member();
            member.passportId = account.passportId;
            member.nickname = account.name;
            team.members.put(account.passportId, member);
        }
        ServerState.Node root = node(state, team, 0, "保密空间", true);
        team.attrs.put("paradise_root", root.nodeId);
        team.attrs.put("paradise_status", status);
        node(state, team, root.nodeId, "方案.txt", true);
        return team;
    }

    static String textInTopWindow(AppDriver app, int textViewId) {
        return ((TextView) app.topWindow().findViewById(textViewId)).getText().toString();
    }

    static String text(AppDriver app, int textViewId) {
        return ((TextView) app.current().findViewById(textViewId)).getText().toString();
    }
}
