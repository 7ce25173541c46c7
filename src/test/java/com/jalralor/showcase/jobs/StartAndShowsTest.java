/*
 * Drives the app end to end under Robolectric against a stub server. Each test opens screens
 * through AppFlow, taps views, then checks what is shown, the show and user databases on the
 * device, the GLOBAL shared preferences and the stub server's own tables. The tests come in three
 * groups: one per job, harmless mistakes such as no network or a wrong access code, and rules and
 * branches. The helpers at the end cut the network, find and tap views in lists and dialogs, and
 * read single values from device databases or the server's data.
 */
package com.jalralor.showcase.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.AppFlow;
import com.jalralor.showcase.R;
import com.jalralor.showcase.dbdownload.DOSwitchService;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.landing.LandingActivity;
import com.jalralor.showcase.ui1.splash.activities.ContainerShowListingActivity;
import com.jalralor.showcase.ui1.splash.activities.SplashClientLevelActivity;
import com.jalralor.showcase.ui1.splash.activities.SplashShowLevelActivity;
import com.jalralor.showcase.ui1.tutorial.TutorialActivity;
import com.jalralor.showcase.webservices.Server;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import stubserver.EventPlatform;
import stubserver.ShowData;
import stubserver.StubServer;

/** J1-J6: start, event portal, show list and detail, download or open a show, show splash, sync. */
@RunWith(RobolectricTestRunner.class)
public class StartAndShowsTest {

    /**
     * Key the tests expect for the Demo Expo entry: it is compared with the stored show key and
     * used to locate that show's database file.
     */
    private static final String SAMPLE = "SHOW-DEMO-2027";

