/*
 * Static helpers that serve polls from the remote survey service and the local database. They
 * fetch a survey together with the user's earlier answers, post answers over HTTP and echo each
 * choice on a socket, load every user's answers to a question, toggle a question's active state,
 * read the poll id from the show database and decide whether a poll is complete. The network
 * methods build query URLs from the client, show and user keys held by KeyKeeper. They get the
 * reply back as a direct return value and parse it with org.json and Gson, so the calling thread
 * waits until the reply arrives.
 */
package com.jalralor.showcase.ui1.polling;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.webservices.Server;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Socket;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingHelper {
    public static final String SOCKET_URL = "https://socket.example";
    /**
     * Answer-type names. PollingInputTextFragment uses SHORT_TEXT_TYPE to pick the single-line
     * field and treats any other type as the long field.
     */
    public static final String SHORT_TEXT_TYPE = "text";
    public static final String LONG_TEXT_TYPE = "input_text";
    public static final String CHECKBOX_TYPE = "checkbox";
    public static final String STAR_RATING_TYPE = "star_rating";
    public static final String RADIO_TYPE = "radio";
    public static final String SIGNATURE_TYPE = "digital_signature";

    /**
     * Poll kinds passed as pollType to getPollWithUserAnswers; each one selects a different survey
     * endpoint.
     */
    public static final int COVID_SURVEY = 1;
    public static final int SESSION_SURVEY = 2;
    public static final String CACHED_SURVEY = "CASHED_SURVEY";
    /**
     * Frequency values. isPollCompleted compares against ONE_TIME_ONLY ignoring case and treats
     * every other value as a daily poll.
     */
    public static final String FREQUENCY_DAILY = "daily";
    public static final String ONE_TIME_ONLY = "one time only";

    /**
     * This method gets the survey info and the previous user answers (if they exist) stored remotely,
     * loads the survey into a PollingInfo object and returns the object from the function.
     *
     * @param activity: Calling activity context.
     * @param surveyID: Survey ID.
     * @return PollingInfo: POJO with info related to the current survey,
     * or null if the survey ID is empty or there was an error.
     */
    public static PollingInfo getPollWithUserAnswers(Activity activity, String surveyID, int pollType) {
        if (TextUtils.isEmpty(surveyID)) return null;

        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        String URL;

        // A session survey is looked up by session key and a COVID survey by survey id; any other
        // pollType leaves the URL empty.
        if (pollType == SESSION_SURVEY)
            URL = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/SurveyEngine/incoming_webhook/ReturnSpeakerPoll?clientId=" + keyKeeper.getClientKey() + "&showId=" + keyKeeper.getShowKey() + "&session_key=" + surveyID;
        else if (pollType == COVID_SURVEY)
            URL = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Survey_Engine/incoming_webhook/ReturnSurvey?clientId=" + keyKeeper.getClientKey() + "&showId=" + keyKeeper.getShowKey() + "&surveyId=" + surveyID;
        else
            URL = "";

        PollingInfo pollingInfo;
        Server server = new Server();

        try {
            // Get survey info
            String response = server.run(URL);
            // The survey arrives under the "survey" key as a JSON string that Gson maps onto
            // PollingInfo; a missing key throws JSONException and the method returns null.
            JSONObject jsonObject = new JSONObject(response);
            String surveyResponse = jsonObject.getString("survey");
            Gson gson = new Gson();
            pollingInfo = gson.fromJson(surveyResponse, PollingInfo.class);

            // Get user answers for the fetched survey
            String userAnswersStr = server.run("https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Survey_Engine/incoming_webhook/GetPreviousAnswers?clientId=" + keyKeeper.getClientKey() + "&showId=" + keyKeeper.getShowKey() + "&surveyId=" + surveyID + "&user_id=" + keyKeeper.getUserKey());
            // Earlier answers are fetched for the same survey and the current user key. A failure
            // here also returns null, which discards the survey already parsed.
            JSONObject userAnswerJSON = new JSONObject(userAnswersStr);
            String userAnswerResponse = userAnswerJSON.getString("survey_answers");

            // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // PollingUserAnswer objects rather than maps.
            Type elementArrayList = new TypeToken<ArrayList<PollingUserAnswer>>() {
            }.getType();

            List<PollingUserAnswer> userAnswers = new Gson().fromJson(userAnswerResponse, elementArrayList);
            // Replaces the empty default list in PollingInfo with the fetched answers.
            pollingInfo.setUserAnswers(userAnswers);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }

        return pollingInfo;
    }

    /**
     * This method post the user's poll answers to the remote storage.
     *
     * @param activity:    Current activity instance.
     * @param userAnswers: Poll user answers
     * @param socket:      socket the answers are also emitted on
     */
    public static boolean postUserAnswers(Activity activity, Collection<PollingUserAnswer> userAnswers, Socket socket) {

        // Each answer is posted and then echoed before the next one starts. The first failed post
        // returns false at once, and answers handled before it stay posted and emitted.
        for (PollingUserAnswer userAnswer : userAnswers) {
            String userAnswerStr = new Gson().toJson(userAnswer);

            OkHttpClient client = new OkHttpClient().newBuilder().build();
            MediaType mediaType = MediaType.parse("application/json");
            // The request body is the Gson JSON of the whole PollingUserAnswer.
            RequestBody requestBody = RequestBody.create(mediaType, userAnswerStr);
            Request request = new Request.Builder()
                    .url("https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Survey_Engine/incoming_webhook/PostSurveyAnswers")
                    .post(requestBody)
                    .build();
            try {
                // execute() blocks until the server replies. A non-2xx status or an empty body
                // counts as a failure and skips the socket emit for this answer.
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful() || response.body() == null)
                    return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // One socket message is sent per chosen option; e.g. a checkbox answer with three
            // choices emits three "input" events. Each uses the question key as the room, the
            // option key as the text and the option title as the sender name.
            for (PollingUserAnswer.UserAnswer answers : userAnswer.getUserAnswers()) {
                KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", "1");
                    jsonObject.put("sender", keyKeeper.getUserKey());
                    jsonObject.put("room", userAnswer.getQuestionKey());
                    jsonObject.put("recevier", userAnswer.getQuestionKey());
                    jsonObject.put("text", answers.getAnswerKey());
                    jsonObject.put("sender_name", answers.getAnswerTitle());
                    jsonObject.put("event_type", "speaker_poll");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                socket.emit("input", jsonObject, new JSONObject());
            }
        }
        return true;
    }

    /**
     * Fetches every user's answers to one question. It returns an empty list rather than null when
     * the request fails, when the reply lacks the key, or when the answers string is not valid
     * JSON.
     */
    public static List<PollingUserAnswer> getAllUsersAnswers(KeyKeeper keyKeeper, String questionKey) {

        String URL = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/SurveyEngine/incoming_webhook/GetPreviousAnswersForAllForQuestion?clientId=" + keyKeeper.getClientKey() + "&showId=" + keyKeeper.getShowKey() + "&question_key=" + questionKey;

        Server server = new Server();

        try {
            // Get all users' answers for the question
            String userAnswerJSONStr = server.run(URL);
            JSONObject userAnswerJSON = new JSONObject(userAnswerJSONStr);
            String userAnswersStr = userAnswerJSON.getString("survey_answers");

            Type elementArrayList = new TypeToken<ArrayList<PollingUserAnswer>>() {
            }.getType();

            if (JsonUtil.isJSONValid(userAnswersStr))
                return new Gson().fromJson(userAnswersStr, elementArrayList);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return new ArrayList<>();
    }

    /**
     * This method checks if all the poll questions are answered or not.
     *
     * @param pollingInfo:      PollingInfo object containing all the info
     *                          related to the current poll.
     * @param sessionQuestions: List of Questions for this poll.
     * @return boolean: true if every question has an answer (answered today,
     * unless the poll is one time only), false otherwise.
     */
    public static boolean isPollCompleted(PollingInfo pollingInfo, List<PollingQuestion> sessionQuestions) {
        List<String> questionKeys = new ArrayList<>();
        List<String> answeredQuestionKeys = new ArrayList<>();

        for (PollingQuestion question : sessionQuestions)
            questionKeys.add(question.getQuestionKey());

        // Each stored answer counts toward completion: always for a one-time poll, and otherwise
        // only if its timestamp falls on the current calendar day in the default time zone. For
        // example, an answer given yesterday leaves a daily poll incomplete.
        for (PollingUserAnswer answer : pollingInfo.getUserAnswers()) {
            // The timestamp is stored in seconds, so it is multiplied by 1000L before building the
            // Date; the long literal keeps the product from overflowing int.
            Date date = new Date(answer.getTimestamp() * 1000L);
            Date today = Calendar.getInstance().getTime();

            // poll type is one time only.
            if (pollingInfo.getFrequency().equalsIgnoreCase(PollingHelper.ONE_TIME_ONLY))
                answeredQuestionKeys.add(answer.getQuestionKey());
            else {
                // we have daily limit
                if (DateUtils.isSameDay(date, today))
                    answeredQuestionKeys.add(answer.getQuestionKey());
            }
        }

        Collections.sort(questionKeys);
        Collections.sort(answeredQuestionKeys);
        // The poll counts as complete when every question key has at least one counted answer.
        // Duplicate answers and extra keys do not change the outcome, and an empty question list
        // gives true.
        return (answeredQuestionKeys.containsAll(questionKeys));
    }

    /**
     * Reads the poll id from the first active row that matches the current show key and the fixed
     * type and sub type. It returns an empty string when no row matches or the query throws.
     */
    public static String getPollId(Activity activity) {
        String pollId = "";
        Cursor cursor = null;
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

        String query = "select frm_detail.section_text1 From SHOW_DB.frm_detail Where frm_detail.show_id = ? and frm_detail.active = 1 and frm_detail.type = 996 and frm_detail.sub_type = '72' ";

        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity.getApplicationContext());
            cursor = databaseHelper.db.rawQuery(query, new String[]{String.valueOf(keyKeeper.getShowKey())});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                pollId = cursor.getString(cursor.getColumnIndex("section_text1"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null) cursor.close();
        }
        return pollId;
    }

    /**
     * Sends the new active flag for a question and returns the boolean the server reports in its
     * reply; any I/O or parse failure returns false.
     */
    public static boolean activateDeactivatePolling(Activity activity, String questionKey, int active) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        String URL = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/SurveyEngine/incoming_webhook/editPollActivation?clientId=" + keyKeeper.getClientKey() + "&showId=" + keyKeeper.getShowKey() + "&question_key=" + questionKey + "&active=" + active;

        Server server = new Server();

        try {
            // Update the activation state of the question
            String userAnswerJSONStr = server.run(URL);
            JSONObject userAnswerJSON = new JSONObject(userAnswerJSONStr);
            return userAnswerJSON.getBoolean("success1");

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
