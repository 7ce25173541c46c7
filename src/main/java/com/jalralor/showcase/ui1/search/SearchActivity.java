/*
 * A search screen that lists one of four record kinds (attendees, speakers, exhibitors or
 * sessions), picked by the class-type extra the nested builder puts on the launch Intent. For
 * sessions, speakers and exhibitors, the builder writes the caller's list to a JSON file. The
 * activity reads that file back on a background thread, feeds it into a search index, and runs a
 * prefix search on the UI thread at every text change. Attendees are instead queried from the
 * local database on a new thread per change, and only the thread recorded as most recent may push
 * its results to the adapter. In group-chat mode, a tapped attendee is sent back as a JSON result
 * instead of opening its detail screen.
 */
package com.jalralor.showcase.ui1.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.floorplan.CustomBoothLabels;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.exhibitor.v6ExhibitorAdapter;
import com.jalralor.showcase.ui1.individual.attendee.v6AttendeeAdapter;
import com.jalralor.showcase.ui1.individual.speaker.v6SpeakerAdapter;
import com.jalralor.showcase.ui1.session.SessionAdapter;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.AnimationUtils;
import com.jalralor.showcase.utils.DiskStorageUtilsKt;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A single activity serves all four kinds: onCreate wires exactly one adapter and one text
 * listener to the shared RecyclerView and search field, according to the class type.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Every kind of search is driven by text changes on this field, through the listener that the
     * chosen createSearchUiFor method adds.
     */
    private TextInputEditText                   searchText;
    private RecyclerView                        recyclerView;

    /**
     * The builder's setActivity stores a default value under this key, and setHint replaces it;
     * the value is shown in searchHint while the field is empty.
     */
    public static final String EXTRA_SEARCH_HINT        = "EXTRA_SEARCH_HINT";
    /**
     * This extra is required, because onCreate finishes at once without it; its value is one of
     * the builder's CLASS_TYPE_ constants.
     */
    public static final String EXTRA_CLASS_TYPE         = "EXTRA_CLASS_TYPE";

    private TextView searchHint;
    /**
     * Holds the latest attendee search thread. Each non-empty text change overwrites it, and
     * earlier threads keep running to completion.
     */
    private Thread attendeeSearchThread  = null;
    private ProgressBar progressBar;
    /**
     * Set to true when an attendee search starts and to false when any search ends or the text is
     * cleared; the 300 ms timer shows the progress bar only if it is still true when the timer
     * fires.
     */
    private boolean     progressBarVisible              = false;
    /**
     * Only the thread equal to this value may publish attendee results; clearing the text sets it
     * to null, so searches still running afterwards drop their results.
     */
    private Thread mostRecentThread;
    /**
     * Read only by the attendee click callback, to choose between returning a participant and
     * opening a detail screen.
     */
    private boolean newGroupChat                        = false;

    //run on create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, toolbar and views are set up before the intent is checked, so an intent
        // missing its class type still inflates the screen briefly before finishing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActivityUtils.setOrientation(this);
        StatusBarUtilsKt.setTransparentStatusBar(this, Theme.getInstance(this).getThemeColorTop());

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, -1);

        //find ui and assign value
        searchText =        (TextInputEditText) findViewById(R.id.search_et);
        recyclerView =      (RecyclerView)      findViewById(R.id.search_rv);
        searchHint =        (TextView)          findViewById(R.id.search_hint);
        progressBar =       (ProgressBar)       findViewById(R.id.attendee_search_progress_bar);

        //recyclerview settings
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a vertical divider between rows for every search kind, since all four adapters
        // share this RecyclerView.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        Intent intent = getIntent();
        // Without a class type there is nothing to search, so the activity closes before any
        // listener is attached.
        if(!intent.hasExtra(EXTRA_CLASS_TYPE)){
            finish();
            return;
        }

        // The builder stores this flag only when setNewGroupChat is called; otherwise the flag
        // stays false and taps open detail screens.
        if(intent.hasExtra(SearchActivityBuilder.EXTRA_NEW_GROUP_CHAT)){
            newGroupChat = intent.getBooleanExtra(SearchActivityBuilder.EXTRA_NEW_GROUP_CHAT, false);
        }

        String classType = intent.getStringExtra(EXTRA_CLASS_TYPE);
        // A value that matches no case leaves the list without an adapter and the field without a
        // listener, so typing does nothing.
        if (classType != null) {
            switch (classType){
                case SearchActivityBuilder.CLASS_TYPE_ATTENDEE:
                    createSearchUiForAttendees(intent);
                    break;
                case SearchActivityBuilder.CLASS_TYPE_SPEAKER:
                    createSearchUiForSpeakers(intent);
                    break;
                case SearchActivityBuilder.CLASS_TYPE_EXHIBITOR:
                    createSearchUiForExhibitors(intent);
                    break;
                case SearchActivityBuilder.CLASS_TYPE_SESSION:
                    createSearchUiForSessions(intent);
                    break;
            }
        }

        //force open keyboard
        searchText.setEnabled(true);
        searchText.setFocusableInTouchMode(true);
        searchText.setFocusable(true);
        searchText.requestFocus();
    }

    //handle clicks from toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        // The toolbar's home arrow behaves the same as the system back button; the super call
        // still runs afterwards.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike the other kinds, attendees have no prebuilt index: each non-empty change starts its
     * own database query thread, and the adapter receives only the newest thread's rows.
     */
    private void createSearchUiForAttendees(Intent intent){
        final v6AttendeeAdapter adapter = new v6AttendeeAdapter(this);
        adapter.setClickCallBack(new v6AttendeeAdapter.ClickCallBack() {
            @Override
            public void onItemClick(Attendee currentAttendee) {
                // In group-chat mode, the tapped attendee is serialised with Gson and returned to
                // the caller as RESULT_OK, and the screen closes.
                if(newGroupChat){
                    Gson gson = new Gson();
                    String participantString = gson.toJson(currentAttendee);
                    Intent resultIntent = new Intent();
                    // The caller reads the participant back from this extra key as a JSON string.
                    resultIntent.putExtra("NEW_GROUP_CHAT_PARTICIPANT", participantString);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                else{
                    currentAttendee.openDetailActivity(SearchActivity.this);
                }
            }

            @Override
            public void onRemoveItemClick(Attendee attendee) {

            }

        });
        recyclerView.setAdapter(adapter);


        // The hint text comes from the builder, which always sets the extra, and is shown until
        // results arrive.
        String searchHintString = intent.getStringExtra(EXTRA_SEARCH_HINT);
        searchHint.setText(searchHintString);

        searchText.addTextChangedListener(new android.text.TextWatcher() {
            // The lowercased, trimmed filter only decides between searching and clearing; the
            // query itself receives the untrimmed original text as selectionArg.
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                String filter = s.toString().toLowerCase().trim();
                if (!TextUtils.isEmpty(filter)) {

                    // A new thread is made for every keystroke that leaves non-empty text, so
                    // several queries can run at once; the mostRecentThread check below keeps
                    // their results from overwriting one another.
                    attendeeSearchThread = new Thread(new Runnable() {
                        public void run() {
                            //-------------------------------------------------------
                            // We popup a spinner if the search takes longer than 300 ms
                            progressBarVisible = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The timer is created inside runOnUiThread because
                                    // CountDownTimer posts to a Handler, and that needs a thread
                                    // with a Looper, which this worker thread does not have.
                                    new CountDownTimer(300, 300) {
                                        public void onTick(long millisUntilFinished) {
                                        }
                                        public void onFinish() {
                                            if (progressBarVisible) {
                                                progressBar.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }.start();
                                }
                            });
                            //-------------------------------------------------------


                            mostRecentThread = attendeeSearchThread;
                            final List<Attendee> attendeeList = new ArrayList<>();
                            // The raw text, with its case and spaces kept, is what the query
                            // library receives as the search term.
                            String selectionArg = s.toString();
                            List<String> filterKeys = new ArrayList<>();

                            // The filter keys come from a database setting; a null result is
                            // skipped, and an empty string gives an empty key list through
                            // selfCorrect.
                            String filterString = subRoutineFindFilterKeys();
                            if (filterString != null) {
                                filterKeys = selfCorrect(filterString);
                            }

                            // The query library combines the filter keys and the typed text into
                            // one SQL string, which runs below with no bind arguments.
                            String query = QueryLibrary.ShowDb.with(getApplicationContext()).searchAttendees(filterKeys, selectionArg);

                            Cursor cursor = null;
                            try {
                                // The query runs on this worker thread, not the UI thread, so a
                                // slow search does not block typing.
                                cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, null);
                                if (cursor != null) {
                                    // Rows are read only when the count is positive and the cursor
                                    // can move to the first row; an empty result leaves
                                    // attendeeList empty, which still replaces the adapter's data.
                                    if ((cursor.getCount() > 0) && cursor.moveToFirst() != false) {
                                        do {
                                            String firstName            = cursor.getString(cursor.getColumnIndex("first_name"));
                                            String lastName             = cursor.getString(cursor.getColumnIndex("last_name"));
                                            String middleName           = cursor.getString(cursor.getColumnIndex("middle_name"));
                                            String credentials          = cursor.getString(cursor.getColumnIndex("credentials"));
                                            String jobTitle             = cursor.getString(cursor.getColumnIndex("title"));
                                            String companyName          = cursor.getString(cursor.getColumnIndex("company_name"));
                                            // The row's _id column becomes the attendee's key id.
                                            String keyId              = cursor.getString(cursor.getColumnIndex("_id"));
                                            String parentKey            = cursor.getString(cursor.getColumnIndex("parent_key"));
                                            String orderNumber          = cursor.getString(cursor.getColumnIndex("order_number"));

                                            // Image Url
                                            String imageUrl             = ImageWebservices.getInstance(getApplicationContext()).getCrmImage(parentKey);

                                            // Each cursor row becomes one Attendee; order_number
                                            // is stored as the badge id.
                                            Attendee attendee = new Attendee();
                                            attendee.setKeyId(keyId);
                                            attendee.setFirstName(firstName);
                                            attendee.setMiddleName(middleName);
                                            attendee.setLastName(lastName);
                                            attendee.setCredentials(credentials);
                                            attendee.setImageURL(imageUrl);
                                            attendee.setJobTitle(jobTitle);
                                            attendee.setCompanyName(companyName);
                                            attendee.setParentKey(parentKey);
                                            attendee.setBadgeId(orderNumber);


                                            attendeeList.add(attendee);
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            finally {
                                // The finally block closes the cursor when an exception skips the
                                // close inside the try.
                                if(cursor != null) {
                                    cursor.close();
                                }
                            }

                            // The compare is by identity. A thread that was overtaken by a newer
                            // keystroke, or by clearing the text, discards its list here.
                            if (Thread.currentThread() == mostRecentThread) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.updateData(attendeeList);
                                        searchHint.setVisibility(View.GONE);
                                    }
                                });
                            }

                            // Every finishing thread, stale or not, hides the spinner and clears
                            // the flag. An older thread can therefore hide the spinner while a
                            // newer search is still running.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    progressBarVisible = false;
                                }
                            });
                        }
                    });
                    attendeeSearchThread.start();
                } else {
                    // Clearing the text nulls mostRecentThread, so any running search drops its
                    // results, then empties the list and fades the hint back in.
                    mostRecentThread = null;
                    progressBar.setVisibility(View.GONE);
                    progressBarVisible = false;

                    adapter.updateData(null);
                    searchHint.setVisibility(View.VISIBLE);
                    AnimationUtils.enterFadeIn(searchHint, SearchActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * This method returns an empty string when no matching home item or key exists, null when the
     * query finds no rows or fails, and otherwise the section_text1 of the last row read.
     */
    private String subRoutineFindFilterKeys(){
        // The home item is looked up by a fixed net code; its key id selects which settings row
        // the filter keys come from.
        HomeItem homeItem = HomeItem.getHomeItemByNetCodeFromDb(getApplicationContext(), 39);
        if(homeItem != null && homeItem.getKeyId() != null) {

            String query = QueryLibrary.ShowDb.with(getApplicationContext()).findFilterKeysForAttendeeList(homeItem.getKeyId());

            Cursor cursor = null;
            String filterString = null;
            try {
                cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, null);
                if (cursor != null) {

                    if ((cursor.getCount() > 0) && cursor.moveToFirst() != false) {
                        do {

                            // Each row overwrites filterString, so with several rows only the last
                            // one's value is kept.
                            filterString = cursor.getString(cursor.getColumnIndex("section_text1"));

                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                if(cursor != null) cursor.close();
            }

            return filterString;
        }
        return "";
    }

    /**
     * This method turns the stored setting into a list of keys. For example, 'VIP', "Staff" ,
     * Press loses its quotes to become VIP, Staff , Press, and then splits into [VIP, Staff,
     * Press].
     */
    private List<String> selfCorrect( String filterString) {
        List<String> filterKeys = new ArrayList<>();

        // Null or empty input gives an empty list, which the caller passes on to the attendee
        // query.
        if(TextUtils.isEmpty(filterString)){
            return filterKeys;
        }

        filterString = filterString.replace("'", "");
        filterString = filterString.replace("\"", "");

        // the value may be a string separated by ','
        String[] splitString;
        if(filterString.contains(",")) {
            // The regex also removes spaces around each comma, but not at the two ends of the
            // string. The list from Arrays.asList here has a fixed size, unlike the ArrayList used
            // in the other branch.
            splitString = filterString.split("\\s*,\\s*");
            filterKeys = Arrays.asList(splitString);
        }
        else{
            // Without a comma, the whole string, once its quotes are removed, becomes the only key
            // and is not trimmed.
            filterKeys.add(filterString);
        }

        return filterKeys;
    }

    /**
     * The exhibitor list comes from the file that setSearchableExhibitors wrote; after a
     * background thread fills the index, each text change runs a prefix search on the UI thread.
     */
    private void createSearchUiForExhibitors(Intent intent){
        // The booth-group setting is read once, when the adapter is built, and is not rechecked
        // while the screen is open.
        boolean showBoothGroup = new CustomBoothLabels(getApplicationContext()).shouldDisplayBoothGroup();
        final v6ExhibitorAdapter exhibitorAdapter = new v6ExhibitorAdapter(this, showBoothGroup);
        exhibitorAdapter.setOnItemClickCallBack(new v6ExhibitorAdapter.onItemClickCallBack() {
            @Override
            public void onItemClick(Exhibitor currentExhibitor) {
                currentExhibitor.openDetailActivity(SearchActivity.this);
            }
        });
        recyclerView.setAdapter(exhibitorAdapter);

        // The index is filled on its own thread while text changes search it on the UI thread, so
        // the two can overlap right after the screen opens.
        final ExhibitorSearchIndex exhibitorSearchIndex = new ExhibitorSearchIndex();
        String searchHintString = intent.getStringExtra(EXTRA_SEARCH_HINT);
        //start the thread to prebuild the search index
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This reads back the JSON the builder wrote to disk and deserialises it with Gson
                // before it is indexed.
                List<Exhibitor> exhibitorList = SearchActivityBuilder.getSearchableExhibitors(SearchActivity.this);
                exhibitorSearchIndex.refreshSearchIndex(exhibitorList);
            }
        }).start();


        searchHint.setText(searchHintString);

        searchText.addTextChangedListener(new android.text.TextWatcher() {
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                String filter = s.toString().toLowerCase().trim();
                if (!TextUtils.isEmpty(filter)) {
                    // The prefix search receives the lowercased, trimmed filter, so letter case
                    // and leading or trailing spaces in the typed text do not change the results.
                    List<Exhibitor> filteredList = exhibitorSearchIndex.searchPrefix(filter);
                    exhibitorAdapter.updateData(filteredList);
                    searchHint.setVisibility(View.GONE);
                } else {
                    // Passing null clears the list while the field is empty, and the hint fades
                    // back in.
                    exhibitorAdapter.updateData(null);
                    searchHint.setVisibility(View.VISIBLE);
                    AnimationUtils.enterFadeIn(searchHint, SearchActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * This method works the same way as the exhibitor search, but for speakers. The data comes
     * from the file that setSearchableSpeakers wrote, and it goes through a SpeakerSearchIndex.
     */
    private void createSearchUiForSpeakers(Intent intent){
        v6SpeakerAdapter speakerAdapter = new v6SpeakerAdapter(this);
        speakerAdapter.setOnItemClickCallBack(new v6SpeakerAdapter.onItemClickCallBack() {
            @Override
            public void onItemClick(Speaker currentSpeaker) {
                currentSpeaker.openDetailActivity(SearchActivity.this);
            }
        });
        recyclerView.setAdapter(speakerAdapter);


        final SpeakerSearchIndex speakerSearchIndex = new SpeakerSearchIndex();
        String searchHintString = intent.getStringExtra(EXTRA_SEARCH_HINT);
        //start the thread to prebuild the search index
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deserialisation happens on the worker thread, so a large speaker file does not
                // hold up onCreate.
                List<Speaker> speakerList = SearchActivityBuilder.getSearchableSpeakers(SearchActivity.this);
                speakerSearchIndex.refreshSearchIndex(speakerList);
            }
        }).start();


        searchHint.setText(searchHintString);

        searchText.addTextChangedListener(new android.text.TextWatcher() {
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                String filter = s.toString().toLowerCase().trim();
                if (!TextUtils.isEmpty(filter)) {
                    // Lookups run on the UI thread on every change; no thread or spinner is used
                    // for speakers.
                    List<Speaker> filteredList = speakerSearchIndex.searchPrefix(filter);
                    speakerAdapter.updateData(filteredList);
                    searchHint.setVisibility(View.GONE);
                } else {
                    speakerAdapter.updateData(null);
                    searchHint.setVisibility(View.VISIBLE);
                    AnimationUtils.enterFadeIn(searchHint, SearchActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * This method runs the session search from the file that setSearchableSessions wrote, through
     * a SessionSearchIndex, in the same way as the speaker and exhibitor searches.
     */
    private void createSearchUiForSessions(Intent intent){
        SessionAdapter sessionAdapter = new SessionAdapter(this, -1);
        sessionAdapter.setOnItemClickCallBack(new SessionAdapter.onItemClickCallBack() {
            @Override
            public void onItemClick(SessionObject currentSession) {
                currentSession.openDetailActivity(SearchActivity.this);
            }
        });
        recyclerView.setAdapter(sessionAdapter);

        final SessionSearchIndex sessionSearchIndex = new SessionSearchIndex();
        String searchHintString = intent.getStringExtra(EXTRA_SEARCH_HINT);
        //start the thread to prebuild the search index
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SessionObject> sessionObjectList = SearchActivityBuilder.getSearchableSessions(SearchActivity.this);
                sessionSearchIndex.refreshSearchIndex(sessionObjectList);
            }
        }).start();


        searchHint.setText(searchHintString);

        searchText.addTextChangedListener(new android.text.TextWatcher() {
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                String filter = s.toString().toLowerCase().trim();
                if (!TextUtils.isEmpty(filter)) {
                    List<SessionObject> filteredList = sessionSearchIndex.searchPrefix(filter);
                    // The session adapter's updateData takes a second argument, which is always
                    // null in this activity.
                    sessionAdapter.updateData(filteredList, null);
                    searchHint.setVisibility(View.GONE);
                } else {
                    sessionAdapter.updateData(null, null);
                    searchHint.setVisibility(View.VISIBLE);
                    AnimationUtils.enterFadeIn(searchHint, SearchActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The setting defaults to true and becomes false only when the first row's section_text1
     * contains hide_booth_groups. A null section text throws inside the try, is caught, and leaves
     * the result true.
     */
    private boolean shouldDisplayBoothGroup(){
        boolean settingValue = true; // true = show, false = hide


        String query = QueryLibrary.ShowDb.with(getApplicationContext()).exhibitorBoothGroupAndEmailQuery();

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(getApplicationContext()).db.rawQuery(query, null);
            if (cursor != null) {
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {

                    String sectionText = cursor.getString(cursor.getColumnIndex("section_text1"));
                    if (sectionText.contains("hide_booth_groups")) {
                        settingValue = false;
                    }

                }
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return settingValue;
    }


    //a builder to neatly show use case of this activity
    public static class SearchActivityBuilder{
        /**
         * These values are placed under EXTRA_CLASS_TYPE by the setSearchable methods and matched
         * by the switch in onCreate.
         */
        static final String CLASS_TYPE_SESSION                          = "CLASS_TYPE_SESSION";
        static final String CLASS_TYPE_SPEAKER                          = "CLASS_TYPE_SPEAKER";
        static final String CLASS_TYPE_ATTENDEE                         = "CLASS_TYPE_ATTENDEE";
        static final String CLASS_TYPE_EXHIBITOR                        = "CLASS_TYPE_EXHIBITOR";

        /**
         * This key is private to the builder but still reachable from the outer activity, which
         * reads it in onCreate.
         */
        private static final String EXTRA_NEW_GROUP_CHAT                = "EXTRA_NEW_GROUP_CHAT";

        /**
         * The builder writes to these file names and the get methods read from them. Because the
         * names are fixed, each new build for a kind overwrites the previous list for that kind.
         */
        static final String SEARCHABLE_SESSION_FILE                     = "SEARCHABLE_SESSION_FILE.txt";
        static final String SEARCHABLE_SPEAKER_FILE                     = "SEARCHABLE_SPEAKER_FILE.txt";
        static final String SEARCHABLE_ATTENDEE_FILE                    = "SEARCHABLE_ATTENDEE_FILE.txt";
        static final String SEARCHABLE_EXHIBITOR_FILE                   = "SEARCHABLE_EXHIBITOR_FILE.txt";


        /**
         * All three fields are assigned in setActivity, and until then they stay null.
         */
        private Intent               intent;
        private Gson                 gson;
        private Activity             activity;

        public SearchActivityBuilder() {

        }

        /**
         * This method must be called first: it creates the intent and the Gson instance that every
         * other setter uses, and a setter called before it throws a NullPointerException.
         */
        public SearchActivityBuilder setActivity(Activity activity){
            this.activity = activity;
            this.intent = new Intent(activity, SearchActivity.class);
            this.intent.putExtra(EXTRA_SEARCH_HINT, "");
            gson = new Gson();
            return this;
        }

        /**
         * This setter replaces the default hint that setActivity stored.
         */
        public SearchActivityBuilder setHint(String hint){
            intent.putExtra(EXTRA_SEARCH_HINT, hint);
            return this;
        }

        /**
         * The list is serialised and written to disk on the caller's thread before the activity
         * starts. If more than one setSearchable method is called, the last one decides the class
         * type.
         */
        public SearchActivityBuilder setSearchableSessions(List<SessionObject> sessionObjectList){
            intent.putExtra(EXTRA_CLASS_TYPE, CLASS_TYPE_SESSION);

            String json = gson.toJson(sessionObjectList);

            DiskStorageUtilsKt.writeToFile(SEARCHABLE_SESSION_FILE, json, activity);
            return this;
        }

        /**
         * The speaker list is written as JSON to the speaker file, which getSearchableSpeakers
         * reads back inside the activity.
         */
        public SearchActivityBuilder setSearchableSpeakers(List<Speaker> speakerList){
            intent.putExtra(EXTRA_CLASS_TYPE, CLASS_TYPE_SPEAKER);

            String json = gson.toJson(speakerList);
            DiskStorageUtilsKt.writeToFile(SEARCHABLE_SPEAKER_FILE, json, activity);
            return this;
        }

        /**
         * The exhibitor list is written as JSON to the exhibitor file, which
         * getSearchableExhibitors reads back inside the activity.
         */
        public SearchActivityBuilder setSearchableExhibitors(List<Exhibitor> exhibitorList){
            intent.putExtra(EXTRA_CLASS_TYPE, CLASS_TYPE_EXHIBITOR);

            String json = gson.toJson(exhibitorList);
            DiskStorageUtilsKt.writeToFile(SEARCHABLE_EXHIBITOR_FILE, json, activity);
            return this;
        }

        /**
         * Attendees take no list and write no file, because the activity queries the database for
         * them on each keystroke.
         */
        public SearchActivityBuilder setSearchableAttendees(){
            intent.putExtra(EXTRA_CLASS_TYPE, CLASS_TYPE_ATTENDEE);

            return this;
        }

        /**
         * This flag makes a tapped attendee come back as an activity result, so the caller needs
         * to start the screen for a result to receive it.
         */
        public SearchActivityBuilder setNewGroupChat(boolean newGroupChat){
            intent.putExtra(EXTRA_NEW_GROUP_CHAT, newGroupChat);

            return this;
        }

        /**
         * This returns the builder's own intent, which the caller then starts.
         */
        public Intent create(){
            return intent;
        }



        /**
         * A TypeToken keeps the generic List element type, so that Gson builds SessionObject
         * instances and not maps.
         */
        static List<SessionObject> getSearchableSessions(Activity activity){
            Type type = new TypeToken<List<SessionObject>>() {}.getType();
            Gson gson = new Gson();
            String json = DiskStorageUtilsKt.readFromFile(SEARCHABLE_SESSION_FILE, activity.getApplicationContext());
            return gson.fromJson(json, type);
        }

        /**
         * This reads the file that setSearchableSpeakers wrote, through the application context,
         * and deserialises it as a list of Speaker.
         */
        public static List<Speaker> getSearchableSpeakers(Activity activity){
            Type type = new TypeToken<List<Speaker>>() {}.getType();
            Gson gson = new Gson();
            String json = DiskStorageUtilsKt.readFromFile(SEARCHABLE_SPEAKER_FILE, activity.getApplicationContext());
            return gson.fromJson(json, type);
        }

        /**
         * This reads the file that setSearchableExhibitors wrote and deserialises it as a list of
         * Exhibitor for the exhibitor index.
         */
        static List<Exhibitor> getSearchableExhibitors(Activity activity){
            Type type = new TypeToken<List<Exhibitor>>() {}.getType();
            Gson gson = new Gson();
            String json = DiskStorageUtilsKt.readFromFile(SEARCHABLE_EXHIBITOR_FILE, activity.getApplicationContext());
            return gson.fromJson(json, type);
        }

    }

}
