/*
 * Shows one exhibitor's detail screen, taking its data from the hosting ExhibitorDetailActivity:
 * the selected exhibitor, surveys, booth staff, sub exhibitors, sponsored sessions and display
 * setup. onAttach and onCreate capture the host activity, and onCreateView inflates the layout,
 * installs the toolbar and finds the card views. onResume does all the loading each time it runs:
 * it binds the cards, rebuilds the action-button row and starts two background threads. One thread
 * reads the gaming points configuration from the local database and sets the gaming button on the
 * UI thread; the other asks a web service for appointment state and swaps an appointment button
 * into the row. The host must be a DetailActivity for the toolbar and an ExhibitorDetailActivity
 * for onResume, or the casts throw.
 */
package com.jalralor.showcase.ui1.exhibitor.detail;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.detailbuttongroup.buttons.AppointmentButton;
import com.jalralor.showcase.detailbuttongroup.buttons.BookmarkButton;
import com.jalralor.showcase.detailbuttongroup.buttons.EmailButton;
import com.jalralor.showcase.detailbuttongroup.buttons.MapButton;
import com.jalralor.showcase.detailbuttongroup.buttons.MessageButton;
import com.jalralor.showcase.detailbuttongroup.buttons.NoteButton;
import com.jalralor.showcase.detailbuttongroup.buttons.VirtualBoothButton;
import com.jalralor.showcase.detailbuttongroup.buttons.WebsiteButton;
import com.jalralor.showcase.floorplan.CustomBoothLabels;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.setup.EmailFeatureSetup;
import com.jalralor.showcase.ui1.customviews.CustomDetailButtonView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardRecyclerView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardSimpleText;
import com.jalralor.showcase.ui1.customviews.CustomGamingPointsButton;
import com.jalralor.showcase.ui1.customviews.CustomLoadingBlock;
import com.jalralor.showcase.ui1.customviews.ExhibitorInfoCustomView;
import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;
import com.jalralor.showcase.ui1.exhibitor.feature.MarketPlaceFeature;
import com.jalralor.showcase.ui1.gaming.GamingRoutine;
import com.jalralor.showcase.ui1.planner.AppointmentBooking;
import com.jalralor.showcase.ui1.session.SessionAdapter;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

/**
 * Implements SessionAdapter's click callback so that a tapped session opens its own detail screen
 * through onItemClick.
 */
public class ExhibitorDetailFragment extends BottomNavLinkedFragment implements SessionAdapter.onItemClickCallBack
{


    public static final String ARG_IS_TABLET = "ARG_IS_TABLET";


