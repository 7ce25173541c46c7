/*
 * Robolectric UI tests that drive the app from the sample show's home screen into the attendee,
 * speaker, exhibitor, sponsor, local place, document and floor plan screens. Each test checks the
 * results through visible texts, intents queued on the shadow application, alarms scheduled with
 * the shadow alarm manager, and rows in the user database. The helpers at the bottom find views by
 * their shown text, walking the view tree depth-first, and tap the nearest view that has a click
 * listener. They wait by polling AppFlow.waitFor, which also serves as a plain pause when its
 * condition never holds. Every test starts with AppFlow.openSampleShow, and AppFlow.endAppTimers
 * runs after each one.
 */
package com.jalralor.showcase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.jalralor.showcase.AppFlow;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.floorplan.FloorPlan3Activity;
import com.jalralor.showcase.pushnotifications.PushNotificationReceiver;
import com.jalralor.showcase.ui1.exhibitor.renderengine.RenderEngineActivity;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.individual.attendee.detail.AttendeeDetailActivity;
import com.jalralor.showcase.ui1.individual.speaker.detail.SpeakerDetailActivity;
import com.jalralor.showcase.ui1.localplaces.detail.LocalPlaceDetailActivity;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerActivity;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs J18-J26: attendees, speakers, exhibitors, detail buttons, appointments, sponsors, local places, documents, floor plan. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndExhibitorsTest {

    /**
     * Runs after every test, whether it passed or failed, so app timers left from one flow stop
     * before the next test starts.
     */
    @After
    public void endTheProcess() {
        AppFlow.endAppTimers();
    }

    /**
     * Opens the attendee directory, checks that a listed name is shown, then opens a public
     * profile and checks its bio, with the blur overlay hidden.
     */
    @Test
    public void j18_attendeeDirectoryOpensProfiles() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Attendees");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Finn Garcia"));
        tapText(home, "Anna M Baker, MBA");
        // AppFlow.follow is given the screen tapped from and a limit of 5000, and returns the
        // activity the tap led to; the next line checks its type.
        Activity detail = AppFlow.follow(home, 5000);
        assertTrue(detail instanceof AttendeeDetailActivity);
        assertTrue(AppFlow.screen(detail).toString(), AppFlow.shows(detail, "Anna plans corporate events across North America."));
        // GONE here marks a profile shown in full, the opposite of the private profile case below.
        assertEquals(View.GONE, detail.findViewById(R.id.blurView).getVisibility());
    }

    @Test
    public void j18_privateProfileIsBlurred() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Attendees");
        tapText(home, "Daniel Evans");
        Activity detail = AppFlow.follow(home, 5000);
        // The condition never holds, so waitFor runs out its full 500 and gives the detail screen
        // time to apply its privacy state before visibility is read.
        AppFlow.waitFor(() -> false, 500);
        // A private profile must show both the blur view and the blocking layout.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.blurView).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_activity_blocking_layout).getVisibility());
    }

    @Test
    public void j19_speakerDirectoryListsSpeakersButNotStaffAndOpensDetail() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Speakers");
        // showsContaining matches part of a text, so the name may share its view with more text.
        assertTrue(AppFlow.screen(home).toString(), showsContaining(home, "Iris Jensen"));
        // This check runs against the whole screen dump as one string, so the staff-only name must
        // not appear anywhere, not even inside a longer text.
        assertFalse("staff-only speaker listed", AppFlow.screen(home).toString().contains("Karl Lund"));
        tapText(home, "Grace Hopper, PhD");
        Activity detail = AppFlow.follow(home, 5000);
        assertTrue(detail instanceof SpeakerDetailActivity);
        assertTrue(AppFlow.screen(detail).toString(), showsContaining(detail, "more than a hundred conferences"));
        assertTrue(AppFlow.screen(detail).toString(), showsContaining(detail, "Opening Keynote: The Connected Event"));
    }

    @Test
    public void j20_exhibitorListAndDetail() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Exhibitors");
        // This is an exact text match, so the hall name, colon and booth number must render
        // together in one TextView.
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Startup Alley: 301"));
        // an old, inactive directory entry of the sub exhibitor does not name it
        DatabaseHelper.getInstance(home).db.execSQL("insert into SHOW_DB.con_parent (key_id, show_id, parent_key, type, status, active, company_name)"
                + " values ('DIR-ACME-LABS-OLD', 'SHOW-DEMO-2027', 'EXH-ACME-LABS', 635, 3, 0, 'Acme Research')");
        // The extra directory row is inserted before the exhibitor opens, so the detail screen's
        // load sees it; a later check confirms its company name is left out.
        Activity detail = openExhibitor(home, "Acme Devices");
        // The screen is a list of texts, and List.contains needs a whole, equal entry, which is
        // stricter than the substring checks on its string form.
        List<String> screen = AppFlow.screen(detail);
        assertTrue(screen.toString(), screen.contains("Acme Devices makes badge scanners and beacons for live events."));
        assertTrue(screen.toString(), screen.contains("Carl Nilsen"));   // booth staff
        assertTrue(screen.toString(), screen.contains("Acme Labs"));     // sub exhibitor
        assertFalse(screen.toString(), screen.contains("Acme Research"));
        assertTrue(screen.toString(), screen.contains("Opening Keynote: The Connected Event"));   // sponsored session
    }

    @Test
    public void j21_websiteAndMapButtonsOpenTheSiteAndThePinnedFloorPlan() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Exhibitors");
        Activity detail = openExhibitor(home, "Acme Devices");

        // The Website button starts the in-app browser directly; getNextStartedActivity removes
        // that intent from the queue, so later checks only see newer starts.
        tapButton(detail, "Website");
        Intent site = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(InAppWebBrowserActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://acme.example", site.getStringExtra(InAppWebBrowserActivity.DATA));

        tapButton(detail, "Map");
        Activity floorPlan = AppFlow.follow(detail, 5000);
        assertTrue(floorPlan instanceof FloorPlan3Activity);
        // The subtitle is polled for up to 15000 because it may not be set when the floor plan
        // first appears; once set, it names the pinned booth and the exhibitor.
        assertTrue(AppFlow.waitFor(() -> ((AppCompatActivity) floorPlan).getSupportActionBar().getSubtitle() != null, 15000));
        assertEquals("Booth 101 - Acme Devices", ((AppCompatActivity) floorPlan).getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void j21_bookmarkWithoutSignInAsksToSignInAndStoresNothing() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Exhibitors");
        Activity detail = openExhibitor(home, "Acme Devices");
        // With no user signed in, the bookmark tap opens a sign-in dialog instead of storing a
        // row.
        tapButton(detail, "Bookmark");
        View dialog = dialogView();
        assertNotNull(AppFlow.findText(dialog, "Sign In"));
        // Choosing to sign in later must start no activity and add no itinerary row for the
        // exhibitor key; userDbCount also gives 0 when the user database cannot be queried.
        tapText(dialog, "Do It Later");
        assertNull(shadowOf(detail.getApplication()).getNextStartedActivity());
        assertEquals(0, userDbCount("select count(*) from USER_DB.net_itinerary where link_key = 'EXH-ACME'"));
    }

    @Test
    public void j21_bookmarkAndNoteAfterSigningInAreStored() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Exhibitors");
        Activity detail = openExhibitor(home, "Acme Devices");
        // signInFrom gets to sign-in through the bookmark button's own prompt, and the next
        // assertion expects exactly one matching row after the single tap that follows.
        signInFrom(detail, "anna.baker@northwind.example", "anna2027");

        tapButton(detail, "Bookmark");
        // The failure message dumps every itinerary row through userDbRows; the count requires
        // this key with type 656, active 1 and no start date.
        assertEquals(userDbRows("select * from USER_DB.net_itinerary"), 1, userDbCount("select count(*) from USER_DB.net_itinerary where link_key = 'EXH-ACME' and type = 656 and active = 1 and start_date is null"));

        tapButton(detail, "Note");
        View dialog = dialogView();
        ((TextView) findView(dialog, TextInputEditText.class)).setText("Ask about kiosk prices");
        tapText(dialog, "Save");
        // The note lands on an undated row for the same key and is matched by a LIKE on part of
        // its text.
        assertEquals(1, userDbCount("select count(*) from USER_DB.net_itinerary where link_key = 'EXH-ACME'"
                + " and start_date is null and description like '%kiosk%'"));
    }

    @Test
    public void j21_sessionBookmarkSetsAReminderAlarm() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Sessions");
        tapText(home, "Data Workshop");
        Activity detail = AppFlow.follow(home, 5000);
        signInFrom(detail, "anna.baker@northwind.example", "anna2027");
        // Bookmarking a session schedules an alarm whose PendingIntent holds an intent for
        // PushNotificationReceiver, carrying the session key.
        tapButton(detail, "Bookmark");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm gives null when nothing was scheduled, which the assertion reports
        // as a missing reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no reminder", alarm);
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PushNotificationReceiver.class.getName(), reminder.getComponent().getClassName());
        assertEquals("SES-102", reminder.getStringExtra("session_notification_extra"));

        // removing the bookmark takes the reminder away; keeping a bookmark that has a note keeps it
        tapButton(detail, "Bookmark");
        // Trace: the tap above bookmarked the session, and this pair removes the bookmark and adds
        // it again; the count checks that re-adding leaves one alarm, not two.
        tapButton(detail, "Bookmark");
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Removing a bookmark that has no note leaves no alarm at all.
        tapButton(detail, "Bookmark");
        assertEquals(0, alarms.getScheduledAlarms().size());
        tapButton(detail, "Bookmark");
        tapButton(detail, "Note");
        ((TextView) findView(dialogView(), TextInputEditText.class)).setText("Bring a laptop");
        tapText(dialogView(), "Save");
        // Once a note is stored, the Bookmark tap asks in a dialog before removing; answering No
        // keeps the bookmark and its single alarm.
        tapButton(detail, "Bookmark");
        tapText(dialogView(), "No");
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void j21_emailButtonSendsTheMessage() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Exhibitors");
        Activity detail = openExhibitor(home, "Blue Sky Software");
        signInFrom(detail, "anna.baker@northwind.example", "anna2027");
        tapButton(detail, "Email");
        View dialog = dialogView();
        // The email dialog must name the exhibitor's contact before any text is entered.
        assertTrue(AppFlow.visibleTexts(dialog).toString(), showsIn(dialog, "Send an email to: Maya Singh"));
        ((TextView) findView(dialog, TextInputEditText.class)).setText("Please send your price list.");
        tapText(dialog, "Send");
        // dialogView is re-read inside the lambda on every poll, because the confirmation may
        // appear in a dialog created after the send.
        assertTrue(AppFlow.waitFor(() -> showsIn(dialogView(), "Email Has Been Sent"), 10000));
    }

    @Test
    public void j21_messageButtonOpensAPrivateChat() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Attendees");
        tapText(home, "Ben Carter");
        Activity detail = AppFlow.follow(home, 5000);
        signInFrom(detail, "anna.baker@northwind.example", "anna2027");
        // The detail screen is closed and reopened so the new instance is built with the user who
        // just signed in.
        detail.finish();
        tapText(home, "Ben Carter");
        detail = AppFlow.follow(home, 5000);
        tapButton(detail, "Message");
        // detail is reassigned above, and a lambda can only capture effectively final locals, so
        // this copy is what the wait captures.
        Activity from = detail;
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        assertTrue(AppFlow.waitFor(() -> shadowOf(from.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent chat = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(com.jalralor.showcase.messaging.privateMessages.ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getStringExtra("session_key"));
    }

    @Test
    public void j21_shareTextsTheSession() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Sessions");
        tapText(home, "Data Workshop");
        Activity detail = AppFlow.follow(home, 5000);
        tapButton(detail, "Share");
        Intent sms = shadowOf(detail.getApplication()).getNextStartedActivity();
        // Share starts an activity directly with a bare sms: URI; the message text travels in the
        // sms_body extra and must mention the session's room.
        assertEquals("sms:", String.valueOf(sms.getData()));
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("Room 204"));
    }

    @Test
    public void j22_appointmentFormBooksAMeeting() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Exhibitors");
        Activity detail = openExhibitor(home, "Acme Devices");
        signInFrom(detail, "grace.hopper@adatum.example", "grace2027");
        // The same close-and-reopen step as in the chat test, so the exhibitor screen reflects the
        // signed-in user.
        detail.finish();
        detail = openExhibitor(home, "Acme Devices");

        tapButton(detail, "Schedule Appt.");
        Activity form = AppFlow.follow(detail, 5000);
        assertTrue(form instanceof RenderEngineActivity);
        assertTrue(AppFlow.screen(form).toString(), showsContaining(form, "Request an appointment with Acme Devices"));
        // The slot is picked as the first screen text containing the 1:00 PM time, because its
        // full label holds more than the time; get throws if no such slot is shown.
        tapText(form, AppFlow.screen(form).stream().filter(t -> t.contains("1:00 PM")).findFirst().get());
        tapText(form, "Request Appointment");
        // The form finishing is the sign that the request went through, and the stored row, unlike
        // bookmarks and notes, has a start date.
        assertTrue(AppFlow.waitFor(form::isFinishing, 10000));
        assertEquals(1, userDbCount("select count(*) from USER_DB.net_itinerary where link_key = 'EXH-ACME'"
                + " and start_date is not null and active = 1"));
    }

    @Test
    public void j22_appointmentWithoutATimeBooksNothing() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Exhibitors");
        Activity detail = openExhibitor(home, "Blue Sky Software");
        signInFrom(detail, "grace.hopper@adatum.example", "grace2027");
        detail.finish();
        detail = openExhibitor(home, "Blue Sky Software");
        tapButton(detail, "Schedule Appt.");
        Activity form = AppFlow.follow(detail, 5000);
        tapText(form, "Request Appointment");
        // This is a full 3000 pause with no time chosen; the form must still be open afterward,
        // with no row stored for that exhibitor.
        AppFlow.waitFor(() -> false, 3000);
        assertFalse(form.isFinishing());
        assertEquals(0, userDbCount("select count(*) from USER_DB.net_itinerary where link_key = 'EXH-BLUESKY'"));
    }

    @Test
    public void j23_sponsorsByLevelOpenTheirSite() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Sponsors");
        assertTrue(AppFlow.shows(home, "Platinum"));
        assertTrue(AppFlow.shows(home, "Gold"));
        // The search is depth-first within the sponsor row container and takes the first visible
        // ImageView that has a click listener.
        View logo = firstClickable(home.findViewById(R.id.sponsors_linear_row), ImageView.class);
        assertNotNull(logo);
        logo.performClick();
        Intent site = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(InAppWebBrowserActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://acme.example", site.getStringExtra(InAppWebBrowserActivity.DATA));
    }

    @Test
    public void j24_localPlacesOpenTheirDetail() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Local Places");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Restaurants"));
        tapText(home, "Corner Cafe");
        Activity detail = AppFlow.follow(home, 5000);
        assertTrue(detail instanceof LocalPlaceDetailActivity);
        assertTrue(AppFlow.screen(detail).toString(), showsContaining(detail, "Coffee and sandwiches two minutes from the venue."));
    }

    @Test
    public void j25_documentsAndHandoutsListTheirOwnFiles() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Documents");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Venue Map"));
        // Documents and handouts are separate lists, so a handout must be absent here as a whole
        // entry.
        assertFalse(AppFlow.screen(home).contains("Keynote Handout"));
        allowStorage(home);   // the user allows the storage access the download asks for
        AppFlow.deviceStorage();
        tapText(home, "Attendee Guide");
        // Polls up to 15000 for the download to end in a started activity; the failure message
        // shows whatever dialog is up at the time.
        assertTrue(String.valueOf(AppFlow.visibleTexts(dialogView())), AppFlow.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null, 15000));
        Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
        // The started intent is a chooser wrapping a PDF view intent whose data ends in the
        // document's file name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", open.getType());
        assertTrue(String.valueOf(open.getData()), String.valueOf(open.getData()).endsWith("/DOC-GUIDE.pdf"));

        // Going back returns to the menu, so the Handouts entry can be tapped next.
        home.onBackPressed();
        tapText(home, "Handouts");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Keynote Handout"));
        assertFalse(AppFlow.screen(home).contains("Venue Map"));
    }

    @Test
    public void j25_documentWithoutNetworkSaysSo() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Documents");
        AppFlow.shows(home, "Venue Map");
        // Setting the active network info to null makes the shadow connectivity manager report no
        // active network before the document tap.
        shadowOf((android.net.ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        allowStorage(home);
        tapText(home, "Venue Map");
        assertTrue(String.valueOf(AppFlow.visibleTexts(dialogView())), AppFlow.waitFor(() -> AppFlow.findText(dialogView(), "Error") != null, 3000));
        // A failed download must not start any viewer.
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j26_floorPlanShowsHotSpotDetails() {
        HomeActivity home = AppFlow.openSampleShow();
        tapText(home, "Floor Plan");
        Activity floorPlan = AppFlow.follow(home, 5000);
        assertTrue(floorPlan instanceof FloorPlan3Activity);
        View tiles = floorPlan.findViewById(R.id.tileView);
        // Loading counts as done once the tile view has a click listener or the progress bar is
        // gone, whichever happens first within 15000.
        assertTrue(AppFlow.waitFor(() -> tiles.hasOnClickListeners() || floorPlan.findViewById(R.id.pb_floor_plan).getVisibility() == View.GONE, 15000));
        // Opened from the menu, the plan has no pinned booth, so the subtitle the exhibitor Map
        // button sets stays empty.
        assertNull(((AppCompatActivity) floorPlan).getSupportActionBar().getSubtitle());
        // Sends a tap at a fixed point in the tile view's own coordinates, where the test expects
        // a hot spot whose dialog names the registration desk.
        tapAt(tiles, 715, 65);
        assertTrue(String.valueOf(AppFlow.visibleTexts(dialogView())), AppFlow.waitFor(() -> showsIn(dialogView(), "Registration Desk"), 3000));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openExhibitor(HomeActivity home, String name) {
        // The Bookmark label appearing is taken as the sign that the exhibitor screen has built
        // its action buttons.
        tapText(home, name);
        Activity detail = AppFlow.follow(home, 5000);
        assertNotNull(detail);
        assertTrue(AppFlow.screen(detail).toString(), AppFlow.shows(detail, "Bookmark"));
        return detail;
    }

    /** Signs in the user's way: a detail button asks to sign in, the planner's sign-in screen, back to the detail. */
    private static void signInFrom(Activity detail, String email, String password) {
        // This relies on no user being signed in yet, so the Bookmark tap opens the sign-in
        // prompt.
        tapButton(detail, "Bookmark");
        tapText(dialogView(), "Sign In");
        Activity planner = AppFlow.follow(detail, 5000);
        assertTrue(planner instanceof v6MyPlannerActivity);
        View root = planner.getWindow().getDecorView();
        // The form fields may be added after the planner starts, so this waits up to 5000 for the
        // email field before filling it in.
        AppFlow.waitFor(() -> root.findViewById(R.id.email_field_et) != null, 5000);
        ((TextView) root.findViewById(R.id.email_field_et)).setText(email);
        ((TextView) root.findViewById(R.id.password_field_et)).setText(password);
        root.findViewById(R.id.sign_in_button).performClick();
        // The planner finishing is taken as a successful sign-in; the failure message lists what
        // the planner showed.
        assertTrue("sign-in did not finish: " + AppFlow.screen(planner), AppFlow.waitFor(planner::isFinishing, 30000));
    }

    private static void allowStorage(Activity activity) {
        // Granting on the shadow application makes the app's permission checks pass without a
        // system prompt.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String userDbRows(String sql) {
        // Builds one line per row, listing each column as name=value separated by spaces, for use
        // in assertion messages.
        StringBuilder rows = new StringBuilder();
        // try-with-resources closes the cursor even if a read throws.
        try (Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) rows.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
                rows.append('\n');
            }
        }
        return rows.toString();
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown; find returns null for a null root, so callers
        // searching it find nothing.
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    private static void tapText(Activity activity, String text) {
        // Searches the activity's own window only; dialogs have their own windows and are reached
        // through dialogView.
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps what shows the text: the view itself or the row holding it (lists listen on the row). */
    private static void tapText(View root, String text) {
        // Works in two stages: up to 3000 just waiting for the text, then up to 8000 more
        // scrolling every list between polls; scrollLists always returns false, so only finding
        // the text ends the second wait.
        if (!AppFlow.waitFor(() -> find(root, text, false) != null, 3000)
                && !AppFlow.waitFor(() -> find(root, text, false) != null || scrollLists(root), 8000)) {
            throw new AssertionError("no \"" + text + "\" in " + AppFlow.visibleTexts(root));
        }
        View view = find(root, text, false);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // The 300 pause lets work posted by the click run before the caller's next step.
        AppFlow.waitFor(() -> false, 300);
    }

    /** Scrolls each list on the screen a step down, as a person looking for an entry would; false: keep looking. */
    private static boolean scrollLists(View root) {
        // Each RecyclerView found moves 300 pixels down, and the recursion carries on into its
        // children, so nested lists scroll too.
        if (root instanceof androidx.recyclerview.widget.RecyclerView) root.scrollBy(0, 300);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) scrollLists(((ViewGroup) root).getChildAt(i));
        }
        return false;
    }

    /** Taps a detail screen's action button (CustomDetailButtonView) by its label. */
    private static void tapButton(Activity activity, String label) {
        View root = activity.getWindow().getDecorView();
        // Buttons get a longer 10000 wait than tapText, with no scrolling.
        if (!AppFlow.waitFor(() -> find(root, label, false) != null, 10000)) {
            throw new AssertionError("no button \"" + label + "\" in " + AppFlow.visibleTexts(root));
        }
        View cell = find(root, label, false);
        while (cell.findViewById(R.id.custom_button) == null) cell = (View) cell.getParent();
        cell.findViewById(R.id.custom_button).performClick();
        AppFlow.waitFor(() -> false, 300);
    }

    private static boolean showsContaining(Activity activity, String text) {
        // A partial-text match on the activity window, polled for up to 5000.
        return AppFlow.waitFor(() -> find(activity.getWindow().getDecorView(), text, true) != null, 5000);
    }

    private static TextView find(View root, String text, boolean part) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so a visible child
        // inside a gone parent is never matched.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            // Runs of whitespace, including no-break spaces, collapse to one space and the ends
            // are trimmed; for example, "Booth  101\n" becomes "Booth 101".
            String shown = ((TextView) root).getText().toString().replaceAll("[\\s\u00a0]+", " ").trim();
            // part chooses between a substring and a whole-text match; children are searched in
            // order and the first hit wins.
            if (part ? shown.contains(text) : shown.equals(text)) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean showsIn(View root, String part) {
        return find(root, part, true) != null;
    }

    private static View findView(View root, Class<?> type) {
        // Unlike find, this ignores visibility, so it can return a hidden view of the wanted type.
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View firstClickable(View root, Class<?> type) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // A view must be visible, of the given type and have a click listener; a matching view
        // without a listener is passed over and its children are searched.
        if (type.isInstance(root) && root.hasOnClickListeners()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapAt(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // x and y are in the view's own coordinates, and the events go straight to the view rather
        // than through the window.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Same down time with an event time 50 later makes the pair read as a short tap; the 300
        // pause that follows lets the resulting dialog appear.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.waitFor(() -> false, 300);
    }

    private static int userDbCount(String sql) {
        try (Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).db.rawQuery(sql, null)) {
            // moveToFirst is false on an empty result, giving 0; count(*) queries otherwise return
            // their single value in column 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (RuntimeException e) {
            return 0;   // no user DB yet: nothing stored
        }
    }
}
