package com.jalralor.showcase;

import android.app.Activity;

import com.jalralor.showcase.ui1.landing.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app from its launcher as a person would on first use (the event portal,
 * Download of the sample show, its splash, Start) and prints what each screen shows, ending on the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Smoke run only: it asserts nothing and prints each screen so a person can follow the
     * first-use path.
     */
    @Test
    public void run() {
        AppFlow.startServer();
        Activity activity = AppFlow.launch(LandingActivity.class, null);
        // The walk ends when follow gives back null, that is, when no next screen appears.
        while (activity != null) {
            // The condition never holds, so this is a plain pause that lets the screen fill before
            // it is printed.
            AppFlow.waitFor(() -> false, 1500);
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppFlow.screen(activity));
            // Only the show listing and the show's splash wait for a tap; every other screen is
            // expected to move on by itself.
            String action = activity.getClass().getSimpleName().equals("ContainerShowListingActivity") ? "Download"
                    : activity.getClass().getSimpleName().equals("SplashShowLevelActivity") ? "Start" : null;
            if (action != null) {
                System.out.println("   tap " + action);
                AppFlow.tap(activity, action);
            }
            activity = AppFlow.follow(activity, 30000);
        }
    }
}
