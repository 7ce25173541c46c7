// Stand-in for the social feed API (mobilesupport.example/Mobile: authentication token, v1/social/{client}/{show}/feeds
// with likes, flags, comments, multipart create and the uploaded pictures), the points game (Realm "Gaming" and
// "analytics" webhooks, v1/gaming/{client}/{show}/info) and the click-analytics webhook (webhook_test_clicks).
// Data: posts, comments, likes/flags, stamps and clicks in srv_ tables of the show DB; pictures in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves a social feed, a points game and click recording through stub server routes, keeping
 * posts, comments, likes, flags, stamps and clicks in srv_ tables of the shared show database and
 * pictures in the in-memory MEDIA map. registerAll creates those tables first, then, for each show
 * row (con_parent type 600), routes its feed, create and game-info paths, seeds posts and stamps
 * once, and routes each stored post and comment; later posts and comments route themselves when
 * inserted. Handlers other than authentication, click and picture downloads need a Bearer token
 * from authentication: an HMAC-SHA256-signed "client|show|seconds" that names one show and lasts
 * an hour.
 */
class FeedAndGaming {

    private static final String MEDIA_HOST = "https://mobilesupport.example";
    private static final String PHOTO_URL = "https://s2.eventhost.example/webservices/eshow/mobile_services_ios7.cfc"
            + "?method=get_crm_photo&photo_size=big&show_key=%s&user_key=%s";
    private static final byte[] SECRET = "feed-stand-in-token-key".getBytes(StandardCharsets.UTF_8);
    private static final long TOKEN_SECONDS = 3600;
    private static final int PAGE_SIZE = 10;
    static final String PERSON = "select parent_key, order_number, first_name, last_name, flag_mobile from con_parent"
            + " where show_id = ? and type in (605, 657) and active = 1";

    /** Uploaded and seeded pictures by id: bytes, content type, width, height. */
    private static final Map<Long, Object[]> MEDIA = new ConcurrentHashMap<>();

    static void register() {
        try {
            registerAll(ShowData.get());
        } catch (Exception e) {
            throw new IllegalStateException("feed and gaming routes", e);
        }
    }

    private static void registerAll(ShowData db) throws Exception {
        for (String sql : new String[]{
                "create table if not exists srv_feed_post (id integer primary key autoincrement, show_id text, created integer,"
                        + " message text, media_id integer, badge_id text, first_name text, last_name text)",
                "create table if not exists srv_feed_mark (post_id integer, kind text, badge_id text, primary key (post_id, kind, badge_id))",
                "create table if not exists srv_feed_comment (id integer primary key autoincrement, post_id integer, created integer,"
                        + " comment text, badge_id text, first_name text, last_name text)",
                "create table if not exists srv_gaming_stamp (id integer primary key autoincrement, client_id text, show_id text,"
                        + " user_id text, parent_key text, link_key text, gaming_id text, type text, sub_type text, points integer,"
                        + " source text, start_date_time text, created integer)",
                "create table if not exists srv_click (id integer primary key autoincrement, client_id text, show_id text, user_id text,"
                        + " parent_key text, link_key text, type text, sub_type text, source text, start_date_time text,"
                        + " received integer, body text)"}) {
            db.update(sql);
        }
        StubServer.route("path:/Mobile/authentication", FeedAndGaming::authentication);
        StubServer.route("realm:analytics/getLeaderboard", FeedAndGaming::leaderboard);
        StubServer.route("realm:analytics/webhook_test_clicks", FeedAndGaming::click);
        StubServer.route("realm:Gaming/GetGamingUserDetails", FeedAndGaming::userDetails);
        StubServer.route("realm:Gaming/checkStamp", FeedAndGaming::checkStamp);
        StubServer.route("realm:Gaming/addStamp", FeedAndGaming::addStamp);
        for (Map<String, Object> show : db.query("select client_id, key_id from con_parent where type = 600")) {
            String client = (String) show.get("client_id"), showKey = (String) show.get("key_id");
            String feeds = "/Mobile/v1/social/" + client + "/" + showKey + "/feeds";
            StubServer.route("path:" + feeds, r -> feedList(r, showKey));
            StubServer.route("path:" + feeds + "/create", r -> createPost(r, client, showKey));
            StubServer.route("path:/Mobile/v1/gaming/" + client + "/" + showKey + "/info", r -> gamingInfo(r, showKey));
            seed(client, showKey);
            seedStamps(client, showKey);
            for (Map<String, Object> post : db.query("select id from srv_feed_post where show_id = ?", showKey)) {
                registerPost(client, showKey, num(post.get("id")));
            }
            for (Map<String, Object> c : db.query("select c.id, c.post_id from srv_feed_comment c join srv_feed_post p"
                    + " on p.id = c.post_id where p.show_id = ?", showKey)) {
                registerComment(client, showKey, num(c.get("post_id")), num(c.get("id")));
            }
        }
    }

