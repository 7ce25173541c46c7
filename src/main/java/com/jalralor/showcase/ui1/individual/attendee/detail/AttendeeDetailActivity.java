/*
 * Shows one attendee's details, taking the attendee as JSON from the launching intent. onCreate
 * checks the local database to decide whether the details may be shown, and when they may not it
 * makes the blur view and blocking layout visible over them. It then loads the attendee's bio and
 * survey answers from the database into fields, and only after that adds AttendeeDetailFragment.
 * The fragment reads those fields through getSelectedAttendee, getAttendeeBio and getSurveys, so
 * the data must be loaded before the fragment's view is built.
 */
package com.jalralor.showcase.ui1.individual.attendee.detail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.google.gson.Gson;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;
import java.util.List;

public class AttendeeDetailActivity extends DetailActivity{

    /**
     * Intent extra key whose value is the attendee serialized as JSON, which Gson turns back into
     * an Attendee.
     */
    public static final String ATTENDEE_JSON = "ATTENDEE_JSON";
    public static final String ATTENDEE_KEY_ID = "ATTENDEE_KEY_ID";

    String attendeeJson;

    Attendee selectedAttendee;
    Theme theme;
    /**
     * Filled by getAllAnswerObjects with one Survey per question that has at least one answer for
     * this attendee.
     */
    List<Survey> surveys = new ArrayList<>();
    /**
     * Stays empty when the database has no row for the attendee or its description is empty.
     */
    String attendeeBio = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        attendeeJson = getIntent().getStringExtra(ATTENDEE_JSON);
        // Every later query uses selectedAttendee, through getParentKey for the privacy check and
        // gaming lookup and getKeyId for answers and buttons.
        selectedAttendee = new Gson().fromJson(attendeeJson, Attendee.class);

        // The root layout and window background are what the blur view draws from: the root is
        // blurred and the background clears each frame.
        View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(R.id.detail_activity_layout);
        Drawable windowBackground = decorView.getBackground();
        BlurView blurView = findViewById(R.id.blurView);
        LinearLayout blockingLayout = findViewById(R.id.detail_activity_blocking_layout);

        /**
         * blur and block the details when the attendee is private
         */
        if(allowDisplay()){
            blurView.setVisibility(View.GONE);
            blockingLayout.setVisibility(View.GONE);
        }else{
            blurView.setVisibility(View.VISIBLE);
            blockingLayout.setVisibility(View.VISIBLE);
        }

        // The blur is set up whether or not it is visible, with a radius of 5 and a fixed
        // transformation matrix.
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(5f)
                .setHasFixedTransformationMatrix(true);

        // Runs synchronously before the fragment is added, so bio and surveys are already filled
        // when the fragment reads them in onViewCreated.
        praseData();

        AttendeeDetailFragment fragment = new AttendeeDetailFragment();

