/*
 * Decides whether the current user may rate a session, then either opens the rating web page or
 * shows a one-button dialog explaining the refusal. The constructor reads the session type and a
 * shared setup string from the show database once. Every later check matches flags in that setup
 * string without regard to case. When a rating is requested, an inner Requirement object evaluates
 * the login, registration and scan conditions, and exactly one of the five outcome branches fires.
 */
package com.jalralor.showcase.ui1.session.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

public class RatingFeature {

    /**
     * These flags are searched for inside the setup string as case-insensitive substrings, so a
     * flag counts wherever it appears.
     */
    private static final String SESSION_RATING_ANONYMOUS = "session_rating_anonymous";
    private static final String SESSION_RATING_ESHOW = "session_rating_eshow";
    private static final String SESSION_RATING_OUTSIDE = "session_rating_outside";
    private static final String REGISTRATION_RESTRICT_RATING = "registration_restrict_rating";
    private static final String SCAN_RESTRICT_RATING = "scan_restrict_rating";

    private Context context;
    private SessionObject selectedSession;
    private int bookmarkType;
    private int type;
    private String setupInfo;
    private Activity activity;
    private KeyKeeper keykeeper;

    /**
     * The context and the selected session are stored before the two database lookups because both
     * lookups read them. The activity itself is also kept, for building dialogs.
     */
    RatingFeature(Activity activity, SessionObject selectedSession, int bookmarkType) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        keykeeper = KeyKeeper.getInstance(context);
        this.selectedSession = selectedSession;
        type = checkSessionTypeFromDb();
        setupInfo = getSetupInfoFromDb();
        this.bookmarkType = bookmarkType;
    }

    public boolean isSessionType671() {
        return type == 671;
    }

    public boolean isPosterSession() {
        return bookmarkType == 13;
    }

    public boolean isSetupInfoExist(){
        return !TextUtils.isEmpty(setupInfo);
    }

    // check if user is registered for this session
    private boolean checkIfUserIsRegisteredForThisSession() {

        // Returns true when the registration query yields at least one row. An empty result or any
        // exception leaves it false, so a failure counts as not registered.
        Cursor c = null;
        boolean found = false;
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(
                    QueryLibrary.UserDb.with(context)
                            .findIfUserRegisteredForThisSession(
                                    selectedSession.getSessionKeyId()), null
            );
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return found;
    }

    private boolean checkIfUserHasBeenScannedForThisSession() {

        // Works like the registration check but uses the scan query: one or more rows means
        // scanned, and anything else, including an exception, means not scanned.
        Cursor c = null;
        boolean found = false;
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(
                    QueryLibrary.UserDb.with(context)
                            .findIfUserHasBeenScannedForThisSession(
                                    selectedSession.getSessionKeyId()), null
            );
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    found = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return found;
    }

    // adding user key and session key, or the session code, to link
    private String getSessionRatingFullUrl() {

        // ESHOW is tested first, so if the setup string holds both flags the user and session keys
        // are appended. With neither flag, the prefix is returned alone. For example, user key U1
        // and session key S9 give prefix + "&user_key=U1&session_key=S9".
        String partialUrl = "";

        if (isSetupContains(SESSION_RATING_ESHOW)) {
            partialUrl = "&user_key=" + keykeeper.getUserKey() + "&session_key=" + selectedSession.getSessionKeyId();
        } else if (isSetupContains(SESSION_RATING_OUTSIDE)) {
            partialUrl = selectedSession.getSessionCode();
        }

        return getSessionRatingPrefixUrlFromDb() + partialUrl;

    }

    /**
     * The five conditions are mutually exclusive and together cover every combination. A failed
     * login check always gets the login message. A logged-in user who fails both the registration
     * and scan checks gets the no-access message. Only all three checks passing opens the browser.
     * Dialogs are built on the constructor's activity, while the browser is launched from the
     * activity passed in here.
     */
    public void openSessionRatingWebSiteOrErrorDialog(Activity activity) {
        Requirement requirement = new Requirement();

        if (requirement.registeredAttendeeOnlyCheck && !requirement.registeredForThisSessionCheck && requirement.beingScannedForThisSessionCheck) {
            openAlertDialog("Only registered attendee allow For Rating");
        }

        if (requirement.registeredAttendeeOnlyCheck && requirement.registeredForThisSessionCheck && !requirement.beingScannedForThisSessionCheck) {
            openAlertDialog("Only scanned attendee allow For Rating");
        }

        if (requirement.registeredAttendeeOnlyCheck && !requirement.registeredForThisSessionCheck && !requirement.beingScannedForThisSessionCheck) {
            openAlertDialog("You do not have access for Rating");
        }

        if (!requirement.registeredAttendeeOnlyCheck) {
            openAlertDialog("You must be logged into My Planner to rate");
        }

        if (requirement.registeredAttendeeOnlyCheck && requirement.registeredForThisSessionCheck && requirement.beingScannedForThisSessionCheck) {
            InAppWebBrowserActivity.openWithBrowser(activity, getSessionRatingFullUrl());
        }

    }

    private boolean isSetupContains(String setup) {
        // A null or empty setup string means no flag is set, so every restriction stays off and
        // anonymous rating is not enabled.
        return !TextUtils.isEmpty(setupInfo) && setupInfo.toUpperCase().contains(setup.toUpperCase());
    }

    /**
     * The dialog cannot be cancelled and has a single OK button that only dismisses it.
     */
    private void openAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
                .setTitle("Session Rating")
                .setCancelable(false)
                .setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private String getSessionRatingPrefixUrlFromDb() {

        // Returns an empty prefix when the query finds no row or throws, so the built URL then
        // consists of the partial part alone.
        Cursor c = null;
        String sessionRatingBaseUrl = "";
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(QueryLibrary.ShowDb.with(context)
                    .findSessionRatingPrefixUrl(), null);

            if (c.getCount() != 0) {
                if (c.moveToFirst()) {

                    sessionRatingBaseUrl = c.getString(c.getColumnIndex("survey_url"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sessionRatingBaseUrl;
    }

    private String getSetupInfoFromDb() {

        Cursor c = null;
        // An empty string is the fallback when there is no row or an error occurs, and both
        // isSetupContains and isSetupInfoExist treat that as no setup.
        String setupInfo = "";
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(QueryLibrary.ShowDb.with(context)
                    .findSessionRatingSetupInfo(), null);

            if (c.getCount() != 0) {
                if (c.moveToFirst()) {

                    setupInfo = c.getString(c.getColumnIndex("setupInfo"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return setupInfo;
    }

    private int checkSessionTypeFromDb() {

        Cursor c = null;
        // Zero is returned when there is no row or an error occurs, so isSessionType671 is then
        // false.
        int sessionType = 0;
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(QueryLibrary.ShowDb.with(context)
                    .findSessionTypeByKeyId(selectedSession.getSessionKeyId()), null);

            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    sessionType = c.getInt(c.getColumnIndex("type"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sessionType;
    }

    /**
     * Each field starts as true, meaning its check passes. The constructor replaces a field with a
     * real lookup only when the setup string enables that restriction, and it skips the login
     * lookup when anonymous rating is enabled.
     */
    private class Requirement {

        private boolean registeredAttendeeOnlyCheck = true;
        private boolean registeredForThisSessionCheck = true;
        private boolean beingScannedForThisSessionCheck = true;

        private Requirement() {
            if (!isSetupContains(SESSION_RATING_ANONYMOUS)) {
                registeredAttendeeOnlyCheck = new User(context).isLoggedIn();
            }

            if (isSetupContains(REGISTRATION_RESTRICT_RATING)) {
                registeredForThisSessionCheck = checkIfUserIsRegisteredForThisSession();
            }

            // For example, a setup string holding only the scan flag queries login and scan
            // status, while the registration check stays true.
            if (isSetupContains(SCAN_RESTRICT_RATING)) {
                beingScannedForThisSessionCheck = checkIfUserHasBeenScannedForThisSession();
            }
        }
    }
}
