/*
 * Robolectric tests that drive the app only through what its screens show: each test opens the
 * sample show's home screen, usually signs in through the My Planner tab, then taps rows, buttons
 * and dialogs found by their visible text. After acting, each test checks the screen and the
 * stored data: the app's local database through DatabaseHelper, or the server-side tables through
 * ShowData and UserServices. Sign-in state lives in the KeyKeeper singleton, so a test that needs
 * a user calls signIn before anything else. The private helpers at the end carry the shared
 * mechanics: finding and tapping views, waiting on the main looper, handing activity results back,
 * and querying stored rows.
 */
package com.jalralor.showcase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.jalralor.showcase.AppFlow;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.barcodescanner.BarcodeScannerActivity;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerActivity;
import com.jalralor.showcase.ui1.polling.PollingActivity;
import com.jalralor.showcase.ui1.polling.PollingResultActivity;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.ShowData;
import stubserver.UserServices;

@RunWith(RobolectricTestRunner.class)
public class PlannerAndEngagementTest {

    private static final String KEYNOTE = "Opening Keynote: The Connected Event";
    private static final String APPS_TALK = "Designing Mobile Event Apps";
    private static final String CLOSING_PANEL = "Closing Panel: What Comes Next";
    /**
     * Each row comes back as one string, the title followed by its start and end stamps with
     * single spaces between them. The agenda test compares the whole list as text, so "[]" means
     * no matching active row.
     */
    private static final String OWN_EVENTS = "select title || ' ' || start_date || ' ' || end_date from USER_DB.net_itinerary"
            + " where type = 656 and sub_type = 42 and active = 1";

    /**
     * Runs after every test and hands cleanup to AppFlow.endAppTimers.
     */
    @After
    public void endTheProcess() {
        AppFlow.endAppTimers();
    }

    // ---------------------------------------------------------------- J27 sign in, forgot password, sign up

    @Test
    public void j27_signInOpensThePlannerHome() {
        HomeActivity home = AppFlow.openSampleShow();
        // signIn waits for the login screen to finish and returns its result to home, so the
        // account's name and Sign Out appear on the planner home.
        signIn(home, "anna.baker@northwind.example", "anna2027");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Anna Baker"));
        assertTrue(AppFlow.shows(home, "Sign Out"));
        // The user key stored here is the same key the server-side queries below filter on.
        assertEquals("USER-ANNA", KeyKeeper.getInstance(home).getUserKey());
    }

    @Test
    public void j27_wrongPasswordIsRefused() {
        HomeActivity home = AppFlow.openSampleShow();
        Activity login = openLogin(home);
        type(login, R.id.email_field_et, "carl.nilsen@acme.example");
        type(login, R.id.password_field_et, "not-his-password");
        AppFlow.tap(login, "Sign In");
        // AppFlow.waitFor polls its condition for up to the given milliseconds. The refused
        // sign-in must leave the login screen open and KeyKeeper signed out.
        assertTrue(AppFlow.waitFor(() -> dialogShows("The password is not correct"), 10000));
        assertFalse(login.isFinishing());
        assertFalse(KeyKeeper.getInstance(home).isUserLoggedIn());
    }

    @Test
    public void j27_checksBeforeSigningInAndForgotPassword() {
        HomeActivity home = AppFlow.openSampleShow();
        Activity login = openLogin(home);
        AppFlow.tap(login, "Sign In");
        // The checks run in a fixed order: empty email, then a malformed email, then an empty
        // password. Each tap reports the first failing field only, and the error is read from the
        // TextInputLayout rather than its inner EditText.
        assertEquals("Email field cannot be empty", error(login, R.id.email_field));
        type(login, R.id.email_field_et, "anna.baker");
        AppFlow.tap(login, "Sign In");
        assertEquals("Enter valid email", error(login, R.id.email_field));
        type(login, R.id.email_field_et, "anna.baker@northwind.example");
        AppFlow.tap(login, "Sign In");
        assertEquals("Password field cannot be empty", error(login, R.id.password_field));
        assertFalse(KeyKeeper.getInstance(home).isUserLoggedIn());

        // forgot password: a known email gets the reset link, an unknown one is told so
        forgotPassword(login, "anna.baker@northwind.example");
        assertTrue(AppFlow.waitFor(() -> dialogShows("Reset Password Link Sent"), 10000));
        forgotPassword(login, "nobody@nowhere.example");
        assertTrue(AppFlow.waitFor(() -> dialogShows("Email Not Found"), 10000));
    }

