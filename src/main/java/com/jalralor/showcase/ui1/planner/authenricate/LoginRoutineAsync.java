/*
 * Runs the My Planner login off the main thread and, when the server accepts it, prepares the
 * signed-in user's session. The background step sends the login request, reads the JSON reply, and
 * branches on its message code. On success it creates the user database tables, stores the keys in
 * KeyKeeper, fetches the user's role, and reads the user's name from the show database. It then
 * points the user folder at the new user and starts a user database sync. The pre and post
 * delegates are called on the UI thread before and after that work, and the post delegate receives
 * a result that carries an error message when login failed.
 */
package com.jalralor.showcase.ui1.planner.authenricate;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.AsyncRespond;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.dbdownload.Sync.UserDbSync;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.utils.DeviceHelper;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;
import com.jalralor.showcase.webservices.type.TextWebservices;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no input or progress values; everything it needs comes in through the constructor, and the
 * outcome travels as a LoginRoutineResult.
 */
public class LoginRoutineAsync extends AsyncTask<Void, Void, LoginRoutineAsync.LoginRoutineResult> {
    private final String email;
    private final String password;
    /**
     * Used only to build the login URL; the role request later reads the show key back from
     * KeyKeeper instead.
     */
    private final String showKey;
    private final AsyncPre preDelegate;
    private final AsyncPost postDelegate;
    /**
     * Holds the application context, not the activity, so a running task does not keep the calling
     * screen alive.
     */
    private final WeakReference<Context> contextWeakReference;

    public LoginRoutineAsync(Activity activity, String showKey, String email, String password, AsyncPre pre, AsyncPost post) {
        contextWeakReference = new WeakReference<>(activity.getApplicationContext());

        this.showKey = showKey;
        this.email = email;
        this.password = password;

        this.preDelegate = pre;
        this.postDelegate = post;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the caller can show progress
        // before the network call.
        preDelegate.processStart();
    }

