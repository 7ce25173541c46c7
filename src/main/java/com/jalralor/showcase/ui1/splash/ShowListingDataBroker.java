/*
 * Decides what must happen before a show can be opened, then downloads and opens it. A private
 * helper reads the event's auth code and access rights and either goes straight to the download
 * when the show database file already exists, or shows an access-code dialog, a login dialog, or
 * starts the download. The download task shows a progress dialog, records the show folder and
 * database path, reattaches the database and runs a multi-sync; when the sync succeeds it stores
 * the user's name if the event requires login, starts SplashShowLevelActivity and finishes the
 * current activity. Each public method creates a fresh helper, so no state carries over between
 * calls.
 */
package com.jalralor.showcase.ui1.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.dbdownload.DownloadShowDbAsyncTask;
import com.jalralor.showcase.dbdownload.MultiSync2AsyncTask;
import com.jalralor.showcase.dbdownload.MultiSyncResponse;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.events.auth.AuthAccessCodeFragment;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.dialogs.CloseAppAlertDialog;
import com.jalralor.showcase.ui1.dialogs.DownloadingAlertDialog;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerLoginFragment;
import com.jalralor.showcase.ui1.splash.activities.SplashShowLevelActivity;
import com.jalralor.showcase.utils.NotificationTokenUtils;
import com.google.gson.Gson;

import java.io.File;

/**
 * Handles the main logic of preparing the system to download the app
 */
public class ShowListingDataBroker {
    /**
     * Holds the application context, so the broker keeps no activity; every UI step uses the
     * activity passed to each call.
     */
    private Context context;

    public ShowListingDataBroker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void download(Event event, Activity activity) {
        DownloadShowFunction downloadShowFunction = new DownloadShowFunction();
        // Rights must be read first, because checkAccess branches on the authCode and accessRight
        // fields this sets.
        downloadShowFunction.getAccessRight(event);
        downloadShowFunction.checkAccess(activity, event);
    }

    public void downloadShowAfterAccessCheck(Activity activity, Event event) {
        DownloadShowFunction downloadShowFunction = new DownloadShowFunction();
        // Skips every check: the helper keeps its defaults, which only affect a log line, since
        // the name lookup after the sync reads the event directly.
        downloadShowFunction.downloadOrLoadShowDb(activity, event);
    }

    public boolean checkLoginAfterAccessCode(Activity activity, Event event) {
        DownloadShowFunction downloadShowFunction = new DownloadShowFunction();
        downloadShowFunction.getAccessRight(event);

        //check login if login required
        if (downloadShowFunction.hasLoginRequired()) {
            downloadShowFunction.checkLogin(activity);
            // True means login is required and the login dialog was requested (shown only for a
            // FragmentActivity); false means the event needs no login.
            return true;
        }
        return false;
    }

    /**
     * Main download function to set the pre requirements to download a specific Show
     */
    private static class DownloadShowFunction {

        /**
         * Empty means no access code is needed; it is replaced only by a non-null code from the
         * event.
         */
        private String authCode = "";
        /**
         * Only "2" means login is required; getAccessRight overwrites this default even with null
         * or empty, and both count as no login.
         */
        private String accessRight = "1";
        private static final String LOGIN_REQUIRED = "2";