    private boolean isTablet = false;
    private Activity activity;
    /**
     * Cleared at the start of every onResume and refilled there, so buttons do not pile up across
     * resumes; the same list is handed to customDetailButtonView.setButtons.
     */
    private final List<CustomButton> buttonList = new ArrayList<>();
    private ExhibitorInfoCustomView exhibitorInfoCustomView;
    private CustomDetailCardSimpleText customDetailCardSimpleText;
    private CustomDetailCardRecyclerView surveyCustomView;
    private CustomDetailCardRecyclerView boothStaffCustomView;
    private CustomDetailCardRecyclerView appointmentsCustomView;
    private CustomDetailCardRecyclerView sponsoredSessionsCustomView;
    private CustomDetailCardRecyclerView subExhibitorsCustomView;
    private CustomDetailButtonView customDetailButtonView;
    private CustomGamingPointsButton customGamingPointsButton;
    private CustomLoadingBlock customLoadingBlock;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Only an Activity context is kept; if none arrives here, onCreate falls back to
        // getActivity().
        if (context instanceof Activity)
        {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(activity == null)
        {
            this.activity = getActivity();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // parent itself.
        View root = inflater.inflate(R.layout.fragment_v6_exhibitor_detail, parent, false);


        //Toolbar
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ((DetailActivity)activity).setSupportActionBar(toolbar);

        // requireNonNull throws if no action bar exists after setSupportActionBar; the title is
        // blanked so the detail toolbar shows no text.
        Objects.requireNonNull(((DetailActivity)activity).getSupportActionBar()).setTitle("");
        ToolBarUtilsKt.setToolBarForDetail(((DetailActivity)activity).getSupportActionBar(), activity, -1);


        exhibitorInfoCustomView = root.findViewById(R.id.cv_exhibitor_info);

        customDetailCardSimpleText = root.findViewById(R.id.cv_basic);

        sponsoredSessionsCustomView = root.findViewById(R.id.cv_sponsored_sessions);

        surveyCustomView = root.findViewById(R.id.cv_survey);

        appointmentsCustomView = root.findViewById(R.id.cv_appointments);

        boothStaffCustomView = root.findViewById(R.id.cv_booth_staffs);

        subExhibitorsCustomView = root.findViewById(R.id.cv_sub_exhibitors);

        customDetailButtonView = root.findViewById(R.id.cv_buttons);

        customGamingPointsButton = root.findViewById(R.id.custom_button_gaming);
        customLoadingBlock = root.findViewById(R.id.exhibitor_detail_fragment_loading_block);


        // Raises the app bar above its sibling views in the drawing order.
        View appBar = root.findViewById(R.id.exhibitor_detail_app_bar);
        appBar.bringToFront();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The block is shown here and hidden again at the end of this same method; the two
        // background threads are not waited for, so it is hidden before they finish.
        customLoadingBlock.setVisibility(View.VISIBLE);
        customLoadingBlock.show(activity);
        buttonList.clear();

        // Every later step reads the exhibitor and its related lists through this cast host.
        ExhibitorDetailActivity exhibitorDetailActivity = (ExhibitorDetailActivity) activity;
        KeyKeeper keyKeeper = KeyKeeper.getInstance(activity);

        FeaturePermission featurePermission = new FeaturePermission(activity.getApplicationContext());

        // All six conditions must hold, and they are checked in order with short-circuiting, so
        // the badge ID is known to be non-null before equals runs. The attendee lookup returns a
        // string, and a non-empty one counts as registered. A home item with net code 70 must
        // exist in the database.
        boolean userLoggedInCondition = keyKeeper.isUserLoggedIn()
                && keyKeeper.getUserBadgeID() != null
                && !keyKeeper.getUserBadgeID().equals("")
                && HomeItem.getHomeItemByNetCodeFromDb(activity, 70) != null
                && InternetHelper.isInternetAccessible(activity.getApplicationContext())
                && !TextUtils.isEmpty(featurePermission.isRegisteredAttendee(keyKeeper.getUserKey()));


                // The gaming button is only updated when the user condition holds; otherwise it
                // keeps whatever state the layout gives it.
                if (userLoggedInCondition)
                {
                    // Database queries, token lookup and the points check run off the UI thread;
                    // results return through runOnUiThread.
                    Thread gamingPointsCheckThread = new Thread(() -> {
                        // Check if gaming points are set to display for this  exhibitor.

                        DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());

                        String gamingPointsDatabaseQuery = gamingPointsQuery();
                        // The order must match the placeholders in gamingPointsQuery: the
                        // exhibitor key fills custom_link1 and the show key fills show_id.
                        String[] gamingPointsQueryArgs = {
                                String.valueOf(exhibitorDetailActivity.getSelectedExhibitor().getKeyId()),
                                String.valueOf(keyKeeper.getShowKey())
                        };
                        // Get the Points Configuration Details

                        String SupKey = "";
                        String type = "";
                        String title;
                        String customLink2;
                        String points = "";
                        String subType = "";
                        boolean pointsConfigurationFound = false;

                        // Only the first matching row is read, even when several configurations
                        // match.
                        Cursor cursor = db.db.rawQuery(gamingPointsDatabaseQuery, gamingPointsQueryArgs);
                        if (cursor != null)
                        {
                            if (cursor.getCount() > 0 && cursor.moveToFirst())
                            {
                                SupKey = cursor.getString(cursor.getColumnIndex("key_id"));
                                type = cursor.getString(cursor.getColumnIndex("type"));
                                title = cursor.getString(cursor.getColumnIndex("title"));
                                customLink2 = cursor.getString(cursor.getColumnIndex("custom_link1"));
                                points = cursor.getString(cursor.getColumnIndex("qty"));
                                subType = cursor.getString(cursor.getColumnIndex("sub_type"));
                                pointsConfigurationFound = true;

                            }
                            cursor.close();
                        }

                        // Nothing to show without a points configuration for this exhibitor
                        if (!pointsConfigurationFound)
                        {
                            // With no configuration row the thread ends here and the gaming button
                            // is left untouched.
                            return;
                        }


                        // Get the Gaming start and end date/time;
                        String gamingConfigurationQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).getGamingTimeQuery();
                        String startDateTime = "";
                        String endDateTime = "";


                        // The gaming window comes from the first row's custom_date1 and
                        // custom_date2; if either is null, the window check below is skipped.
                        Cursor cursor1 = db.db.rawQuery(gamingConfigurationQuery, null);
                        if (cursor1 != null)
                        {
                            if (cursor1.getCount() > 0 && cursor1.moveToFirst())
                            {
                                startDateTime = cursor1.getString(cursor1.getColumnIndex("custom_date1"));
                                endDateTime = cursor1.getString(cursor1.getColumnIndex("custom_date2"));
                            }
                            cursor1.close();
                        }

                        String token = "";
                        try
                        {
                            // If the token lookup fails, the error is printed and the empty token
                            // is still passed to the collected-points check.
                            token = new SecurityTokenRoutine(activity).findToken();
                        }
                        catch (IOException | JSONException e)
                        {
                            e.printStackTrace();
                        }

                        String keyId = exhibitorDetailActivity.getSelectedExhibitor().getKeyId();
                        boolean gamingPointsAlreadyCollectedForTheExhibitor = GamingRoutine.checkExhibitorDetailGamingPoints(activity, token, keyId, type, subType);

                        // The defaults treat the gaming window as not started, so a null start or
                        // end date hides the button.
                        long currentTimeMillis = System.currentTimeMillis();
                        boolean beforeGamingStartTime = true;
                        boolean afterGamingEndTime = false;

                        if (startDateTime != null && endDateTime != null)
                        {

                            long startLong = Formatter.convertStringToDate(startDateTime).getTime();
                            long endLong = Formatter.convertStringToDate(endDateTime).getTime();

                            // Example: with start 1000, end 2000 and now 1500, both flags are
                            // false and the button becomes collectable; at now 2000
                            // afterGamingEndTime is true because the end is exclusive.
                            beforeGamingStartTime = currentTimeMillis < startLong;
                            afterGamingEndTime = currentTimeMillis >= endLong;

                        }
                        // Copied into effectively final locals because the lambdas below can only
                        // capture effectively final variables.
                        final boolean uiBeforeStart = beforeGamingStartTime;
                        final boolean uiAfterEnd = afterGamingEndTime;
                        String finalType = type;
                        String finalSubType = subType;
                        String finalPoints = points;
                        String finalSupKey = SupKey;
                        activity.runOnUiThread(() -> {
                        // The checks run in order: before the start the button is hidden;
                        // otherwise content 0 if points were already collected, content 2 after
                        // the end, and content 1 with a click listener while the window is open.
                        if (uiBeforeStart)
                        {
                            customGamingPointsButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            if (gamingPointsAlreadyCollectedForTheExhibitor)
                            {
                                customGamingPointsButton.setContent(activity, 0);
                            }
                            else
                            {
                                if (uiAfterEnd)
                                {
                                    customGamingPointsButton.setContent(activity, 2);
                                }
                                else
                                {
                                    customGamingPointsButton.setContent(activity, 1);
                                    customGamingPointsButton.setOnClickListener(view -> {

                                        customGamingPointsButton.bounceTextView();
                                        // postPoints runs inside the click handler on the UI
                                        // thread. A non-empty reply switches the button to content
                                        // 0, the same state as already collected; an empty reply
                                        // leaves it clickable so the user can tap again.
                                        String jsonMessage = GamingRoutine.postPoints(activity, exhibitorDetailActivity.getSelectedExhibitor().getKeyId(), finalType, finalSubType, finalPoints, finalSupKey);
                                        if (!TextUtils.isEmpty(jsonMessage))
                                        {
                                            customGamingPointsButton.setContent(activity, 0);
                                        }

                                    });
                                }
                            }
                        }
                        });
                    });
                    gamingPointsCheckThread.start();
                }

