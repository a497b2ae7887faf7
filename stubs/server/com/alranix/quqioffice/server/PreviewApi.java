// Server stand-in (see StandInServer): what the previews ask for. The detail of a file (getDoc),
// its bytes for the viewers (the PDF that an office file is converted to, the original, pictures
// scaled from the stored picture or drawn for a video), the video urls while it is transcoded, and
// the end of a conversion as a socket event (file operation, sub type 7). Everything is worked out
// from the node and its bytes; the work a real server does later (converting, transcoding) runs
// on a timer and is kept in the node's attrs.
package com.alranix.quqioffice.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class PreviewApi extends Api {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** How long a conversion or a transcoding takes, in ms. */
    static final long WORK_MILLIS = 400;
    /**
     * Preview limits in MB by VIP level (0 none, 1..4): e-book, video, office, picture. The app
     * shows the same numbers (VipRightsConfig) when the server refuses a preview.
     */
    private static final int[][] LIMITS = {
            {5, 200, 10, 10}, {10, 1024, 20, 20}, {10, 1024, 20, 20}, {50, 1024, 20, 20}, {100, 1024, 50, 50}};

    private static final String CONVERT = "preview.convert";
    private static final String PDF = "preview.pdf";
    private static final String PDF_VERSION = "preview.pdf_version";
    private static final String VOD = "preview.vod";
    private static final String VOD_VERSION = "preview.vod_version";

    private static final Timer TIMER = new Timer("preview-work", true);

    @Override
    public void register(Router r) {
        r.get("/api/v2/doc/getDoc", this::getDoc);
        r.get("/api/v2/vod/getVodUrl", this::vodUrl);
        r.get("/api/vod/getVodQuality", this::vodQuality);
        r.get("/api/doc/getPreview", req -> picture(req, "preview"));
        r.get("/api/doc/getDownloadMiddlePic", req -> picture(req, "middle"));
        r.get("/api/doc/getDownloadThumbnail", req -> picture(req, "thumb"));
        r.get("/api/doc/getVideoThumbnail", req -> picture(req, "video"));
        r.get("/preview/{nodeId}/{version}/{kind}", this::bytes);
        r.get("/api/initdata", this::initData);
        r.get("/assets/img/share_img.jpg", req -> image(shareImage(), "jpg"));
    }

    // ------------------------------------------------------------------ detail

    private MockResponse getDoc(ApiRequest req) throws IOException {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Node node = findNode(req, req.longParam("quqi_id", 0), req.longParam("node_id", 0));
            if (node == null) {
                return fail(1002, "文件不存在或已被删除");
            }
            String type = fileType(node);
            String title = node.name;
            String ext = node.suffix();
            if (!ext.isEmpty()) {
                title = title.substring(0, title.length() - ext.length() - 1);
            }
            Map<String, Object> doc = obj("qid", node.quqiId, "nid", node.nodeId, "parent_id", state.appId(node.parentId),
                    "tid", node.treeId, "title", title, "ext", ext, "filetype", type, "size", node.size(),
                    "version", node.version, "updatetime", node.updateTime, "md5", node.md5,
                    "last_editor_name", editorName(node), "is_fav", isFavourite(req.account, node) ? 1 : 0,
                    "origin_path", bytesUrl(node, "origin"));
            ServerState.Team team = state.teams.get(node.quqiId);
            doc.put("companyName", team == null ? "" : team.name);
            String tip = tooLarge(req.account, node, type);
            if (tip != null) {
                doc.put("preview_tip", tip);
                doc.put("preview_tip_type", 1);
            }
            if (isType(type, "img-")) {
                doc.put("has_middle_pic", true);
                doc.put("compress_path", url("", "/api/doc/getDownloadMiddlePic?id=" + pictureId(node) + "&quqi_id=" + node.quqiId));
                doc.put("thumb_path", url("", "/api/doc/getDownloadThumbnail?id=" + pictureId(node) + "&quqi_id=" + node.quqiId));
                if (!natural(ext)) {
                    doc.put("convert_to_pic", 1);
                }
            } else if (isType(type, "video-")) {
                doc.put("is_vod", 1);
                doc.put("thumb_path", url("", "/api/doc/getVideoThumbnail?id=" + pictureId(node) + "&quqi_id=" + node.quqiId));
                doc.put("screenshot_url", url("", "/api/doc/getVideoThumbnail?id=" + pictureId(node) + "&quqi_id=" + node.quqiId));
            } else if ("eb-pdf".equals(type)) {
                doc.put("converted", 1);
                doc.put("path", bytesUrl(node, "origin"));
            } else if ("t-word".equals(type) || "pt-ppt".equals(type)) {
                if (tip == null) {
                    convert(req.account, node);
                }
                Object status = node.attrs.get(CONVERT);
                boolean current = Integer.valueOf(node.version).equals(node.attrs.get(PDF_VERSION));
                if (current && "done".equals(status)) {
                    doc.put("converted", 1);
                    doc.put("path", bytesUrl(node, "pdf"));
                } else if (current && "failed".equals(status)) {
                    doc.put("convert_status", 1);
                }
            } else {
                doc.put("path", bytesUrl(node, "origin"));
            }
            return ok(doc);
        }
    }

    /**
     * What a link to a node of a team names (the scanner and the chat open links with it): the
     * node, or the team's root folder for node 0, and whether it is a folder.
     */
    private MockResponse initData(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            long quqiId = req.longParam("quqi_id", 0);
            ServerState.Team team = state.teams.get(quqiId);
            ServerState.Member member = team == null ? null : team.members.get(req.account.passportId);
            if (member == null || member.deleted) {
                return fail(TeamsApi.ERR_NO_TEAM, "群组不存在");
            }
            long nodeId = req.longParam("node_id", 0);
            ServerState.Node node = state.nodes.get(nodeId == 0 ? team.rootNodeId : nodeId);
            if (node == null || node.deleted || node.quqiId != quqiId || (node.secret && !tokenOpens(req, quqiId))) {
                return fail(1002, "文件不存在或已被删除");
            }
            return ok(obj("nodeinfo", obj("qid", node.quqiId, "tid", node.treeId, "nid", state.appId(node.nodeId),
                    "node_name", node.nodeId == team.rootNodeId ? team.name : node.name,
                    "node_type", node.dir ? "dir" : fileType(node))));
        }
    }

    /**
     * The node the account may see: a file of a team it belongs to, not in the recycle bin, and
     * in a private or encrypted space only with that space's token. The node id names the node on
     * its own; a team id, when the app sends one, must be the node's.
     */
    private ServerState.Node findNode(ApiRequest req, long quqiId, long nodeId) {
        ServerState.Node node = state.nodes.get(nodeId);
        if (node == null || node.dir || node.deleted || (quqiId != 0 && node.quqiId != quqiId)) {
            return null;
        }
        ServerState.Team team = state.teams.get(node.quqiId);
        ServerState.Member member = team == null ? null : team.members.get(req.account.passportId);
        if (member == null || member.deleted) {
            return null;
        }
        if (node.secret && !tokenOpens(req, node.quqiId)) {
            return null;
        }
        return node;
    }

    /** Whether the request's token opens the private or encrypted space of the team. */
    private boolean tokenOpens(ApiRequest req, long quqiId) {
        Object tokens = state.extra.get("space_tokens");
        String token = req.param("token");
        Object owner = tokens instanceof Map && token != null ? ((Map<?, ?>) tokens).get(token) : null;
        return owner instanceof Number && ((Number) owner).longValue() == quqiId;
    }

    private String editorName(ServerState.Node node) {
        Object editor = node.attrs.get("last_editor_name");
        if (editor != null) {
            return editor.toString();
        }
        ServerState.Account owner = state.accounts.get(node.ownerId);
        return owner == null ? "" : owner.name;
    }

    private boolean isFavourite(ServerState.Account account, ServerState.Node node) {
        for (ServerState.Favourite f : state.favourites) {
            if (f.passportId == account.passportId && f.nodeId == node.nodeId && f.quqiId == node.quqiId) {
                return true;
            }
        }
        return false;
    }

    /** The account's VIP level while it lasts, else 0. */
    static int vipLevel(ServerState.Account account) {
        boolean active = account.vipType > 0 && account.vipExpire > System.currentTimeMillis() / 1000;
        return active && account.vipType <= 4 ? account.vipType : 0;
    }

    /** The tip when the file is above the account's preview limit of its kind, else null. */
    private static String tooLarge(ServerState.Account account, ServerState.Node node, String type) {
        int[] limits = LIMITS[vipLevel(account)];
        int limit;
        if (isEbook(type)) {
            limit = limits[0];
        } else if (isType(type, "video-")) {
            limit = limits[1];
        } else if (isType(type, "img-")) {
            limit = limits[3];
        } else if (isType(type, "audio-")) {
            return null;
        } else {
            limit = limits[2];
        }
        if (node.size() <= limit * 1024L * 1024L) {
            return null;
        }
        return "文件超过" + limit + "M，暂不支持在线预览";
    }

    // ------------------------------------------------------------------ office conversion

    /**
     * Starts the conversion of the current version to PDF unless it ran already; when it ends the
     * account's sockets hear of it.
     */
    private void convert(final ServerState.Account account, final ServerState.Node node) {
        final int version = node.version;
        if (Integer.valueOf(version).equals(node.attrs.get(PDF_VERSION))) {
            return;
        }
        node.attrs.put(PDF_VERSION, version);
        node.attrs.put(CONVERT, "running");
        node.attrs.remove(PDF);
        final byte[] source = node.bytes;
        final String ext = node.suffix().toLowerCase();
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] pdf = toPdf(ext, source);
                synchronized (state) {
                    if (!Integer.valueOf(version).equals(node.attrs.get(PDF_VERSION))) {
                        return;
                    }
                    node.attrs.put(CONVERT, pdf == null ? "failed" : "done");
                    if (pdf != null) {
                        node.attrs.put(PDF, pdf);
                    }
                }
                String content = GSON.toJson(obj("status", pdf == null ? 1 : 0,
                        "data_ids", node.quqiId + "_" + node.treeId + "_" + node.nodeId, "convert_type", 1));
                server.sockets().push(account.passportId, GSON.toJson(obj("proc", 10001,
                        "data", obj("notification", obj("type", 1, "sub_type", 7, "content", content)))));
            }
        }, WORK_MILLIS);
    }

    /**
     * A PDF of the document's text: the paragraphs of a .docx, one page per slide of a .pptx, the
     * readable runs of an older binary file. A .docx or .pptx that is no such package fails.
     */
    static byte[] toPdf(String ext, byte[] source) {
        List<List<String>> pages = new ArrayList<>();
        if (source == null) {
            return null;
        }
        if (ext.equals("docx") || ext.equals("pptx")) {
            List<String> entries = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(source))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = zip.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    entries.add(entry.getName());
                    texts.add(new String(out.toByteArray(), UTF8));
                }
            } catch (IOException e) {
                return null;
            }
            if (ext.equals("docx")) {
                int i = entries.indexOf("word/document.xml");
                if (i < 0) {
                    return null;
                }
                List<String> lines = new ArrayList<>();
                Matcher p = Pattern.compile("<w:p[ >].*?</w:p>", Pattern.DOTALL).matcher(texts.get(i));
                while (p.find()) {
                    lines.addAll(wrap(runs(p.group(), "w:t")));
                }
                for (int start = 0; start < lines.size() || start == 0; start += 40) {
                    pages.add(lines.subList(start, Math.min(lines.size(), start + 40)));
                }
            } else {
                for (int s = 1; entries.contains("ppt/slides/slide" + s + ".xml"); s++) {
                    pages.add(wrap(runs(texts.get(entries.indexOf("ppt/slides/slide" + s + ".xml")), "a:t")));
                }
                if (pages.isEmpty()) {
                    return null;
                }
            }
        } else {
            List<String> lines = new ArrayList<>();
            StringBuilder run = new StringBuilder();
            for (byte b : source) {
                if (b >= 0x20 && b < 0x7f) {
                    run.append((char) b);
                } else {
                    if (run.length() >= 4) {
                        lines.addAll(wrap(run.toString()));
                    }
                    run.setLength(0);
                }
            }
            if (run.length() >= 4) {
                lines.addAll(wrap(run.toString()));
            }
            for (int start = 0; start < lines.size() || start == 0; start += 40) {
                pages.add(lines.subList(start, Math.min(lines.size(), start + 40)));
            }
        }
        return pdf(pages);
    }

    private static String runs(String xml, String tag) {
        StringBuilder text = new StringBuilder();
        Matcher m = Pattern.compile("<" + tag + "(?: [^>]*)?>([^<]*)</" + tag + ">").matcher(xml);
        while (m.find()) {
            text.append(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
        }
        return text.toString();
    }

    private static List<String> wrap(String text) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 60) {
            lines.add(text.substring(i, Math.min(text.length(), i + 60)));
        }
        if (lines.isEmpty()) {
            lines.add("");
        }
        return lines;
    }

    /** A plain PDF 1.4 file, one page of text lines per list. */
    static byte[] pdf(List<List<String>> pages) {
        List<String> objects = new ArrayList<>();
        int pageCount = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            kids.append(4 + i * 2).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pageCount + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pageCount; i++) {
            StringBuilder stream = new StringBuilder("BT /F1 11 Tf 14 TL 56 786 Td\n");
            for (String line : pages.get(i)) {
                StringBuilder escaped = new StringBuilder();
                for (char c : line.toCharArray()) {
                    if (c == '(' || c == ')' || c == '\\') {
                        escaped.append('\\').append(c);
                    } else {
                        escaped.append(c < 0x20 || c > 0x7e ? '?' : c);
                    }
                }
                stream.append('(').append(escaped).append(") Tj T*\n");
            }
            stream.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + i * 2) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(Charset.forName("ISO-8859-1"));
    }

    // ------------------------------------------------------------------ video

    /**
     * vod_status 1 while the current version is transcoded, then 2 with the url of the playable
     * copy, or 3 when the file is no video the transcoder reads; a video above the limit is
     * refused.
     */
    private MockResponse vodUrl(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            final ServerState.Node node = findNode(req, req.longParam("quqi_id", 0), req.longParam("node_id", 0));
            if (node == null) {
                return fail(1002, "文件不存在或已被删除");
            }
            String type = fileType(node);
            if (!isType(type, "video-")) {
                return ok(obj("vod_status", 3, "video_play_tips", "该文件不是视频", "vod_url", ""));
            }
            String tip = tooLarge(req.account, node, type);
            if (tip != null) {
                return ok(obj("vod_status", 3, "video_play_tips", tip, "vod_url", ""));
            }
            final int version = node.version;
            if (!Integer.valueOf(version).equals(node.attrs.get(VOD_VERSION))) {
                node.attrs.put(VOD_VERSION, version);
                node.attrs.put(VOD, "running");
                final boolean readable = isVideoContainer(node.bytes);
                TIMER.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (state) {
                            if (Integer.valueOf(version).equals(node.attrs.get(VOD_VERSION))) {
                                node.attrs.put(VOD, readable ? "done" : "failed");
                            }
                        }
                    }
                }, WORK_MILLIS);
            }
            if ("done".equals(node.attrs.get(VOD))) {
                return ok(obj("vod_status", 2, "vod_url", bytesUrl(node, "vod"), "video_play_tips", ""));
            }
            if ("failed".equals(node.attrs.get(VOD))) {
                return ok(obj("vod_status", 3, "vod_url", "", "video_play_tips", ""));
            }
            return ok(obj("vod_status", 1, "vod_url", "", "video_play_tips", ""));
        }
    }

    /**
     * Whether the bytes start like a video container the transcoder reads: MP4/MOV/3GP (an ftyp
     * box), AVI, Matroska/WebM, FLV, ASF/WMV, MPEG-PS or RealMedia.
     */
    static boolean isVideoContainer(byte[] b) {
        if (b == null || b.length < 12) {
            return false;
        }
        String head = new String(b, 0, 12, Charset.forName("ISO-8859-1"));
        return head.startsWith("ftyp", 4)
                || (head.startsWith("RIFF") && head.startsWith("AVI ", 8))
                || ((b[0] & 0xff) == 0x1a && (b[1] & 0xff) == 0x45 && (b[2] & 0xff) == 0xdf && (b[3] & 0xff) == 0xa3)
                || head.startsWith("FLV")
                || ((b[0] & 0xff) == 0x30 && (b[1] & 0xff) == 0x26 && (b[2] & 0xff) == 0xb2 && (b[3] & 0xff) == 0x75)
                || (b[0] == 0 && b[1] == 0 && b[2] == 1 && ((b[3] & 0xff) == 0xba || (b[3] & 0xff) == 0xb3))
                || head.startsWith(".RMF");
    }

    /**
     * The recording settings of a team: quality 2 and 5 minutes for a VIP, else quality 1 and one
     * minute; the size in MB is the video preview limit.
     */
    private MockResponse vodQuality(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int level = vipLevel(req.account);
        return ok(obj("vod_quality", level > 0 ? 2 : 1, "vod_time", level > 0 ? 300 : 60, "vod_size", LIMITS[level][1]));
    }

    // ------------------------------------------------------------------ pictures

    /**
     * id is quqiId_treeId_nodeId. "preview" is the picture itself (a PNG of it when Android can't
     * show its format), "middle" at most 1080 wide, "thumb" at most 200, "video" a frame drawn for
     * a video.
     */
    private MockResponse picture(ApiRequest req, String kind) throws IOException {
        if (req.account == null) {
            return loginError();
        }
        String[] id = req.param("id", "").split("_");
        ServerState.Node node;
        String type;
        byte[] bytes;
        synchronized (state) {
            long nodeId;
            try {
                nodeId = Long.parseLong(id[id.length - 1]);
            } catch (NumberFormatException e) {
                return new MockResponse().setResponseCode(404);
            }
            node = findNode(req, req.longParam("quqi_id", 0), nodeId);
            if (node == null) {
                return new MockResponse().setResponseCode(404);
            }
            type = fileType(node);
            bytes = node.bytes;
        }
        if (kind.equals("video") || !isType(type, "img-")) {
            return image(drawn(node, 320, 180), "jpg");
        }
        if (kind.equals("preview") && natural(node.suffix())) {
            return new MockResponse().setHeader("Content-Type", "image/" + node.suffix().toLowerCase())
                    .setBody(new Buffer().write(bytes));
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
        if (picture == null) {
            picture = drawn(node, 640, 480);
        }
        int max = kind.equals("thumb") ? 200 : kind.equals("middle") ? 1080 : Integer.MAX_VALUE;
        return image(scaled(picture, max), kind.equals("preview") ? "png" : "jpg");
    }

    private static MockResponse image(BufferedImage picture, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage rgb = picture;
        if (format.equals("jpg") && picture.getType() != BufferedImage.TYPE_INT_RGB) {
            rgb = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
            g.drawImage(picture, 0, 0, null);
            g.dispose();
        }
        ImageIO.write(rgb, format, out);
        return new MockResponse().setHeader("Content-Type", format.equals("png") ? "image/png" : "image/jpeg")
                .setBody(new Buffer().write(out.toByteArray()));
    }

    private static BufferedImage scaled(BufferedImage picture, int max) {
        if (picture.getWidth() <= max) {
            return picture;
        }
        int height = Math.max(1, picture.getHeight() * max / picture.getWidth());
        BufferedImage out = new BufferedImage(max, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(picture, 0, 0, max, height, null);
        g.dispose();
        return out;
    }

    /** The picture that a shared page link shows in the chat it is shared to: the app's colours. */
    private static BufferedImage shareImage() {
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x2F7BFF));
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.WHITE);
        g.fillRoundRect(50, 70, 100, 70, 16, 16);
        g.dispose();
        return picture;
    }

    /** A picture for a file that has none of its own: a colour of its bytes and a play mark. */
    private static BufferedImage drawn(ServerState.Node node, int width, int height) {
        int hash = 0;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(node.bytes == null ? new byte[0] : node.bytes);
            hash = ((digest[0] & 0xff) << 16) | ((digest[1] & 0xff) << 8) | (digest[2] & 0xff);
        } catch (Exception ignored) {
        }
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(hash).darker());
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        int s = Math.min(width, height) / 4;
        g.fillPolygon(new int[]{width / 2 - s / 2, width / 2 - s / 2, width / 2 + s / 2},
                new int[]{height / 2 - s / 2, height / 2 + s / 2, height / 2}, 3);
        g.dispose();
        return picture;
    }

    // ------------------------------------------------------------------ bytes

    /**
     * The bytes behind the preview urls: "origin" the file, "pdf" its converted PDF, "vod" the
     * playable copy of a video. The url carries a signature of the node, version and kind, so the
     * players and viewers need no session; a Range header gets its part (206).
     */
    private MockResponse bytes(ApiRequest req) {
        long nodeId;
        int version;
        try {
            nodeId = Long.parseLong(req.pathParam("nodeId"));
            version = Integer.parseInt(req.pathParam("version"));
        } catch (NumberFormatException e) {
            return new MockResponse().setResponseCode(404);
        }
        String kind = req.pathParam("kind");
        int dot = kind.indexOf('.');
        if (dot >= 0) {
            kind = kind.substring(0, dot);
        }
        byte[] bytes;
        synchronized (state) {
            ServerState.Node node = state.nodes.get(nodeId);
            if (node == null || node.deleted || node.version != version
                    || !sign(nodeId, version, kind).equals(req.param("sign"))) {
                return new MockResponse().setResponseCode(404);
            }
            if (kind.equals("pdf")) {
                bytes = (byte[]) node.attrs.get(PDF);
            } else if (kind.equals("vod") && !"done".equals(node.attrs.get(VOD))) {
                bytes = null;
            } else {
                bytes = node.bytes;
            }
        }
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        String range = req.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                long start = parts[0].isEmpty() ? Math.max(0, bytes.length - Long.parseLong(parts[1])) : Long.parseLong(parts[0]);
                long end = parts[0].isEmpty() || parts[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Long.parseLong(parts[1]));
                if (start >= bytes.length || start > end) {
                    return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
                }
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length)
                        .setHeader("Accept-Ranges", "bytes")
                        .setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(bytes, (int) start, (int) (end - start + 1)));
            } catch (NumberFormatException e) {
                return new MockResponse().setResponseCode(416);
            }
        }
        return new MockResponse().setHeader("Accept-Ranges", "bytes")
                .setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(bytes));
    }

    private String bytesUrl(ServerState.Node node, String kind) {
        String ext = node.suffix();
        return url("preview", "/preview/" + node.nodeId + "/" + node.version + "/" + kind
                + (kind.equals("pdf") ? ".pdf" : ext.isEmpty() ? "" : "." + ext) + "?sign=" + sign(node.nodeId, node.version, kind));
    }

    private String sign(long nodeId, int version, String kind) {
        Object secret = state.extra.get("preview.secret");
        if (secret == null) {
            secret = state.newToken();
            state.extra.put("preview.secret", secret);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((secret + "/" + nodeId + "/" + version + "/" + kind).getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ types

    private static String pictureId(ServerState.Node node) {
        return node.quqiId + "_" + node.treeId + "_" + node.nodeId;
    }

    /** Formats Android shows as they are. */
    private static boolean natural(String ext) {
        switch (ext.toLowerCase()) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return true;
            default:
                return false;
        }
    }

    private static boolean isType(String type, String family) {
        return type != null && type.startsWith(family);
    }

    private static boolean isEbook(String type) {
        return "t-txt".equals(type) || "t-rtf".equals(type) || isType(type, "eb-") && !"eb-pdf".equals(type);
    }

    private static String fileType(ServerState.Node node) {
        return FilesApi.fileType(node);
    }
}
