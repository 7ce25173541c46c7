/*
 * Builds the session detail screen from data the hosting v6SessionDetailActivity already holds,
 * filling a stack of custom card views in onViewCreated. Local database queries through
 * DatabaseHelper decide whether the room map, webinar card and CE credit card appear. Worker
 * threads load the speaker Q&A info and the session poll and download the map document with
 * OkHttp, then post results back with runOnUiThread because views may only be touched on the main
 * thread. Lifecycle order matters: onAttach and onCreate set activity and selectedSession,
 * onCreateView looks up the views, onViewCreated fills them and builds the button list, and
 * onResume hands the buttons over. The static openedSession and pollingQuestions fields let other
 * code find the fragment showing a given poll question; onDestroyView clears them.
 */
package com.jalralor.showcase.ui1.session.detail;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.detailbuttongroup.buttons.BookmarkButton;
import com.jalralor.showcase.detailbuttongroup.buttons.MessageButton;
import com.jalralor.showcase.detailbuttongroup.buttons.NoteButton;
import com.jalralor.showcase.detailbuttongroup.buttons.RateButton;
import com.jalralor.showcase.detailbuttongroup.buttons.ShareButton;
import com.jalralor.showcase.obj.DocumentDownload;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.QuestionAnswers.QuestionsInfoObject;
import com.jalralor.showcase.ui1.customviews.CustomDetailButtonView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardOther;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardRecyclerView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardSimpleText;
import com.jalralor.showcase.ui1.customviews.CustomDetailWebinarCard;
import com.jalralor.showcase.ui1.customviews.CustomPinDropView;
import com.jalralor.showcase.ui1.customviews.CustomTextWithButtonCard;
import com.jalralor.showcase.ui1.individual.speaker.detail.SpeakerDetailFragment;
import com.jalralor.showcase.ui1.individual.speaker.v6SpeakerAdapter;
import com.jalralor.showcase.ui1.polling.PollingHelper;
import com.jalralor.showcase.ui1.polling.PollingInfo;
import com.jalralor.showcase.ui1.polling.PollingQuestion;
import com.jalralor.showcase.ui1.session.SessionAdapter;
import com.jalralor.showcase.ui1.session.SessionPillFeature;
import com.jalralor.showcase.ui1.session.v6SessionDetailActivity;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.jalralor.showcase.webservices.type.DocumentWebservices;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;

/**
 * Implements both adapters' click callbacks so that rows in the speaker and sub-session cards open
 * their own detail screens through this fragment.
 */
public class v6SessionDetailFragment extends Fragment implements SessionAdapter.onItemClickCallBack, v6SpeakerAdapter.onItemClickCallBack {

    /**
     * Held weakly so this static field does not keep a destroyed fragment in memory; it is set in
     * onResume and cleared in onDestroyView.
     */
    private static WeakReference<v6SessionDetailFragment> openedSession;
    /**
     * Questions of the most recently loaded poll, written from the worker thread in
     * loadSessionPoll and read by getOpenedSession; being static, it is shared by all instances.
     */
    private static List<PollingQuestion> pollingQuestions;

    /**
     * Host activity, used for database access, dialogs, UI-thread posting and the casts to
     * DetailActivity and v6SessionDetailActivity.
     */
    private Activity activity;

    public static final String ARG_IS_TABLET = "ARG_IS_TABLET";
    private boolean isTablet = false;

    private CustomViewSessionDetail sessionDetail;
    private CustomDetailCardRecyclerView sessionScheduleCustomView;
    private CustomDetailCardSimpleText customDetailCardSimpleText;
    private CustomDetailCardOther pillsCustomView;
    private CustomDetailCardRecyclerView detailDocCustomView;
    private CustomDetailCardRecyclerView sessionSpeakerCustomView;
    private CustomDetailCardRecyclerView sessionSubSessionCustomView;
    private CustomDetailCardRecyclerView sponsorGroupRV;
    private CustomDetailButtonView customDetailButtonView;
    private CustomPinDropView customPinDropView;
    private CustomDetailWebinarCard webinarView;
    private CustomTextWithButtonCard ceCreditCustomView;
    private CustomTextWithButtonCard qAndAView;
    private CustomDetailCardRecyclerView surveyCustomView;

