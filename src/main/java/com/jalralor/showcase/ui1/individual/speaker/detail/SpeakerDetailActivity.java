/*
 * Hosts the detail screen for one speaker, which arrives as JSON in the launching intent. onCreate
 * decodes the speaker, takes a Twitter user name from the local database, loads survey answers and
 * documents into the surveys and docs fields, builds the label setup and logs an analytics event,
 * then adds SpeakerDetailFragment. The fragment reads this state back through the public getters.
 * The bio and the session list are not cached: each call to getSpeakerBio or getSpeakerSessions
 * runs a new query. All queries are raw SQL built by QueryLibrary and run against the shared
 * DatabaseHelper database.
 */
package com.jalralor.showcase.ui1.individual.speaker.detail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SpeakerDetailActivity extends DetailActivity {
    /**
     * Intent extra key for the speaker serialized as JSON, which Gson decodes into
     * selectedSpeaker.
     */
    public static final String SPEAKER_JSON = "SPEAKER_JSON";
    public static final String SPEAKER_KEY_ID = "SPEAKER_KEY_ID";
    String speakerJson;
    Speaker selectedSpeaker;
    SpeakerLabelDisplaySetup speakerLabelDisplaySetup;
    /**
     * Both lists start empty, so the getters return an empty list when nothing is loaded.
     * praseSurveyAndDocuments replaces surveys only when at least one question produced answers,
     * and it appends to docs.
     */
    List<Survey> surveys = new ArrayList<>();
    List<Doc> docs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speakerJson = getIntent().getStringExtra(SPEAKER_JSON);
        selectedSpeaker = new Gson().fromJson(speakerJson, Speaker.class);
        // This must run after selectedSpeaker is set, because the query uses its key id. A blank
        // result keeps the Twitter name that came in the JSON.
        String userName = getTwitterUserName();
        if (!TextUtils.isEmpty(userName)) {
            selectedSpeaker.setTwitterUserName(userName);
        }
        // Both steps fill fields that the fragment reads in onViewCreated, so they have to finish
        // before the fragment is added below.
        praseSurveyAndDocuments();
        runCheckForLabelSetup();
        //Analytic Trace
        AnalyticTrackFunction.execute(this, selectedSpeaker.getKeyId(), "", 3);
        // On recreation the fragment manager restores the existing fragment. A new one is added
        // only on first creation, so two copies are not stacked in the container.
        if (savedInstanceState == null) {
            SpeakerDetailFragment speakerDetailFragment = new SpeakerDetailFragment();getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, speakerDetailFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        // The toolbar's up arrow acts like the back button, and the event is still passed to super
        // afterwards.
        if (item_id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    private void runCheckForLabelSetup(){
        speakerLabelDisplaySetup = new SpeakerLabelDisplaySetup(getApplicationContext());
    }
    public SpeakerLabelDisplaySetup getSpeakerLabelDisplaySetup(){
        return speakerLabelDisplaySetup;
    }
    public Speaker getSelectedSpeaker() {
        return selectedSpeaker;
    }

    /**
     * Reads the title column from the first row of the speaker's Twitter account query. It returns
     * the empty string when no row matches, and also when any exception is thrown, after printing
     * the stack trace.
     */
    public String getTwitterUserName() {
        String userName = "";
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(getApplicationContext()).db;
            String query = QueryLibrary.ShowDb.with(getApplicationContext()).findTwitterAccountInfoBySpeakerKeyId(selectedSpeaker.getKeyId());
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return userName;
            }
            if (!cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return userName;
            }
            userName = cursor.getString(cursor.getColumnIndex("title"));
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userName;
    }

    /**
     * Returns the description column of the first CRM detail row for the speaker. It returns the
     * empty string when there is no row, when the description is empty or when the query fails.
     * The finally block closes the cursor on every path.
     */
    public String getSpeakerBio() {
        String bio = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(getApplicationContext()).db;
            String query = QueryLibrary.ShowDb.with(this).getCrmDetail(selectedSpeaker);
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() != 0) {
                if (!cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return bio;
                }
                String rawBio = cursor.getString(cursor.getColumnIndex("description"));
                if (!TextUtils.isEmpty(rawBio)) {
                    bio = rawBio;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bio;
    }

    /**
     * Runs the speaker's session query and maps each row to a SessionObject flagged as a
     * sub-session. An empty result gives an empty list. An exception ends the loop and returns the
     * sessions mapped so far.
     */
    public List<SessionObject> getSpeakerSessions() {
        List<SessionObject> sessionObjectList = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(getApplicationContext()).db;
            String query = QueryLibrary.ShowDb.with(this).getSpeakerSessionQuery(selectedSpeaker,getApplicationContext());
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return sessionObjectList;
            }
            if (!cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return sessionObjectList;
            }
            do {
                String sessionStart = cursor.getString(cursor.getColumnIndex("class_start"));
                String sessionEnd = cursor.getString(cursor.getColumnIndex("class_end"));
                String roomName = cursor.getString(cursor.getColumnIndex("room_name"));
                String venueName = cursor.getString(cursor.getColumnIndex("venue_name"));
                String roomKey = cursor.getString(cursor.getColumnIndex("room_key"));
                String roomLevel = cursor.getString(cursor.getColumnIndex("room_level"));
                String sessionTitle = cursor.getString(cursor.getColumnIndex("title"));
                String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                String cancelledFlag = cursor.getString(cursor.getColumnIndex("flag_cancelled"));
                String sessionCode = cursor.getString(cursor.getColumnIndex("session_code"));
                String sessionCredit = cursor.getString(cursor.getColumnIndex("session_credits"));
                // Any non-empty flag_cancelled value counts as cancelled, so "1" and "Y" both give
                // true, while a null column gives false.
                boolean isCancelled = !TextUtils.isEmpty(cancelledFlag);
                SessionObject sessionObject = new SessionObject(keyId);
                sessionObject.setSessionParentKey(parentKey);
                sessionObject.setSessionTitle(sessionTitle);
                sessionObject.setSessionStartTime(sessionStart);
                sessionObject.setSessionEndTime(sessionEnd);
                sessionObject.setSessionRoom(roomName);
                sessionObject.setSessionVenue(venueName);
                sessionObject.setSessionRoomKey(roomKey);
                sessionObject.setCanceled(isCancelled);
                sessionObject.setSessionCode(sessionCode);
                sessionObject.setSessionLevel(roomLevel);
                sessionObject.setSessionCredit(sessionCredit);
                sessionObject.setSubSession(true);
                sessionObjectList.add(sessionObject);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sessionObjectList;
    }



    public List<Survey> getSurveys() {
        return surveys;
    }

    public List<Doc> getDocs() {
        return docs;
    }

    /**
     * Builds the survey and document lists in two passes over separate queries. In the first pass,
     * each speaker question has this speaker's answers fetched, except untitled questions and
     * "Speaker File Upload". Answers to question types 9, 79, 89 and 91 become Doc entries, and
     * other answers are grouped into one Survey per question. In the second pass, the speaker
     * document query adds one Doc per row. The fields change only at the end.
     */
    private void praseSurveyAndDocuments() {
        Cursor cursor = null;
        Cursor subCursor = null;
        List<Doc> docSurvey = new ArrayList<>();
        // This local list shadows the docs field and holds the document-query rows until the merge
        // at the end.
        List<Doc> docs = new ArrayList<>();

        List<Survey> surveyListLocal = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance(getApplicationContext()).db;
        String query = QueryLibrary.ShowDb.with(this).getSpeakerQuestion(getApplicationContext());
        cursor = db.rawQuery(query, null);
        try {
            //get docs from question type
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    String questionKey = cursor.getString(cursor.getColumnIndex("key_id"));
                    String questionTitle = cursor.getString(cursor.getColumnIndex("question_title"));
                    int type = cursor.getInt(cursor.getColumnIndex("QUESTION_TYPE"));

                    List<Survey.Answer> answerList = new ArrayList<>();
                    if (!TextUtils.isEmpty(questionTitle) && !questionTitle.equals("Speaker File Upload")) {
                        String subQuery = QueryLibrary.ShowDb.with(this).getSpeakerAnswerQuery(questionKey, selectedSpeaker,getApplicationContext());
                        // Only one answer cursor is open at a time. The previous question's cursor
                        // is closed before the next query, and the finally block closes the last
                        // one.
                        if (subCursor != null) {
                            subCursor.close();
                        }
                        subCursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(subQuery, null);
                        if (subCursor.getCount() != 0 && subCursor.moveToFirst()) {
                            do {
                                String answerTitle = subCursor.getString(subCursor.getColumnIndexOrThrow("title"));
                                String answerDes = subCursor.getString(subCursor.getColumnIndex("description"));
                                String handoutKey = subCursor.getString(subCursor.getColumnIndex("handoutKey"));

                                // Rows whose title and description are both empty are dropped.
                                if (!TextUtils.isEmpty(answerDes) || !TextUtils.isEmpty(answerTitle)) {
                                    if (type == 9 || type == 79 || type == 89 || type == 91) {
                                        Doc doc = new Doc();
                                        doc.setFromSurveyQuestion(true);
                                        doc.setDocQuestion(questionTitle);
                                        doc.setDocKeyId(handoutKey);
                                        doc.setDocDescription(answerDes);
                                        doc.setDocTitle(answerTitle);
                                        docSurvey.add(doc);
                                    } else {
                                        Survey.Answer answer = new Survey.Answer();
                                        answer.setTitle(answerTitle);
                                        answer.setDescription(answerDes);
                                        answerList.add(answer);
                                    }
                                }
                            } while (subCursor.moveToNext());
                        }
                    }
                    // A question whose answers were all documents or empty produces no Survey
                    // entry.
                    if (answerList.size() > 0) {
                        Survey survey = new Survey();
                        survey.setTitle(questionTitle);
                        survey.setAnswerList(answerList);
                        surveyListLocal.add(survey);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (subCursor != null) {
                subCursor.close();
            }
        }
        try {
            // Second pass. It has its own try block, so a failure here does not discard the survey
            // results gathered above.
            db = DatabaseHelper.getInstance(getApplicationContext()).db;
            query = QueryLibrary.ShowDb.with(this).getSpeakerDocumentQuery(selectedSpeaker,getApplicationContext());
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String raw_title = cursor.getString(cursor.getColumnIndex("description"));
                    String docTitle = "";
                    // Only the text before the first pipe becomes the title, so "Agenda|v2" gives
                    // "Agenda". The pipe is escaped because split takes a regular expression.
                    String[] split = raw_title.split("\\|");
                    if (split.length > 0) {
                        docTitle = split[0];
                    }
                    String keyId = cursor.getString(cursor.getColumnIndex("_id"));
                    String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                    String flag = cursor.getString(cursor.getColumnIndex("custom_flag1"));
                    Doc doc = new Doc();
                    doc.setDocTitle(docTitle);
                    doc.setDocKeyId(keyId);
                    doc.setDocParentKey(parentKey);
                    doc.setDocFlag(flag);
                    // Every document from this query gets sub type 33. The survey-derived docs are
                    // instead marked as coming from a survey question.
                    doc.setDocSubType(33);
                    docs.add(doc);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (surveyListLocal.size() > 0) {
            surveys = surveyListLocal;
        }
        // The merge puts survey-derived docs ahead of the document-query docs in the docs field.
        if (docSurvey.size() > 0) {
            this.docs.addAll(docSurvey);
        }
        if (docs.size() > 0) {
            this.docs.addAll(docs);
        }
    }
}
