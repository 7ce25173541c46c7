// Stand-in for the event platform's mobile web services (mobile_services_ios7.cfc and show_mgt_app_services.cfc):
// client server lookup, default accounts and application keys, the show lists, show-level images and files, the show
// database download with its numbered sync databases, image and poll zips, commits, chat contract and push tokens.
// Shows: the sample show (ShowData's con_parent row of type 600) plus the server's own list of other shows, which
// share the sample show's content under their own key. Files are built by EventPlatformFiles.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public class EventPlatform {

    static final String SERVER = "https://s2.eventhost.example";

    /** One show as the show lists give it. */
    static class Show {
        String key, name, client, accessRights, authCode, status, start, end, venue, city, state, country, description, website;

        Show(String key, String name, String accessRights, String authCode, String status, String start, String end,
             String venue, String city, String state, String description) {
            this.key = key;
            this.name = name;
            this.accessRights = accessRights;
            this.authCode = authCode;
            this.status = status;
            this.start = start;
            this.end = end;
            this.venue = venue;
            this.city = city;
            this.state = state;
            this.description = description;
            this.country = "US";
        }
    }

    /** The server's own shows besides the sample one (same client, same content). */
    private static final Show[] OTHER_SHOWS = {
            new Show("SHOW-DEMO-LEADERS", "Demo Leaders Summit 2027", "1", "LEAD2027", "3", "2027-05-10 09:00:00",
                    "2027-05-11 17:00:00", "Grand Demo Hotel", "Springfield", "IL", "An invitation-only summit: enter the access code from your invitation."),
            new Show("SHOW-DEMO-MEMBERS", "Demo Members Forum 2027", "2", "", "3", "2027-09-21 09:00:00",
                    "2027-09-22 16:00:00", "Demo Convention Center", "Boston", "MA", "The members' forum: sign in with your member account."),
            new Show("SHOW-DEMO-2028", "Demo Expo 2028", "1", "", "4", "2028-03-14 09:00:00",
                    "2028-03-16 17:00:00", "Demo Convention Center", "Springfield", "IL", "Next year's expo. Registration opens soon.")
    };

    static void register() {
        try {
            registerRoutes();
        } catch (Exception e) {
            throw new IllegalStateException("event platform routes", e);
        }
    }

    private static void registerRoutes() throws Exception {
        ShowData data = ShowData.get();
        data.update("CREATE TABLE IF NOT EXISTS srv_devices (user_key TEXT PRIMARY KEY, client_key TEXT, device_key TEXT,"
                + " screen_size TEXT, screen_rez TEXT, device_type TEXT, created TEXT)");
        data.update("CREATE TABLE IF NOT EXISTS srv_app_keys (application_key TEXT PRIMARY KEY, show_key TEXT, user_key TEXT, created TEXT)");
        data.update("CREATE TABLE IF NOT EXISTS srv_push_tokens (device_id TEXT, show_key TEXT, user_key TEXT, token TEXT,"
                + " device_type TEXT, updated TEXT, PRIMARY KEY (device_id, show_key))");
        data.update("CREATE TABLE IF NOT EXISTS srv_commits (show_key TEXT, user_key TEXT, device_key TEXT, application_key TEXT,"
                + " commit_type TEXT, created TEXT)");

        StubServer.route("cfc:client_server", EventPlatform::clientServer);
        StubServer.route("cfc:create_account", EventPlatform::createAccount);
        StubServer.route("cfc:get_application_key", EventPlatform::applicationKey);
        StubServer.route("cfc:mongouserDB", r -> showList(shows(r.param("client_key"))));
        StubServer.route("cfc:showListing", r -> showList(shows(null)));
        StubServer.route("cfc:show_level_images", EventPlatform::showLevelImages);
        StubServer.route("cfc:get_image", EventPlatform::image);
        StubServer.route("cfc:get_crm_photo", EventPlatform::crmPhoto);
        StubServer.route("cfc:getExhibitorLogo", EventPlatform::exhibitorLogo);
        StubServer.route("cfc:get_file", EventPlatform::file);
        StubServer.route("cfc:getSQLiteDb", EventPlatform::showDb);
        StubServer.route("cfc:getSQLiteSyncNumber", EventPlatform::syncNumber);
        StubServer.route("cfc:sync_show_images", r -> zipFor(r, EventPlatformFiles::showImages));
        StubServer.route("cfc:sync_user_images", r -> zipFor(r, EventPlatformFiles::userImages));
        StubServer.route("cfc:get_user_polls", r -> zipFor(r, EventPlatformFiles::polls));
        StubServer.route("cfc:db_commit", EventPlatform::commit);
        StubServer.route("cfc:isChatContracted", EventPlatform::chatContracted);
        StubServer.route("cfc:token", EventPlatform::token);
        // sponsor logos on the show's public site (<website>/logos/<file>)
        for (Map<String, Object> row : data.query("SELECT custom_text2 FROM sup_mast WHERE type = 991 AND custom_text2 LIKE '%|%'")) {
            String file = String.valueOf(row.get("custom_text2"));
            file = file.substring(file.lastIndexOf('|') + 1);
            StubServer.route("path:/logos/" + file, r -> png(EventPlatformFiles.image(400, 200, r.path)));
        }
    }

    /**
     * Publishes rows already changed in the sample show's database (table and key ids) as the next numbered sync
     * database, and returns its number; the show's sync row (cfg_detail 308/1, "x|N") goes with it.
     */
    public static int publishSync(String table, String... keyIds) throws Exception {
        return EventPlatformFiles.publishSync(table, keyIds);
    }

    // ---------------------------------------------------------------- shows

    static String sampleShowKey() throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("SELECT key_id FROM con_parent WHERE type = 600 ORDER BY key_id LIMIT 1");
        return rows.isEmpty() ? null : (String) rows.get(0).get("key_id");
    }

    /** The sample show, read from its database: dates from its time slots, venue from its venue row. */
    private static Show sampleShow() throws Exception {
        ShowData data = ShowData.get();
        String key = sampleShowKey();
        Map<String, Object> row = data.query("SELECT * FROM con_parent WHERE key_id = ?", key).get(0);
        Map<String, Object> dates = data.query("SELECT min(custom_date1) AS s, max(custom_date2) AS e FROM inv_detail"
                + " WHERE show_id = ? AND type = 671 AND sub_type = 1 AND active = 1", key).get(0);
        List<Map<String, Object>> venue = data.query("SELECT title FROM inv_detail WHERE show_id = ? AND type = 680 AND active = 1"
                + " ORDER BY display_order LIMIT 1", key);
        Show show = new Show(key, str(row.get("title")), "1", "", str(row.get("status")), seconds(dates.get("s")),
                seconds(dates.get("e")), venue.isEmpty() ? null : str(venue.get(0).get("title")), null, null, str(row.get("description")));
        show.client = str(row.get("client_id"));
        show.website = str(row.get("website"));
        return show;
    }

    /** Shows of one client (all shows when clientKey is null), latest first. */
    static List<Show> shows(String clientKey) throws Exception {
        Show sample = sampleShow();
        List<Show> all = new ArrayList<>();
        all.add(sample);
        for (Show other : OTHER_SHOWS) {
            other.client = sample.client;
            other.website = sample.website;
            all.add(other);
        }
        all.removeIf(s -> clientKey != null && !clientKey.equalsIgnoreCase(s.client));
        all.sort(Comparator.comparing((Show s) -> String.valueOf(s.start)).reversed());
        return all;
    }

    static Show show(String showKey) throws Exception {
        for (Show show : shows(null)) {
            if (show.key.equalsIgnoreCase(String.valueOf(showKey))) return show;
        }
        return null;
    }

    private static Response showList(List<Show> shows) {
        JsonArray list = new JsonArray();
        for (Show s : shows) {
            JsonObject o = new JsonObject();
            o.addProperty("SHOW_KEY", s.key);
            o.addProperty("SHOW_ID", s.key);
            o.addProperty("SHOW_NAME", s.name);
            o.addProperty("CLIENT_ID", s.client);
            o.addProperty("ACCESS_RIGHTS", s.accessRights);
            o.addProperty("AUTH_CODE", s.authCode);
            o.addProperty("STATUS", s.status);
            o.addProperty("CUSTOM_DATE1", s.start);
            o.addProperty("SHOW_DATE", s.end);
            o.addProperty("EVENT_START", s.start);
            o.addProperty("EVENT_END", s.end);
            o.addProperty("VENUE", s.venue);
            o.addProperty("CITY", s.city);
            o.addProperty("STATE", s.state);
            o.addProperty("COUNTRY", s.country);
            o.addProperty("DESCRIPTION", s.description);
            o.addProperty("WEBSITE", s.website);
            o.addProperty("SERVER_NAME", SERVER.substring("https://".length()));
            list.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("DATA", list);
        return Response.json(root);
    }

    // ---------------------------------------------------------------- client, accounts, keys

    private static Response clientServer(Request r) throws Exception {
        return Response.text(200, shows(r.param("client_key")).isEmpty() ? "" : SERVER);
    }

    /** The device's default user key, made on its first call and kept per client and device (new each time without a device id). */
    private static Response createAccount(Request r) throws Exception {
        String client = r.param("CLIENT_KEY"), device = empty(r.param("DEVICE_KEY")) ? null : r.param("DEVICE_KEY");
        if (shows(client).isEmpty()) return Response.text(200, "");
        ShowData data = ShowData.get();
        List<Map<String, Object>> rows = data.query("SELECT user_key FROM srv_devices WHERE client_key = ? AND device_key = ?", client, device);
        if (!rows.isEmpty()) return Response.text(200, (String) rows.get(0).get("user_key"));
        String userKey = "DEF-" + UUID.randomUUID().toString().toUpperCase(Locale.US);
        data.update("INSERT INTO srv_devices VALUES (?, ?, ?, ?, ?, ?, datetime('now'))", userKey, client, device,
                r.param("SCREEN_SIZE"), r.param("SCREEN_REZ"), r.param("DEVICE_TYPE"));
        return Response.text(200, userKey);
    }

    /** The application key of a user in a show, made once per show and user. */
    private static Response applicationKey(Request r) throws Exception {
        String showKey = r.param("show_key"), userKey = r.param("user_key");
        if (show(showKey) == null || empty(userKey)) return Response.text(404, "unknown show or user");
        ShowData data = ShowData.get();
        List<Map<String, Object>> rows = data.query("SELECT application_key FROM srv_app_keys WHERE show_key = ? AND user_key = ?", showKey, userKey);
        if (!rows.isEmpty()) return Response.text(200, (String) rows.get(0).get("application_key"));
        String appKey = "APP-" + UUID.randomUUID().toString().toUpperCase(Locale.US);
        data.update("INSERT INTO srv_app_keys VALUES (?, ?, ?, datetime('now'))", appKey, showKey, userKey);
        return Response.text(200, appKey);
    }

    // ---------------------------------------------------------------- images and files

    /** The show's splash images: [link key, last update as "MMMMM, dd yyyy HH:mm:ss"]. */
    private static Response showLevelImages(Request r) throws Exception {
        if (show(r.param("show_key")) == null) return Response.text(404, "unknown show");
        SimpleDateFormat out = new SimpleDateFormat("MMMMM, dd yyyy HH:mm:ss", Locale.US);
        JsonArray list = new JsonArray();
        for (Map<String, Object> row : ShowData.get().query("SELECT d.key_id, d.updated FROM inv_detail d"
                + " JOIN inv_mast q ON q.key_id = d.parent_key AND q.net_code = 1022 WHERE q.show_id = ? AND d.active = 1"
                + " ORDER BY d.display_order", sampleShowKey())) {
            JsonArray entry = new JsonArray();
            entry.add(str(row.get("key_id")));
            entry.add(out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str(row.get("updated")))));
            list.add(entry);
        }
        JsonObject root = new JsonObject();
        root.add("DATA", list);
        return Response.json(root);
    }

    /** get_image: a placeholder of the size the app shows it at, for a show or a row of the show's database. */
    private static Response image(Request r) throws Exception {
        if (show(r.param("show_key")) == null) return Response.text(404, "unknown show");
        String type = String.valueOf(r.param("image_type")), link = r.param("link_key");
        if (!type.equals("show_icon") && !EventPlatformFiles.rowExists(link)) return Response.text(404, "no image " + link);
        switch (type) {
            case "show_icon": return png(EventPlatformFiles.image(400, 400, r.param("show_key")));
            case "show_splash_image": return png(EventPlatformFiles.image(1080, 1920, link));
            case "menu_icon": return png(EventPlatformFiles.image(144, 144, link));
            case "banner": return png(EventPlatformFiles.image(1200, 300, link));
            case "map_background": {
                int[] size = EventPlatformFiles.canvasSize();
                return png(EventPlatformFiles.image(size[0], size[1], link));
            }
            case "hotspot_icon": return png(EventPlatformFiles.image(64, 64, link));
            case "hotspot_image_mouseover": return png(EventPlatformFiles.image(480, 320, link));
            default: return Response.text(404, "unknown image type " + type);
        }
    }

    /** A person's photo (user key or registration key of someone in the show). */
    private static Response crmPhoto(Request r) throws Exception {
        String user = r.param("user_key");
        byte[] uploaded = UserServices.getPhoto(user);
        if (uploaded != null) return new Response(200, "image/png", uploaded);
        if (ShowData.get().query("SELECT 1 FROM con_parent WHERE (parent_key = ? OR key_id = ?) AND type IN (605, 657)", user, user).isEmpty()) {
            return Response.text(404, "no photo");
        }
        int size = "big".equals(r.param("photo_size")) ? 400 : 100;
        return png(EventPlatformFiles.image(size, size, user));
    }

    /** The logo of an exhibitor whose directory entry answers the booth-logo question (net code 1001). */
    private static Response exhibitorLogo(Request r) throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("SELECT s.description FROM sur_detail s"
                + " JOIN inv_detail l ON l.key_id = s.inv_dtl_key JOIN inv_mast q ON q.key_id = l.parent_key AND q.net_code = 1001"
                + " JOIN con_parent d ON d.key_id = s.parent_key AND d.type = 635 WHERE d.parent_key = ? AND d.client_id = ? AND s.active = 1",
                r.param("exhibitor_key"), r.param("client_key"));
        return rows.isEmpty() ? Response.text(404, "no logo") : png(EventPlatformFiles.image(400, 200, str(rows.get(0).get("description"))));
    }

    /** get_file: a document (map_pdf: documents, handouts, room maps) or a local place's image. */
    private static Response file(Request r) throws Exception {
        if (show(r.param("show_key")) == null) return Response.text(404, "unknown show");
        String key = r.param("file_key");
        if ("local_places_image".equals(r.param("file_type"))) {
            boolean place = !ShowData.get().query("SELECT 1 FROM sup_mast WHERE key_id = ? AND type = 991 AND sub_type = 7", key).isEmpty();
            return place ? png(EventPlatformFiles.image(600, 400, key)) : Response.text(404, "no place " + key);
        }
        return documentFile(key);
    }

    /** A document's file by its kind: a PDF showing its title, a PNG image (room maps), a zip or a text file. */
    static Response documentFile(String key) throws Exception {
        String[] doc = EventPlatformFiles.document(key);
        if (doc == null) return Response.text(404, "no file " + key);
        if (doc[1].endsWith(".pdf")) return new Response(200, "application/pdf", EventPlatformFiles.pdf(doc[0]));
        if (doc[1].endsWith(".png")) return png(EventPlatformFiles.image(800, 600, key));
        Map<String, byte[]> readme = new LinkedHashMap<>();
        readme.put(doc[0] + ".txt", (doc[0] + "\n").getBytes("UTF-8"));
        return doc[1].endsWith(".zip") ? new Response(200, "application/zip", EventPlatformFiles.zip(readme))
                : Response.text(200, doc[0] + "\n");
    }

    // ---------------------------------------------------------------- show database and sync

    /** getSQLiteDb: db_number -1 gives the whole show database, 1..N the sync database of that number; both zipped. */
    private static Response showDb(Request r) throws Exception {
        Show show = show(r.param("show_key"));
        if (show == null || !show.client.equalsIgnoreCase(String.valueOf(r.param("client_key"))) || "4".equals(show.status)) {
            return Response.text(404, "no database for this show");
        }
        int number = r.param("db_number") == null ? -1 : Integer.parseInt(r.param("db_number"));
        File db = number == -1 ? EventPlatformFiles.showDb(show) : EventPlatformFiles.syncDb(show, number);
        if (db == null) return Response.text(404, "no sync database " + number);
        return zip(number == -1 ? "eshowMainDBiOS7.sqlite" : "showSyncDb" + number + ".sqlite", db);
    }

    private static Response syncNumber(Request r) throws Exception {
        if (show(r.param("show_key")) == null) return Response.text(404, "unknown show");
        JsonObject o = new JsonObject();
        o.addProperty("MESSAGE", "x|" + EventPlatformFiles.syncNumber());
        return Response.json(o);
    }

    interface ZipMaker {
        Map<String, byte[]> make(Show show, Request r) throws Exception;
    }

    /** sync_show_images / sync_user_images / get_user_polls: a zip of what the maker gives for the show. */
    private static Response zipFor(Request r, ZipMaker maker) throws Exception {
        Show show = show(r.param("SHOWKEY"));
        if (show == null) return Response.text(404, "unknown show");
        return new Response(200, "application/zip", EventPlatformFiles.zip(maker.make(show, r)));
    }

    private static Response commit(Request r) throws Exception {
        ShowData.get().update("INSERT INTO srv_commits VALUES (?, ?, ?, ?, ?, datetime('now'))", r.param("show_key"),
                r.param("user_key"), r.param("device_key"), r.param("application_key"), r.param("commit_type"));
        return success("committed " + r.param("commit_type"));
    }

    /** Chat is contracted when the show's home menu offers messages (net code 51). */
    private static Response chatContracted(Request r) throws Exception {
        boolean contracted = show(r.param("show_key")) != null && !ShowData.get().query("SELECT 1 FROM cfg_detail WHERE show_id = ?"
                + " AND type = 301 AND net_code = 51 AND active = 1", sampleShowKey()).isEmpty();
        JsonObject o = new JsonObject();
        o.addProperty("CONTRACTED", contracted);
        return Response.json(o);
    }

    /** Push-token registration: one token per device (or per user without a device id) and show. */
    private static Response token(Request r) throws Exception {
        if (empty(r.param("token"))) return Response.text(400, "token needed");
        String device = empty(r.param("device_id")) ? "user:" + r.param("user_key") : r.param("device_id");
        ShowData.get().update("INSERT OR REPLACE INTO srv_push_tokens VALUES (?, ?, ?, ?, ?, datetime('now'))", device,
                r.param("show_key"), r.param("user_key"), r.param("token"), r.param("DEVICE_TYPE"));
        return success("token saved");
    }

    // ---------------------------------------------------------------- helpers

    private static Response zip(String entry, File db) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(entry, Files.readAllBytes(db.toPath()));
        db.delete();
        return new Response(200, "application/zip", EventPlatformFiles.zip(files));
    }

    private static Response png(byte[] bytes) {
        return new Response(200, "image/png", bytes);
    }

    private static Response success(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("SUCCESS", true);
        o.addProperty("MESSAGE", message);
        return Response.json(o);
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    /** "2027-03-16 09:00:00.0" as "2027-03-16 09:00:00". */
    private static String seconds(Object date) {
        String s = str(date);
        return s == null || s.length() < 19 ? s : s.substring(0, 19);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }
}
