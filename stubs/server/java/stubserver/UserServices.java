// Stand-in for the event platform's user services: planner accounts and sign-in (user_login, signUp,
// forgot_password_link, identifyUserRole), what users do (sql_execute on a server copy of each user's DB,
// bookmark/notes posts, execute_opt, email_user, AwsUploadPhoto), what is computed from it and the click analytics
// FeedAndGaming stores (trending_sessions, trending_exhibitor_product),
// networking appointments (networking_appointment_status, get_exhibitor_appointments, mobile_render_engine get_page /
// post_page), the Realm user-DB sync (Mobile_Sync/Userdb_Sync) and manageCECredits. The API token the app sends as
// Bearer is issued by FeedAndGaming (Mobile/authentication) and checked here with FeedAndGaming.tokenShow.
// What users post lives in memory: a private SQLite DB of srv_* tables and one SQLite copy of the user DB per user
// key (the tables LoginRoutineAsync.createUserDB makes); execute_opt changes con_parent.flag_mobile in the show DB.
//
// Accounts made at start for the sample show's sign-in users (emails from show_data.sql con_parent):
//   anna.baker@northwind.example / anna2027   USER-ANNA  attendee
//   carl.nilsen@acme.example     / carl2027   USER-CARL  booth staff of EXH-ACME (power user)
//   grace.hopper@adatum.example  / grace2027  USER-GRACE speaker
// user_login answers MESSAGE_ID 20 signed in, 21 wrong password, 23 no account for the email, 24 unknown show;
// signUp answers 20 created, 21 missing email/password, 22 email already has an account.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class UserServices {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();
    private static final Map<String, Connection> USER_DBS = new ConcurrentHashMap<>();
    private static Connection server;
    private static final DateTimeFormatter DB_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");
    private static final String[] SLOT_TIMES = {"13:00", "13:30", "14:00", "14:30"};

    // The user-DB tables as LoginRoutineAsync.createUserDB makes them
    private static final String[] USER_DB_TABLES = {
            "CREATE TABLE net_itinerary (key_id TEXT PRIMARY KEY, create_date TEXT, client_id TEXT, show_id TEXT,"
                    + " start_date TEXT, end_date TEXT, exhibitor_key TEXT, user_key TEXT, application_key TEXT, server TEXT,"
                    + " booth_number TEXT, exhibitor_name TEXT, show_name TEXT, show_country TEXT, show_location TEXT,"
                    + " show_date TEXT, watermark INTEGER, device_name TEXT, dba TEXT, parent_key TEXT, link_key TEXT,"
                    + " active INTEGER, sub_type INTEGER, type INTEGER, vstamp INTEGER, status INTEGER, description TEXT,"
                    + " title TEXT, updated TEXT, confirmed INTEGER, CUSTOM_CHAR1 TEXT, CUSTOM_CHAR2 TEXT, CUSTOM_LINK1 TEXT,"
                    + " MODIFIED INTEGER, QTY INTEGER, user_id TEXT, VSYNC1 TEXT, VSYNC2 TEXT, CE_credits TEXT,"
                    + " isConDetailCECredit TEXT, primary_con_mast_key TEXT, secondary_con_mast_key TEXT)",
            "CREATE TABLE work_queue (key_id TEXT PRIMARY KEY, create_date TEXT, client_id TEXT, show_id TEXT,"
                    + " start_date TEXT, end_date TEXT, exhibitor_key TEXT, user_key TEXT, application_key TEXT, server TEXT,"
                    + " booth_number TEXT, exhibitor_name TEXT, show_name TEXT, show_country TEXT, show_location TEXT,"
                    + " show_date TEXT, watermark INTEGER, device_name TEXT, dba TEXT, parent_key TEXT, link_key TEXT,"
                    + " active INTEGER, sub_type INTEGER, type INTEGER, vstamp INTEGER, status INTEGER, description TEXT,"
                    + " title TEXT, updated TEXT, confirmed INTEGER)",
            "CREATE TABLE user_chats (key_id TEXT PRIMARY KEY, client_id TEXT, show_id TEXT, session_key TEXT, topic TEXT,"
                    + " description TEXT, active TEXT, type TEXT, subtype TEXT, go_live TEXT, created_key_id TEXT,"
                    + " modified_key_id TEXT, meeting_id TEXT, timestamp INTEGER, allowed_users TEXT, hideAlerts TEXT,"
                    + " admin TEXT, moderator TEXT, participants TEXT, id TEXT, logo TEXT, syncStamp INTEGER,"
                    + " settings_audio TEXT, settings_video TEXT, participants_inroom TEXT, modules_profile TEXT,"
                    + " modules_participants TEXT, modules_webcast TEXT, participants_name TEXT)",
            "CREATE TABLE user_messages (key_id TEXT PRIMARY KEY, session_key TEXT, client_id TEXT, show_id TEXT,"
                    + " message TEXT, videoCall INTEGER, timestamp INTEGER, sender_active TEXT, sender_key TEXT,"
                    + " sender_name TEXT, sender_read TEXT, active INTEGER, readers_array TEXT, serverStatus INTEGER, id TEXT,"
                    + " image TEXT, syncStamp INTEGER, likes TEXT, sticky TEXT)",
            // every change to a planner row gets the next vstamp, the sync watermark
            "CREATE TABLE stamp (n INTEGER)",
            "INSERT INTO stamp VALUES (0)",
            "CREATE TRIGGER stamp_insert AFTER INSERT ON net_itinerary BEGIN UPDATE stamp SET n = n + 1;"
                    + " UPDATE net_itinerary SET vstamp = (SELECT n FROM stamp) WHERE rowid = NEW.rowid; END",
            "CREATE TRIGGER stamp_update AFTER UPDATE ON net_itinerary WHEN NEW.vstamp IS OLD.vstamp BEGIN UPDATE stamp SET n = n + 1;"
                    + " UPDATE net_itinerary SET vstamp = (SELECT n FROM stamp) WHERE rowid = NEW.rowid; END"
    };

    private static final String[] SERVER_TABLES = {
            "CREATE TABLE IF NOT EXISTS srv_account (user_key TEXT PRIMARY KEY, email TEXT UNIQUE COLLATE NOCASE,"
                    + " password_hash TEXT, salt TEXT, first_name TEXT, last_name TEXT, application_key TEXT, created TEXT)",
            "CREATE TABLE IF NOT EXISTS srv_password_reset (token TEXT PRIMARY KEY, user_key TEXT, show_key TEXT,"
                    + " device_id TEXT, created TEXT)",
            "CREATE TABLE IF NOT EXISTS srv_bookmark_note (record_key TEXT PRIMARY KEY, show_key TEXT, user_key TEXT,"
                    + " application_key TEXT, link_key TEXT, subtype INTEGER, notes TEXT, bookmarked INTEGER, created TEXT, updated TEXT)",
            "CREATE TABLE IF NOT EXISTS srv_email (id INTEGER PRIMARY KEY AUTOINCREMENT, show_key TEXT, sender_key TEXT,"
                    + " object_key TEXT, type TEXT, recipient_email TEXT, message TEXT, sent TEXT)",
            "CREATE TABLE IF NOT EXISTS srv_appointment (planner_key TEXT PRIMARY KEY, client_id TEXT, show_id TEXT,"
                    + " requester_user TEXT, master_key TEXT, appoint_key TEXT, appointee_user TEXT, sub_type INTEGER,"
                    + " start_date TEXT, end_date TEXT, confirmed INTEGER, active INTEGER, message TEXT, created TEXT, updated TEXT)",
            "CREATE TABLE IF NOT EXISTS srv_ce_credit (ce_key TEXT PRIMARY KEY, show_key TEXT, badge_id TEXT, session_key TEXT,"
                    + " credit REAL, created TEXT)"
    };

    static void register() {
        try {
            ShowData show = ShowData.get();
            for (String sql : SERVER_TABLES) exec(server(), sql);
            String[][] seeds = {{"USER-ANNA", "anna2027"}, {"USER-CARL", "carl2027"}, {"USER-GRACE", "grace2027"}};
            for (String[] seed : seeds) {
                List<Map<String, Object>> people = show.query("select email, first_name, last_name from con_parent"
                        + " where parent_key = ? and type in (605,657) and email is not null", seed[0]);
                if (!people.isEmpty() && account("email", str(people.get(0).get("email"))) == null) {
                    createAccount(seed[0], str(people.get(0).get("email")), seed[1],
                            str(people.get(0).get("first_name")), str(people.get(0).get("last_name")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StubServer.route("cfc:user_login", UserServices::userLogin);
        StubServer.route("cfc:signUp", UserServices::signUp);
        StubServer.route("cfc:forgot_password_link", UserServices::forgotPassword);
        StubServer.route("cfc:identifyUserRole", UserServices::identifyUserRole);
        StubServer.route("cfc:sql_execute", UserServices::sqlExecute);
        StubServer.route("cfc:execute_bookmark_notes", UserServices::bookmarkNotes);
        StubServer.route("cfc:execute_opt", UserServices::executeOpt);
        StubServer.route("cfc:email_user", UserServices::emailUser);
        StubServer.route("cfc:AwsUploadPhoto", UserServices::uploadPhoto);
        StubServer.route("cfc:manageCECredits", UserServices::ceCredits);
        StubServer.route("cfc:trending_sessions", UserServices::trendingSessions);
        StubServer.route("cfc:trending_exhibitor_product", UserServices::trendingProducts);
        StubServer.route("cfc:networking_appointment_status", UserServices::appointmentStatus);
        StubServer.route("cfc:get_exhibitor_appointments", UserServices::exhibitorAppointments);
        StubServer.route("cfc:get_page", UserServices::getPage);
        StubServer.route("cfc:post_page", UserServices::postPage);
        StubServer.route("realm:Mobile_Sync/Userdb_Sync", UserServices::userDbSync);
    }

    /** The profile picture a user uploaded (AwsUploadPhoto), or null. */
    public static byte[] getPhoto(String userKey) {
        return userKey == null ? null : PHOTOS.get(userKey);
    }

    /** True when the request's Bearer token (issued by FeedAndGaming) is valid for that show. */
    private static boolean isAuthorized(StubServer.Request request, String showKey) throws Exception {
        String tokenShow = FeedAndGaming.tokenShow(request);
        return tokenShow != null && tokenShow.equals(showKey);
    }

    // ------------------------------------------------------------------ accounts

    private static StubServer.Response unauthorized() {
        return StubServer.Response.text(401, "invalid or missing token");
    }

    private static StubServer.Response userLogin(StubServer.Request request) throws Exception {
        if (!showExists(request.param("show_key"))) {
            return loginReply(24, "No registration found for this show", null);
        }
        Map<String, Object> account = account("email", request.param("email"));
        if (account == null) {
            return loginReply(23, "No account matches this email address", null);
        }
        if (!hash(str(account.get("salt")), request.param("password")).equals(account.get("password_hash"))) {
            return loginReply(21, "The password is not correct", null);
        }
        return loginReply(20, "", account);
    }

    private static StubServer.Response loginReply(int id, String error, Map<String, Object> account) throws Exception {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("MESSAGE_ID", id);
        reply.put("ERROR_MESSAGE", error);
        if (account != null) {
            String userKey = str(account.get("user_key"));
            boolean staff = !ShowData.get().query("select 1 from con_parent where parent_key = ? and type = 657 and active = 1",
                    userKey).isEmpty();
            reply.put("USER_KEY", userKey);
            reply.put("APPLICATION_KEY", account.get("application_key"));
            reply.put("POWER_USER", staff ? 1 : 0);
        }
        return StubServer.Response.json(GSON.toJson(reply));
    }

    // v6RegistrationFragment: answered like user_login; a registrant of the show signing up gets their registration's user key
    private static StubServer.Response signUp(StubServer.Request request) throws Exception {
        String email = trim(request.param("email"));
        String password = request.param("password");
        if (!email.contains("@") || password == null || password.trim().isEmpty()) {
            return loginReply(21, "An email address and a password are needed", null);
        }
        if (account("email", email) != null) {
            return loginReply(22, "An account with this email address already exists", null);
        }
        String userKey = null;
        for (Map<String, Object> person : ShowData.get().query("select parent_key from con_parent where email = ? collate nocase"
                + " and type in (605,657) and parent_key is not null", email)) {
            if (account("user_key", str(person.get("parent_key"))) == null) userKey = str(person.get("parent_key"));
        }
        if (userKey == null) userKey = "USER-" + UUID.randomUUID().toString().toUpperCase();
        createAccount(userKey, email, password, trim(request.param("first_name")), trim(request.param("last_name")));
        return loginReply(20, "", account("user_key", userKey));
    }

    private static StubServer.Response forgotPassword(StubServer.Request request) throws Exception {
        Map<String, Object> account = account("email", trim(request.param("email")));
        if (account == null) return StubServer.Response.text(200, "NOT FOUND");
        exec(server(), "insert into srv_password_reset (token, user_key, show_key, device_id, created) values (?,?,?,?,?)",
                UUID.randomUUID().toString(), account.get("user_key"), request.param("show_key"), request.param("DEVICE_ID"), now());
        return StubServer.Response.text(200, "GOOD");
    }

    // LoginRoutineAsync reads DATA.ROLETITLE, ROLETYPE (int), PARENTKEYS, ACCESSRIGHTS, INVDTLKEYS
    private static StubServer.Response identifyUserRole(StubServer.Request request) throws Exception {
        if (!isAuthorized(request, request.param("show_key"))) return unauthorized();
        String userKey = request.param("crm_key");
        Map<String, Object> account = account("user_key", userKey);
        if (account == null || !String.valueOf(account.get("application_key")).equals(request.param("application_key"))) {
            return StubServer.Response.text(403, "crm_key and application_key do not match");
        }
        ShowData show = ShowData.get();
        List<Map<String, Object>> registrations = show.query("select key_id, type, sub_type from con_parent where show_id = ?"
                + " and parent_key = ? and active = 1 and type in (605,657) order by type, sub_type desc", request.param("show_key"), userKey);
        List<String> titles = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (Map<String, Object> row : registrations) {
            int type = num(row.get("type"));
            String title = type == 657 ? "Booth Staff" : num(row.get("sub_type")) == 5 ? "Speaker" : "Attendee";
            if (!titles.contains(title)) titles.add(title);
            keys.add(str(row.get("key_id")));
        }
        String in = keys.stream().map(k -> "'" + k.replace("'", "''") + "'").collect(Collectors.joining(","));
        List<String> products = column(show.query("select distinct product_key k from con_detail where parent_key in (" + in + ")"
                + " and type = 407 and active = 1 and product_key is not null order by product_key"));
        List<String> sessions = column(show.query("select distinct inv_dtl_key k from con_detail where parent_key in (" + in + ")"
                + " and type in (634,671) and active = 1 and inv_dtl_key is not null order by inv_dtl_key"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ROLETITLE", titles.isEmpty() ? "Guest" : String.join(", ", titles));
        data.put("ROLETYPE", registrations.isEmpty() ? 0 : num(registrations.get(0).get("type")));
        data.put("PARENTKEYS", String.join(",", keys));
        data.put("ACCESSRIGHTS", String.join(",", products));
        data.put("INVDTLKEYS", String.join(",", sessions));
        return StubServer.Response.json(GSON.toJson(Collections.singletonMap("DATA", data)));
    }

    // ------------------------------------------------------------------ what the user does

    // DatabaseHelper.dbaExecutor: the statement (USER_DB./SHOW_DB. removed) runs on the server copy of the user's DB
    private static StubServer.Response sqlExecute(StubServer.Request request) throws Exception {
        String sql = trim(request.param("sql"));
        String userKey = request.param("user_key");
        if (userKey == null || userKey.isEmpty() || !sql.matches("(?is)^(insert|update|delete|replace)\\s.*")) {
            return StubServer.Response.text(400, "BAD: only insert, update or delete for a user");
        }
        Connection db = userDb(userKey);
        try {
            synchronized (db) {
                try (Statement statement = db.createStatement()) {
                    statement.executeUpdate(sql);
                }
            }
            return StubServer.Response.text(200, "GOOD");
        } catch (Exception e) {
            return StubServer.Response.text(200, "BAD: " + e.getMessage());
        }
    }

    // AnalyticTrackFunction / work queue: form body method, action, record_key, link_key, subtype[, notes]
    private static StubServer.Response bookmarkNotes(StubServer.Request request) throws Exception {
        if (!isAuthorized(request, request.param("show_key"))) return unauthorized();
        String action = trim(request.param("action"));
        String recordKey = trim(request.param("record_key"));
        if (recordKey.isEmpty() || !Arrays.asList("insert", "update_bookmark", "update_notes").contains(action)) {
            return result(false, "Unknown action or record");
        }
        boolean exists = !rows(server(), "select 1 from srv_bookmark_note where record_key = ?", recordKey).isEmpty();
        if (action.equals("insert") && exists) return result(false, "Duplicate Key");
        if (!exists) {
            exec(server(), "insert into srv_bookmark_note (record_key, show_key, user_key, application_key, link_key, subtype, notes,"
                            + " bookmarked, created, updated) values (?,?,?,?,?,?,?,?,?,?)", recordKey, request.param("show_key"),
                    request.param("user_key"), request.param("application_key"), request.param("link_key"),
                    num(request.param("subtype")), request.param("notes"), action.equals("update_bookmark") ? 0 : 1, now(), now());
        } else if (action.equals("update_bookmark")) {
            exec(server(), "update srv_bookmark_note set bookmarked = 0, updated = ? where record_key = ?", now(), recordKey);
        } else {
            exec(server(), "update srv_bookmark_note set notes = ?, updated = ? where record_key = ?", request.param("notes"), now(), recordKey);
        }
        return result(true, "Saved");
    }

    // Public profile opt in/out: the user's registrations in the show DB get flag_mobile 1/0
    private static StubServer.Response executeOpt(StubServer.Request request) throws Exception {
        if (!isAuthorized(request, request.param("show_key"))) return unauthorized();
        String action = trim(request.param("action"));
        String userKey = request.param("user_key");
        if (!action.equals("in") && !action.equals("out") || !trim(request.param("record_key")).equals(userKey)) {
            return result(false, "Unknown action or record");
        }
        int changed = ShowData.get().update("update con_parent set flag_mobile = ?, updated = ? where parent_key = ? and show_id = ?"
                + " and type in (605,657) and active = 1", action.equals("in") ? 1 : 0, now(), userKey, request.param("show_key"));
        return changed == 0 ? result(false, "No registration found") : result(true, action.equals("in") ? "Opted in" : "Opted out");
    }

    // EmailButton: form object_key (speaker or exhibitor key), type SPEAKER|EXHIBITOR, message (SQL-quoted); "GOOD" when sent
    private static StubServer.Response emailUser(StubServer.Request request) throws Exception {
        String key = request.param("object_key");
        String type = trim(request.param("type"));
        ShowData show = ShowData.get();
        List<Map<String, Object>> to = type.equals("SPEAKER")
                ? show.query("select email from con_parent where key_id = ? and type = 605 and email is not null", key)
                : show.query("select email from con_parent where parent_key = ? and type = 635 and email is not null", key);
        String message = trim(request.param("message"));
        if (message.length() >= 2 && message.startsWith("'") && message.endsWith("'")) {
            message = message.substring(1, message.length() - 1).replace("''", "'");
        }
        if (to.isEmpty() || message.isEmpty()) return StubServer.Response.text(200, "BAD: no recipient or empty message");
        exec(server(), "insert into srv_email (show_key, sender_key, object_key, type, recipient_email, message, sent) values (?,?,?,?,?,?,?)",
                request.param("show_key"), request.param("user_key"), key, type, to.get(0).get("email"), message, now());
        return StubServer.Response.text(200, "GOOD");
    }

    // Profile picture: multipart field "photoFile"; kept for get_crm_photo (getPhoto)
    private static StubServer.Response uploadPhoto(StubServer.Request request) throws Exception {
        String userKey = request.param("crmKey");
        String type = request.header("Content-Type");
        if (account("user_key", userKey) == null) return StubServer.Response.text(404, "unknown user");
        byte[] photo = type == null || !type.contains("boundary=") ? null
                : multipartField(request.rawBody, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), "photoFile");
        if (photo == null || photo.length == 0) return StubServer.Response.text(400, "no photoFile");
        PHOTOS.put(userKey, photo);
        return result(true, "Uploaded");
    }

    // CustomTextWithButtonCard: add/remove a session's CE credits for a badge; {"CE_KEY","CE_CREDIT"} of the record
    private static StubServer.Response ceCredits(StubServer.Request request) throws Exception {
        String showKey = request.param("event");
        String badge = trim(request.param("badge_Id"));
        String session = request.param("session_id");
        ShowData show = ShowData.get();
        List<Map<String, Object>> sessions = show.query("select ce_credits from inv_mast where key_id = ? and show_id = ? and active = 1"
                + " and ifnull(ce_credits, 0) > 0", session, showKey);
        boolean registered = !badge.isEmpty() && !show.query("select 1 from con_parent where show_id = ? and order_number = ?"
                + " and type in (605,657) and active = 1", showKey, badge).isEmpty();
        if (sessions.isEmpty() || !registered) return StubServer.Response.text(404, "no credits for this badge and session");
        List<Map<String, Object>> held = rows(server(), "select ce_key, credit from srv_ce_credit where show_key = ? and badge_id = ?"
                + " and session_key = ?", showKey, badge, session);
        Map<String, Object> reply = new LinkedHashMap<>();
        if ("remove".equals(request.param("action"))) {
            if (held.isEmpty()) return StubServer.Response.text(404, "no credits held");
            exec(server(), "delete from srv_ce_credit where ce_key = ?", held.get(0).get("ce_key"));
            reply.put("CE_KEY", held.get(0).get("ce_key"));
            reply.put("CE_CREDIT", str(held.get(0).get("credit")));
        } else if (held.isEmpty()) {
            String key = UUID.randomUUID().toString().toUpperCase();
            exec(server(), "insert into srv_ce_credit (ce_key, show_key, badge_id, session_key, credit, created) values (?,?,?,?,?,?)",
                    key, showKey, badge, session, sessions.get(0).get("ce_credits"), now());
            reply.put("CE_KEY", key);
            reply.put("CE_CREDIT", str(sessions.get(0).get("ce_credits")));
        } else {
            reply.put("CE_KEY", held.get(0).get("ce_key"));
            reply.put("CE_CREDIT", str(held.get(0).get("credit")));
        }
        return StubServer.Response.json(GSON.toJson(reply));
    }

    private static byte[] multipartField(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ------------------------------------------------------------------ trending

    // Comma-separated keys of the 5 sessions with most interest: registrations (show DB) + bookmarks + detail views
    private static StubServer.Response trendingSessions(StubServer.Request request) throws Exception {
        String showKey = request.param("show_key");
        ShowData show = ShowData.get();
        Map<String, Integer> score = bookmarkCounts(showKey);
        add(score, show.query("select inv_dtl_key k, count(*) n from con_detail where show_id = ? and type = 671 and active = 1"
                + " and inv_dtl_key is not null group by inv_dtl_key", showKey));
        add(score, views(showKey, 2));
        List<String> sessions = column(show.query("select key_id k from inv_mast where show_id = ? and active = 1 and type in (671,673)"
                + " and ifnull(flag_cancelled, 0) = 0 order by key_id", showKey));
        List<String> top = sessions.stream().filter(k -> score.getOrDefault(k, 0) > 0)
                .sorted((a, b) -> score.get(b) - score.get(a)).limit(5).collect(Collectors.toList());
        return StubServer.Response.text(200, String.join(",", top));
    }

    // "name^count^productKey|..." as v6MobileDashboardFragment builds Product(name, counts, key); the count is the
    // exhibitors offering the product plus their bookmarks and profile views
    private static StubServer.Response trendingProducts(StubServer.Request request) throws Exception {
        String showKey = request.param("show_key");
        ShowData show = ShowData.get();
        Map<String, Integer> interest = bookmarkCounts(showKey);
        add(interest, views(showKey, 1));
        List<String[]> products = new ArrayList<>();
        for (Map<String, Object> row : show.query("select m.key_id, m.title, group_concat(distinct d.parent_key) exhibitors"
                + " from inv_mast m join con_detail d on d.product_key = m.key_id and d.type = 407 and d.active = 1"
                + " join con_parent p on p.key_id = d.parent_key and p.type = 623 and p.active = 1 and p.status = 3"
                + " where m.show_id = ? and m.type = 407 and m.sub_type = 66 and m.active = 1 group by m.key_id, m.title", showKey)) {
            int count = 0;
            for (String exhibitor : str(row.get("exhibitors")).split(",")) count += 1 + interest.getOrDefault(exhibitor, 0);
            products.add(new String[]{str(row.get("title")).replaceAll("[|^]", " "), String.valueOf(count), str(row.get("key_id"))});
        }
        products.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        return StubServer.Response.text(200, products.stream().limit(5).map(p -> String.join("^", p)).collect(Collectors.joining("|")));
    }

    // Active bookmarks (planner rows without a time) per object, over every user's server copy
    private static Map<String, Integer> bookmarkCounts(String showKey) throws Exception {
        Map<String, Integer> counts = new HashMap<>();
        for (Connection db : USER_DBS.values()) {
            add(counts, rows(db, "select link_key k, count(*) n from net_itinerary where show_id = ? and type = 656 and active = 1"
                    + " and start_date is null and link_key is not null group by link_key", showKey));
        }
        return counts;
    }

    // Detail views (session 2, exhibitor 1) from the click analytics FeedAndGaming keeps in the show DB's srv_click
    private static List<Map<String, Object>> views(String showKey, int subType) throws Exception {
        try {
            return ShowData.get().query("select parent_key k, count(*) n from srv_click where show_id = ? and sub_type = ?"
                    + " group by parent_key", showKey, String.valueOf(subType));
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private static void add(Map<String, Integer> into, List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) into.merge(str(row.get("k")), num(row.get("n")), Integer::sum);
    }

    // ------------------------------------------------------------------ appointments

    // "no" (no appointment possible), "new", or the key of the open appointment between the two
    private static StubServer.Response appointmentStatus(StubServer.Request request) throws Exception {
        String master = request.param("master_key");
        String appointee = request.param("appoint_key");
        String showKey = request.param("show_key");
        if (!isRegistrationOf(showKey, master, request.param("user_key")) || party(showKey, appointee) == null
                || appointee.equals(master) || isStaffOf(showKey, request.param("user_key"), appointee)) {
            return StubServer.Response.text(200, "no");
        }
        Map<String, Object> open = openAppointment(showKey, master, appointee);
        return StubServer.Response.text(200, open == null ? "new" : str(open.get("planner_key")));
    }

    private static StubServer.Response exhibitorAppointments(StubServer.Request request) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows(server(), "select master_key, start_date, end_date, confirmed, planner_key"
                + " from srv_appointment where show_id = ? and appoint_key = ? and active = 1 order by start_date",
                request.param("show_key"), request.param("exhibitor_key"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("appointee_key", row.get("master_key"));
            item.put("start_date", row.get("start_date"));
            item.put("end_date", row.get("end_date"));
            item.put("confirmed", num(row.get("confirmed")));
            item.put("planner_key", row.get("planner_key"));
            list.add(item);
        }
        return StubServer.Response.json(GSON.toJson(Collections.singletonMap("APPOINTMENTS", list)));
    }

    /** The form RenderEngineActivity shows: time slots (RADIO), accept/cancel (CHECKBOX), message (TEXTAREA), SUBMIT. */
    private static StubServer.Response getPage(StubServer.Request request) throws Exception {
        String showKey = request.param("show_key");
        String master = request.param("master_Key");
        String appointee = request.param("appoint_Key");
        String name = party(showKey, appointee);
        if (!isRegistrationOf(showKey, master, request.param("user_key")) || name == null || appointee.equals(master)) {
            return StubServer.Response.json("[]");
        }
        Map<String, Object> current = appointment(request.param("planner_key"), master);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (current == null) {
            rows.add(row(element(1, "TEXT", "<b>Request an appointment with " + html(name) + "</b>", "", 0)));
        } else {
            String state = num(current.get("confirmed")) == 3 ? "confirmed" : "waiting for confirmation";
            rows.add(row(element(1, "TEXT", "<b>Appointment with " + html(name) + "</b><br/>" + slotLabel(str(current.get("start_date")),
                    str(current.get("end_date"))) + " (" + state + ")", "", 0)));
        }
        rows.add(row(element(5, "TEXT", "Choose a time:", "", 0)));
        List<String[]> slots = freeSlots(showKey, master, appointee, current == null ? "" : str(current.get("planner_key")));
        for (int i = 0; i < slots.size(); i++) {
            boolean chosen = current != null && slots.get(i)[0].equals(current.get("start_date"));
            rows.add(row(element(100 + i, "RADIO", slotLabel(slots.get(i)[0], slots.get(i)[1]), slots.get(i)[0] + "|" + slots.get(i)[1], chosen ? 1 : 0)));
        }
        if (current != null && master.equals(current.get("appoint_key")) && num(current.get("confirmed")) == 2) {
            rows.add(row(element(4, "CHECKBOX", "Accept this appointment", "", 0)));
        }
        if (current != null) rows.add(row(element(3, "CHECKBOX", "Cancel this appointment", "", 0)));
        rows.add(row(element(2, "TEXTAREA", "Message", current == null ? "" : str(current.get("message")), 0)));
        rows.add(row(element(9, "SUBMIT", current == null ? "Request Appointment" : "Save", "", 0)));
        return StubServer.Response.json(GSON.toJson(Collections.singletonList(Collections.singletonMap("rows", rows))));
    }

    /** Stores the answers, books/changes the appointment and answers with the SQL the app runs on its user DB. */
    private static StubServer.Response postPage(StubServer.Request request) throws Exception {
        String showKey = request.param("show_key");
        String master = request.param("master_Key");
        String appointee = request.param("appoint_Key");
        String userKey = request.param("user_key");
        if (!isRegistrationOf(showKey, master, userKey) || party(showKey, appointee) == null || request.param("json") == null) {
            return StubServer.Response.text(400, "unknown registration or appointee");
        }
        String slot = null, message = "";
        boolean cancel = false, accept = false;
        for (JsonElement block : JsonParser.parseString(request.param("json")).getAsJsonArray()) {
            for (JsonElement row : array(block, "rows")) for (JsonElement column : array(row, "columns")) {
                for (JsonElement e : array(column, "elements")) {
                    JsonObject element = e.getAsJsonObject();
                    int id = num(jsonString(element, "id"));
                    boolean checked = num(jsonString(element, "checked")) == 1;
                    String type = jsonString(element, "type").toUpperCase(Locale.ROOT);
                    if (type.equals("RADIO") && checked) slot = jsonString(element, "value");
                    if (type.equals("TEXTAREA")) message = jsonString(element, "value");
                    if (type.equals("CHECKBOX") && id == 3) cancel = checked;
                    if (type.equals("CHECKBOX") && id == 4) accept = checked;
                }
            }
        }
        ShowData show = ShowData.get();
        Map<String, Object> current = appointment(request.param("planner_key"), master);
        String plannerKey = current == null ? UUID.randomUUID().toString().toUpperCase() : str(current.get("planner_key"));
        String[] times = slot == null ? null : slot.split("\\|");
        if (times != null && (times.length != 2 || freeSlots(showKey, master, appointee, plannerKey).stream()
                .noneMatch(s -> s[0].equals(times[0]) && s[1].equals(times[1])))) {
            return StubServer.Response.text(409, "that time is no longer free");
        }
        if (current == null) {
            if (times == null) return StubServer.Response.text(400, "choose a time");
            if (openAppointment(showKey, master, appointee) != null) return StubServer.Response.text(409, "already booked");
            boolean exhibitor = !show.query("select 1 from con_parent where key_id = ? and type = 623", appointee).isEmpty();
            List<Map<String, Object>> other = show.query("select parent_key from con_parent where key_id = ? and type in (605,657)", appointee);
            exec(server(), "insert into srv_appointment (planner_key, client_id, show_id, requester_user, master_key, appoint_key,"
                            + " appointee_user, sub_type, start_date, end_date, confirmed, active, message, created, updated)"
                            + " values (?,?,?,?,?,?,?,?,?,?,2,1,?,?,?)", plannerKey, clientOf(showKey), showKey, userKey, master, appointee,
                    other.isEmpty() ? null : other.get(0).get("parent_key"), exhibitor ? 1 : 2, times[0], times[1], message, now(), now());
        } else {
            boolean moved = times != null && !times[0].equals(current.get("start_date"));
            int confirmed = moved ? 2 : accept && master.equals(current.get("appoint_key")) ? 3 : num(current.get("confirmed"));
            exec(server(), "update srv_appointment set start_date = ?, end_date = ?, confirmed = ?, active = ?, message = ?, updated = ?"
                            + " where planner_key = ?", times == null ? current.get("start_date") : times[0],
                    times == null ? current.get("end_date") : times[1], confirmed, cancel ? 0 : 1, message, now(), plannerKey);
        }
        Map<String, Object> booked = rows(server(), "select * from srv_appointment where planner_key = ?", plannerKey).get(0);
        String sql = null;
        for (Object user : new Object[]{booked.get("requester_user"), booked.get("appointee_user")}) {
            if (user == null) continue;
            String statement = plannerRow(userDb(str(user)), booked);
            if (str(user).equals(userKey) || sql == null) sql = statement;
        }
        return StubServer.Response.json(GSON.toJson(Collections.singletonList(Collections.singletonMap("rows",
                Collections.singletonList(row(element(1, "SQL", "", sql, 0)))))));
    }

    // Writes the appointment into a user's server copy; returns the same row as SQL for the app's USER_DB
    private static String plannerRow(Connection db, Map<String, Object> a) throws Exception {
        Object[] values = {a.get("planner_key"), a.get("client_id"), a.get("show_id"), a.get("master_key"), a.get("appoint_key"),
                656, a.get("sub_type"), a.get("active"), a.get("start_date"), a.get("end_date"), a.get("confirmed"),
                a.get("created"), a.get("updated"), 0};
        String columns = "key_id, client_id, show_id, parent_key, link_key, type, sub_type, active, start_date, end_date,"
                + " confirmed, create_date, updated, status";
        exec(db, "insert or replace into net_itinerary (" + columns + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", values);
        Object vstamp = rows(db, "select vstamp from net_itinerary where key_id = ?", a.get("planner_key")).get(0).get("vstamp");
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO net_itinerary (" + columns + ", vstamp) VALUES (");
        for (Object value : values) {
            sql.append(value == null ? "NULL" : value instanceof Number ? value.toString() : "'" + value.toString().replace("'", "''") + "'").append(", ");
        }
        return sql.append(vstamp).append(")").toString();
    }

    // Half-hour meeting slots in the afternoons of the show's session days, free for both parties
    private static List<String[]> freeSlots(String showKey, String master, String appointee, String except) throws Exception {
        ShowData show = ShowData.get();
        List<String> days = column(show.query("select distinct substr(custom_date1, 1, 10) k from inv_detail where show_id = ?"
                + " and type = 671 and sub_type = 1 and active = 1 and custom_date1 is not null order by k", showKey));
        List<String> busy = column(rows(server(), "select start_date k from srv_appointment where show_id = ? and active = 1"
                + " and planner_key <> ? and (master_key in (?,?) or appoint_key in (?,?))", showKey, except, master, appointee, master, appointee));
        List<String[]> slots = new ArrayList<>();
        for (String day : days) {
            for (String time : SLOT_TIMES) {
                LocalDateTime start = LocalDateTime.parse(day + "T" + time);
                String from = start.format(DB_DATE);
                if (!busy.contains(from)) slots.add(new String[]{from, start.plusMinutes(30).format(DB_DATE)});
            }
        }
        return slots;
    }

    private static String slotLabel(String start, String end) {
        LocalDateTime from = LocalDateTime.parse(start, DB_DATE);
        return from.format(DateTimeFormatter.ofPattern("EEE MMM d, h:mm a", Locale.US)) + " - "
                + LocalDateTime.parse(end, DB_DATE).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US));
    }

    private static Map<String, Object> appointment(String plannerKey, String master) throws Exception {
        if (plannerKey == null || plannerKey.isEmpty()) return null;
        List<Map<String, Object>> rows = rows(server(), "select * from srv_appointment where planner_key = ? and active = 1"
                + " and (master_key = ? or appoint_key = ?)", plannerKey, master, master);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> openAppointment(String showKey, String a, String b) throws Exception {
        List<Map<String, Object>> rows = rows(server(), "select * from srv_appointment where show_id = ? and active = 1"
                + " and ((master_key = ? and appoint_key = ?) or (master_key = ? and appoint_key = ?))", showKey, a, b, b, a);
        return rows.isEmpty() ? null : rows.get(0);
    }

    // Display name of a listed exhibitor or a registration, null when it is neither
    private static String party(String showKey, String key) throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("select type, company_name, first_name, last_name from con_parent"
                + " where key_id = ? and show_id = ? and active = 1 and (type in (605,657) or (type = 623 and status = 3))", key, showKey);
        if (rows.isEmpty()) return null;
        Map<String, Object> row = rows.get(0);
        return num(row.get("type")) == 623 ? str(row.get("company_name")) : (str(row.get("first_name")) + " " + str(row.get("last_name"))).trim();
    }

    private static boolean isRegistrationOf(String showKey, String registration, String userKey) throws Exception {
        return registration != null && !ShowData.get().query("select 1 from con_parent where key_id = ? and show_id = ? and parent_key = ?"
                + " and type in (605,657) and active = 1", registration, showKey, userKey).isEmpty();
    }

    private static boolean isStaffOf(String showKey, String userKey, String exhibitor) throws Exception {
        return !ShowData.get().query("select 1 from con_parent where show_id = ? and parent_key = ? and type = 657 and active = 1"
                + " and custom_link1 = ?", showKey, userKey, exhibitor).isEmpty();
    }

    private static Map<String, Object> row(Map<String, Object> element) {
        Map<String, Object> column = Collections.singletonMap("elements", Collections.singletonList(element));
        return Collections.singletonMap("columns", Collections.singletonList(column));
    }

    private static Map<String, Object> element(int id, String type, String label, String value, int checked) {
        Map<String, Object> element = new LinkedHashMap<>();
        element.put("id", String.valueOf(id));
        element.put("type", type);
        element.put("label", label);
        element.put("value", value);
        element.put("checked", String.valueOf(checked));
        return element;
    }

    // ------------------------------------------------------------------ user DB sync

    // Realm Mobile_Sync/Userdb_Sync: {"Data":[planner rows with vstamp > watermark]}; userKey is the application key
    private static StubServer.Response userDbSync(StubServer.Request request) throws Exception {
        Map<String, Object> account = account("application_key", request.param("userKey"));
        List<Map<String, Object>> data = new ArrayList<>();
        if (account != null) {
            for (Map<String, Object> row : rows(userDb(str(account.get("user_key"))), "select rowid as _id, key_id, client_id, show_id,"
                    + " parent_key, link_key, active, type, sub_type, create_date, description, title, vstamp, updated, start_date,"
                    + " end_date, confirmed, CE_credits as ce_credits, isConDetailCECredit, primary_con_mast_key, secondary_con_mast_key"
                    + " from net_itinerary where show_id = ? and type = 656 and vstamp > ? order by vstamp",
                    request.param("showId"), num(request.param("watermark")))) {
                Map<String, Object> item = new LinkedHashMap<>();
                row.forEach((k, v) -> { if (v != null) item.put(k, String.valueOf(v)); });
                data.add(item);
            }
        }
        return StubServer.Response.json(GSON.toJson(Collections.singletonMap("Data", data)));
    }

    // ------------------------------------------------------------------ helpers

    // The server's own tables (srv_*), kept apart from the show DB the app downloads
    private static synchronized Connection server() throws Exception {
        if (server == null) server = DriverManager.getConnection("jdbc:sqlite::memory:");
        return server;
    }

    private static synchronized Connection userDb(String userKey) throws Exception {
        Connection db = USER_DBS.get(userKey);
        if (db == null) {
            db = DriverManager.getConnection("jdbc:sqlite::memory:");
            try (Statement statement = db.createStatement()) {
                for (String sql : USER_DB_TABLES) statement.executeUpdate(sql);
            }
            USER_DBS.put(userKey, db);
        }
        return db;
    }

    private static List<Map<String, Object>> rows(Connection db, String sql, Object... args) throws Exception {
        synchronized (db) {
            List<Map<String, Object>> rows = new ArrayList<>();
            try (PreparedStatement statement = db.prepareStatement(sql)) {
                for (int i = 0; i < args.length; i++) statement.setObject(i + 1, args[i]);
                try (ResultSet resultSet = statement.executeQuery()) {
                    ResultSetMetaData meta = resultSet.getMetaData();
                    while (resultSet.next()) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int c = 1; c <= meta.getColumnCount(); c++) row.put(meta.getColumnLabel(c), resultSet.getObject(c));
                        rows.add(row);
                    }
                }
            }
            return rows;
        }
    }

    private static void exec(Connection db, String sql, Object... args) throws Exception {
        synchronized (db) {
            try (PreparedStatement statement = db.prepareStatement(sql)) {
                for (int i = 0; i < args.length; i++) statement.setObject(i + 1, args[i]);
                statement.executeUpdate();
            }
        }
    }

    private static Map<String, Object> account(String column, String value) throws Exception {
        if (value == null) return null;
        List<Map<String, Object>> rows = rows(server(), "select * from srv_account where " + column + " = ?", value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void createAccount(String userKey, String email, String password, String first, String last) throws Exception {
        String salt = UUID.randomUUID().toString();
        exec(server(), "insert into srv_account (user_key, email, password_hash, salt, first_name, last_name, application_key,"
                        + " created) values (?,?,?,?,?,?,?,?)", userKey, email, hash(salt, password), salt, first, last,
                UUID.randomUUID().toString().toUpperCase(), now());
    }

    private static String hash(String salt, String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static boolean showExists(String showKey) throws Exception {
        return showKey != null && EventPlatform.show(showKey) != null;
    }

    private static String clientOf(String showKey) throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("select client_id from con_parent where key_id = ?", showKey);
        return rows.isEmpty() ? null : str(rows.get(0).get("client_id"));
    }

    private static StubServer.Response result(boolean success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("SUCCESS", success);
        reply.put("MESSAGE", message);
        return StubServer.Response.json(GSON.toJson(reply));
    }

    private static Iterable<JsonElement> array(JsonElement object, String name) {
        JsonElement value = object.isJsonObject() ? object.getAsJsonObject().get(name) : null;
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : Collections.emptyList();
    }

    private static String jsonString(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static List<String> column(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> str(r.get("k"))).collect(Collectors.toList());
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String now() {
        return new Timestamp(System.currentTimeMillis()).toString();
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static int num(Object value) {
        try {
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
