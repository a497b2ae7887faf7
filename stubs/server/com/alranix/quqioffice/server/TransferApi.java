// Server stand-in (see StandInServer): uploads and downloads. An upload starts with init, which
// either finds the same bytes already stored (an instant upload) or opens a task: small files then
// come in one multipart request to the upload host, larger ones as parts PUT to the COS bucket
// host (each answered with its ETag), which finish joins into the file after checking the size and
// the md5. A download asks for a signed url of the file's current version; that url answers the
// bytes, from the offset of a Range header when one is sent.
package com.alranix.quqioffice.server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public class TransferApi extends Api {
    /** Largest upload or download of an account without VIP, and with it. */
    public static final long SIZE_LIMIT = 2L * 1024 * 1024 * 1024;
    public static final long VIP_SIZE_LIMIT = 20L * 1024 * 1024 * 1024;
    private static final String SIGN_SECRET = "stand-in";

    /** An open upload; kept in state.extra["upload_tasks"] by task id. */
    public static class UploadTask {
        public String taskId;
        public String token;
        public String uploadId;
        public String sessionToken;
        public String bucket;
        public String key;
        public long passportId;
        public long quqiId;
        public long parentId;
        public String name;
        public long size;
        public String md5;
        public long credentialStart;
        /** Parts received, by part number. */
        public final Map<Integer, byte[]> parts = new TreeMap<>();
        public final Map<Integer, Long> partTimes = new TreeMap<>();
        /** Part numbers in the order their PUTs came. */
        public final List<Integer> received = new ArrayList<>();
    }

    /**
     * Opens an upload task as init does (for an upload that an earlier run of the app began);
     * parts may be added to it before the app goes on.
     */
    public static UploadTask openTask(StandInServer server, ServerState.Account account, long quqiId, long parentId,
                                      String name, byte[] bytes) {
        ServerState state = server.state();
        synchronized (state) {
            TransferApi api = new TransferApi();
            api.attach(server);
            return api.newTask(account.passportId, quqiId, parentId, name, bytes.length, FilesApi.md5(bytes));
        }
    }

    UploadTask newTask(long passportId, long quqiId, long parentId, String name, long size, String md5) {
        UploadTask task = new UploadTask();
        task.taskId = state.newToken();
        task.token = state.newToken();
        task.uploadId = state.newToken();
        task.sessionToken = state.newToken();
        task.bucket = "disk-" + quqiId;
        task.key = "files/" + task.taskId;
        task.passportId = passportId;
        task.quqiId = quqiId;
        task.parentId = parentId;
        task.name = name;
        task.size = size;
        task.md5 = md5;
        tasks().put(task.taskId, task);
        return task;
    }

    @Override
    public void register(Router r) {
        r.get("/api/getUpdownSize", this::sizeLimit);
        r.post("/api/upload/v1/file/init", this::init);
        r.get("/upload/v1/tempKey", this::credential);
        r.get("/upload/v1/listParts", this::listParts);
        r.put("/files/{taskId}", this::putPart);
        r.post("/upload/v1/simpleUpload", this::simpleUpload);
        r.post("/api/upload/v1/file/finish", this::finish);
        r.post("/upload/v1/abort", this::abort);
        r.post("/upload/v1/multiAbort", this::multiAbort);
        r.get("/api/upload/v1/getUrl", req -> req.account == null ? loginError() : ok(obj("url", url("upload", ""))));

        r.get("/api/doc/getDownload", this::downloadUrl);
        r.get("/api/doc/getOfficeDownload", this::downloadUrl);
        r.post("/api/doc/htmlTransformDoc", this::convert);
        r.post("/api/doc/sheetTransformExcel", this::convert);
        r.get("/file/{nodeId}", this::bytes);
    }

    @SuppressWarnings("unchecked")
    Map<String, UploadTask> tasks() {
        Object tasks = state.extra.get("upload_tasks");
        if (!(tasks instanceof Map)) {
            tasks = new LinkedHashMap<String, UploadTask>();
            state.extra.put("upload_tasks", tasks);
        }
        return (Map<String, UploadTask>) tasks;
    }

    /** The open tasks (a copy), for tests and other areas. */
    public static List<UploadTask> uploadTasks(ServerState state) {
        synchronized (state) {
            Object tasks = state.extra.get("upload_tasks");
            List<UploadTask> list = new ArrayList<>();
            if (tasks instanceof Map) {
                for (Object task : ((Map<?, ?>) tasks).values()) {
                    list.add((UploadTask) task);
                }
            }
            return list;
        }
    }

    UploadTask task(ApiRequest req) {
        UploadTask task = tasks().get(req.param("task_id", ""));
        return task == null || !task.token.equals(req.param("token")) ? null : task;
    }

    long sizeLimit(ServerState.Account account) {
        boolean vip = account.vipType > 0 && account.vipExpire > System.currentTimeMillis() / 1000;
        return vip ? VIP_SIZE_LIMIT : SIZE_LIMIT;
    }

    private MockResponse sizeLimit(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            return ok(obj("size", sizeLimit(req.account)));
        }
    }

    long usedStorage(long quqiId) {
        long used = 0;
        for (ServerState.Node n : state.nodes.values()) {
            if (n.quqiId == quqiId && !n.dir) {
                used += n.size();
            }
        }
        return used;
    }

    private FilesApi files() {
        FilesApi files = new FilesApi();
        files.attach(server);
        return files;
    }

    private MockResponse init(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        FilesApi files = files();
        String name = req.param("name", "").trim();
        long size = req.longParam("size", -1);
        String md5 = req.param("md5", "");
        synchronized (state) {
            ServerState.Team team = files.memberTeam(req, req.longParam("quqi_id", 0));
            if (team == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "没有访问权限");
            }
            ServerState.Node folder = files.folder(req, team, "parent_id");
            if (folder == null) {
                return fail(1402, "文件夹不存在或已被删除");
            }
            if (size < 0 || name.isEmpty()) {
                return fail(1, "参数错误");
            }
            if (size > sizeLimit(req.account)) {
                return fail(15, "文件大小超过了您当前的权限");
            }
            if (usedStorage(team.quqiId) + size > team.maxStorage) {
                return fail(10010, "空间容量不足");
            }
            ServerState.Node probe = new ServerState.Node();
            probe.name = name;
            String freeName = files.freeName(req, folder, probe);
            if (freeName.length() > FilesApi.MAX_NAME_LENGTH + 8) {
                return fail(1405, "名称不能超过" + FilesApi.MAX_NAME_LENGTH + "个字符");
            }
            for (ServerState.Node n : state.nodes.values()) {
                if (!n.dir && !md5.isEmpty() && md5.equalsIgnoreCase(n.md5) && n.size() == size) {
                    ServerState.Node node = FilesApi.addFile(state, team.quqiId, folder.nodeId, freeName, n.bytes, req.account.passportId);
                    StandInServer.log("instant upload: " + freeName + " (" + size + " bytes)");
                    return ok(obj("exist", true, "node_id", String.valueOf(node.nodeId), "node_name", node.name,
                            "parent_id", String.valueOf(state.appId(folder.nodeId))));
                }
            }
            UploadTask task = null;
            for (UploadTask open : tasks().values()) {
                if (open.passportId == req.account.passportId && open.quqiId == team.quqiId && open.parentId == folder.nodeId
                        && open.name.equals(freeName) && open.size == size && !md5.isEmpty() && md5.equalsIgnoreCase(open.md5)) {
                    task = open;
                }
            }
            if (task == null) {
                task = newTask(req.account.passportId, team.quqiId, folder.nodeId, freeName, size, md5);
            }
            return ok(obj("exist", false, "task_id", task.taskId, "upload_id", task.uploadId, "token", task.token,
                    "bucket", task.bucket, "url", url("upload", ""), "node_name", task.name,
                    "parent_id", String.valueOf(state.appId(folder.nodeId))));
        }
    }

    /** A temporary key for the bucket, valid for an hour. */
    private MockResponse credential(ApiRequest req) {
        synchronized (state) {
            UploadTask task = task(req);
            if (task == null) {
                return fail(1408, "上传任务不存在");
            }
            task.credentialStart = System.currentTimeMillis() / 1000;
            return ok(obj("credentials", obj("sessionToken", task.sessionToken, "tmpSecretId", "AKID" + task.taskId,
                    "tmpSecretKey", task.uploadId), "startTime", task.credentialStart, "expiredTime", task.credentialStart + 3600));
        }
    }

    private MockResponse listParts(ApiRequest req) {
        synchronized (state) {
            UploadTask task = task(req);
            if (task == null) {
                return fail(1408, "上传任务不存在");
            }
            List<Map<String, Object>> parts = new ArrayList<>();
            for (Map.Entry<Integer, byte[]> part : task.parts.entrySet()) {
                parts.add(obj("PartNumber", String.valueOf(part.getKey()), "Size", String.valueOf(part.getValue().length),
                        "ETag", "\"" + FilesApi.md5(part.getValue()) + "\"",
                        "LastModified", String.valueOf(task.partTimes.get(part.getKey()))));
            }
            return ok(obj("bucket", task.bucket, "key", task.key, "upload_id", task.uploadId, "parts", parts, "status", 0));
        }
    }

    /** A part sent to the bucket host: PUT /files/{taskId}?partNumber=N&uploadId=U with the session token. */
    private MockResponse putPart(ApiRequest req) {
        byte[] body = req.raw.getBody().clone().readByteArray();
        synchronized (state) {
            UploadTask task = tasks().get(req.pathParam("taskId"));
            if (task == null || !task.uploadId.equals(req.param("uploadId")) || !req.host.startsWith(task.bucket + ".cos.")) {
                return new MockResponse().setResponseCode(404).setBody("<Error><Code>NoSuchUpload</Code></Error>");
            }
            // The part is accepted if the Authorization header merely contains q-ak=AKID plus the
            // task id and the x-cos-security-token matches. Real COS also checks the q-signature
            // in that header against the request, and refuses the part when that signature does
            // not match.
            String auth = req.header("Authorization");
            if (!task.sessionToken.equals(req.header("x-cos-security-token")) || auth == null
                    || !auth.contains("q-ak=AKID" + task.taskId)) {
                return new MockResponse().setResponseCode(403).setBody("<Error><Code>AccessDenied</Code></Error>");
            }
            int partNumber = req.intParam("partNumber", 0);
            if (partNumber < 1 || partNumber > 10000) {
                return new MockResponse().setResponseCode(400).setBody("<Error><Code>InvalidArgument</Code></Error>");
            }
            task.parts.put(partNumber, body);
            task.received.add(partNumber);
            task.partTimes.put(partNumber, System.currentTimeMillis() / 1000);
            return new MockResponse().setResponseCode(200).setHeader("ETag", "\"" + FilesApi.md5(body) + "\"");
        }
    }

    /** A small file in one request (multipart: token, task_id and the file part "file"). */
    private MockResponse simpleUpload(ApiRequest req) {
        synchronized (state) {
            UploadTask task = task(req);
            if (task == null) {
                return fail(1408, "上传任务不存在");
            }
            ApiRequest.Part file = req.files.get("file");
            if (file == null) {
                return fail(1, "没有文件");
            }
            String problem = check(task, file.bytes);
            if (problem != null) {
                return fail(1409, problem);
            }
            ServerState.Node node = store(task, file.bytes);
            return ok(obj("data", nodeIds(node)));
        }
    }

    /** Joins the parts in order into the file. */
    private MockResponse finish(ApiRequest req) {
        synchronized (state) {
            UploadTask task = task(req);
            if (task == null || req.account == null || task.passportId != req.account.passportId) {
                return fail(1408, "上传任务不存在");
            }
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            int expected = 1;
            for (Map.Entry<Integer, byte[]> part : task.parts.entrySet()) {
                if (part.getKey() != expected++) {
                    return fail(1409, "分片不完整");
                }
                joined.write(part.getValue(), 0, part.getValue().length);
            }
            byte[] bytes = joined.toByteArray();
            String problem = check(task, bytes);
            if (problem != null) {
                return fail(1409, problem);
            }
            ServerState.Node node = store(task, bytes);
            node.attrs.put("parts", task.parts.size());
            return ok(nodeIds(node));
        }
    }

    String check(UploadTask task, byte[] bytes) {
        if (bytes.length != task.size) {
            return "文件大小不一致";
        }
        if (task.md5 != null && !task.md5.isEmpty() && !task.md5.equalsIgnoreCase(FilesApi.md5(bytes))) {
            return "文件校验失败";
        }
        return null;
    }

    ServerState.Node store(UploadTask task, byte[] bytes) {
        tasks().remove(task.taskId);
        ServerState.Node folder = state.nodes.get(task.parentId);
        ServerState.Node node = FilesApi.addFile(state, task.quqiId, task.parentId, task.name, bytes, task.passportId);
        if (folder == null || folder.deleted) {
            node.parentId = state.teams.get(task.quqiId).rootNodeId;
        }
        StandInServer.log("upload stored: " + node.name + " (" + bytes.length + " bytes) as node " + node.nodeId);
        return node;
    }

    Map<String, Object> nodeIds(ServerState.Node node) {
        return obj("quqi_id", String.valueOf(node.quqiId), "tree_id", String.valueOf(node.treeId),
                "node_id", String.valueOf(node.nodeId), "node_name", node.name, "parent_id", String.valueOf(state.appId(node.parentId)));
    }

    private MockResponse abort(ApiRequest req) {
        synchronized (state) {
            UploadTask task = task(req);
            if (task == null) {
                return fail(1408, "上传任务不存在");
            }
            tasks().remove(task.taskId);
            return ok();
        }
    }

    /** tasks is a JSON list of {task_id, token}. */
    private MockResponse multiAbort(ApiRequest req) {
        int removed = 0;
        synchronized (state) {
            com.google.gson.JsonArray list;
            try {
                list = new com.google.gson.JsonParser().parse(req.param("tasks", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(1, "参数错误");
            }
            for (Iterator<com.google.gson.JsonElement> it = list.iterator(); it.hasNext(); ) {
                com.google.gson.JsonObject item = it.next().getAsJsonObject();
                String taskId = item.has("task_id") ? item.get("task_id").getAsString() : "";
                UploadTask task = tasks().get(taskId);
                if (task != null && item.has("token") && task.token.equals(item.get("token").getAsString())) {
                    tasks().remove(taskId);
                    removed++;
                }
            }
        }
        return ok(obj("count", removed));
    }

    // ------------------------------------------------------------------ downloads

    static String sign(ServerState.Node node) {
        return FilesApi.md5((node.nodeId + ":" + node.version + ":" + node.md5 + ":" + SIGN_SECRET).getBytes());
    }

    static String encode(String name) {
        try {
            return java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            return name;
        }
    }

    /** The signed url of the bytes of the node's current version. */
    public static String bytesUrl(Api api, ServerState.Node node) {
        return api.url("download", "/file/" + node.nodeId + "?v=" + node.version + "&sign=" + sign(node));
    }

    /**
     * The url of a file's bytes. An online document (getOfficeDownload, type 5 a Word file, 9 an
     * Excel file) is handed out as a file of that kind: its name gets the suffix.
     */
    private MockResponse downloadUrl(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        FilesApi files = files();
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            ServerState.Node n = files.memberTeam(req, quqiId) == null ? null : files.visible(req, quqiId, req.longParam("node_id", 0));
            if (n == null || n.dir) {
                return fail(1404, "文件不存在或已被删除");
            }
            if (n.size() > sizeLimit(req.account)) {
                return fail(15, "文件大小超过了您当前的权限");
            }
            int type = req.intParam("type", 0);
            String suffix = type == 5 ? "docx" : type == 9 ? "xlsx" : null;
            return ok(obj("url", bytesUrl(this, n) + (suffix == null ? "" : "&as=" + suffix)));
        }
    }

    /**
     * Turns an online document into a Word or Excel file for a download. The stand-in keeps a
     * document's content as its bytes, so the conversion is done at once: the answer says so with
     * the url of the result.
     */
    private MockResponse convert(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        FilesApi files = files();
        boolean sheet = req.path.endsWith("sheetTransformExcel");
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            ServerState.Node n = files.memberTeam(req, quqiId) == null ? null : files.visible(req, quqiId, req.longParam("node_id", 0));
            if (n == null || n.dir) {
                return fail(1404, "文件不存在或已被删除");
            }
            String type = FilesApi.fileType(n);
            if (!(sheet ? "table-quqi" : "t-quqi").equals(type)) {
                return fail(1412, "文件转换失败");
            }
            return ok(obj("url", bytesUrl(this, n) + "&as=" + (sheet ? "xlsx" : "docx")));
        }
    }

    /**
     * The bytes; a url of an older version (the file changed since) is refused with 410. The
     * file's name goes in Content-Disposition, which the app names the local file by. A node whose
     * attrs hold "cut_once" (a test's stand-in for a dropped connection) is sent half way once,
     * then the connection closes. The Range of the last request (null for none) is kept in attrs
     * "last_range".
     */
    private MockResponse bytes(ApiRequest req) {
        byte[] bytes;
        boolean cut;
        String name;
        synchronized (state) {
            ServerState.Node n;
            try {
                n = state.nodes.get(Long.parseLong(req.pathParam("nodeId")));
            } catch (NumberFormatException e) {
                n = null;
            }
            if (n == null || n.dir || n.deleted) {
                return envelope(1404, "文件不存在或已被删除", null).setResponseCode(404);
            }
            if (!sign(n).equals(req.param("sign"))) {
                return envelope(1410, "文件已更新,请重新下载", null).setResponseCode(410);
            }
            bytes = n.bytes;
            name = req.param("as") == null ? n.name : n.name + "." + req.param("as");
            cut = n.attrs.remove("cut_once") != null;
            n.attrs.put("last_range", req.header("Range"));
        }
        long from = 0;
        String range = req.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            int dash = spec.indexOf('-');
            // Only the start of the Range is read. The end is ignored, and a suffix range such as
            // bytes=-500 fails to parse and so counts as starting at 0. The 206 answer therefore
            // always runs from that start to the last byte. Under HTTP range rules, bytes=0-99
            // gives only those 100 bytes, and bytes=-500 gives the last 500.
            try {
                from = Long.parseLong(spec.substring(0, dash).trim());
            } catch (RuntimeException e) {
                from = 0;
            }
            if (from >= bytes.length && bytes.length > 0) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
            }
        }
        MockResponse response = new MockResponse()
                .setHeader("Content-Type", "application/octet-stream")
                .setHeader("Accept-Ranges", "bytes")
                .setHeader("Content-Disposition", "attachment; filename=\"" + encode(name) + "\"")
                .setBody(new Buffer().write(bytes, (int) from, (int) (bytes.length - from)));
        if (range != null && range.startsWith("bytes=")) {
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        } else {
            response.setResponseCode(200);
        }
        return cut ? response.setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY) : response;
    }
}