                // Load views
                final CustomBoothLabels customBoothLabels = new CustomBoothLabels(activity.getApplicationContext());
                // Passed to the info card so it can decide whether to show the booth group label.
                boolean displayBoothLabel = customBoothLabels.shouldDisplayBoothGroup();
                exhibitorInfoCustomView.bind(activity, exhibitorDetailActivity.getSelectedExhibitor() , new MarketPlaceFeature(activity.getApplicationContext()),displayBoothLabel);

                customDetailCardSimpleText.setContent("About",exhibitorDetailActivity.getSelectedExhibitor().getDescription(),true);

                 surveyCustomView.loadAsSurvey("Detail",exhibitorDetailActivity.getSurveys());


                // Booth staff are shown unless the display setup hides them; each entry opens its
                // own detail screen when tapped.
                if (!exhibitorDetailActivity.getExhibitorDisplaySetup().isHideBoothStaff())
                {
                    boothStaffCustomView.loadAsBoothStaffs(activity,"Booth Staff",exhibitorDetailActivity.getAllBoothStaffs(), boothStaff -> boothStaff.openDetailActivity(activity) );
                }
                    else
                    {
                        boothStaffCustomView.setVisibility(View.GONE);
                    }



                        // Sub Exhibitors from Config
                        if(exhibitorDetailActivity.getExhibitorDisplaySetup().isDisplaySubExhibitors())
                        {
                            subExhibitorsCustomView.loadAsExhibitors(activity,"Sub Exhibitors",exhibitorDetailActivity.getSubExhibitorsFromDb(), exhibitor -> exhibitor.openDetailActivity(activity));
                        }
                        else
                        {
                            subExhibitorsCustomView.setVisibility(View.GONE);
                        }


