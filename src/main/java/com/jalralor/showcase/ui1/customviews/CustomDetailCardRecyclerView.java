/*
 * A reusable detail card that inflates a header, a list, a progress bar and an error text, then
 * fills the list from one of several load methods. Each load method pairs one data type with its
 * own adapter and layout manager, and sets the header text first. Most of them hide the card on an
 * empty list when hideIfEmpty is true, and otherwise build a new adapter, attach it and hand it
 * the data. Several loaders keep their adapter in cachedAdapter so that reloadBookmarks can later
 * refresh bookmark state without reloading the data. Callers can reach the inner views through
 * getters to show progress or errors themselves.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.floorplan.CustomBoothLabels;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.BoothStaff;
import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.Product;
import com.jalralor.showcase.obj.Schedule;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.detail.adapters.DocumentAdapter;
import com.jalralor.showcase.ui1.detail.adapters.SessionPollAdapter;
import com.jalralor.showcase.ui1.detail.adapters.SessionScheduleAdapter;
import com.jalralor.showcase.ui1.detail.adapters.SurveyAdapter;
import com.jalralor.showcase.ui1.exhibitor.detail.v6AppointmentAdapter;
import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;
import com.jalralor.showcase.ui1.exhibitor.v6BoothStaffAdapter;
import com.jalralor.showcase.ui1.exhibitor.v6ExhibitorAdapter;
import com.jalralor.showcase.ui1.individual.attendee.v6AttendeeAdapter;
import com.jalralor.showcase.ui1.individual.speaker.v6SpeakerAdapter;
import com.jalralor.showcase.ui1.mobiledashboard.v6Top5ProductsAdapter;
import com.jalralor.showcase.ui1.planner.AppointmentBooking;
import com.jalralor.showcase.ui1.planner.mynote.MyNote;
import com.jalralor.showcase.ui1.planner.mynote.MyNotesAdapter;
import com.jalralor.showcase.ui1.polling.PollingInfo;
import com.jalralor.showcase.ui1.polling.PollingQuestion;
import com.jalralor.showcase.ui1.session.SessionAdapter;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.jalralor.showcase.ui1.sponsor.NewSponsorDataBroker;
import com.jalralor.showcase.ui1.sponsor.v6SponsorListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomDetailCardRecyclerView extends LinearLayout {

    private Context context;
    private CustomDetailCardHeader customDetailCardHeader;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorMessageTextView;

    /**
     * Defaults to true, so setHideIfEmpty must be called before a load method to keep an empty
     * card visible; loadAsAppointmentBooking does not read it.
     */
    private boolean hideIfEmpty = true;
    /**
     * Holds the adapter of the last loader that stored one and is the only link reloadBookmarks
     * has to the shown list; loaders that do not store an adapter leave the earlier value in
     * place.
     */
    private RecyclerView.Adapter cachedAdapter = null;

    public CustomDetailCardRecyclerView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomDetailCardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomDetailCardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Runs from each constructor; the layout is attached to this view, so the findViewById lookups
     * that follow resolve inside it.
     */
    private void initializeViews(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v6_custom_detail_card, this, true);

        customDetailCardHeader  = findViewById(R.id.cv_c_header);
        recyclerView            = findViewById(R.id.rv_cv_c_recycler_view);
        progressBar             = findViewById(R.id.pb_cv_c_progress_bar);
        errorMessageTextView    = findViewById(R.id.tv_cv_c_error);
    }

    /**
     * Exposed so callers can show a spinner or an error text while data loads; nothing in this
     * class changes their visibility.
     */
    public TextView getErrorMessageTextView() { return errorMessageTextView; }
    public RecyclerView getRecyclerView() { return recyclerView; }
    public ProgressBar getProgressBar() { return progressBar; }

    public void setHideIfEmpty(boolean hideIfEmpty) { this.hideIfEmpty = hideIfEmpty; }

    public CustomDetailCardHeader getCustomDetailCardHeader() { return customDetailCardHeader; }
    /**========================================================================
     Session Call
     ===========================================================================*/

    public void loadAsSessions(Activity activity, String header, List<SessionObject> listToInsert, SessionAdapter.onItemClickCallBack callback) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        // An empty list hides the card only when hideIfEmpty is set; otherwise the card keeps its
        // header and whatever list it showed before.
        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            // A new layout manager is created on every call and replaces any earlier one, so the
            // same card can be loaded again with different data.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // A divider is added only when there are at least two rows.
            if(listToInsert.size() > 1)
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

            SessionAdapter sessionAdapter = new SessionAdapter(activity, 11);
            sessionAdapter.setOnItemClickCallBack(callback);

            // Stored so that reloadBookmarks can refresh this adapter's bookmark state later.
            cachedAdapter = sessionAdapter;
            recyclerView.setAdapter(sessionAdapter);
            sessionAdapter.updateData(listToInsert,"");
        }
    }
    /**========================================================================
     Products Call
     ===========================================================================*/

    public void loadAsProducts(Activity activity, String header, List<Product> listToInsert, v6Top5ProductsAdapter.onItemClickCallBack callback) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            // Products are laid out in a two-column grid, and this adapter is not stored in
            // cachedAdapter, so reloadBookmarks leaves it untouched.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

            v6Top5ProductsAdapter productsAdapter = new v6Top5ProductsAdapter(activity);
            productsAdapter.setOnItemClickCallBack(callback);

            recyclerView.setAdapter(productsAdapter);
            productsAdapter.updateData(listToInsert);
        }
    }
    /**========================================================================
     Speaker Call
     ===========================================================================*/

    public void loadAsSpeakers(Activity activity, String header, List<Speaker> listToInsert, v6SpeakerAdapter.onItemClickCallBack callback) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            if(listToInsert.size() > 1)
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

            v6SpeakerAdapter speakerAdapter = new v6SpeakerAdapter(activity);
            cachedAdapter = speakerAdapter;
            speakerAdapter.setOnItemClickCallBack(callback);

            recyclerView.setAdapter(speakerAdapter);
            speakerAdapter.updateData(listToInsert);
        }
    }
    /**========================================================================
     Schedule Call
     ===========================================================================*/
    public void loadAsSchedule(String header, List<Schedule> listToInsert, SessionDisplayConfig sessionDisplayConfig) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            if(listToInsert.size() > 1)
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

            // The schedule adapter takes the view's own context and the display config rather than
            // an activity, and gets no click callback here.
            SessionScheduleAdapter sessionScheduleAdapter = new SessionScheduleAdapter(context, sessionDisplayConfig);
            recyclerView.setAdapter(sessionScheduleAdapter);
            sessionScheduleAdapter.updateData(listToInsert);
        }
    }
    /**========================================================================
     Survey Call
     ===========================================================================*/
    public void loadAsSurvey(String header, List<Survey> listToInsert) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // Surveys get no divider and no click callback from this card.
            SurveyAdapter surveyAdapter = new SurveyAdapter();
            recyclerView.setAdapter(surveyAdapter);
            surveyAdapter.updateData(listToInsert);
        }
    }

    /**========================================================================
     Session Poll Call
     ===========================================================================*/

    public void loadAsSessionPoll(Activity activity, PollingInfo pollingInfo , List<Speaker> currentSessionSpeaker, boolean shouldHideIfSpeaker) {

        // The header is always "Polling", whatever the caller passes elsewhere. The card is shown
        // to a session speaker whenever polling data exists, and to anyone else only if at least
        // one question is active.
        customDetailCardHeader.getHeaderTextView().setText("Polling");

        boolean isSpeaker = false;
        boolean isSessionSpeaker = false;
        boolean hasActiveQuestion = false;
        KeyKeeper keeper = KeyKeeper.getInstance(activity.getApplicationContext());
        // The role check is a case-sensitive substring test, so any role title containing
        // "Speaker" qualifies.
        if(keeper.getRoleTitle().contains("Speaker")) isSpeaker = true;

        // The attendee found by the stored badge id supplies a parent key to compare with the
        // session's speakers; a null result leaves isSessionSpeaker false.
        Attendee attendee = Attendee.findByBadgeId(activity.getApplicationContext(), keeper.getUserBadgeID());

        // The user counts as a speaker here only if listed among this session's speakers
        if(attendee!=null && isSpeaker){
            String tempId = attendee.getParentKey();
            for(Speaker eachSpeaker : currentSessionSpeaker){
                if(eachSpeaker.getParentKey().equalsIgnoreCase(tempId)){
                    isSessionSpeaker = true;
                    break;
                }
            }
        }

        // Returning here skips every visibility change, so the card keeps whatever visibility it
        // had before the call.
        if((shouldHideIfSpeaker && isSessionSpeaker) ) return;

        if(pollingInfo!=null){
            for(PollingQuestion item:pollingInfo.getQuestionObjects()){
                if(item.isActive()){
                    hasActiveQuestion = true;
                    break;
                }
            }
        }

        // Visibility is set to VISIBLE explicitly because an earlier call may have hidden the
        // card. Example: with three questions, one of them active, a regular user sees one row and
        // a session speaker sees all three; with none active, only a session speaker sees the
        // card.
        if(pollingInfo!=null && (hasActiveQuestion || isSessionSpeaker)){
            setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            SessionPollAdapter sessionPollAdapter = new SessionPollAdapter(activity, pollingInfo, isSessionSpeaker);
            recyclerView.setAdapter(sessionPollAdapter);
            // Session speakers get every question, while everyone else gets only the active ones,
            // in their original order.
            if(isSessionSpeaker){
                sessionPollAdapter.updateData(pollingInfo.getQuestionObjects());
            } else{
                List<PollingQuestion> questions = new ArrayList<>();
                for(PollingQuestion item : pollingInfo.getQuestionObjects()){
                    if(item.isActive()) questions.add(item);
                }
                sessionPollAdapter.updateData(questions);
            }
        } else {
            setVisibility(View.GONE);
        }

    }

    /**=========================================================================
     Document Call
     ==========================================================================*/

    public void loadAsDocs(Activity activity, String header, List<Doc> listToInsert) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            if(listToInsert.size() > 1)
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

            DocumentAdapter docAdapter = new DocumentAdapter(activity);
            recyclerView.setAdapter(docAdapter);
            docAdapter.updateData(listToInsert);
        }
    }
    /**==========================================================================
     Exhibitors Call
     ==========================================================================*/

    public void loadAsExhibitors(Activity activity, String header, List<Exhibitor> listToInsert, v6ExhibitorAdapter.onItemClickCallBack callback) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // Whether booth groups are displayed is read from CustomBoothLabels on each call and
            // fixed into the new adapter.
            CustomBoothLabels cbl = new CustomBoothLabels(activity.getApplicationContext());
            boolean isBoothGroup = cbl.shouldDisplayBoothGroup();

            v6ExhibitorAdapter exhibitorAdapter = new v6ExhibitorAdapter(activity, isBoothGroup);
            cachedAdapter = exhibitorAdapter;
            exhibitorAdapter.setOnItemClickCallBack(callback);

            recyclerView.setAdapter(exhibitorAdapter);
            exhibitorAdapter.updateData(listToInsert);
        }
    }

    /**==========================================================================
     Booth Staff Call
     ==========================================================================*/

    public void loadAsBoothStaffs(Activity activity, String header, List<BoothStaff> listToInsert, v6BoothStaffAdapter.onItemClickCallBack callback) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        if(listToInsert.size() == 0) {
            if(hideIfEmpty)
                setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            v6BoothStaffAdapter boothStaffAdapter = new v6BoothStaffAdapter(activity);
            cachedAdapter = boothStaffAdapter;
            boothStaffAdapter.setOnItemClickCallBack(callback);

            recyclerView.setAdapter(boothStaffAdapter);
            boothStaffAdapter.updateData(listToInsert);
        }
    }
    /**==========================================================================
     Appointment Booking Call
     ==========================================================================*/

    public void loadAsAppointmentBooking(Activity activity, String header, List<AppointmentBooking> listToInsert, Object objectToPassAlong) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        // Unlike the other loaders, an empty list hides the card even when hideIfEmpty is false.
        if(listToInsert.size() == 0) {
            setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            v6AppointmentAdapter appointmentAdapter = new v6AppointmentAdapter(activity);
            cachedAdapter = appointmentAdapter;

            recyclerView.setAdapter(appointmentAdapter);

            List<AppointmentFeature.MyAppointmentData> myAppointmentDataList = new ArrayList<>();

            // Each booking is wrapped with the same objectToPassAlong, so every row receives that
            // one shared object.
            for (AppointmentBooking eachAppointmentBooking : listToInsert)
                myAppointmentDataList.add(new AppointmentFeature.MyAppointmentData(eachAppointmentBooking, objectToPassAlong));

            appointmentAdapter.updateData(myAppointmentDataList);
        }
    }
    /**==========================================================================
     Planner/My Note Call
     ==========================================================================*/

    public void loadAsNotes(Activity activity, String header, List<MyNote> listToInsert, MyNotesAdapter.onItemClickCallBack callback) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        // There is no empty check here: the card stays visible and a divider is added even for
        // zero or one note.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        MyNotesAdapter myNotesAdapter = new MyNotesAdapter(activity);
        cachedAdapter = myNotesAdapter;
        myNotesAdapter.setOnItemClickCallBack(callback);

        recyclerView.setAdapter(myNotesAdapter);
        myNotesAdapter.updateData(listToInsert);
    }
    /**==========================================================================
     Sponsor list call
     ==========================================================================*/

    public void loadAsSponsors(Activity activity, String header, List<NewSponsorDataBroker.SponsorGroup> listToInsert) {

        customDetailCardHeader.getHeaderTextView().setText(header);

        // There is no empty check or hiding here, and the groups go in through updateGroupsData
        // rather than updateData.
        v6SponsorListAdapter adapter = new v6SponsorListAdapter(activity,1,null);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        adapter.updateGroupsData(listToInsert);
    }

    /**
     * Refreshes bookmark marks by testing the cached adapter's type against each adapter class
     * that offers updateBookmarkedHash. A cached appointment or notes adapter matches none of the
     * tests, so nothing changes for them. Nothing happens until some loader has cached an adapter.
     */
    public void reloadBookmarks() {
        if(cachedAdapter != null) {
            if(cachedAdapter instanceof v6SpeakerAdapter)
                ((v6SpeakerAdapter) cachedAdapter).updateBookmarkedHash();

            if(cachedAdapter instanceof SessionAdapter)
                ((SessionAdapter) cachedAdapter).updateBookmarkedHash();

            if(cachedAdapter instanceof v6ExhibitorAdapter)
                ((v6ExhibitorAdapter) cachedAdapter).updateBookmarkedHash();

            if(cachedAdapter instanceof v6AttendeeAdapter)
                ((v6AttendeeAdapter) cachedAdapter).updateBookmarkedHash();

            if(cachedAdapter instanceof v6BoothStaffAdapter)
                ((v6BoothStaffAdapter) cachedAdapter).updateBookmarkedHash();

        }
    }
}
