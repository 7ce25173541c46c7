// Stand-in for the MongoDB Realm incoming webhooks the app calls (webhooks.mongodb-realm.com): "Messaging" (chat
// threads and their messages, synced by sync stamps), "QandA" (a session's questions to its speakers) and
// "Survey_Engine"/"SurveyEngine" (the home survey, session polls, answers, question activation). The data lives in
// srv_ tables next to the sample show, seeded below for a few of its sessions, people and the home poll.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

class RealmServices {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int PAGE = 20; // messages per messagesForChatThread reply
    private static int lastStamp;
    private static long idCounter = new Random().nextLong() >>> 8;
    private static String client, show;

    static void register() {
        try {
            seed();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StubServer.route("realm:Messaging/returnAllThreads", RealmServices::returnAllThreads);
        StubServer.route("realm:Messaging/messagesForChatThread", RealmServices::messagesForChatThread);
        StubServer.route("realm:Messaging/postNewChatThread", RealmServices::postNewChatThread);
        StubServer.route("realm:Messaging/postNewMessage", RealmServices::postNewMessage);
        StubServer.route("realm:Messaging/updateChatThread", RealmServices::updateChatThread);
        StubServer.route("realm:Messaging/updateMessage", RealmServices::updateMessage);
        StubServer.route("realm:Messaging/getExistingChatThread", RealmServices::getExistingChatThread);
        StubServer.route("realm:QandA/returnInfoWithQuestions", RealmServices::returnInfoWithQuestions);
        StubServer.route("realm:Survey_Engine/ReturnSurvey", RealmServices::returnSurvey);
        StubServer.route("realm:SurveyEngine/ReturnSpeakerPoll", RealmServices::returnSpeakerPoll);
        StubServer.route("realm:Survey_Engine/GetPreviousAnswers", RealmServices::getPreviousAnswers);
        StubServer.route("realm:Survey_Engine/PostSurveyAnswers", RealmServices::postSurveyAnswers);
        StubServer.route("realm:SurveyEngine/GetPreviousAnswersForAllForQuestion", RealmServices::answersForQuestion);
        StubServer.route("realm:SurveyEngine/editPollActivation", RealmServices::editPollActivation);
    }

    // region Messaging

    /** The user's chat threads changed after the given sync stamp. */
    private static Response returnAllThreads(Request r) throws Exception {
        JsonArray data = new JsonArray();
        for (Map<String, Object> row : db().query("select json from srv_chats where client_id = ? and show_id = ? and sync_stamp > ? order by sync_stamp",
                r.param("clientId"), r.param("showId"), number(r.param("syncStamp")))) {
            JsonObject chat = parse(row.get("json"));
            if (isMember(chat, r.param("userKey"))) data.add(chat);
        }
        return json("Data", data);
    }

    /** One page of a thread's messages after the given sync stamp; Finished is false while more follow. */
    private static Response messagesForChatThread(Request r) throws Exception {
        List<Map<String, Object>> rows = db().query("select json from srv_messages where client_id = ? and show_id = ? and session_key = ? and sync_stamp > ? order by sync_stamp limit ?",
                r.param("clientId"), r.param("showId"), r.param("session_key"), number(r.param("syncStamp")), PAGE + 1);
        JsonArray data = new JsonArray();
        for (Map<String, Object> row : rows.subList(0, Math.min(PAGE, rows.size()))) data.add(parse(row.get("json")));
        return json("Data", data, "Finished", rows.size() <= PAGE);
    }

    /** Creates a thread, or answers the existing one with the same session key (or the same people for a private chat). */
    private static synchronized Response postNewChatThread(Request r) throws Exception {
        JsonObject chat = parse(r.body);
        String sessionKey = str(chat, "session_key");
        if (sessionKey.isEmpty() || !strings(chat, "participants").contains(r.param("userKey"))) {
            return error(400, "a chat needs a session_key and its creator among the participants");
        }
        JsonObject existing = findChat(r.param("clientId"), r.param("showId"), sessionKey);
        if (existing == null && "private_chat".equals(str(chat, "type"))) {
            for (Map<String, Object> row : db().query("select json from srv_chats where client_id = ? and show_id = ?", r.param("clientId"), r.param("showId"))) {
                JsonObject other = parse(row.get("json"));
                if ("private_chat".equals(str(other, "type")) && strings(other, "participants").equals(strings(chat, "participants"))) existing = other;
            }
        }
        if (existing != null) return json("object", existing);
        chat.remove("key_id");
        chat.addProperty("_id", newId());
        chat.addProperty("client_id", r.param("clientId"));
        chat.addProperty("show_id", r.param("showId"));
        insert("srv_chats", chat);
        return json("object", chat);
    }

    private static Response postNewMessage(Request r) throws Exception {
        JsonObject message = parse(r.body);
        if (findChat(r.param("clientId"), r.param("showId"), str(message, "session_key")) == null) return error(404, "chat does not exist");
        if (message.get("sender") == null || !str(message.getAsJsonObject("sender"), "key_id").equals(r.param("userKey"))) {
            return error(400, "the sender must be the user");
        }
        message.remove("keyId");
        message.addProperty("_id", newId());
        message.addProperty("client_id", r.param("clientId"));
        message.addProperty("show_id", r.param("showId"));
        insert("srv_messages", message);
        return json("objectId", str(message, "_id"));
    }

    private static synchronized Response updateChatThread(Request r) throws Exception {
        JsonObject chat = merge(findChat(r.param("clientId"), r.param("showId"), r.param("session_key")), parse(r.body),
                "_id", "key_id", "session_key", "client_id", "show_id", "type", "created_key_id", "timestamp");
        return chat == null ? json("message", "chat does not exist or vstamp incorrect") : save("srv_chats", chat);
    }

    /** Edits a message; a user newly among readers_array gets a reader entry. */
    private static synchronized Response updateMessage(Request r) throws Exception {
        JsonObject posted = parse(r.body);
        List<Map<String, Object>> rows = db().query("select json from srv_messages where id = ? and client_id = ? and show_id = ?",
                str(posted, "_id"), r.param("clientId"), r.param("showId"));
        JsonObject message = merge(rows.isEmpty() ? null : parse(rows.get(0).get("json")), posted,
                "_id", "keyId", "session_key", "client_id", "show_id", "sender", "timestamp", "readers", "serverStatus");
        if (message == null) return json("message", "message does not exist or vstamp incorrect");
        JsonArray readers = message.has("readers") ? message.getAsJsonArray("readers") : new JsonArray();
        Set<String> known = new HashSet<>();
        for (JsonElement reader : readers) known.add(str(reader.getAsJsonObject(), "key_id"));
        for (String key : strings(message, "readers_array")) {
            if (!known.add(key)) continue;
            readers.add(obj("key_id", key, "note", personName(key) + " read this", "timestamp", now()));
        }
        message.add("readers", readers);
        return save("srv_messages", message);
    }

    private static Response getExistingChatThread(Request r) throws Exception {
        JsonArray data = new JsonArray();
        JsonObject chat = findChat(r.param("clientId"), r.param("showId"), r.param("session_key"));
        if (chat != null) data.add(chat);
        return json("Data", data);
    }

    private static JsonObject findChat(String clientId, String showId, String sessionKey) throws Exception {
        List<Map<String, Object>> rows = db().query("select json from srv_chats where client_id = ? and show_id = ? and session_key = ?", clientId, showId, sessionKey);
        return rows.isEmpty() ? null : parse(rows.get(0).get("json"));
    }

    private static boolean isMember(JsonObject chat, String userKey) {
        for (String list : new String[]{"participants", "admin", "moderator", "allowed_users"}) {
            if (strings(chat, list).contains(userKey)) return true;
        }
        return false;
    }

    /** The stored object with the posted fields (but the fixed ones) merged in; null if missing or the stamp is stale. */
    private static JsonObject merge(JsonObject stored, JsonObject posted, String... fixed) {
        if (stored == null || posted.get("syncStamp") == null || posted.get("syncStamp").getAsInt() != stored.get("syncStamp").getAsInt()) return null;
        List<String> keep = Arrays.asList(fixed);
        for (Map.Entry<String, JsonElement> e : posted.entrySet()) {
            if (!keep.contains(e.getKey())) stored.add(e.getKey(), e.getValue());
        }
        return stored;
    }

    private static Response save(String table, JsonObject o) throws Exception {
        int stamp = nextStamp();
        o.addProperty("syncStamp", stamp);
        db().update("update " + table + " set sync_stamp = ?, json = ? where id = ?", stamp, o.toString(), str(o, "_id"));
        return json("newSyncStamp", stamp);
    }

    private static void insert(String table, JsonObject o) throws Exception {
        int stamp = nextStamp();
        o.addProperty("syncStamp", stamp);
        db().update("insert into " + table + " (id, client_id, show_id, session_key, sync_stamp, json) values (?, ?, ?, ?, ?, ?)",
                str(o, "_id"), str(o, "client_id"), str(o, "show_id"), str(o, "session_key"), stamp, o.toString());
    }

    // endregion

    // region QandA

    /** A session's questions, or null questions when the session has no Q and A. */
    private static Response returnInfoWithQuestions(Request r) throws Exception {
        JsonArray questions = new JsonArray();
        for (Map<String, Object> row : db().query("select question, active, currently_answering, answered from srv_qanda where client_id = ? and show_id = ? and session_key = ? order by display_order",
                r.param("clientId"), r.param("showId"), r.param("sessionId"))) {
            questions.add(obj("question", row.get("question"), "active", is(row.get("active")),
                    "currently_answering", is(row.get("currently_answering")), "answered", is(row.get("answered"))));
        }
        return json("questions", questions.size() == 0 ? null : obj("question_data", questions));
    }

    // endregion

    // region Survey engine

    private static Response returnSurvey(Request r) throws Exception {
        return survey(db().query("select * from srv_surveys where client_id = ? and show_id = ? and survey_id = ?",
                r.param("clientId"), r.param("showId"), r.param("surveyId")), true);
    }

    /** A session's poll with all its questions; attendees are shown the active ones, the speakers all. */
    private static Response returnSpeakerPoll(Request r) throws Exception {
        return survey(db().query("select * from srv_surveys where client_id = ? and show_id = ? and session_key = ?",
                r.param("clientId"), r.param("showId"), r.param("session_key")), false);
    }

    private static Response survey(List<Map<String, Object>> rows, boolean activeOnly) throws Exception {
        if (rows.isEmpty()) return error(404, "no such survey");
        Map<String, Object> s = rows.get(0);
        JsonArray keys = new JsonArray();
        JsonArray questions = new JsonArray();
        boolean quiz = false; // with right answers the failure message gets a red badge, otherwise both are green
        for (Map<String, Object> q : db().query("select * from srv_poll_questions where survey_id = ?" + (activeOnly ? " and active = 1" : "") + " order by display_order", s.get("survey_id"))) {
            JsonArray answers = new JsonArray();
            for (Map<String, Object> a : db().query("select * from srv_poll_options where question_key = ? order by display_order", q.get("question_key"))) {
                answers.add(obj("answer", a.get("answer"), "correct_answer", is(a.get("correct_answer")), "timestamp", q.get("timestamp"),
                        "answer_key", a.get("answer_key"), "createdby", "admin"));
                quiz |= is(a.get("correct_answer"));
            }
            String type = (String) q.get("answer_type"), max = (String) q.get("max_value");
            questions.add(obj("_id", q.get("id"), "client_id", s.get("client_id"), "show_id", s.get("show_id"), "display_order", q.get("display_order"),
                    "question", q.get("question"), "answers", answers, "answer_type", type, "type", s.get("type"), "timestamp", q.get("timestamp"),
                    "question_key", q.get("question_key"), "limit", type.equals("checkbox") ? max : "0", "character_limit", type.endsWith("text") ? max : "",
                    "star_limit", type.equals("star_rating") ? max : "", "active", is(q.get("active"))));
            keys.add((String) q.get("question_key"));
        }
        return json("survey", obj("_id", s.get("id"), "survey_id", s.get("survey_id"), "client_id", s.get("client_id"), "show_id", s.get("show_id"),
                "type", s.get("type"), "title", s.get("title"), "completion_message", s.get("completion_message"),
                "completion_image", badge(new Color(46, 160, 67)), "frequency", s.get("frequency"), "questions", keys, "allow_attendee", "true",
                "failure_message", s.get("failure_message"), "incorrect_image", badge(quiz ? new Color(207, 34, 46) : new Color(46, 160, 67)), "active", 1,
                "question_data", questions, "display_results", is(s.get("display_results")), "allow_edit", is(s.get("allow_edit"))));
    }

    /** The user's answers to a survey (given by survey id, or by session key for a session poll). */
    private static Response getPreviousAnswers(Request r) throws Exception {
        List<Map<String, Object>> surveys = db().query("select survey_id from srv_surveys where client_id = ? and show_id = ? and (survey_id = ? or session_key = ?)",
                r.param("clientId"), r.param("showId"), r.param("surveyId"), r.param("surveyId"));
        if (surveys.isEmpty()) return error(404, "no such survey");
        return answers("select json from srv_poll_answers where survey_id = ? and user_id = ? order by timestamp", surveys.get(0).get("survey_id"), r.param("user_id"));
    }

    /** Stores one question's answer after checking it against the question's type, options and limits. */
    private static Response postSurveyAnswers(Request r) throws Exception {
        JsonObject a = parse(r.body);
        List<Map<String, Object>> rows = db().query("select * from srv_poll_questions where question_key = ?", str(a, "question_key"));
        if (rows.isEmpty() || str(a, "user_id").isEmpty()) return error(404, "no such question");
        Map<String, Object> q = rows.get(0);
        if (((Number) q.get("active")).intValue() != 1) return error(403, "the question is not active");
        Set<String> options = new HashSet<>();
        for (Map<String, Object> o : db().query("select answer_key from srv_poll_options where question_key = ?", q.get("question_key"))) options.add((String) o.get("answer_key"));
        JsonArray answers = a.has("user_answer") ? a.getAsJsonArray("user_answer") : new JsonArray();
        String type = (String) q.get("answer_type");
        int max = number(q.get("max_value")); // choices for a checkbox (0: any), characters for a text, stars
        boolean ok = answers.size() > 0 && answers.size() <= (type.equals("checkbox") ? (max == 0 ? options.size() : max) : 1);
        for (JsonElement e : answers) {
            String text = str(e.getAsJsonObject(), "answer");
            ok &= options.contains(str(e.getAsJsonObject(), "answer_key")) && !text.isEmpty();
            if (type.equals("star_rating")) ok &= number(text) >= 1 && number(text) <= max;
            if (type.endsWith("text")) ok &= text.length() <= max;
        }
        if (!ok) return error(400, "the answer does not fit the question");
        a.addProperty("_id", newId());
        a.addProperty("survey_id", (String) q.get("survey_id"));
        if (a.get("timestamp") == null || a.get("timestamp").getAsLong() == 0) a.addProperty("timestamp", now());
        db().update("insert into srv_poll_answers (id, survey_id, question_key, user_id, timestamp, json) values (?, ?, ?, ?, ?, ?)",
                str(a, "_id"), q.get("survey_id"), q.get("question_key"), str(a, "user_id"), a.get("timestamp").getAsLong(), a.toString());
        return json("insertedId", str(a, "_id"));
    }

    /** Everyone's latest answer to one question. */
    private static Response answersForQuestion(Request r) throws Exception {
        return answers("select json from srv_poll_answers a where question_key = ? and timestamp = (select max(b.timestamp) from srv_poll_answers b"
                + " where b.question_key = a.question_key and b.user_id = a.user_id) group by user_id order by timestamp", r.param("question_key"));
    }

    private static Response editPollActivation(Request r) throws Exception {
        String active = r.param("active");
        boolean done = ("0".equals(active) || "1".equals(active)) && db().update("update srv_poll_questions set active = ? where question_key = ?"
                + " and survey_id in (select survey_id from srv_surveys where client_id = ? and show_id = ?)",
                Integer.parseInt(active), r.param("question_key"), r.param("clientId"), r.param("showId")) > 0;
        return json("success1", done);
    }

    private static Response answers(String sql, Object... args) throws Exception {
        JsonArray list = new JsonArray();
        for (Map<String, Object> row : db().query(sql, args)) list.add(parse(row.get("json")));
        return json("survey_answers", list);
    }

    /** A round coloured badge (PNG data URI), the picture shown with the completion or failure message. */
    private static String badge(Color color) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // endregion

    // region Seed data

    private static void seed() throws Exception {
        ShowData db = db();
        Map<String, Object> showRow = db.query("select client_id, key_id from con_parent where type = 600").get(0);
        client = (String) showRow.get("client_id");
        show = (String) showRow.get("key_id");
        db.update("create table srv_chats (id text primary key, client_id text, show_id text, session_key text, sync_stamp integer, json text)");
        db.update("create table srv_messages (id text primary key, client_id text, show_id text, session_key text, sync_stamp integer, json text)");
        db.update("create table srv_qanda (client_id text, show_id text, session_key text, display_order integer, question text, active integer, currently_answering integer, answered integer)");
        db.update("create table srv_surveys (id text, survey_id text primary key, client_id text, show_id text, session_key text, type integer, title text, frequency text,"
                + " completion_message text, failure_message text, display_results integer, allow_edit integer)");
        db.update("create table srv_poll_questions (id text, question_key text primary key, survey_id text, display_order integer, question text, answer_type text,"
                + " max_value text, active integer, timestamp integer)");
        db.update("create table srv_poll_options (answer_key text primary key, question_key text, display_order integer, answer text, correct_answer integer)");
        db.update("create table srv_poll_answers (id text primary key, survey_id text, question_key text, user_id text, timestamp integer, json text)");

        // chats: the keynote's session group, an exhibitor's booth chat and a private chat, with a few messages
        String keynote = sessionTitle("SES-101");
        seedChat("SES-101", "session_group", keynote, "Session Group", "USER-GRACE", "USER-ANNA");
        seedMessage("SES-101", "USER-GRACE", "Welcome to the keynote chat! Post your questions here.", 90);
        seedMessage("SES-101", "USER-ANNA", "Looking forward to it. Will the slides be shared?", 60);
        String acme = (String) db.query("select company_name from con_parent where key_id = 'EXH-ACME'").get(0).get("company_name");
        seedChat("EXH-ACME", "exhibitor", acme, "Exhibitor Chat", "USER-CARL", "USER-LIA");
        seedMessage("EXH-ACME", "USER-CARL", "Visit us at booth 101 for a live demo.", 45);
        String privateChat = UUID.randomUUID().toString().toUpperCase();
        seedChat(privateChat, "private_chat", "Private Chat", "Private Chat", "USER-BEN", "USER-ANNA");
        seedMessage(privateChat, "USER-BEN", "Hi Anna, are you going to the data workshop?", 30);

        // Q and A of two sessions: text, active (not hidden by the moderator), being answered, answered
        seedQuestion("SES-101", "How do you measure engagement at a hybrid event?", 1, 0, 1);
        seedQuestion("SES-101", "Which indoor positioning systems work in convention centres?", 1, 1, 0);
        seedQuestion("SES-101", "Will the slides be shared after the keynote?", 1, 0, 0);
        seedQuestion("SES-101", "Is there a discount on next year's pass?", 0, 0, 0);
        seedQuestion("SES-103", "Native or cross-platform for an event app?", 1, 0, 0);

        // the home poll (id from the show's setup) and two session polls; "*" marks a correct answer
        String homeId = (String) db.query("select section_text1 from frm_detail where type = 996 and sub_type = '72' and active = 1").get(0).get("section_text1");
        String homeTitle = (String) db.query("select title from cfg_detail where key_id = ?", homeId).get(0).get("title");
        seedSurvey(homeId, null, 1, homeTitle, "daily", "Thank you, you are cleared to attend today.",
                "Please stay away from the venue today and contact the help desk.", 0);
        seedPollQuestion(homeId, "DAILY-FEVER", "Have you had a fever in the last 24 hours?", "radio", "0", 1, "Yes", "*No");
        seedPollQuestion(homeId, "DAILY-SYMPTOMS", "Which of these apply to you today?", "checkbox", "0", 1, "Cough", "Sore throat", "Loss of taste or smell", "*None of these");
        seedPollQuestion(homeId, "DAILY-STAY", "Where are you staying during the show?", "input_text", "100", 1, "Hotel or address");
        seedPollQuestion(homeId, "DAILY-FEELING", "How are you feeling today?", "star_rating", "5", 1, "Rating");
        seedPollQuestion(homeId, "DAILY-SIGN", "Sign to confirm that your answers are true", "digital_signature", "0", 1, "Signature");
        seedSurvey("POLL-SES-101", "SES-101", 2, keynote, "one time only", "Thanks for voting!", "Thanks for voting!", 1);
        seedPollQuestion("POLL-SES-101", "POLL-101-IDEA", "Which idea from the keynote will you try first?", "radio", "0", 1, "Live polling", "Indoor maps", "Attendee chat");
        seedPollQuestion("POLL-SES-101", "POLL-101-NEXT", "Which topics should next year's keynote cover? (pick two)", "checkbox", "2", 0, "Event data", "Hybrid events", "Sustainability");
        seedSurvey("POLL-SES-103", "SES-103", 2, sessionTitle("SES-103"), "one time only", "Thanks for voting!", "Thanks for voting!", 1);
        seedPollQuestion("POLL-SES-103", "POLL-103-APPS", "How many event apps do you use a year?", "radio", "0", 1, "None", "One or two", "Three or more");
        seedPollQuestion("POLL-SES-103", "POLL-103-RATE", "Rate this session", "star_rating", "5", 1, "Rating");
    }

    private static void seedChat(String sessionKey, String type, String topic, String description, String... people) throws Exception {
        List<String> names = new ArrayList<>();
        for (String person : people) names.add(personName(person));
        insert("srv_chats", obj("_id", newId(), "client_id", client, "show_id", show, "session_key", sessionKey, "topic", topic,
                "description", description, "active", "true", "type", type, "subtype", "restricted", "go_live", "false",
                "created_key_id", people[0], "modified_key_id", people[0], "logo", "https://assets.example/_assets/img/logos/2peoplelogo.png",
                "timestamp", now() - 7200, "allowed_users", List.of(), "hideAlerts", List.of(), "admin", List.of(people[0]), "moderator", List.of(),
                "participants", people, "participants_inroom", people, "participants_name", names,
                "settings", obj("audio", "false", "video", "false"), "modules", obj("profile", "false", "participants", "true", "webcast", "false")));
    }

    private static void seedMessage(String sessionKey, String sender, String text, int minutesAgo) throws Exception {
        int time = now() - minutesAgo * 60;
        insert("srv_messages", obj("_id", newId(), "client_id", client, "show_id", show, "session_key", sessionKey,
                "message", URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20"), "videoCall", false, "timestamp", time,
                "sender", obj("active", "true", "key_id", sender, "name", personName(sender), "read", "true"),
                "readers", List.of(obj("key_id", sender, "note", personName(sender) + " created this", "timestamp", time)),
                "active", true, "readers_array", List.of(sender), "serverStatus", 0, "image", "", "likes", List.of(), "sticky", "false"));
    }

    private static void seedQuestion(String sessionKey, String question, int active, int answering, int answered) throws Exception {
        db().update("insert into srv_qanda values (?, ?, ?, (select count(*) from srv_qanda where session_key = ?), ?, ?, ?, ?)",
                client, show, sessionKey, sessionKey, question, active, answering, answered);
    }

    private static void seedSurvey(String surveyId, String sessionKey, int type, String title, String frequency, String completion, String failure, int displayResults) throws Exception {
        db().update("insert into srv_surveys values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)",
                newId(), surveyId, client, show, sessionKey, type, title, frequency, completion, failure, displayResults);
    }

    private static void seedPollQuestion(String surveyId, String key, String question, String type, String max, int active, String... options) throws Exception {
        db().update("insert into srv_poll_questions values (?, ?, ?, (select count(*) from srv_poll_questions where survey_id = ?), ?, ?, ?, ?, ?)",
                newId(), key, surveyId, surveyId, question, type, max, active, now() - 86400);
        for (int i = 0; i < options.length; i++) {
            boolean correct = options[i].startsWith("*");
            db().update("insert into srv_poll_options values (?, ?, ?, ?, ?)", key + "-" + (i + 1), key, i, correct ? options[i].substring(1) : options[i], correct ? 1 : 0);
        }
    }

    private static String sessionTitle(String key) throws Exception {
        return (String) db().query("select title from inv_mast where key_id = ?", key).get(0).get("title");
    }

    private static String personName(String userKey) throws Exception {
        List<Map<String, Object>> rows = db().query("select first_name, last_name from con_parent where parent_key = ? and first_name is not null", userKey);
        return rows.isEmpty() ? userKey : rows.get(0).get("first_name") + " " + rows.get(0).get("last_name");
    }

    // endregion

    // region Helpers

    private static ShowData db() throws Exception {
        return ShowData.get();
    }

    /** A new sync stamp: the time in seconds, always above the last one given. */
    private static synchronized int nextStamp() {
        lastStamp = Math.max(now(), lastStamp + 1);
        return lastStamp;
    }

    /** A Mongo-style object id: 8 hex digits of time and 16 of a counter. */
    private static synchronized String newId() {
        // Like a MongoDB ObjectId, the id is 24 hex digits starting with a 4-byte seconds
        // timestamp, but the remaining 8 bytes are one counter, not MongoDB's 5-byte random value
        // plus 3-byte counter. The counter starts at a random value below 2^56 and goes up by one
        // for each id.
        return String.format("%08x%016x", now(), idCounter++);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject parse(Object json) {
        return JsonParser.parseString(String.valueOf(json)).getAsJsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Set<String> strings(JsonObject o, String name) {
        Set<String> set = new HashSet<>();
        if (o.get(name) != null && o.get(name).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(name)) set.add(e.getAsString());
        }
        return set;
    }

    /** A JSON object from name/value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    private static Response json(Object... pairs) {
        return Response.json(GSON.toJson(obj(pairs)));
    }

    /** A 0/1 column as a boolean. */
    private static boolean is(Object flag) {
        return ((Number) flag).intValue() == 1;
    }

    private static Response error(int status, String message) {
        return new Response(status, "application/json", obj("error", message).toString().getBytes(StandardCharsets.UTF_8));
    }

    // endregion
}
