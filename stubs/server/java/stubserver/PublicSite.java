// Stand-in for the pages of the show's public website that the app opens (<website>/profile.cfm, the website from
// the show database) and for the vendor's demo media library (media.eventco-demo.example/.../profile.cfm):
//   profile_name=download&handout_key=K|answer_key=K  the file of a session hangout, a survey answer or a speaker
//                                                     document, as get_file gives documents (EventPlatform)
//   profile_name=session_rating&user_key=U&session_key=S  GET: a rating form titled with the session; POST (rating 1-5,
//                                                     comments): stores the user's rating of the session (srv_session_rating)
//   profile_name=mobile_landing_page&attendee_key=A&session_key=S  the webinar's landing page for the attendee
//   media library: profile_name=download&object_key=K  a video's thumbnail image
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

class PublicSite {

    static void register() {
        try {
            ShowData.get().update("CREATE TABLE IF NOT EXISTS srv_session_rating (session_key TEXT, user_key TEXT, rating INTEGER,"
                    + " comments TEXT, created TEXT, PRIMARY KEY (session_key, user_key))");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StubServer.route("path:/profile.cfm", PublicSite::profile);
        StubServer.route("path:/vendor_showcase/showcase_demo/profile.cfm", r -> "download".equals(r.param("profile_name"))
                && !EventPlatform.empty(r.param("object_key")) ? new Response(200, "image/png", EventPlatformFiles.image(640, 360, r.param("object_key")))
                : Response.text(404, "no media"));
    }

    private static Response profile(Request r) throws Exception {
        switch (String.valueOf(r.param("profile_name"))) {
            case "download":
                return EventPlatform.documentFile(r.param("handout_key") != null ? r.param("handout_key") : r.param("answer_key"));
            case "session_rating":
                return "POST".equals(r.method) ? saveRating(r) : ratingForm(r);
            case "mobile_landing_page":
                return landingPage(r);
            default:
                return Response.text(404, "no page " + r.param("profile_name"));
        }
    }

    private static String sessionTitle(String sessionKey) throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("SELECT title FROM inv_mast WHERE key_id = ? AND type IN (671, 673) AND active = 1", sessionKey);
        return rows.isEmpty() ? null : EventPlatform.str(rows.get(0).get("title"));
    }

    private static Response ratingForm(Request r) throws Exception {
        String title = sessionTitle(r.param("session_key"));
        if (title == null || EventPlatform.empty(r.param("user_key"))) return Response.text(404, "no session to rate");
        StringBuilder options = new StringBuilder();
        for (int stars = 5; stars >= 1; stars--) options.append("<option value=\"").append(stars).append("\">").append(stars).append("</option>");
        return page("Rate: " + title, "<form method=\"post\" action=\"/profile.cfm?profile_name=session_rating&amp;user_key="
                + UserServices.html(r.param("user_key")) + "&amp;session_key=" + UserServices.html(r.param("session_key")) + "\">"
                + "<p>Your rating: <select name=\"rating\">" + options + "</select></p>"
                + "<p>Comments: <textarea name=\"comments\"></textarea></p><input type=\"submit\" value=\"Submit Rating\"></form>");
    }

    private static Response saveRating(Request r) throws Exception {
        String title = sessionTitle(r.param("session_key"));
        if (title == null || EventPlatform.empty(r.param("user_key"))) return Response.text(404, "no session to rate");
        int rating = String.valueOf(r.param("rating")).matches("[1-5]") ? Integer.parseInt(r.param("rating")) : 0;
        if (rating == 0) return page("Rate: " + title, "<p>Please choose a rating from 1 to 5.</p>");
        ShowData.get().update("INSERT OR REPLACE INTO srv_session_rating VALUES (?, ?, ?, ?, datetime('now'))", r.param("session_key"),
                r.param("user_key"), rating, r.param("comments"));
        return page("Rate: " + title, "<p>Thank you for rating this session.</p>");
    }

    private static Response landingPage(Request r) throws Exception {
        String title = sessionTitle(r.param("session_key"));
        List<Map<String, Object>> people = ShowData.get().query("SELECT first_name, last_name FROM con_parent WHERE key_id = ?"
                + " AND type IN (605, 657)", r.param("attendee_key"));
        if (title == null || people.isEmpty()) return Response.text(404, "no webinar for this attendee");
        List<Map<String, Object>> webinar = ShowData.get().query("SELECT description FROM inv_detail WHERE parent_key = ? AND type = 671"
                + " AND sub_type = 10 AND active = 1", r.param("session_key"));
        String join = webinar.isEmpty() ? "<p>The webinar link is not published yet.</p>"
                : "<p><a href=\"" + UserServices.html(EventPlatform.str(webinar.get(0).get("description"))) + "\">Join Webinar</a></p>";
        return page(title, "<p>Welcome, " + UserServices.html(people.get(0).get("first_name") + " " + people.get(0).get("last_name")) + ".</p>" + join);
    }

    private static Response page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><title>" + UserServices.html(title) + "</title></head><body><h1>"
                + UserServices.html(title) + "</h1>" + body + "</body></html>";
        return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