                        BookmarkButton bookmarkButton = new BookmarkButton(activity,2,exhibitorDetailActivity.getSelectedExhibitor().getKeyId());
                        NoteButton noteButton = new NoteButton(activity,2,exhibitorDetailActivity.getSelectedExhibitor().getKeyId());
                        WebsiteButton websiteButton = new WebsiteButton(activity, exhibitorDetailActivity.getSelectedExhibitor());
                        MapButton mapButton = new MapButton(exhibitorDetailActivity.selectedExhibitor, activity);

                         String contactFirstName = "";
                         String contactLastName = "";

                         // Without a contact, both names stay empty strings for the email button.
                         if(exhibitorDetailActivity.getSelectedExhibitor().getContact() != null)
                         {
                             contactFirstName = exhibitorDetailActivity.getSelectedExhibitor().getContact().getFirstName();
                             contactLastName = exhibitorDetailActivity.getSelectedExhibitor().getContact().getLastName();
                         }

                        EmailButton emailButton = new EmailButton(activity, exhibitorDetailActivity.getSelectedExhibitor(), contactFirstName, contactLastName);
                        AppointmentButton appointmentButton = new AppointmentButton(activity, exhibitorDetailActivity.getSelectedExhibitor());
                        MessageButton messageButton = new MessageButton(activity, exhibitorDetailActivity.getSelectedExhibitor());
                        VirtualBoothButton virtualBoothButton = new VirtualBoothButton(activity, exhibitorDetailActivity.getSelectedExhibitor());



                        // Depends only on the registered-attendee lookup, not on
                        // keyKeeper.isUserLoggedIn; the message and virtual booth checks below
                        // require both.
                        boolean userLoggedIn = !TextUtils.isEmpty(featurePermission.isRegisteredAttendee(keyKeeper.getUserKey()));

                        // Bookmark and note are always added first; website, email, map, message
                        // and virtual booth follow in that order when their checks pass. The
                        // appointment button is added later by the background thread.
                        buttonList.add(bookmarkButton);
                        buttonList.add(noteButton);
                        if (websiteButton.hasWebsite())
                        {
                            buttonList.add(websiteButton);
                        }

                       boolean isEmailAllowed = new EmailFeatureSetup(activity.getApplicationContext(),1).hasEmailFunction();
                       boolean hasContact = exhibitorDetailActivity.getSelectedExhibitor().getContact() != null;
                       // hasContact is checked first so getContact() is never dereferenced when it
                       // is null.
                       boolean hasEmail = hasContact && !TextUtils.isEmpty(exhibitorDetailActivity.getSelectedExhibitor().getContact().getEmail());


                        if ( isEmailAllowed && hasContact && hasEmail )
                        {
                            buttonList.add(emailButton);
                        }

                        if (mapButton.isEnable())
                        {
                            buttonList.add(mapButton);
                        }

                        // The message button is suppressed for the one show whose key equals this
                        // fixed value.
                        boolean isEbrochureShow = keyKeeper.getShowKey().equals("68CB4076-3BCF-E911-80D5-001B21D7CC11");
                        boolean isUserLoggedIn = keyKeeper.isUserLoggedIn();
                        boolean isVemContracted = keyKeeper.isVemContracted();

                        if (isUserLoggedIn && isVemContracted && userLoggedIn && !isEbrochureShow )
                        {
                            buttonList.add(messageButton);
                        }

                        if (keyKeeper.isUserLoggedIn() && userLoggedIn && virtualBoothButton.shouldDisplay())
                        {
                            buttonList.add(virtualBoothButton);
                        }


                        // The row is set now with the synchronous buttons; the appointment thread
                        // edits the same view's list afterwards.
                        customDetailButtonView.setButtons(buttonList);