    /**
     * Runs after every test so app timers started during one test do not keep firing into the
     * next.
     */
    @After
    public void endTheProcess() {
        AppFlow.endAppTimers();
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void j1_firstStartShowsTheClientSplashThenTheEventPortal() {
        // The stub server is started before the landing screen is launched, since the client
        // splash loads its event list from it.
        AppFlow.startServer();
        Activity landing = AppFlow.launch(LandingActivity.class, null);
        // Waits up to 10000 ms for the activity the landing screen starts next.
        Activity clientSplash = AppFlow.follow(landing, 10000);
        assertTrue(clientSplash instanceof SplashClientLevelActivity);
        // The landing screen must finish itself once it hands over, so Back does not return to it.
        assertTrue(landing.isFinishing());
        Activity portal = AppFlow.follow(clientSplash, 30000);
        assertTrue(portal instanceof ContainerShowListingActivity);
        // The screen's texts are the failure message, so a miss shows what was actually on screen.
        assertTrue(AppFlow.screen(portal).toString(), AppFlow.shows(portal, "Event Portal"));
        assertTrue(AppFlow.shows(portal, "Demo Expo 2027"));
    }

    @Test
    public void j2_portalListsEventsByMonth_searchNarrowsIt_cardOpensTheEventDetail() {
        // Any view holding the searched text counts, so the month header and the event card are
        // checked the same way.
        Activity portal = AppFlow.openPortal();
        assertTrue(AppFlow.shows(portal, "March, 2027"));
        assertTrue(AppFlow.shows(portal, "Demo Leaders Summit 2027"));

        ((EditText) portal.findViewById(R.id.editText_search)).setText("lead");
        // Typing into the search box narrows the list: the summit still matches, while the expo
        // entry must disappear.
        assertTrue(AppFlow.shows(portal, "Demo Leaders Summit 2027"));
        assertFalse(AppFlow.screen(portal).toString(), AppFlow.screen(portal).contains("Demo Expo 2027"));

        // Clicks the card itself rather than its button, so the event detail opens instead of a
        // download starting.
        tapCard(portal, "Demo Leaders Summit 2027");
        assertTrue(AppFlow.screen(portal).toString(), AppFlow.shows(portal, "About"));
        assertTrue(AppFlow.shows(portal, "An invitation-only summit: enter the access code from your invitation."));
    }

    @Test
    public void j3_eventsMenuListsTheClientsShows_infoOpensTheShowDetail() {
        // Starts from the home screen of the sample show, whose menu includes Events.
        HomeActivity home = AppFlow.openSampleShow();
        tapListItem(home, "Events");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Demo Members Forum 2027"));
        // The row of the show already open is labelled Current, while a show not on the device
        // offers Download.
        assertEquals("Current", buttonInRow(home, "Demo Expo 2027", R.id.view_holder_download_mb).getText().toString());
        assertEquals("Download", buttonInRow(home, "Demo Members Forum 2027", R.id.view_holder_download_mb).getText().toString());

        // Info in the members forum row opens that show's detail with its description.
        AppFlow.tapInRow(home, "Demo Members Forum 2027", "Info");
        assertTrue(AppFlow.screen(home).toString(), AppFlow.shows(home, "Description"));
        assertTrue(AppFlow.shows(home, "The members' forum: sign in with your member account."));
    }

    @Test
    public void j4_downloadStoresTheShowAndOpensItsSplash() throws Exception {
        Activity portal = AppFlow.openPortal();
        // Server clock read before the download, so the push-token check below only counts rows
        // written during this test.
        String start = serverNow();
        AppFlow.tapInRow(portal, "Demo Expo 2027", "Download");
        // Download and unpacking can take long, hence the 60000 ms wait for the show splash.
        Activity splash = AppFlow.follow(portal, 60000);
        assertTrue(String.valueOf(splash), splash instanceof SplashShowLevelActivity);
        assertTrue(portal.isFinishing());
        // The downloaded show becomes the current show key.
        assertEquals(SAMPLE, keys().getShowKey());
        // Reads the title straight from the downloaded show database to prove the file was stored
        // and is readable.
        assertEquals("Demo Expo 2027", showDbValue(SAMPLE, "select title from con_parent where key_id = '" + SAMPLE + "'"));
        // Polls up to 10 s until the server holds a push token row for this show updated at or
        // after the start time.
        assertTrue(AppFlow.waitFor(() -> !server("select 1 from srv_push_tokens where show_key = ? and updated >= ?", SAMPLE, start).isEmpty(), 10000));
    }

    @Test
    public void j5_showSplashShowsItsImages_tutorialExplainsTheMenu_startOpensHome() {
        Activity portal = AppFlow.openPortal();
        AppFlow.tapInRow(portal, "Demo Expo 2027", "Download");
        Activity splash = AppFlow.follow(portal, 60000);
        ImageView image = splash.findViewById(R.id.iv_show_splash);
        // The splash image is an animation with at least one frame, and its content description
        // carries the welcome text.
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        assertTrue(((AnimationDrawable) image.getDrawable()).getNumberOfFrames() > 0);
        assertTrue(String.valueOf(image.getContentDescription()), String.valueOf(image.getContentDescription()).contains("Welcome to Demo Expo 2027"));

        // Tutorial opens on top of the splash, which stays so Start can be tapped afterwards.
        AppFlow.tap(splash, "Tutorial");
        Activity tutorial = AppFlow.follow(splash, 5000);
        assertTrue(tutorial instanceof TutorialActivity);
        assertTrue(AppFlow.screen(tutorial).toString(), AppFlow.screen(tutorial).toString().contains("• Speakers"));
        AppFlow.tap(tutorial, "Got It");
        // Got It closes only the tutorial.
        assertTrue(tutorial.isFinishing());

        AppFlow.tap(splash, "Start");
        Activity home = AppFlow.follow(splash, 10000);
        assertTrue(home instanceof HomeActivity);
        assertTrue(splash.isFinishing());
        assertTrue(AppFlow.shows(home, "Dashboard"));
    }

    @Test
    public void j6_syncAtOpenFetchesImagesPollsAndCommits() throws Exception {
        AppFlow.startServer();
        // Start time is taken before the show opens, so the commit check ignores commits from
        // earlier tests.
        String start = serverNow();
        HomeActivity home = AppFlow.openSampleShow();
        // The show folder must hold the synced menu icons and a poll folder after opening.
        String showFolder = DbDownloadUtils.getThisShowFolder(home, SAMPLE);
        String names = String.join(" ", new File(showFolder).list());
        assertTrue(names, names.contains("m_icon12-"));
        assertTrue(names, new File(showFolder, "poll").exists());
        // The server must have a show_images commit from this user created since the start time.
        assertFalse(server("select 1 from srv_commits where show_key = ? and user_key = ? and commit_type = 'show_images'"
                + " and created >= ?", SAMPLE, keys().getUserKey(), start).isEmpty());
        // The device's stored sync number must equal the server's, which syncNumberOnServer parses
        // from the CFG-SYNC title.
        assertEquals(syncNumberOnServer(), prefs().getInt("db_sync_number", -1));
    }

    // ------------------------------------------------------------------ harmless mistakes

    @Test
    public void j1_noNetworkAtFirstStart_saysNoShowsAndOpensNothing() {
        AppFlow.startServer();
        Activity clientSplash;
        // Network is cut before launch; finally restores it even if an assertion fails, otherwise
        // later tests would stay offline.
        offline(true);
        try {
            Activity landing = AppFlow.launch(LandingActivity.class, null);
            clientSplash = AppFlow.follow(landing, 10000);
            // The failed fetch is only seen through the dialog, waited for up to 20 s.
            assertTrue(AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000));
        } finally {
            offline(false);
        }
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No available shows\nplease try again later"));
        // No further activity is started within a second while the dialog is open.
        assertNull(AppFlow.follow(clientSplash, 1000));
        tapInDialog("Close");
        // Closing the dialog also finishes the splash, leaving nothing open.
        assertTrue(clientSplash.isFinishing());
    }