    @Test
    public void j27_signUpCreatesTheAccountAndSignsIn() {
        HomeActivity home = AppFlow.openSampleShow();
        Activity login = openLogin(home);
        tapItem(login, "Don't have an account? Sign Up");
        assertTrue(AppFlow.shows(login, "Create an account"));
        type(login, R.id.first_name_field, "Sam");
        type(login, R.id.last_name_field, "Newman");
        type(login, R.id.registration_email_field, "sam.newman@example.com");
        type(login, R.id.registration_password_field, "sam2027");
        // The confirmation differs from the password by one digit, so the first Sign Up must stop
        // at the mismatch error without contacting the server.
        type(login, R.id.confirm_password_field, "sam2026");
        tapItem(login, "Sign Up");
        assertEquals("Passwords do not match", error(login, R.id.confirm_password_field));
        // An email that already has an account is refused by the server with a dialog, and the
        // user stays signed out.
        type(login, R.id.registration_email_field, "anna.baker@northwind.example");
        type(login, R.id.confirm_password_field, "sam2027");
        tapItem(login, "Sign Up");
        assertTrue(AppFlow.waitFor(() -> dialogShows("An account with this email address already exists"), 10000));
        assertFalse(KeyKeeper.getInstance(home).isUserLoggedIn());

        // The plus-addressed email is new, so this third attempt is the one that succeeds.
        type(login, R.id.registration_email_field, "sam.newman+expo@example.com");
        type(login, R.id.confirm_password_field, "sam2027");
        tapItem(login, "Sign Up");
        // A condition that is never true turns waitFor into a plain one-second wait that lets
        // queued work run.
        AppFlow.waitFor(() -> false, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the planner signs in half a second later
        // Only after the login activity's result reaches home does the signed-in state show there.
        returnTo(home, login);
        assertTrue(KeyKeeper.getInstance(home).isUserLoggedIn());
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Sign Out"));
    }

    // ---------------------------------------------------------------- J28 planner home

    @Test
    public void j28_plannerHomePublicProfileAndSignOut() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "anna.baker@northwind.example", "anna2027");
        CheckBox makePublic = home.findViewById(R.id.my_planner_check_box);
        assertEquals(View.VISIBLE, makePublic.getVisibility());
        // Reading the start state makes the test work either way. For example, with wasPublic
        // false the first click must give flag 1 and the second flag 0; flagMobile gives -1 when
        // no row exists, which never matches.
        boolean wasPublic = makePublic.isChecked();
        makePublic.performClick();
        assertTrue(AppFlow.waitFor(() -> flagMobile("USER-ANNA") == (wasPublic ? 0 : 1), 10000));
        makePublic.performClick();
        assertTrue(AppFlow.waitFor(() -> flagMobile("USER-ANNA") == (wasPublic ? 1 : 0), 10000));

        // a new profile picture from the camera is uploaded; a cancelled camera uploads nothing
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A cancelled camera returns no picture, so after a one-second wait no photo may be stored
        // for the user.
        takeProfilePhoto(home, null);
        AppFlow.waitFor(() -> false, 1000);
        assertNull(UserServices.getPhoto("USER-ANNA"));
        // Any non-empty bitmap serves as the camera picture; a QR image is used here only because
        // the helper exists.
        takeProfilePhoto(home, qrPicture("Anna"));
        assertTrue(AppFlow.waitFor(() -> UserServices.getPhoto("USER-ANNA") != null, 10000));