        // After a recreation the fragment manager restores the existing fragment, so adding
        // another here would put two fragments in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Returns true only when the query for the attendee's parent key returns at least one row.
     * Zero rows, a null cursor or any exception all give false, so the details stay blurred and
     * blocked.
     */
    private boolean allowDisplay(){

        Cursor myCursor = null;
        String query = QueryLibrary.ShowDb.with(AttendeeDetailActivity.this).getAttendeeUnlessPrivate(selectedAttendee.getParentKey());

        try{

            myCursor = DatabaseHelper.getInstance(AttendeeDetailActivity.this).db.rawQuery(query, null);

            if(myCursor!=null && myCursor.getCount() > 0){
                //attendee is not private
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }

        return false;
    }

    private void praseData() {
        findAttendeeBioFromDb();
        getAllAnswerObjects(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the call still falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public Attendee getSelectedAttendee(){
        return selectedAttendee;
    }

    public List<Survey> getSurveys(){
        return surveys;
    }

    public String getAttendeeBio(){
        return attendeeBio;
    }

    /**
     * Reads the description column from the first row of the attendee's record. attendeeBio keeps
     * its previous value when there are no rows or the text is empty.
     */
    private void findAttendeeBioFromDb() {

        Cursor myCursor = null;

        try{

            myCursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(QueryLibrary.ShowDb.with(this).getCrmDetail(selectedAttendee), null);

            if(myCursor.getCount()!=0){
                if(myCursor.moveToFirst()){
                    String descString = myCursor.getString(myCursor.getColumnIndex("description"));
                    if (!TextUtils.isEmpty(descString)) {
                        attendeeBio = descString;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(myCursor!=null){
                myCursor.close();
            }
        }
    }

    /**
     * Runs the question query once, then one answer query per question for this attendee. Each
     * call appends to the surveys field rather than replacing it, and the returned list is that
     * same field.
     */
    private List<Survey> getAllAnswerObjects(Context context) {
        Cursor myQuestionCursor = null;
        Cursor myAnswerCursor = null;
        String answer;
        String qKeyId;
        // Both keys are fetched before the try block. Each helper catches its own errors and
        // returns "" or an empty list instead of throwing.
        String qCKeyId = findClientsAssociationKey(context);
        ArrayList<String> list_attendee_setups = getFormKeys(context);

        try {

            String selectQuestionsQuery = QueryLibrary.ShowDb.with(context).findAttendeeQuestionsQuery(list_attendee_setups, qCKeyId);

            myQuestionCursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(selectQuestionsQuery, null);

            // looping through all rows and adding to list
            if (myQuestionCursor.getCount() > 0 && myQuestionCursor.moveToFirst()) {

                do {

                    List<Survey.Answer> answers = new ArrayList<>();

                    qKeyId = myQuestionCursor.getString(myQuestionCursor.getColumnIndex("key_id"));
                    String questionText = myQuestionCursor.getString(myQuestionCursor.getColumnIndex("title"));
                    int questionType = myQuestionCursor.getInt(myQuestionCursor.getColumnIndex("question_type"));


                    String selectAnswerQuery = QueryLibrary.ShowDb.with(context).getAttendeeAnswerQuery(qCKeyId, qKeyId, selectedAttendee.getKeyId());

                    // Each question opens its own answer cursor, so the previous one is closed
                    // before the variable is reused. The finally block closes only the last one.
                    if (myAnswerCursor != null) {
                        myAnswerCursor.close();
                        myAnswerCursor = null;
                    }
                    myAnswerCursor = DatabaseHelper.getInstance(context).db.rawQuery(selectAnswerQuery, null);

                    if (myAnswerCursor.getCount() != 0) {
                        if (myAnswerCursor.moveToFirst()) {
                            do {

                                // answer
                                answer = myAnswerCursor.getString(myAnswerCursor.getColumnIndexOrThrow("answer_title"));
                                String answerDetail = myAnswerCursor.getString(myAnswerCursor.getColumnIndexOrThrow("answer_description"));

                                Survey.Answer answerio = new Survey.Answer();

                                // Answers to questions of type 9 are flagged clickable, and all
                                // other types keep the Answer default.
                                if(questionType == 9){
                                    answerio.setClickable(true);
                                }

                                answerio.setTitle(answer);
                                answerio.setDescription(answerDetail);

                                answers.add(answerio);

                            } while (myAnswerCursor.moveToNext());
                        }
                    }

                    // Questions with no answers are skipped. For example, three questions where
                    // only the second has no answer rows give two Survey entries.
                    if(answers.size() > 0) {
                        Survey question = new Survey();
                        question.setTitle(questionText);
                        question.setAnswerList(answers);

                        surveys.add(question);
                    }

                } while (myQuestionCursor.moveToNext());
            }

        } catch (Exception e) {
            // Any exception stops both loops, and surveys keeps whatever questions were added
            // before it.
            e.printStackTrace();
        } finally {

            if (myQuestionCursor != null) {
                myQuestionCursor.close();
            }
            if (myAnswerCursor != null) {
                myAnswerCursor.close();
            }

        }


        return surveys;
    }

    /**
     * Collects the key_id of every row from the profile form setup query, in cursor order. The
     * list is empty when there are no rows or the query fails.
     */
    public static ArrayList<String> getFormKeys(Context context) {

        ArrayList<String> list_attendee_setups = new ArrayList<>();
        Cursor myAttendeeCursor = null;
        String setupKey;

        try{

            String selectQuery = QueryLibrary.ShowDb.with(context).findAttendeesProfileFormSetup();
            myAttendeeCursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (myAttendeeCursor.getCount() > 0 && myAttendeeCursor.moveToFirst()) {

                do {
                    setupKey = myAttendeeCursor.getString(myAttendeeCursor.getColumnIndex("key_id"));

                    list_attendee_setups.add(setupKey);
                } while (myAttendeeCursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (myAttendeeCursor != null) {
                myAttendeeCursor.close();
            }
        }

        return list_attendee_setups;
    }

    /**
     * Only the first row's key_id is used. The result is "" when the query returns nothing or
     * throws.
     */
    public static String findClientsAssociationKey(Context context) {
        String qCKeyId = "";

        Cursor myCursor = null;
        try {

            String selectQuery = QueryLibrary.ShowDb.with(context).findAssociationKeyQuery();

            myCursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(selectQuery, null);

            if (myCursor.getCount() > 0 && myCursor.moveToFirst()) {

                qCKeyId = myCursor.getString(myCursor.getColumnIndex("key_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (myCursor != null) {
                myCursor.close();
            }
        }

        return qCKeyId;
    }


}