                        AppointmentFeature appointmentFeature = new AppointmentFeature(activity);
                        // Bookings are loaded on the UI thread and shown in the appointments card
                        // along with the exhibitor.
                        List<AppointmentBooking> appointmentBookingsList = appointmentFeature.getAppointmentBookingForThisExhibitor(exhibitorDetailActivity.getSelectedExhibitor());
                        appointmentsCustomView.loadAsAppointmentBooking(activity, "Appointments", appointmentBookingsList, exhibitorDetailActivity.getSelectedExhibitor());
                        sponsoredSessionsCustomView.loadAsSessions(activity,"SPONSORED SESSIONS",exhibitorDetailActivity.getSponsoredSessions(),session -> session.openDetailActivity(activity));

                        // Read before the thread starts; if it is empty the thread does nothing
                        // and no appointment button is ever added.
                        String masterKey = KeyKeeper.getInstance(activity.getApplicationContext()).getMasterKeyFromDb();

                        Thread appointmentThread = new Thread(() -> {

                            try
                            {
                                if (!TextUtils.isEmpty(masterKey))
                                {

                                    TextWebservices textWebservices = TextWebservices.getInstance(activity.getApplicationContext());

                                    // Builds the request from the master key and the exhibitor
                                    // key; server2.run makes a blocking call, which is allowed
                                    // here because this is a background thread.
                                    String plannerURLDeleteKey = textWebservices.getNetworkingAppointment(masterKey, exhibitorDetailActivity.selectedExhibitor.getKeyId());
                                    Server server2 = new Server();
                                    String plannerDeleteKeyResponse = server2.run(plannerURLDeleteKey);
                                    String plannerDeleteKey = plannerDeleteKeyResponse;


                                    // The reply is matched ignoring case: "new" gives status 30
                                    // and no planner key, "no" gives -1 and no planner key, and
                                    // any other text is kept as the planner key with status 20.
                                    // For example, a reply of "abc" gives status 20 and planner
                                    // key "abc".
                                    if (plannerDeleteKeyResponse.equalsIgnoreCase("new"))
                                    {
                                        appointmentButton.setStatus(30);
                                        plannerDeleteKey = null;
                                    }
                                    else if (plannerDeleteKeyResponse.equalsIgnoreCase("no"))
                                    {
                                        appointmentButton.setStatus(-1);
                                        plannerDeleteKey = null;
                                    }
                                    else
                                    {
                                        appointmentButton.setStatus(20);
                                    }

                                    appointmentButton.setMasterKey(masterKey);
                                    appointmentButton.setPlannerKey(plannerDeleteKey);


                                    // On the UI thread, any AppointmentButton already in the row
                                    // is removed first so repeated resumes do not duplicate it; if
                                    // several exist, only the last one found is removed.
                                    activity.runOnUiThread(() -> {
                                        // Remove if Exists
                                        CustomButton buttonToRemove = null;
                                        for (CustomButton customButton : customDetailButtonView.getButtons())
                                        {
                                            if (customButton instanceof AppointmentButton)
                                            {
                                                buttonToRemove = customButton;
                                            }
                                        }
                                        if (buttonToRemove != null)
                                        {
                                            customDetailButtonView.getButtons().remove(buttonToRemove);

                                        }

                                        // Only statuses 30 and 20 put the button back; status -1
                                        // leaves the row without it.
                                        if (appointmentButton.getStatus() == 30 || appointmentButton.getStatus() == 20)
                                        {
                                            customDetailButtonView.getButtons().add(appointmentButton);
                                        }

                                        customDetailButtonView.notifyDataSetChanged();


                                    });

                                }

                            }
                            catch (Exception e)
                            {
                                // Any exception from the request or from handling the reply is
                                // printed, and the row is left as set before.
                                e.printStackTrace();
                            }

                        });

                        appointmentThread.start();

                        // Hidden right after the threads start, without waiting for them.
                        customLoadingBlock.setVisibility(View.GONE);
                        customLoadingBlock.dismiss();
    }

    // Parameters: exhibitor key id, show id
    private String gamingPointsQuery()
    {
        // Takes two positional parameters, the exhibitor key and then the show key, and matches
        // only active rows of type 103.
        String gamingPointsQuery = "select * from SHOW_DB.sup_mast where " +
                "sup_mast.type = 103 " +
                "and sup_mast.custom_link1 = ? " +
                "and sup_mast.active = 1 " +
                "and sup_mast.show_id = ?";
        return gamingPointsQuery;
    }

    @Override
    public void onItemClick(SessionObject sessionObject)
    {
        // Opens the tapped session's detail screen from this fragment's activity.
        sessionObject.openDetailActivity(activity);
    }
}