        // Signing out clears KeyKeeper and leaves the home screen on its Dashboard.
        tapItem(home, "Sign Out");
        assertFalse(KeyKeeper.getInstance(home).isUserLoggedIn());
        assertTrue(AppFlow.shows(home, "Dashboard"));
    }

    @Test
    public void j28_myExhibitorsListsOnlyBookmarkedOnes() {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "grace.hopper@adatum.example", "grace2027");
        tab(home, "Exhibitors");
        tapItem(home, "Greenleaf Venues");
        Activity detail = AppFlow.follow(home, 5000);
        // Bookmark toggles, so this first tap adds the exhibitor and the second tap further down
        // removes it.
        tapItem(detail, "Bookmark");
        detail.finish();
        tab(home, "My Planner");
        tapItem(home, "My Exhibitors");
        assertTrue(AppFlow.shows(home, "Greenleaf Venues"));
        assertFalse(AppFlow.screen(home).contains("Acme Devices"));

        // the last bookmark removed, the list shown again holds none
        tapItem(home, "Greenleaf Venues");
        detail = AppFlow.follow(home, 5000);
        tapItem(detail, "Bookmark");
        detail.finish();
        tab(home, "Home");
        tab(home, "My Planner");
        // The three-second wait lets the My Planner list reload after switching tabs away and
        // back.
        AppFlow.waitFor(() -> false, 3000);
        assertFalse(AppFlow.screen(home).toString(), AppFlow.screen(home).contains("Acme Devices"));
    }

    // ---------------------------------------------------------------- J29 my notes

    @Test
    public void j29_aNoteShowsInMyNotesAndCanBeEdited() {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "anna.baker@northwind.example", "anna2027");
        // The note written on this session is stored in the local itinerary table under the
        // session's link key, which the query below reads.
        Activity detail = openSession(home, APPS_TALK);
        tapItem(detail, "Note");
        writeInDialog("Which framework for offline sync?", "Save");
        detail.finish();

        tab(home, "My Planner");
        tapItem(home, "My Notes");
        assertTrue(AppFlow.shows(home, "Which framework for offline sync?"));
        // Tapping the note's row reopens the note dialog with the saved text, and Save replaces
        // the description. userDb URL-decodes it before the comparison.
        tapItem(home, "Which framework for offline sync?");
        writeInDialog("Ask about offline sync", "Save");
        assertTrue(AppFlow.waitFor(() -> userDb("select description from USER_DB.net_itinerary where link_key = 'SES-103'"
                + " and type = 656").contains("Ask about offline sync"), 5000));
    }

    @Test
    public void j29_aNoteLeftWithoutSavingIsNotKept() {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "grace.hopper@adatum.example", "grace2027");
        Activity detail = openSession(home, "Data Workshop");
        tapItem(detail, "Note");
        // Return leaves the note unsaved and must ask whether to keep the change. Answering No
        // stores nothing, so the query gives an empty list.
        writeInDialog("Bring a laptop", "Return");
        assertTrue(dialogShows("You have made changes to your note. Would you like to save it?"));
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        assertEquals("[]", userDb("select description from USER_DB.net_itinerary where link_key = 'SES-102' and type = 656").toString());
    }

    // ---------------------------------------------------------------- J30 bookmarks sent to the server

    @Test
    public void j30_bookmarkIsKeptAndSentToTheServer() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "anna.baker@northwind.example", "anna2027");
        Activity detail = openSession(home, KEYNOTE);
        tapItem(detail, "Bookmark");
        // The local row is written at once on the tap, while the server copy is sent
        // asynchronously and is therefore polled for up to ten seconds.
        assertEquals("[1]", userDb("select active from USER_DB.net_itinerary where link_key = 'SES-101' and type = 656 and sub_type = 1").toString());
        assertTrue(AppFlow.waitFor(() -> serverBookmarks("USER-ANNA", "SES-101").equals(List.of(1)), 10000));
        // Unbookmarking must update the same server record. The list must then hold exactly one
        // entry with flag 0, not a second record.
        tapItem(detail, "Bookmark");
        // the removal reaches the record the bookmark was sent under: one record, unbookmarked
        assertTrue(AppFlow.waitFor(() -> serverBookmarks("USER-ANNA", "SES-101").equals(List.of(0)), 10000));
        // A third tap bookmarks again, so the session appears under My Sessions.
        tapItem(detail, "Bookmark");
        detail.finish();

        tab(home, "My Planner");
        tapItem(home, "My Sessions");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, KEYNOTE));
    }

    @Test
    public void j30_bookmarkWhenSignedOutAsksToSignIn() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        Activity detail = openSession(home, KEYNOTE);
        // Signed out, the bookmark is not stored; a dialog offers Do It Later or Sign In instead.
        tapItem(detail, "Bookmark");
        assertTrue(dialogShows("Do It Later"));
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign In");
        // Sign In opens the planner's login activity, and no user is signed in until that screen
        // completes.
        assertTrue(AppFlow.follow(detail, 5000) instanceof v6MyPlannerActivity);
        assertFalse(KeyKeeper.getInstance(home).isUserLoggedIn());
    }

    // ---------------------------------------------------------------- J31 polls and surveys

    @Test
    public void j31_sessionPollAnswerEndScreenAndResults() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "anna.baker@northwind.example", "anna2027");
        Activity detail = openSession(home, KEYNOTE);
        tapItem(detail, "Which idea from the keynote will you try first?");
        // The poll row on the session page starts PollingActivity; AppFlow.follow returns the
        // activity the detail screen started.
        PollingActivity poll = (PollingActivity) AppFlow.follow(detail, 5000);
        tapItem(poll, "Live polling");
        tapItem(poll, "Finish");
        assertTrue(AppFlow.shows(poll, "Thanks for voting!"));
        // pollAnswers returns the rows as text, so contains checks that the user's key is among
        // the answers for that question key.
        assertTrue(AppFlow.waitFor(() -> pollAnswers("POLL-101-IDEA").contains("USER-ANNA"), 5000));

        tapItem(poll, "Show Results");
        PollingResultActivity results = (PollingResultActivity) AppFlow.follow(poll, 5000);
        // The results screen reports its count in a single line of text, which participants also
        // parses.
        assertTrue(AppFlow.screen(results).toString(), AppFlow.shows(results, "Numbers of participants that answered: 1"));
    }

    @Test
    public void j31_homeSurveyAsksToSignIn() {
        HomeActivity home = AppFlow.openSampleShow();
        // When signed out, the survey opens on a sign-in prompt and none of its questions are
        // shown.
        menu(home, "Daily Survey");
        Activity survey = AppFlow.follow(home, 5000);
        assertTrue(AppFlow.shows(survey, "Please log in to take this survey."));
        assertFalse(AppFlow.shows(survey, "Have you had a fever in the last 24 hours?"));
    }

    @Test
    public void j31_dailySurveyStepsThroughItsQuestionsAndClearsCorrectAnswers() {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "anna.baker@northwind.example", "anna2027");
        // signIn leaves home on the My Planner tab, and menu searches the current tab's fragment,
        // so the Home tab must be selected first.
        tab(home, "Home");
        menu(home, "Daily Survey");
        PollingActivity survey = (PollingActivity) AppFlow.follow(home, 5000);
        assertTrue(AppFlow.screen(survey).toString(), AppFlow.shows(survey, "Have you had a fever in the last 24 hours?"));
        // The Previous button exists on the first question but is not shown there.
        assertFalse("no Previous on question 1", survey.findViewById(R.id.polling_previous_button).isShown());
        assertTrue("unanswered: the grey Next", AppFlow.shows(survey, "Next"));
        tapItem(survey, "No");
        tapItem(survey, "Next");
        assertTrue(AppFlow.shows(survey, "Which of these apply to you today?"));
        assertTrue(AppFlow.shows(survey, "Previous"));
        tapItem(survey, "None of these");
        tapItem(survey, "Next");
        assertTrue(AppFlow.shows(survey, "Where are you staying during the show?"));
        ((EditText) survey.findViewById(R.id.polling_edit_text_long)).setText("Grand Demo Hotel");
        tapItem(survey, "Next");
        assertTrue(AppFlow.shows(survey, "How are you feeling today?"));
        ((RatingBar) survey.findViewById(R.id.polling_star_rating)).setRating(4);
        tapItem(survey, "Next");
        assertTrue(AppFlow.shows(survey, "Sign to confirm that your answers are true"));
        // The signature step is the last question, so it offers Finish and no Next.
        assertFalse("the last question", AppFlow.screen(survey).contains("Next"));
        // One finger stroke goes onto the signature pad before Finish is tapped.
        sign(survey.findViewById(R.id.polling_signature_pad));
        tapItem(survey, "Finish");
        assertTrue(AppFlow.screen(survey).toString(), AppFlow.shows(survey, "Thank you, you are cleared to attend today."));
        // brought back by the system, the survey opens again
        PollingActivity again = AppFlow.recreate(survey);
        assertTrue(AppFlow.screen(again).toString(), AppFlow.shows(again, "Thank you, you are cleared to attend today."));
    }

    @Test
    public void j31_answeredPollReopensOnItsEndScreenAndResultsGoLive() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "carl.nilsen@acme.example", "carl2027");
        Activity detail = openSession(home, APPS_TALK);
        tapItem(detail, "How many event apps do you use a year?");
        PollingActivity poll = (PollingActivity) AppFlow.follow(detail, 5000);
        tapItem(poll, "One or two");
        tapItem(poll, "Finish");
        assertTrue(AppFlow.shows(poll, "Thanks for voting!"));
        // Both screens are closed so that the poll can be reached again from a freshly opened
        // session page.
        poll.finish();
        detail.finish();

        // back on the session, the "one time only" poll already answered opens on its end screen
        detail = openSession(home, APPS_TALK);
        tapItem(detail, "How many event apps do you use a year?");
        poll = (PollingActivity) AppFlow.follow(detail, 5000);
        // A one-time poll already answered by this user reopens on its end screen without its
        // answer choices.
        assertTrue(AppFlow.shows(poll, "Thanks for voting!"));
        assertFalse(AppFlow.shows(poll, "One or two"));

        // the results follow what other attendees answer, through the polling socket
        tapItem(poll, "Show Results");
        PollingResultActivity results = (PollingResultActivity) AppFlow.follow(poll, 5000);
        assertTrue(AppFlow.waitFor(() -> AppFlow.screen(results).toString().contains("Numbers of participants that answered: "), 10000));
        // The count is read from the screen before another answer arrives, whatever it is at that
        // point.
        int before = participants(results);
        // A second socket client connects to the polling address and emits an "input" event
        // carrying one answer for this poll's room. The open results screen must raise its
        // participant count by exactly one.
        Socket otherPhone = IO.socket("https://polling.example");
        otherPhone.connect();
        try {
            assertTrue(AppFlow.waitFor(otherPhone::connected, 10000));
            otherPhone.emit("input", new JSONObject().put("id", "1").put("sender", "USER-BEN").put("room", "POLL-103-APPS")
                    .put("recevier", "POLL-103-APPS").put("text", "POLL-103-APPS-3").put("sender_name", "Three or more")
                    .put("event_type", "speaker_poll"), new JSONObject());
            assertTrue(AppFlow.screen(results).toString(), AppFlow.waitFor(() -> participants(results) == before + 1, 10000));
        } finally {
            otherPhone.disconnect();
        }
    }

    // ---------------------------------------------------------------- J32 points game

    @Test
    public void j32_scanningAnExhibitorQrCodeEarnsPoints() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "anna.baker@northwind.example", "anna2027");
        tab(home, "Home");
        menu(home, "Points Game");
        // Scanning starts only after the game screen shows its countdown text.
        assertTrue(AppFlow.screen(home).toString(), AppFlow.waitFor(() -> AppFlow.screen(home).toString().contains("The game ends in"), 10000));

        // The QR payload is JSON giving the link key, type, sub type, points, gaming id and
        // description. The points popup must echo the points and the description, and one stamp
        // row with that gaming id must be stored for the user.
        BarcodeScannerActivity scanner = scan(home, qrPicture("{\"link_key\":\"EXH-ACME\",\"type\":\"103\",\"sub_type\":\"1\","
                + "\"points\":\"50\",\"gaming_id\":\"PTS-ACME\",\"description\":\"Visit Acme Devices\"}"));
        returnTo(home, scanner);
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "+50"));
        assertTrue(AppFlow.shows(home, "Visit Acme Devices"));
        // ShowData.query returns rows as maps keyed by column name; only the gaming_id values are
        // kept and printed as a list.
        assertEquals("[PTS-ACME]", ShowData.get().query("select gaming_id from srv_gaming_stamp where user_id = 'USER-ANNA'")
                .stream().map(r -> r.get("gaming_id")).collect(java.util.stream.Collectors.toList()).toString());

        // Close dismisses the points popup before Game Rules can be tapped. The rules open in
        // InAppWebBrowserActivity with that title in its action bar.
        tapItem(home, "Close");
        tapItem(home, "Game Rules");
        Activity rules = AppFlow.follow(home, 5000);
        assertTrue(String.valueOf(rules), rules instanceof InAppWebBrowserActivity);
        assertEquals("Game Rules", ((AppCompatActivity) rules).getSupportActionBar().getTitle());
    }

    @Test
    public void j32_aPictureWithoutQrCodeIsNotAScan() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "carl.nilsen@acme.example", "carl2027");
        tab(home, "Home");
        menu(home, "Points Game");
        // The stamp count is taken before scanning so it can be compared after the failed scan.
        int stamps = ShowData.get().query("select 1 from srv_gaming_stamp").size();
        // A plain white 200 by 200 bitmap holds no QR code. The scanner must stay open with its
        // retry message, and no stamp may be added.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        BarcodeScannerActivity scanner = scan(home, blank);
        assertTrue(AppFlow.shows(scanner, "No QR code was found in the picture. Please try again."));
        assertFalse(scanner.isFinishing());
        assertEquals(stamps, ShowData.get().query("select 1 from srv_gaming_stamp").size());
    }

    @Test
    public void j32_pointsOnceAndOnlyForGameCodes() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "grace.hopper@adatum.example", "grace2027");
        tab(home, "Home");
        menu(home, "Points Game");
        String dataWorks = "{\"link_key\":\"EXH-DATAWORKS\",\"type\":\"103\",\"sub_type\":\"1\","
                + "\"points\":\"30\",\"gaming_id\":\"PTS-DATAWORKS\",\"description\":\"Visit DataWorks\"}";
        // scan returns the scanner activity, and returnTo hands its result to home, where the
        // points popup appears.
        returnTo(home, scan(home, qrPicture(dataWorks)));
        assertTrue(AppFlow.shows(home, "+30"));
        tapItem(home, "Close");
        // Scanning the same payload a second time earns nothing; the popup says the points were
        // already earned.
        returnTo(home, scan(home, qrPicture(dataWorks)));
        assertTrue(AppFlow.shows(home, "You have already earned points for this QR code"));
        tapItem(home, "Close");

        int stamps = ShowData.get().query("select 1 from srv_gaming_stamp").size();
        // Text that is not the game's JSON payload must bring up the Wrong QR code dialog and
        // leave the stamp count unchanged.
        returnTo(home, scan(home, qrPicture("https://dataworks.example")));
        assertTrue(AppFlow.waitFor(() -> dialogShows("Wrong QR code"), 5000));
        assertEquals(stamps, ShowData.get().query("select 1 from srv_gaming_stamp").size());
    }

    @Test
    public void j32_exhibitorPointsAndAchievements() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "carl.nilsen@acme.example", "carl2027");
        tab(home, "Exhibitors");
        tapItem(home, "DataWorks Analytics");
        Activity exhibitor = AppFlow.follow(home, 5000);
        // Earning points from the exhibitor page stores exactly one stamp for the user and that
        // gaming id.
        tapItem(exhibitor, "Earn Game Points");
        assertTrue(AppFlow.waitFor(() -> AppFlow.screen(exhibitor).contains("Points Collected"), 10000));
        assertEquals(1, ShowData.get().query("select 1 from srv_gaming_stamp where user_id = 'USER-CARL' and gaming_id = 'PTS-DATAWORKS'").size());
        exhibitor.finish();

        // another player's achievements on their attendee page
        tab(home, "Home");
        menu(home, "Attendees");
        // Another player's attendee page shows the achievements stored for that player, with their
        // points.
        tapItem(home, "Ben Carter");
        Activity attendee = AppFlow.follow(home, 5000);
        tapItem(attendee, "Show Details");
        assertTrue(AppFlow.screen(attendee).toString(), AppFlow.shows(attendee, "Visit Acme Devices"));
        assertTrue(AppFlow.shows(attendee, "+50"));
    }

    // ---------------------------------------------------------------- J36 my agenda

    @Test
    public void j36_ownEventsAddEditDeleteAndTheCalendarJump() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home, "anna.baker@northwind.example", "anna2027");
        tab(home, "Sessions");
        // The day header is tapped first so that the panel's row appears in the session list.
        tapItem(home, "Thursday, Mar 18");
        tapItem(home, CLOSING_PANEL);
        Activity detail = AppFlow.follow(home, 5000);
        tapItem(detail, "Bookmark");
        detail.finish();
        tab(home, "My Planner");
        tapItem(home, "My Agenda");
        WeekView weekView = home.findViewById(R.id.my_agenda_week_view);
        // agenda formats each event as title, location and H:mm start and end times, so a
        // bookmarked session shows with its hall and hours.
        assertTrue(agenda(weekView).toString(), agenda(weekView).contains(CLOSING_PANEL + " Hall A 15:00-16:00"));

        // add: the fields and the date and time pickers; an empty title is refused and nothing is stored
        tapItem(home, "Add Event");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with an empty title sets the error on the EditText itself, not on a
        // TextInputLayout.
        tapIn(dialog.getWindow().getDecorView(), "Save");
        assertEquals("Title field cannot be empty", ((EditText) dialog.findViewById(R.id.title_field2)).getError().toString());
        ((EditText) dialog.findViewById(R.id.title_field2)).setText("Lunch with Carl");
        ((EditText) dialog.findViewById(R.id.location_field2)).setText("Cafe");
        // Month 2 is March because the picker counts months from 0. Picking an end and then an
        // earlier start must clear the end, shown by the empty end field.
        pickTime(dialog, R.id.start_time_field2, 2027, 2, 17, 12);
        pickTime(dialog, R.id.end_time_field2, 2027, 2, 17, 13);
        pickTime(dialog, R.id.start_time_field2, 2027, 2, 16, 12);
        // a new start clears the end chosen for the old one
        assertEquals("", ((EditText) dialog.findViewById(R.id.end_time_field2)).getText().toString());
        pickTime(dialog, R.id.end_time_field2, 2027, 2, 16, 13);
        // Nothing is stored before Save, so the query still gives an empty list.
        assertEquals("[]", userDb(OWN_EVENTS).toString());
        tapIn(dialog.getWindow().getDecorView(), "Save");
        assertTrue(agenda(weekView).contains("Lunch with Carl Cafe 12:00-13:00"));
        // The stored stamps carry seconds, while the agenda shows H:mm only.
        assertEquals("[Lunch with Carl 2027-03-16 12:00:00 2027-03-16 13:00:00]", userDb(OWN_EVENTS).toString());

        // edit: a new title and end time replace the event
        openEvent(weekView, "Lunch with Carl");
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_field2)).setText("Lunch with Carl and Ben");
        // Only the end hour changes, so the event becomes 12:00 to 14:00 and replaces the old one
        // rather than being added beside it.
        pickTime(dialog, R.id.end_time_field2, 2027, 2, 16, 14);
        tapIn(dialog.getWindow().getDecorView(), "Save");
        assertTrue(agenda(weekView).contains("Lunch with Carl and Ben Cafe 12:00-14:00"));
        assertFalse(agenda(weekView).contains("Lunch with Carl Cafe 12:00-13:00"));
        assertEquals("[Lunch with Carl and Ben 2027-03-16 12:00:00 2027-03-16 14:00:00]", userDb(OWN_EVENTS).toString());

        // delete, once confirmed
        openEvent(weekView, "Lunch with Carl and Ben");
        // Delete event asks for confirmation; only Yes removes the row, and the bookmarked panel
        // stays in the agenda.
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete event");
        assertTrue(dialogShows("Deleting the event will remove it from MyAgenda page. Are you sure you want to continue?"));
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertFalse(agenda(weekView).contains("Lunch with Carl and Ben Cafe 12:00-14:00"));
        assertTrue(agenda(weekView).contains(CLOSING_PANEL + " Hall A 15:00-16:00"));
        assertEquals("[]", userDb(OWN_EVENTS).toString());

        // the calendar's OK on the panel's day moves the week view to that day
        tapItem(home, "Calendar");
        View calendar = ShadowDialog.getLatestDialog().findViewById(R.id.material_date_picker);
        ((MaterialCalendarView) calendar).setCurrentDate(CalendarDay.from(2027, 2, 18));
        dayView(calendar, CalendarDay.from(2027, 2, 18)).performClick();
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // The week view is drawn once into an off-screen bitmap before its first visible day is
        // read.
        weekView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals("2027-03-18", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(weekView.getFirstVisibleDay().getTime()));
    }

    // ---------------------------------------------------------------- helpers (flows)

    private static Activity openLogin(HomeActivity home) {
        // Signed out, the My Planner tab starts the login activity; the assertion names whatever
        // activity actually started.
        tab(home, "My Planner");
        Activity login = AppFlow.follow(home, 5000);
        assertTrue(String.valueOf(login), login instanceof v6MyPlannerActivity);
        return login;
    }

    private static void signIn(HomeActivity home, String email, String password) {
        // If sign-in fails, the login screen never finishes and returnTo fails with the texts
        // still on screen.
        Activity login = openLogin(home);
        type(login, R.id.email_field_et, email);
        type(login, R.id.password_field_et, password);
        AppFlow.tap(login, "Sign In");
        returnTo(home, login);
    }

    /** The session's detail, from the Sessions tab. */
    private static Activity openSession(HomeActivity home, String title) {
        // Sessions are always reached from the Sessions tab, so the title must be visible in that
        // tab's current list.
        tab(home, "Sessions");
        tapItem(home, title);
        Activity detail = AppFlow.follow(home, 5000);
        assertNotNull(detail);
        return detail;
    }

    /** Profile picture, "Take a photo", and the camera's picture (null: the person cancels the camera). */
    private static void takeProfilePhoto(HomeActivity home, Bitmap picture) {
        // The capture intent is read from the activities started for a result. The picture goes
        // back in the "data" extra, the same place the image-capture action puts a thumbnail.
        home.findViewById(R.id.my_planner_profile_picture).performClick();
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take a photo");
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(home).receiveResult(camera, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().putExtra("data", picture));
    }

    private static void forgotPassword(Activity login, String email) {
        // The first EditText found in the Enter Email dialog takes the email.
        AppFlow.tap(login, "Forgot Password?");
        assertTrue(AppFlow.waitFor(() -> dialogShows("Enter Email"), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(email);
        tapIn(dialog.getWindow().getDecorView(), "Submit");
    }

    /** The scanner the Points Game's scan button opens, given the camera's picture. */
    private static BarcodeScannerActivity scan(HomeActivity home, Bitmap picture) {
        // The permission is granted on every call, and the floating scan button may take up to ten
        // seconds to appear.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View button = home.findViewById(R.id.gaming_floating_action_button);
        assertTrue(AppFlow.waitFor(button::isShown, 10000));
        button.performClick();
        BarcodeScannerActivity scanner = (BarcodeScannerActivity) AppFlow.follow(home, 5000);
        // The scanner must start the image-capture action at once; the picture is then returned to
        // it immediately as a successful result.
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return scanner;
    }

    /** A camera picture of a QR code holding the text. */
    private static Bitmap qrPicture(String text) throws Exception {
        // A 300 by 300 matrix is requested, and the bitmap takes the matrix's own size. Each set
        // module becomes a black pixel and every other pixel white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return picture;
    }

    /** A stroke across the signature pad, as a finger draws it. */
    private static void sign(View pad) {
        // All three events share one down time, with event times 50 and 100 ms later, tracing from
        // (10,10) through (80,40) to (150,20). The 200 ms wait afterwards lets the pad handle
        // them.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 150, 20, 0));
        AppFlow.waitFor(() -> false, 200);
    }

    /** Waits for the started activity to finish and hands its result back, as Android does. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's own intent serves as the request intent so that Robolectric can match the
        // result to the started activity. The result code and data are whatever the child set
        // before finishing.
        assertTrue("still open: " + AppFlow.screen(child), AppFlow.waitFor(child::isFinishing, 20000));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppFlow.waitFor(() -> false, 300);
    }

    /** Picks the date (month from 0) and hour in the picker the field opens, and taps OK. */
    private static void pickTime(Dialog form, int field, int year, int month, int day, int hour) {
        // Clicking the field opens the picker dialog, which becomes the latest dialog. Minutes are
        // fixed at 0, so the call for day 16 and hour 12 gives 12:00 on that day.
        form.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(year, month, day);
        ((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(0);
        tapIn(picker.getWindow().getDecorView(), "OK");
    }

    /** The week view's events of March 2027, as "title location h:mm-h:mm". */
    private static List<String> agenda(WeekView weekView) {
        // onMonthChange is called directly with month 3, the same March that the pickers set as
        // month 2. For example, an event from 15:00 to 16:00 in Hall A reads "title Hall A
        // 15:00-16:00".
        List<String> events = new ArrayList<>();
        SimpleDateFormat time = new SimpleDateFormat("H:mm", Locale.US);
        for (WeekViewEvent event : weekView.getMonthChangeListener().onMonthChange(2027, 3)) {
            events.add(event.getName() + " " + event.getLocation() + " " + time.format(event.getStartTime().getTime())
                    + "-" + time.format(event.getEndTime().getTime()));
        }
        return events;
    }

    /** Taps the week view's event, as the week view does when the event is touched. */
    private static void openEvent(WeekView weekView, String name) {
        // Every event with that exact name is clicked, and an empty rectangle stands for the
        // touched area.
        for (WeekViewEvent event : weekView.getMonthChangeListener().onMonthChange(2027, 3)) {
            if (event.getName().equals(name)) weekView.getEventClickListener().onEventClick(event, new RectF());
        }
        AppFlow.waitFor(() -> false, 300);
    }

    /** The calendar's cell for the day (its DayView class is not public). */
    private static View dayView(View view, CalendarDay day) throws Exception {
        // The cell is matched by its class's simple name because the class cannot be referenced.
        // getDate is called reflectively, and setAccessible allows the call on a class that is not
        // public. The search is depth-first and returns null if no cell holds the day.
        if (view.getClass().getSimpleName().equals("DayView")) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (day.equals(date.invoke(view))) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers (screen)

    /** Taps the list row or button that shows the text (its own click listener, or a sibling button's). */
    private static void tapItem(Activity activity, String text) {
        tapIn(activity.getWindow().getDecorView(), text);
    }

    /** Taps a home-menu row by its title (the home menu shows in the fragment container of the current tab). */
    private static void menu(HomeActivity home, String title) {
        ViewGroup menu = home.findViewById(R.id.home_fragment_container);
        // Up to ten rounds, each waiting one second for the title, scroll the first RecyclerView
        // down by half its height. tapIn then waits its own ten seconds, so a title still missing
        // fails there.
        for (int i = 0; i < 10 && !AppFlow.waitFor(() -> AppFlow.findText(menu, title) != null, 1000); i++) {
            View list = findList(menu);
            if (list != null) list.scrollBy(0, list.getHeight() / 2);
        }
        tapIn(menu, title);
    }

    private static View findList(View view) {
        // Depth-first search that returns the first RecyclerView it meets, or null when there is
        // none.
        if (view instanceof androidx.recyclerview.widget.RecyclerView) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a bottom-navigation item by its title (labels of unselected items are hidden). */
    private static void tab(HomeActivity home, String title) {
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            // Menu titles are CharSequences, so contentEquals compares them as text. The click
            // goes to the item's view, found by the menu item's id.
            if (title.contentEquals(navigation.getMenu().getItem(i).getTitle())) {
                navigation.findViewById(navigation.getMenu().getItem(i).getItemId()).performClick();
                AppFlow.waitFor(() -> false, 300);
                return;
            }
        }
        // A title that matches no item fails the test at once.
        throw new AssertionError("no tab " + title);
    }

    private static void tapIn(View root, String text) {
        // The failure message lists the visible texts under root, which shows what was on screen
        // instead.
        assertTrue("no \"" + text + "\": " + AppFlow.visibleTexts(root), AppFlow.waitFor(() -> AppFlow.findText(root, text) != null, 10000));
        View view = AppFlow.findText(root, text);
        View target = null;
        // Starting at the view that shows the text, listening searches that view and its
        // descendants. If none reacts, the walk moves to the parent, so a row's container or a
        // sibling button in the same parent gets the click.
        while (target == null && view != null) {
            target = listening(view);
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        target.performClick();
        AppFlow.waitFor(() -> false, 300);
    }

    /** The view itself or its first descendant that reacts to a click. */
    private static View listening(View view) {
        // The view itself is checked first, then its children depth-first, so the nearest listener
        // in tree order wins.
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = listening(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText under the view, or the view itself if
        // it is one.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the field (an EditText, or the EditText of a TextInputLayout). */
    private static void type(Activity activity, int id, String text) {
        // The id may name an EditText or a layout that wraps one; either way the first EditText
        // inside gets the text.
        findEditText(activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int textInputLayoutId) {
        // Returns null when the layout has no error set, so a passing check compares against null.
        CharSequence error = ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(textInputLayoutId)).getError();
        return error == null ? null : error.toString();
    }

    private static boolean dialogShows(String text) {
        // Only the most recent dialog is checked; the result is false if there is none or if it
        // has been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AppFlow.findText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void writeInDialog(String text, String button) {
        // The text goes into the first EditText of the latest dialog, which must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        tapIn(dialog.getWindow().getDecorView(), button);
    }

    // ---------------------------------------------------------------- helpers (what was stored)

    /** The first column of the rows the app's databases give for the query (URL-decoded, as notes are stored). */
    private static List<String> userDb(String sql) {
        List<String> values = new ArrayList<>();
        // The query runs on the app's own database instance, and the cursor is closed by
        // try-with-resources. The first column of each row is URL-decoded, and null values are
        // kept as null.
        try (Cursor cursor = DatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0) == null ? null : URLDecoder.decode(cursor.getString(0)));
        }
        return values;
    }

    /** The bookmarked flag of each record the server stand-in stored for the user and object. */
    private static List<Integer> serverBookmarks(String userKey, String linkKey) {
        List<Integer> keys = new ArrayList<>();
        try {
            // The JDBC connection comes from UserServices' private static server method, reached
            // by reflection. The query holds the connection's monitor, so it waits for any other
            // code synchronized on the same object.
            Method server = Class.forName("stubserver.UserServices").getDeclaredMethod("server");
            server.setAccessible(true);
            Connection db = (Connection) server.invoke(null);
            synchronized (db) {
                try (PreparedStatement statement = db.prepareStatement("select bookmarked from srv_bookmark_note where user_key = ? and link_key = ?")) {
                    statement.setString(1, userKey);
                    statement.setString(2, linkKey);
                    try (ResultSet rows = statement.executeQuery()) {
                        while (rows.next()) keys.add(rows.getInt(1));
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so the helper can be called inside waitFor
            // conditions.
            throw new IllegalStateException(e);
        }
        return keys;
    }

    private static long flagMobile(String userKey) {
        try {
            // Only the first matching row counts. Returning -1 for no row or a null flag means a
            // check that expects 0 or 1 cannot pass by accident, and the Number cast accepts any
            // integer type.
            List<Map<String, Object>> rows = ShowData.get().query("select flag_mobile from con_parent where parent_key = ? and type in (605,657)", userKey);
            return rows.isEmpty() || rows.get(0).get("flag_mobile") == null ? -1 : ((Number) rows.get(0).get("flag_mobile")).longValue();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pollAnswers(String questionKey) {
        try {
            // Returns the rows' text form, so callers test it with contains on a user key.
            return ShowData.get().query("select user_id from srv_poll_answers where question_key = ?", questionKey).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int participants(Activity results) {
        for (String text : AppFlow.screen(results)) {
            // The prefix is 39 characters long, so the text "Numbers of participants that
            // answered: 3" yields 3. The method gives -1 when no such line is on screen.
            if (text.startsWith("Numbers of participants that answered: ")) return Integer.parseInt(text.substring(39).trim());
        }
        return -1;
    }
}
