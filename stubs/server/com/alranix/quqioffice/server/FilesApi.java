// Server stand-in (see StandInServer): the folders and files of the disks. Every folder and file is
// a ServerState.Node; a team's root folder is a node too, which answers name 0 as the app does
// (ServerState.appId). A node in the recycle bin has deleted set and a RecycleRecord. Lists are
// computed from the nodes at each request: sorted (folders first; 0/1 name up/down, 2/3 time
// up/down, 4 by type, refused with 1003 for folders too large to group), paged by 30 from pn 0.
// Work that the real server finishes later (delete, copy, restore, smash) is reported a moment
// after the answer by a socket event (proc 10001), as WebSocketHelper reads it.
package com.alranix.quqioffice.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class FilesApi extends Api {
    public static final int PAGE_SIZE = 30;
    /** A folder with more children than this is not sorted by type (err 1003). */
    public static final int TYPE_SORT_LIMIT = 500;
    public static final int MAX_NAME_LENGTH = 50;
    private static final String BAD_NAME_CHARS = "\\/:*?\"<>|";
    /** Broad types in the order of the type sort. */
    private static final List<String> BROAD_ORDER = Arrays.asList(
            "dir", "wiki", "img", "word", "ppt", "pdf", "video", "audio", "sheet", "other");

    @Override
    public void register(Router r) {
        r.get("/api/dir/ls", this::list);
        r.get("/photoList/dir", this::album);
        r.get("/photoList/secretDir", this::album);
        r.get("/api/dir/lsDirs", this::dirs);
        r.get("/api/dir/allpath", this::path);
        r.post("/api/dir/mkDir", req -> create(req, true));
        r.post("/api/doc/addDoc", req -> create(req, false));
        r.post("/api/dir/renameDir", this::rename);
        r.post("/api/doc/renameDoc", this::rename);
        r.post("/api/node/batchDel", this::delete);
        r.post("/api/node/batchCopy", req -> copyOrMove(req, true, false));
        r.post("/api/doc/mvDocs", req -> copyOrMove(req, false, false));
        r.post("/api/dir/mvBatchCheck", req -> copyOrMove(req, false, true));
        r.post("/api/node/extension", this::status);
        r.post("/api/doc/thumbnailBatch", this::thumbnails);
        r.post("/api/doc/setDirBrowseType", this::browseType);
        r.post("/api/doc/getChildrenDocInfo", this::children);
        r.get("/list/specifiedtype", this::byType);
        r.get("/api/doc/getDocInfo", this::docInfo);

        r.get("/api/fav/ls", this::favourites);
        r.post("/api/fav/add", this::addFavourite);
        r.post("/api/fav/batchAdd", this::addFavourites);
        r.post("/api/fav/del", this::removeFavourite);
        r.get("/api/browse/ls", this::recents);
        r.post("/api/browse/del", this::removeRecent);

        r.get("/api/del/companyRecycle", this::recycleBin);
        r.post("/api/node/batchRestore", this::restore);
        r.post("/api/node/batchSmash", this::smash);
    }

    // ------------------------------------------------------------------ helpers for all areas

    /** Makes a folder (under the team root when parentId is 0). */
    public static ServerState.Node addDir(ServerState state, long quqiId, long parentId, String name, long ownerId) {
        return addNode(state, quqiId, parentId, name, true, null, ownerId);
    }

    /** Makes a file with its bytes (under the team root when parentId is 0). */
    public static ServerState.Node addFile(ServerState state, long quqiId, long parentId, String name, byte[] bytes, long ownerId) {
        return addNode(state, quqiId, parentId, name, false, bytes, ownerId);
    }

    static ServerState.Node addNode(ServerState state, long quqiId, long parentId, String name, boolean dir, byte[] bytes, long ownerId) {
        synchronized (state) {
            ServerState.Team team = state.teams.get(quqiId);
            ServerState.Node node = new ServerState.Node();
            node.nodeId = state.nextId();
            node.quqiId = quqiId;
            node.parentId = parentId == 0 && team != null ? team.rootNodeId : parentId;
            node.name = name;
            node.dir = dir;
            node.bytes = dir ? null : (bytes == null ? new byte[0] : bytes);
            node.md5 = dir ? null : md5(node.bytes);
            node.ownerId = ownerId;
            ServerState.Node parent = state.nodes.get(node.parentId);
            if (parent != null) {
                node.secret = parent.secret;
                parent.updateTime = node.updateTime;
            }
            state.nodes.put(node.nodeId, node);
            return node;
        }
    }

    public static String md5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's type code of a file name ("img-png", "t-word", ...); "dir" for folders. */
    public static String fileType(ServerState.Node node) {
        if (node.dir) {
            return "dir";
        }
        Object type = node.attrs.get("filetype");
        return type instanceof String ? (String) type : fileType(node.name);
    }

    public static String fileType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "img-jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
            case "heic":
            case "svg":
                return "img-" + ext;
            case "tif":
            case "tiff":
                return "img-tif";
            case "mp4":
            case "mov":
            case "avi":
            case "mkv":
            case "wmv":
            case "3gp":
            case "webm":
            case "m4v":
                return "video-" + ext;
            case "flv":
                return "video-flash";
            case "mp3":
            case "wav":
            case "flac":
            case "m4a":
            case "aac":
            case "ogg":
            case "amr":
            case "wma":
                return "audio-" + ext;
            case "doc":
            case "docx":
                return "t-word";
            case "xls":
            case "xlsx":
                return "table-excel";
            case "csv":
                return "table-csv";
            case "ppt":
            case "pptx":
                return "pt-ppt";
            case "pdf":
                return "eb-pdf";
            case "txt":
            case "log":
            case "rtf":
                return "t-" + ext;
            case "epub":
            case "mobi":
            case "azw":
            case "azw3":
                return "eb-" + ext;
            case "zip":
            case "rar":
            case "7z":
            case "jar":
                return "r-" + ext;
            case "gz":
            case "tgz":
                return "r-tgz";
            case "apk":
                return "e-apk";
            case "torrent":
                return "b-bt";
            default:
                return "default";
        }
    }

    /** The group of a type code in the type sort and the category pages. */
    public static String broadType(String type) {
        if ("dir".equals(type)) {
            return "dir";
        }
        if ("t-quqi".equals(type)) {
            return "wiki";
        }
        if (type.startsWith("img-")) {
            return "img";
        }
        if (type.startsWith("video-")) {
            return "video";
        }
        if (type.startsWith("audio-")) {
            return "audio";
        }
        if (type.startsWith("table-")) {
            return "sheet";
        }
        switch (type) {
            case "t-word":
                return "word";
            case "pt-ppt":
                return "ppt";
            case "eb-pdf":
                return "pdf";
            default:
                return "other";
        }
    }

    static String baseName(ServerState.Node node) {
        int dot = node.name.lastIndexOf('.');
        return node.dir || dot <= 0 ? node.name : node.name.substring(0, dot);
    }

    static String suffix(ServerState.Node node) {
        return node.dir ? "" : node.suffix();
    }

    // ------------------------------------------------------------------ access

    /** The team when the account is one of its members, else null. Call under the state lock. */
    ServerState.Team memberTeam(ApiRequest req, long quqiId) {
        ServerState.Team team = state.teams.get(quqiId);
        if (team == null || req.account == null) {
            return null;
        }
        ServerState.Member member = team.members.get(req.account.passportId);
        return member == null || member.deleted ? null : team;
    }

    /** Whether the request's token opens the private or encrypted space of this team. */
    boolean tokenOpens(ApiRequest req, long quqiId) {
        String token = req.param("token");
        Object tokens = state.extra.get("space_tokens");
        if (token == null || !(tokens instanceof Map)) {
            return false;
        }
        Object owner = ((Map<?, ?>) tokens).get(token);
        return owner instanceof Number && ((Number) owner).longValue() == quqiId;
    }

    /** A node of the team that is not in the recycle bin, nor under a folder that is. */
    ServerState.Node live(long quqiId, long nodeId) {
        ServerState.Node node = state.nodes.get(nodeId);
        if (node == null || node.quqiId != quqiId) {
            return null;
        }
        for (ServerState.Node n = node; n != null; n = n.parentId == 0 ? null : state.nodes.get(n.parentId)) {
            if (n.deleted) {
                return null;
            }
        }
        return node;
    }

    /** A live node that the request may see (secret ones only with the space's token). */
    ServerState.Node visible(ApiRequest req, long quqiId, long nodeId) {
        ServerState.Node node = live(quqiId, nodeId);
        if (node != null && node.secret && !tokenOpens(req, quqiId)) {
            return null;
        }
        return node;
    }

    /** The folder of a request: node_id, or the team root for 0. */
    ServerState.Node folder(ApiRequest req, ServerState.Team team, String key) {
        long nodeId = req.longParam(key, 0);
        ServerState.Node node = visible(req, team.quqiId, nodeId == 0 ? team.rootNodeId : nodeId);
        return node == null || !node.dir ? null : node;
    }

    List<ServerState.Node> childrenOf(ApiRequest req, ServerState.Node folder) {
        List<ServerState.Node> list = new ArrayList<>();
        boolean secretOpen = tokenOpens(req, folder.quqiId);
        for (ServerState.Node n : state.nodes.values()) {
            if (n.parentId == folder.nodeId && n.quqiId == folder.quqiId && !n.deleted && (!n.secret || secretOpen)) {
                list.add(n);
            }
        }
        return list;
    }

    int childCount(ApiRequest req, ServerState.Node folder) {
        return folder.dir ? childrenOf(req, folder).size() : 0;
    }

    List<Long> ids(String csv) {
        List<Long> list = new ArrayList<>();
        if (csv == null) {
            return list;
        }
        for (String part : csv.split(",")) {
            try {
                list.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    String editorName(ServerState.Node node) {
        Object editor = node.attrs.get("editor");
        ServerState.Account account = state.accounts.get(editor instanceof Number ? ((Number) editor).longValue() : node.ownerId);
        return account == null ? "" : account.name;
    }

    /** A node as a list row (model/fileList/FileData). */
    Map<String, Object> nodeJson(ApiRequest req, ServerState.Node n) {
        String type = fileType(n);
        return obj("nid", n.nodeId, "parent_id", state.appId(n.parentId), "tid", n.treeId, "quqiId", n.quqiId,
                "name", baseName(n), "ext", suffix(n), "filetype", type, "is_dir", n.dir ? 1 : 0,
                "size", n.size(), "update_time", n.updateTime, "create_time", n.createTime,
                "child_doc_num", childCount(req, n), "last_editor_name", editorName(n),
                "broad_doc_type", broadType(type), "update_cnt", 0, "version", n.version);
    }

    Comparator<ServerState.Node> order(int sortBy) {
        Comparator<ServerState.Node> byName = new Comparator<ServerState.Node>() {
            @Override
            public int compare(ServerState.Node a, ServerState.Node b) {
                int c = a.name.compareToIgnoreCase(b.name);
                return c != 0 ? c : Long.compare(a.nodeId, b.nodeId);
            }
        };
        Comparator<ServerState.Node> byTime = new Comparator<ServerState.Node>() {
            @Override
            public int compare(ServerState.Node a, ServerState.Node b) {
                int c = Long.compare(a.updateTime, b.updateTime);
                return c != 0 ? c : Long.compare(a.nodeId, b.nodeId);
            }
        };
        final Comparator<ServerState.Node> inner;
        switch (sortBy) {
            case 1:
                inner = Collections.reverseOrder(byName);
                break;
            case 2:
                inner = byTime;
                break;
            case 3:
                inner = Collections.reverseOrder(byTime);
                break;
            case 4:
                inner = new Comparator<ServerState.Node>() {
                    @Override
                    public int compare(ServerState.Node a, ServerState.Node b) {
                        int c = Integer.compare(BROAD_ORDER.indexOf(broadType(fileType(a))), BROAD_ORDER.indexOf(broadType(fileType(b))));
                        return c != 0 ? c : byName.compare(a, b);
                    }
                };
                break;
            default:
                inner = byName;
                break;
        }
        return new Comparator<ServerState.Node>() {
            @Override
            public int compare(ServerState.Node a, ServerState.Node b) {
                if (a.dir != b.dir) {
                    return a.dir ? -1 : 1;
                }
                return inner.compare(a, b);
            }
        };
    }

    static <T> List<T> page(List<T> all, int pn) {
        int from = Math.max(0, pn) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    boolean isFavourite(long passportId, ServerState.Node node) {
        for (ServerState.Favourite f : state.favourites) {
            if (f.passportId == passportId && f.nodeId == node.nodeId && f.quqiId == node.quqiId) {
                return true;
            }
        }
        return false;
    }

    /** Reports the end of a background job to the account's sockets, as sub_type of proc 10001. */
    void pushLater(final long passportId, final int subType, final int err, final String msg, final Object data) {
        final String content = GSON.toJson(obj("err", err, "msg", msg, "data", data));
        final String payload = GSON.toJson(obj("proc", 10001, "data",
                obj("notification", obj("type", 1, "sub_type", subType, "content", content, "title", "", "target", ""))));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                server.sockets().push(passportId, payload);
            }
        }, "files-push");
        thread.setDaemon(true);
        thread.start();
    }

    // ------------------------------------------------------------------ lists

    private MockResponse list(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int sortBy = req.intParam("sort_by", 0);
        synchronized (state) {
            ServerState.Team team = memberTeam(req, req.longParam("quqi_id", 0));
            if (team == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            ServerState.Node folder = folder(req, team, "node_id");
            if (folder == null) {
                return fail(1402, "文件夹不存在或已被删除");
            }
            List<ServerState.Node> children = childrenOf(req, folder);
            if (sortBy == 4 && children.size() > TYPE_SORT_LIMIT) {
                return fail(1003, "当前目录文件过多,无法按类型排序");
            }
            Collections.sort(children, order(sortBy));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (ServerState.Node n : page(children, req.intParam("pn", 0))) {
                rows.add(nodeJson(req, n));
            }
            String name = folder.nodeId == team.rootNodeId ? team.name : folder.name;
            return ok(obj("list", rows, "is_fav", isFavourite(req.account.passportId, folder) ? 1 : 0,
                    "child_doc_num", children.size(), "node_count", children.size(), "name", name));
        }
    }

    /** The pictures and videos of a folder, newest first. */
    private MockResponse album(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = memberTeam(req, req.longParam("quqi_id", 0));
            ServerState.Node folder = team == null ? null : folder(req, team, "node_id");
            if (folder == null) {
                return fail(1402, "文件夹不存在或已被删除");
            }
            List<ServerState.Node> media = new ArrayList<>();
            for (ServerState.Node n : childrenOf(req, folder)) {
                String broad = broadType(fileType(n));
                if ("img".equals(broad) || "video".equals(broad)) {
                    media.add(n);
                }
            }
            Collections.sort(media, new Comparator<ServerState.Node>() {
                @Override
                public int compare(ServerState.Node a, ServerState.Node b) {
                    int c = Long.compare(b.createTime, a.createTime);
                    return c != 0 ? c : Long.compare(b.nodeId, a.nodeId);
                }
            });
            List<Map<String, Object>> rows = new ArrayList<>();
            for (ServerState.Node n : page(media, req.intParam("pn", 0))) {
                rows.add(nodeJson(req, n));
            }
            return ok(obj("list", rows, "is_fav", 0, "child_doc_num", media.size(), "node_count", media.size(),
                    "name", folder.name));
        }
    }

    /** The sub-folders of a folder, for the destination picker. */
    private MockResponse dirs(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = memberTeam(req, req.longParam("quqi_id", 0));
            if (team == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            ServerState.Node folder = folder(req, team, "node_id");
            if (folder == null) {
                return fail(1402, "文件夹不存在或已被删除");
            }
            List<ServerState.Node> children = childrenOf(req, folder);
            Collections.sort(children, order(0));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (ServerState.Node n : children) {
                if (n.dir) {
                    rows.add(nodeJson(req, n));
                }
            }
            return ok(rows);
        }
    }

    /** The folders from the team root down to the node. */
    private MockResponse path(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = memberTeam(req, req.longParam("quqi_id", 0));
            long nodeId = req.longParam("node_id", 0);
            ServerState.Node node = team == null ? null : visible(req, team.quqiId, nodeId == 0 ? team.rootNodeId : nodeId);
            if (node == null) {
                return fail(1402, "文件夹不存在或已被删除");
            }
            List<Map<String, Object>> path = new ArrayList<>();
            for (ServerState.Node n = node; n != null; n = n.parentId == 0 ? null : state.nodes.get(n.parentId)) {
                path.add(0, obj("quqi_id", n.quqiId, "node_id", state.appId(n.nodeId), "tree_id", n.treeId,
                        "node_name", n.nodeId == team.rootNodeId ? team.name : n.name));
            }
            return ok(path);
        }
    }

    private MockResponse status(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            if (memberTeam(req, quqiId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long id : ids(req.param("node_ids"))) {
                ServerState.Node n = visible(req, quqiId, id);
                if (n != null) {
                    rows.add(obj("node_id", n.nodeId, "children_num", childCount(req, n), "update_cnt", 0));
                }
            }
            return ok(obj("list", rows));
        }
    }

    /**
     * The thumbnails of pictures (type 2) and videos (type 1): the picture urls that PreviewApi
     * draws for the node.
     */
    private MockResponse thumbnails(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        boolean video = req.intParam("type", 2) == 1;
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            if (memberTeam(req, quqiId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long id : ids(req.param("node_ids"))) {
                ServerState.Node n = visible(req, quqiId, id);
                if (n != null && !n.dir && (video ? "video" : "img").equals(broadType(fileType(n)))) {
                    rows.add(obj("node_id", n.nodeId, "path", url("", (video ? "/api/doc/getVideoThumbnail" : "/api/doc/getDownloadThumbnail")
                            + "?id=" + n.quqiId + "_" + n.treeId + "_" + n.nodeId + "&quqi_id=" + n.quqiId)));
                }
            }
            return ok(rows);
        }
    }

    private MockResponse browseType(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = memberTeam(req, req.longParam("quqi_id", 0));
            ServerState.Node folder = team == null ? null : folder(req, team, "node_id");
            if (folder == null) {
                return fail(1402, "文件夹不存在或已被删除");
            }
            folder.attrs.put("browse_type", req.intParam("mode", 0));
            return ok();
        }
    }

    /** The direct children of each folder, for downloading a folder. */
    private MockResponse children(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            if (memberTeam(req, quqiId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long id : ids(req.param("node_ids"))) {
                ServerState.Node folder = visible(req, quqiId, id);
                if (folder == null || !folder.dir) {
                    continue;
                }
                List<ServerState.Node> children = childrenOf(req, folder);
                Collections.sort(children, order(0));
                for (ServerState.Node n : children) {
                    rows.add(obj("node_id", n.nodeId, "name", n.name, "md5", n.md5, "ext", suffix(n),
                            "filetype", fileType(n), "size", n.size(), "tree_id", n.treeId, "quqi_id", n.quqiId,
                            "parent_id", state.appId(n.parentId)));
                }
            }
            return ok(obj("doc_children", rows));
        }
    }

    /**
     * The files of one category in the whole team, newest first. Personal disk: 1 pictures,
     * 2 videos, 3 audio, 4 documents, 5 archives, 6 apps, 7 torrents, others; groups: 1 pictures
     * and videos, 2 documents, others.
     */
    private MockResponse byType(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int category = req.intParam("category", 0);
        boolean personal = req.boolParam("is_personal");
        synchronized (state) {
            ServerState.Team team = memberTeam(req, req.longParam("quqi_id", 0));
            if (team == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            List<ServerState.Node> files = new ArrayList<>();
            for (ServerState.Node n : state.nodes.values()) {
                if (n.dir || n.secret || live(team.quqiId, n.nodeId) == null) {
                    continue;
                }
                if (category(fileType(n), personal) == category) {
                    files.add(n);
                }
            }
            Collections.sort(files, order(3));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (ServerState.Node n : page(files, req.intParam("pn", 0))) {
                rows.add(nodeJson(req, n));
            }
            return ok(obj("list", rows, "child_doc_num", files.size(), "node_count", files.size(), "name", team.name));
        }
    }

    static int category(String type, boolean personal) {
        String broad = broadType(type);
        boolean doc = "word".equals(broad) || "ppt".equals(broad) || "pdf".equals(broad) || "sheet".equals(broad)
                || "wiki".equals(broad) || type.startsWith("t-") || type.startsWith("eb-");
        if (!personal) {
            return "img".equals(broad) || "video".equals(broad) ? 1 : doc ? 2 : 3;
        }
        if ("img".equals(broad)) {
            return 1;
        }
        if ("video".equals(broad)) {
            return 2;
        }
        if ("audio".equals(broad)) {
            return 3;
        }
        if (doc) {
            return 4;
        }
        if (type.startsWith("r-")) {
            return 5;
        }
        if (type.startsWith("e-")) {
            return 6;
        }
        return type.startsWith("b-") ? 7 : 8;
    }

    private MockResponse docInfo(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            ServerState.Node n = memberTeam(req, quqiId) == null ? null : visible(req, quqiId, req.longParam("node_id", 0));
            if (n == null || n.dir) {
                return fail(1404, "文件不存在或已被删除");
            }
            return ok(obj("filetype", fileType(n), "quqi_id", n.quqiId, "tree_id", n.treeId, "node_id", n.nodeId,
                    "name", baseName(n), "size", n.size(), "ext", suffix(n), "md5", n.md5));
        }
    }

    // ------------------------------------------------------------------ changes

    /** Null when the name may be used in the folder, else the reason. */
    String nameProblem(ApiRequest req, ServerState.Node folder, String name, ServerState.Node self) {
        if (name == null || name.trim().isEmpty()) {
            return "名称不能为空";
        }
        if (name.length() > MAX_NAME_LENGTH) {
            return "名称不能超过" + MAX_NAME_LENGTH + "个字符";
        }
        for (char c : BAD_NAME_CHARS.toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return "名称不能包含下列字符：" + BAD_NAME_CHARS;
            }
        }
        if (name.equals(".") || name.equals("..")) {
            return "名称不可用";
        }
        for (ServerState.Node n : childrenOf(req, folder)) {
            if (n != self && n.name.equalsIgnoreCase(name)) {
                return "此位置已存在同名的文件或文件夹";
            }
        }
        return null;
    }

    /** A free name in the folder: the name itself, else "name(1)", "name(2)", ... before the suffix. */
    String freeName(ApiRequest req, ServerState.Node folder, ServerState.Node node) {
        String base = baseName(node);
        String ext = suffix(node).isEmpty() ? "" : "." + suffix(node);
        String name = node.name;
        for (int i = 1; nameProblem(req, folder, name, node) != null && i < 10000; i++) {
            name = base + "(" + i + ")" + ext;
        }
        return name;
    }

    private MockResponse create(ApiRequest req, boolean dir) {
        if (req.account == null) {
            return loginError();
        }
        String name = req.param("name", "").trim();
        synchronized (state) {
            ServerState.Team team = memberTeam(req, req.longParam("quqi_id", 0));
            if (team == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            ServerState.Node folder = folder(req, team, "parent_id");
            if (folder == null) {
                return fail(1402, "文件夹不存在或已被删除");
            }
            String problem = nameProblem(req, folder, name, null);
            if (problem != null) {
                return fail(1405, problem);
            }
            ServerState.Node node = addNode(state, team.quqiId, folder.nodeId, name, dir, dir ? null : new byte[0],
                    req.account.passportId);
            if (!dir) {
                node.attrs.put("filetype", "t-quqi");
            }
            return ok(obj("parent_id", state.appId(folder.nodeId), "tree_id", node.treeId, "node_id", node.nodeId));
        }
    }

    /** A folder takes the whole name; a file keeps its suffix and takes the name before it. */
    private MockResponse rename(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        String name = req.param("name", "").trim();
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            ServerState.Team team = memberTeam(req, quqiId);
            ServerState.Node node = team == null ? null : visible(req, quqiId, req.longParam("node_id", 0));
            if (node == null || node.nodeId == team.rootNodeId) {
                return fail(1404, "文件不存在或已被删除");
            }
            String full = node.dir || suffix(node).isEmpty() || "t-quqi".equals(fileType(node)) ? name : name + "." + suffix(node);
            String problem = name.isEmpty() ? "名称不能为空" : nameProblem(req, state.nodes.get(node.parentId), full, node);
            if (problem != null) {
                return fail(1405, problem);
            }
            node.name = full;
            node.updateTime = System.currentTimeMillis() / 1000;
            node.attrs.put("editor", req.account.passportId);
            return ok(obj("rename", name, "quqi_id", quqiId, "node_id", node.nodeId, "updatetime", node.updateTime));
        }
    }

    private MockResponse delete(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        List<Long> deleted = new ArrayList<>();
        synchronized (state) {
            ServerState.Team team = memberTeam(req, quqiId);
            if (team == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            List<ServerState.Node> nodes = new ArrayList<>();
            for (long id : ids(req.param("node_ids"))) {
                ServerState.Node n = visible(req, quqiId, id);
                if (n == null || n.nodeId == team.rootNodeId) {
                    return fail(1404, "文件不存在或已被删除");
                }
                nodes.add(n);
            }
            if (nodes.isEmpty()) {
                return fail(1, "参数错误");
            }
            for (ServerState.Node n : nodes) {
                n.deleted = true;
                ServerState.RecycleRecord record = new ServerState.RecycleRecord();
                record.seq = state.nextId();
                record.quqiId = quqiId;
                record.nodeId = n.nodeId;
                record.operatorId = req.account.passportId;
                state.recycleBin.add(record);
                deleted.add(n.nodeId);
            }
        }
        pushLater(req.account.passportId, 2, 0, "", obj("quqi_id", quqiId, "node_ids", deleted));
        return ok();
    }

    /**
     * Copies or moves nodes into a folder of the same or another team; only checks with check.
     * A name taken in the target gets a free one. A folder cannot go into itself or below itself.
     */
    private MockResponse copyOrMove(ApiRequest req, boolean copy, boolean check) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        List<Long> made = new ArrayList<>();
        synchronized (state) {
            ServerState.Team from = memberTeam(req, quqiId);
            ServerState.Team to = memberTeam(req, req.longParam("target_quqi_id", 0));
            if (from == null || to == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            ServerState.Node target = folder(req, to, "target_node_id");
            if (target == null) {
                return fail(1402, "目标文件夹不存在或已被删除");
            }
            List<ServerState.Node> nodes = new ArrayList<>();
            for (long id : ids(req.param("node_ids"))) {
                ServerState.Node n = visible(req, quqiId, id);
                if (n == null || n.nodeId == from.rootNodeId) {
                    return fail(1404, "文件不存在或已被删除");
                }
                for (ServerState.Node t = target; t != null; t = t.parentId == 0 ? null : state.nodes.get(t.parentId)) {
                    if (t == n) {
                        return fail(1406, copy ? "不能将文件夹复制到自身或其子文件夹中" : "不能将文件夹移动到自身或其子文件夹中");
                    }
                }
                if (!copy && n.parentId == target.nodeId) {
                    return fail(1407, "文件已在目标文件夹中");
                }
                nodes.add(n);
            }
            if (nodes.isEmpty()) {
                return fail(1, "参数错误");
            }
            if (check) {
                return ok();
            }
            for (ServerState.Node n : nodes) {
                if (copy) {
                    made.add(copyTree(req, n, target).nodeId);
                } else {
                    n.name = freeName(req, target, n);
                    n.parentId = target.nodeId;
                    setTeam(n, to.quqiId);
                    n.updateTime = System.currentTimeMillis() / 1000;
                    made.add(n.nodeId);
                }
            }
        }
        if (copy) {
            pushLater(req.account.passportId, 1, 0, "", obj("quqi_id", req.longParam("target_quqi_id", 0), "node_ids", made));
        }
        return ok();
    }

    private ServerState.Node copyTree(ApiRequest req, ServerState.Node source, ServerState.Node target) {
        List<ServerState.Node> children = source.dir ? childrenOf(req, source) : new ArrayList<ServerState.Node>();
        ServerState.Node copy = addNode(state, target.quqiId, target.nodeId, freeName(req, target, source), source.dir,
                source.bytes, req.account.passportId);
        copy.attrs.putAll(source.attrs);
        copy.attrs.remove("editor");
        for (ServerState.Node child : children) {
            copyTree(req, child, copy);
        }
        return copy;
    }

    private void setTeam(ServerState.Node node, long quqiId) {
        long old = node.quqiId;
        node.quqiId = quqiId;
        if (node.dir && old != quqiId) {
            for (ServerState.Node n : new ArrayList<>(state.nodes.values())) {
                if (n.parentId == node.nodeId && n.quqiId == old) {
                    setTeam(n, quqiId);
                }
            }
        }
    }

    // ------------------------------------------------------------------ favourites and recents

    Map<String, Object> itemJson(ServerState.Node n, long time, String timeKey) {
        return obj("item_name", n.name, "item_type", fileType(n), "tree_id", n.treeId, "node_id", n.nodeId,
                "quqi_id", n.quqiId, timeKey, time, "version", n.version);
    }

    private MockResponse favourites(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (state) {
            List<ServerState.Favourite> list = new ArrayList<>(state.favourites);
            Collections.sort(list, new Comparator<ServerState.Favourite>() {
                @Override
                public int compare(ServerState.Favourite a, ServerState.Favourite b) {
                    return Long.compare(b.time, a.time);
                }
            });
            for (ServerState.Favourite f : list) {
                ServerState.Node n = live(f.quqiId, f.nodeId);
                if (f.passportId == req.account.passportId && n != null && !n.secret && memberTeam(req, f.quqiId) != null) {
                    items.add(itemJson(n, f.time, "add_time"));
                }
            }
        }
        return ok(obj("items", items));
    }

    String addFavourite(ApiRequest req, long quqiId, long nodeId) {
        ServerState.Node n = memberTeam(req, quqiId) == null ? null : visible(req, quqiId, nodeId);
        if (n == null) {
            return "文件不存在或已被删除";
        }
        if (n.secret) {
            return "保密空间的文件不能收藏";
        }
        if (!isFavourite(req.account.passportId, n)) {
            ServerState.Favourite f = new ServerState.Favourite();
            f.passportId = req.account.passportId;
            f.quqiId = quqiId;
            f.nodeId = nodeId;
            f.treeId = n.treeId;
            state.favourites.add(f);
        }
        return null;
    }

    private MockResponse addFavourite(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            String problem = addFavourite(req, req.longParam("quqi_id", 0), req.longParam("node_id", 0));
            return problem == null ? ok() : fail(1404, problem);
        }
    }

    /** list is a JSON array of {node_id, node_name, filetype}. */
    private MockResponse addFavourites(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        JsonArray list;
        try {
            list = new JsonParser().parse(req.param("list", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail(1, "参数错误");
        }
        synchronized (state) {
            for (JsonElement e : list) {
                JsonObject item = e.getAsJsonObject();
                if (!item.has("node_id")) {
                    return fail(1, "参数错误");
                }
                String problem = addFavourite(req, quqiId, item.get("node_id").getAsLong());
                if (problem != null) {
                    return fail(1404, problem);
                }
            }
        }
        return ok();
    }

    private MockResponse removeFavourite(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        long nodeId = req.longParam("node_id", 0);
        synchronized (state) {
            for (Iterator<ServerState.Favourite> it = state.favourites.iterator(); it.hasNext(); ) {
                ServerState.Favourite f = it.next();
                if (f.passportId == req.account.passportId && f.quqiId == quqiId && f.nodeId == nodeId) {
                    it.remove();
                }
            }
        }
        return ok();
    }

    /** Notes that the account opened a file (for the recent list); other areas call it too. */
    public static void recordBrowse(ServerState state, long passportId, ServerState.Node node) {
        synchronized (state) {
            for (Iterator<ServerState.Recent> it = state.recents.iterator(); it.hasNext(); ) {
                ServerState.Recent r = it.next();
                if (r.passportId == passportId && r.nodeId == node.nodeId) {
                    it.remove();
                }
            }
            ServerState.Recent recent = new ServerState.Recent();
            recent.passportId = passportId;
            recent.quqiId = node.quqiId;
            recent.nodeId = node.nodeId;
            state.recents.add(recent);
        }
    }

    private MockResponse recents(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (state) {
            for (int i = state.recents.size() - 1; i >= 0; i--) {
                ServerState.Recent r = state.recents.get(i);
                ServerState.Node n = live(r.quqiId, r.nodeId);
                if (r.passportId == req.account.passportId && n != null && !n.secret && memberTeam(req, r.quqiId) != null) {
                    items.add(itemJson(n, r.time, "browse_time"));
                }
            }
        }
        return ok(obj("browses", items));
    }

    private MockResponse removeRecent(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        long nodeId = req.longParam("node_id", 0);
        boolean removed = false;
        synchronized (state) {
            for (Iterator<ServerState.Recent> it = state.recents.iterator(); it.hasNext(); ) {
                ServerState.Recent r = it.next();
                if (r.passportId == req.account.passportId && r.quqiId == quqiId && r.nodeId == nodeId) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return removed ? ok() : fail(1404, "记录不存在");
    }

    // ------------------------------------------------------------------ recycle bin

    private MockResponse recycleBin(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        List<Map<String, Object>> files = new ArrayList<>();
        List<Map<String, Object>> dirs = new ArrayList<>();
        synchronized (state) {
            if (memberTeam(req, quqiId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            for (ServerState.RecycleRecord record : state.recycleBin) {
                ServerState.Node n = state.nodes.get(record.nodeId);
                if (record.quqiId != quqiId || n == null || !n.deleted) {
                    continue;
                }
                ServerState.Account operator = state.accounts.get(record.operatorId);
                Map<String, Object> row = obj("quqi_id", n.quqiId, "node_id", n.nodeId, "tree_id", n.treeId,
                        "parent_id", state.appId(n.parentId), "name", n.name, "isDir", n.dir ? 1 : 0, "size", n.size(),
                        "delete_time", record.time, "delete_user_name", operator == null ? "" : operator.name,
                        "edit_time", n.updateTime);
                if (n.dir) {
                    int count = 0;
                    for (ServerState.Node c : state.nodes.values()) {
                        if (c.parentId == n.nodeId && !c.deleted) {
                            count++;
                        }
                    }
                    row.put("total_num", count);
                    dirs.add(row);
                } else {
                    row.put("file_type", fileType(n));
                    files.add(row);
                }
            }
        }
        return ok(obj("total_num", files.size() + dirs.size(), "can_smash", 1, "file", files, "dir", dirs));
    }

    private List<ServerState.RecycleRecord> records(ApiRequest req, long quqiId) {
        List<ServerState.RecycleRecord> found = new ArrayList<>();
        for (long id : ids(req.param("seqs"))) {
            for (ServerState.RecycleRecord record : state.recycleBin) {
                if (record.quqiId == quqiId && (record.nodeId == id || record.seq == id)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /**
     * Puts nodes back where they were; when that folder is gone too, into the team root. When a
     * name there is taken in the meantime nothing is restored and the answer says so.
     */
    private MockResponse restore(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        List<Long> restored = new ArrayList<>();
        synchronized (state) {
            ServerState.Team team = memberTeam(req, quqiId);
            if (team == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            List<ServerState.RecycleRecord> found = records(req, quqiId);
            if (found.isEmpty()) {
                return fail(1404, "文件不存在或已被彻底删除");
            }
            List<ServerState.Node> targets = new ArrayList<>();
            for (ServerState.RecycleRecord record : found) {
                ServerState.Node n = state.nodes.get(record.nodeId);
                ServerState.Node parent = n == null ? null : live(quqiId, n.parentId);
                if (parent == null || !parent.dir) {
                    parent = state.nodes.get(team.rootNodeId);
                }
                if (n != null && nameProblem(req, parent, n.name, n) != null) {
                    return fail(1411, "还原位置已存在同名文件：" + n.name);
                }
                targets.add(parent);
            }
            for (int i = 0; i < found.size(); i++) {
                ServerState.Node n = state.nodes.get(found.get(i).nodeId);
                state.recycleBin.remove(found.get(i));
                if (n != null) {
                    n.deleted = false;
                    n.parentId = targets.get(i).nodeId;
                    restored.add(n.nodeId);
                }
            }
        }
        pushLater(req.account.passportId, 3, 0, "", obj("quqi_id", quqiId, "node_ids", restored));
        return ok();
    }

    /** Removes nodes for good, with everything under them and every record of them. */
    private MockResponse smash(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        synchronized (state) {
            if (memberTeam(req, quqiId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            List<ServerState.RecycleRecord> found = records(req, quqiId);
            if (found.isEmpty()) {
                return fail(1404, "文件不存在或已被彻底删除");
            }
            for (ServerState.RecycleRecord record : found) {
                state.recycleBin.remove(record);
                removeTree(record.nodeId);
            }
        }
        pushLater(req.account.passportId, 4, 0, "", obj("quqi_id", quqiId));
        return ok();
    }

    private void removeTree(long nodeId) {
        for (ServerState.Node n : new ArrayList<>(state.nodes.values())) {
            if (n.parentId == nodeId) {
                removeTree(n.nodeId);
            }
        }
        state.nodes.remove(nodeId);
        for (Iterator<ServerState.Favourite> it = state.favourites.iterator(); it.hasNext(); ) {
            if (it.next().nodeId == nodeId) {
                it.remove();
            }
        }
        for (Iterator<ServerState.Recent> it = state.recents.iterator(); it.hasNext(); ) {
            if (it.next().nodeId == nodeId) {
                it.remove();
            }
        }
    }
}