    @Test
    public void j2_noNetwork_downloadSaysSoAndStartsNothing() {
        Activity portal = AppFlow.openPortal();
        ConnectivityManager cm = (ConnectivityManager) portal.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Here the connectivity manager reports no active network, so the app's own connectivity
        // check refuses before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppFlow.tapInRow(portal, "Demo Expo 2027", "Download");
        assertTrue(dialogTexts().toString(), dialogTexts().contains(
                "No internet connectivity detected. Please make sure you have internet access and try again"));
        assertNull(AppFlow.follow(portal, 1000));
        // No show database file may be created by the refused download.
        assertFalse(new File(DbDownloadUtils.getThisShowDbPath(portal, SAMPLE)).exists());
    }

    @Test
    public void j3_noNetwork_downloadFromTheEventsListSaysSo() {
        HomeActivity home = AppFlow.openSampleShow();
        tapListItem(home, "Events");
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppFlow.tapInRow(home, "Demo Members Forum 2027", "Download");
        assertTrue(dialogTexts().toString(), dialogTexts().contains(
                "No internet connectivity detected. Please make sure you have internet access and try again"));
        assertNull(AppFlow.follow(home, 1000));
        assertFalse(new File(DbDownloadUtils.getThisShowDbPath(home, "SHOW-DEMO-MEMBERS")).exists());
    }

    @Test
    public void j4_wrongAccessCodeIsRefused_theRightOneDownloadsTheShow() throws Exception {
        Activity portal = AppFlow.openPortal();
        AppFlow.tapInRow(portal, "Demo Leaders Summit 2027", "Download");
        assertTrue(AppFlow.waitFor(() -> dialogTexts().contains("This event requires an access code."), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auth_code_field_et)).setText("LEAD2026");
        // A wrong code is submitted first; the dialog must stay and report the error.
        tapInDialog("Submit");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Incorrect access code"));
        // Nothing opens and no database is written for the refused code.
        assertNull(AppFlow.follow(portal, 1000));
        assertFalse(new File(DbDownloadUtils.getThisShowDbPath(portal, "SHOW-DEMO-LEADERS")).exists());

        ((EditText) dialog.findViewById(R.id.auth_code_field_et)).setText("LEAD2027");
        // The same dialog is reused with the right code, since the refusal leaves it open.
        tapInDialog("Submit");
        Activity splash = AppFlow.follow(portal, 60000);
        assertTrue(String.valueOf(splash), splash instanceof SplashShowLevelActivity);
        assertEquals("Demo Leaders Summit 2027", showDbValue("SHOW-DEMO-LEADERS", "select title from con_parent where key_id = 'SHOW-DEMO-LEADERS'"));
    }