    /**
     * Session being shown, taken from the host in onCreate; several helpers below fetch it again
     * from the host if it is still null.
     */
    private SessionObject selectedSession;
    /**
     * Filled once per onViewCreated and given to the button view in onResume; the order of add
     * calls is the order the list holds them in.
     */
    private final List<CustomButton> buttonList = new ArrayList<>();

    private v6SessionDetailActivity sessionDetailActivity;
    /**
     * Cached map file chosen by getDocsFilePath, kept here so onDestroyView can delete it.
     */
    private File pinViewFile;

    // region FRAGMENT

    public static String getTAG() {
        return SpeakerDetailFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; otherwise activity stays null and onCreate falls back
        // to getActivity().
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        // The cast requires the host to be a v6SessionDetailActivity; any other host throws
        // ClassCastException here.
        sessionDetailActivity = (v6SessionDetailActivity) activity;
        selectedSession = sessionDetailActivity.getSelectedSession();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_session_detail, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((DetailActivity) activity).setSupportActionBar(toolbar);
        Objects.requireNonNull(((DetailActivity) activity).getSupportActionBar()).setTitle("");
        ToolBarUtilsKt.setToolBarForDetail(((DetailActivity) activity).getSupportActionBar(), activity, -1);

        sessionDetail = view.findViewById(R.id.cv_session_detail);
        sessionScheduleCustomView = view.findViewById(R.id.cv_sessions_schedule);
        customDetailCardSimpleText = view.findViewById(R.id.cv_basic);
        pillsCustomView = view.findViewById(R.id.cv_survey_w_pill);
        detailDocCustomView = view.findViewById(R.id.cv_docs);
        sessionSpeakerCustomView = view.findViewById(R.id.cv_sessions_speaker);
        sessionSubSessionCustomView = view.findViewById(R.id.cv_sessions_sub_sessions);
        customDetailButtonView = view.findViewById(R.id.cv_buttons);
        customPinDropView = view.findViewById(R.id.cv_location_finder);
        webinarView = view.findViewById(R.id.cv_webinar);
        ceCreditCustomView = view.findViewById(R.id.cv_ce_credit);
        qAndAView = view.findViewById(R.id.cv_speaker_questions);
        surveyCustomView = view.findViewById(R.id.cv_session_surveys);
        sponsorGroupRV = view.findViewById(R.id.session_detail_sponsors_rv);

        View appbar = view.findViewById(R.id.session_detail_app_bar);
        // Raises the app bar above its sibling views so the cards below do not draw over it.
        appbar.bringToFront();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pills are computed for this session's key first because the "Details" card needs the
        // finished list.
        SessionPillFeature sessionPillFeature = new SessionPillFeature(activity.getApplicationContext());
        sessionPillFeature.buildMap(sessionDetailActivity.getSelectedSession().getSessionKeyId());
        List<SessionPillFeature.Pill> sessionPills = sessionPillFeature.getSessionPills();

        sessionDetail.bind(activity.getApplicationContext(), sessionDetailActivity.getSelectedSession(), sessionDetailActivity.getSessionDisplayConfig());
        sessionScheduleCustomView.loadAsSchedule("Schedule", sessionDetailActivity.getScheduleList(), sessionDetailActivity.getSessionDisplayConfig());
        customDetailCardSimpleText.setContent("About", sessionDetailActivity.getSelectedSession().getSessionDescription(), true);
        pillsCustomView.loadSurveyAndPills(activity, "Details", sessionDetailActivity.getSurveyList(), sessionPills);
        detailDocCustomView.loadAsDocs(activity, "Document", sessionDetailActivity.getDocList());
        sessionSpeakerCustomView.loadAsSpeakers(activity, "Speaker", sessionDetailActivity.getSpeakerList(), this);
        sessionSubSessionCustomView.loadAsSessions(activity, sessionDetailActivity.getSessionLabelDisplaySetup().getSubSessionsLabel(), sessionDetailActivity.getSubSessionList(), this);

        // getQuestionsInfo declares IOException and JSONException, so it runs on a worker thread;
        // only the final setQandA call goes back to the UI thread.
        Thread speakerQandAThread = new Thread(() -> {
            try {
                QuestionsInfoObject questionsInfoObject = sessionDetailActivity.getQuestionsInfo();
                ArrayList<String> speakerNames = new ArrayList<>();
                List<Speaker> speakers = sessionDetailActivity.getSpeakerList();
                for (Speaker speaker : speakers) {
                    // A speaker is listed only when both names are non-empty; for example first
                    // name "Ana" with an empty last name is skipped, while "Ana" "Lee" gives "Ana
                    // Lee".
                    if (!TextUtils.isEmpty(speaker.getFirstName()) && !TextUtils.isEmpty(speaker.getLastName())) {
                        speakerNames.add(speaker.getFirstName() + " " + speaker.getLastName());
                    }
                }
                String sessionTitle = selectedSession.getSessionTitle();
                activity.runOnUiThread(() -> qAndAView.setQandA(activity, questionsInfoObject, speakerNames, sessionTitle));

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        });
        speakerQandAThread.start();

        // First load shows the poll in question mode rather than answer mode.
        loadSessionPoll(false);

        Cursor cursor = null;
        String roomKey = "";
        KeyKeeper k = KeyKeeper.getInstance(activity.getApplicationContext());

        // When there is no session, roomKey keeps its initial value and no room row is expected to
        // match.
        if (selectedSession != null) {
            roomKey = selectedSession.getSessionRoomKey();
        }

        // Finds the location row for this session's room; its link_key names the map document and
        // attendee_type holds the pin point, and only rows with a pin point qualify.
        String typeSessionLocation = "SELECT * FROM SHOW_DB.inv_detail WHERE client_id = ?"
                + " AND show_id = ? AND key_id = ? " +
                "AND type = 681 AND attendee_type is not null ORDER BY display_order";

        String client = KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey();
        String docKeyId = "";
        String mapPoint = "";
        String labelName = "";

        try {
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(typeSessionLocation,
                    new String[]{k.getClientKey(), k.getShowKey(), roomKey});
            // Only the first row by display_order is used; with no row, docKeyId stays empty and
            // the map card is hidden further down.
            if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                docKeyId = cursor.getString(cursor.getColumnIndex("link_key"));
                mapPoint = cursor.getString(cursor.getColumnIndex("attendee_type"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Looks up the map document itself by the key found above, restricted to the show and to
        // active rows with the given type and status.
        String documentLookup = "SELECT sup_mast.key_id, sup_mast.title, sup_mast.custom_text3, sup_mast.updated " +
                "FROM SHOW_DB.sup_mast WHERE sup_mast.show_id = ? AND sup_mast.active = 1 AND sup_mast.type = 991" +
                " AND sup_mast.status = 3 AND sup_mast.key_id = ? ORDER BY sup_mast.display_order";

        if (!TextUtils.isEmpty(docKeyId)) {

            try {
                cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(documentLookup,
                        new String[]{client, docKeyId});
                if ((cursor.getCount() > 0) && cursor.moveToFirst()) {

                    // getColumnIndexOrThrow throws for a missing column, which the catch below
                    // turns into a log entry and no map.
                    String documentKey = cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
                    String documentTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String docFileExtension = cursor.getString(cursor.getColumnIndexOrThrow("custom_text3"));
                    String docUpdatedDate = cursor.getString(cursor.getColumnIndexOrThrow("updated"));

                    DocumentDownload documentDownload = new DocumentDownload();
                    documentDownload.setDocsKey(documentKey);
                    documentDownload.setDocsTitle(documentTitle);
                    documentDownload.setDocsFileInfo(docFileExtension);
                    documentDownload.setDocsDate(docUpdatedDate);

                    // attendee_type holds the pin position as "x,y"
                    String[] splitMapResults = mapPoint.split(",");
                    // For example "120.5,340" gives PointF(120.5, 340); a value without a comma or
                    // with non-numeric parts throws and the catch below skips the map.
                    PointF mapPointF = new PointF(Float.parseFloat(splitMapResults[0]), Float.parseFloat(splitMapResults[1]));

                    // Fills in the local file path, extension and download URL; it returns null
                    // only when the document key is empty.
                    final DocumentDownload document = preProcessDocObject(documentDownload);

                    if (document != null) {
                        // Offline users see an alert instead of a download, and the pin view keeps
                        // its layout state.
                        if (!InternetHelper.isInternetAccessible(activity)) {

                            new AlertDialog.Builder(activity)
                                    .setTitle("Error")
                                    .setMessage("No internet connectivity detected. Please make sure you have internet access and try again")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                        } else {
                            labelName = documentTitle;
                            // The document title becomes the label shown with the pin.
                            downloadAndDisplayMap(document, mapPointF, labelName);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            customPinDropView.setVisibility(View.GONE);
        }

        // Track type starts at 1, becomes 15 for a meeting session and 13 for a poster session;
        // the poster check runs last, so a session flagged as both ends at 13.
        int trackType = 1;
        if (sessionDetailActivity.isMeetingSession()) {
            trackType = 15;
        }

        if (sessionDetailActivity.isPosterSession()) {
            trackType = 13;
        }
        // The same track type goes to RatingFeature, BookmarkButton and NoteButton.
        RatingFeature ratingFeature = new RatingFeature(activity, sessionDetailActivity.getSelectedSession(), trackType);

        BookmarkButton bookmarkButton = new BookmarkButton(activity, trackType, sessionDetailActivity.getSelectedSession().getSessionKeyId());
        NoteButton noteButton = new NoteButton(activity, trackType, sessionDetailActivity.getSelectedSession().getSessionKeyId());
        RateButton rateButton = new RateButton(activity, ratingFeature);
        ShareButton shareButton = new ShareButton(activity, selectedSession, sessionDetailActivity.getSessionDisplayConfig());
        MessageButton messageButton = new MessageButton(activity, selectedSession);

        // Bookmark and note buttons are added unconditionally; rate, share and message are added
        // only when their checks pass.
        buttonList.add(bookmarkButton);
        buttonList.add(noteButton);

        if (rateButton.isEnable()) {
            buttonList.add(rateButton);
        }

        if (shareButton.shouldDisplayButton()) {
            buttonList.add(shareButton);
        }

        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        boolean isUserLogged = keyKeeper.isUserLoggedIn();

        if (isUserLogged) {
            buttonList.add(messageButton);
        }

        // The webinar card appears only when a webinar row exists for this session, the user is
        // logged in, and today is the session's day or later.
        if (hasWebinarSession()) {
            if (isUserLogged) {
                if (afterSessionStartTime()) {
                    String attendeeKey = getAttendeeKey();
                    webinarView.setVisibility(View.VISIBLE);
                    webinarView.setContent(activity, selectedSession, attendeeKey);
                }
            }
        }

        // Sponsor card stays in its layout state unless the session reports sponsors.
        if (selectedSession.hasSponsors()) {
            sponsorGroupRV.setVisibility(View.VISIBLE);
            sponsorGroupRV.loadAsSponsors(activity, "Sponsors", sessionDetailActivity.getSponsorGroups());
        }

        // getCeCredits returns 0 for excluded, registration-only or cancelled sessions, which
        // keeps the CE card hidden.
        float ceCreditValue = getCeCredits();

        if (isUserLogged) {
            if (ceCreditValue > 0) {
                ceCreditCustomView.setVisibility(View.VISIBLE);
                float earnedCeCredits = getEarnedCeCredits();

                // When credits have already been recorded for this session, the earned amount is
                // shown with the flag true; otherwise the offered amount is shown with the flag
                // false.
                if (earnedCeCredits > 0) {
                    ceCreditCustomView.setCeCreditContent(activity, selectedSession.getSessionKeyId(), earnedCeCredits, true, selectedSession.getSessionEndTime());
                } else {
                    ceCreditCustomView.setCeCreditContent(activity, selectedSession.getSessionKeyId(), ceCreditValue, false, selectedSession.getSessionEndTime());
                }
            }
        }
    }

    @Override
    public void onItemClick(SessionObject sessionObject) {
        // Opens the tapped sub-session's own detail screen from this activity.
        sessionObject.openDetailActivity(activity);
    }

    @Override
    public void onItemClick(Speaker speaker) {
        // Opens the tapped speaker's detail screen from this activity.
        speaker.openDetailActivity(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons are set and bookmarks reloaded on every resume, so bookmark state in the speaker
        // and sub-session cards is refreshed each time the fragment comes back.
        customDetailButtonView.setButtons(buttonList);
        sessionSpeakerCustomView.reloadBookmarks();
        sessionSubSessionCustomView.reloadBookmarks();
        // Marks this fragment as the open session each time it resumes.
        openedSession = new WeakReference<>(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the downloaded map so the cache does not keep it after the view goes.
        if (pinViewFile != null && pinViewFile.exists()) {
            pinViewFile.delete();
        }

        // Clearing both static fields makes getOpenedSession return null once this view is gone.
        openedSession = null;
        pollingQuestions = null;

    }

    // endregion

    // region SURVEY

    public synchronized void loadSessionPoll(boolean isViewAnswer) {
        Thread thread = new Thread(() -> {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
            boolean isUserLoggedIn = keyKeeper.isUserLoggedIn();
            if (!isUserLoggedIn) {
                return;
            }

            if (selectedSession == null) {
                return;
            }

            // Fetches the poll for this session together with the user's answers; a null result
            // leaves the survey card unchanged.
            PollingInfo pollingInfo = PollingHelper.getPollWithUserAnswers(activity, selectedSession.getSessionKeyId(), 2);

            if (pollingInfo != null) {
                // The questions are stored before the card is posted, so getOpenedSession can
                // match them as soon as the poll is fetched.
                pollingQuestions = pollingInfo.getQuestionObjects();
                activity.runOnUiThread(() -> surveyCustomView.loadAsSessionPoll(activity, pollingInfo, sessionDetailActivity.getSpeakerList(), isViewAnswer));
            }
        });
        thread.start();
    }

    /**
     * Returns the open fragment when its latest poll has a question whose key equals questionKey
     * ignoring case, e.g. "Q12" matches "q12"; returns null with no poll loaded, no match, or a
     * fragment already collected.
     */
    public static v6SessionDetailFragment getOpenedSession(String questionKey) {
        if (openedSession != null && pollingQuestions != null) {
            for (PollingQuestion pollingQuestion : pollingQuestions) {
                String key = pollingQuestion.getQuestionKey();
                if (key.equalsIgnoreCase(questionKey)) {
                    return openedSession.get();
                }
            }
        }
        return null;
    }

    /**
     * True when the session starts today or on an earlier day. isSameDay compares calendar days
     * only, so a session at 18:00 today counts at 09:00; one starting tomorrow gives false.
     */
    private boolean afterSessionStartTime() {
        if (selectedSession == null) {
            sessionDetailActivity = (v6SessionDetailActivity) activity;
            selectedSession = sessionDetailActivity.getSelectedSession();
        }
        Date dateOfSession = new Date(Formatter.convertStringToDate(selectedSession.getSessionStartTime()).getTime());
        Date todaysDate = Calendar.getInstance().getTime();
        return (DateUtils.isSameDay(dateOfSession, todaysDate) || todaysDate.after(dateOfSession));
    }

    // endregion

    private boolean hasWebinarSession() {
        // True when at least one active row of the webinar type belongs to this session; any query
        // error leaves it false.
        boolean valueFound = false;

        if (selectedSession == null) {
            sessionDetailActivity = (v6SessionDetailActivity) activity;
            selectedSession = sessionDetailActivity.getSelectedSession();
        }

        KeyKeeper k = KeyKeeper.getInstance(this.getActivity());
        Cursor cursor = null;

        String query = "select key_id, title as conferenceID, description as conference_url " +
                "from SHOW_DB.inv_detail where active = 1 and type = 671 and sub_type = 10 and " +
                "show_id = ? and parent_key= ? and " +
                "(title is not null or length(title) !=0)";

        try {
            cursor = DatabaseHelper.getInstance(this.requireActivity().getApplicationContext()).db.rawQuery(query,
                    new String[]{k.getShowKey(), selectedSession.getSessionKeyId()});

            // Only the row count matters; the selected columns are not read.
            if (cursor.getCount() != 0) {
                valueFound = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return valueFound;
    }

    /**
     * Returns the session's CE credits only when custom_text4 is neither "ticket_event" nor
     * "session_eval_req", credits are non-zero, registration is not 1 and the session is not
     * cancelled. For example 1.5 credits with registration 0 and flag_cancelled 0 gives 1.5, while
     * registration 1 gives 0.
     */
    private float getCeCredits() {
        if (selectedSession == null) {
            sessionDetailActivity = (v6SessionDetailActivity) activity;
            selectedSession = sessionDetailActivity.getSelectedSession();
        }

        Cursor cursor = null;
        float ce_credit = 0;

        String client = KeyKeeper.getInstance(this.getActivity()).getShowKey();
        String query = "select inv_mast.ce_credits, inv_mast.custom_text4, inv_mast.registration, inv_mast.flag_cancelled from SHOW_DB.inv_mast " +
                "where inv_mast.key_id = ? and inv_mast.show_id = ? ";

        String customText4;
        int flag_cancelled;
        int registration;

        try {
            cursor = DatabaseHelper.getInstance(this.requireActivity().getApplicationContext()).db.rawQuery(query,
                    new String[]{selectedSession.getSessionKeyId(), client});

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                ce_credit = cursor.getFloat(cursor.getColumnIndex("ce_credits"));
                customText4 = cursor.getString(cursor.getColumnIndex("custom_text4"));
                registration = cursor.getInt(cursor.getColumnIndex("registration"));
                flag_cancelled = cursor.getInt(cursor.getColumnIndex("flag_cancelled"));

                if (customText4 != null) {
                    if (customText4.equals("ticket_event") || customText4.equals("session_eval_req")) {
                        return 0F;
                    }
                }

                if (ce_credit != 0 && registration != 1 && flag_cancelled != 1) {
                    return ce_credit;
                } else {
                    return 0F;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matches or the query fails, so both cases count as no credits.
        return 0F;
    }

    /**
     * Reads credits already recorded in the user database for this session from the first active
     * row flagged isConDetailCECredit 'true'; with no such row or an error it returns 0.
     */
    private float getEarnedCeCredits() {
        if (selectedSession == null) {
            sessionDetailActivity = (v6SessionDetailActivity) activity;
            selectedSession = sessionDetailActivity.getSelectedSession();
        }

        Cursor cursor = null;
        float ce_credit = 0;
        String client = KeyKeeper.getInstance(this.getActivity()).getShowKey();

        String query = "select net_itinerary.CE_credits from USER_DB.net_itinerary " +
                "where net_itinerary.link_key = ? and net_itinerary.show_id = ? and net_itinerary.isConDetailCECredit = 'true' and net_itinerary.active = 1";

        try {
            cursor = DatabaseHelper.getInstance(this.requireActivity().getApplicationContext()).db.rawQuery(query,
                    new String[]{selectedSession.getSessionKeyId(), client});

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                ce_credit = cursor.getFloat(cursor.getColumnIndex("CE_credits"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ce_credit;
    }

    /**
     * True when an active connection row of the listed types links the user's attendee key to this
     * session; any query error gives false.
     */
    private boolean isRegisteredAttendee() {
        boolean isRegistered = false;
        String session_key = selectedSession.getSessionKeyId();
        String client = KeyKeeper.getInstance(this.getActivity()).getShowKey();
        String attendee_key = getAttendeeKey();

        Cursor cursor = null;

        String query = "select key_id from SHOW_DB.con_detail where show_id= ? and type in (407,671)" +
                " and active = 1 and parent_key = ? and inv_dtl_key = ? ";

        try {
            cursor = DatabaseHelper.getInstance(this.requireActivity().getApplicationContext()).db.rawQuery(query,
                    new String[]{client, attendee_key, session_key});

            if (cursor.getCount() != 0) {
                isRegistered = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isRegistered;
    }

    /**
     * The loop keeps the last row read, but LIMIT 1 gives at most one row, so the result is the
     * user's earliest-updated active attendee key, left empty when no row exists.
     */
    private String getAttendeeKey() {
        String keyID = "";
        KeyKeeper k = KeyKeeper.getInstance(this.getActivity());
        Cursor cursor = null;
        String query = "select key_id from SHOW_DB.con_parent where parent_key= ? and active = 1 order by updated ASC LIMIT 1 ";
        try {
            cursor = DatabaseHelper.getInstance(this.requireActivity().getApplicationContext()).db.rawQuery(query,
                    new String[]{k.getUserKey()});

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        keyID = cursor.getString(cursor.getColumnIndex("key_id"));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyID;
    }

    // region MAP

    @Nullable
    private DocumentDownload preProcessDocObject(DocumentDownload currentDoc) {
        if (TextUtils.isEmpty(currentDoc.getDocsKey()))
            return null;

        try {
            String fileExtension = StringHelper.getExtension(currentDoc.getDocsFileInfo());
            String documentUrl = DocumentWebservices.getInstance(activity.getApplicationContext()).getDocumentUrl(currentDoc.getDocsKey());

            currentDoc.setDocsFilePath(getDocsFilePath(currentDoc + "." + fileExtension));
            currentDoc.setDocsExtension(fileExtension);
            currentDoc.setDocsUrl(documentUrl);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return currentDoc;
    }

    /**
     * Records the chosen file in pinViewFile as a side effect, so only the most recent path is
     * deleted in onDestroyView.
     */
    private String getDocsFilePath(String filename) {
        File cacheDir = this.getContext().getCacheDir();
        String filePath = cacheDir + filename;

        pinViewFile = new File(filePath);

        return filePath;
    }

    /**
     * Shows the progress bar, then downloads on a worker thread only when the file is not already
     * in the cache; once written, the map is displayed and the progress bar hidden on the UI
     * thread.
     */
    private void downloadAndDisplayMap(final DocumentDownload document, final PointF mapPoint, final String keyName) {
        customPinDropView.displayProgressBar();
        Thread thread = new Thread(() -> {
            String url = document.getDocsUrl();
            File file = new File(document.getDocsFilePath());

            if (!file.exists()) {
                ResponseBody responseBody = null;
                try {
                    OkHttpClient client = new OkHttpClient();
                    url = InternetHelper.getFinalUrl(url);

                    URL formattedUrl = new URL(Domain.prefixHTTPS(Domain.prefixHTTPS(url)));
                    Request request = new Request.Builder().url(formattedUrl).build();
                    Response response = client.newCall(request).execute();
                    responseBody = response.body();
                    // A non-success response returns before anything is written, so no file is
                    // created.
                    if (!response.isSuccessful())
                        return;

                    // The sink is closed before display is posted, so the view reads a complete
                    // file.
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(responseBody.source());
                    sink.close();

                    activity.runOnUiThread(() -> {
                        displayMap(file, mapPoint, keyName);
                        customPinDropView.hideProgressBar();
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Deletes a partly written file so a later call does not find it and skip the
                    // download.
                    file.delete();
                } finally {
                    // Closing the body in finally releases the connection on every path, including
                    // the early return.
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Makes the pin view visible and hands it the label, pin point and map file wrapped in one
     * SessionRoomFinderObj.
     */
    private void displayMap(File pin, PointF locationPin, String keyName) {
        customPinDropView.setVisibility(View.VISIBLE);
        CustomPinDropView.SessionRoomFinderObj sessionRoomFinderObj = new CustomPinDropView.SessionRoomFinderObj();
        sessionRoomFinderObj.setLabel(keyName);
        sessionRoomFinderObj.setPinLocation(locationPin);
        sessionRoomFinderObj.setMapFile(pin);

        customPinDropView.setContent(activity, sessionRoomFinderObj);
    }
    // endregion
}