    // ------------------------------------------------------------------ token

    /** POST {"clientKey","showKey"}: a signed token for that show, good for an hour. */
    private static StubServer.Response authentication(StubServer.Request r) throws Exception {
        if (!"POST".equals(r.method)) return error(405, "POST only");
        JsonObject body = parse(r.body);
        String client = str(body, "clientKey"), show = str(body, "showKey");
        EventPlatform.Show listed = EventPlatform.show(show);
        if (listed == null || !String.valueOf(client).equals(listed.client)) {
            return error(401, "Unknown client or show");
        }
        String claims = client + "|" + show + "|" + System.currentTimeMillis() / 1000;
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonObject();
        reply.addProperty("token", payload + "." + sign(payload));
        reply.addProperty("expiresIn", TOKEN_SECONDS);
        return StubServer.Response.json(reply);
    }

    /** The show key of the request's valid Bearer token, or null. */
    static String tokenShow(StubServer.Request r) throws Exception {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String[] parts = auth.substring(7).trim().split("\\.");
        if (parts.length != 2 || !sign(parts[0]).equals(parts[1])) return null;
        String[] claims = new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8).split("\\|");
        if (claims.length != 3 || System.currentTimeMillis() / 1000 - Long.parseLong(claims[2]) > TOKEN_SECONDS) return null;
        return claims[1];
    }

    private static String sign(String payload) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean authorized(StubServer.Request r, String show) throws Exception {
        String tokenShow = tokenShow(r);
        return tokenShow != null && (show == null || tokenShow.equals(show));
    }

    // ------------------------------------------------------------------ feed

    private static synchronized void registerPost(String client, String show, long id) {
        String path = "path:/Mobile/v1/social/" + client + "/" + show + "/feeds/" + id;
        StubServer.route(path, r -> onePost(r, show, id));
        StubServer.route(path + "/LIKE", r -> mark(r, show, id, "LIKE"));
        StubServer.route(path + "/REPORT", r -> mark(r, show, id, "REPORT"));
        StubServer.route(path + "/COMMENT", r -> comment(r, show, id, -1));
    }

    private static synchronized void registerComment(String client, String show, long postId, long commentId) {
        StubServer.route("path:/Mobile/v1/social/" + client + "/" + show + "/feeds/" + postId + "/COMMENT/" + commentId,
                r -> comment(r, show, postId, commentId));
    }

    /** GET ?type=real_time[&position=N]: newest first, a page of the posts at or below position N. */
    private static StubServer.Response feedList(StubServer.Request r, String show) throws Exception {
        if (!authorized(r, show)) return error(401, "Unauthorized");
        if (!"GET".equals(r.method)) return error(405, "GET only");
        long below = Long.MAX_VALUE;
        if (r.param("position") != null) {
            try {
                below = Long.parseLong(r.param("position"));
            } catch (NumberFormatException e) {
                return error(400, "Bad position");
            }
        }
        JsonArray posts = new JsonArray();
        for (Map<String, Object> row : ShowData.get().query("select * from srv_feed_post where show_id = ? and id <= ?"
                + " order by id desc limit " + PAGE_SIZE, show, below)) {
            posts.add(postJson(row));
        }
        return StubServer.Response.json(posts);
    }

    /** GET one post, DELETE it. */
    private static synchronized StubServer.Response onePost(StubServer.Request r, String show, long id) throws Exception {
        if (!authorized(r, show)) return error(401, "Unauthorized");
        Map<String, Object> row = findPost(show, id);
        if (row == null) return error(404, "Post not found");
        if ("GET".equals(r.method)) return StubServer.Response.json(postJson(row));
        if (!"DELETE".equals(r.method)) return error(405, "GET or DELETE");
        ShowData db = ShowData.get();
        db.update("delete from srv_feed_mark where post_id = ?", id);
        db.update("delete from srv_feed_comment where post_id = ?", id);
        db.update("delete from srv_feed_post where id = ?", id);
        if (row.get("media_id") != null) MEDIA.remove(num(row.get("media_id")));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("id", id);
        return StubServer.Response.json(reply);
    }

    /** POST adds the caller's like (or flag), DELETE takes it back; answers the post. */
    private static synchronized StubServer.Response mark(StubServer.Request r, String show, long id, String kind) throws Exception {
        if (!authorized(r, show)) return error(401, "Unauthorized");
        if (findPost(show, id) == null) return error(404, "Post not found");
        String badge = r.param("badge_id");
        if (badge == null || badge.isEmpty()) return error(400, "badge_id missing");
        if ("POST".equals(r.method)) {
            ShowData.get().update("insert or ignore into srv_feed_mark (post_id, kind, badge_id) values (?, ?, ?)", id, kind, badge);
        } else if ("DELETE".equals(r.method)) {
            ShowData.get().update("delete from srv_feed_mark where post_id = ? and kind = ? and badge_id = ?", id, kind, badge);
        } else {
            return error(405, "POST or DELETE");
        }
        return StubServer.Response.json(postJson(findPost(show, id)));
    }

    /** POST .../COMMENT adds, PUT .../COMMENT/{id} edits, DELETE .../COMMENT?comment_id= deletes the caller's comment. */
    private static synchronized StubServer.Response comment(StubServer.Request r, String show, long id, long commentId) throws Exception {
        if (!authorized(r, show)) return error(401, "Unauthorized");
        if (findPost(show, id) == null) return error(404, "Post not found");
        String badge = r.param("badge_id"), text = r.param("comment");
        if (badge == null || badge.isEmpty()) return error(400, "badge_id missing");
        ShowData db = ShowData.get();
        if ("POST".equals(r.method) && commentId < 0) {
            if (text == null || text.trim().isEmpty()) return error(400, "comment missing");
            db.update("insert into srv_feed_comment (post_id, created, comment, badge_id, first_name, last_name) values (?, ?, ?, ?, ?, ?)",
                    id, System.currentTimeMillis() / 1000, text, badge, r.param("first_name"), r.param("last_name"));
            long newId = num(db.query("select max(id) as id from srv_feed_comment").get(0).get("id"));
            registerComment(clientOf(show), show, id, newId);
        } else if ("PUT".equals(r.method) && commentId >= 0) {
            if (text == null || text.trim().isEmpty()) return error(400, "comment missing");
            if (db.update("update srv_feed_comment set comment = ? where id = ? and post_id = ? and badge_id = ?", text, commentId, id, badge) == 0) {
                return error(404, "No such comment of yours");
            }
        } else if ("DELETE".equals(r.method)) {
            String target = commentId >= 0 ? String.valueOf(commentId) : r.param("comment_id");
            if (target == null || db.update("delete from srv_feed_comment where id = ? and post_id = ? and badge_id = ?", target, id, badge) == 0) {
                return error(404, "No such comment of yours");
            }
        } else {
            return error(405, "POST, PUT or DELETE");
        }
        return StubServer.Response.json(postJson(findPost(show, id)));
    }

    /** POST multipart: first_name, last_name, badge_id, message, file_enabled, optional file (a picture). */
    private static synchronized StubServer.Response createPost(StubServer.Request r, String client, String show) throws Exception {
        if (!authorized(r, show)) return error(401, "Unauthorized");
        if (!"POST".equals(r.method)) return error(405, "POST only");
        Map<String, Object> form = multipart(r);
        if (form == null) return error(400, "multipart/form-data expected");
        String badge = (String) form.get("badge_id"), message = (String) form.get("message");
        if (badge == null || badge.isEmpty()) return error(400, "badge_id missing");
        Long mediaId = null;
        if ("true".equals(form.get("file_enabled"))) {
            if (!(form.get("file") instanceof byte[])) return error(400, "file missing");
            mediaId = storeMedia((byte[]) form.get("file"));
            if (mediaId == null) return error(400, "file is not a picture");
        }
        if (mediaId == null && (message == null || message.trim().isEmpty())) return error(400, "message missing");
        long id = insertPost(show, System.currentTimeMillis() / 1000, message, mediaId, badge,
                (String) form.get("first_name"), (String) form.get("last_name"));
        registerPost(client, show, id);
        return StubServer.Response.json(postJson(findPost(show, id)));
    }

    private static Long storeMedia(byte[] bytes) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) return null;
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        long id = MEDIA.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
        MEDIA.put(id, new Object[]{bytes, png ? "image/png" : "image/jpeg", image.getWidth(), image.getHeight()});
        StubServer.route("path:/Mobile/v1/social/media/" + id, req -> {
            Object[] media = MEDIA.get(id);
            return media == null ? error(404, "Picture deleted") : new StubServer.Response(200, (String) media[1], (byte[]) media[0]);
        });
        return id;
    }

    private static long insertPost(String show, long created, String message, Long mediaId, String badge, String first, String last)
            throws Exception {
        ShowData db = ShowData.get();
        db.update("insert into srv_feed_post (show_id, created, message, media_id, badge_id, first_name, last_name) values (?, ?, ?, ?, ?, ?, ?)",
                show, created, message, mediaId, badge, first, last);
        return num(db.query("select max(id) as id from srv_feed_post").get(0).get("id"));
    }

    private static Map<String, Object> findPost(String show, long id) throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("select * from srv_feed_post where id = ? and show_id = ?", id, show);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A post as feed/obj/Post reads it. */
    private static JsonObject postJson(Map<String, Object> row) throws Exception {
        ShowData db = ShowData.get();
        long id = num(row.get("id"));
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("position", id);
        post.addProperty("created", num(row.get("created")));
        JsonObject entity = new JsonObject();
        entity.addProperty("message", (String) row.get("message"));
        Object[] media = row.get("media_id") == null ? null : MEDIA.get(num(row.get("media_id")));
        if (media != null) {
            JsonObject m = new JsonObject();
            m.addProperty("url", MEDIA_HOST + "/Mobile/v1/social/media/" + num(row.get("media_id")));
            m.addProperty("size", media[2] + "," + media[3]);
            entity.add("media", m);
        }
        post.add("entity", entity);
        JsonObject posting = new JsonObject();
        posting.add("user", user(row));
        posting.add("likesBy", badges(id, "LIKE"));
        JsonArray commentsBy = new JsonArray(), comments = new JsonArray();
        for (Map<String, Object> c : db.query("select * from srv_feed_comment where post_id = ? order by id", id)) {
            commentsBy.add((String) c.get("badge_id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", num(c.get("id")));
            comment.addProperty("comment", (String) c.get("comment"));
            comment.addProperty("created", num(c.get("created")));
            comment.add("user", user(c));
            comments.add(comment);
        }
        posting.add("commentsBy", commentsBy);
        posting.add("comments", comments);
        post.add("userPosting", posting);
        post.add("problems", badges(id, "REPORT"));
        return post;
    }

    private static JsonObject user(Map<String, Object> row) {
        JsonObject user = new JsonObject();
        user.addProperty("badgeId", (String) row.get("badge_id"));
        user.addProperty("firstName", (String) row.get("first_name"));
        user.addProperty("lastName", (String) row.get("last_name"));
        return user;
    }

    private static JsonArray badges(long postId, String kind) throws Exception {
        JsonArray list = new JsonArray();
        for (Map<String, Object> m : ShowData.get().query("select badge_id from srv_feed_mark where post_id = ? and kind = ? order by rowid", postId, kind)) {
            list.add((String) m.get("badge_id"));
        }
        return list;
    }

    /** A few posts from the show's people, once. */
    private static void seed(String client, String show) throws Exception {
        ShowData db = ShowData.get();
        if (!db.query("select 1 from srv_feed_post where show_id = ?", show).isEmpty()) return;
        Map<String, Map<String, Object>> people = new HashMap<>();
        for (Map<String, Object> p : db.query(PERSON, show)) people.put((String) p.get("order_number"), p);
        long now = System.currentTimeMillis() / 1000;
        // author badge, minutes ago, message, likers, comments as badge/text pairs
        Object[][] posts = {
                {"100007", 180, "Slides from this morning's keynote are now in my speaker documents.", new String[]{"100002", "100003", "100005"},
                        new String[]{"100002", "Thanks Grace, great talk!", "100006", "Will the recording be online too?"}},
                {"100003", 95, "Crowd-flow meetup at the Greenleaf booth (202) after lunch. Everyone welcome!", new String[]{"100005"},
                        new String[]{"100005", "Count me in."}},
                {"100002", 30, "First stamp of the points game collected at DataWorks. Their dashboards are worth a look.", new String[0], new String[0]}};
        for (Object[] seed : posts) {
            Map<String, Object> author = people.get(seed[0]);
            if (author == null) continue;
            Long mediaId = seed == posts[1] ? storeMedia(picture()) : null;
            long id = insertPost(show, now - 60L * (Integer) seed[1], (String) seed[2], mediaId, (String) seed[0],
                    (String) author.get("first_name"), (String) author.get("last_name"));
            for (String liker : (String[]) seed[3]) {
                db.update("insert into srv_feed_mark (post_id, kind, badge_id) values (?, 'LIKE', ?)", id, liker);
            }
            String[] comments = (String[]) seed[4];
            for (int i = 0; i + 1 < comments.length; i += 2) {
                Map<String, Object> who = people.get(comments[i]);
                if (who == null) continue;
                db.update("insert into srv_feed_comment (post_id, created, comment, badge_id, first_name, last_name) values (?, ?, ?, ?, ?, ?)",
                        id, now - 60L * ((Integer) seed[1] - 5 - i), comments[i + 1], comments[i], who.get("first_name"), who.get("last_name"));
            }
        }
    }

    /** A small drawn PNG for the seeded picture post. */
    private static byte[] picture() throws Exception {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x2E7D32), 320, 200, new Color(0xA5D6A7)));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.drawString("Booth 202", 130, 105);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Form fields of a multipart body: text as String, parts with a file name as byte[]; null if not multipart. */
    private static Map<String, Object> multipart(StubServer.Request r) {
        String type = r.header("Content-Type");
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b == null || !type.startsWith("multipart/") || !b.find()) return null;
        Map<String, Object> form = new HashMap<>();
        String body = new String(r.rawBody, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || part.length() < headEnd + 6) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            if (!name.find()) continue;
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            boolean file = part.substring(0, headEnd).contains("filename=");
            form.put(name.group(1), file ? content : new String(content, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ------------------------------------------------------------------ points game

    /** Points configurations (sup_mast 103) of the show by key. */
    private static Map<String, Map<String, Object>> activities(String show) throws Exception {
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (Map<String, Object> a : ShowData.get().query("select key_id, title, type, sub_type, qty, custom_link1 from sup_mast"
                + " where show_id = ? and type = 103 and active = 1", show)) {
            map.put((String) a.get("key_id"), a);
        }
        return map;
    }

    private static int possiblePoints(String show) throws Exception {
        int total = 0;
        for (Map<String, Object> a : activities(show).values()) total += (int) num(a.get("qty"));
        return total;
    }

    /** Stamps some attendees collected at the exhibitors with points set up, once. */
    private static void seedStamps(String client, String show) throws Exception {
        ShowData db = ShowData.get();
        if (!db.query("select 1 from srv_gaming_stamp where show_id = ?", show).isEmpty()) return;
        Map<String, Map<String, Object>> activities = activities(show);
        long now = System.currentTimeMillis() / 1000;
        String[][] stamps = {{"100002", "PTS-ACME"}, {"100002", "PTS-DATAWORKS"}, {"100003", "PTS-DATAWORKS"}, {"100005", "PTS-ACME"}};
        for (String[] stamp : stamps) {
            List<Map<String, Object>> person = db.query(PERSON + " and order_number = ?", show, stamp[0]);
            Map<String, Object> a = activities.get(stamp[1]);
            if (person.isEmpty() || a == null) continue;
            db.update("insert into srv_gaming_stamp (client_id, show_id, user_id, parent_key, link_key, gaming_id, type, sub_type, points,"
                            + " source, start_date_time, created) values (?, ?, ?, ?, '', ?, ?, ?, ?, 'mobile', ?, ?)",
                    client, show, person.get(0).get("parent_key"), a.get("custom_link1"), stamp[1], String.valueOf(a.get("type")),
                    String.valueOf(a.get("sub_type")), num(a.get("qty")), String.valueOf((now - 3600) * 1000000), now - 3600);
        }
    }

    /** Players by points, highest first, with competition ranks (1, 2, 2, 4). */
    private static JsonArray leaders(String show) throws Exception {
        ShowData db = ShowData.get();
        JsonArray leaders = new JsonArray();
        int rank = 0, position = 0;
        long previous = -1;
        for (Map<String, Object> row : db.query("select user_id, sum(points) as total from srv_gaming_stamp where show_id = ?"
                + " group by user_id order by total desc, user_id", show)) {
            List<Map<String, Object>> person = db.query(PERSON + " and parent_key = ?", show, row.get("user_id"));
            if (person.isEmpty()) continue;
            long total = num(row.get("total"));
            position++;
            if (total != previous) rank = position;
            previous = total;
            Map<String, Object> p = person.get(0);
            JsonObject user = new JsonObject();
            user.addProperty("badge_id", (String) p.get("order_number"));
            user.addProperty("full_name", (p.get("first_name") + " " + p.get("last_name")).trim());
            user.addProperty("profile_photo", num(p.get("flag_mobile")) == 0 ? "" : String.format(PHOTO_URL, show, row.get("user_id")));
            JsonArray users = new JsonArray();
            users.add(user);
            JsonObject leader = new JsonObject();
            leader.addProperty("_id", (String) row.get("user_id"));
            leader.addProperty("rank", rank);
            leader.addProperty("total_points", (double) total);
            leader.add("user", users);
            leaders.add(leader);
        }
        return leaders;
    }

    private static int rankOf(String show, String userKey) throws Exception {
        for (JsonElement leader : leaders(show)) {
            if (userKey.equals(leader.getAsJsonObject().get("_id").getAsString())) return leader.getAsJsonObject().get("rank").getAsInt();
        }
        return 0;
    }

    /** GET ?clientId&showId&userKey → {Data:[leader], Success, total_possible_points}. */
    private static StubServer.Response leaderboard(StubServer.Request r) throws Exception {
        String show = r.param("showId");
        if (!authorized(r, show)) return error(401, "Unauthorized");
        JsonObject reply = new JsonObject();
        reply.add("Data", leaders(show));
        reply.addProperty("Success", true);
        reply.addProperty("total_possible_points", possiblePoints(show));
        return StubServer.Response.json(reply);
    }

    /** GET ?clientId&showId&userKey → the user's points per activity, rank and the possible total. */
    private static StubServer.Response userDetails(StubServer.Request r) throws Exception {
        String show = r.param("showId"), userKey = r.param("userKey");
        if (!authorized(r, show)) return error(401, "Unauthorized");
        if (userKey == null) return error(400, "userKey missing");
        Map<String, Map<String, Object>> activities = activities(show);
        JsonArray data = new JsonArray();
        for (Map<String, Object> row : ShowData.get().query("select gaming_id, sum(points) as total from srv_gaming_stamp"
                + " where show_id = ? and user_id = ? group by gaming_id order by min(id)", show, userKey)) {
            JsonArray info = new JsonArray();
            Map<String, Object> a = activities.get(row.get("gaming_id"));
            if (a != null) {
                JsonObject activity = new JsonObject();
                activity.addProperty("allowance", 1);
                activity.addProperty("key_id", (String) a.get("key_id"));
                activity.addProperty("name", (String) a.get("title"));
                activity.addProperty("points", num(a.get("qty")));
                activity.addProperty("subType", String.valueOf(a.get("sub_type")));
                info.add(activity);
            }
            JsonObject achievement = new JsonObject();
            achievement.addProperty("_id", (String) row.get("gaming_id"));
            achievement.add("activity", info);
            achievement.addProperty("total_points", num(row.get("total")));
            data.add(achievement);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", true);
        reply.add("Data", data);
        reply.addProperty("rank", rankOf(show, userKey));
        reply.addProperty("total_possible_points", possiblePoints(show));
        return StubServer.Response.json(reply);
    }

    /** GET ?client_id&show_id&parent_key&user_id&link_key&type&sub_type → message "No result found" or the stamp. */
    private static StubServer.Response checkStamp(StubServer.Request r) throws Exception {
        String show = r.param("show_id");
        if (!authorized(r, show)) return error(401, "Unauthorized");
        List<Map<String, Object>> stamps = ShowData.get().query("select gaming_id, points, created from srv_gaming_stamp"
                        + " where show_id = ? and user_id = ? and parent_key = ? and type = ? and sub_type = ?",
                show, r.param("user_id"), r.param("parent_key"), r.param("type"), r.param("sub_type"));
        JsonObject reply = new JsonObject();
        reply.addProperty("message", stamps.isEmpty() ? "No result found" : "Stamp found");
        if (!stamps.isEmpty()) {
            reply.addProperty("gaming_id", (String) stamps.get(0).get("gaming_id"));
            reply.addProperty("points", num(stamps.get(0).get("points")));
        }
        return StubServer.Response.json(reply);
    }

    /** POST {"query":{client_id, show_id, user_id, parent_key, gaming_id, type, sub_type, ...}}: once per user and activity. */
    private static synchronized StubServer.Response addStamp(StubServer.Request r) throws Exception {
        if (!"POST".equals(r.method)) return error(405, "POST only");
        JsonObject body = parse(r.body);
        JsonObject q = body.has("query") && body.get("query").isJsonObject() ? body.getAsJsonObject("query") : new JsonObject();
        String show = str(q, "show_id"), user = str(q, "user_id"), gamingId = str(q, "gaming_id");
        if (!authorized(r, show)) return error(401, "Unauthorized");
        Map<String, Object> activity = activities(show).get(gamingId);
        if (activity == null) return error(404, "Unknown gaming_id");
        if (user == null || ShowData.get().query(PERSON + " and parent_key = ?", show, user).isEmpty()) {
            return error(403, "User is not registered for this show");
        }
        ShowData db = ShowData.get();
        boolean earned = !db.query("select 1 from srv_gaming_stamp where show_id = ? and user_id = ? and gaming_id = ?",
                show, user, gamingId).isEmpty();
        long points = earned ? 0 : num(activity.get("qty"));
        if (!earned) {
            db.update("insert into srv_gaming_stamp (client_id, show_id, user_id, parent_key, link_key, gaming_id, type, sub_type, points,"
                            + " source, start_date_time, created) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    str(q, "client_id"), show, user, str(q, "parent_key"), str(q, "link_key"), gamingId, str(q, "type"),
                    str(q, "sub_type"), points, str(q, "source"), str(q, "start_date_time"), System.currentTimeMillis() / 1000);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("points_already_earned", earned);
        reply.addProperty("points", points);
        reply.addProperty("total_points", num(db.query("select coalesce(sum(points), 0) as t from srv_gaming_stamp"
                + " where show_id = ? and user_id = ?", show, user).get(0).get("t")));
        return StubServer.Response.json(reply);
    }

    /** GET: the game's title, window and HTML description (inv_detail 103/1). */
    private static StubServer.Response gamingInfo(StubServer.Request r, String show) throws Exception {
        if (!authorized(r, show)) return error(401, "Unauthorized");
        List<Map<String, Object>> rows = ShowData.get().query("select title, description, custom_date1, custom_date2 from inv_detail"
                + " where show_id = ? and type = 103 and sub_type = 1 and active = 1 order by updated desc", show);
        if (rows.isEmpty()) return error(404, "No game for this show");
        JsonObject reply = new JsonObject();
        reply.addProperty("title", (String) rows.get(0).get("title"));
        reply.addProperty("description", (String) rows.get(0).get("description"));
        reply.addProperty("start", (String) rows.get(0).get("custom_date1"));
        reply.addProperty("end", (String) rows.get(0).get("custom_date2"));
        return StubServer.Response.json(reply);
    }

    // ------------------------------------------------------------------ click analytics

    /** POST a JSON click (client_id, show_id, user_id, parent_key, link_key, type, sub_type, source, start_date_time). */
    private static StubServer.Response click(StubServer.Request r) throws Exception {
        if (!"POST".equals(r.method)) return error(405, "POST only");
        JsonObject c = parse(r.body);
        if (str(c, "show_id") == null || str(c, "parent_key") == null) return error(400, "show_id and parent_key required");
        long id;
        synchronized (FeedAndGaming.class) {
            ShowData db = ShowData.get();
            db.update("insert into srv_click (client_id, show_id, user_id, parent_key, link_key, type, sub_type, source, start_date_time,"
                            + " received, body) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    str(c, "client_id"), str(c, "show_id"), str(c, "user_id"), str(c, "parent_key"), str(c, "link_key"), str(c, "type"),
                    str(c, "sub_type"), str(c, "source"), str(c, "start_date_time"), System.currentTimeMillis() / 1000, r.body);
            id = num(db.query("select max(id) as id from srv_click").get(0).get("id"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("id", id);
        return StubServer.Response.json(reply);
    }

    // ------------------------------------------------------------------ helpers

    private static String clientOf(String show) throws Exception {
        return (String) ShowData.get().query("select client_id from con_parent where type = 600 and key_id = ?", show).get(0).get("client_id");
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static long num(Object value) {
        return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    private static StubServer.Response error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new StubServer.Response(status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
