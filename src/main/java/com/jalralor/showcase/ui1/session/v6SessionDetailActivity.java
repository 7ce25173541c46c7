/*
 * Builds the detail screen for one session: the session arrives as JSON in the launching intent,
 * is parsed into a SessionObject, and is then filled in from the local show database. onCreate
 * runs a fixed chain of raw SQL queries through initializeSessionInfo, and each query fills one of
 * the activity's lists or flags on the calling thread. The detail fragment is added only after
 * that chain finishes and reads the results through the public getters. Every query is filtered by
 * the show key from KeyKeeper and by the selected session's key, so keyKeeper and selectedSession
 * must both be set before any query runs. getQuestionsInfo is separate: it is not called here and
 * fetches question data over the network on demand.
 */
package com.jalralor.showcase.ui1.session;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.obj.Schedule;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.obj.Sponsor;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.QuestionAnswers.QuestionsInfoObject;
import com.jalralor.showcase.ui1.individual.speaker.SpeakerListDataBroker;
import com.jalralor.showcase.ui1.session.detail.SessionLabelDisplaySetup;
import com.jalralor.showcase.ui1.session.detail.v6SessionDetailFragment;
import com.jalralor.showcase.ui1.sponsor.NewSponsorDataBroker;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class v6SessionDetailActivity extends DetailActivity {

    /**
     * Intent extra key holding the session as JSON; onCreate reads it and parses it with Gson into
     * selectedSession.
     */
    public static final String SESSION_JSON = "SESSION_JSON";

    public static final String SESSION_KEY_ID = "SESSION_KEY_ID";
    String sessionJson;
    KeyKeeper keyKeeper;
    SessionObject selectedSession;
    /**
     * These result lists start empty and are only ever appended to, so running
     * initializeSessionInfo a second time on the same instance would add every row again.
     */
    List<Schedule> scheduleList = new ArrayList<>();
    List<SessionObject> subSessionList = new ArrayList<>();
    List<Speaker> speakerList = new ArrayList<>();
    List<Survey> surveyList = new ArrayList<>();
    List<Doc> docList = new ArrayList<>();
    List<NewSponsorDataBroker.SponsorGroup> sponsorGroups = new ArrayList<>();
    SessionLabelDisplaySetup sessionLabelDisplaySetup = null;
    private SessionDisplayConfig sessionDisplayConfig;

    /**
     * Matched against the session's custom_text4 value after both are trimmed and upper-cased; a
     * match sets isMeetingSession.
     */
    public static final String TYPE_MEETING  = "39";

    /**
     * Matched the same way as TYPE_MEETING, so a stored value of " Poster_Session " still matches
     * and sets isPosterSession.
     */
    public static final String TYPE_POSTER_SESSION = "poster_session";
    /**
     * Both flags default to false, are set only by runSessionDescriptionQuery and are never reset
     * to false afterwards.
     */
    boolean isMeetingSession = false;
    boolean isPosterSession = false;

    /**
     * Meaningful only after onCreate has run initializeSessionInfo; before that it reports false.
     */
    public boolean isMeetingSession() {
        return isMeetingSession;
    }

    public boolean isPosterSession() {
        return isPosterSession;
    }

    /**
     * Stays null until runCheckForLabelSetup has run inside initializeSessionInfo.
     */
    public SessionLabelDisplaySetup getSessionLabelDisplaySetup() {
        return sessionLabelDisplaySetup;
    }

    public SessionDisplayConfig getSessionDisplayConfig() {
        return this.sessionDisplayConfig;
    }

    /**
     * Returns the same instance that the queries update in place, so its description, codes,
     * credits and sponsor flag reflect the database rather than only the incoming JSON.
     */
    public SessionObject getSelectedSession() {
        return selectedSession;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes what every
     * other reader sees. The other list getters behave the same way.
     */
    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public List<SessionObject> getSubSessionList() {
        return subSessionList;
    }

    public List<Speaker> getSpeakerList() {
        return speakerList;
    }

    public List<Survey> getSurveyList() {
        return surveyList;
    }

    public List<Doc> getDocList() {
        return docList;
    }

    public List<NewSponsorDataBroker.SponsorGroup> getSponsorGroups() {
        return sponsorGroups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry SESSION_JSON. Gson returns null for a null string, and
        // selectedSession would then be null when initializeSessionInfo reads its key.
        sessionJson = getIntent().getStringExtra(SESSION_JSON);
        selectedSession = new Gson().fromJson(sessionJson, SessionObject.class);
        // Must be assigned before initializeSessionInfo, because every query binds the show key
        // from this object.
        keyKeeper = KeyKeeper.getInstance(this);

        // The field has no initializer, so on a new instance this branch always builds and
        // initializes the config before the queries run.
        if(sessionDisplayConfig == null){
            sessionDisplayConfig = new SessionDisplayConfig(this);
            sessionDisplayConfig.initialize();
        }

        // All database work runs here, synchronously, so the lists are already filled when the
        // fragment transaction below is committed.
        initializeSessionInfo();

        // After a recreation the fragment manager restores the existing fragment under the same
        // tag, so adding one again would stack a second copy in the container.
        if (savedInstanceState == null) {
            v6SessionDetailFragment fragment = new v6SessionDetailFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment,  v6SessionDetailFragment.getTAG()).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button is handled as a back press. Any other item falls through to
        // the parent class unchanged.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * runSessionDescriptionQuery comes first so the meeting and poster flags are set before the
     * later steps run. runCheckForSponsorGroup's return value is ignored here, because it also
     * appends to the sponsorGroups field. The analytics call runs last and receives the session
     * key.
     */
    public void initializeSessionInfo(){
        runSessionDescriptionQuery();
        runScheduleQuery();
        runSubSessionsQuery();
        runSpeakerSessionsQuery();
        runSurveyAndDocQueries();
        runCheckForLabelSetup();
        runCheckForSponsorGroup();
        AnalyticTrackFunction.execute(this, selectedSession.getSessionKeyId(), "", 2);
    }

    /**
     * Built from the application context rather than the activity, so it does not hold a reference
     * to this screen.
     */
    private void runCheckForLabelSetup() {
        sessionLabelDisplaySetup = new SessionLabelDisplaySetup(getApplicationContext());
    }

    /**
     * Fetches the session's own row and copies its description, session codes and credits onto
     * selectedSession. It also derives the meeting and poster flags from custom_text4. The query
     * left-joins the session's detail rows of type 671 and sub_type 1, so a session with several
     * such rows returns several rows ordered by class_start, and only the first row is read.
     */
    private void runSessionDescriptionQuery(){
        String query = "Select " +
                "inv_mast.title, " +
                "inv_mast.type, " +
                "inv_mast.description, " +
                "inv_mast.parent_key, " +
                "inv_mast.custom_text4, " +
                "(select count(*) from inv_detail where inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1) as days, " +
                "cast(inv_detail.custom_link1 as char(36)) room_key, " +
                "cast(inv_detail.custom_link2 as char(36)) venue, " +
                "cast(inv_mast.session_code as char(25)) session_code, " +
                "cast(inv_mast.custom_text2 as char(25)) session_code2, " +
                "inv_mast.ce_credits session_credits, " +
                "case when inv_mast.start_date is null then inv_detail.custom_date1 else inv_mast.start_date end as class_start, " +
                "case when inv_mast.end_date is null then inv_detail.custom_date2 else inv_mast.end_date end as class_end, " +
                "inv_mast.custom_text4 display_properties, " +
                "inv_mast.custom_text5 session_email, " +
                "inv_detail.custom_text1 location, " +
                "inv_mast.count_limit, " +
                "case when inv_mast.type = 673 then inv_mast.booth_no else " +
                "(select room_table.title from SHOW_DB.inv_detail as room_table where room_table.show_id = ? and room_table.key_id = inv_detail.custom_link1) " +
                "end as room_name, " +
                "(select venue_table.title from SHOW_DB.inv_detail  as venue_table where venue_table.show_id = ? and venue_table.key_id = inv_detail.custom_link2) venue_name, " +
                "inv_mast.key_id, " +
                "case when inv_mast.type = 673 then inv_mast.custom_text1 end as group_name, " +
                "inv_mast.flag_cancelled " +
                "from SHOW_DB.inv_mast " +
                "left join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1 " +
                "where inv_mast.show_id = ? and inv_mast.active = 1 and inv_mast.key_id = ? order by class_start";

        Cursor cursor = null;
        try {
            // Arguments bind in the order the placeholders appear: the show key for the room-name
            // lookup, the venue lookup and the main filter, then the session key.
            String[] args = {String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getShowKey()),
                    String.valueOf(keyKeeper.getShowKey()), String.valueOf(selectedSession.getSessionKeyId())};
            cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, args);
            // An empty result leaves selectedSession exactly as it was parsed from the JSON, and
            // both flags stay false.
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    String sessionDescription = cursor.getString(cursor.getColumnIndex("description"));
                    String sessionCode = cursor.getString(cursor.getColumnIndex("session_code"));
                    String sessionCode2 = cursor.getString(cursor.getColumnIndex("session_code2"));
                    String sessionCredits = cursor.getString(cursor.getColumnIndex("session_credits"));
                    String labelProperty = cursor.getString(cursor.getColumnIndex("custom_text4"));


                    selectedSession.setSessionDescription(sessionDescription);
                    selectedSession.setSessionCredit(sessionCredits);
                    selectedSession.setSessionCode(sessionCode);
                    selectedSession.setSessionCode2(sessionCode2);

                    // Example: a custom_text4 value of " poster_session " becomes "POSTER_SESSION"
                    // after trim and upper-case, equals the upper-cased TYPE_POSTER_SESSION, and
                    // sets isPosterSession. A single value cannot match both constants.
                    if(!TextUtils.isEmpty(labelProperty)) {
                        if(labelProperty.trim().toUpperCase().equals(TYPE_MEETING.toUpperCase())) {
                            isMeetingSession = true;
                        }
                        if(labelProperty.trim().toUpperCase().equals(TYPE_POSTER_SESSION.toUpperCase())){
                            isPosterSession = true;
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Errors are only printed, so any setters that ran before the failure keep their
            // values and onCreate carries on.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds two kinds of output from survey questions. First, an outer query lists the show's
     * questions. Then, for each question, an inner query loads that question's answers recorded
     * for this session. Answers to questions of type 9, 79 or 89 become Doc entries; answers to
     * any other type are grouped into one Survey per question. Those Docs reach docList only when
     * the session hangout setting is on, and in that case extra poll-style Docs are also loaded
     * for the session.
     */
    private void runSurveyAndDocQueries(){
        // Both placeholders take the show key. The question list is not filtered by session; only
        // the inner answer query is.
        String newQuery = "select " +
                "inv_mast.title question_title, " +
                "frm_detail.title, " +
                "frm_detail.sub_type, " +
                "frm_detail.link_key key_id, " +
                "inv_mast.question_type as QUESTION_TYPE " +
                "from SHOW_DB.frm_detail " +
                "join SHOW_DB.inv_mast " +
                "on inv_mast.key_id = frm_detail.link_key and inv_mast.show_id = ? and inv_mast.active = 1 " +
                "where frm_detail.show_id = ? and frm_detail.type = 870 and frm_detail.sub_type in (70,74,75) and frm_detail.test6 is not 11 and frm_detail.active = 1 and frm_detail.section_flag3 is not 1 Order by frm_detail.display_order";

        Cursor QuestionCursor = null;
        Cursor AnswerCursor = null;
        try {
            List<Doc> surveyDocs = new ArrayList<>();
            String[] questionArgs = {String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getShowKey())};
            QuestionCursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(newQuery, questionArgs);
            if (QuestionCursor.getCount() != 0) {
                if (QuestionCursor.moveToFirst()) {
                    do {
                        // The question key comes from frm_detail.link_key, which the query renames
                        // to key_id, and it becomes the answer label's parent_key filter below.
                        String question_key = QuestionCursor.getString(QuestionCursor.getColumnIndex("key_id"));
                        String surveyQuestion = QuestionCursor.getString(QuestionCursor.getColumnIndex("question_title"));
                        int questionType = QuestionCursor.getInt(QuestionCursor.getColumnIndex("QUESTION_TYPE"));
                        List<Survey.Answer> answerList = new ArrayList<>();
                        // Placeholders bind as: show key and question key for the answer_label
                        // join, then show key and session key for the answers themselves. Results
                        // are ordered by the label's display_order.
                        String sql = "select " +
                                "answer_label.title, " +
                                "answers.description, " +
                                "answers.parent_key, " +
                                "answer_label.parent_key, " +
                                "answer_label.display_order, " +
                                "answers.key_id as handoutKey  from SHOW_DB.inv_detail as answers " +
                                "join SHOW_DB.inv_detail as answer_label " +
                                "on answer_label.key_id = answers.link_key and answer_label.show_id = ? and answer_label.active = 1 and answer_label.parent_key = ? " +
                                "Where answers.show_id = ? and answers.active = 1 and answers.parent_key = ? " +
                                "Order by answer_label.display_order";
                        String[] answerArgs = {String.valueOf(keyKeeper.getShowKey()), String.valueOf(question_key),
                                String.valueOf(keyKeeper.getShowKey()), String.valueOf(selectedSession.getSessionKeyId())};
                        // Closes the previous question's answer cursor before the variable is
                        // reused, so only one answer cursor is open at a time. The last one is
                        // closed in the finally block.
                        if (AnswerCursor != null) {
                            AnswerCursor.close();
                        }
                        AnswerCursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(sql, answerArgs);
                        if (AnswerCursor.getCount() != 0) {
                            if (AnswerCursor.moveToFirst()) {
                                do {
                                    String answer = AnswerCursor.getString(AnswerCursor.getColumnIndexOrThrow("title"));
                                    String supportingDetail = AnswerCursor.getString(AnswerCursor.getColumnIndex("description"));
                                    String handoutKey = AnswerCursor.getString(AnswerCursor.getColumnIndex("handoutKey"));
                                    // A row whose title and description are both empty is skipped
                                    // and produces neither a Doc nor an answer.
                                    if (!TextUtils.isEmpty(supportingDetail) || !TextUtils.isEmpty(answer)) {
                                        if (questionType == 9 || questionType == 79 || questionType == 89) {
                                            //add as a doc
                                            if (!TextUtils.isEmpty(supportingDetail) || !TextUtils.isEmpty(answer)) {
                                                Doc d = new Doc();
                                                d.setDocQuestion(surveyQuestion);
                                                d.setFromSurveyQuestion(true);
                                                d.setDocKeyId(handoutKey);
                                                d.setDocDescription(supportingDetail);
                                                d.setDocTitle(answer);
                                                // Sub-type 311 tags Docs built from survey answers,
                                                // as opposed to the 310 tag used for hangout rows
                                                // below.
                                                d.setDocSubType(311);
                                                surveyDocs.add(d);
                                            }
                                        } else {
                                            Survey.Answer answr = new Survey.Answer();
                                            answr.setTitle(answer);
                                            answr.setDescription(supportingDetail);
                                            answerList.add(answr);
                                        }
                                    }
                                } while (AnswerCursor.moveToNext());
                            }
                        }
                        // A question gets a Survey only if it collected at least one non-Doc
                        // answer. For example, a type-9 question with three answers adds three
                        // Docs and no Survey.
                        if (answerList.size() > 0) {
                            Survey survey = new Survey();
                            survey.setTitle(surveyQuestion);
                            survey.setAnswerList(answerList);
                            surveyList.add(survey);
                        }
                    } while (QuestionCursor.moveToNext());
                }
            }

            // When this setting is off, the Docs gathered in surveyDocs are discarded and no
            // hangout rows are read.
            if(AdminSetup.isDisplaySessionHangout(getApplicationContext())){
                docList.addAll(surveyDocs);
                // Selects rows of type 671 and sub_type 5 under this session whose custom_flag1 is
                // set, whose custom_flag3 is not 1, and whose status is null or 3. IfNull falls
                // back to the description when the title is null.
                String polls_sql = "select inv_detail.status, inv_detail.custom_flag3, IfNull(inv_detail.title,inv_detail.description) description, cast(inv_detail.key_id as char(36)) as _id, cast(inv_detail.parent_key as char(36)) parent_key, inv_detail.custom_flag1 from SHOW_DB.inv_detail where show_id = ? and inv_detail.type = 671 and inv_detail.active = 1 and inv_detail.sub_type = 5 and inv_detail.custom_flag1 not null and inv_detail.parent_key = ? and (inv_detail.custom_flag3 is null or inv_detail.custom_flag3 !=1) and (inv_detail.status is null or inv_detail.status = 3)";
                String[] pollsArgs = {String.valueOf(keyKeeper.getShowKey()), String.valueOf(selectedSession.getSessionKeyId())};
                // The question cursor is closed before the variable is pointed at the new query,
                // so the earlier cursor is not left open. The finally block closes this new one.
                if (QuestionCursor != null) {
                    QuestionCursor.close();
                }
                QuestionCursor = DatabaseHelper.getInstance(this).db.rawQuery(polls_sql, pollsArgs);

                if (QuestionCursor.getCount() != 0) {
                    if (QuestionCursor.moveToFirst()) {
                        do {
                            String hangOutDescription = QuestionCursor.getString(QuestionCursor.getColumnIndex("description"));
                            String hangOutKey = QuestionCursor.getString(QuestionCursor.getColumnIndex("_id"));
                            String hangOutParentKey = QuestionCursor.getString(QuestionCursor.getColumnIndex("parent_key"));
                            String hangOutFlag = QuestionCursor.getString(QuestionCursor.getColumnIndex("custom_flag1"));

                            if (!TextUtils.isEmpty(hangOutDescription)) {
                                // The text before the first pipe becomes the title; for example,
                                // "Ask the panel|details" gives "Ask the panel". A value made only
                                // of pipes, such as "||", splits to an empty array, so the length
                                // check keeps the title as "".
                                String[] titleDesc = hangOutDescription.split("\\|");
                                String title = "";
                                if (titleDesc.length > 0) {
                                    title = titleDesc[0];
                                }
                                Doc hangOut = new Doc();
                                hangOut.setDocTitle(title);
                                hangOut.setDocKeyId(hangOutKey);
                                hangOut.setDocParentKey(hangOutParentKey);
                                hangOut.setDocFlag(hangOutFlag);
                                hangOut.setDocSubType(310);

                                docList.add(hangOut);
                            }
                        } while (QuestionCursor.moveToNext());
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops all remaining processing. Surveys and Docs added before the
            // failure stay in their lists.
            e.printStackTrace();
        } finally {
            if (QuestionCursor != null) {
                QuestionCursor.close();
            }
            if (AnswerCursor != null) {
                AnswerCursor.close();
            }
        }
    }

    /**
     * Loads the people linked to this session through role rows of type 634 with sub_types 30 to
     * 35. Results are ordered by role display order, then last name, then first name. Placeholders
     * bind as show key, session key (matched against role.inv_dtl_key), then show key again.
     */
    public void runSpeakerSessionsQuery(){
        // Roles are compared below after trim and upper-case, so only upper-case entries in this
        // list can ever match.
        List<String> excludeRoles = SpeakerListDataBroker.findRolesWereSetToNotDisplay(this);
        String query = "SELECT " +
                "con_parent.first_name, " +
                "con_parent.middle_name, " +
                "con_parent.last_name, " +
                "con_parent.credentials, " +
                "coalesce(con_parent.company_name,con_parent.company_name) as company_name, " +
                "con_parent.title, " +
                "con_parent.key_id, " +
                "con_parent.parent_key, " +
                "con_parent.custom_text1, " +
                "role.display_order, " +
                "role.title as role " +
                "FROM SHOW_DB.con_parent " +
                "JOIN SHOW_DB.con_detail as role on role.parent_key=con_parent.key_id and role.show_id=?" +
                " and role.active = 1 and role.type = 634 and role.sub_type in (30,31,32,33,34,35) and role.inv_dtl_key = ? " +
                "WHERE con_parent.show_id = ? and con_parent.active=1 and con_parent.type = 605 ORDER BY role.display_order, con_parent.last_name, con_parent.first_name";
        String[] args = {String.valueOf(keyKeeper.getShowKey()), String.valueOf(selectedSession.getSessionKeyId()),
                String.valueOf(keyKeeper.getShowKey())};

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, args);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                        String middleName = cursor.getString(cursor.getColumnIndex("middle_name"));
                        String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                        String creds = cursor.getString(cursor.getColumnIndex("credentials"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
                        String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                        String parent_key = cursor.getString(cursor.getColumnIndex("parent_key"));
                        String isOnHomePage = cursor.getString(cursor.getColumnIndex("custom_text1"));
                        String role = cursor.getString(cursor.getColumnIndex("role"));
                        // The image URL is built from the contact's parent_key for every row,
                        // including rows that the filter below then skips.
                        String contactImage = ImageWebservices.getInstance(getApplicationContext()).getCrmImage(parent_key);

                        // A row is skipped when its role is in the excluded list, or when
                        // custom_text1 contains a "1" anywhere. For example, both "1" and "10" are
                        // skipped.
                        if((excludeRoles != null &&
                                !TextUtils.isEmpty(role) &&
                                excludeRoles.contains(role.trim().toUpperCase())) ||
                                (!TextUtils.isEmpty(isOnHomePage) &&
                                isOnHomePage.contains("1"))){
                            continue;
                        }

                        Speaker speaker = new Speaker();
                        speaker.setKeyId(key_id);
                        speaker.setFirstName(firstName);
                        speaker.setMiddleName(middleName);
                        speaker.setLastName(lastName);
                        speaker.setCredentials(creds);
                        speaker.setJobTitle(title);
                        speaker.setCompanyName(companyName);
                        speaker.setParentKey(parent_key);
                        speaker.setImageURL(contactImage);


                        // The role name and its display order decide filtering and sort order
                        // only; neither is stored on the Speaker.
                        speakerList.add(speaker);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads child sessions: active type-671 masters whose parent_key is this session's key. Each
     * becomes a SessionObject marked as a sub-session. The first five placeholders take the show
     * key (room-level lookup, venue lookup, detail join, rooms join, main filter), and the sixth
     * takes the session key. The room name comes from the joined rooms row of type 681, not from a
     * subquery.
     */
    public void runSubSessionsQuery(){
        String query = "select " +
                "inv_mast.key_id as key_id, " +
                "inv_mast.title, " +
                "inv_mast.parent_key, " +
                "cast(inv_mast.session_code as char(25)) session_code, " +
                "cast(inv_mast.custom_text2 as char(25)) as session_code2, " +
                "inv_mast.ce_credits session_credits,  " +
                "inv_detail.custom_date1 as class_start, " +
                "inv_detail.custom_date2 as class_end, " +
                "(select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = ? and room_table.key_id = inv_detail.custom_link1)  as room_level, " +
                "(select venue_table.title from SHOW_DB.inv_detail as venue_table where venue_table.show_id = ? and venue_table.key_id = inv_detail.custom_link2) venue_name, " +
                "cast(inv_detail.custom_link1 as char(36)) room_key, " +
                "rooms.title as room_name, " +
                "inv_mast.flag_cancelled " +
                "from SHOW_DB.inv_mast " +
                "left join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id and inv_detail.show_id = ? and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1 " +
                "left join SHOW_DB.inv_detail as rooms on rooms.key_id = inv_detail.custom_link1 and rooms.show_id = ? and rooms.active = 1 and rooms.type = 681 " +
                "Where inv_mast.show_id = ? and inv_mast.active = 1 and inv_mast.type = 671 and inv_mast.parent_key = ? " +
                "order by inv_detail.custom_date1";
        String[] args = {String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getShowKey()),
                String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getShowKey()),
                String.valueOf(keyKeeper.getShowKey()), String.valueOf(selectedSession.getSessionKeyId())};

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, args);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String startDate = cursor.getString(cursor.getColumnIndex("class_start"));
                        String endDate = cursor.getString(cursor.getColumnIndex("class_end"));
                        String roomName = cursor.getString(cursor.getColumnIndex("room_name"));
                        String venueName = cursor.getString(cursor.getColumnIndex("venue_name"));
                        String roomKey = cursor.getString(cursor.getColumnIndex("room_key"));
                        // The room level is read from the room row's custom_text6.
                        String roomLevel = cursor.getString(cursor.getColumnIndex("room_level"));
                        String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                        String isCancelled = cursor.getString(cursor.getColumnIndex("flag_cancelled"));
                        String sessionCode = cursor.getString(cursor.getColumnIndex("session_code"));
                        String sessionCode2 = cursor.getString(cursor.getColumnIndex("session_code2"));
                        String sessionCredits = cursor.getString(cursor.getColumnIndex("session_credits"));

                        // Any non-empty flag_cancelled value marks the child as cancelled. Only a
                        // null or empty value leaves it active, so even "0" counts as cancelled.
                        boolean hasIsCancelledKeyVal = false;
                        if(!TextUtils.isEmpty(isCancelled)){
                            hasIsCancelledKeyVal = true;
                        }

                        SessionObject session = new SessionObject(keyId);
                        session.setSessionParentKey(parentKey);
                        session.setSubSession(true);
                        session.setSessionTitle(title);
                        session.setSessionStartTime(startDate);
                        session.setSessionEndTime(endDate);
                        session.setSessionRoom(roomName);
                        session.setSessionVenue(venueName);
                        session.setSessionRoomKey(roomKey);
                        session.setSessionLevel(roomLevel);
                        session.setCanceled(hasIsCancelledKeyVal);
                        session.setSessionCode(sessionCode);
                        session.setSessionCode2(sessionCode2);
                        session.setSessionCredit(sessionCredits);

                        subSessionList.add(session);

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists every dated occurrence of the session, one Schedule per joined detail row, with its
     * times, room, venue and room level. Placeholders bind as the show key for the room-level,
     * room-name and venue lookups, the planner join and the main filter, then the session key
     * last.
     */
    public void runScheduleQuery(){
        String query = "Select " +
                "inv_mast.title, " +
                "inv_mast.description, " +
                "inv_mast.parent_key, " +
                "(select count(*) from inv_detail where inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1) as days, " +
                "(select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = ? and room_table.key_id = inv_detail.custom_link1)  as room_level, " +
                "cast(inv_detail.custom_link1 as char(36)) room_key, " +
                "cast(inv_detail.custom_link2 as char(36)) venue, " +
                "cast(inv_mast.session_code as char(25)) session_code, " +
                "cast(inv_mast.custom_text2 as char(25)) session_code2, " +
                "inv_mast.ce_credits session_credits, " +
                "case when inv_mast.start_date is null then inv_detail.custom_date1 else inv_mast.start_date end as class_start, " +
                "case when inv_mast.end_date is null then inv_detail.custom_date2 else inv_mast.end_date end as class_end, " +
                "inv_mast.custom_text4 display_properties, " +
                "inv_mast.custom_text5 session_email, " +
                "inv_detail.custom_text1 location, " +
                "inv_mast.count_limit, " +
                "planner.key_id yes, " +
                "planner.description notes, " +
                "planner.key_id planner_key, " +
                "case when inv_mast.type = 673 then inv_mast.booth_no else " +
                "(select room_table.title from SHOW_DB.inv_detail as room_table where room_table.show_id = ? and room_table.key_id = inv_detail.custom_link1) " +
                "end as room_name, " +
                "(select venue_table.title from SHOW_DB.inv_detail  as venue_table where venue_table.show_id = ? and venue_table.key_id = inv_detail.custom_link2) venue_name, " +
                "cast(inv_detail.custom_link1 as char(36)) room_key, " +
                "inv_mast.key_id, " +
                "case when inv_mast.type = 673 then inv_mast.custom_text1 end as group_name, " +
                "inv_mast.flag_cancelled " +
                "from SHOW_DB.inv_mast " +
                "left join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1 " +
                "left join SHOW_DB.net_itinerary planner on planner.link_key = inv_mast.key_id and planner.show_id = ? and planner.type = 656 and planner.sub_type = 1 and planner.active = 1 and planner.key_id is null " +
                "where inv_mast.show_id = ? and inv_mast.active = 1 and inv_mast.key_id = ? order by class_start"; //Do not delete planner.key_id is null code.
        String[] args = {String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getShowKey()),
                String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getShowKey()),
                String.valueOf(keyKeeper.getShowKey()), String.valueOf(selectedSession.getSessionKeyId())};

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, args);
            // Entries are built only when the query returns more than one row. For example, three
            // day rows give three Schedule entries, while a single occurrence leaves scheduleList
            // empty and the screen relies on the times in selectedSession.
            if (cursor.getCount() > 1) {
                if (cursor.moveToFirst()) {
                    do {
                        String startDate = cursor.getString(cursor.getColumnIndex("class_start"));
                        String endDate = cursor.getString(cursor.getColumnIndex("class_end"));
                        String roomName = cursor.getString(cursor.getColumnIndex("room_name"));
                        String venueName = cursor.getString(cursor.getColumnIndex("venue_name"));
                        String roomKey = cursor.getString(cursor.getColumnIndex("room_key"));
                        String roomLevel = cursor.getString(cursor.getColumnIndex("room_level"));

                        Schedule sessionDate = new Schedule();
                        sessionDate.setSessionStartTime(startDate);
                        sessionDate.setSessionEndTime(endDate);
                        sessionDate.setSessionRoom(roomName);
                        sessionDate.setSessionVenue(venueName);
                        sessionDate.setSessionRoomKey(roomKey);
                        sessionDate.setSessionLevel(roomLevel);

                        scheduleList.add(sessionDate);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sponsors are looked up under the parent session's key when there is one, so a sub-session
     * shows its parent's sponsors. All sponsors go into one group named "untitled" with its name
     * hidden. The group is appended to sponsorGroups and also returned.
     */
    private List<NewSponsorDataBroker.SponsorGroup> runCheckForSponsorGroup() {
        String selectedSessionKey = selectedSession.getSessionKeyId();
        String parentSessionKey = !TextUtils.isEmpty(selectedSession.getSessionParentKey()) ? selectedSession.getSessionParentKey() : selectedSessionKey;

        // The whole query, including the key, comes from QueryLibrary, so rawQuery receives no
        // bind arguments.
        String query = QueryLibrary.ShowDb.with(this).findSessionSponsors(parentSessionKey);
        // try-with-resources closes the cursor on both the normal path and the exception path.
        try(Cursor cursor = DatabaseHelper.getInstance(this).db.rawQuery(query, null)){
            if(cursor.getCount() > 0){
                if(cursor.moveToFirst()){
                    // The session is flagged as sponsored as soon as any row exists, even if no
                    // row yields a sponsor key below.
                    selectedSession.setHasSponsorsTrue();
                    int order = 0;
                    NewSponsorDataBroker.SponsorGroup sponsorGroup = new NewSponsorDataBroker.SponsorGroup("untitled");
                    sponsorGroup.setDisplayGroundName(false);
                    sponsorGroups.add(sponsorGroup);
                    do {
                        String sponsor_title = cursor.getString(cursor.getColumnIndex("title"));
                        String sponsor_url = cursor.getString(cursor.getColumnIndex("custom_text4"));
                        String profile = cursor.getString(cursor.getColumnIndex("custom_text2"));
                        // The sponsor key is the fourth pipe-separated field, taken only when
                        // there are exactly four fields. For example, "a|b|c|K" gives K, but
                        // "a|b|c|" splits to three fields because trailing empties are dropped, so
                        // that row adds no sponsor.
                        String[] profileArray = profile.split(Pattern.quote("|"));
                        String sponsor_key = null;
                        if(profileArray.length == 4){
                            if(!TextUtils.isEmpty(profileArray[3])) {
                                sponsor_key = profileArray[3];
                            }
                        }
                        if(!TextUtils.isEmpty(sponsor_key)){
                            Sponsor sponsor = new Sponsor();
                            sponsor.setSponsorName(sponsor_title);
                            sponsor.setSponsorUrl(sponsor_url);
                            sponsor.setSponsorImageUrl(ImageWebservices.getInstance(getApplicationContext()).getSessionSponsorLogo(sponsor_key));
                            sponsorGroup.add(sponsor, order, 0);
                        }
                        // The order counter advances for every row, including skipped ones, so the
                        // order values passed to the group can have gaps.
                        order++;
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // A failure, such as a row with a null custom_text2, ends the loop. Sponsors already
            // added remain in the group.
            e.printStackTrace();
        }

        Log.e("Sponsor Group", new Gson().toJson(sponsorGroups));
        return sponsorGroups;
    }

    /**
     * Fetches question information for this session from a remote endpoint, passing the client
     * key, show key and session key as query parameters. It returns null without any request when
     * the session key is empty. The response must be a JSON object with a "questions" field. That
     * field's string value is parsed with Gson into a QuestionsInfoObject. A missing field raises
     * JSONException and a failed request raises IOException, and both go to the caller.
     */
    public QuestionsInfoObject getQuestionsInfo() throws IOException, JSONException {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(this);
        String sessionIds = selectedSession.getSessionKeyId();

        if(TextUtils.isEmpty(sessionIds)){
            return null;
        }

        String url = "https://us-east-1.aws.webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/QandA/incoming_webhook/returnInfoWithQuestions?clientId="+ keyKeeper.getClientKey()+"&showId="+keyKeeper.getShowKey()+"&sessionId="+sessionIds;
        Server server = new Server();
        // The call waits for the response before parsing, so it blocks its thread for the length
        // of the request.
        String response = server.run(url);
        JSONObject jsonObject = new JSONObject(response);

        String questionInfoJson = jsonObject.getString("questions");
        QuestionsInfoObject infoObject = new Gson().fromJson(questionInfoJson, QuestionsInfoObject.class);

        return infoObject;
    }
}