    @Test
    public void j6_syncWithoutNetworkChangesNothing_syncOnlineBringsThePublishedChange() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        // Sync number before any sync, compared after the offline attempt.
        int before = prefs().getInt("db_sync_number", -1);
        // Changes a menu title on the server, then publishes a sync of that row; publishSync
        // returns the new sync number.
        ShowData.get().update("update cfg_detail set title = 'Powered by Showcase', updated = datetime('now') where key_id = 'MENU-21'");
        int published = EventPlatform.publishSync("cfg_detail", "MENU-21");

        offline(true);
        try {
            AppFlow.tap(home, "Sync");
            // A condition that is never true makes waitFor a plain 3 s pause, giving the offline
            // sync time to fail.
            AppFlow.waitFor(() -> false, 3000);
        } finally {
            offline(false);
        }
        // The offline attempt leaves both the sync number and the shown title unchanged.
        assertEquals(before, prefs().getInt("db_sync_number", -1));
        assertTrue(showsInList(home, "Powered by eShow"));

        try {
            AppFlow.tap(home, "Sync");
            // Online, the sync number must reach the published one within 20 s, and the new title
            // then shows in the list.
            assertTrue(AppFlow.screen(home).toString(), AppFlow.waitFor(() -> prefs().getInt("db_sync_number", -1) == published, 20000));
            assertTrue(AppFlow.screen(home).toString(), showsInList(home, "Powered by Showcase"));
        } finally {
            // the server's show goes back as it was for the other tests
            ShowData.get().update("update cfg_detail set title = 'Powered by eShow' where key_id = 'MENU-21'");
            // Republishing makes the restored title a sync of its own, so devices in later tests
            // see it.
            EventPlatform.publishSync("cfg_detail", "MENU-21");
        }
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void j2_upcomingEventCannotBeDownloaded() {
        Activity portal = AppFlow.openPortal();
        ((EditText) portal.findViewById(R.id.editText_search)).setText("2028");
        // Events not yet open show an Upcoming Event button instead of Download; tapping it opens
        // nothing and shows no dialog.
        AppFlow.tapInRow(portal, "Demo Expo 2028", "Upcoming Event");
        assertNull(AppFlow.follow(portal, 2000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void j3_downloadFromTheEventsListAsksForTheAccessCodeTheShowNeeds() {
        HomeActivity home = AppFlow.openSampleShow();
        tapListItem(home, "Events");
        AppFlow.tapInRow(home, "Demo Leaders Summit 2027", "Download");
        // Downloading from the Events list asks for the same access code as the portal.
        assertTrue(AppFlow.waitFor(() -> dialogTexts().contains("This event requires an access code."), 10000));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.auth_code_field_et)).setText("LEAD2027");
        tapInDialog("Submit");
        Activity splash = AppFlow.follow(home, 60000);
        assertTrue(String.valueOf(splash), splash instanceof SplashShowLevelActivity);
        // The downloaded show replaces the sample as the current show key.
        assertEquals("SHOW-DEMO-LEADERS", keys().getShowKey());
    }

    @Test
    public void j4_showNeedingSignIn_asksToSignIn_thenDownloads_andSyncsTheUsersPlanner() throws Exception {
        // A planner row is written on the server for this user first, as if made on another
        // device, so the sign-in download must bring it.
        Activity portal = AppFlow.openPortal();
        // what Anna planned on another device
        serverSql("USER-ANNA", "insert or replace into net_itinerary (key_id, client_id, show_id, link_key, active, type, sub_type, title)"
                + " values ('PLAN-ANNA-1', 'CLIENT-DEMO', 'SHOW-DEMO-MEMBERS', 'SES-102', 1, 656, 1, 'Data Workshop')");
        // This show needs a sign-in, so a Sign In dialog replaces the download.
        AppFlow.tapInRow(portal, "Demo Members Forum 2027", "Download");
        assertTrue(AppFlow.waitFor(() -> dialogTexts().contains("Sign In"), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_field_et)).setText("anna.baker@northwind.example");
        ((EditText) dialog.findViewById(R.id.password_field_et)).setText("anna2027");
        tapInDialog("Sign In");
        Activity splash = AppFlow.follow(portal, 60000);
        // Dialog texts are appended to the message, so a sign-in error is visible if the splash
        // does not appear.
        assertTrue(String.valueOf(splash) + dialogTexts(), splash instanceof SplashShowLevelActivity);
        assertEquals("Anna", keys().getUserFirstName());
        // The planner row from the server must be in the user database, attached under the USER_DB
        // name.
        assertEquals("SES-102", userDbValue("select link_key from USER_DB.net_itinerary where key_id = 'PLAN-ANNA-1'"));
    }

    @Test
    public void j1_j6_relaunchOpensTheShowSplash_andAnOldFormatShowDbIsDownloadedAgain() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        // Finishes home so the next launch starts from the landing screen.
        home.finish();
        File db = new File(DbDownloadUtils.getThisShowDbPath(home, SAMPLE));
        // an install updated from a version whose show DB had another format
        prefs().edit().putInt("INSTALLED_VERSION", 6300).commit();
        // Creates an empty database beside the show's file, then swaps it in; the && stops before
        // renaming if the delete fails.
        SQLiteDatabase.openOrCreateDatabase(new File(db.getParent(), "old.sqlite"), null).close();
        assertTrue(db.delete() && new File(db.getParent(), "old.sqlite").renameTo(db));

        Activity landing = AppFlow.launch(LandingActivity.class, null);
        // Robolectric records started services instead of running them, so the started intent is
        // read back and run by hand below.
        Intent service = shadowOf(landing.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(DOSwitchService.class.getName(), service.getComponent().getClassName());
        // With a show on the device, a relaunch goes straight to the show splash.
        assertTrue(AppFlow.follow(landing, 10000) instanceof SplashShowLevelActivity);

        // a download that is no database leaves the show's own in place, to be switched on a later try
        AtomicBoolean asked = new AtomicBoolean();
        // put returns the handler it replaces, kept to restore the route in finally.
        Object showDb = AppFlow.routes().put("cfc:getSQLiteDb", (StubServer.Handler) r -> {
            asked.set(true);
            return StubServer.Response.text(200, "not a database");
        });
        try {
            // Runs the switch service with the intent the landing screen started.
            Robolectric.buildService(DOSwitchService.class, service).create().startCommand(0, 1);
            // Waits until the stub answered and the service has stopped.
            assertTrue(AppFlow.waitFor(() -> asked.get() && !DOSwitchService.isServiceRunning(), 20000));
        } finally {
            AppFlow.routes().put("cfc:getSQLiteDb", showDb);
        }
        // The bad download leaves the existing file in place and the stored installed version
        // unchanged.
        assertTrue(db.exists());
        assertEquals(6300, prefs().getInt("INSTALLED_VERSION", 0));

        // A second run, with the real route back, downloads the database and sets the installed
        // version to its new value.
        Robolectric.buildService(DOSwitchService.class, service).create().startCommand(0, 1);
        assertTrue(AppFlow.waitFor(() -> prefs().getInt("INSTALLED_VERSION", 0) == 6570, 60000));
        assertEquals("Demo Expo 2027", showDbValue(SAMPLE, "select title from con_parent where key_id = '" + SAMPLE + "'"));
    }

    // ------------------------------------------------------------------ helpers

    private static KeyKeeper keys() {
        // The app's KeyKeeper singleton, holding the current show, user key and user name.
        return KeyKeeper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static android.content.SharedPreferences prefs() {
        // GLOBAL preferences, where the sync number and installed version are read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
    }

    /** No route to the servers: every new connection of the app fails (open ones are closed). */
    private static void offline(boolean off) {
        // Server's static OkHttp client is read by reflection and its pooled connections evicted,
        // so an open connection cannot carry requests past the proxy change.
        try {
            Field client = Server.class.getDeclaredField("client");
            client.setAccessible(true);
            ((OkHttpClient) client.get(null)).connectionPool().evictAll();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Both schemes are pointed at a proxy on the loopback address so new connections fail;
        // clearing the properties restores direct connections.
        for (String scheme : new String[]{"https", "http"}) {
            if (off) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", "9");
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /** Taps an item of a list (the home menu, a list of shows), scrolling the list to it when needed. */
    private static void tapListItem(Activity activity, String text) {
        // Asserting first scrolls the text into view, so findText below finds it.
        assertTrue(AppFlow.screen(activity).toString(), showsInList(activity, text));
        View view = AppFlow.findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs from the text to the first ancestor with a click listener, which
        // is the row or item.
        view.performClick();
        // An always-false condition makes waitFor a 300 ms pause for the tap to take effect.
        AppFlow.waitFor(() -> false, 300);
    }

    private static boolean showsInList(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // First waits 2 s for text already on screen; otherwise scrolls every list row by row with
        // 100 ms each, so twenty rows add about 2 s.
        if (AppFlow.waitFor(() -> AppFlow.findText(root, text) != null, 2000)) return true;
        List<RecyclerView> lists = new ArrayList<>();
        findLists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                if (AppFlow.waitFor(() -> AppFlow.findText(root, text) != null, 100)) return true;
            }
        }
        return false;
    }

    private static void findLists(View view, List<RecyclerView> lists) {
        // Only lists with an adapter are kept, since showsInList reads the adapter's item count.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) lists.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findLists(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list when there is no dialog or it is closed, so contains checks fail instead
        // of throwing.
        return dialog == null || !dialog.isShowing() ? List.of() : AppFlow.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static void tapInDialog(String text) {
        TextView view = AppFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The failure message lists the dialog's texts.
        assertNotNull("no " + text + " in " + dialogTexts(), view);
        view.performClick();
        AppFlow.waitFor(() -> false, 200);
    }

    /** Taps the card (not its button) of the event showing this name. */
    private static void tapCard(Activity activity, String name) {
        // Climbs from the event's name to the view with the background id, which is the card.
        View view = AppFlow.findText(activity.getWindow().getDecorView(), name);
        while (view.getId() != R.id.background) view = (View) view.getParent();
        view.performClick();
        AppFlow.waitFor(() -> false, 500);
    }

    private static TextView buttonInRow(Activity activity, String rowText, int buttonId) {
        // Climbs from the row's text to the nearest ancestor that contains the button id.
        View row = AppFlow.findText(activity.getWindow().getDecorView(), rowText);
        while (row.findViewById(buttonId) == null) row = (View) row.getParent();
        return row.findViewById(buttonId);
    }

    private static String showDbValue(String showKey, String sql) {
        File db = new File(DbDownloadUtils.getThisShowDbPath(RuntimeEnvironment.getApplication(), showKey));
        // Opens the show database read-only; try-with-resources closes cursor and database, and no
        // row gives null.
        try (SQLiteDatabase show = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = show.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static String userDbValue(String sql) {
        // Only the cursor is closed; the helper's database stays open for the app.
        try (Cursor cursor = com.jalralor.showcase.db.DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static List<Map<String, Object>> server(String sql, Object... args) {
        try {
            // Checked exceptions from the stub data are rethrown unchecked so helpers can be used
            // inside lambdas.
            return ShowData.get().query(sql, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String serverNow() {
        // SQLite's datetime('now') gives the server's clock as text, compared with stored
        // timestamps in the queries above.
        return String.valueOf(server("select datetime('now') as now").get(0).get("now"));
    }

    private static int syncNumberOnServer() throws Exception {
        String title = String.valueOf(server("select title from cfg_detail where key_id = 'CFG-SYNC'").get(0).get("title"));
        // The sync number is the part of the title after the first '|': a title ending in |42
        // gives 42.
        return Integer.parseInt(title.substring(title.indexOf('|') + 1));
    }

    /** A change the user made on another device, sent to the server as the app sends it (sql_execute). */
    private static void serverSql(String userKey, String sql) throws Exception {
        // Posts form data the way the app sends SQL, with the statement URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL("https://s2.eventhost.example/webservices/eshow/mobile_services_ios7.cfc?method=sql_execute").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_key=" + userKey + "&sql=" + URLEncoder.encode(sql, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Any reply but GOOD fails the test.
        assertEquals("GOOD", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
