// Server stand-in (see StandInServer): everything the server holds, empty at each start. The
// handlers of all areas share it; they lock on the state object (synchronized (state)) while they
// read or change it. Each record has an attrs map for fields an area needs beyond those below.
package com.alranix.quqioffice.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class ServerState {
    private final AtomicLong ids = new AtomicLong(10000);

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** session_key -> passport id. */
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<Long, Team> teams = new LinkedHashMap<>();
    public final Map<Long, Node> nodes = new LinkedHashMap<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Favourite> favourites = new ArrayList<>();
    public final List<Recent> recents = new ArrayList<>();
    public final List<RecycleRecord> recycleBin = new ArrayList<>();
    public final List<Friend> friends = new ArrayList<>();
    public final List<FriendApply> friendApplies = new ArrayList<>();
    public final List<ChatMessage> messages = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** Announcements the bulletin endpoint hands out; tests may add some. */
    public final List<Map<String, Object>> bulletins = new ArrayList<>();
    /** Sent SMS codes, oldest first. */
    public final List<SmsCode> smsCodes = new ArrayList<>();
    /** Log files the app uploaded, by upload id. */
    public final Map<String, byte[]> logUploads = new LinkedHashMap<>();
    /** Device reports (mac, imei, ip) the app sent. */
    public final List<Map<String, String>> deviceReports = new ArrayList<>();
    /** Free slots for an area's own data. */
    public final Map<String, Object> extra = new HashMap<>();
    /**
     * Payments answer unpaid unless a test sets this.
     */
    public volatile boolean paymentsPaid = false;

    public long nextId() {
        return ids.incrementAndGet();
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static class Account {
        public long passportId;
        public String phone;
        public String name;
        public String password;
        public String avatarUrl = "";
        public long personalQuqiId;
        /** Digits of the account's on/off code (sort, view mode, ...), see /auth/getLeftInfo. */
        public String onOff = "000000000000";
        public int bindWechat;
        public int vipType;
        public long vipExpire;
        public long biscuits;
        public long beans;
        public String pushClientId;
        public long copyQuqiId;
        public long copyNodeId;
        public final Map<String, Object> attrs = new HashMap<>();
    }

    public static class Team {
        public long quqiId;
        public String name;
        /** 2 is a personal disk; other values are groups. */
        public int type;
        public int typeId;
        public long ownerId;
        public String avatarUrl = "";
        public String bannerUrl = "";
        public long rootNodeId;
        public long maxStorage = 10L * 1024 * 1024 * 1024;
        public int maxMemberCount = 500;
        public long createTime = System.currentTimeMillis() / 1000;
        public final Map<Long, Member> members = new LinkedHashMap<>();
        /** Switches by name (share_on_off, chat_on_off, ...): 1 on, 0 off. */
        public final Map<String, Integer> switches = new HashMap<>();
        public final Map<String, Object> attrs = new HashMap<>();
    }

    public static class Member {
        public long passportId;
        public String nickname;
        public boolean admin;
        public boolean stick;
        public boolean deleted;
        /** The member's own settings in the team (push, unread marks, ...). */
        public final Map<String, Object> attrs = new HashMap<>();
    }

    public static class Node {
        public long nodeId;
        public long quqiId;
        public long parentId;
        public long treeId = 1;
        public String name;
        public boolean dir;
        /** The file's bytes; null for a folder. */
        public byte[] bytes;
        public String md5;
        public long ownerId;
        public long createTime = System.currentTimeMillis() / 1000;
        public long updateTime = createTime;
        public boolean deleted;
        /** Private-space folder or file. */
        public boolean secret;
        public int version = 1;
        public final Map<String, Object> attrs = new HashMap<>();

        public long size() {
            return bytes == null ? 0 : bytes.length;
        }

        public String suffix() {
            int dot = name == null ? -1 : name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot + 1);
        }
    }

    public static class Share {
        public long id;
        public long quqiId;
        public long nodeId;
        public long ownerId;
        public String code;
        public String extractCode;
        public long createTime = System.currentTimeMillis() / 1000;
        public long expireTime;
        public boolean valid = true;
        public final Map<String, Object> attrs = new HashMap<>();
    }

    public static class Favourite {
        public long passportId;
        public long quqiId;
        public long nodeId;
        public long treeId = 1;
        public long time = System.currentTimeMillis() / 1000;
    }

    public static class Recent {
        public long passportId;
        public long quqiId;
        public long nodeId;
        public long time = System.currentTimeMillis() / 1000;
    }

    public static class RecycleRecord {
        public long seq;
        public long quqiId;
        public long nodeId;
        public long operatorId;
        public long time = System.currentTimeMillis() / 1000;
    }

    public static class Friend {
        public long passportId;
        public long friendId;
        public String remark;
        public long time = System.currentTimeMillis() / 1000;
    }

    public static class FriendApply {
        public long applyId;
        public long fromId;
        public long toId;
        /** 0 waiting, 1 agreed, 2 refused. */
        public int status;
        public long time = System.currentTimeMillis() / 1000;
    }

    public static class ChatMessage {
        public long id;
        public String groupId;
        public long senderId;
        public String content;
        public String level;
        public long time = System.currentTimeMillis() / 1000;
        public final Map<String, Object> attrs = new HashMap<>();
    }

    public static class Order {
        public String orderId;
        public long passportId;
        public long quqiId;
        public String goodsId;
        public String attrId;
        public long amount;
        /** 0 unpaid, 1 paid, 2 cancelled. */
        public int status;
        public long time = System.currentTimeMillis() / 1000;
        public final Map<String, Object> attrs = new HashMap<>();
    }

    public static class SmsCode {
        public final String phone;
        public final String type;
        public final String code;
        public final long time = System.currentTimeMillis();

        SmsCode(String phone, String type, String code) {
            this.phone = phone;
            this.type = type;
            this.code = code;
        }
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone != null && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account account(long passportId) {
        return accounts.get(passportId);
    }

    public synchronized Team team(long quqiId) {
        return teams.get(quqiId);
    }

    public synchronized Node node(long nodeId) {
        return nodes.get(nodeId);
    }

    /** A folder's id as the app names it: the app names a team's root folder 0. */
    public synchronized long appId(long nodeId) {
        Node node = nodes.get(nodeId);
        Team team = node == null ? null : teams.get(node.quqiId);
        return team != null && team.rootNodeId == nodeId ? 0 : nodeId;
    }

    /**
     * Makes an account with its personal disk (a team of type 2 with a root folder).
     */
    public synchronized Account createAccount(String phone, String name, String password) {
        Account account = new Account();
        account.passportId = nextId();
        account.phone = phone;
        account.name = name == null || name.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : name;
        account.password = password;
        accounts.put(account.passportId, account);
        Team personal = createTeam(account, "个人空间", TeamsApi.TYPE_PERSONAL);
        account.personalQuqiId = personal.quqiId;
        return account;
    }

    /**
     * Makes a team with a root folder and the owner as its admin member.
     */
    public synchronized Team createTeam(Account owner, String name, int type) {
        Team team = new Team();
        team.quqiId = nextId();
        team.name = name;
        team.type = type;
        team.ownerId = owner.passportId;
        Node root = new Node();
        root.nodeId = nextId();
        root.quqiId = team.quqiId;
        root.parentId = 0;
        root.name = name;
        root.dir = true;
        root.ownerId = owner.passportId;
        nodes.put(root.nodeId, root);
        team.rootNodeId = root.nodeId;
        Member member = new Member();
        member.passportId = owner.passportId;
        member.nickname = owner.name;
        member.admin = true;
        team.members.put(owner.passportId, member);
        for (String key : new String[]{"share_on_off", "chat_on_off", "member_list_on_off", "member_invite_on_off",
                "share_invite_on_off", "allow_searched_on_off", "audit_join_on_off", "app_push_on_off", "notify_on_off"}) {
            team.switches.put(key, 1);
        }
        teams.put(team.quqiId, team);
        return team;
    }

    /**
     * The teams the account is a member of, its personal disk first.
     */
    public synchronized List<Team> teamsOf(long passportId) {
        List<Team> list = new ArrayList<>();
        for (Team team : teams.values()) {
            Member member = team.members.get(passportId);
            if (member != null && !member.deleted) {
                if (team.type == TeamsApi.TYPE_PERSONAL) {
                    list.add(0, team);
                } else {
                    list.add(team);
                }
            }
        }
        return list;
    }

    public synchronized String newSession(long passportId) {
        String key = newToken();
        sessions.put(key, passportId);
        return key;
    }

    public synchronized SmsCode lastSmsCode() {
        return smsCodes.isEmpty() ? null : smsCodes.get(smsCodes.size() - 1);
    }

    public synchronized SmsCode lastSmsCode(String phone) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            if (smsCodes.get(i).phone.equals(phone)) {
                return smsCodes.get(i);
            }
        }
        return null;
    }

    synchronized SmsCode addSmsCode(String phone, String type, String code) {
        SmsCode sms = new SmsCode(phone, type, code);
        smsCodes.add(sms);
        return sms;
    }
}