        public DownloadShowFunction() {
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        /**
         * Set the access rights for the event. "2" means login is required.
         * When setting, accessRight can be an empty string
         */
        public void setAccessRight(String accessRight) {
            this.accessRight = accessRight;
        }

        public boolean hasAccessCodeRequired() {
            // TextUtils.isEmpty treats null and "" alike, so either means no access code.
            return !TextUtils.isEmpty(authCode);
        }

        public boolean hasLoginRequired() {
            return !TextUtils.isEmpty(accessRight) &&
                    accessRight.equalsIgnoreCase(LOGIN_REQUIRED);
        }

        /**
         * Read the auth code and the access rights from the event
         */
        public void getAccessRight(Event event) {
            String auth = event.getAuthCode();
            String access = event.getAccessRights();
            // A null auth code keeps the current value, while access rights are copied as they
            // are, null included.
            if (auth != null) {
                setAuthCode(auth);
            }
            setAccessRight(access);
        }

        /**
         * Check if the show is downloaded. If downloaded, short circuit the other checks
         */
        public void checkAccess(Activity activity, Event event) {
            Context appContext = activity.getApplicationContext();
            String showDbPath =
                    DbDownloadUtils.getThisShowDbPath(appContext,
                            event.getShowKey());
            // Stored before any branch, so the key is set whichever path runs; setFirstAndLastName
            // reads it back after the sync.
            KeyKeeper.getInstance(activity.getApplicationContext()).setShowKey(event.getShowKey());

            // An existing local database file skips both the access-code and login checks.
            if (new File(showDbPath).exists()) {
                //go to download db
                downloadOrLoadShowDb(activity, event);
                Log.d("download app", " download " + event.getShowName());
                return;
            }

            // An access code takes precedence: an event needing both a code and login shows only
            // the code dialog here.
            if (hasAccessCodeRequired()) {
                checkAccessCode(activity, event);
                Log.d("download app", " hasAccessCodeRequired " + event.getShowName());
            } else if (hasLoginRequired()) {
                //check if user is logged in
                if (!KeyKeeper.getInstance(activity).isUserLoggedIn()) {
                    // The login dialog appears only for a logged-out user; a logged-in user goes
                    // straight to the download.
                    checkLogin(activity);
                    Log.d("download app", " hasLoginRequired " + event.getShowName());
                } else {
                    downloadOrLoadShowDb(activity, event);
                    Log.d("download app", " download " + event.getShowName());
                }
            } else {
                downloadOrLoadShowDb(activity, event);
                Log.d("download app", " download " + event.getShowName());
            }
        }

        /**
         * Access the Auth Modal Fragment
         */
        public void checkAccessCode(Activity activity, Event event) {
            AuthAccessCodeFragment authFragment = new AuthAccessCodeFragment(getAuthCode());
                Bundle arg = new Bundle();
                // Gson writes authCode and accessRight but skips the static constant, so the
                // fragment receives the helper and the event as JSON strings, not object
                // references.
                arg.putString("OBJ", new Gson().toJson(this));
                arg.putString("EVENT", new Gson().toJson(event));
                authFragment.setArguments(arg);
                // For any other activity type no dialog is shown and the method does nothing else.
                if (activity instanceof FragmentActivity) {
                    authFragment.show(((FragmentActivity) activity).getSupportFragmentManager(),
                            "AuthAccessCodeFragment");
                }
        }

        /**
         * Access the Login Modal Fragment
         */
        public void checkLogin(Activity activity) {
            v6MyPlannerLoginFragment login = new v6MyPlannerLoginFragment();
            if (activity instanceof FragmentActivity) {
                login.show(((FragmentActivity) activity).getSupportFragmentManager(),
                        "AuthAccessCodeFragment");
            }
        }

        /**
         * Download from server the showdb, attach it and then run the multi sync
         * before opening the show
         */
        public void downloadOrLoadShowDb(Activity activity, Event event) {
            //check if the user needs to download their db
            boolean isUserDbRequired = hasLoginRequired();
            // This only logs; nothing in this method downloads a separate user database.
            if (isUserDbRequired && !KeyKeeper.getInstance(activity).isUserLoggedIn()) {
                Log.d("download ", "also download user db");
            }
            DownloadingAlertDialog downloadingDialog = new DownloadingAlertDialog(activity, "Downloading. This might take few minutes");
            // Built once and captured by both callbacks, so the sync's success callback can
            // dismiss the same dialog the start callback showed.
            final AlertDialog dialog = downloadingDialog.build();

            DownloadShowDbAsyncTask downloadShowDbAsyncTask =
                    new DownloadShowDbAsyncTask(activity.getApplicationContext(), event,
                            false, () -> {
                        // onStart
                        dialog.show();
                    }, response -> {
                        // onSuccess
                        NotificationTokenUtils.FireBase.NotificationToken.GetToken(activity, new NotificationTokenUtils.ColdFusion.AddTokenToColdFusion(activity));
                        // The notification token request runs on every completion, before the
                        // error check.
                        if (response.hasError()) {
                            // An error shows the message with a Close button, and no sync or
                            // navigation follows.
                            AlertDialog alertDialog = new CloseAppAlertDialog(activity, response.getErrorMessage(), "Close").build();
                            alertDialog.show();
                        } else {

                            // Folder, database path and reattachment all complete before the sync
                            // task is created and executed.
                            Folder folder = Folder.getInstance(activity);
                            folder.setCurrentShowFolder(event.getShowKey());
                            String showDbPath = response.getShowDbPath();
                            Database db = Database.getInstance(activity);
                            db.setCurrentShowDatabase(showDbPath);
                            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
                            databaseHelper.reAttachThisShowDB(showDbPath);

                            MultiSync2AsyncTask multiSync2AsyncTask = new MultiSync2AsyncTask(activity, () -> {
                                //onStart
                            }, (MultiSyncResponse multiSyncResponse) -> {
                                //onSuccess
                                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                // Reads the event rather than the helper's field, with the same
                                // rule: only "2" triggers the name lookup.
                                String accessRight = event.getAccessRights();
                                if (!TextUtils.isEmpty(accessRight) &&
                                        accessRight.equalsIgnoreCase(LOGIN_REQUIRED)) {
                                    setFirstAndLastName(activity);
                                }
                                activity.startActivity(new Intent(activity, SplashShowLevelActivity.class));
                                // Finishing removes the current activity from the back stack, so
                                // back does not return to it.
                                activity.finish();
                            });
                            multiSync2AsyncTask.execute();
                        }
                    });
            downloadShowDbAsyncTask.execute();
        }

        /**
         * get the first and last name using the global keys and the event keys
         */
        private void setFirstAndLastName(Activity activity) {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
            StringBuilder q = new StringBuilder();
            // Queries con_parent through the SHOW_DB prefix; the two placeholders are filled from
            // args in order, show key first and user key second.
            q.append("select first_name, last_name, credentials ");
            q.append("from SHOW_DB.con_parent ");
            q.append("where con_parent.show_id = ? ");
            q.append("and con_parent.parent_key = ?");
            String[] args = new String[]{
                    String.valueOf(keyKeeper.getShowKey()),
                    String.valueOf(keyKeeper.getUserKey())
            };
            Cursor cursor = null;
            try {
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity.getApplicationContext());
                cursor = databaseHelper.db.rawQuery(q.toString(), args);
                // Only the first matching row is used; no match leaves the stored names unchanged.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    keyKeeper.setUserFirstName(firstName);
                    keyKeeper.setUserLastName(lastName);
                }
            } catch (Exception e) {
                // Query errors are only printed, leaving the stored names as they were.
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released even when the query or a read fails.
                if (cursor != null) cursor.close();
            }
        }


    }

}
