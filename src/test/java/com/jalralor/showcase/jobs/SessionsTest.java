/*
 * Drives the sample show's app under Robolectric through its session, exhibitor, speaker and
 * attendee screens. It checks session lists, session detail cards, handouts, credits, rating,
 * filters and search. Each test opens the sample show through AppFlow, moves between screens by
 * tapping views found by their text, and follows the activity each tap starts. The private helpers
 * below do the waiting this needs: they wait for texts to appear, pause after taps, and hand a
 * finished child screen's result back to its host. The rating test also talks to the stub web
 * server over HTTP and reads ShowData's tables to see the stored rating.
 */
package com.jalralor.showcase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalralor.showcase.AppFlow;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.filter.FilterActivity;
import com.jalralor.showcase.locationfinder.PinDropActivity;
import com.jalralor.showcase.locationfinder.PinView;
import com.jalralor.showcase.prefiltered.PrefilteredSessionsListActivity;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.individual.speaker.detail.SpeakerDetailActivity;
import com.jalralor.showcase.ui1.search.SearchActivity;
import com.jalralor.showcase.ui1.session.v6SessionDetailActivity;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ShowData;

/** J13-J17: session lists, session detail, rating, filters and search, from the sample show's home menu. */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    /**
     * Title of the session most tests open; the tests expect it in the all-days Sessions list but
     * not under Wednesday, Mar 17.
     */
    private static final String KEYNOTE = "Opening Keynote: The Connected Event";

    @After
    public void endTheProcess() {
        // Runs after every test, so the timers the app started are ended before the next test
        // opens the show again.
        AppFlow.endAppTimers();
    }

    @Test
    public void j13_sessionListShowsAllDaysThenTheChosenDay() {
        HomeActivity home = AppFlow.openSampleShow();
        // The first Sessions list covers every day: the keynote, the "Display All" day choice and
        // the track pills all show.
        tapItem(home, "Sessions");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, KEYNOTE));
        assertTrue(AppFlow.shows(home, "Display All"));
        assertTrue("pills", AppFlow.shows(home, "Data & Analytics"));
        // Picking a day narrows the list to that day's sessions under time headers, so the keynote
        // drops out.
        tapItem(home, "Wednesday, Mar 17");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Machine Learning Bootcamp"));
        assertTrue("time header", AppFlow.shows(home, "9:00 AM"));
        // Absence is checked with shown, which looks once after a 300 ms pause, so a missing text
        // is settled without waiting out a long timeout.
        assertFalse(shown(home, KEYNOTE));
        assertTrue("cancelled flag", AppFlow.shows(home, "Canceled"));
    }

    @Test
    public void j13_eachNetCodeListsItsOwnSessions() {
        HomeActivity home = AppFlow.openSampleShow();
        // Each home menu item lists its own sessions; the glance list leaves out child sessions
        // such as the labs.
        tapItem(home, "Schedule at a Glance");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Data Workshop"));
        assertFalse("no child sessions at a glance", shown(home, "Lab 1: Cleaning Data"));
        // Going back returns to the home menu, where the next item can be tapped.
        home.onBackPressed();
        tapItem(home, "Meetings");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Partner Breakfast Meeting"));
        assertFalse(shown(home, KEYNOTE));
        home.onBackPressed();
        tapItem(home, "Poster Sessions");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Poster: Hybrid Audiences"));
        assertFalse("posters have no days", shown(home, "Display All"));
        // The whole screen text is searched, because a poster board label must not show as a
        // level.
        assertFalse("a poster board is no level", AppFlow.screen(home).toString().contains("Level: P-03"));
        home.onBackPressed();
        tapItem(home, "Sessions");
        // The plain Sessions list, unlike the glance list, does include child sessions.
        assertTrue("child sessions listed", AppFlow.shows(home, "Lab 1: Cleaning Data"));
    }

    @Test
    public void j13_pillOpensThePrefilteredList() {
        Activity detail = openSession(AppFlow.openSampleShow(), KEYNOTE);
        tapItem(detail, "Data & Analytics");
        // Tapping a pill starts a new screen; follow waits up to 5 s for it.
        Activity list = AppFlow.follow(detail, 5000);
        assertTrue(String.valueOf(list), list instanceof PrefilteredSessionsListActivity);
        assertTrue(AppFlow.screen(list).toString(), AppFlow.shows(list, "Data Workshop"));
        assertTrue(AppFlow.shows(list, KEYNOTE));
        // The prefiltered list holds only sessions with the tapped track, so a session without it
        // is absent.
        assertFalse(shown(list, "Designing Mobile Event Apps"));
    }

    @Test
    public void j14_sessionDetailShowsItsCards() {
        HomeActivity home = AppFlow.openSampleShow();
        // Signing in first makes the sign-in-only cards (poll, CE credits) show; the signed-out
        // test checks they are hidden.
        signIn(home);
        Activity detail = openSession(home, KEYNOTE);
        for (String text : new String[]{"About", "Our opening keynote looks at how connected events change the way people meet and learn.",
                "Audience Level", "Beginner - No prior knowledge needed.", "Track", "Data & Analytics", "Session Handouts", "Keynote Hangout",
                "Grace Hopper, PhD", "Sponsors", "Earn 1.0 CE Credit(s)", "Which idea from the keynote will you try first?", "Venue Map",
                "Which indoor positioning systems work in convention centres?"}) {
            // onScreen waits up to 5 s for each text, as the cards fill in as their data loads.
            assertTrue(text + " not in " + AppFlow.screen(detail), onScreen(detail, text));
        }
        // The keynote has a single time slot, so no Schedule card; the two-slot bootcamp has one.
        assertFalse("one time slot: no schedule card", shown(detail, "Schedule"));

        tapItem(detail, "View All");
        Activity questions = AppFlow.follow(detail, 5000);
        assertTrue(AppFlow.screen(questions).toString(), AppFlow.shows(questions, "Will the slides be shared after the keynote?"));
        // A question hidden by the moderator must not reach the question list.
        assertFalse("hidden by the moderator", shown(questions, "Is there a discount on next year's pass?"));

        // the room map, downloaded as an image, shows with the room's pin: on the card and full screen
        PinView card = detail.findViewById(R.id.cv_location_finder).findViewById(R.id.pin_view);
        // Waits up to 10 s until the card's pin view reports a nonzero width for its room map.
        assertTrue("room map not drawn", AppFlow.waitFor(() -> card.getSWidth() > 0, 10000));
        detail.findViewById(R.id.cv_location_finder).findViewById(R.id.cv_header_button).performClick();
        Activity map = AppFlow.follow(detail, 5000);
        assertTrue(String.valueOf(map), map instanceof PinDropActivity);
        assertTrue(AppFlow.shows(map, "Venue Map"));
        PinView full = map.findViewById(R.id.pin_view);
        // The full-screen map counts as drawn once its pin view reports the same width as the
        // card's.
        assertTrue("room map not drawn", AppFlow.waitFor(() -> full.getSWidth() == card.getSWidth(), 10000));
        assertTrue(full.isShown());
        // brought back by the system, the map screen shows its map again
        assertTrue(AppFlow.shows(AppFlow.recreate(map), "Venue Map"));

        // The speaker row on the detail screen opens that speaker's own detail screen.
        tapItem(detail, "Grace Hopper, PhD");
        Activity speaker = AppFlow.follow(detail, 5000);
        assertTrue(String.valueOf(speaker), speaker instanceof SpeakerDetailActivity);
    }

    @Test
    public void j14_sessionHandoutsOpenAsFiles() throws Exception {
        Activity detail = openSession(AppFlow.openSampleShow(), KEYNOTE);
        // Write permission is granted so the download can be saved in the public Downloads folder.
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppFlow.deviceStorage();
        tapItem(detail, "Session Handouts");
        // openedFile returns the intent wrapped in the chooser the app starts once the download is
        // done.
        Intent open = openedFile(detail);
        assertEquals("application/pdf", open.getType());
        assertTrue(String.valueOf(open.getData()), String.valueOf(open.getData()).endsWith("/SV-101-HANDOUTkeynote_slides.pdf"));
        // The saved file is read as ISO-8859-1, so each byte maps to one char and the PDF header
        // can be compared as text.
        assertTrue(downloaded("SV-101-HANDOUTkeynote_slides.pdf").startsWith("%PDF"));

        tapItem(detail, "Keynote Hangout");
        openedFile(detail);
        // The second handout is saved under its title as its file name.
        assertTrue(downloaded("Keynote Hangout").startsWith("%PDF"));
    }

    @Test
    public void j14_creditBeforeTheSessionEndsIsRefused() {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home);
        Activity detail = openSession(home, KEYNOTE);
        tapItem(detail, "Get Credit");
        // The credit request before the session has ended is turned down with a dialog.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You can only earn credits after the session has ended"));
        // No itinerary row is marked with a CE credit, so the refusal wrote nothing.
        assertEquals(0, count(detail, "select count(*) from USER_DB.net_itinerary where isConDetailCECredit = 'true'"));
    }

    @Test
    public void j14_cardsFollowTheSessionAndTheSignIn() {
        HomeActivity home = AppFlow.openSampleShow();
        // Signed out, the session still shows its About card, but the poll, credit and message
        // cards stay hidden.
        Activity keynote = openSession(home, KEYNOTE);
        assertTrue(AppFlow.shows(keynote, "About"));
        assertFalse("poll needs sign-in", shown(keynote, "Which idea from the keynote will you try first?"));
        assertFalse("CE credits need sign-in", shown(keynote, "Earn 1.0 CE Credit(s)"));
        assertFalse("message needs sign-in", shown(keynote, "Message"));
        keynote.finish();

        // The workshop lists its child lab sessions, and each lab opens in its own session detail
        // screen.
        Activity workshop = openSession(home, "Data Workshop");
        assertTrue(AppFlow.screen(workshop).toString(), AppFlow.shows(workshop, "Lab 2: Dashboards"));
        tapItem(workshop, "Lab 2: Dashboards");
        Activity lab = AppFlow.follow(workshop, 5000);
        assertTrue(String.valueOf(lab), lab instanceof v6SessionDetailActivity);
        assertTrue(AppFlow.screen(lab).toString(), onScreen(lab, "Building a dashboard from scans."));
        workshop.finish();

        // The home screen is still on the Sessions list after the detail screens finish, so the
        // day choice can be tapped there.
        tapItem(home, "Wednesday, Mar 17");
        Activity bootcamp = openSession(home, "Machine Learning Bootcamp");
        assertTrue("two time slots", AppFlow.shows(bootcamp, "Schedule"));
        assertFalse("no hangout", shown(bootcamp, "Keynote Hangout"));
    }

    @Test
    public void j15_rateOpensTheRatingPage() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home);
        Activity detail = openSession(home, KEYNOTE);
        // tapButton, not tapItem, because the Rate label sits beside the button that has the
        // listener.
        tapButton(detail, "Rate");
        Activity page = AppFlow.follow(detail, 5000);
        assertTrue(String.valueOf(page) + dialogTexts(), page instanceof InAppWebBrowserActivity);
        // The browser screen gets the page address in its "DATA" extra; it carries the signed-in
        // user's key and the session's key.
        String url = page.getIntent().getStringExtra("DATA");
        assertEquals("https://demo.eventhost.example/profile.cfm?profile_name=session_rating&user_key=USER-ANNA&session_key=SES-101", url);

        // the page, as the browser shows it, rates the session; the platform keeps the rating
        String form = fetch(new URL(url), null);
        assertTrue(form, form.contains("<h1>Rate: " + KEYNOTE + "</h1>"));
        // Captures the form's action attribute, the address the rating is posted to.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        assertTrue(action.find());
        // The action is resolved against the page address, and "&amp;" from the HTML is turned
        // back into "&" before the rating 4 with a comment is posted.
        String done = fetch(new URL(new URL(url), action.group(1).replace("&amp;", "&")), "rating=4&comments=Inspiring");
        assertTrue(done, done.contains("Thank you for rating this session."));
        // Exactly one rating row exists for the session, and it belongs to the signed-in user.
        assertEquals("[USER-ANNA]", ShowData.get().query("select user_key from srv_session_rating where session_key = 'SES-101'")
                .stream().map(r -> r.get("user_key")).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void j15_rateNeedsARegistrationForTheSession() {
        HomeActivity home = AppFlow.openSampleShow();
        signIn(home);
        // Signed in, but this session is not on the user's registration, so rating is refused.
        Activity detail = openSession(home, "Designing Mobile Event Apps");
        tapButton(detail, "Rate");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Only registered attendee allow For Rating"));
        // A refused rating starts no activity, so the browser never opens.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void j15_rateWhenSignedOutAsksToSignIn() {
        Activity detail = openSession(AppFlow.openSampleShow(), KEYNOTE);
        tapButton(detail, "Rate");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("You must be logged into My Planner to rate"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void j16_filterSessionsNarrowsTheList() {
        HomeActivity home = AppFlow.openSampleShow();
        tapItem(home, "Sessions");
        tapItem(home, "Filter");
        Activity first = AppFlow.follow(home, 5000);
        assertTrue(AppFlow.shows(first, "Design"));
        // brought back by the system, the screen holds one list of choices, the one that works
        FilterActivity filter = (FilterActivity) AppFlow.recreate(first);
        assertTrue(AppFlow.waitFor(() -> filter.getSupportFragmentManager().getFragments().size() == 1 && AppFlow.shows(filter, "Design"), 5000));
        AppFlow.tap(filter, "Design");
        // The button label gives the result count; one session matches Design.
        tapItem(filter, "See 1 Results");
        // The filter screen finishes; returnTo hands its result to the home screen, as Android
        // would.
        returnTo(home, filter);
        // The list header counts the applied choices.
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Filter: 1"));
        assertTrue(AppFlow.shows(home, "Designing Mobile Event Apps"));
        assertFalse(shown(home, KEYNOTE));
        // the search still lists each session once
        tapItem(home, "Search");
        Activity search = AppFlow.follow(home, 5000);
        assertTrue(AppFlow.screen(search).toString(), typeUntilShown(search, "designing", "Designing Mobile Event Apps"));
        // Collections.frequency over the screen texts proves the match is listed only once.
        assertEquals(AppFlow.screen(search).toString(), 1, Collections.frequency(AppFlow.screen(search), "Designing Mobile Event Apps"));
    }

    @Test
    public void j16_filterExhibitorsNarrowsTheList() {
        HomeActivity home = AppFlow.openSampleShow();
        tapItem(home, "Exhibitors");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Acme Devices"));
        tapItem(home, "Filter");
        Activity filter = AppFlow.follow(home, 5000);
        assertTrue(String.valueOf(filter), filter instanceof FilterActivity);
        AppFlow.tap(filter, "Analytics");
        // Two exhibitors match the Analytics choice.
        tapItem(filter, "See 2 Results");
        returnTo(home, filter);
        System.out.println("EXHR " + AppFlow.screen(home));
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "DataWorks Analytics"));
        assertTrue(AppFlow.shows(home, "Tiny Startup Co"));
        assertFalse(shown(home, "Acme Devices"));
    }

    @Test
    public void j16_backWithUnappliedChoicesAsks() {
        HomeActivity home = AppFlow.openSampleShow();
        tapItem(home, "Sessions");
        tapItem(home, "Filter");
        Activity filter = AppFlow.follow(home, 5000);
        AppFlow.tap(filter, "Design");
        // Going back with a chosen but unapplied filter asks first, and the filter screen stays
        // open.
        filter.onBackPressed();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Apply your filter changes?"));
        assertFalse(filter.isFinishing());
        // Clear drops the choice, and the day choice resets to Display All.
        AppFlow.tap(filter, "Clear");
        assertTrue(AppFlow.shows(filter, "Display All"));
    }

    @Test
    public void j17_searchSessionsFindsAndOpens() {
        HomeActivity home = AppFlow.openSampleShow();
        tapItem(home, "Sessions");
        tapItem(home, "Search");
        Activity search = AppFlow.follow(home, 5000);
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        // typeUntilShown retypes the query for up to 10 s while the search index is still being
        // built.
        assertTrue(AppFlow.screen(search).toString(), typeUntilShown(search, "work", "Data Workshop"));
        assertFalse(shown(search, KEYNOTE));
        tapItem(search, "Data Workshop");
        Activity detail = AppFlow.follow(search, 5000);
        assertTrue(String.valueOf(detail), detail instanceof v6SessionDetailActivity);
        assertTrue(AppFlow.screen(detail).toString(), onScreen(detail, "A hands-on workshop on event data, with two labs."));
    }

    @Test
    public void j17_searchWithNoMatchListsNothing() {
        HomeActivity home = AppFlow.openSampleShow();
        tapItem(home, "Sessions");
        tapItem(home, "Search");
        Activity search = AppFlow.follow(home, 5000);
        type(search, "zzz");
        // A fixed 1 s pause, since a condition that never holds makes waitFor use its whole
        // timeout; then the result list must have no rows.
        AppFlow.waitFor(() -> false, 1000);
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.search_rv)).getChildCount());
    }

    @Test
    public void j17_searchSpeakersExhibitorsAndAttendees() {
        HomeActivity home = AppFlow.openSampleShow();
        // Each case holds the home menu item, the query to type and a row that must match it.
        String[][] cases = {{"Speakers", "iri", "Iris Jensen, MSc"}, {"Exhibitors", "acme", "Acme Labs"}, {"Attendees", "ben", "Ben Carter"}};
        for (String[] c : cases) {
            tapItem(home, c[0]);
            tapItem(home, "Search");
            Activity search = AppFlow.follow(home, 5000);
            assertTrue(c[0] + ": " + AppFlow.screen(search), typeUntilShown(search, c[1], c[2]));
            // The search screen is finished and the home list left, so the next menu item can be
            // found on the home menu.
            search.finish();
            home.onBackPressed();
        }
    }

    // ---------------------------------------------------------------- helpers (tapItem, tapButton, returnTo belong in AppFlow)

    private static Activity openSession(HomeActivity home, String title) {
        // The Sessions list is opened only when the title is not already on screen, so a day
        // chosen earlier stays in place.
        if (!shown(home, title)) tapItem(home, "Sessions");
        tapItem(home, title);
        Activity detail = AppFlow.follow(home, 10000);
        assertTrue(String.valueOf(detail), detail instanceof v6SessionDetailActivity);
        // A fixed 1.5 s pause before returning the detail screen.
        AppFlow.waitFor(() -> false, 1500);
        return detail;
    }

    private static boolean shown(Activity activity, String text) {
        AppFlow.waitFor(() -> false, 300);
        // Searches the whole window's view tree, so texts in any card or toolbar count.
        return AppFlow.findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Whether a text shows (compared trimmed, as texts from HTML end in blank lines). */
    private static boolean onScreen(Activity activity, String text) {
        // Polls the screen texts for up to 5 s and returns false if the text never shows.
        return AppFlow.waitFor(() -> AppFlow.screen(activity).contains(text), 5000);
    }

    private static int count(Activity activity, String sql) {
        // Queries the app's own database through its shared helper; try-with-resources closes the
        // cursor.
        try (Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(sql, null)) {
            // A count(*) query returns one row, so moving to the first row gives the count in
            // column 0.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is read; with no dialog shown the list is empty, so contains
        // checks fail plainly.
        return dialog == null ? List.of() : AppFlow.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_et)).setText(text);
        AppFlow.waitFor(() -> false, 500);
    }

    /** Types again until the row shows: the search screen builds its index in the background as it opens. */
    private static boolean typeUntilShown(Activity search, String text, String row) {
        // Every poll types the text again, so a search typed before the index was ready is run
        // once more.
        return AppFlow.waitFor(() -> {
            type(search, text);
            return AppFlow.shows(search, row);
        }, 10000);
    }

    /** Signs Anna in through the My Planner tab. */
    private static void signIn(HomeActivity home) {
        // The bottom navigation item with id 14 starts the login screen, which follow then
        // returns.
        home.findViewById(R.id.bottom_navigation).findViewById(14).performClick();
        Activity login = AppFlow.follow(home, 5000);
        ((EditText) login.findViewById(R.id.email_field_et)).setText("anna.baker@northwind.example");
        ((EditText) login.findViewById(R.id.password_field_et)).setText("anna2027");
        // Tapping Sign In makes the login screen finish, and returnTo waits for that.
        AppFlow.tap(login, "Sign In");
        returnTo(home, login);
        home.findViewById(R.id.bottom_navigation).findViewById(11).performClick();
        AppFlow.waitFor(() -> false, 300);
    }

    /** Taps a list row showing the text: the row, not its label, has the click listener. */
    private static void tapItem(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Waits up to 10 s for the text; on failure the message lists everything on screen.
        assertTrue("no \"" + text + "\": " + AppFlow.screen(activity), AppFlow.waitFor(() -> AppFlow.findText(root, text) != null, 10000));
        View view = AppFlow.findText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppFlow.waitFor(() -> false, 300);
    }

    /** Taps a detail button: its label sits beside the button that has the listener. */
    private static void tapButton(Activity activity, String label) {
        View root = activity.getWindow().getDecorView();
        assertTrue("no \"" + label + "\": " + AppFlow.screen(activity), AppFlow.waitFor(() -> AppFlow.findText(root, label) != null, 10000));
        // The label's parent is the button cell, and every child in it that has a click listener
        // is clicked.
        ViewGroup cell = (ViewGroup) AppFlow.findText(root, label).getParent();
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i).hasOnClickListeners()) cell.getChildAt(i).performClick();
        }
        AppFlow.waitFor(() -> false, 500);
    }

    /** The file the app opens once its download is done (through the chooser). */
    private static Intent openedFile(Activity activity) {
        // Waits up to 15 s for the download and the chooser it starts; on failure the message
        // shows any dialog's texts.
        assertTrue(dialogTexts().toString(), AppFlow.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null, 15000));
        // getNextStartedActivity takes the intent off the queue, so a later call sees the next
        // one.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the view intent in EXTRA_INTENT, which holds the file's type and
        // address.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String downloaded(String name) throws Exception {
        // Reads from the public Downloads folder, where the handouts are saved.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** A page of the show's website: GET, or POST of the form data. */
    private static String fetch(URL url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (form != null) {
            // setDoOutput makes HttpURLConnection send a POST with the form as its body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Waits for the started activity to finish and hands its result back to its host, as Android does. */
    private static void returnTo(Activity host, Activity child) {
        // Waits up to 20 s for the child screen to finish; on failure the message shows what it
        // still displays.
        assertTrue("still open: " + AppFlow.screen(child), AppFlow.waitFor(child::isFinishing, 20000));
        // receiveResult hands the child's result code and data back to the host's result handling.
        shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppFlow.waitFor(() -> false, 500);
    }
}
