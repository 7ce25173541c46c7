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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalralor.showcase.AppFlow;
import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.home.HomeActivity;
import com.jalralor.showcase.ui1.home.homemenu.fragment.HomeFragment;
import com.jalralor.showcase.ui1.individual.speaker.SpeakerListFragment;
import com.jalralor.showcase.ui1.mobiledashboard.v6MobileDashboardFragment;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerActivity;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.EventPlatform;
import stubserver.ShowData;
import stubserver.StubServer;

/** Jobs J7-J12: home menu and tabs, dashboard, notification center, powered-by page, in-app browser, demo page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void endTheProcess() {
        AppFlow.endAppTimers();
    }

    // ------------------------------------------------------------------ J7 home menu and bottom navigation

    @Test
    public void j7_eachTabKeepsItsOwnBackStack() {
        HomeActivity home = AppFlow.openSampleShow();
        press(home, "Dashboard");
        assertTrue(waitShows(home, "Top 5 Sessions", 5000));

        pressTab(home, "Speakers");
        assertTrue(AppFlow.screen(home).toString(), waitShows(home, "Grace Hopper", 5000));
        pressTab(home, "Home");
        assertTrue("the Home tab keeps the dashboard it opened", waitShows(home, "Top 5 Sessions"));
        assertTrue(current(home) instanceof v6MobileDashboardFragment);

        home.onBackPressed();
        assertTrue(waitShows(home, "Notifications"));
        assertTrue(current(home) instanceof HomeFragment);
        assertEquals("Home", String.valueOf(home.getTitle()));
        pressTab(home, "Speakers");
        assertTrue(current(home) instanceof SpeakerListFragment);
        assertFalse(home.isFinishing());
    }

    @Test
    public void j7_plannerTabAsksToSignInFirst() {
        HomeActivity home = AppFlow.openSampleShow();
        pressTab(home, "My Planner");
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(v6MyPlannerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("no planner screen without a signed-in user", current(home) instanceof HomeFragment);
    }

    @Test
    public void j7_syncButtonBringsNewHomeMenuItems() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        assertNull(AppFlow.findText(home.getWindow().getDecorView(), "Venue Tour"));
        ShowData.get().update("INSERT INTO cfg_detail (key_id, client_id, show_id, type, sub_type, active, net_code, title,"
                + " display_order, updated, vstamp) VALUES ('MENU-TOUR', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 301, 1, 1, 17,"
                + " 'Venue Tour', 30, datetime('now'), 99)");
        try {
            EventPlatform.publishSync("cfg_detail", "MENU-TOUR");
            Toolbar toolbar = home.findViewById(R.id.toolbar);
            toolbar.getMenu().performIdentifierAction(R.id.action_sync, 0);
            assertTrue(AppFlow.screen(home).toString(), waitShows(home, "Venue Tour", 20000));
        } finally {
            ShowData.get().update("DELETE FROM cfg_detail WHERE key_id = 'MENU-TOUR'");
        }
    }

    // ------------------------------------------------------------------ J7 banners, J11 in-app browser

    @Test
    public void j11_bannerOpensItsLinkInTheInAppBrowserAndOutside() {
        HomeActivity home = AppFlow.openSampleShow();
        View banner = withDescription(home, "Expo Hall Opening Party");
        assertNotNull(AppFlow.screen(home).toString(), banner);
        banner.performClick();
        Activity browser = AppFlow.follow(home, 5000);
        assertTrue(browser instanceof InAppWebBrowserActivity);
        assertEquals("Expo Hall Opening Party", ((InAppWebBrowserActivity) browser).getSupportActionBar().getTitle());
        WebView webView = browser.findViewById(R.id.webView_activity_webView);
        assertEquals("https://demo.eventhost.example/expo-party", shadowOf(webView).getLastLoadedUrl());

        Toolbar toolbar = browser.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_sync).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(browser, "Yes");
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://demo.eventhost.example/expo-party", String.valueOf(outside.getData()));
    }

    @Test
    public void j11_withoutNetworkTheBannerSaysSo() {
        HomeActivity home = AppFlow.openSampleShow();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        withDescription(home, "Expo Hall Opening Party").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet is required for this action ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j11_htmlPageHasNoOpenInBrowserAction() {
        HomeActivity home = AppFlow.openSampleShow();
        InAppWebBrowserActivity.openWithHtml(home, "Game Rules", "<p>Scan the QR codes at the booths.</p>");
        Activity browser = AppFlow.follow(home, 5000);
        WebView webView = browser.findViewById(R.id.webView_activity_webView);
        assertNotNull("the page is shown from the HTML", shadowOf(webView).getLastLoadDataWithBaseURL());
        Toolbar toolbar = browser.findViewById(R.id.toolbar);
        assertFalse("no URL to open elsewhere", toolbar.getMenu().findItem(R.id.action_sync).isVisible());
    }

    // ------------------------------------------------------------------ J8 dashboard

    @Test
    public void j8_dashboardShowsTrendingSessionsAndProducts() {
        HomeActivity home = AppFlow.openSampleShow();
        press(home, "Dashboard");
        assertTrue(AppFlow.screen(home).toString(), waitShows(home, "Opening Keynote: The Connected Event"));
        assertTrue(AppFlow.screen(home).toString(), waitShows(home, "Registration Systems"));
        press(home, "Registration Systems");
        assertTrue(AppFlow.screen(home).toString(), waitShows(home, "Blue Sky Software") && waitShows(home, "DataWorks Analytics"));
        assertNull("only exhibitors offering the product", find(root(home), "Acme Devices"));
    }

    @Test
    public void j8_withoutTheServerTheCardsSaySo() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        Object sessions = AppFlow.routes().put("cfc:trending_sessions", (StubServer.Handler) r -> StubServer.Response.text(503, "down"));
        Object products = AppFlow.routes().put("cfc:trending_exhibitor_product", (StubServer.Handler) r -> StubServer.Response.text(503, "down"));
        try {
            press(home, "Dashboard");
            assertTrue(AppFlow.waitFor(() -> AppFlow.visibleTexts(home.getWindow().getDecorView()).stream()
                    .filter(t -> t.startsWith("Problem displaying trending")).count() == 2, 10000));
            assertFalse(waitShows(home, "Opening Keynote: The Connected Event"));
        } finally {
            AppFlow.routes().put("cfc:trending_sessions", sessions);
            AppFlow.routes().put("cfc:trending_exhibitor_product", products);
        }
    }

    // ------------------------------------------------------------------ J9 notification center

    @Test
    public void j9_notificationsListAndPullToRefreshBringsNewOnes() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        press(home, "Notifications");
        assertTrue(AppFlow.screen(home).toString(), waitShows(home, "The Legacy Systems Panel has been cancelled."));
        press(home, "The Legacy Systems Panel has been cancelled.");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppFlow.findText(dialog.getWindow().getDecorView(), "The Legacy Systems Panel has been cancelled."));
        dialog.dismiss();

        ShowData.get().update("INSERT INTO alerts (key_id, client_id, show_id, type, sub_type, active, create_date, description, updated)"
                + " VALUES ('ALERT-NEW', 'CLIENT-DEMO', 'SHOW-DEMO-2027', 628, 1, 1, '2026-12-02 10:00:00.0', 'Doors open early today.', datetime('now'))");
        try {
            EventPlatform.publishSync("alerts", "ALERT-NEW");
            pullToRefresh(home);
            assertTrue(AppFlow.screen(home).toString(), waitShows(home, "Doors open early today.", 20000));
        } finally {
            ShowData.get().update("DELETE FROM alerts WHERE key_id = 'ALERT-NEW'");
        }
    }

    @Test
    public void j9_failedSyncSaysSoAndTheNextPullWorks() throws Exception {
        HomeActivity home = AppFlow.openSampleShow();
        Object syncNumber = AppFlow.routes().put("cfc:getSQLiteSyncNumber", (StubServer.Handler) r -> StubServer.Response.text(503, "down"));
        try {
            press(home, "Notifications");
            assertTrue(AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && AppFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    "Unable to get latest notifications. Please try again later") != null, 10000));
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            AppFlow.routes().put("cfc:getSQLiteSyncNumber", syncNumber);
        }
        pullToRefresh(home);
        assertTrue(AppFlow.screen(home).toString(), waitShows(home, "The Legacy Systems Panel has been cancelled.", 20000));
    }

    // ------------------------------------------------------------------ J10 powered-by page

    @Test
    public void j10_poweredByPageEmailsAndCallsTheVendor() {
        HomeActivity home = AppFlow.openSampleShow();
        press(home, "Powered by eShow");
        press(home, "Email");
        Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("sales@vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        press(home, "Call");
        Intent call = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100100", String.valueOf(call.getData()));
    }

    // ------------------------------------------------------------------ J12 demo webinar page

    @Test
    public void j12_demoPageListsVideosWebinarsAndChats() {
        HomeActivity home = AppFlow.openSampleShow();
        press(home, "Product Demos");
        for (String text : new String[]{"Product Videos", "Product Webinars", "Exhibitor Chats", "Exhibitor Webinar", "coming soon"}) {
            assertTrue(text + " in " + AppFlow.screen(home), waitShows(home, text, 5000));
        }
        press(home, "Conference & Speaker Management");
        Intent video = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=fWwcT0XgDwo", String.valueOf(video.getData()));
    }

    @Test
    public void j12_chatsAreNotOpenYet() {
        HomeActivity home = AppFlow.openSampleShow();
        press(home, "Product Demos");
        View chat = waitView(home, R.id.button);
        chat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coming soon ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the row or button showing the text (scrolling lists down to it; a shown dialog first). */
    private static void press(Activity activity, String text) {
        assertTrue("no \"" + text + "\" on " + AppFlow.screen(activity), waitShows(activity, text, 10000));
        View view = find(root(activity), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppFlow.waitFor(() -> false, 300);
    }

    /** Taps the bottom-navigation item with this title (only the selected one shows its label). */
    private static void pressTab(HomeActivity home, String title) {
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < bar.getMenu().size(); i++) {
            if (title.contentEquals(bar.getMenu().getItem(i).getTitle())) {
                bar.findViewById(bar.getMenu().getItem(i).getItemId()).performClick();
                AppFlow.waitFor(() -> false, 300);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Whether the text shows within the time, scrolling the screen's lists down as a person would look for it. */
    private static boolean waitShows(Activity activity, String text, long millis) {
        return AppFlow.waitFor(() -> {
            if (find(root(activity), text) != null) return true;
            scrollLists(root(activity));
            return false;
        }, millis);
    }

    private static boolean waitShows(Activity activity, String text) {
        return waitShows(activity, text, 5000);
    }

    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The first shown text view whose text is, or starts with, this text. */
    private static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void scrollLists(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RecyclerView && view.canScrollVertically(1)) view.scrollBy(0, 300);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View waitView(Activity activity, int id) {
        AppFlow.waitFor(() -> {
            View v = activity.findViewById(id);
            return v != null && v.isShown();
        }, 10000);
        return activity.findViewById(id);
    }

    private static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    /** The first shown view described by this text (images say what they show this way), scrolling lists to it. */
    private static View withDescription(Activity activity, String description) {
        View[] found = new View[1];
        AppFlow.waitFor(() -> {
            if ((found[0] = described(activity.getWindow().getDecorView(), description)) != null) return true;
            scrollLists(activity.getWindow().getDecorView());
            return false;
        }, 10000);
        return found[0];
    }

    private static View described(View view, String description) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = described(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's pull-down gesture: the swipe layout calls its refresh listener. */
    private static void pullToRefresh(HomeActivity home) throws Exception {
        assertTrue(AppFlow.waitFor(() -> home.findViewById(R.id.refresh_progress_bar) != null
                && home.findViewById(R.id.refresh_progress_bar).getVisibility() == View.GONE, 20000));
        SwipeRefreshLayout layout = home.findViewById(R.id.v6_swipe_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