    @Override
    protected LoginRoutineResult doInBackground(Void... params) {
        Context context = contextWeakReference.get();
        DeviceHelper deviceHelper = new DeviceHelper(context);
        deviceHelper.getRegistrationId();

        // Stays null when the login request throws an IOException, so that case ends up in the
        // "Invalid response" branch only if JsonUtil rejects null.
        String loginResponse = loginGetResponse();
        LoginRoutineResult loginRoutineResult = new LoginRoutineResult();

        if (JsonUtil.isJSONValid(loginResponse)) {//if not json all of this crashes.

            // Gson fills the fields by their upper-case JSON names, for example MESSAGE_ID to
            // messageId and POWER_USER to powerUser.
            LoginMessageResponse loginMessageResponse = new Gson().fromJson(loginResponse, LoginMessageResponse.class);

            //if Fail login on server, return with error message
            if (loginMessageResponse.getMessageId() == LoginMessageResponse.BAD_CODE_INVALIDED_CODE
                    || loginMessageResponse.getMessageId() == LoginMessageResponse.BAD_CODE_MULTI_MATCH
                    || loginMessageResponse.getMessageId() == LoginMessageResponse.BAD_CODE_NO_MATCH
                    || loginMessageResponse.getMessageId() == LoginMessageResponse.BAD_CODE_NO_REG_FOUND) {

                //show error messages
                if (!TextUtils.isEmpty(loginMessageResponse.getErrorMessage())) {
                    // Codes 21 to 24 count as failures. The server's text is used when present,
                    // otherwise "Unknown Error"; for example, MESSAGE_ID 23 with ERROR_MESSAGE ""
                    // yields "Unknown Error".
                    loginRoutineResult.setErrorMessage(loginMessageResponse.getErrorMessage());
                } else {
                    loginRoutineResult.setErrorMessage("Unknown Error");
                }

                // Returning here leaves KeyKeeper, the user database and the user folder untouched
                // by this login attempt.
                return loginRoutineResult;
            }

            //if Success login on server, set key keeper
            if (loginMessageResponse.getMessageId() == LoginMessageResponse.GOOD_CODE) {
                // Code 20 is the only success path. A code outside 20 to 24 falls through to the
                // final return with no error message and nothing stored.
                String userKey = loginMessageResponse.getUserKey();
                String appKey = loginMessageResponse.getApplicationKey();
                // A POWER_USER of 1 becomes true; any other number, including a missing field read
                // as 0, becomes false.
                boolean powerUser = loginMessageResponse.getPowerUser();

                // Runs before the new keys are stored, so the database path comes from KeyKeeper's
                // default user key rather than this user's key.
                createUserDB(context);//if there are no user DB tables, it creates them

                //fill key keeper
                KeyKeeper keyKeeper = KeyKeeper.getInstance(context);

                keyKeeper.setUserEmail(this.email);
                // The password itself is not written to KeyKeeper; a fixed marker string is stored
                // in its place.
                keyKeeper.setUserPassword("Existed");
                keyKeeper.setApplicationKey(appKey);
                // These keys must be set before the role URL below reads them back and before
                // setFirstAndLastName queries with the user key.
                keyKeeper.setUserKey(userKey);
                keyKeeper.setPowerUser(powerUser);

                //call identifyUserRole webservice
                String url = WebServices.getInstance(context).getServer();
                url += "/webservices/eshow/mobile_services_ios7.cfc?";
                url += "method=identifyUserRole";
                url += "&crm_key=" + keyKeeper.getUserKey();
                // The show key comes from KeyKeeper, not from the showKey field passed to the
                // constructor.
                url += "&show_key=" + keyKeeper.getShowKey();
                url += "&application_key=" + keyKeeper.getApplicationKey();

                String myToken = null;
                try {
                    // If finding the token throws, myToken stays null and the request still goes
                    // out with that value in the header.
                    myToken = new SecurityTokenRoutine(context).findToken();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                Response response = null;
                // Calling execute blocks, which is acceptable here because doInBackground runs on
                // a worker thread.
                OkHttpClient client = new OkHttpClient().newBuilder().build();
                Request request = new Request.Builder()
                        .url(url)
                        .method("GET", null)
                        .addHeader("Authorization", "Bearer " + myToken)
                        .build();
                try {
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A missing or unsuccessful response leaves the role fields in KeyKeeper with
                // whatever values they held before.
                if (response != null && response.isSuccessful()) {

                    try {
                        // The reply is expected to be {"DATA":{...}}. Parsing stops at the first
                        // missing key, so setters that already ran keep their new values; for
                        // example, a reply without PARENTKEYS still updates the role title and
                        // role type.
                        JSONObject jObject = new JSONObject(response.body().string());
                        JSONObject jData = jObject.getJSONObject("DATA");

                        keyKeeper.setRoleTitle(jData.getString("ROLETITLE"));
                        keyKeeper.setRoleType(jData.getInt("ROLETYPE"));
                        keyKeeper.setParentKeys(jData.getString("PARENTKEYS"));
                        keyKeeper.setAccessRights(jData.getString("ACCESSRIGHTS"));
                        keyKeeper.setInvdtlKeys(jData.getString("INVDTLKEYS"));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

                //set first name, last name;
                setFirstAndLastName(keyKeeper);

                // Reattaches the user database after the name lookup, once this login's database
                // settings are in place.
                DatabaseHelper.getInstance(context).reAttachUserDB();
                //set user folder
                Folder folder = Folder.getInstance(context);
                // The user folder is keyed by the server's user key, so each user gets a separate
                // folder.
                folder.setCurrentUserFolder(userKey);

                UserDbSync syncHelper = new UserDbSync(context);
                // The sync starts last, after the keys, database and folder all point at this
                // user.
                syncHelper.startSync();
            }
        } else {
            // The reply was not JSON, so nothing was stored and the caller only gets this message.
            loginRoutineResult.setErrorMessage("Invalid response");
        }

        // On success, or on an unrecognised code, the result has no error message set.
        return loginRoutineResult;
    }

    /**
     * Reads the user's first and last name from SHOW_DB.con_parent, matching the show key and the
     * user key just stored. It copies them into KeyKeeper only when a row is found.
     */
    private void setFirstAndLastName(KeyKeeper keyKeeper) {
        String query = "select first_name, last_name, credentials from SHOW_DB.con_parent " +
                "where con_parent.show_id = ? and con_parent.parent_key = ?";

        Cursor cursor = null;
        try {
            // The parameters bind in order: the show key to show_id, then the user key to
            // parent_key.
            cursor = DatabaseHelper.getInstance(contextWeakReference.get()).db.rawQuery(query,
                    new String[]{keyKeeper.getShowKey(), keyKeeper.getUserKey()});

            if (cursor.getCount() > 0) {
                // Only the first matching row is used; with no rows the stored names stay as they
                // were.
                if (cursor.moveToFirst()) {
                    String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    keyKeeper.setUserFirstName(firstName);
                    keyKeeper.setUserLastName(lastName);
                }
            }

        } catch (Exception e) {
            // Any failure, such as SHOW_DB not being attached, is printed and ignored, so login
            // still continues.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on both the normal path and the exception
                // path.
                cursor.close();
            }
        }
    }

    //send a request to server and get the response
    private String loginGetResponse() {
        String response = null;
        Server server = new Server();

        try {
            // Sends the request to the URL built below and returns the response body as a string.
            response = server.run(appendLoginUrl());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds the login URL from the email, the URL-encoded password and the show key.
     */
    private String appendLoginUrl() {
        String encodedPassword = null;

        try {
            // Form encoding keeps reserved characters out of the query; for example, "a b&c"
            // becomes "a+b%26c".
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The email and show key are passed unencoded; only the password is encoded here.
        String url = TextWebservices.getInstance(contextWeakReference.get().getApplicationContext()).getMyPlannerLoginUrl(email, encodedPassword, showKey);

        return url;
    }

    /**
     * Points the default and current user database at one file under the default user's download
     * folder, attaches it as USER_DB, and creates the four user tables if they are missing.
     */
    private void createUserDB(Context context) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        Database database = Database.getInstance(context);

//        set default user database(not downloading)
        String eshowUserDatabaseLocation = DbDownloadUtils.getDefaultUserDbDownloadLocation(context, keyKeeper.getDefaultUserKey()) + "/eshowUserDB.sqlite";
        database.setDefaultUserDatabase(eshowUserDatabaseLocation);
        // Both settings get the same path, so the later reattach opens this file as USER_DB.
        database.setCurrentUserDatabase(eshowUserDatabaseLocation);

//        attach and create tables for database
        DatabaseHelper.getInstance(context).reAttachUserDB();
        // Every statement below addresses the USER_DB schema, which depends on the reattach just
        // above.
        String query;

//        net_itinerary
        query = "CREATE TABLE IF NOT EXISTS USER_DB.net_itinerary " +
                "(key_id TEXT PRIMARY KEY, " +
                "create_date TEXT, " +
                "client_id TEXT, " +
                "show_id TEXT, " +
                "start_date TEXT, " +
                "end_date TEXT, " +
                "exhibitor_key TEXT, " +
                "user_key TEXT, " +
                "application_key TEXT, " +
                "server TEXT, " +
                "booth_number TEXT, " +
                "exhibitor_name TEXT, " +
                "show_name TEXT, " +
                "show_country TEXT, " +
                "show_location TEXT, " +
                "show_date TEXT, " +
                "watermark INTEGER, " +
                "device_name TEXT, " +
                "dba TEXT, " +
                "parent_key TEXT, " +
                "link_key TEXT, " +
                "active INTEGER, " +
                "sub_type INTEGER, " +
                "type INTEGER, " +
                "vstamp INTEGER, " +
                "status INTEGER, " +
                "description TEXT, " +
                "title TEXT, " +
                "updated TEXT, " +
                "confirmed INTEGER, " +
                "CUSTOM_CHAR1 TEXT, " +
                "CUSTOM_CHAR2 TEXT," +
                "CUSTOM_LINK1 TEXT, " +
                "MODIFIED INTEGER, " +
                "QTY INTEGER, " +
                "user_id TEXT, " +
                "VSYNC1 TEXT, " +
                "VSYNC2 TEXT, " +
                "CE_credits TEXT, " +
                "isConDetailCECredit TEXT, " +
                "primary_con_mast_key TEXT, " +
                "secondary_con_mast_key TEXT " +
                ")";
        // IF NOT EXISTS keeps existing tables and their rows on a repeat login. An existing table
        // also keeps its old columns, since nothing here alters it.
        DatabaseHelper.getInstance(context).db.execSQL(query);

//        work_queue
        query = "CREATE TABLE IF NOT EXISTS USER_DB.work_queue " +
                "(key_id TEXT PRIMARY KEY, " +
                "create_date TEXT, " +
                "client_id TEXT, " +
                "show_id TEXT, " +
                "start_date TEXT, " +
                "end_date TEXT, " +
                "exhibitor_key TEXT, " +
                "user_key TEXT, " +
                "application_key TEXT, " +
                "server TEXT, " +
                "booth_number TEXT, " +
                "exhibitor_name TEXT, " +
                "show_name TEXT, " +
                "show_country TEXT, " +
                "show_location TEXT, " +
                "show_date TEXT, " +
                "watermark INTEGER, " +
                "device_name TEXT, " +
                "dba TEXT, " +
                "parent_key TEXT, " +
                "link_key TEXT, " +
                "active INTEGER, " +
                "sub_type INTEGER, " +
                "type INTEGER, " +
                "vstamp INTEGER, " +
                "status INTEGER, " +
                "description TEXT, " +
                "title TEXT, " +
                "updated TEXT, " +
                "confirmed INTEGER " +
                ")";
        // This table has the same leading columns as net_itinerary, up to confirmed, without the
        // extra custom and sync columns.
        DatabaseHelper.getInstance(context).db.execSQL(query);

//        user_chats
        query = "CREATE TABLE IF NOT EXISTS USER_DB.user_chats " +
                "(key_id TEXT PRIMARY KEY, " +
                "client_id TEXT, " +
                "show_id TEXT, " +
                "session_key TEXT, " +
                "topic TEXT, " +
                "description TEXT, " +
                "active TEXT, " +
                "type TEXT, " +
                "subtype TEXT, " +
                "go_live TEXT, " +
                "created_key_id TEXT, " +
                "modified_key_id TEXT, " +
                "meeting_id TEXT, " +
                "timestamp INTEGER, " +
                "allowed_users TEXT, " +
                "hideAlerts TEXT, " +
                "admin TEXT, " +
                "moderator TEXT, " +
                "participants TEXT, " +
                "id TEXT, " +
                "logo TEXT, " +
                "syncStamp INTEGER, " +
                "settings_audio TEXT, " +
                "settings_video TEXT, " +
                "participants_inroom TEXT, " +
                "modules_profile TEXT, " +
                "modules_participants TEXT, " +
                "modules_webcast TEXT, " +
                "participants_name TEXT " +
                ")";
        DatabaseHelper.getInstance(context).db.execSQL(query);

//        user_messages
        query = "CREATE TABLE IF NOT EXISTS USER_DB.user_messages " +
                "(key_id TEXT PRIMARY KEY, " +
                "session_key TEXT, " +
                "client_id TEXT, " +
                "show_id TEXT, " +
                "message TEXT, " +
                "videoCall INTEGER, " +
                "timestamp INTEGER, " +
                "sender_active TEXT, " +
                "sender_key TEXT, " +
                "sender_name TEXT, " +
                "sender_read TEXT, " +
                "active INTEGER, " +
                "readers_array TEXT, " +
                "serverStatus INTEGER, " +
                "id TEXT, " +
                "image TEXT, " +
                "syncStamp INTEGER, " +
                "likes TEXT, " +
                "sticky TEXT " +
                ")";
        DatabaseHelper.getInstance(context).db.execSQL(query);
    }

    @Override
    protected void onPostExecute(LoginRoutineResult result) {
        // Runs on the UI thread for every result, including failures, so USER_DB is reattached
        // before the caller sees the outcome.
        DatabaseHelper.getInstance(contextWeakReference.get()).reAttachUserDB();
        postDelegate.processFinish(result);
    }

    /**
     * Gson target for the login reply. The constants are the MESSAGE_ID values that doInBackground
     * branches on.
     */
    static class LoginMessageResponse {
        static final int GOOD_CODE = 20;
        static final int BAD_CODE_INVALIDED_CODE = 21;
        static final int BAD_CODE_MULTI_MATCH = 22;
        static final int BAD_CODE_NO_MATCH = 23;
        static final int BAD_CODE_NO_REG_FOUND = 24;

        @SerializedName("MESSAGE_ID")
        public int messageId;
        @SerializedName("ERROR_MESSAGE")
        public String errorMessage;
        @SerializedName("APPLICATION_KEY")
        public String applicationKey;
        @SerializedName("POWER_USER")
        public int powerUser;
        @SerializedName("USER_KEY")
        public String userKey;

        public boolean getPowerUser() {
            // The server sends an integer flag; for example, POWER_USER 1 gives true and 0 gives
            // false.
            return powerUser == 1;
        }

        public String getApplicationKey() {
            return this.applicationKey;
        }

        public int getMessageId() {
            return this.messageId;
        }

        public String getUserKey() {
            return this.userKey;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }
    }

    /**
     * Callback invoked from onPreExecute on the UI thread.
     */
    public interface AsyncPre {
        void processStart();
    }

    /**
     * Carries the error message through the setter inherited from AsyncRespond.
     */
    public static class LoginRoutineResult extends AsyncRespond {

    }

    /**
     * Callback invoked from onPostExecute on the UI thread with the finished result.
     */
    public interface AsyncPost {
        void processFinish(LoginRoutineResult loginRoutineResult);
    }
}
