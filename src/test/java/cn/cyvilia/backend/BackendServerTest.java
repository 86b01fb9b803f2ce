package cn.cyvilia.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend replacement's rules that the jobs rest on, over HTTP as the app calls them. */
public class BackendServerTest {

    private BackendServer server;

    @Before
    public void start() {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        String reply = new String(BackendServer.readAll(c.getInputStream()), StandardCharsets.UTF_8);
        return (Map<String, Object>) Json.parse(reply);
    }

    private static long code(Map<String, Object> reply) {
        return ((Number) reply.get("code")).longValue();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> result(Map<String, Object> reply) {
        return (List<Map<String, Object>>) reply.get("result");
    }

    private long seeds(String userId) throws Exception {
        return Long.parseLong((String) call("/api/seed.ashx?act=amount", "userId", userId).get("amount"));
    }

    @SuppressWarnings("unchecked")
    private long open(String userId, String packet) throws Exception {
        Map<String, Object> reply = call("/api/seed.ashx?act=openzhongzi", "userId", userId, "redpacketId", packet);
        if (code(reply) != 200) return -code(reply);
        return ((Number) ((Map<String, Object>) reply.get("result")).get("amount")).longValue();
    }

    @Test
    public void ordinaryPacketSplitsEquallyAndRefusesExtraClaims() throws Exception {
        long before = seeds("10001");
        Map<String, Object> sent = call("/api/seed.ashx?act=sendzhongzi", "userId", "10001", "zhongzi", "5",
                "hongbao", "2", "zhufu", "恭喜", "chatId", "7", "type", "0");
        assertEquals(200, code(sent));
        assertEquals(before - 10, seeds("10001"));
        String id = (String) sent.get("redpacketId");
        long b2 = seeds("10002");
        assertEquals(5, open("10002", id));
        assertEquals(b2 + 5, seeds("10002"));
        assertEquals(-401, open("10002", id));   // second claim by the same user
        assertEquals(5, open("10003", id));
        assertEquals(-402, open("10004", id));   // past the count
    }

    @Test
    public void luckyPacketSplitsAtRandomButWhole() throws Exception {
        Map<String, Object> sent = call("/api/seed.ashx?act=sendzhongzi", "userId", "10001", "zhongzi", "10",
                "hongbao", "3", "zhufu", "", "chatId", "7", "type", "1");
        String id = (String) sent.get("redpacketId");
        long a = open("10002", id), b = open("10003", id), c = open("10004", id);
        assertTrue(a >= 1 && b >= 1 && c >= 1);
        assertEquals(10, a + b + c);
        assertEquals(400, code(call("/api/seed.ashx?act=sendzhongzi", "userId", "10005", "zhongzi", "100000",
                "hongbao", "1", "zhufu", "", "chatId", "7", "type", "1")));   // more than the balance
    }

    @Test
    public void nearbyIsNearestFirstAndIncludesNewPositions() throws Exception {
        assertEquals(200, code(call("/api/nearby.ashx?act=position", "userId", "10005", "position", "113.9306,22.5334")));
        assertEquals(200, code(call("/api/nearby.ashx?act=position", "userId", "10001", "position", "113.9305,22.5333")));
        List<Map<String, Object>> near = result(call("/api/nearby.ashx?act=nearby", "userId", "10001"));
        assertEquals("10005", near.get(0).get("id"));
        long last = -1;
        for (Map<String, Object> m : near) {
            assertTrue(!"10001".equals(m.get("id")));
            long d = ((Number) m.get("distance")).longValue();
            assertTrue(d >= last);
            last = d;
        }
    }

    @Test
    public void checkPhoneReturnsRegisteredUsersWhoseNumbersMatch() throws Exception {
        List<Map<String, Object>> found = result(call("/api/user.ashx?act=checkphone", "userId", "10001", "phones",
                "[{\"name\":\"小陈\",\"phone\":\"+86 138-0013-8002\"},{\"name\":\"陌生人\",\"phone\":\"13111111111\"},"
                        + "{\"name\":\"我\",\"phone\":\"13800138001\"}]"));
        assertEquals(1, found.size());
        assertEquals("10002", found.get(0).get("id"));
        assertEquals("小陈", found.get(0).get("name"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadIsServedBackByItsUrl() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl()
                + "/api/upload.ashx?act=moments&fileType=.jpg").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        OutputStream out = c.getOutputStream();
        out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\npicture-bytes\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
        Map<String, Object> reply = (Map<String, Object>) Json.parse(
                new String(BackendServer.readAll(c.getInputStream()), StandardCharsets.UTF_8));
        String url = (String) reply.get("imgurl");
        assertTrue(url.startsWith(server.getBaseUrl() + "/files/") && url.endsWith(".jpg"));
        assertEquals("picture-bytes", new String(BackendServer.readAll(new URL(url).openStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void publishedPostShowsInFeedAndAlbumAndTakesLikesAndComments() throws Exception {
        Map<String, Object> published = call("/api/moments.ashx?act=publish", "message", "你好", "video", "",
                "video_pic", "", "userId", "10001", "pics", "http://x/a.jpg,http://x/b.jpg");
        assertEquals(200, code(published));
        String id = (String) published.get("message_id");
        call("/api/moments.ashx?act=praise", "message_id", id, "userId", "10002");
        call("/api/moments.ashx?act=comment", "message_id", id, "commet_text", "不错", "userId", "10003");
        Map<String, Object> first = result(call("/api/moments.ashx?act=all", "userflag", "biaoqian000",
                "pageIndex", "0", "uid", "", "state", "0")).get(0);
        assertEquals(id, first.get("message_id"));
        assertEquals("http://x/a.jpg,http://x/b.jpg", first.get("pics"));
        assertEquals(1, ((List<?>) first.get("like_users")).size());
        assertEquals(1, ((List<?>) first.get("comments")).size());
        assertEquals(id, result(call("/api/moments.ashx?act=all", "userflag", "", "pageIndex", "0",
                "uid", "10001", "state", "")).get(0).get("message_id"));
        assertEquals(403, code(call("/api/moments.ashx?act=delmoments", "momentsID ", id, "userId", "10002")));
        assertEquals(200, code(call("/api/moments.ashx?act=delmoments", "momentsID ", id, "userId", "10001")));
        assertTrue(result(call("/api/moments.ashx?act=all", "userflag", "", "pageIndex", "0",
                "uid", "10001", "state", "")).isEmpty());
    }
}
