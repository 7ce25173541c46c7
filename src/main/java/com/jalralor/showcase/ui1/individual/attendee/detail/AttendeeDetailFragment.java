/*
 * Builds the attendee detail screen from data that the hosting AttendeeDetailActivity has already
 * loaded: profile, bio, survey answers, action buttons and appointment bookings. After the
 * synchronous binding it starts a background thread that asks a web service whether an appointment
 * can be made. The answer decides whether an appointment button is placed among the buttons, and
 * the change is made on the UI thread. A second thread, started only when a certain home item
 * exists, fetches the attendee's gaming achievement and reveals the gaming card if one is found.
 * The host must be an AttendeeDetailActivity, since the code casts to it.
 */
package com.jalralor.showcase.ui1.individual.attendee.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.detailbuttongroup.buttons.AppointmentButton;
import com.jalralor.showcase.detailbuttongroup.buttons.BookmarkButton;
import com.jalralor.showcase.detailbuttongroup.buttons.MessageButton;
import com.jalralor.showcase.detailbuttongroup.buttons.NoteButton;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.customviews.CustomDetailButtonView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardRecyclerView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardSimpleText;
import com.jalralor.showcase.ui1.customviews.CustomGamingIndividualView;
import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;
import com.jalralor.showcase.ui1.gaming.GamingRoutine;
import com.jalralor.showcase.ui1.gaming.IndividualAchievement;
import com.jalralor.showcase.ui1.individual.share.ProfileCustomView;
import com.jalralor.showcase.ui1.planner.AppointmentBooking;
import com.jalralor.showcase.ui1.planner.PlannerHomeDataBroker;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class AttendeeDetailFragment extends BottomNavLinkedFragment {

  /**
   * Set from the context in onAttach, with getActivity as a fallback in onCreate. It serves both
   * the casts to the host and the runOnUiThread calls.
   */
  private Activity activity;

  public static final String ARG_IS_TABLET = "ARG_IS_TABLET";

  private boolean isTablet = false;
  private Attendee selectedAttendee;
  /**
   * Starts with bookmark and note, and may gain the message button. The appointment button is
   * added later by the background thread straight into the button view's own list.
   */
  private List<CustomButton> buttonList = new ArrayList<>();
  private CustomDetailButtonView customDetailButtonView;
  private CustomGamingIndividualView gamingDetailCustomView;
  private CustomDetailCardSimpleText customDetailCardSimpleText;
  private CustomDetailCardRecyclerView surveyCustomView;
  private CustomDetailCardRecyclerView appointmentsCustomView;
  private ProfileCustomView profileCustomView;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      activity = (Activity) context;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (activity == null) {
      activity = getActivity();
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_v6_attendee_detail, container, false);

    // The fragment's toolbar becomes the host's action bar with a blank title.
    Toolbar toolbar = view.findViewById(R.id.toolbar);
    ((DetailActivity) activity).setSupportActionBar(toolbar);
    Objects.requireNonNull(((DetailActivity) activity).getSupportActionBar()).setTitle("");
    ToolBarUtilsKt.setToolBarForDetail(((DetailActivity) activity).getSupportActionBar(), activity, -1);

    profileCustomView = view.findViewById(R.id.cv_profile);
    customDetailCardSimpleText = view.findViewById(R.id.cv_basic);
    appointmentsCustomView = view.findViewById(R.id.cv_appointments_attendee);
    surveyCustomView = view.findViewById(R.id.cv_survey);
    customDetailButtonView = view.findViewById(R.id.cv_buttons);
    surveyCustomView = view.findViewById(R.id.cv_survey);
    gamingDetailCustomView = view.findViewById(R.id.cv_gaming_detail);

    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Throws ClassCastException unless the host is AttendeeDetailActivity, whose onCreate has
    // already filled the attendee, bio and surveys read below.
    AttendeeDetailActivity parentActivity = (AttendeeDetailActivity) activity;
    selectedAttendee = parentActivity.getSelectedAttendee();

    profileCustomView.bind(parentActivity.getSelectedAttendee());

    // The bio may be an empty string when the database held no description.
    customDetailCardSimpleText.setContent("Bio", parentActivity.getAttendeeBio(), true);

    surveyCustomView.loadAsSurvey("Detail", parentActivity.getSurveys());


    // Bookmark and note buttons take the same arguments, keyed by the attendee's key id.
    BookmarkButton bookmarkButton = new BookmarkButton(activity, 12, selectedAttendee.getKeyId());
    NoteButton noteButton = new NoteButton(activity, 12, selectedAttendee.getKeyId());
    // Both buttons are created now, but the message button is added only after the checks below
    // and the appointment button only after the web reply.
    AppointmentButton appointmentButton = new AppointmentButton(activity, selectedAttendee);
    MessageButton messageButton = new MessageButton(activity, selectedAttendee);

    buttonList.add(bookmarkButton);
    buttonList.add(noteButton);

    // The message button also requires a home item with net code 51 and that the current user is a
    // registered attendee.
    boolean doesMessageExist = HomeItem.getHomeItemByNetCodeFromDb(activity, 51) != null;

    if (doesMessageExist && new PlannerHomeDataBroker(activity).isUserRegisteredAttendee()) {


      //no message button if the attendee has no badge or is the current user
      if (selectedAttendee.getBadgeId() != null) {
        // Leaves the button out when the attendee's badge equals the current user's badge.
        if(!KeyKeeper.getInstance(activity).getUserBadgeID().equals(selectedAttendee.getBadgeId())){
          buttonList.add(messageButton);
        }
      }

    }


    customDetailButtonView.setButtons(buttonList);


    AppointmentFeature appointmentFeature = new AppointmentFeature(activity);
    List<AppointmentBooking> appointmentBookingsList = appointmentFeature.getAppointmentBookingForThisAttendee(parentActivity.getSelectedAttendee());

    appointmentsCustomView.loadAsAppointmentBooking(activity, "Appointments", appointmentBookingsList, parentActivity.getSelectedAttendee());


    // The master key is read before the thread starts. When it is empty the thread does nothing
    // and no appointment button ever appears.
    String userMasterKey = KeyKeeper.getInstance(activity.getApplicationContext()).getMasterKeyFromDb();

    Thread thread = new Thread(new Runnable() {

      @Override
      public void run() {
        try {

          if (!TextUtils.isEmpty(userMasterKey)) {
            String messageUrl = TextWebservices.getInstance(activity.getApplicationContext()).getNetworkingAppointment(userMasterKey, selectedAttendee.getKeyId());
            // The reply is plain text, compared below without regard to case.
            String newAppointmentKey = new Server().run(messageUrl);
            String plannerKey = null;
            // "new": an appointment can be created, "no": none allowed, otherwise the existing planner key
            if (newAppointmentKey.equalsIgnoreCase("new")) {
              appointmentButton.setStatus(30);
            } else if (!newAppointmentKey.equalsIgnoreCase("no")) {
              plannerKey = newAppointmentKey;
              appointmentButton.setStatus(20);
            } else {
              appointmentButton.setStatus(-1);
            }
            // Both keys are stored on the button, and plannerKey stays null unless the reply was
            // an existing key.
            appointmentButton.setMasterKey(userMasterKey);
            appointmentButton.setPlannerKey(plannerKey);

            // Changes to the button view's list and its refresh must happen on the UI thread.
            activity.runOnUiThread(new Runnable() {
              @Override public void run() {
                CustomButton previousAppointmentButton = null;
                // Any earlier appointment button is removed first, so the view never lists two. If
                // several were present, only the last one found is removed.
                for (CustomButton customButton: customDetailButtonView.getButtons()) {
                  if (customButton instanceof AppointmentButton) {
                    previousAppointmentButton = customButton;
                  }
                }
                if (previousAppointmentButton  != null) {
                  customDetailButtonView.getButtons().remove(previousAppointmentButton);
                }

                // A reply of "no" sets status -1, so the button is left out.
                if (appointmentButton.getStatus() == 30 || appointmentButton.getStatus() == 20) {
                  customDetailButtonView.getButtons().add(appointmentButton);
                }
                customDetailButtonView.notifyDataSetChanged();
              }
            });
          }

        } catch (Exception e) {
          // Network or parsing failures are only logged, and the appointment button is then never
          // added.
          e.printStackTrace();
        }
      }

    }
    );

    thread.start();


    // Hidden until an achievement arrives, so it stays hidden when gaming is off or the lookup
    // fails.
    gamingDetailCustomView.setVisibility(View.GONE);

    // Gaming is looked up only when a home item with net code 70 exists.
    boolean gamingEnabled = HomeItem.getHomeItemByNetCodeFromDb(activity, 70) != null;
    if (gamingEnabled) {
      Thread gamingThread = new Thread(new Runnable() {
        @Override public void run() {

          IndividualAchievement individualAchievement = null;

          try {

            String token = new SecurityTokenRoutine(activity).findToken();
            individualAchievement = GamingRoutine.findIndividualAchievementByParentKey(activity, token, selectedAttendee.getParentKey());
          } catch (IOException | JSONException e) {
            // On an IO or JSON error the achievement stays null and the card stays hidden.
            e.printStackTrace();
          }

          if (individualAchievement != null) {
            // A final copy is needed because the UI-thread Runnable can only capture effectively
            // final locals.
            final IndividualAchievement localIndividualAchievement = individualAchievement;

            activity.runOnUiThread(new Runnable() {
              @Override public void run() {
                gamingDetailCustomView.setVisibility(View.VISIBLE);
                gamingDetailCustomView.bind("Gaming", localIndividualAchievement);
              }
            });

          }

        }
      });

      gamingThread.start();
    }


  }

  @Override public void onResume() {
    super.onResume();
  }

}
