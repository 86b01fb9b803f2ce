// Stand-in for the app's backend (api.app-server.example), which cannot be had here: a small HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver only) with one handler per call the app makes,
// keeping real state in memory: users, friends, groups and communities, moments posts with likes,
// comments and rewards, tags, collections, uploads (stored and served back by URL), positions and
// nearby people, seed balances, red packets and their claims, and the assistant's keyword table.
// Its first data is seed.json next to this file.
package cn.cyvilia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    /** Path of the first data on the class path; system property "cyvilia.seed" names a file instead. */
    static final String SEED_RESOURCE = "/cn/cyvilia/backend/seed.json";
    static final String SEED_FILE = "stubs/cn/cyvilia/backend/seed.json";

    static class User {
        String id, nickname, phone, password, portrait, area, sign, momentsUrl;
        long seeds;
        Double lng, lat;
    }

    static class Group {
        String id, name, portrait;
        List<String> members = new ArrayList<>();
    }

    static class Community {
        String id, name, owner, portrait;
        List<String> groups = new ArrayList<>();
    }

    static class Gift {
        String id, name, icon;
        long price;
    }

    static class Collect {
        String id, userId, text, pic, date;
    }

    static class Comment {
        String id, userId, text;
    }

    static class Grant {
        String id, userId, giftId;
    }

    static class Post {
        String id, userId, message, video, videoPic, pics;
        Date date;
        List<String> likes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Grant> grants = new ArrayList<>();
    }

    static class Tag {
        String id, owner, name;
        List<String> users = new ArrayList<>();
    }

    static class Claim {
        String userId;
        long amount;
    }

    static class RedPacket {
        String id, sender, chatId, wish;
        int type, count;
        long total, perPacket, remaining;
        List<Claim> claims = new ArrayList<>();
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final File files;
    private final Random random = new Random();
    private long nextId = 1000;
    /** The account that signed in last (act=login); used when a call carries no user id. */
    private String sessionUser;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Set<String>> friends = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Community> communities = new LinkedHashMap<>();
    final Map<String, Gift> gifts = new LinkedHashMap<>();
    final List<Collect> collections = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, RedPacket> packets = new HashMap<>();
    final List<Map<String, Object>> links = new ArrayList<>();
    final List<Map<String, Object>> answers = new ArrayList<>();
    String unknownAnswer = "{text}";

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        files = Files.createTempDirectory("cyvilia-backend").toFile();
        loadSeed();
        http.createContext("/api/", this::handleApi);
        http.createContext("/files/", this::handleFile);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend not started: " + e, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    // ---------------------------------------------------------------- first data

    @SuppressWarnings("unchecked")
    private void loadSeed() throws IOException {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(readSeed());
        for (Map<String, Object> m : maps(seed.get("users"))) {
            User u = new User();
            u.id = str(m.get("id"));
            u.nickname = str(m.get("nickname"));
            u.phone = str(m.get("phone"));
            u.password = str(m.get("password"));
            u.portrait = str(m.get("portrait"));
            u.area = str(m.get("area"));
            u.sign = str(m.get("sign"));
            u.momentsUrl = str(m.get("momentsUrl"));
            u.seeds = num(m.get("seeds"));
            if (m.get("position") != null) setPosition(u, str(m.get("position")));
            users.put(u.id, u);
        }
        for (Object pair : (List<Object>) seed.get("friends")) {
            List<Object> p = (List<Object>) pair;
            befriend(str(p.get(0)), str(p.get(1)));
        }
        for (Map<String, Object> m : maps(seed.get("groups"))) {
            Group g = new Group();
            g.id = str(m.get("id"));
            g.name = str(m.get("name"));
            g.portrait = str(m.get("portrait"));
            g.members.addAll(strs(m.get("members")));
            groups.put(g.id, g);
        }
        for (Map<String, Object> m : maps(seed.get("communities"))) {
            Community c = new Community();
            c.id = str(m.get("id"));
            c.name = str(m.get("name"));
            c.owner = str(m.get("owner"));
            c.portrait = str(m.get("portrait"));
            c.groups.addAll(strs(m.get("groups")));
            communities.put(c.id, c);
        }
        for (Map<String, Object> m : maps(seed.get("gifts"))) {
            Gift g = new Gift();
            g.id = str(m.get("id"));
            g.name = str(m.get("name"));
            g.icon = str(m.get("icon"));
            g.price = num(m.get("price"));
            gifts.put(g.id, g);
        }
        for (Map<String, Object> m : maps(seed.get("collections"))) {
            Collect c = new Collect();
            c.id = str(m.get("id"));
            c.userId = str(m.get("userId"));
            c.text = str(m.get("text"));
            c.pic = str(m.get("pic"));
            c.date = str(m.get("date"));
            collections.add(c);
        }
        for (Map<String, Object> m : maps(seed.get("posts"))) {
            Post p = new Post();
            p.id = str(m.get("id"));
            p.userId = str(m.get("userId"));
            p.message = str(m.get("message"));
            p.pics = str(m.get("pics"));
            p.video = str(m.get("video"));
            p.videoPic = str(m.get("video_pic"));
            try {
                p.date = dateFormat().parse(str(m.get("date")));
            } catch (ParseException e) {
                p.date = new Date();
            }
            p.likes.addAll(strs(m.get("likes")));
            for (Map<String, Object> cm : maps(m.get("comments"))) {
                Comment c = new Comment();
                c.id = newId();
                c.userId = str(cm.get("userId"));
                c.text = str(cm.get("text"));
                p.comments.add(c);
            }
            posts.add(p);
        }
        for (Map<String, Object> m : maps(seed.get("tags"))) {
            Tag t = new Tag();
            t.id = str(m.get("id"));
            t.owner = str(m.get("owner"));
            t.name = str(m.get("name"));
            t.users.addAll(strs(m.get("users")));
            tags.put(t.id, t);
        }
        Map<String, Object> assistant = (Map<String, Object>) seed.get("assistant");
        links.addAll(maps(assistant.get("links")));
        answers.addAll(maps(assistant.get("answers")));
        unknownAnswer = str(assistant.get("unknown"));
    }

    static String readSeed() throws IOException {
        String named = System.getProperty("cyvilia.seed");
        InputStream in = named != null ? new FileInputStream(named)
                : BackendServer.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) in = new FileInputStream(SEED_FILE);
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        try {
            Map<String, String> p = new HashMap<>();
            List<byte[]> upload = new ArrayList<>();
            List<String> uploadNames = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/")) {
                parseMultipart(body, type, p, upload, uploadNames);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getPath();
            String area = path.substring(path.lastIndexOf('/') + 1).replace(".ashx", "");
            String act = p.get("act") == null ? "" : p.get("act").toLowerCase(Locale.US);
            synchronized (this) {
                reply = dispatch(area + "." + act, p, upload, uploadNames);
            }
        } catch (RuntimeException e) {
            reply = fail(500, "服务器错误: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> dispatch(String call, Map<String, String> p, List<byte[]> upload, List<String> uploadNames) {
        switch (call) {
            case "moments.publish": return publish(p);
            case "moments.all": return all(p);
            case "moments.praise": return praise(p);
            case "moments.comment": return comment(p);
            case "moments.delcomment": return delcomment(p);
            case "moments.delmoments": return delmoments(p);
            case "moments.grant": return grant(p);
            case "moments.giftall": return giftall();
            case "moments.queryflag": return queryflag(p);
            case "moments.addflag": return addflag(p);
            case "moments.updateflag": return updateflag(p);
            case "moments.deltag": return deltag(p);
            case "upload.moments":
            case "upload.userface": return upload(p, upload, uploadNames, "imgurl");
            case "upload_video.video": return upload(p, upload, uploadNames, "videourl");
            case "user.login": return login(p);
            case "user.info": return info(p);
            case "user.setmomentsurl": return setmomentsurl(p);
            case "user.setsign": return setsign(p);
            case "user.updatepassword": return updatepassword(p);
            case "user.checkphone": return checkphone(p);
            case "friend.all": return friendAll(p);
            case "friend.deletefriend": return deletefriend(p);
            case "collection.allcoll": return allcoll(p);
            case "collection.dellcoll": return dellcoll(p);
            case "nearby.position": return position(p);
            case "nearby.nearby": return nearby(p);
            case "group.mygroups": return mygroups(p);
            case "group.querygroupcharroom": return querygroupcharroom(p);
            case "group.creategroupcharroom": return creategroupcharroom(p);
            case "group.getbiggroupmember": return getbiggroupmember(p);
            case "group.addbiggroupmember": return changebiggroupmember(p, true);
            case "group.delbiggroupmember": return changebiggroupmember(p, false);
            case "seed.amount": return amount(p);
            case "seed.sendzhongzi": return sendzhongzi(p);
            case "seed.openzhongzi": return openzhongzi(p);
            case "speech.recognition": return recognition(p);
            default: return fail(404, "没有这个接口: " + call);
        }
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        readAll(ex.getRequestBody());
        File f = new File(files, name);
        if (name.matches("[A-Za-z0-9_.-]+") && f.isFile()) {
            send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
        } else if (name.matches("seed_[A-Za-z0-9_]+\\.png")) {
            send(ex, 200, "image/png", placeholderPng(name));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void parseMultipart(byte[] body, String type, Map<String, String> fields, List<byte[]> fileData, List<String> fileNames) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        if (boundary.contains(";")) boundary = boundary.substring(0, boundary.indexOf(';'));
        boundary = boundary.replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary line
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename != null) {
                fileData.add(content);
                fileNames.add(filename);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String headerParam(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    /** A 64x64 PNG of one colour taken from the name, standing in for the seed data's pictures. */
    static byte[] placeholderPng(String name) {
        int rgb = name.hashCode();
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (0x40 | (rgb >> 16));
                raw[row + 2 + x * 3] = (byte) (0x40 | (rgb >> 8));
                raw[row + 3 + x * 3] = (byte) (0x40 | rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------------------------------------------------------------- helpers

    /** A record of the given keys and values, in turn. */
    private static Map<String, Object> record(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok() {
        return record("code", 200);
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = ok();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        return record("code", code, "msg", msg);
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    /** The seed data's own files are kept as "/files/..." and given the server's address here. */
    private String url(String s) {
        return s != null && s.startsWith("/") ? baseUrl + s : (s == null ? "" : s);
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    private static List<String> strs(Object o) {
        List<String> l = new ArrayList<>();
        if (o != null) for (Object x : (List<?>) o) l.add(str(x));
        return l;
    }

    /** Splits a comma-joined id list, dropping blanks and repeats. */
    private static List<String> ids(String s) {
        Set<String> l = new LinkedHashSet<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return new ArrayList<>(l);
    }

    private static String join(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String x : l) {
            if (b.length() > 0) b.append(',');
            b.append(x);
        }
        return b.toString();
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private User user(Map<String, String> p) {
        return users.get(p.get("userId"));
    }

    private void befriend(String a, String b) {
        if (!friends.containsKey(a)) friends.put(a, new LinkedHashSet<String>());
        if (!friends.containsKey(b)) friends.put(b, new LinkedHashSet<String>());
        friends.get(a).add(b);
        friends.get(b).add(a);
    }

    private static boolean setPosition(User u, String position) {
        String[] parts = position == null ? new String[0] : position.split(",");
        if (parts.length != 2) return false;
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            if (Math.abs(lng) > 180 || Math.abs(lat) > 90) return false;
            u.lng = lng;
            u.lat = lat;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Great-circle distance in metres. */
    static long distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }

    /** A user's id, nickname and portrait, then the given keys and values. */
    private Map<String, Object> userRecord(User u, Object... more) {
        Map<String, Object> m = record("id", u.id, "nickname", u.nickname, "portraitUri", url(u.portrait));
        m.putAll(record(more));
        return m;
    }

    /** The signed-in user's own record, as sign-in and info give it. */
    private Map<String, Object> ownRecord(User u) {
        return userRecord(u, "phone", u.phone, "area", u.area, "sign", u.sign, "momentsUrl", url(u.momentsUrl));
    }

    private String name(String userId) {
        User u = users.get(userId);
        return u == null ? "" : u.nickname;
    }

    // ---------------------------------------------------------------- moments

    private Map<String, Object> publish(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        String message = blank(p.get("message")) ? "" : p.get("message");
        String video = blank(p.get("video")) ? "" : p.get("video");
        String pics = join(ids(p.get("pics")));
        if (message.isEmpty() && video.isEmpty() && pics.isEmpty()) return fail(400, "内容为空");
        Post post = new Post();
        post.id = newId();
        post.userId = u.id;
        post.message = message;
        post.video = video;
        post.videoPic = blank(p.get("video_pic")) ? "" : p.get("video_pic");
        post.pics = pics;
        post.date = new Date();
        posts.add(post);
        return ok("message_id", post.id);
    }

    /** The feed, newest first: a user's own posts (uid), a tag's people (userflag), or all. */
    private Map<String, Object> all(Map<String, String> p) {
        String uid = p.get("uid");
        String flag = p.get("userflag");
        Tag tag = blank(flag) ? null : tags.get(flag);
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post post = posts.get(i);
            if (!blank(uid) && !post.userId.equals(uid)) continue;
            if (blank(uid) && tag != null && !tag.users.contains(post.userId)) continue;
            if (blank(uid) && tag == null && !blank(flag) && !"biaoqian000".equals(flag)) continue;
            result.add(postRecord(post));
        }
        return ok("result", result);
    }

    private Map<String, Object> postRecord(Post post) {
        Map<String, Object> m = new LinkedHashMap<>();
        User author = users.get(post.userId);
        m.put("message_id", post.id);
        m.put("user_id", post.userId);
        m.put("user_name", author == null ? "" : author.nickname);
        m.put("photo", author == null ? "" : url(author.portrait));
        m.put("message", post.message);
        m.put("video", url(post.video));
        m.put("video_pic", url(post.videoPic));
        List<String> pics = new ArrayList<>();
        for (String pic : ids(post.pics)) pics.add(url(pic));
        m.put("pics", join(pics));
        m.put("create_date", dateFormat().format(post.date));
        m.put("time_str", timeString(post.date));
        List<Object> likes = new ArrayList<>();
        for (String id : post.likes) {
            likes.add(record("userId", id, "userName", name(id)));
        }
        m.put("like_users", likes);
        List<Object> grants = new ArrayList<>();
        for (Grant g : post.grants) {
            Gift gift = gifts.get(g.giftId);
            grants.add(record("grant_Id", g.id, "grant_user", name(g.userId),
                    "grant_text", " 打赏了" + (gift == null ? "" : gift.name)));
        }
        m.put("grants", grants);
        List<Object> comments = new ArrayList<>();
        for (Comment c : post.comments) {
            comments.add(record("commet_id", c.id, "comment_user_id", c.userId,
                    "comment_user_name", name(c.userId), "comment_text", c.text));
        }
        m.put("comments", comments);
        return m;
    }

    private static String timeString(Date date) {
        long s = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return (s / 60) + "分钟前";
        if (s < 86400) return (s / 3600) + "小时前";
        return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
    }

    private Post post(String id) {
        for (Post post : posts) if (post.id.equals(id)) return post;
        return null;
    }

    private Map<String, Object> praise(Map<String, String> p) {
        Post post = post(p.get("message_id"));
        if (post == null) return fail(404, "动态不存在");
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        if (!post.likes.contains(u.id)) post.likes.add(u.id);
        return ok();
    }

    private Map<String, Object> comment(Map<String, String> p) {
        Post post = post(p.get("message_id"));
        if (post == null) return fail(404, "动态不存在");
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        if (blank(p.get("commet_text"))) return fail(400, "评论为空");
        Comment c = new Comment();
        c.id = newId();
        c.userId = u.id;
        c.text = p.get("commet_text");
        post.comments.add(c);
        return ok();
    }

    private Map<String, Object> delcomment(Map<String, String> p) {
        Post post = post(p.get("message_id"));
        if (post == null) return fail(404, "动态不存在");
        for (Iterator<Comment> it = post.comments.iterator(); it.hasNext(); ) {
            if (it.next().text.equals(p.get("commet_text"))) {
                it.remove();
                return ok();
            }
        }
        return fail(404, "评论不存在");
    }

    private Map<String, Object> delmoments(Map<String, String> p) {
        String id = p.get("momentsID");
        Post post = post(id);
        if (post == null) return fail(404, "动态不存在");
        if (!post.userId.equals(p.get("userId"))) return fail(403, "只能删除自己的动态");
        posts.remove(post);
        return ok();
    }

    /** A reward: the gift's price in seeds goes from the giver to the post's author. */
    private Map<String, Object> grant(Map<String, String> p) {
        Post post = post(p.get("message_id"));
        if (post == null) return fail(404, "动态不存在");
        Gift gift = gifts.get(p.get("gift_id"));
        if (gift == null) return fail(404, "礼物不存在");
        User giver = users.get(blank(p.get("userId")) ? sessionUser : p.get("userId"));
        if (giver == null) return fail(403, "未登录");
        if (giver.seeds < gift.price) return fail(400, "种子不足");
        giver.seeds -= gift.price;
        users.get(post.userId).seeds += gift.price;
        Grant g = new Grant();
        g.id = newId();
        g.userId = giver.id;
        g.giftId = gift.id;
        post.grants.add(g);
        return ok();
    }

    private Map<String, Object> giftall() {
        List<Object> result = new ArrayList<>();
        for (Gift g : gifts.values()) {
            result.add(record("id", g.id, "name", g.name, "icon", url(g.icon), "price", g.price));
        }
        return ok("result", result);
    }

    // ---------------------------------------------------------------- tags

    /** userNumber counts the tag's owner with its people (the app shows userNumber - 1). */
    private Map<String, Object> queryflag(Map<String, String> p) {
        List<Object> result = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (!t.owner.equals(p.get("userId"))) continue;
            result.add(record("id", t.id, "flagName", t.name, "userNumber", String.valueOf(t.users.size() + 1),
                    "userList", join(t.users)));
        }
        return ok("result", result);
    }

    private Map<String, Object> addflag(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        if (blank(p.get("flagName"))) return fail(400, "请输入名称");
        Tag t = new Tag();
        t.id = newId();
        t.owner = u.id;
        t.name = p.get("flagName").trim();
        t.users.addAll(ids(p.get("userIds")));
        tags.put(t.id, t);
        return ok("result", record("id", t.id));
    }

    private Map<String, Object> updateflag(Map<String, String> p) {
        Tag t = tags.get(p.get("flagid"));
        if (t == null) return fail(404, "标签不存在");
        if (blank(p.get("flagName"))) return fail(400, "请输入名称");
        t.name = p.get("flagName").trim();
        t.users.clear();
        t.users.addAll(ids(p.get("userIds")));
        return ok();
    }

    private Map<String, Object> deltag(Map<String, String> p) {
        if (tags.remove(p.get("flagid")) == null) return fail(404, "标签不存在");
        return ok();
    }

    // ---------------------------------------------------------------- uploads

    private Map<String, Object> upload(Map<String, String> p, List<byte[]> data, List<String> names, String key) {
        if (data.isEmpty() || data.get(0).length == 0) return fail(400, "没有文件");
        String ext = p.get("fileType");
        if (ext == null || !ext.matches("\\.[A-Za-z0-9]{1,8}")) {
            String n = names.get(0);
            ext = n.matches(".*\\.[A-Za-z0-9]{1,8}") ? n.substring(n.lastIndexOf('.')) : "";
        }
        String name = "up" + newId() + ext.toLowerCase(Locale.US);
        try {
            Files.write(new File(files, name).toPath(), data.get(0));
        } catch (IOException e) {
            return fail(500, "保存失败");
        }
        return ok(key, baseUrl + "/files/" + name);
    }

    // ---------------------------------------------------------------- users and friends

    /** Signs an account in, named by id or phone (the first user when none is named). */
    private Map<String, Object> login(Map<String, String> p) {
        String account = p.get("account");
        User found = null;
        for (User u : users.values()) {
            if (blank(account) || u.id.equals(account) || u.phone.equals(account)) {
                found = u;
                break;
            }
        }
        if (found == null) return fail(404, "账号不存在");
        sessionUser = found.id;
        return ok("result", ownRecord(found));
    }

    private Map<String, Object> info(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(404, "用户不存在");
        return ok("result", ownRecord(u));
    }

    private Map<String, Object> setmomentsurl(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        if (blank(p.get("momentsUrl"))) return fail(400, "没有图片");
        u.momentsUrl = p.get("momentsUrl");
        return ok();
    }

    private Map<String, Object> setsign(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        u.sign = p.get("sign") == null ? "" : p.get("sign");
        return ok();
    }

    private Map<String, Object> updatepassword(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        if (!u.password.equals(p.get("oldPassword"))) return fail(400, "原密码错误");
        if (blank(p.get("newPassword"))) return fail(400, "新密码为空");
        u.password = p.get("newPassword");
        return ok();
    }

    /** Digits only, without a leading 86 country code. */
    static String normalPhone(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (d.length() == 13 && d.startsWith("86")) d = d.substring(2);
        return d;
    }

    /** The registered users (other than the caller) whose phone numbers are among the contacts. */
    private Map<String, Object> checkphone(Map<String, String> p) {
        List<Map<String, Object>> contacts;
        try {
            contacts = maps(Json.parse(p.get("phones") == null ? "" : p.get("phones")));
        } catch (RuntimeException e) {
            return fail(400, "通讯录格式错误");
        }
        List<Object> result = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, Object> c : contacts) {
            String phone = normalPhone(str(c.get("phone")));
            if (phone.isEmpty()) continue;
            for (User u : users.values()) {
                if (u.id.equals(p.get("userId")) || seen.contains(u.id)) continue;
                if (normalPhone(u.phone).equals(phone)) {
                    seen.add(u.id);
                    result.add(userRecord(u, "name", str(c.get("name")), "phone", u.phone));
                }
            }
        }
        return ok("result", result);
    }

    private Map<String, Object> friendAll(Map<String, String> p) {
        List<Object> result = new ArrayList<>();
        Set<String> mine = friends.get(p.get("userId"));
        if (mine != null) for (String id : mine) result.add(ownRecord(users.get(id)));
        return ok("result", result);
    }

    private Map<String, Object> deletefriend(Map<String, String> p) {
        String me = p.get("userId");
        String other = p.get("friendId");
        if (friends.get(me) == null || !friends.get(me).contains(other)) return fail(404, "不是好友");
        friends.get(me).remove(other);
        friends.get(other).remove(me);
        return ok();
    }

    // ---------------------------------------------------------------- collections

    private Map<String, Object> allcoll(Map<String, String> p) {
        List<Object> result = new ArrayList<>();
        for (Collect c : collections) {
            if (!c.userId.equals(p.get("userId"))) continue;
            result.add(record("id", c.id, "text", c.text, "pic", url(c.pic), "date", c.date));
        }
        return ok("result", result);
    }

    private Map<String, Object> dellcoll(Map<String, String> p) {
        for (Iterator<Collect> it = collections.iterator(); it.hasNext(); ) {
            Collect c = it.next();
            if (c.id.equals(p.get("id")) && c.userId.equals(p.get("userId"))) {
                it.remove();
                return ok();
            }
        }
        return fail(404, "收藏不存在");
    }

    // ---------------------------------------------------------------- nearby people

    private Map<String, Object> position(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        if (!setPosition(u, p.get("position"))) return fail(400, "位置格式错误");
        return ok();
    }

    /** Every other user with a known position, nearest first. */
    private Map<String, Object> nearby(Map<String, String> p) {
        final User me = user(p);
        if (me == null) return fail(403, "未登录");
        if (me.lng == null) return fail(400, "请先上传位置");
        List<User> near = new ArrayList<>();
        for (User u : users.values()) if (u != me && u.lng != null) near.add(u);
        Collections.sort(near, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(distance(me.lng, me.lat, a.lng, a.lat), distance(me.lng, me.lat, b.lng, b.lat));
            }
        });
        List<Object> result = new ArrayList<>();
        for (User u : near) {
            result.add(userRecord(u, "sign", u.sign, "distance", distance(me.lng, me.lat, u.lng, u.lat)));
        }
        return ok("result", result);
    }

    // ---------------------------------------------------------------- groups and communities

    private Map<String, Object> groupRecord(Group g) {
        return record("id", g.id, "name", g.name, "displayName", g.name, "portraitUri", url(g.portrait),
                "members", join(g.members));
    }

    private Map<String, Object> mygroups(Map<String, String> p) {
        List<Object> result = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.contains(p.get("userId"))) result.add(groupRecord(g));
        return ok("result", result);
    }

    /** The caller's communities; a non-empty id asks for that one only. */
    private Map<String, Object> querygroupcharroom(Map<String, String> p) {
        List<Object> result = new ArrayList<>();
        for (Community c : communities.values()) {
            if (!c.owner.equals(p.get("userId"))) continue;
            if (!blank(p.get("id")) && !c.id.equals(p.get("id"))) continue;
            result.add(record("id", c.id, "name", c.name, "portraitUri", url(c.portrait), "groups", join(c.groups)));
        }
        return ok("result", result);
    }

    private Map<String, Object> creategroupcharroom(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        String name = p.get("name");
        if (blank(name)) return fail(400, "请输入名称");
        List<String> ids = ids(p.get("memberIds"));
        if (ids.isEmpty()) return fail(400, "请选择群组");
        for (String id : ids) if (!groups.containsKey(id)) return fail(404, "群组不存在: " + id);
        for (Community c : communities.values()) {
            if (c.owner.equals(u.id) && c.name.equals(name)) return fail(409, "已有创社区存在");
        }
        Community c = new Community();
        c.id = newId();
        c.name = name;
        c.owner = u.id;
        c.portrait = "/files/seed_community_" + c.id + ".png";
        c.groups.addAll(ids);
        communities.put(c.id, c);
        return ok("result", record("id", c.id));
    }

    /** The groups of a community; result is always a list. */
    private Map<String, Object> getbiggroupmember(Map<String, String> p) {
        Community c = communities.get(p.get("biggroupId"));
        List<Object> result = new ArrayList<>();
        if (c == null) {
            Map<String, Object> m = fail(404, "社群不存在");
            m.put("result", result);
            return m;
        }
        for (String id : c.groups) result.add(groupRecord(groups.get(id)));
        return ok("result", result);
    }

    private Map<String, Object> changebiggroupmember(Map<String, String> p, boolean add) {
        Community c = communities.get(p.get("biggroupId"));
        if (c == null) return fail(404, "社群不存在");
        for (String id : ids(p.get("memberIds"))) {
            if (!groups.containsKey(id)) return fail(404, "群组不存在: " + id);
        }
        for (String id : ids(p.get("memberIds"))) {
            if (add && !c.groups.contains(id)) c.groups.add(id);
            if (!add) c.groups.remove(id);
        }
        return ok();
    }

    // ---------------------------------------------------------------- seeds and red packets

    private Map<String, Object> amount(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        return ok("amount", String.valueOf(u.seeds));
    }

    /**
     * type 0 (ordinary): zhongzi seeds in each of hongbao packets; type 1 (lucky): zhongzi seeds
     * in all, split at random. The seeds leave the sender's balance at once.
     */
    private Map<String, Object> sendzhongzi(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        long zhongzi, count;
        int type;
        try {
            zhongzi = Long.parseLong(p.get("zhongzi"));
            count = Long.parseLong(p.get("hongbao"));
            type = Integer.parseInt(p.get("type"));
        } catch (RuntimeException e) {
            return fail(400, "参数错误");
        }
        if (zhongzi <= 0 || count <= 0 || (type != 0 && type != 1)) return fail(400, "参数错误");
        long total = type == 0 ? zhongzi * count : zhongzi;
        if (type == 1 && total < count) return fail(400, "每个红包至少1个种子");
        if (u.seeds < total) return fail(400, "种子不足");
        u.seeds -= total;
        RedPacket r = new RedPacket();
        r.id = newId();
        r.sender = u.id;
        r.chatId = p.get("chatId");
        r.wish = p.get("zhufu");
        r.type = type;
        r.count = (int) count;
        r.total = total;
        r.perPacket = type == 0 ? zhongzi : 0;
        r.remaining = total;
        packets.put(r.id, r);
        return ok("redpacketId", r.id);
    }

    /** The share of the next claim: equal for ordinary, random (at least 1 each) for lucky. */
    long share(RedPacket r) {
        int left = r.count - r.claims.size();
        if (r.type == 0) return r.perPacket;
        if (left == 1) return r.remaining;
        long max = Math.min(r.remaining - (left - 1), 2 * r.remaining / left - 1);
        return 1 + (long) (random.nextDouble() * Math.max(1, max));
    }

    private Map<String, Object> openzhongzi(Map<String, String> p) {
        User u = user(p);
        if (u == null) return fail(403, "未登录");
        RedPacket r = packets.get(p.get("redpacketId"));
        if (r == null) return fail(404, "红包不存在");
        for (Claim c : r.claims) if (c.userId.equals(u.id)) return fail(401, "已经领取过了");
        if (r.claims.size() >= r.count) return fail(402, "红包已抢完");
        Claim claim = new Claim();
        claim.userId = u.id;
        claim.amount = share(r);
        r.remaining -= claim.amount;
        r.claims.add(claim);
        u.seeds += claim.amount;
        User sender = users.get(r.sender);
        List<Object> record = new ArrayList<>();
        for (Claim c : r.claims) {
            User cu = users.get(c.userId);
            record.add(userRecord(cu, "username", cu.nickname, "number", c.amount));
        }
        return ok("result", userRecord(sender, "username", sender.nickname, "amount", claim.amount, "record", record));
    }

    // ---------------------------------------------------------------- assistant

    /** A link card (state 1) where a keyword of the table matches, a plain answer (state 0) otherwise. */
    private Map<String, Object> recognition(Map<String, String> p) {
        String text = p.get("text") == null ? "" : p.get("text").trim();
        for (Map<String, Object> link : links) {
            if (matches(text, str(link.get("keywords")))) {
                Map<String, Object> m = ok("state", 1);
                m.put("title", str(link.get("title")));
                m.put("url", str(link.get("url")));
                m.put("icon", url(str(link.get("icon"))));
                return m;
            }
        }
        String answer = unknownAnswer;
        for (Map<String, Object> a : answers) {
            if (matches(text, str(a.get("keywords")))) {
                answer = str(a.get("answer"));
                break;
            }
        }
        Map<String, Object> m = ok("state", 0);
        m.put("title", answer.replace("{text}", text)
                .replace("{time}", new SimpleDateFormat("HH:mm", Locale.US).format(new Date())));
        m.put("url", "");
        m.put("icon", "");
        return m;
    }

    private static boolean matches(String text, String keywords) {
        if (text.isEmpty()) return false;
        for (String k : keywords.split(",")) if (!k.isEmpty() && text.contains(k)) return true;
        return false;
    }
}
